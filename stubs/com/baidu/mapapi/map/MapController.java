// Stand-in for the Baidu map SDK's MapController: moves and zooms its MapView at once (no animation).
package com.baidu.mapapi.map;

import com.baidu.platform.comapi.basestruct.GeoPoint;

public class MapController {
	private final MapView mapView;

	MapController(MapView mapView) {
		this.mapView = mapView;
	}

	/** Returns the zoom level now in force. */
	public float setZoom(float level) {
		// The level is not held to the map's zoom range here, unlike the SDK.
		return mapView.zoomTo(level);
	}

	public void setCenter(GeoPoint point) {
		mapView.moveTo(point);
	}

	/** There are no tiles to animate across: the map jumps to the point. */
	public void animateTo(GeoPoint point) {
		mapView.moveTo(point);
	}
}
