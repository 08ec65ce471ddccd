/*
 * Stand-in for the old Aliyun VOD player SDK (not served by any registry here). Written from the
 * project's call sites: only the members they use. Playback statistics are not sent anywhere.
 */
package com.aliyun.vodplayer.stat;

import android.content.Context;

/**
 * End of a "buffering" state of the engine.
 */
public class BufferingEndStat {

    private BufferingEndStat() {
    }

    public static void report(BufferingEndEvent event, Context context) {
    }

    public static class BufferingEndEvent {
        /** Video position in milliseconds. */
        public int videoTime;
        /** Buffering length in milliseconds. */
        public long costTime;
    }
}
