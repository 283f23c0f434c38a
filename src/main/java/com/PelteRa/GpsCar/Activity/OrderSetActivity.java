/*
 * Sends one of four fixed command codes (DYD, HFYD, SF, CF) to the device saved in the
 * "globalvariable" preferences, then waits for the device's reply and shows the outcome as a
 * toast. Each command button starts an AsyncTaskSendCommandToDevices, which posts the command in
 * the background and reads back a status string. A failure code or "NetworkError" ends the flow
 * there. Any other numeric status starts an AsyncGetResponse that polls for the reply using that
 * number. One shared spinner dialog stays up across both tasks, and cancelling it cancels both.
 */
package com.PelteRa.GpsCar.Activity;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.PelteRa.GpsCar.Logic.GetResponseDAL;
import com.PelteRa.GpsCar.Logic.SendCommandToDevicesDAL;
import com.PelteRa.GpsCar_Standard_NeiWeiGuan_New.R;

import java.util.concurrent.Executors;

public class OrderSetActivity extends Activity{
	
	private ImageView BackBtn;   					//返回按钮
	private TextView TitleText;  					//标题文字
	private Context context;   						//上下文对象
	private ProgressDialog progressDialog;			//环形进度条控件
	
	private SharedPreferences globalVariablesp;     //全局变量XML文件
	/**
	 * Replaced on every button press; the cancel listener cancels whichever instance is current.
	 */
	private AsyncTaskSendCommandToDevices asyncTaskSendCommandToDevices;
	private SendCommandToDevicesDAL sendCommandToDevicesDAL;
	/**
	 * Created only once a command has been accepted; it is kept in a field so that cancelling the
	 * dialog can stop the polling.
	 */
	private AsyncGetResponse asyncGetResponse;
	private GetResponseDAL getResponseDAL;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		requestWindowFeature(Window.FEATURE_NO_TITLE);  //设置无标题栏模式
		setContentView(R.layout.order_set_view);
		
		globalVariablesp=getSharedPreferences("globalvariable", Context.MODE_PRIVATE);		
		
		context = this;
		// Both tasks are created here, before getView registers the cancel listener, so that
		// listener never calls cancel on a null field.
		asyncTaskSendCommandToDevices=new AsyncTaskSendCommandToDevices();
		sendCommandToDevicesDAL=new SendCommandToDevicesDAL();
		asyncGetResponse=new AsyncGetResponse();
		getResponseDAL=new GetResponseDAL();
		getView();
	}
	
	/**
	* 功   能：初始化界面控件
	*/
	private void getView(){
		
		/** 初始化环形进度条 */
		progressDialog = new ProgressDialog(context);	
		progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
		progressDialog.setMessage(context.getResources().getString(R.string.App_Loading));
		// When the dialog is cancelled, cancel(true) interrupts the running task, and AsyncTask
		// then skips onPostExecute, so no toast appears afterwards.
		progressDialog.setCancelable(true);
		progressDialog.setOnCancelListener(new DialogInterface.OnCancelListener (){
			@Override
			public void onCancel(DialogInterface dialog) {
				asyncTaskSendCommandToDevices.cancel(true);
				asyncGetResponse.cancel(true);
				
			}
		});
		
		/** 设置Title */
		TitleText = (TextView) findViewById(R.id.main_title_textview_center);
		TitleText.setVisibility(View.VISIBLE);
		TitleText.setText(context.getResources().getString(R.string.OrderSet_Title));
		BackBtn = (ImageView) findViewById(R.id.main_title_button_left);
		BackBtn.setVisibility(View.VISIBLE);
		BackBtn.setImageResource(R.drawable.back_btn_selector);
		BackBtn.setOnClickListener(new View.OnClickListener(){
				public void onClick(View v) {	
					finish();
				}
			});
		
	}
	
	/**
	* 功   能：发送"DYD"指令
	*/
	public void OrderSet_DYD(View v){
		// A fresh task is needed each time because an AsyncTask can be executed only once.
		asyncTaskSendCommandToDevices=new AsyncTaskSendCommandToDevices();
		asyncTaskSendCommandToDevices.executeOnExecutor(Executors.newCachedThreadPool(), "DYD");
		progressDialog.show();	
	}
	
	/**
	* 功   能：发送"HFYD"指令
	*/
	public void OrderSet_HFYD(View v){
		asyncTaskSendCommandToDevices=new AsyncTaskSendCommandToDevices();
		asyncTaskSendCommandToDevices.executeOnExecutor(Executors.newCachedThreadPool(), "HFYD");
		progressDialog.show();
	}
	
	/**
	* 功   能：发送"SF"指令
	*/
	public void OrderSet_SF(View v){
		asyncTaskSendCommandToDevices=new AsyncTaskSendCommandToDevices();
		asyncTaskSendCommandToDevices.executeOnExecutor(Executors.newCachedThreadPool(), "SF");
		progressDialog.show();
	}
	
	/**
	* 功   能：发送"CF"指令
	*/
	public void OrderSet_CF(View v){
		asyncTaskSendCommandToDevices=new AsyncTaskSendCommandToDevices();
		asyncTaskSendCommandToDevices.executeOnExecutor(Executors.newCachedThreadPool(), "CF");
		progressDialog.show();	
	}
	
	/**
	 * 异步获取服务器返回结果
	 */
	class AsyncGetResponse  extends AsyncTask<Integer, Integer, String>{
		
		@Override
		protected String doInBackground(Integer... params) {
			// Holds the outcome of the latest attempt. An exception sets "NetworkError", but a
			// later empty reply overwrites it back to "".
			String ResponseStr="";
			// 最多轮询12次，每次间隔5秒
			for(int i=1;i<=12;i++){
				try {
					// params[0] is the status number that the send task passed on after the server
					// accepted the command.
					getResponseDAL=new GetResponseDAL();
					ResponseStr=getResponseDAL.returnGetResponse(params[0]);
					// The first non-empty reply ends the loop at once and is shown as a success.
					if(!ResponseStr.equals("")){
						return ResponseStr;
					}
				} catch (Exception e) {
					ResponseStr="NetworkError";
				}
				// An interruption from cancel(true) ends the polling.
				try {
					Thread.sleep(5000);
				} catch (InterruptedException e) {
					// Returns the result of the last attempt; the value is never displayed,
					// because a cancelled task does not run onPostExecute.
					return ResponseStr;
				}	
				
			}
			return ResponseStr;	
		}
		
		@Override
		protected void onPostExecute(String ResponseStr) {
		
			// An empty result means no reply; the network-error marker is reported as such.
			if(ResponseStr.equals("")){
				Toast.makeText(context, context.getResources().getString(R.string.OrderSet_SendFailure), Toast.LENGTH_SHORT).show();
			}else if(ResponseStr.equals("NetworkError")){
				Toast.makeText(context, context.getResources().getString(R.string.App_Tips_NetworkFailMessage), Toast.LENGTH_SHORT).show();
			}else{
				Toast.makeText(context, context.getResources().getString(R.string.OrderSet_SendSuccess), Toast.LENGTH_SHORT).show();
			}
			progressDialog.dismiss();
		}
		
	}
	
	/**
	 * 异步后台执行任务
	 */
	class AsyncTaskSendCommandToDevices  extends AsyncTask<String, Integer, String>{
		
		@Override
		protected String doInBackground(String... params) {
			
			sendCommandToDevicesDAL=new SendCommandToDevicesDAL();
			// params[0] is the command code, sent with no value.
			return sendCommandToDevicesDAL.returnSendCommandToDevices(globalVariablesp.getInt("DeviceID", -1), globalVariablesp.getString("DeviceModel", ""),
					params[0], "", globalVariablesp.getInt("UserID", -1), globalVariablesp.getString("UserName", ""));
		}

		@Override
		protected void onPostExecute(String result) {
			
			if(!result.equals("NetworkError")){  //无网络错误
				// Anything other than "NetworkError" is parsed as an integer status.
				int state_int=Integer.valueOf(result);
				if(state_int==2){	//指令下发失败	
					progressDialog.dismiss();
					Toast.makeText(context, context.getResources().getString(R.string.OrderSet_Status_Failure), Toast.LENGTH_SHORT).show();
				}else if(state_int==3){ //非法的字串型
					progressDialog.dismiss();
					Toast.makeText(context, context.getResources().getString(R.string.OrderSet_Status_InvalidParameter), Toast.LENGTH_SHORT).show();
				}else if(state_int==-1){
					progressDialog.dismiss();
					Toast.makeText(context, context.getResources().getString(R.string.OrderSet_Status_Abnormal), Toast.LENGTH_SHORT).show();
				}else{// 指令下发成功//从服务器获取结果
					
					// For example, a status of 57 starts polling with 57, and the dialog stays up
					// until that task's onPostExecute dismisses it.
					asyncGetResponse=new AsyncGetResponse();
					asyncGetResponse.executeOnExecutor(Executors.newCachedThreadPool(), state_int);
				}
			}else{
				Toast.makeText(context, context.getResources().getString(R.string.App_Tips_NetworkFailMessage), Toast.LENGTH_SHORT).show();
				progressDialog.dismiss();
			}
			
		}
		
	}
	
	
}
