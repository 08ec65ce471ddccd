/*
 * Checkout result that extends CheckoutResultModel with one extra value: the cycle-delivery rule
 * the checkout used.
 */
package com.belremex.ec.android.model.cyclebuy;

import com.belremex.ec.android.model.cart.CheckoutResultModel;

import java.io.Serializable;

/**
 * 立即递送
 * 返回参数类
 */

public class CycleBuyCheckoutResultModel extends CheckoutResultModel implements Serializable {

    private static final long serialVersionUID = 1L;

    // 循环递送规则信息
    private CycleBuyRuleModel cycleBuyRule;

    /********************** Getters & Setters *****************/

    public CycleBuyRuleModel getCycleBuyRule() {
        return cycleBuyRule;
    }

    public void setCycleBuyRule(CycleBuyRuleModel cycleBuyRule) {
        this.cycleBuyRule = cycleBuyRule;
    }

    public CycleBuyCheckoutResultModel() {
        // The constructor runs the parent constructor, and cycleBuyRule stays null until
        // setCycleBuyRule is called.
        super();
    }
}
