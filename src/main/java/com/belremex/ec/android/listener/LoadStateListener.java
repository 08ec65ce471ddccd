/*
 * Callbacks for reporting a load: start, a titled message, and finish.
 */
package com.belremex.ec.android.listener;

public interface LoadStateListener {
    void onStart();
    void onMessage(String title, String msg);
    void onFinish();
}
