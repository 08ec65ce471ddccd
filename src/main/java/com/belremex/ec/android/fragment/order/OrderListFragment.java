/*
 * Shows a vertical, paged list of orders filtered by the status from the arguments and by an order
 * type that setOrderType can change. The first lazy load, refresh, load-more and retry all call
 * requestOrders, which asks for 10 orders starting at a given offset. The offset field marks the
 * current page position: refresh sets it to 0 and load-more sets it to the number of orders
 * already loaded. Replies for any other offset are ignored, so an outdated page never mixes into
 * the list. The inherited dataLoaded flag chooses the loading dialog, the kind of error display
 * and whether a type change reloads at once.
 */
package com.belremex.ec.android.fragment.order;

import android.annotation.SuppressLint;
import android.os.Bundle;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.belremex.ec.android.R;
import com.belremex.ec.android.adapter2.CycleBuyOrderAdapter;
import com.belremex.ec.android.util.EmptyUtils2;
import com.belremex.ec.android.util.ResourceUtils;
import com.belremex.ec.android.fragment.LazyLoadingFragment;
import com.belremex.ec.android.model.order.NewOrderListResultModel;
import com.belremex.ec.android.api.callback.ApiCallback;
import com.belremex.ec.android.net.ApiClient;
import com.belremex.ec.android.vendor.view.DialogLoading;
import com.belremex.ec.android.vendor.view.refresh.RefreshLayout;

public class OrderListFragment extends LazyLoadingFragment implements BaseQuickAdapter.RequestLoadMoreListener,
        RefreshLayout.OnRefreshListener {
    /**
     * Created in initRecyclerView; the request callbacks and load-more offset depend on it.
     */
    private CycleBuyOrderAdapter adapter;
    private RefreshLayout refreshLayout;
    /**
     * 订单的状态
     */
    private int orderStatus;
    /**
     * 加载偏移量
     */
    private int offset = 0;
    /**
     * 订单的类型
     */
    private int orderType = 0;

    /**
     * Stores the status under the key that loadData reads, where 0 is the default if it is
     * missing.
     */
    public static OrderListFragment newInstance(int orderStatus) {
        OrderListFragment fragment = new OrderListFragment();
        Bundle bundle = new Bundle();
        bundle.putInt("intent_data_key", orderStatus);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_my_orders, container, false);
    }

    @Override
    protected void initViews() {
        initRecyclerView();
    }

    @Override
    protected void lazyLoad() {
        loadData();
    }

    /**
     * 页面数据，视图的加载
     */
    private void initRecyclerView() {
        refreshLayout = (RefreshLayout) findViewById(R.id.refresh_layout);
        refreshLayout.setOnRefreshListener(this);
        RecyclerView recyclerView = (RecyclerView) findViewById(R.id.recycle_view);
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        adapter = new CycleBuyOrderAdapter();
        adapter.setOnLoadMoreListener(this, recyclerView);
        adapter.openLoadAnimation(BaseQuickAdapter.ALPHAIN);
        recyclerView.setAdapter(adapter);
    }

    /**
     * 列表的加载
     */
    private void loadData() {
        // Falls back to status 0 when the argument is absent.
        orderStatus = getArguments().getInt("intent_data_key", 0);
        requestOrders(offset);
    }

    /**
     * 列表的请求
     *
     * @param offset
     */
    @SuppressLint("DefaultLocale")
    private void requestOrders(final int offset) {
        hideError();
        // The blocking loading dialog is shown only until the first page has been displayed.
        if (!dataLoaded) {
            DialogLoading.showLoading();
        }
        // Page size is 10; orderType stays 0 unless setOrderType changed it.
        ApiClient.getInstance().getOrderList(orderType, orderStatus, offset, 10).enqueue(new ApiCallback<NewOrderListResultModel>() {
            @Override
            public void onSuccess(NewOrderListResultModel model) {
                super.onSuccess(model);
                // A response for an offset that is no longer current is dropped.
                if (offset != OrderListFragment.this.offset) {
                    return;
                }
                // A null model leaves both the list and the load-more state unchanged.
                if (model != null) {
                    if (EmptyUtils2.isNotEmpty(model.getOrders())) {
                        // Reads the offset this request was made with.
                        if (offset == 0) {
                            adapter.setNewData(model.getOrders());
                        } else {
                            adapter.addData(model.getOrders());
                        }
                        adapter.loadMoreComplete();
                        // Ends load-more once all orders are held, e.g. a total of 25 reached
                        // through pages of 10, 10 and 5.
                        if (adapter.getData().size() >= model.getTotalSize()) {
                            adapter.loadMoreEnd();
                        }
                        refreshLayout.setVisibility(View.VISIBLE);
                        dataLoaded = true;
                    } else if (offset > 0) {
                        // An empty page past the first means no more orders.
                        adapter.loadMoreEnd();
                    } else {
                        // An empty first page hides the list and offers a retry, which restarts
                        // from offset 0.
                        refreshLayout.setVisibility(View.GONE);
                        showErrorWithButton(ResourceUtils.getString(R.string.no_have_relative_order), "", new OrderRetryListener());
                    }
                }
            }

            @Override
            public void onFailure(String msg) {
                // Called on every failure so a pending load-more footer leaves its loading state.
                adapter.loadMoreFail();
                // With nothing shown yet, the whole page shows the error with a retry; otherwise
                // the base callback reports the message.
                if (!dataLoaded) {
                    showError(msg, new OrderRetryListener());
                } else {
                    super.onFailure(msg);
                }
            }
        });
    }

    /**
     * 订单的重试
     */
    private class OrderRetryListener implements View.OnClickListener {
        @Override
        @Instrumented
        public void onClick(View v) {
            VdsAgent.onClick(this, v);
            // Retry is a full refresh from offset 0.
            onRefresh();
        }
    }

    /**
     * 刷新事件
     */
    @Override
    public void onRefresh() {
        // Resetting to 0 makes the next reply replace the list.
        offset = 0;
        requestOrders(offset);
    }

    /**
     * 加载更多监听事件
     */
    @Override
    public void onLoadMoreRequested() {
        // The next page starts after the orders already loaded, e.g. 10 loaded orders give offset
        // 10.
        offset = adapter.getData().size();
        requestOrders(offset);
    }

    /**
     * 设置订单类型
     *
     * @param orderType
     */
    public void setOrderType(int orderType) {
        // Before the first page has loaded, the new type is only stored and is used by the first
        // lazy load; afterwards the list reloads from the start.
        this.orderType = orderType;
        if (dataLoaded) {
            onRefresh();
        }
    }
}
