/*
 * Fetches a user's device groups from GetGroupByUserID and keeps the reply. returnstate parses
 * that reply into a status code and returnGroupList into GroupModel entries, so call
 * returnGetGroupByUserID first.
 */
package com.PelteRa.GpsCar.Logic;

import android.util.Log;

import com.PelteRa.GpsCar.Model.GroupModel;
import com.PelteRa.GpsCar.Util.ResolveData;
import com.PelteRa.GpsCar.Util.WebServiceObject;

import java.util.ArrayList;

/**************************************************************************************************
 * 获取设备分组列表
**************************************************************************************************/

public class GetGroupByUserIDDAL {

	/**
	 * Null until a call succeeds; unchanged when a call throws.
	 */
	private String resultString = null;
	
	public String returnGetGroupByUserID(Integer UserID){		
		Log.i("WebServiceObject","GetGroupByUserID\ufffd\ufffd\ufffd\ufffd\ufffd\ufffdUserID="+UserID);
		WebServiceObject.Builder obj = new WebServiceObject.Builder("GetGroupByUserID");
		// Returned for any exception during the call.
		String result="NetworkError";
		try {
			resultString = obj.setInt("UserID", UserID).get().call("GetGroupByUserIDResult");	//调用方法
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
	 * Parses the stored reply from the last successful request.
	 */
	public ArrayList<GroupModel> returnGroupList() {
		ResolveData re = new ResolveData();
		return re.returnGroupList(resultString);
	}

}
