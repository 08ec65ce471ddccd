/*
 * Delivers a single value of type T.
 */
package com.belremex.ec.android.listener;

public interface OnValueCallback<T> {
    void onValue(T value);
}
