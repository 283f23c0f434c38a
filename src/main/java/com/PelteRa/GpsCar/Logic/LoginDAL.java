/*
 * Sends login credentials to the Login web service and keeps the raw reply. returnstate,
 * returnUserModel and returnDeviceModel each build their result from that one stored string
 * through a fresh ResolveData, so they are only meaningful after returnLogin.
 */
package com.PelteRa.GpsCar.Logic;

import android.util.Log;

import com.PelteRa.GpsCar.Model.DeviceInfoModel;
import com.PelteRa.GpsCar.Model.UserInfoModel;
import com.PelteRa.GpsCar.Util.ResolveData;
import com.PelteRa.GpsCar.Util.WebServiceObject;

public class LoginDAL {
	private String resultString=null;
	public String returnLogin(String Name,String Pass,Integer LoginType){
		// The password is left out of the log line; only the name and login type are written.
		Log.i("WebServiceObject", "Login\ufffd\ufffd\ufffd\ufffd\ufffd\ufffdName="+Name+",LoginType="+LoginType);
		WebServiceObject.Builder builder=new WebServiceObject.Builder("Login");
		String result="NetworkError";
		try{
			resultString=
			builder.setStr("Name",Name)
			.setStr("Pass",Pass)
			.setInt("LoginType",LoginType)
			.get()
			.call("LoginResult");
			result=resultString;
		}catch(Exception ex){
		
		}
		return result;
	}
	public int returnstate(){
		ResolveData rd = new ResolveData();
		return rd.returnstate(resultString);
	}
	public UserInfoModel returnUserModel(){
		ResolveData rd = new ResolveData();
		return rd.returnUserModel(resultString);
	}
	public DeviceInfoModel returnDeviceModel(){
		ResolveData rd = new ResolveData();
		return rd.returnDeviceModel(resultString);
	}
}
