/*
 * Stand-in for the old Aliyun VOD player SDK (not served by any registry here). Written from the
 * project's call sites: only the members they use. Playback statistics are not sent anywhere.
 */
package com.aliyun.vodplayer.stat;

import android.content.Context;

/**
 * Start of a buffering pause.
 */
public class BufferStartStat {

    /** Time (ms since epoch) the current buffering started, or -1. */
    public static long startTime = -1L;

    private BufferStartStat() {
    }

    /**
     * Notes the buffering start; BufferEndStat's cost is measured from it.
     *
     * @param videoTime video position in milliseconds
     */
    public static void report(int videoTime, Context context) {
        startTime = System.currentTimeMillis();
    }
}
