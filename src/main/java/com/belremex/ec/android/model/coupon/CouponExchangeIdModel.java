package com.belremex.ec.android.model.coupon;

import java.io.Serializable;

/**
 * The exchange coupon (rule type 4) to turn into goods.
 */
public class CouponExchangeIdModel implements Serializable {

    private static final long serialVersionUID = 1L;

    private int couponId;

    public void setCouponId(int couponId) {
        this.couponId = couponId;
    }
}
