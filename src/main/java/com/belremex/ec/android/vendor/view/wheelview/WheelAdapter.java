/*
 * Supplies a wheel's item count, item text by index, longest text length and an id for each index.
 */
package com.belremex.ec.android.vendor.view.wheelview;

/**
 * WheelView的adapter接口.
 */
public interface WheelAdapter {
	public int getItemsCount();

	public String getItem(int index);

	public int getMaximumLength();

	public String getCurrentId(int index);
}
