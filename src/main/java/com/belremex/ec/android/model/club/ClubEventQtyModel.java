package com.belremex.ec.android.model.club;

import java.io.Serializable;

/**
 * A quantity that can be signed up for, with its description.
 */
public class ClubEventQtyModel implements Serializable {

    private static final long serialVersionUID = 1L;

    private int qty;
    private String qtyDesc;

    public int getQty() {
        return qty;
    }

    public String getQtyDesc() {
        return qtyDesc;
    }
}
