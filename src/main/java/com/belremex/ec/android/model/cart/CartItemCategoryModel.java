package com.belremex.ec.android.model.cart;

import java.io.Serializable;
import java.util.List;

/**
 * Cart items grouped under one promotion.
 */
public class CartItemCategoryModel implements Serializable {

    private static final long serialVersionUID = 1L;

    private List<CartItemModel> items;
    /**
     * The category's full-gift promotion, or null.
     */
    private CartPromotionModel promotion;

    public List<CartItemModel> getItems() {
        return items;
    }

    public CartPromotionModel getPromotion() {
        return promotion;
    }
}
