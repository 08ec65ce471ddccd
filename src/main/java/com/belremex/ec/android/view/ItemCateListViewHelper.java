/*
 * Drives one category's paged item list. initView inflates the layout and makes this helper the
 * list's refresh and load-more listener. bindData then either shows the cached result for the
 * current category or requests the first page, and later pages are fetched 20 at a time. Results
 * are stored in a category-keyed map that is held only through a weak reference, so the map can be
 * shared with the caller, and all caching and binding is skipped once it is collected. The type
 * field carries the request mode between calls, and initView must run before bindData or any
 * callback because they dereference the views it creates.
 */
package com.belremex.ec.android.view;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.belremex.ec.android.R;
import com.belremex.ec.android.activity.BaseActivity;
import com.belremex.ec.android.adapter.item.ItemAdapter;
import com.belremex.ec.android.biz.CartBiz;
import com.belremex.ec.android.model.item.ItemBaseModel;
import com.belremex.ec.android.model.item.ItemListResultModel;
import com.belremex.ec.android.util.other.NullUtil;
import com.belremex.ec.android.util.restful.RestCallback;
import com.belremex.ec.android.util.restful.RestHttpClient;
import com.belremex.ec.android.vendor.view.maxwinz.XListView;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * Registered as the list's refresh and load-more listener in initView, so the onRefresh and
 * onLoadMore callbacks below arrive here.
 */
@SuppressLint("UseSparseArrays")
public class ItemCateListViewHelper implements XListView.IXListViewListener {

    private ViewGroup rootContainerView;
    private ItemAdapter rootItemAdapter;
    private XListView rootListView;
    private View noItemsViewTip;

    private int categoryId = 0;
    /**
     * Request mode: 0 before any request has been made, which is the only case that shows the
     * loading view; 1 while appending a page from onLoadMore; 2 when refreshing or rebinding from
     * the cache, which makes updateViews replace the list.
     */
    private int type = 0;
    /**
     * Total item count reported by the server for the category; hasMoreItems compares the
     * adapter's count with it.
     */
    private int totalSize;

    /**
     * Holds only the items of the latest response or cache entry, not everything listed so far;
     * updateViews appends exactly these to the adapter.
     */
    private List<ItemBaseModel> itemsData = new ArrayList<>();

    private CartBadgeView titleBadgeView;
    private View cartRedBg;

    private View viewLoading;
    private View viewLoadingError;

    private WeakReference<HashMap<Integer, ItemListResultModel>> itemResultDataCacheRef = null;

    public ItemCateListViewHelper(CartBadgeView titleBadgeView, View cartRedBg,
            int categoryId,
            HashMap<Integer, ItemListResultModel> itemResultDataCache) {
        this.titleBadgeView = titleBadgeView;
        this.cartRedBg = cartRedBg;
        this.categoryId = categoryId;
        // A null argument gets a fresh map that nothing but the weak reference holds, so it can be
        // collected at any time, after which bindData and onSuccess find no map and do nothing.
        HashMap<Integer, ItemListResultModel> map = itemResultDataCache == null ?
                new HashMap<Integer, ItemListResultModel>() : itemResultDataCache;
        itemResultDataCacheRef = new WeakReference<>(map);
    }

    public void setCategoryId(int categoryId) {
        this.categoryId = categoryId;
    }

    public View getRootContainerView() {
        return rootContainerView;
    }

    @SuppressLint("InflateParams")
    public void initView(Activity context) {
        this.rootContainerView = (ViewGroup) LayoutInflater.from(context).inflate(R.layout.fragment_menu_list, null);

        this.viewLoading = rootContainerView.findViewById(R.id.view_loading);
        this.viewLoadingError = rootContainerView.findViewById(R.id.view_error);
        if (viewLoading == null) {
            throw new NullPointerException("should include view_loading.xml in your layout");
        } else {
            ImageView imageView = (ImageView) viewLoading.findViewById(R.id.imageview_loading);
            // The returned array is read as a drawable id at index 0 and a string resource id at
            // index 1.
            int[] ids = com.belremex.ec.android.vendor.view.LoadingDialog.getRandomDrawableIds();
            imageView.setImageResource(ids[0]);

            TextView textView = (TextView) viewLoading.findViewById(R.id.textview_loading);
            textView.setText(context.getText(ids[1]));

            // Both indicator views start hidden; reqItemsData and showLoadingError switch them on
            // as needed.
            viewLoading.setVisibility(View.GONE);
            viewLoadingError.setVisibility(View.GONE);
        }

        this.noItemsViewTip = rootContainerView.findViewById(R.id.item_no_goods);
        this.rootListView = (XListView) rootContainerView.findViewById(R.id.listview_lists);

        rootListView.setPullLoadEnable(true);
        rootListView.setPullRefreshEnable(true);
        rootListView.setRefreshTime();
        rootListView.setXListViewListener(this, 0);

        // The adapter starts with no data and is filled only through updateViews.
        this.rootItemAdapter = new ItemAdapter(context, null);
        this.rootListView.setAdapter(this.rootItemAdapter);
        // The list stays hidden until a result or cache entry decides between showing it and
        // showing the no-goods tip.
        this.rootListView.setVisibility(View.GONE);
    }

    public void bindData() {
        if (rootItemAdapter != null) {
            rootItemAdapter.clear();

            HashMap<Integer, ItemListResultModel> ItemListResultModels = itemResultDataCacheRef.get();
            if (ItemListResultModels != null) {
                ItemListResultModel itemList = ItemListResultModels.get(this.categoryId);
                // Cache miss: request the first page, forcing a pooled helper out of append mode
                // so that the reply replaces the list rather than extending it.
                if (itemList == null) {
                    // A helper from the pool may still be in load-more mode.
                    if (this.type == 1) {
                        this.type = 2;
                    }
                    reqItemsData(this.categoryId, 0);
                } else {
                    // Cache hit: type 2 makes updateViews clear the adapter and re-enable
                    // pull-to-load before adding the cached items, e.g. 40 cached items of a total
                    // of 95 leave hasMoreItems true.
                    stopLoading();
                    this.type = 2;
                    this.itemsData = itemList.getItems();
                    this.totalSize = itemList.getTotalSize();
                    if (this.totalSize == 0) {
                        rootListView.setVisibility(View.GONE);
                        noItemsViewTip.setVisibility(View.VISIBLE);
                    } else {
                        noItemsViewTip.setVisibility(View.GONE);
                        rootListView.setVisibility(View.VISIBLE);
                        updateViews();
                    }
                }
            }
        }
    }

    /**
     * Requests at most 20 items starting at startIndex, e.g. after 40 listed items onLoadMore
     * sends offset=40&limit=20.
     */
    private void reqItemsData(int categoryId, int startIndex) {
        removeLoadingError();
        // The full loading view appears only on the first load; refresh and load-more rely on the
        // list's own header and footer indicators.
        if (type == 0) {
            startLoading();
        }

        String url = String.format("v0/items?cateId=%d&offset=%d&limit=%d", categoryId, startIndex, 20);
        RestCallback callback = new RestCallback() {

            @Override
            public void onSuccess(Object data) {
                ItemListResultModel itemListResult = (ItemListResultModel) data;
                HashMap<Integer, ItemListResultModel> ItemListResultModes = itemResultDataCacheRef.get();
                if (ItemListResultModes != null) {
                    // An empty category is cached as is, so a later bindData shows the tip without
                    // requesting again.
                    if (itemListResult.getTotalSize() == 0) {
                        rootListView.setVisibility(View.GONE);
                        noItemsViewTip.setVisibility(View.VISIBLE);
                        ItemListResultModes.put(categoryId, itemListResult);
                    } else {
                        noItemsViewTip.setVisibility(View.GONE);
                        rootListView.setVisibility(View.VISIBLE);

                        itemsData = NullUtil.parse(itemListResult.getItems());
                        totalSize = itemListResult.getTotalSize();

                        // In append mode the new page is added to the cached list so a later
                        // bindData restores every loaded page, while the adapter receives only the
                        // new page through updateViews.
                        if (type == 1) {
                            ItemListResultModel oldItemListResult = ItemListResultModes.get(categoryId);
                            if (oldItemListResult == null) {
                                oldItemListResult = new ItemListResultModel();
                            }

                            List<ItemBaseModel> oldListItems = NullUtil.parse(oldItemListResult.getItems());
                            oldListItems.addAll(itemsData);
                            oldItemListResult.setItems(oldListItems);
                            ItemListResultModes.put(categoryId, oldItemListResult);
                        } else {
                            // First load or refresh replaces the whole cache entry.
                            ItemListResultModes.put(categoryId, itemListResult);
                        }

                        updateViews();
                    }
                }
            }

            @Override
            public void onFinish() {
                // Clears the loading view and the list's refresh and load-more indicators.
                stopLoading();
                rootListView.stopRefresh();
                rootListView.stopLoadMore();
            }

            @Override
            public void onError(boolean bizError, String errorMsg) {
                // The full error view with a reload button appears only when nothing is listed
                // yet.
                if (rootItemAdapter.getItemCount() == 0) {
                    showLoadingError(errorMsg, new ReloadClickListener() {
                        @Override
                        public int getCategoryId() {
                            return categoryId;
                        }
                    });
                }
            }

        };

        // The client's error-tip flag is set only when items are already listed, which is the case
        // the error view skips.
        boolean showErrorTip = rootItemAdapter.getItemCount() > 0;
        RestHttpClient.get(false, url, ItemListResultModel.class, callback, showErrorTip);
    }

    private void updateBadgeView() {
        // The cart count is requested only when a badge view was supplied.
        if (titleBadgeView != null) {
            CartBiz.reqCartCount(titleBadgeView, cartRedBg);
        }
    }

    private void updateViews() {
        if (rootItemAdapter != null) {
            // Refresh mode clears old rows and turns pull-to-load back on after an earlier
            // loadAllCompleted.
            if (isRefreshData()) {
                rootItemAdapter.clear();
                rootListView.setPullLoadEnable(true);
            }

            rootItemAdapter.addItems(itemsData, -1);
            rootItemAdapter.setBadgeView(titleBadgeView, cartRedBg);

            rootListView.stopLoadMore();

            // E.g. with totalSize 45, after pages of 20, 20 and 5 the count reaches 45, so the
            // footer is marked complete.
            if (!hasMoreItems()) {
                rootListView.loadAllCompleted();
            }
        }
    }

    private boolean isRefreshData() {
        return this.type == 2;
    }

    @Override
    public void onRefresh(int id) {
        // Refresh always restarts from offset 0 in replace mode.
        this.type = 2;
        reqItemsData(this.categoryId, 0);
    }

    @Override
    public void onLoadMore(int id) {
        // Load-more is ignored once every item is listed; otherwise it appends from the current
        // adapter count.
        if (hasMoreItems()) {
            type = 1;
            reqItemsData(this.categoryId, rootItemAdapter.getItemCount());
        }
    }

    private boolean hasMoreItems() {
        return rootItemAdapter.getItemCount() < totalSize;
    }

    protected void startLoading() {
        if (viewLoading != null) {
            viewLoading.setVisibility(View.VISIBLE);
        }
    }

    protected void stopLoading() {
        if (viewLoading != null) {
            viewLoading.setVisibility(View.GONE);
        }
    }

    @SuppressLint("InflateParams")
    protected void showLoadingError(String error, View.OnClickListener reloadClick) {
        // The error view is required here, unlike in removeLoadingError, which tolerates its
        // absence.
        if (viewLoadingError == null) {
            throw new NullPointerException("should include view_loading.xml in your layout");
        } else {
            TextView textView = (TextView) viewLoadingError.findViewById(R.id.txt_error);
            textView.setText(error);

            // With a null listener the reload button keeps whatever listener it had before.
            if (reloadClick != null) {
                Button btnReload = (Button) viewLoadingError.findViewById(R.id.btn_reload);
                btnReload.setOnClickListener(reloadClick);
            }

            viewLoadingError.setVisibility(View.VISIBLE);
        }
    }

    protected void removeLoadingError() {
        if (viewLoadingError != null) {
            viewLoadingError.setVisibility(View.GONE);
        }
    }

    /**
     * An inner class, so clicks call this helper's reqItemsData; subclasses supply the category to
     * reload from offset 0, and the cart badge is refreshed as well.
     */
    public abstract class ReloadClickListener implements View.OnClickListener {

        @Override
        public void onClick(View v) {
            reqItemsData(getCategoryId(), 0);
            updateBadgeView();
        }

        public abstract int getCategoryId();
    }
}
