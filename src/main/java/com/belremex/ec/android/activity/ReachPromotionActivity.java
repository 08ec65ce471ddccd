/*
 * Shows the items of one promotion as a two-column grid, with the promotion's description in a
 * header above the grid. The caller passes the id and description to start, which packs them into
 * a ReqItemsModel extra. onCreate builds the views first because initData writes into the header
 * and loadItems uses the adapter and the loading layout. Paging goes by offset: 0 replaces the
 * grid, and load-more uses the current item count as the next offset. Cart badge updates arrive
 * through EventBus while the screen is resumed, and through refreshCartBadge on resume and
 * refresh.
 */
package com.belremex.ec.android.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.belremex.ec.android.R;
import com.belremex.ec.android.adapter.item.GridSpacingDecoration;
import com.belremex.ec.android.adapter.item.ItemListAdapter;
import com.belremex.ec.android.api.ApiUrls;
import com.belremex.ec.android.api.callback.ApiCallback;
import com.belremex.ec.android.cart.CartManager;
import com.belremex.ec.android.cart.RushStoreHelper;
import com.belremex.ec.android.util.ActivityNavigator;
import com.belremex.ec.android.util.EmptyUtils2;
import com.belremex.ec.android.util.ResourceUtils;
import com.belremex.ec.android.model.MessageEvent;
import com.belremex.ec.android.model.item.ItemListResultModel;
import com.belremex.ec.android.model.item.ReqItemsModel;
import com.belremex.ec.android.vendor.view.loading.LoadingLayout;
import com.belremex.ec.android.vendor.view.refresh.RefreshLayout;
import com.belremex.ec.android.vendor.view.tablayout.widget.CartMsgView;
import com.belremex.ec.android.vendor.view.titlebar.TitleBar;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Description : 满赠
 */
public class ReachPromotionActivity extends BaseActivity
        implements RefreshLayout.OnRefreshListener, BaseQuickAdapter.RequestLoadMoreListener {

    /**
     * Read from the intent in initData and sent with every page request.
     */
    private int promotionId;

    private TitleBar titleBar;
    private LoadingLayout loadingLayout;
    private CartMsgView cartMsgView;

    protected ItemListAdapter adapter;
    /**
     * Header that holds the promotion description. It is created once in initRecyclerView and kept
     * for the screen's lifetime.
     */
    private View headerView;

    /**
     * Last requested offset: 0 on start and on refresh, the current item count on load-more.
     */
    private int offset = 0;

    /**
     * Replace versus append is decided by the offset this request was sent with, captured by the
     * callback.
     */
    private void loadItems(final int offset) {
        if (!flag) loadingLayout.showLoading();

        // Requests pages of 10 for the current promotion and for the store id RushStoreHelper
        // gives for the current mode.
        ApiUrls.createDefaultApiService()
                .getReachPromotionItems(promotionId, offset, 10, RushStoreHelper.getStoreIdForMode())
                .enqueue(new ApiCallback<ItemListResultModel>() {
                    @Override
                    public void showToast(String msg) {
                        // Failure stops the load-more spinner. Before content is shown it becomes
                        // a full-screen error with retry; afterwards it is only a toast.
                        adapter.loadMoreFail();
                        if (!flag) {
                            loadingLayout.showError(msg, new RetryClickListener());
                        } else {
                            super.showToast(msg);
                        }
                    }

                    @Override
                    public void onSuccess(ItemListResultModel result) {
                        super.onSuccess(result);
                        // A null result leaves the current view state as it is.
                        if (result == null) {
                            return;
                        }

                        if (EmptyUtils2.isNotEmpty(result.getItems())) {
                            if (offset == 0)
                                adapter.setNewData(result.getItems());
                            else
                                adapter.addData(result.getItems());
                            adapter.loadMoreComplete();
                            // With a total of 14, the second page (10 + 4) reaches it and
                            // load-more ends.
                            if (adapter.getData().size() >= result.getTotalSize()) {
                                adapter.loadMoreEnd();
                            }
                            // Marks content as shown, so the loading view is not shown again on
                            // later loads.
                            flag = true;
                            loadingLayout.showCurrentLayout();
                        } else if (offset > 0) {
                            // An empty page after the first means the list end has been reached.
                            adapter.loadMoreEnd();
                        } else {
                            // An empty first page shows the empty title instead of the list.
                            loadingLayout.showEmptyTitle(ResourceUtils.getStringRes(R.string.empty));
                        }
                    }
                });
    }

    private void initData() {
        titleBar.setTitle(ResourceUtils.getStringRes(R.string.promotion_activities_title_1));

        // Written by start under the same key, so initData relies on the activity being opened
        // through start.
        ReqItemsModel reqItemsModel = (ReqItemsModel) getIntent().getSerializableExtra("intent_data_key");

        promotionId = reqItemsModel.getReqId();
        // A negative id closes the screen without requesting any items.
        if (promotionId < 0) {
            onBackPressed();
            return;
        }

        // headerView already exists here because initViews runs before initData in onCreate.
        TextView tvDescription = headerView.findViewById(R.id.tv_description);
        tvDescription.setText(reqItemsModel.getDescription());

        loadItems(offset);
    }

    private void initTitleBar() {
        titleBar.setTitleBarListener(new TitleBar.EmptyTitleBarListener() {
            @Override
            public void onClickLeftImg() {
                super.onClickLeftImg();
                ReachPromotionActivity.this.onBackPressed();
            }

            @Override
            public void onClickRightImg() {
                super.onClickRightImg();
                ShoppingCartActivity.start(ReachPromotionActivity.this);
            }
        });
    }

    private void initRecyclerView() {
        RefreshLayout refreshLayout = findViewById(R.id.swipe);
        refreshLayout.setOnRefreshListener(this);

        RecyclerView recyclerView = findViewById(R.id.recycler_view);
        adapter = new ItemListAdapter();
        // Two columns; the spacing decoration receives the adapter it works with.
        recyclerView.setLayoutManager(new GridLayoutManager(this, 2));
        recyclerView.addItemDecoration(new GridSpacingDecoration(adapter));
        adapter.setPageName("\u6ee1\u8d60\u5217\u8868\u9875");
        adapter.setOnLoadMoreListener(this, recyclerView);
        adapter.openLoadAnimation(BaseQuickAdapter.ALPHAIN);
        recyclerView.setAdapter(adapter);
        // Inflated with the recycler view as parent but not attached, so it gets list layout
        // params; the adapter then adds it as a header.
        headerView = LayoutInflater.from(this).inflate(R.layout.recycler_footer_item_rule, recyclerView, false);
        adapter.addHeaderView(headerView);
    }

    private void initViews() {
        loadingLayout = findViewById(R.id.loading_layout);
        titleBar = findViewById(R.id.title_bar);
        cartMsgView = titleBar.cartMsgView;

        initRecyclerView();
    }

    private void refreshCartBadge() {
        // Skipped while cartMsgView has not been assigned.
        if (cartMsgView != null)
            CartManager.updateCartBadge(cartMsgView);
    }

    @Override
    public void onRefresh() {
        // Restarts at the first page and re-reads the cart badge. The retry button also calls
        // this.
        offset = 0;
        loadItems(offset);

        refreshCartBadge();
    }

    @Override
    public void onBackPressed() {
        finishWithSlideUp();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_reach_promotion);

        // Views, then listeners, then data. initData needs titleBar and headerView to exist.
        initViews();
        initTitleBar();

        initData();
    }

    @Override
    public void onLoadMoreRequested() {
        // The next offset is the item count. For example, 20 shown items ask for offset 20.
        offset = adapter.getData().size();
        loadItems(offset);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(MessageEvent event) {
        switch (event.getAction()) {
            case "cart_badge_view_red_point_change":
                // Only the badge-change action is handled, and its message must be an Integer for
                // the cast.
                cartMsgView.setBadgeCount((int) event.getMessage());
                break;
            default:
                break;
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // Pairs with the registration in onResume, so events are received only while the screen is
        // in front.
        EventBus.getDefault().unregister(this);
    }

    @Override
    public void onResume() {
        super.onResume();
        EventBus.getDefault().register(this);
        // Re-read on every resume because the cart can change on other screens.
        refreshCartBadge();
    }

    /**
     * # Global Start Method
     */
    public static void start(Context context, int promotionId, String description) {
        // The id and description travel as one serializable ReqItemsModel under the key that
        // initData reads.
        ReqItemsModel reqItemsModel = new ReqItemsModel();
        reqItemsModel.setReqId(promotionId);
        reqItemsModel.setDescription(description);
        Intent intent = new Intent(context, ReachPromotionActivity.class);
        intent.putExtra("intent_data_key", reqItemsModel);
        // Opens the screen with a left-right transition animation.
        ActivityNavigator.startActivity(context, intent, ActivityNavigator.TransitionAnim.LEFT_RIGHT, -1, false);
    }

    /**
     * ######## Nested class ########
     */

    private class RetryClickListener implements View.OnClickListener {
        @Override
        @Instrumented
        public void onClick(View v) {
            // Passes the click to VdsAgent, then reloads from the first page.
            VdsAgent.onClick(this, v);
            onRefresh();
        }
    }
}
