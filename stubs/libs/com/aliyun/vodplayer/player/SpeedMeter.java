/*
 * Stands in for the SpeedMeter class of the Aliyun VOD player SDK, which the vendored Player uses
 * but the tree lacks. Written from Player.
 */
package com.aliyun.vodplayer.player;

import android.content.Context;

/**
 * Holds the player's playback speed (1 = normal).
 */
class SpeedMeter {

    private volatile float speed = 1f;

    SpeedMeter(Context context) {
    }

    float getSpeed() {
        return speed;
    }

    void setSpeed(float speed) {
        this.speed = speed;
    }
}
