// Stand-in for the Baidu map SDK's LocationData: the phone's position as MyLocationOverlay shows it.
package com.baidu.mapapi.map;

public class LocationData {
	public double latitude;
	public double longitude;
	/** Radius of the fix's uncertainty, in metres. */
	public float accuracy;
	/** Heading in degrees. */
	public float direction;
}
