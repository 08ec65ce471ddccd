/*
 * Runs one countdown shared across the app. startCountdown asks the server how many seconds remain
 * for a measure and SKU, then ticks once per second, passing the formatted remaining time to the
 * listener until it finishes. The timer lives in a static field, so starting again or calling
 * cancelCountdown stops the earlier one.
 */
package com.belremex.ec.android.cart;

import android.app.Activity;
import android.os.CountDownTimer;

import com.belremex.ec.android.api.ApiUrls;
import com.belremex.ec.android.api.callback.ApiCallback;
import com.belremex.ec.android.dialog.LoadingDialog;
import com.belremex.ec.android.model.cart.SimpleResultModel;
import com.belremex.ec.android.util.DateUtils;
import com.belremex.ec.android.util.ParseUtils;

public class VerifyCountdown {
    private static CountDownTimer timer;

    public static void cancelCountdown() {
        if (timer != null) {
            timer.cancel();
            timer = null;
        }
    }

    public interface CountdownListener {
        void onStart();

        void showText(CharSequence str);

        void onFinish();
    }

    public static void startCountdown(final Activity context, int measureId, int skuId, final CountdownListener listener) {
        LoadingDialog.showDefaultLoading();
        ApiUrls.createDefaultApiService().getRemainingSeconds(measureId, skuId)
                .enqueue(new ApiCallback<SimpleResultModel<Integer>>() {
                    @Override
                    public void onSuccess(SimpleResultModel<Integer> result) {
                        super.onSuccess(result);
                        // The fallback of -1, like any value of 0 or below, calls onFinish at once
                        // and starts no timer.
                        int remainSeconds = ParseUtils.intValueOrDefault(result.getValue(), -1);
                        if (remainSeconds <= 0) {
                            listener.onFinish();
                            return;
                        }
                        // Cancelling first stops a timer from an earlier call from ticking into
                        // its own listener alongside the new one.
                        if (timer != null) {
                            timer.cancel();
                        }
                        //1秒回调一次
                        timer = new CountDownTimer(remainSeconds * 1000L, 1000) {
                            // millisUntilFinished counts down from remainSeconds * 1000, so 90
                            // seconds starts near 90000 ms.
                            @Override
                            public void onTick(long millisUntilFinished) {
                                CharSequence timeCount = DateUtils.formatDuration(millisUntilFinished);
                                listener.showText(timeCount);
                            }

                            @Override
                            public void onFinish() {
                                listener.onFinish();
                            }
                        };
                        timer.start();
                        listener.onStart();
                    }
                });
    }
}
