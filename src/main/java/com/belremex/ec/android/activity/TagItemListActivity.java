/*
 * Lists the items under one tag in a two-column grid below a header that shows the tag's
 * description, fetching ten items per request. initData reads the tag id and queues two
 * independent requests: loadTagInfo fills the title and header, and loadItems fetches a page at an
 * offset. Pull-to-refresh and the retry button restart from offset 0, while load-more uses the
 * adapter's current item count as the next offset, so the adapter's size acts as the paging
 * cursor. The inherited flag decides whether loading and errors use the full-screen LoadingLayout
 * or only the footer and a toast; it is set once a page with items arrives.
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
import com.growingio.android.sdk.collection.GrowingIO;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.belremex.ec.android.R;
import com.belremex.ec.android.adapter.item.GridSpacingDecoration;
import com.belremex.ec.android.adapter.item.ItemListAdapter;
import com.belremex.ec.android.api.ApiUrls;
import com.belremex.ec.android.api.callback.ApiCallback;
import com.belremex.ec.android.cart.AnalyticsTracker;
import com.belremex.ec.android.cart.CartManager;
import com.belremex.ec.android.util.ActivityNavigator;
import com.belremex.ec.android.util.EmptyUtils2;
import com.belremex.ec.android.util.ResourceUtils;
import com.belremex.ec.android.model.MessageEvent;
import com.belremex.ec.android.model.item.ItemListResultModel;
import com.belremex.ec.android.model.item.ReqItemsModel;
import com.belremex.ec.android.model.tag.TagModel;
import com.belremex.ec.android.vendor.view.loading.LoadingLayout;
import com.belremex.ec.android.vendor.view.refresh.RefreshLayout;
import com.belremex.ec.android.vendor.view.tablayout.widget.CartMsgView;
import com.belremex.ec.android.vendor.view.titlebar.TitleBar;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class TagItemListActivity extends BaseActivity implements RefreshLayout
        .OnRefreshListener, BaseQuickAdapter.RequestLoadMoreListener {

    private LoadingLayout loadingLayout;
    private TitleBar titleBar;
    /**
     * Badge view taken from the title bar in initViews. refreshCartBadge checks it for null before
     * use.
     */
    private CartMsgView cartMsgView;
    private GrowingIO growingIO;

    private ItemListAdapter adapter;
    private View headerView;

    /**
     * Offset of the most recent page request. It is reset to 0 on refresh and set to the adapter's
     * item count on load-more.
     */
    private int pageOffset = 0;
    /**
     * Tag whose items are listed. It is set once in initData and used by every later loadItems
     * call.
     */
    private int tagId;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.tag_product_list_layout);

        growingIO = GrowingIO.getInstance();
        growingIO.setPageName(this, "\u4ea7\u54c1\u6807\u7b7e\u5217\u8868\u9875");

        // initViews must come first, because the requests that initData queues write into
        // titleBar, headerView and adapter, which are created there.
        initViews();
        initTitleBar();
        initData();
    }


    private void initData() {
        // A missing extra reads as -1, and any negative id closes the screen. The older callers
        // pass a ReqItemsModel holding the id.
        Object data = getIntent().getSerializableExtra("intent_data_key");
        tagId = data instanceof ReqItemsModel ? ((ReqItemsModel) data).getReqId()
                : getIntent().getIntExtra("intent_data_key", -1);
        if (tagId < 0) {
            onBackPressed();
            return;
        }
        // Tag info and the first page are requested in parallel, and neither waits for the other.
        // A failed tag-info request leaves the title and header unchanged.
        loadTagInfo(tagId);
        loadItems(pageOffset);
    }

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
                ShoppingCartActivity.start(TagItemListActivity.this);
            }
        });
    }

    private void initViews() {
        loadingLayout = (LoadingLayout) findViewById(R.id.loading_layout);
        titleBar = (TitleBar) findViewById(R.id.title_bar);
        cartMsgView = titleBar.cartMsgView;
        initRecyclerView();
    }

    private void initRecyclerView() {
        RefreshLayout refreshLayout = (RefreshLayout) findViewById(R.id.refresh_layout);
        refreshLayout.setOnRefreshListener(this);

        RecyclerView itemListView = (RecyclerView) findViewById(R.id.item_list);

        // Two items per row. GridSpacingDecoration receives the adapter it decorates.
        GridLayoutManager layoutManager = new GridLayoutManager(this, 2);
        itemListView.setLayoutManager(layoutManager);
        adapter = new ItemListAdapter();
        itemListView.addItemDecoration(new GridSpacingDecoration(adapter));
        adapter.setPageName("\u6807\u7b7e\u5217\u8868\u9875");
        // Binds load-more to this list, so the adapter calls onLoadMoreRequested when more rows
        // are needed.
        adapter.setOnLoadMoreListener(this, itemListView);
        adapter.openLoadAnimation(BaseQuickAdapter.ALPHAIN);
        itemListView.setAdapter(adapter);

        // The header is inflated with the list as its parent only to get layout params, not to
        // attach it. Adding it through the adapter makes it scroll as the first row.
        headerView = LayoutInflater.from(this).inflate(R.layout.tag_item_list_header_layout,
                itemListView, false);
        adapter.addHeaderView(headerView);
    }

    private void refreshCartBadge() {
        if (null != cartMsgView) {
            CartManager.updateCartBadge(cartMsgView);
        }
    }

    @Override
    public void onRefresh() {
        // Starting over at offset 0 makes loadItems replace the adapter data instead of appending
        // to it.
        pageOffset = 0;
        loadItems(0);
        refreshCartBadge();
    }

    @Override
    public void onBackPressed() {
        finishWithSlideOut();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(MessageEvent event) {
        switch (event.getAction()) {
            case "cart_badge_view_red_point_change":
                cartMsgView.setMsgCount((int) event.getMessage());
                break;
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        EventBus.getDefault().unregister(this);
    }

    @Override
    public void onResume() {
        super.onResume();
        EventBus.getDefault().register(this);
        refreshCartBadge();
    }

    @Override
    public void onLoadMoreRequested() {
        // The next offset is the number of items already loaded. For example, after two full pages
        // of 10, the request asks for offset 20.
        pageOffset = adapter.getData().size();
        loadItems(pageOffset);
    }

    /**
     * Passes the id as an int extra, which is the form initData reads with getIntExtra.
     */
    public static void start(Context context, int tagId) {
        Intent intent = new Intent(context, TagItemListActivity.class);
        intent.putExtra("intent_data_key", tagId);
        ActivityNavigator.startActivityWithLogin(context, intent, ActivityNavigator
                .TransitionAnim.LEFT_RIGHT, -1, false);
    }

    private class RetryClickListener implements View.OnClickListener {

        @Override
        @Instrumented
        public void onClick(View v) {
            VdsAgent.onClick(this, v);
            // Retry reloads the list from offset 0 and also refreshes the cart badge.
            onRefresh();
        }
    }

    /**
     * Requests 10 items starting at offset for the current tag. The full-screen loading view
     * appears only while flag is false, so later pages load without covering the list.
     */
    private void loadItems(final int offset) {
        if (!flag) {
            loadingLayout.showLoading();
        }

        ApiUrls.createDefaultApiService().getItemsByTag(this.tagId, offset, 10).enqueue(new ApiCallback<ItemListResultModel>() {

            @Override
            public void showToast(String msg) {
                // Any error first marks the pending load-more as failed, so the adapter stops
                // waiting on it before the error is shown.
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
                if (null == result) {
                    return;
                }
                // Analytics tag variables are updated on every successful response, using the list
                // name the server returns.
                AnalyticsTracker.setTagPageVariables(TagItemListActivity.this, growingIO, tagId, result.getListTopName());
                if (EmptyUtils2.isNotEmpty(result.getItems())) {
                    // Offset 0 replaces the data and any other offset appends. This is why refresh
                    // must pass 0.
                    if (0 == offset) {
                        adapter.setNewData(result.getItems());
                    } else {
                        adapter.addData(result.getItems());
                    }
                    adapter.loadMoreComplete();
                    // Load-more is ended once the loaded count reaches the server total. For
                    // example, with a total of 23, the third page brings the count to 23 and ends
                    // paging.
                    if (adapter.getData().size() >= result.getTotalSize()) {
                        adapter.loadMoreEnd();
                    }

                    flag = true;
                    loadingLayout.showCurrentLayout();
                } else if (0 != offset) {
                    adapter.loadMoreEnd();
                } else {
                    loadingLayout.showEmptyTitle(ResourceUtils.getStringRes(R.string.empty_items));
                }
            }
        });
    }

    /**
     * Sets the title and header description from the tag. A null result leaves both unchanged, and
     * errors get ApiCallback's default handling because showToast is not overridden here.
     */
    protected void loadTagInfo(int tagId) {
        ApiUrls.createDefaultApiService().getTagInfo(tagId).enqueue(new ApiCallback<TagModel>() {

            @Override
            public void onSuccess(TagModel result) {
                super.onSuccess(result);
                if (null == result) {
                    return;
                }
                titleBar.setTitle(result.getName());
                TextView descrTextView = (TextView) headerView.findViewById(R.id.descr_text);
                descrTextView.setText(result.getDescription());
            }
        });
    }
}
