/*
 * Plays back a device's recorded track on a map, one point per timer tick. The start and end times
 * chosen in date popups, and the play mode, info-window and base-station options saved from a
 * settings popup into shared preferences, drive AsyncTaskGetDeviceHistory, which fetches a batch
 * of points from a given start time. A Timer sends message 100 to handler, which relays it to
 * UIChangedHandler on the main thread. That handler moves fetched batches into
 * CurrentDrawabledeviceHistoryList and AllDeviceHistoryList, draws the marker, popup and line for
 * each point, and starts the next fetch halfway through a batch. Each change of range or settings
 * clears all lists, counters and overlays before fetching again, and isUserCheck lets code set the
 * play box without its listener reacting.
 */
package com.PelteRa.GpsCar.Activity;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import com.PelteRa.GpsCar.Logic.GetDevicesHistoryDAL;
import com.PelteRa.GpsCar.Model.DeviceHistoryModel;
import com.PelteRa.GpsCar.Util.CaseData;
import com.PelteRa.GpsCar.Util.CheckSwitchButton;
import com.PelteRa.GpsCar.Util.Constant;
import com.PelteRa.GpsCar.Util.DatePicker_PopView;
import com.PelteRa.GpsCar.Util.NewVerticalSeekBar;
import com.PelteRa.GpsCar_Standard_NeiWeiGuan_New.R;
import com.baidu.mapapi.map.Geometry;
import com.baidu.mapapi.map.Graphic;
import com.baidu.mapapi.map.GraphicsOverlay;
import com.baidu.mapapi.map.ItemizedOverlay;
import com.baidu.mapapi.map.MapController;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.OverlayItem;
import com.baidu.mapapi.map.Symbol;
import com.baidu.platform.comapi.basestruct.GeoPoint;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.Executors;

public class DevicesHistoryActivity extends Activity {

	private MapView mapView;
	private MapController mapController; 
	private ImageView BackBtn,Setting_Btn; 
	private TextView TittleTxt;

	/**
	 * Only one fetch is tracked at a time: each new request replaces this reference, and
	 * UIChangedHandler checks its status to wait for a pending batch.
	 */
	private AsyncTaskGetDeviceHistory asyncTaskGetDeviceHistory;
	private GetDevicesHistoryDAL getDevicesHistoryDAL;
	/**
	 * Latest batch returned by a fetch; onPostExecute replaces this reference, and
	 * UIChangedHandler moves its contents into the play lists and then clears it.
	 */
	private ArrayList<DeviceHistoryModel> GetDeviceHistoryList;
	/**
	 * Receives message 100 from the timer thread and relays it to UIChangedHandler, so every map
	 * update runs on the main thread.
	 */
	Handler handler;
	private Timer timer;
	/**
	 * timeCount indexes CurrentDrawabledeviceHistoryList and restarts at 0 for every batch;
	 * pointCount keeps counting over the whole playback and indexes AllDeviceHistoryList for the
	 * popup.
	 */
	private int timeCount=0,pointCount=0;
	private TimerTask task;
	private TextView startTimeText,endTimeText;

	/**
	 * 开启播放时间定时器时，用于更新地图界面任务的Handler
	 */
	private Handler UIChangedHandler;

	/**
	 * Played positions kept for line drawing; each new segment uses only the last two.
	 */
	private List<GeoPoint> geoPointList;
	private GraphicsOverlay graphicsOverlay;


	//保存当前播放的数组
	private ArrayList<DeviceHistoryModel> CurrentDrawabledeviceHistoryList;
	/**
	 * Each fetched batch is appended here in order and pointCount indexes it, so batches must be
	 * appended in the same order they are played.
	 */
	private ArrayList<DeviceHistoryModel> AllDeviceHistoryList;
	private NewVerticalSeekBar PlaySpeedVerticalSeekBar;
	private CheckBox playCheckBox;
	private CaseData caseData;
	
	

	//自定义后的overlay
	private MyOverlay myOverlay;
	private View mPopupW;
	private TextView popHistoryTime;
	private TextView popHistorySpeed;

	private PopupWindow SettingPopupWindow;
	private DatePicker_PopView datePicker_Pop;

	/**
	 * Timer period in milliseconds between points, set by the speed bar to a value from 1000 down
	 * to 550.
	 */
	private int PlaySpeedGreed=1000;
	/**
	 * PlayMode and the two Booleans hold unconfirmed choices from the settings popup; the drawing
	 * code reads shared preferences instead, so a choice takes effect only after Confirm commits
	 * it.
	 */
	private int PlayMode=-1;
	private Boolean InfoWindowCheck=false;
	private Boolean ShowLBSCheck=false;

	private ProgressDialog mProgressDialogSend;

	private Resources res;
	private SharedPreferences globalvariablesp;
	private Context context;
	
	/**
	 * False while code changes playCheckBox itself, so the check listener skips the pause and
	 * fetch logic that is meant for user taps.
	 */
	private boolean isUserCheck=true;
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);// 去除标题栏
		setContentView(R.layout.devicehistory_view);
		// Shared preferences hold the device id, time zone and play settings, plus the
		// DatePickerTime value that is read after a date popup closes.
		globalvariablesp=getSharedPreferences("globalvariable", Context.MODE_PRIVATE); 
		context=DevicesHistoryActivity.this;
		res =getResources();
		caseData=new CaseData();
		// getView reads res directly, and its listeners use these lists, handlers and the task, so
		// all of them are created before it runs.
		UIChangedHandler=new UIChangedHandler();
		geoPointList=new ArrayList<GeoPoint>();
		GetDeviceHistoryList=new ArrayList<DeviceHistoryModel>();
		CurrentDrawabledeviceHistoryList=new ArrayList<DeviceHistoryModel>();
		AllDeviceHistoryList=new ArrayList<DeviceHistoryModel>();
		asyncTaskGetDeviceHistory = new AsyncTaskGetDeviceHistory();
		getDevicesHistoryDAL = new GetDevicesHistoryDAL();
		getView(); 
	}



	private void getView() { 

		// One spinner dialog is reused by every fetch: a fetch start calls show, and onPostExecute
		// dismisses it.
		mProgressDialogSend=new ProgressDialog(this);
		mProgressDialogSend.setMessage(res.getString(R.string.App_Loading));
		mProgressDialogSend.setProgressStyle(ProgressDialog.STYLE_SPINNER);
		mProgressDialogSend.setOnCancelListener(new DialogInterface.OnCancelListener() {

			@Override
			public void onCancel(DialogInterface dialog) {
				// Backing out of the spinner abandons the fetch; if nothing was loaded yet, the
				// play box is unchecked without triggering its listener, which leaves the screen
				// idle.
				asyncTaskGetDeviceHistory.cancel(true);
				if(AllDeviceHistoryList.size()==0){
					isUserCheck=false;  
					playCheckBox.setChecked(false);
					isUserCheck=true; 
				}

			}
		});		
		mapView = (MapView) findViewById(R.id.deviceHistoryMapview_baidu);
		mapController = mapView.getController(); 
		mapController.setZoom(16);
		//设置自定义资源的overlay
		myOverlay=new MyOverlay(getResources().getDrawable(R.drawable.itemmark_image),mapView);
		mapView.getOverlays().add(myOverlay);
		//图层绘图
		graphicsOverlay = new GraphicsOverlay(mapView);
		mapView.getOverlays().add(graphicsOverlay);

		mPopupW = LayoutInflater.from(this).inflate(
				R.layout.popwindowlayout_history, null);
		mapView.addView(mPopupW, new MapView.LayoutParams(
				ViewGroup.LayoutParams.WRAP_CONTENT,
				ViewGroup.LayoutParams.WRAP_CONTENT, null,
				81)); // 底部居中
		mPopupW.setVisibility(View.GONE); // 消隐
		popHistoryTime = (TextView) mPopupW.findViewById(R.id.history_time);
		popHistorySpeed = (TextView) mPopupW.findViewById(R.id.history_speed);
		
		TittleTxt=(TextView) findViewById(R.id.main_title_textview_center); 
		TittleTxt.setVisibility(View.VISIBLE);
		TittleTxt.setText(res.getString(R.string.History_Title)); 
		BackBtn = (ImageView) findViewById(R.id.main_title_button_left);
		BackBtn.setVisibility(View.VISIBLE);
		BackBtn.setImageResource(R.drawable.back_btn_selector); 
		BackBtn.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				DevicesHistoryActivity.this.finish();
			}
		});
		
		
		playCheckBox=(CheckBox) findViewById(R.id.Title_CheckBox); 
		playCheckBox.setVisibility(View.VISIBLE);
		playCheckBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

			@Override
			public void onCheckedChanged(CompoundButton buttonView,
					boolean isChecked) {			
				
				Log.i("playCheckBox",isChecked+"="+"isChecked,"+isUserCheck+"=isUserCheck");
				
				if(isUserCheck){
					// Unchecking pauses playback; the catch covers the case where no timer has
					// been created yet.
					if(!isChecked){
						try {
							timer.cancel();
							task.cancel();
						} catch (Exception e) {
						}					

						// timeCount is 0 only before any point of a batch has been played, so
						// unchecking then starts a fetch from the start time; onPostExecute checks
						// the box again and starts the timer if points arrive.
						if(timeCount==0)	
						{
							asyncTaskGetDeviceHistory=new AsyncTaskGetDeviceHistory(); 
							asyncTaskGetDeviceHistory.executeOnExecutor(Executors.newCachedThreadPool(), startTimeText.getText().toString().trim());					
							mProgressDialogSend.show(); 
						}

					}
					else{  
						// A finished or empty batch cannot be resumed, so checking the box
						// restarts the whole playback and fetches the range again from the start
						// time. For example, after the play-end tick timeCount is 1 and the batch
						// size is 0, so this branch runs.
						if(timeCount>=CurrentDrawabledeviceHistoryList.size())
						{
							timeCount=0;
							pointCount=0;

							graphicsOverlay.removeAll();
							myOverlay.removeAll();
							mapView.refresh(); 
							geoPointList.clear();
							GetDeviceHistoryList.clear();
							CurrentDrawabledeviceHistoryList.clear();
							AllDeviceHistoryList.clear();
							
							// Cancelling first keeps an older fetch from delivering its batch into
							// the lists that were just cleared, because a cancelled AsyncTask
							// skips onPostExecute.
							asyncTaskGetDeviceHistory.cancel(true);
							asyncTaskGetDeviceHistory=new AsyncTaskGetDeviceHistory(); 
							asyncTaskGetDeviceHistory.executeOnExecutor(Executors.newCachedThreadPool(), startTimeText.getText().toString().trim());					
							mProgressDialogSend.show();	
						}
						else{
							// Resuming mid-batch drops any running timer, so only one timer ticks;
							// the new one fires at once and then every PlaySpeedGreed ms.
							try {
								timer.cancel();
								task.cancel();
							} catch (Exception e) {
							}	
							timer=new Timer();  
							task=new TimerTask() {
								public void run() {
									Message message = new Message();
									message.what =100;
									handler.sendMessage(message);
								}
							};
							timer.schedule(task, 0, PlaySpeedGreed); 
						}
					}

				}

			}
		}); 
		// Message 100 is the only one handled here; the tick has to be relayed because a TimerTask
		// runs on the timer's own thread, not the UI thread.
		handler = new Handler(){
			public void handleMessage(Message msg) {
				switch (msg.what) {
				case 100: 
						UIChangedHandler.sendMessage(UIChangedHandler.obtainMessage());  
					break; 
				}
				super.handleMessage(msg);
			};
		};
		//弹出设置对话框
		Setting_Btn= (ImageView) findViewById(R.id.Setting_Btn);
		Setting_Btn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Playback pauses while the settings popup is open; Cancel or Confirm starts it
				// again.
				if (playCheckBox.isChecked()) {
					try {
						timer.cancel();
						task.cancel(); 
					} catch (Exception e) {
					}
				}			
				SettingPopupWindow(); 
			}
		});	
		startTimeText=(TextView) findViewById(R.id.startTimeText);
		endTimeText=(TextView) findViewById(R.id.endTimeText); 

		// By default the range runs from midnight today to the current minute, in the same
		// yyyy-MM-dd HH:mm form that the popup results are parsed with.
		SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd"); 
		Date curDate = new Date(System.currentTimeMillis());// 获取系统当前时间
		startTimeText.setText(formatter.format(curDate)+" 00:00");

		SimpleDateFormat formatter1 = new SimpleDateFormat("yyyy-MM-dd HH:mm");  
		endTimeText.setText(formatter1.format(curDate)); 

		startTimeText.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) { 
				// Opening the picker pauses playback; it starts again only when a valid new start
				// time triggers a fresh fetch.
				try {
					timer.cancel();
					task.cancel(); 
				} catch (Exception e) {
				}
				datePicker_Pop= new DatePicker_PopView(DevicesHistoryActivity.this,startTimeText.getText().toString());
				datePicker_Pop.showAtLocation(TittleTxt, Gravity.BOTTOM, 0, 0);
				datePicker_Pop.setOnDismissListener(new PopupWindow.OnDismissListener() { 
					@Override
					public void onDismiss() {  
						
						// An empty stored value means the popup produced no time, and nothing
						// changes.
						final boolean CheckEmpty=globalvariablesp.getString("DatePickerTime", "").equals("");
						try {
							if(!CheckEmpty){
								DateFormat df = new SimpleDateFormat("yyyy-MM-dd HH:mm");
								Calendar selectdate=Calendar.getInstance();   
								Calendar enddate=Calendar.getInstance();   //结束时间
								// If either string fails to parse, that Calendar keeps the current
								// time, and the comparison still runs.
								try
								{ 
									selectdate.setTime(df.parse(globalvariablesp.getString("DatePickerTime", "")));
									enddate.setTime(df.parse(endTimeText.getText().toString()));
								}catch(ParseException e){} 
								// A start equal to the end is accepted. For example, a start of
								// 10:00 against an end of 09:30 on the same day compares as
								// positive and shows the start-after-end tip.
								int result=selectdate.compareTo(enddate);
								//选择时间小于或等于结束时间，说明正常
								if(result<=0)
								{ 
									startTimeText.setText(globalvariablesp.getString("DatePickerTime", ""));   

									// The box is checked silently so the listener does not start a
									// second fetch; the reset below then fetches the new range
									// from its start.
									isUserCheck=false;  									
									playCheckBox.setChecked(true);
									isUserCheck=true;

									timeCount=0;
									pointCount=0;	

									graphicsOverlay.removeAll();
									myOverlay.removeAll();
									mapView.refresh(); 
									geoPointList.clear();
									GetDeviceHistoryList.clear();
									CurrentDrawabledeviceHistoryList.clear();
									AllDeviceHistoryList.clear();
									
									asyncTaskGetDeviceHistory.cancel(true);
									asyncTaskGetDeviceHistory=new AsyncTaskGetDeviceHistory(); 
									asyncTaskGetDeviceHistory.executeOnExecutor(Executors.newCachedThreadPool(), startTimeText.getText().toString().trim());					
									mProgressDialogSend.show();	
								}
								else
								{
									TipsAlertDialog(res.getString(R.string.History_Tips_StartTimeMoreThanEndTime));	
								}
							}
						} catch (Exception e) {
						}
					}
				});				 
			}
		});
		endTimeText.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {   
				try {
					timer.cancel();
					task.cancel(); 
				} catch (Exception e) {
				}
				datePicker_Pop= new DatePicker_PopView(DevicesHistoryActivity.this,endTimeText.getText().toString());
				datePicker_Pop.showAtLocation(TittleTxt, Gravity.BOTTOM, 0, 0);
				datePicker_Pop.setOnDismissListener(new PopupWindow.OnDismissListener() {

					@Override
					public void onDismiss() {
						final boolean CheckEmpty=globalvariablesp.getString("DatePickerTime", "").equals("");
						try {
							if(!CheckEmpty){ 

								//获取系统当前时间
								Date curDate = new Date(System.currentTimeMillis());
								DateFormat df = new SimpleDateFormat("yyyy-MM-dd HH:mm");
								Calendar selectdate=Calendar.getInstance();  			//选择的结束时间
								Calendar startdate=Calendar.getInstance();   			//开始时间
								Calendar currentdate=Calendar.getInstance();   			//当前时间
								try
								{ 
									selectdate.setTime(df.parse(globalvariablesp.getString("DatePickerTime", "")));  
									startdate.setTime(df.parse(startTimeText.getText().toString()));
									// The current time is formatted and parsed back so it is cut
									// to whole minutes, like the picked value; choosing the
									// current minute therefore compares as equal and is accepted.
									currentdate.setTime(df.parse(df.format(curDate)));
								}catch(ParseException e){} 
								
								// An end after now is refused first, then an end before the start;
								// only an end between the two, inclusive, is applied and fetched.
								int result=selectdate.compareTo(currentdate);
								//选择时间大于当前时间
								if(result>0){
									TipsAlertDialog(res.getString(R.string.History_Tips_EndTimeMoreThanCurrentTime));
								}
								else
								{
									int result1=selectdate.compareTo(startdate);
									//结束时间小于开始时间
									if(result1<0)
									{
										TipsAlertDialog(res.getString(R.string.History_Tips_EndTimeLessThanStartTime));
									}
									else
									{	 
										endTimeText.setText(globalvariablesp.getString("DatePickerTime", ""));  
										
										isUserCheck=false;  
										playCheckBox.setChecked(true);
										isUserCheck=true;

										timeCount=0;
										pointCount=0;
										
										graphicsOverlay.removeAll();
										myOverlay.removeAll();  
										mapView.refresh(); 
										geoPointList.clear();
										GetDeviceHistoryList.clear();
										CurrentDrawabledeviceHistoryList.clear();
										AllDeviceHistoryList.clear();
										
										asyncTaskGetDeviceHistory.cancel(true);
										asyncTaskGetDeviceHistory=new AsyncTaskGetDeviceHistory(); 
										// The fetch still begins at the start time; doInBackground
										// reads the new end from endTimeText.
										asyncTaskGetDeviceHistory.executeOnExecutor(Executors.newCachedThreadPool(), startTimeText.getText().toString().trim());					
										mProgressDialogSend.show();
									}
								} 
							}
						} catch (Exception e) {
						}

					}
				});

			}
		});

		PlaySpeedVerticalSeekBar=(NewVerticalSeekBar) findViewById(R.id.PlaySpeedVerticalSeekBar);
		PlaySpeedVerticalSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {

			@Override
			public void onStopTrackingTouch(SeekBar seekBar) {
				Log.i("onStopTrackingTouch", "停止滑动");
			}

			@Override
			public void onStartTrackingTouch(SeekBar seekBar) {
			}

			@Override
			public void onProgressChanged(SeekBar seekBar, int progress,
					boolean fromUser) {
				// Progress p from 0 to 9 maps to 1000 - 50p ms, so 4 gives 800; any other value
				// keeps the previous period.
				switch(progress)
				{  
				case 0: 
					PlaySpeedGreed=1000;
					break;
				case 1: 
					PlaySpeedGreed=950;
					break;
				case 2: 
					PlaySpeedGreed=900;
					break;
				case 3: 
					PlaySpeedGreed=850;
					break;
				case 4: 
					PlaySpeedGreed=800;
					break;
				case 5: 
					PlaySpeedGreed=750;
					break;
				case 6: 
					PlaySpeedGreed=700;
					break;
				case 7: 
					PlaySpeedGreed=650;
					break;
				case 8: 
					PlaySpeedGreed=600;
					break;
				case 9: 
					PlaySpeedGreed=550;
					break; 
				}

				// The new period takes effect only when the timer is replaced, which happens here
				// only while playing with data loaded; otherwise it waits for the next schedule
				// call. After a change the first tick comes 300 ms later.
				if(playCheckBox.isChecked()&&AllDeviceHistoryList.size()>0)
				{
					try {
						timer.cancel();
						task.cancel(); 
					} catch (Exception e) {
					}
					timer=new Timer();  
					task=new TimerTask() {
						public void run() {
							Message message = new Message();
							message.what =100;
							handler.sendMessage(message);								
						}
					};
					timer.schedule(task, 300, PlaySpeedGreed);
				}
			}
		});	
	}

	/**
	 * Builds a new popup on each call, filled from shared preferences. Choices stay in the fields
	 * until Confirm writes all three to preferences and restarts playback from the start time;
	 * Cancel only resumes the paused timer.
	 */
	public void SettingPopupWindow() {

		LayoutInflater layoutInflater = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);
		View menuView = layoutInflater.inflate(R.layout.history_setting_view, null, true);
		final RadioGroup PlayMode_RadioGroup= (RadioGroup) menuView.findViewById(R.id.PlayMode_RadioGroup);
		RadioButton PlayMode_Line_RadioButton=(RadioButton) menuView.findViewById(R.id.PlayMode_Line_RadioButton);
		RadioButton PlayMode_Dot_RadioButton=(RadioButton) menuView.findViewById(R.id.PlayMode_Dot_RadioButton);
		RadioButton PlayMode_DotAndLine_RadioButton=(RadioButton) menuView.findViewById(R.id.PlayMode_DotAndLine_RadioButton);
		
		PlayMode=globalvariablesp.getInt("PlayModeInt", -1);
		InfoWindowCheck=globalvariablesp.getBoolean("InfoWindowCheck", false);
		ShowLBSCheck=globalvariablesp.getBoolean("ShowLBSCheck", false);
		// 0:线 1:点 2:点和线
		switch (globalvariablesp.getInt("PlayModeInt", -1)) {
		// Any stored value other than 0, 1 or 2, such as the default -1, leaves every radio button
		// unchecked.
		case 0:
			PlayMode_Line_RadioButton.setChecked(true);
			break;
		case 1:
			PlayMode_Dot_RadioButton.setChecked(true);	
			break;
		case 2:
			PlayMode_DotAndLine_RadioButton.setChecked(true);	
			break; 
		}
		
		PlayMode_RadioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {					

			@Override
			public void onCheckedChanged(RadioGroup group, int checkedId) {   
				// The Constant mode values are what get saved and what the playback code compares
				// against, while the preselect switch above matches them as 0, 1 and 2.
				switch (checkedId) {
				case R.id.PlayMode_Line_RadioButton:
					PlayMode=Constant.Play_Mode_Line;
					break;
				case R.id.PlayMode_Dot_RadioButton:
					PlayMode=Constant.Play_Mode_Dot;	
					break;
				case R.id.PlayMode_DotAndLine_RadioButton:
					PlayMode=Constant.Play_Mode_LineDot;	
					break; 
				}
			}
		}); 
		//infowindow显示开关
        CheckSwitchButton InfoWindowCheckSwitchButton = (CheckSwitchButton) menuView.findViewById(R.id.InfoWindowCheckSwitchButton);		
        InfoWindowCheckSwitchButton.setChecked(globalvariablesp.getBoolean("InfoWindowCheck", false));     
        InfoWindowCheckSwitchButton.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				InfoWindowCheck=isChecked;
			}
		}); 
        //是否显示基站
        CheckSwitchButton ShowLBSCheckSwitchButton = (CheckSwitchButton) menuView.findViewById(R.id.ShowLBSCheckSwitchButton);	
        ShowLBSCheckSwitchButton.setChecked(globalvariablesp.getBoolean("ShowLBSCheck", false));  
        ShowLBSCheckSwitchButton.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				ShowLBSCheck=isChecked;
			}
		});  

        TextView Cancel_Text=(TextView) menuView.findViewById(R.id.Cancel_Text); 
        Cancel_Text.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				SettingPopupWindow.dismiss();
				// Cancel resumes playback that the settings button paused, but only if data has
				// been loaded and the play box is checked.
				if(AllDeviceHistoryList.size()>0&&playCheckBox.isChecked())
				{
					try {
						timer.cancel();
						task.cancel(); 
					} catch (Exception e) {
					}
					timer=new Timer();  
					task=new TimerTask() {
						public void run() {
							Message message = new Message();
							message.what =100;
							handler.sendMessage(message);								
						}
					};
					timer.schedule(task, 0, PlaySpeedGreed);
				}
			}
		});
        
        TextView Confirm_Text=(TextView) menuView.findViewById(R.id.Confirm_Text); 
        Confirm_Text.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) { 
				SettingPopupWindow.dismiss();
				// commit writes synchronously, so the fetch started below already reads the new
				// base-station flag in doInBackground.
				globalvariablesp.edit().putInt("PlayModeInt", PlayMode).
				putBoolean("InfoWindowCheck",InfoWindowCheck).
				putBoolean("ShowLBSCheck",ShowLBSCheck).commit();
				
				// This is the same full reset as for a new time range, so a changed play mode
				// redraws from the first point.
				isUserCheck=false;  
				playCheckBox.setChecked(true);
				isUserCheck=true;

				timeCount=0;
				pointCount=0;
				
				graphicsOverlay.removeAll();
				myOverlay.removeAll(); 
				mapView.refresh(); 
				geoPointList.clear();
				GetDeviceHistoryList.clear();
				CurrentDrawabledeviceHistoryList.clear();
				AllDeviceHistoryList.clear();
				
				asyncTaskGetDeviceHistory.cancel(true);
				asyncTaskGetDeviceHistory=new AsyncTaskGetDeviceHistory(); 
				asyncTaskGetDeviceHistory.executeOnExecutor(Executors.newCachedThreadPool(), startTimeText.getText().toString().trim());					
				mProgressDialogSend.show();				
			}
		});
        // A focusable popup with a background drawable and outside touch enabled closes on a tap
        // outside it; closing that way runs neither Cancel nor Confirm, so playback stays paused.
        SettingPopupWindow = new PopupWindow(menuView, ViewGroup.LayoutParams.WRAP_CONTENT,ViewGroup.LayoutParams.WRAP_CONTENT, true);
        SettingPopupWindow.setBackgroundDrawable(new BitmapDrawable());
        SettingPopupWindow.setFocusable(true);
        SettingPopupWindow.setTouchable(true);
        SettingPopupWindow.setOutsideTouchable(true);  
        SettingPopupWindow.showAtLocation(TittleTxt, Gravity.CENTER, 0, 0); 
        SettingPopupWindow.update();
	}



	/**
	 * overlay 类的实现
	 * 每个覆盖物类型都定义自己的不同点击事件
	 */
	public class MyOverlay extends ItemizedOverlay {

		public MyOverlay(Drawable defaultMarker, MapView mapView) {
			super(defaultMarker, mapView);
		}

		//点击坐标，显示infowindow
		@Override
		public boolean onTap(int index) {
			// Outside the dot modes only the current car is kept: show the point last played
			// (pointCount has moved past it, and once more when play ended).
			if(globalvariablesp.getInt("PlayModeInt", -1)!=Constant.Play_Mode_Dot&&globalvariablesp.getInt("PlayModeInt", -1)!=Constant.Play_Mode_LineDot)
				index=Math.min(pointCount, AllDeviceHistoryList.size())-1;
			// In the dot modes each played point keeps its own marker, and the tapped marker index
			// is passed on unchanged.
			UpdataPopuView(index);		


			return true;
		}

		//点击非坐标处
		@Override
		public boolean onTap(GeoPoint pt, MapView mMapView) {	 
			// Tapping empty map hides the info popup; returning false leaves the tap to the map as
			// well.
			if(mPopupW!=null)
				mPopupW.setVisibility(View.GONE);
			return false;
		}
	}

	/**
	 * 更新点击的点所显示的infowindow
	 * @param SelectPoint
	 */
	public void UpdataPopuView(final int SelectPoint)
	{	
		// SelectPoint indexes AllDeviceHistoryList, so overlay indices must stay aligned with it;
		// when only one marker is kept, onTap passes the point last played.
		DeviceHistoryModel deviceHistoryModel=AllDeviceHistoryList.get(SelectPoint);
		// Coordinates arrive as decimal-degree strings and are scaled to integer microdegrees, so
		// "31.5" becomes 31500000; a non-numeric string throws NumberFormatException.
		int latitude=(int)(Double.parseDouble(deviceHistoryModel.lat)*1E6);
		int longitude=(int)(Double.parseDouble(deviceHistoryModel.lng)*1E6); 
		GeoPoint geoPoint=new GeoPoint(latitude,longitude);
		
		MapView.LayoutParams geoLp = (MapView.LayoutParams) mPopupW.getLayoutParams();// 取得popu图层的布局参数
		geoLp.x = 0; // 横坐标偏移
		geoLp.y = 0; // 纵坐标偏移
		geoLp.point = geoPoint; 
		geoLp.y = geoLp.y - getResources().getDrawable(R.drawable.itemmark_image).getIntrinsicHeight(); // 使muLayout的底部坐标正好是图标的最顶部坐标  
		mapView.updateViewLayout(mPopupW, geoLp);							 
		// The popup is always moved to the point but is shown only when the info-window setting is
		// on; the map pans to the point either way.
		if(globalvariablesp.getBoolean("InfoWindowCheck", false))
		{ 
			mPopupW.setVisibility(View.VISIBLE);
		}
		else{
			mPopupW.setVisibility(View.GONE);
		}
			
		mapController.animateTo(geoPoint);
		mapView.refresh(); 
		
		// The speed value is shown as received, between the label string and the unit string.
		popHistorySpeed.setText(res.getString(R.string.History_PopuView_Speed)+deviceHistoryModel.s+res.getString(R.string.Tracking_PopupWindow_SpeedUnit));
		popHistoryTime.setText(deviceHistoryModel.date);
	}


	/**
	 * Shows a tip with a single button that only closes it; setCancelable(false) keeps the Back
	 * key from dismissing it.
	 */
	public void TipsAlertDialog(String TipsString)
	{
		android.app.AlertDialog.Builder builder = new android.app.AlertDialog.Builder(context);
		builder.setCancelable(false);
		builder.setMessage(TipsString);
		builder.setTitle(context.getResources().getString(R.string.App_Tips));
		builder.setPositiveButton(context.getResources().getString(R.string.App_Confirm),
				new android.content.DialogInterface.OnClickListener(){
					public void onClick(DialogInterface dialog, int which) {

					}
				});

		builder.create().show();
		builder.create().dismiss();
	}

	/**
	 * Returns one segment from begin to end, green with alpha 180 and width 5; callers pass the
	 * two most recent positions.
	 */
	public Graphic drawLine(GeoPoint begin,GeoPoint end) { 
		Geometry LineGeometry = new Geometry();  
		GeoPoint polyLine[] = new GeoPoint[2]; 
		polyLine[0] = begin;
		polyLine[1] = end; 
		LineGeometry.setPolyLine(polyLine); 
		Symbol LineSymbol = new Symbol(); 
		Symbol.Color color=LineSymbol.new Color(); 
		color.red=84;
		color.green=179;
		color.blue=49;
		color.alpha=180;
		LineSymbol.setLineSymbol(color, 5);
		return new Graphic(LineGeometry, LineSymbol);
	}

	//开启任务
	@Override
	protected void onResume() {  
		// The timer is recreated only if playback was on and a batch is loaded, because onPause
		// cancelled the old one and a cancelled Timer cannot be scheduled again.
		mapView.onResume();	  
		mapView.setVisibility(View.VISIBLE);
		if(playCheckBox.isChecked()&&CurrentDrawabledeviceHistoryList.size()!=0)
		{
			timer=new Timer();  
			task=new TimerTask() {
				public void run() {
					Message message = new Message();
					message.what =100;
					handler.sendMessage(message);	
				}
			}; 
			timer.schedule(task, 0, PlaySpeedGreed);
		}
		super.onResume();
	}

	//暂停任务
	@Override
	protected void onPause() {
		// The catch absorbs the NullPointerException raised when no timer has been created yet.
		try {
			timer.cancel();
			task.cancel();
		} catch (Exception e) {
		} 
		mapView.setVisibility(View.INVISIBLE);				 
		mapView.onPause();
		super.onPause();
	}

	@Override
	protected void onDestroy() { 
		try {
			timer.cancel();
			task.cancel(); 
		} catch (Exception e) {
		}
		mapView.destroy(); 
		super.onDestroy();
	}


	/**
	 * Runs one playback step per tick, in this order: wait while a batch is used up and its
	 * follow-up fetch is still running (that return skips the counter increments, so the check
	 * repeats each tick), swap in the next batch, draw the current point or stop, start the next
	 * fetch at the halfway point, then advance both counters.
	 */
	class UIChangedHandler extends Handler {

		@Override
		public void handleMessage(Message msg) {
		try
		{
			// The batch has been played but the next one is still being fetched: wait for it.
			if(timeCount==CurrentDrawabledeviceHistoryList.size()&&asyncTaskGetDeviceHistory.getStatus()==AsyncTask.Status.RUNNING)
				return;
			/**
			 * 播放一局任务，如果不能正常播放，则下一局重新开始
			 */
			if(CurrentDrawabledeviceHistoryList.size()==0||timeCount==CurrentDrawabledeviceHistoryList.size())
			{
				// A fetched batch always joins AllDeviceHistoryList, even when it is too small to
				// play; the play list is refilled only if the threshold below is met.
				AllDeviceHistoryList.addAll(GetDeviceHistoryList);
				CurrentDrawabledeviceHistoryList.clear();
				// A later batch starts at the time of the point last played and so holds it again:
				// it plays only if more points follow; a first batch plays from one point.
				if(GetDeviceHistoryList.size()>(pointCount==0?0:1))
				{
					// For example, a follow-up batch of 1 point leaves the play list empty, which
					// leads to the play-end branch.
					CurrentDrawabledeviceHistoryList.addAll(GetDeviceHistoryList);					
				}					
				// timeCount restarts here, while pointCount keeps counting across batches.
				timeCount=0;
				GetDeviceHistoryList.clear();				
			}
			/**
			 * 正常播放
			 */
			if(timeCount<CurrentDrawabledeviceHistoryList.size())
			{
				Log.i("timeCount","timeCount="+timeCount+",size="+CurrentDrawabledeviceHistoryList.size());
				// timeCount picks the point within this batch, while the popup below is given
				// pointCount because it reads AllDeviceHistoryList, which spans every batch.
				DeviceHistoryModel deviceHistoryModel=CurrentDrawabledeviceHistoryList.get(timeCount);
				int IconId=caseData.returnDeviceHistory_DeviceImage(context, deviceHistoryModel.i);
				//更新车标				
				final Drawable drawable = getResources().getDrawable(IconId);//设置车标图标  

				int latitude=(int)(Double.parseDouble(deviceHistoryModel.lat)*1E6);
				int longitude=(int)(Double.parseDouble(deviceHistoryModel.lng)*1E6); 
				GeoPoint geoPoint=new GeoPoint(latitude,longitude);

				// 非点模式、非点和线模式时只保留当前点
				if(globalvariablesp.getInt("PlayModeInt", -1)!=Constant.Play_Mode_Dot&&globalvariablesp.getInt("PlayModeInt", -1)!=Constant.Play_Mode_LineDot)
					myOverlay.removeAll();
				OverlayItem overlayItem = new OverlayItem(geoPoint, "", "");  
				overlayItem.setMarker(drawable);
				myOverlay.addItem(overlayItem); 
				mapView.refresh();

				//显示当前点信息
				UpdataPopuView(pointCount);
				//地图中心点跟着车标动

				mapController.animateTo(geoPoint);	


				// 线模式或点和线模式时绘制轨迹线
				if(globalvariablesp.getInt("PlayModeInt", -1)==Constant.Play_Mode_Line||globalvariablesp.getInt("PlayModeInt", -1)==Constant.Play_Mode_LineDot)
				{
					// The line grows by one segment per tick, from the previous position to this
					// one; in dot mode no positions are collected.
					geoPointList.add(geoPoint);   
					if(geoPointList.size()>=2){
						graphicsOverlay.setData(drawLine(geoPointList.get(geoPointList.size()-1), geoPointList.get(geoPointList.size()-2)));  
						mapView.refresh();
					}
				}
				
			}
			else{
				// Reached when the refill left the play list empty: playback stops, the box is
				// unchecked silently and the end tip shows. The counters still advance below,
				// which is why checking the box later fetches from the start again.
				isUserCheck=false;  
				playCheckBox.setChecked(false);
				isUserCheck=true;
				try
				{
					timer.cancel();
					task.cancel(); 
				}
				catch(Exception e)
				{
					e.printStackTrace();			
				}								
				TipsAlertDialog(res.getString(R.string.History_PlayEnd));
			}
			
			
			//当播放的数量为所取的数的一半时，则启动获取下一局任务
			if(timeCount==(int)Math.ceil(CurrentDrawabledeviceHistoryList.size()/2)&&CurrentDrawabledeviceHistoryList.size()>0)
			{
				// size/2 is integer division before ceil, so a batch of 7 triggers at timeCount 3
				// and a batch of 1 at its first point. The next fetch starts at the date of the
				// batch's last point, and each batch triggers this once because timeCount passes
				// that value only once.
				asyncTaskGetDeviceHistory=new AsyncTaskGetDeviceHistory(); 
				asyncTaskGetDeviceHistory.executeOnExecutor(Executors.newCachedThreadPool(), CurrentDrawabledeviceHistoryList.get(CurrentDrawabledeviceHistoryList.size()-1).date);	
			}		
			
			// Both counters advance on every tick that is not waiting for a fetch, including the
			// play-end tick.
			timeCount=timeCount+1;
			pointCount=pointCount+1;
		}catch(Exception e)
		{
			e.printStackTrace();
		}
		}
	}



	/**
	 * Fetches a batch from params[0] up to the end time shown in endTimeText, and hands it to
	 * playback on the main thread.
	 */
	class AsyncTaskGetDeviceHistory extends AsyncTask<String , Integer, String> {


		@Override 
		protected String doInBackground(String ... params) {
			// A new DAL is created for each run and stored in the shared field, and onPostExecute
			// reads the state and list from it; the base-station preference is sent as 1 or 0.
			getDevicesHistoryDAL=new GetDevicesHistoryDAL(); 
			int IsShowLBS=0;
			if(globalvariablesp.getBoolean("ShowLBSCheck", false))
				IsShowLBS=1;
			return getDevicesHistoryDAL.returnGetDevicesHistory(globalvariablesp.getString("TimeZone", ""), globalvariablesp.getInt("DeviceID", -1), params[0], endTimeText.getText().toString(),IsShowLBS);
		}
		@Override
		protected void onPostExecute(String resultString) {
			// Failures are reported only when nothing has been loaded yet. During playback a
			// failed follow-up fetch is silent and leaves GetDeviceHistoryList empty, so the
			// play-end path runs when the current batch runs out.
			if(!resultString.equals("NetworkError"))
			{
				if(getDevicesHistoryDAL.returnstate()==Constant.State_0.intValue()){				

					GetDeviceHistoryList=getDevicesHistoryDAL.returnDeviceHistoryList();
					//获取任务，如果没开启播放时开启							
					if(timeCount==0&&GetDeviceHistoryList.size()>0)
					{
						// Only a first batch starts the timer here; follow-up batches wait in
						// GetDeviceHistoryList until UIChangedHandler takes them when the current
						// batch runs out.
						isUserCheck=false;  
						playCheckBox.setChecked(true);
						isUserCheck=true;
						timer=new Timer();  
						task=new TimerTask() {
							public void run() {
								Message message = new Message();
								message.what =100;
								handler.sendMessage(message);								
							}
						};
						timer.schedule(task, 0, PlaySpeedGreed);										 						
					}
				}else{
					if(AllDeviceHistoryList.size()==0)
					{
						isUserCheck=false;  
						playCheckBox.setChecked(false);
						isUserCheck=true;
						GetDeviceHistoryList.clear();
						TipsAlertDialog(res.getString(R.string.History_Tips_GetDataFailure));
					}
				}
			}else{
				if(AllDeviceHistoryList.size()==0)
				{
					isUserCheck=false;  
					playCheckBox.setChecked(false);
					isUserCheck=true;
					GetDeviceHistoryList.clear();
					Toast.makeText(context,context.getResources().getString(R.string.App_Tips_NetworkFailMessage), Toast.LENGTH_SHORT).show();						
				}
			}		 
			// The spinner is dismissed on every outcome, including follow-up fetches that never
			// showed it.
			mProgressDialogSend.dismiss(); 
		}
	}
}
