/*
 * Stand-in for the Sensoro beacon SDK (not served by any registry here). Written from the
 * project's call sites: only the members they use.
 */
package com.sensoro.beacon.kit;

import java.util.ArrayList;

/**
 * Beacon discovery callbacks.
 */
public interface BeaconManagerListener {

    void onNewBeacon(Beacon beacon);

    void onGoneBeacon(Beacon beacon);

    void onUpdateBeacon(ArrayList<Beacon> beacons);
}
