/*
 * Stand-in for the old Aliyun VOD player SDK (not served by any registry here). Written from the
 * project's call sites: only the members they use. Playback statistics are not sent anywhere.
 */
package com.aliyun.vodplayer.stat;

import android.content.Context;

/**
 * A seek.
 */
public class SeekStat {

    /** Time (ms since epoch) of the last seek, or -1; FirstFrameStat's cost is measured from it. */
    public static long startTime = -1L;

    private SeekStat() {
    }

    public static void report(SeekEvent event, Context context) {
        startTime = System.currentTimeMillis();
    }

    public static class SeekEvent {
        /** Video position in milliseconds. */
        public int videoTime;
        /** Seek target in milliseconds. */
        public int seekTime;
    }
}
