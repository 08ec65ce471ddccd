/*
 * Stand-in for the Sensoro beacon SDK (not served by any registry here). Written from the
 * project's call sites: only the members they use.
 */
package com.sensoro.beacon.kit;

/**
 * A Bluetooth beacon seen nearby. This stand-in never sees any.
 */
public class Beacon {

    private String proximityUUID;
    private Integer major;
    private Integer minor;

    public String getProximityUUID() {
        return proximityUUID;
    }

    public Integer getMajor() {
        return major;
    }

    public Integer getMinor() {
        return minor;
    }
}
