/*
 * Record for one alarm list entry. The constructor sets every field to -1 or an empty string, so
 * no field starts null.
 */
package com.PelteRa.GpsCar.Model;

public class WarmListModel {

	public int id;
	public String name;
	public String model;
	public String notificationname;
	public int notificationType;
	public String geoName;
	public String deviceDate;
	public String createDate;
	
	
	public WarmListModel()
	{
		id = -1;
		name = "";
		model = "";
		notificationname = "";
		notificationType = -1;
		geoName = "";
		deviceDate ="";
		createDate ="";
	}
}
