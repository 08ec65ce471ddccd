/*
 * Shows a paged list of promotion items, a header list of cart promotions above it, and a cart
 * badge in the title bar. Every load goes through loadItems. A load at offset 0 (on create,
 * pull-to-refresh or retry) also reloads the header, and load-more passes the adapter's current
 * item count as the next offset. The offset field is shared with the response callback, which
 * applies a page only if the page's request offset still matches the field. The EventBus
 * subscription that carries cart badge updates is live only between onResume and onPause.
 */
package com.belremex.ec.android.activity;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.belremex.ec.android.R;
import com.belremex.ec.android.adapter.item.ItemPromotionAdapter;
import com.belremex.ec.android.adapter.item.PromotionAdapter;
import com.belremex.ec.android.api.ApiUrls;
import com.belremex.ec.android.api.callback.ApiCallback;
import com.belremex.ec.android.cart.CartManager;
import com.belremex.ec.android.model.MessageEvent;
import com.belremex.ec.android.model.item.ItemListResultModel;
import com.belremex.ec.android.model.cart.CartPromotionModel;
import com.belremex.ec.android.util.EmptyUtils2;
import com.belremex.ec.android.vendor.view.loading.LoadingLayout;
import com.belremex.ec.android.vendor.view.refresh.RefreshLayout;
import com.belremex.ec.android.vendor.view.tablayout.widget.CartMsgView;
import com.belremex.ec.android.vendor.view.titlebar.TitleBar;

import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class PromotionActivity extends BaseActivity implements RefreshLayout.OnRefreshListener, BaseQuickAdapter.RequestLoadMoreListener {
    private TitleBar titleBar;

    /**
     * Main list adapter; it also holds the header view and the load-more state.
     */
    private ItemPromotionAdapter promotionAdapter;
    /**
     * Adapter for the nested header list, created anew each time header data arrives.
     */
    private PromotionAdapter promotionHeaderAdapter;
    /**
     * Currently attached header, kept so that a later header load can remove it before adding a
     * new one.
     */
    private View headerView;

    private LoadingLayout loadingLayout;

    private CartMsgView cartMsgView;

    /**
     * Offset of the most recently requested page: 0 replaces the list and any other value appends.
     * The response callback reads it to drop outdated pages.
     */
    private int offset = 0;

    /**
     * Starting at 0 also makes loadItems request the header promotions.
     */
    private void resetAndLoad() {
        offset = 0;
        loadItems(offset);
    }

    private void initTitleBar() {
        // The left image closes the screen through onBackPressed, and the right image opens the
        // shopping cart.
        titleBar.setTitleBarListener(new TitleBar.EmptyTitleBarListener() {
            @Override
            public void onClickLeftImg() {
                super.onClickLeftImg();
                PromotionActivity.this.onBackPressed();
            }

            @Override
            public void onClickRightImg() {
                super.onClickRightImg();
                ShoppingCartActivity.start(PromotionActivity.this);
            }
        });
    }

    /**
     * Items
     */
    private void initRecyclerView() {
        RefreshLayout refreshLayout = findViewById(R.id.swipe);
        refreshLayout.setOnRefreshListener(this);

        RecyclerView recyclerView = findViewById(R.id.recycler_view);

        recyclerView.setLayoutManager(new LinearLayoutManager(this));

        promotionAdapter = new ItemPromotionAdapter();
        // Binding to the recycler view lets the adapter call onLoadMoreRequested when the list end
        // is reached.
        promotionAdapter.setOnLoadMoreListener(this, recyclerView);
        promotionAdapter.openLoadAnimation(BaseQuickAdapter.ALPHAIN);
        recyclerView.setAdapter(promotionAdapter);
    }

    @SuppressLint("InflateParams")
    private void initViews() {
        loadingLayout = findViewById(R.id.loading_layout);

        titleBar = findViewById(R.id.title_bar);
        // The badge view lives inside the title bar and must be assigned before refreshCartBadge
        // or onMessageEvent uses it.
        cartMsgView = titleBar.cartMsgView;

        initRecyclerView();
    }

    private void loadHeaderPromotions() {
        // Runs alongside the items request. A null or empty result leaves any existing header
        // unchanged.
        ApiUrls.createDefaultApiService().getPromotions().enqueue(new ApiCallback<List<CartPromotionModel>>() {
            @Override
            public void onSuccess(List<CartPromotionModel> result) {
                super.onSuccess(result);
                if (EmptyUtils2.isNotEmpty(result)) {
                    if (headerView != null) {
                        // Removing the old header first keeps a single header after repeated
                        // refreshes.
                        promotionAdapter.removeHeaderView(headerView);
                    }
                    headerView = LayoutInflater.from(PromotionActivity.this).inflate(R.layout.rv_item_promotion_header, null);
                    promotionAdapter.addHeaderView(headerView);

                    RecyclerView recyclerView = headerView.findViewById(R.id.rv_promotions);
                    recyclerView.setLayoutManager(new LinearLayoutManager(PromotionActivity.this));
                    // With nested scrolling off, the inner list moves with the outer list instead
                    // of scrolling on its own.
                    recyclerView.setNestedScrollingEnabled(false);
                    promotionHeaderAdapter = new PromotionAdapter();
                    recyclerView.setAdapter(promotionHeaderAdapter);
                    promotionHeaderAdapter.setNewData(result);
                    // Header data alone is enough to leave the loading view, even if the items
                    // page has not arrived yet.
                    loadingLayout.showCurrentLayout();
                }
            }
        });
    }

    @Override
    public void onRefresh() {
        // Same reset as resetAndLoad, plus a badge refresh. The retry button also ends up here.
        offset = 0;
        loadItems(offset);

        refreshCartBadge();
    }

    @Override
    public void onBackPressed() {
        // Closes with the slide-up finish instead of the default back handling.
        finishWithSlideUp();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_promotion);
        initViews();
        // initViews must run first because loadItems uses loadingLayout and promotionAdapter.
        resetAndLoad();
        initTitleBar();
    }

    @Override
    public void onLoadMoreRequested() {
        // The next offset equals the number of items already shown. For example, after pages of 10
        // and 10 the request asks for offset 20. Header views are not counted in getData.
        offset = promotionAdapter.getData().size();
        loadItems(offset);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(MessageEvent event) {
        // Only the badge-change action is handled, and its message must be an Integer for the
        // cast.
        switch (event.getAction()) {
            case "cart_badge_view_red_point_change":
                cartMsgView.setBadgeCount((int) event.getMessage());
                break;
            default:
                break;
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // Pairs with the registration in onResume, so badge events arrive only while the screen is
        // in front.
        EventBus.getDefault().unregister(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        EventBus.getDefault().register(this);

        // Re-read on every resume because the cart can change on other screens.
        refreshCartBadge();
    }

    protected void refreshCartBadge() {
        // Update cart badge number.
        if (cartMsgView != null) {
            // Skipped while cartMsgView has not been assigned.
            CartManager.updateCartBadge(cartMsgView);
        }
    }

    /**
     * ######## Network Request
     */

    private void loadItems(int offset) {
        // The full-screen loading view appears only until a first page has been displayed and the
        // inherited flag has been set.
        if (!flag) loadingLayout.showLoading();

        // The header is reloaded only together with a first page.
        if (offset == 0) {
            loadHeaderPromotions();
        }

        // Requests pages of 10 items starting at offset.
        ApiUrls.createDefaultApiService()
                .getPromotionItems(offset, 10)
                .enqueue(new ApiCallback<ItemListResultModel>() {

                    @Override
                    public void showToast(String msg) {
                        // Any failure stops the load-more spinner. Before content is shown, the
                        // whole screen switches to an error view with retry; afterwards only a
                        // toast appears.
                        promotionAdapter.loadMoreFail();
                        if (!flag) {
                            loadingLayout.showError(msg, new RetryClickListener());
                        } else {
                            super.showToast(msg);
                        }
                    }

                    @Override
                    public void onSuccess(ItemListResultModel result) {
                        super.onSuccess(result);
                        // A page requested before a later refresh or load-more is dropped.
                        if (result == null || offset != PromotionActivity.this.offset) {
                            // Example: a load-more sent at offset 10 that returns after a refresh
                            // has reset the field to 0 is discarded here.
                            return;
                        }
                        // A non-empty list name from the server replaces the screen title.
                        if (!TextUtils.isEmpty(result.getListTopName())) {
                            titleBar.setTitle(result.getListTopName());
                        }
                        if (EmptyUtils2.isNotEmpty(result.getItems())) {
                            if (PromotionActivity.this.offset == 0)
                                promotionAdapter.setNewData(result.getItems());
                            else
                                promotionAdapter.addData(result.getItems());
                            promotionAdapter.loadMoreComplete();
                            // Load-more stops once the shown count reaches the server total. With
                            // a total of 25, this happens after the third page (10 + 10 + 5).
                            if (promotionAdapter.getData().size() >= result.getTotalSize()) {
                                promotionAdapter.loadMoreEnd();
                            }
                            // Marks content as shown, so later failures show a toast instead of
                            // replacing the screen.
                            flag = true;
                            loadingLayout.showCurrentLayout();
                        } else if (offset > 0) {
                            promotionAdapter.loadMoreEnd();
                        }
                    }
                });
    }

    /**
     * ######## Nested class ########
     */

    private class RetryClickListener implements View.OnClickListener {
        @Override
        @Instrumented
        public void onClick(View v) {
            // Passes the click to VdsAgent, then reloads from the first page through onRefresh.
            VdsAgent.onClick(this, v);
            onRefresh();
        }
    }
}
