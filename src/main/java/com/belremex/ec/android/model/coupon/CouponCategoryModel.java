package com.belremex.ec.android.model.coupon;

import com.belremex.ec.android.model.common.ItemModel;

/**
 * A coupon filter in the card package screen: a name and the coupon rule type it shows (0 for
 * all).
 */
public class CouponCategoryModel extends ItemModel {

    private static final long serialVersionUID = 1L;

    private int ruleType;

    public CouponCategoryModel(String name, int ruleType) {
        this.name = name;
        this.ruleType = ruleType;
    }

    public int getRuleType() {
        return ruleType;
    }
}
