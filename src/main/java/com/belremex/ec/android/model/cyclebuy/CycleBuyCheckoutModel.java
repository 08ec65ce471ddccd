/*
 * Checkout request for a cycle-delivery purchase that extends the cart's CheckoutModel with the
 * item, rule and uuid values and with several optional values. cardId, oldFlag and itemAmount are
 * object types, so null marks them as absent. The two string arrays hold weekday choices and
 * shipping dates as plain strings. Every field is set one at a time through its setter after the
 * no-argument constructor runs.
 */
package com.belremex.ec.android.model.cyclebuy;

import com.belremex.ec.android.model.cart.CheckoutModel;

import java.io.Serializable;
import java.math.BigDecimal;

/**
 * 立即递送
 * 请求参数类
 */

public class CycleBuyCheckoutModel extends CheckoutModel implements Serializable {

    private static final long serialVersionUID = 1L;

    // 产品ID
    private int itemId;

    // 规则ID
    private int ruleId;

    // 幂等性UUID
    private String uuid;

    // 仅加入会员（可空）
    private Integer oldFlag;

    // 设定循环递送账户的记忆卡号（可空）
    private Integer cardId;

    // 选择的周期名（可空）
    private String[] choosedWeekDays;

    // 关联商品总价（可空）
    private BigDecimal itemAmount;

    // 配送日期数组
    private String[] shippingDays;

    /********************** Getters & Setters *****************/

    public Integer getCardId() {
        // cardId is an Integer that may be null, so any caller that unboxes it to int must check
        // for null first, or it throws NullPointerException.
        return cardId;
    }

    public String[] getChoosedWeekDays() {
        // The getter returns the stored array itself, not a copy, so any element the caller
        // changes also changes in this model.
        return choosedWeekDays;
    }

    public BigDecimal getItemAmount() {
        // itemAmount may be null when there is no linked goods total, so callers must check it
        // before doing BigDecimal arithmetic.
        return itemAmount;
    }

    public int getItemId() {
        return itemId;
    }

    public Integer getOldFlag() {
        // oldFlag is nullable like cardId, and null is a different value from 0.
        return oldFlag;
    }

    public int getRuleId() {
        return ruleId;
    }

    public String[] getShippingDays() {
        // The getter returns the same array reference that setShippingDays stored, and it is null
        // if that setter never ran.
        return shippingDays;
    }

    public String getUuid() {
        return uuid;
    }

    public void setCardId(Integer cardId) {
        this.cardId = cardId;
    }

    public void setChoosedWeekDays(String[] choosedWeekDays) {
        this.choosedWeekDays = choosedWeekDays;
    }

    public void setItemAmount(BigDecimal itemAmount) {
        this.itemAmount = itemAmount;
    }

    public void setItemId(int itemId) {
        this.itemId = itemId;
    }

    public void setOldFlag(Integer oldFlag) {
        this.oldFlag = oldFlag;
    }

    public void setRuleId(int ruleId) {
        this.ruleId = ruleId;
    }

    public void setShippingDays(String[] shippingDays) {
        this.shippingDays = shippingDays;
    }

    public void setUuid(String uuid) {
        this.uuid = uuid;
    }

    public CycleBuyCheckoutModel() {
    }
}
