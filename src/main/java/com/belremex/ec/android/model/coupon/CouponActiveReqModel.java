/*
 * A write-only request holding one coupon code, which stays null until setCode is called.
 */
package com.belremex.ec.android.model.coupon;

import java.io.Serializable;

/**
 * Redeems a coupon code.
 */
public class CouponActiveReqModel implements Serializable {

    private static final long serialVersionUID = 1L;

    private String code;

    public void setCode(String code) {
        this.code = code;
    }
}
