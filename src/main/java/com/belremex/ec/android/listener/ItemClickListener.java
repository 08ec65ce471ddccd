package com.belremex.ec.android.listener;

/**
 * Reports a click on the item at the given position, with the value that item carries.
 */
public interface ItemClickListener<T> {
    void onItemClick(int position, T value);
}
