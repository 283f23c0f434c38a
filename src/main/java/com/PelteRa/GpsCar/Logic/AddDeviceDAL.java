/*
 * Sends an AddDevice web-service request built from the caller's serial number, name, icon, phone,
 * user and group, and keeps the raw reply so returnstate can parse a status code from it. Call
 * returnAddDevice before returnstate.
 */
package com.PelteRa.GpsCar.Logic;

import android.util.Log;

import com.PelteRa.GpsCar.Util.ResolveData;
import com.PelteRa.GpsCar.Util.WebServiceObject;

/**************************************************************************************************
 * 添加设备
**************************************************************************************************/

public class AddDeviceDAL {

	/**
	 * Raw reply of the last call that completed; null until one does, and a call that throws
	 * leaves the earlier value in place.
	 */
	private String resultString = null;
	
	public String returnAddDevice(String SN, String DeviceName, Integer Icon, String Phone,Integer UserID,Integer GroupID){		
		Log.i("WebServiceObject","AddDevice\ufffd\ufffd\ufffd\ufffd\ufffd\ufffdSN="+SN+",DeviceName="+DeviceName+",Icon="+Icon+",Phone="+Phone+",UserID="+UserID+",GroupID="+GroupID);
		WebServiceObject.Builder obj = new WebServiceObject.Builder("AddDevice");
		String result="NetworkError";
		try {
			// Driver always goes out as an empty string; any exception thrown while building or
			// sending the request is caught below.
			resultString = obj.setStr("SN", SN).setStr("DeviceName", DeviceName).setInt("Icon", Icon).setStr("Phone", Phone).setInt("UserId", UserID).setInt("GroupId", GroupID).setStr("Driver", "").get().call("AddDeviceResult");	//调用方法
			result = resultString;
		} catch (Exception e) {
			// Any exception, not only a network failure, yields the "NetworkError" string.
			return result;
		}
		
		return result;
	}
	
	/**
	 * Parses whatever resultString holds, so it reflects the latest successful returnAddDevice.
	 */
	public int returnstate() {
		ResolveData re = new ResolveData();
		return re.returnstate(resultString);
	}
}
