/*
 * Answers whether a card can be bought, reusing the last server answer for 30 minutes unless
 * reload forces a request. The answer goes to DiskCache and the request time to SpUtils
 * preferences; both are written only after a successful response.
 */
package com.belremex.ec.android.util;

import com.belremex.ec.android.api.ApiUrls;
import com.belremex.ec.android.api.callback.ApiCallback;
import com.belremex.ec.android.model.card.CardBuyResultModel;

            public class CardBuyChecker
{
    public static void checkCanBuyCard(final boolean reload, final CardBuyCallback callback) {
        if (!reload) {
            final String lastRequestTime = (String)SpUtils.getPref("lastRequestCanBuyCard", "");
            // 1,800,000 ms is 30 minutes, counted from the time saved after the last success; the
            // cached object is passed on even when getObject returns null for a missing entry.
            if (System.currentTimeMillis() - ParseUtils.parseLongOrDefault(lastRequestTime, 0L) < 1800000L) {
                final CardBuyResultModel result = (CardBuyResultModel)DiskCache.openDefault().getObject("cardCanBuy");
                if (callback != null) {
                    callback.onResult(result);
                }
                return;
            }
        }
        ApiUrls.createDefaultApiService().getCardCanBuy().enqueue(new ApiCallback<CardBuyResultModel>() {
            @Override
            public void onSuccess(final CardBuyResultModel result) {
                super.onSuccess(result);
                if (callback != null) {
                    callback.onResult(result);
                }
                // Kept for the cached answer above, which reads it within the next 30 minutes.
                DiskCache.openDefault().putObject("cardCanBuy", result);
                SpUtils.putPref("lastRequestCanBuyCard", String.valueOf(System.currentTimeMillis()));
            }
        });
    }
    
    public interface CardBuyCallback
    {
        void onResult(final CardBuyResultModel p0);
    }
}
