/*
 * Loads a list of icons on a background task and shows them in a list. Tapping an icon returns
 * that icon's URL and id to the calling screen as a result, then closes this screen. The
 * "FromType" extra controls two things: which id is sent to the loader, and which activity class
 * the result intent names. onCreate must build the views through getView before it starts the
 * task, because the task's completion handler uses the adapter and the progress dialog. The
 * refresh button clears the list and starts a new task. Cancelling the progress dialog cancels the
 * task that is currently running.
 */
package com.PelteRa.GpsCar.Activity;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.PelteRa.GpsCar.Adapter.IconListAdapter;
import com.PelteRa.GpsCar.Logic.GetIconListDAL;
import com.PelteRa.GpsCar.Model.IconModel;
import com.PelteRa.GpsCar.Util.Constant;
import com.PelteRa.GpsCar_Standard_NeiWeiGuan_New.R;

import java.util.ArrayList;
import java.util.concurrent.Executors;

public class IconListActivity extends Activity {
	private TextView TitleText;
	private ImageView BackBtn, RightBtn;
	private ListView IconListView;
	private IconListAdapter iconListAdapter;
	private ArrayList<IconModel> iconModelList;
	private GetIconListDAL getIconListDAL;
	private AsyncTaskGetIconList asyncTaskGetIconList;
	private ProgressDialog progressDialog;
	
	private Context context;
	private SharedPreferences globalVariablesp;
	/**
	 * Id sent with the icon request. It stays 0 when the screen is opened from registration, where
	 * no login exists yet. Otherwise onCreate sets it to the stored device or user id, which is -1
	 * if that key was never written.
	 */
	private Integer ID = 0;

	@Override
	protected void onCreate(Bundle savedInstanceState) 
	{
		super.onCreate(savedInstanceState);
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.icon_list_view);
		
		globalVariablesp = getSharedPreferences("globalvariable", Context.MODE_PRIVATE);
		context = this;
		
		if(getIntent().getStringExtra("FromType").equals("Register"))
		{
			ID = 0;
		}
		else
		{
			// LoginType, UserID and DeviceID are the keys LoginActivity writes after a successful
			// login. A missing LoginType counts as a user login.
			if(globalVariablesp.getInt("LoginType", Constant.LoginType_User) == Constant.LoginType_Device)
			{
				ID = globalVariablesp.getInt("DeviceID", -1);
			}
			else
			{
				ID = globalVariablesp.getInt("UserID", -1);
			}
		}

		// The list must exist before getView, because the adapter is built around this same list.
		iconModelList = new ArrayList<IconModel>();

		// Must run before the task starts: it creates progressDialog and iconListAdapter, which
		// the next lines and onPostExecute use.
		this.getView();

		this.getIconListDAL = new GetIconListDAL();
		this.asyncTaskGetIconList = new AsyncTaskGetIconList();
		// Each run gets its own cached thread pool instead of AsyncTask's default serial executor.
		asyncTaskGetIconList.executeOnExecutor(Executors.newCachedThreadPool());
		progressDialog.show();
	}

	private void getView() 
	{
		this.progressDialog = new ProgressDialog(context);
		this.progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
		this.progressDialog.setMessage(context.getResources().getString(R.string.App_Loading));
		this.progressDialog.setCancelable(true);
		// The listener reads the field when it fires, so after a refresh it cancels the newest
		// task. A cancelled AsyncTask skips onPostExecute, so the list is left as it was.
		this.progressDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {

			@Override
			public void onCancel(DialogInterface dialog) 
			{
				asyncTaskGetIconList.cancel(true);
			}

		});

		this.TitleText = (TextView) this.findViewById(R.id.main_title_textview_center);
		this.TitleText.setVisibility(View.VISIBLE);
		this.TitleText.setText(context.getResources().getString(R.string.Icon_Title));

		this.BackBtn = (ImageView) this.findViewById(R.id.main_title_button_left);
		this.BackBtn.setVisibility(View.VISIBLE);
		this.BackBtn.setImageResource(R.drawable.back_btn_selector);
		this.BackBtn.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) 
			{
				IconListActivity.this.finish();
			}
		});

		this.RightBtn = (ImageView) this.findViewById(R.id.main_title_button_right);
		this.RightBtn.setVisibility(View.VISIBLE);
		this.RightBtn.setImageResource(R.drawable.refresh_btn_selector);
		this.RightBtn.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) 
			{
				// Clears the shown icons before reloading, so stale entries are not tapped while
				// the request runs. A new task object is needed because an AsyncTask instance can
				// run only once.
				iconModelList.clear();
				iconListAdapter.updateListView(iconModelList);
				asyncTaskGetIconList = new AsyncTaskGetIconList();
				asyncTaskGetIconList.executeOnExecutor(Executors.newCachedThreadPool());
				progressDialog.show();
			}
		});
		
		this.IconListView = (ListView)this.findViewById(R.id.IconListView);
		this.iconListAdapter = new IconListAdapter(context, iconModelList);
		this.IconListView.setAdapter(iconListAdapter);
		// position indexes iconModelList, which is the list most recently handed to the adapter,
		// so the tapped row and the model match.
		this.IconListView.setOnItemClickListener(new OnItemClickListener()
		{

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) 
			{
				// Each of the three known FromType values returns the same two extras: Icon_Url
				// and Icon_ID. The result goes to whichever activity started this one for a
				// result. A tap with any other FromType does nothing.
				if(IconListActivity.this.getIntent().getStringExtra("FromType").equals("Register"))
				{
					Intent intent = new Intent(context, RegisterActivity.class);
					intent.putExtra("Icon_Url", iconModelList.get(position).url);
					intent.putExtra("Icon_ID", iconModelList.get(position).id);
					IconListActivity.this.setResult(RESULT_OK, intent);
					finish();
				}
				else if(IconListActivity.this.getIntent().getStringExtra("FromType").equals("AddDevice"))
				{
					Intent intent = new Intent(context, AddDeviceActivity.class);
					intent.putExtra("Icon_Url", iconModelList.get(position).url);
					intent.putExtra("Icon_ID", iconModelList.get(position).id);
					IconListActivity.this.setResult(RESULT_OK, intent);
					finish();
				}
				else if(IconListActivity.this.getIntent().getStringExtra("FromType").equals("DeviceDetail"))
				{
					Intent intent = new Intent(context, DevicedetaiActivity.class);
					intent.putExtra("Icon_Url", iconModelList.get(position).url);
					intent.putExtra("Icon_ID", iconModelList.get(position).id);
					IconListActivity.this.setResult(RESULT_OK, intent);
					finish();
				}
			}
			
		});
	}

	/**
	 * doInBackground makes the request off the UI thread. onPostExecute then updates the list and
	 * the dialog on the UI thread.
	 */
	class AsyncTaskGetIconList extends AsyncTask<String, Integer, String> 
	{
		@Override
		protected String doInBackground(String... params)
		{
			// A new DAL each run. onPostExecute reads the state and the list from this same field,
			// so they come from the instance that made this request.
			getIconListDAL = new GetIconListDAL();
			return getIconListDAL.returnGetIconList(ID);
		}

		@Override
		protected void onPostExecute(String resultString) 
		{
			// "NetworkError" marks a failed request. Otherwise returnstate decides the outcome:
			// State_0 means success, and any other state shows the loading-failure toast.
			if (!resultString.equals("NetworkError")) 
			{
				if (getIconListDAL.returnstate() == Constant.State_0)
				{
					// Replaces the field with the DAL's list, so later taps index the list the
					// adapter now shows.
					iconModelList = getIconListDAL.returnIconList();
					iconListAdapter.updateListView(iconModelList);
				} 
				else 
				{
					Toast.makeText(context, context.getResources().getString(R.string.App_LoadingFailure), Toast.LENGTH_SHORT).show();
				}
			} 
			else 
			{
				Toast.makeText(context, context.getResources().getString(R.string.App_Tips_NetworkFailMessage), Toast.LENGTH_SHORT).show();
			}
			
			// Runs on every outcome, so the spinner never stays up after a finished request.
			progressDialog.dismiss();
		}

	}
}
