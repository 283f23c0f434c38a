/*
 * Fetches a user's icon list from GetIconList and keeps the reply. returnstate parses a status
 * code from it and returnIconList a list of IconModel entries. Call returnGetIconList before
 * either parser.
 */
package com.PelteRa.GpsCar.Logic;

import android.util.Log;

import com.PelteRa.GpsCar.Model.IconModel;
import com.PelteRa.GpsCar.Util.ResolveData;
import com.PelteRa.GpsCar.Util.WebServiceObject;

import java.util.ArrayList;

/**************************************************************************************************
 * 获取设备小图标列表
**************************************************************************************************/

public class GetIconListDAL {

	/**
	 * Null until a request succeeds; a failing request keeps the earlier value.
	 */
	private String resultString = null;
	
	public String returnGetIconList(Integer UserID){		
		Log.i("WebServiceObject","GetIconList\ufffd\ufffd\ufffd\ufffd\ufffd\ufffdUserID="+UserID);
		WebServiceObject.Builder obj = new WebServiceObject.Builder("GetIconList");
		// Returned for any exception during the call.
		String result="NetworkError";
		try {
			resultString = obj.setInt("UserID", UserID).get().call("GetIconListResult");	//调用方法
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
	public ArrayList<IconModel> returnIconList() {
		ResolveData re = new ResolveData();
		return re.returnIconList(resultString);
	}

}
