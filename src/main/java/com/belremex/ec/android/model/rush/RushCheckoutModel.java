/*
 * Extends the cart checkout model with one location item, so it carries every CheckoutModel field
 * plus poiItem, which stays null until set.
 */
package com.belremex.ec.android.model.rush;

import com.belremex.ec.android.model.cart.CheckoutModel;

import java.io.Serializable;

public class RushCheckoutModel extends CheckoutModel implements Serializable {
    private static final long serialVersionUID = 1L;

    private PoiItemModel poiItem;

    public PoiItemModel getPoiItem() {
        return poiItem;
    }

    public void setPoiItem(PoiItemModel poiItem) {
        this.poiItem = poiItem;
    }
}
