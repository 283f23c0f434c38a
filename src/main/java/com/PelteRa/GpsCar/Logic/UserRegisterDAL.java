/*
 * Registers a user together with a device serial number, phone, device name and icon through the
 * UserRegister web service. The raw reply is stored for returnstate to parse with ResolveData.
 */
package com.PelteRa.GpsCar.Logic;

import android.util.Log;

import com.PelteRa.GpsCar.Util.ResolveData;
import com.PelteRa.GpsCar.Util.WebServiceObject;

public class UserRegisterDAL {
	private String resultString=null;
	public String returnUserRegister(String SN,String UserName,String Password,String Phone,String DeviceName,Integer Icon){
		// The password is kept out of this log line.
		Log.i("WebServiceObject", "UserRegister\ufffd\ufffd\ufffd\ufffd\ufffd\ufffdSN="+SN+",UserName="+UserName+",Phone="+Phone+",DeviceName="+DeviceName+",Icon="+Icon);
		WebServiceObject.Builder builder=new WebServiceObject.Builder("UserRegister");
		String result="NetworkError";
		try{
			// Driver is always sent as an empty string; callers cannot set it.
			resultString=
			builder.setStr("SN",SN)
			.setStr("UserName",UserName)
			.setStr("Password",Password)
			.setStr("Phone",Phone)
			.setStr("DeviceName",DeviceName)
			.setInt("Icon",Icon)
			.setStr("Driver","")
			.get()
			.call("UserRegisterResult");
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
