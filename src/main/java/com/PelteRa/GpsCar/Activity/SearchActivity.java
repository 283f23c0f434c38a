/*
 * Searches devices for a typed condition and lets the user open tracking for one of the results.
 * onCreate builds userStr from the logged-in user or device id with the login type appended. The
 * search button hands the trimmed text and userStr to a background task that calls
 * SearchDeviceSQLiteDAL.searchDevice. On completion the task replaces deviceListModelList on the
 * UI thread and notifies the adapter, which draws every row from that same list. Tapping a row
 * with status 1, 2 or 3 copies the device's fields into the "globalvariable" preferences and opens
 * TrackingTabhostActivity; status 0 or 4 shows a toast instead.
 */
package com.PelteRa.GpsCar.Activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.PelteRa.GpsCar.Logic.SearchDeviceSQLiteDAL;
import com.PelteRa.GpsCar.Model.DeviceListModel;
import com.PelteRa.GpsCar.Util.CaseData;
import com.PelteRa.GpsCar.Util.Constant;
import com.PelteRa.GpsCar_Standard_NeiWeiGuan_New.R;

import java.util.ArrayList;

import net.tsz.afinal.FinalBitmap;

public class SearchActivity extends Activity {
	private Context context;
	
	private EditText searchConditionEdit;							// 查询条件输入框
	private ImageView BackBtn, searchSelectBtn;						// 返回按钮，查询按钮
	private TextView TitleText;										// 标题
	
	private ListView searchResultListView;							// 车辆列表
	
	private ArrayList<DeviceListModel> deviceListModelList;			// 车辆数据集
	
	private SearchListAdapter searchListAdapter;					// 车辆列表适配器
	private AsyncSearchData asyncSearchData;						// 异步线程搜索
	private SearchDeviceSQLiteDAL searchDeviceSQLiteDAL;			// 设备列表SQLite数据访问
	
	private String searchStr;										// 查询条件
	/**
	 * Id and login type joined with no separator: with UserID 25 and a stored LoginType of 1 this
	 * is "251".
	 */
	private String userStr;											// 用户/设备编号加登录类型
	private SharedPreferences globalVariablesp;
	
	/* 图片初始化工具类 */
	public FinalBitmap finalBitmap;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Must come before setContentView, because window features can no longer be requested once
		// content has been added.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.searchlayout);
		
		/* 全局环境变量SharedPreferences赋初值 */
		globalVariablesp = getSharedPreferences("globalvariable", Context.MODE_PRIVATE);
		
		context = this;
		deviceListModelList = new ArrayList<DeviceListModel>();
		// Only a placeholder; the search button replaces it before each run.
		asyncSearchData = new AsyncSearchData();
		searchDeviceSQLiteDAL = new SearchDeviceSQLiteDAL();
		
		/* 图片初始化工具类赋值 */
		finalBitmap = FinalBitmap.create(context);
		// The same drawable is shown while an icon loads and when it fails to load.
		finalBitmap.configLoadingImage(R.drawable.defult_mark_image);
		finalBitmap.configLoadfailImage(R.drawable.defult_mark_image);
		
		// A missing LoginType defaults to the user type, so without a stored login the UserID
		// branch runs and the id part becomes -1.
		if (globalVariablesp.getInt("LoginType", Constant.LoginType_User) == Constant.LoginType_User) {
			userStr = String.valueOf(globalVariablesp.getInt("UserID", -1)) + String.valueOf(globalVariablesp.getInt("LoginType", Constant.LoginType_User));
		} else {
			userStr = String.valueOf(globalVariablesp.getInt("DeviceID", -1)) + String.valueOf(globalVariablesp.getInt("LoginType", Constant.LoginType_User));
		}
		
		// Binds this activity's views and listeners; it needs the layout that setContentView has
		// already set.
		getView();
	}
	
	private void getView() {
		TitleText = (TextView) findViewById(R.id.main_title_textview_center);
		TitleText.setVisibility(View.VISIBLE);
		TitleText.setText(context.getResources().getString(R.string.Search_SearchTitle));
		BackBtn = (ImageView) findViewById(R.id.main_title_button_left);
		BackBtn.setVisibility(View.VISIBLE);
		BackBtn.setImageResource(R.drawable.back_btn_selector);
		BackBtn.setOnClickListener(new View.OnClickListener() {
			/* (non-Javadoc)
			 * @see android.view.View.OnClickListener#onClick(android.view.View)
			 */
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		
		searchConditionEdit = (EditText) findViewById(R.id.searchEdit);
		searchSelectBtn = (ImageView) findViewById(R.id.searchImage);
		searchSelectBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Trimming makes whitespace-only input count as empty, so it gets the toast
				// instead of a query.
				searchStr = searchConditionEdit.getText().toString().trim();
				if (searchStr.length() == 0) {
					Toast.makeText(context, R.string.Search_ConditionNull, Toast.LENGTH_SHORT).show();
				} else {
					// An AsyncTask instance can execute only once, so each search needs a new one
					// or a second search would throw.
					asyncSearchData = new AsyncSearchData();
					// doInBackground reads these as params[0] (the condition) and params[1] (the
					// user key).
					asyncSearchData.execute(searchStr,userStr);
				}
			}
		});
		
		searchResultListView = (ListView) findViewById(R.id.searchList_ListView);
		searchListAdapter = new SearchListAdapter(this);
		searchResultListView.setAdapter(searchListAdapter);
		searchResultListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int position,
					long arg3) {
				// position indexes deviceListModelList directly, which matches the rows because
				// the adapter counts that list and the ListView has no header. Status values other
				// than 0 to 4 fall through every branch and do nothing.
				if (deviceListModelList.get(position).status == 1 || deviceListModelList.get(position).status == 2 || deviceListModelList.get(position).status == 3) {
					// commit() writes synchronously, so the device is stored before the tab screen
					// starts; the alarm tab later reads DeviceID from these preferences rather
					// than from the Intent.
					globalVariablesp.edit()
							.putInt("DeviceID", deviceListModelList.get(position).id)
							.putString("DeviceName", deviceListModelList.get(position).name)
							.putString("DeviceType", deviceListModelList.get(position).type)
							.putString("DeviceModel", deviceListModelList.get(position).model)
							.putInt("DeviceStatus", deviceListModelList.get(position).status)
							.putString("CarNumber", deviceListModelList.get(position).car)
							.putString("Latitude", deviceListModelList.get(position).latitude)
							.putString("Longitude", deviceListModelList.get(position).longitude)
							.commit();
					
					Intent intent = new Intent();
					intent.setClass(context, TrackingTabhostActivity.class);
					startActivity(intent);
				} else if (deviceListModelList.get(position).status == 0) {
					Toast.makeText(context, R.string.Device_Status0_Inactive, Toast.LENGTH_SHORT).show();
				} else if (deviceListModelList.get(position).status == 4) {
					Toast.makeText(context, R.string.Device_Status4_Expire, Toast.LENGTH_SHORT).show();
				}
			}
		});
	}
	
	/* 异步线程搜索车辆 */
	class AsyncSearchData extends AsyncTask<String, Integer, ArrayList<DeviceListModel>> {

		
		@Override
		protected ArrayList<DeviceListModel> doInBackground(String... params) {
			
			// A fresh list per run; if searchDevice throws, the catch returns it empty, so the
			// user sees the no-result toast rather than an error.
			ArrayList<DeviceListModel> searchResultDataList = new ArrayList<DeviceListModel>();
			
			try {
				searchResultDataList.clear();
				searchResultDataList.addAll(searchDeviceSQLiteDAL.searchDevice(context, params[0],params[1]));
			} catch (Exception e) {
				e.printStackTrace();
			}
			
			return searchResultDataList;
		}
		
		@Override
		protected void onPostExecute(ArrayList<DeviceListModel> result) {
			// Runs on the UI thread, which is why the list the adapter reads is changed here and
			// not in doInBackground; clearing first drops the previous search's rows.
			deviceListModelList.clear();
			deviceListModelList.addAll(result);
			searchListAdapter.notifyDataSetChanged();
			if (deviceListModelList.size() == 0) {
				searchListAdapter.notifyDataSetChanged();
				Toast.makeText(context, R.string.Search_Tips_NoResult, Toast.LENGTH_SHORT).show();
			}
		}
		
	}
	
	 /* 定义每行条目的元素集合 */
	static class DevicesView {
		TextView deviceName;			// 车辆名称
		TextView deviceCar;				// 车牌号
		TextView deviceStatus;			// 车辆状态
		ImageView deviceImage;			// 车辆图标
	}
	
	 /* 车辆列表适配器 */
	private class SearchListAdapter extends BaseAdapter {
		private Context mContext;
		
		public SearchListAdapter(Context context) {
			mContext = context;
		}
		
		@Override
		public int getCount() {
			return deviceListModelList.size();
		}
		
		@Override
		public Object getItem(int position) {
			// Returns the position, not the model; callers read deviceListModelList by position
			// instead.
			return position;
		}
		
		@Override
		public long getItemId(int position) {
			return position;
		}
		
		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			DevicesView devicesView;
			// A recycled row already carries its holder in the tag; only a new row is inflated and
			// tagged.
			if (convertView == null) {
				convertView = ((LayoutInflater)getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.search_item, null);
				
				devicesView = new DevicesView();
				devicesView.deviceName = (TextView) convertView.findViewById(R.id.searchDevice_Name);
				devicesView.deviceCar = (TextView) convertView.findViewById(R.id.searchDevice_Car);
				devicesView.deviceStatus = (TextView) convertView.findViewById(R.id.searchDevice_Status);
				devicesView.deviceImage = (ImageView) convertView.findViewById(R.id.searchDevice_Image);
				convertView.setTag(devicesView);
			} else {
				devicesView = (DevicesView) convertView.getTag();
			}
			
			devicesView.deviceName.setText(deviceListModelList.get(position).name);
			// Only an exactly empty car string shows the App_NoName text.
			if("".equals(deviceListModelList.get(position).car)){
				devicesView.deviceCar.setText(context.getResources().getString(R.string.App_NoName));
			}else{
				devicesView.deviceCar.setText(deviceListModelList.get(position).car);
			}
			// CaseData turns the numeric status into display text.
			devicesView.deviceStatus.setText(new CaseData().returnCarStatus_String(mContext, deviceListModelList.get(position).status));
			
			// FinalBitmap loads the icon into the row, showing the placeholder set in onCreate
			// while loading or on failure.
			finalBitmap.display(devicesView.deviceImage,deviceListModelList.get(position).icon);
			
			return convertView;
		}
	}
}
