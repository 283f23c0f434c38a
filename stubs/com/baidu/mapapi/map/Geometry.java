// Stand-in for the Baidu map SDK's Geometry: a polyline or a circle on the map.
package com.baidu.mapapi.map;

import com.baidu.platform.comapi.basestruct.GeoPoint;

public class Geometry {
	private GeoPoint[] polyLine;
	private GeoPoint circleCenter;
	private int circleRadius;

	public void setPolyLine(GeoPoint[] points) {
		polyLine = points.clone();
	}

	/** The radius is in metres. */
	public void setCircle(GeoPoint center, int radius) {
		circleCenter = center;
		circleRadius = radius;
	}
}
