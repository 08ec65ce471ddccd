/*
 * Wraps the Aliyun VOD player so a screen only passes a video id and a SurfaceHolder. playVideo
 * fetches playback info from the API, startPlayback swaps in a freshly configured player, and the
 * listener methods report progress as VideoEvent codes. Between calls the shared instance keeps
 * the video size and a source string with one saved slot.
 */
package com.belremex.ec.android.vendor.view.video;

import android.content.Context;
import android.view.SurfaceHolder;

import com.aliyun.vodplayer.media.AliyunPlayAuth;
import com.aliyun.vodplayer.media.AliyunVodPlayer;
import com.aliyun.vodplayer.media.IAliyunVodPlayer;
import com.belremex.ec.android.App;
import com.belremex.ec.android.R;
import com.belremex.ec.android.api.ApiUrls;
import com.belremex.ec.android.api.callback.ApiCallback;
import com.belremex.ec.android.model.account.VideoInfo;
import com.belremex.ec.android.util.EmptyUtils2;
import com.belremex.ec.android.util.KeyboardUtils2;
import com.belremex.ec.android.util.ResourceUtils;
import com.belremex.ec.android.dialog.AlertDialogHelper;

import org.greenrobot.eventbus.EventBus;

/**
 * Singleton that sits between the Aliyun VOD player and the UI. Each player callback wraps a
 * numeric code in a VideoEvent and hands it to EventBus.getDefault().post, so screens follow playback
 * through the bus rather than through the player.
 */
public class VodPlayerManager implements IAliyunVodPlayer.OnPreparedListener,
    IAliyunVodPlayer.OnCompletionListener, IAliyunVodPlayer.OnBufferingUpdateListener,
    IAliyunVodPlayer.OnSeekCompleteListener, IAliyunVodPlayer.OnErrorListener,
    IAliyunVodPlayer.OnVideoSizeChangedListener {

    /**
     * Set by setSource. saveSource copies it into savedSource, and restoreSource copies it back
     * and clears the slot, so a second restore without a new save sets it to "".
     */
    String source = "";
    private String savedSource = "";

    /**
     * Zero until onVideoSizeChanged runs; resetVideoSize sets both back to zero.
     */
    int videoWidth = 0;
    int videoHeight = 0;
    /**
     * Built with the application context when the singleton is created, then released and replaced
     * on each startPlayback.
     */
    AliyunVodPlayer player = new AliyunVodPlayer(App.getAppContext());

    private static VodPlayerManager instance;

    /**
     * Builds the instance on the first call; later calls return that same object.
     */
    public static VodPlayerManager getInstance() {
        if (instance == null) {
            instance = new VodPlayerManager();
        }
        return instance;
    }

    private VodPlayerManager() {
    }

    public void resetVideoSize() {
        videoWidth = 0;
        videoHeight = 0;
    }

    public void restoreSource() {
        source = savedSource;
        savedSource = "";
    }

    @Override
    public void onBufferingUpdate(int percent) {
        VideoEvent event = new VideoEvent();
        // Code 366005 carries the buffering percent, boxed into data as an Integer.
        event.setWhat(366005).data = percent;
        EventBus.getDefault().post(event);
    }

    @Override
    public void onCompletion() {
        EventBus.getDefault().post(new VideoEvent().setWhat(JCVideoPlayer.EVENT_COMPLETION));
    }

    @Override
    public void onError(int errorCode, int state) {
    }

    @Override
    public void onPrepared() {
        EventBus.getDefault().post(new VideoEvent().setWhat(JCVideoPlayer.EVENT_PREPARED));
    }

    @Override
    public void onSeekComplete() {
        EventBus.getDefault().post(new VideoEvent().setWhat(366007));
    }

    @Override
    public void onVideoSizeChanged(int width, int height) {
        // Reads the size from the player instead of from the callback arguments and stores it,
        // then posts code 366008 with no payload.
        videoWidth = player.getVideoWidth();
        videoHeight = player.getVideoHeight();
        EventBus.getDefault().post(new VideoEvent().setWhat(366008));
    }

    public void playVideo(Context context, String videoId, final SurfaceHolder holder) {

        // The request is asynchronous, so playback starts only in onSuccess; an error message is
        // shown in a titled alert instead of a toast.
        ApiUrls.createDefaultApiService().getVideoInfo(videoId).enqueue(new ApiCallback<VideoInfo>() {
            @Override
            public void showToast(String message) {
                AlertDialogHelper.showTitledMessageAlert(
                    ResourceUtils.getStringRes(R.string.video_get_fail),
                    message,
                    ResourceUtils.getStringRes(R.string.confirm), null);
            }

            @Override
            public void onSuccess(VideoInfo videoInfo) {
                // Runs the base callback handling before playback starts.
                super.onSuccess(videoInfo);
                startPlayback(context, videoInfo, holder);
            }
        });

    }

    private void startPlayback(Context context, VideoInfo videoInfo, SurfaceHolder holder) {
        // Empty info returns silently and leaves the previous player in place.
        if (EmptyUtils2.isEmpty(videoInfo)) {
            return;
        }

        try {
            // The old player is released first; because this is a new instance, every listener has
            // to be registered on it again.
            player.release();
            player = new AliyunVodPlayer(context);
            player.disableNativeLog();
            player.setOnPreparedListener(this);
            player.setOnCompletionListener(this);
            player.setOnBufferingUpdateListener(this);
            player.setOnSeekCompleteListener(this);
            player.setOnErrorListener(this);
            player.setOnVideoSizeChangedListener(this);

            final AliyunPlayAuth.AliyunPlayAuthBuilder aliyunPlayAuthBuilder = new AliyunPlayAuth.AliyunPlayAuthBuilder();
            aliyunPlayAuthBuilder.setPlayAuth(videoInfo.getAuth());
            aliyunPlayAuthBuilder.setVid(videoInfo.getVideoId());
            // Wi-Fi selects quality "OD"; any other connection selects "LD".
            if (KeyboardUtils2.isWifiConnected(context)) {
                aliyunPlayAuthBuilder.setQuality("OD");
            } else {
                aliyunPlayAuthBuilder.setQuality("LD");
            }
            player.setAuthInfo(aliyunPlayAuthBuilder.build());

            player.setDisplay(holder);
            // Preparation runs in the background, and onPrepared posts EVENT_PREPARED when it
            // finishes.
            player.prepareAsync();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void setSource(String source) {
        this.source = source;
    }

    public void saveSource() {
        savedSource = source;
    }
}
