/*
 * Stand-in for the old Aliyun VOD player SDK (not served by any registry here). Written from the
 * project's call sites: only the members they use.
 */
package com.alivc.player;

import android.view.Surface;

/**
 * Playback engine. This stand-in decodes no video: prepare reports "prepared" at once, start
 * reports "completed" at once, a seek reports "seek complete", and the video has no size, length
 * or position.
 */
public class TBMPlayer {

    /** Event kinds and codes, as read by PlayerEventHandler. */
    private static final int EVENT_STATE = 2;
    private static final int EVENT_PREPARE = 3;
    private static final int EVENT_VIDEO_SIZE = 6;
    private static final int STATE_PREPARED = 3;
    private static final int STATE_SEEK_COMPLETE = 17;
    private static final int STATE_COMPLETED = 18;

    private final IPlayingHandler handler;
    private Surface surface;
    private String url;
    private boolean paused;
    private boolean released;

    public TBMPlayer(Surface surface, IPlayingHandler handler) {
        this.surface = surface;
        this.handler = handler;
    }

    /**
     * @param url source to play (null when none is known)
     * @param startPosition start position in milliseconds
     * @param mode player mode
     * @return 0
     */
    public int prepare(String url, int startPosition, int mode) {
        this.url = url;
        this.paused = false;
        notifyHandler(EVENT_VIDEO_SIZE, getVideoWidth(), getVideoHeight());
        notifyHandler(EVENT_PREPARE, STATE_PREPARED, 0);
        return 0;
    }

    public void start() {
        paused = false;
        // Nothing to play: playback ends right away.
        notifyHandler(EVENT_STATE, STATE_COMPLETED, 1);
    }

    /**
     * @param timeout milliseconds the engine keeps its resources while paused
     */
    public void pause(int timeout) {
        paused = true;
    }

    public boolean paused() {
        return paused;
    }

    public void resume() {
        paused = false;
    }

    public void stop() {
        paused = false;
    }

    public void release() {
        released = true;
        surface = null;
    }

    public void seek_to(int position) {
        notifyHandler(EVENT_STATE, STATE_SEEK_COMPLETE, 0);
    }

    public void setVideoSurface(Surface surface) {
        this.surface = surface;
    }

    public void releaseVideoSurface() {
        surface = null;
    }

    public void setSurfaceChanged() {
    }

    public void enableNativeLog() {
    }

    public void disableNativeLog() {
    }

    public int getVideoWidth() {
        return 0;
    }

    public int getVideoHeight() {
        return 0;
    }

    /** @return position in milliseconds */
    public int getCurrentPosition() {
        return 0;
    }

    /** @return length in milliseconds */
    public int getTotalDuration() {
        return 0;
    }

    /** @return buffered position in milliseconds */
    public int getBufferPosition() {
        return 0;
    }

    /**
     * @return the engine property, or defaultValue when unknown (always)
     */
    public long getPropertyLong(int id, long defaultValue) {
        return defaultValue;
    }

    private void notifyHandler(int what, int arg0, int arg1) {
        if (handler != null && !released) {
            handler.onPlayingEvent(what, arg0, arg1, url);
        }
    }
}
