/*
 * Fetches the device list for an ID and type from GetDeviceList and keeps the reply. returnstate
 * reads a status code from it and returnDeviceList a list of DeviceListModel entries, so the
 * request must run before either.
 */
package com.PelteRa.GpsCar.Logic;

import android.util.Log;

import com.PelteRa.GpsCar.Model.DeviceListModel;
import com.PelteRa.GpsCar.Util.Constant;
import com.PelteRa.GpsCar.Util.ResolveData;
import com.PelteRa.GpsCar.Util.WebServiceObject;

import java.util.ArrayList;

/**************************************************************************************************
 * 获取设备列表
**************************************************************************************************/

public class GetDeviceListDAL {

	/**
	 * Null until a request succeeds; unchanged by one that throws.
	 */
	private String resultString = null;
	
	public String returnGetDeviceList(Integer ID, Integer TypeID, String MapType){		
		Log.i("WebServiceObject","GetDeviceList\ufffd\ufffd\ufffd\ufffd\ufffd\ufffdID="+ID);
		WebServiceObject.Builder obj = new WebServiceObject.Builder("GetDeviceList");
		String result="NetworkError";
		try {
			// The map type sent is Constant.MapType.
			resultString = obj.setInt("ID", ID).setInt("TypeID", TypeID).setStr("MapType", Constant.MapType).get().call("GetDeviceListResult");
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
	 * Parses the same stored reply as returnstate.
	 */
	public ArrayList<DeviceListModel> returnDeviceList() {
		ResolveData re = new ResolveData();
		return re.returnDeviceList(resultString);
	}

}
