/*
 * Lets the user pick at most one coupon from each of two lists and returns the choices to the
 * calling activity. One list is handed in through the arguments and shown in a header list. The
 * other is fetched from the server page by page: sale type 2 uses a pre-sale endpoint, other types
 * use a store-scoped one, and sale type 5 fetches nothing. Every change of selection, from a row
 * tap or a clear button, goes through selectShippingCoupon or selectAvailableCoupon, which store
 * it in the adapter and redraw the summary through refreshTotalText. The submit button may warn
 * first, then puts the chosen coupons into the result intent and closes the screen.
 */
package com.belremex.ec.android.presale;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.belremex.ec.android.R;
import com.belremex.ec.android.adapter.coupon.CouponAdapter;
import com.belremex.ec.android.api.ApiUrls;
import com.belremex.ec.android.api.callback.ApiCallback;
import com.belremex.ec.android.fragment.LazyFragment;
import com.belremex.ec.android.cart.RushStoreHelper;
import com.belremex.ec.android.model.cart.PreSaleRequestModel;
import com.belremex.ec.android.model.coupon.CouponResponseListModel;
import com.belremex.ec.android.model.coupon.CouponResponseModel;
import com.belremex.ec.android.util.EmptyUtils2;
import com.belremex.ec.android.util.FormatUtils2;
import com.belremex.ec.android.util.ResourceUtils;
import com.belremex.ec.android.vendor.view.loading.LoadingLayout;
import com.belremex.ec.android.vendor.view.refresh.RefreshLayout;
import com.belremex.ec.android.dialog.AlertDialogHelper;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * 优惠券选择界面
 */
public class CouponSelectFragment extends LazyFragment
    implements
        View.OnClickListener,
        RefreshLayout.OnRefreshListener, BaseQuickAdapter.RequestLoadMoreListener {

    /**
     * Backs the outer, paged list. Its rows are the coupons fetched from the server, and it also
     * carries headerView, which holds the second list.
     */
    private CouponAdapter shippingCouponAdapter;
    /**
     * Shows the coupons passed in through the arguments inside the header; this list is never
     * paged.
     */
    private CouponAdapter availableCouponAdapter;

    private LoadingLayout loadingLayout;

    private View headerView;

    /**
     * Read from the arguments with a default of 1. A value of 2 selects the pre-sale endpoint and
     * 5 skips loading entirely.
     */
    private int saleType;

    /**
     * Offset of the next request, counted in coupons already loaded rather than in pages; 0 means
     * the fetched list is replaced instead of extended.
     */
    private int pageIndex = 0;

    /**
     * Request body for the pre-sale endpoint, used only when saleType is 2.
     */
    private PreSaleRequestModel preSaleRequest;

    /**
     * Coupons passed in by the caller; renderCouponList puts them into the header list whenever it
     * renders content.
     */
    private List<CouponResponseModel> couponList;

    /**
     * Whether each section currently offers coupons. renderCouponList sets these flags,
     * refreshTotalText reads them for the total count, and onClick reads them to choose which
     * warning to show.
     */
    private boolean hasShippingCoupon;
    private boolean hasAvailableCoupon;

    /**
     * 运费优惠券选择事件
     */
    private CouponAdapter.CouponSelectListener shippingSelectListener = new CouponAdapter.CouponSelectListener() {
        @Override
        public void onSelected(CouponResponseModel couponResponse) {
            // Row taps and the clear buttons share this path, so the summary and header state are
            // redrawn either way.
            selectShippingCoupon(couponResponse);
        }
    };

    /**
     * 优惠券选择事件
     */
    private CouponAdapter.CouponSelectListener availableSelectListener = new CouponAdapter.CouponSelectListener() {
        @Override
        public void onSelected(CouponResponseModel couponResponse) {
            selectAvailableCoupon(couponResponse);
        }
    };

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_coupon_select;
    }

    @Override
    protected void initView() {
        loadingLayout = findView(R.id.view_loading);
        // 列表初始化
        initShippingList();
        // initShippingList must run first: it inflates headerView, which this lookup and
        // bindFooterListeners both read.
        RecyclerView availableCouponRecyclerView = headerView.findViewById(R.id.rv_available_coupon);
        availableCouponAdapter = new CouponAdapter(null, 1);
        availableCouponAdapter.setSelectListener(availableSelectListener);
        availableCouponRecyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        // 禁止嵌套滚动
        availableCouponRecyclerView.setNestedScrollingEnabled(false);
        availableCouponRecyclerView.setAdapter(availableCouponAdapter);
        // 点击事件
        bindFooterListeners();
    }

    @Override
    protected void lazyLoad() {
        // All argument handling, including the first request, starts here rather than in initView.
        readArguments();
    }

    @Override
    public void onRefresh() {
        // A refresh restarts from offset 0, so renderCouponList replaces the fetched list instead
        // of appending to it.
        pageIndex = 0;
        loadCouponPage(pageIndex);
    }

    @Override
    @Instrumented
    public void onClick(View v) {
        VdsAgent.onClick(this, v);
        switch (v.getId()) {
            case R.id.tv_submit:
                // Warnings are checked in order: nothing chosen at all, then a header coupon
                // available but none chosen, then a fetched coupon available but none chosen. Only
                // the first matching case shows a dialog; if none matches, the selection is
                // submitted at once.
                if (EmptyUtils2.isEmpty(availableCouponAdapter.getSelectedModel())
                    && EmptyUtils2.isEmpty(shippingCouponAdapter.getSelectedModel())) {
                    // The back button gets no listener, so only the confirm button goes on to
                    // submit, here with no coupon selected.
                    AlertDialogHelper.showTitledConfirmAlert(
                        ResourceUtils.getStringRes(R.string.title_warranty),
                        ResourceUtils.getStringRes(R.string.text_no_coupon),
                        ResourceUtils.getStringRes(R.string.text_back),
                        null,
                        ResourceUtils.getStringRes(R.string.text_confirm),
                        new DialogInterface.OnClickListener() {
                            @Override
                            @Instrumented
                            public void onClick(DialogInterface dialog, int which) {
                                VdsAgent.onClick(this, dialog, which);
                                submitSelection();
                            }
                        }
                    );
                }else if (hasAvailableCoupon && EmptyUtils2.isEmpty(availableCouponAdapter.getSelectedModel())) {
                    // Reached only when something is chosen, so here the fetched list has a
                    // selection while the header coupons went unused.
                    AlertDialogHelper.showTitledConfirmAlert(
                            ResourceUtils.getStringRes(R.string.title_warranty),
                            ResourceUtils.getStringRes(R.string.text_no_available_coupon),
                            ResourceUtils.getStringRes(R.string.text_back),
                            null,
                            ResourceUtils.getStringRes(R.string.text_confirm),
                            new DialogInterface.OnClickListener() {
                                @Override
                                @Instrumented
                                public void onClick(DialogInterface dialog, int which) {
                                    VdsAgent.onClick(this, dialog, which);
                                    submitSelection();
                                }
                            }
                    );
                }else if (hasShippingCoupon && EmptyUtils2.isEmpty(shippingCouponAdapter.getSelectedModel())) {
                    // Reached with a header coupon selected, while fetched coupons exist but none
                    // of them is chosen.
                    AlertDialogHelper.showTitledConfirmAlert(
                            ResourceUtils.getStringRes(R.string.title_warranty),
                            ResourceUtils.getStringRes(R.string.text_no_shipping_coupon),
                            ResourceUtils.getStringRes(R.string.text_back),
                            null,
                            ResourceUtils.getStringRes(R.string.text_confirm),
                            new DialogInterface.OnClickListener() {
                                @Override
                                @Instrumented
                                public void onClick(DialogInterface dialog, int which) {
                                    VdsAgent.onClick(this, dialog, which);
                                    submitSelection();
                                }
                            }
                    );
                } else {
                    submitSelection();
                }
                break;
            case R.id.tv_unavailable_shipping_way:
                // Clearing passes null. updateShippingView then disables this button, so it can be
                // tapped only while a fetched coupon is selected.
                selectShippingCoupon(null);
                break;
            case R.id.tv_unavailable_coupon_way:
                selectAvailableCoupon(null);
                break;

        }
    }

    @Override
    public void onLoadMoreRequested() {
        // The offset is the number of fetched coupons already in the list; for example, after one
        // full page of 10 the next request starts at offset 10.
        pageIndex = shippingCouponAdapter.getData().size();
        loadCouponPage(pageIndex);
    }

    /**
     * 加载优惠券
     *
     * @param pageIndex 偏移量
     */
    private void loadCouponPage(int pageIndex) {
        // The full-screen loader appears only before the first render; later refreshes and page
        // loads rely on the list's own indicators.
        if (!dataLoaded) {
            loadingLayout.showLoading();
        }
        // Sale type 2 uses the pre-sale endpoint with preSaleRequest; every other type asks the
        // default endpoint for the current store.
        if (saleType == 2) {
            loadPreSaleCoupons(pageIndex);
        } else {
            loadCoupons(pageIndex);
        }
    }

    /**
     * 加载预售单优惠券列表
     *
     * @param pageIndex 偏移量
     */
    private void loadPreSaleCoupons(int pageIndex) {
        // Requests 10 coupons starting at the given offset; loadCoupons uses the same page size.
        ApiUrls.createSecondaryApiService().getPreSaleCoupons(preSaleRequest, 1, pageIndex, 10)
            .enqueue(new ApiCallback<CouponResponseListModel>() {
                @Override
                public void showToast(String message) {
                    // Error path: before the first render the whole screen becomes an error view
                    // whose retry restarts from offset 0. After that, a toast is shown and the
                    // load-more footer is put in its failed state.
                    if (!dataLoaded) {
                        loadingLayout.showError(message, new CouponRetryListener());
                    } else {
                        super.showToast(message);
                        shippingCouponAdapter.loadMoreFail();
                    }
                }

                @Override
                public void onSuccess(CouponResponseListModel couponsResponseList) {
                    super.onSuccess(couponsResponseList);
                    // The field is set only when the response arrives, so renderCouponList decides
                    // between append and replace by the offset of the request that succeeded.
                    CouponSelectFragment.this.pageIndex = pageIndex;
                    renderCouponList(couponsResponseList);
                }
            });
    }

    /**
     * 加载优惠券列表
     *
     * @param pageIndex 偏移量
     */
    private void loadCoupons(int pageIndex) {
        // Same flow as loadPreSaleCoupons, but scoped to the store id from RushStoreHelper and
        // sent without a request body.
        ApiUrls.createDefaultApiService()
            .getCoupons(1, pageIndex, 10, RushStoreHelper.getStoreIdForMode())
            .enqueue(new ApiCallback<CouponResponseListModel>() {
                @Override
                public void showToast(String message) {
                    if (!dataLoaded) {
                        loadingLayout.showError(message, new CouponRetryListener());
                    } else {
                        super.showToast(message);
                        shippingCouponAdapter.loadMoreFail();
                    }
                }

                @Override
                public void onSuccess(CouponResponseListModel couponsResponseList) {
                    super.onSuccess(couponsResponseList);
                    CouponSelectFragment.this.pageIndex = pageIndex;
                    renderCouponList(couponsResponseList);
                }
            });
    }

    /**
     * 初始化运费优惠券列表
     */
    @SuppressLint("InflateParams")
    private void initShippingList() {
        // 刷新设置
        RefreshLayout refreshLayout = findView(R.id.view_refresh);
        // A pull calls onRefresh, which reloads from offset 0.
        refreshLayout.setOnRefreshListener(this);
        // 列表初始化
        RecyclerView recyclerView = findView(R.id.rv_item_list);
        LinearLayoutManager layoutManager = new LinearLayoutManager(getContext());
        recyclerView.setLayoutManager(layoutManager);
        shippingCouponAdapter = new CouponAdapter(null, 1);
        shippingCouponAdapter.setSelectListener(shippingSelectListener);
        // When the user nears the end of this list, the adapter calls onLoadMoreRequested.
        shippingCouponAdapter.setOnLoadMoreListener(this, recyclerView);
        shippingCouponAdapter.openLoadAnimation(BaseQuickAdapter.ALPHAIN);
        recyclerView.setAdapter(shippingCouponAdapter);
        // 添加头部视图
        headerView = LayoutInflater.from(getContext()).inflate(R.layout.layout_coupon_header, recyclerView, false);
        shippingCouponAdapter.addHeaderView(headerView);
    }

    /**
     * 设置点击事件
     */
    private void bindFooterListeners() {
        // The two clear buttons live in the header, so headerView must already exist.
        findView(R.id.tv_submit).setOnClickListener(this);
        headerView.findViewById(R.id.tv_unavailable_coupon_way).setOnClickListener(this);
        headerView.findViewById(R.id.tv_unavailable_shipping_way).setOnClickListener(this);
    }

    /**
     * 读取数据
     */
    private void readArguments() {
        // The passed-in list feeds the header list. Earlier selections are restored into each
        // adapter before anything loads, so they show as marked.
        couponList = (List<CouponResponseModel>) getArguments().getSerializable("serializable_data_key");
        CouponResponseModel availableCoupon = (CouponResponseModel) getArguments().getSerializable("available_coupon_id");
        availableCouponAdapter.setSelectedModel(availableCoupon);
        CouponResponseModel shippingFeeCoupon = (CouponResponseModel) getArguments().getSerializable("shipping_fee_coupon_id");
        shippingCouponAdapter.setSelectedModel(shippingFeeCoupon);
        // Defaults to 1 when the caller did not set it; 1 is neither 2 nor 5, so the default
        // endpoint is used.
        saleType = getArguments().getInt("sale_type", 1);
        preSaleRequest = (PreSaleRequestModel) getArguments().getSerializable("pre_request_model");
        // Sale type 5 makes no request, not even on a pull. Only the passed-in coupons are shown,
        // and the shipping section stays hidden.
        if (saleType == 5) {
            findView(R.id.view_refresh).setEnabled(false);
            // A null response counts as an empty first page, so only the passed-in list decides
            // between content and the empty view.
            renderCouponList(null);
        } else {
            // pageIndex is still 0 here, so the first response replaces the list.
            loadCouponPage(pageIndex);
        }
    }

    /**
     * 更新已选数量显示
     */
    private void refreshTotalText() {
        // Counts the sections that offer coupons (0 to 2) and the sections with a selection, then
        // shows them as used against total. For example, with both sections filled and only a
        // header coupon chosen, the text shows 1 used of 2.
        int allCount = 0;
        if (hasAvailableCoupon) {
            allCount++;
        }
        if (hasShippingCoupon) {
            allCount++;
        }
        int usedCount = 0;
        // Both update methods run even when their section is empty, since they also redraw icons,
        // labels and the clear buttons.
        boolean availableUsed = updateAvailableView();
        if (availableUsed) {
            usedCount++;
        }
        boolean shippingUsed = updateShippingView();
        if (shippingUsed) {
            usedCount++;
        }
        TextView totalTextView = findView(R.id.tv_submit);
        String totalText = String.format(Locale.CHINA,
            ResourceUtils.getStringRes(R.string.text_coupon_used_total),
            usedCount, allCount);
        totalTextView.setText(totalText);
    }

    /**
     * 更新金额显示
     *
     * @return 是否使用了优惠券
     */
    private boolean updateAvailableView() {
        // Redraws the section for the passed-in list and reports whether one of its coupons is
        // chosen.
        boolean availableUsed = false;
        ImageView availableImageView = findView(R.id.iv_available_coupon_way);
        ViewGroup.LayoutParams availableImageParams = availableImageView.getLayoutParams();

        TextView availableTextView = findView(R.id.tv_available_coupon_way);
        CouponResponseModel availableCouponModel = availableCouponAdapter.getSelectedModel();
        // With a selection, the icon takes the dimen_24 by dimen_30 size, the label shows the
        // formatted amount and the clear button is enabled. Without one, the icon returns to
        // dimen_32 square and the clear button is disabled.
        if (availableCouponModel != null) {
            availableUsed = true;
            availableImageView.setSelected(true);
            availableTextView.setSelected(true);
            headerView.findViewById(R.id.iv_no_available_coupon).setSelected(false);
            headerView.findViewById(R.id.tv_unavailable_coupon_way).setEnabled(true);
            String totalPrice = FormatUtils2.formatPrice(availableCouponAdapter.getSelectedModel().getAmount());
            String availableText = String.format(
                    Locale.CHINA, ResourceUtils.getStringRes(R.string.text_available_coupon_used), totalPrice);
            availableTextView.setText(availableText);
            availableImageParams.width = ResourceUtils.getDimensionPx(R.dimen.dimen_24);
            availableImageParams.height = ResourceUtils.getDimensionPx(R.dimen.dimen_30);
        } else {
            availableImageView.setSelected(false);
            availableTextView.setSelected(false);
            headerView.findViewById(R.id.iv_no_available_coupon).setSelected(true);
            headerView.findViewById(R.id.tv_unavailable_coupon_way).setEnabled(false);
            availableTextView.setText(ResourceUtils.getStringRes(R.string.text_available_coupon));
            availableImageParams.width = ResourceUtils.getDimensionPx(R.dimen.dimen_32);
            availableImageParams.height = ResourceUtils.getDimensionPx(R.dimen.dimen_32);
        }
        // Setting the params back is what applies the changed width and height.
        availableImageView.setLayoutParams(availableImageParams);
        return availableUsed;
    }

    /**
     * 更新金额显示
     * @return 是否使用
     */
    private boolean updateShippingView() {
        // Same redraw as updateAvailableView, applied to the fetched section.
        boolean shippingUsed = false;
        ImageView shippingImageView = findView(R.id.iv_shipping_coupon_way);
        TextView shippingTextView = findView(R.id.tv_shipping_coupon_way);
        ViewGroup.LayoutParams shippingImageParams = shippingImageView.getLayoutParams();
        if (shippingCouponAdapter.getSelectedModel() != null) {
            shippingUsed = true;
            shippingImageView.setSelected(true);
            shippingTextView.setSelected(true);
            headerView.findViewById(R.id.iv_no_shipping_coupon).setSelected(false);
            headerView.findViewById(R.id.tv_unavailable_shipping_way).setEnabled(true);
            String totalPrice = FormatUtils2.formatPrice(shippingCouponAdapter.getSelectedModel().getAmount());
            String shippingText = String.format(
                    Locale.CHINA, ResourceUtils.getStringRes(R.string.text_shipping_coupon_used), totalPrice);
            shippingTextView.setText(shippingText);
            shippingImageParams.width = ResourceUtils.getDimensionPx(R.dimen.dimen_24);
            shippingImageParams.height = ResourceUtils.getDimensionPx(R.dimen.dimen_30);
        } else {
            shippingImageView.setSelected(false);
            shippingTextView.setSelected(false);
            headerView.findViewById(R.id.tv_unavailable_shipping_way).setEnabled(false);
            headerView.findViewById(R.id.iv_no_shipping_coupon).setSelected(true);
            shippingTextView.setText(ResourceUtils.getStringRes(R.string.text_shipping_coupon));
            shippingImageParams.width = ResourceUtils.getDimensionPx(R.dimen.dimen_32);
            shippingImageParams.height = ResourceUtils.getDimensionPx(R.dimen.dimen_32);
        }
        shippingImageView.setLayoutParams(shippingImageParams);
        return shippingUsed;
    }

    /**
     * 渲染优惠券列表
     *
     * @param couponList 优惠券列表
     */
    private void renderCouponList(CouponResponseListModel couponList) {
        // A null response is treated as an empty page.
        List<CouponResponseModel> couponModelList = new ArrayList<>();
        if (EmptyUtils2.isNotEmpty(couponList)) {
            couponModelList.addAll(couponList.getCoupons());
        }
        // An empty page after the first means there is nothing more, so paging ends and nothing
        // else changes.
        if (pageIndex != 0 && couponModelList.isEmpty()) {
            shippingCouponAdapter.loadMoreEnd();
            return;
        }
        // The empty view shows only when both the passed-in list and the first fetched page are
        // empty.
        if (EmptyUtils2.isEmpty(this.couponList) && EmptyUtils2.isEmpty(couponModelList)) {
            loadingLayout.showEmptyTitle(ResourceUtils.getStringRes(R.string.text_empty_coupon));
            hasAvailableCoupon = false;
            hasShippingCoupon = false;
        } else {
            loadingLayout.showCurrentLayout();
            findView(R.id.view_line_bottom).setVisibility(View.VISIBLE);
            if (EmptyUtils2.isNotEmpty(couponModelList)) {
                findView(R.id.tv_show_shipping_coupon).setVisibility(View.VISIBLE);
                headerView.findViewById(R.id.layout_shipping_coupon_title).setVisibility(View.VISIBLE);
                // Offset 0 replaces the rows; a later offset appends them.
                if (pageIndex == 0) {
                    shippingCouponAdapter.setNewData(couponList.getCoupons());
                } else {
                    shippingCouponAdapter.addData(couponList.getCoupons());
                }
                shippingCouponAdapter.loadMoreComplete();
                // Paging stops once the loaded count reaches the server's total. With a total of
                // 15, the first page of 10 leaves paging open, and the second page of 5 brings the
                // count to 15 and ends it.
                if (shippingCouponAdapter.getData().size() >= couponList.getTotalSize()) {
                    shippingCouponAdapter.loadMoreEnd();
                }
                hasShippingCoupon = true;
            } else {
                findView(R.id.tv_show_shipping_coupon).setVisibility(View.GONE);
                headerView.findViewById(R.id.layout_shipping_coupon_title).setVisibility(View.GONE);
                // When the fetched list comes back empty, a selection is dropped only if rows were
                // shown before; the list is then emptied.
                if (EmptyUtils2.isNotEmpty(shippingCouponAdapter.getData())) {
                    shippingCouponAdapter.setSelectedModel(null);
                }
                shippingCouponAdapter.setNewData(couponModelList);
                hasShippingCoupon = false;
            }
            // The header list is refilled on every render from the same passed-in coupons.
            if (EmptyUtils2.isNotEmpty(this.couponList)) {
                headerView.findViewById(R.id.layout_available_coupon_title).setVisibility(View.VISIBLE);
                findView(R.id.tv_show_available_coupon).setVisibility(View.VISIBLE);
                availableCouponAdapter.setNewData(this.couponList);
                hasAvailableCoupon = true;
            } else {
                findView(R.id.tv_show_available_coupon).setVisibility(View.GONE);
                headerView.findViewById(R.id.layout_available_coupon_title).setVisibility(View.GONE);
                hasAvailableCoupon = false;
            }
            // Runs after both flags are set, since the totals read them.
            refreshTotalText();
        }
        // Also set when the empty view is shown, so later errors appear as toasts rather than as
        // the full error view.
        dataLoaded = true;
    }

    /**
     * 选择运费优惠券
     *
     * @param shippingCouponModel 运费优惠券
     */
    private void selectShippingCoupon(CouponResponseModel shippingCouponModel) {
        // notifyDataSetChanged rebinds every row, so both the old and the new selection marks
        // update.
        shippingCouponAdapter.setSelectedModel(shippingCouponModel);
        shippingCouponAdapter.notifyDataSetChanged();
        refreshTotalText();
    }

    /**
     * 选择优惠券
     *
     * @param availableCouponModel 优惠券
     */
    private void selectAvailableCoupon(CouponResponseModel availableCouponModel) {
        availableCouponAdapter.setSelectedModel(availableCouponModel);
        availableCouponAdapter.notifyDataSetChanged();
        refreshTotalText();
    }

    /**
     * 提交
     */
    private void submitSelection() {
        // Extras are added only for chosen coupons; a missing extra means no coupon for that
        // section. The keys match the argument keys used in newInstance.
        Intent intent = new Intent();
        if (EmptyUtils2.isNotEmpty(availableCouponAdapter.getSelectedModel())) {
            intent.putExtra("available_coupon_id", availableCouponAdapter.getSelectedModel());
        }
        if (EmptyUtils2.isNotEmpty(shippingCouponAdapter.getSelectedModel())) {
            intent.putExtra("shipping_fee_coupon_id", shippingCouponAdapter.getSelectedModel());
        }
        // The result is set before going back so that it reaches the calling activity.
        getActivity().setResult(Activity.RESULT_OK, intent);
        getActivity().onBackPressed();
    }

    /**
     * 重新加载优惠券
     */
    private class CouponRetryListener implements View.OnClickListener {
        @Override
        @Instrumented
        public void onClick(View v) {
            VdsAgent.onClick(this, v);
            // Retry behaves like a pull and restarts from offset 0.
            onRefresh();
        }
    }

    /**
     * 创建
     *
     * @param couponList          优惠券列表
     * @param availableCoupon     优惠券
     * @param shippingFeeCoupon   运费优惠券
     * @param saleType            售卖类型
     * @param preSaleRequestModel 预售单请求
     * @return 优惠券选择界面
     */
    public static CouponSelectFragment newInstance(List<CouponResponseModel> couponList,
                                                   CouponResponseModel availableCoupon,
                                                   CouponResponseModel shippingFeeCoupon,
                                                   int saleType, PreSaleRequestModel preSaleRequestModel) {
        // couponList is cast to Serializable, so a non-null list whose class is not serializable
        // throws ClassCastException here.
        CouponSelectFragment fragment = new CouponSelectFragment();
        Bundle args = new Bundle();
        args.putSerializable("serializable_data_key", (Serializable) couponList);
        args.putSerializable("available_coupon_id", availableCoupon);
        args.putSerializable("shipping_fee_coupon_id", shippingFeeCoupon);
        args.putInt("sale_type", saleType);
        args.putSerializable("pre_request_model", preSaleRequestModel);
        fragment.setArguments(args);
        return fragment;
    }
}
