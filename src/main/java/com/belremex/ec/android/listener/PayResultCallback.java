package com.belremex.ec.android.listener;

/**
 * Result of a payment: success, failure with a title and a message, or still being checked.
 */
public interface PayResultCallback {
    void onResultSuccess();

    void onResultFailure(String title, String message);

    void onPayChecking();
}
