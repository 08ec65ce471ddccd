/*
 * Request body for a checkout step: it stores the user's chosen card, deduction amount, score,
 * shipping time id, product and shipping-fee coupon ids and shipping date, with one plain getter
 * and setter per field and no checks or defaults.
 */
package com.belremex.ec.android.model.cart;

import java.io.Serializable;
import java.math.BigDecimal;

public class CheckoutRequestModel implements Serializable {

    /**
     * Fixed at 1L; Java deserialization rejects a stream written with a different value.
     */
    private static final long serialVersionUID = 1L;

    /**
     * Every field is a boxed or object type, so each stays null until its setter is called.
     */
    private Integer cardId;

    private BigDecimal chooseDeductAmount;

    private Integer chooseScore;

    private Integer chooseShippingTimeId;

    private Integer couponId;

    private Integer couponIdForShippingFee;

    private Integer oldFlag;

    private String shippingDate;

    public Integer getCardId() {
        return cardId;
    }

    public BigDecimal getChooseDeductAmount() {
        return chooseDeductAmount;
    }

    public Integer getChooseScore() {
        return chooseScore;
    }

    public Integer getChooseShippingTimeId() {
        return chooseShippingTimeId;
    }

    public Integer getCouponId() {
        return couponId;
    }

    public Integer getCouponIdForShippingFee() {
        return couponIdForShippingFee;
    }

    public Integer getOldFlag() {
        return oldFlag;
    }

    public String getShippingDate() {
        return shippingDate;
    }

    public void setCardId(Integer cardId) {
        this.cardId = cardId;
    }

    public void setChooseDeductAmount(BigDecimal chooseDeductAmount) {
        this.chooseDeductAmount = chooseDeductAmount;
    }

    /**
     * The argument is stored in chooseScore as given, whatever the parameter is called.
     */
    public void setChooseScore(Integer choosePoint) {
        this.chooseScore = choosePoint;
    }

    public void setChooseShippingTimeId(Integer chooseShippingTimeId) {
        this.chooseShippingTimeId = chooseShippingTimeId;
    }

    public void setCouponId(Integer couponId) {
        this.couponId = couponId;
    }

    public void setCouponIdForShippingFee(Integer couponIdForShippingFee) {
        this.couponIdForShippingFee = couponIdForShippingFee;
    }

    public void setOldFlag(Integer oldFlag) {
        this.oldFlag = oldFlag;
    }

    public void setShippingDate(String shippingDate) {
        this.shippingDate = shippingDate;
    }
}
