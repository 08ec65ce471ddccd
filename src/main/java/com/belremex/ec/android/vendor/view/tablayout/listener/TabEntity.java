package com.belremex.ec.android.vendor.view.tablayout.listener;

/**
 * One tab of a CommonTabLayout: its title and its icons when selected and not selected.
 */
public interface TabEntity {
    String getTitle();

    int getSelectedIconResId();

    int getIconResId();
}
