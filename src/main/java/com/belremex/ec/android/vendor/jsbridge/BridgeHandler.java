package com.belremex.ec.android.vendor.jsbridge;

/**
 * Handles one call from the page and sends the result back through the callback.
 */
public interface BridgeHandler {

  /**
   * 处理调用请求
   *
   * @param data     请求的数据
   * @param callback 回调函数
   */
  void handler(String data, CallBackFunction callback);

}
