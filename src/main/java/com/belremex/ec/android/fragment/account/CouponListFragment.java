/*
 * Paged coupon list with pull-to-refresh and load-more. The base class calls initView, which
 * builds the views and registers a receiver for two broadcasts; lazyLoad, pull-to-refresh, the
 * retry button and the refresh broadcast all restart from offset 0. Load-more uses the current
 * item count as the offset. The offset field is shared between the request and its callback, so a
 * response for any other page is discarded. couponType, which the change-type broadcast switches,
 * selects which list is requested and which empty hint is shown. Tapping a coupon with rule type 4
 * or 6 asks the server first, then opens the next screen or shows the server's reason.
 */
package com.belremex.ec.android.fragment.account;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.blankj.utilcode.util.Utils;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.belremex.ec.android.R;
import com.belremex.ec.android.activity.AccCouponInvalidActivity;
import com.belremex.ec.android.activity.CheckoutConvertProductActivity;
import com.belremex.ec.android.activity.CouponImmediateUseActivity;
import com.belremex.ec.android.adapter.coupon.CouponAdapter;
import com.belremex.ec.android.api.ApiUrls;
import com.belremex.ec.android.api.callback.ApiCallback;
import com.belremex.ec.android.fragment.LazyFragment;
import com.belremex.ec.android.model.combo.BooleanWithReasonModel;
import com.belremex.ec.android.model.coupon.CouponCheckoutResultModel;
import com.belremex.ec.android.model.coupon.CouponExchangeIdModel;
import com.belremex.ec.android.model.coupon.CouponResponseListModel;
import com.belremex.ec.android.model.coupon.CouponResponseModel;
import com.belremex.ec.android.util.ActivityNavigator;
import com.belremex.ec.android.util.EmptyUtils2;
import com.belremex.ec.android.util.ResourceUtils;
import com.belremex.ec.android.vendor.view.loading.LoadingLayout;
import com.belremex.ec.android.vendor.view.refresh.RefreshLayout;
import com.belremex.ec.android.dialog.LoadingDialog;
import com.belremex.ec.android.dialog.ToastHelper;

/**
 * 优惠券列表Fragment
 */

public class CouponListFragment extends LazyFragment implements RefreshLayout.OnRefreshListener, BaseQuickAdapter.RequestLoadMoreListener {

    private LoadingLayout loadingLayout;
    private CouponAdapter adapter;

    /**
     * Start index of the page last requested. Callbacks compare their own offset against it.
     */
    private int offset = 0;
    /**
     * List type sent to the server. 0 is the default and picks the "not used" empty hint; any
     * other value picks the "invalid" hint.
     */
    private int couponType = 0;

    @Override
    protected int getLayoutId() {
        return R.layout.layout_coupon_list;
    }

    private void initViews() {
        loadingLayout = findView(R.id.loading_layout);

        RefreshLayout refreshLayout = findView(R.id.refresh_layout);
        refreshLayout.setOnRefreshListener(this);

        RecyclerView recyclerView = findView(R.id.recycler);
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));

        adapter = new CouponAdapter(null, 3);
        // Binding load-more to the RecyclerView makes scrolling to the end call
        // onLoadMoreRequested.
        adapter.setOnLoadMoreListener(this, recyclerView);
        adapter.openLoadAnimation(BaseQuickAdapter.ALPHAIN);
        adapter.setSelectListener(itemClickListener);
        recyclerView.setAdapter(adapter);
    }

    private void resetAndLoad() {
        offset = 0;
        loadCoupons(0);
    }

    private CouponAdapter.CouponSelectListener itemClickListener = new CouponAdapter.CouponSelectListener() {
        @Override
        public void onSelected(CouponResponseModel itemData) {
            // Rule types other than 4 and 6 do nothing on selection.
            if (itemData.getRuleType() == 4) { // 直接兑换
                exchangeCoupon(itemData.getId());
            } else if (itemData.getRuleType() == 6) { // 立即使用
                useCouponImmediately(itemData);
            }
        }
    };

    private void registerReceivers() {
        // The receiver is registered on the application context with two filters. The single
        // unregisterReceiver in onDestroy removes every filter registered for it.
        Utils.getApp().registerReceiver(refreshReceiver, new IntentFilter("action_refresh_data"));
        Utils.getApp().registerReceiver(refreshReceiver, new IntentFilter("action_change_type"));
    }

    @Override
    protected void initView() {
        // Views are built before the receivers are registered, because a broadcast calls
        // loadCoupons, which uses loadingLayout and adapter.
        initViews();
        registerReceivers();
    }

    @Override
    protected void lazyLoad() {
        super.lazyLoad();
        resetAndLoad();
    }

    @Override
    public void onRefresh() {
        offset = 0;
        loadCoupons(0);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (refreshReceiver != null) {
            Utils.getApp().unregisterReceiver(refreshReceiver);
        }
    }

    @Override
    public void onLoadMoreRequested() {
        // The next page starts after the items already shown. For example, with 20 items loaded
        // the request uses offset 20.
        offset = adapter.getData().size();
        loadCoupons(offset);
    }

    private void loadCoupons(int offset) {
        // The full-screen loading state appears only until the first non-empty page arrives. Later
        // reloads keep the current list visible.
        if (!dataLoaded) {
            loadingLayout.showLoading();
        }
        ApiUrls.createDefaultApiService().getCouponList(0, couponType, offset, 10)
                .enqueue(new ApiCallback<CouponResponseListModel>() {
                    @Override
                    public void showToast(String message) {
                        // This is used as the failure hook. It stops the load-more spinner, then
                        // either shows a full-screen error with a retry button (before any data)
                        // or just a toast.
                        adapter.loadMoreFail();
                        if (!dataLoaded) {
                            loadingLayout.showError(message, new CouponRetryListener());
                        } else {
                            super.showToast(message);
                        }
                    }

                    @Override
                    public void onSuccess(CouponResponseListModel couponResponseListModel) {
                        super.onSuccess(couponResponseListModel);
                        if (couponResponseListModel == null) {
                            return;
                        }
                        // A response for a page other than the current one is dropped.
                        if (offset != CouponListFragment.this.offset) {
                            return;
                        }
                        if (EmptyUtils2.isNotEmpty(couponResponseListModel.getCoupons())) {
                            // The first page replaces the list, and later pages are appended.
                            if (CouponListFragment.this.offset == 0) {
                                adapter.setNewData(couponResponseListModel.getCoupons());
                            } else {
                                adapter.addData(couponResponseListModel.getCoupons());
                            }
                            adapter.loadMoreComplete();
                            // Load-more ends once the count reaches totalSize. For example, with a
                            // total of 25, pages of 10, 10 and 5 bring the count to 25 and paging
                            // stops.
                            if (adapter.getData().size() >= couponResponseListModel.getTotalSize()) {
                                adapter.loadMoreEnd();
                            }
                            // Only a non-empty page marks the data as loaded. An empty first page
                            // leaves it false, so the next load still shows the full-screen
                            // loading state.
                            dataLoaded = true;
                            loadingLayout.showCurrentLayout();
                        } else if (offset > 0) {
                            // An empty page past the start means there is nothing more to load.
                            adapter.loadMoreEnd();
                        } else {
                            // An empty first page shows a type-dependent hint, with a button that
                            // opens AccCouponInvalidActivity behind a login check.
                            String tip = (CouponListFragment.this.couponType == 0) ?
                                    ResourceUtils.getStringRes(R.string.coupon_list_empty_no_used_hint)
                                    : ResourceUtils.getStringRes(R.string.coupon_list_empty_invalid_hint);
                            loadingLayout.showError(tip,
                                    ResourceUtils.getStringRes(R.string.coupon_list_to_exchange),
                                    new View.OnClickListener() {
                                        @Override
                                        public void onClick(View view) {
                                            Intent intent = new Intent(getActivity(), AccCouponInvalidActivity.class);
                                            ActivityNavigator.startActivityWithLogin(getActivity(), intent, ActivityNavigator.TransitionAnim.LEFT_RIGHT,
                                                    -1, false);
                                        }
                                    });
                        }
                    }
                });
    }

    private BroadcastReceiver refreshReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if ("action_refresh_data".equals(intent.getAction())) {
                onRefresh();
            } else if ("action_change_type".equals(intent.getAction())) {
                // If the extra is missing the type falls back to 0, and the list restarts from the
                // first page.
                couponType = intent.getIntExtra("intent_data_key", 0);
                offset = 0;
                loadCoupons(0);
            }
        }
    };

    private void exchangeCoupon(int couponId) {
        // A loading dialog is shown before the check request. A status of 0 shows the server's
        // reason as a toast. Any other status passes the whole result to
        // CheckoutConvertProductActivity.
        LoadingDialog.showDefaultLoading();
        CouponExchangeIdModel idModel = new CouponExchangeIdModel();
        idModel.setCouponId(couponId);
        ApiUrls.createSecondaryApiService().checkCouponExchange(idModel)
                .enqueue(new ApiCallback<CouponCheckoutResultModel>() {
                    @Override
                    public void onSuccess(CouponCheckoutResultModel couponCheckoutResultModel) {
                        super.onSuccess(couponCheckoutResultModel);
                        if (couponCheckoutResultModel.getStatus() == 0) {
                            ToastHelper.showToast(couponCheckoutResultModel.getReason(), R.mipmap.icon_gou);
                        } else {
                            Intent intent = new Intent(getActivity(), CheckoutConvertProductActivity.class);
                            intent.putExtra("intent_data_key", couponCheckoutResultModel);
                            ActivityNavigator.startActivityWithLogin(getActivity(), intent,
                                    ActivityNavigator.TransitionAnim.LEFT_RIGHT,
                                    -1,
                                    false);
                        }
                    }
                });
    }

    private void useCouponImmediately(final CouponResponseModel couponModel) {
        LoadingDialog.showDefaultLoading();

        ApiUrls.createDefaultApiService().checkCouponUsable(couponModel.getId())
                .enqueue(new ApiCallback<BooleanWithReasonModel>() {
                    @Override
                    public void onSuccess(BooleanWithReasonModel booleanWithReasonModel) {
                        super.onSuccess(booleanWithReasonModel);
                        // A true result opens CouponImmediateUseActivity with the coupon and
                        // request code 291. Otherwise the server's reason is shown as a toast.
                        if (booleanWithReasonModel.getResult()) {
                            CouponImmediateUseActivity.start(getActivity(), couponModel, 291);
                        } else {
                            ToastHelper.showToast(booleanWithReasonModel.getReason(), R.mipmap.icon_gou);
                        }
                    }
                });
    }

    /**
     * Retry runs the same reload from offset 0 as pull-to-refresh.
     */
    private class CouponRetryListener implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            onRefresh();
        }
    }
}
