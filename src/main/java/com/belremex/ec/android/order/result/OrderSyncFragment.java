/*
 * Order result screen that waits for the order to sync. After the shared result views are bound,
 * it requests the sync status by ERP order id. While the order is not synced, View Order stays
 * disabled and a new request follows after the polling interval from the cached system config.
 * Once synced, the returned order id goes into the checkoutModel, the returned coupon tips are
 * shown and View Order is enabled. pollHandler acts as the polling switch: it is set to null when
 * the sync ends, when no config is cached and in onDestroy, while onPause and onResume stop and
 * restart the pending request.
 */
package com.belremex.ec.android.order.result;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;

import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.belremex.ec.android.R;
import com.belremex.ec.android.api.ApiUrls;
import com.belremex.ec.android.api.callback.ApiCallback;
import com.belremex.ec.android.model.common.SystemConfigModel;
import com.belremex.ec.android.model.pay.OrderSyncResultModel;
import com.belremex.ec.android.util.DiskCache;

public class OrderSyncFragment extends OrderResultBaseFragment implements View.OnClickListener {

    /**
     * Non-null only while polling should go on.
     */
    private Handler pollHandler;
    private Runnable pollRunnable;
    /**
     * Set by onPause, so a response that arrives while paused schedules nothing; onResume then
     * posts a request at once.
     */
    private boolean pollPaused;

    @Override
    protected int getLayoutId() {
        return R.layout.frag_order_sync;
    }

    @SuppressLint("InflateParams")
    private void bindClickListeners() {
        findView(R.id.tv_view_order).setOnClickListener(this);
        findView(R.id.tv_continue).setOnClickListener(this);
    }

    private void startPolling() {
        // start loading order synced status
        pollOrderStatus();
        // The first request goes out before the handler exists; later requests run through
        // pollRunnable.
        pollHandler = new Handler();
        pollRunnable = new Runnable() {
            @Override
            public void run() {
                pollOrderStatus();
            }
        };
    }

    private void pollOrderStatus() {
        final int erpOrderId = orderTransfer.checkoutModel.getErpOrderId();
        ApiUrls.createDefaultApiService().getOrderSyncResult(erpOrderId).
                enqueue(new ApiCallback<OrderSyncResultModel>() {
                    @Override
                    public void onSuccess(OrderSyncResultModel data) {
                        super.onSuccess(data);

                        if (data.isSynced()) {
                            // Polling is over, so a later resume asks no more.
                            pollHandler = null;
                            // openOrderDetail reads this id, so View Order is enabled only after
                            // it is stored.
                            orderTransfer.checkoutModel.setOrderId(data.getOrderId());
                            showCouponTips(data.getCouponTips());

                            findView(R.id.tv_view_order).setEnabled(true);
                            findView(R.id.tv_view_order_hint).setEnabled(true);
                            findView(R.id.ll_loading_tips).setVisibility(View.GONE);
                        } else {
                            findView(R.id.tv_view_order).setEnabled(false);
                            findView(R.id.tv_view_order_hint).setEnabled(false);
                            findView(R.id.ll_loading_tips).setVisibility(View.VISIBLE);

                            Object cachedObj = DiskCache.openDefault().getObject("sys_config_data_key");
                            // Without a cached SystemConfigModel there is no interval, so polling
                            // stops and the buttons stay disabled.
                            if (cachedObj == null || !(cachedObj instanceof SystemConfigModel)) {
                                pollHandler = null;
                                return;
                            }
                            SystemConfigModel systemConfig = (SystemConfigModel) cachedObj;
                            if (pollHandler != null && !pollPaused) {
                                // Removing the pending callback first keeps a single request
                                // scheduled.
                                pollHandler.removeCallbacks(pollRunnable);
                                pollHandler.postDelayed(pollRunnable, systemConfig.getPollingIntervalMs());
                            }
                        }
                    }
                });
    }

    @Override
    protected void showShippingTime() {
        // Shipping time is never shown on this screen.
        findView(R.id.ll_shipping_time).setVisibility(View.GONE);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        bindClickListeners();
        parseTransfer();
        // Polling starts after parseTransfer, because pollOrderStatus reads orderTransfer.
        startPolling();
    }

    @Override
    @Instrumented
    public void onClick(View v) {
        VdsAgent.onClick(this, v);
        int id = v.getId();
        if (id == R.id.tv_continue) {
            goBack();
        } else if (id == R.id.tv_view_order) {
            openOrderDetail();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        if (pollHandler != null) {
            pollHandler.removeCallbacks(pollRunnable);
            pollHandler = null;
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        if (pollHandler != null) {
            pollHandler.removeCallbacks(pollRunnable);
            // The paused flag is set only while polling is still active.
            pollPaused = true;
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Resuming posts with no delay, so a status request follows as soon as the screen returns.
        if (pollPaused && pollHandler != null) {
            pollPaused = false;
            pollHandler.removeCallbacks(pollRunnable);
            pollHandler.post(pollRunnable);
        }
    }
}
