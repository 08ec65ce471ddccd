/*
 * Shows a paged list of coupons, 10 per request, from one of two endpoints chosen by a sale type.
 * newInstance stores the sale type and a request model in the arguments. lazyLoad reads them and
 * issues the first request, and refresh and load-more then call loadCoupons with a new offset.
 * loadCoupons routes to the normal or the pre-sale endpoint. Each success callback stores its own
 * offset in the pageOffset field before showCoupons uses that field to replace or append rows.
 * Errors before any data take the full screen; later errors appear as a toast.
 */
package com.belremex.ec.android.presale;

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
import com.belremex.ec.android.cart.RushStoreHelper;
import com.belremex.ec.android.fragment.LazyFragment;
import com.belremex.ec.android.model.cart.PreSaleRequestModel;
import com.belremex.ec.android.model.coupon.CouponResponseListModel;
import com.belremex.ec.android.util.EmptyUtils2;
import com.belremex.ec.android.util.ResourceUtils;
import com.belremex.ec.android.vendor.view.loading.LoadingLayout;
import com.belremex.ec.android.vendor.view.refresh.RefreshLayout;

/**
 * The fragment handles pull-to-refresh and load-more itself and has no click handler of its own.
 */
public class PresaleCouponListFragment extends LazyFragment
        implements RefreshLayout.OnRefreshListener, BaseQuickAdapter.RequestLoadMoreListener {

    /**
     * Switches between loading, error, empty and content states; it is assigned in initView.
     */
    private LoadingLayout xLoadingLayout;

    private CouponAdapter adapter;

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_presale_coupon_list;
    }

    private void setupRecyclerView() {
        RefreshLayout refreshLayout = (RefreshLayout) findView(R.id.refreshLayout);
        refreshLayout.setOnRefreshListener(this);

        RecyclerView recyclerView = (RecyclerView) findView(R.id.recyclerView);
        LinearLayoutManager layoutManager = new LinearLayoutManager(getContext());
        recyclerView.setLayoutManager(layoutManager);

        // Starts with a null data list. Binding load-more to recyclerView makes scrolling to the
        // end call onLoadMoreRequested.
        adapter = new CouponAdapter(null, 2);
        adapter.setOnLoadMoreListener(this, recyclerView);
        adapter.openLoadAnimation(BaseQuickAdapter.ALPHAIN);
        recyclerView.setAdapter(adapter);
    }

    private void readArguments() {
        // A missing sale_type falls back to 1, which takes the normal coupon path; a missing
        // request model comes back as null.
        saleType = getArguments().getInt("sale_type", 1);
        preRequest = (PreSaleRequestModel) getArguments().getSerializable("pre_request_model");

        // Loading starts here, so lazyLoad both reads the arguments and issues the first request.
        // The offset is 0 unless a refresh or load-more has already changed it.
        loadCoupons(pageOffset);
    }

    @Override
    protected void initView() {
        xLoadingLayout = (LoadingLayout) findView(R.id.loadingLayout);

        setupRecyclerView();
    }

    @Override
    protected void lazyLoad() {
        readArguments();
    }

    @Override
    public void onRefresh() {
        // The field is set back to 0 here, and the success callback stores 0 again, so showCoupons
        // replaces the rows.
        pageOffset = 0;
        loadCoupons(0);
    }

    /**
     * Retry for the full-screen error: it reloads from the first page through onRefresh.
     */
    private class CouponRetryClickListener implements View.OnClickListener {
        @Override
        @Instrumented
        public void onClick(View view) {
            VdsAgent.onClick(this, view);
            onRefresh();
        }
    }

    /**
     * Offset of the page being shown; the success callbacks overwrite it so showCoupons can tell a
     * first page from a later one.
     */
    private int pageOffset = 0;

    @Override
    public void onLoadMoreRequested() {
        // The next offset is the current row count. After two full pages it is 20.
        pageOffset = adapter.getData().size();
        loadCoupons(pageOffset);
    }

    /**
     * The parameter shadows the field. Each response sets the field to its own offset before
     * showCoupons reads it to decide between replacing and appending.
     */
    private void loadCoupons(int pageOffset) {
        // The full-screen spinner is shown only until a non-empty page has arrived.
        if (!dataLoaded) {
            xLoadingLayout.showLoading();
        }

        // sale type 2 is a pre-sale order
        if (saleType == 2) {
            loadPresaleCoupons(pageOffset);
        } else {
            loadNormalCoupons(pageOffset);
        }
    }

    /**
     * Read from the arguments in readArguments; it decides which endpoint every later load uses.
     */
    private int saleType;

    private void loadNormalCoupons(int pageOffset) {
        // The normal path uses the default service and passes the store id from RushStoreHelper
        // for the current mode, with up to 10 coupons per page.
        ApiUrls.createDefaultApiService().getCoupons(
                2,
                pageOffset,
                10,
                RushStoreHelper.getStoreIdForMode()).enqueue(new ApiCallback<CouponResponseListModel>() {
            @Override
            public void showToast(String message) {
                adapter.loadMoreFail();

                if (!dataLoaded) {
                    xLoadingLayout.showError(message, new CouponRetryClickListener());
                } else {
                    super.showToast(message);
                }
            }

            @Override
            public void onSuccess(CouponResponseListModel response) {
                super.onSuccess(response);
                // Stores the offset this reply was requested with, because showCoupons reads the
                // field rather than a parameter.
                PresaleCouponListFragment.this.pageOffset = pageOffset;
                PresaleCouponListFragment.this.showCoupons(response);
            }
        });
    }

    private void loadPresaleCoupons(int pageOffset) {
        // The pre-sale path uses the secondary service and sends the stored request model instead
        // of a store id.
        ApiUrls.createSecondaryApiService().getPreSaleCoupons(
                preRequest,
                2,
                pageOffset,
                10).enqueue(new ApiCallback<CouponResponseListModel>() {
            @Override
            public void showToast(String message) {
                adapter.loadMoreFail();

                if (!dataLoaded) {
                    xLoadingLayout.showError(message, new CouponRetryClickListener());
                } else {
                    super.showToast(message);
                }
            }

            @Override
            public void onSuccess(CouponResponseListModel response) {
                super.onSuccess(response);
                // As on the normal path, the captured offset must be in the field before
                // showCoupons runs.
                PresaleCouponListFragment.this.pageOffset = pageOffset;
                PresaleCouponListFragment.this.showCoupons(response);
            }
        });
    }

    /**
     * The only shown way to pass the sale type and request model: both go into the arguments
     * bundle, and readArguments reads them back under the same keys.
     */
    public static PresaleCouponListFragment newInstance(int saleType, PreSaleRequestModel preRequest) {
        PresaleCouponListFragment fragment = new PresaleCouponListFragment();

        // add args
        Bundle bundle = new Bundle();
        bundle.putInt("sale_type", saleType);
        bundle.putSerializable("pre_request_model", preRequest);
        fragment.setArguments(bundle);

        return fragment;
    }

    /**
     * Request model sent only on the pre-sale path; it is read from the arguments in
     * readArguments.
     */
    private PreSaleRequestModel preRequest;

    /**
     * A null response is ignored. An empty first page shows the no-coupon empty title.
     */
    private void showCoupons(CouponResponseListModel response) {
        if (response == null) {
            return;
        }

        if (EmptyUtils2.isNotEmpty(response.getCoupons())) {
            // pageOffset here is the value the callback has just stored, so 0 replaces the rows
            // and any other value appends.
            if (pageOffset == 0) {
                adapter.setNewData(response.getCoupons());
            } else {
                adapter.addData(response.getCoupons());
            }

            adapter.loadMoreComplete();
            // Paging stops once the rows reach the reported total. With a total of 12, pages of 10
            // and 2 close load-more.
            if (adapter.getData().size() >= response.getTotalSize()) {
                adapter.loadMoreEnd();
            }

            dataLoaded = true;
            xLoadingLayout.showCurrentLayout();
        } else if (pageOffset > 0) {
            adapter.loadMoreEnd();
        } else {
            // An empty first page shows an empty-state title with no retry button, unlike a failed
            // load.
            xLoadingLayout.showEmptyTitle(ResourceUtils.getStringRes(R.string.no_current_available_coupon));
        }
    }
}
