package com.belremex.ec.android.model.rush;

import java.io.Serializable;

/**
 * A promotion of a rush store, listed on the store pages.
 */
public class StorePromotionModel implements Serializable {

    private static final long serialVersionUID = 1L;

    private String name;
    private String description;

    public String getDescription() {
        return description;
    }

    public String getName() {
        return name;
    }
}
