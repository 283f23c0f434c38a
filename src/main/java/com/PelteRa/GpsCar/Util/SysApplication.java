/*
 * Keeps the app-wide state: onCreate stores this instance in a static field for getInstance, opens
 * the "globalvariable" preferences and starts the Baidu map manager. MyGeneralListener gets the
 * map engine's callbacks through that static instance, so getInstance returns null until onCreate
 * has run. Separate calls set up JPush with the user ID as alias and its notification style, or
 * stop it. Activities registered through addActivity are kept in a list so that exit can finish
 * all of them.
 */
package com.PelteRa.GpsCar.Util;

import android.app.Activity;
import android.app.Application;
import android.app.Notification;
import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;
import android.widget.Toast;

import cn.jpush.android.api.BasicPushNotificationBuilder;
import cn.jpush.android.api.JPushInterface;

import com.PelteRa.GpsCar_Standard_NeiWeiGuan_New.R;
import com.baidu.mapapi.BMapManager;
import com.baidu.mapapi.MKGeneralListener;

import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;

/**
 * Application基类
 * 仅单例模式
 * 1、管理所有Activity
 */
public class SysApplication extends Application{

	/**
	 * Starts true and is changed only by MyGeneralListener.onGetPermissionState, so code that
	 * reads it before the key check reports sees true.
	 */
	public boolean m_bKeyRight = true;
	public BMapManager mBMapManager = null;
	private static SysApplication mInstance = null;
	/**
	 * Holds activities in the order they were added; entries already finishing are removed on the
	 * next addActivity call.
	 */
	private List<Activity> mList = new LinkedList<Activity>();
	
	private SharedPreferences globalVariablesp;

	public static SysApplication getInstance(){
		return mInstance;
	}
	
	@Override
	public void onCreate() {
		super.onCreate();
		globalVariablesp = getSharedPreferences("globalvariable",MODE_PRIVATE);
		// Must be assigned before initEngineManager, because the failure toast and the listener
		// callbacks both reach the app through getInstance().
		mInstance = this;
		initEngineManager(this);
	}

	public void initEngineManager(Context context) {
		// A second call reuses the existing manager and only runs init on it again.
		if (mBMapManager == null) {
			mBMapManager = new BMapManager(context);
		}

		// On a false result only a toast is shown; mBMapManager keeps the uninitialised manager.
		if (!mBMapManager.init(new MyGeneralListener())) {
			Toast.makeText(SysApplication.getInstance().getApplicationContext(), "BMapManager  初始化错误!", Toast.LENGTH_LONG).show();
		}
	}
	
	/**
	 * Runs init first, then resumes push if it was stopped, sets the alias and applies the
	 * notification style; an exception in any step after init is caught without a log, so later
	 * steps are skipped.
	 */
	public void initJPush(int userID) {
		
		JPushInterface.setDebugMode(true); 	//设置开启日志,发布时请关闭日志
        JPushInterface.init(this);     		//初始化 JPush
        try {
		    //如果用户已经停止推送，则恢复推送
        	if (JPushInterface.isPushStopped(getApplicationContext())) {
        		JPushInterface.resumePush(getApplicationContext());
        		Log.i("JPush", "\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd");
        	}
     			
        	// The alias is the user ID in decimal, for example 42 becomes "42"; null is passed for
        	// tags.
        	JPushInterface.setAliasAndTags(getApplicationContext(), String.valueOf(userID), null); //设置Alias=用户编号
        	setJpushNotification();
        	Log.i("JPush", "Alias=" + userID);
		} catch (Exception e) {
		}
		
	}
	public void stopJPush(){
		try {
			JPushInterface.stopPush(getApplicationContext());
	    	Log.v("JPush", "onTerminate()\u0363\u05b9\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd");
		} catch (Exception e) {
		}

	}
	
	public void setJpushNotification(){
		//设置通知提示模式,含通知标题、通知内容、通知方式（震动、呼吸灯）
        BasicPushNotificationBuilder builder = new BasicPushNotificationBuilder(this);
        builder.statusBarDrawable = R.drawable.app_logo;	// 设置状态栏图标
        builder.notificationFlags = Notification.FLAG_AUTO_CANCEL; 				//设置为自动消失
        builder.notificationDefaults = Notification.DEFAULT_VIBRATE|Notification.DEFAULT_LIGHTS; //设置为震动、呼吸灯闪烁
        JPushInterface.setDefaultPushNotificationBuilder(builder);
        // The same builder is set as the default and under builder ID 1, so both get the logo,
        // auto-cancel, vibration and lights.
        JPushInterface.setPushNotificationBuilder(1, builder);
	}
	
	// 添加Activity
	public void addActivity(Activity activity) {
		// Activities that have finished since the last add are dropped, so the list keeps only open
		// screens.
		for (Iterator<Activity> it = mList.iterator(); it.hasNext();) {
			if (it.next().isFinishing()) {
				it.remove();
			}
		}
		mList.add(activity);
	}
	
	/**
	 * Entries that are null are skipped; an exception ends the loop early and is only printed.
	 */
	public void exit() {		
		try {
			for (Activity activity : mList) {
				if (null != activity) {
					activity.finish();
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	// 内存过低
	@Override
	public void onLowMemory() {
		super.onLowMemory();
		System.gc();
	}

	public static class MyGeneralListener implements MKGeneralListener {

		@Override
		public void onGetNetworkState(int iError) {
			// 2：网络连接错误，3：网络数据错误
			if (iError == 2) {
				Toast.makeText(SysApplication.getInstance().getApplicationContext(), "您的网络出错啦！", Toast.LENGTH_LONG).show();
			} else if (iError == 3) {
				Toast.makeText(SysApplication.getInstance().getApplicationContext(), "输入正确的检索条件！", Toast.LENGTH_LONG).show();
			}
		}

		@Override
		public void onGetPermissionState(int iError) {
			//非零值表示key验证未通过
			if (iError != 0) {
				SysApplication.getInstance().m_bKeyRight = false;
			}
			else{
				SysApplication.getInstance().m_bKeyRight = true;
				Toast.makeText(SysApplication.getInstance().getApplicationContext(), "key认证成功", Toast.LENGTH_LONG).show();
			}
		}
	}

}
