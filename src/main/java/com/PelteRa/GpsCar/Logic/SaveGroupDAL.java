/*
 * Sends a group's id, owner, name and description to the SaveGroup web service and stores the raw
 * reply for returnstate to parse with ResolveData.
 */
package com.PelteRa.GpsCar.Logic;

import android.util.Log;

import com.PelteRa.GpsCar.Util.ResolveData;
import com.PelteRa.GpsCar.Util.WebServiceObject;

public class SaveGroupDAL {
	private String resultString=null;
	public String returnSaveGroup(String GroupID,Integer UserID,String GroupName,String Description){
		Log.i("WebServiceObject", "SaveGroup\ufffd\ufffd\ufffd\ufffd\ufffd\ufffdGroupID="+GroupID+",UserID="+UserID+",GroupName="+GroupName+",Description="+Description);
		WebServiceObject.Builder builder=new WebServiceObject.Builder("SaveGroup");
		// Any exception in building or calling leaves this value, and resultString keeps the reply
		// of an earlier call.
		String result="NetworkError";
		try{
			resultString=
			builder.setStr("GroupID",GroupID)
			.setInt("UserID",UserID)
			.setStr("GroupName",GroupName)
			.setStr("Description",Description)
			.get()
			.call("SaveGroupResult");
			result=resultString;
		}catch(Exception ex){
		
		}
		return result;
	}
	public int returnstate(){
		ResolveData rd = new ResolveData();
		return rd.returnstate(resultString);
	}
}
