/*
 * Mutable holder for one device's details. The device fields can be read both directly and through
 * matching getters and setters. The group, icon, speed-limit and icon-ID fields have no accessors
 * and are reached only directly.
 */
package com.PelteRa.GpsCar.Model;

public class DeviceInfoModel {

	/**
	 * No initializer, so a new instance reports device ID 0 until one is set.
	 */
	public int deviceID;
	public String deviceName = "";
	public String deviceImei = "";
	public String deviceExpireDate = "";
	public String deviceCarNo="";
	public String deviceModel = "";
	public String deviceSIM = "";
	public String deviceContact = "";
	public String deviceContactPhone = "";
	
	/**
	 * Group fields start at -1 and empty strings, so an instance filled without group data carries
	 * -1 rather than a real group ID.
	 */
	public int groupid = -1;
	public String groupname = "";
	public String icon = "";
	
	/**
	 * The speed limit starts at 0 and the icon ID at 1 when neither is set.
	 */
	public int deviceSpeedLimit = 0;
	public int iconid = 1;
	
	public int getDeviceID() {
		return deviceID;
	}
	public void setDeviceID(int deviceID) {
		this.deviceID = deviceID;
	}
	public String getDeviceName() {
		return deviceName;
	}
	public void setDeviceName(String deviceName) {
		this.deviceName = deviceName;
	}
	public String getDeviceImei() {
		return deviceImei;
	}
	public void setDeviceImei(String deviceImei) {
		this.deviceImei = deviceImei;
	}
	public String getDeviceExpireDate() {
		return deviceExpireDate;
	}
	public void setDeviceExpireDate(String deviceExpireDate) {
		this.deviceExpireDate = deviceExpireDate;
	}
	public String getDeviceCarNo() {
		return deviceCarNo;
	}
	public void setDeviceCarNo(String deviceCarNo) {
		this.deviceCarNo = deviceCarNo;
	}
	public String getDeviceModel() {
		return deviceModel;
	}
	public void setDeviceModel(String deviceModel) {
		this.deviceModel = deviceModel;
	}
	public String getDeviceSIM() {
		return deviceSIM;
	}
	public void setDeviceSIM(String deviceSIM) {
		this.deviceSIM = deviceSIM;
	}
	public String getDeviceContact() {
		return deviceContact;
	}
	public void setDeviceContact(String deviceContact) {
		this.deviceContact = deviceContact;
	}
	public String getDeviceContactPhone() {
		return deviceContactPhone;
	}
	public void setDeviceContactPhone(String deviceContactPhone) {
		this.deviceContactPhone = deviceContactPhone;
	}
	
	
	
}
