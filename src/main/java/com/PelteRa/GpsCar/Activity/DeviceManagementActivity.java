/*
 * Lists the account's devices fetched from the server, with a back button, an add-device button
 * and an item tap that opens the detail screen for that device's id. Every onResume and every
 * swipe-to-refresh starts an AsyncTaskGetDeviceList, which queries GetDeviceListDAL by UserID or
 * DeviceID according to LoginType. On success the task stores the raw result as DeviceListString,
 * the same preference DeviceListActivity parses, then refills deviceList in place for the adapter.
 * It always ends by stopping the refresh spinner and closing the loading dialog.
 */
package com.PelteRa.GpsCar.Activity;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.DialogInterface.OnCancelListener;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v4.widget.SwipeRefreshLayout.OnRefreshListener;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.PelteRa.GpsCar.Adapter.DeviceManagementAdapter;
import com.PelteRa.GpsCar.Logic.GetDeviceListDAL;
import com.PelteRa.GpsCar.Model.DeviceListModel;
import com.PelteRa.GpsCar.Util.Constant;
import com.PelteRa.GpsCar.Util.ResolveData;
import com.PelteRa.GpsCar_Standard_NeiWeiGuan_New.R;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Executors;

public class DeviceManagementActivity extends Activity{
	
	private Context context;
	
	private SwipeRefreshLayout devicemanagement_SwipeLayout;
	
	private ListView devicemanagementListView;
	
	private DeviceManagementAdapter deviceManagementAdapter;
	
	private ProgressDialog progressDialog;
	
	private TextView TitleText;
	private ImageView BackBtn;
	private ImageView RightBtn;
	
	private SharedPreferences globalVariablesp;
	
	private GetDeviceListDAL getDeviceListDAL;
	
	private AsyncTaskGetDeviceList asyncTaskGetDeviceList;
	
	/** 车辆信息 */
	private List<DeviceListModel> deviceList = null;
	
	private boolean isFirst = true;
	
	@SuppressWarnings("static-access")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.devicemanagement_list_view);
		this.globalVariablesp = this.getSharedPreferences("globalvariable", MODE_PRIVATE);
		this.context = this;
		
		this.deviceList = new ArrayList<DeviceListModel>();
		
		// Created here so the dialog's cancel listener has a task object before onResume starts
		// the first fetch.
		this.asyncTaskGetDeviceList = new AsyncTaskGetDeviceList();
		
		this.getDeviceListDAL = new GetDeviceListDAL();
		
		getView();
	}
	
	/**
	 * 获得视窗内容
	 */
	private void getView() {
		/** 设置Title信息 */
		TitleText = (TextView) findViewById(R.id.main_title_textview_center);
		TitleText.setVisibility(View.VISIBLE);
		TitleText.setText(this.context.getResources().getString(R.string.DeviceManagement_Title));
		
		/** 返回按钮 */
		BackBtn = (ImageView) findViewById(R.id.main_title_button_left);
		BackBtn.setVisibility(View.VISIBLE);
		BackBtn.setImageResource(R.drawable.back_btn_selector);
		BackBtn.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View view) {
				finish();  
			}
		});
		
		/** 添加设备按钮 */
		RightBtn = (ImageView) findViewById(R.id.main_title_button_right);
		RightBtn.setVisibility(View.VISIBLE);
		RightBtn.setImageResource(R.drawable.add_image);
		RightBtn.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View view) {
				Intent intent = new Intent(context, AddDeviceActivity.class);
				startActivity(intent);
			}
		});
		
		/** 加载对话框 */
		this.progressDialog = new ProgressDialog(this.context);
		this.progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
		this.progressDialog.setMessage(this.context.getResources().getString(R.string.App_Loading));
		// The user cannot dismiss the dialog, so it stays up until onPostExecute dismisses it.
		this.progressDialog.setCancelable(false);
		this.progressDialog.setOnCancelListener(new OnCancelListener() {
			@Override
			public void onCancel(DialogInterface arg0) {
				asyncTaskGetDeviceList.cancel(true);
			}
		});
		
		/** 设置刷新监听事件 */
		this.devicemanagement_SwipeLayout = (SwipeRefreshLayout) findViewById(R.id.devicemanagement_SwipeLayout);
		this.devicemanagement_SwipeLayout.setColorScheme(android.R.color.holo_green_dark, android.R.color.holo_green_light, android.R.color.holo_orange_light,android.R.color.holo_red_light);
		this.devicemanagement_SwipeLayout.setOnRefreshListener(new OnRefreshListener() {
			@Override
			public void onRefresh() {
				// The previous task is cancelled before a new one replaces the field. Its result
				// is then discarded, since onPostExecute does not run for a cancelled AsyncTask.
				try {
					asyncTaskGetDeviceList.cancel(true);
				} catch (Exception e) {
					e.printStackTrace();
				}
				
				asyncTaskGetDeviceList = new AsyncTaskGetDeviceList();
				// A fresh cached pool per task keeps the new fetch from queuing behind the
				// cancelled one on AsyncTask's shared serial executor.
				asyncTaskGetDeviceList.executeOnExecutor(Executors.newCachedThreadPool(), new String[0]);
			}
		});
		
		this.devicemanagementListView = (ListView) findViewById(R.id.devicemanagement_ListView);
		this.deviceManagementAdapter = new DeviceManagementAdapter(this.context, this.deviceList);
		this.devicemanagementListView.setAdapter(this.deviceManagementAdapter);
		this.devicemanagementListView.setOnItemClickListener(new OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1,
					int position, long arg3) {
				Intent intent = new Intent(context, DevicedetaiActivity.class);
				// position indexes deviceList directly, which works because the adapter was built
				// on that same list.
				intent.putExtra("DeviceID", deviceList.get(position).id);
				DeviceManagementActivity.this.context.startActivity(intent);
			}
		});
		
	}
	
	@Override
	protected void onResume() {
		// Runs on every resume, including the return from the add and detail screens started here,
		// so the list is fetched again each time.
		this.asyncTaskGetDeviceList = new AsyncTaskGetDeviceList();
		this.asyncTaskGetDeviceList.executeOnExecutor(Executors.newCachedThreadPool(), new String[0]);
		this.progressDialog.show();
		
		super.onResume();
	}
	
	
	
	
	/**
	 * @描述：异步任务（获取设备列表）
	 */
	class AsyncTaskGetDeviceList extends AsyncTask<String, Integer, String> {
		@Override
		protected String doInBackground(String... params) {
			// A new DAL per run replaces the field; onPostExecute reads returnstate from whichever
			// instance the field then holds.
			getDeviceListDAL = new GetDeviceListDAL();
			
			// User logins query by UserID and other login types by DeviceID; -1 is passed when the
			// key is absent.
			if (globalVariablesp.getInt("LoginType", Constant.LoginType_User) == Constant.LoginType_User) {
				return getDeviceListDAL.returnGetDeviceList(globalVariablesp.getInt("UserID", -1), globalVariablesp.getInt("LoginType", Constant.LoginType_User), Constant.MapType);
			}
			else {
				return getDeviceListDAL.returnGetDeviceList(globalVariablesp.getInt("DeviceID", -1), globalVariablesp.getInt("LoginType", Constant.LoginType_User), Constant.MapType);
			}
		}
		@Override
		protected void onPostExecute(String result) {
			// The string NetworkError marks a failed request; it only shows a toast, and the list
			// keeps its previous rows.
			if(!result.equals("NetworkError")) {
				// Any state other than State_0 leaves both the list and the stored string
				// unchanged, with no message.
				if(getDeviceListDAL.returnstate() == Constant.State_0) {
					// The raw response is saved first and then parsed back from the preference, so
					// this screen and DeviceListActivity read the same text. An empty response
					// skips the refill.
					globalVariablesp.edit().putString("DeviceListString", result).commit();
					if(!globalVariablesp.getString("DeviceListString", "").equals("")) {
						deviceList.clear();
						deviceList.addAll(new ResolveData().returnDeviceList(globalVariablesp.getString("DeviceListString", "")));
						deviceManagementAdapter.notifyDataSetChanged();
					}
				}
			}
			else {
				Toast.makeText(DeviceManagementActivity.this.context, DeviceManagementActivity.this.context.getResources().getString(R.string.App_Tips_NetworkFailMessage), Toast.LENGTH_SHORT).show();
			}
			
			// Runs on both outcomes, so the swipe spinner and loading dialog close even after a
			// network error.
			devicemanagement_SwipeLayout.setRefreshing(false);
			progressDialog.dismiss();
		}
	}
}
