/*
 * Shows a three-tab device list screen for all, online and offline devices. Each tab hosts a
 * DeviceListActivity, told apart by a StatusType extra of 0, 1 or 2. Loading is chained: the group
 * task fetches the group list, and its onPostExecute always starts the device-list task. That task
 * stores the reply, counts online and offline devices into the tab labels, dismisses the progress
 * dialog and broadcasts a refresh action. Both replies are shared through the "globalvariable"
 * preferences, which are reset to empty strings on create, and isFirst keeps onResume from
 * starting a load before the first one ends.
 */
package com.PelteRa.GpsCar.Activity;

import android.app.ProgressDialog;
import android.app.TabActivity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.TabHost;
import android.widget.TextView;
import android.widget.Toast;

import com.PelteRa.GpsCar.Logic.GetDeviceListDAL;
import com.PelteRa.GpsCar.Logic.GetGroupByUserIDDAL;
import com.PelteRa.GpsCar.Model.DeviceListModel;
import com.PelteRa.GpsCar.Util.Constant;
import com.PelteRa.GpsCar.Util.ToolClass;
import com.PelteRa.GpsCar_Standard_NeiWeiGuan_New.R;

import java.util.ArrayList;
import java.util.concurrent.Executors;

public class DeviceStatusTabhostActivity extends TabActivity {
	private SharedPreferences globalVariablesp;
	/**
	 * True until the first device list returns or the loading dialog is cancelled; onResume
	 * reloads only once it is false.
	 */
	private Boolean isFirst = true;
	private TabHost tabHost;
	private ImageView SearchBtn, RefreshBtn;
	private TextView deviceListTittleTxt, allText, onlineText, offlineText;
	private Context context;
	private Resources res;
	private ToolClass toolClass;
	private AsyncTaskGetDeviceList asyncTaskGetDeviceList;
	private AsyncTaskGetGroupByUserID asyncTaskGetGroupByUserID;
	private ProgressDialog progressDialog;
	/**
	 * Starts empty and is replaced only by a successful reply with State_0, so after a network
	 * error or another state the tab counts come from the previous list.
	 */
	private ArrayList<DeviceListModel> deviceListModelList;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.devicestatus_tabhost_view);
		globalVariablesp = getSharedPreferences("globalvariable", MODE_PRIVATE);
		context = DeviceStatusTabhostActivity.this;

		toolClass = new ToolClass();
		// Resets both stored replies so that strings stored on an earlier visit are not read as
		// current before this load writes new ones.
		globalVariablesp.edit().putString("GroupListString", "").commit();
		globalVariablesp.edit().putString("DeviceListString", "").commit();

		// Must run before progressDialog.show below because it creates the dialog, and after
		// context is set because the dialog is built with it.
		getView();

		deviceListModelList = new ArrayList<DeviceListModel>();
		// Created but not executed here, so the dialog's cancel listener always has a device task
		// to cancel, even before the group task has made a new one.
		asyncTaskGetDeviceList = new AsyncTaskGetDeviceList();

		progressDialog.show();
		asyncTaskGetGroupByUserID = new AsyncTaskGetGroupByUserID();
		// Only the group request is started here; the device request follows from its
		// onPostExecute.
		asyncTaskGetGroupByUserID
				.executeOnExecutor(Executors.newCachedThreadPool());

	}

	public void getView() {
		progressDialog = new ProgressDialog(context);
		progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
		progressDialog.setMessage(context.getResources().getString(
				R.string.App_Loading));
		progressDialog.setCancelable(true);
		// Cancelling stops both tasks; onPostExecute does not run for a cancelled task, so the
		// dialog stays dismissed and counts keep their old values until the next resume loads them.
		progressDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {

			@Override
			public void onCancel(DialogInterface arg0) {
				asyncTaskGetGroupByUserID.cancel(true);
				asyncTaskGetDeviceList.cancel(true);
				isFirst = false;
			}
		});

		tabHost = getTabHost();
		res = getResources();

		Intent allIntent = new Intent(this, DeviceListActivity.class);
		Intent onlineIntent = new Intent(this, DeviceListActivity.class);
		Intent offlineIntent = new Intent(this, DeviceListActivity.class);

		// The StatusType values follow the tab order: all, online, offline.
		allIntent.putExtra("StatusType", 0);
		onlineIntent.putExtra("StatusType", 1);
		offlineIntent.putExtra("StatusType", 2);

		View tab0 = View.inflate(this, R.layout.devicestatus_tabhost_tab_view,
				null);
		allText = (TextView) tab0.findViewById(R.id.deviceStatus_TabText);
		allText.setText(R.string.Device_All);
		// Each indicator view is inflated separately so its TextView can later be relabelled with
		// a count.
		TabHost.TabSpec spec0 = tabHost.newTabSpec("All").setIndicator(tab0)
				.setContent(allIntent);
		tabHost.addTab(spec0);

		View tab1 = View.inflate(this, R.layout.devicestatus_tabhost_tab_view,
				null);
		onlineText = (TextView) tab1.findViewById(R.id.deviceStatus_TabText);
		onlineText.setText(R.string.Device_Online);
		TabHost.TabSpec spec1 = tabHost.newTabSpec("Online").setIndicator(tab1)
				.setContent(onlineIntent);
		tabHost.addTab(spec1);

		View tab2 = View.inflate(this, R.layout.devicestatus_tabhost_tab_view,
				null);
		offlineText = (TextView) tab2.findViewById(R.id.deviceStatus_TabText);
		offlineText.setText(R.string.Device_Offline);
		TabHost.TabSpec spec2 = tabHost.newTabSpec("Offline").setIndicator(tab2)
				.setContent(offlineIntent);
		tabHost.addTab(spec2);

		tabHost.setCurrentTab(0);

		SearchBtn = (ImageView) findViewById(R.id.main_title_button_left);
		SearchBtn.setVisibility(View.VISIBLE);
		SearchBtn.setImageResource(R.drawable.search_btn_selector);
		SearchBtn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent(DeviceStatusTabhostActivity.this,
						SearchActivity.class);
				startActivity(intent);
			}
		});

		RefreshBtn = (ImageView) findViewById(R.id.main_title_button_right);
		RefreshBtn.setVisibility(View.VISIBLE);
		RefreshBtn.setImageResource(R.drawable.refresh_btn_selector);
		RefreshBtn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Only the group task is cancelled here; a device-list task already running is
				// left alone and still updates the labels when it finishes.
				progressDialog.show();
				try {
					asyncTaskGetGroupByUserID.cancel(true);
				} catch (Exception e) {

				}
				asyncTaskGetGroupByUserID = new AsyncTaskGetGroupByUserID();
				asyncTaskGetGroupByUserID
						.executeOnExecutor(Executors.newCachedThreadPool());
			}
		});

		deviceListTittleTxt = (TextView) findViewById(R.id.main_title_textview_center);
		deviceListTittleTxt.setVisibility(View.VISIBLE);
		deviceListTittleTxt.setText(R.string.Device_DeviceList);
	}

	@Override
	protected void onResume() {
		// On the first resume this is skipped because onCreate already started a load; on later
		// returns groups and devices are fetched again, without showing the dialog.
		if (isFirst == false) {
			// 触发GetGroupByUserID接口
			asyncTaskGetGroupByUserID = new AsyncTaskGetGroupByUserID();
			asyncTaskGetGroupByUserID
					.executeOnExecutor(Executors.newCachedThreadPool());
		}
		super.onResume();
	}

	@Override
	protected void onPause() {

		super.onPause();
	}

	class AsyncTaskGetDeviceList extends AsyncTask<String, Integer, String> {
		// Each task keeps its own DAL, so an older task still running reads its own reply; the
		// group task below does the same.
		private GetDeviceListDAL getDeviceListDAL;

		@Override
		protected String doInBackground(String... params) {
			getDeviceListDAL = new GetDeviceListDAL();

			// A user login queries by UserID, and any other login type queries by DeviceID; a
			// missing id is sent as -1.
			if (globalVariablesp.getInt("LoginType", Constant.LoginType_User) == Constant.LoginType_User) {
				return getDeviceListDAL.returnGetDeviceList(
						globalVariablesp.getInt("UserID", -1),
						globalVariablesp.getInt("LoginType", Constant.LoginType_User),
						Constant.MapType);
			} else {
				return getDeviceListDAL.returnGetDeviceList(
						globalVariablesp.getInt("DeviceID", -1),
						globalVariablesp.getInt("LoginType", Constant.LoginType_User),
						Constant.MapType);
			}
		}

		@SuppressWarnings("deprecation")
		@Override
		protected void onPostExecute(String resultString) {
			// On a network error only a toast is shown, and the counts below are computed from the
			// list held so far.
			if (resultString.equals("NetworkError")) {
				Toast.makeText(context,
						context.getResources()
								.getString(R.string.App_Tips_NetworkFailMessage),
						Toast.LENGTH_SHORT).show();
			} else {
				if (getDeviceListDAL.returnstate() == Constant.State_0) {
					globalVariablesp.edit()
							.putString("DeviceListString", resultString)
							.commit();

					deviceListModelList = getDeviceListDAL.returnDeviceList();
				}
			}
			// Example: statuses 1, 0, 2, 5 give online 2, offline 1, all 4; a status outside 0 to
			// 4 counts only toward all.
			int online = 0, offline = 0;
			// Status 0, 3 and 4 count as offline; 1 and 2 as online
			for (int i = 0; i < deviceListModelList.size(); i++) {
				if ((deviceListModelList.get(i).status == 0)
						|| (deviceListModelList.get(i).status == 3)
						|| (deviceListModelList.get(i).status == 4)) {
					offline++;
				} else if ((deviceListModelList.get(i).status == 1)
						|| (deviceListModelList.get(i).status == 2)) {
					online++;
				}
			}
			int all = deviceListModelList.size();
			allText.setText(res.getString(R.string.Device_All) + "[" + all + "]");
			onlineText.setText(res.getString(R.string.Device_Online) + "[" + online + "]");
			offlineText.setText(res.getString(R.string.Device_Offline) + "[" + offline + "]");
			progressDialog.dismiss();
			Intent refreshIntent = new Intent();
			// The action is the package name with "RefreshDeviceList_Action" appended; it is sent
			// after DeviceListString is committed, so receivers that read it get this reply.
			refreshIntent.setAction(toolClass.GetPackageName(context)
					+ "RefreshDeviceList_Action");
			sendBroadcast(refreshIntent);
			// Set once the first device list has returned or its load was cancelled; until then
			// onResume does not start another load, which avoids a duplicate request alongside the
			// one from onCreate.
			isFirst = false;
		}
	}

	class AsyncTaskGetGroupByUserID extends AsyncTask<String, Integer, String> {
		private GetGroupByUserIDDAL getGroupByUserIDDAL;

		@Override
		protected String doInBackground(String... params) {
			getGroupByUserIDDAL = new GetGroupByUserIDDAL();

			// Groups are requested only for a user login; other login types return "" with no
			// request, which clears GroupListString below.
			if (globalVariablesp.getInt("LoginType", Constant.LoginType_User) == Constant.LoginType_User) {
				return getGroupByUserIDDAL.returnGetGroupByUserID(globalVariablesp.getInt("UserID", -1));
			} else {
				return "";
			}
		}

		@SuppressWarnings("deprecation")
		@Override
		protected void onPostExecute(String resultString) {
			if (resultString.equals("NetworkError")) {
				Toast.makeText(context,
						context.getResources()
								.getString(R.string.App_Tips_NetworkFailMessage),
						Toast.LENGTH_SHORT).show();
			} else {
				if (resultString.equals("")) {
					globalVariablesp.edit().putString("GroupListString", "").commit();
				} else {
					// A reply whose state is not State_0 leaves GroupListString as it was, which
					// is empty after onCreate.
					if (getGroupByUserIDDAL.returnstate() == Constant.State_0) {
						globalVariablesp.edit().putString("GroupListString", resultString).commit();
					}
				}

			}
			// The device load starts whatever the group result was, including a network error, so
			// the screen always goes on to fetch devices.
			asyncTaskGetDeviceList = new AsyncTaskGetDeviceList();
			asyncTaskGetDeviceList
					.executeOnExecutor(Executors.newCachedThreadPool());
		}
	}
}
