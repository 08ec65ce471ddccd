/*
 * Mutable, serializable bean that carries the values for a product card checkout request: card,
 * item, coupon and shipping-time ids, a deduct amount, a score choice, a flag and a shipping date.
 * It holds no logic. Callers fill it through the setters and read it back through the getters.
 */
package com.belremex.ec.android.model.productcard;

import java.io.Serializable;
import java.math.BigDecimal;

public class ProductCardCheckoutRequestModel implements Serializable {
    private static final long serialVersionUID = 1L;
    /**
     * Plain int flag values, 1 and 0, published for callers; no setter in this class checks that a
     * field holds one of them.
     */
    public static final int USE_SCORE = 1;
    public static final int NO_USE_SCORE = 0;

    private int cardId;
    /**
     * This is an object field, so it stays null until set, while the int fields default to 0.
     */
    private BigDecimal chooseDeductAmount;
    private int chooseScore;
    private int chooseShippingTimeId;
    private int couponId;
    private int itemId;
    private int oldFlag;
    /**
     * The date is kept as a raw string; no format is parsed or checked here.
     */
    private String shippingDate;

    public int getCardId() {
        return cardId;
    }

    public BigDecimal getChooseDeductAmount() {
        return chooseDeductAmount;
    }

    public int getChooseScore() {
        return chooseScore;
    }

    public int getChooseShippingTimeId() {
        return chooseShippingTimeId;
    }

    public int getCouponId() {
        return couponId;
    }

    public int getItemId() {
        return itemId;
    }

    public int getOldFlag() {
        return oldFlag;
    }

    public String getShippingDate() {
        return shippingDate;
    }

    public void setCardId(int cardId) {
        this.cardId = cardId;
    }

    public void setChooseDeductAmount(BigDecimal chooseDeductAmount) {
        this.chooseDeductAmount = chooseDeductAmount;
    }

    public void setChooseScore(int chooseScore) {
        this.chooseScore = chooseScore;
    }

    public void setChooseShippingTimeId(int chooseShippingTimeId) {
        this.chooseShippingTimeId = chooseShippingTimeId;
    }

    public void setCouponId(int couponId) {
        this.couponId = couponId;
    }

    public void setItemId(int itemId) {
        this.itemId = itemId;
    }

    public void setOldFlag(int oldFlag) {
        this.oldFlag = oldFlag;
    }

    public void setShippingDate(String shippingDate) {
        this.shippingDate = shippingDate;
    }


}
