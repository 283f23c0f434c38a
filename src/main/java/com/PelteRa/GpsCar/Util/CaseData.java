/*
 * Maps device type strings to drawable resource IDs, and maps numeric geofence and device status
 * codes to localized strings. Each image method tests the type string against fixed keys in
 * independent if statements, so each match overwrites the result, and 0 is returned when nothing
 * matches. The string methods pick a resource ID in a switch with a fallback and resolve it
 * through the given Context. The image methods never use their Context.
 */
package com.PelteRa.GpsCar.Util;

import android.content.Context;

import com.PelteRa.GpsCar_Standard_NeiWeiGuan_New.R;

public class CaseData {

	/**
	 * Takes the full icon URL as devicetype. Statuses 1 and 2 take the first branch and every
	 * other status takes the second, but both branches hold the same URL-to-drawable pairs, so the
	 * result depends only on the URL. Example: status 3 with the car icon URL returns
	 * R.drawable.car.
	 */
	public int returnDeviceList_DeviceImage(Context context,int status,String devicetype)
	{
		// Stays 0 when the URL matches no key, including when devicetype is null, since equals is
		// called on the literal.
		int return_Int = 0;
		 if( status == 1   //Move  行驶
			|| status == 2  )  //Static  静止
	     {
				         if("http://server.fleettrack.example/app3/img/car.png".equals(devicetype)) {return_Int = R.drawable.car;};
				         if("http://server.fleettrack.example/app3/img/truck.png".equals(devicetype)){return_Int = R.drawable.truck;};
				         if("http://server.fleettrack.example/app3/img/gps.png".equals(devicetype)){return_Int = R.drawable.gps;};
				         if("http://server.fleettrack.example/app3/img/bike.png".equals(devicetype)) {return_Int = R.drawable.bike;};
				         if("http://server.fleettrack.example/app3/img/bike.png".equals(devicetype)) {return_Int = R.drawable.bike;};
				         if("http://server.fleettrack.example/app3/img/bs.png".equals(devicetype)) {return_Int = R.drawable.bs;};
				         if("http://server.fleettrack.example/app3/img/bs.png".equals(devicetype)) {return_Int = R.drawable.bs;};
				         if("http://server.fleettrack.example/app3/img/bus.png".equals(devicetype)) {return_Int = R.drawable.bus;};
				         if("http://server.fleettrack.example/app3/img/bus.png".equals(devicetype)) {return_Int = R.drawable.bus;};
	    }
	    else
	    {
		    	     if("http://server.fleettrack.example/app3/img/car.png".equals(devicetype)) {return_Int = R.drawable.car;};
		    	     if("http://server.fleettrack.example/app3/img/truck.png".equals(devicetype)){return_Int = R.drawable.truck;};
			         if("http://server.fleettrack.example/app3/img/gps.png".equals(devicetype)){return_Int = R.drawable.gps;};
			         if("http://server.fleettrack.example/app3/img/bike.png".equals(devicetype)) {return_Int = R.drawable.bike;};
			         if("http://server.fleettrack.example/app3/img/bike.png".equals(devicetype)) {return_Int = R.drawable.bike;};
			         if("http://server.fleettrack.example/app3/img/bs.png".equals(devicetype)) {return_Int = R.drawable.bs;};
			         if("http://server.fleettrack.example/app3/img/bs.png".equals(devicetype)) {return_Int = R.drawable.bs;};
			         if("http://server.fleettrack.example/app3/img/bus.png".equals(devicetype)) {return_Int = R.drawable.bus;};
			         if("http://server.fleettrack.example/app3/img/bus.png".equals(devicetype)) {return_Int = R.drawable.bus;};
	    }
		return return_Int;
		
	}
	
	
	/**
	 * Matches bare file names, not full URLs. Only the bs.png and gps.png names give a drawable;
	 * any other name, or null, returns 0.
	 */
	public int returnDeviceHistory_DeviceImage(Context context,String devicetype)
	{
		int return_Int = 0;
		 if("bs.png".equals(devicetype)) {return_Int = R.drawable.bs;};
		 if("gps.png".equals(devicetype)){return_Int = R.drawable.gps;};
  	     return return_Int;
		
	}
	
	
	public String returnGeoFenceType_String(Context context,int geoFenceType)
	{
		// Each switch path below reassigns this, and unknown codes fall back to in-and-out like
		// code 3. Example: 2 gives the Out string, while 9 gives the InOut string.
		int getGeoFenceStr = R.string.Geofence_GeofenceType_InOut;
		switch (geoFenceType) {
        case 1:
        	getGeoFenceStr = R.string.Geofence_GeofenceType_In;
              break;
        case 2:
        	getGeoFenceStr = R.string.Geofence_GeofenceType_Out;
              break;
        case 3:
        	getGeoFenceStr = R.string.Geofence_GeofenceType_InOut; 
              break;
        default:
        	getGeoFenceStr = R.string.Geofence_GeofenceType_InOut;  
              break;
       }

		// Resolves the chosen resource through the caller's Context, so the text follows the app's
		// current language resources.
		return context.getResources().getString(getGeoFenceStr);
		
	}
	
	public String returnCarStatus_String(Context context,int status)
	{
		// Codes 0 to 4 map to inactive, moving, static, offline and expired. Any other code, such
		// as the -1 a DeviceListModel keeps when its status is never set, shows as offline.
		int getCarStatus = R.string.Device_Status3_Offline;
		switch (status) {
            case 0: getCarStatus = R.string.Device_Status0_Inactive; break;
            case 1: getCarStatus = R.string.Device_Status1_Move; break;
            case 2: getCarStatus = R.string.Device_Status2_Static;  break;
            case 3: getCarStatus = R.string.Device_Status3_Offline;  break;
            case 4: getCarStatus = R.string.Device_Status4_Expire;  break;
		default:getCarStatus = R.string.Device_Status3_Offline;  break;
		}
		
		return context.getResources().getString(getCarStatus);
	}
	
	/**
	 * Only statuses 1 and 2 are matched; any other status returns 0 without looking at devicetype.
	 */
	public int returnTracking_DeviceImage(Context context,int status,String devicetype)
	{
		int return_Int = 0;
		 if( status == 1   //Move  行驶
			|| status == 2  )  //Static  静止
	     {
			    // Unlike the other image methods, equals is called on devicetype here, so a null
			    // type with status 1 or 2 throws NullPointerException. Keys are a code, optionally
			    // followed by an underscore and a number from 0 to 315 in steps of 45. Each
			    // numbered key picks the drawable whose name carries the same number.
			    if(devicetype.equals("27")) {return_Int = R.drawable.item_27_xx;};
			    if(devicetype.equals("27_0")) {return_Int = R.drawable.item_27_0_xx;};
			    if(devicetype.equals("27_45")) {return_Int = R.drawable.item_27_45_xx;};
			    if(devicetype.equals("27_90")) {return_Int = R.drawable.item_27_90_xx;};
			    if(devicetype.equals("27_135")) {return_Int = R.drawable.item_27_135_xx;};
			    if(devicetype.equals("27_180")) {return_Int = R.drawable.item_27_180_xx;};
			    if(devicetype.equals("27_225")) {return_Int = R.drawable.item_27_225_xx;};
			    if(devicetype.equals("27_270")) {return_Int = R.drawable.item_27_270_xx;};
			    if(devicetype.equals("27_315")) {return_Int = R.drawable.item_27_315_xx;};
			    
			    // Codes 26 down to 21 reuse the item_27 drawables with the same suffix. Example:
			    // "24_90" matches only in the 24 block and returns item_27_90_xx.
			    if(devicetype.equals("26")) {return_Int = R.drawable.item_27_xx;};
			    if(devicetype.equals("26_0")) {return_Int = R.drawable.item_27_0_xx;};
			    if(devicetype.equals("26_45")) {return_Int = R.drawable.item_27_45_xx;};
			    if(devicetype.equals("26_90")) {return_Int = R.drawable.item_27_90_xx;};
			    if(devicetype.equals("26_135")) {return_Int = R.drawable.item_27_135_xx;};
			    if(devicetype.equals("26_180")) {return_Int = R.drawable.item_27_180_xx;};
			    if(devicetype.equals("26_225")) {return_Int = R.drawable.item_27_225_xx;};
			    if(devicetype.equals("26_270")) {return_Int = R.drawable.item_27_270_xx;};
			    if(devicetype.equals("26_315")) {return_Int = R.drawable.item_27_315_xx;};
			    
			    if(devicetype.equals("25")) {return_Int = R.drawable.item_27_xx;};
			    if(devicetype.equals("25_0")) {return_Int = R.drawable.item_27_0_xx;};
			    if(devicetype.equals("25_45")) {return_Int = R.drawable.item_27_45_xx;};
			    if(devicetype.equals("25_90")) {return_Int = R.drawable.item_27_90_xx;};
			    if(devicetype.equals("25_135")) {return_Int = R.drawable.item_27_135_xx;};
			    if(devicetype.equals("25_180")) {return_Int = R.drawable.item_27_180_xx;};
			    if(devicetype.equals("25_225")) {return_Int = R.drawable.item_27_225_xx;};
			    if(devicetype.equals("25_270")) {return_Int = R.drawable.item_27_270_xx;};
			    if(devicetype.equals("25_315")) {return_Int = R.drawable.item_27_315_xx;};
			    
			    if(devicetype.equals("24")) {return_Int = R.drawable.item_27_xx;};
			    if(devicetype.equals("24_0")) {return_Int = R.drawable.item_27_0_xx;};
			    if(devicetype.equals("24_45")) {return_Int = R.drawable.item_27_45_xx;};
			    if(devicetype.equals("24_90")) {return_Int = R.drawable.item_27_90_xx;};
			    if(devicetype.equals("24_135")) {return_Int = R.drawable.item_27_135_xx;};
			    if(devicetype.equals("24_180")) {return_Int = R.drawable.item_27_180_xx;};
			    if(devicetype.equals("24_225")) {return_Int = R.drawable.item_27_225_xx;};
			    if(devicetype.equals("24_270")) {return_Int = R.drawable.item_27_270_xx;};
			    if(devicetype.equals("24_315")) {return_Int = R.drawable.item_27_315_xx;};
			    
			    if(devicetype.equals("23")) {return_Int = R.drawable.item_27_xx;};
			    if(devicetype.equals("23_0")) {return_Int = R.drawable.item_27_0_xx;};
			    if(devicetype.equals("23_45")) {return_Int = R.drawable.item_27_45_xx;};
			    if(devicetype.equals("23_90")) {return_Int = R.drawable.item_27_90_xx;};
			    if(devicetype.equals("23_135")) {return_Int = R.drawable.item_27_135_xx;};
			    if(devicetype.equals("23_180")) {return_Int = R.drawable.item_27_180_xx;};
			    if(devicetype.equals("23_225")) {return_Int = R.drawable.item_27_225_xx;};
			    if(devicetype.equals("23_270")) {return_Int = R.drawable.item_27_270_xx;};
			    if(devicetype.equals("23_315")) {return_Int = R.drawable.item_27_315_xx;};
			    
			    if(devicetype.equals("22")) {return_Int = R.drawable.item_27_xx;};
			    if(devicetype.equals("22_0")) {return_Int = R.drawable.item_27_0_xx;};
			    if(devicetype.equals("22_45")) {return_Int = R.drawable.item_27_45_xx;};
			    if(devicetype.equals("22_90")) {return_Int = R.drawable.item_27_90_xx;};
			    if(devicetype.equals("22_135")) {return_Int = R.drawable.item_27_135_xx;};
			    if(devicetype.equals("22_180")) {return_Int = R.drawable.item_27_180_xx;};
			    if(devicetype.equals("22_225")) {return_Int = R.drawable.item_27_225_xx;};
			    if(devicetype.equals("22_270")) {return_Int = R.drawable.item_27_270_xx;};
			    if(devicetype.equals("22_315")) {return_Int = R.drawable.item_27_315_xx;};
			    
			    if(devicetype.equals("21")) {return_Int = R.drawable.item_27_xx;};
			    if(devicetype.equals("21_0")) {return_Int = R.drawable.item_27_0_xx;};
			    if(devicetype.equals("21_45")) {return_Int = R.drawable.item_27_45_xx;};
			    if(devicetype.equals("21_90")) {return_Int = R.drawable.item_27_90_xx;};
			    if(devicetype.equals("21_135")) {return_Int = R.drawable.item_27_135_xx;};
			    if(devicetype.equals("21_180")) {return_Int = R.drawable.item_27_180_xx;};
			    if(devicetype.equals("21_225")) {return_Int = R.drawable.item_27_225_xx;};
			    if(devicetype.equals("21_270")) {return_Int = R.drawable.item_27_270_xx;};
			    if(devicetype.equals("21_315")) {return_Int = R.drawable.item_27_315_xx;};
			    
			    // Plain codes 1 and 2 both give item_27_0_xx, while an unsuffixed code such as
			    // "25" gives item_27_xx.
			    if(devicetype.equals("2") || devicetype.equals("1")) {return_Int = R.drawable.item_27_0_xx;};
			    
			        // Bare icon file names, the same style returnDeviceHistory_DeviceImage takes,
			        // map to the vehicle drawables. Unlisted strings such as "27_10" leave the
			        // result at 0.
			        if("bike.png".equals(devicetype)) {return_Int = R.drawable.bike;};
			        if("bs.png".equals(devicetype)) {return_Int = R.drawable.bs;};
			        if("bus.png".equals(devicetype)) {return_Int = R.drawable.bus;};
			        if("car.png".equals(devicetype)) {return_Int = R.drawable.car;};
			        if("gps.png".equals(devicetype)) {return_Int = R.drawable.gps;};
			        if("truck.png".equals(devicetype)) {return_Int = R.drawable.truck;};
	    }
		 
		return return_Int;
		
	}
	
	
	
	
}
