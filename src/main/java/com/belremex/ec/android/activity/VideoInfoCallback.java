/*
 * Receives the video-info response that VideoPlayerActivity.fetchVideoInfo requested and decides
 * what the user sees next. Errors arrive through showToast and become a titled alert. A success
 * asks for confirmation first when KeyboardUtils2.isMobileConnected reports true, and otherwise
 * starts the player at once. The activity, play button and progress bar are kept as fields so the
 * dialog listeners it creates can reach them, and each button it offers ends with
 * VideoPlayerActivity.showImageDelayed restoring the play button.
 */
package com.belremex.ec.android.activity;

import android.app.Activity;
import android.widget.ImageView;
import android.widget.ProgressBar;

import com.belremex.ec.android.R;
import com.belremex.ec.android.api.callback.ApiCallback;
import com.belremex.ec.android.dialog.AlertDialogHelper;
import com.belremex.ec.android.model.account.VideoInfo;
import com.belremex.ec.android.util.FormatUtils;
import com.belremex.ec.android.util.KeyboardUtils2;
import com.belremex.ec.android.util.ResourceUtils;

final class VideoInfoCallback extends ApiCallback<VideoInfo> {

    /**
     * RetryListener, PlayConfirmListener and CancelListener read these fields directly.
     */
    final Activity activity;
    final ImageView view;
    final ProgressBar bar;

    VideoInfoCallback(Activity activity, ImageView view, ProgressBar bar) {
        this.activity = activity;
        this.view = view;
        this.bar = bar;
    }

    @Override
    public void showToast(String error) {
        // Overrides the error display so the message appears in an alert whose only button
        // restores the play button.
        AlertDialogHelper.showTitledMessageAlert(
                ResourceUtils.getStringRes(R.string.mp4_video_load_error),
                error,
                ResourceUtils.getStringRes(R.string.dialog_button_ok),
                new RetryListener(this));
    }

    @Override
    public void onSuccess(VideoInfo videoInfo) {
        super.onSuccess(videoInfo);
        // Ask for confirmation with the file size before playing.
        if (KeyboardUtils2.isMobileConnected(activity)) {
            // The size from videoInfo.getSize(), formatted by FormatUtils, fills the confirmation
            // text. Continue plays the video; Cancel only restores the button.
            AlertDialogHelper.showConfirmAlert(
                    ResourceUtils.getFormattedString(R.string.video_alert_content,
                            FormatUtils.formatFileSize(videoInfo.getSize())),
                    ResourceUtils.getStringRes(R.string.dialog_button_continue),
                    new PlayConfirmListener(this, videoInfo),
                    ResourceUtils.getStringRes(R.string.dialog_button_cancel),
                    new CancelListener(this));
        } else {
            // On other connections playback starts immediately, and the button comes back 600 ms
            // later.
            VideoPlayerActivity.startPlayer(videoInfo, activity);
            VideoPlayerActivity.showImageDelayed(view, bar);
        }
    }
}
