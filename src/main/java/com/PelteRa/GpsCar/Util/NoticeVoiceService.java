package com.PelteRa.GpsCar.Util;

import android.app.Service;
import android.content.Intent;
import android.media.AudioManager;
import android.media.SoundPool;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.util.Log;

import com.PelteRa.GpsCar_Standard_NeiWeiGuan_New.R;

import java.util.Timer;
import java.util.TimerTask;

public class NoticeVoiceService extends Service {
	private Timer timer;
	private TimerTask task;
	private AsyncTaskAuthorize asyncTaskAuthorize;
	
	private SoundPool soundPool;
	// Set once the sample has loaded and once the wait is over; the sound plays when both are.
	private boolean loaded, waited;
	
	
	Handler handler = new Handler() {

		@Override
		public void handleMessage(Message msg) {

			switch (msg.what) {
			// Sent by the timer to stop the alarm by cancelling the pending play and releasing the
			// pool; the service then stops itself, so its timer stops too.
			case 100:
				try {
					asyncTaskAuthorize.cancel(true);
					soundPool.release();
				} catch (Exception e) {
				}
				stopSelf();
				break;
			}
			super.handleMessage(msg);
		}

	};
	
	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	@Override
	public void onCreate() {
		Log.v("NoticeVoiceService", "NoticeVoiceService");
		initSoundPool();
		super.onCreate();
	}

	@Override
	public void onStart(Intent intent, int startId) {
		// A repeated start cancels the old timer first, so only one stop schedule is ever active.
		try {
			timer.cancel();
			task.cancel();
		} catch (Exception e) {
		}
		try {
			timer = new Timer();
			task = new TimerTask() {

				@Override
				public void run() {
					Message message = new Message();
					message.what = 100;
					handler.sendMessage(message);

				}
			};
			// First stop after 30 s, then again every 50 s.
			timer.schedule(task, 30000, 50000);
		} catch (Exception e) {
		}
		
		asyncTaskAuthorize = new AsyncTaskAuthorize();
		asyncTaskAuthorize.execute(new String[] {});
		super.onStart(intent, startId);
	}

	/**
	 * Waits briefly in the background, then starts the looping alarm sound.
	 */
	class AsyncTaskAuthorize extends AsyncTask<String, Integer, String> {

		@Override
		protected String doInBackground(String... params) {
			try {
				Thread.sleep(200);
			} catch (InterruptedException e) {
			}
			return "";
		}

		@Override
		protected void onPostExecute(String resultString) {
			// Runs on the main thread after the 200 ms wait; a sample still loading plays when it
			// has loaded.
			waited = true;
			if (loaded) {
				playSound();
			}
		}
	}
	
	public void initSoundPool() {
		// Ten streams at most, on the system stream; the first sample loaded gets sample ID 1,
		// which playSound relies on.
		soundPool = new SoundPool(10, AudioManager.STREAM_SYSTEM, 5);
		soundPool.setOnLoadCompleteListener(new SoundPool.OnLoadCompleteListener() {
			@Override
			public void onLoadComplete(SoundPool pool, int sampleId, int status) {
				loaded = true;
				if (waited) {
					playSound();
				}
			}
		});
		soundPool.load(NoticeVoiceService.this, R.raw.alarm, 1);
	}
	
	public void playSound() {
		// Plays sample ID 1 at full volume on both channels, and a loop count of -1 repeats it
		// until the pool is released.
		soundPool.play(1, 1, 1, 0, -1, 1);
	}
	
	@Override
	public void onDestroy() {
		try {
			timer.cancel();
			task.cancel();
		} catch (Exception e) {
		}
		try {
			asyncTaskAuthorize.cancel(true);
			soundPool.release();
		} catch (Exception e) {
		}
		super.onDestroy();
	}
}
