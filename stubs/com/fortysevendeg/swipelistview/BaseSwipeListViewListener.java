// Stand-in for 47deg SwipeListView's BaseSwipeListViewListener: the callbacks of a SwipeListView, doing nothing
// until overridden. Positions are adapter positions.
package com.fortysevendeg.swipelistview;

public class BaseSwipeListViewListener {
	/** The row slid open; toRight is false for a row slid to the left. */
	public void onOpened(int position, boolean toRight) {
	}

	/** The row slid shut; fromRight is false for a row that had been slid to the left. */
	public void onClosed(int position, boolean fromRight) {
	}

	/** A tap (not a drag) on the row's front view. */
	public void onClickFrontView(int position) {
	}

	/** These rows are to be removed, highest position first. */
	public void onDismiss(int[] reverseSortedPositions) {
	}
}
