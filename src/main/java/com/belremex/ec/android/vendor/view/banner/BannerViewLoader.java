package com.belremex.ec.android.vendor.view.banner;

import android.content.Context;
import android.view.View;

/**
 * Builds Banner pages: createView makes the view of one pager page, then displayImage loads that
 * page's image into the view just created.
 */
public interface BannerViewLoader {

    View createView(Banner banner, Context context, int position);

    void displayImage(String url);
}
