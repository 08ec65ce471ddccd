/*
 * Supplies ProgressReporter's hooks from the owning Player: the position is 0 while no engine
 * exists, and property reads go through getPropertyLong, which also yields 0 then.
 */
package com.aliyun.vodplayer.player;

import android.content.Context;

class PlayerProgressReporter extends ProgressReporter {
    final Player player;

    PlayerProgressReporter(Player player, Context context) {
        super(context);
        this.player = player;
    }

    @Override
    public int getPosition() {
        if (player.mediaPlayer != null) {
            return player.mediaPlayer.getCurrentPosition();
        }
        return 0;
    }

    @Override
    public long getProperty(int property, long defaultValue) {
        return player.getPropertyLong(property, defaultValue);
    }

}
