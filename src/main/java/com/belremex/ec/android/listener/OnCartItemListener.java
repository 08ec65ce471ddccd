/*
 * Receives the cart item a user selected.
 */
package com.belremex.ec.android.listener;

import com.belremex.ec.android.model.cart.CartItemModel;

public interface OnCartItemListener {
    void onItemSelected(CartItemModel cartItem);
}
