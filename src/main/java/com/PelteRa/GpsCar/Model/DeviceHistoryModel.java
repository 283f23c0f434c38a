/*
 * Plain data holder for one device history record. Every value, map coordinates included, is a
 * public String field with no default, so unset fields stay null.
 */
package com.PelteRa.GpsCar.Model;

/*设备历史记录*/
public class DeviceHistoryModel {
    public  String stm;      //出发时间
    public  String stop;     //停止时长
    public  String distance; //里程
    public  String s;
    public  String c;
    public  String date;    //数据更新日期
    //Map
    public  String olat;
    public  String lat;
    public  String olng;
    public  String lng;
    public  String id;
    public  String i;
}
