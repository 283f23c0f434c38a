// Stand-in for the Baidu map SDK's ItemizedOverlay: keeps its markers in order and hands a tap on the map to the
// tap callbacks that subclasses override.
package com.baidu.mapapi.map;

import java.util.ArrayList;
import java.util.List;

import android.graphics.Point;
import android.graphics.drawable.Drawable;

import com.baidu.platform.comapi.basestruct.GeoPoint;

public class ItemizedOverlay<Item extends OverlayItem> extends Overlay {
	private final Drawable defaultMarker;
	private final List<Item> items = new ArrayList<Item>();

	public ItemizedOverlay(Drawable defaultMarker, MapView mapView) {
		this.defaultMarker = defaultMarker;
	}

	public void addItem(Item item) {
		items.add(item);
	}

	public boolean removeAll() {
		items.clear();
		return true;
	}

	/**
	 * A tap at x, y on the map view, over point: onTap(index) for the marker under it (drawn with its
	 * bottom centre on its item's point, the last drawn on top), otherwise onTap(point, mapView).
	 */
	boolean tap(GeoPoint point, int x, int y, MapView mapView) {
		for (int i = items.size() - 1; i >= 0; i--) {
			Drawable marker = items.get(i).marker != null ? items.get(i).marker : defaultMarker;
			if (marker != null) {
				Point at = mapView.toPixels(items.get(i).getPoint());
				int half = marker.getIntrinsicWidth() / 2;
				if (x >= at.x - half && x <= at.x + half && y >= at.y - marker.getIntrinsicHeight() && y <= at.y) {
					return onTap(i);
				}
			}
		}
		return onTap(point, mapView);
	}

	/** A tap on the marker at this index; not handled unless a subclass says so. */
	protected boolean onTap(int index) {
		return false;
	}

	/** A tap on the map at this point; not handled unless a subclass says so. */
	public boolean onTap(GeoPoint point, MapView mapView) {
		return false;
	}
}
