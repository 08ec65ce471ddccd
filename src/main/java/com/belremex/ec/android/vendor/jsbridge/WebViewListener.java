package com.belremex.ec.android.vendor.jsbridge;

import android.webkit.WebView;

/**
 * Receives the page's link, call, start, finish and error events from BridgeWebView.
 */
public interface WebViewListener {

  /**
   * 页面内的链接（非 tel:）要打开时的回调
   */
  void onUrlLoading(WebView view, String url);

  /**
   * 页面内的 tel: 链接，将链接字符串参数传入
   */
  void onCallPhone(String url);

  /**
   * 加载页面时发生错误
   */
  void onError(String errorMsg);

  /**
   * 页面开始加载
   */
  void onPageStarted();

  /**
   * 页面加载完成的回调
   */
  void onPageFinished();
}
