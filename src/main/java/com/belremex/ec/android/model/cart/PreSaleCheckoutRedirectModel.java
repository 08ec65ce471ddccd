package com.belremex.ec.android.model.cart;

import java.io.Serializable;

/**
 * Passed to the login screen so it can go on to the pre-sale checkout of this item.
 */
public class PreSaleCheckoutRedirectModel implements Serializable {

    private static final long serialVersionUID = 1L;

    private Integer itemId;

    public Integer getItemId() {
        return itemId;
    }
}
