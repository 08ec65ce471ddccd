package com.belremex.ec.android.vendor.jsbridge;

/**
 * Carries one response string back to the caller of a bridge call.
 */
public interface CallBackFunction {

  /**
   * js接口调用完成后的回调函数
   *
   * @param data 回调的数据
   */
  void onCallBack(String data);

}
