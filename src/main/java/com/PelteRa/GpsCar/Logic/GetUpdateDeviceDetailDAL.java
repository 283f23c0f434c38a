/*
 * Sends UpdateDeviceDetail with a device's name, car number, contact, contact phone and SIM, and
 * keeps the reply for returnstate to parse. Unlike its sibling classes, it writes no log line.
 */
package com.PelteRa.GpsCar.Logic;

import com.PelteRa.GpsCar.Util.ResolveData;
import com.PelteRa.GpsCar.Util.WebServiceObject;

/**************************************************************************************************
 * 更新设备信息
**************************************************************************************************/

public class GetUpdateDeviceDetailDAL {

	/**
	 * Null until a call completes; unchanged when a call throws.
	 */
	private String resultString = null;
	
	public String returnGetUpdateDeviceDetail(Integer DeviceID, String DeviceName, String CarNo, String Contact, String ContactPhone, String SIM){		
		WebServiceObject.Builder obj = new WebServiceObject.Builder("UpdateDeviceDetail");
		// Returned for any exception in the request chain.
		String result="NetworkError";
		try {
			resultString = obj.setInt("DeviceID", DeviceID).setStr("DeviceName", DeviceName).setStr("CarNo", CarNo).setStr("Contact", Contact).setStr("ContactPhone", ContactPhone).setStr("SIM", SIM).get().call("UpdateDeviceDetailResult");	//调用方法
			result = resultString;
		} catch (Exception e) {
			return result;
		}
		
		return result;
	}
	
	/**
	 * Status of the last successful update.
	 */
	public int returnstate() {
		ResolveData re = new ResolveData();
		return re.returnstate(resultString);
	}
}
