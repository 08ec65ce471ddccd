package com.belremex.ec.android.listener;

/**
 * Reports the item the user selected and its position in the list.
 */
public interface SelectionListener<T> {
    void onSelected(int position, T item);
}
