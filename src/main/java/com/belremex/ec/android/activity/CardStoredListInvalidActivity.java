/*
 * Shows the list of product cards returned by getProductCards(-1, 0) in a pull-to-refresh
 * RecyclerView under a titled header. onCreate binds the views and then loads, and every
 * pull-to-refresh or tap on the error view's reload button calls loadCards again. The inherited
 * loaded flag decides how a load looks. Before the first non-empty result, the LoadingLayout
 * covers the screen with a spinner, an error or the empty text. After that, failures only show a
 * toast over the list already shown.
 */
package com.belremex.ec.android.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.belremex.ec.android.R;
import com.belremex.ec.android.adapter.account.ProductCardDetailAdapter;
import com.belremex.ec.android.api.ApiUrls;
import com.belremex.ec.android.api.callback.ApiCallback;
import com.belremex.ec.android.model.productcard.ProductCardResultModel;
import com.belremex.ec.android.util.ActivityNavigator;
import com.belremex.ec.android.util.EmptyUtils2;
import com.belremex.ec.android.util.ResourceUtils;
import com.belremex.ec.android.vendor.view.loading.LoadingLayout;
import com.belremex.ec.android.vendor.view.refresh.RefreshLayout;
import com.belremex.ec.android.vendor.view.titlebar.TitleBar;

public class CardStoredListInvalidActivity extends BaseActivity
        implements RefreshLayout.OnRefreshListener {

    private LoadingLayout loadingLayout;
    private TitleBar titleBar;
    /**
     * Created in initRecyclerView and filled by loadCards, so initViews must run before any load.
     */
    private ProductCardDetailAdapter adapter;

    private void initData() {
        loadCards();
    }

    private void initTitleBar() {
        titleBar.setTitleBarListener(new TitleBar.EmptyTitleBarListener() {
            @Override
            public void onClickLeftImg() {
                super.onClickLeftImg();
                onBackPressed();
            }
        });
    }

    private void initRecyclerView() {
        RefreshLayout refreshLayout = findViewById(R.id.refresh_layout);
        refreshLayout.setOnRefreshListener(this);

        RecyclerView recyclerView = findViewById(R.id.recyclerView);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));

        adapter = new ProductCardDetailAdapter();
        adapter.openLoadAnimation(BaseQuickAdapter.ALPHAIN);
        recyclerView.setAdapter(adapter);
    }

    @SuppressLint("InflateParams")
    private void initViews() {
        loadingLayout = findViewById(R.id.loadingLayout);
        titleBar = findViewById(R.id.titleBar);
        titleBar.setTitle("已失效的账户");

        initRecyclerView();
    }

    private void loadCards() {
        // Only loads before the first non-empty result cover the screen with the loading view;
        // later refreshes keep the shown list visible.
        if (!loaded) {
            loadingLayout.showLoading();
        }

        // Requests the cards with the fixed arguments -1 and 0; both callbacks run later and touch
        // loadingLayout and adapter.
        ApiUrls.createDefaultApiService().getProductCards(-1, 0).enqueue(new ApiCallback<ProductCardResultModel>() {
            @Override
            public void showToast(String msg) {
                // On failure, ends any load-more state on the adapter first. If nothing has loaded
                // yet, the screen is replaced by the error and a reload button; otherwise a toast
                // appears over the existing list.
                adapter.loadMoreFail();
                if (!loaded) {
                    loadingLayout.showError(msg, new ReloadClickListener());
                } else {
                    super.showToast(msg);
                }
            }

            @Override
            public void onSuccess(ProductCardResultModel model) {
                super.onSuccess(model);

                // A null model or an empty card list shows the empty text without setting loaded,
                // so the next refresh again shows the full loading view.
                if (model != null && EmptyUtils2.isNotEmpty(model.getCards())) {
                    adapter.setNewData(model.getCards());
                    loaded = true;
                    loadingLayout.showCurrentLayout();
                } else {
                    String emptyText = ResourceUtils.getStringRes(R.string.card_stored_list_emptytext);
                    loadingLayout.showEmptyTitle(emptyText);
                }
            }
        });
    }

    @Override
    public void onRefresh() {
        loadCards();
    }

    @Override
    public void onBackPressed() {
        finishWithSlideUp();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_card_stored_list_invalid);
        // initViews must come first because loadCards, started by initData, uses loadingLayout and
        // adapter.
        initViews();
        initData();
        initTitleBar();
    }

    public static void start(Activity activity) {
        Intent in = new Intent(activity, CardStoredListInvalidActivity.class);
        int reqCode = -1;
        ActivityNavigator.startActivityWithLogin(activity, in, ActivityNavigator.TransitionAnim.LEFT_RIGHT, reqCode, false);
    }

    /**
     * Bound to the retry action of the error view; the click is reported to VdsAgent and the list
     * is then reloaded through onRefresh.
     */
    private class ReloadClickListener implements View.OnClickListener {
        @Override
        @Instrumented
        public void onClick(View v) {
            VdsAgent.onClick(this, v);
            onRefresh();
        }
    }
}
