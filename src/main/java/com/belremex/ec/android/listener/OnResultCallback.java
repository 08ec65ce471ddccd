/*
 * Delivers an integer result code together with a typed response.
 */
package com.belremex.ec.android.listener;

public interface OnResultCallback<T> {
    void onResult(int result, T response);
}
