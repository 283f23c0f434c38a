/*
 * Lists a device's geofences in a swipe list. Tapping a row opens it for editing, the title button
 * opens a blank fence for adding, and a dismiss gesture deletes the fence on the server. Rows are
 * fetched from onScroll with the same footer and flag rules as the plain list. onResume clears the
 * list and resets those flags every time the screen is shown, so returning from the edit screen
 * reloads it. Deletes run in AsyncTaskDelGeofence behind a progress dialog and remove the row at
 * DeletePosition only when the server reports success.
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
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.PelteRa.GpsCar.Adapter.GeoFenceSwipeListAdapter;
import com.PelteRa.GpsCar.Logic.DelGeofenceDAL;
import com.PelteRa.GpsCar.Logic.GetGeofenceListDAL;
import com.PelteRa.GpsCar.Model.GeoFenceModel;
import com.PelteRa.GpsCar.Util.Constant;
import com.PelteRa.GpsCar_Standard_NeiWeiGuan_New.R;
import com.fortysevendeg.swipelistview.BaseSwipeListViewListener;
import com.fortysevendeg.swipelistview.SwipeListView;

import java.util.ArrayList;
import java.util.concurrent.Executors;

public class GeoFenceSwipeListActivity extends Activity {

	private SwipeListView GeoFenceSwipeListView;

	private ArrayList<GeoFenceModel> geoFenceModelList;

	private Context context;
	private LinearLayout listFootView;

	private GeoFenceSwipeListAdapter geoFenceSwipeListAdapter;
	private AsyncTaskGetGeoFenceList asyncTaskGetGeoFenceList;
	private AsyncTaskDelGeofence asyncTaskDelGeofence;
	private GetGeofenceListDAL getGeofenceListDAL;
	private DelGeofenceDAL delGeofenceDAL;

	private SharedPreferences globalVariablesp;

	private ProgressDialog progressDialog;

	private TextView TitleText;
	private ImageView BackBtn;
	private ImageView RightBtn;
	private TextView FootText;

	private int PageNo = 0;
	/**
	 * Index of the row whose delete is in flight; onDismiss sets it, and the delete task removes
	 * that index from geoFenceModelList on success.
	 */
	private int DeletePosition = 0;
	private Boolean CurrentLoadingFinish = true;
	private Boolean CanLoadingMore = true;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Must come before setContentView, because Android rejects window feature requests once
		// content has been added.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.geofence_swipelist_view);
		globalVariablesp = getSharedPreferences("globalvariable",
				Activity.MODE_PRIVATE);
		context = this;
		asyncTaskGetGeoFenceList = new AsyncTaskGetGeoFenceList();
		getGeofenceListDAL = new GetGeofenceListDAL();
		asyncTaskDelGeofence = new AsyncTaskDelGeofence();
		delGeofenceDAL = new DelGeofenceDAL();
		getView();
	}

	public void getView() {
		progressDialog = new ProgressDialog(context);
		progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
		progressDialog.setMessage(context.getResources().getString(
				R.string.App_Loading));
		// The back key does not close the dialog while a delete runs; the listener below cancels
		// the delete task if the dialog is cancelled.
		progressDialog.setCancelable(false);
		progressDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
			@Override
			public void onCancel(DialogInterface dialog) {
				asyncTaskDelGeofence.cancel(true);
			}
		});

		TitleText = (TextView) findViewById(R.id.main_title_textview_center);
		TitleText.setVisibility(View.VISIBLE);
		TitleText.setText(context.getResources().getString(
				R.string.Geofence_Title));
		BackBtn = (ImageView) findViewById(R.id.main_title_button_left);
		BackBtn.setVisibility(View.VISIBLE);
		BackBtn.setImageResource(R.drawable.back_btn_selector);
		BackBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		RightBtn = (ImageView) findViewById(R.id.Title_ImageView_pading5dp);
		RightBtn.setVisibility(View.VISIBLE);
		RightBtn.setImageResource(R.drawable.add_image);
		RightBtn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent();
				intent.setClass(context, GeoFenceEditActivity.class);
				// Type 0 with a blank model is the add path; onClickFrontView sends type 1 with
				// the tapped row's model.
				intent.putExtra("GenFenceType", 0);
				intent.putExtra("GeoFenceModel", new GeoFenceModel());
				startActivity(intent);
			}
		});

		GeoFenceSwipeListView = (SwipeListView) findViewById(R.id.GeoFenceSwipeListView);
		geoFenceModelList = new ArrayList<GeoFenceModel>();
		geoFenceSwipeListAdapter = new GeoFenceSwipeListAdapter(context,
				GeoFenceSwipeListView, geoFenceModelList);
		listFootView = (LinearLayout) LayoutInflater.from(context).inflate(
				R.layout.listview_foot_view, null);
		FootText = (TextView) listFootView.findViewById(R.id.FootText);
		GeoFenceSwipeListView.addFooterView(listFootView);
		GeoFenceSwipeListView.setAdapter(geoFenceSwipeListAdapter);

		// swipelistview配置初始化

		GeoFenceSwipeListView
				.setSwipeListViewListener(new SwipeListViewListener());
		reload(GeoFenceSwipeListView);

		GeoFenceSwipeListView.setOnScrollListener(new AbsListView.OnScrollListener() {

			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {

			}

			@Override
			public void onScroll(AbsListView view, int firstVisibleItem,
					int visibleItemCount, int totalItemCount) {
				// Any scroll first closes revealed rows, then runs the same footer check as the
				// plain list to decide whether a fetch starts.
				GeoFenceSwipeListView.closeOpenedItems();
				int lastItemid = GeoFenceSwipeListView.getLastVisiblePosition();
				if ((lastItemid + 1) == totalItemCount) {
					if (totalItemCount > 0) {
						if (CurrentLoadingFinish && CanLoadingMore) {
							CurrentLoadingFinish = false;
							FootText.setText(context.getResources().getString(
									R.string.App_Loading));
							PageNo++;
							asyncTaskGetGeoFenceList = new AsyncTaskGetGeoFenceList();
							asyncTaskGetGeoFenceList.executeOnExecutor(Executors.newCachedThreadPool());
						}
					}
				}
			}
		});

	}

	private void reload(SwipeListView GeoFenceSwipeListView) {

		GeoFenceSwipeListView.setSwipeMode(SwipeListView.SWIPE_MODE_LEFT);
		// 如果为SWIPE_ACTION_REVEAL，可向左滑动显示删除按钮，修改按钮
		GeoFenceSwipeListView
				.setSwipeActionLeft(SwipeListView.SWIPE_ACTION_REVEAL);
		// The offset is four fifths of the screen width in pixels, multiplied before dividing: a
		// 1079 px screen gives 1079 * 4 / 5 = 863, where dividing first would give 860.
		GeoFenceSwipeListView.setOffsetLeft(getResources()
				.getDisplayMetrics().widthPixels * 4 / 5);
		GeoFenceSwipeListView.setAnimationTime(0);
		GeoFenceSwipeListView.setSwipeOpenOnLongPress(false);
	}

	// 获取围栏列表
	class AsyncTaskGetGeoFenceList extends AsyncTask<String, Integer, String> {
		@Override
		protected String doInBackground(String... arg0) {
			// The result is stored in the shared field so onPostExecute reads state and rows from
			// the instance this call filled.
			getGeofenceListDAL = new GetGeofenceListDAL();
			return getGeofenceListDAL.returnGetGeofence(
					globalVariablesp.getInt("DeviceID", -1),
					Constant.MapType);
		}

		@Override
		protected void onPostExecute(String result) {
			if (!result.equals("NetworkError")) {
				// Same paging rules as the plain list: a reply ends paging, a failure stops it,
				// and a network error leaves loading blocked.
				if (Constant.State_0.intValue() == getGeofenceListDAL
						.returnstate()) {
					CurrentLoadingFinish = true;
					FootText.setText(context.getResources().getString(
							R.string.App_Loading));
					geoFenceModelList.addAll(getGeofenceListDAL
							.returnGeoFenceList());
					geoFenceSwipeListAdapter.updateListView(geoFenceModelList);
					// GetGeofence sends no page number: its one reply holds all of the device's
					// fences, so it is the last page.
					CanLoadingMore = false;
					FootText.setText(context.getResources().getString(
							R.string.App_LoadingDone));
				} else {
					CurrentLoadingFinish = true;
					CanLoadingMore = false;
					FootText.setText(context.getResources().getString(
							R.string.App_LoadingFailure));
					Toast.makeText(
							context,
							context.getResources().getString(
									R.string.App_LoadingFailure),
							Toast.LENGTH_SHORT).show();
				}
			} else {
				Toast.makeText(
						context,
						context.getResources().getString(
								R.string.App_Tips_NetworkFailMessage),
						Toast.LENGTH_SHORT).show();
			}
		}
	}

	// 删除围栏
	class AsyncTaskDelGeofence extends AsyncTask<Integer, Integer, String> {
		@Override
		protected String doInBackground(Integer... arg0) {
			delGeofenceDAL = new DelGeofenceDAL();
			// arg0[0] is the geofenceID passed by onDismiss; the device ID comes from the same
			// preference the fetch uses, with -1 when it is absent.
			return delGeofenceDAL.returnDelGeofence(arg0[0],
					globalVariablesp.getInt("DeviceID", -1));
		}

		@Override
		protected void onPostExecute(String result) {
			if (!result.equals("NetworkError")) {
				if (delGeofenceDAL.returnstate() == Constant.State_0.intValue()) {
					Toast.makeText(
							context,
							context.getResources().getString(
									R.string.Geofence_DeleteGeofenceSuccess),
							Toast.LENGTH_SHORT).show();
					// Removes by the index saved when the delete started, and only after the
					// server confirms, so a failed delete leaves the row in place.
					geoFenceModelList.remove(DeletePosition);
					geoFenceSwipeListAdapter.updateListView(geoFenceModelList);
				} else {
					Toast.makeText(
							context,
							context.getResources().getString(
									R.string.Geofence_DeleteGeofenceFailure),
							Toast.LENGTH_SHORT).show();
				}
			} else {
				Toast.makeText(
						context,
						context.getResources().getString(
								R.string.App_Tips_NetworkFailMessage),
						Toast.LENGTH_SHORT).show();
			}
			// Dismissed after every outcome, including a network error, which leaves the list
			// unchanged.
			progressDialog.dismiss();
		}
	}

	// 滑动监听
	class SwipeListViewListener extends BaseSwipeListViewListener {
		@Override
		public void onOpened(int position, boolean toRight) {
			super.onOpened(position, toRight);
		}

		@Override
		public void onClosed(int position, boolean fromRight) {
			super.onClosed(position, fromRight);
		}

		// 查看
		@Override
		public void onClickFrontView(int position) {
			// The position indexes geoFenceModelList directly, the same list object the adapter
			// shows.
			Intent intent = new Intent();
			intent.setClass(context, GeoFenceEditActivity.class);
			intent.putExtra("GenFenceType", 1);
			intent.putExtra("GeoFenceModel", geoFenceModelList.get(position));
			startActivity(intent);
			super.onClickFrontView(position);
		}

		@Override
		public void onDismiss(int[] reverseSortedPositions) {
			// For each dismissed position the dialog is shown and a new delete task is started
			// with that row's geofenceID.
			for (int position : reverseSortedPositions) {
				DeletePosition = position;
				progressDialog.show();
				asyncTaskDelGeofence = new AsyncTaskDelGeofence();
				asyncTaskDelGeofence.executeOnExecutor(Executors.newCachedThreadPool(),
						geoFenceModelList.get(position).geofenceID);
			}
		}
	}

	@Override
	protected void onResume() {
		// Runs after onCreate and again on each return to this screen; clearing the list and
		// resetting the flags lets onScroll's footer check reload every fence, picking up adds or
		// edits made on the edit screen.
		PageNo = 0;
		CanLoadingMore = true;
		CurrentLoadingFinish = true;
		geoFenceModelList.clear();
		geoFenceSwipeListAdapter.updateListView(geoFenceModelList);
		super.onResume();
	}

	@Override
	protected void onDestroy() {
		// Cancelling stops a pending onPostExecute from touching this screen's views, since
		// AsyncTask calls onCancelled instead; the fetch task made in onCreate may never have run,
		// and cancelling it then does nothing.
		asyncTaskGetGeoFenceList.cancel(true);
		asyncTaskDelGeofence.cancel(true);
		super.onDestroy();
	}

}
