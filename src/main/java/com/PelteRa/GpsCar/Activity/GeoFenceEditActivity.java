/*
 * Lets the user place a circular geofence on a Baidu map, set its name, type and radius, and save
 * it through a background task. The intent's "GenFenceType" extra selects the mode: 0 adds a fence
 * whose centre starts at the stored car position, and any other value edits the fence passed in
 * "GeoFenceModel". The UI listeners all write into that one shared geoFenceModel, and drawPoint
 * and the save task read it back. onCreate calls getView to find widgets and attach listeners,
 * then setView to push the model's values into those widgets, so the listeners exist before
 * setView changes anything.
 */
package com.PelteRa.GpsCar.Activity;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import com.PelteRa.GpsCar.Logic.SaveGeofenceDAL;
import com.PelteRa.GpsCar.Model.GeoFenceModel;
import com.PelteRa.GpsCar.Util.Constant;
import com.PelteRa.GpsCar_Standard_NeiWeiGuan_New.R;
import com.baidu.mapapi.map.Geometry;
import com.baidu.mapapi.map.Graphic;
import com.baidu.mapapi.map.GraphicsOverlay;
import com.baidu.mapapi.map.ItemizedOverlay;
import com.baidu.mapapi.map.MapController;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.Overlay;
import com.baidu.mapapi.map.OverlayItem;
import com.baidu.mapapi.map.Symbol;
import com.baidu.platform.comapi.basestruct.GeoPoint;

import java.util.List;
import java.util.concurrent.Executors;

public class GeoFenceEditActivity extends Activity{

	private MapView mapView = null;
	private MapController mapController = null;
	private List<Overlay> overlayList;
	private GraphicsOverlay CirclegraphicsOverlay;
	private ItemOverlay itemOverlay;
	private Context context;
	private SharedPreferences globalVariablesp;
	private GeoPoint CarLocationGeoPoint;
	private TextView MaxRadiusText;		//上部最大半径
	private TextView CurrentRadiusText;		//上部当前半径
	private EditText GeoName_Edit;
	private GeoFenceModel geoFenceModel;
	private RadioGroup GeoFenceTypeRadioGroup;
	private RadioButton GeoFenceType_In,GeoFenceType_Out,GeoFenceType_InOut;
	private SaveGeofenceDAL saveGeofenceDAL;
	private AsyncTaskSaveGeofence asyncTaskSaveGeofence;
	/**
	 * Mode read from the intent: 0 means a new fence, any other value means an edit, and -1 is
	 * used when the extra is absent; it picks the title and the result toasts.
	 */
	private Integer GeoFenceType = -1;
	private ProgressDialog progressDialog;
	private ImageView seekbar_add_Btn,seekbar_minus_Btn;
	private SeekBar radiusSeekBar;
	/**
	 * Mirrors the seek bar position (1 to 50) so the plus and minus buttons step from the last
	 * value; the seek bar listener keeps it in sync after drags.
	 */
	private Integer Progress = 0 ;
	private CarLocationOverlay carLocationOverlay;

	// 头部
	private TextView TitleText;
	private ImageView BackBtn;
	private ImageView RightBtn;
		

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.geofence_edit_view);
		
		globalVariablesp = this.getSharedPreferences("globalvariable", Context.MODE_PRIVATE);
		context = this;
		
		saveGeofenceDAL = new SaveGeofenceDAL();
		asyncTaskSaveGeofence = new AsyncTaskSaveGeofence();
		
		GeoFenceType = this.getIntent().getIntExtra("GenFenceType", -1);
		geoFenceModel = (GeoFenceModel) this.getIntent().getSerializableExtra("GeoFenceModel");
		// In add mode the centre is seeded from the car's stored position, which may be an empty
		// string; in edit mode the model keeps the coordinates it arrived with.
		if(GeoFenceType == 0)
		{
			geoFenceModel.latitude =  globalVariablesp.getString("Latitude", "");
			geoFenceModel.longitude = globalVariablesp.getString("Longitude", "");
		}

		getView();
		//设置车辆当前位置
		// A device without a position has none to mark.
		if(!globalVariablesp.getString("Latitude", "").equals(""))
		{
			// Degrees are scaled to integer microdegrees as the GeoPoint expects, e.g. 31.2304
			// becomes 31230400; the fraction beyond six places is truncated.
			CarLocationGeoPoint = new GeoPoint((int) (Double.parseDouble(globalVariablesp.getString("Latitude", ""))*1E6), (int) (Double.parseDouble(globalVariablesp.getString("Longitude", ""))*1E6));
			addCarLocationMark(CarLocationGeoPoint);
		}
		
		// Must run after getView, because it writes into widgets whose listeners getView attaches,
		// which keeps the model, labels and map drawing consistent.
		setView();
	}
	public void getView()
	{
		mapView = (MapView)findViewById(R.id.BaiduMapView);
		// 获取地图控制器
		mapController = mapView.getController();
		// 设置地图缩放级别
		mapController.setZoom(14);
		overlayList = mapView.getOverlays();	
		//圆图
		CirclegraphicsOverlay = new GraphicsOverlay(mapView);
		overlayList.add(CirclegraphicsOverlay);
		//点图
		itemOverlay = new ItemOverlay(getResources().getDrawable(R.drawable.itemmark_image), mapView);
		overlayList.add(itemOverlay);
		CurrentRadiusText = (TextView)findViewById(R.id.CurrentRadiusText);	
		MaxRadiusText = (TextView)findViewById(R.id.MaxRadiusText);	
		// The maximum is fixed at 5000 m, which matches the seek bar cap of 50 steps of 100 m
		// each.
		MaxRadiusText.setText("5000"+context.getResources().getString(R.string.Geofence_Meter));
		//地理围栏名称
		GeoName_Edit = (EditText)findViewById(R.id.GeoName_Edit);
		GeoName_Edit.addTextChangedListener(new TextWatcher(){

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				
				
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start,
					int count, int after) {
				
				
			}

			@Override
			public void afterTextChanged(Editable s) 
			{
				// Stores the name on every edit, so the save button and the task read the model
				// without querying the EditText.
				geoFenceModel.fenceName = s.toString();
			}
			
		});
		
		GeoFenceType_In = (RadioButton)findViewById(R.id.GeoFenceType_In);
		GeoFenceType_Out = (RadioButton)findViewById(R.id.GeoFenceType_Out);
		GeoFenceType_InOut = (RadioButton)findViewById(R.id.GeoFenceType_InOut);
		
		GeoFenceTypeRadioGroup = (RadioGroup)findViewById(R.id.GeoFenceTypeRadioGroup);
		GeoFenceTypeRadioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener()
		{

			@Override
			public void onCheckedChanged(RadioGroup group, int checkedId) 
			{
				// Maps radio ids to type codes 1, 2 and 3; setView does the reverse mapping, so
				// both switches must change together.
				switch(checkedId)
				{
					case R.id.GeoFenceType_In:	geoFenceModel.fenceType = 1; break;
					case R.id.GeoFenceType_Out: geoFenceModel.fenceType = 2; break;
					case R.id.GeoFenceType_InOut: geoFenceModel.fenceType = 3; break;
				}
			}
			
		});
		
		//滑动条后面+
		seekbar_add_Btn = (ImageView)findViewById(R.id.seekbar_add_Btn);
		seekbar_add_Btn.setOnClickListener(new OnClickListener(){

			@Override
			public void onClick(View v) 
			{
				// Capped at 50 steps, that is 5000 m; clicks at the cap do nothing.
				if(Progress < 50) 
				{
					Progress = Progress + 1;
					radiusSeekBar.setProgress(Progress);
				}
			}
			
		});
		//滑动条后面-
		seekbar_minus_Btn = (ImageView)findViewById(R.id.seekbar_minus_Btn);
		seekbar_minus_Btn.setOnClickListener(new OnClickListener(){

			@Override
			public void onClick(View v) 
			{
				// Floor of 1 step (100 m); setProgress fires the seek bar listener, which updates
				// the model, the label and the circle.
				if(Progress > 1) 
				{
					Progress = Progress - 1;
					radiusSeekBar.setProgress(Progress);
				}
			}
			
		});
		
		//滑动条(1~50,每一项代表100m)
		radiusSeekBar = (SeekBar)findViewById(R.id.radiusSeekBar);
		radiusSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener(){

			@Override
			public void onProgressChanged(SeekBar seekBar, int progress,
					boolean fromUser) 
			{
				//判断是否选择了0(在最左边后放开发现是0,所以需要判断)
				if(progress<=1)
				{
					radiusSeekBar.setProgress(1);
					progress = 1;
				}
				Progress = progress;
				// Each step is 100 m, e.g. progress 12 gives radius 1200.0 and the label "1200"
				// followed by the metre string.
				geoFenceModel.radius = progress * 100.0;
				CurrentRadiusText.setText(geoFenceModel.radius.intValue()+context.getResources().getString(R.string.Geofence_Meter));
				drawPoint();
			}

			@Override
			public void onStartTrackingTouch(SeekBar seekBar) {
				
			}

			@Override
			public void onStopTrackingTouch(SeekBar seekBar) {
				
			}
			
		});
		
		
		
		//进度框
		progressDialog = new ProgressDialog(context);
	    progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
	    progressDialog.setMessage(context.getResources().getString(R.string.App_Loading));
	    progressDialog.setCancelable(false);
	    progressDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {

	    		    public void onCancel(DialogInterface dialog) 
	    		    {
	    		    	//在取消时同时停止后台任务
	    		    	asyncTaskSaveGeofence.cancel(true);
	    		    }
	     });
		
		
		TitleText = (TextView)findViewById(R.id.main_title_textview_center);	
		TitleText.setVisibility(View.VISIBLE);
		// The title follows the mode: add when GeoFenceType is 0, modify otherwise.
		if(GeoFenceType == 0)
		{
			TitleText.setText(context.getResources().getString(R.string.Geofence_AddGeofence));
		}else
		{
			TitleText.setText(context.getResources().getString(R.string.Geofence_ModifyGeofence));
		}
		BackBtn = (ImageView)findViewById(R.id.main_title_button_left);
		BackBtn.setVisibility(View.VISIBLE);
		BackBtn.setImageResource(R.drawable.back_btn_selector);			
		BackBtn.setOnClickListener(new OnClickListener()
		{

			@Override
			public void onClick(View v) 
			{
				GeoFenceEditActivity.this.finish();
			}
			
		});
		
		RightBtn = (ImageView)findViewById(R.id.Title_ImageView_pading5dp);
		RightBtn.setVisibility(View.VISIBLE);
		RightBtn.setImageResource(R.drawable.add_image);	
		RightBtn.setOnClickListener(new OnClickListener()
		{
			@Override
			public void onClick(View v) 
			{
				//判断坐标是否为空
				if(geoFenceModel.latitude.equals(""))
				{
					Toast.makeText(context, context.getResources().getString(R.string.Geofence_AddGeofence_LocationEmptyTips), Toast.LENGTH_SHORT).show();
				}else if(geoFenceModel.fenceName.equals(""))	//判断名称框是否为空
				{
					Toast.makeText(context, context.getResources().getString(R.string.Geofence_AddGeofence_GeoFenceNameEmptyTips), Toast.LENGTH_SHORT).show();
				}else
				{
					// A fresh task each time, since an AsyncTask instance can be executed only
					// once; the dialog blocks further taps until onPostExecute dismisses it.
					asyncTaskSaveGeofence = new AsyncTaskSaveGeofence();
					asyncTaskSaveGeofence.executeOnExecutor(Executors.newCachedThreadPool());	
					progressDialog.show();
				}
			}
			
		});
		
	}
	
	public void setView()
	{
		// Reverse of the seek bar scaling, e.g. a stored radius of 1200.0 sets progress 12;
		// fractions of 100 m are dropped.
		radiusSeekBar.setProgress((int)(geoFenceModel.radius / 100.0));
		GeoName_Edit.setText(geoFenceModel.fenceName);
		// Type codes other than 1 to 3 leave no radio button checked.
		switch(geoFenceModel.fenceType)
		{
			case 1: GeoFenceType_In.setChecked(true); break;
			case 2: GeoFenceType_Out.setChecked(true); break;
			case 3: GeoFenceType_InOut.setChecked(true); break;
		}
	}
	
	private void drawPoint()	
	{
		try
		{
			// Each removeAll is wrapped on its own so an exception from one overlay still lets the
			// other clear and the map redraw.
			itemOverlay.removeAll();
		}catch(Exception e){}
		try
		{
			CirclegraphicsOverlay.removeAll();
		}catch(Exception e){}
		// 手动刷新地图
		mapView.refresh();
		// No centre yet (no position stored): nothing to draw until a tap on the map sets one.
		if(geoFenceModel.latitude.equals(""))
			return;
		GeoPoint geoPoint = new GeoPoint((int) (Double.parseDouble(geoFenceModel.latitude)*1E6), (int) (Double.parseDouble(geoFenceModel.longitude)*1E6));
		// The radius goes in as whole hundreds and drawCircle multiplies back, e.g. 1250.0 becomes
		// 12 and draws 1200 m.
		CirclegraphicsOverlay.setData(drawCircle(geoPoint, (int)(geoFenceModel.radius / 100)));
		Drawable drawable = this.getResources().getDrawable(R.drawable.itemmark_image);
		OverlayItem item = new OverlayItem(geoPoint, null, null);  
        item.setMarker(drawable);  
        itemOverlay.addItem(item);  
		// Centres on the fence centre, which moves the view away from the car after any radius or
		// centre change.
		mapController.setCenter(geoPoint);
		mapController.animateTo(geoPoint);
		mapView.refresh();	
	}
	
	
    /**
     * Builds a filled, semi-transparent circle graphic; radiusInt counts hundreds of metres, not
     * metres.
     */
    public Graphic drawCircle(GeoPoint geoPoint,int radiusInt)
    {
        Log.v("GeoFancePoint", ""+geoPoint);
        Geometry circleGeometry = new Geometry();
        // 设置圆心坐标和半径
        circleGeometry.setCircle(geoPoint, radiusInt * 100);
        // 设置样式
        Symbol circleSymbol = new Symbol();
        // 设置颜色
        Symbol.Color circleColor = circleSymbol.new Color();
        circleColor.red = 73;
        circleColor.green = 190;
        circleColor.blue = 212;
        // Alpha 140 out of 255 makes the fill partly see-through so map detail under the fence
        // stays visible.
        circleColor.alpha = 140;
        // 设置填充样式
        circleSymbol.setSurface(circleColor, 1, 3);
        // 生成Graphic对象
        return new Graphic(circleGeometry, circleSymbol);
    }
    
	/**
	 * Holds the fence centre marker; a tap on the map moves the centre there and redraws the
	 * circle.
	 */
	private class ItemOverlay extends ItemizedOverlay<OverlayItem> {  
		  
		  
		public ItemOverlay(Drawable mark, MapView mapView) {  
		   super(mark, mapView);  
		}  
		  
		@Override  
		public boolean onTap(GeoPoint p, MapView mapView) {  
		     
		    // Converts microdegrees back to a degree string, e.g. 31230400 becomes "31.2304", the
		    // same text form the rest of the class parses.
		    geoFenceModel.latitude = String.valueOf(p.getLatitudeE6()/1E6);  
		    geoFenceModel.longitude = String.valueOf(p.getLongitudeE6()/1E6);
		  
		    drawPoint();
		  
		    super.onTap(p, mapView);  
		    // Returns false whatever the superclass result after letting it handle the tap.
		    return false;  
		}  
		  
		@Override  
		protected boolean onTap(int i) {  
		  
			return true;
		}  
	}
	
	/**
	 * Shows the car icon only; its tap handlers add no behaviour of their own.
	 */
	private class CarLocationOverlay extends ItemizedOverlay<OverlayItem> {  
		  
		  
		public CarLocationOverlay(Drawable mark, MapView mapView) {  
		   super(mark, mapView);  
		}  
		  
		@Override  
		public boolean onTap(GeoPoint p, MapView mapView) {  
		    super.onTap(p, mapView);  
		    return false;  
		}  
		  
		@Override  
		protected boolean onTap(int i) {  
		  
			return true;
		}  
	}
	
	
	
	/**
	 * 添加车辆图标 
	 */
    private void addCarLocationMark(GeoPoint carLocationGeoPoint)
    {
	    Drawable drawable = getResources().getDrawable(R.drawable.item_27_0_xx);
	    carLocationOverlay = new CarLocationOverlay(drawable, mapView);
	    OverlayItem overlayitem = new OverlayItem(carLocationGeoPoint, "", "");
	    carLocationOverlay.addItem(overlayitem);
	    mapView.getOverlays().add(carLocationOverlay);  
	    mapView.refresh();
	    mapController.setCenter(carLocationGeoPoint);
	    mapController.animateTo(carLocationGeoPoint);
    }
    
	//保存地理围栏
 	class AsyncTaskSaveGeofence extends AsyncTask<String, Integer, String>
	{

		@Override
		protected String doInBackground(String... params) 
		{
			// Replaces the field, so onPostExecute's returnstate reads the state of this save
			// call's object.
			saveGeofenceDAL = new SaveGeofenceDAL();
			// User and device ids default to 0 when absent from preferences.
			return saveGeofenceDAL.returnSaveGeofence(geoFenceModel, globalVariablesp.getInt("UserID", 0), globalVariablesp.getInt("DeviceID", 0));
		}

		@Override
		protected void onPostExecute(String result)
		{
			// "NetworkError" is the result string for a failed request; any other result is judged
			// by the object's returnstate.
			if(result.equals("NetworkError"))
			{
				Toast.makeText(context, context.getResources().getString(R.string.App_Tips_NetworkFailMessage), Toast.LENGTH_SHORT).show();
			}else
			{
				// State_0 counts as success; any other state shows the failure message for the
				// current mode.
				if(saveGeofenceDAL.returnstate() == Constant.State_0)
				{
					if(GeoFenceType == 0)
					{
						Toast.makeText(context, context.getResources().getString(R.string.Geofence_AddGeofenceSuccess), Toast.LENGTH_SHORT).show();
					}else
					{
						Toast.makeText(context, context.getResources().getString(R.string.Geofence_ModifyGeofenceSuccess), Toast.LENGTH_SHORT).show();
					}
				}else
				{
					if(GeoFenceType == 0)
					{
						Toast.makeText(context, context.getResources().getString(R.string.Geofence_AddGeofenceFailure), Toast.LENGTH_SHORT).show();
					}else
					{
						Toast.makeText(context, context.getResources().getString(R.string.Geofence_ModifyGeofenceFailure), Toast.LENGTH_SHORT).show();
					}
				}
			}
			
			// Dismissed on every path, which releases the modal dialog shown when the save
			// started.
			progressDialog.dismiss();
		}
	}
}
