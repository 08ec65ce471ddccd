/*
 * Answers every bridge call with a fixed reply string and ignores the request data; a null
 * callback gets nothing.
 */
package com.belremex.ec.android.vendor.jsbridge;

public class DefaultHandler implements BridgeHandler {

  /**
   * 默认的处理逻辑
   */
  @Override
  public void handler(String data, CallBackFunction callBackFunction) {
    if (callBackFunction != null) {
      callBackFunction.onCallBack("DefaultHandler response data");
    }
  }

}
