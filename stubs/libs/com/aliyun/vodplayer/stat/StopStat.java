/*
 * Stand-in for the old Aliyun VOD player SDK (not served by any registry here). Written from the
 * project's call sites: only the members they use. Playback statistics are not sent anywhere.
 */
package com.aliyun.vodplayer.stat;

import android.content.Context;

/**
 * Playback stopped.
 */
public class StopStat {

    private StopStat() {
    }

    /**
     * @param videoTime video position in milliseconds
     */
    public static void report(int videoTime, Context context) {
    }
}
