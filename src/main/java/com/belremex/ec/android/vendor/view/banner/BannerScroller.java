package com.belremex.ec.android.vendor.view.banner;

import android.content.Context;
import android.widget.Scroller;

/**
 * ViewPager scroller with a fixed, slower page turn, so auto-play glides between pages.
 */
public class BannerScroller extends Scroller {

    private static final int DURATION = 800;

    public BannerScroller(Context context) {
        super(context);
    }

    @Override
    public void startScroll(int startX, int startY, int dx, int dy, int duration) {
        super.startScroll(startX, startY, dx, dy, DURATION);
    }

    @Override
    public void startScroll(int startX, int startY, int dx, int dy) {
        super.startScroll(startX, startY, dx, dy, DURATION);
    }
}
