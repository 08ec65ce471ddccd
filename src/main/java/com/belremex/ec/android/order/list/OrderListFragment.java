/*
 * Shows one status tab of a paged order list. lazyLoad reads the status passed through newInstance
 * and requests the first page. Pull-to-refresh and filter changes restart from offset 0, and the
 * adapter's load-more asks for the next page at the current item count. Each loadOrders request
 * sends filterType, statusType, offset and a page size of 10. Its callback replaces or appends
 * rows, or switches the LoadingLayout between loading, error, empty and content. An
 * ACTION_ORDER_DATA_CHANGE broadcast on the application context triggers a refresh while the
 * inherited visible flag is true.
 */
package com.belremex.ec.android.order.list;

import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.blankj.utilcode.util.Utils;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.belremex.ec.android.R;
import com.belremex.ec.android.adapter2.CycleBuyOrderAdapter;
import com.belremex.ec.android.api.ApiUrls;
import com.belremex.ec.android.api.callback.ApiCallback;
import com.belremex.ec.android.fragment.LazyFragment;
import com.belremex.ec.android.model.order.NewOrderListResultModel;
import com.belremex.ec.android.util.EmptyUtils2;
import com.belremex.ec.android.util.ResourceUtils;
import com.belremex.ec.android.vendor.view.loading.LoadingLayout;
import com.belremex.ec.android.vendor.view.refresh.RefreshLayout;

public class OrderListFragment extends LazyFragment implements RefreshLayout.OnRefreshListener, BaseQuickAdapter.RequestLoadMoreListener {

    private LoadingLayout loadingLayout;
    private CycleBuyOrderAdapter adapter;

    /**
     * Offset of the most recent request; a response made with any other offset is ignored in
     * onSuccess.
     */
    private int offset = 0;
    /**
     * Sent with every request and changed only through setFilterType.
     */
    private int filterType = 0;
    /**
     * Set from the arguments in loadArguments; until then it keeps the default 0.
     */
    private int statusType;
    /**
     * Registered in initView and unregistered in onDestroy; while the inherited visible flag is
     * false a broadcast does nothing.
     */
    private BroadcastReceiver orderChangeReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (visible) {
                onRefresh();
            }
        }
    };

    private void initViews() {
        RefreshLayout refreshLayout = (RefreshLayout) findView(R.id.refreshLayout);
        refreshLayout.setOnRefreshListener(this);

        RecyclerView recyclerView = (RecyclerView) findView(R.id.rv_orders);
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        adapter = new CycleBuyOrderAdapter();
        // Ties load-more to this RecyclerView, which is how onLoadMoreRequested gets called.
        adapter.setOnLoadMoreListener(this, recyclerView);
        adapter.openLoadAnimation(BaseQuickAdapter.ALPHAIN);
        recyclerView.setAdapter(adapter);
    }

    private void loadArguments() {
        // A missing key falls back to status 0.
        statusType = getArguments().getInt("intent_data_key", 0);
        loadOrders(offset);
    }

    @Override
    protected void initView() {
        loadingLayout = (LoadingLayout) findView(R.id.loadingLayout);
        initViews();
        // Registered on the application context, so onDestroy must unregister on that same
        // context.
        Utils.getApp().registerReceiver(orderChangeReceiver, new IntentFilter("ACTION_ORDER_DATA_CHANGE"));
    }

    @Override
    protected int getLayoutId() {
        return R.layout.frag_order_list;
    }

    @Override
    protected void lazyLoad() {
        loadArguments();
    }

    @Override
    public void onRefresh() {
        // Resetting to 0 first makes the response replace the list and turns any in-flight
        // load-more response stale.
        offset = 0;
        loadOrders(offset);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (orderChangeReceiver != null) {
            Utils.getApp().unregisterReceiver(orderChangeReceiver);
        }
    }

    @Override
    public void onLoadMoreRequested() {
        // The next page starts after the rows already shown; for example, 20 loaded rows give
        // offset 20.
        offset = adapter.getData().size();
        loadOrders(offset);
    }

    /**
     * Stores the status under the same key that loadArguments reads.
     */
    public static OrderListFragment newInstance(int statusType) {
        OrderListFragment frag = new OrderListFragment();
        Bundle args = new Bundle();
        args.putInt("intent_data_key", statusType);
        frag.setArguments(args);
        return frag;
    }

    @SuppressLint("DefaultLocale")
    private void loadOrders(int offset) {
        // The full-screen loading view is used only until a non-empty page has arrived.
        if (!dataLoaded) {
            loadingLayout.showLoading();
        }

        // Fixed page size sent with each request.
        int limit = 10;
        ApiUrls.createDefaultApiService().getOrderList(filterType, statusType, offset, limit).
                enqueue(new ApiCallback<NewOrderListResultModel>() {

                    @Override
                    public void showToast(String toast) {
                        // Puts the load-more footer into its failed state; before any data has
                        // loaded, the error view with a retry button replaces the toast.
                        adapter.loadMoreFail();
                        if (!dataLoaded) {
                            loadingLayout.showError(toast, new RetryClickListener());
                        } else {
                            super.showToast(toast);
                        }
                    }

                    @Override
                    public void onSuccess(NewOrderListResultModel data) {
                        super.onSuccess(data);
                        // A page requested before a later refresh or load-more is dropped.
                        if (data == null || offset != OrderListFragment.this.offset) {
                            return;
                        }
                        if (EmptyUtils2.isNotEmpty(data.getOrders())) {
                            // The offset this request was made with decides whether to replace
                            // or append.
                            if (offset == 0) {
                                adapter.setNewData(data.getOrders());
                            } else {
                                adapter.addData(data.getOrders());
                            }
                            adapter.loadMoreComplete();
                            // With totalSize 25, pages start at 0, 10 and 20, and the third brings
                            // the count to 25, so loadMoreEnd stops further requests.
                            if (adapter.getData().size() >= data.getTotalSize()) {
                                adapter.loadMoreEnd();
                            }
                            dataLoaded = true;
                            loadingLayout.showCurrentLayout();
                        } else if (offset > 0) {
                            adapter.loadMoreEnd();
                        } else {
                            loadingLayout.showEmptyTitle(ResourceUtils.getStringRes(R.string.no_data_text));
                        }
                    }
                });
    }

    public void setFilterType(int filterType) {
        this.filterType = filterType;
        // Before the first load the filter is only stored, and the first request then uses it.
        if (dataLoaded) {
            onRefresh();
        }
    }


    /**
     * Retry from the error view restarts the list at offset 0.
     */
    private class RetryClickListener implements View.OnClickListener {

        @Override
        @Instrumented
        public void onClick(View v) {
            VdsAgent.onClick(this, v);
            onRefresh();
        }
    }
}
