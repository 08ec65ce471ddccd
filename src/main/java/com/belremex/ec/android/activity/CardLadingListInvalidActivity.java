/*
 * Lists product cards that have expired or been used, reloading on pull-to-refresh or through the
 * retry button on the error view. It shares its layout and adapter type with
 * CardLadingDetailActivity but has no card click handling, share handling or intent data.
 */
package com.belremex.ec.android.activity;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.belremex.ec.android.R;
import com.belremex.ec.android.adapter.account.ProductCardDetailAdapter;
import com.belremex.ec.android.api.ApiUrls;
import com.belremex.ec.android.api.callback.ApiCallback;
import com.belremex.ec.android.model.productcard.ProductCardResultModel;
import com.belremex.ec.android.util.EmptyUtils2;
import com.belremex.ec.android.util.ResourceUtils;
import com.belremex.ec.android.vendor.view.loading.LoadingLayout;
import com.belremex.ec.android.vendor.view.refresh.RefreshLayout;
import com.belremex.ec.android.vendor.view.titlebar.TitleBar;

public class CardLadingListInvalidActivity extends com.belremex.ec.android.activity.BaseActivity implements RefreshLayout.OnRefreshListener {
    private LoadingLayout loadingLayout;
    private TitleBar titleBar;
    private ProductCardDetailAdapter cardAdapter;

    private void initLoading() {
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
        ((RefreshLayout) findViewById(R.id.refreshLayout)).setOnRefreshListener(this);

        RecyclerView recyclerView = (RecyclerView) findViewById(R.id.recyclerView);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));

        cardAdapter = new ProductCardDetailAdapter();
        cardAdapter.openLoadAnimation(BaseQuickAdapter.ALPHAIN);
        recyclerView.setAdapter(cardAdapter);
    }

    @SuppressLint("InflateParams")
    private void initViews() {
        loadingLayout = (LoadingLayout) findViewById(R.id.loading_layout);
        titleBar = (TitleBar) findViewById(R.id.title_bar);
        // The title is set in code because the shared layout serves several screens.
        titleBar.setTitle("已过期或已使用的提货卡");
        initRecyclerView();
    }

    /**
     * Unlike the detail screen, no loading dialog is shown after the first success; the
     * pull-to-refresh layout is the only progress sign.
     */
    private void loadCards() {
        if (!flag) {
            loadingLayout.showLoading();
        }
        // Fixed arguments -2 and 0, unlike the page index and card id sent by the detail screen.
        ApiUrls.createDefaultApiService().getProductCards(-2, 0).enqueue(new ApiCallback<ProductCardResultModel>() {

            @Override
            public void showToast(String errorMsg) {
                cardAdapter.loadMoreFail();
                if (!flag) {
                    loadingLayout.showError(errorMsg, new ReloadClickListener());
                } else {
                    super.showToast(errorMsg);
                }
            }

            @Override
            public void onSuccess(ProductCardResultModel model) {
                super.onSuccess(model);
                if (model != null && EmptyUtils2.isNotEmpty(model.getCards())) {
                    cardAdapter.setNewData(model.getCards());
                    // Marks that data has been shown, which switches later failures to toasts.
                    flag = true;
                    loadingLayout.showCurrentLayout();
                } else {
                    // An empty result offers retry rather than leaving the screen, as the detail
                    // screen does.
                    loadingLayout.showError(ResourceUtils.getStringRes(R.string.no_invalid_lading_card), new ReloadClickListener());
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
        this.finishWithSlideUp();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_title_refresh_list);
        initViews();
        // Loading starts after initViews, because loadCards needs loadingLayout and cardAdapter.
        initLoading();
        initTitleBar();
    }

    private class ReloadClickListener implements View.OnClickListener {
        @Override
        public void onClick(View view) {
            CardLadingListInvalidActivity.this.onRefresh();
        }
    }
}
