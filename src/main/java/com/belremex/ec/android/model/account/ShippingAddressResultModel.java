/*
 * Holds shipping addresses split into two lists, one of available and one of unavailable entries,
 * each set and read on its own with no check that an address appears in only one.
 */
package com.belremex.ec.android.model.account;

import java.io.Serializable;
import java.util.List;

public class ShippingAddressResultModel implements Serializable {

    /**
     * Either list stays null until its setter runs, so callers must handle null as well as empty.
     */
    private List<ShippingAddressModel> availableAddressList;
    private List<ShippingAddressModel> unAvailableAddressList;

    public List<ShippingAddressModel> getAvailableAddressList() {
        return availableAddressList;
    }

    public List<ShippingAddressModel> getUnAvailableAddressList() {
        return unAvailableAddressList;
    }

    public void setAvailableAddressList(List<ShippingAddressModel> availableAddressList) {
        this.availableAddressList = availableAddressList;
    }

    public void setUnAvailableAddressList(List<ShippingAddressModel> unAvailableAddressList) {
        this.unAvailableAddressList = unAvailableAddressList;
    }

}
