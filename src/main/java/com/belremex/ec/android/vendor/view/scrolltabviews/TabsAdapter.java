/*
 * Supplies the View that belongs to the tab at a given index.
 */
package com.belremex.ec.android.vendor.view.scrolltabviews;

import android.view.View;

public interface TabsAdapter {
	public View getView(int index);
}
