/*
 * Read-only values for one card's share of a refund, with the amount kept as BigDecimal for exact
 * money arithmetic.
 */
package com.belremex.ec.android.model.order;

import java.io.Serializable;
import java.math.BigDecimal;

/**
 * Amount refunded to one card of a refund.
 */
public class OrderRefundCardModel implements Serializable {

    /**
     * Kept at 1L so serialized copies stay readable after compatible changes to the fields.
     */
    private static final long serialVersionUID = 1L;

    private String cardName;
    private String memo;
    private BigDecimal refundAmount;

    public String getCardName() {
        return cardName;
    }

    public String getMemo() {
        return memo;
    }

    public BigDecimal getRefundAmount() {
        return refundAmount;
    }
}
