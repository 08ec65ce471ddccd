/*
 * Stand-in for the old Aliyun VOD player SDK (not served by any registry here). Written from the
 * project's call sites: only the members they use. Playback statistics are not sent anywhere.
 */
package com.aliyun.vodplayer.stat;

import android.content.Context;

/**
 * A playback error.
 */
public class ErrorStat {

    private ErrorStat() {
    }

    public static void report(ErrorEvent event, Context context) {
    }

    public static class ErrorEvent {
        /** Video position in milliseconds. */
        public int videoTime;
        public int errorCode;
        public String description;
    }
}
