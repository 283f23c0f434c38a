/*
 * Requests a device's position history between a start and an end time from GetDevicesHistory and
 * keeps the reply. returnstate parses a status code from it and returnDeviceHistoryList a list of
 * DeviceHistoryModel entries. The history request must run before either parser.
 */
package com.PelteRa.GpsCar.Logic;

import android.util.Log;

import com.PelteRa.GpsCar.Model.DeviceHistoryModel;
import com.PelteRa.GpsCar.Util.Constant;
import com.PelteRa.GpsCar.Util.ResolveData;
import com.PelteRa.GpsCar.Util.ToolClass;
import com.PelteRa.GpsCar.Util.WebServiceObject;

import java.util.ArrayList;

/**************************************************************************************************
 * 获取设备历史信息
**************************************************************************************************/

public class GetDevicesHistoryDAL {

	/**
	 * Null until a request succeeds; a request that throws leaves its old value.
	 */
	private String resultString = null;
	
	public String returnGetDevicesHistory(String TimeZone, Integer DeviceID, String StartTime, String EndTime,int ShowLBS){		
		Log.i("WebServiceObject","GetDevicesHistory\ufffd\ufffd\ufffd\ufffd\ufffd\ufffdID="+DeviceID+",StartTime="+StartTime+",EndTime="+EndTime+",ShowLBS="+ShowLBS);
		WebServiceObject.Builder obj = new WebServiceObject.Builder("GetDevicesHistory");
		// Returned when anything in the request chain throws.
		String result="NetworkError";
		try {
			// The time zone sent is the value from ToolClass.GetTimeZone turned into a string, the
			// map type comes from Constant.MapType, and SelectCount is fixed at 200. ShowLBS is
			// passed through as given.
			resultString = obj.setInt("DeviceID", DeviceID).setStr("StartTime", StartTime).setStr("EndTime", EndTime).setStr("TimeZone", String.valueOf(new ToolClass().GetTimeZone())).setInt("ShowLBS", ShowLBS).setStr("MapType", Constant.MapType).setInt("SelectCount", 200).get().call("GetDevicesHistoryResult");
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
	 * Parses the stored reply into DeviceHistoryModel entries.
	 */
	public ArrayList<DeviceHistoryModel> returnDeviceHistoryList() {
		ResolveData re = new ResolveData();
		return re.returnDeviceHistoryList(resultString);
	}

}
