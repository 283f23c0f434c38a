/*
 * Main screen after login, with four tabs: device status, multi-vehicle map, alarm list and more.
 * It reads the login type and the matching stored id from the "globalvariable" preferences that
 * LoginActivity writes. These drive the push setup and are passed to the alarm tab. The back key
 * is intercepted: a first press shows a toast and opens a two-second window, and a second press
 * inside that window closes the screen.
 */
package com.PelteRa.GpsCar.Activity;

import android.app.TabActivity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.TabHost;
import android.widget.TextView;
import android.widget.Toast;

import com.PelteRa.GpsCar.Util.Constant;
import com.PelteRa.GpsCar.Util.SysApplication;
import com.PelteRa.GpsCar_Standard_NeiWeiGuan_New.R;

import java.util.Timer;
import java.util.TimerTask;

public class MainTabhostActivity extends TabActivity {
	/**
	 * Static, so the flag is shared by all instances. It is true only during the 2000 ms after a
	 * first back press.
	 */
	private static Boolean isExit = false;
	private Resources res;
	private TabHost tabHost;
	private SysApplication sysApplication;
	private SharedPreferences globalVariablesp;

	@Override
	public void onCreate(Bundle savedInstanceState) 
	{
		super.onCreate(savedInstanceState);
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.tabhost_view);

		tabHost = getTabHost();
		res = getResources();
		globalVariablesp = getSharedPreferences("globalvariable", Context.MODE_PRIVATE);
		// The cast works only when SysApplication is the application class. For push, the stored
		// UserID is used after a user login and the DeviceID otherwise; either is -1 if missing.
		sysApplication = (SysApplication) getApplicationContext();
		// Push is started after login and aliased to the logged-in user or device.
		sysApplication.initJPush(globalVariablesp.getInt("LoginType", Constant.LoginType_User) == Constant.LoginType_User
				? globalVariablesp.getInt("UserID", -1) : globalVariablesp.getInt("DeviceID", -1));
		TabHost.TabSpec spec;

		// 添加tab1
		View tab0 = View.inflate(this, R.layout.tabhost_tab_view, null);
		((ImageView) tab0.findViewById(R.id.tabImage)).setImageResource(R.drawable.devicelist_tab_selector);
		((TextView) tab0.findViewById(R.id.tabText)).setText(R.string.Device_DeviceList);
		spec = tabHost.newTabSpec("DeviceList").setIndicator(tab0).setContent(new Intent(this, DeviceStatusTabhostActivity.class));
		tabHost.addTab(spec);

		// 添加tab2
		View tab1 = View.inflate(this, R.layout.tabhost_tab_view, null);
		((ImageView) tab1.findViewById(R.id.tabImage)).setImageResource(R.drawable.map_tab_selector);
		((TextView) tab1.findViewById(R.id.tabText)).setText(R.string.MultiTracking_Title);
		Intent intent = new Intent();
		intent.setClass(this, MulticarmonitorActivity.class);
		spec = tabHost.newTabSpec("MultiTracking").setIndicator(tab1).setContent(intent);
		tabHost.addTab(spec);

		// 添加tab3
		View tab2 = View.inflate(this, R.layout.tabhost_tab_view, null);
		((ImageView) tab2.findViewById(R.id.tabImage)).setImageResource(R.drawable.alarm_tab_selector);
		((TextView) tab2.findViewById(R.id.tabText)).setText(R.string.Alarm_Title);
		// Passes the stored login type to the alarm list as the WarmType extra, defaulting to the
		// user type.
		spec = tabHost
		.newTabSpec("Alarm")
		.setIndicator(tab2)
		.setContent(new Intent(this, WarmListActivity.class).putExtra("WarmType", globalVariablesp.getInt("LoginType", Constant.LoginType_User)));
		tabHost.addTab(spec);

		// 添加tab4
		View tab3 = View.inflate(this, R.layout.tabhost_tab_view, null);
		((ImageView) tab3.findViewById(R.id.tabImage)).setImageResource(R.drawable.more_tab_selector);
		((TextView) tab3.findViewById(R.id.tabText)).setText(R.string.More_Title);
		spec = tabHost.newTabSpec("More").setIndicator(tab3).setContent(new Intent(this, MoreActivity.class));
		tabHost.addTab(spec);


		// Opens on the device list tab, the first one added.
		tabHost.setCurrentTab(0);
	}
	
	@Override  
    public boolean dispatchKeyEvent(KeyEvent event)
	{  
        // Only the down event of the back key is intercepted. Because that event never reaches
        // super, the default back handling does not close the screen; exitBy2Click decides
        // instead.
        if(event.getAction() == KeyEvent.ACTION_DOWN)
        {  
            switch(event.getKeyCode())
            {  
	            case KeyEvent.KEYCODE_BACK:
	            	exitBy2Click();
	            	return false;
            }  
        }  
        return super.dispatchKeyEvent(event);  
    }  
	
    /**
     * Example: a press at 0 ms sets isExit and shows the toast. A second press at 1500 ms finishes
     * the activity. A press at 2500 ms comes after the timer has reset the flag, so it starts a
     * new window.
     */
    private void exitBy2Click()
    {  
        if(isExit == false)
        {  
            isExit = true;
            Toast.makeText(this, R.string.App_DoubleClickExit, Toast.LENGTH_SHORT).show();
            Timer tExit = new Timer();  
            tExit.schedule(new TimerTask() {  
                @Override  
                public void run()
                {  
                    // Runs on the Timer's own thread, not the UI thread.
                    isExit = false;
                }
            }, 2000);  
        } 
        else 
        {  
            finish();    
        }  
    }
}
