/*
 * Holds a user's id, name and login name; userID stays -1 until one is set.
 */
package com.PelteRa.GpsCar.Model;

public class UserInfoModel {

	public int userID = -1;
	public String userName = "";
	public String loginName = "";

	public int getUserID() {
		return userID;
	}
	public String getUserName() {
		return userName;
	}
	public String getLoginName() {
		return loginName;
	}

}
