/*
 * Click listener for the continue button of the mobile-data confirmation. It starts
 * VideoPlayerActivity with the fetched VideoInfo from the callback's activity, then schedules that
 * callback's play button to return and its progress bar to hide.
 */
package com.belremex.ec.android.activity;

import android.content.DialogInterface;

import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.belremex.ec.android.model.account.VideoInfo;

class PlayConfirmListener implements DialogInterface.OnClickListener {

    final VideoInfoCallback callback;
    final VideoInfo info;

    PlayConfirmListener(VideoInfoCallback callback, VideoInfo info) {
        this.callback = callback;
        this.info = info;
    }

    @Override
    @Instrumented
    public void onClick(DialogInterface dialog, int which) {
        VdsAgent.onClick(this, dialog, which);
        VideoPlayerActivity.startPlayer(info, callback.activity);
        VideoPlayerActivity.showImageDelayed(callback.view, callback.bar);
    }
}
