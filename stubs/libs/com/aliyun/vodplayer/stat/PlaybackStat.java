/*
 * Stand-in for the old Aliyun VOD player SDK (not served by any registry here). Written from the
 * project's call sites: only the members they use. Playback statistics are not sent anywhere.
 */
package com.aliyun.vodplayer.stat;

import android.content.Context;

/**
 * Periodic playback metrics.
 */
public class PlaybackStat {

    private PlaybackStat() {
    }

    public static void report(PlaybackStatEvent event, Context context) {
    }

    public enum PlaybackStatType {
        /** Reported at a fixed interval. */
        fixed
    }

    public static class PlaybackStatEvent {
        public PlaybackStatType type;
        /** Video position in milliseconds. */
        public int videoTime;
        public long metric;
        public long metricDelta;
        public long extraMetric;
    }
}
