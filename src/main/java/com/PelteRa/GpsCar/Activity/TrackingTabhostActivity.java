/*
 * Builds the tab screen that follows a device pick; each tab's content is a separate activity
 * started from its own Intent, and its indicator is inflated and filled before the tab is added.
 * The tracking, history, alarm, history-query and geofence screens are the targets, added in that
 * order, so their tab indexes run 0 to 4. Only the alarm tab gets an extra, WarmType 1, which
 * makes WarmListActivity list alarms for the device in the shared preferences. The device itself
 * reaches the tabs through those preferences, not through any Intent here.
 */
package com.PelteRa.GpsCar.Activity;

import android.app.TabActivity;
import android.content.Intent;
import android.content.res.Resources;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.TabHost;
import android.widget.TabHost.TabSpec;
import android.widget.TextView;

import com.PelteRa.GpsCar_Standard_NeiWeiGuan_New.R;

/**
 * This screen hosts five tabs for the device selected in SearchActivity. Every tab uses the same
 * indicator layout with its own icon and text.
 */
public class TrackingTabhostActivity extends TabActivity {
	/**
	 * Obtained from TabActivity's layout after setContentView.
	 */
	private TabHost tabHost;						// TabHost控件
	private Resources res;							// Resource
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Has to precede setContentView, since features cannot be requested once content exists.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.tabhost_view);
		
		tabHost = getTabHost();
		res = getResources();
		
		// 实时跟踪
		View view = View.inflate(this, R.layout.tabhost_tab_view, null);
		// Looked up on the inflated indicator, not the activity, because the indicator view is not
		// attached yet.
		ImageView trackingimage = (ImageView) view.findViewById(R.id.tabImage);
		trackingimage.setImageResource(R.drawable.tracking_tab_selector);
		TextView trackingtext = (TextView) view.findViewById(R.id.tabText);
		trackingtext.setText(R.string.Tracking_Title);
		Intent trackingintent = new Intent();
		trackingintent.setClass(this, TrackingActivity.class);
		// The tag string is the tab's id within the TabHost, so each tab is given a different one.
		TabSpec trackingtabSpec = tabHost.newTabSpec("TrackingTab").setIndicator(view).setContent(trackingintent);
		tabHost.addTab(trackingtabSpec);
		
		// 历史轨迹
		Intent historyintent = new Intent();
		// Content is an activity launched inside the tab rather than a view.
		historyintent.setClass(this, DevicesHistoryActivity.class);
		View historyview = View.inflate(this, R.layout.tabhost_tab_view, null);
		ImageView historyimage = (ImageView) historyview.findViewById(R.id.tabImage);
		historyimage.setImageResource(R.drawable.history_tab_selector);
		TextView historytext = (TextView) historyview.findViewById(R.id.tabText);
		historytext.setText(R.string.History_Title);
		TabSpec historytabSpec = tabHost.newTabSpec("HistoryTab").setIndicator(historyview).setContent(historyintent);
		tabHost.addTab(historytabSpec);
		
		// 报警信息
		View alarmview = View.inflate(this, R.layout.tabhost_tab_view, null);
		ImageView alarmimage = (ImageView) alarmview.findViewById(R.id.tabImage);
		alarmimage.setImageResource(R.drawable.alarm_tab_selector);
		TextView alarmtext = (TextView) alarmview.findViewById(R.id.tabText);
		alarmtext.setText(R.string.Alarm_Title);
		// WarmType 1 selects the device alarm list and makes its back button visible; without the
		// extra it would default to 0, the user's alarms.
		Intent alarmintent = new Intent(this, WarmListActivity.class).putExtra("WarmType", 1);
		TabSpec alarmtabSpec = tabHost.newTabSpec("Alarm").setIndicator(alarmview).setContent(alarmintent);
		tabHost.addTab(alarmtabSpec);
		
		// 历史查询
		View controlview = View.inflate(this, R.layout.tabhost_tab_view, null);
		ImageView controlimage = (ImageView) controlview.findViewById(R.id.tabImage);
		controlimage.setImageResource(R.drawable.historycontrol_tab_selector);
		TextView controltext = (TextView) controlview.findViewById(R.id.tabText);
		controltext.setText(R.string.HistoryControl_Title);
		Intent controlintent = new Intent(this, HistoryControlActivity.class);
		TabSpec controltabSpec = tabHost.newTabSpec("HistoryControl").setIndicator(controlview).setContent(controlintent);
		tabHost.addTab(controltabSpec);
		
		// 电子围栏
		View geofenceview = View.inflate(this, R.layout.tabhost_tab_view, null);
		ImageView geofenceimage = (ImageView) geofenceview.findViewById(R.id.tabImage);
		geofenceimage.setImageResource(R.drawable.geofence_tab_selector);
		TextView geofencetext = (TextView) geofenceview.findViewById(R.id.tabText);
		geofencetext.setText(R.string.Geofence_Title);
		Intent geofenceintent = new Intent(this, GeoFenceSwipeListActivity.class);
		TabSpec geofencetabSpec = tabHost.newTabSpec("Geofence").setIndicator(geofenceview).setContent(geofenceintent);
		tabHost.addTab(geofencetabSpec);
		
		// Index 0 is the first tab added, the tracking tab.
		tabHost.setCurrentTab(0);
	}
}
