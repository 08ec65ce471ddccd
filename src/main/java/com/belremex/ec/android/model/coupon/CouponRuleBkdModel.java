/*
 * Coupon rule variant that extends CouponRuleModel with two strings, categories and giftParam,
 * each stored and returned unchanged.
 */
package com.belremex.ec.android.model.coupon;

import java.io.Serializable;

/**
 * 优惠券:新的对应的优惠券使用规则的类
 * 
 */
public class CouponRuleBkdModel extends CouponRuleModel implements Serializable {

    private static final long serialVersionUID = 1L;
    private String categories; // 品类
    /**
     * Kept as a raw string; no parsing happens in this class.
     */
    private String giftParam;

    public String getCategories() {
        return categories;
    }

    public String getGiftParam() {
        return giftParam;
    }

    public void setCategories(String categories) {
        this.categories = categories;
    }

    public void setGiftParam(String giftParam) {
        this.giftParam = giftParam;
    }
}
