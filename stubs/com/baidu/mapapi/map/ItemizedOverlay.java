// Stand-in for the Baidu map SDK's ItemizedOverlay: keeps its markers in order; subclasses override the tap callbacks.
package com.baidu.mapapi.map;

import java.util.ArrayList;
import java.util.List;

import android.graphics.drawable.Drawable;

import com.baidu.platform.comapi.basestruct.GeoPoint;

public class ItemizedOverlay<Item extends OverlayItem> extends Overlay {
	private final Drawable defaultMarker;
	private final MapView mapView;
	private final List<Item> items = new ArrayList<Item>();

	public ItemizedOverlay(Drawable defaultMarker, MapView mapView) {
		this.defaultMarker = defaultMarker;
		this.mapView = mapView;
	}

	public void addItem(Item item) {
		items.add(item);
	}

	public boolean removeAll() {
		items.clear();
		return true;
	}

	public int size() {
		return items.size();
	}

	public Item getItem(int index) {
		return items.get(index);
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
