/*
 * Shows a paged list of coupons through a shared adapter, choosing between two server calls by a
 * sale type given at creation. Arguments are read and the first page requested only on lazy load.
 * Refresh resets pageOffset to 0, and load-more sets it to the number of rows shown. Both request
 * paths store the answered offset in pageOffset and pass the result to showCoupons. That method
 * replaces the list at offset 0, appends otherwise, and closes paging once the server total is
 * reached.
 */
package com.belremex.ec.android.fragment.coupon;

import android.os.Bundle;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.belremex.ec.android.R;
import com.belremex.ec.android.adapter.coupon.CouponAdapter;
import com.belremex.ec.android.util.EmptyUtils2;
import com.belremex.ec.android.util.ResourceUtils;
import com.belremex.ec.android.fragment.LazyLoadingFragment;
import com.belremex.ec.android.model.cart.PreSaleRequestModel;
import com.belremex.ec.android.model.coupon.CouponResponseListModel;
import com.belremex.ec.android.api.callback.ApiCallback;
import com.belremex.ec.android.net.ApiClient;
import com.belremex.ec.android.vendor.view.DialogLoading;
import com.belremex.ec.android.vendor.view.refresh.RefreshLayout;

public class CouponInValidFragment extends LazyLoadingFragment implements BaseQuickAdapter.RequestLoadMoreListener,RefreshLayout.OnRefreshListener {
    private int pageOffset = 0;
    private RefreshLayout refreshLayout;
    /**
     * Becomes 1 when the argument is missing; only the value 2 selects the pre-sale request.
     */
    private int saleType;
    /**
     * Request body for the pre-sale coupon call, read from the arguments, so it is null if none
     * was passed.
     */
    private PreSaleRequestModel preSaleRequest;
    private CouponAdapter adapter;
    /**
     * Values go through the argument bundle, so they survive fragment recreation. They are read
     * back only in readArguments.
     */
    public static CouponInValidFragment newInstance(int saleType, PreSaleRequestModel askModel) {
        CouponInValidFragment fragment = new CouponInValidFragment();
        Bundle bundle = new Bundle();
        bundle.putInt("sale_type", saleType);
        bundle.putSerializable("pre_request_model", askModel);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_counon_invalid, container, false);
    }

    @Override
    protected void initViews() {
        initRecyclerView();
    }

    @Override
    protected void lazyLoad() {
        // Arguments are read here rather than in initViews, so reading them and the first request
        // both wait for the lazy load.
        readArguments();
    }

    private void readArguments()
    {
        saleType = getArguments().getInt("sale_type", 1);
        preSaleRequest = (PreSaleRequestModel) getArguments().getSerializable("pre_request_model");
        requestCoupons(pageOffset);
    }

    private void initRecyclerView()
    {
        refreshLayout = (RefreshLayout) findViewById(R.id.refresh_layout);
        refreshLayout.setOnRefreshListener(this);
        RecyclerView recyclerView = (RecyclerView) findViewById(R.id.recycle_view);

        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        adapter = new CouponAdapter(null, 2);
        adapter.setOnLoadMoreListener(this, recyclerView);
        adapter.openLoadAnimation(BaseQuickAdapter.ALPHAIN);

        recyclerView.setAdapter(adapter);
    }

    private void requestCoupons(int offset)
    {
        // Any dialog still open is dismissed first, and a new blocking dialog is shown only while
        // nothing has been loaded.
        DialogLoading.dismissLoading();
        if(!dataLoaded)
        {
            DialogLoading.showLoading();
        }

        if(saleType == 2)
        {
            requestPreSaleCoupons(offset);
        }
        else
        {
            requestAllCoupons(offset);
        }
    }

    private void requestAllCoupons(int offset)
    {
        ApiClient.getMainApi().getCoupons(2, offset, 10).enqueue(new ApiCallback<CouponResponseListModel>() {
            @Override
            public void onSuccess(CouponResponseListModel resultModel) {
                super.onSuccess(resultModel);
                // showCoupons decides between replace and append from pageOffset, so it is set to
                // the offset this response was requested with before the call.
                pageOffset = offset;
                showCoupons(resultModel);
            }

            @Override
            public void onFailure(String error) {
                // Before any data, the whole screen shows the error with a retry that starts again
                // at offset 0. After data, the footer shows a failed load-more and the base
                // callback handles the message.
                adapter.loadMoreFail();
                if(!dataLoaded)
                {
                    showError(error, new CouponRetryListener());
                }
                else
                {
                    super.onFailure(error);
                }
            }
        });
    }

    private void requestPreSaleCoupons(int offset)
    {
        // Same paging as the general call, with the stored pre-sale request sent along.
        ApiClient.getCartApi().getPreSaleCoupons(preSaleRequest, 2,offset, 10).enqueue(new ApiCallback<CouponResponseListModel>() {
            @Override
            public void onSuccess(CouponResponseListModel resultModel) {
                super.onSuccess(resultModel);
                pageOffset = offset;
                showCoupons(resultModel);
            }

            @Override
            public void onFailure(String error) {
                adapter.loadMoreFail();
                if(!dataLoaded)
                {
                    showError(error, new CouponRetryListener());
                }
                else
                {
                    super.onFailure(error);
                }
            }
        });
    }

    private void showCoupons(CouponResponseListModel resultModel)
    {
        // A null result leaves the list and the footer unchanged.
        if (resultModel != null)
        {
            if (EmptyUtils2.isNotEmpty(resultModel.getCoupons()))
            {
                if (pageOffset == 0) {
                    adapter.setNewData(resultModel.getCoupons());
                } else {
                    adapter.addData(resultModel.getCoupons());
                }
                adapter.loadMoreComplete();
                // For example, with a total of 15, offset 0 brings 10 rows and offset 10 brings 5,
                // and the count of 15 ends paging.
                if (adapter.getData().size() >= resultModel.getTotalSize())
                {
                    adapter.loadMoreEnd();
                }
                refreshLayout.setVisibility(View.VISIBLE);
                dataLoaded = true;
            }
            else if (pageOffset != 0)
            {
                adapter.loadMoreEnd();
            }
            else
            {
                // With no coupons at all, the list is hidden and the message is shown without a
                // button action.
                refreshLayout.setVisibility(View.GONE);
                showErrorWithButton(ResourceUtils.getString(R.string.account_coupon_no), "", null, false);
            }
        }
    }

    @Override
    public void onRefresh() {
        pageOffset = 0;
        requestCoupons(pageOffset);
    }

    @Override
    public void onLoadMoreRequested() {
        // The next offset equals the rows shown, e.g. 10 rows give offset 10.
        pageOffset = adapter.getData().size();
        requestCoupons(pageOffset);
    }

    private class CouponRetryListener implements View.OnClickListener{

        @Override
        public void onClick(View v) {
            onRefresh();
        }
    }

}
