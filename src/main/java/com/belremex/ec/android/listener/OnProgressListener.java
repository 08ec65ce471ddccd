/*
 * Receives a progress value as a float.
 */
package com.belremex.ec.android.listener;

public interface OnProgressListener {
    void onProgress(float pro);
}
