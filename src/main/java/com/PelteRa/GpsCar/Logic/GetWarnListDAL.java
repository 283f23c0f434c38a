/*
 * Fetches one page of warning records from the GetWarnList web service and keeps the raw reply so
 * it can be parsed later. Call returnGetWarnList first. returnstate and returnWarmList each hand
 * that stored reply to a fresh ResolveData, so both read whatever the latest successful call
 * returned, or null if no call has succeeded yet.
 */
package com.PelteRa.GpsCar.Logic;

import android.util.Log;

import com.PelteRa.GpsCar.Model.WarmListModel;
import com.PelteRa.GpsCar.Util.ResolveData;
import com.PelteRa.GpsCar.Util.WebServiceObject;

import java.util.ArrayList;

public class GetWarnListDAL {
	/**
	 * Raw reply of the last call that returned normally; a call that throws leaves the earlier
	 * value in place.
	 */
	private String resultString=null;
	public String returnGetWarnList(Integer ID,Integer PageNo,Integer PageCount,Integer TypeID,Double TimeZone,String Language){
		Log.i("WebServiceObject", "GetWarnList\ufffd\ufffd\ufffd\ufffd\ufffd\ufffdID="+ID+",PageNo="+PageNo+",PageCount="+PageCount+",TypeID="+TypeID+",TimeZone="+TimeZone+",Language="+Language);
		WebServiceObject.Builder builder=new WebServiceObject.Builder("GetWarnList");
		// Returned unchanged when building or calling the service throws, because the catch below
		// is empty.
		String result="NetworkError";
		try{
			// TimeZone goes out as its String.valueOf text, so 8.0 is sent as "8.0".
			resultString=
			builder
			.setInt("ID",ID)
			.setInt("PageNo",PageNo)
			.setInt("PageCount",PageCount)
			.setInt("TypeID",TypeID)
			.setStr("TimeZone",String.valueOf(TimeZone))
			.setStr("Language",Language)
			.get()
			.call("GetWarnListResult");
			result=resultString;
		}catch(Exception ex){
		}
		return result;
	}
	public int returnstate(){
		ResolveData rd = new ResolveData();
		return rd.returnstate(resultString);
	}
	public ArrayList<WarmListModel> returnWarmList(){
		ResolveData rd = new ResolveData();
		return rd.returnWarmList(resultString);
	}
}
