/*
 * Shows the items returned by getTopHotSale in a two-column grid, fetching ten items per request,
 * below a header filled from getListTop. onCreate builds the views and then queues the header
 * request and the first page. Refresh and retry restart paging from 0, load-more continues from
 * the adapter's item count, and offset 0 replaces the list while other offsets append. The
 * inherited flag chooses between full-screen loading and error views and the inline footer and
 * toast, and it becomes true after the first page with items. Cart badge events are handled only
 * while the screen is resumed.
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
import com.belremex.ec.android.util.ActivityNavigator;
import com.belremex.ec.android.util.EmptyUtils2;
import com.belremex.ec.android.util.ResourceUtils;
import com.belremex.ec.android.model.MessageEvent;
import com.belremex.ec.android.model.home.ListTopModel;
import com.belremex.ec.android.model.item.ItemListResultModel;
import com.belremex.ec.android.vendor.view.loading.LoadingLayout;
import com.belremex.ec.android.vendor.view.refresh.RefreshLayout;
import com.belremex.ec.android.vendor.view.titlebar.TitleBar;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class TopHotSaleListActivity extends BaseActivity implements RefreshLayout
        .OnRefreshListener, BaseQuickAdapter.RequestLoadMoreListener {

    private LoadingLayout loadingLayout;
    private TitleBar titleBar;

    /**
     * Its item count is the paging cursor that onLoadMoreRequested reads for the next offset.
     */
    protected ItemListAdapter adapter;

    private View headerView;
    /**
     * Inside loadItems the parameter of the same name shadows this field, so the callback's offset
     * checks use the value passed to that call.
     */
    private int offset = 0;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Uses tag_product_list_layout, so this screen relies on the same refresh layout, grid,
        // loading layout and title bar ids as that layout provides.
        setContentView(R.layout.tag_product_list_layout);
        initViews();
        initTitleBar();
        initData();
    }

    private void initData() {
        loadHeaderInfo();
        loadItems(offset);
    }

    private void initViews() {
        loadingLayout = (LoadingLayout) findViewById(R.id.loading_layout);
        titleBar = (TitleBar) findViewById(R.id.title_bar);
        initRecyclerView();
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
                ShoppingCartActivity.start(TopHotSaleListActivity.this);
            }
        });
    }

    private void initRecyclerView() {
        RefreshLayout refreshLayout = (RefreshLayout) findViewById(R.id.refresh_layout);
        refreshLayout.setOnRefreshListener(this);

        RecyclerView itemListView = (RecyclerView) findViewById(R.id.item_list);

        adapter = new ItemListAdapter();
        // Two items per row. The spacing decoration is given the same adapter.
        GridLayoutManager layoutManager = new GridLayoutManager(this, 2);
        itemListView.setLayoutManager(layoutManager);
        itemListView.addItemDecoration(new GridSpacingDecoration(adapter));
        adapter.setPageName("\u699c\u5355\u5217\u8868\u9875");
        adapter.setOnLoadMoreListener(this, itemListView);
        adapter.openLoadAnimation(BaseQuickAdapter.ALPHAIN);
        itemListView.setAdapter(adapter);

        // The header is inflated against the list only for layout params and is added through the
        // adapter so that it scrolls as the first row.
        headerView = LayoutInflater.from(this).inflate(R.layout.tag_item_list_header_layout,
                itemListView, false);
        adapter.addHeaderView(headerView);
    }

    private void refreshCartBadge() {
        if (null != titleBar.cartMsgView) {
            CartManager.updateCartBadge(titleBar.cartMsgView);
        }
    }

    @Override
    public void onRefresh() {
        // Resetting to 0 makes the next response replace the list. The header is not reloaded on
        // refresh.
        offset = 0;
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
                titleBar.cartMsgView.setMsgCount((int) event.getMessage());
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
        // For example, 20 loaded items make the next request start at offset 20.
        offset = adapter.getData().size();
        loadItems(offset);
    }

    public static void start(Context context) {
        Intent intent = new Intent(context, TopHotSaleListActivity.class);
        ActivityNavigator.startActivityWithLogin(context, intent, ActivityNavigator
                .TransitionAnim.LEFT_RIGHT, -1, false);
    }

    private class RetryClickListener implements View.OnClickListener {

        @Override
        @Instrumented
        public void onClick(View v) {
            VdsAgent.onClick(this, v);
            // Retry reloads from offset 0 and also refreshes the cart badge.
            onRefresh();
        }
    }

    /**
     * Requests 10 items from offset. The full-screen loading view appears only before the first
     * page with items has arrived.
     */
    protected void loadItems(final int offset) {
        if (!flag) {
            loadingLayout.showLoading();
        }

        ApiUrls.createDefaultApiService().getTopHotSale(offset, 10).enqueue(new ApiCallback<ItemListResultModel>() {

            @Override
            public void showToast(String msg) {
                // Any error first marks the pending load-more as failed before the error view or
                // toast is chosen.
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
                if (EmptyUtils2.isNotEmpty(result.getItems())) {
                    if (0 == offset) {
                        adapter.setNewData(result.getItems());
                    } else {
                        adapter.addData(result.getItems());
                    }
                    adapter.loadMoreComplete();
                    // Paging ends once the loaded count reaches the server total. For example, a
                    // total of 15 ends after the second page.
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
     * Fills the title and the header introduction from getListTop. It is called only from
     * initData, so it runs once per screen, and errors get ApiCallback's default handling.
     */
    protected void loadHeaderInfo() {
        ApiUrls.createDefaultApiService().getListTop().enqueue(new ApiCallback<ListTopModel>() {

            @Override
            public void onSuccess(ListTopModel result) {
                super.onSuccess(result);
                titleBar.setTitle(result.getTitle());
                TextView descrTextView = (TextView) headerView.findViewById(R.id.descr_text);
                descrTextView.setText(result.getIntroduction());
            }
        });
    }

}
