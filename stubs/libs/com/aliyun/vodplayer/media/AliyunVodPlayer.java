/*
 * Stand-in for the old Aliyun VOD player SDK (not served by any registry here). Written from the
 * project's call sites: only the members they use.
 */
package com.aliyun.vodplayer.media;

import android.content.Context;
import android.view.SurfaceHolder;

import com.aliyun.vodplayer.player.Player;
import com.aliyun.vodplayer.utils.VcPlayerLog;

/**
 * VOD player of one video given by its play credentials, built on the vendored
 * {@link Player}. The VOD service that turns credentials into a play URL cannot be reached, so the
 * player prepares without a source; the stand-in engine then reports "prepared" through the
 * listeners without decoding any video.
 */
public class AliyunVodPlayer implements IAliyunVodPlayer {

    private static final String TAG = "AliyunVodPlayer";

    private final Player player;
    private AliyunPlayAuth playAuth;

    public AliyunVodPlayer(Context context) {
        player = new Player(context);
    }

    public void setOnPreparedListener(OnPreparedListener listener) {
        player.setOnPreparedListener(listener);
    }

    public void setOnCompletionListener(OnCompletionListener listener) {
        player.setOnCompletionListener(listener);
    }

    public void setOnErrorListener(OnErrorListener listener) {
        player.setOnErrorListener(listener);
    }

    public void setOnBufferingUpdateListener(OnBufferingUpdateListener listener) {
        player.setOnBufferingUpdateListener(listener);
    }

    public void setOnSeekCompleteListener(OnSeekCompleteListener listener) {
        player.setOnSeekCompleteListener(listener);
    }

    public void setOnVideoSizeChangedListener(OnVideoSizeChangedListener listener) {
        player.setOnVideoSizeChangedListener(listener);
    }

    /** Sets the surface the video is drawn on (null for none). */
    public void setDisplay(SurfaceHolder holder) {
        player.setVideoSurface(holder != null ? holder.getSurface() : null);
    }

    public void setAuthInfo(AliyunPlayAuth playAuth) {
        this.playAuth = playAuth;
    }

    /** Prepares the video; readiness is reported to the OnPreparedListener. */
    public void prepareAsync() {
        if (playAuth != null) {
            VcPlayerLog.d(TAG, "prepare vid = " + playAuth.getVid() + " quality = " + playAuth.getQuality());
        }
        player.setSourceUrl(null);
        player.prepare();
    }

    /** Plays (or resumes) the prepared video. */
    public void start() {
        player.play();
    }

    public void pause() {
        player.pause();
    }

    public void stop() {
        player.stop();
    }

    public void release() {
        player.release();
    }

    public void disableNativeLog() {
        player.disableNativeLog();
    }

    public int getVideoWidth() {
        return player.getVideoWidth();
    }

    public int getVideoHeight() {
        return player.getVideoHeight();
    }
}
