package com.belremex.ec.android.model.cart;

import com.belremex.ec.android.model.item.ItemBaseModel;

import java.io.Serializable;
import java.util.List;

/**
 * One page of items recommended under the cart.
 */
public class CartRecommendResultModel implements Serializable {

    private static final long serialVersionUID = 1L;

    private List<ItemBaseModel> items;
    private String tip;
    /**
     * Count over all pages.
     */
    private int totalSize;

    public List<ItemBaseModel> getItems() {
        return items;
    }

    public String getTip() {
        return tip;
    }

    public int getTotalSize() {
        return totalSize;
    }
}
