package com.belremex.ec.android.vendor.jsbridge;

import android.webkit.WebView;

/**
 * Receives page load, title and error events, plus back and refresh requests from the business
 * layer.
 */
public interface WebViewListener {

  /**
   * 页面加载完成的回调
   */
  void onPageFinished(WebView view, String url);

  /**
   * 接收到页面标题时，将标题字符串参数传入
   */
  void onTitleReceived(String title);

  /**
   * 加载页面时发生错误
   */
  void onError(String errorMsg);

  /**
   * 业务层触发的返回操作
   */
  void onBackPressed2();

  /**
   * 业务层触发的页面刷新
   */
  void onRefresh();
}
