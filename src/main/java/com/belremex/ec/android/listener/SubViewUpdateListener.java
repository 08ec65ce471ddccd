package com.belremex.ec.android.listener;

/**
 * Told when a sub view has finished updating the given id.
 */
public interface SubViewUpdateListener {
    void onUpdateSuccess(int id);
}
