package com.belremex.ec.android.listener;

/**
 * Hands back data that changed, such as a cart reloaded after an edit.
 */
public interface DataChangeListener<T> {
    void onDataChanged(T data);
}
