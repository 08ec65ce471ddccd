package com.belremex.ec.android.model.productcard;

import java.io.Serializable;

/**
 * An item delivered against a product card in an order.
 */
public class ProductCardOrderItemModel implements Serializable {

    private static final long serialVersionUID = 1L;

    private String img;
    private String name;
    private int qty;

    public String getImg() {
        return img;
    }

    public String getName() {
        return name;
    }

    public int getQty() {
        return qty;
    }
}
