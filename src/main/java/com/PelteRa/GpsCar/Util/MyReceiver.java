/*
 * Receives JPush broadcasts and acts on them by action. Registration, custom message, rich-push
 * callback and connection change broadcasts are only logged. A received notification stops
 * NoticeVoiceService and starts it again when push sound is enabled. An opened notification stops
 * the sound and opens the alarm list. Settings come from the "globalvariable" shared preferences.
 * The parser, application and preferences fields are reassigned at the start of each onReceive.
 */
package com.PelteRa.GpsCar.Util;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.util.Log;

import cn.jpush.android.api.JPushInterface;

import com.PelteRa.GpsCar.Activity.WarmListActivity;

public class MyReceiver extends BroadcastReceiver {
    private static final String TAG = "JPush";
  	private ResolveData resolveData;//解析器
  	private SysApplication sysApplication;
    private Intent noticeVoiceServiceIntent;
	private SharedPreferences globalVariablesp;
    @Override
    public void onReceive(Context context, Intent intent) {
    	resolveData = new ResolveData();
		// The cast succeeds only when the application object is a SysApplication; otherwise it
		// throws ClassCastException.
		sysApplication = (SysApplication)context.getApplicationContext();
		globalVariablesp = context.getSharedPreferences("globalvariable", Context.MODE_PRIVATE);
        Bundle bundle = intent.getExtras();
        Log.d(TAG, "[MyReceiver] onReceive - " + intent.getAction() + ", extras: " + printBundle(bundle));
        
        if (JPushInterface.ACTION_REGISTRATION_ID.equals(intent.getAction())) {
        	//登记ID
        	String regId = bundle.getString(JPushInterface.EXTRA_REGISTRATION_ID);
            Log.d(TAG, "[MyReceiver] \ufffd\ufffd\ufffd\ufffdRegistration Id : " + regId);
        } else if (JPushInterface.ACTION_MESSAGE_RECEIVED.equals(intent.getAction())) {
        	Log.d(TAG, "[MyReceiver] \ufffd\ufffd\ufffd\u0575\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\u0536\ufffd\ufffd\ufffd\ufffd\ufffd\u03e2: " + bundle.getString(JPushInterface.EXTRA_MESSAGE));
        } else if (JPushInterface.ACTION_NOTIFICATION_RECEIVED.equals(intent.getAction())) {
            Log.d(TAG, "[MyReceiver] \ufffd\ufffd\ufffd\u0575\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\u0368\u05aa");
           	// Any sound still playing is stopped first, so with push sound turned off a new
           	// notification leaves the service stopped. Failures are ignored so the rest of the
           	// handling still runs.
           	try {
	    		noticeVoiceServiceIntent = new Intent(context, NoticeVoiceService.class);
			    context.stopService(noticeVoiceServiceIntent);
		    }catch (Exception e) {
			   
		    }
           	//声音开启模式
    		if(globalVariablesp.getBoolean("PushsoundOpen", true)){
         	    try {
					  Log.v("PushsoundOpen", "000000");
		    		  noticeVoiceServiceIntent = new Intent(context, NoticeVoiceService.class);
		              context.startService(noticeVoiceServiceIntent);
				    }catch (Exception e) {
				   
				    }
    		}

            // The notification ID is read as an int; an absent key gives 0.
            int notificationId = bundle.getInt(JPushInterface.EXTRA_NOTIFICATION_ID);
            Log.d(TAG, "[MyReceiver] \ufffd\ufffd\ufffd\u0575\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\u0368\u05aa\ufffd\ufffdID: " + notificationId);
        } else if (JPushInterface.ACTION_NOTIFICATION_OPENED.equals(intent.getAction())) {
            Log.d(TAG, "[MyReceiver] \ufffd\u00fb\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\u0368\u05aa");      
            Log.i(TAG, "\ufffd\u00fb\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\u0368\u05aa");
        	
        	Log.i(TAG, "OPENED\u0368\u05aa\ufffd\ufffd\ufffd\ufffd: "+bundle.getString(JPushInterface.EXTRA_NOTIFICATION_TITLE));
        	Log.i(TAG, "OPENED\u0368\u05aa\ufffd\ufffd\ufffd\ufffd: "+bundle.getString(JPushInterface.EXTRA_ALERT));
        	Log.i(TAG, "OPENED\u0368\u05aa\ufffd\u0536\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd: "+bundle.getString(JPushInterface.EXTRA_EXTRA));
        	Log.i(TAG, "OPENED\u0368\u05aa\u0368\u05aa\ufffd\ufffd\ufffd\ufffdNotification ID: "+bundle.getString(JPushInterface.EXTRA_NOTIFICATION_ID));

        	// Opening a notification silences the sound before the alarm list is shown.
        	try {
  			   	noticeVoiceServiceIntent = new Intent(context, NoticeVoiceService.class);
                context.stopService(noticeVoiceServiceIntent);		    	  
		    }catch (Exception e) {
			   
		    }
            //打开自定义的Activity
        	Intent warmIntent = new Intent(context,WarmListActivity.class);
        	// LoginType defaults to the user type. A stored value other than 0 or 1 leaves
        	// WarmType unset.
        	if(globalVariablesp.getInt("LoginType", Constant.LoginType_User) == Constant.LoginType_User)
			{
				warmIntent.putExtra("WarmType", 0);
			}else if(globalVariablesp.getInt("LoginType", Constant.LoginType_User) == Constant.LoginType_Device){
			    warmIntent.putExtra("WarmType", 1);
			}
			// Push=1 flags a launch from a notification, and putExtras copies every push extra,
			// including title, alert and extra payload, to the activity.
			warmIntent.putExtra("Push",1);
			warmIntent.putExtras(bundle);
			// NEW_TASK is needed because a receiver's Context is not an Activity. CLEAR_TOP drops
			// activities above an existing alarm list so that instance comes to the top.
			warmIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK|Intent.FLAG_ACTIVITY_CLEAR_TOP);
			context.startActivity(warmIntent);
        } else if (JPushInterface.ACTION_RICHPUSH_CALLBACK.equals(intent.getAction())) {
            Log.d(TAG, "[MyReceiver] \ufffd\u00fb\ufffd\ufffd\u0575\ufffd\ufffd\ufffdRICH PUSH CALLBACK: " + bundle.getString(JPushInterface.EXTRA_EXTRA));
        } else if(JPushInterface.ACTION_CONNECTION_CHANGE.equals(intent.getAction())) {
            // Read from the intent rather than the bundle, and false when the extra is missing.
            boolean connected = intent.getBooleanExtra(JPushInterface.EXTRA_CONNECTION_CHANGE, false);
            Log.e(TAG, "[MyReceiver]" + intent.getAction() +" connected state change to "+connected);
        } else {
        	Log.d(TAG, "[MyReceiver] Unhandled intent - " + intent.getAction());
        }
    }

    // 打印所有的 intent extra 数据
    private static String printBundle(Bundle bundle) {
        StringBuilder sb = new StringBuilder();
        for (String key : bundle.keySet()) {
            if (key.equals(JPushInterface.EXTRA_NOTIFICATION_ID)) {
                sb.append("\nkey:" + key + ", value:" + bundle.getInt(key));
            }else if(key.equals(JPushInterface.EXTRA_CONNECTION_CHANGE)){
                sb.append("\nkey:" + key + ", value:" + bundle.getBoolean(key));
            } else {
                sb.append("\nkey:" + key + ", value:" + bundle.getString(key));
            }
        }
        return sb.toString();
    }
}
