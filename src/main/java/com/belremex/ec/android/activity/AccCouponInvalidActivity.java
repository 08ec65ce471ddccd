/*
 * Shows a paged list of coupons in a refreshable list, loading more as the user scrolls. Each
 * request passes the count of items already loaded as its page argument. Pull-to-refresh and the
 * retry button reset that value to 0, and load-more sets it to the adapter's current size. The
 * inherited flag stays false until a non-empty page arrives. While it is false, loading and errors
 * fill the whole screen; once it is true, errors only show a toast. Leaving the screen records the
 * coupons as viewed before the slide-up finish.
 */
package com.belremex.ec.android.activity;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.belremex.ec.android.R;
import com.belremex.ec.android.adapter.coupon.CouponAdapter;
import com.belremex.ec.android.api.ApiUrls;
import com.belremex.ec.android.api.callback.ApiCallback;
import com.belremex.ec.android.cart.RedPointManager;
import com.belremex.ec.android.model.coupon.CouponResponseListModel;
import com.belremex.ec.android.util.EmptyUtils2;
import com.belremex.ec.android.util.ResourceUtils;
import com.belremex.ec.android.vendor.view.loading.LoadingLayout;
import com.belremex.ec.android.vendor.view.refresh.RefreshLayout;
import com.belremex.ec.android.vendor.view.titlebar.TitleBar;

public class AccCouponInvalidActivity extends BaseActivity implements
        RefreshLayout.OnRefreshListener, BaseQuickAdapter.RequestLoadMoreListener {

    private LoadingLayout loadingLayout;
    private TitleBar titleBar;

    /**
     * Item offset of the request in flight. It is 0 for the first page or a refresh, and otherwise
     * the number of coupons already shown.
     */
    private int pageIndex = 0;
    private CouponAdapter couponAdapter;

    //分页加载优惠券列表
    private void loadCoupons(int page) {
        // The full-screen spinner is used only before any coupons have been shown, so a refresh or
        // load-more keeps the list visible.
        if (!flag) {
            loadingLayout.showLoading();
        }

        ApiUrls.createDefaultApiService().getCouponList(3, 0, page, 10).enqueue(new ApiCallback<CouponResponseListModel>() {

            @Override
            public void showToast(String message) {
                // Before the first successful page there is no list to keep, so an error replaces
                // the screen and offers a retry that reloads from offset 0.
                if (!flag) {
                    loadingLayout.showError(message, new RetryClickListener());
                } else {
                    super.showToast(message);
                }
            }

            @Override
            public void onSuccess(CouponResponseListModel responseListModel) {
                super.onSuccess(responseListModel);
                // A null body leaves the list, the loading layout and the load-more footer as they
                // were.
                if (responseListModel == null) {
                    return;
                }

                if (EmptyUtils2.isNotEmpty(responseListModel.getCoupons())) {
                    // Offset 0 replaces the list, so a refresh drops stale rows; any other offset
                    // appends after the rows already shown.
                    if (pageIndex == 0) {
                        couponAdapter.setNewData(responseListModel.getCoupons());
                    } else {
                        couponAdapter.addData(responseListModel.getCoupons());
                    }
                    couponAdapter.loadMoreComplete();

                    // Loading stops once everything has arrived. For example, with a total of 25,
                    // pages of 10, 10 and 5 give 25 >= 25, so the footer ends after the third
                    // page.
                    if (couponAdapter.getData().size() >= responseListModel.getTotalSize()) {
                        couponAdapter.loadMoreEnd();
                    }

                    flag = true;
                    loadingLayout.showCurrentLayout();
                } else if (pageIndex != 0) {
                    couponAdapter.loadMoreEnd();
                } else {
                    // An empty first page, including one from a refresh, shows the empty-state
                    // text instead of the list.
                    loadingLayout.showEmptyTitle(ResourceUtils.getStringRes(R.string.unused_invalid_coupons));
                }
            }
        });
    }

    private void loadCurrentPage() {
        loadCoupons(pageIndex);
    }

    private void initRecyclerView() {
        RefreshLayout refreshLayout = findViewById(R.id.refresh_layout);
        refreshLayout.setOnRefreshListener(this);

        RecyclerView recyclerView = findViewById(R.id.recycler_view);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        // The adapter starts with no data; the first successful response fills it through
        // setNewData.
        couponAdapter = new CouponAdapter(null, 4);

        // Ties load-more to this activity's onLoadMoreRequested, so scrolling near the end fetches
        // the next offset.
        couponAdapter.setOnLoadMoreListener(this, recyclerView);
        couponAdapter.openLoadAnimation(BaseQuickAdapter.ALPHAIN);
        recyclerView.setAdapter(couponAdapter);
    }

    @SuppressLint("InflateParams")
    private void initViews() {
        loadingLayout = findViewById(R.id.loading_layout);

        titleBar = findViewById(R.id.title_bar);
        titleBar.setTitleBarListener(new TitleBar.EmptyTitleBarListener() {
            @Override
            public void onClickLeftImg() {
                super.onClickLeftImg();
                onBackPressed();
            }
        });

        initRecyclerView();
    }

    @Override
    public void onRefresh() {
        // Resetting to 0 makes onSuccess replace the adapter data rather than append to it.
        pageIndex = 0;
        loadCoupons(pageIndex);
    }

    @Override
    public void onBackPressed() {
        // Marks coupons as viewed on every exit path, because the title bar's back icon also
        // routes through here.
        RedPointManager.onCouponViewed();
        finishWithSlideUp();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_acc_coupon_invalid);
        initViews();
        loadCurrentPage();
    }

    private class RetryClickListener implements View.OnClickListener {
        @Override
        @Instrumented
        public void onClick(View v) {
            VdsAgent.onClick(this, v);
            onRefresh();
        }
    }

    @Override
    public void onLoadMoreRequested() {
        // The offset is the item count, not a page number: with 10 coupons loaded, the next
        // request passes 10.
        pageIndex = couponAdapter.getData().size();
        loadCoupons(pageIndex);
    }
}
