/*
 * Lists the command history of the device whose ID is stored in preferences. It loads on a
 * background task at start and again on each pull-to-refresh. Every load creates a new task and a
 * new DAL, and onPostExecute reads the parsed state and list from that DAL, copying the rows into
 * the single list the adapter holds. Both the loading dialog and the swipe indicator are cleared
 * when a load ends, whichever one started it.
 */
package com.PelteRa.GpsCar.Activity;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.PelteRa.GpsCar.Adapter.HistoryControlAdapter;
import com.PelteRa.GpsCar.Logic.GetHisCommandByDeviceIdDAL;
import com.PelteRa.GpsCar.Model.HistoryControlModel;
import com.PelteRa.GpsCar.Util.Constant;
import com.PelteRa.GpsCar_Standard_NeiWeiGuan_New.R;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Executors;

public class HistoryControlActivity extends Activity{
	
	private SharedPreferences globalVariablesp;
	private Context context;
	private TextView TitleText;
	private ImageView BackBtn;
	private SwipeRefreshLayout HistoryControlSwipeLayout;
	private ListView HistoryControlListView;
	private HistoryControlAdapter historyControlAdapter;
	private AsyncGetHisCommandByDeviceId asyncGetHisCommandByDeviceId;
	private GetHisCommandByDeviceIdDAL getHisCommandByDeviceIdDAL;
	
	private ProgressDialog progressDialog;
	/**
	 * The one list instance given to the adapter; results are copied into it rather than replacing
	 * the reference.
	 */
	private List<HistoryControlModel> list;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this
		.requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.historycontrol_view);
		globalVariablesp=this.getSharedPreferences("globalvariable", MODE_PRIVATE);
		context=this;
		
		getHisCommandByDeviceIdDAL=new GetHisCommandByDeviceIdDAL();
		asyncGetHisCommandByDeviceId=new AsyncGetHisCommandByDeviceId();
		
		list=new ArrayList<HistoryControlModel>();
		getView();
		
		asyncGetHisCommandByDeviceId=new AsyncGetHisCommandByDeviceId();
		asyncGetHisCommandByDeviceId.executeOnExecutor(Executors.newCachedThreadPool());
		progressDialog.show();
	}

	private void getView(){
		//LoadingDialog
		progressDialog=new ProgressDialog(context);
		progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        progressDialog.setMessage(context.getResources().getString(
				R.string.App_Loading));
        // Backing out of the loading dialog cancels the current load, so that load's onPostExecute
        // does not run.
        progressDialog.setCancelable(true);
        progressDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
			
			public void onCancel(DialogInterface dialog) {
				asyncGetHisCommandByDeviceId.cancel(true);
			}
		});
        //TitleBar
		TitleText=(TextView) findViewById(R.id.main_title_textview_center);
		TitleText.setVisibility(View.VISIBLE);
		TitleText.setText(context.getResources().getString(R.string.HistoryControl_Title));
		BackBtn=(ImageView) findViewById(R.id.main_title_button_left);
		BackBtn.setVisibility(View.VISIBLE);
		BackBtn.setImageResource(R.drawable.back_btn_selector);
		BackBtn.setOnClickListener(new View.OnClickListener() {
			
			public void onClick(View v) {
				finish();
			}
		});
		HistoryControlSwipeLayout=(SwipeRefreshLayout) findViewById(R.id.HistoryControlSwipeLayout);
		HistoryControlSwipeLayout.setColorScheme(android.R.color.holo_green_dark, android.R.color.holo_green_light,
				android.R.color.holo_orange_light, android.R.color.holo_red_light);
		HistoryControlSwipeLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
			
			public void onRefresh() {
				// Cancels any earlier load before starting another, so an older response cannot
				// land after a newer one. Cancelling a task that has already finished has no
				// effect.
				try {
					asyncGetHisCommandByDeviceId.cancel(true);
				} catch (Exception e) {
					e.printStackTrace();
				}
				asyncGetHisCommandByDeviceId=new AsyncGetHisCommandByDeviceId();
				asyncGetHisCommandByDeviceId.executeOnExecutor(Executors.newCachedThreadPool());
			}
		});
		
		HistoryControlListView=(ListView) findViewById(R.id.HistoryControlListView);
		historyControlAdapter=new HistoryControlAdapter(context, list);
		HistoryControlListView.setAdapter(historyControlAdapter);
		
	}

	class AsyncGetHisCommandByDeviceId extends AsyncTask<String, Integer, String>{

		
		protected String doInBackground(String... params) {
			getHisCommandByDeviceIdDAL=new GetHisCommandByDeviceIdDAL();
			// A missing DeviceID is sent as -1.
			return getHisCommandByDeviceIdDAL.returnGetHisCommandByDeviceId(globalVariablesp.getInt("DeviceID", -1));
		}

		
		protected void onPostExecute(String result) {
			if(!result.equals("NetworkError")){
				// A response with a non-zero state keeps the current rows and shows no message.
				if (getHisCommandByDeviceIdDAL.returnstate()==Constant.State_0) {
					// Clearing before addAll makes a refresh replace the rows instead of appending
					// duplicates.
					if(list.size()>0){
						list.clear();
					}
					list.addAll(getHisCommandByDeviceIdDAL.returnHistoryControlModelList());
					historyControlAdapter.updateListView(list);
				}
			}else if(result.equals("NetworkError")){
				//网络请求失败
				Toast.makeText(context, context.getResources().getString(
						R.string.App_Tips_NetworkFailMessage), Toast.LENGTH_SHORT).show();
			}
			// Stops the swipe indicator and the dialog together, since either the initial load or
			// a pull may have started this request.
			HistoryControlSwipeLayout.setRefreshing(false);
			progressDialog.dismiss();
		}
		
	}
	
	@Override
	protected void onDestroy() {
		// A load still running must not reach the views and dialog of a destroyed screen.
		asyncGetHisCommandByDeviceId.cancel(true);
		super.onDestroy();
	}
	
}
