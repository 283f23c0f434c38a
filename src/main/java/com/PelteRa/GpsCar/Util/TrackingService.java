/*
 * Polls tracking data every 10 seconds for the device saved under "DeviceID" and broadcasts each
 * result inside this app. Every start replaces the Timer; its thread posts message 1 to the
 * Handler, which starts a fresh AsyncGetTracking on the thread that created the service. In the
 * background the task fetches a string through GetTrackingDAL with the device ID and time zone. On
 * completion it sends that string as the "TrackingString" extra. Binding is not supported, since
 * onBind returns null.
 */
package com.PelteRa.GpsCar.Util;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;

import com.PelteRa.GpsCar.Logic.GetTrackingDAL;

import java.util.Timer;
import java.util.TimerTask;

public class TrackingService extends Service {
 
    private SharedPreferences globalVariablesp;
    public GetTrackingDAL getTrackingDAL;
    public AsyncGetTracking asyncGetTracking;
    private Timer timer; 
    private TimerTask task;
    private Context context;
    private ToolClass toolClass;
    @Override  
    public IBinder onBind(Intent arg0) {  
        return null;  
    }   
  
    @Override  
    public void onCreate() {  
        super.onCreate();  
        toolClass = new ToolClass();
        globalVariablesp = getSharedPreferences("globalvariable",MODE_PRIVATE);
        context = this;
        asyncGetTracking = new AsyncGetTracking();
        getTrackingDAL = new GetTrackingDAL();
    } 
    Handler handler = new Handler() {  
        
        @Override  
        public void handleMessage(Message msg) {  
            switch (msg.what) {  
            case 1:  
            	// An AsyncTask runs only once, so each tick needs a new instance; cancelling the
            	// previous one stops a fetch that is still running from broadcasting its result.
            	asyncGetTracking.cancel(true); 
            	asyncGetTracking = new AsyncGetTracking();
            	asyncGetTracking.execute(0);
                break;  
            default:  
                break;  
            }  
            super.handleMessage(msg);  
        }  
  
    };  
    @Override  
    public void onStart(Intent intent, int startId) {  
        super.onStart(intent, startId);  
  
        // A repeated start cancels the old timer first, so only one polling timer is ever active.
        try {  
        	// On the first start timer is still null, and the caught exception just leads to a new
        	// timer being created.
        	timer.cancel();
        	task.cancel();
		} catch (Exception e) {
		}
        timer = new Timer();  
        task = new TimerTask() {  
  
            @Override  
            public void run() {  
            	Message message = new Message();  
                message.what = 1;  
                handler.sendMessage(message);  
            }  
        };  
        // With no delay and a 10000 ms period, the first poll runs at once and then every 10 s.
        timer.schedule(task, 0, 10000);       
    }  
  
    @Override  
    public void onDestroy() {  
    	asyncGetTracking.cancel(true);  	
        try {  
        	timer.cancel();
        	task.cancel();
		} catch (Exception e) {
		}
        super.onDestroy();
    }  
    
    public class AsyncGetTracking extends AsyncTask<Integer, Integer, String> {
    	
    	@Override
    	protected String doInBackground(Integer... params) {
    		getTrackingDAL = new GetTrackingDAL();
    		// Falls back to device ID 0 when no device has been saved.
    		int deviceID = globalVariablesp.getInt("DeviceID", 0);
    		Double timeZone = new ToolClass().GetTimeZone();
    		return getTrackingDAL.returnGetTracking(deviceID, timeZone);
    	}
    	
    	@Override
    	protected void onPostExecute(String result) {      		
            Intent intent = new Intent();
            intent.putExtra("TrackingString", result);
    		// Receivers must register for ToolClass's package name followed by
    		// "TrackingService_Action"; setPackage limits delivery to this app.
    		intent.setAction(toolClass.GetPackageName(context)+"TrackingService_Action");
    		intent.setPackage(context.getPackageName());
    	    sendBroadcast(intent);  // 发送广播 
    	}
    	 
    }
    
    
}
