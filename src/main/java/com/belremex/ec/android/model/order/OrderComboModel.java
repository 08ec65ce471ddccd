/*
 * Carries one combo line of an order as read-only values. Quantity and unit price are BigDecimal
 * so amounts keep their exact decimal digits.
 */
package com.belremex.ec.android.model.order;

import java.io.Serializable;
import java.math.BigDecimal;

/**
 * A combo line of an order. img holds comma-separated image urls.
 */
public class OrderComboModel implements Serializable {

    private static final long serialVersionUID = 1L;

    private int comboId;
    private String comboName;
    /**
     * Quantity is a BigDecimal, not an int, so a fractional combo quantity can be held.
     */
    private BigDecimal comboQty;
    private String img;
    private BigDecimal unitPrice;

    public int getComboId() {
        return comboId;
    }

    public String getComboName() {
        return comboName;
    }

    public BigDecimal getComboQty() {
        return comboQty;
    }

    public String getImg() {
        return img;
    }

    public BigDecimal getUnitPrice() {
        return unitPrice;
    }
}
