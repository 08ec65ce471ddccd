/*
 * Plays a video full screen: start packs a player state and a serializable video info into the
 * intent, and onCreate restores both into the player and registers its source with the shared
 * player manager. EventBus video events, received between onStart and onStop, either finish the
 * page or set keepPlaying. onPause releases all videos and finishes unless keepPlaying was set,
 * and it clears the flag after it has been used once.
 */
package com.belremex.ec.android.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.WindowManager;

import com.belremex.ec.android.R;
import com.belremex.ec.android.model.account.VideoInfo;
import com.belremex.ec.android.vendor.view.video.VideoEvent;
import com.belremex.ec.android.vendor.view.video.VodPlayerManager;
import com.belremex.ec.android.vendor.view.video.JCVideoPlayer;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class FullScreenActivity extends BaseActivity {

    JCVideoPlayer videoPlayer;
    /**
     * One-shot flag: set by an event, consumed by the next onPause.
     */
    private boolean keepPlaying = false;

    public static void start(Context context, int state, VideoInfo videoInfo) {
        Intent intent = new Intent(context, FullScreenActivity.class);
        intent.putExtra("state", state);
        intent.putExtra("videoInfo", videoInfo);
        context.startActivity(intent);
    }

    @Override
    public void onBackPressed() {
        // Back is handed to the player, which decides how to leave full screen.
        videoPlayer.backPress();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_fullscreen);
        videoPlayer = findViewById(R.id.video_player);
        VideoInfo videoInfo = (VideoInfo) getIntent().getSerializableExtra("videoInfo");
        videoPlayer.setUpForFullscreen(videoInfo);
        // -1 is used when the caller passed no state.
        videoPlayer.setState(getIntent().getIntExtra("state", -1));
        // Registers this player's source with the shared manager.
        VodPlayerManager.getInstance().setSource(videoPlayer.videoSource);
        keepPlaying = false;
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(VideoEvent event) {
        switch (event.what) {
            // Either of these two event codes closes the page.
            case 366003:
            case 366004:
                finish();
                break;
            case 366009:
                //确保页面切换时视频继续播放
                keepPlaying = true;
                break;
            default:
                break;
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        //离开页面时停止播放
        if (!keepPlaying) {
            JCVideoPlayer.fullscreenPlaying = false;
            JCVideoPlayer.releaseAllVideos();
            finish();
        } else {
            keepPlaying = false;
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        EventBus.getDefault().register(this);
    }


    @Override
    public void onStop() {
        super.onStop();
        EventBus.getDefault().unregister(this);
    }
}
