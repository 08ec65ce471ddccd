/*
 * Shows a two-column, paged grid of items for the category given in the fragment arguments, with
 * pull-to-refresh and load-more on scroll. The first lazy load, refresh, load-more and retry all
 * end in loadItems, which requests 20 items starting at a given offset. The shared offset field
 * marks the current page position: refresh sets it to 0, and load-more sets it to the number of
 * items already in the adapter. A response is shown only while its request offset still equals
 * that field, so a page that has been replaced by a newer request is dropped. The inherited
 * dataLoaded flag decides whether a loading dialog and a full-page error are used.
 */
package com.belremex.ec.android.fragment.item;

import android.os.Bundle;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.collection.GrowingIO;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.belremex.ec.android.R;
import com.belremex.ec.android.adapter.item.GridSpacingDecoration;
import com.belremex.ec.android.adapter.item.ItemListAdapter;
import com.belremex.ec.android.activity.ItemListsActivity;
import com.belremex.ec.android.cart.AnalyticsTracker;
import com.belremex.ec.android.helper.CartBadgeHelper;
import com.belremex.ec.android.util.EmptyUtils2;
import com.belremex.ec.android.util.ResourceUtils;
import com.belremex.ec.android.fragment.LazyLoadingFragment;
import com.belremex.ec.android.model.item.ItemListResultModel;
import com.belremex.ec.android.api.callback.ApiCallback;
import com.belremex.ec.android.net.ApiClient;
import com.belremex.ec.android.vendor.view.DialogLoading;
import com.belremex.ec.android.vendor.view.refresh.RefreshLayout;
import com.belremex.ec.android.view.CartBadgeView;

public class ItemsFragment extends LazyLoadingFragment implements BaseQuickAdapter.RequestLoadMoreListener,
        RefreshLayout.OnRefreshListener {
    /**
     * Created in initRecyclerView and used by every callback, so views must be initialised before
     * any request returns.
     */
    protected ItemListAdapter adapter;
    /**
     * Set by loadData from the arguments, with -1 when the key is absent; refresh and load-more
     * reuse the last value.
     */
    protected int categoryId;
    private RefreshLayout refreshLayout;
    private GrowingIO growingIO;
    /**
     * Offset of the page most recently requested; showItems reads it to choose between replacing
     * and appending.
     */
    private int offset = 0;

    /**
     * Stores the id and name under the same keys that loadData reads back.
     */
    public static ItemsFragment newInstance(int categoryId, String categoryName) {
        ItemsFragment fragment = new ItemsFragment();
        Bundle bundle = new Bundle();
        bundle.putInt("categoryId", categoryId);
        bundle.putString("categoryName", categoryName);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registers this fragment with the analytics page group used for category list pages.
        growingIO = GrowingIO.getInstance();
        growingIO.setPageGroup(this,"产品分类列表页");
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_list_item, container, false);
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
     * 初始化
     */
    private void initRecyclerView() {
        refreshLayout = (RefreshLayout) findViewById(R.id.refresh_layout);
        refreshLayout.setOnRefreshListener(this);
        adapter = new ItemListAdapter();
        RecyclerView recyclerView = (RecyclerView) findViewById(R.id.recycle_view);
        // Two items per row.
        recyclerView.setLayoutManager(new GridLayoutManager(getContext(), 2));
        // The spacing decoration is given the adapter so it can read the adapter's data.
        recyclerView.addItemDecoration(new GridSpacingDecoration(adapter));
        adapter.setPageName("分类列表页");
        // Binding to the RecyclerView lets the adapter call onLoadMoreRequested when the user
        // scrolls near the end.
        adapter.setOnLoadMoreListener(this, recyclerView);
        adapter.openLoadAnimation(BaseQuickAdapter.ALPHAIN);
        recyclerView.setAdapter(adapter);
    }

    /**
     * 数据请求
     */
    public void loadData() {
        // Read on every loadData call, so a later lazy load picks up the same arguments again.
        categoryId = getArguments().getInt("categoryId", -1);
        AnalyticsTracker.setCategoryPageVariables(this, growingIO, categoryId, getArguments().getString("categoryName"));
        // Uses the current offset, which is 0 unless a refresh or load-more has already changed
        // it.
        loadItems(categoryId, offset);
    }

    /**
     * 该动作拉取商品
     *
     * @param categoryId
     */
    private void loadItems(long categoryId, final int offset) {
        hideError();
        // Before the first successful page, a blocking loading dialog is shown; later loads rely
        // on the list's own indicators.
        if (!dataLoaded) {
            DialogLoading.showLoading();
        }
        // Page size is 20 items.
        ApiClient.getInstance().getCategoryItems(categoryId, offset, 20)
                .enqueue(new ApiCallback<ItemListResultModel>() {
                    @Override
                    public void onSuccess(ItemListResultModel model) {
                        super.onSuccess(model);
                        // The stale check compares the captured offset with the field: if
                        // load-more asks for offset 20 and a refresh resets the field to 0 before
                        // that reply arrives, the offset-20 reply is ignored. A null model is also
                        // ignored.
                        if (model != null && offset == ItemsFragment.this.offset) {
                            showItems(model);
                        }
                    }

                    @Override
                    public void onFailure(String msg) {
                        // Called on every failure so a pending load-more footer leaves its loading
                        // state, even when the failed request was a refresh.
                        adapter.loadMoreFail();
                        // With nothing shown yet, the failure replaces the page with an error and
                        // a retry button; otherwise the base callback handles the message.
                        if (!dataLoaded) {
                            showError(msg, new ItemsRetryListener());
                        } else {
                            super.onFailure(msg);
                        }
                    }
                });
    }
    /**
     * 重试监听器
     */
    private class ItemsRetryListener implements View.OnClickListener {
        @Override
        @Instrumented
        public void onClick(View v) {
            VdsAgent.onClick(this, v);
            // Retry restarts from offset 0 and also updates the cart badge in the host activity.
            onRefresh();
            bindCartBadge();
        }
    }

    /**
     * 数据的更新
     */
    private void bindCartBadge() {
        // Runs only when the host is an ItemListsActivity and both the badge and its container
        // view exist.
        if (activity != null) {
            if (activity instanceof ItemListsActivity) {
                CartBadgeView cartBadgeView = ((ItemListsActivity) activity).getTitleBadgeView();
                View container = ((ItemListsActivity) activity).getCartRedBg();
                if (cartBadgeView != null && container != null) {
                    CartBadgeHelper.refreshBadge(cartBadgeView, container);
                }
            }
        }
    }

    /**
     *    数据的回显
     * @param model
     */
    private void showItems(ItemListResultModel model) {
        // The field offset matches the request here because onSuccess dropped any reply whose
        // offset differed.
        if (model != null&&EmptyUtils2.isNotEmpty(model.getItems())) {
            if (offset == 0) {
                adapter.setNewData(model.getItems());
            } else {
                adapter.addData(model.getItems());
            }
            adapter.loadMoreComplete();
            // Stops load-more once the adapter holds the server total, e.g. a total of 40 after
            // two pages of 20 gives 40 >= 40.
            if (adapter.getData().size() >= model.getTotalSize()) {
                adapter.loadMoreEnd();
            }
            refreshLayout.setVisibility(View.VISIBLE);
            dataLoaded = true;
        } else if (offset > 0) {
            adapter.loadMoreEnd();
        } else {
            // An empty or missing item list at offset 0 hides the whole list and shows
            // the no-goods message without a retry action.
            showErrorWithButton(ResourceUtils.getString(R.string.item_no_goods), "", null,false);
            refreshLayout.setVisibility(View.GONE);
        }
    }

    @Override
    public void onRefresh() {
        // Resetting to 0 makes showItems replace the list rather than append to it.
        offset = 0;
        loadItems(categoryId, offset);
    }

    /**
     * 加载更多的监听
     */
    @Override
    public void onLoadMoreRequested() {
        // The next page starts after the items already shown, e.g. 20 loaded items give offset 20.
        offset = adapter.getData().size();
        loadItems(categoryId, offset);
    }

}
