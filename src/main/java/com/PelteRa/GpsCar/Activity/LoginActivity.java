/*
 * Login form shared by user and device accounts. The mode comes from the LoginType extra. Pressing
 * login requires both fields to be non-empty. It then saves or clears the remembered credentials
 * under keys prefixed "User" or "Device", and runs AsyncTaskLogin, which calls LoginDAL off the UI
 * thread. On success it writes the id, the name fields and LoginType into the "globalvariable"
 * preferences, which the icon list and main tab screens read. It then opens MainTabhostActivity
 * and closes itself. Startup also starts an Umeng update check.
 */
package com.PelteRa.GpsCar.Activity;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.PelteRa.GpsCar.Logic.LoginDAL;
import com.PelteRa.GpsCar.Model.DeviceInfoModel;
import com.PelteRa.GpsCar.Model.UserInfoModel;
import com.PelteRa.GpsCar.Util.Constant;
import com.PelteRa.GpsCar.Util.SysApplication;
import com.PelteRa.GpsCar_Standard_NeiWeiGuan_New.R;
import com.umeng.update.UmengUpdateAgent;

import java.util.concurrent.Executors;

public class LoginActivity extends Activity {
	private EditText accountEdit, passwordEdit;
	private CheckBox RememberPasswordCheckBox;
	private TextView Register_Text;
	private Button LoginBtn;
	
	private Context context;
	private LoginDAL loginDAL;
	private AsyncTaskLogin asyncTaskLogin;
	private ProgressDialog progressDialog;
	private SharedPreferences globalVariablesp;
	/**
	 * Either Constant.LoginType_User or Constant.LoginType_Device. It selects the preference keys,
	 * the account hint, and the type sent with the request.
	 */
	private int LoginType;

	@Override
	protected void onCreate(Bundle savedInstanceState) 
	{
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.login_view);
		
		//检测版本更新
		UmengUpdateAgent.setUpdateOnlyWifi(false);
		// The update check is allowed on any network, not only Wi-Fi, as set on the line before.
		UmengUpdateAgent.update(this);
		SysApplication.getInstance().addActivity(this);
		
		globalVariablesp = getSharedPreferences("globalvariable", Context.MODE_PRIVATE);
		context = this;
		
		LoginType = getIntent().getIntExtra("LoginType", Constant.LoginType_User);
		
		// getView must come first, because LoadLoginInformation fills the views that getView looks
		// up.
		getView();
		LoadLoginInformation();
	}
	
	public void getView()
	{
		// An initial task object, so the cancel listener always has a target. Each login press
		// replaces it with a fresh one.
		this.asyncTaskLogin = new AsyncTaskLogin();
		this.loginDAL = new LoginDAL();
		this.progressDialog = new ProgressDialog(context);
		this.progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
		this.progressDialog.setMessage(context.getResources().getString(R.string.Login_Tips_LoginLoading));
		this.progressDialog.setCancelable(true);
		this.progressDialog.setOnCancelListener(new DialogInterface.OnCancelListener() 
		{
			@Override
			public void onCancel(DialogInterface dialog) 
			{
				asyncTaskLogin.cancel(true);
			}
		});
		
		accountEdit = (EditText) findViewById(R.id.accountEdit);
		passwordEdit = (EditText) findViewById(R.id.passwordEdit);
		RememberPasswordCheckBox = (CheckBox)findViewById(R.id.RememberPasswordCheckBox);
		Register_Text = (TextView)findViewById(R.id.Register_Text);
		Register_Text.setOnClickListener(new OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				Intent intent = new Intent(context, RegisterActivity.class);
				startActivity(intent);
			}
		});
		
		LoginBtn = (Button) findViewById(R.id.LoginBtn);
		LoginBtn.setOnClickListener(new OnClickListener() 
		{
			@Override
			public void onClick(View view) 
			{
				// Emptiness is checked on the untrimmed text. Trimming happens only when the
				// request is built in doInBackground.
				if(!accountEdit.getText().toString().equals("") && !passwordEdit.getText().toString().equals("")) 
				{
					// Credentials are saved or cleared before the request is sent, so the choice
					// sticks even if the login then fails. commit writes to storage synchronously.
					if(RememberPasswordCheckBox.isChecked())
					{
						if(LoginType == Constant.LoginType_User)
						{
							globalVariablesp
								.edit()
								.putBoolean("UserIsRememberPassword", RememberPasswordCheckBox.isChecked())
								.putString("UserLoginAccount", accountEdit.getText().toString())
								.putString("UserLoginPassword", passwordEdit.getText().toString())
								.commit();
						}
						else
						{
							globalVariablesp
								.edit()
								.putBoolean("DeviceIsRememberPassword", RememberPasswordCheckBox.isChecked())
								.putString("DeviceLoginAccount", accountEdit.getText().toString())
								.putString("DeviceLoginPassword", passwordEdit.getText().toString())
								.commit();
						}
					}
					else
					{
						// When unchecked, the flag is stored as false and the saved account and
						// password are blanked. LoadLoginInformation then restores nothing next
						// time.
						if(LoginType == Constant.LoginType_User)
						{
							globalVariablesp
								.edit()
								.putBoolean("UserIsRememberPassword", RememberPasswordCheckBox.isChecked())
								.putString("UserLoginAccount", "")
								.putString("UserLoginPassword", "")
								.commit();
						}
						else
						{
							globalVariablesp
								.edit()
								.putBoolean("DeviceIsRememberPassword", RememberPasswordCheckBox.isChecked())
								.putString("DeviceLoginAccount", "")
								.putString("DeviceLoginPassword", "")
								.commit();
						}
					}

					// A fresh task per press, because an AsyncTask instance can execute only once.
					asyncTaskLogin = new AsyncTaskLogin();
					asyncTaskLogin.executeOnExecutor(Executors.newCachedThreadPool());
					progressDialog.show();
				} 
				else 
				{
					Toast.makeText(context, R.string.Login_Tips_Empty, Toast.LENGTH_SHORT).show();
				}
			}
		});
	}
	
	/**
	 * Sets the account hint for the current login type. It fills both fields and ticks the box
	 * only when that type's remember flag is true. Otherwise the fields keep their layout
	 * defaults.
	 */
	public void LoadLoginInformation()
	{
		if(LoginType == Constant.LoginType_User)
		{
			accountEdit.setHint(context.getResources().getString(R.string.Login_UserLabel_Account_EditHint));
			if(globalVariablesp.getBoolean("UserIsRememberPassword", false))
			{
				accountEdit.setText(globalVariablesp.getString("UserLoginAccount", ""));
				passwordEdit.setText(globalVariablesp.getString("UserLoginPassword", ""));
				RememberPasswordCheckBox.setChecked(true);
			}
		}
		else
		{
			accountEdit.setHint(context.getResources().getString(R.string.Login_DeviceLabel_Account_EditHint));
			if(globalVariablesp.getBoolean("DeviceIsRememberPassword", false))
			{
				accountEdit.setText(globalVariablesp.getString("DeviceLoginAccount", ""));
				passwordEdit.setText(globalVariablesp.getString("DeviceLoginPassword", ""));
				RememberPasswordCheckBox.setChecked(true);
			}
		}	
	}

	/**
	 * Sends the trimmed account and password with LoginType, then handles the reply on the UI
	 * thread.
	 */
	class AsyncTaskLogin extends AsyncTask<String, Integer, String> 
	{
		@Override
		protected String doInBackground(String... params) 
		{
			// A new DAL per attempt. onPostExecute reads the state and models from this field, so
			// they belong to this request.
			loginDAL = new LoginDAL();

			return loginDAL.returnLogin(accountEdit.getText().toString().trim(), passwordEdit.getText().toString().trim(), LoginType);
		}

		@Override
		protected void onPostExecute(String resultString) 
		{
			if (resultString.equals("NetworkError") == false) 
			{
				// State_0 is success. State_2001 and every other state show the same failure toast
				// and leave the form open.
				if (loginDAL.returnstate() == Constant.State_0) 
				{
					// Only the branch matching the login type stores ids. A user login leaves any
					// earlier DeviceID in place, and a device login leaves any earlier UserID.
					if(LoginType == Constant.LoginType_User)
					{
						UserInfoModel userInfoModel = loginDAL.returnUserModel();
						globalVariablesp
							.edit()
							.putInt("UserID", userInfoModel.getUserID())
							.putString("UserName", userInfoModel.getUserName())
							.putString("LoginName", userInfoModel.getLoginName())
							.commit();
					}
					else if(LoginType == Constant.LoginType_Device)
					{
						DeviceInfoModel deviceInfoModel = loginDAL.returnDeviceModel();
						globalVariablesp
							.edit()
							.putInt("DeviceID", deviceInfoModel.getDeviceID())
							.putString("DeviceName", deviceInfoModel.getDeviceName())
							.commit();
					}
					
					// Written on every success. MainTabhostActivity and IconListActivity use it to
					// choose between UserID and DeviceID.
					globalVariablesp.edit().putInt("LoginType", LoginType).commit();

					Intent intent = new Intent();
					intent.setClass(context, MainTabhostActivity.class);
					startActivity(intent);
					// Closing the login screen means back from the main screen does not return
					// here.
					finish();
				}
				else if(loginDAL.returnstate() == Constant.State_2001)
				{
					Toast.makeText(context, context.getResources().getString(R.string.Login_Tips_Fail), Toast.LENGTH_SHORT).show();
				}
				else 
				{
					Toast.makeText(context, context.getResources().getString(R.string.Login_Tips_Fail), Toast.LENGTH_SHORT).show();
				}
			} 
			else 
			{
				Toast.makeText(context, context.getResources().getString(R.string.App_Tips_NetworkFailMessage), Toast.LENGTH_SHORT).show();
			}
			
			// Runs on every outcome. On success the activity is already finishing when the dialog
			// is dismissed.
			progressDialog.dismiss();
		}
	}
}
