/*
 * Read-only category entry of a rush store: its id, name, a discount flag and its label.
 */
package com.belremex.ec.android.model.rush;

import java.io.Serializable;

/**
 * A category of a rush store, with an optional discount label.
 */
public class ShopCategoryModel implements Serializable {

    private static final long serialVersionUID = 1L;

    private String discountDesc;
    private boolean hasDiscount;
    private int id;
    private String name;

    public String getDiscountDesc() {
        return discountDesc;
    }

    /**
     * The boolean getter is named getHasDiscount, not isHasDiscount, so callers must use this
     * exact name.
     */
    public boolean getHasDiscount() {
        return hasDiscount;
    }

    public int getId() {
        return id;
    }

    public String getName() {
        return name;
    }
}
