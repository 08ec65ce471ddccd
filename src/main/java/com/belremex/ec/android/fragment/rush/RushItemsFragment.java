/*
 * Lazily loaded two-column grid of the items in one category, paged by offset with 6 items per
 * request. initViews builds the refresh layout and adapter; lazyLoad reads the ids from the
 * arguments and asks for the first page. Pull-to-refresh resets the offset to 0, and load-more
 * sets it to the number of items already shown. Every reply goes through the shared itemsCallback
 * to showItems, where loadOffset decides whether the page replaces or extends the list. The
 * inherited dataLoaded flag switches failures from a full-page error with retry to the callback's
 * default handling.
 */
package com.belremex.ec.android.fragment.rush;

import android.annotation.SuppressLint;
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
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.belremex.ec.android.R;
import com.belremex.ec.android.adapter.item.GridSpacingDecoration;
import com.belremex.ec.android.adapter.rush.RushItemAdapter;
import com.belremex.ec.android.helper.AuthHelper;
import com.belremex.ec.android.util.EmptyUtils2;
import com.belremex.ec.android.util.ResourceUtils;
import com.belremex.ec.android.fragment.LazyLoadingFragment;
import com.belremex.ec.android.fragment.tabs.RushFragment;
import com.belremex.ec.android.model.item.ItemListResultModel;
import com.belremex.ec.android.api.callback.ApiCallback;
import com.belremex.ec.android.net.ApiClient;
import com.belremex.ec.android.vendor.view.DialogLoading;
import com.belremex.ec.android.vendor.view.refresh.RefreshLayout;

@SuppressLint("UseSparseArrays")
public class RushItemsFragment extends LazyLoadingFragment implements BaseQuickAdapter.RequestLoadMoreListener,
        RefreshLayout.OnRefreshListener {

    protected RushItemAdapter adapter;

    /**
     * 当前加载的分类编号
     */
    protected int categoryId;
    private int storeId;
    private int type;
    /**
     * Offset of the request in flight; 0 means first page or refresh. showItems reads it to choose
     * replace or append, so it must be set before loadItems is called.
     */
    private int loadOffset = 0;
    private RefreshLayout refreshLayout;

    /**
     * 商品列表请求的回调
     */
    private ApiCallback<ItemListResultModel> itemsCallback = new ApiCallback<ItemListResultModel>() {

        @Override
        public void onSuccess(ItemListResultModel result) {
            super.onSuccess(result);
            // A null result is dropped, so no item or paging state changes.
            if (result != null) {
                showItems(result);
            }
        }

        @Override
        public void onFailure(String msg) {
            // The load-more footer is marked failed in every case. Before any data has been shown,
            // the whole page is replaced by an error view whose retry runs a refresh.
            adapter.loadMoreFail();
            if (!dataLoaded) {
                showError(msg, new ItemsRetryListener());
            } else {
                super.onFailure(msg);
            }
        }
    };

    /**
     * Stores the three ids under the keys that initData reads back.
     */
    public static RushItemsFragment newInstance(int type, int storeId, int categoryId) {
        RushItemsFragment fragment = new RushItemsFragment();
        Bundle data = new Bundle();
        data.putInt("INTENT_CATEGORY_ID", categoryId);
        data.putInt("INTENT_STORE_ID", storeId);
        data.putInt("INTENT_TYPE", type);
        fragment.setArguments(data);
        return fragment;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_menu_list_rush, container, false);
    }

    @Override
    protected void initViews() {
        initRecyclerView();
    }

    @Override
    protected void lazyLoad() {
        initData();
    }

    private void initRecyclerView() {

        refreshLayout = (RefreshLayout) findViewById(R.id.refresh_layout);
        refreshLayout.setOnRefreshListener(this);

        adapter = new RushItemAdapter(null);
        // The adapter gets the parent tab only when it is nested in a RushFragment.
        if (getParentFragment() instanceof RushFragment) {
            adapter.setRushTab((RushFragment) getParentFragment());
        }
        RecyclerView recyclerView = (RecyclerView) findViewById(R.id.recycle_view);
        // Two columns per row.
        recyclerView.setLayoutManager(new GridLayoutManager(getContext(), 2));
        recyclerView.addItemDecoration(new GridSpacingDecoration(adapter));

        adapter.setPageTitle("\u6781\u901f\u8fbe\u5206\u7c7b\u5217\u8868\u9875");

        // Load-more is tied to this RecyclerView's scrolling and reports back through
        // onLoadMoreRequested.
        adapter.setOnLoadMoreListener(RushItemsFragment.this, recyclerView);
        adapter.openLoadAnimation(BaseQuickAdapter.ALPHAIN);
        recyclerView.setAdapter(adapter);
    }

    private void initData() {
        Bundle data = getArguments();
        // Assumes the arguments were set by newInstance; a missing key reads as 0.
        categoryId = data.getInt("INTENT_CATEGORY_ID");
        storeId = data.getInt("INTENT_STORE_ID");
        type = data.getInt("INTENT_TYPE");
        loadOffset = 0;
        loadItems(storeId, categoryId, loadOffset);
    }

    private void loadItems(int storeId, int categoryId, int offset) {

        hideError();
        if (!dataLoaded) {
            DialogLoading.showLoading(); // 尚未加载过数据时显示加载框
        }

        // For example, with 12 items already shown the offset is 12, so this request asks for the
        // next 6 items.
        ApiClient.getInstance().getRushCategoryItems(categoryId, offset, 6, AuthHelper.getMode())
                .enqueue(itemsCallback);
    }

    private void showItems(ItemListResultModel itemListResultModel) {
        // A null or empty first page shows the no-goods message and hides the refresh layout. An
        // empty later page only ends paging.
        if (itemListResultModel == null || !EmptyUtils2.isNotEmpty(itemListResultModel.getItems())) {
            // An empty page with a non-zero offset only closes the load-more footer.
            if (loadOffset != 0) {
                adapter.loadMoreEnd();
                return;
            }
            showErrorWithButton(ResourceUtils.getString(R.string.item_no_goods), "", null, false);
            refreshLayout.setVisibility(View.GONE);
        } else {
            // Only type 2 passes the store id to the adapter.
            if (2 == type) {
                adapter.setStoreId(storeId);
            }
            if (loadOffset == 0) {
                adapter.setNewData(itemListResultModel.getItems());
            } else {
                adapter.addData(itemListResultModel.getItems());
            }
            adapter.loadMoreComplete();
            // For example, with a total of 14: after two pages the list holds 12, which is below
            // 14, so paging continues. The third page brings it to 14, which meets the total, and
            // loading ends.
            if (adapter.getData().size() >= itemListResultModel.getTotalSize()) {
                adapter.loadMoreEnd();
            }
            refreshLayout.setVisibility(View.VISIBLE);
            // From here on, failures no longer replace the list and loadItems skips the loading
            // dialog.
            dataLoaded = true;
        }
    }

    @Override
    public void onLoadMoreRequested() {
        // Using the current data size as the offset makes the next page continue exactly where the
        // list ends.
        loadOffset = adapter.getData().size();
        loadItems(storeId, categoryId, loadOffset);
    }

    @Override
    public void onRefresh() {
        // A refresh reuses the stored ids and, on success, replaces the data because the offset is
        // 0.
        loadOffset = 0;
        loadItems(storeId, categoryId, loadOffset);
    }

    /**
     * 首次进入重试加载
     */
    private class ItemsRetryListener implements View.OnClickListener {

        @Override
        @Instrumented
        public void onClick(View v) {
            VdsAgent.onClick(this, v);
            // Retry is the same as a refresh from offset 0.
            onRefresh();
        }
    }
}
