/*
 * Shows the user's product cards in one unpaged list. Loading starts when the base class reports
 * the fragment visible, and pull-to-refresh, the error retry button and the "action_refresh_data"
 * broadcast all call requestProductCards again. The request is skipped when no user is logged in.
 * Each response is filtered on the client to cards with status -1 or 4. Either the list is
 * replaced with them, or an empty state is shown when none remain.
 */
package com.belremex.ec.android.fragment.account;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.blankj.utilcode.util.Utils;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.belremex.ec.android.R;
import com.belremex.ec.android.adapter.account.ProductCardAdapter;
import com.belremex.ec.android.api.ApiUrls;
import com.belremex.ec.android.api.callback.ApiCallback;
import com.belremex.ec.android.cart.AuthSession;
import com.belremex.ec.android.fragment.LazyFragment;
import com.belremex.ec.android.model.productcard.ProductCardModel;
import com.belremex.ec.android.model.productcard.ProductCardResultModel;
import com.belremex.ec.android.util.ResourceUtils;
import com.belremex.ec.android.vendor.view.loading.LoadingLayout;
import com.belremex.ec.android.vendor.view.refresh.RefreshLayout;

import java.util.ArrayList;
import java.util.List;

/**
 * 集卡列表。
 */
public class ProductCardFragment extends LazyFragment implements RefreshLayout.OnRefreshListener {

    private LoadingLayout loadingLayout;
    private ProductCardAdapter adapter;

    @Override
    protected int getLayoutId() {
        return R.layout.layout_product_card;
    }

    /**
     * No load-more listener is set, because every request returns the whole list.
     */
    private void setupRecyclerView() {
        RefreshLayout refreshLayout = findView(R.id.refresh_layout);
        refreshLayout.setOnRefreshListener(this);

        RecyclerView recyclerView = findView(R.id.recycler);
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));

        adapter = new ProductCardAdapter(null);
        adapter.openLoadAnimation(BaseQuickAdapter.ALPHAIN);
        recyclerView.setAdapter(adapter);

    }

    private void initViews() {
        loadingLayout = findView(R.id.loading_layout);
        setupRecyclerView();
    }

    /**
     * Empty hook, called from initView between building the views and registering the receiver.
     */
    private void initListeners() {

    }

    private void loadData() {
        requestProductCards();
    }

    private void registerRefreshReceiver() {
        Utils.getApp().registerReceiver(refreshReceiver, new IntentFilter("action_refresh_data"));
    }

    @Override
    protected void initView() {
        initViews();
        initListeners();
        registerRefreshReceiver();
    }

    @Override
    protected void lazyLoad() {
        super.lazyLoad();
        loadData();
    }

    @Override
    public void onRefresh() {
        requestProductCards();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (refreshReceiver != null) {
            Utils.getApp().unregisterReceiver(refreshReceiver);
        }
    }

    /*************************************************--Net--********************************************************************************/
    private void requestProductCards() {
        // When logged out it returns before touching loadingLayout, so the screen stays as it was.
        if (!AuthSession.isLoggedIn()) {
            return;
        }
        // The full-screen loading state is shown only until the first successful response.
        if (!dataLoaded) {
            loadingLayout.showLoading();
        }
        ApiUrls.createDefaultApiService().getProductCards(2, 0)
                .enqueue(new ApiCallback<ProductCardResultModel>() {
                    @Override
                    public void showToast(String message) {
                        // Before any data, a failure shows a full-screen error with a retry
                        // button. After that it only shows a toast.
                        if (!dataLoaded) {
                            loadingLayout.showError(message, new ProductRetryListener());
                        } else {
                            super.showToast(message);
                        }
                    }

                    @Override
                    public void onSuccess(ProductCardResultModel productCardResultModel) {
                        super.onSuccess(productCardResultModel);
                        if (productCardResultModel == null) {
                            return;
                        }
                        // Responses that arrive after the fragment is detached are dropped,
                        // because showProductCards updates the adapter and the loading layout.
                        if (!isAdded()) {
                            return;
                        }
                        showProductCards(productCardResultModel);
                        // Any non-null response marks the data as loaded, even one that filters
                        // down to nothing. Later requests therefore skip the full-screen loading
                        // state.
                        dataLoaded = true;
                    }
                });
    }

    private void showProductCards(ProductCardResultModel productCardResultModel) {
        List<ProductCardModel> cardModels = new ArrayList<>();
        // Elements that are not ProductCardModel are skipped. For example, cards with statuses
        // [-1, 2, 4] leave two cards.
        for (Object cardModel : productCardResultModel.getCards()) {
            if (cardModel instanceof ProductCardModel) {
                ProductCardModel productCardModel = (ProductCardModel) cardModel;
                // 只保留状态为 -1 或 4 的集卡
                if (productCardModel.getStatus() == -1
                        || productCardModel.getStatus() == 4) {
                    cardModels.add(productCardModel);
                }
            }
        }

        // When no cards pass the filter, the empty state with its title and hint replaces the
        // list.
        if (cardModels.size() <= 0) {
            loadingLayout.showEmpty(ResourceUtils.getStringRes(R.string.text_empty_card_txt),
                    ResourceUtils.getStringRes(R.string.text_empty_card_hint));
        } else {
            adapter.setNewData(cardModels);
            loadingLayout.showCurrentLayout();
        }
    }

    private class ProductRetryListener implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            onRefresh();
        }
    }

    /**
     * Only "action_refresh_data" is handled, and it reloads just like pull-to-refresh.
     */
    private BroadcastReceiver refreshReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if ("action_refresh_data".equals(intent.getAction())) {
                onRefresh();
            }
        }
    };

}
