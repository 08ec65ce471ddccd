package com.belremex.ec.android.model.cart;

import java.io.Serializable;

/**
 * Request to add a self pick-up address for a store, with the contact who collects the order.
 */
public class AddSelfPickUpReqModel implements Serializable {

    private static final long serialVersionUID = 1L;

    private String contactName;
    private String contactPhone;
    /**
     * Null when no store was chosen; the request is sent without it.
     */
    private Integer storeId;

    public void setContactName(String contactName) {
        this.contactName = contactName;
    }

    public void setContactPhone(String contactPhone) {
        this.contactPhone = contactPhone;
    }

    public void setStoreId(Integer storeId) {
        this.storeId = storeId;
    }
}
