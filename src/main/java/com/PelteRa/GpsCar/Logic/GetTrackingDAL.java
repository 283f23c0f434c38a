/*
 * Requests the latest tracking data for a device from GetTracking, with the time zone given as a
 * number. It keeps the reply so returnstate can parse a status code and returnTrackingModel a
 * TrackingModel. Call returnGetTracking before either.
 */
package com.PelteRa.GpsCar.Logic;

import android.util.Log;

import com.PelteRa.GpsCar.Model.TrackingModel;
import com.PelteRa.GpsCar.Util.Constant;
import com.PelteRa.GpsCar.Util.ResolveData;
import com.PelteRa.GpsCar.Util.WebServiceObject;

/**************************************************************************************************
 * 获取跟踪信息
**************************************************************************************************/

public class GetTrackingDAL {

	/**
	 * Null until a request succeeds; a request that throws leaves it unchanged.
	 */
	private String resultString = null;
	
	public String returnGetTracking(Integer DeviceID,Double TimeZone){		
		Log.i("WebServiceObject","GetTracking\ufffd\ufffd\ufffd\ufffd\ufffd\ufffdDeviceID="+DeviceID+",TimeZone="+TimeZone);
		WebServiceObject.Builder obj = new WebServiceObject.Builder("GetTracking");
		String result="NetworkError";
		try {
			// String.valueOf turns a TimeZone of 8.0 into "8.0" and a null TimeZone into "null";
			// the map type comes from Constant.MapType.
			resultString = obj.setInt("DeviceID", DeviceID).setStr("TimeZone", String.valueOf(TimeZone)).setStr("MapType", Constant.MapType).get().call("GetTrackingResult");	//调用方法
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
	public TrackingModel returnTrackingModel() {
		ResolveData re = new ResolveData();
		return re.returnTracking(resultString);
	}
}
