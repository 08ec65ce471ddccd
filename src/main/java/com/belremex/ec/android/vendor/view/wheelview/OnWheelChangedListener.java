/*
 * Callback that receives the wheel with its old and new selected positions.
 */
package com.belremex.ec.android.vendor.view.wheelview;

/**
 * 滚轮选中值变化监听器
 */
public interface OnWheelChangedListener {
	public void onChanged(WheelView wheel, int oldValue, int newValue);
}
