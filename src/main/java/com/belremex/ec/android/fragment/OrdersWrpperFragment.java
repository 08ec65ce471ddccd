/*
 * Lists the user's orders for one order type and status, paging 10 at a time with pull-to-refresh
 * and load-more. The host configures it through the chained setters. onActivityCreated loads at
 * once only when the status equals statusOfFirstPageToShow; other pages wait for onSelected.
 * isFirstRequest makes onSelected fetch only once until setOrderType changes the type. startIndex
 * records the offset of the last request so that updatePage can tell a refresh at offset 0, which
 * clears the adapter, from an appended page.
 */
package com.belremex.ec.android.fragment;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.belremex.ec.android.R;
import com.belremex.ec.android.adapter.acct.MyOrdersAdapter;
import com.belremex.ec.android.model.order.NewOrderListResultModel;
import com.belremex.ec.android.util.restful.RestCallback;
import com.belremex.ec.android.util.restful.RestHttpClient;
import com.belremex.ec.android.vendor.view.LoadingDialog;
import com.belremex.ec.android.vendor.view.maxwinz.XListView;

public class OrdersWrpperFragment extends LoadingBaseFragment implements XListView.IXListViewListener {

	protected XListView rootListView;
	private MyOrdersAdapter orderAdapter;
	private NewOrderListResultModel ordersData;

	/**
	 * Offset of the most recent request; it must be set before reqOrdersData, because updatePage
	 * reads it through isRefreshData when the response arrives.
	 */
	private int startIndex = 0;
	private Handler handler = new Handler();

	private int orderType = 0;
	private int orderStatus = 0;
	private int statusOfFirstPageToShow = 0;
	/**
	 * Stays true until onSelected issues the first request; setOrderType sets it true again when
	 * the type changes.
	 */
	private boolean isFirstRequest = true;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		return inflater.inflate(R.layout.fragment_my_orders, null);
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);

		rootListView = (XListView) findViewById(R.id.my_orders_listview);
		rootListView.setVisibility(View.INVISIBLE);

		rootListView.setPullLoadEnable(true);
		rootListView.setPullRefreshEnable(true);
		rootListView.setXListViewListener(this, 0);
		rootListView.setRefreshTime();
		// The list pulls through its own header; the layout's refresh layout has no listener here.
		findViewById(R.id.refresh_layout).setEnabled(false);
		orderAdapter = new MyOrdersAdapter(rootContext, null);
		rootListView.setAdapter(orderAdapter);

		// load right away when this status is the first page shown
		if (orderStatus == statusOfFirstPageToShow) {
			// Relies on the setters being called before the activity is created; otherwise both
			// fields are 0 and this page loads.
			onSelected();
		}
	}

	public void onSelected() {
		if (isFirstRequest) {
			isFirstRequest = false;
			rootListView.setVisibility(View.GONE);
			LoadingDialog.showLoading(getActivity());
			reqOrdersData(startIndex);
		}
	}

	public boolean isFirstRequestPending() {
		return this.isFirstRequest;
	}

	public OrdersWrpperFragment setOrderType(int orderType) {
		// Changing the type resets paging and lets onSelected fetch again; setting the same type
		// keeps the loaded state.
		if (this.orderType != orderType) {
			this.startIndex = 0;
			this.isFirstRequest = true;
			this.orderType = orderType;
		}
		return this;
	}

	public OrdersWrpperFragment setOrderStatus(int orderStatus) {
		this.orderStatus = orderStatus;
		return this;
	}

	public OrdersWrpperFragment setStatusOfFirstPageToShow(int orderStatus) {
		this.statusOfFirstPageToShow = orderStatus;
		return this;
	}

	@SuppressLint("DefaultLocale")
	private void reqOrdersData(int startIndex) {
		removeLoadingError();

		// e.g. for type 1, status 2, second page: orderType=1&orderStatus=2&offset=10&limit=10.
		String url = String.format("v2/my_account/orders?orderType=%d&orderStatus=%d&offset=%d&limit=%d", orderType, orderStatus, startIndex, 10);
		RestHttpClient.get(true, url, NewOrderListResultModel.class, new RestCallback() {

			@Override
			public void onSuccess(Object data) {
				NewOrderListResultModel orderData = (NewOrderListResultModel) data;
				updatePage(orderData);
				handler.postDelayed(new Runnable() {
					@Override
					public void run() {
						rootListView.setVisibility(View.VISIBLE);
						LoadingDialog.closeLoading();
					}
				}, 1500);
			}

			@Override
			public void onFinish() {
			}

			@Override
			public void onError(boolean bizError, String errorMsg) {
				rootListView.setVisibility(View.GONE);
				rootListView.stopRefresh();

				LoadingDialog.closeLoading();
				// An error while isFirstRequest is still true only hides the list and shows no
				// error view.
				if (!isFirstRequest) {
					showLoadingError(errorMsg, new ReloadClickListener());
				}
			}
		}, false);

	}

	private void updatePage(NewOrderListResultModel orderData) {
		if (orderData != null) {
			ordersData = orderData;
			// A response for offset 0 replaces the rows and enables pull-to-load again; any other
			// offset appends.
			if (isRefreshData() && orderAdapter != null) {
				orderAdapter.clear();
				rootListView.setPullLoadEnable(true);
			}

			if(orderAdapter!=null){
				orderAdapter.addOrders(orderData.getOrders());
				rootListView.stopRefresh();
				rootListView.stopLoadMore();
			}
				

			// e.g. with 10 of 25 shown, paging continues; at 25 of 25, the footer is marked
			// complete.
			if (!hasMoreOrders() && rootListView!=null) {
				rootListView.loadAllCompleted();
			}
		}
	}

	private boolean isRefreshData() {
		return startIndex == 0;
	}

	private boolean hasMoreOrders() {
		return orderAdapter!=null && ordersData!=null && orderAdapter.getOrdersCount() < ordersData.getTotalSize();
	}

	@Override
	public void onRefresh(int id) {
		startIndex = 0;
		reqOrdersData(startIndex);
	}

	@Override
	public void onLoadMore(int id) {
		if (hasMoreOrders()) {
			// startIndex is updated before the request so that the response is treated as an
			// append, not a refresh.
			startIndex = orderAdapter.getOrdersCount();
			reqOrdersData(orderAdapter.getOrdersCount());
		}
	}

	private class ReloadClickListener implements View.OnClickListener {
		@Override
		public void onClick(View v) {
			startIndex = 0;
			reqOrdersData(startIndex);
		}
	}
}
