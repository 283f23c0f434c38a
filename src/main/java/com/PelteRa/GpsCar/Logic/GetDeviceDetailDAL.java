/*
 * Requests one device's details from GetDeviceDetail and keeps the reply. returnstate turns that
 * reply into a status code and returnDeviceInfoModel into a DeviceInfoModel, so run
 * returnGetDeviceDetail before either of them.
 */
package com.PelteRa.GpsCar.Logic;

import android.util.Log;

import com.PelteRa.GpsCar.Model.DeviceInfoModel;
import com.PelteRa.GpsCar.Util.ResolveData;
import com.PelteRa.GpsCar.Util.WebServiceObject;

/**************************************************************************************************
 * 获取设备详细信息
**************************************************************************************************/

public class GetDeviceDetailDAL {

	/**
	 * Null until a call completes; left as it is when a call throws.
	 */
	private String resultString = null;
	
	public String returnGetDeviceDetail(Integer DeviceID){
		Log.i("WebServiceObject","GetDeviceDetail\ufffd\ufffd\ufffd\ufffd\ufffd\ufffdDeviceID="+DeviceID);
		WebServiceObject.Builder obj = new WebServiceObject.Builder("GetDeviceDetail");
		String result="NetworkError";
		try {
			// The argument goes out under the key DeviceId.
			resultString = obj.setInt("DeviceId", DeviceID).get().call("GetDeviceDetailResult");	//调用方法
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
	 * Parses the stored reply from the latest successful request.
	 */
	public DeviceInfoModel returnDeviceInfoModel() {
		ResolveData re = new ResolveData();
		return re.returnDeviceInfoModel(resultString);
	}

}
