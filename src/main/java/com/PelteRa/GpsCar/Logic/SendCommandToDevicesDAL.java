/*
 * Sends one command for a device, with its type and value, to a remote web service on behalf of a
 * user. The raw reply is kept for returnstate to parse through ResolveData.
 */
package com.PelteRa.GpsCar.Logic;

import android.util.Log;

import com.PelteRa.GpsCar.Util.ResolveData;
import com.PelteRa.GpsCar.Util.WebServiceObject;

public class SendCommandToDevicesDAL {
	private String resultString=null;
	public String returnSendCommandToDevices(int DeviceID,String DeviceModel,String CmdType,String CmdValue,int UserId,String UserName){
		Log.i("WebServiceObject", "SendCommandToDevices_Thinkrace\ufffd\ufffd\ufffd\ufffd:DeviceID="+DeviceID+",DeviceModel="+DeviceModel+",CmdValue="+CmdValue+",CmdType="+CmdType+",UserId="+UserId+",UserName="+UserName);
		WebServiceObject.Builder builder=new WebServiceObject.Builder("SendCommandToDevices_Peltera");
		// Stays the return value if any step throws; resultString then still holds the earlier
		// reply.
		String result="NetworkError";
		try{
			// DeviceID and UserId are primitive ints here, so they are autoboxed for setInt and
			// cannot be null.
			resultString=
			builder.setInt("DeviceID",DeviceID)
			.setStr("DeviceModel",DeviceModel)
			.setStr("CmdType", CmdType)
			.setStr("CmdValue", CmdValue)
			.setInt("UserId", UserId)
			.setStr("UserName", UserName)
			.get()
			.call("SendCommandToDevices_PelteraResult");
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
