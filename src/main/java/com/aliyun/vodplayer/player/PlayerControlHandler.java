/*
 * Runs Player control messages on the media thread: each message number maps to one Internal
 * method, so engine commands execute one at a time in posting order.
 */
package com.aliyun.vodplayer.player;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

class PlayerControlHandler extends Handler {

    final Player player;

    PlayerControlHandler(Player p, Looper looper) {
        super(looper);
        this.player = p;
    }

    @Override
    public void handleMessage(Message msg) {
        int what = msg.what;
        switch (what) {
            case 1: {
                player.prepareInternal();
                break;
            }
            case 2: {
                player.playInternal();
                break;
            }
            case 3: {
                player.stopInternal();
                break;
            }
            case 4: {
                player.pauseInternal();
                break;
            }
            // arg1 carries the position given to seekTo.
            case 6: {
                int position = msg.arg1;
                player.seekToInternal(position);
                break;
            }
            case 9: {
                player.resumeInternal();
                break;
            }
            // Quitting the looper after teardown drops any messages still queued and ends the
            // media thread.
            case 5: {
                player.destroyInternal();
                Looper looper = getLooper();
                looper.quit();
                break;
            }
            default:
                break;
        }
    }

}
