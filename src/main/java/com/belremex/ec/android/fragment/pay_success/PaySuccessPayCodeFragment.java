/*
 * Payment-code success page that polls the server until the order is synced. While it waits, the
 * "see order" button stays disabled and a progress bar is shown. startSyncPolling sends the first
 * request at once and then creates the Handler and Runnable. Each unsynced reply re-posts the
 * Runnable after the interval taken from the cached system config. pollPending marks that a run is
 * queued, so lifecycle methods can pause, resume and cancel the loop.
 */
package com.belremex.ec.android.fragment.pay_success;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.belremex.ec.android.R;
import com.belremex.ec.android.util.DiskCache;
import com.belremex.ec.android.model.common.SystemConfigModel;
import com.belremex.ec.android.model.pay.OrderSyncResultModel;
import com.belremex.ec.android.api.callback.ApiCallback;
import com.belremex.ec.android.net.ApiClient;

/**
 * 付款码支付成功页面
 */
public class PaySuccessPayCodeFragment extends PaySuccessBaseFragment implements View.OnClickListener {

    /**
     * Null before startSyncPolling and again after onDestroy; requestSyncResult only schedules a
     * new poll while it is non-null.
     */
    private Handler handler;
    private Runnable pollRunnable;
    /**
     * True from the moment a delayed poll is posted until it runs. It lets onResume restart a poll
     * that onPause removed.
     */
    private boolean pollPending;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_pay_success_paycode, container, false);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // startSyncPolling follows parseArguments because its first request reads checkoutModel.
        this.bindClickListeners();
        this.parseArguments();
        this.startSyncPolling();
    }

    private void startSyncPolling() {
        // Only the first request is sent directly; every later one comes from a reply that reports
        // "not synced".
        this.requestSyncResult();

        handler = new Handler();
        pollRunnable = new Runnable() {
            @Override
            public void run() {
                // Cleared before the request is sent, so the flag only ever means "a run is still
                // queued".
                pollPending = false;
                requestSyncResult();
            }
        };
    }

    /**
     * 查询订单同步结果，未同步时按配置的间隔继续轮询
     */
    private void requestSyncResult() {

        // The ERP order id comes from checkoutModel, which parseArguments fills.
        ApiClient.getInstance().getOrderSyncResult(checkoutModel.getErpOrderId()).enqueue(new ApiCallback<OrderSyncResultModel>() {
            @Override
            public void onSuccess(OrderSyncResultModel result) {
                super.onSuccess(result);
                // Once synced, the server's order id is stored on checkoutModel, the coupon tip is
                // shown, and the order button is enabled. No further poll is scheduled, which ends
                // the loop.
                if (result.isSynced()) {

                    checkoutModel.setOrderId(result.getOrderId());

                    showCouponTip(result.getCouponTips());

                    findViewById(R.id.seeOrderLL).setEnabled(true);
                    findViewById(R.id.seeOrderTV).setEnabled(true);
                    findViewById(R.id.pbLoading).setVisibility(View.GONE);

                } else {

                    findViewById(R.id.seeOrderLL).setEnabled(false);
                    findViewById(R.id.seeOrderTV).setEnabled(false);
                    findViewById(R.id.pbLoading).setVisibility(View.VISIBLE);

                    // The loop continues only when a SystemConfigModel is cached under this key.
                    // Without one, the page stays in its waiting state and no further request is
                    // made.
                    Object cached = DiskCache.getInstance().get("sys_config_data_key");
                    if (cached != null && cached instanceof SystemConfigModel) {
                        SystemConfigModel config = (SystemConfigModel) cached;
                        // After onDestroy the handler is null, so a reply that arrives late
                        // schedules nothing.
                        if (handler != null) {
                            pollPending = true;
                            // For example, an interval of 3000 sends the next request about 3 s
                            // after this reply.
                            handler.postDelayed(pollRunnable, config.getPollingIntervalMs());
                        }
                    }
                }
            }
        });
    }

    @SuppressLint("InflateParams")
    private void bindClickListeners() {
        this.findViewById(R.id.seeOrderLL).setOnClickListener(this);
        this.findViewById(R.id.goBackLL).setOnClickListener(this);
    }

    @Override
    protected void showShippingDate() {
        // This page always hides the shipping-date row, in place of the base behaviour.
        this.findViewById(R.id.checkout_success_shipping).setVisibility(View.GONE);
    }

    @Override
    @Instrumented
    public void onClick(View v) {
        VdsAgent.onClick(this, v);
        switch (v.getId()) {
            case R.id.goBackLL: // 继续购物
                this.goBack();
                break;
            case R.id.seeOrderLL: // 查看订单详情
                this.navigateToOrderDetail();
                break;
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        if (handler != null) {
            // The queued run is removed but pollPending stays true, so onResume can tell that
            // polling was interrupted.
            handler.removeCallbacks(pollRunnable);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        if (handler != null && pollPending) {
            // Removing first keeps at most one run queued. Posting without a delay polls right
            // away instead of waiting out the rest of the interval.
            handler.removeCallbacks(pollRunnable);
            handler.post(pollRunnable);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (handler != null) {
            handler.removeCallbacks(pollRunnable);
            // Setting the field to null stops replies still in flight from posting new runs.
            handler = null;
        }
    }

}
