package com.belremex.ec.android.vendor.view.convenientbanner.holder;

import android.view.View;

/**
 * Creates the holder of a banner page from the page's inflated layout.
 */
public interface HolderCreator {

    /**
     * 页面布局
     */
    int getLayoutId();

    BannerHolder createHolder(View itemView);
}
