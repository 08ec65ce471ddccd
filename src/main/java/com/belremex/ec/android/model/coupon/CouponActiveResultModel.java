package com.belremex.ec.android.model.coupon;

import java.io.Serializable;

/**
 * Result of redeeming a coupon code.
 */
public class CouponActiveResultModel implements Serializable {

    private static final long serialVersionUID = 1L;

    private boolean success;
    /**
     * Why the code could not be redeemed.
     */
    private String reason;

    public String getReason() {
        return reason;
    }

    public boolean isSuccess() {
        return success;
    }
}
