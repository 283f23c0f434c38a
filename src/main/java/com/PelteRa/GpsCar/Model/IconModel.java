/*
 * Icon record with an ID defaulting to -1, a name and a URL.
 */
package com.PelteRa.GpsCar.Model;

//Icon图标类
public class IconModel {
	public  int     id =  -1;
	public  String  name =  "";
	public  String  url =  "";
}
