/*
 * Plain record of one past command: its ID, processing state, name, description, time and user.
 */
package com.PelteRa.GpsCar.Model;

/*历史指令*/
public class HistoryControlModel {
    public  int id;
	public int processstate;
	public String commanddesc;
	public String commandname;
	public String time;
	public String user;
}
