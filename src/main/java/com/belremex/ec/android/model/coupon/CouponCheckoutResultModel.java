/*
 * Checkout response for coupon use that adds a single groupImgs string to the fields inherited
 * from CheckoutResultModel.
 */
package com.belremex.ec.android.model.coupon;

import com.belremex.ec.android.model.cart.CheckoutResultModel;

import java.io.Serializable;

/**
 * 优惠券确认响应model
 */
public class CouponCheckoutResultModel extends CheckoutResultModel implements Serializable {

    /**
     * Serialization id for this subclass's own field.
     */
    private static final long serialVersionUID = 1L;
    private String groupImgs;

    /**
     * @return the groupImgs
     */
    public String getGroupImgs() {
        return groupImgs;
    }

    /**
     * @param groupImgs the groupImgs to set
     */
    public void setGroupImgs(String groupImgs) {
        this.groupImgs = groupImgs;
    }
}
