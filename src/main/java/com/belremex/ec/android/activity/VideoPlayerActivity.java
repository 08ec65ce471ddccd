/*
 * Fetches video details for another screen and plays them in a screen of its own. fetchVideoInfo
 * is called with an activity whose layout holds the play button and progress bar; it swaps the
 * button for the bar and requests the info. VideoInfoCallback and its listeners then call
 * startPlayer and showImageDelayed. startPlayer passes the VideoInfo under "intent_data_key",
 * which onCreate reads back through playVideo to set up JCVideoPlayer, and onPause releases the
 * players.
 */
package com.belremex.ec.android.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;

import com.belremex.ec.android.R;
import com.belremex.ec.android.api.ApiUrls;
import com.belremex.ec.android.model.account.VideoInfo;
import com.belremex.ec.android.util.ActivityNavigator;
import com.belremex.ec.android.vendor.view.video.JCVideoPlayer;

public class VideoPlayerActivity extends BaseActivity {

    public static void fetchVideoInfo(final Activity activity, final String videoId) {
        // The calling activity's layout must contain image_play_btn and progress_bar; otherwise
        // these are null and showProgressBar cannot set their visibility.
        final ImageView view = activity.findViewById(R.id.image_play_btn);
        final ProgressBar bar = activity.findViewById(R.id.progress_bar);
        showProgressBar(view, bar);

        // enqueue runs the request asynchronously. The button stays hidden until the callback or
        // one of its dialog listeners calls showImageDelayed.
        ApiUrls.createDefaultApiService().getVideoInfo(videoId).enqueue(new VideoInfoCallback(activity, view, bar));
    }

    private static void showProgressBar(final ImageView view, final ProgressBar bar) {
        view.setVisibility(View.GONE);
        bar.setVisibility(View.VISIBLE);
    }

    /**
     * Shows the play button again and hides the progress bar after a short delay.
     */
    static void showImageDelayed(final ImageView view, final ProgressBar bar) {
        // new Handler() binds to the calling thread's Looper, so this must be called on a thread
        // that has one, such as the main thread. The views switch 600 ms later.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                view.setVisibility(View.VISIBLE);
                bar.setVisibility(View.GONE);
            }
        }, 600);
    }

    static void startPlayer(VideoInfo info, Context activity) {
        Intent intent = new Intent(activity, VideoPlayerActivity.class);
        // The key and the VideoInfo object must match what playVideo reads back with
        // getSerializableExtra.
        intent.putExtra("intent_data_key", info);
        ActivityNavigator.startActivityWithLogin(activity, intent,
                ActivityNavigator.TransitionAnim.UP_DOWN, -1, false);
    }


    private void playVideo() {
        JCVideoPlayer videoPlayer = findViewById(R.id.jc_video);
        // The cast only holds when the activity was started through startPlayer, which stores a
        // VideoInfo under this key.
        VideoInfo videoInfo = (VideoInfo) getIntent().getSerializableExtra("intent_data_key");
        videoPlayer.setUp(videoInfo,true);
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        finishWithFadeOut();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_video_player);
        playVideo();
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Releases the players through JCVideoPlayer.releaseAllVideos whenever the screen leaves
        // the foreground.
        JCVideoPlayer.releaseAllVideos();
    }

}
