package com.PelteRa.GpsCar.DatePicker;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.LinearLayout;

import java.util.LinkedList;
import java.util.List;

/**
 * A vertical wheel: shows the adapter's item views around the current item, the current one in
 * the middle and the others dimmed. A vertical drag moves the current item by one per item height
 * dragged (dragging up moves to later items); a tap without a drag reports the tapped item.
 */
public class WheelView extends LinearLayout {

	/** Items shown at once; the current item is the middle one. */
	private static final int VISIBLE_ITEMS = 5;
	private static final float DIMMED_ALPHA = 0.4f;

	private WheelViewAdapter viewAdapter;
	private int currentItem = 0;

	private List<OnWheelChangedListener> changingListeners = new LinkedList<OnWheelChangedListener>();
	private List<OnWheelClickedListener> clickingListeners = new LinkedList<OnWheelClickedListener>();

	private int touchSlop;
	private float downY;
	private int scrollStartItem;
	private boolean isScrolling;

	public WheelView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	private void init(Context context) {
		setOrientation(VERTICAL);
		touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
	}

	public void setViewAdapter(WheelViewAdapter viewAdapter) {
		this.viewAdapter = viewAdapter;
		clampAndRebuild();
	}

	public int getCurrentItem() {
		return currentItem;
	}

	/**
	 * Moves to the item (kept within the adapter's range) and tells the changed listeners.
	 */
	public void setCurrentItem(int index) {
		if (viewAdapter == null || viewAdapter.getItemsCount() == 0) {
			return;
		}
		// With 12 items, 15 becomes 11 and -3 becomes 0. Listeners run only on a real change,
		// after the rows are rebuilt, with the old and new index.
		index = Math.max(0, Math.min(index, viewAdapter.getItemsCount() - 1));
		if (index != currentItem) {
			int old = currentItem;
			currentItem = index;
			buildItems();
			for (OnWheelChangedListener listener : changingListeners) {
				listener.onChanged(this, old, currentItem);
			}
		}
	}

	public void addChangingListener(OnWheelChangedListener listener) {
		changingListeners.add(listener);
	}

	public void addClickingListener(OnWheelClickedListener listener) {
		clickingListeners.add(listener);
	}

	/** Keeps the current item inside a (possibly shorter) adapter, then shows the items again. */
	private void clampAndRebuild() {
		int count = viewAdapter == null ? 0 : viewAdapter.getItemsCount();
		if (currentItem >= count) {
			// If an adapter shrinks from 31 items to 28, current item 30 becomes 27. An empty
			// adapter gives 0. No changed listener is told.
			currentItem = Math.max(0, count - 1);
		}
		buildItems();
	}

	/** Puts the item views for currentItem - 2 .. currentItem + 2 in the rows, reusing old rows. */
	private void buildItems() {
		// The old rows are saved before removal so the adapter can reuse row i's view as row i's
		// convertView.
		View[] old = new View[getChildCount()];
		for (int i = 0; i < old.length; i++) {
			old[i] = getChildAt(i);
		}
		removeAllViews();
		if (viewAdapter == null) {
			return;
		}
		// This is current minus 2. At item 0, rows for -2 and -1 get empty items, so the current
		// item stays in the middle row.
		int first = currentItem - VISIBLE_ITEMS / 2;
		for (int row = 0; row < VISIBLE_ITEMS; row++) {
			int index = first + row;
			View convertView = row < old.length ? old[row] : null;
			View item;
			if (index >= 0 && index < viewAdapter.getItemsCount()) {
				item = viewAdapter.getItem(index, convertView, this);
			} else {
				item = viewAdapter.getEmptyItem(convertView, this);
			}
			if (item == null) {
				// A blank view keeps the row count at five, which the tap math in onTouchEvent
				// relies on.
				item = new View(getContext());
			}
			item.setAlpha(index == currentItem ? 1f : DIMMED_ALPHA);
			LayoutParams params = new LayoutParams(LayoutParams.MATCH_PARENT,
					LayoutParams.WRAP_CONTENT, 1f);
			params.gravity = Gravity.CENTER;
			addView(item, params);
		}
	}

	private int getItemHeight() {
		if (getHeight() > 0) {
			// The height is split evenly over five rows, so 250 px gives 50. Before layout it
			// returns 1, so the divisions never see zero.
			return Math.max(1, getHeight() / VISIBLE_ITEMS);
		}
		return 1;
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (!isEnabled() || viewAdapter == null) {
			return false;
		}
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			downY = event.getY();
			scrollStartItem = currentItem;
			isScrolling = false;
			if (getParent() != null) {
				// This stops a scrolling parent from taking the drag over.
				getParent().requestDisallowInterceptTouchEvent(true);
			}
			break;
		case MotionEvent.ACTION_MOVE:
			trackDrag(event.getY());
			break;
		case MotionEvent.ACTION_UP:
			trackDrag(event.getY());
			if (isScrolling) {
				isScrolling = false;
			} else {
				// With 50 px rows, a tap at y 130 is row 2, the current item. Rows showing empty
				// items report nothing.
				int row = (int) (event.getY() / getItemHeight());
				int index = currentItem - VISIBLE_ITEMS / 2 + row;
				if (row >= 0 && row < VISIBLE_ITEMS && index >= 0
						&& index < viewAdapter.getItemsCount()) {
					for (OnWheelClickedListener listener : clickingListeners) {
						listener.onItemClicked(this, index);
					}
				}
				performClick();
			}
			break;
		case MotionEvent.ACTION_CANCEL:
			isScrolling = false;
			break;
		}
		// The view takes every event so it receives the move and up events that follow the down.
		return true;
	}

	private void trackDrag(float y) {
		float distance = downY - y;
		if (!isScrolling) {
			// Moves within the touch slop still count as a tap.
			if (Math.abs(distance) <= touchSlop) {
				return;
			}
			isScrolling = true;
		}
		// The drag is measured from the down point and start item, not step by step, so rounding
		// does not build up. Dragging up 120 px with 50 px rows moves +2; the cast cuts toward
		// zero.
		setCurrentItem(scrollStartItem + (int) (distance / getItemHeight()));
	}
}
