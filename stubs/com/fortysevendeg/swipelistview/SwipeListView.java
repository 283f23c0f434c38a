// Stand-in for 47deg's SwipeListView: a ListView whose rows (a front view R.id.front over a back view) slide
// left to reveal the back. One row is open at a time; a touch anywhere else closes it.
package com.fortysevendeg.swipelistview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.ListView;

import com.PelteRa.GpsCar_Standard_NeiWeiGuan_New.R;

public class SwipeListView extends ListView {
	/** Rows slide to the left only. */
	public static final int SWIPE_MODE_LEFT = 3;
	/** A slid row reveals its back view. */
	public static final int SWIPE_ACTION_REVEAL = 0;

	private final int touchSlop;
	private BaseSwipeListViewListener listener = new BaseSwipeListViewListener();
	private int swipeMode = SWIPE_MODE_LEFT;
	private float offsetLeft;
	private long animationTime;

	/** Adapter position of the open row, or INVALID_POSITION. */
	private int openedPosition = INVALID_POSITION;

	// The touch gesture under way.
	private float downX;
	private float downY;
	private int downPosition = INVALID_POSITION;
	private boolean swiping;
	private boolean closingTouch;

	private final OnClickListener frontClick = new OnClickListener() {
		@Override
		public void onClick(View front) {
			int position = getPositionForView(front);
			if (position != INVALID_POSITION) {
				listener.onClickFrontView(position - getHeaderViewsCount());
			}
		}
	};

	public SwipeListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
		animationTime = getResources().getInteger(android.R.integer.config_shortAnimTime);
	}

	public void setSwipeListViewListener(BaseSwipeListViewListener listener) {
		this.listener = listener == null ? new BaseSwipeListViewListener() : listener;
	}

	public void setSwipeMode(int swipeMode) {
		this.swipeMode = swipeMode;
	}

	/** Nothing to keep: revealing the back view is the one action there is. */
	public void setSwipeActionLeft(int swipeActionLeft) {
	}

	/** How much of the front view, in pixels, stays in sight when a row is open. */
	public void setOffsetLeft(float offsetLeft) {
		this.offsetLeft = offsetLeft;
	}

	public void setAnimationTime(long animationTime) {
		this.animationTime = animationTime;
	}

	/** Nothing to keep: rows open by dragging. */
	public void setSwipeOpenOnLongPress(boolean swipeOpenOnLongPress) {
	}

	/** Slides the row at this adapter position open, closing any other open row first. */
	public void openAnimate(int position) {
		if (position == openedPosition) {
			return;
		}
		closeOpenedItems();
		openedPosition = position;
		slideFront(position, true);
		listener.onOpened(position, false);
	}

	/** Slides the row at this adapter position shut, if it is the open one. */
	public void closeAnimate(int position) {
		slideFront(position, false);
		if (position == openedPosition) {
			openedPosition = INVALID_POSITION;
			listener.onClosed(position, false);
		}
	}

	public void closeOpenedItems() {
		if (openedPosition != INVALID_POSITION) {
			closeAnimate(openedPosition);
		}
	}

	/** Hands the row at this adapter position to the listener's onDismiss; returns the number of rows handed on. */
	public int dismiss(int position) {
		// onDismiss is called at once, without the library's animation of the row out of the list
		// first.
		closeAnimate(position);
		listener.onDismiss(new int[] { position });
		return 1;
	}

	/** Recycled rows show the state of the position they now hold; fronts answer taps. */
	@Override
	protected void layoutChildren() {
		super.layoutChildren();
		for (int i = 0; i < getChildCount(); i++) {
			View row = getChildAt(i);
			View front = row.findViewById(R.id.front);
			if (front == null) {
				continue;
			}
			front.setOnClickListener(frontClick);
			int position = getFirstVisiblePosition() + i - getHeaderViewsCount();
			if (swiping && position == downPosition) {
				continue;
			}
			float target = position == openedPosition ? -openDistance(row) : 0;
			if (front.getTranslationX() != target) {
				front.animate().cancel();
				front.setTranslationX(target);
			}
		}
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		switch (ev.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			downX = ev.getX();
			downY = ev.getY();
			int listPosition = pointToPosition((int) downX, (int) downY);
			downPosition = listPosition == INVALID_POSITION ? INVALID_POSITION : listPosition - getHeaderViewsCount();
			swiping = false;
			closingTouch = false;
			// A touch anywhere but on the revealed back of the open row only closes that row.
			if (openedPosition != INVALID_POSITION && !onRevealedBack(downPosition, downX)) {
				closeOpenedItems();
				closingTouch = true;
				return true;
			}
			break;
		case MotionEvent.ACTION_MOVE:
			if (startsSwipe(ev)) {
				swiping = true;
				return true;
			}
			break;
		default:
			break;
		}
		return super.onInterceptTouchEvent(ev);
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		int action = ev.getActionMasked();
		if (closingTouch) {
			if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) {
				closingTouch = false;
			}
			return true;
		}
		if (!swiping && action == MotionEvent.ACTION_MOVE && startsSwipe(ev)) {
			swiping = true;
			MotionEvent cancel = MotionEvent.obtain(ev);
			cancel.setAction(MotionEvent.ACTION_CANCEL);
			super.onTouchEvent(cancel);
			cancel.recycle();
		}
		if (!swiping) {
			return super.onTouchEvent(ev);
		}
		View row = rowAt(downPosition);
		View front = row == null ? null : row.findViewById(R.id.front);
		if (front == null) {
			swiping = action != MotionEvent.ACTION_UP && action != MotionEvent.ACTION_CANCEL;
			return true;
		}
		float distance = openDistance(row);
		float dx = Math.max(-distance, Math.min(0, ev.getX() - downX));
		switch (action) {
		case MotionEvent.ACTION_MOVE:
			front.setTranslationX(dx);
			break;
		case MotionEvent.ACTION_UP:
			swiping = false;
			if (distance > 0 && -dx > distance / 2) {
				openAnimate(downPosition);
			} else {
				slideFront(downPosition, false);
			}
			break;
		case MotionEvent.ACTION_CANCEL:
			swiping = false;
			slideFront(downPosition, false);
			break;
		default:
			break;
		}
		return true;
	}

	/** A leftward drag, mostly horizontal and past the touch slop, on a closed row with a front view. */
	private boolean startsSwipe(MotionEvent ev) {
		// Any mode but SWIPE_MODE_LEFT turns swiping off here, unlike the library, where its other
		// modes let rows slide right or both ways.
		if (swipeMode != SWIPE_MODE_LEFT || openedPosition != INVALID_POSITION || closingTouch) {
			return false;
		}
		View row = rowAt(downPosition);
		if (row == null || row.findViewById(R.id.front) == null) {
			return false;
		}
		float dx = ev.getX() - downX;
		float dy = ev.getY() - downY;
		return dx < -touchSlop && Math.abs(dx) > Math.abs(dy);
	}

	/** Whether x, in this list, falls on the part of the open row that its slid front uncovers. */
	private boolean onRevealedBack(int position, float x) {
		if (position != openedPosition) {
			return false;
		}
		View row = rowAt(position);
		return row != null && x >= row.getRight() - openDistance(row);
	}

	/** How far a front slides to open: the row's width less offsetLeft. */
	private float openDistance(View row) {
		return Math.max(0, row.getWidth() - offsetLeft);
	}

	/** The row on screen for this adapter position, or null. */
	private View rowAt(int position) {
		if (position == INVALID_POSITION) {
			return null;
		}
		return getChildAt(position + getHeaderViewsCount() - getFirstVisiblePosition());
	}

	private void slideFront(int position, boolean open) {
		View row = rowAt(position);
		View front = row == null ? null : row.findViewById(R.id.front);
		if (front == null) {
			return;
		}
		float target = open ? -openDistance(row) : 0;
		front.animate().cancel();
		if (animationTime <= 0) {
			front.setTranslationX(target);
		} else {
			front.animate().translationX(target).setDuration(animationTime);
		}
	}
}
