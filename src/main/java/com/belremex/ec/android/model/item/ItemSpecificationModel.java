package com.belremex.ec.android.model.item;

import java.io.Serializable;

/**
 * One specification of an item and the id of the item that has it.
 */
public class ItemSpecificationModel implements Serializable {

    private static final long serialVersionUID = 1L;

    private int itemId;
    private String specification;

    public int getItemId() {
        return itemId;
    }

    public String getSpecification() {
        return specification;
    }
}
