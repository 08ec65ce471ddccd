/*
 * Loads product cards of system type 2 in one request when the tab first becomes visible, and
 * again on pull-to-refresh, retry and an "action_refresh_data" broadcast, but only while
 * AuthSession reports a login. The response is filtered to cards with status -1 or 4. A non-empty
 * result replaces the adapter data, and an empty one reuses the error view as an empty-state
 * message with no reload button. The refresh receiver is registered on the application context in
 * initViews and unregistered in onDestroy.
 */
package com.belremex.ec.android.fragment.cardpackage;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.belremex.ec.android.R;
import com.belremex.ec.android.adapter.account.ProductCardAdapter;
import com.belremex.ec.android.fragment.LazyLoadingFragment;
import com.belremex.ec.android.cart.AuthSession;
import com.belremex.ec.android.model.productcard.ProductCardModel;
import com.belremex.ec.android.model.productcard.ProductCardResultModel;
import com.belremex.ec.android.net.ApiClient;
import com.belremex.ec.android.api.callback.ApiCallback;
import com.blankj.utilcode.util.SizeUtils;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.belremex.ec.android.util.ResourceUtils;
import com.belremex.ec.android.vendor.view.DialogLoading;
import com.belremex.ec.android.vendor.view.refresh.RefreshLayout;

import java.util.ArrayList;
import java.util.List;

public class CardPackageLadingFragment extends LazyLoadingFragment implements View.OnClickListener, RefreshLayout.OnRefreshListener {

    private ProductCardAdapter ladingAdapter;
    private RefreshLayout refreshLayout;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_card_list, container, false);
    }

    @Override
    protected void initViews() {
        initView();
        initListeners();
        registerRefreshReceiver();
    }

    @Override
    protected void lazyLoad() {
        super.lazyLoad();
        // lazyLoad runs only when loadIfReady passes, that is, after the view is prepared, while
        // the tab is visible and before dataLoaded or hasLoad is set.
        reloadOnShow();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (refreshReceiver != null) {
            getActivity().getApplicationContext().unregisterReceiver(refreshReceiver);
        }
    }

    private void initView() {
        initRecyclerView();
    }

    private void initRecyclerView() {
        refreshLayout = (RefreshLayout) findViewById(R.id.refresh_layout);
        refreshLayout.setOnRefreshListener(this);

        RecyclerView recyclerView = (RecyclerView) findViewById(R.id.recycle_view);
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        // Starts with no data; showCards replaces it with the filtered list through setNewData.
        ladingAdapter = new ProductCardAdapter(null);
        ladingAdapter.openLoadAnimation(BaseQuickAdapter.ALPHAIN);
        recyclerView.setAdapter(ladingAdapter);

        // An empty footer at least 32dp high adds space below the last card.
        View footView = new View(getActivity());
        footView.setMinimumHeight(SizeUtils.dp2px(32.0F));
        ladingAdapter.addFooterView(footView);
    }

    private void reloadOnShow() {
        loadCards();
    }

    private void initListeners() {

    }

    @Instrumented
    @Override
    public void onClick(View v) {
        VdsAgent.onClick(this, v);

    }

    @Override
    public void onRefresh() {
        loadCards();
    }

    private void loadCards() {
        // With no login, nothing happens: no dialog, no error and no change to the list.
        if (AuthSession.isLoggedIn()) {
            hideError();
            if (!dataLoaded) {
                DialogLoading.showLoading();
            }
            int productCardSystemType = 2; // 提货卡（类型2）
            ApiClient.getApi().getProductCards(productCardSystemType, 0).enqueue(new ApiCallback<ProductCardResultModel>() {
                @Override
                public void onSuccess(ProductCardResultModel result) {
                    super.onSuccess(result);
                    // The isAdded check skips responses that arrive after the fragment has left
                    // its activity, because showCards touches its views.
                    if (result != null && isAdded()) {
                        showCards(result);
                        // This is set even when no card passes the filter, so an empty result does
                        // not trigger another lazyLoad when the tab is shown again.
                        dataLoaded = true;
                    }
                }

                @Override
                public void onFailure(String error) {
                    // Before the first success, the error view offers a retry that calls loadCards
                    // again. After that, ApiCallback's default failure handling is used and the
                    // shown cards stay.
                    if (!dataLoaded) {
                        showError(error, new RetryClickListener());
                    } else {
                        super.onFailure(error);
                    }
                }
            });
        }
    }

    private void showCards(ProductCardResultModel result) {
        List<ProductCardModel> modelList = new ArrayList<>();
        // Entries that are not ProductCardModel instances are skipped without error.
        for (Object object : result.getCards()) {
            if (object instanceof ProductCardModel) {
                ProductCardModel model = (ProductCardModel) object;
                if (model.getStatus() == -1 || model.getStatus() == 4) {
                    // 只显示状态为 -1 或 4 的卡
                    modelList.add(model);
                }
            }
        }

        // An empty filtered list is shown as an empty state, not as a failure. The next loadCards
        // call hides it again through hideError.
        if (modelList.size() <= 0) {
            ((TextView) errorView.findViewById(R.id.txt_error)).setText(ResourceUtils.getString(R.string.lading_null_info));
            TextView txtDesc = ((TextView) errorView.findViewById(R.id.txt_error_desc));
            txtDesc.setText(ResourceUtils.getString(R.string.lading_null_info_b));
            txtDesc.setVisibility(View.VISIBLE);
            // The reload button is hidden here because the list is empty, not failed;
            // pull-to-refresh can still reload.
            errorView.findViewById(R.id.btn_reload).setVisibility(View.GONE);
            errorView.setVisibility(View.VISIBLE);
            refreshLayout.setVisibility(View.GONE);
        } else {
            ladingAdapter.setNewData(modelList);
            // This restores the list if an earlier empty result had hidden it.
            refreshLayout.setVisibility(View.VISIBLE);
        }
    }

    private class RetryClickListener implements View.OnClickListener {
        @Override
        @Instrumented
        public void onClick(View v) {
            VdsAgent.onClick(this, v);
            CardPackageLadingFragment.this.onRefresh();
        }
    }

    private BroadcastReceiver refreshReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if ("action_refresh_data".equals(action)) {
                CardPackageLadingFragment.this.onRefresh();
            }
        }
    };

    private void registerRefreshReceiver() {
        IntentFilter filter = new IntentFilter("action_refresh_data");
        getActivity().getApplicationContext().registerReceiver(refreshReceiver, filter);
    }
}
