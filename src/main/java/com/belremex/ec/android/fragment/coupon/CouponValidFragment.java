/*
 * Shows two coupon lists for the user to pick from and returns the picks to the host activity.
 * Normal coupons arrive in the fragment arguments and fill a nested list inside the header of an
 * outer list. Shipping-fee coupons are fetched from the server page by page into that outer list.
 * initViews builds both lists, lazyLoad restores earlier picks and starts the first request, and
 * showCoupons shows or hides each section and refreshes the confirmation bar. Taps update the
 * selection and the bar, and the confirm button writes the picks into the activity result before
 * closing.
 */
package com.belremex.ec.android.fragment.coupon;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.belremex.ec.android.R;
import com.belremex.ec.android.adapter.coupon.CouponAdapter;
import com.belremex.ec.android.util.EmptyUtils2;
import com.belremex.ec.android.util.FormatUtils2;
import com.belremex.ec.android.util.ResourceUtils;
import com.belremex.ec.android.fragment.LazyLoadingFragment;
import com.belremex.ec.android.model.cart.PreSaleRequestModel;
import com.belremex.ec.android.model.coupon.CouponResponseListModel;
import com.belremex.ec.android.model.coupon.CouponResponseModel;
import com.belremex.ec.android.net.ApiClient;
import com.belremex.ec.android.api.callback.ApiCallback;
import com.belremex.ec.android.vendor.view.DialogLoading;
import com.belremex.ec.android.vendor.view.MessageDialog;
import com.belremex.ec.android.vendor.view.refresh.RefreshLayout;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * Coupon Selector fragment.
 *
 * 消费折价券选择清单
 */
public class CouponValidFragment extends LazyLoadingFragment implements View.OnClickListener,
        BaseQuickAdapter.RequestLoadMoreListener, RefreshLayout.OnRefreshListener {

    /**
     * Normal coupons taken from the arguments. They are never paged or refreshed from the server
     * and are shown in the header list.
     */
    private List<CouponResponseModel> coupons;

    /**
     * Adapter for the nested normal-coupon list inside headerView.
     */
    private CouponAdapter normalAdapter;
    /**
     * Adapter for the outer list. It holds the server-loaded shipping-fee coupons, the header view
     * and the load-more state.
     */
    private CouponAdapter shippingFeeAdapter;

    private RefreshLayout refreshLayout;
    /**
     * Value sent to the server as the paging argument. onLoadMoreRequested sets it to the number
     * of items already loaded, so after 20 items the next request sends 20. showCoupons reads 0 as
     * "replace the data" and any other value as "append".
     */
    private int pageIndex = 0;

    /**
     * Chooses the request: 5 skips loading, 2 uses the pre-sale service with preSaleRequest, and
     * other values use the normal service. It defaults to 1 when the argument is absent.
     */
    private int saleType;
    private PreSaleRequestModel preSaleRequest;

    /**
     * Set by showCoupons. Used to count the sections in the confirmation text and to choose which
     * warning the confirm button shows.
     */
    private boolean hasNormalCoupons;
    private boolean hasShippingCoupons;

    /**
     * The coupon list must be a Serializable List implementation, otherwise the cast throws
     * ClassCastException. The two selection keys are the same extras that submitSelection returns,
     * so a caller can pass a result straight back in.
     */
    public static CouponValidFragment newInstance(List<CouponResponseModel> coupons,
                                                  CouponResponseModel normalCoupon,
                                                  CouponResponseModel shippingFeeCoupon,
                                                  int saleType, PreSaleRequestModel preSaleRequest) {
        CouponValidFragment fragment = new CouponValidFragment();
        Bundle args = new Bundle();
        args.putSerializable("serializable_data_key", (Serializable) coupons);
        args.putSerializable("available_coupon_id", normalCoupon);
        args.putSerializable("shipping_fee_coupon_id", shippingFeeCoupon);
        args.putInt("sale_type", saleType);
        args.putSerializable("pre_request_model", preSaleRequest);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    @Nullable
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // The inflated layout must contain refresh_layout, recycle_view, tv_ensure, ll_ensure and
        // the ensure icons and texts that the later lookups cast without checks.
        return inflater.inflate(R.layout.fragment_counon_valid, container, false);
    }

    @Override
    protected void initViews() {
        // Must run first, because headerView is null until initRecyclerView inflates it, and the
        // lookup below would throw.
        initRecyclerView();

        // The normal coupon list sits inside the header of the outer list, so it only exists once
        // initRecyclerView has inflated headerView.
        RecyclerView lvNormalCoupons = (RecyclerView) headerView.findViewById(R.id.lv_normal_coupons);
        // The adapter starts with no data. setNewData fills it later in showCoupons.
        normalAdapter = new CouponAdapter(null, 1);
        normalAdapter.setSelectListener(normalListener);

        lvNormalCoupons.setLayoutManager(new LinearLayoutManager(getContext()));
        // Nested scrolling is turned off so the inner list scrolls with the outer list instead of
        // on its own.
        lvNormalCoupons.setNestedScrollingEnabled(false);

        lvNormalCoupons.setAdapter(normalAdapter);

        bindClickListeners();
    }

    @Override
    protected void lazyLoad() {
        // Arguments are read here, after initViews has created both adapters that receive the
        // restored selections.
        readArguments();
    }

    @SuppressLint("InflateParams")
    private void initRecyclerView() {
        refreshLayout = (RefreshLayout) findViewById(R.id.refresh_layout);
        refreshLayout.setOnRefreshListener(this);

        RecyclerView recycleView = (RecyclerView) findViewById(R.id.recycle_view);
        recycleView.setLayoutManager(new LinearLayoutManager(getContext()));
        shippingFeeAdapter = new CouponAdapter(null, 1);
        shippingFeeAdapter.setSelectListener(shippingFeeListener);
        // Ties load-more to the outer RecyclerView. Reaching the end of the list calls
        // onLoadMoreRequested.
        shippingFeeAdapter.setOnLoadMoreListener(this, recycleView);
        shippingFeeAdapter.openLoadAnimation(BaseQuickAdapter.ALPHAIN);
        recycleView.setAdapter(shippingFeeAdapter);

        // The parent is passed only for layout params and the view is not attached. addHeaderView
        // then places it above the shipping-fee items so both sections scroll together.
        headerView = LayoutInflater.from(getContext()).inflate(R.layout.fragment_counon_valid_header,
                recycleView, false);
        shippingFeeAdapter.addHeaderView(headerView);
    }


    /**
     * Null until initRecyclerView runs. Every header lookup depends on that order.
     */
    private View headerView;
    private void readArguments() {
        coupons = (List<CouponResponseModel>) getArguments()
                .getSerializable("serializable_data_key");
        // Restores the previous picks. A null extra leaves that adapter with no selection.
        normalAdapter.setSelectedModel((CouponResponseModel) getArguments()
                .getSerializable("available_coupon_id"));
        shippingFeeAdapter.setSelectedModel((CouponResponseModel) getArguments()
                .getSerializable("shipping_fee_coupon_id"));


        saleType = getArguments().getInt("sale_type", 1);
        preSaleRequest = (PreSaleRequestModel) getArguments()
                .getSerializable("pre_request_model");

        // No request is made. showCoupons runs with null data, so only the normal coupons from the
        // arguments can be shown.
        if (saleType == 5) {    // 销售类型为 5 时不请求优惠券
            showCoupons(null);
        } else {
            loadPage(pageIndex);
        }
    }

    private void bindClickListeners() {
        findViewById(R.id.tv_ensure).setOnClickListener(this);
        headerView.findViewById(R.id.fl_no_select_normal).setOnClickListener(this);
        headerView.findViewById(R.id.fl_no_select_shipping_fee).setOnClickListener(this);
    }

    private void loadPage(int pageIndex) {
        hideError();
        // The blocking loading dialog appears only before the first showCoupons. Later refreshes
        // and page loads use the refresh and load-more indicators instead.
        if (!dataLoaded) {
            DialogLoading.showLoading();
        }

        if (saleType == 2) {
            requestPreSaleCoupons(pageIndex);
        } else {
            requestCoupons(pageIndex);
        }
    }

    private void requestCoupons(int pageIndex) {
        ApiClient.getService().getCoupons(
                1, pageIndex, 10
        ).enqueue(new ApiCallback<CouponResponseListModel>() {

            @Override
            public void onSuccess(CouponResponseListModel data) {
                super.onSuccess(data);
                // The captured parameter is stored only on success, so showCoupons knows which
                // page it is handling.
                CouponValidFragment.this.pageIndex = pageIndex;
                showCoupons(data);
            }

            @Override
            public void onFailure(String message) {
                // Before any data is shown, a failure becomes a full error view whose retry button
                // reloads from page 0. After that, the base callback handles the message and the
                // adapter is marked so the user can retry the load-more.
                if (!dataLoaded) {
                    showError(message, new RetryClickListener());
                } else {
                    super.onFailure(message);
                    shippingFeeAdapter.loadMoreFail();
                }
            }
        });
    }

    private void requestPreSaleCoupons(int pageIndex) {
        ApiClient.getPreSaleService().getPreSaleCoupons(
                preSaleRequest, 1, pageIndex, 10
        ).enqueue(new ApiCallback<CouponResponseListModel>() {
            @Override
            public void onSuccess(CouponResponseListModel data) {
                super.onSuccess(data);
                // Same handling as requestCoupons, for pre-sale orders that send preSaleRequest
                // with each page.
                CouponValidFragment.this.pageIndex = pageIndex;
                showCoupons(data);
            }

            @Override
            public void onFailure(String message) {
                if (!dataLoaded) {
                    showError(message, new RetryClickListener());
                } else {
                    super.onFailure(message);
                    shippingFeeAdapter.loadMoreFail();
                }
            }
        });
    }

    /**
     * Merges the server page with the normal coupons from the arguments and updates the visibility
     * of each section and of the confirmation bar.
     */
    private void showCoupons(CouponResponseListModel data) {
        List<CouponResponseModel> newDataList = new ArrayList<>();
        if (EmptyUtils2.isNotEmpty(data)) {
            newDataList.addAll(data.getCoupons());
        }
        // An empty later page means the list is exhausted. The method returns early and leaves all
        // other views untouched. For example, pageIndex 20 with no items only ends load-more.
        if (pageIndex != 0 && newDataList.isEmpty()) {
            shippingFeeAdapter.loadMoreEnd();
            return;
        }

        // With nothing in either section, the list and the confirmation bar are hidden and an
        // empty-state message is shown with no button action.
        if (EmptyUtils2.isEmpty(coupons) && EmptyUtils2.isEmpty(newDataList)) {
            refreshLayout.setVisibility(View.GONE);
            findViewById(R.id.ll_ensure).setVisibility(View.GONE);
            showErrorWithButton(ResourceUtils.getString(R.string.account_valid_coupon_no),
                    "", null, false);
            hasNormalCoupons = false;
            hasShippingCoupons = false;
        } else {
            refreshLayout.setVisibility(View.VISIBLE);
            findViewById(R.id.ll_ensure).setVisibility(View.VISIBLE);

            if (EmptyUtils2.isNotEmpty(newDataList)) {
                findViewById(R.id.fl_shipping_fee_coupon_ensure).setVisibility(View.VISIBLE);
                headerView.findViewById(R.id.ll_shipping_fee_coupons).setVisibility(View.VISIBLE);
                // Page 0, from the first load or a refresh, replaces the list. Later pages append
                // to it.
                if (pageIndex == 0) {
                    shippingFeeAdapter.setNewData(data.getCoupons());
                } else {
                    shippingFeeAdapter.addData(data.getCoupons());
                }

                shippingFeeAdapter.loadMoreComplete();
                // Stops paging once all items are loaded. With a total of 23, pages leave 10, 20
                // and then 23 items, and 23 >= 23 ends load-more.
                if (shippingFeeAdapter.getData().size() >= data.getTotalSize()) {
                    shippingFeeAdapter.loadMoreEnd();
                }
                hasShippingCoupons = true;
            } else {
                findViewById(R.id.fl_shipping_fee_coupon_ensure).setVisibility(View.GONE);
                headerView.findViewById(R.id.ll_shipping_fee_coupons).setVisibility(View.GONE);
                // Setting the empty list clears items left from an earlier page 0 when a refresh
                // returns nothing.
                shippingFeeAdapter.setNewData(newDataList);
                hasShippingCoupons = false;
            }

            if (EmptyUtils2.isNotEmpty(coupons)) {
                headerView.findViewById(R.id.ll_normal_coupons).setVisibility(View.VISIBLE);
                findViewById(R.id.fl_normal_coupon_ensure).setVisibility(View.VISIBLE);
                normalAdapter.setNewData(coupons);
                hasNormalCoupons = true;
            } else {
                findViewById(R.id.fl_normal_coupon_ensure).setVisibility(View.GONE);
                headerView.findViewById(R.id.ll_normal_coupons).setVisibility(View.GONE);
                hasNormalCoupons = false;
            }

            updateEnsureText();
        }
        // Set even for the empty state. After this, request failures take the load-more-fail path
        // instead of the full error view.
        dataLoaded = true;
    }

    /**
     * Builds the confirmation text from two counts, each 0 to 2. totalSize counts the sections
     * that have coupons and selectCount counts the sections with a pick. For example, both
     * sections present with only a normal pick gives 1 and 2 in ensure_info.
     */
    private void updateEnsureText() {
        int totalSize = 0;
        if (hasNormalCoupons) {
            totalSize++;
        }
        if (hasShippingCoupons) {
            totalSize++;
        }
        int selectCount;
        // The normal count is computed first and the shipping step adds to it, so the call order
        // fixes how the total is formed.
        selectCount = refreshNormalCouponSelection();
        selectCount = refreshShippingFeeSelection(selectCount);

        ((TextView) findViewById(R.id.tv_ensure)).setText(String.format(Locale.CHINA, ResourceUtils.getString(R.string.ensure_info), selectCount, totalSize));
    }

    /**
     * 计算已选普通券数量，并刷新确认栏状态
     */
    private int refreshNormalCouponSelection() {
        // Keeps the confirmation bar and the header's "no normal coupon" row in step with the
        // normal adapter's pick. With a pick, the row is enabled so it can clear the pick. Without
        // one, the row is marked selected and disabled, because that state is already active.
        int selectedNormalCouponCount = 0;
        ImageView ivNormalCouponEnsure = (ImageView) findViewById(R.id.iv_normal_coupon_ensure);
        ViewGroup.LayoutParams ivNormalCouponEnsureParams = ivNormalCouponEnsure.getLayoutParams();
        TextView tvNormalCouponEnsure = (TextView) findViewById(R.id.tv_normal_coupon_ensure);
        // 不可使用于运费做的优惠券
        if (normalAdapter.getSelectedModel() != null) {
            selectedNormalCouponCount++;

            ivNormalCouponEnsure.setSelected(true);
            tvNormalCouponEnsure.setSelected(true);

            headerView.findViewById(R.id.iv_no_select_normal).setSelected(false);
            headerView.findViewById(R.id.fl_no_select_normal).setEnabled(true);

            // The chosen coupon's amount is formatted into the can_select_a_item_coupon_a string.
            String amountText = FormatUtils2.formatPrice(normalAdapter.getSelectedModel().getAmount());
            tvNormalCouponEnsure.setText(String.format(Locale.CHINA, ResourceUtils.getString(R.string.can_select_a_item_coupon_a), amountText));
            // The icon uses the 11x8 dp size when a pick exists and 6x6 dp otherwise.
            ivNormalCouponEnsureParams.width = ResourceUtils.getDimensionPixelSize(R.dimen.global_11dp);
            ivNormalCouponEnsureParams.height = ResourceUtils.getDimensionPixelSize(R.dimen.global_8dp);
        } else {
            ivNormalCouponEnsure.setSelected(false);
            tvNormalCouponEnsure.setSelected(false);

            headerView.findViewById(R.id.iv_no_select_normal).setSelected(true);
            headerView.findViewById(R.id.fl_no_select_normal).setEnabled(false);

            tvNormalCouponEnsure.setText(ResourceUtils.getString(R.string.can_select_a_item_coupon));
            ivNormalCouponEnsureParams.width = ResourceUtils.getDimensionPixelSize(R.dimen.global_6dp);
            ivNormalCouponEnsureParams.height = ResourceUtils.getDimensionPixelSize(R.dimen.global_6dp);
        }

        // Applies the changed width and height. Changing the params object alone does not trigger
        // a new layout.
        ivNormalCouponEnsure.setLayoutParams(ivNormalCouponEnsureParams);
        return selectedNormalCouponCount;
    }

    /**
     * 运费券已选数量计算，并刷新确认栏状态
     */
    private int refreshShippingFeeSelection(int selectCount) {
        ImageView ivShippingFeeCouponEnsure = (ImageView) findViewById(R.id.iv_shipping_fee_coupon_ensure);
        TextView tvShippingFeeCouponEnsure = (TextView) findViewById(R.id.tv_shipping_fee_coupon_ensure);
        ViewGroup.LayoutParams ivShippingFeeCouponEnsureParams = ivShippingFeeCouponEnsure.getLayoutParams();

        if (shippingFeeAdapter.getSelectedModel() != null) {
            selectCount++;

            ivShippingFeeCouponEnsure.setSelected(true);
            tvShippingFeeCouponEnsure.setSelected(true);

            headerView.findViewById(R.id.iv_no_select_shipping_fee).setSelected(false);
            headerView.findViewById(R.id.fl_no_select_shipping_fee).setEnabled(true);

            String amountText = FormatUtils2.formatPrice(shippingFeeAdapter.getSelectedModel().getAmount());
            tvShippingFeeCouponEnsure.setText(String.format(Locale.CHINA, ResourceUtils.getString(R.string.can_select_a_fee_coupon_a), amountText));
            ivShippingFeeCouponEnsureParams.width = ResourceUtils.getDimensionPixelSize(R.dimen.global_11dp);
            ivShippingFeeCouponEnsureParams.height = ResourceUtils.getDimensionPixelSize(R.dimen.global_8dp);
        } else {
            ivShippingFeeCouponEnsure.setSelected(false);
            tvShippingFeeCouponEnsure.setSelected(false);

            headerView.findViewById(R.id.fl_no_select_shipping_fee).setEnabled(false);
            headerView.findViewById(R.id.iv_no_select_shipping_fee).setSelected(true);

            tvShippingFeeCouponEnsure.setText(ResourceUtils.getString(R.string.can_select_a_fee_coupon));
            ivShippingFeeCouponEnsureParams.width = ResourceUtils.getDimensionPixelSize(R.dimen.global_6dp);
            ivShippingFeeCouponEnsureParams.height = ResourceUtils.getDimensionPixelSize(R.dimen.global_6dp);
        }
        ivShippingFeeCouponEnsure.setLayoutParams(ivShippingFeeCouponEnsureParams);

        return selectCount;
    }

    /**
     * 下拉刷新
     */
    @Override
    public void onRefresh() {
        // Going back to 0 makes showCoupons replace the list instead of appending to it.
        pageIndex = 0;
        loadPage(pageIndex);
    }

    /**
     * 上拉分页
     */
    @Override
    public void onLoadMoreRequested() {
        // Uses the loaded item count as the next request value, so after two full pages of 10 the
        // request sends 20.
        pageIndex = shippingFeeAdapter.getData().size();
        loadPage(pageIndex);
    }

    @Override
    @Instrumented
    public void onClick(View v) {
        // Reports the click to the VdsAgent instrumentation before the click is handled.
        VdsAgent.onClick(this, v);
        // The two "no select" rows clear their adapter's pick. Confirm checks, in order: nothing
        // picked at all, normal coupons available but none picked, then shipping coupons available
        // but none picked. The first match shows a warning, and its ensure_give_up button submits
        // anyway while continue_selected has no listener. When nothing matches, the picks are
        // submitted directly.
        switch (v.getId()) {
            case R.id.fl_no_select_normal:  // 不选择普通券
                selectNormalCoupon(null);
                break;
            case R.id.fl_no_select_shipping_fee:    // 不选择运费券
                selectShippingFeeCoupon(null);
                break;
            case R.id.tv_ensure:    // 确定选择
                if (EmptyUtils2.isEmpty(normalAdapter.getSelectedModel()) && EmptyUtils2.isEmpty(shippingFeeAdapter.getSelectedModel())) {
                    MessageDialog.show(ResourceUtils.getString(R.string.system_notify),
                            ResourceUtils.getString(R.string.you_have_not_selected_any_coupons),
                            ResourceUtils.getString(R.string.continue_selected), null,
                            ResourceUtils.getString(R.string.ensure_give_up), new DialogInterface.OnClickListener() {
                                @Override
                                @Instrumented
                                public void onClick(DialogInterface dialog, int which) {
                                    VdsAgent.onClick(this, dialog, which);
                                    submitSelection();
                                }
                            });
                } else if (hasNormalCoupons && EmptyUtils2.isEmpty(normalAdapter.getSelectedModel())) {
                    MessageDialog.show(ResourceUtils.getString(R.string.system_notify),
                            ResourceUtils.getString(R.string.you_have_normal_coupon_ensure_give_up),
                            ResourceUtils.getString(R.string.continue_selected), null,
                            ResourceUtils.getString(R.string.ensure_give_up), new DialogInterface.OnClickListener() {
                                @Override
                                @Instrumented
                                public void onClick(DialogInterface dialog, int which) {
                                    VdsAgent.onClick(this, dialog, which);
                                    submitSelection();
                                }
                            });
                } else if (hasShippingCoupons && EmptyUtils2.isEmpty(shippingFeeAdapter.getSelectedModel())) {
                    MessageDialog.show(ResourceUtils.getString(R.string.system_notify),
                            ResourceUtils.getString(R.string.you_have_shipping_fee_coupon_ensure_give_up),
                            ResourceUtils.getString(R.string.continue_selected), null,
                            ResourceUtils.getString(R.string.ensure_give_up), new DialogInterface.OnClickListener() {
                                @Override
                                @Instrumented
                                public void onClick(DialogInterface dialog, int which) {
                                    VdsAgent.onClick(this, dialog, which);
                                    submitSelection();
                                }
                            });
                } else {
                    submitSelection();
                }
                break;
        }
    }

    /**
     * 提交已选择的优惠券
     */
    private void submitSelection() {
        // Only non-empty picks are added. A missing extra tells the caller that no coupon of that
        // kind was chosen.
        Intent data = new Intent();
        if (EmptyUtils2.isNotEmpty(normalAdapter.getSelectedModel())) {
            data.putExtra("available_coupon_id", normalAdapter.getSelectedModel());
        }
        if (EmptyUtils2.isNotEmpty(shippingFeeAdapter.getSelectedModel())) {
            data.putExtra("shipping_fee_coupon_id", shippingFeeAdapter.getSelectedModel());
        }
        // The result must be set before the back press closes the screen, or the caller would not
        // receive it.
        getActivity().setResult(Activity.RESULT_OK, data);
        getActivity().onBackPressed();
    }

    /**
     * 在列表中选择运费券入口
     */
    private void selectShippingFeeCoupon(CouponResponseModel data) {
        // A null argument clears the pick. Notifying the whole list redraws both the old and the
        // new selected rows, and then the bar text is refreshed.
        shippingFeeAdapter.setSelectedModel(data);
        shippingFeeAdapter.notifyDataSetChanged();
        updateEnsureText();
    }

    /**
     * 在列表中选择商品券
     */
    private void selectNormalCoupon(CouponResponseModel selectedCoupon) {
        // Same flow as selectShippingFeeCoupon for the header's normal-coupon list.
        normalAdapter.setSelectedModel(selectedCoupon);
        normalAdapter.notifyDataSetChanged();
        updateEnsureText();
    }

    /**
     * Field initialisers run at construction, before initViews, so the adapters always receive
     * non-null listeners.
     */
    private CouponAdapter.CouponSelectListener shippingFeeListener
            = new CouponAdapter.CouponSelectListener() {
        @Override
        public void onSelected(CouponResponseModel coupon) {
            selectShippingFeeCoupon(coupon);
        }
    };

    /**
     * Forwards taps in the normal-coupon list to selectNormalCoupon.
     */
    private CouponAdapter.CouponSelectListener normalListener
            = new CouponAdapter.CouponSelectListener() {
        @Override
        public void onSelected(CouponResponseModel coupon) {
            selectNormalCoupon(coupon);
        }
    };

    /**
     * 错误状态按钮
     */
    private class RetryClickListener implements View.OnClickListener {
        /**
         * Retry from the full error view reloads from the first page through onRefresh.
         */
        @Override
        @Instrumented
        public void onClick(View v) {
            VdsAgent.onClick(this, v);
            onRefresh();
        }
    }

}
