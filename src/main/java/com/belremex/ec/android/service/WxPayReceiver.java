package com.belremex.ec.android.service;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.belremex.ec.android.listener.LoadStateListener;
import com.belremex.ec.android.listener.PayResultCallback;
import com.belremex.ec.android.wxapi.WXPayEntryActivity;
import com.tencent.mm.opensdk.modelbase.BaseResp;

public class WxPayReceiver extends BroadcastReceiver {

  private LoadStateListener listener;

  public WxPayReceiver(LoadStateListener listener) {
    this.listener = listener;
  }

  /**
   * For the older pay screens: a paid result (code 0) is reported as success, so the screen asks
   * the server for the order state; any other code is reported as a failure.
   */
  public WxPayReceiver(final PayResultCallback callback) {
    this(new LoadStateListener() {
      @Override
      public void onStart() {
        callback.onResultSuccess();
      }

      @Override
      public void onMessage(String title, String msg) {
        callback.onResultFailure(title, msg);
      }

      @Override
      public void onFinish() {
        callback.onPayChecking();
      }
    });
  }

  @Override
  public void onReceive(Context context, Intent intent) {
    boolean wxPayFinished = intent.getBooleanExtra("finished", false);
    // Intents without "finished" set to true are ignored.
    if (wxPayFinished) {
      BaseResp resp = WXPayEntryActivity.parseResp(intent);
      String msg = "wx code: " + resp.errCode + "  str: " + resp.errStr;
      // Only code 0 starts loading. -1, -2 and any other code report "wx " plus the code, e.g. "wx
      // -2".
      switch (resp.errCode) {
        case -1: // ERROR
          this.listener.onMessage("wx " + resp.errCode, "");
          break;
        case 0: // SUCCESS
          this.listener.onStart();
          break;
        case -2: // CANCEL
        default:
          this.listener.onMessage("wx " + resp.errCode, "");
          break;
      }
    }
  }
}
