/*
 * Click handler for the tracking row. It opens, in a web view, the tracking URL held by the
 * TrackingCallback that created it, using that callback's activity.
 */
package com.belremex.ec.android.activity;

import android.view.View;

import com.belremex.ec.android.vendor.view.titlebar.TitleBarClickListener;

class TrackingDetailClickListener extends TitleBarClickListener {
    final TrackingCallback callback;

    TrackingDetailClickListener(TrackingCallback callback) {
        this.callback = callback;
    }

    @Override
    public void onViewClick(View v) {
        WebViewActivity.start(callback.activity, callback.trackInfoUrl, -1);
    }
}
