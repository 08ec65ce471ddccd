/*
 * Pairs one numeric area id with a list of shipping areas as a serializable result; the two values
 * are stored separately and nothing links them.
 */
package com.belremex.ec.android.model.account;

import java.io.Serializable;
import java.util.List;

public class ShippingAreaResolveResultModel implements Serializable {

    private static final long serialVersionUID = 1L;

    /**
     * Primitive int, so an unset id reads as 0.
     */
    private int erpAreaId;
    private List<ShippingAreaModel> shippingAreaList;

    public int getErpAreaId() {
        return erpAreaId;
    }

    public List<ShippingAreaModel> getShippingAreaList() {
        return shippingAreaList;
    }

    public void setErpAreaId(int erpAreaId) {
        this.erpAreaId = erpAreaId;
    }

    public void setShippingAreaList(List<ShippingAreaModel> shippingAreaList) {
        this.shippingAreaList = shippingAreaList;
    }
}
