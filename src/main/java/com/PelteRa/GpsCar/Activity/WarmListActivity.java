/*
 * Shows a paged alarm list, either for the logged-in user (WarmType 0) or for the device in the
 * shared preferences (WarmType 1). Loading is driven from the scroll listener: once the footer row
 * becomes the last visible item and the two flags allow it, PageNo is increased and a new
 * AsyncTask fetches that page through GetWarnListDAL. onPostExecute appends the page and ends
 * paging when fewer than PageCount rows return or the reply state is not State_0. The refresh
 * button resets paging and empties the list so the next scroll event reloads from page 1, and
 * onDestroy cancels any running fetch.
 */
package com.PelteRa.GpsCar.Activity;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.PelteRa.GpsCar.Adapter.WarmListAdapter;
import com.PelteRa.GpsCar.Logic.GetWarnListDAL;
import com.PelteRa.GpsCar.Model.WarmListModel;
import com.PelteRa.GpsCar.Util.Constant;
import com.PelteRa.GpsCar.Util.ToolClass;
import com.PelteRa.GpsCar_Standard_NeiWeiGuan_New.R;

import java.util.ArrayList;

/** 
 * @ClassName	: WarmListActivity 
 * @Description  : 报警列表类。
 */
public class WarmListActivity extends Activity {
	private Context context;
	private ImageView RefreshBtn, BackBtn;						// 刷新按钮，返回按钮
	private TextView TitleText, FootText;						// 标题，加载显示
	
	private SharedPreferences globalVariablesp;					// 全局变量
	private ListView WarmListView;								// 报警信息列表
	
	private ArrayList<WarmListModel> warmListModelList;			// 报警数据集
	private WarmListAdapter warmListAdapter;					// 报警信息列表适配器
	
	private LinearLayout listFootView;							// 加载视图	
	
	private GetWarnListDAL getWarnListDAL;						// 获取数据访问层
	private AsyncTaskGetWarnList asyncTaskGetWarnList;			// 获取历史报警信息
	
	/**
	 * Increased before each fetch, so the first request sends 1.
	 */
	private int PageNo = 0;									// 报警加载页数
	/**
	 * Also the threshold for the last page: a shorter reply means nothing more to load.
	 */
	private int PageCount = 10;									// 报警加载数量
	private int WarmType = 0;									// 报警类型：0---用户报警信息，1---设备历史报警信息
	private int ID = -1;										// 用户编号/设备编号
	/**
	 * False while a fetch is running so onScroll starts only one at a time; read and set only on
	 * the UI thread.
	 */
	private Boolean CurrentLoadingFinish = true;				// 当前加载结束
	/**
	 * Once false, no further page loads until refresh sets it back.
	 */
	private Boolean CanLoadingMore = true;						// 能否继续加载 
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.warmlist_view);
		
		/* 全局环境变量SharedPreferences赋初值 */
		globalVariablesp = getSharedPreferences("globalvariable", Context.MODE_PRIVATE);
		context = this;
		// Never executed; it exists so refresh and onDestroy can call cancel before any load has
		// started.
		asyncTaskGetWarnList = new AsyncTaskGetWarnList();
		getWarnListDAL = new GetWarnListDAL();
		warmListModelList = new ArrayList<WarmListModel>();
		warmListAdapter = new WarmListAdapter(context, warmListModelList);
		WarmListView = (ListView) findViewById(R.id.WarmListView);
		
		// A missing extra gives 0, the user alarm list keyed by UserID.
		WarmType = this.getIntent().getIntExtra("WarmType", 0);
		if (WarmType == 0) {
			ID = globalVariablesp.getInt("UserID", -1);
		} else {
			ID = globalVariablesp.getInt("DeviceID", -1);
			// The Push extra set to 1 replaces the list's layout params with full size and zero
			// margins.
			if (this.getIntent().getIntExtra("Push", 0) == 1) {
				LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
				lp.setMargins(0, 0, 0, 0);
				WarmListView.setLayoutParams(lp);
			}
		}
		
		getView();
	}

	public void getView() {
		TitleText = (TextView) findViewById(R.id.main_title_textview_center);
		TitleText.setVisibility(View.VISIBLE);
		TitleText.setText(context.getResources().getString(R.string.Alarm_Title));
		BackBtn = (ImageView) findViewById(R.id.main_title_button_left);
		// The back button is made visible only for device alarms; for user alarms its visibility
		// is left as the layout sets it.
		if (WarmType == 1) {
			BackBtn.setVisibility(View.VISIBLE);
		}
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
		RefreshBtn = (ImageView) findViewById(R.id.main_title_button_right);
		RefreshBtn.setVisibility(View.VISIBLE);
		RefreshBtn.setImageResource(R.drawable.refresh_btn_selector);
		RefreshBtn.setOnClickListener(new View.OnClickListener() {
			/* (non-Javadoc)
			 * @see android.view.View.OnClickListener#onClick(android.view.View)
			 */
			@Override
			public void onClick(View v) {
				// Refresh starts paging over. Once the list is cleared, only the footer remains,
				// so onScroll sees it as the last item and loads again. PageNo goes back to 1 on
				// that load.
				// A page still loading is cancelled, so its rows do not join the new list.
				asyncTaskGetWarnList.cancel(true);
				PageNo = 0;
				CanLoadingMore = true;
				CurrentLoadingFinish = true;
				warmListModelList.clear();
				warmListAdapter.updateListView(warmListModelList);
			}
		});
		
		/** * 添加listview的加载视图 */
		listFootView = (LinearLayout) LayoutInflater.from(context).inflate(R.layout.listview_foot_view,null);
		FootText = (TextView) listFootView.findViewById(R.id.FootText);
		// Added before setAdapter, which older ListView versions require; the footer also counts
		// in totalItemCount, so an empty list still has one row and the first load can trigger.
		WarmListView.addFooterView(listFootView);/* * 设置listview适配器 */
		WarmListView.setAdapter(warmListAdapter);
		WarmListView.setOnScrollListener(new AbsListView.OnScrollListener() {
			public void onScrollStateChanged(AbsListView view, int scrollState) {}/* * 打开或滑动listview的时候执行*/
			
			public void onScroll(AbsListView view, int firstVisibleItem,
					int visibleItemCount, int totalItemCount) {
				/* * 获得当前页面最后一项的id*/
				int lastItemid = WarmListView.getLastVisiblePosition();
				/* * 当到达列表最后一项时， 执行加载数据*/
				if ((lastItemid + 1) == totalItemCount && totalItemCount > 0 && CurrentLoadingFinish && CanLoadingMore) {
					// Cleared before execute so further scroll events during the fetch cannot
					// start a second task.
					CurrentLoadingFinish = false;
					FootText.setText(context.getResources().getString(R.string.App_Loading));
					PageNo++;
					// A new task each time, since an AsyncTask runs only once.
					asyncTaskGetWarnList = new AsyncTaskGetWarnList();
					asyncTaskGetWarnList.execute();
				}
			}
		});
	}
	
	/**
	* @ClassName:        AsyncTaskGetWarnList
	* @Description:		 用户异步线程获取报警信息。
	*/
	class AsyncTaskGetWarnList extends AsyncTask<String, Integer, String>{
		@Override
		protected String doInBackground(String... params) {
			// A new DAL per fetch; onPostExecute reads the state and rows from this field. ID,
			// PageNo and WarmType are read from the activity at the moment the fetch runs.
			getWarnListDAL = new GetWarnListDAL();
			return getWarnListDAL.returnGetWarnList(ID,PageNo,PageCount,WarmType,new ToolClass().GetTimeZone(),new ToolClass().GetLanguage());
		}
		
		@Override
		protected void onPostExecute(String resultString) {
			// On "NetworkError" CurrentLoadingFinish stays false, so no further page loads until
			// refresh resets it.
			if(!resultString.equals("NetworkError")){
				if (getWarnListDAL.returnstate() == Constant.State_0) {
					CurrentLoadingFinish = true;
					FootText.setText(context.getResources().getString(R.string.App_Loading));/* * 执行listview的数据适配 */
					warmListModelList.addAll(getWarnListDAL.returnWarmList());
					warmListAdapter.updateListView(warmListModelList);
					// With PageCount 10, a reply of 7 rows ends paging; exactly 10 allows another
					// request, which may return 0 and then end it.
					if (PageCount > getWarnListDAL.returnWarmList().size()) {
						/* * 如果当次获取数据小于每页显示数，则设置为不可加载状态*/
						CanLoadingMore = false;
						FootText.setText(context.getResources().getString(R.string.App_LoadingDone));
					}
				} else {
					// Any state other than State_0 stops paging and shows the failure text in the
					// footer and as a toast.
					CurrentLoadingFinish = true;
					/* * 设置为不可加载状态*/
					CanLoadingMore = false;
					FootText.setText(context.getResources().getString(R.string.App_LoadingFailure));
					Toast.makeText(context, context.getResources().getString(R.string.App_LoadingFailure), Toast.LENGTH_SHORT).show();
				}
			} else {
				Toast.makeText(context, context.getResources().getString(R.string.App_Tips_NetworkFailMessage), Toast.LENGTH_SHORT).show();
			}
		}
	}
	
	@Override
	protected void onDestroy() {
		// After cancel a task's onPostExecute is not invoked, so a late reply cannot touch this
		// activity's views once it is destroyed.
		asyncTaskGetWarnList.cancel(true);
		super.onDestroy();
	}
	
	@Override
	protected void onResume() {
		super.onResume();
	}
}
