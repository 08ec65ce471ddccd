/*
 * Lists the member cards that can be bought and lets the user request a membership. onCreate binds
 * the views, sets up the title bar and then loads the list; pull-to-refresh and the error page's
 * retry run the same load. The inherited flag decides how results are shown. Until a load has
 * returned cards, loading and errors take over the whole page; after that, errors only show a
 * message. Both the right title text and the list footer open the membership request page.
 */
package com.belremex.ec.android.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.belremex.ec.android.R;
import com.belremex.ec.android.adapter.cart.CardListAdapter;
import com.belremex.ec.android.api.ApiUrls;
import com.belremex.ec.android.api.callback.ApiCallback;
import com.belremex.ec.android.util.ActivityNavigator;
import com.belremex.ec.android.util.EmptyUtils2;
import com.belremex.ec.android.model.cart.CardListResultModel;
import com.belremex.ec.android.vendor.view.loading.LoadingLayout;
import com.belremex.ec.android.vendor.view.refresh.RefreshLayout;
import com.belremex.ec.android.vendor.view.titlebar.TitleBar;
import com.belremex.ec.android.vendor.view.titlebar.TitleBarClickListener;

import java.util.List;

/**
 * 购买会员卡页
 */

public class BuyMemberCardActivity extends BaseActivity implements RefreshLayout.OnRefreshListener {

    private LoadingLayout loadingLayout;
    private TitleBar titleBar;
    /**
     * Holds the card list plus the footer added in setupList.
     */
    private CardListAdapter memberCardAdapter;

    // --------------------刷新----------------------------------------------------
    /**
     * 刷新
     *
     */
    private void reload() {
        // Runs the same load as onRefresh; onCreate uses it for the first load.
        loadCards();
    }

    @Override
    public void onRefresh() {
        loadCards();
    }

    // -------------------与view绑定--------------------------------------------------------
    @SuppressLint("InflateParams")
    private void bindViews() {
        loadingLayout = findViewById(R.id.loading_layout);
        titleBar = findViewById(R.id.title_bar);
        setupList();
    }
    // -------------------标题栏------------------------------------------------------
    /**
     * 编辑标题栏的功能
     */
    private void setupTitleBar() {
        // 编辑标题栏的功能
        titleBar.setTitleBarListener(new TitleBar.EmptyTitleBarListener() {
            @Override
            public void onClickLeftImg() {
                super.onClickLeftImg();
                onBackPressed();
            }

            @Override
            public void onClickRightTv() {
                super.onClickRightTv();
                // 跳转到RequestMemberActivity
                Intent intent = new Intent(BuyMemberCardActivity.this, RequestMemberActivity.class);
                ActivityNavigator.startActivityWithLogin(BuyMemberCardActivity.this, intent,
                        ActivityNavigator.TransitionAnim.LEFT_RIGHT, -1, false);
            }

        });
    }


    // ---------------------recyclerView-----------------------------------------------------
    /**
     * 设置卡列表
     */
    private void setupList() {
        RefreshLayout refreshLayout = findViewById(R.id.refresh_layout);
        // Pull-to-refresh calls onRefresh on this activity.
        refreshLayout.setOnRefreshListener(this);

        RecyclerView recyclerView = findViewById(R.id.card_list);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        memberCardAdapter = new CardListAdapter();
        recyclerView.setAdapter(memberCardAdapter);
        // The footer is inflated against the list without being attached, then added to the
        // adapter so it sits after every card.
        View footer = LayoutInflater.from(this).inflate(
                R.layout.footer_card_list, recyclerView, false);
        memberCardAdapter.addFooterView(footer);
        footer.findViewById(R.id.txt_submit_request).setOnClickListener(
                new TitleBarClickListener() {
                    @Override
                    public void onViewClick(View v) {
                        Intent intent = new Intent(BuyMemberCardActivity.this, RequestMemberActivity.class);
                        ActivityNavigator.startActivityWithLogin(BuyMemberCardActivity.this, intent,
                                ActivityNavigator.TransitionAnim.LEFT_RIGHT, -1, false);
                    }
                });
    }
    // ------------------数据请求----------------------------------------------------
    /**
     * 加载卡片
     */
    private void loadCards() {
        // Only loads before the first success cover the page with the loading view; a refresh
        // keeps the list visible.
        if (!flag) {
            loadingLayout.showLoading();
        }
        ApiUrls.createDefaultApiService().getCardList().enqueue(new ApiCallback<List<CardListResultModel>>() {
            @Override
            public void showToast(String message) {
                // Marks load-more as failed on every error, then shows the error page before the
                // first success or a message after it.
                memberCardAdapter.loadMoreFail();
                if (!flag) {
                    loadingLayout.showError(message, new RetryClickListener());
                } else {
                    super.showToast(message);
                }
            }

            @Override
            public void onSuccess(List<CardListResultModel> result) {
                super.onSuccess(result);
                // A null or empty result shows the empty page. Only a non-empty list fills the
                // adapter and sets flag.
                if (EmptyUtils2.isNotEmpty(result)) {
                    memberCardAdapter.setNewData(result);
                    memberCardAdapter.loadMoreComplete();
                    // The request takes no offset, so the whole list arrives in one response and
                    // load-more is ended here.
                    if (memberCardAdapter.getData().size() >= result.size()) {
                        memberCardAdapter.loadMoreEnd();
                    }
                    // Setting flag here makes later loads skip the loading view and report errors
                    // as a message.
                    flag = true;
                    loadingLayout.showCurrentLayout();
                } else {
                    loadingLayout.showEmptyDefault();
                }
            }
        });
    }
    // --------------------Activity 核心--------------------------------------------------
    @Override
    public void onBackPressed() {
        finishWithSlideUp();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_member_card);
        bindViews();
        // The title bar listener needs titleBar, which bindViews looks up first.
        setupTitleBar();
        reload();
    }

    // --------------------重试监听--------------------------------------------------
    /**
     * 重试监听
     */
    private class RetryClickListener implements View.OnClickListener {
        @Override
        @Instrumented
        public void onClick(View v) {
            VdsAgent.onClick(this, v);
            // Retries with the same request as pull-to-refresh, after the click has been passed to
            // VdsAgent.
            loadCards();
        }
    }
}
