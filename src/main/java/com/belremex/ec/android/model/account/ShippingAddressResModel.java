/*
 * Carries a list of shipping addresses together with one flag for whether a self pick-up entrance
 * should be shown; both are plain fields filled by setters and read by getters.
 */
package com.belremex.ec.android.model.account;

import java.io.Serializable;
import java.util.List;

public class ShippingAddressResModel implements Serializable {

    private static final long serialVersionUID = 1L;

    private List<ShippingAddressModel> addressList;
    /**
     * Primitive boolean, so it reads false until set.
     */
    private boolean showSelfPickUpEntrance;

    public List<ShippingAddressModel> getAddressList() {
        return addressList;
    }

    public boolean isShowSelfPickUpEntrance() {
        return showSelfPickUpEntrance;
    }

    public void setAddressList(List<ShippingAddressModel> addressList) {
        this.addressList = addressList;
    }

    public void setShowSelfPickUpEntrance(boolean showSelfPickUpEntrance) {
        this.showSelfPickUpEntrance = showSelfPickUpEntrance;
    }
}
