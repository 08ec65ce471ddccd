/*
 * Read-only values for one returned item: its name, a whole-number quantity and an exact decimal
 * unit price.
 */
package com.belremex.ec.android.model.order;

import java.io.Serializable;
import java.math.BigDecimal;

/**
 * A cancelled (returned) item line of an order.
 */
public class OrderItemReturnRecodeModel implements Serializable {

    private static final long serialVersionUID = 1L;

    private String itemName;
    /**
     * An int, so returned quantities are whole units only.
     */
    private int qty;
    private BigDecimal unitPrice;

    public String getItemName() {
        return itemName;
    }

    public int getQty() {
        return qty;
    }

    public BigDecimal getUnitPrice() {
        return unitPrice;
    }
}
