package com.PelteRa.GpsCar.DatePicker;

/**
 * Wheel adapter interface
 */
public interface WheelAdapter {
    /**
     * Gets items count
     * @return the count of wheel items
     */
	int getItemsCount();
    
    /**
     * Gets a wheel item by index.
     * 
     * @param index
     * the item index
     * @return the wheel item text or null
     */
    String getItem(int index);

	/**
	 * Length of the longest item text, for callers that size the wheel by its widest entry.
	 */
	int getMaximumLength();
}
