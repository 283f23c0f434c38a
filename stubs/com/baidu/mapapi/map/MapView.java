// Stand-in for the Baidu map SDK's MapView: a ViewGroup that keeps overlays, children, centre, zoom and
// the satellite flag, and hands a tap to the overlays; draws no tiles.
package com.baidu.mapapi.map;

import java.util.ArrayList;
import java.util.List;

import android.content.Context;
import android.graphics.Point;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;

import com.baidu.platform.comapi.basestruct.GeoPoint;

public class MapView extends ViewGroup {
	private final List<Overlay> overlays = new ArrayList<Overlay>();
	private final MapController controller = new MapController(this);
	private GeoPoint center;
	private float zoom = 12f;
	private boolean satellite;
	private float downX;
	private float downY;

	public MapView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public MapController getController() {
		return controller;
	}

	public List<Overlay> getOverlays() {
		return overlays;
	}

	/** Nothing is drawn but the children, so a refresh only asks for a redraw. */
	public void refresh() {
		invalidate();
	}

	/**
	 * Only the flag is kept and no imagery is drawn, unlike the SDK, which switches to satellite
	 * tiles.
	 */
	public void setSatellite(boolean satellite) {
		this.satellite = satellite;
	}

	public void onResume() {
	}

	public void onPause() {
	}

	public void destroy() {
	}

	void moveTo(GeoPoint point) {
		center = point;
		requestLayout();
	}

	float zoomTo(float level) {
		zoom = level;
		requestLayout();
		return zoom;
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		measureChildren(widthMeasureSpec, heightMeasureSpec);
		setMeasuredDimension(getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec),
				getDefaultSize(getSuggestedMinimumHeight(), heightMeasureSpec));
	}

	/**
	 * A child with a map point is anchored where that point falls (a flat projection around the
	 * centre at the current zoom), moved by x and y; a child without one is anchored at x, y.
	 * The alignment says which part of the child sits on the anchor.
	 */
	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		for (int i = 0; i < getChildCount(); i++) {
			View child = getChildAt(i);
			if (child.getVisibility() == GONE) {
				continue;
			}
			int w = child.getMeasuredWidth();
			int h = child.getMeasuredHeight();
			if (!(child.getLayoutParams() instanceof LayoutParams)) {
				child.layout(0, 0, w, h);
				continue;
			}
			LayoutParams lp = (LayoutParams) child.getLayoutParams();
			int ax = lp.x;
			int ay = lp.y;
			if (lp.point != null) {
				Point at = toPixels(lp.point);
				ax += at.x;
				ay += at.y;
			}
			int horizontal = lp.alignment & Gravity.HORIZONTAL_GRAVITY_MASK;
			int vertical = lp.alignment & Gravity.VERTICAL_GRAVITY_MASK;
			int left = horizontal == Gravity.CENTER_HORIZONTAL ? ax - w / 2 : horizontal == Gravity.RIGHT ? ax - w : ax;
			int top = vertical == Gravity.CENTER_VERTICAL ? ay - h / 2 : vertical == Gravity.BOTTOM ? ay - h : ay;
			child.layout(left, top, left + w, top + h);
		}
	}

	/** Where the point falls on this view: a flat projection around the centre at the current zoom. */
	Point toPixels(GeoPoint point) {
		// The SDK's map uses a Mercator projection, so away from the centre its points fall on
		// other pixels than this flat one gives.
		double pixelsPerDegree = 256 * Math.pow(2, zoom) / 360;
		int cLat = center == null ? 0 : center.getLatitudeE6();
		int cLng = center == null ? 0 : center.getLongitudeE6();
		return new Point(getWidth() / 2 + (int) Math.round((point.getLongitudeE6() - cLng) / 1E6 * pixelsPerDegree),
				getHeight() / 2 - (int) Math.round((point.getLatitudeE6() - cLat) / 1E6 * pixelsPerDegree));
	}

	/** The map point under x, y: the inverse of toPixels. */
	private GeoPoint fromPixels(float x, float y) {
		double pixelsPerDegree = 256 * Math.pow(2, zoom) / 360;
		int cLat = center == null ? 0 : center.getLatitudeE6();
		int cLng = center == null ? 0 : center.getLongitudeE6();
		return new GeoPoint(cLat + (int) Math.round((getHeight() / 2 - y) / pixelsPerDegree * 1E6),
				cLng + (int) Math.round((x - getWidth() / 2) / pixelsPerDegree * 1E6));
	}

	/** A touch that goes down and up without a drag is a tap: offered to the overlays, last added first, until one takes it. */
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// Only taps are handled: a drag does not pan the map here, unlike the SDK's MapView, which
		// pans and pinch-zooms.
		if (event.getAction() == MotionEvent.ACTION_DOWN) {
			downX = event.getX();
			downY = event.getY();
		} else if (event.getAction() == MotionEvent.ACTION_UP) {
			int slop = ViewConfiguration.get(getContext()).getScaledTouchSlop();
			if (Math.abs(event.getX() - downX) <= slop && Math.abs(event.getY() - downY) <= slop) {
				GeoPoint point = fromPixels(event.getX(), event.getY());
				for (int i = overlays.size() - 1; i >= 0; i--) {
					if (overlays.get(i) instanceof ItemizedOverlay
							&& ((ItemizedOverlay<?>) overlays.get(i)).tap(point, (int) event.getX(), (int) event.getY(), this)) {
						break;
					}
				}
			}
		}
		return true;
	}

	public static class LayoutParams extends ViewGroup.LayoutParams {
		/** Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL: the child's bottom centre is on the anchor. */
		public static final int BOTTOM_CENTER = 81;
		/** Gravity.CENTER: the child's centre is on the anchor. */
		public static final int CENTER = 17;

		public GeoPoint point;
		public int x;
		public int y;
		public int alignment;

		public LayoutParams(int width, int height, GeoPoint point, int alignment) {
			super(width, height);
			this.point = point;
			this.alignment = alignment;
		}
	}
}
