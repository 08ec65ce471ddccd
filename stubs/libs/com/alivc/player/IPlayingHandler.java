/*
 * Stand-in for the old Aliyun VOD player SDK (not served by any registry here). Written from the
 * project's call sites: only the members they use.
 */
package com.alivc.player;

/**
 * Receives the playback engine's events. The codes are those PlayerEventHandler reads from a
 * message: what, arg1 (arg0 here), arg2 (arg1 here) and obj.
 */
public interface IPlayingHandler {

    void onPlayingEvent(int what, int arg0, int arg1, Object obj);
}
