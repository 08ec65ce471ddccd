/*
 * Read-only values for one refunded item. The quantity is a double while the amount is an exact
 * BigDecimal.
 */
package com.belremex.ec.android.model.order;

import java.io.Serializable;
import java.math.BigDecimal;

/**
 * One refunded item of a refund.
 */
public class OrderRefundItemModel implements Serializable {

    private static final long serialVersionUID = 1L;

    private String itemName;
    /**
     * A double, so a quantity such as 0.5 fits, unlike the int qty of returned items.
     */
    private double qty;
    private BigDecimal refundAmount;

    public String getItemName() {
        return itemName;
    }

    public double getQty() {
        return qty;
    }

    public BigDecimal getRefundAmount() {
        return refundAmount;
    }
}
