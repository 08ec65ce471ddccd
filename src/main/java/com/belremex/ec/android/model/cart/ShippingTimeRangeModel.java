/*
 * Groups ShippingTimeModel slots under one range with an id, a name and tips, as a Serializable
 * bean.
 */
package com.belremex.ec.android.model.cart;

import java.io.Serializable;
import java.util.List;

public class ShippingTimeRangeModel implements Serializable {

    private static final long serialVersionUID = 1L;

    private Integer id;
    private String name;
    private String tips;
    private List<ShippingTimeModel> shippingTimeList;

    public Integer getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    /**
     * Returns the stored list reference itself, so changes a caller makes to it show in this
     * model; null until set.
     */
    public List<ShippingTimeModel> getShippingTimeList() {
        return shippingTimeList;
    }

    public String getTips() {
        return tips;
    }

    public void setId(Integer id) {
        this.id = id;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setShippingTimeList(List<ShippingTimeModel> shippingTimeList) {
        this.shippingTimeList = shippingTimeList;
    }

    public void setTips(String tips) {
        this.tips = tips;
    }

}
