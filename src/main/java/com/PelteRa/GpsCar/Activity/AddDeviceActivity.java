/*
 * Collects a new device's IMEI, name, phone, icon and group, and sends them to the server through
 * AddDeviceDAL on a background task. The IMEI can come from a scan screen, the icon from an icon
 * list and the group from a group list. Each of these is started with startActivityForResult, and
 * its reply arrives in onActivityResult, which updates the views and the Icon_ID and Group_ID
 * fields. The save button checks the inputs, starts AsyncTaskAddDevice and shows a blocking
 * progress dialog. onPostExecute maps the DAL's state code to a message, dismisses the dialog and
 * closes the screen only on success.
 */
package com.PelteRa.GpsCar.Activity;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.PelteRa.GpsCar.Logic.AddDeviceDAL;
import com.PelteRa.GpsCar.Util.Constant;
import com.PelteRa.GpsCar_Standard_NeiWeiGuan_New.R;

import java.util.concurrent.Executors;

import net.tsz.afinal.FinalBitmap;

/***
 * 添加设备界面
 * 
 */
public class AddDeviceActivity extends Activity {
	/**
	 * Shared "globalvariable" preferences; the logged-in user's id is read from the "UserID" key
	 * when the request is sent, and -1 is sent if the key is absent.
	 */
	private SharedPreferences globalVariablesp;

	private Context context;
	private AddDeviceDAL addDeviceDAL;
	private AsyncTaskAddDevice asyncTaskAddDevice;
	private ImageView BackBtn, RightBtn, AddDevice_Icon, Scan_Image;
	private TextView TitleText, AddDevice_GroupName;
	private EditText AddDevice_Phone, AddDevice_DeviceName, AddDevice_IMEI;
	private RelativeLayout Icon_Image_RelativeLayout, Group_RelativeLayout;
	/**
	 * Starts at 1, so a device can be saved without picking an icon. An icon reply without
	 * "Icon_ID" sets it to -1, which the save button then rejects.
	 */
	private Integer Icon_ID = 1;
	/**
	 * Stays -1 when no group was picked; the group label meanwhile shows the default group name
	 * set in getView.
	 */
	private Integer Group_ID = -1;
	private ProgressDialog progressDialog;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.add_device_view);
		globalVariablesp = getSharedPreferences("globalvariable",
				Context.MODE_PRIVATE);
		context = this;
		addDeviceDAL = new AddDeviceDAL();
		asyncTaskAddDevice = new AsyncTaskAddDevice();
		getView();
	}

	/** 获取控件 */
	public void getView() {
		progressDialog = new ProgressDialog(context);
		progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
		progressDialog.setMessage(context.getResources().getString(
				R.string.App_Loading));
		// Not cancelable, so the user cannot start a second save while one is running; only
		// onPostExecute dismisses it.
		progressDialog.setCancelable(false);
		TitleText = (TextView) findViewById(R.id.main_title_textview_center);
		TitleText.setVisibility(View.VISIBLE);
		TitleText.setText(context.getResources().getString(
				R.string.AddDevice_Title));
		BackBtn = (ImageView) findViewById(R.id.main_title_button_left);
		BackBtn.setVisibility(View.VISIBLE);
		BackBtn.setImageResource(R.drawable.back_btn_selector);
		BackBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		RightBtn = (ImageView) findViewById(R.id.Title_ImageView_pading5dp);
		RightBtn.setVisibility(View.VISIBLE);
		RightBtn.setImageResource(R.drawable.save_image);
		RightBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Phone is optional: only a blank IMEI or name (after trim), or an icon id of -1,
				// blocks saving.
				if (AddDevice_IMEI.getText().toString().trim().equals("")
						|| AddDevice_DeviceName.getText().toString().trim()
								.equals("") || Icon_ID == -1) {
					Toast.makeText(context, R.string.AddDevice_Empty,
							Toast.LENGTH_SHORT).show();
				} else {
					// An AsyncTask instance can execute only once, so each save builds a new one;
					// it runs on a fresh cached thread pool rather than the default serial
					// executor.
					asyncTaskAddDevice = new AsyncTaskAddDevice();
					asyncTaskAddDevice.executeOnExecutor(
							Executors.newCachedThreadPool(), new String[0]);
					progressDialog.show();
				}
			}
		});
		AddDevice_IMEI = (EditText) findViewById(R.id.AddDevice_IMEI);
		Scan_Image = (ImageView) findViewById(R.id.Scan_Image);
		Scan_Image.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent();
				intent.setClass(context, ScanActivity.class);
				intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				startActivityForResult(intent, Constant.SCANNIN_GREQUEST_CODE);
			}
		});
		AddDevice_Phone = (EditText) findViewById(R.id.AddDevice_Phone);
		AddDevice_DeviceName = (EditText) findViewById(R.id.AddDevice_DeviceName);
		AddDevice_Icon = (ImageView) findViewById(R.id.AddDevice_Icon);
		Icon_Image_RelativeLayout = (RelativeLayout) findViewById(R.id.Icon_Image_RelativeLayout);
		Icon_Image_RelativeLayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(context, IconListActivity.class);
				intent.putExtra("FromType", "AddDevice");
				startActivityForResult(intent, Constant.ICON_GREQUEST_CODE);
			}
		});
		AddDevice_GroupName = (TextView) findViewById(R.id.AddDevice_GroupName);
		AddDevice_GroupName.setText(context.getResources().getString(
				R.string.Device_DefaultGroup));
		Group_RelativeLayout = (RelativeLayout) findViewById(R.id.Group_RelativeLayout);
		Group_RelativeLayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(context, GroupListActivity.class);
				intent.putExtra("FromType", "AddDevice");
				startActivityForResult(intent, Constant.GROUP_GREQUEST_CODE);
			}
		});
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// resultCode is not checked, so any reply carrying data is applied; if data is null, the
		// catch makes the reply a no-op and earlier choices stay in place.
		try {
			if (requestCode == Constant.ICON_GREQUEST_CODE) {
				// FinalBitmap loads the icon from the returned URL, showing the default mark image
				// while loading and if loading fails.
				FinalBitmap fb = FinalBitmap.create(context);
				fb.configLoadingImage(R.drawable.defult_mark_image);
				fb.configLoadfailImage(R.drawable.defult_mark_image);
				fb.display(AddDevice_Icon, data.getStringExtra("Icon_Url"));
				Icon_ID = data.getIntExtra("Icon_ID", -1);
			} else if (requestCode == Constant.SCANNIN_GREQUEST_CODE) {
				AddDevice_IMEI.setText(data.getStringExtra("ScanString"));
			} else if (requestCode == Constant.GROUP_GREQUEST_CODE) {
				Group_ID = data.getIntExtra("Group_ID", -1);
				AddDevice_GroupName.setText(data.getStringExtra("Group_Name"));
			}
		} catch (Exception e) {

		}
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Returns true without inflating anything, so the options menu stays enabled but has no
		// items.
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
		// Respond to the action bar's Up/Home button
		case android.R.id.home:
			finish();
			return true;
		}
		return super.onOptionsItemSelected(item);
	}

	/** 添加设备 */
	class AsyncTaskAddDevice extends AsyncTask<String, Integer, String> {
		@Override
		protected String doInBackground(String... params) {
			addDeviceDAL = new AddDeviceDAL();
			// The field values are read when the task runs on the background thread. The DAL is
			// stored in the field so that onPostExecute can ask this same instance for the state
			// code of this request.
			return addDeviceDAL.returnAddDevice(AddDevice_IMEI.getText()
					.toString().trim(), AddDevice_DeviceName.getText()
					.toString().trim(), Icon_ID, AddDevice_Phone.getText()
					.toString().trim(), globalVariablesp.getInt("UserID", -1),
					Group_ID);

		}

		@Override
		protected void onPostExecute(String resultString) {
			// The string "NetworkError" is treated as no server reply; any other result is judged
			// only by returnstate().
			if (!resultString.equals("NetworkError")) {
				if (addDeviceDAL.returnstate() == Constant.State_0) {
					Toast.makeText(
							context,
							context.getResources().getString(
									R.string.AddDevice_AddSuccess),
							Toast.LENGTH_SHORT).show();
					finish();
				} else if (addDeviceDAL.returnstate() == 1002) {
					Toast.makeText(
							context,
							context.getResources().getString(
									R.string.AddDevice_State1002),
							Toast.LENGTH_SHORT).show();
				} else if (addDeviceDAL.returnstate() == 1007) {
					Toast.makeText(
							context,
							context.getResources().getString(
									R.string.AddDevice_State1007),
							Toast.LENGTH_SHORT).show();
				} else if (addDeviceDAL.returnstate() == 1008) {
					Toast.makeText(
							context,
							context.getResources().getString(
									R.string.AddDevice_State1008),
							Toast.LENGTH_SHORT).show();
				} else {
					Toast.makeText(
							context,
							context.getResources().getString(
									R.string.AddDevice_State1002),
							Toast.LENGTH_SHORT).show();
				}
			} else {
				Toast.makeText(
						context,
						context.getResources().getString(
								R.string.App_Tips_NetworkFailMessage),
						Toast.LENGTH_SHORT).show();
			}
			// Reached on every path, so the dialog never outlives the task.
			progressDialog.dismiss();
		}
	}
}
