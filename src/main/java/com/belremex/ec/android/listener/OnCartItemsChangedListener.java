/*
 * Receives the cart request items after the cart contents change.
 */
package com.belremex.ec.android.listener;

import com.belremex.ec.android.model.cart.CartReqItemModel;

import java.util.List;

public interface OnCartItemsChangedListener {
    void onItemsChanged(List<CartReqItemModel> cartNewImportItems);
}
