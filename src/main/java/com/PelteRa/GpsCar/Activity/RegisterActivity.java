/*
 * Registers a new user together with a device. It collects an SN, user name, password, optional
 * phone number, device name and icon, then submits them through UserRegisterDAL. The SN can be
 * typed in or filled from ScanActivity's result. The icon comes from IconListActivity, and both
 * results come back through onActivityResult. The right title button checks that the form is
 * complete and then runs AsyncTaskUserRegister. Its onPostExecute maps the DAL's state code to a
 * message dialog, and only the success message closes this screen once it is confirmed.
 */
package com.PelteRa.GpsCar.Activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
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

import com.PelteRa.GpsCar.Logic.UserRegisterDAL;
import com.PelteRa.GpsCar.Util.Constant;
import com.PelteRa.GpsCar_Standard_NeiWeiGuan_New.R;

import net.tsz.afinal.FinalBitmap;

public class RegisterActivity extends Activity {
	private ImageView BackBtn;   					//返回按钮
	private ImageView RightBtn;                     //右按钮
	private TextView  TitleText;  					//标题文字
	private Context context;   						//上下文对象
	private ProgressDialog progressDialog;			//环形进度条控件
	private ImageView Scan_Image;                   //扫描Image
	private EditText Register_SN;
	private EditText Register_UserName;
	private EditText Register_Password;
	private EditText Register_Phone;
	private EditText Register_DeviceName;
	private RelativeLayout Icon_Image_RelativeLayout;
	private ImageView Register_Icon;
	
	
	/**
	 * Starts at 1, so a user who never opens the icon list still passes the check. It becomes -1
	 * if the icon list returns without an "Icon_ID" extra, and that blocks submission.
	 */
	private Integer Icon_ID=1;
	
	private SharedPreferences globalVariablesp;     //全局变量XML文件
	private UserRegisterDAL userRegisterDAL;
	private AsyncTaskUserRegister asyncTaskUserRegister;
	
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		requestWindowFeature(Window.FEATURE_NO_TITLE);  //设置无标题栏模式	
		setContentView(R.layout.register_view);
		
		globalVariablesp=getSharedPreferences("globalvariable", Context.MODE_PRIVATE);
		
		context = this;
		userRegisterDAL=new UserRegisterDAL();
		asyncTaskUserRegister=new AsyncTaskUserRegister();
		
		getView();
		
	}
	
	public void getView(){
		
		/** 初始化环形进度条 */
		progressDialog = new ProgressDialog(context);	
		progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
		progressDialog.setMessage(context.getResources().getString(R.string.App_Loading));
		// Not cancelable, so only one registration can be in flight, and onPostExecute always
		// reads the state of the DAL instance it used.
		progressDialog.setCancelable(false);
		
		TitleText = (TextView) findViewById(R.id.main_title_textview_center);
		TitleText.setVisibility(View.VISIBLE);
		TitleText.setText(context.getResources().getString(R.string.Register_Title));
		BackBtn = (ImageView) findViewById(R.id.main_title_button_left);
		BackBtn.setVisibility(View.VISIBLE);
		BackBtn.setImageResource(R.drawable.back_btn_selector);
		BackBtn.setOnClickListener(new View.OnClickListener(){
				public void onClick(View v) {	
					finish();
				}
			});
		RightBtn = (ImageView) findViewById(R.id.Title_ImageView_pading5dp);
		RightBtn.setVisibility(View.VISIBLE);
		RightBtn.setImageResource(R.drawable.add_image);
		RightBtn.setOnClickListener(new View.OnClickListener() {//设置委托
			public void onClick(View v) {			
				// The phone number is the only field allowed to be blank; whitespace-only input
				// counts as empty because of trim().
				if(Register_SN.getText().toString().trim().equals("")||
						Register_UserName.getText().toString().trim().equals("")||
						Register_Password.getText().toString().trim().equals("")||
						Register_DeviceName.getText().toString().trim().equals("")||
						Icon_ID==-1){
					Toast.makeText(context, R.string.Register_Tips_Empty, Toast.LENGTH_SHORT).show();	
				}else{
					// A new task instance is needed on each tap because an AsyncTask cannot be
					// executed twice.
					asyncTaskUserRegister=new AsyncTaskUserRegister();
					asyncTaskUserRegister.execute();
					progressDialog.show();
				}
			}
		});
		
		
		Register_SN=(EditText) findViewById(R.id.Register_SN);
		Scan_Image=(ImageView) findViewById(R.id.Scan_Image);
		Scan_Image.setOnClickListener(new View.OnClickListener() {//设置委托
			public void onClick(View v) {
				Intent intent = new Intent();
				intent.setClass(context, ScanActivity.class);
				intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);				
				// The scanner's result arrives in onActivityResult under SCANNIN_GREQUEST_CODE and
				// fills Register_SN.
				startActivityForResult(intent,Constant.SCANNIN_GREQUEST_CODE);
			}
		});
		
		Register_UserName=(EditText) findViewById(R.id.Register_UserName);
		Register_Password=(EditText) findViewById(R.id.Register_Password);
		Register_Phone=(EditText) findViewById(R.id.Register_Phone);
		Register_DeviceName=(EditText) findViewById(R.id.Register_DeviceName);
		Register_Icon=(ImageView) findViewById(R.id.Register_Icon);
		Icon_Image_RelativeLayout=(RelativeLayout) findViewById(R.id.Icon_Image_RelativeLayout);
		Icon_Image_RelativeLayout.setOnClickListener(new View.OnClickListener() {//设置委托
			public void onClick(View v) {
				Intent intent = new Intent(context, IconListActivity.class);
				// "FromType" is passed so that IconListActivity can tell it was opened from
				// registration; the chosen icon comes back under ICON_GREQUEST_CODE.
				intent.putExtra("FromType", "Register");
				startActivityForResult(intent,Constant.ICON_GREQUEST_CODE);
			}
		});
		
	}
	
	
	public void onActivityResult(int requestCode, int resultCode, Intent data){
		
		// resultCode is not checked. If an activity returns without an Intent, data.getStringExtra
		// throws, the empty catch swallows the exception, and the icon and SN keep their previous
		// values.
		try {
			
			if(requestCode==Constant.ICON_GREQUEST_CODE){//图标列表
				
				FinalBitmap finalBitmap=FinalBitmap.create(context);  //实例化网络图片类给	            
				finalBitmap.configLoadingImage(R.drawable.defult_mark_image);//设置加载等待图片
	            finalBitmap.configLoadfailImage(R.drawable.defult_mark_image);//设置加载失败图片
	           
	            // The image is loaded from "Icon_Url", with the default marker shown while it
	            // loads and if it fails.
	            finalBitmap.display(Register_Icon, data.getStringExtra("Icon_Url"));
	            Icon_ID=data.getIntExtra("Icon_ID", -1);
				
			}else if(requestCode==Constant.SCANNIN_GREQUEST_CODE){//摄像头扫描返回的结果
				Register_SN.setText(data.getStringExtra("ScanString"));
				
			}
			
		} catch (Exception e) {
		}
	}
	
	/**
	 * Shows a modal message whose only button closes this screen when successTag is "Success"; any
	 * other tag just dismisses the dialog so the user can edit the form.
	 */
	public void TipsAlertDialog(String TipsString,final String successTag){
	       AlertDialog.Builder builder = new AlertDialog.Builder(context);
	   	   builder.setCancelable(false);
		   builder.setMessage(TipsString);		  
		   builder.setTitle(context.getResources().getString(R.string.App_Tips));
		   builder.setPositiveButton(context.getResources().getString(R.string.App_Confirm),new DialogInterface.OnClickListener() {
				   public void onClick(DialogInterface dialog, int which) {
					    if("Success".equals(successTag)){
					    	finish();
					    }
				   }
			   });
	       builder.create().show();
	       builder.create().dismiss();	
	}

	
	/** 当资源请求取得或者Activity重新获得焦点时 */
	protected void onResume() {
		super.onResume();
	}
	
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Returning true without adding any items still lets the options menu be created.
		return true;
	}
	
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
		case android.R.id.home:
			finish();
			return true;
		default:
			return super.onOptionsItemSelected(item);
		}
	}
	
	/**
	 * Its result string only signals "NetworkError"; the real outcome is read from
	 * userRegisterDAL.returnstate() once the call has finished.
	 */
	class AsyncTaskUserRegister extends AsyncTask<String,Integer,String>{
	
		
		@Override
		protected String doInBackground(String... params) {
			// The field is replaced here, and onPostExecute reads the state from this same
			// instance.
			userRegisterDAL=new UserRegisterDAL();
			return userRegisterDAL.returnUserRegister(Register_SN.getText().toString().trim(),
					Register_UserName.getText().toString().trim(),
					Register_Password.getText().toString().trim(),
					Register_Phone.getText().toString().trim(),
					Register_DeviceName.getText().toString().trim(),
					Icon_ID);
		}
		
		@Override
		protected void onPostExecute(String resultString) {

			if(!resultString.equals("NetworkError")){
				// State_0 means success. Codes 1002 and 1005 to 1008 each have their own message,
				// and any other code falls back to the 1002 text.
				if(userRegisterDAL.returnstate()==Constant.State_0.intValue()){
					TipsAlertDialog(context.getResources().getString(R.string.Register_Tips_Success),"Success");
				}else if(userRegisterDAL.returnstate()==1002){
					TipsAlertDialog(context.getResources().getString(R.string.Register_Tips_1002),"");
				}else if(userRegisterDAL.returnstate()==1005){
					TipsAlertDialog(context.getResources().getString(R.string.Register_Tips_1005),"");
				}else if(userRegisterDAL.returnstate()==1006){
					TipsAlertDialog(context.getResources().getString(R.string.Register_Tips_1006),"");
				}else if(userRegisterDAL.returnstate()==1007){
					TipsAlertDialog(context.getResources().getString(R.string.Register_Tips_1007),"");
				}else if(userRegisterDAL.returnstate()==1008){
					TipsAlertDialog(context.getResources().getString(R.string.Register_Tips_1008),"");
				}else{
					TipsAlertDialog(context.getResources().getString(R.string.Register_Tips_1002),"");	
				}				
			}else{
				Toast.makeText(context, context.getResources().getString(R.string.App_Tips_NetworkFailMessage), Toast.LENGTH_SHORT).show();
			}
			// The dialog is dismissed after every outcome, including a network error.
			progressDialog.dismiss();
				
		   
		}
		
	}

}
