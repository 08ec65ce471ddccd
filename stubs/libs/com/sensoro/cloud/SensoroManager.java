/*
 * Stand-in for the Sensoro beacon SDK (not served by any registry here). Written from the
 * project's call sites: only the members they use.
 */
package com.sensoro.cloud;

import android.content.Context;

import com.sensoro.beacon.kit.BeaconManagerListener;

/**
 * Beacon scanning service. There is no beacon hardware behind this stand-in: Bluetooth reads as
 * disabled and no beacon is ever reported.
 */
public class SensoroManager {

    private static SensoroManager instance;

    private BeaconManagerListener listener;
    private boolean cloudServiceEnabled;
    private boolean running;

    private SensoroManager() {
    }

    public static synchronized SensoroManager getInstance(Context context) {
        if (instance == null) {
            instance = new SensoroManager();
        }
        return instance;
    }

    public void setBeaconManagerListener(BeaconManagerListener listener) {
        this.listener = listener;
    }

    /**
     * @return whether Bluetooth is on; always false
     */
    public boolean isBluetoothEnabled() {
        return false;
    }

    public void setCloudServiceEnable(boolean enable) {
        this.cloudServiceEnabled = enable;
    }

    /**
     * Starts scanning. Nothing is ever found.
     *
     * @throws Exception when the service cannot start
     */
    public void startService() throws Exception {
        running = true;
    }

    public void stopService() {
        running = false;
    }
}
