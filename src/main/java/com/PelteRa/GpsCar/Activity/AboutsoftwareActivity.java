/*
 * Shows an about screen whose icon, name and version fields are filled from this app's own package
 * data, read through PackageManager. A title bar's left button closes the screen. onCreate sets
 * the layout first, then getView looks up each view and fills it from getAppIcon, getAppName and
 * getVersionName.
 */
package com.PelteRa.GpsCar.Activity;

import android.app.Activity;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.TextView;

import com.PelteRa.GpsCar_Standard_NeiWeiGuan_New.R;

/***
 * 关于界面
 */
public class AboutsoftwareActivity extends Activity {

	/** 窗口Activity */
	private Context context;
	/** 自定义控件 */
	private TextView Application_Name, Application_Version;
	private ImageView Application_Icon, BackBtn;
	private TextView TitleText;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// requestWindowFeature must run before setContentView; the layout supplies its own title
		// bar, so the system title is removed.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.aboutsoftware_view);
		context = this;
		getView();
	}

	/** 获取控件 */
	private void getView() {
		Application_Icon = (ImageView) findViewById(R.id.Application_Icon);

		// The icon and label come from the ApplicationInfo found by getPackageName(), so they
		// describe this installed app.
		Application_Icon.setImageDrawable(getAppIcon());
		Application_Name = (TextView) findViewById(R.id.Application_Name);
		Application_Name.setText(getAppName());
		Application_Version = (TextView) findViewById(R.id.Application_Version);
		Application_Version.setText(getVersionName());
		TitleText = (TextView) findViewById(R.id.main_title_textview_center);
		TitleText.setVisibility(View.VISIBLE);
		TitleText.setText(context.getResources().getString(
				R.string.More_AboutSoftware));
		BackBtn = (ImageView) findViewById(R.id.main_title_button_left);
		BackBtn.setVisibility(View.VISIBLE);
		BackBtn.setImageResource(R.drawable.back_btn_selector);
		BackBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}

	/** 获取版本名 */
	private String getVersionName() {
		PackageInfo packInfo = null;
		try {
			// 获取packagemanager的实例
			PackageManager packageManager = getPackageManager();
			// getPackageName()是你当前类的包名
			packInfo = packageManager.getPackageInfo(getPackageName(), 0);

		} catch (Exception e) {
		}
		// versionName is the version string declared for this package, as opposed to the integer
		// versionCode.
		return packInfo.versionName;
	}

	/** 获取应用图标 */
	public Drawable getAppIcon() {
		PackageManager pm = null;
		ApplicationInfo applicationInfo = null;
		try {
			pm = getPackageManager();
			applicationInfo = pm.getApplicationInfo(getPackageName(), 0);
		} catch (Exception e) {
		}
		// loadIcon takes the same PackageManager that returned applicationInfo, which is why pm is
		// declared outside the try block.
		return applicationInfo.loadIcon(pm);
	}

	/** 获取应用名称 */
	public String getAppName() {
		PackageManager pm = null;
		ApplicationInfo applicationInfo = null;
		try {
			pm = getPackageManager();
			applicationInfo = pm.getApplicationInfo(getPackageName(), 0);
		} catch (Exception e) {
		}
		// loadLabel returns a CharSequence; toString gives the String this method returns.
		return applicationInfo.loadLabel(pm).toString();
	}

}
