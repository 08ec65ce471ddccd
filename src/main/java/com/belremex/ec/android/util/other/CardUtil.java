/*
 * Fetches the purchasable-card result from v0/card_order and caches both the model and the fetch
 * time in DiskStorageUtil. Non-forced calls within 30 minutes of the last fetch are answered from
 * disk, without a network request. clearCanBuyCards removes only the cached model.
 */
package com.belremex.ec.android.util.other;

import com.belremex.ec.android.model.card.CardBuyResultModel;
import com.belremex.ec.android.util.restful.RestCallback;
import com.belremex.ec.android.util.restful.RestHttpClient;

public class CardUtil {

  public static void requestCanBuyCards(boolean forceRequest, final CardRequestListener listener) {
    if (!forceRequest) {
      String lastTime = DiskStorageUtil.get("lastRequestCanBuyCard");
      long current = System.currentTimeMillis();
      long last = NumUtil.parse(lastTime, 0l);
      // 1000 * 60 * 30 = 1,800,000 ms; the stored time is parsed with a default of 0, so with no
      // saved time the request goes to the network.
      if (current - last < 1000 * 60 * 30) {
        final CardBuyResultModel model = (CardBuyResultModel) DiskStorageUtil.get("cardCanBuy", CardBuyResultModel.class);
        if (listener != null) {
          listener.onGotResult(model);
        }
        return;
      }
    }
    // Only success is handled here; on any other outcome the listener is not called and no new
    // timestamp is written.
    RestHttpClient.get(true, "v0/card_order", CardBuyResultModel.class, new RestCallback() {
      @Override
      public void onSuccess(Object data) {
        CardBuyResultModel model = (CardBuyResultModel) data;
        if (model != null) {
          DiskStorageUtil.set("cardCanBuy", model);
        } else {
          DiskStorageUtil.remove("cardCanBuy");
        }
        if (listener != null) {
          listener.onGotResult(model);
        }
        // Written even when the model is null, so that result is also reused for the next 30
        // minutes.
        DiskStorageUtil.set("lastRequestCanBuyCard", System.currentTimeMillis() + "");
      }
    });
  }

  public static void clearCanBuyCards() {
    DiskStorageUtil.remove("cardCanBuy");
  }

  public static interface CardRequestListener {
    void onGotResult(CardBuyResultModel result);
  }
}
