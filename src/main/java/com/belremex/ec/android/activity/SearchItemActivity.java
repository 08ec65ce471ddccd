/*
 * Shows a paged two-column grid of products for a keyword. onCreate and onNewIntent both pass the
 * intent's keyword and flag to showKeyword, which closes the screen when the keyword is empty and
 * otherwise sets the title hint and loads the first page. loadItems records the keyword in
 * SearchHistory and fetches pages of 10 by offset, and showItems replaces the rows or appends to
 * them. Pull-to-refresh restarts at offset 0, while load-more uses the current row count as the
 * offset. While the screen is resumed, an EventBus subscription keeps the cart badge count up to
 * date.
 */
package com.belremex.ec.android.activity;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.FrameLayout;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.blankj.utilcode.util.SizeUtils;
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
import com.belremex.ec.android.cart.SearchHistory;
import com.belremex.ec.android.model.MessageEvent;
import com.belremex.ec.android.model.item.ItemListResultModel;
import com.belremex.ec.android.util.ActivityNavigator;
import com.belremex.ec.android.util.EmptyUtils2;
import com.belremex.ec.android.util.ResourceUtils;
import com.belremex.ec.android.vendor.view.loading.LoadingLayout;
import com.belremex.ec.android.vendor.view.refresh.RefreshLayout;
import com.belremex.ec.android.vendor.view.titlebar.TitleBar;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class SearchItemActivity extends BaseActivity implements RefreshLayout.OnRefreshListener, BaseQuickAdapter.RequestLoadMoreListener {

    private TitleBar titleBar;
    private LoadingLayout loadingLayout;

    private ItemListAdapter itemAdapter;

    /**
     * The keyword of the latest request. Responses for any other keyword are dropped in loadItems.
     */
    private String keyword;
    /**
     * Chooses the close animation in onBackPressed. It is stored by showKeyword each time an
     * intent arrives.
     */
    private boolean fromSearchPage;

    private void initTitleBar() {
        titleBar.setTitleBarListener(new TitleBar.EmptyTitleBarListener() {
            @Override
            public void onClickLeftImg() {
                super.onClickLeftImg();
                onBackPressed();
            }

            @Override
            public void onClickRightImg() {
                super.onClickRightImg();
                ShoppingCartActivity.start(SearchItemActivity.this);
            }

            // Reopens the search entry screen in products-only mode (type 1), prefilled with the
            // current keyword.
            @Override
            public void onClickSearch() {
                super.onClickSearch();
                SearchActivity.start(SearchItemActivity.this, keyword, 1);
            }
        });
    }

    @SuppressLint("InflateParams")
    private void initItemList() {
        RefreshLayout refreshLayout = findViewById(R.id.refresh);
        refreshLayout.setOnRefreshListener(this);

        RecyclerView recyclerView = findViewById(R.id.recyclerView);
        itemAdapter = new ItemListAdapter();

        // Two products per row, spaced by a decoration that is given the adapter.
        recyclerView.setLayoutManager(new GridLayoutManager(this, 2));
        recyclerView.addItemDecoration(new GridSpacingDecoration(itemAdapter));
        itemAdapter.setPageName("搜索列表页");
        itemAdapter.setOnLoadMoreListener(this, recyclerView);

        itemAdapter.openLoadAnimation(BaseQuickAdapter.ALPHAIN);
        recyclerView.setAdapter(itemAdapter);
    }

    private void initViews() {
        titleBar = findViewById(R.id.titleBar);

        // The cast requires searchLayout to sit in a FrameLayout. The 6 dp side margins are
        // written into its existing params object.
        FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) titleBar.searchLayout.getLayoutParams();
        params.rightMargin = SizeUtils.dp2px(6);
        params.leftMargin = SizeUtils.dp2px(6);

        loadingLayout = findViewById(R.id.loading_layout);
        initItemList();
    }

    /**
     * Does nothing when the title bar has no badge view. The cart badge is updated only when
     * RushStoreHelper reports store id 0, and any other id leaves the badge as it is.
     */
    private void refreshCartBadge() {
        if (titleBar.cartMsgView == null) {
            return;
        }

        int rushStoreId = RushStoreHelper.getStoreIdForMode();
        if (rushStoreId != 0) {
            return;
        }
        CartManager.updateCartBadge(titleBar.cartMsgView);
    }


    @Override
    public void onRefresh() {
        // Offset 0 makes showItems replace the whole list rather than append to it.
        loadItems(keyword, 0);
    }

    @Override
    public void onBackPressed() {

        // A screen opened from the search page (with ALPHA) slides out. Any other screen slides
        // down and away.
        if (fromSearchPage) {
            finishWithSlideOut();
        } else {
            finishWithSlideUp();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_search_item);

        // initViews must come before showKeyword, which writes to titleBar and may start loading.
        // The local flag is stored into the field by showKeyword.
        initViews();

        String input = getIntent().getStringExtra("intent_data_key");
        boolean fromSearchPage = getIntent().getBooleanExtra("intent_data_key_b", false);
        showKeyword(input, fromSearchPage);

        initTitleBar();
    }

    @Override
    public void onLoadMoreRequested() {

        // The number of rows already loaded is the next offset. For example, with 20 rows shown,
        // the request asks for 10 items starting at 20.
        int offset = itemAdapter.getData().size();
        loadItems(keyword, offset);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(MessageEvent event) {
        switch (event.getAction()) {
            case "cart_badge_view_red_point_change":
                // The cast relies on this action always carrying an Integer count.
                titleBar.cartMsgView.setCount((Integer) event.getMessage());
                break;
            default:
                break;
        }
    }

    @Override
    @Instrumented
    protected void onNewIntent(Intent intent) {
        VdsAgent.onNewIntent(this, intent);
        super.onNewIntent(intent);
        // A reused instance receives a new keyword here and reloads from offset 0, so the old rows
        // are replaced.
        String input = intent.getStringExtra("intent_data_key");
        boolean fromSearchPage = intent.getBooleanExtra("intent_data_key_b", false);
        showKeyword(input, fromSearchPage);
    }

    @Override
    public void onPause() {
        super.onPause();
        // Registration runs from onResume to onPause. onResume also re-reads the badge, because
        // count events sent while paused are not received.
        EventBus.getDefault().unregister(this);
    }

    @Override
    public void onResume() {
        super.onResume();
        EventBus.getDefault().register(this);
        refreshCartBadge();
    }

    public static void start(Context context, String keywords) {
        start(context, keywords, false);
    }

    /**
     * The flag picks the opening transition: ALPHA when coming from the search page and LEFT_RIGHT
     * otherwise. It also travels as an extra that onBackPressed uses later.
     */
    public static void start(Context context, String keywords, boolean fromSearchPage) {
        Intent intent = new Intent(context, SearchItemActivity.class);
        intent.putExtra("intent_data_key", keywords);
        intent.putExtra("intent_data_key_b", fromSearchPage);
        ActivityNavigator.startActivityWithLogin(context, intent, fromSearchPage ?
                ActivityNavigator.TransitionAnim.ALPHA : ActivityNavigator.TransitionAnim.LEFT_RIGHT, -1, false);
    }


    private void showKeyword(String input, boolean fromSearchPage) {
        // The flag is stored before the empty check, so the early onBackPressed below already uses
        // the right close animation.
        this.fromSearchPage = fromSearchPage;
        if (EmptyUtils2.isEmpty(input)) {
            onBackPressed();
            return;
        }
        this.keyword = input;
        titleBar.searchHintText.setText(ResourceUtils.getFormattedString(R.string.search_keyword_hint, keyword));
        loadItems(keyword, 0);
    }

    private void loadItems(final String input, final int offset) {

        if (EmptyUtils2.isEmpty(input)) {
            return;
        }
        // keyword is updated before the request is sent, so when an older request answers after a
        // newer one, the equals check in onSuccess discards the older response.
        keyword = input;

        if (EmptyUtils2.isEmpty(input)) {
            return;
        }

        // Every request, including refreshes and load-more pages, records the keyword in search
        // history.
        SearchHistory.addHistoryTag(keyword);

        if (!isFirstLoadOver) {
            loadingLayout.showLoading();
        }

        // Pages hold 10 items each, starting at offset.
        ApiUrls.createDefaultApiService().searchItems(input, offset, 10).enqueue(new ApiCallback<ItemListResultModel>() {
            @Override
            public void showToast(String message) {
                // Before the first successful load, a failure shows a full-page error with retry.
                // After it, the failure is a toast and the load-more footer is marked as failed.
                if (!isFirstLoadOver) {
                    loadingLayout.showError(message, new RetryClickListener());
                } else {
                    super.showToast(message);
                    itemAdapter.loadMoreFail();
                }
            }

            @Override
            public void onSuccess(ItemListResultModel model) {
                super.onSuccess(model);
                if (model == null || !input.equals(keyword)) {
                    return;
                }
                showItems(model, offset);
            }
        });
    }

    private class RetryClickListener implements View.OnClickListener {
        @Override
        @Instrumented
        public void onClick(View v) {
            VdsAgent.onClick(this, v);
            loadItems(keyword, 0);
        }
    }

    /**
     * When the model is empty by EmptyUtils2, the page shows an empty title naming the keyword.
     * Otherwise offset 0 replaces the rows and any other offset appends them. For example, with
     * totalSize 25, pages of 10, 10 and 5 bring the row count to 25, and loadMoreEnd stops further
     * paging.
     */
    protected void showItems(ItemListResultModel model, int offset) {

        if (EmptyUtils2.isNotEmpty(model)) {

            if (offset == 0) {
                itemAdapter.setNewData(model.getItems());
            } else {
                itemAdapter.addData(model.getItems());
            }

            itemAdapter.loadMoreComplete();
            if (itemAdapter.getData().size() >= model.getTotalSize()) {
                itemAdapter.loadMoreEnd();
            }

            // Setting this flag makes later failures in loadItems toast instead of replacing the
            // page with an error view.
            isFirstLoadOver = true;
            loadingLayout.showCurrentLayout();

        } else {
            loadingLayout.showEmptyTitle(ResourceUtils.getFormattedString(R.string.search_empty_title, this.keyword));
        }
    }
}
