/*
 * Stand-in for the old Aliyun VOD player SDK (not served by any registry here). Written from the
 * project's call sites: only the members they use. Playback statistics are not sent anywhere.
 */
package com.aliyun.vodplayer.stat;

/**
 * Keeps the URL being played.
 */
public class UrlTracker {

    private static String playingUrl;

    private UrlTracker() {
    }

    /** @param url the URL being played, or null when playback stops */
    public static void setPlayingUrl(String url) {
        playingUrl = url;
    }

    /** Called when a new preparation starts; the previous URL no longer plays. */
    public static void onPrepare() {
        playingUrl = null;
    }
}
