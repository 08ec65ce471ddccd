package com.belremex.ec.android.vendor.view.convenientbanner.listener;

/**
 * Click on a banner page. ConvenientBanner calls onItemClick, which by default forwards to
 * onPageClick, so a listener overrides whichever of the two it needs.
 */
public abstract class OnPageClickListener {

    public void onItemClick(int position) {
        onPageClick(position);
    }

    public void onPageClick(int position) {
    }
}
