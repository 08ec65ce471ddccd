/*
 * Callback pair notified with the wheel when scrolling starts and when it finishes.
 */
package com.belremex.ec.android.vendor.view.wheelview;

public interface OnWheelScrollListener {
	public void onScrollingStarted(WheelView wheel);

	public void onScrollingFinished(WheelView wheel);
}
