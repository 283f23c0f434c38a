/*
 * Group record whose device list starts as an empty ArrayList, so callers can add devices without
 * a null check.
 */
package com.PelteRa.GpsCar.Model;

import java.util.ArrayList;

public class GroupModel {
	public int id = -1;
	public String name ="";
	public String description ="";
	public ArrayList<DeviceListModel> deviceListModelList = new ArrayList<DeviceListModel>(); 
}
