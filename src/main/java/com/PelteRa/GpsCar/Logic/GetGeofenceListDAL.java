/*
 * Fetches the geofences of one device through the GetGeofence service and keeps the reply.
 * returnstate parses a status code from it and returnGeoFenceList a list of GeoFenceModel entries,
 * so the request has to come first.
 */
package com.PelteRa.GpsCar.Logic;

import android.util.Log;

import com.PelteRa.GpsCar.Model.GeoFenceModel;
import com.PelteRa.GpsCar.Util.Constant;
import com.PelteRa.GpsCar.Util.ResolveData;
import com.PelteRa.GpsCar.Util.WebServiceObject;

import java.util.ArrayList;

/**************************************************************************************************
 * 获取地理围栏
**************************************************************************************************/

public class GetGeofenceListDAL {

	/**
	 * Null until a request returns; a request that fails leaves it as it was.
	 */
	private String resultString = null;
	
	public String returnGetGeofence(Integer DeviceID, String MapType){		
		Log.i("WebServiceObject","GetGeofenceList\ufffd\ufffd\ufffd\ufffd\ufffd\ufffdDeviceID="+DeviceID);
		// The service invoked is GetGeofence and its result element is GetGeofenceResult, though
		// the log line names GetGeofenceList.
		WebServiceObject.Builder obj = new WebServiceObject.Builder("GetGeofence");
		String result="NetworkError";
		try {
			// The map type sent is Constant.MapType.
			resultString = obj.setInt("DeviceID", DeviceID).setStr("MapType", Constant.MapType).get().call("GetGeofenceResult");	//调用方法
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
	 * Reads the same stored reply as returnstate.
	 */
	public ArrayList<GeoFenceModel> returnGeoFenceList() {
		ResolveData re = new ResolveData();
		return re.returnGeoFenceList(resultString);
	}

}
