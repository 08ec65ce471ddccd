/*
 * Stand-in for the old Aliyun VOD player SDK (not served by any registry here). Written from the
 * project's call sites: only the members they use. Playback statistics are not sent anywhere.
 */
package com.aliyun.vodplayer.stat;

import android.content.Context;

/**
 * Start of a "buffering" state of the engine.
 */
public class BufferingStat {

    /** Time (ms since epoch) the current buffering state started, or -1. */
    public static long startTime = -1L;

    private BufferingStat() {
    }

    /**
     * Notes the start; BufferingEndStat's cost is measured from it.
     */
    public static void report(BufferingEvent event, Context context) {
        startTime = System.currentTimeMillis();
    }

    public static class BufferingEvent {
        /** Video position in milliseconds. */
        public int videoTime;
        public String description;
        public String eventType;
    }
}
