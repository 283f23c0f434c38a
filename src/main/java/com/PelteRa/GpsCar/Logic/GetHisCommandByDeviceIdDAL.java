/*
 * Fetches a device's past commands from GetHisCommandByDeviceId and keeps the reply. returnstate
 * parses a status code from it and returnHistoryControlModelList a list of HistoryControlModel
 * entries, so the request must come before either.
 */
package com.PelteRa.GpsCar.Logic;

import android.util.Log;

import com.PelteRa.GpsCar.Model.HistoryControlModel;
import com.PelteRa.GpsCar.Util.ResolveData;
import com.PelteRa.GpsCar.Util.WebServiceObject;

import java.util.ArrayList;

/**************************************************************************************************
 * 获取设备历史指令
**************************************************************************************************/

public class GetHisCommandByDeviceIdDAL {

	/**
	 * Null until a request returns; a request that throws leaves it untouched.
	 */
	private String resultString = null;
	
	public String returnGetHisCommandByDeviceId(Integer DeviceId){		
		Log.i("WebServiceObject","DeviceId="+DeviceId);
		WebServiceObject.Builder obj = new WebServiceObject.Builder("GetHisCommandByDeviceId");
		// Returned when anything in the request chain throws.
		String result="NetworkError";
		try {
			// The argument goes out under the key DeviceId.
			resultString = obj.setInt("DeviceId", DeviceId).get().call("GetHisCommandByDeviceIdResult");	//调用方法
			result = resultString;
		} catch (Exception e) {
			return result;
		}
		
		return result;
	}
	
	public int returnstate() {
		ResolveData re = new ResolveData();
		return re.returnstate(resultString);
	}
	
	/**
	 * Builds HistoryControlModel entries from the stored reply that returnstate also reads.
	 */
	public ArrayList<HistoryControlModel> returnHistoryControlModelList() {
		ResolveData re = new ResolveData();
		return re.returnHistoryControlModelList(resultString);
	}

}
