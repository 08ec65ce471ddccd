/*
 * Declares a coupon rule type that is Serializable but carries no fields.
 */
package com.belremex.ec.android.model.coupon;

import java.io.Serializable;

public class CouponRuleModel implements Serializable {

    private static final long serialVersionUID = 1L;
}
