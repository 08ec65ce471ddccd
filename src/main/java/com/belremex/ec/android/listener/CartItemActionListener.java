package com.belremex.ec.android.listener;

import com.belremex.ec.android.model.cart.CartItemModel;

/**
 * Told when the user removes an item from the cart list.
 */
public interface CartItemActionListener {
    void onRemove(CartItemModel cartItem);
}
