/*
 * Calls the ChangePassword web service with an ID, a type and the old and new passwords, and keeps
 * the raw reply so returnstate can turn it into a status code. returnChangePassword must run
 * first.
 */
package com.PelteRa.GpsCar.Logic;

import android.util.Log;

import com.PelteRa.GpsCar.Util.ResolveData;
import com.PelteRa.GpsCar.Util.WebServiceObject;

/**************************************************************************************************
 * 修改密码
**************************************************************************************************/

public class ChangePasswordDAL {

	/**
	 * Last reply that arrived; null before any does, and unchanged by a call that throws.
	 */
	private String resultString = null;
	
	public String returnChangePassword(int ID, int TypeID, String OldPass, String NewPass){		
		Log.i("WebServiceObject","ChangePassword\ufffd\ufffd\ufffd\ufffd:ID="+ID+",TypeID="+TypeID);
		WebServiceObject.Builder obj = new WebServiceObject.Builder("ChangePassword");
		// Returned for any exception in the call chain, not just network failures.
		String result="NetworkError";
		try {
			resultString = obj.setInt("ID", ID).setInt("TypeID", TypeID).setStr("OldPass", OldPass).setStr("NewPass", NewPass).get().call("ChangePasswordResult");	//调用方法
			result = resultString;
		} catch (Exception e) {
			return result;
		}
		
		return result;
	}
	
	/**
	 * Reads resultString, so it reports on the last successful request.
	 */
	public int returnstate() {
		ResolveData re = new ResolveData();
		return re.returnstate(resultString);
	}
}
