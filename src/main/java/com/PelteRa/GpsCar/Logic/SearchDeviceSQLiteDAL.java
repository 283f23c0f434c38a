/*
 * Caches device rows in an SQLite table, tagged with a user string, so devices can be searched by
 * name without the network. createSearchDeviceTable, addSearchDevice and searchDevice each run the
 * same CREATE TABLE IF NOT EXISTS, so their call order does not matter. delDeviceByUserStr assumes
 * the table already exists. Rows are never updated in place; delDeviceByUserStr removes every row
 * of one user at once.
 */
package com.PelteRa.GpsCar.Logic;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.PelteRa.GpsCar.Model.DeviceListModel;
import com.PelteRa.GpsCar.Util.Constant;

import java.util.ArrayList;

/**
 * Local SQLite cache of devices per user, in the app-private file "com.PelteRa.GpsCar_data.db".
 * Every method opens its own connection and swallows exceptions after printing them.
 */
public class SearchDeviceSQLiteDAL {
	/**
	 * 添加设备sqlite数据表
	 * @param tcontext  上下文
	 */
	public void createSearchDeviceTable(Context tcontext){
		try{
			// MODE_PRIVATE makes the database file readable only by this app; the file is created
			// on first open.
			SQLiteDatabase db = tcontext.openOrCreateDatabase(Constant.SQLITEDATA, android.content.Context.MODE_PRIVATE, null);
			// This column order fixes the positional order of the INSERT in addSearchDevice;
			// indexId is filled by AUTOINCREMENT.
			String strSearchDeviceSQL = "CREATE TABLE if not exists SearchDevice ([indexId] INTEGER PRIMARY KEY AUTOINCREMENT,"
					+ "[id] INTEGER,[name] text,[groupID] INTEGER,[groupName] text,[car] text,[status] INTEGER,[icon] text,[olat] text,[olng] text,[latitude] text,[longitude] text,[acc] INTEGER,[userStr] text)";
			// 创建设备表
			db.execSQL(strSearchDeviceSQL);
			db.close();
		}catch(Exception ex)
		{
			ex.printStackTrace();
		}
	}
	
	/**
	 * 添加设备信息
	 * @param tcontext		上下文
	 * @param searchDevice	设备信息
	 * @param userStr		当前用户名
	 */
	public void addSearchDevice(Context tcontext,DeviceListModel searchDevice,String userStr){
		try{
			SQLiteDatabase db = tcontext.openOrCreateDatabase(Constant.SQLITEDATA, android.content.Context.MODE_PRIVATE, null);
			// 先建表
			String strSearchDeviceSQL = "CREATE TABLE if not exists SearchDevice ([indexId] INTEGER PRIMARY KEY AUTOINCREMENT,"
					+ "[id] INTEGER,[name] text,[groupID] INTEGER,[groupName] text,[car] text,[status] INTEGER,[icon] text,[olat] text,[olng] text,[latitude] text,[longitude] text,[acc] INTEGER,[userStr] text)";
			// 创建设备表
			db.execSQL(strSearchDeviceSQL);
			// NULL in the first slot lets SQLite assign indexId. The 13 placeholders bind, in
			// order, the model fields below and then userStr, matching the 13 columns after
			// indexId.
			String strSQL = "INSERT INTO SearchDevice VALUES (NULL,?,?,?,?,?,?,?,?,?,?,?,?,?)";
			// Only indexId is unique, so adding the same device twice stores two rows, and a later
			// search returns both.
			db.execSQL(strSQL,new Object[]{searchDevice.id,searchDevice.name,searchDevice.groupID,searchDevice.groupName
					,searchDevice.car,searchDevice.status,searchDevice.icon,searchDevice.olat,searchDevice.olng,searchDevice.latitude,searchDevice.longitude
					,searchDevice.acc,userStr});
			db.close();
		}catch(Exception ex)
		{
			ex.printStackTrace();
		}
	}
	
	/**
	 * 删除设备表 缓存
	 * @param tcontext			上下文
	 * @param userStr			当前用户名
	 */
	public void delDeviceByUserStr(Context tcontext,String userStr){
		try{
			SQLiteDatabase db = tcontext.openOrCreateDatabase(Constant.SQLITEDATA, android.content.Context.MODE_PRIVATE, null);
			// This runs without creating the table first, so on a fresh database it throws, the
			// trace is printed and nothing is removed.
			String strSQL = "DELETE FROM SearchDevice WHERE userStr = ?";
			db.execSQL(strSQL, new Object[]{userStr});
			db.close();
		}catch(Exception ex){
			ex.printStackTrace();
		}
	}
	
	/**
	 * 查找设备
	 * @param tcontext				上下文
	 * @param strDeviceName			设备名称
	 * @param userStr				当前用户名
	 * @return arrSearchDevice		查找的设备信息
	 */
	public ArrayList<DeviceListModel> searchDevice(Context tcontext,String strDeviceName,String userStr){
		// Created before the try, so the caller always gets a list: empty when nothing matches or
		// opening fails, and holding the rows already read if an exception hits mid-loop.
		ArrayList<DeviceListModel> arrSearchDevice = new ArrayList<DeviceListModel>();
		try{
			SQLiteDatabase db = tcontext.openOrCreateDatabase(Constant.SQLITEDATA, android.content.Context.MODE_PRIVATE, null);
			// 先建表
			String strSearchDeviceSQL = "CREATE TABLE if not exists SearchDevice ([indexId] INTEGER PRIMARY KEY AUTOINCREMENT,"
					+ "[id] INTEGER,[name] text,[groupID] INTEGER,[groupName] text,[car] text,[status] INTEGER,[icon] text,[olat] text,[olng] text,[latitude] text,[longitude] text,[acc] INTEGER,[userStr] text)";
			// 创建设备表
			db.execSQL(strSearchDeviceSQL);
			String strSQL ="SELECT * FROM SearchDevice Where (name Like ?) AND userStr = ?";
			
			// The name is wrapped in % for a substring match, so "car" finds "My car 2", and
			// SQLite's LIKE ignores ASCII case. A % or _ inside the name acts as a wildcard. A
			// null name or user becomes the text "null" through concatenation and String.valueOf.
			Cursor c = db.rawQuery(strSQL, new String[]{"%" + strDeviceName + "%", String.valueOf(userStr)});
			
			// Each row becomes a new model read by column name, so the column order of SELECT *
			// does not matter; indexId and userStr are not copied.
			while(c.moveToNext()){
				DeviceListModel searchDevice = new DeviceListModel();
				searchDevice.id = c.getInt(c.getColumnIndex("id"));
				searchDevice.name = c.getString(c.getColumnIndex("name"));
				searchDevice.groupID = c.getInt(c.getColumnIndex("groupID"));
				searchDevice.groupName = c.getString(c.getColumnIndex("groupName"));
				searchDevice.car = c.getString(c.getColumnIndex("car"));
				searchDevice.status = c.getInt(c.getColumnIndex("status"));
				searchDevice.icon = c.getString(c.getColumnIndex("icon"));
				searchDevice.olat = c.getString(c.getColumnIndex("olat"));
				searchDevice.olng = c.getString(c.getColumnIndex("olng"));
				searchDevice.latitude = c.getString(c.getColumnIndex("latitude"));
				searchDevice.longitude = c.getString(c.getColumnIndex("longitude"));
				searchDevice.acc = c.getInt(c.getColumnIndex("acc"));
				
				arrSearchDevice.add(searchDevice);
			}
			c.close();
			db.close();
		}catch(Exception ex){
			ex.printStackTrace();
		}
		return arrSearchDevice;
	}
}
