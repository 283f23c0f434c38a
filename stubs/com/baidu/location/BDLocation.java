// Stand-in for the Baidu location client's BDLocation: one fix of the phone, taken from an android.location.Location.
package com.baidu.location;

import android.location.Location;

public class BDLocation {
	private final double latitude;
	private final double longitude;
	private final float radius;
	private final float derect;

	BDLocation(Location location) {
		latitude = location.getLatitude();
		longitude = location.getLongitude();
		radius = location.getAccuracy();
		derect = location.getBearing();
	}

	public double getLatitude() {
		return latitude;
	}

	public double getLongitude() {
		return longitude;
	}

	/** Radius of the fix's uncertainty, in metres. */
	public float getRadius() {
		return radius;
	}

	/** Heading in degrees. */
	public float getDerect() {
		return derect;
	}
}
