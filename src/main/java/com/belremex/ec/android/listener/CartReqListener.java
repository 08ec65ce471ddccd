package com.belremex.ec.android.listener;

import com.belremex.ec.android.model.cart.CartReqItemModel;

import java.util.List;

/**
 * Receives the cart request items to send after the user changed the cart.
 */
public interface CartReqListener {
    void onUpdate(List<CartReqItemModel> cartReqItems);
}
