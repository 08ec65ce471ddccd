/*
 * Declares two send overloads for a string, the second adding a CallBackFunction for the reply.
 */
package com.belremex.ec.android.vendor.jsbridge;

public interface WebViewJavascriptBridge {

    void send(String data);

    void send(String data, CallBackFunction responseCallback);

}
