package com.belremex.ec.android.vendor.view.scrolltabviews;

import android.view.View;

/**
 * Supplies the tab views of a ScrollingTabsView. An implementer overrides either createTabView or
 * getView; each falls back to the other.
 */
public interface TabViewProvider extends TabsAdapter {

    default View createTabView(int index) {
        return getView(index);
    }

    @Override
    default View getView(int index) {
        return createTabView(index);
    }
}
