/*
 * Shows a device's geofences in a list that fills itself from the network as the user scrolls to
 * its footer. onCreate builds the adapter over geoFenceModelList, and getView wires the title bar,
 * the footer and the scroll listener. onScroll starts an AsyncTaskGetGeoFenceList, whose
 * onPostExecute appends rows and sets the footer text. The flags CurrentLoadingFinish and
 * CanLoadingMore are shared by onScroll, the task and the refresh button, and decide whether
 * another fetch may start.
 */
package com.PelteRa.GpsCar.Activity;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.PelteRa.GpsCar.Adapter.GeoFenceListAdapter;
import com.PelteRa.GpsCar.Logic.GetGeofenceListDAL;
import com.PelteRa.GpsCar.Model.GeoFenceModel;
import com.PelteRa.GpsCar.Util.Constant;
import com.PelteRa.GpsCar_Standard_NeiWeiGuan_New.R;

import java.util.ArrayList;
import java.util.concurrent.Executors;

public class GeoFenceListActivity extends Activity {

	private LinearLayout listFootView;
	private Context context;

	private TextView TitleText;
	private ImageView BackBtn;
	private ImageView RefreshBtn;
	private ListView GeofenceListView;
	private TextView FootText;

	private GetGeofenceListDAL getGeofenceListDAL;
	private AsyncTaskGetGeoFenceList asyncTaskGetGeoFenceList;
	private GeoFenceListAdapter geoFenceListAdapter;

	private SharedPreferences globalVariablesp;

	private ArrayList<GeoFenceModel> geoFenceModelList;

	/**
	 * Counts fetches started since the last reset; onScroll raises it and refresh sets it back to
	 * 0.
	 */
	private int PageNo = 0;
	/**
	 * False while a fetch is in flight, so onScroll starts only one at a time.
	 */
	private Boolean CurrentLoadingFinish = true;
	/**
	 * Set false once a fetch returns a reply or a failure state, which ends automatic loading
	 * until refresh sets it true again.
	 */
	private Boolean CanLoadingMore = true;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.geofencelist_view);
		globalVariablesp = getSharedPreferences("globalvariable",
				Activity.MODE_PRIVATE);
		context = this;
		asyncTaskGetGeoFenceList = new AsyncTaskGetGeoFenceList();
		getGeofenceListDAL = new GetGeofenceListDAL();
		geoFenceModelList = new ArrayList<GeoFenceModel>();
		// The adapter is built over the same list object the task appends to, so calling
		// updateListView after each change shows the new rows.
		geoFenceListAdapter = new GeoFenceListAdapter(context,
				geoFenceModelList);
		getView();
	}

	public void getView() {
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
		RefreshBtn = (ImageView) findViewById(R.id.Title_ImageView_pading5dp);
		RefreshBtn.setVisibility(View.VISIBLE);
		RefreshBtn.setImageResource(R.drawable.refresh_btn_selector);
		RefreshBtn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Refresh resets paging state and empties the list; the next fetch comes from
				// onScroll seeing the now short list.
				// A fetch still running is cancelled, so its rows do not join the new list.
				asyncTaskGetGeoFenceList.cancel(true);
				PageNo = 0;
				CanLoadingMore = true;
				CurrentLoadingFinish = true;
				geoFenceModelList.clear();
				geoFenceListAdapter.updateListView(geoFenceModelList);
			}
		});

		GeofenceListView = (ListView) findViewById(R.id.GeofenceListView);
		GeofenceListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {

			}
		});

		// The footer counts as an item in totalItemCount, so with no rows onScroll sees a total of
		// 1 and a last visible position of 0; since 0 + 1 == 1, the first fetch starts without any
		// user scroll.
		listFootView = (LinearLayout) LayoutInflater.from(context).inflate(
				R.layout.listview_foot_view, null);
		FootText = (TextView) listFootView.findViewById(R.id.FootText);
		GeofenceListView.addFooterView(listFootView);
		GeofenceListView.setAdapter(geoFenceListAdapter);
		GeofenceListView.setOnScrollListener(new AbsListView.OnScrollListener() {
			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {

			}

			@Override
			public void onScroll(AbsListView view, int firstVisibleItem,
					int visibleItemCount, int totalItemCount) {
				int lastItemid = GeofenceListView.getLastVisiblePosition();
				// True when the last visible position is the footer: for example, 5 fences plus
				// the footer give a total of 6, with the footer at position 5.
				if ((lastItemid + 1) == totalItemCount) {
					if (totalItemCount > 0) {
						if (CurrentLoadingFinish && CanLoadingMore) {
							CurrentLoadingFinish = false;
							FootText.setText(context.getResources().getString(
									R.string.App_Loading));
							PageNo++;
							asyncTaskGetGeoFenceList = new AsyncTaskGetGeoFenceList();
							// Each fetch runs on a newly made cached thread pool rather than on
							// AsyncTask's default executor.
							asyncTaskGetGeoFenceList.executeOnExecutor(Executors.newCachedThreadPool());
						}
					}
				}
			}
		});
	}

	// 获取围栏列表
	class AsyncTaskGetGeoFenceList extends AsyncTask<String, Integer, String> {
		@Override
		protected String doInBackground(String... arg0) {
			// A fresh DAL is stored in the shared field, so onPostExecute reads the state and rows
			// from the same instance this call filled.
			getGeofenceListDAL = new GetGeofenceListDAL();
			return getGeofenceListDAL.returnGetGeofence(
					globalVariablesp.getInt("DeviceID", -1),
					Constant.MapType);
		}

		@Override
		protected void onPostExecute(String result) {
			// On a network error the flags stay as onScroll set them: CurrentLoadingFinish remains
			// false, so no further fetch starts until refresh.
			if (!result.equals("NetworkError")) {
				if (getGeofenceListDAL.returnstate() == Constant.State_0
						.intValue()) {
					CurrentLoadingFinish = true;
					FootText.setText(context.getResources().getString(
							R.string.App_Loading));
					geoFenceModelList.addAll(getGeofenceListDAL
							.returnGeoFenceList());
					geoFenceListAdapter.updateListView(geoFenceModelList);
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

	@Override
	protected void onResume() {
		super.onResume();

	}
}
