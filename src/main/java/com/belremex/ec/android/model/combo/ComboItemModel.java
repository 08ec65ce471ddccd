package com.belremex.ec.android.model.combo;

import java.io.Serializable;

/**
 * An item inside a combo and how many of it the combo holds.
 */
public class ComboItemModel implements Serializable {

    private static final long serialVersionUID = 1L;

    private int itemId;
    private String name;
    private String img1;
    private String specification;
    private Integer qty;

    public String getImg1() {
        return img1;
    }

    public int getItemId() {
        return itemId;
    }

    public String getName() {
        return name;
    }

    public Integer getQty() {
        return qty;
    }

    public String getSpecification() {
        return specification;
    }
}
