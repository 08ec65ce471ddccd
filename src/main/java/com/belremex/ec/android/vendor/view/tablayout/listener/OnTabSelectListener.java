package com.belremex.ec.android.vendor.view.tablayout.listener;

/**
 * Tab selection callback: onTabSelect for a newly selected tab, onTabReselect when the current tab
 * is tapped again.
 */
public interface OnTabSelectListener {
    void onTabSelect(int position);

    void onTabReselect(int position);
}
