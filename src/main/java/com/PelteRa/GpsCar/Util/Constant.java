/*
 * Shared app-wide constants: the web service endpoint and namespace, the local database name, the
 * map type, request codes, state codes, playback modes and login types.
 */
package com.PelteRa.GpsCar.Util;

public class Constant {

	public  static final String HOST = "http://server.fleettrack.example/app3/WebServiceAPP.asmx";
	public static final String NAMESPACE = "http://tempuri.org/";
	public static final String SQLITEDATA ="com.PelteRa.GpsCar_data.db";
	
	public static final String MapType="Baidu";
   
	/**
	 * Distinct request codes 1 to 3, so a returned result can be matched to the request that
	 * opened it.
	 */
	public static final Integer SCANNIN_GREQUEST_CODE = 1;
	public static final Integer ICON_GREQUEST_CODE = 2;
	public static final Integer GROUP_GREQUEST_CODE = 3;
	
	public static final Integer State_0 = 0;
    public static final Integer State_2001 = 2001;
    
    
    public static final Integer Play_Mode_Line = 0;
    public static final Integer Play_Mode_Dot = 1;
    public static final Integer Play_Mode_LineDot = 2;
    
    /**
     * MyReceiver compares the stored LoginType preference with these values to choose the alarm
     * list type.
     */
    public static final Integer LoginType_User = 0;
    public static final Integer LoginType_Device = 1;
}
