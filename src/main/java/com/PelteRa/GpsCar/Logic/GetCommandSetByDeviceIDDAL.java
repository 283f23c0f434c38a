/*
 * Fetches a device's command set in the given language from GetCommandSetByDeviceID and stores the
 * reply. Callers then parse that stored reply into a status code or into a list of OrderSetModel
 * entries. Both parsers read the field the request fills, so the request must come first.
 */
package com.PelteRa.GpsCar.Logic;

import android.util.Log;

import com.PelteRa.GpsCar.Model.OrderSetModel;
import com.PelteRa.GpsCar.Util.ResolveData;
import com.PelteRa.GpsCar.Util.WebServiceObject;

import java.util.ArrayList;

/**************************************************************************************************
 * 获取设备指令集
**************************************************************************************************/

public class GetCommandSetByDeviceIDDAL {

	/**
	 * Null until a request returns; a failed request does not clear it.
	 */
	private String resultString = null;
	
	public String getGetCommandSetByDeviceID(Integer DeviceID, String Language){		
		Log.i("WebServiceObject","GetCommandSetByDeviceID\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd:DeviceID="+DeviceID+",Language="+Language);
		WebServiceObject.Builder obj = new WebServiceObject.Builder("GetCommandSetByDeviceID");
		// Returned for any exception in the request chain below.
		String result="NetworkError";
		try {
			resultString = obj.setInt("DeviceID", DeviceID).setStr("Language", Language).get().call("GetCommandSetByDeviceIDResult");	//调用方法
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
	 * Builds OrderSetModel entries from the same stored reply that returnstate reads.
	 */
	public ArrayList<OrderSetModel> returnCommandSetList() {
		ResolveData re = new ResolveData();
		return re.returnCommandSetList(resultString);
	}

}
