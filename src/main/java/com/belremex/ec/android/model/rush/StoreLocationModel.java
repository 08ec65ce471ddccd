package com.belremex.ec.android.model.rush;

import java.io.Serializable;

/**
 * Delivery area of a store.
 */
public class StoreLocationModel implements Serializable {

    private static final long serialVersionUID = 1L;

    /**
     * Polygon points as "lng,lat" pairs separated by "$".
     */
    private String areaLocation;

    public String getAreaLocation() {
        return areaLocation;
    }
}
