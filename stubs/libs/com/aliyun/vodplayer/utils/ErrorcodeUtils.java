/*
 * Stand-in for the old Aliyun VOD player SDK (not served by any registry here). Written from the
 * project's call sites: only the members they use.
 */
package com.aliyun.vodplayer.utils;

public class ErrorcodeUtils {

    private ErrorcodeUtils() {
    }

    /**
     * @return text describing a player error code for the error report
     */
    public static String getErrorReportDes(int errorCode) {
        return "player error " + errorCode;
    }
}
