// Stand-in for the Umeng update SDK's UmengUpdateAgent: an app-update service that always answers "no update".
package com.umeng.update;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

public class UmengUpdateAgent {
	private static final int NO_UPDATE = 1;

	private static UmengUpdateListener updateListener;

	/** Nothing to keep: there is never an update to fetch or offer. */
	public static void setUpdateOnlyWifi(boolean onlyWifi) {
	}

	/** Nothing to keep: there is never an update to fetch or offer. */
	public static void setUpdateAutoPopup(boolean autoPopup) {
	}

	public static void setUpdateListener(UmengUpdateListener listener) {
		updateListener = listener;
	}

	/** Checks for a newer version: the listener set now hears "no update" (1, null) on the main thread. */
	public static void update(Context context) {
		final UmengUpdateListener listener = updateListener;
		if (listener == null) {
			return;
		}
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				listener.onUpdateReturned(NO_UPDATE, null);
			}
		});
	}

	/** There is never a newer version to offer, so there is no dialog to show. */
	public static void showUpdateDialog(Context context, UpdateResponse updateInfo) {
	}
}
