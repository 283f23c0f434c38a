/*
 * Plain record for one command option: ID, title, description and command value, all Strings left
 * null until set.
 */
package com.PelteRa.GpsCar.Model;

public class OrderSetModel {
	public String OrderID;
	public String OrderTitle;
	public String OrderDescription;
	public String cmdvalue;

}
