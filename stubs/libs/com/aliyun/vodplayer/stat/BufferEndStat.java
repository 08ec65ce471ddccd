/*
 * Stand-in for the old Aliyun VOD player SDK (not served by any registry here). Written from the
 * project's call sites: only the members they use. Playback statistics are not sent anywhere.
 */
package com.aliyun.vodplayer.stat;

import android.content.Context;

/**
 * End of a buffering pause.
 */
public class BufferEndStat {

    private BufferEndStat() {
    }

    public static void report(BufferEndEvent event, Context context) {
    }

    public static class BufferEndEvent {
        /** Video position in milliseconds. */
        public int videoTime;
        /** Buffering length in milliseconds. */
        public long costTime;
    }
}
