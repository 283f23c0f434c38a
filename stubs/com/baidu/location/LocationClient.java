// Stand-in for the Baidu location client's LocationClient: listens to the phone's own LocationManager and
// reports each fix as a BDLocation to its listeners on the main thread.
package com.baidu.location;

import java.util.ArrayList;
import java.util.List;

import android.content.Context;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

public class LocationClient {
	private final Context context;
	private final List<BDLocationListener> listeners = new ArrayList<BDLocationListener>();
	private final Handler mainHandler = new Handler(Looper.getMainLooper());
	private LocationClientOption option = new LocationClientOption();
	private LocationListener phoneListener;

	public LocationClient(Context context) {
		this.context = context;
	}

	public void registerLocationListener(BDLocationListener listener) {
		listeners.add(listener);
	}

	public void setLocOption(LocationClientOption option) {
		this.option = option;
	}

	/**
	 * Asks the phone for fixes from the network provider, and from GPS when the option opens it,
	 * at the scan span; a provider that is missing or not permitted is skipped. The newest fix the
	 * phone already has, if any, is reported first.
	 */
	public void start() {
		if (phoneListener != null) {
			return;
		}
		LocationManager manager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
		if (manager == null) {
			return;
		}
		phoneListener = new LocationListener() {
			@Override
			public void onLocationChanged(Location location) {
				report(location);
			}

			@Override
			public void onStatusChanged(String provider, int status, Bundle extras) {
			}

			@Override
			public void onProviderEnabled(String provider) {
			}

			@Override
			public void onProviderDisabled(String provider) {
			}
		};
		List<String> providers = new ArrayList<String>();
		if (option.openGps) {
			providers.add(LocationManager.GPS_PROVIDER);
		}
		providers.add(LocationManager.NETWORK_PROVIDER);
		Location newest = null;
		for (String provider : providers) {
			try {
				manager.requestLocationUpdates(provider, Math.max(0, option.scanSpan), 0, phoneListener,
						Looper.getMainLooper());
				Location last = manager.getLastKnownLocation(provider);
				if (last != null && (newest == null || last.getTime() > newest.getTime())) {
					newest = last;
				}
			} catch (SecurityException e) {
			} catch (IllegalArgumentException e) {
			}
		}
		if (newest != null) {
			final Location first = newest;
			mainHandler.post(new Runnable() {
				@Override
				public void run() {
					report(first);
				}
			});
		}
	}

	/** Stops asking the phone for fixes. */
	public void stop() {
		if (phoneListener == null) {
			return;
		}
		((LocationManager) context.getSystemService(Context.LOCATION_SERVICE)).removeUpdates(phoneListener);
		phoneListener = null;
	}

	private void report(Location location) {
		BDLocation fix = new BDLocation(location);
		for (BDLocationListener listener : new ArrayList<BDLocationListener>(listeners)) {
			listener.onReceiveLocation(fix);
		}
	}
}
