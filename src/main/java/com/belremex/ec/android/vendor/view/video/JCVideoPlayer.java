/*
 * Inline and full-screen instances share two static values: currentPlayer, the instance whose
 * controls and surface follow the shared playback, and fullscreenPlaying, which protects a
 * hand-over from releaseAllVideos. Playback can start only when both a video from setUp and a
 * surface from surfaceCreated exist, whichever comes last. With autoPlay the start is triggered
 * from setUp or from surfaceCreated; otherwise a tap on the start button starts it. Every change
 * of state goes through setState, and updateViews turns that state into the visibility of the
 * spinner and the two buttons.
 */
package com.belremex.ec.android.vendor.view.video;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;

import com.belremex.ec.android.activity.FullScreenActivity;
import com.belremex.ec.android.model.account.VideoInfo;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import java.lang.ref.WeakReference;

/**
 * Video view over the shared VodPlayerManager player. A tap on the start button plays the video
 * set with setUp; a second tap pauses. Only one player plays at a time: starting one releases the
 * other. The enlarge button continues the same playback in FullScreenActivity, and back there
 * (backPress) returns it to the inline player. Player events arrive as VideoEvent on EventBus.
 */
public class JCVideoPlayer extends FrameLayout implements SurfaceHolder.Callback {

    /**
     * Values of state; enterFullscreen passes the current one to FullScreenActivity.start.
     */
    public static final int STATE_NORMAL = 0;
    public static final int STATE_PREPARING = 1;
    public static final int STATE_PLAYING = 2;
    public static final int STATE_PAUSE = 3;
    public static final int STATE_COMPLETE = 4;
    public static final int STATE_ERROR = 5;

    /** Event codes posted by VodPlayerManager and by this view. */
    static final int EVENT_PREPARED = 366002;
    static final int EVENT_QUIT_FULLSCREEN = 366003;
    static final int EVENT_COMPLETION = 366004;
    static final int EVENT_KEEP_PLAYING = 366009;

    /**
     * True while playback continues in the full-screen page; releaseAllVideos then leaves it
     * running.
     */
    public static boolean fullscreenPlaying = false;

    /**
     * Held weakly so the static field does not keep a view that has left the screen from being
     * collected; every reader treats a cleared reference like null.
     */
    private static WeakReference<JCVideoPlayer> currentPlayer;

    /** Identifies this player as the owner of the shared playback (VodPlayerManager.source). */
    public String videoSource;

    /**
     * Null after setUp(null); startPlay then does nothing.
     */
    private VideoInfo videoInfo;
    private int state = STATE_NORMAL;
    /**
     * Set only by setUpForFullscreen and cleared by setUp; it hides the enlarge button and makes
     * backPress and completion hand playback back.
     */
    private boolean fullscreen;
    /**
     * Kept so surfaceCreated can start playback when the surface arrives after setUp.
     */
    private boolean autoPlay;
    /**
     * Non-null only between surfaceCreated and surfaceDestroyed; starting and taking back playback
     * both need it.
     */
    private SurfaceHolder surfaceHolder;

    private final ImageView startButton;
    private final ImageView fullscreenButton;
    private final ProgressBar loadingView;

    public JCVideoPlayer(Context context) {
        this(context, null);
    }

    public JCVideoPlayer(Context context, AttributeSet attrs) {
        super(context, attrs);
        // A per-instance tag compared with VodPlayerManager.source when full screen is quit.
        videoSource = "jc_video_" + System.identityHashCode(this);
        setBackgroundColor(Color.BLACK);

        // Added first, so the spinner and buttons added later are drawn above the video.
        SurfaceView surfaceView = new SurfaceView(context);
        surfaceView.getHolder().addCallback(this);
        addView(surfaceView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT, Gravity.CENTER));

        loadingView = new ProgressBar(context);
        loadingView.setVisibility(View.GONE);
        addView(loadingView, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.CENTER));

        startButton = new ImageView(context);
        startButton.setImageResource(android.R.drawable.ic_media_play);
        startButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                onStartClick();
            }
        });
        addView(startButton, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.CENTER));

        fullscreenButton = new ImageView(context);
        fullscreenButton.setImageResource(android.R.drawable.ic_menu_zoom);
        fullscreenButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                enterFullscreen();
            }
        });
        addView(fullscreenButton, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT,
                Gravity.BOTTOM | Gravity.END));
        // Applies STATE_NORMAL: the start button is shown, and the spinner and enlarge button are
        // hidden.
        updateViews();
    }

    public void setUp(VideoInfo videoInfo) {
        setUp(videoInfo, false);
    }

    /**
     * 设置视频；autoPlay为true时界面就绪后自动播放。null表示视频不可用
     */
    public void setUp(VideoInfo videoInfo, boolean autoPlay) {
        this.videoInfo = videoInfo;
        this.autoPlay = autoPlay;
        this.fullscreen = false;
        // A null video goes straight to STATE_ERROR, which hides the start button, so taps cannot
        // reach startPlay.
        setState(videoInfo == null ? STATE_ERROR : STATE_NORMAL);
        // Without a surface yet, surfaceCreated does the automatic start instead.
        if (autoPlay && surfaceHolder != null) {
            startPlay();
        }
    }

    /**
     * 全屏页使用：接管内嵌播放器正在进行的播放
     */
    public void setUpForFullscreen(VideoInfo videoInfo) {
        this.videoInfo = videoInfo;
        this.fullscreen = true;
        this.autoPlay = false;
        // Takes ownership without startPlay, so no new playVideo call is made and the running
        // playback is continued; state is left for setState to set.
        currentPlayer = new WeakReference<JCVideoPlayer>(this);
        updateViews();
    }

    public void setState(int state) {
        this.state = state;
        updateViews();
    }

    /**
     * 全屏页返回键：回到内嵌播放器继续播放
     */
    public void backPress() {
        if (fullscreen) {
            fullscreenPlaying = false;
            // Counterpart of saveSource in enterFullscreen.
            VodPlayerManager.getInstance().restoreSource();
            // Playback goes on in the inline player, so the closing page must not stop it.
            EventBus.getDefault().post(new VideoEvent().setWhat(EVENT_KEEP_PLAYING));
            // Delivered to every attached player, because onVideoEvent lets this code past its
            // ownership check.
            EventBus.getDefault().post(new VideoEvent().setWhat(EVENT_QUIT_FULLSCREEN));
        }
    }

    /**
     * 停止当前播放（全屏播放中除外）
     */
    public static void releaseAllVideos() {
        // Pages closing behind the full-screen page must not stop the playback that was handed
        // over.
        if (fullscreenPlaying) {
            return;
        }
        JCVideoPlayer player = currentPlayer != null ? currentPlayer.get() : null;
        if (player != null) {
            // Resets the owner's controls before ownership is dropped.
            player.setState(STATE_NORMAL);
        }
        currentPlayer = null;
        // Errors from stop are printed and skipped, so resetVideoSize still runs.
        try {
            VodPlayerManager.getInstance().player.stop();
        } catch (Exception e) {
            e.printStackTrace();
        }
        VodPlayerManager.getInstance().resetVideoSize();
    }

    private void onStartClick() {
        // Taps cycle PLAYING to PAUSE and back; NORMAL, PREPARING and COMPLETE start again from
        // preparing; ERROR is ignored.
        switch (state) {
            case STATE_PLAYING:
                VodPlayerManager.getInstance().player.pause();
                setState(STATE_PAUSE);
                break;
            case STATE_PAUSE:
                VodPlayerManager.getInstance().player.start();
                setState(STATE_PLAYING);
                break;
            case STATE_ERROR:
                break;
            default:
                startPlay();
                break;
        }
    }

    private void startPlay() {
        // A tap before the surface exists does nothing; only autoPlay is retried in
        // surfaceCreated.
        if (videoInfo == null || surfaceHolder == null) {
            return;
        }
        JCVideoPlayer previous = currentPlayer != null ? currentPlayer.get() : null;
        // Only the old owner's controls are reset here; the shared player itself goes on to
        // playVideo.
        if (previous != null && previous != this) {
            previous.setState(STATE_NORMAL);
        }
        currentPlayer = new WeakReference<JCVideoPlayer>(this);
        VodPlayerManager.getInstance().setSource(videoSource);
        // The spinner stays until EVENT_PREPARED starts the player and sets PLAYING.
        setState(STATE_PREPARING);
        VodPlayerManager.getInstance().playVideo(getContext(), videoInfo.getVideoId(), surfaceHolder);
    }

    private void enterFullscreen() {
        // The enlarge button is only visible in these two states.
        if (state != STATE_PLAYING && state != STATE_PAUSE) {
            return;
        }
        // Set before the page opens, so a releaseAllVideos run during the switch leaves playback
        // running.
        fullscreenPlaying = true;
        VodPlayerManager.getInstance().saveSource();
        FullScreenActivity.start(getContext(), state, videoInfo);
    }

    private boolean ownsPlayback() {
        // Identity check against the instance last stored by startPlay, setUpForFullscreen or the
        // quit-fullscreen hand-back.
        return currentPlayer != null && currentPlayer.get() == this;
    }

    private void updateViews() {
        loadingView.setVisibility(state == STATE_PREPARING ? View.VISIBLE : View.GONE);
        startButton.setVisibility(state == STATE_PREPARING || state == STATE_ERROR ? View.GONE : View.VISIBLE);
        startButton.setImageResource(state == STATE_PLAYING
                ? android.R.drawable.ic_media_pause : android.R.drawable.ic_media_play);
        // Never shown in the full-screen instance itself.
        fullscreenButton.setVisibility(!fullscreen && (state == STATE_PLAYING || state == STATE_PAUSE)
                ? View.VISIBLE : View.GONE);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onVideoEvent(VideoEvent event) {
        // Events about another player's playback are dropped; EVENT_QUIT_FULLSCREEN passes so the
        // inline player, which lost ownership during full screen, can take it back.
        if (!ownsPlayback() && event.what != EVENT_QUIT_FULLSCREEN) {
            return;
        }
        switch (event.what) {
            case EVENT_PREPARED:
                // A tap leads to PREPARING, then this event leads to start and PLAYING.
                VodPlayerManager.getInstance().player.start();
                setState(STATE_PLAYING);
                break;
            case EVENT_COMPLETION:
                setState(STATE_COMPLETE);
                // An inline player stays in COMPLETE, so its next tap starts the video again.
                if (fullscreen) {
                    // The finished video goes back to the inline player, as on back.
                    backPress();
                }
                break;
            case EVENT_QUIT_FULLSCREEN:
                // The inline player that handed playback over takes it back on its own surface.
                if (!fullscreen && videoSource.equals(VodPlayerManager.getInstance().source)) {
                    JCVideoPlayer fullscreenPlayer = currentPlayer != null ? currentPlayer.get() : null;
                    if (fullscreenPlayer != null && fullscreenPlayer != this) {
                        // Copies PLAYING or PAUSE so the button icon matches the running playback.
                        setState(fullscreenPlayer.state);
                    }
                    currentPlayer = new WeakReference<JCVideoPlayer>(this);
                    // With no surface yet, surfaceCreated attaches the display later, since this
                    // player then owns a playing or paused video.
                    if (surfaceHolder != null) {
                        VodPlayerManager.getInstance().player.setDisplay(surfaceHolder);
                    }
                }
                break;
            default:
                break;
        }
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // EventBus refuses a second registration of the same object with an exception.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // A detached view stops receiving events and is no longer held by the bus.
        EventBus.getDefault().unregister(this);
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        surfaceHolder = holder;
        // A recreated surface is reattached to the running playback; otherwise autoPlay starts a
        // fresh one.
        if (ownsPlayback() && (state == STATE_PLAYING || state == STATE_PAUSE)) {
            VodPlayerManager.getInstance().player.setDisplay(holder);
        } else if (autoPlay && state == STATE_NORMAL) {
            startPlay();
        }
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        // Until a new surface exists, startPlay does nothing and no display is attached.
        surfaceHolder = null;
    }
}
