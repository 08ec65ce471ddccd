/*
 * Shows the products of one category in a two-column grid, loaded 20 at a time by offset. Items
 * come from the ordinary category endpoint or, in rush mode, from a store-scoped one. onCreate
 * reads the mode, initView builds the list, and lazyLoad reads the category from the arguments,
 * reports page variables to analytics and requests the first page. Every response goes through the
 * shared itemListCallback, which feeds renderItems to replace or append rows and to end paging. A
 * pull reloads the list only in rush mode; otherwise it just sends a broadcast.
 */
package com.belremex.ec.android.ui.category;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.blankj.utilcode.util.Utils;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.collection.GrowingIO;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.belremex.ec.android.R;
import com.belremex.ec.android.adapter.item.GridSpacingDecoration;
import com.belremex.ec.android.adapter.item.ItemListAdapter;
import com.belremex.ec.android.api.ApiUrls;
import com.belremex.ec.android.api.callback.ApiCallback;
import com.belremex.ec.android.fragment.LazyFragment;
import com.belremex.ec.android.cart.AnalyticsTracker;
import com.belremex.ec.android.cart.RushStoreHelper;
import com.belremex.ec.android.model.item.ItemListResultModel;
import com.belremex.ec.android.util.EmptyUtils2;
import com.belremex.ec.android.util.ResourceUtils;
import com.belremex.ec.android.vendor.view.loading.LoadingLayout;
import com.belremex.ec.android.vendor.view.refresh.RefreshLayout;

public class CategoryItemFragment extends LazyFragment implements RefreshLayout.OnRefreshListener, BaseQuickAdapter.RequestLoadMoreListener {

    protected ItemListAdapter itemAdapter;
    protected int categoryId;
    /**
     * Offset of the current request, counted in items already shown; 0 means replace instead of
     * append.
     */
    private int pageNo = 0;
    private LoadingLayout loadingLayout;
    /**
     * Set from the arguments in onCreate. It chooses the endpoint, the page name given to the
     * adapter, and what a pull does.
     */
    private boolean isRush = false;
    private GrowingIO growingIO;

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_category_item;
    }

    @Override
    protected void initView() {
        loadingLayout = findView(R.id.view_loading);
        initList();
    }

    /**
     * 初始化列表
     */
    private void initList() {
        // 添加下拉刷新
        RefreshLayout refreshLayout = findView(R.id.view_refresh);
        refreshLayout.setOnRefreshListener(this);
        itemAdapter = new ItemListAdapter();
        RecyclerView itemRecyclerView = findView(R.id.rv_item_list);
        GridLayoutManager itemGridLayoutManager = new GridLayoutManager(getContext(), 2);
        itemRecyclerView.setLayoutManager(itemGridLayoutManager);
        GridSpacingDecoration recyclerViewItemDecoration =
            new GridSpacingDecoration(itemAdapter);
        itemRecyclerView.addItemDecoration(recyclerViewItemDecoration);
        // The page name given to the adapter depends on the mode, so isRush must already be read
        // when the list is built.
        if (isRush) {
            itemAdapter.setPageName("\u6781\u901f\u8fbe\u5206\u7c7b\u5217\u8868\u9875");
        } else {
            itemAdapter.setPageName("\u5206\u7c7b\u5217\u8868\u9875");
        }
        itemAdapter.setOnLoadMoreListener(this, itemRecyclerView);
        itemAdapter.openLoadAnimation(BaseQuickAdapter.ALPHAIN);
        itemRecyclerView.setAdapter(itemAdapter);
    }

    @Override
    protected void lazyLoad() {
        loadCategory();
    }

    @Override
    public void onRefresh() {
        // Only rush mode reloads here, from offset 0. Otherwise the fragment broadcasts
        // ACTION_RUSH_REFRESH and reloads nothing itself.
        if (isRush) {
            pageNo = 0;
            loadItems(categoryId, pageNo);
        } else {
            Intent intent = new Intent("ACTION_RUSH_REFRESH");
            Utils.getApp().sendBroadcast(intent);
        }
    }

    /**
     * 加载分类
     */
    public void loadCategory() {
        // Without arguments nothing is requested, and the default empty view is shown instead.
        if (getArguments() == null) {
            loadingLayout.showEmptyDefault();
            return;
        }
        // A missing id becomes -1, which is still sent in the request.
        categoryId = getArguments()
            .getInt("INTENT_CATEGORY_ID", -1);

        AnalyticsTracker.setCategoryPageVariables(this, growingIO, categoryId, getArguments().getString("INTENT_CATEGORY_NAME"));

        // pageNo is still 0 on the first load, so the response replaces the grid.
        loadItems(categoryId, pageNo);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        growingIO = GrowingIO.getInstance();
        growingIO.setPageName(this,"\u4ea7\u54c1\u5206\u7c7b\u5217\u8868\u9875");
        if (getArguments() != null) {
            isRush = getArguments().getBoolean("INTENT_IS_RUSH", false);
        }
    }

    @Override
    public void onLoadMoreRequested() {
        // The offset is the count of items already shown; for example, after one full page of 20
        // the next request starts at 20.
        pageNo = itemAdapter.getData().size();
        loadItems(categoryId, pageNo);
    }

    /**
     * 新建
     *
     * @param categoryId   分类ID
     * @param categoryName 分类名称
     * @return 分类
     */
    public static CategoryItemFragment newInstance(int categoryId, String categoryName) {
        return newInstance(categoryId, categoryName, false);
    }

    /**
     * 新建
     *
     * @param categoryId   分类ID
     * @param categoryName 分类名称
     * @param isRush       是否是极速达
     * @return 分类
     */
    public static CategoryItemFragment newInstance(int categoryId, String categoryName, boolean isRush) {
        CategoryItemFragment fragment = new CategoryItemFragment();
        Bundle args = new Bundle();
        args.putInt("INTENT_CATEGORY_ID", categoryId);
        args.putString("INTENT_CATEGORY_NAME", categoryName);
        args.putBoolean("INTENT_IS_RUSH", isRush);
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * 加载商品
     *
     * @param categoryId 分类
     * @param pageNo     偏移量
     */
    private void loadItems(long categoryId, int pageNo) {
        // Both calls ask for 20 items at the given offset and share itemListCallback; only rush
        // mode adds the store id.
        if (isRush) {
            ApiUrls.createDefaultApiService()
                .getRushCategoryItems(categoryId, pageNo, 20, RushStoreHelper.getStoreIdForMode())
                .enqueue(itemListCallback);
        } else {
            ApiUrls.createDefaultApiService()
                .getCategoryItems(categoryId, pageNo, 20)
                .enqueue(itemListCallback);
        }
    }

    /**
     * 渲染商品列表
     *
     * @param itemList 商品列表
     */
    private void renderItems(ItemListResultModel itemList) {
        // 渲染商品列表
        if (itemList == null || !EmptyUtils2.isNotEmpty(itemList.getItems())) {
            // An empty page after the first ends paging without touching the view; an empty first
            // page shows the empty view instead.
            if (pageNo != 0) {
                itemAdapter.loadMoreEnd();
                return;
            }
            loadingLayout.showEmptyTitle(ResourceUtils.getStringRes(R.string.empty_item_list));
        } else {
            loadingLayout.showCurrentLayout();
            if (pageNo == 0) {
                itemAdapter.setNewData(itemList.getItems());
            } else {
                itemAdapter.addData(itemList.getItems());
            }
            itemAdapter.loadMoreComplete();
            // Paging stops once the loaded count reaches the server total. With a total of 45, the
            // pages add 20, 20 and 5, and the third page ends paging.
            if (itemAdapter.getData().size() >= itemList.getTotalSize()) {
                itemAdapter.loadMoreEnd();
            }
            // Set only after items are shown, so until then every failure shows the full error
            // view.
            dataLoaded = true;
        }
    }

    /**
     * 重新加载
     */
    private class CategoryRetryListener implements View.OnClickListener {
        @Override
        @Instrumented
        public void onClick(View v) {
            VdsAgent.onClick(this, v);
            onRefresh();
        }
    }

    private ApiCallback<ItemListResultModel> itemListCallback = new ApiCallback<ItemListResultModel>() {
        @Override
        public void showToast(String message) {
            // The footer is marked failed in every error case. The message is then shown
            // full-screen before any data has loaded, and as a toast after.
            itemAdapter.loadMoreFail();
            if (!dataLoaded) {
                loadingLayout.showError(message, new CategoryRetryListener());
            } else {
                super.showToast(message);
            }
        }

        @Override
        public void onSuccess(ItemListResultModel itemList) {
            super.onSuccess(itemList);
            // A null body shows the default empty view and skips renderItems.
            if (itemList == null) {
                loadingLayout.showEmptyDefault();
                return;
            }
            renderItems(itemList);
        }
    };
}
