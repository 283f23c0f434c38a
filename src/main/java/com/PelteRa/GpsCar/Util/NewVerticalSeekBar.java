package com.PelteRa.GpsCar.Util;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.SeekBar;

/**
 * A SeekBar drawn and dragged vertically: the bottom is 0 and the top is getMax(). The bar is
 * laid out with width and height swapped and drawn on a canvas turned -90 degrees.
 *
 * The listener is kept here rather than in SeekBar, so each drag step reports
 * onProgressChanged once, with fromUser true, and only when the progress really changes.
 */
public class NewVerticalSeekBar extends SeekBar {

	private OnSeekBarChangeListener onSeekBarChangeListener;

	public NewVerticalSeekBar(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	public void setOnSeekBarChangeListener(OnSeekBarChangeListener l) {
		onSeekBarChangeListener = l;
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		// The sizes are swapped so SeekBar lays its track along the view's height.
		super.onSizeChanged(h, w, oldh, oldw);
	}

	@Override
	protected synchronized void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// The view is measured with the specs swapped, then the result is swapped back to the real
		// orientation.
		super.onMeasure(heightMeasureSpec, widthMeasureSpec);
		setMeasuredDimension(getMeasuredHeight(), getMeasuredWidth());
	}

	@Override
	protected synchronized void onDraw(Canvas c) {
		// Together these draw track point x at height - x, so x 0 is at the bottom and the full
		// length is at the top.
		c.rotate(-90);
		c.translate(-getHeight(), 0);
		super.onDraw(c);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// A disabled bar ignores touches, and they go to whatever lies below.
		if (!isEnabled()) {
			return false;
		}
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			setPressed(true);
			if (getParent() != null) {
				getParent().requestDisallowInterceptTouchEvent(true);
			}
			if (onSeekBarChangeListener != null) {
				onSeekBarChangeListener.onStartTrackingTouch(this);
			}
			trackTouch(event);
			break;
		case MotionEvent.ACTION_MOVE:
			trackTouch(event);
			break;
		case MotionEvent.ACTION_UP:
			trackTouch(event);
			setPressed(false);
			if (onSeekBarChangeListener != null) {
				onSeekBarChangeListener.onStopTrackingTouch(this);
			}
			break;
		case MotionEvent.ACTION_CANCEL:
			setPressed(false);
			if (onSeekBarChangeListener != null) {
				onSeekBarChangeListener.onStopTrackingTouch(this);
			}
			break;
		}
		return true;
	}

	/** Turns the touch height into progress: the bottom edge is 0, the top edge is getMax(). */
	private void trackTouch(MotionEvent event) {
		int height = getHeight() - getPaddingTop() - getPaddingBottom();
		// Before layout, or when padding takes the whole height, touches are ignored.
		if (height <= 0) {
			return;
		}
		float y = event.getY() - getPaddingTop();
		// With a track height of 200 and y 50, scale is 0.75, so a max of 100 gives progress 75.
		float scale = 1f - y / height;
		if (scale < 0f) {
			scale = 0f;
		} else if (scale > 1f) {
			scale = 1f;
		}
		int progress = Math.round(scale * getMax());
		// The listener is told only on a change, so a drag that stays on one value reports
		// nothing.
		if (progress != getProgress()) {
			setProgress(progress);
			// Lays the thumb out again for the swapped size.
			onSizeChanged(getWidth(), getHeight(), 0, 0);
			if (onSeekBarChangeListener != null) {
				onSeekBarChangeListener.onProgressChanged(this, progress, true);
			}
		}
	}
}
