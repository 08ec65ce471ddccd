/*
 * Extends the cart checkout result with a location item and a shipping description string. Both
 * are plain reference fields that are null until set; everything else comes from
 * CheckoutResultModel.
 */
package com.belremex.ec.android.model.rush;

import com.belremex.ec.android.model.cart.CheckoutResultModel;

import java.io.Serializable;

public class RushCheckoutResultModel extends CheckoutResultModel implements Serializable {
    private static final long serialVersionUID = 1L;

    private PoiItemModel poiItem;
    private String shippingDescription;

    public PoiItemModel getPoiItem() {
        return poiItem;
    }
    public String getShippingDescription() {
        return shippingDescription;
    }
    public void setPoiItem(PoiItemModel poiItem) {
        this.poiItem = poiItem;
    }
    public void setShippingDescription(String shippingDescription) {
        this.shippingDescription = shippingDescription;
    }

}
