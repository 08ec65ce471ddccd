package com.belremex.ec.android.model.rush;

import java.io.Serializable;

/**
 * Delivery timer tip of a rush store's cart. Type 2 shows the tip under the cart button;
 * other types show it in place of the title row.
 */
public class ShopTimerModel implements Serializable {

    private static final long serialVersionUID = 1L;

    private String tips;
    private int type;

    public String getTips() {
        return tips;
    }

    public int getType() {
        return type;
    }
}
