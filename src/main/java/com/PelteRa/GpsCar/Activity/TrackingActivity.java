/*
 * Shows one vehicle's live position on a Baidu map together with the phone's own position.
 * onCreate builds helpers and calls getView, which wires the title bar, check boxes, overlays and
 * info popup, then starts the phone location client with a one-second scan span. While the screen
 * is resumed, startTrackingService registers GetTrackingReceiver and starts TrackingService; each
 * broadcast whose state is State_0 is parsed into trackingModel, which DrawableCarInformation uses
 * to move the marker, fill the popup and extend the track line. MyLocationListenner keeps
 * MyLocationGeoPoint current, and LocationTypeCheckBox decides whether the map follows the phone
 * or the car. onPause stops the service and receiver; onDestroy stops the location client and
 * destroys the map.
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
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.CompoundButton.OnCheckedChangeListener;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.PelteRa.GpsCar.Logic.GetAddressByLatlngDAL;
import com.PelteRa.GpsCar.Model.TrackingModel;
import com.PelteRa.GpsCar.Util.CaseData;
import com.PelteRa.GpsCar.Util.Constant;
import com.PelteRa.GpsCar.Util.ResolveData;
import com.PelteRa.GpsCar.Util.ToolClass;
import com.PelteRa.GpsCar.Util.TrackingService;
import com.PelteRa.GpsCar_Standard_NeiWeiGuan_New.R;
import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.baidu.mapapi.map.Geometry;
import com.baidu.mapapi.map.Graphic;
import com.baidu.mapapi.map.GraphicsOverlay;
import com.baidu.mapapi.map.ItemizedOverlay;
import com.baidu.mapapi.map.LocationData;
import com.baidu.mapapi.map.MapController;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.MyLocationOverlay;
import com.baidu.mapapi.map.Overlay;
import com.baidu.mapapi.map.OverlayItem;
import com.baidu.mapapi.map.Symbol;
import com.baidu.mapapi.navi.BaiduMapAppNotSupportNaviException;
import com.baidu.mapapi.navi.BaiduMapNavigation;
import com.baidu.mapapi.navi.NaviPara;
import com.baidu.platform.comapi.basestruct.GeoPoint;

import java.util.ArrayList;
import java.util.List;

import net.tsz.afinal.FinalBitmap;

/**
 * 车辆实时追踪页面
 */
public class TrackingActivity extends Activity {
	/**
	 * Preferences file "globalvariable"; DeviceName and CarNumber are read for the popup, and
	 * DeviceID is passed to the detail screen.
	 */
	private SharedPreferences globalVariablesp;
	private Context context;
	/**
	 * Latest parsed vehicle fix. It stays null until the first broadcast whose state is State_0;
	 * the location-type listener checks for null, while the navigation click relies on its
	 * catch-all.
	 */
	private TrackingModel trackingModel;
	private ImageView BackBtn, RightBtn, DeviceDetail_Btn;
	private TextView TitleText, TrackingAddressText, Navigation_TextView;
	private CheckBox MapTypeCheckBox, LocationTypeCheckBox;
	private TextView Name, Status, Speed, CarNo, LocationType, LocationTime,
			CommunicationTime, acc, Olat, Olng, Battery, Setup, Temperature,
			WorkModel, DataType;
	private CaseData caseData; // 数据解析类
	// 百度地图对象
	private MapView mapView = null;
	private MapController mapController = null;
	private LocationClient mLocClient = null;
	/**
	 * One holder reused for the phone's fix: the listener overwrites its fields on each callback
	 * and hands it back to mLocationOverlay.
	 */
	private LocationData locData = null;
	private MyLocationListenner myListener = new MyLocationListenner();
	private MyLocationOverlay mLocationOverlay = null;
	/**
	 * The map's own overlay list, so adding an overlay here makes the map draw it; getView adds
	 * the car, circle, track and phone overlays in that order.
	 */
	private List<Overlay> overlayList;
	/**
	 * graphicsOverlay receives the track segments; CirclegraphicsOverlay holds the LBS range
	 * circle around the car.
	 */
	private GraphicsOverlay graphicsOverlay, CirclegraphicsOverlay; // 线画类
	private CarLocationOverlay carOverlay; // 车辆标记自定义类
	private ImageView MarkimageView; // 车辆标记
	private FinalBitmap finalBitmap;
	private ProgressDialog progressDialog;
	/**
	 * Each parsed car point is appended in arrival order and nothing removes it; only the last two
	 * are used to draw a segment.
	 */
	private List<GeoPoint> geoPointList; // GEO位置信息
	private View CarInformationPopupWindow;// 图层布局
	private GetAddressByLatlngDAL getAddressByLatlngDAL;
	/**
	 * Replaced by a new task on each accepted broadcast, because an AsyncTask instance can be
	 * executed only once; the instance made in onCreate gives the dialog's cancel listener and
	 * onPause a target before any broadcast arrives.
	 */
	private AsyncGetAddressByLatlng asyncGetAddressByLatlng; // 解析车辆位置类
	// 其他类
	private ToolClass toolClass;
	/**
	 * True until the first car fix is drawn; onResume shows the loading spinner only while it is
	 * true.
	 */
	private Boolean isFirst = true;
	/**
	 * Phone position in microdegrees, null until the first location callback; it is the navigation
	 * start point and the map centre while the location-type box is checked.
	 */
	private GeoPoint MyLocationGeoPoint; // 定位后的GEO位置信息
	// 服务
	private GetTrackingReceiver getTrackingReceiver;
	/**
	 * Matches only the action built from the package name plus "TrackingService_Action", the same
	 * string onReceive compares against.
	 */
	private IntentFilter intentFilter;
	/**
	 * The same intent is used to start and to stop TrackingService, so both calls address one
	 * service component.
	 */
	private Intent TrackingIntent;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.tracking_view);
		// Helpers are all created before getView, because the listeners and overlays it sets up
		// use context, caseData, toolClass and the progress dialog.
		globalVariablesp = this.getSharedPreferences("globalvariable",
				Context.MODE_PRIVATE);
		context = this;
		caseData = new CaseData();
		toolClass = new ToolClass();
		intentFilter = new IntentFilter();
		intentFilter.addAction(toolClass.GetPackageName(context)
				+ "TrackingService_Action");
		getTrackingReceiver = new GetTrackingReceiver();
		TrackingIntent = new Intent(context, TrackingService.class);
		finalBitmap = FinalBitmap.create(context);
		// The same drawable is shown while an image loads and when loading fails.
		finalBitmap.configLoadingImage(R.drawable.item_27_0_xx);
		finalBitmap.configLoadfailImage(R.drawable.item_27_0_xx);
		// 初始化GEO数组
		geoPointList = new ArrayList<GeoPoint>();
		// 初始化异步数据
		asyncGetAddressByLatlng = new AsyncGetAddressByLatlng();
		getAddressByLatlngDAL = new GetAddressByLatlngDAL();
		// 初始化百度地图
		getView();
	}

	/**
	 * 页面控件初始化事件
	 */
	private void getView() {
		mapView = (MapView) findViewById(R.id.tracking_Baidu);
		mapController = mapView.getController();
		// Initial zoom level 15; later fixes only move the centre with animateTo and never change
		// the zoom.
		mapController.setZoom(15);
		overlayList = mapView.getOverlays();
		// 进度条
		progressDialog = new ProgressDialog(context);
		progressDialog
				.setProgressStyle(ProgressDialog.STYLE_SPINNER);
		progressDialog.setMessage(context
				.getResources().getString(R.string.App_Loading));
		// Cancelling the spinner aborts only the address task; the tracking service keeps running,
		// so the next broadcast still draws the car and dismisses the dialog again.
		progressDialog.setCancelable(true);
		progressDialog.setOnCancelListener(new OnCancelListener() {
			public void onCancel(DialogInterface dialog) {
				asyncGetAddressByLatlng.cancel(true);
			}
		});
		// 车辆标记
		MarkimageView = new ImageView(context);
		// The car marker is a plain child view of the map anchored at its CENTER to a GeoPoint;
		// its point stays null until DrawableCarInformation sets it from the first fix.
		mapView.addView(MarkimageView, new MapView.LayoutParams(
				ViewGroup.LayoutParams.WRAP_CONTENT,
				ViewGroup.LayoutParams.WRAP_CONTENT, null,
				MapView.LayoutParams.CENTER));
		// 车辆定位后的地址
		TrackingAddressText = (TextView) findViewById(R.id.Trcaking_Address);
		// 百度地图导航按钮
		Navigation_TextView = (TextView) findViewById(R.id.Navigation_TextView);
		Navigation_TextView.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				// The outer catch swallows any exception, such as trackingModel still being null
				// before the first fix or an unparsable coordinate string, so the click then does
				// nothing.
				try {
					// 获取车辆位置
					int Latitude_E6 = (int) (Double
							.parseDouble(trackingModel.latitude) * 1e6);
					int Longitude_E6 = (int) (Double
							.parseDouble(trackingModel.longitude) * 1e6);
					GeoPoint endPoint = new GeoPoint(Latitude_E6, Longitude_E6);
					// 设置导航参数
					NaviPara para = new NaviPara();
					// Start is the phone's latest fix from MyLocationListenner; end is the car's
					// current position.
					para.startPoint = MyLocationGeoPoint;
					para.startName = context
							.getString(R.string.Navigation_Start);
					para.endPoint = endPoint;
					para.endName = context.getString(R.string.Navigation_End);
					try {
						// 跳转到百度地图客户端导航
						BaiduMapNavigation.openBaiduMapNavi(para,
								TrackingActivity.this);
					} catch (BaiduMapAppNotSupportNaviException e) {
						// 如果没有安装百度地图的客户端则弹出提示
						e.printStackTrace();
						AlertDialog.Builder builder = new AlertDialog.Builder(
								context);
						builder.setMessage(context.getString(R.string.Navigation_Tips));
						builder.setTitle(context.getString(R.string.App_Tips));
						builder.setPositiveButton(context.getString(R.string.App_Confirm),
								new android.content.DialogInterface.OnClickListener() {
									public void onClick(DialogInterface dialog,
											int which) {
										dialog.dismiss();
										BaiduMapNavigation
												.GetLatestBaiduMapApp(TrackingActivity.this);
									}
								});
						builder.setNegativeButton(context.getString(R.string.App_Cancel),
								new android.content.DialogInterface.OnClickListener() {
									public void onClick(DialogInterface dialog,
											int which) {
										dialog.dismiss();
									}
								});
						builder.create().show();
					}
				} catch (Exception e) {

				}

			}
		});
		// 返回按钮
		BackBtn = (ImageView) findViewById(R.id.main_title_button_left);
		BackBtn.setVisibility(View.VISIBLE);
		BackBtn.setImageResource(R.drawable.back_btn_selector);
		BackBtn.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				// finish runs onPause, which stops the tracking service and unregisters the
				// receiver.
				finish();
			}
		});
		// 设置按钮
		RightBtn = (ImageView) findViewById(R.id.main_title_button_right);
		RightBtn.setVisibility(View.VISIBLE);
		RightBtn.setImageResource(R.drawable.setting_btn_selector);
		RightBtn.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				// Opening the settings list pauses this screen, so tracking stops until the user
				// returns and onResume restarts it.
				Intent orderSetListIntent = new Intent(context,
						OrderSetListActivity.class);
				TrackingActivity.this.startActivity(orderSetListIntent);
			}
		});
		// 标题
		TitleText = (TextView) findViewById(R.id.main_title_textview_center);
		TitleText.setVisibility(View.VISIBLE);
		TitleText.setText(context.getResources().getString(
				R.string.Tracking_Title));
		// 地图类型（卫星/普通）
		MapTypeCheckBox = (CheckBox) findViewById(R.id.MapTypeCheckBox);
		MapTypeCheckBox
				.setOnCheckedChangeListener(new OnCheckedChangeListener() {
					@Override
					public void onCheckedChanged(CompoundButton buttonView,
							boolean isChecked) {
						// Checked means satellite imagery, unchecked the normal map.
						mapView.setSatellite(isChecked);
					}
				});
		// 地图定位类型（车辆位置定位/手机位置定位）
		LocationTypeCheckBox = (CheckBox) findViewById(R.id.LocationTypeCheckBox);
		LocationTypeCheckBox
				.setOnCheckedChangeListener(new OnCheckedChangeListener() {
					@Override
					public void onCheckedChanged(CompoundButton buttonView,
							boolean isChecked) {
						// Checking the box centres the map on the phone. If no fix has arrived
						// yet, MyLocationGeoPoint is still null.
						// Unchecking it before the first car fix leaves the map where it is.
						if (isChecked) {
							mapController.animateTo(MyLocationGeoPoint); // 设置地图中心为我的位置
						} else if (trackingModel != null) {
							// 获取车辆位置
							int Latitude_E6 = (int) (Double
									.parseDouble(trackingModel.latitude) * 1e6);
							int Longitude_E6 = (int) (Double
									.parseDouble(trackingModel.longitude) * 1e6);
							GeoPoint geoPoint = new GeoPoint(Latitude_E6,
									Longitude_E6);
							// Uses the same microdegree conversion as the navigation button; a
							// parse failure here is not caught inside this listener.
							mapController.animateTo(geoPoint); // 设为车辆位置为中心
						}
					}
				});
		// 车辆图层定位
		carOverlay = new CarLocationOverlay(null, mapView);
		overlayList.add(carOverlay);
		// 需要展示圆形图层
		CirclegraphicsOverlay = new GraphicsOverlay(mapView);
		overlayList.add(CirclegraphicsOverlay);
		// 车辆运行时，车辆信息图层
		CarInformationPopupWindow = LayoutInflater.from(context).inflate(
				R.layout.car_information_popwindow_view, null);
		mapView.addView(CarInformationPopupWindow, new MapView.LayoutParams(
				ViewGroup.LayoutParams.WRAP_CONTENT,
				ViewGroup.LayoutParams.WRAP_CONTENT, null,
				MapView.LayoutParams.BOTTOM_CENTER));
		CarInformationPopupWindow.setVisibility(View.GONE);
		// 车辆信息
		Name = (TextView) CarInformationPopupWindow.findViewById(R.id.Name);
		Status = (TextView) CarInformationPopupWindow.findViewById(R.id.Status);
		Speed = (TextView) CarInformationPopupWindow.findViewById(R.id.Speed);
		// Setup and Temperature are hidden, the other rows shown; setPopViewInformation still
		// fills the hidden rows on every fix.
		Speed.setVisibility(View.VISIBLE);
		CarNo = (TextView) CarInformationPopupWindow.findViewById(R.id.CarNo);
		LocationType = (TextView) CarInformationPopupWindow
				.findViewById(R.id.LocationType);
		LocationType.setVisibility(View.VISIBLE);
		LocationTime = (TextView) CarInformationPopupWindow
				.findViewById(R.id.LocationTime);
		LocationTime.setVisibility(View.VISIBLE);
		CommunicationTime = (TextView) CarInformationPopupWindow
				.findViewById(R.id.CommunicationTime);
		acc = (TextView) CarInformationPopupWindow.findViewById(R.id.Acc);
		Olat = (TextView) CarInformationPopupWindow.findViewById(R.id.Olat);
		Olat.setVisibility(View.VISIBLE);
		Olng = (TextView) CarInformationPopupWindow.findViewById(R.id.Olng);
		Olng.setVisibility(View.VISIBLE);
		Battery = (TextView) CarInformationPopupWindow
				.findViewById(R.id.Battery);
		Battery.setVisibility(View.VISIBLE);
		Setup = (TextView) CarInformationPopupWindow.findViewById(R.id.Setup);
		Setup.setVisibility(View.GONE);
		Temperature = (TextView) CarInformationPopupWindow
				.findViewById(R.id.Temperature);
		Temperature.setVisibility(View.GONE);
		WorkModel = (TextView) CarInformationPopupWindow
				.findViewById(R.id.WorkModel);
		WorkModel.setVisibility(View.VISIBLE);
		DataType = (TextView) CarInformationPopupWindow
				.findViewById(R.id.DataType);
		DataType.setVisibility(View.VISIBLE);
		// 详细信息图标
		DeviceDetail_Btn = (ImageView) CarInformationPopupWindow
				.findViewById(R.id.DeviceDetail_Btn);
		DeviceDetail_Btn.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				Intent DevicedetaiIntent = new Intent(context,
						DevicedetaiActivity.class);
				// DeviceID comes from the shared preferences and is 0 when the key is absent.
				DevicedetaiIntent.putExtra("DeviceID",
						globalVariablesp.getInt("DeviceID", 0));
				context.startActivity(DevicedetaiIntent);
			}
		});
		// 轨迹移动图层
		graphicsOverlay = new GraphicsOverlay(mapView);
		// DrawableCarInformation passes one new segment to this overlay per fix once at least two
		// points exist.
		overlayList.add(graphicsOverlay);
		// 手机位置定位
		mLocationOverlay = new MyLocationOverlay(mapView);
		// locData is assigned only a few lines below, so at this point the overlay gets its real
		// data from the listener's setData on each fix.
		mLocationOverlay.setData(locData);
		overlayList.add(mLocationOverlay);
		mLocClient = new LocationClient(context.getApplicationContext());
		locData = new LocationData();
		mLocClient.registerLocationListener(myListener);
		// GPS on, bd09ll (Baidu latitude/longitude) coordinates, network-first priority and a 1000
		// ms scan span, so the phone fix is refreshed about once a second.
		LocationClientOption option = new LocationClientOption();
		option.setOpenGps(true);// 打开gps
		option.setCoorType("bd09ll"); // 设置坐标类型
		option.setPriority(LocationClientOption.NetWorkFirst); // 设置网络优先
		option.setScanSpan(1000);
		mLocClient.setLocOption(option);
		// Started after the listener is registered so the first callback reaches
		// MyLocationListenner; it runs until onDestroy, not just while resumed.
		mLocClient.start();
	}

	/**
	 * 绘制车辆，并显示车辆状态
	 */
	public void DrawableCarInformation() {
		// If parsing fails, the fix is skipped: the marker, popup and track keep the last good
		// point.
		int Latitude_E6, Longitude_E6;
		try {
			Latitude_E6 = (int) (Double
					.parseDouble(trackingModel.latitude) * 1e6);
			Longitude_E6 = (int) (Double
					.parseDouble(trackingModel.longitude) * 1e6);
		} catch (Exception e) {
			e.printStackTrace();
			return;
		}
		// 车辆标记删除
		carOverlay.removeAll();

		GeoPoint geoPoint = new GeoPoint(Latitude_E6, Longitude_E6);
		
		// 车辆信息框隐藏
		if (CarInformationPopupWindow != null) {
			CarInformationPopupWindow.setVisibility(View.GONE);
		}

		// The circle is removed for every fix, so a GPS fix after an LBS fix leaves no stale range
		// circle.
		try {
			CirclegraphicsOverlay.removeAll();
		} catch (Exception e) {
			e.printStackTrace();
		}
		// 判断定位类型，LBS，GPS
		if (trackingModel.dataType == 2) {
			// LBS范围图层
			CirclegraphicsOverlay.removeAll();
			CirclegraphicsOverlay.setData(drawCircle(geoPoint, 3));
		}
		//根据设备类型显示图标
		int IconId = caseData.returnTracking_DeviceImage(context, 1,
				trackingModel.icon);
		Drawable drawable = getResources().getDrawable(IconId);
		MarkimageView.setImageDrawable(drawable);
		// Reuses the layout params attached in getView; only the anchor point changes, so CENTER
		// alignment is kept.
		MapView.LayoutParams geoLpMarkView = (MapView.LayoutParams) MarkimageView
				.getLayoutParams();
		geoLpMarkView.point = geoPoint;
		mapView.updateViewLayout(MarkimageView, geoLpMarkView);
		
		//设置车辆信息框位置
		MapView.LayoutParams geoLp = (MapView.LayoutParams) CarInformationPopupWindow
				.getLayoutParams();
		// Offsets are reset to zero so the popup sits exactly on the car point with its
		// BOTTOM_CENTER alignment.
		geoLp.x = 0;
		geoLp.y = 0;
		geoLp.point = geoPoint;
		mapView.updateViewLayout(CarInformationPopupWindow, geoLp);
		CarInformationPopupWindow.setVisibility(View.VISIBLE);

		// 设置车辆信息框
		setPopViewInformation();

		// 车辆在地图中心
		if(!LocationTypeCheckBox.isChecked())
		mapController.animateTo(geoPoint);
		
		// 移动过程中，画线
		geoPointList.add(geoPoint);
		mapView.refresh();
		if (geoPointList.size() >= 2) {
			graphicsOverlay.setData(drawLine(
					geoPointList.get(geoPointList.size() - 1),
					geoPointList.get(geoPointList.size() - 2)));
			mapView.refresh();
		}
	}

	/**
	 * 设置车辆状态控件内容
	 */
	public void setPopViewInformation() {
		// 设备名称
		Name.setText(globalVariablesp.getString("DeviceName", ""));
		// 速度
		if ("0.0".equals(trackingModel.getSpeed())) {
			Speed.setText(context.getResources().getString(
					R.string.Tracking_PopupWindow_Speed));
		} else {
			Speed.setText(context.getResources().getString(
					R.string.Tracking_PopupWindow_Speed)
					+ trackingModel.getSpeed()
					+ context.getResources().getString(
							R.string.Tracking_PopupWindow_SpeedUnit));
		}
		// 车牌号
		if (globalVariablesp.getString("CarNumber", "").equals("")) {
			CarNo.setText(context.getResources().getString(
					R.string.Tracking_PopupWindow_CarNo)
					+ context.getResources().getString(R.string.App_NoName));
		} else {
			CarNo.setText(context.getResources().getString(
					R.string.Tracking_PopupWindow_CarNo)
					+ globalVariablesp.getString("CarNumber", ""));
		}
		// 定位时间
		LocationTime.setText(trackingModel.getDeviceUtcDate());
		// ACC
		if (trackingModel.acc == 2) {
			acc.setText(context.getResources().getString(
					R.string.Tracking_Acc_state)
					+ context.getResources().getString(R.string.OrderSet_8005_On));
		} else if (trackingModel.acc == 1) {
			acc.setText(context.getResources().getString(
					R.string.Tracking_Acc_state)
					+ context.getResources().getString(R.string.OrderSet_8005_OFF));
		}
		// 定位类型
		if (trackingModel.dataType == 1) {
			LocationType.setText(context.getResources().getString(
					R.string.Tracking_LocationType)
					+ context.getResources().getString(
							R.string.Tracking_PopupWindow_GPS));
		} else if (trackingModel.dataType == 2) {
			LocationType.setText(context.getResources().getString(
					R.string.Tracking_LocationType)
					+ context.getResources().getString(
							R.string.Tracking_PopupWindow_LBS));
		} else {
			LocationType.setText(context.getResources().getString(
					R.string.Tracking_LocationType)
					+ "");
		}
		// 纬度
		Olat.setText(context.getResources().getString(
				R.string.Tracking_PopupWindow_LAT)
				+ trackingModel.getOlat());
		// 经度
		Olng.setText(context.getResources().getString(
				R.string.Tracking_PopupWindow_LNG)
				+ trackingModel.getOlng());
		// 电池电量
		if ("0".equals(trackingModel.getBattery())) {
			Battery.setText(context.getResources().getString(
					R.string.Tracking_PopupWindow_Battery));
		} else {
			Battery.setText(context.getResources().getString(
					R.string.Tracking_PopupWindow_Battery)
					+ trackingModel.getBattery() + "%");
		}
		// 设防设撤防
		if (trackingModel.getSetup() == 0) {
			Setup.setText(context.getResources().getString(
					R.string.Tracking_Setup)
					+ context.getResources().getString(R.string.Tracking_Setup0));
		} else if (trackingModel.getSetup() == 1) {
			Setup.setText(context.getResources().getString(
					R.string.Tracking_Setup)
					+ context.getResources().getString(R.string.Tracking_Setup1));
		} else {
			Setup.setText(context.getResources().getString(
					R.string.Tracking_Setup));
		}
		// 温度
		if (trackingModel.getTemperature() == 9999) {
			Temperature.setText(context.getResources().getString(
					R.string.Tracking_Temperature));
		} else {
			Temperature.setText(context.getResources().getString(
					R.string.Tracking_Temperature)
					+ trackingModel.getTemperature() + "℃");
		}
		// 工作模式
		if (trackingModel.getWorkModel() == 2) {
			WorkModel.setText(context.getResources().getString(
					R.string.Tracking_WorkModel)
					+ context.getResources().getString(
							R.string.Tracking_WorkModel2));
		} else if (trackingModel.getWorkModel() == 4) {
			WorkModel.setText(context.getResources().getString(
					R.string.Tracking_WorkModel)
					+ context.getResources().getString(
							R.string.Tracking_WorkModel4));
		} else if (trackingModel.getWorkModel() == 8) {
			WorkModel.setText(context.getResources().getString(
					R.string.Tracking_WorkModel)
					+ context.getResources().getString(
							R.string.Tracking_WorkModel8));
		} else {
			WorkModel.setText(context.getResources().getString(
					R.string.Tracking_WorkModel));
		}
		// 数据类型
		if (trackingModel.getLocationType() == 0) {
			DataType.setText(context.getResources().getString(
					R.string.Tracking_DataType)
					+ context.getResources().getString(
							R.string.Tracking_DataType0));
		} else if (trackingModel.getLocationType() == 1) {
			DataType.setText(context.getResources().getString(
					R.string.Tracking_DataType)
					+ context.getResources().getString(
							R.string.Tracking_DataType1));
		} else if (trackingModel.getLocationType() == 2) {
			DataType.setText(context.getResources().getString(
					R.string.Tracking_DataType)
					+ context.getResources().getString(
							R.string.Tracking_DataType2));
		} else if (trackingModel.getLocationType() == 3) {
			DataType.setText(context.getResources().getString(
					R.string.Tracking_DataType)
					+ context.getResources().getString(
							R.string.Tracking_DataType3));
		} else {
			DataType.setText(context.getResources().getString(
					R.string.Tracking_DataType));
		}
	}

	/**
	 * 画线
	 * 
	 * @param A 起点
	 * @param B 终点
	 * @return 线段图形
	 */
	public Graphic drawLine(GeoPoint A, GeoPoint B) {
		// 构造Geometry类
		Geometry LineGeometry = new Geometry();
		// 设定线的两个端点
		GeoPoint[] linePoints = new GeoPoint[2];
		linePoints[0] = A;
		linePoints[1] = B;
		// 设定线
		LineGeometry.setPolyLine(linePoints);
		// 设定样式
		Symbol LineSymbol = new Symbol();
		Symbol.Color lineColor = LineSymbol.new Color();
		lineColor.red = 0;
		lineColor.green = 255;
		lineColor.blue = 0;
		lineColor.alpha = 255;
		LineSymbol.setLineSymbol(lineColor, 5);
		// 生成Graphic对象
		return new Graphic(LineGeometry, LineSymbol);
	}

	/**
	 * 画圆
	 * 
	 * @param geoPoint 中心点
	 * @param radiusInt 半径（单位为100米）
	 * @return 圆形图形
	 */
	public Graphic drawCircle(GeoPoint geoPoint, int radiusInt) {
		// 构造Geometry类
		Geometry circleGeometry = new Geometry();
		// 设定中心点坐标
		// geoPoint 为中心点
		// radius 单位为米
		circleGeometry.setCircle(geoPoint, radiusInt * 100);
		// 设定样式
		Symbol CircleSymbol = new Symbol();
		Symbol.Color circleColor = CircleSymbol.new Color();
		circleColor.red = 73;
		circleColor.green = 190;
		circleColor.blue = 212;
		circleColor.alpha = 30;
		CircleSymbol.setSurface(circleColor, 1, 3);
		// 生成Graphic对象
		return new Graphic(circleGeometry, CircleSymbol);
	}
	
	//启动服务
	public void startTrackingService() {
		// 实时追踪服务监听广播
		registerReceiver(getTrackingReceiver, intentFilter);
		// 开始获取监控车辆信息
		startService(TrackingIntent);
	}
	// 关闭服务
	public void stopTrackingService() {
		// 取消注册监听广播
		unregisterReceiver(getTrackingReceiver);
		// 停止获取监控车辆信息
		stopService(TrackingIntent);
	}

	@Override
	protected void onResume() {
		// Every resume restarts the service and receiver, while the spinner appears only until the
		// first fix has been drawn.
		startTrackingService();
		if (isFirst){
			progressDialog.show();
		}
		// mapView.onResume pairs with mapView.onPause in onPause, and the map is made visible
		// again here.
		mapView.onResume();
		mapView.setVisibility(View.VISIBLE);
		super.onResume();
	}

	@Override
	protected void onPause() {
		// The empty catch swallows failures; if stopTrackingService throws, the address task is
		// not cancelled.
		try {
			stopTrackingService();
			asyncGetAddressByLatlng.cancel(true);
		} catch (Exception e) {
		}
		mapView.setVisibility(View.INVISIBLE);
		mapView.onPause();
		super.onPause();
	}

	@Override
	protected void onDestroy() {
		// The map is destroyed only here, after it was paused in onPause. The phone's location
		// client, started in onCreate, stops here too.
		mLocClient.stop();
		mapView.destroy();
		super.onDestroy();
	}

	/**
	 * 反向解析异步
	 * 
	 */
	public class AsyncGetAddressByLatlng extends
			AsyncTask<Integer, Integer, String> {
		@Override
		protected String doInBackground(Integer... params) {
			// A new DAL is created on each run, and the lookup uses Olat and Olng of whichever
			// trackingModel is current when the background thread reads it.
			getAddressByLatlngDAL = new GetAddressByLatlngDAL();
			return getAddressByLatlngDAL.returnGetAddressByLatlng(
					trackingModel.Olat, trackingModel.Olng);
		}

		@Override
		protected void onPostExecute(String result) {
			// Sets the address label from trackingModel.Location; if that throws, for example with
			// no model, the label is cleared.
			try {
				TrackingAddressText.setText(trackingModel.Location);
			} catch (Exception e) {
				TrackingAddressText.setText("");
			}
		}
	}

	/**
	 * 实时追踪数据广播接收类
	 * 
	 */
	public class GetTrackingReceiver extends BroadcastReceiver {

		@Override
		public void onReceive(Context context, Intent intent) {
			// Only the tracking action is handled; the spinner is dismissed after any broadcast
			// with that action, whether it succeeded, failed the state check or reported a network
			// error.
			String action = intent.getAction();

			// 实时数据广播信息
			if (action.equals(toolClass.GetPackageName(context)
					+ "TrackingService_Action")) {
				String TrackingString = intent.getStringExtra("TrackingString");
				// The literal "NetworkError" marks a failed request from the service and only
				// shows a toast.
				if (!TrackingString.equals("NetworkError")) {
					// The string is parsed twice, once for its state and once for the model; a
					// state other than State_0 is ignored without a message.
					if (new ResolveData().returnstate(TrackingString) == Constant.State_0) {
						// The model is stored before the address task starts and before drawing,
						// since both read trackingModel.
						trackingModel = new ResolveData()
								.returnTracking(TrackingString);
						asyncGetAddressByLatlng = new AsyncGetAddressByLatlng();
						asyncGetAddressByLatlng.execute();
						DrawableCarInformation();
						isFirst = false;
					}
				} else {
					Toast.makeText(
							context,
							context.getResources().getString(
									R.string.App_Tips_NetworkFailMessage),
							Toast.LENGTH_SHORT).show();
				}
				progressDialog.dismiss();
			}
		}
	}

	/**
	 * 手机定位监听
	 * 
	 */
	public class MyLocationListenner implements BDLocationListener {
		@Override
		public void onReceiveLocation(BDLocation location) {
			if (location == null)
				return;
			locData.latitude = location.getLatitude();
			locData.longitude = location.getLongitude();
			locData.accuracy = location.getRadius();
			locData.direction = location.getDerect();
			mLocationOverlay.setData(locData);
			try {
				// A refresh failure is swallowed so MyLocationGeoPoint is still updated.
				mapView.refresh();
			} catch (Exception e) {
			}
			//得到我的位置
			MyLocationGeoPoint = new GeoPoint((int) (locData.latitude * 1e6),
					(int) (locData.longitude * 1e6));
			//定位模式
			if(LocationTypeCheckBox.isChecked()){
				mapController.animateTo(MyLocationGeoPoint); // 设置地图中心为我的位置
			}
		}

		@Override
		public void onReceivePoi(BDLocation poiLocation) {
		}
	}

	/**
	 * 车辆标记图层
	 * 
	 */
	private class CarLocationOverlay extends ItemizedOverlay<OverlayItem> {
		public CarLocationOverlay(Drawable mark, MapView mapView) {
			super(mark, mapView);
		}

		@Override
		public boolean onTap(GeoPoint p, MapView mapview) {
			super.onTap(p, mapview);
			return false;
		}

		@Override
		protected boolean onTap(int i) {
			return true;
		}
	}
}
