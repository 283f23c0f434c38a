/*
 * Shows one device's details, lets the user edit some of them, and sends the edits back through
 * the save call. onCreate reads the device id from the launching intent, wires up the views and
 * starts a background load whose result fills the views from a DeviceInfoModel. The group and icon
 * screens write their picks into that same shared model. Save sends the trimmed text fields
 * together with the model's group and icon ids. Load and save each run on a new cached thread
 * pool, report through toasts, and close their own spinner dialog when they finish.
 */
package com.PelteRa.GpsCar.Activity;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.DialogInterface.OnCancelListener;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.PelteRa.GpsCar.Logic.GetDeviceDetailDAL;
import com.PelteRa.GpsCar.Logic.GetUpdateDeviceDetailDAL;
import com.PelteRa.GpsCar.Logic.GetUpdateDeviceDetailMoreDAL;
import com.PelteRa.GpsCar.Model.DeviceInfoModel;
import com.PelteRa.GpsCar.Util.Constant;
import com.PelteRa.GpsCar_Standard_NeiWeiGuan_New.R;

import java.util.concurrent.Executors;

import net.tsz.afinal.FinalBitmap;

public class DevicedetaiActivity extends Activity {

	private SharedPreferences globalVariablesp;
	/**
	 * Device to show and save, from the "DeviceID" intent extra; it is -1 when the extra is
	 * missing, and that value is still passed to every load and save call.
	 */
	private int DeviceID;
	private Context context;
	private ImageView BackBtn, RefreshBtn;
	private TextView TitleText;
	private EditText EditText_CarNo, EditText_DeviceSIM,
			EditText_Contact, EditText_ContactPhone;
	private TextView TextView_GroupName;
	private TextView EditText_Name, EditText_Imei,EditText_ExpireDate,EditText_DeviceModel;
	/**
	 * progressDialog covers loading and the user can cancel it. progressDialogSav covers saving
	 * and cannot be cancelled, so the user waits for the save reply.
	 */
	private ProgressDialog progressDialog,progressDialogSav;
	private AsyncTaskGetDeviceDetail asyncTaskGetDeviceDetail;
	/**
	 * Shared by loading, the pickers and saving. A finished load replaces the whole object, so a
	 * group or icon picked before a refresh ends is replaced by the server's values.
	 */
	private DeviceInfoModel deviceInfoModel;
	private ImageView IconImage;
	private RelativeLayout RelativeLayoutIconName;
	private FinalBitmap finalBitmap;
	private Button SaveButton;
	/**
	 * Created in onCreate but never started there. Only the "More" task below is run by the Save
	 * button.
	 */
	private AsyncGetUpdateDeviceDetail asyncGetUpdateDeviceDetail;
	private GetUpdateDeviceDetailDAL getUpdateDeviceDetailDAL;
	/**
	 * The DAL lives on the activity, not on the task, and each save overwrites it; onPostExecute
	 * reads its state from whichever save assigned it last.
	 */
	private AsyncGetUpdateDeviceDetailMore asyncGetUpdateDeviceDetailMore;
	private GetUpdateDeviceDetailMoreDAL getUpdateDeviceDetailMoreDAL;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.devicedetail_view);

		globalVariablesp = getSharedPreferences("globalvariable",
				Context.MODE_PRIVATE);
		context = this;
		finalBitmap = FinalBitmap.create(context);
		DeviceID = getIntent().getIntExtra("DeviceID", -1);
		// The dialogs are built inside getView. The load below must start only after getView has
		// run, because its onPostExecute dismisses progressDialog.
		asyncTaskGetDeviceDetail = new AsyncTaskGetDeviceDetail();
		deviceInfoModel = new DeviceInfoModel();
		asyncGetUpdateDeviceDetail = new AsyncGetUpdateDeviceDetail();
		getUpdateDeviceDetailDAL = new GetUpdateDeviceDetailDAL();
		asyncGetUpdateDeviceDetailMore = new AsyncGetUpdateDeviceDetailMore();
		getUpdateDeviceDetailMoreDAL = new GetUpdateDeviceDetailMoreDAL();
		getView();

		// This replaces the task made above, so onDestroy cancels the load that is actually
		// running.
		asyncTaskGetDeviceDetail = new AsyncTaskGetDeviceDetail();
		asyncTaskGetDeviceDetail.executeOnExecutor(
				Executors.newCachedThreadPool(), new String[0]);
		// The dialog is shown after the task starts. onPostExecute dismisses it, on both the
		// success and the network-error path, and onDestroy does if the screen closes first.
		progressDialog.show();
	}

	/**
	 * Builds both dialogs, finds every view and attaches the click handlers. It does not fill in
	 * any device data; setView does that after a load.
	 */
	private void getView() {
		progressDialog = new ProgressDialog(context);
		progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
		progressDialog.setMessage(this.context.getResources().getString(
				R.string.App_Loading));
		progressDialog.setCancelable(true);
		// The cancel handler is empty, so cancelling only hides the spinner. The load keeps
		// running and still fills the fields when it returns.
		progressDialog.setOnCancelListener(new OnCancelListener() {
			@Override
			public void onCancel(DialogInterface arg0) {
			}
		});
		
		progressDialogSav = new ProgressDialog(context);
		progressDialogSav.setProgressStyle(ProgressDialog.STYLE_SPINNER);
		progressDialogSav.setMessage(this.context.getResources().getString(
				R.string.App_Loading));
		progressDialogSav.setCancelable(false);
		progressDialogSav.setOnCancelListener(new OnCancelListener() {
			@Override
			public void onCancel(DialogInterface arg0) {
			}
		});
		
		TitleText = (TextView) findViewById(R.id.main_title_textview_center);
		TitleText.setVisibility(View.VISIBLE);
		TitleText.setText(context.getResources().getString(
				R.string.DeviceDetail_Title));

		BackBtn = (ImageView) findViewById(R.id.main_title_button_left);
		BackBtn.setVisibility(View.VISIBLE);
		BackBtn.setImageResource(R.drawable.back_btn_selector);
		BackBtn.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});

		RefreshBtn = (ImageView) findViewById(R.id.main_title_button_right);
		RefreshBtn.setVisibility(View.VISIBLE);
		RefreshBtn.setImageResource(R.drawable.refresh_btn_selector);
		// Each tap starts a new load on a new pool and repoints the field at it. Earlier loads
		// keep running, and onDestroy cancels only the newest one.
		RefreshBtn.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				asyncTaskGetDeviceDetail = new AsyncTaskGetDeviceDetail();
				asyncTaskGetDeviceDetail.executeOnExecutor(
						Executors.newCachedThreadPool(), new String[0]);
				progressDialog.show();
			}
		});

		EditText_CarNo = (EditText) findViewById(R.id.EditText_CarNo);
		EditText_DeviceSIM = (EditText) findViewById(R.id.EditText_DeviceSIM);
		EditText_Contact = (EditText) findViewById(R.id.EditText_Contact);
		EditText_ContactPhone = (EditText) findViewById(R.id.EditText_ContactPhone);
		EditText_Name = (TextView) findViewById(R.id.EditText_Name);
		EditText_Imei = (TextView) findViewById(R.id.EditText_Imei);
		EditText_ExpireDate = (TextView) findViewById(R.id.EditText_ExpireDate);
		EditText_DeviceModel =  (TextView) findViewById(R.id.EditText_DeviceModel);
		
		TextView_GroupName = (TextView) findViewById(R.id.TextView_GroupName);
		// Opens the group list tagged "DeviceDetail". Its result comes back to onActivityResult
		// under GROUP_GREQUEST_CODE.
		TextView_GroupName.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent i = new Intent(context, GroupListActivity.class);
				i.putExtra("FromType", "DeviceDetail");
				startActivityForResult(i, Constant.GROUP_GREQUEST_CODE);
			}
		});

		IconImage = (ImageView) findViewById(R.id.IconImage);
		RelativeLayoutIconName = (RelativeLayout) findViewById(R.id.RelativeLayout_IconName);
		// Opens the icon list the same way. The chosen icon returns under ICON_GREQUEST_CODE.
		RelativeLayoutIconName.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent i = new Intent(context, IconListActivity.class);
				i.putExtra("FromType", "DeviceDetail");
				startActivityForResult(i, Constant.ICON_GREQUEST_CODE);
			}
		});

		SaveButton = (Button) findViewById(R.id.SaveButton);
		// Saving always goes through the "More" task, which also sends the group and icon ids held
		// in deviceInfoModel.
		SaveButton.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				asyncGetUpdateDeviceDetailMore = new AsyncGetUpdateDeviceDetailMore();
				asyncGetUpdateDeviceDetailMore.executeOnExecutor(
						Executors.newCachedThreadPool(), new Integer[0]);
				progressDialogSav.show();
			}
		});

	}
	
	/**
	 * resultCode is not checked. If the picker closes without a result, data is null and the first
	 * getIntExtra throws a NullPointerException. The empty catch absorbs it and leaves the model
	 * and views unchanged.
	 */
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		try {
			if (requestCode == Constant.GROUP_GREQUEST_CODE) {
				// Only the id goes into the model for saving. The name is just displayed.
				deviceInfoModel.groupid = data.getIntExtra("Group_ID", -1);				
				TextView_GroupName.setText(data.getStringExtra("Group_Name"));
			} else if (requestCode == Constant.ICON_GREQUEST_CODE) {				
				// The icon image is shown at once, and the id is stored for the next save. The
				// stored id is -1 if the extra is absent.
				finalBitmap.display(IconImage,
						data.getStringExtra("Icon_Url"));
				deviceInfoModel.iconid = data.getIntExtra("Icon_ID", -1);
			}

		} catch (Exception e) {

		}
	}

	/**
	 * Copies the freshly loaded model into the views. Name, IMEI, expiry date and model go into
	 * read-only TextViews, so save never reads the last two back.
	 */
	private void setView() {
		EditText_Name.setText(deviceInfoModel.deviceName);
		EditText_CarNo.setText(deviceInfoModel.deviceCarNo);
		EditText_DeviceSIM.setText(deviceInfoModel.deviceSIM);
		EditText_Contact.setText(deviceInfoModel.deviceContact);
		EditText_ContactPhone.setText(deviceInfoModel.deviceContactPhone);
		EditText_Imei.setText(deviceInfoModel.deviceImei);
		EditText_ExpireDate.setText(deviceInfoModel.deviceExpireDate);
		EditText_DeviceModel.setText(deviceInfoModel.deviceModel);
		TextView_GroupName.setText(deviceInfoModel.groupname);
		// With an empty icon address the image view keeps whatever it already showed. Otherwise
		// the placeholder and failure images are set before display, so both the wait and a failed
		// fetch show the default mark.
		if (!deviceInfoModel.icon.equals("")) {
			finalBitmap.configLoadingImage(R.drawable.defult_mark_image);
			finalBitmap.configLoadfailImage(R.drawable.defult_mark_image);
			finalBitmap.display(IconImage, deviceInfoModel.icon);
		}

	}

	@Override
	protected void onDestroy() {
		// A load or save still running is cancelled with the screen, so it never dismisses a
		// dialog of a closed window; the dialogs close here.
		asyncTaskGetDeviceDetail.cancel(true);
		asyncGetUpdateDeviceDetailMore.cancel(true);
		progressDialog.dismiss();
		progressDialogSav.dismiss();
		super.onDestroy();
	}

	class AsyncTaskGetDeviceDetail extends AsyncTask<String, Integer, String> {
		// Each load keeps its own DAL, so a load still running after a refresh reads its own reply.
		private GetDeviceDetailDAL getDeviceDetailDAL;

		@Override
		protected String doInBackground(String... params) {
			getDeviceDetailDAL = new GetDeviceDetailDAL();
			return getDeviceDetailDAL.returnGetDeviceDetail(DeviceID);
		}

		@Override
		protected void onPostExecute(String result) {
			// "NetworkError" is the DAL's reply for a failed request and only produces a toast.
			// Any other reply is judged by returnstate().
			if (!result.equals("NetworkError")) {
				// Only State_0 updates the model and views. Other states leave the old values in
				// place, with no message, and the spinner still closes.
				if (getDeviceDetailDAL.returnstate() == Constant.State_0) {
					deviceInfoModel = getDeviceDetailDAL
							.returnDeviceInfoModel();
					setView();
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
	
	/**
	 * Same flow as the save task below, but it sends only the five text fields and not the group
	 * or icon ids.
	 */
	class AsyncGetUpdateDeviceDetail extends AsyncTask<Integer, Integer, String> {
		@Override
		protected String doInBackground(Integer... params) {
			getUpdateDeviceDetailDAL = new GetUpdateDeviceDetailDAL();
			 // The field contents are read on the background thread as they stand when the task
			 // runs, trimmed of surrounding spaces.
			 return getUpdateDeviceDetailDAL.returnGetUpdateDeviceDetail(DeviceID,EditText_Name.getText().toString().trim(),EditText_CarNo.getText().toString().trim(),EditText_Contact.getText().toString().trim(),EditText_ContactPhone.getText().toString().trim(),EditText_DeviceSIM.getText().toString().trim());
		}

		@Override
		protected void onPostExecute(String result) {
			if (!result.equals("NetworkError")) {
				if (getUpdateDeviceDetailDAL.returnstate() == Constant.State_0) {
					Toast.makeText(
							context,
							context.getResources().getString(
									R.string.DeviceDetail_Tips_SaveSuccess),
							Toast.LENGTH_SHORT).show();
				} else {
					Toast.makeText(
							context,
							context.getResources().getString(
									R.string.DeviceDetail_Tips_SaveFailure),
							Toast.LENGTH_SHORT).show();
				}

			} else {
				Toast.makeText(
						context,
						context.getResources().getString(
								R.string.App_Tips_NetworkFailMessage),
						Toast.LENGTH_SHORT).show();

			}
			progressDialogSav.dismiss();
		}

	}
	
	class AsyncGetUpdateDeviceDetailMore extends AsyncTask<Integer, Integer, String> {
		@Override
		protected String doInBackground(Integer... params) {
			getUpdateDeviceDetailMoreDAL = new GetUpdateDeviceDetailMoreDAL();
			 // Sends the device id, the five trimmed text fields, and the group and icon ids from
			 // the shared model. If nothing was loaded or picked, those ids are whatever a new
			 // DeviceInfoModel holds.
			 return getUpdateDeviceDetailMoreDAL.returnGetUpdateDeviceDetailMore(DeviceID,EditText_Name.getText().toString().trim(),EditText_CarNo.getText().toString().trim(),EditText_Contact.getText().toString().trim(),EditText_ContactPhone.getText().toString().trim(),EditText_DeviceSIM.getText().toString().trim(),deviceInfoModel.groupid,deviceInfoModel.iconid);
		}

		@Override
		protected void onPostExecute(String result) {
			// Three outcomes, each with its own toast: a network failure, State_0 for success, and
			// any other state for a save failure.
			if (!result.equals("NetworkError")) {
				if (getUpdateDeviceDetailMoreDAL.returnstate() == Constant.State_0) {
					Toast.makeText(
							context,
							context.getResources().getString(
									R.string.DeviceDetail_Tips_SaveSuccess),
							Toast.LENGTH_SHORT).show();
				} else {
					Toast.makeText(
							context,
							context.getResources().getString(
									R.string.DeviceDetail_Tips_SaveFailure),
							Toast.LENGTH_SHORT).show();
				}

			} else {
				Toast.makeText(
						context,
						context.getResources().getString(
								R.string.App_Tips_NetworkFailMessage),
						Toast.LENGTH_SHORT).show();

			}
			// The save dialog cannot be cancelled, so this dismissal, or onDestroy, is the only
			// thing that closes it.
			progressDialogSav.dismiss();
		}

	}
}
