package com.belremex.ec.android.model.order;

import com.belremex.ec.android.model.cyclebuy.CycleBuyOrderModel;

import java.io.Serializable;
import java.util.List;

/**
 * One page of orders; totalSize is the count over all pages.
 */
public class NewOrderListResultModel implements Serializable {

    private static final long serialVersionUID = 1L;

    private List<CycleBuyOrderModel> orders;
    private int totalSize;

    public List<CycleBuyOrderModel> getOrders() {
        return orders;
    }

    public int getTotalSize() {
        return totalSize;
    }
}
