/*
 * Dialog click listener for the cancel button of the mobile-data confirmation: it reports the
 * click to VdsAgent, then restores the callback's play button and hides its progress bar without
 * starting playback.
 */
package com.belremex.ec.android.activity;

import android.content.DialogInterface;

import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;

class CancelListener implements DialogInterface.OnClickListener {

    final VideoInfoCallback callback;

    CancelListener(VideoInfoCallback callback) {
        this.callback = callback;
    }

    @Override
    @Instrumented
    public void onClick(DialogInterface dialog, int which) {
        VdsAgent.onClick(this, dialog, which);
        VideoPlayerActivity.showImageDelayed(callback.view, callback.bar);
    }
}
