/*
 * Shows the logged-in account's devices in an expandable list, grouped by group and optionally
 * filtered by the StatusType intent extra, and opens tracking for a chosen device. Groups and
 * devices are parsed from the GroupListString and DeviceListString preference strings.
 * refreshDeviceList builds fresh working lists, and an AsyncDeviceList task sorts the devices into
 * groups in the background. Its onPostExecute then copies the groups into groupModelList, which
 * both the adapter and the click handler read. A broadcast with the package-prefixed
 * RefreshDeviceList_Action triggers the same refresh, but only between onResume and onPause; the
 * unfiltered view also rewrites the per-user search-device cache.
 */
package com.PelteRa.GpsCar.Activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.DialogInterface.OnCancelListener;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.ExpandableListView;
import android.widget.ExpandableListView.OnChildClickListener;
import android.widget.Toast;

import com.PelteRa.GpsCar.Adapter.DeviceExpandableListAdapter;
import com.PelteRa.GpsCar.Logic.SearchDeviceSQLiteDAL;
import com.PelteRa.GpsCar.Model.DeviceListModel;
import com.PelteRa.GpsCar.Model.GroupModel;
import com.PelteRa.GpsCar.Util.CaseData;
import com.PelteRa.GpsCar.Util.Constant;
import com.PelteRa.GpsCar.Util.ResolveData;
import com.PelteRa.GpsCar.Util.ToolClass;
import com.PelteRa.GpsCar_Standard_NeiWeiGuan_New.R;

import java.util.ArrayList;
import java.util.concurrent.Executors;

public class DeviceListActivity extends Activity{
	
	private Context context;
	
	private ToolClass toolClass;
	
	private RefreshReceiver refreshDeviceListReceiver;
	
	private ExpandableListView DeviceExpandableListView;
	
	private SharedPreferences globalVariablesp;
	
	private ProgressDialog progressDialog;
	
	private DeviceExpandableListAdapter deviceExpandableListAdapter;
	
	private AsyncDeviceList asyncDeviceList;
	
	/**
	 * Groups currently shown. onPostExecute refills this same object and builds the adapter on it,
	 * and the child click handler indexes into it, so it always matches the visible rows.
	 */
	private ArrayList<GroupModel> groupModelList;
	private ArrayList<DeviceListModel> deviceListModelList;
	
	/**
	 * Working lists for the next display. refreshDeviceList replaces them on each call, and the
	 * background task fills them before they are copied into groupModelList.
	 */
	private ArrayList<GroupModel> currentgroupModelList;
	private ArrayList<DeviceListModel> currentdeviceListModelList;
	
	/**
	 * Key for the search-device cache rows: the account ID and the login type as decimal text,
	 * joined with no separator.
	 */
	private String userStr;
	
	private SearchDeviceSQLiteDAL searchDeviceSQLiteDAL;
	
	/**
	 * Filter taken from the StatusType extra. Values 1 and 2 select status subsets in
	 * doInBackground; any other value, including the default -1, shows every device.
	 */
	private Integer statusInt = -1;
	
	@SuppressWarnings("static-access")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.device_list_view);
		this.globalVariablesp = this.getSharedPreferences("globalvariable", MODE_PRIVATE);
		this.context = this;
		
		this.toolClass = new ToolClass();
		
		this.groupModelList = new ArrayList<GroupModel>();
		this.deviceListModelList = new ArrayList<DeviceListModel>();
		
		this.currentgroupModelList = new ArrayList<GroupModel>();
		this.currentdeviceListModelList = new ArrayList<DeviceListModel>();
		
		this.searchDeviceSQLiteDAL = new SearchDeviceSQLiteDAL();
		
		// A user login keys the cache by UserID and any other login type by DeviceID; for example,
		// UserID 57 with a stored LoginType of 1 gives "571".
		if(this.globalVariablesp.getInt("LoginType", Constant.LoginType_User) == Constant.LoginType_User) {
			this.userStr = String.valueOf(this.globalVariablesp.getInt("UserID", -1)) + this.globalVariablesp.getInt("LoginType", Constant.LoginType_User);
		}
		else {
			this.userStr = String.valueOf(this.globalVariablesp.getInt("DeviceID", -1)) + this.globalVariablesp.getInt("LoginType", Constant.LoginType_User);
		}
		
		// Created before the first refresh so that refreshDeviceList has a task to cancel on its
		// first call.
		this.asyncDeviceList = new AsyncDeviceList();
		getView();
		refreshDeviceList();
	}
	
	/**
	 * 获得视窗内容
	 */
	public void getView() {
		/** 加载对话框 */
		this.progressDialog = new ProgressDialog(this.context);
		this.progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
		this.progressDialog.setMessage(context.getResources().getString(R.string.App_Loading));
		this.progressDialog.setCancelable(true);
		// Reads the field when the dialog is cancelled, so it stops whichever task is current at
		// that moment.
		this.progressDialog.setOnCancelListener(new OnCancelListener() {
			@Override
			public void onCancel(DialogInterface arg0) {
				asyncDeviceList.cancel(true);
			}
		});
		
		/** 初始化组件 */
		this.DeviceExpandableListView = (ExpandableListView) findViewById(R.id.DeviceExpandableListView);
		
		/** ExpandableList列表单击事件 */
		this.DeviceExpandableListView.setOnChildClickListener(new OnChildClickListener() {
			@Override
			public boolean onChildClick(ExpandableListView parent, View v,
					int groupPosition, int childPosition, long id) {
				// Devices with status 0 or 4 cannot be opened; the toast names their status
				// through CaseData instead.
				if(groupModelList.get(groupPosition).deviceListModelList.get(childPosition).status == 0 || groupModelList.get(groupPosition).deviceListModelList.get(childPosition).status == 4) {
					Toast.makeText(context, context.getResources().getString(R.string.Device_ThisDevice) + new CaseData().returnCarStatus_String(context, groupModelList.get(groupPosition).deviceListModelList.get(childPosition).status), Toast.LENGTH_SHORT).show();
				}
				else {
					// The intent carries no extras, so these fixed preference keys are what
					// identify the chosen device; commit writes them synchronously before the
					// tracking screen is started.
					globalVariablesp.edit().putInt("DeviceID", groupModelList.get(groupPosition).deviceListModelList.get(childPosition).id).putString("DeviceType", groupModelList.get(groupPosition).deviceListModelList.get(childPosition).type).putString("DeviceModel", groupModelList.get(groupPosition).deviceListModelList.get(childPosition).model).putString("DeviceName", groupModelList.get(groupPosition).deviceListModelList.get(childPosition).name).putInt("DeviceStatus", groupModelList.get(groupPosition).deviceListModelList.get(childPosition).status).putString("CarNumber", groupModelList.get(groupPosition).deviceListModelList.get(childPosition).car).putString("Latitude", groupModelList.get(groupPosition).deviceListModelList.get(childPosition).latitude).putString("Longitude", groupModelList.get(groupPosition).deviceListModelList.get(childPosition).longitude).commit();
					Intent intent = new Intent();  
					intent.setClass(context, TrackingTabhostActivity.class);  
					startActivity(intent);  
				}
				// Returning false reports the click as not consumed.
				return false;
			}
		});
	}
	
	/**
	 * 警告对话框
	 * @param TipsString
	 */
	public void TipsAlertDialog (String TipsString) {
		// Non-cancelable dialog showing TipsString, with a confirm button whose listener does
		// nothing, so the button only closes it.
		AlertDialog.Builder builder = new AlertDialog.Builder(context);
		builder.setCancelable(false);
		builder.setMessage(TipsString);
		builder.setTitle(context.getResources().getString(R.string.App_Tips));
		builder.setPositiveButton(context.getResources().getString(R.string.App_Confirm), new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				
			}
		});

		builder.create().show();
		builder.create().dismiss();
	}
	
	
	/**
	 * 刷新DeviceList
	 */
	public void refreshDeviceList() {
		// Re-read on every refresh, so the filter follows the intent that started the activity.
		this.statusInt = getIntent().getIntExtra("StatusType", -1);
		
		// A task still running keeps the lists it was given; this refresh stops it and builds new
		// ones, so neither thread changes lists that the other is reading.
		this.asyncDeviceList.cancel(true);
		this.currentgroupModelList = new ArrayList<GroupModel>();
		//添加默认分组（id为-1）
		GroupModel groupModel = new GroupModel();
		groupModel.id = -1;
		this.currentgroupModelList.add(groupModel);
		
		if(!this.globalVariablesp.getString("GroupListString", "").equals("")) {
			// Parsed groups are appended after the default one; an empty string adds none.
			this.currentgroupModelList.addAll(new ResolveData().returnGroupList(this.globalVariablesp.getString("GroupListString", "")));
		}
		
		// Cached search rows for this user are cleared only when a device list string exists, and
		// only in the unfiltered tab, whose task writes them back one device at a time.
		this.currentdeviceListModelList = new ArrayList<DeviceListModel>();
		if(!this.globalVariablesp.getString("DeviceListString", "").equals("")) {
			this.currentdeviceListModelList.addAll(new ResolveData().returnDeviceList(this.globalVariablesp.getString("DeviceListString", "")));
			if(this.statusInt != 1 && this.statusInt != 2) {
				this.searchDeviceSQLiteDAL.delDeviceByUserStr(this.context, this.userStr);
			}
		}
		
		this.asyncDeviceList = new AsyncDeviceList();
		// Each task gets its own cached pool rather than AsyncTask's shared serial executor, so a
		// new task does not wait behind a cancelled one that is still finishing its loop.
		this.asyncDeviceList.executeOnExecutor(Executors.newCachedThreadPool(), new String[0]);
	}
	
	
	/**
	 * @描述：异步加载设备列表
	 */
	class AsyncDeviceList extends AsyncTask<String, Integer, String> {
		
		@Override
		protected String doInBackground(String... params) {
			// For every group the whole device list is scanned, and devices whose groupID equals
			// the group id are appended. A device whose groupID matches no group, including the
			// default -1, is therefore not shown.
			ArrayList<DeviceListModel> deviceList = currentdeviceListModelList;
			for (GroupModel gm : currentgroupModelList) {
				// A cancelled task stops here, so it stores no devices after a newer refresh cleared them.
				if (isCancelled()) {
					break;
				}
				for(DeviceListModel dm : deviceList) {
					if(dm.groupID == gm.id) {
						// Filter 1 keeps statuses 1 and 2, and filter 2 keeps 0, 3 and 4; for
						// example, a status-3 device appears under filter 2 and in the unfiltered
						// view, but not under filter 1.
						switch (statusInt) {
						case 1:
							if(dm.status == 1 || dm.status == 2) {
								gm.deviceListModelList.add(dm);
							}
							break;
						case 2:
							if (dm.status == 0 || dm.status == 3 || dm.status == 4) {
								gm.deviceListModelList.add(dm);
							}
							break;
						default:
							gm.deviceListModelList.add(dm);
							// Only the unfiltered run adds devices back to the cache, matching the
							// delete that refreshDeviceList performs only for that case.
							searchDeviceSQLiteDAL.addSearchDevice(context, dm, userStr);
							break;
						}
						
					}
				}
			}
			return null;
		}
		
		@Override
		protected void onPostExecute(String result) {
			// AsyncTask calls onCancelled instead of this method for a cancelled task, so a
			// superseded refresh never replaces the shown groups.
			groupModelList.clear();
			groupModelList.addAll(currentgroupModelList);
			deviceExpandableListAdapter = new DeviceExpandableListAdapter(context, groupModelList);
			DeviceExpandableListView.setAdapter(deviceExpandableListAdapter);
			// Group 0 is always the default group added in refreshDeviceList, so it exists even
			// when no groups were parsed.
			DeviceExpandableListView.expandGroup(0);
		}
	}
	
	
	@Override
	protected void onPause() {
		// Pairs with the registration in onResume, so the receiver is registered only while the
		// activity is in the foreground.
		unregisterReceiver(refreshDeviceListReceiver);
		super.onPause();
	}
	
	@Override
	protected void onResume() {
		// A new receiver is created on each resume, and it is the one onPause unregisters, so
		// refresh broadcasts are acted on only while the list is visible.
		this.refreshDeviceListReceiver = new RefreshReceiver();
		IntentFilter filter = new IntentFilter();
		filter.addAction(this.toolClass.GetPackageName(this.context) + "RefreshDeviceList_Action");
		registerReceiver(this.refreshDeviceListReceiver, filter);
		
		super.onResume();
	}
	
	/**
	 * @描述： 刷新设备列表广播
	 */
	public class RefreshReceiver extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			final String action = intent.getAction();
			
			// Only the package-prefixed refresh action triggers a rebuild from the current
			// preference strings.
			if(action.equals(toolClass.GetPackageName(context) + "RefreshDeviceList_Action")) {
				refreshDeviceList();
			}
		}
	}
}
