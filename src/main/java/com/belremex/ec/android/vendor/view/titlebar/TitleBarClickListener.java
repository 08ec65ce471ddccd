package com.belremex.ec.android.vendor.view.titlebar;

import android.view.View;

/**
 * Click listener that drops a second click arriving within MIN_CLICK_DELAY_TIME of the last one,
 * so a double tap does not run the action twice. Subclasses override one of the handlers; each is
 * called in turn for an accepted click.
 */
public abstract class TitleBarClickListener implements View.OnClickListener {

    public static final int MIN_CLICK_DELAY_TIME = 800;

    private long lastClickTime = 0;

    @Override
    public void onClick(View v) {
        long currentTime = System.currentTimeMillis();
        if (currentTime - lastClickTime < MIN_CLICK_DELAY_TIME) {
            return;
        }
        lastClickTime = currentTime;
        onViewClick(v);
        onSingleClick(v);
        onNoDoubleClick(v);
        onClickView(v);
    }

    public void onViewClick(View v) {
    }

    public void onSingleClick(View v) {
    }

    public void onNoDoubleClick(View v) {
    }

    public void onClickView(View v) {
    }
}
