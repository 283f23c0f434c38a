/*
 * Sends UpdateDeviceDetailMore, which carries the same device fields as the plain update plus a
 * group and an icon in one request. It keeps the reply so returnstate can parse a status code, so
 * the update must run first.
 */
package com.PelteRa.GpsCar.Logic;

import android.util.Log;

import com.PelteRa.GpsCar.Util.ResolveData;
import com.PelteRa.GpsCar.Util.WebServiceObject;

/**************************************************************************************************
 * 更新设备信息（多参数一次传回）
**************************************************************************************************/

public class GetUpdateDeviceDetailMoreDAL {

	/**
	 * Null until a call succeeds; a call that throws leaves the earlier value.
	 */
	private String resultString = null;
	
	public String returnGetUpdateDeviceDetailMore(Integer DeviceID, String DeviceName, String CarNo, String Contact, String ContactPhone, String SIM,Integer GroupID,Integer Icon){		
		// Logs every field sent, which helps match a server-side failure to the request that
		// caused it.
		Log.i("WebServiceObject","UpdateDeviceDetailMore\ufffd\ufffd\ufffd\ufffd\u0132\ufffd\ufffd\ufffd:DeviceID="+DeviceID+",DeviceName="+DeviceName+",CarNo="+CarNo+",Contact="+Contact+",ContactPhone="+ContactPhone+",SIM="+SIM+",GroupID="+GroupID+",Icon="+Icon);
		WebServiceObject.Builder obj = new WebServiceObject.Builder("UpdateDeviceDetailMore");
		// Any exception in the chain below returns this string.
		String result="NetworkError";
		try {
			// GroupID and Icon go out as integers alongside the string fields.
			resultString = obj.setInt("DeviceID", DeviceID).setStr("DeviceName", DeviceName).setStr("CarNo", CarNo).setStr("Contact", Contact).setStr("ContactPhone", ContactPhone).setStr("SIM", SIM).setInt("GroupID", GroupID).setInt("Icon", Icon).get().call("UpdateDeviceDetailMoreResult");	//调用方法
			result = resultString;
		} catch (Exception e) {
			return result;
		}
		
		return result;
	}
	
	/**
	 * Parses the reply of the last successful update.
	 */
	public int returnstate() {
		ResolveData re = new ResolveData();
		return re.returnstate(resultString);
	}
}
