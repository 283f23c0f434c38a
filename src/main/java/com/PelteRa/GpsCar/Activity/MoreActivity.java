/*
 * Shows a settings screen that reflects and toggles JPush push delivery, stores a push-sound
 * preference, opens other screens, checks for updates through the Umeng update agent and logs out.
 * onCreate loads the private "globalvariable" preferences and the application object before
 * getView binds the two switches, because their listeners read both. The public methods that take
 * a View match the click-handler signature and each starts one screen or action. Logging out goes
 * through dialog(), which leaves this screen and opens the login screen only once the user
 * confirms.
 */
package com.PelteRa.GpsCar.Activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.PackageManager.NameNotFoundException;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.CompoundButton;
import android.widget.TextView;
import android.widget.Toast;

import com.PelteRa.GpsCar.Util.CheckSwitchButton;
import com.PelteRa.GpsCar.Util.Constant;
import com.PelteRa.GpsCar.Util.SysApplication;
import com.PelteRa.GpsCar_Standard_NeiWeiGuan_New.R;
import com.umeng.update.UmengUpdateAgent;
import com.umeng.update.UmengUpdateListener;
import com.umeng.update.UpdateResponse;

import cn.jpush.android.api.JPushInterface;

/**
 * 更多功能
 */
public class MoreActivity extends Activity{
	
	/**
	 * On when JPush reports push is not stopped; switching it starts or stops push through the
	 * application object.
	 */
	private CheckSwitchButton PushswitchCheckSwitchButton;
	private CheckSwitchButton PushsoundCheckSwitchButton;
	private TextView TitleText;
	private SysApplication sysApplication;
	private Context context;
	/**
	 * Shared with the listeners; holds LoginType, UserID, DeviceID and PushsoundOpen.
	 */
	private SharedPreferences globalVariablesp;
	
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		this.setContentView(R.layout.more_view);
		// Only this app can read "globalvariable".
		globalVariablesp = this.getSharedPreferences("globalvariable", Context.MODE_PRIVATE);
		context = this;
		sysApplication = (SysApplication) getApplicationContext();
		// Must run after context, the preferences and sysApplication are set, since the switch
		// setup and its listeners use them.
		getView();
	}
	
	private void getView() {
		TitleText = (TextView)findViewById(R.id.main_title_textview_center);
		TitleText.setVisibility(View.VISIBLE);
		TitleText.setText(context.getResources().getString(R.string.More_Title));
		PushswitchCheckSwitchButton = (CheckSwitchButton) findViewById(R.id.PushswitchCheckSwitchButton);
		PushswitchCheckSwitchButton.setChecked(!JPushInterface.isPushStopped(context));
		PushswitchCheckSwitchButton.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				if (isChecked) {
					// User logins pass UserID and other login types pass DeviceID; a missing
					// LoginType counts as a user login, and a missing id gives -1. Example:
					// LoginType equal to Constant.LoginType_User with UserID 42 calls
					// initJPush(42).
					sysApplication.initJPush(globalVariablesp.getInt("LoginType", Constant.LoginType_User) == Constant.LoginType_User
							? globalVariablesp.getInt("UserID", -1) : globalVariablesp.getInt("DeviceID", -1));
				} else {
					sysApplication.stopJPush();
				}
			}
		});
		PushsoundCheckSwitchButton = (CheckSwitchButton) findViewById(R.id.PushsoundCheckSwitchButton);
		// Defaults to on when the sound setting was never saved.
		PushsoundCheckSwitchButton.setChecked(globalVariablesp.getBoolean("PushsoundOpen", true));
		PushsoundCheckSwitchButton.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				// commit writes the value to storage before returning.
				globalVariablesp.edit().putBoolean("PushsoundOpen", isChecked).commit();
			}
		});
	}
	
	/**
	 * 修改密码
	 * @param v
	 */
	public void change_password(View v){
		Intent intent = new Intent(context,ChangePasswordActivity.class);
		startActivity(intent);
	}
	
	/**
	 * 软件申明
	 * @param v
	 */
	public void aboutsoftware(View v){
		Intent intent = new Intent(context,AboutsoftwareActivity.class);
		startActivity(intent);
	}
	
	/**
	 * 组管理
	 * @param v
	 */
	public void groupManarge(View v){
		Intent intent = new Intent(context,GroupListActivity.class);
		// Marks the launch with FromType "More" for the group list screen.
		intent.putExtra("FromType", "More");
		startActivity(intent);
	}
	/**
	 * 添加设备
	 * @param v
	 */
	public void addDevice(View v){
		Intent intent = new Intent(context,AddDeviceActivity.class);
		startActivity(intent);
	}
	/**
	 * 设备管理
	 * 
	 * @param v
	 */
	public void deviceManagement(View v){
		Intent intent = new Intent(context,DeviceManagementActivity.class);
		startActivity(intent);
	}
	/**
	 * 退出登录
	 * @param v
	 */
	public void sign_out(View v){
		// Logout waits for the confirmation dialog rather than acting at once.
		dialog();
	}
	
	/**
	 * 版本更新检测
	 * @param v
	 */
	public void update(View v){
		Toast.makeText(context, context.getResources().getString(R.string.CheckForUpdates_Detection), Toast.LENGTH_SHORT).show();
		// With the automatic popup off, the listener below decides what the user sees, so it must
		// be registered before update() starts the check.
		UmengUpdateAgent.setUpdateAutoPopup(false);
        UmengUpdateAgent.setUpdateListener(new UmengUpdateListener() {
            @Override
            public void onUpdateReturned(int updateStatus,UpdateResponse updateInfo) {
                switch (updateStatus) {
                // Status codes as handled here: 0 update available, 1 none, 2 no Wi-Fi, 3 timeout;
                // any other status shows nothing.
                case 0: // has update
                    UmengUpdateAgent.showUpdateDialog(context, updateInfo);
                    break;
                case 1: // has no update
                	// If the package lookup in getVersion fails, only the stack trace is printed
                	// and no toast appears.
                	try {
						Toast.makeText(context, context.getResources().getString(R.string.CheckForUpdates_Version)+getVersion(), Toast.LENGTH_SHORT).show();
					} catch (NameNotFoundException e) {
						e.printStackTrace();
					}
                    break;
                case 2: // none wifi
                	Toast.makeText(context, context.getResources().getString(R.string.CheckForUpdates_WiFi), Toast.LENGTH_SHORT).show();
                    break;
                case 3: // time out
                	Toast.makeText(context, context.getResources().getString(R.string.CheckForUpdates_TimeOut), Toast.LENGTH_SHORT).show();
                    break;
                }
            }
            
        });
		// Lets the check run on any network; it has to be set before update(context) is called.
		UmengUpdateAgent.setUpdateOnlyWifi(false);
		UmengUpdateAgent.update(context);
	}
	
	public void dialog() {
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setMessage(context.getResources().getString(R.string.App_ExitDialog));
		builder.setTitle(context.getResources().getString(R.string.App_Tips));
		builder.setPositiveButton(context.getResources().getString(R.string.App_Confirm), new android.content.DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
				Intent intent = new Intent(context,LoginActivity.class);	
				// Finishing here removes this screen from the back stack, so going back from the
				// login screen does not return to it.
				finish();
				context.startActivity(intent);
			}
		});
			builder.setNegativeButton(context.getResources().getString(R.string.App_Cancel),
					new android.content.DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int which) {
							// Cancel only closes the dialog and leaves the session as it was.
							dialog.dismiss();
						}
					});
			builder.create().show();
		}
	
	/**
	 * Reads versionName of this app's own package, which the no-update toast appends to its
	 * message.
	 */
	public String getVersion() throws NameNotFoundException {
//获取packagemanager的实例
PackageManager packageManager = context.getPackageManager();
//按应用包名获取包信息，0表示不附加额外标志
PackageInfo packInfo = packageManager.getPackageInfo(context.getPackageName(),0);
return packInfo.versionName;
	}
}
