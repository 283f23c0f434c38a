// Stand-in for the Baidu map SDK's BMapManager: starts the (tile-less) map engine; its licence check always answers "refused".
package com.baidu.mapapi;

import android.content.Context;

public class BMapManager {
	/** The permission state reported for the key: non-zero, so the key is never taken as valid. */
	private static final int PERMISSION_REFUSED = 300;

	/** The engine needs nothing from the context: it fetches no tiles and calls no server. */
	public BMapManager(Context context) {
	}

	/**
	 * Starts the engine, which always succeeds, and runs the licence check, which is always refused:
	 * the listener hears a non-zero permission state and never 0.
	 */
	public boolean init(MKGeneralListener listener) {
		if (listener != null) {
			listener.onGetPermissionState(PERMISSION_REFUSED);
		}
		return true;
	}
}
