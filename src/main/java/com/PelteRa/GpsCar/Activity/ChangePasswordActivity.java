/*
 * Lets the logged-in account change its password. onCreate reads the stored "LoginType" to decide
 * whether the account is a user or a device, and picks the matching id. The button validates the
 * three fields before ChangePasswordDAL sends the old and new passwords on a background task.
 * onPostExecute turns the DAL's state code into a toast and dismisses the progress dialog; the
 * screen stays open after both success and failure.
 */
package com.PelteRa.GpsCar.Activity;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.PelteRa.GpsCar.Logic.ChangePasswordDAL;
import com.PelteRa.GpsCar.Util.Constant;
import com.PelteRa.GpsCar_Standard_NeiWeiGuan_New.R;

import java.util.concurrent.Executors;

public class ChangePasswordActivity extends Activity {
	private SharedPreferences globalVariablesp;
	private Context context;
	private ChangePasswordDAL changePasswordDAL;
	private AsyncChangePassword asyncChangePassword;
	private ImageView BackBtn;
	private Button ChangePassword;
	private EditText ChangePassword_OldPassword, ChangePassword_NewPassword,
			ChangePassword_ConfirmPassword;
	private TextView TitleText;
	private ProgressDialog progressDialog;
	/**
	 * Both stay 0 when "LoginType" matches neither constant, and are then sent to the server as
	 * they are.
	 */
	private int TypeId, Id;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.changepassword_view);
		globalVariablesp = getSharedPreferences("globalvariable",
				Context.MODE_PRIVATE);
		context = this;
		if (Constant.LoginType_User == globalVariablesp.getInt("LoginType", -1)) {// 判断是用户
			TypeId = Constant.LoginType_User;
			// If "UserID" is absent, 0 is used as the id.
			Id = globalVariablesp.getInt("UserID", 0);
		} else if (Constant.LoginType_Device == globalVariablesp.getInt(
				"LoginType", -1)) {// 判断是设备
			TypeId = Constant.LoginType_Device;
			// If "DeviceID" is absent, 1 is used as the id.
			Id = globalVariablesp.getInt("DeviceID", 1);
		}
		changePasswordDAL = new ChangePasswordDAL();
		asyncChangePassword = new AsyncChangePassword();
		getView();
	}

	/** 获取控件 */
	private void getView() {
		progressDialog = new ProgressDialog(context);
		progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
		progressDialog.setMessage(context.getResources().getString(
				R.string.App_Loading));
		// Not cancelable, so the back key cannot close it and the empty cancel listener below is
		// not reached that way; onPostExecute's dismiss is the way out.
		progressDialog.setCancelable(false);
		progressDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
			@Override
			public void onCancel(DialogInterface arg0) {
			}
		});
		TitleText = (TextView) findViewById(R.id.main_title_textview_center);
		TitleText.setVisibility(View.VISIBLE);
		TitleText.setText(context.getResources().getString(
				R.string.ChangePassword_Title));
		BackBtn = (ImageView) findViewById(R.id.main_title_button_left);
		BackBtn.setVisibility(View.VISIBLE);
		BackBtn.setImageResource(R.drawable.back_btn_selector);
		BackBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		ChangePassword_OldPassword = (EditText) findViewById(R.id.ChangePassword_OldPassword);
		ChangePassword_NewPassword = (EditText) findViewById(R.id.ChangePassword_NewPassword);
		ChangePassword_ConfirmPassword = (EditText) findViewById(R.id.ChangePassword_ConfirmPassword);
		ChangePassword = (Button) findViewById(R.id.ChangePassword);
		ChangePassword.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Checks run in order and stop at the first failure: empty old, empty new, empty
				// confirm, then new and confirm differing after trim. For example, new "abc " and
				// confirm "abc" both trim to "abc", so they pass, and "abc" is sent.
				if ("".equals(ChangePassword_OldPassword.getText().toString()
						.trim())) {
					Toast.makeText(
							context,
							context.getResources().getString(
									R.string.ChangePassword_Tips_OldPasswordEmpty),
							Toast.LENGTH_SHORT).show();
				} else if ("".equals(ChangePassword_NewPassword.getText()
						.toString().trim())) {
					Toast.makeText(
							context,
							context.getResources().getString(
									R.string.ChangePassword_Tips_NewPasswordEmpty),
							Toast.LENGTH_SHORT).show();
				} else if ("".equals(ChangePassword_ConfirmPassword.getText()
						.toString().trim())) {
					Toast.makeText(
							context,
							context.getResources().getString(
									R.string.ChangePassword_Tips_ConfirmPasswordEmpty),
							Toast.LENGTH_SHORT).show();
				} else if (ChangePassword_NewPassword.getText().toString()
						.trim()
						.equals(ChangePassword_ConfirmPassword.getText()
								.toString().trim()) == false) {
					Toast.makeText(
							context,
							context.getResources().getString(
									R.string.ChangePassword_Tips_ConfirmPasswordError),
							Toast.LENGTH_SHORT).show();
				} else {
					// A new task is built for each press because an AsyncTask instance can execute
					// only once.
					asyncChangePassword = new AsyncChangePassword();
					asyncChangePassword.executeOnExecutor(
							Executors.newCachedThreadPool(), new Integer[0]);
					progressDialog.show();
				}
			}
		});
	}

	class AsyncChangePassword extends AsyncTask<Integer, Integer, String> {
		@Override
		protected String doInBackground(Integer... params) {
			// Kept in the field so onPostExecute reads returnstate() from the instance that made
			// this request.
			changePasswordDAL = new ChangePasswordDAL();

			// Only the old and new passwords are sent; the confirm field is checked on the device
			// and never leaves it.
			return changePasswordDAL.returnChangePassword(Id, TypeId,
					ChangePassword_OldPassword.getText().toString().trim(),
					ChangePassword_NewPassword.getText().toString().trim());
		}

		@Override
		protected void onPostExecute(String str) {
			if (!str.equals("NetworkError")) {
				// State_0 means success and State_2001 means a wrong old password; every other
				// code gets the generic failure message.
				if (changePasswordDAL.returnstate() == Constant.State_0) {
					Toast.makeText(
							context,
							context.getResources().getString(
									R.string.ChangePassword_Tips_ChangePasswordSuccess),
							Toast.LENGTH_SHORT).show();

				} else if (changePasswordDAL.returnstate() == Constant.State_2001) {
					Toast.makeText(
							context,
							context.getResources().getString(
									R.string.ChangePassword_Tips_OldPasswordError),
							Toast.LENGTH_SHORT).show();
				} else {
					Toast.makeText(
							context,
							context.getResources().getString(
									R.string.ChangePassword_Tips_ChangePasswordFail),
							Toast.LENGTH_SHORT).show();
				}
			} else {
				Toast.makeText(
						context,
						context.getResources().getString(
								R.string.App_Tips_NetworkFailMessage),
						Toast.LENGTH_SHORT).show();
			}
			// Runs on every branch, including a network error, so the dialog always closes when
			// the task finishes.
			progressDialog.dismiss();
		}
	}
}
