/*
 * Asks the DelGeofence web service to remove one geofence of a device and keeps the reply for
 * returnstate to parse. The delete call has to come first.
 */
package com.PelteRa.GpsCar.Logic;

import android.util.Log;

import com.PelteRa.GpsCar.Util.ResolveData;
import com.PelteRa.GpsCar.Util.WebServiceObject;

/**************************************************************************************************
 * 删除地理围栏
**************************************************************************************************/

public class DelGeofenceDAL {

	/**
	 * Null until a call succeeds; a call that throws leaves it as it was.
	 */
	private String resultString = null;
	
	public String returnDelGeofence(Integer GeofenceID, Integer DeviceID){		
		Log.i("WebServiceObject","DelGeofence\ufffd\ufffd\ufffd\ufffd\ufffd\ufffdGeofenceID="+GeofenceID);
		WebServiceObject.Builder obj = new WebServiceObject.Builder("DelGeofence");
		// Returned unchanged when anything in the try block throws.
		String result="NetworkError";
		try {
			resultString = obj.setInt("GeofenceID", GeofenceID).setInt("DeviceID", DeviceID).get().call("DelGeofenceResult");	//调用方法
			result = resultString;
		} catch (Exception e) {
			return result;
		}
		
		return result;
	}
	
	/**
	 * Status of the last successful delete, parsed by ResolveData.
	 */
	public int returnstate() {
		ResolveData re = new ResolveData();
		return re.returnstate(resultString);
	}
}
