/*
 * Stand-in for the old Aliyun VOD player SDK (not served by any registry here). Written from the
 * project's call sites: only the members they use. Playback statistics are not sent anywhere.
 */
package com.aliyun.vodplayer.stat;

import android.content.Context;

/**
 * First frame shown.
 */
public class FirstFrameStat {

    private FirstFrameStat() {
    }

    public static void report(FirstFrameEvent event, Context context) {
    }

    public static class FirstFrameEvent {
        /** Video position in milliseconds. */
        public int videoTime;
        /** Time to the first frame in milliseconds. */
        public long costTime;
    }
}
