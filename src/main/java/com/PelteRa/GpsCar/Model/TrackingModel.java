/*
 * Plain holder for one device's position and state. Every field is public; text fields start as ""
 * rather than null, and number fields start at 0, so a screen can show an unset model without null
 * checks. The getters cover only some of the fields; the rest are read directly.
 */
package com.PelteRa.GpsCar.Model;

public class TrackingModel {

	public String deviceUtcDate = "";
	public String lastCommunication = "";
	public String Olat = "";
	public String Olng = "";
	public int dataType;
	public String latitude = "";
	public String longitude = "";
	public String speed = "";
	public int status;
	public int course;
	public int isStop;
	public String icon = "";
	public String distance = "";
	public int acc;
	public int GPS;
	public int GSM;
	public String Battery = "";
	public String Location = "";
	public int WorkModel;
	public int LocationType;
	public int Temperature;
	public int Setup;

	public String getDeviceUtcDate() {
		return deviceUtcDate;
	}
	public String getOlat() {
		return Olat;
	}
	public String getOlng() {
		return Olng;
	}
	public String getSpeed() {
		return speed;
	}
	public String getBattery() {
		return Battery;
	}
	public int getWorkModel() {
		return WorkModel;
	}
	public int getLocationType() {
		return LocationType;
	}
	public int getTemperature() {
		return Temperature;
	}
	public int getSetup() {
		return Setup;
	}

}
