package com.belremex.ec.android.model.coupon;

import java.io.Serializable;
import java.util.List;

/**
 * One page of the member's coupons.
 */
public class CouponResponseListModel implements Serializable {

    private static final long serialVersionUID = 1L;

    private List<CouponResponseModel> coupons;
    /**
     * Count over all pages.
     */
    private int totalSize;

    public List<CouponResponseModel> getCoupons() {
        return coupons;
    }

    public int getTotalSize() {
        return totalSize;
    }
}
