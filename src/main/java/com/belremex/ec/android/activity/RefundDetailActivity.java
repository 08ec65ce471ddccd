/*
 * Shows the refund breakdown for one order. The order arrives as a serialized extra, and its type
 * and id are sent to the refund endpoint; the returned total and detail rows then fill a header
 * view and a list. onCreate must build the views before it reads the order, because the request
 * uses the loading layout and the adapter straight away. The inherited flag records that a
 * non-empty result has been shown once. Until then, loading and errors use the full-screen loading
 * layout; after that, errors go to the callback's default showToast.
 */
package com.belremex.ec.android.activity;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.belremex.ec.android.R;
import com.belremex.ec.android.adapter2.OrderRefundAdapter;
import com.belremex.ec.android.api.ApiUrls;
import com.belremex.ec.android.api.callback.ApiCallback;
import com.belremex.ec.android.model.order.OrderModel;
import com.belremex.ec.android.model.order.OrderRefundModel;
import com.belremex.ec.android.util.ActivityNavigator;
import com.belremex.ec.android.util.EmptyUtils2;
import com.belremex.ec.android.util.FormatUtils2;
import com.belremex.ec.android.vendor.view.loading.LoadingLayout;
import com.belremex.ec.android.vendor.view.refresh.RefreshLayout;
import com.belremex.ec.android.vendor.view.titlebar.TitleBar;

/**
 * 退款明细
 */
public class RefundDetailActivity extends BaseActivity implements RefreshLayout.OnRefreshListener {

    /**
     * Order passed in by start(). Its type and id are the request parameters for the first load
     * and for every refresh.
     */
    private OrderModel orderModel;
    private OrderRefundAdapter adapter;
    /**
     * Header shown above the detail rows. It holds the refund total text, which is rewritten on
     * each successful non-empty load.
     */
    private View refundHeaderView;
    private LoadingLayout loadingLayout;
    private TitleBar titleBar;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_refund_detail);
        // Views must exist before loadOrderFromIntent, because that call may request data at once
        // and touch loadingLayout and the adapter.
        initViews();
        loadOrderFromIntent();
        initTitleBar();
    }

    /**
     * 从Intent获取订单
     */
    private void loadOrderFromIntent() {
        // Read with the same key that start() writes the order under.
        orderModel = (OrderModel) getIntent().getSerializableExtra("intent_data_key");
        if (EmptyUtils2.isEmpty(orderModel)) {
            // Without an order there is nothing to request, so the page closes; onCreate still
            // goes on to wire the title bar.
            onBackPressed();
            return;
        }

        requestRefundDetail();
    }

    /**
     * 初始化标题栏及监听
     */
    private void initTitleBar() {
        titleBar.setTitleBarListener(new TitleBar.EmptyTitleBarListener() {
            @Override
            public void onClickLeftImg() {
                super.onClickLeftImg();
                onBackPressed();
            }
        });
    }

    /**
     * 初始化RecyclerView
     */
    @SuppressLint("InflateParams")
    private void initRecyclerView() {
        // RefreshLayout
        ((RefreshLayout) findViewById(R.id.ss_refresh_layout)).setOnRefreshListener(this);

        // RecyclerView
        RecyclerView recyclerView = findViewById(R.id.ss_recycler_view);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));

        adapter = new OrderRefundAdapter();
        adapter.openLoadAnimation(BaseQuickAdapter.ALPHAIN);
        recyclerView.setAdapter(adapter);

        // 添加HeaderView
        refundHeaderView = LayoutInflater.from(this).inflate(R.layout.layout_order_refund_header, recyclerView, false);
        // The header is added once, here, and only its text changes on later loads.
        adapter.addHeaderView(refundHeaderView);
    }

    /**
     * 初始化视图
     */
    private void initViews() {
        // loadingLayout
        loadingLayout = findViewById(R.id.loading_layout);

        // TitleBar
        titleBar = findViewById(R.id.title_bar);

        // RecyclerView
        initRecyclerView();
    }

    /**
     * 退款详细
     */
    private void requestRefundDetail() {
        // Only loads made before any non-empty result cover the page with the loading view; later
        // refreshes keep the current list visible.
        if (!flag) {
            loadingLayout.showLoading();
        }
        ApiUrls.createDefaultApiService().getOrderRefund(orderModel.getOrderType(), orderModel.getOrderId())
                .enqueue(new ApiCallback<OrderRefundModel>() {
                    @Override
                    public void showToast(String error) {
                        if (!flag) {
                            // Error page with a retry button; RetryClickListener re-runs the
                            // request through onRefresh.
                            loadingLayout.showError(error, new RetryClickListener());
                        } else {
                            super.showToast(error);
                        }
                    }

                    @Override
                    public void onSuccess(OrderRefundModel response) {
                        super.onSuccess(response);
                        // A null response or an empty detail list only dismisses the loading view:
                        // header, list and flag keep their previous state.
                        if (response != null && EmptyUtils2.isNotEmpty(response.getDetails())) {
                            ((TextView) refundHeaderView.findViewById(R.id.tv_refund_total_amount))
                                    .setText(FormatUtils2.formatPriceWithSymbol(response.getRefundAmount()));

                            // Replaces all rows with the new detail list, so a refresh never
                            // appends duplicates.
                            adapter.setNewData(response.getDetails());
                            // From here on, failures go to the toast path and the loading view is
                            // skipped.
                            flag = true;
                        }
                        // Runs after both the empty and the non-empty case, so the loading or
                        // error layout is always dismissed on success.
                        loadingLayout.showCurrentLayout();
                    }
                });
    }

    @Override
    public void onRefresh() {
        requestRefundDetail();
    }

    // 返回按钮退出页面
    @Override
    public void onBackPressed() {
        finishWithSlideUp();
    }

    /**
     * 显示退款明细页面<br>
     *
     * @param context activity
     * @param order   订单
     */
    public static void start(Context context, OrderModel order) {
        Intent intent = new Intent(context, RefundDetailActivity.class);
        // Same key that loadOrderFromIntent reads back.
        intent.putExtra("intent_data_key", order);
        ActivityNavigator.startActivityWithLogin(context, intent, ActivityNavigator.TransitionAnim.LEFT_RIGHT, -1, false);
    }

    // 绑定重试按钮
    private class RetryClickListener implements View.OnClickListener {

        @Override
        @Instrumented
        public void onClick(View v) {
            // Reports the click to the analytics SDK before retrying.
            VdsAgent.onClick(this, v);
            onRefresh();
        }
    }
}
