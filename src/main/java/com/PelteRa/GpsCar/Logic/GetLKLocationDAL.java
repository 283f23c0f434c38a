/*
 * Requests the latest tracking data for a device from the GetTracking service, passing the
 * caller's time zone string as it is. It keeps the reply for returnstate to parse into a status
 * code and returnTrackingModel into a TrackingModel. The request must run first.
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

public class GetLKLocationDAL {

	/**
	 * Null until a request completes; unchanged by one that throws.
	 */
	private String resultString = null;
	
	public String returnGetLKLocation(Integer DeviceID,String TimeZone){		
		// This class logs at verbose level, while its sibling classes log at info level.
		Log.v("WebServiceObject","GetTracking\ufffd\ufffd\ufffd\ufffd\ufffd\ufffdDeviceID="+DeviceID+",TimeZone="+TimeZone);
		WebServiceObject.Builder obj = new WebServiceObject.Builder("GetTracking");
		String result="NetworkError";
		try {
			// The time zone goes out exactly as the caller formatted it, and the map type comes
			// from Constant.MapType.
			resultString = obj.setInt("DeviceID", DeviceID).setStr("TimeZone", TimeZone).setStr("MapType", Constant.MapType).get().call("GetTrackingResult");	//调用方法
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
	 * ResolveData.returnTracking builds the model from the stored reply.
	 */
	public TrackingModel returnTrackingModel() {
		ResolveData re = new ResolveData();
		return re.returnTracking(resultString);
	}


}
