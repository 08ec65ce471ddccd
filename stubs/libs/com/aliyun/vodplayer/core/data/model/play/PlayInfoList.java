/*
 * Stand-in for the old Aliyun VOD player SDK (not served by any registry here). Written from the
 * project's call sites: only the members they use.
 */
package com.aliyun.vodplayer.core.data.model.play;

import java.util.List;

/**
 * The playable streams of a video.
 */
public class PlayInfoList {

    private final List<PlayInfo> playInfos;

    public PlayInfoList(List<PlayInfo> playInfos) {
        this.playInfos = playInfos;
    }

    public List<PlayInfo> getPlayInfos() {
        return playInfos;
    }
}
