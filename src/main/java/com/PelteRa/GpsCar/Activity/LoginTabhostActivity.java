/*
 * Two-tab login screen that hosts LoginActivity twice, once in user mode and once in device mode.
 * Each tab's intent carries a LoginType extra, which LoginActivity reads with getIntExtra.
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
import android.widget.TextView;

import com.PelteRa.GpsCar.Util.Constant;
import com.PelteRa.GpsCar_Standard_NeiWeiGuan_New.R;

public class LoginTabhostActivity extends TabActivity
{
	private Resources res;
	private TabHost tabHost;

	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.tabhost_view);
		
		tabHost = getTabHost();
		res = getResources();
		Intent userIntent = new Intent(this, LoginActivity.class);
		Intent deviceIntent = new Intent(this, LoginActivity.class);
		// intValue() makes the extra a plain int. Passing the Integer object directly would
		// resolve to the Serializable overload of putExtra, and getIntExtra would then return its
		// default.
		userIntent.putExtra("LoginType", Constant.LoginType_User.intValue());
		deviceIntent.putExtra("LoginType", Constant.LoginType_Device.intValue());
		TabHost.TabSpec spec;

		//添加tab1
		View tab0 = View.inflate(this, R.layout.tabhost_tab_view, null);
		((ImageView)tab0.findViewById(R.id.tabImage)).setImageResource(R.drawable.login_usertab_selector);
		((TextView)tab0.findViewById(R.id.tabText)).setText(R.string.Login_UserLabel);
		// Added first, so the user tab is the one shown on entry.
		spec = tabHost.newTabSpec("UserTab").setIndicator(tab0).setContent(userIntent); 
		tabHost.addTab(spec);
		
		//添加tab2
		View tab1 = View.inflate(this, R.layout.tabhost_tab_view, null);
		((ImageView)tab1.findViewById(R.id.tabImage)).setImageResource(R.drawable.login_devicetab_selector);
		((TextView)tab1.findViewById(R.id.tabText)).setText(R.string.Login_DeviceLabel);
		// Same layout and activity as the user tab. It differs only in icon, label, tag and the
		// LoginType extra.
		spec = tabHost.newTabSpec("DeviceTab").setIndicator(tab1).setContent(deviceIntent); 
		tabHost.addTab(spec);
	}
}
