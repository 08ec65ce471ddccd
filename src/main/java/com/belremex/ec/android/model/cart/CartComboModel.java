package com.belremex.ec.android.model.cart;

import com.belremex.ec.android.model.combo.ComboBaseModel;

import java.io.Serializable;
import java.math.BigDecimal;

/**
 * A combo in the cart: the combo itself plus its quantity, selection and subtotal.
 */
public class CartComboModel extends ComboBaseModel implements Serializable {

    private static final long serialVersionUID = 1L;

    /**
     * 购物车数量; null counts as 0.
     */
    private Integer qty;
    private Boolean selected;
    /**
     * 小计
     */
    private BigDecimal subAmount;

    public Integer getQty() {
        return qty;
    }

    public Boolean getSelected() {
        return selected;
    }

    public BigDecimal getSubAmount() {
        return subAmount;
    }
}
