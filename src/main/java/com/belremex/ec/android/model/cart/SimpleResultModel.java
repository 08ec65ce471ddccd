package com.belremex.ec.android.model.cart;

import java.io.Serializable;

/**
 * A reply that carries a single value, such as the cart count or the seconds left.
 */
public class SimpleResultModel<T> implements Serializable {

    private static final long serialVersionUID = 1L;

    private T value;

    public T getValue() {
        return value;
    }
}
