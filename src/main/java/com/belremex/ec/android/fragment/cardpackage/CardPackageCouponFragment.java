/*
 * Shows the user's coupons as a paged list, ten per request. The list is loaded when the tab first
 * becomes visible and again on pull-to-refresh, load-more, setCouponType, retry and an
 * "action_refresh_data" broadcast. loadCoupons requests from an offset: offset 0 replaces the
 * adapter data, any larger offset appends, and load-more is ended once the adapter holds totalSize
 * items. Selecting a coupon checks it on the server and then opens either the product conversion
 * screen or the immediate-use screen, depending on its rule type. The broadcast receiver is
 * registered on the application context in initViews and unregistered in onDestroy.
 */
package com.belremex.ec.android.fragment.cardpackage;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.belremex.ec.android.R;
import com.belremex.ec.android.activity.AccCouponInvalidActivity;
import com.belremex.ec.android.activity.CheckoutConvertProductActivity;
import com.belremex.ec.android.activity.CouponImmediateUseActivity;
import com.belremex.ec.android.adapter.coupon.CouponAdapter;
import com.belremex.ec.android.fragment.LazyLoadingFragment;
import com.belremex.ec.android.model.combo.BooleanWithReasonModel;
import com.belremex.ec.android.model.coupon.CouponCheckoutResultModel;
import com.belremex.ec.android.model.coupon.CouponExchangeIdModel;
import com.belremex.ec.android.model.coupon.CouponResponseListModel;
import com.belremex.ec.android.model.coupon.CouponResponseModel;
import com.belremex.ec.android.net.ApiClient;
import com.belremex.ec.android.api.callback.ApiCallback;
import com.belremex.ec.android.util.ActivityNavigator;
import com.belremex.ec.android.util.EmptyUtils2;
import com.belremex.ec.android.util.ResourceUtils;
import com.belremex.ec.android.vendor.view.DialogLoading;
import com.belremex.ec.android.dialog.LoadingDialog;
import com.belremex.ec.android.vendor.view.ToastUtil;
import com.belremex.ec.android.vendor.view.refresh.RefreshLayout;

import java.util.List;

public class CardPackageCouponFragment extends LazyLoadingFragment implements BaseQuickAdapter.RequestLoadMoreListener, RefreshLayout.OnRefreshListener {

    private RefreshLayout refreshLayout;
    /**
     * Index of the first item to request. It is reset to 0 for a first page and set to the
     * adapter's item count for load-more.
     */
    private int offset = 0;
    private CouponAdapter couponAdapter;
    /**
     * Sent as the second argument of getCouponList, and it also chooses which empty-list message
     * is shown.
     */
    private int couponType = 0; // 0 可用卡券，其他为相关卡券

    /**
     * Coupons whose rule type is neither 4 nor 6 do nothing when selected.
     */
    private CouponAdapter.CouponSelectListener couponSelectListener = new CouponAdapter.CouponSelectListener() {
        @Override
        public void onSelected(CouponResponseModel couponResponseModel) {
            // 规则类型 4：兑换，6：立即使用
            if (couponResponseModel.getRuleType() == 4) {
                exchangeCoupon(couponResponseModel.getId());
            } else if (couponResponseModel.getRuleType() == 6) {
                useCoupon(couponResponseModel);
            }
        }
    };

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_coupon_acc, container, false);
    }

    @Override
    protected void initViews() {
        // Runs from onActivityCreated, after rootView is set, so the findViewById calls inside
        // succeed. The receiver is registered here and unregistered in onDestroy.
        initRecyclerView();
        registerRefreshReceiver();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (refreshReceiver != null) {
            getActivity().getApplicationContext().unregisterReceiver(refreshReceiver);
        }
    }

    @Override
    protected void lazyLoad() {
        super.lazyLoad();
        loadFirstPage();
    }

    private void initRecyclerView() {
        refreshLayout = (RefreshLayout) findViewById(R.id.refresh_layout);
        refreshLayout.setOnRefreshListener(this);

        RecyclerView recycleView = (RecyclerView) findViewById(R.id.recycle_view);
        recycleView.setLayoutManager(new LinearLayoutManager(getContext()));
        // The adapter starts with no data; the first successful page supplies it through
        // setNewData.
        couponAdapter = new CouponAdapter(null, 3);
        couponAdapter.setOnLoadMoreListener(this, recycleView);
        couponAdapter.openLoadAnimation(BaseQuickAdapter.ALPHAIN);
        couponAdapter.setSelectListener(couponSelectListener);
        recycleView.setAdapter(couponAdapter);
    }

    /**
     * This reloads from the first page with the new type and replaces the list. dataLoaded is not
     * reset, so no loading dialog appears once data has been shown.
     */
    public void setCouponType(int type) {
        this.couponType = type;
        offset = 0;
        loadCoupons(offset);
    }

    private void loadFirstPage() {
        offset = 0;
        loadCoupons(offset);
    }

    /**
     * The parameter shadows the field. The request uses the parameter, and the response decides
     * between replace and append from the offset it was requested with.
     */
    private void loadCoupons(final int offset) {
        hideError();
        // The loading dialog appears only until the first non-empty page has loaded, so refreshes
        // and load-more happen without it.
        if (!dataLoaded) {
            DialogLoading.showLoading();
        }
        // Requests up to 10 coupons from offset. For example, with 10 items shown, load-more sends
        // offset 10.
        ApiClient.getApi().getCouponList(0, couponType, offset, 10).enqueue(new ApiCallback<CouponResponseListModel>() {
            @Override
            public void onSuccess(CouponResponseListModel result) {
                super.onSuccess(result);
                if (result != null) {
                    if (EmptyUtils2.isNotEmpty(result.getCoupons())) {
                        List<CouponResponseModel> couponResponseModels = result.getCoupons();
                        if (offset == 0) {
                            couponAdapter.setNewData(couponResponseModels);
                        } else {
                            couponAdapter.addData(couponResponseModels);
                        }
                        couponAdapter.loadMoreComplete();
                        // Example: with totalSize 23, pages of 10, 10 and 3 items bring the data
                        // to 23, and 23 >= 23 ends load-more.
                        if (couponAdapter.getData().size() >= result.getTotalSize()) {
                            couponAdapter.loadMoreEnd();
                        }
                        refreshLayout.setVisibility(View.VISIBLE);
                        // This is set only for a non-empty page. This class never sets hasLoad, so
                        // an empty or failed first load leaves lazyLoad running again each time
                        // the tab becomes visible.
                        dataLoaded = true;
                    } else if (offset > 0) {
                        // An empty page after the first means there are no more items, so
                        // load-more stops without changing the list.
                        couponAdapter.loadMoreEnd();
                    } else {
                        // An empty first page hides the whole list and shows the empty state with
                        // a link to expired or used coupons.
                        refreshLayout.setVisibility(View.GONE);
                        String message = "";
                        if (couponType == 0) {
                            message = ResourceUtils.getString(R.string.account_valid_coupon_no);
                        } else {
                            message = ResourceUtils.getString(R.string.relative_coupon_no);
                        }
                        showErrorWithButton(message, ResourceUtils.getString(R.string.view_has_expired_or_has_already_use_coupons), new View.OnClickListener() {
                            @Override
                            @Instrumented
                            public void onClick(View v) {
                                VdsAgent.onClick(this, v);
                                // 跳转到失效卡券列表
                                Intent intent = new Intent(getActivity(), AccCouponInvalidActivity.class);
                                ActivityNavigator.startActivity(getActivity(), intent, ActivityNavigator.TransitionAnim.LEFT_RIGHT, -1, false);
                            }
                        });
                    }
                }
            }

            @Override
            public void onFailure(String error) {
                // This runs for first-page failures too, so the adapter always leaves its loading
                // state.
                couponAdapter.loadMoreFail();
                if (!dataLoaded) {
                    // Before any data has loaded, the full error view offers a retry that reloads
                    // from the first page. Afterwards, ApiCallback's default failure handling is
                    // used and the list stays as it is.
                    showError(error, new RetryClickListener());
                } else {
                    super.onFailure(error);
                }
            }
        });
    }

    //交换卡券点击
    private void exchangeCoupon(int couponId) {
        LoadingDialog.showDefaultLoading();
        CouponExchangeIdModel couponExchangeIdModel = new CouponExchangeIdModel();
        couponExchangeIdModel.setCouponId(couponId);
        ApiClient.getCheckoutApi().checkCouponExchange(couponExchangeIdModel).enqueue(new ApiCallback<CouponCheckoutResultModel>() {
            @Override
            public void onSuccess(CouponCheckoutResultModel result) {
                super.onSuccess(result);
                // The whole result travels to the next screen as the "intent_data_key" extra, so
                // the model must be something putExtra accepts.
                if (result.getStatus() == 0) { // 不可用
                    ToastUtil.show(result.getReason(), R.mipmap.icon_block_error);
                    return;
                }
                Intent intent = new Intent(getActivity(), CheckoutConvertProductActivity.class);
                intent.putExtra("intent_data_key", result);
                ActivityNavigator.startActivity(getActivity(), intent, ActivityNavigator.TransitionAnim.LEFT_RIGHT, -1, false);
            }
        });
    }

    //使用卡券
    private void useCoupon(final CouponResponseModel couponResponseModel) {
        LoadingDialog.showDefaultLoading();
        ApiClient.getApi().checkCouponUsable(couponResponseModel.getId()).enqueue(new ApiCallback<BooleanWithReasonModel>() {
            @Override
            public void onSuccess(BooleanWithReasonModel result) {
                super.onSuccess(result);
                if (result.getResult()) {
                    // This opens only when the server reports the coupon usable; otherwise the
                    // reason is shown in a toast with an error icon.
                    CouponImmediateUseActivity.start(getActivity(), couponResponseModel, 291);
                } else {
                    ToastUtil.show(result.getReason(), R.mipmap.icon_block_error);
                }
            }
        });
    }

    @Override
    public void onRefresh() {
        // Pull-to-refresh, retry and the broadcast all come here, so each of them replaces the
        // list from offset 0.
        offset = 0;
        loadCoupons(offset);
    }

    @Override
    public void onLoadMoreRequested() {
        // The offset is taken from the adapter's item count rather than kept as a running total,
        // so it always matches what the list shows.
        offset = couponAdapter.getData().size();
        loadCoupons(offset);
    }

    private class RetryClickListener implements View.OnClickListener {
        @Override
        @Instrumented
        public void onClick(View view) {
            VdsAgent.onClick(this, view);
            CardPackageCouponFragment.this.onRefresh();
        }
    }

    private BroadcastReceiver refreshReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            // Any component that sends "action_refresh_data" to the application context makes this
            // list reload its first page.
            if ("action_refresh_data".equals(action)) {
                CardPackageCouponFragment.this.onRefresh();
            }
        }
    };

    private void registerRefreshReceiver() {
        IntentFilter filter = new IntentFilter("action_refresh_data");
        // The application context is used, so the receiver stays registered until onDestroy and
        // not only while the activity is visible.
        getActivity().getApplicationContext().registerReceiver(refreshReceiver, filter);
    }
}
