// Stand-in for the Baidu map SDK's MyLocationOverlay: keeps the phone's position it would mark on the map.
package com.baidu.mapapi.map;

public class MyLocationOverlay extends Overlay {
	private LocationData data;

	public MyLocationOverlay(MapView mapView) {
	}

	/** null clears the position. */
	public void setData(LocationData data) {
		this.data = data;
	}
}
