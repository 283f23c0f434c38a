/*
 * Asks the GetResponse_Peltera service for the result of one command, looked up by its ID, and
 * hands back the raw reply string; nothing in this class parses it.
 */
package com.PelteRa.GpsCar.Logic;

import android.util.Log;

import com.PelteRa.GpsCar.Util.WebServiceObject;

/**************************************************************************************************
 * 获取历史指令结果
**************************************************************************************************/

public class GetResponseDAL {

	/**
	 * Holds the last reply that arrived; null before one does.
	 */
	private String resultString = null;
	
	public String returnGetResponse(int CommandID){		
		Log.i("WebServiceObject","GetResponse\ufffd\ufffd\ufffd\ufffd:CommandID="+CommandID);
		WebServiceObject.Builder obj = new WebServiceObject.Builder("GetResponse_Peltera");
		// Returned when anything in the call chain throws.
		String result="NetworkError";
		try {
			// The service is GetResponse_Peltera, and its result element carries the same
			// prefix.
			resultString = obj.setInt("CommandID", CommandID).get().call("GetResponse_PelteraResult");	//调用方法
			result = resultString;
		} catch (Exception e) {
			return result;
		}
		
		return result;
	}


}
