/*
 * Serializable geofence record holding a name, a remark, centre coordinates in two forms, a radius
 * and a fence type.
 */
package com.PelteRa.GpsCar.Model;

import java.io.Serializable;

/*电子围栏*/
public class GeoFenceModel implements Serializable{
	
	private static final long serialVersionUID = 400025804280633190L;
	public  int geofenceID = 0;
	public String fenceName = "";
	public String remark= "";
	public String latitude = "";
    public String longitude = "";
    public String Olat = "";
    public String Olng = "";
	public Double   radius = 100.0;
	/**
	 * Default 3 is the code that CaseData.returnGeoFenceType_String labels as in-and-out.
	 */
	public int fenceType = 3;
	

}
