/*
 * Stand-in for the old Aliyun VOD player SDK (not served by any registry here). Written from the
 * project's call sites: only the members they use.
 */
package com.aliyun.vodplayer.core.data.model.play;

/**
 * One playable stream of a video: its quality, container format and URL.
 */
public class PlayInfo {

    private final String quality;
    private final String format;
    private final String playUrl;

    public PlayInfo(String quality, String format, String playUrl) {
        this.quality = quality;
        this.format = format;
        this.playUrl = playUrl;
    }

    public String getQuality() {
        return quality;
    }

    public String getFormat() {
        return format;
    }

    public String getPlayUrl() {
        return playUrl;
    }
}
