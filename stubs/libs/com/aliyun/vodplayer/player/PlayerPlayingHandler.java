/*
 * Stands in for the PlayerPlayingHandler class of the Aliyun VOD player SDK, which the vendored
 * Player uses but the tree lacks. Written from Player and PlayerEventHandler.
 */
package com.aliyun.vodplayer.player;

import android.os.Handler;
import android.os.Message;

import com.alivc.player.IPlayingHandler;

/**
 * Forwards the engine's events, which come on the media thread, to the player's UI handler
 * (PlayerEventHandler) as messages: what, arg1 = arg0, arg2 = arg1, obj.
 */
class PlayerPlayingHandler implements IPlayingHandler {

    private final Player player;

    PlayerPlayingHandler(Player player) {
        this.player = player;
    }

    @Override
    public void onPlayingEvent(int what, int arg0, int arg1, Object obj) {
        Handler handler = player.uiHandler;
        if (handler == null) {
            return;
        }
        Message msg = handler.obtainMessage(what, arg0, arg1, obj);
        handler.sendMessage(msg);
    }
}
