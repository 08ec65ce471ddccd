/*
 * Read-only store details for display, exposed through getters only.
 */
package com.belremex.ec.android.model.cart;

import java.io.Serializable;

/**
 * The self pick-up store of an address or order.
 */
public class StoreSimpleModel implements Serializable {

    private static final long serialVersionUID = 1L;

    private String name;
    private String address;
    private String linkPhone;
    /**
     * "longitude,latitude"
     */
    private String longitudeLatitude;

    public String getAddress() {
        return address;
    }

    public String getLinkPhone() {
        return linkPhone;
    }

    /**
     * Returns the combined string as stored. Splitting it into longitude and latitude is left to
     * the caller.
     */
    public String getLongitudeLatitude() {
        return longitudeLatitude;
    }

    public String getName() {
        return name;
    }
}
