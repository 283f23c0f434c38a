package com.PelteRa.GpsCar.DatePicker;

import android.database.DataSetObserver;
import android.view.View;
import android.view.ViewGroup;

/**
 * Wheel view adapter interface.
 * <p>
 * {@link WheelView} can use this adapter to construct wheel items view.<br/>
 * {@link #getItemsCount()} - should return any positive number<br/>
 * {@link #getItem(int, View, ViewGroup)} - is used to get items views
 */
public interface WheelViewAdapter {

	/**
	 * Register necessary data set observer.
	 * @param observer the {@link DataSetObserver}
	 */
	void registerDataSetObserver(DataSetObserver observer);

	/**
	 * Unregister necessary observer.
	 * @param observer the {@link DataSetObserver}
	 */
	void unregisterDataSetObserver(DataSetObserver observer);

	/**
	 * Gets a wheel item by index
	 *
	 * @param index the item index
	 * @param convertView the old view to reuse if possible. Note: You should check that this view is non-null and
	 * of an appropriate type before using. If it is not possible to convert this view to display the
	 * correct data, this method can create a new view.
	 * @param parent the parent that this view will eventually be attached to
	 * @return the wheel item view
	 */
	View getItem(int index, View convertView, ViewGroup parent);

	/**
	 * Gets items count
	 *
	 * @return the count of wheel items
	 */
	int getItemsCount();

	/**
	 * Gets a wheel for empty item
	 * @param convertView the old view to reuse if possible. Note: You should check that this view is non-null and
	 * of an appropriate type before using. If it is not possible to convert this view to display the
	 * correct data, this method can create a new view.
	 * @param parent the parent that this view will eventually be attached to
	 * @return the empty item view
	 */
	View getEmptyItem(View convertView, ViewGroup parent);

}
