/*
 * Shows the signed-in user's vehicle groups in a list. Depending on the screen that launched it,
 * it either lets the user add and edit groups or returns the tapped group to the caller. onCreate
 * starts a background load keyed by the stored UserID, and its result replaces groupModelList and
 * refreshes the adapter. When FromType is "More", the add button and item taps open a
 * name/description dialog that records the mode in AsyncTaskType and the row in Position;
 * confirming runs a save task that, on success, empties the list and reloads it. For
 * "DeviceDetail" or "AddDevice", a tap puts the group's name, description and ID into a result
 * intent and finishes.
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
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.PelteRa.GpsCar.Adapter.GroupListAdapter;
import com.PelteRa.GpsCar.Logic.GetGroupByUserIDDAL;
import com.PelteRa.GpsCar.Logic.SaveGroupDAL;
import com.PelteRa.GpsCar.Model.GroupModel;
import com.PelteRa.GpsCar.Util.Constant;
import com.PelteRa.GpsCar_Standard_NeiWeiGuan_New.R;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.concurrent.Executors;

public class GroupListActivity extends Activity{
	private SharedPreferences globalVariablesp;
	private Context context;
	private TextView TitleText;
	private ImageView BackBtn,RightBtn;
	
	private ListView GroupListView;
	
	//ProgressDialog
	private ProgressDialog progressDialog,SaveprogressDialog;
	
	private ArrayList<GroupModel> groupModelList;
	private GroupListAdapter groupListAdapter;
	
	//Dal and AsyncTask
	private GetGroupByUserIDDAL getGroupByUserIDDAL;
	/**
	 * Reassigned on every reload because an AsyncTask instance can be executed only once; the
	 * loading dialog's cancel listener cancels whichever instance is current at that moment.
	 */
	private AsyncTaskGetGroupByUserID asyncTaskGetGroupByUserID;
	
	private SaveGroupDAL saveGroupDAL;
	private AsyncTaskSaveGroup asyncTaskSaveGroup;
	/**
	 * Mode shared by the dialog and the save task's result handling, either "Add" or "Change". The
	 * empty start value matches neither branch, so it must be set before TipsAlertDialog is
	 * called.
	 */
	private String AsyncTaskType="";
	/**
	 * Row index of the group being edited; it is set on item tap and read both when the dialog
	 * fields are filled and when the save request is built.
	 */
	private Integer Position=0;//定位
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this
		.requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.group_list_view);
		globalVariablesp=this.getSharedPreferences("globalvariable", MODE_PRIVATE);
		context=this;
		
		groupModelList=new ArrayList<GroupModel>();
		
		getView();
		
		asyncTaskSaveGroup=new AsyncTaskSaveGroup();
		saveGroupDAL=new SaveGroupDAL();
		
		getGroupByUserIDDAL=new GetGroupByUserIDDAL();
		asyncTaskGetGroupByUserID=new AsyncTaskGetGroupByUserID();
		asyncTaskGetGroupByUserID.executeOnExecutor(Executors.newCachedThreadPool());
		progressDialog.show();
	}

	private void getView(){
		//LoadingDialog
		progressDialog=new ProgressDialog(context);
		progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        progressDialog.setMessage(context.getResources().getString(
				R.string.App_Loading));
        // Cancelable so that Back while loading stops the request. The save dialog below is not
        // cancelable, so a save cannot be abandoned from its spinner.
        progressDialog.setCancelable(true);
        progressDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
			
			public void onCancel(DialogInterface dialog) {
				asyncTaskGetGroupByUserID.cancel(true);
			}
		});
        //ProgressDialog
 		SaveprogressDialog=new ProgressDialog(context);
 		SaveprogressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
 		SaveprogressDialog.setMessage(context.getResources().getString(
				R.string.App_Loading));
 		SaveprogressDialog.setCancelable(false);
        //TitleBar
		TitleText=(TextView) findViewById(R.id.main_title_textview_center);
		TitleText.setVisibility(View.VISIBLE);
		TitleText.setText(context.getResources().getString(R.string.Group_Title));
		BackBtn=(ImageView) findViewById(R.id.main_title_button_left);
		BackBtn.setVisibility(View.VISIBLE);
		BackBtn.setImageResource(R.drawable.back_btn_selector);
		BackBtn.setOnClickListener(new View.OnClickListener() {
			
			public void onClick(View v) {
				finish();
			}
		});
		RightBtn=(ImageView) this.findViewById(R.id.Title_ImageView_pading5dp);
		// The launching intent must carry a FromType extra. Only "More" shows the add button; the
		// other callers use this screen to pick a group.
		if(getIntent().getStringExtra("FromType").equals("More")){
			RightBtn.setVisibility(View.VISIBLE);
		}
		RightBtn.setImageResource(R.drawable.add_image);
		RightBtn.setOnClickListener(new View.OnClickListener() {
			
			public void onClick(View v) {
				AsyncTaskType="Add";
				TipsAlertDialog(context.getResources().getString(R.string.Group_AddTitle));
				
			}
		});
		
        GroupListView=(ListView) findViewById(R.id.GroupListView);
        groupListAdapter=new GroupListAdapter(context, groupModelList);
        GroupListView.setAdapter(groupListAdapter);
        GroupListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
				// With FromType "More" a tap edits the group. With "DeviceDetail" or "AddDevice"
				// it hands the group's name, description and id back through setResult and closes.
				// Any other value makes the tap do nothing.
				if(getIntent().getStringExtra("FromType").equals("More")){
					//修改
					Position=position;
					AsyncTaskType="Change";
					TipsAlertDialog(context.getResources().getString(R.string.Group_ChangeTitle));
				}else if(getIntent().getStringExtra("FromType").equals("DeviceDetail")){
					Intent intent=new Intent(context, DevicedetaiActivity.class);
					intent.putExtra("Group_Name", groupModelList.get(position).name);
					intent.putExtra("Group_Description", groupModelList.get(position).description);
					intent.putExtra("Group_ID", groupModelList.get(position).id);
					GroupListActivity.this.setResult(RESULT_OK, intent);
					finish();
				}else if(getIntent().getStringExtra("FromType").equals("AddDevice")){
					Intent intent=new Intent(context, AddDeviceActivity.class);
					intent.putExtra("Group_Name", groupModelList.get(position).name);
					intent.putExtra("Group_Description", groupModelList.get(position).description);
					intent.putExtra("Group_ID", groupModelList.get(position).id);
					GroupListActivity.this.setResult(RESULT_OK, intent);
					finish();
				}
				
				
			}
		});

	}

	/**
	 * Builds the name/description dialog for the current AsyncTaskType. In "Change" mode the
	 * fields start with the values of the group at Position; in "Add" mode they start empty.
	 */
	public void TipsAlertDialog(String TitleString)
    {
         //分组名称与描述
        LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);  
        View groupSettingView  = inflater.inflate(R.layout.group_setting_view, null,true);
        final EditText GroupName = (EditText) groupSettingView.findViewById(R.id.GroupName);
        final EditText GroupDescription = (EditText) groupSettingView.findViewById(R.id.GroupDescription);
        if(AsyncTaskType.equals("Change")){
        	GroupName.setText(groupModelList.get(Position).name);
        	GroupDescription.setText(groupModelList.get(Position).description);
        }else if (AsyncTaskType.equals("Add")) {
			
        } 
        
        AlertDialog.Builder groupBuilder = new AlertDialog.Builder(context);
        groupBuilder.setCancelable(false); 
        groupBuilder.setTitle(TitleString);
        groupBuilder.setView(groupSettingView);
        groupBuilder.setPositiveButton(context.getResources().getString(R.string.App_Confirm), new DialogInterface.OnClickListener(){

			public void onClick(DialogInterface dialog, int which) {
		        	// A name of exactly "" shows a toast and keeps the dialog open by setting the
		        	// private mShowing flag of the dialog's superclass to false, so the dismiss
		        	// that follows the button click treats it as already closed. A name with
		        	// spaces passes this check. A nonempty name restores the flag to true so the
		        	// dialog closes normally.
		        	if (GroupName.getText().toString().equals("")) {
			            //名称为空，保持对话框打开
		        		try {
		        			Field field = dialog.getClass().getSuperclass()
		        					.getDeclaredField("mShowing");
		        			field.setAccessible(true);
		        			// 将mShowing变量设为false，表示对话框已关闭
		        			field.set(dialog, false);
		        		} catch (Exception e) {
		        			e.printStackTrace();
		        		}
		                Toast.makeText(context, context.getResources().getString(R.string.Group_Tips_Empty)
		                        , Toast.LENGTH_SHORT).show();
		            }
		            else{
		                	        //名称不为空，允许对话框关闭
		    		try {
		    			Field field = dialog.getClass().getSuperclass()
		    					.getDeclaredField("mShowing");
		    			field.setAccessible(true);
		    			// 将mShowing变量设为true，表示对话框已打开
		    			field.set(dialog, true);
		    		} catch (Exception e) {
		    			e.printStackTrace();
		    		}
		            
		            // The first save argument is the group ID: the selected group's id for an
		            // edit, or "0" for a new group. For example, editing the group at Position 2
		            // whose id is 15 sends "15", the typed name and the description.
		            if (AsyncTaskType.equals("Change")) {
			            	asyncTaskSaveGroup=new AsyncTaskSaveGroup();
			            	asyncTaskSaveGroup.executeOnExecutor(Executors.newCachedThreadPool(), groupModelList.get(Position).id+"",GroupName.getText().toString(),GroupDescription.getText().toString());
			            	SaveprogressDialog.show();
					}else if (AsyncTaskType.equals("Add")) {
			            asyncTaskSaveGroup=new AsyncTaskSaveGroup();
		            	asyncTaskSaveGroup.executeOnExecutor(Executors.newCachedThreadPool(), "0",GroupName.getText().toString(),GroupDescription.getText().toString());
		            	SaveprogressDialog.show();
					}
		        }
			
				
			}
		}
        		);
        groupBuilder.setNegativeButton(context.getResources().getString(R.string.App_Cancel),new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int i) {
            	// Restores mShowing to true so that Cancel closes the dialog even after a rejected
            	// empty-name attempt left the flag false.
            	try {
        			Field field = dialog.getClass().getSuperclass()
        					.getDeclaredField("mShowing");
        			field.setAccessible(true);
        			// 将mShowing变量设为true，表示对话框已打开
        			field.set(dialog, true);
        		} catch (Exception e) {
        			e.printStackTrace();
        		}
            }
        });
        AlertDialog groupDialog = groupBuilder.create();  
        groupDialog.show();
        groupBuilder.create().dismiss();
    }
	
	class AsyncTaskGetGroupByUserID extends AsyncTask<String, Integer, String>{

		
		protected String doInBackground(String... params) {
			getGroupByUserIDDAL=new GetGroupByUserIDDAL();
			// Returns the raw response string; the parsed state and list are read afterwards from
			// this same DAL object in onPostExecute. A missing UserID is sent as -1.
			return getGroupByUserIDDAL.returnGetGroupByUserID(globalVariablesp.getInt("UserID", -1));
		}

		
		protected void onPostExecute(String result) {
			// "NetworkError" marks a failed request. Any other string means a response arrived,
			// and Constant.State_0 from returnstate() marks success.
			if(!result.equals("NetworkError")){
				if (getGroupByUserIDDAL.returnstate()==Constant.State_0) {
					// The DAL's list becomes groupModelList, so later taps index the same list the
					// adapter shows.
					groupModelList=getGroupByUserIDDAL.returnGroupList();
					groupListAdapter.updateListView(groupModelList);
					
				}else {
					//加载失败
					Toast.makeText(context, context.getResources().getString(R.string.App_LoadingFailure), Toast.LENGTH_SHORT).show();
				}
				
			}else if(result.equals("NetworkError")){
				//网络请求失败
				Toast.makeText(context, context.getResources().getString(
						R.string.App_Tips_NetworkFailMessage), Toast.LENGTH_SHORT).show();
			}
			// Dismissed on every path, whether the load succeeded, failed or hit a network error.
			progressDialog.dismiss();
		}
		
	}
	
	class AsyncTaskSaveGroup extends AsyncTask<String, Integer, String>{

		
		protected String doInBackground(String... params) {
			saveGroupDAL=new SaveGroupDAL();
			// params holds group ID, name and description in that order, as passed from
			// TipsAlertDialog; the user ID comes from preferences.
			return saveGroupDAL.returnSaveGroup(params[0],globalVariablesp.getInt("UserID", -1),params[1],params[2]);
		}

		
		protected void onPostExecute(String result) {
			if(!result.equals("NetworkError")){
				if (saveGroupDAL.returnstate()==Constant.State_0) {
					
					// AsyncTaskType is read when the result arrives, so the message reflects the
					// mode at that moment.
					if (AsyncTaskType.equals("Change")) {
						Toast.makeText(context, context.getResources().getString(R.string.Group_ChangeSuccess), Toast.LENGTH_SHORT).show();
					}else if (AsyncTaskType.equals("Add")) {
						Toast.makeText(context, context.getResources().getString(R.string.Group_AddSuccess), Toast.LENGTH_SHORT).show();
					}

					// Empties the shown list before reloading so the server's copy, including the
					// new or renamed group, replaces it entirely.
					groupModelList.clear();
					groupListAdapter.updateListView(groupModelList);
					
					
					asyncTaskGetGroupByUserID=new AsyncTaskGetGroupByUserID();
					asyncTaskGetGroupByUserID.executeOnExecutor(Executors.newCachedThreadPool());
					progressDialog.show();
				}else if(saveGroupDAL.returnstate()==2004){
					Toast.makeText(context, context.getResources().getString(R.string.Group_State2004), Toast.LENGTH_SHORT).show();
				}else if(saveGroupDAL.returnstate()==2005){
					Toast.makeText(context, context.getResources().getString(R.string.Group_State2005), Toast.LENGTH_SHORT).show();
				}
				else {
					if (AsyncTaskType.equals("Change")) {
						 //分组修改失败
						Toast.makeText(context, context.getResources().getString(R.string.Group_ChangeFailure), Toast.LENGTH_SHORT).show();
					}else if (AsyncTaskType.equals("Add")) {
						//分组添加失败
						Toast.makeText(context, context.getResources().getString(R.string.Group_AddFailure), Toast.LENGTH_SHORT).show();
					}

				}
				
			}else if(result.equals("NetworkError")){
				//网络请求失败
				Toast.makeText(context, context.getResources().getString(
						R.string.App_Tips_NetworkFailMessage), Toast.LENGTH_SHORT).show();
			}
			// Closes the save spinner on every path; on success the reload shows its own loading
			// dialog instead.
			SaveprogressDialog.dismiss();
		}
		
	}
	
}
