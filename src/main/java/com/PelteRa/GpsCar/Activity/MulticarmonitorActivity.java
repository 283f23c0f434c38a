/*
 * Shows each tracked vehicle that has a usable position as a clickable marker on a Baidu map, and
 * refreshes the markers from the server. onResume starts a Timer that posts to the main-thread
 * Handler every 30 seconds, and the Handler launches AsyncTaskGetDeviceList. The task's
 * onPostExecute caches the reply in SharedPreferences, parses it and passes it to drawPoint, which
 * rebuilds geoPointList, deviceListModelNewList and the marker views in step. The shared index
 * mCount picks the device whose popup showPopW places above its marker. Marker taps, overlay taps,
 * the list menu and the arrow buttons all set mCount before calling showPopW.
 */
package com.PelteRa.GpsCar.Activity;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.DialogInterface.OnCancelListener;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.CompoundButton.OnCheckedChangeListener;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.PelteRa.GpsCar.Adapter.DeviceListAdapter;
import com.PelteRa.GpsCar.Logic.GetDeviceListDAL;
import com.PelteRa.GpsCar.Model.DeviceListModel;
import com.PelteRa.GpsCar.Util.CaseData;
import com.PelteRa.GpsCar.Util.Constant;
import com.PelteRa.GpsCar.Util.ResolveData;
import com.PelteRa.GpsCar_Standard_NeiWeiGuan_New.R;
import com.baidu.mapapi.map.ItemizedOverlay;
import com.baidu.mapapi.map.MapController;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.Overlay;
import com.baidu.mapapi.map.OverlayItem;
import com.baidu.platform.comapi.basestruct.GeoPoint;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.Executors;

import net.tsz.afinal.FinalBitmap;

public class MulticarmonitorActivity extends Activity {

	/**
	 * Holds the login data the fetch reads and the cached device list string. It also receives the
	 * chosen device's fields before the tracking screen opens.
	 */
	private SharedPreferences globalVariablesp;
	private Context context;

	// 地图相关
	private MapView mapView = null;
	private MapController mapController = null;
	public CheckBox MapTypeCheckBox;

	// 实例化ItemizedOverlay
	private MyOverlay itemOverlay;
	// 用MapView.getOverlays()方法获取地图覆盖物图层数据列表
	private List<Overlay> overlayList;

	// 百度地图标注相关功能
	private GeoPoint geoPoint;
	// 标注坐标集合
	private List<GeoPoint> geoPointList;
	/**
	 * Keyed by marker position. Its size tells drawPoint how many marker views to remove before
	 * drawing again.
	 */
	private Map<Integer, ImageView> ItemImageMap;// 某个图像ID与对应的ImageView
	private int IconId;

	// 标注点击时的弹出透明窗体相关操作
	private View MulticarPopupWindow;

	private FinalBitmap finalBitmap;
	// 弹窗相关
	private TextView Name;
	private TextView Status;
	private ImageView Tracking_Btn;
	private ImageView DeDetail_Btn;
	private CaseData caseData;

	// 标题栏控件
	private RelativeLayout TitleRelativeLayout;
	private TextView TitleText;
	private ImageView RightBtn;
	private ImageView backwardBtn;// 标注点击之后，向后滚动标注
	private ImageView forwardBtn;// 标注点击之后，向前滚动标注

	/**
	 * drawPoint centers the map on the device at this index. onPostExecute resets it to 0 when a
	 * refresh leaves fewer points than it.
	 */
	private int mCount = 0;// 当前选中的标注序号

	// 网络获取车辆列表异步时用到的控件
	private AsyncTaskGetDeviceList asyncTaskGetDeviceList;
	private ProgressDialog progressDialog;

	/**
	 * The full parsed list. deviceListModelNewList keeps only the devices actually drawn, in
	 * marker order, so the two lists' indexes differ when devices are skipped.
	 */
	private ArrayList<DeviceListModel> deviceListModelList;
	private ArrayList<DeviceListModel> deviceListModelNewList;
	private GetDeviceListDAL getDeviceListDAL;

	private Timer timer;
	private TimerTask task;
	/**
	 * The progress dialog is shown on resume only until the first reply has been parsed and drawn.
	 */
	private Boolean isFirst = true;
	private static final int HandlerMassageGetDeviceList = 100;

	/**
	 * Runs on the main thread. The previous task is cancelled before the new one starts, and a
	 * cancelled AsyncTask does not run onPostExecute, so only the newest reply redraws the map. A
	 * new task object is needed because an AsyncTask can be executed only once.
	 */
	Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case HandlerMassageGetDeviceList:
				asyncTaskGetDeviceList.cancel(true);
				asyncTaskGetDeviceList = new AsyncTaskGetDeviceList();
				asyncTaskGetDeviceList.executeOnExecutor(Executors.newCachedThreadPool());
				break;
			default:
				break;
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);// 去除标题栏
		setContentView(R.layout.multicarmonitor_view);
		globalVariablesp = getSharedPreferences("globalvariable",
				Context.MODE_PRIVATE);
		context = this;
		caseData = new CaseData();
		finalBitmap = FinalBitmap.create(context);// 初始化FinalBitmap模块
		finalBitmap.configLoadingImage(R.drawable.defult_mark_image);
		finalBitmap.configLoadfailImage(R.drawable.defult_mark_image);
		ItemImageMap = new HashMap<Integer, ImageView>();
		deviceListModelList = new ArrayList<DeviceListModel>();
		deviceListModelNewList = new ArrayList<DeviceListModel>();
		geoPointList = new ArrayList<GeoPoint>();
		asyncTaskGetDeviceList = new AsyncTaskGetDeviceList();
		progressDialog = new ProgressDialog(context);
		progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
		progressDialog.setMessage(context.getResources().getString(
				R.string.App_Loading));
		progressDialog.setCancelable(true);
		progressDialog.setOnCancelListener(new OnCancelListener() {

			@Override
			public void onCancel(DialogInterface dialog) {
			}
		});

		timer = new Timer();
		task = new TimerTask() {
			@Override
			public void run() {
				Message message = new Message();
				message.what = 1;
				handler.sendMessage(message);
			}
		};
		getView();
	}

	public void getView() {
		// 百度地图相关
		mapView = (MapView) findViewById(R.id.multicarmonitor_baidu);
		mapController = mapView.getController();
		mapController.setZoom(15f);// 设置地图zoom级别

		// The overlay sits in the map's overlay list, so taps on its items reach
		// MyOverlay.onTap(int).
		overlayList = mapView.getOverlays();
		itemOverlay = new MyOverlay(getResources().getDrawable(R.drawable.car_online_22), mapView);
		overlayList.add(itemOverlay);

		// 标注弹出窗体自定义布局
		MulticarPopupWindow = LayoutInflater.from(context).inflate(
				R.layout.multicar_popupwindow_view, null);
		// The popup starts as a hidden child with no point. showPopW later re-adds it at a
		// device's GeoPoint.
		MapView.LayoutParams geoLp = new MapView.LayoutParams(
				MapView.LayoutParams.WRAP_CONTENT,
				MapView.LayoutParams.WRAP_CONTENT, null, MapView.LayoutParams.BOTTOM_CENTER);
		mapView.addView(MulticarPopupWindow, geoLp);
		MulticarPopupWindow.setVisibility(View.GONE);

		Name = (TextView) MulticarPopupWindow
				.findViewById(R.id.multicar_deviceName);
		Status = (TextView) MulticarPopupWindow
				.findViewById(R.id.multicar_deviceStatus);

		Tracking_Btn = (ImageView) MulticarPopupWindow
				.findViewById(R.id.Tracking_Btn);
		Tracking_Btn.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent(context,
						TrackingTabhostActivity.class);
				// Copies the fields of the device at mCount, the one whose popup is showing, into
				// preferences before TrackingTabhostActivity starts.
				globalVariablesp
						.edit()
						.putInt("DeviceID",
								deviceListModelNewList.get(mCount).id)
						.putString("DeviceName",
								deviceListModelNewList.get(mCount).name)
						.putString("DeviceType",
								deviceListModelNewList.get(mCount).type)
						.putString("DeviceModel",
								deviceListModelNewList.get(mCount).model)
						.putString("CarNumber",
								deviceListModelNewList.get(mCount).car)
						.commit();
				context.startActivity(intent);
			}
		});

		// Details按钮
		DeDetail_Btn = (ImageView) MulticarPopupWindow
				.findViewById(R.id.Detail_Btn);
		DeDetail_Btn.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// The detail screen gets the id as an Intent extra rather than from preferences.
				Intent intent = new Intent(context, DevicedetaiActivity.class);
				intent.putExtra("DeviceID",
						deviceListModelNewList.get(mCount).id);
				context.startActivity(intent);
			}
		});

		// 标题栏
		TitleRelativeLayout = (RelativeLayout) findViewById(R.id.multicarmonitor_title);
		TitleText = (TextView) findViewById(R.id.main_title_textview_center);
		TitleText.setVisibility(View.VISIBLE);
		TitleText.setText(R.string.MultiTracking_Title);
		RightBtn = (ImageView) findViewById(R.id.Title_ImageView_pading5dp);
		RightBtn.setVisibility(View.VISIBLE);
		RightBtn.setImageResource(R.drawable.list_image);
		RightBtn.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// With no drawn devices there is nothing to list, so the button starts a fresh
				// fetch instead of opening the menu.
				if (deviceListModelNewList.size() == 0) {
					asyncTaskGetDeviceList = new AsyncTaskGetDeviceList();
					asyncTaskGetDeviceList.executeOnExecutor(Executors.newCachedThreadPool());
				} else {
					DeviceListPopupWindow();
				}
			}
		});

		backwardBtn = (ImageView) findViewById(R.id.backwardBtn);
		backwardBtn.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				try {
					// Steps mCount up and wraps from the last point to 0. With 3 points, 2 becomes
					// 0. Any exception, such as get(0) on an empty list before data arrives, is
					// swallowed, so the tap does nothing.
					if (geoPointList.size() > 1) {
						if (mCount == geoPointList.size() - 1) {
							mCount = 0;
						} else {
							mCount++;
						}
					} else {
						mCount = 0;
					}
					showPopW(geoPointList.get(mCount));
					setView(mCount);
				} catch (Exception e) {
				}
			}
		});
		forwardBtn = (ImageView) findViewById(R.id.forwardBtn);
		forwardBtn.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				try {
					// Steps mCount down and wraps from 0 to the last point. With 3 points, 0
					// becomes 2.
					if (mCount != 0) {
						mCount--;
					} else {
						if (geoPointList.size() > 1) {
							mCount = geoPointList.size() - 1;
						} else {
							mCount = 0;
						}
					}
					showPopW(geoPointList.get(mCount));
					setView(mCount);
				} catch (Exception e) {
				}
			}
		});
		MapTypeCheckBox = (CheckBox) findViewById(R.id.multicarmonitor_MapTypeCheckBox);
		MapTypeCheckBox
				.setOnCheckedChangeListener(new OnCheckedChangeListener() {

					@Override
					public void onCheckedChanged(CompoundButton buttonView,
							boolean isChecked) {
						// Checked shows satellite imagery and unchecked shows the normal map.
						mapView.setSatellite(isChecked);
					}
				});
	}

	/* 设备列表PopupWindow */
	private void DeviceListPopupWindow() {
		// 获取状态栏高度
		Rect frame = new Rect();
		getWindow().getDecorView().getWindowVisibleDisplayFrame(frame);
		View view = getWindow().findViewById(Window.ID_ANDROID_CONTENT);
		int statusBarHeight = frame.top;

		LayoutInflater inflater = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);

		View DeviceListMenuView = inflater.inflate(R.layout.device_list_menu_view, null,
						true);
		// The menu is 3/5 of the screen wide and is offset 2/5 to the right under the title bar,
		// so its right edge meets the screen edge. On a 1080 px screen it is 648 px wide at x
		// offset 432, and 432 + 648 = 1080.
		final PopupWindow menuWindow = new PopupWindow(
				DeviceListMenuView,
				getResources().getDisplayMetrics().widthPixels * 3 / 5,
				ViewGroup.LayoutParams.WRAP_CONTENT, true);
		menuWindow.setBackgroundDrawable(new BitmapDrawable());// 要为popWindow设置一个背景才有效
		// 设置popupWindow可点击
		menuWindow.setFocusable(true);
		menuWindow.setTouchable(true);
		menuWindow.setOutsideTouchable(true);
		menuWindow.showAsDropDown(
				TitleRelativeLayout,
				getResources().getDisplayMetrics().widthPixels * 2 / 5,
				0);
		menuWindow.update();

		// 绑定列表
		ListView Devicelist = (ListView) DeviceListMenuView.findViewById(R.id.Devicelist);
		DeviceListAdapter deviceListAdapter = new DeviceListAdapter(context,
				deviceListModelNewList);
		Devicelist.setAdapter(deviceListAdapter);
		Devicelist.setOnItemClickListener(new OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View itemView, int position,
					long id) {
				// The list adapter uses deviceListModelNewList, so a row position is also a valid
				// index into geoPointList.
				mCount = position;
				// setView is not called here because showPopW calls it with mCount.
				showPopW(geoPointList.get(mCount));
				menuWindow.dismiss();
			}
		});
	}

	// 绘制地图描点
	private void drawPoint(ArrayList<DeviceListModel> mDeviceListModelList) {
		// Removes as many child views, starting at index 1, as markers were recorded last time.
		// Exceptions are swallowed so drawing continues.
		try {
			mapView.removeViews(1, ItemImageMap.size());
		} catch (Exception e1) {
		}

		// These three lists are rebuilt together, so index N in geoPointList,
		// deviceListModelNewList and the marker id always refer to the same device.
		geoPointList.clear();
		deviceListModelNewList.clear();
		ItemImageMap.clear();
		itemOverlay.removeAll();
		// Counts only drawn devices, so it can differ from i. If device 0 is skipped, device 1
		// gets Position 0.
		int Position = 0;
		for (int i = 0; i < mDeviceListModelList.size(); i++) {
			// Devices with status 0 or 4 are not drawn.
			if (mDeviceListModelList.get(i).status == 0
					|| mDeviceListModelList.get(i).status == 4) {
				continue;
			}
			// These position checks compare exact strings, so only the literal texts "0.0", "-1.0"
			// and "" are filtered here.
			if (mDeviceListModelList.get(i).latitude.equals("0.0")
					|| mDeviceListModelList.get(i).longitude.equals("0.0")) {
				continue;
			}
			if (mDeviceListModelList.get(i).latitude.equals("-1.0")
					|| mDeviceListModelList.get(i).longitude.equals("-1.0")) {
				continue;
			}
			if (mDeviceListModelList.get(i).latitude.equals("")
					|| mDeviceListModelList.get(i).longitude.equals("")) {
				continue;
			}

			try {
				// GeoPoint takes integer microdegrees, so degrees are scaled by 1E6 and truncated.
				// For example, "39.915" becomes 39915000.
				int latitude = (int) (Double
						.parseDouble(mDeviceListModelList.get(i).latitude) * 1E6);
				int longitude = (int) (Double
						.parseDouble(mDeviceListModelList.get(i).longitude) * 1E6);
				geoPoint = new GeoPoint(latitude, longitude);
				geoPointList.add(geoPoint);
				deviceListModelNewList.add(mDeviceListModelList.get(i));
			} catch (Exception e) {
				// A position that is not a number is left off the map, like the ones above.
				continue;
			}
			// Keeps the map on the car selected before the refresh, provided it still sits at the
			// same index.
			if (Position == mCount) {
				mapController.setCenter(geoPoint);
			}
			// The image resource comes from CaseData based on the device's status and icon fields.
			IconId = caseData.returnDeviceList_DeviceImage(context,
					mDeviceListModelList.get(i).status, mDeviceListModelList.get(i).icon);
			Drawable Icon = getResources().getDrawable(IconId);

			final ImageView MarkimageView = new ImageView(context);
			mapView.addView(MarkimageView, new MapView.LayoutParams(
					MapView.LayoutParams.WRAP_CONTENT,
					MapView.LayoutParams.WRAP_CONTENT, geoPoint,
					MapView.LayoutParams.BOTTOM_CENTER));
			// Sizes the marker to the default mark image's intrinsic size. FinalBitmap loads the
			// icon source asynchronously and shows that same default image while loading and on
			// failure, as set in onCreate.
			ViewGroup.LayoutParams params = MarkimageView.getLayoutParams();
			params.height = context.getResources()
					.getDrawable(R.drawable.defult_mark_image)
					.getIntrinsicHeight();
			params.width = context.getResources()
					.getDrawable(R.drawable.defult_mark_image)
					.getIntrinsicWidth();
			MarkimageView.setLayoutParams(params);
			finalBitmap.display(MarkimageView, mDeviceListModelList.get(i).icon);
			// The view id is the marker's index into geoPointList and deviceListModelNewList. The
			// click listener reads it back to choose the popup.
			MarkimageView.setId(Position);// 必须设置唯一的ID
			MarkimageView.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					mCount = MarkimageView.getId();
					showPopW(geoPointList.get(mCount));
				}
			});
			// Records the marker so the next drawPoint knows how many views to remove.
			ItemImageMap.put(Position, MarkimageView);
			Position++;
		}
		// Redraws the map after all markers and the new center are set.
		mapView.refresh();
	}

	// 每次显示完都要调用更新数据方法，同时系统刷新
	private void showPopW(GeoPoint geo) {
		// The popup is removed and added again with a new LayoutParams point, so it moves to the
		// chosen device.
		if (MulticarPopupWindow != null) {
			MulticarPopupWindow.setVisibility(View.GONE);
		}
		mapView.removeView(MulticarPopupWindow);
		MapView.LayoutParams geoLp = new MapView.LayoutParams(
				MapView.LayoutParams.WRAP_CONTENT,
				MapView.LayoutParams.WRAP_CONTENT, geo, MapView.LayoutParams.BOTTOM_CENTER);
		mapView.addView(MulticarPopupWindow, geoLp);
		geoLp = (MapView.LayoutParams) MulticarPopupWindow.getLayoutParams();
		geoLp.x = 0;
		geoLp.y = 0;
		geoLp.point = geo;
		// Lifts the popup by one marker height so it sits above the marker instead of covering it.
		geoLp.y -= getResources().getDrawable(R.drawable.defult_mark_image)
				.getIntrinsicHeight();
		mapView.updateViewLayout(MulticarPopupWindow, geoLp);
		MulticarPopupWindow.setVisibility(View.VISIBLE);
		// The text comes from mCount, not from geo, so callers must set mCount to the index of geo
		// first.
		setView(mCount);
		// Centers on the selected device so its popup is in view.
		mapController.setCenter(geo);
	}

	/**
	 * Count must be a valid index into deviceListModelNewList.
	 */
	private void setView(int Count) {
		Name.setText(deviceListModelNewList.get(Count).name);
		// CaseData turns the numeric status into display text.
		Status.setText(caseData.returnCarStatus_String(context,
				deviceListModelNewList.get(Count).status));
	}

	// item点击监听
	private class MyOverlay extends ItemizedOverlay<OverlayItem> {
		public MyOverlay(Drawable mark, MapView mapView) {
			super(mark, mapView);

		}

		@Override
		public boolean onTap(GeoPoint pt, MapView mapView) {
			return super.onTap(pt, mapView);
		}

		@Override
		protected boolean onTap(int index) {
			// The tapped item's index is used directly as the shared selection index.
			mCount = index;
			showPopW(geoPointList.get(mCount));
			return true;
		}
	}

	@Override
	protected void onResume() {
		// A cancelled Timer cannot be scheduled again, so each resume builds a new Timer and task.
		// The first run has zero delay, so a fetch starts at once and then repeats every 30000 ms.
		timer = new Timer();
		task = new TimerTask() {
			@Override
			public void run() {
				// TimerTask runs on the timer's thread, so it posts to the Handler rather than
				// touching views or starting the task itself.
				Message message = new Message();
				message.what = HandlerMassageGetDeviceList;
				handler.sendMessage(message);
			}
		};
		timer.schedule(task, 0, 30000L);
		if (isFirst) {
			progressDialog.show();
		}
		mapView.onResume();
		super.onResume();
	}

	@Override
	protected void onPause() {
		// Stops polling and the fetch in flight while the screen is hidden. Exceptions are ignored
		// so mapView.onPause still runs.
		try {
			timer.cancel();
			task.cancel();
			asyncTaskGetDeviceList.cancel(true);
		} catch (Exception e) {
		}
		mapView.onPause();
		super.onPause();
	}

	@Override
	protected void onDestroy() {
		// Same cleanup as onPause, followed by releasing the map.
		try {
			timer.cancel();
			task.cancel();
			asyncTaskGetDeviceList.cancel(true);
		} catch (Exception e) {
		}
		mapView.destroy();
		super.onDestroy();
	}

	// 网络获取车辆列表异步
	class AsyncTaskGetDeviceList extends AsyncTask<String, Integer, String> {
		@Override
		protected String doInBackground(String... params) {
			// The DAL is kept in the field so onPostExecute can read returnstate from the same
			// call.
			getDeviceListDAL = new GetDeviceListDAL();
			// A user login sends the stored UserID. Any other login type sends the stored
			// DeviceID. Both default to -1 when missing.
			if (globalVariablesp.getInt("LoginType", Constant.LoginType_User) == Constant.LoginType_User.intValue()) {
				return getDeviceListDAL.returnGetDeviceList(
						globalVariablesp.getInt("UserID", -1),
						globalVariablesp.getInt("LoginType", Constant.LoginType_User), Constant.MapType);
			}
			return getDeviceListDAL.returnGetDeviceList(
					globalVariablesp.getInt("DeviceID", -1),
					globalVariablesp.getInt("LoginType", Constant.LoginType_User), Constant.MapType);
		}

		@Override
		protected void onPostExecute(String resultString) {
			// 如果返回“NetworkError”说明连不上服务器或者手机没网络
			if (!resultString.equals("NetworkError")) {
				// A reply is used only when the DAL reports State_0. Any other state leaves the
				// map unchanged, with no message.
				if (getDeviceListDAL.returnstate() == Constant.State_0.intValue()) {
					// The reply is cached and then read back. An empty cached string skips
					// parsing, so the previous markers stay.
					globalVariablesp.edit()
							.putString("DeviceListString", resultString)
							.commit();
					if (!globalVariablesp.getString("DeviceListString", "")
							.equals("")) {
						deviceListModelList.clear();
						deviceListModelList.addAll(new ResolveData()
								.returnDeviceList(globalVariablesp.getString("DeviceListString", "")));
						drawPoint(deviceListModelList);
						// 设备列表变短或没有可显示的设备时不弹窗
						if (mCount >= geoPointList.size()) {
							mCount = 0;
						}
						if (!geoPointList.isEmpty()) {
							showPopW(geoPointList.get(mCount));
						}
						// Cleared only after a successful parse and draw, so later resumes refresh
						// without the dialog.
						isFirst = false;
					}
				}
			} else {
				Toast.makeText(
						context,
						context.getResources().getString(
								R.string.App_Tips_NetworkFailMessage),
						Toast.LENGTH_SHORT).show();
			}
			// Runs on every completed fetch, whatever the result, so the dialog never stays open.
			progressDialog.dismiss();
		}
	}

}
