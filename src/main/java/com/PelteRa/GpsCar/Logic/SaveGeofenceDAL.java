/*
 * Uploads a geofence's fields, plus the user and device ids, to the SaveGeofence web service. It
 * then lets returnstate parse the stored reply through ResolveData. The map type is taken from
 * Constant.MapType rather than from the model.
 */
package com.PelteRa.GpsCar.Logic;

import android.util.Log;

import com.PelteRa.GpsCar.Model.GeoFenceModel;
import com.PelteRa.GpsCar.Util.Constant;
import com.PelteRa.GpsCar.Util.ResolveData;
import com.PelteRa.GpsCar.Util.WebServiceObject;

public class SaveGeofenceDAL {
	private String resultString=null;
	/**
	 * fenceModel must not be null; dereferencing it throws inside the try and yields "NetworkError".
	 */
	public String returnSaveGeofence(GeoFenceModel fenceModel,Integer UserID,Integer DeviceID){
		Log.i("WebServiceObject", "SaveGeofence\ufffd\ufffd\ufffd\ufffd\ufffd\ufffdUserID="+UserID+",DeviceID="+DeviceID);
		WebServiceObject.Builder builder=new WebServiceObject.Builder("SaveGeofence");
		String result="NetworkError";
		try{
			// If radius holds a fraction, intValue drops it, so 150.9 is sent as 150. A null
			// radius makes this chain throw, and the method returns NetworkError.
			resultString=
					builder
					.setInt("GeofenceID",fenceModel.geofenceID)
					.setInt("UserID",UserID)
					.setInt("DeviceID",DeviceID)
					.setStr("GeofenceName",fenceModel.fenceName)
					.setStr("Remark",fenceModel.remark)
					.setStr("Lat",fenceModel.latitude)
					.setStr("Lng",fenceModel.longitude)
					.setInt("Radius",fenceModel.radius.intValue())
					.setInt("FenceType",fenceModel.fenceType)
					.setStr("Maptype", Constant.MapType)
					.get()
					.call("SaveGeofenceResult");
			result=resultString;
		}catch(Exception ex){
		}
		return result;
	}
	/**
	 * Parses the reply of the latest save that returned normally, or null if none has.
	 */
	public int returnstate(){
		ResolveData rd = new ResolveData();
		return rd.returnstate(resultString);
	}
}
