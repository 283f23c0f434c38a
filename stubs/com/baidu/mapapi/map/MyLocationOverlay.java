// Stand-in for the Baidu map SDK's MyLocationOverlay: keeps the phone's position it would mark on the map.
package com.baidu.mapapi.map;

public class MyLocationOverlay extends Overlay {
	private final MapView mapView;
	private LocationData data;

	public MyLocationOverlay(MapView mapView) {
		this.mapView = mapView;
	}

	/** null clears the position. */
	public void setData(LocationData data) {
		this.data = data;
	}
}
