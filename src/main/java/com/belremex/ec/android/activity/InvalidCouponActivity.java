/*
 * Shows a pull-to-refresh list of coupons fetched page by page from the account coupons endpoint
 * with status 3, each marked to show the personal entry. onCreate builds the views and requests
 * the first page. The XListView refresh callback resets the offset and clears the adapter, while
 * load-more uses the number of items already shown as the offset; both go through one request
 * method. Calls share the adapter, the total from the latest response, the offset, and the
 * inherited hasSuccessRequest flag, which switches between first-load handling (full-screen
 * loading, hidden list, error page) and quiet later refreshes.
 */
package com.belremex.ec.android.activity;

import android.annotation.SuppressLint;
import android.graphics.Rect;
import android.os.Bundle;
import android.os.Handler;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AbsListView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.belremex.ec.android.R;
import com.belremex.ec.android.adapter.coupon.ValidCouponListVAdapter;
import com.belremex.ec.android.cart.RedPointManager;
import com.belremex.ec.android.model.coupon.CouponResponseListModel;
import com.belremex.ec.android.model.coupon.CouponResponseModel;
import com.belremex.ec.android.util.other.DisplayUtil;
import com.belremex.ec.android.util.restful.Env;
import com.belremex.ec.android.util.restful.RestCallback;
import com.belremex.ec.android.util.restful.RestHttpClient;
import com.belremex.ec.android.vendor.view.LoadingDialog;
import com.belremex.ec.android.vendor.view.maxwinz.XListView;

import java.util.List;

// 失效优惠券
public class InvalidCouponActivity extends BaseActivity implements View.OnClickListener,XListView.IXListViewListener{

	private XListView invalidCouponXListView;
	private LinearLayout validCouponLL;
	
	private ValidCouponListVAdapter validCouponListVAdapter;
	private List<CouponResponseModel> coupons;

	/**
	 * Page size sent with each request; the next offset is the adapter count, not a page number.
	 */
	private static final int PAGE_NUMBER_LIMIE = 10;
	private int pager_index = 0;
	/**
	 * Total count reported by the server; stays -1 until the first response arrives.
	 */
	private int totalSize = -1;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_invalid_coupon_list);
		//隐藏背景
		getWindow().setBackgroundDrawable(null);
		initViews();
		initData();
	}


	@SuppressLint("InflateParams") 
	private void initViews() {
		initTitleToolBar(R.string.account_coupon);
		findViewById(R.id.layout_back).setOnClickListener(this);
		initXListView();
		validCouponLL = (LinearLayout)findViewById(R.id.ll_valid_coupon);
	}
	
	private void initData(){
		reqValidCouponListData(pager_index);
	}
	
	// 初始化列表
	private void initXListView(){
		invalidCouponXListView = (XListView)findViewById(R.id.lv_invalid_coupon_list);
		// Load-more stays off until a successful response turns it on, so paging cannot start
		// before any data exists.
		invalidCouponXListView.setPullLoadEnable(false);
		invalidCouponXListView.setPullRefreshEnable(true);
		invalidCouponXListView.setXListViewListener(this, 0); 
		invalidCouponXListView.setRefreshTime();
		invalidCouponXListView.setAdapter(null);
	}
	
	/**
	 * 请求失效优惠券列表数据
	 * @param startIndex 请求分页首页数据索引
	 */
	private void reqValidCouponListData(final int startIndex){
		// 清除掉请求错误
		removeLoadingError();
		// Before any success, the loading dialog covers the screen and the list is hidden; later
		// requests rely on the list's own refresh and footer indicators instead.
		if(!hasSuccessRequest){
			LoadingDialog.showLoading(this);
			invalidCouponXListView.setVisibility(View.GONE);
		}
		
		// 优惠券类型
		int couponStatus = 3;
		// For example, the first page requests "v0/my_account/coupons/3/0/10".
		String url = String.format("v0/my_account/coupons/%s/%s/%s", couponStatus, startIndex, PAGE_NUMBER_LIMIE);
		RestHttpClient.get(true, url, CouponResponseListModel.class, new RestCallback() {
			@Override
			public void onSuccess(Object data){
				CouponResponseListModel couponResponseListModel = (CouponResponseListModel)data;
				totalSize = couponResponseListModel.getTotalSize();
				coupons = couponResponseListModel.getCoupons();
				
				for(int i = 0; i < coupons.size(); i++){
					// 是否显示个人入口
					coupons.get(i).setPersonEnter(true);
				}

				// Appending keeps earlier pages; refresh and reload clear the adapter first so
				// that page one is not shown twice.
				if(validCouponListVAdapter != null){
					validCouponListVAdapter.addDatas(coupons);
				}else{
					validCouponListVAdapter = new ValidCouponListVAdapter(coupons, InvalidCouponActivity.this);
					invalidCouponXListView.setAdapter(validCouponListVAdapter);
				}

				// The empty-state header is added only on the first successful load, so a later
				// refresh that returns zero does not stack another header.
				if(totalSize <= 0 && !hasSuccessRequest){
					showNullError();
				}
				
				// 可以上拉加载更多
				invalidCouponXListView.setPullLoadEnable(true);
				
				// 判断是否加载完成
				if(!hasMoreItems()){
					// With totalSize 25, loads at offsets 0, 10 and 20 leave 25 items; 25 < 25
					// fails, so the footer switches to all-loaded.
					invalidCouponXListView.loadAllCompleted();
				}
				
				// Set after the checks above, so the first response is still treated as the
				// initial load by them.
				hasSuccessRequest = true;
				// The loading dialog stays up for 1.5 s before the list is revealed.
				new Handler().postDelayed(new Runnable() {
					@Override
					public void run() {
						LoadingDialog.closeLoading();
						invalidCouponXListView.setVisibility(View.VISIBLE);
						validCouponLL
							.setBackgroundColor(
									getResources().getColor(R.drawable.bg_gray));
					}
				}, 1500);
				
			}
			
			@Override
			public void onFinish() {
				// Stops both indicators, whichever gesture triggered the request.
				invalidCouponXListView.stopRefresh();
				invalidCouponXListView.stopLoadMore();
			}
			
			@Override
			public void onError(boolean bizError, String errorMsg) {
				LoadingDialog.closeLoading();
				// After a success, an error only closes the dialog and leaves the existing items
				// visible.
				if(!hasSuccessRequest){
					showLoadingError(errorMsg, new ReloadClickListener());
				}
			}
		}, hasSuccessRequest);
	}
	
	@SuppressLint("InflateParams") 
	private void showNullError(){
		View errorView = LayoutInflater.from(this).inflate(R.layout.activity_error_item, null);
		invalidCouponXListView.addHeaderView(errorView);
		
		RelativeLayout layout = (RelativeLayout)errorView.findViewById(R.id.rl_error_item);
		AbsListView.LayoutParams layoutParams = new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, AbsListView.LayoutParams.MATCH_PARENT);
		Rect frame = new Rect();
		getWindow().getDecorView().getWindowVisibleDisplayFrame(frame);
		// Fills the window below a 55dp bar: with screenHeight 1920, 55dp as 165px and frame.top
		// 72, the header is 1683px tall.
		layoutParams.height = Env.screenHeight - DisplayUtil.dip2px(55) - frame.top;
		layout.setLayoutParams(layoutParams);
		
		TextView textView = (TextView)errorView.findViewById(R.id.tv_error);
		textView.setText(getResources().getString(R.string.account_invalid_coupon_no));
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.layout_back:
			goBack();
			break;
		}
	}
	
	/**
	 * Both the toolbar back button and the hardware back key come here, so the coupons are
	 * reported as viewed on either path.
	 */
	protected void goBack() {
		RedPointManager.onCouponViewed();
		goBackR();
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean bool = false;
		if(keyCode == KeyEvent.KEYCODE_BACK){
			goBack();
			bool = true;
		}else{
			bool = super.onKeyDown(keyCode, event);
		}
		return bool;
	}

	/**
	 * 下拉刷新
	 */
	@Override
	public void onRefresh(int id) {
		// 设置首页数据为0
		pager_index = 0;
		// 清空数据
		if(validCouponListVAdapter != null){
			validCouponListVAdapter.clearDatas();
		}
		reqValidCouponListData(pager_index);
	}

	/**
	 * 上拉加载更多
	 */
	@Override
	public void onLoadMore(int id) {
		// 判断是否还有加载的数据
		if(hasMoreItems()){
			// 获得请求数据的开始索引
			pager_index = validCouponListVAdapter.getCount();
			// After 10 items are shown, this requests offset 10.
			reqValidCouponListData(pager_index);
		}
	}
	
	/**
	 * 点击重新加载监听
	 */
	private class ReloadClickListener implements View.OnClickListener{
		@Override
		public void onClick(View v) {
			// Same reset as pull-to-refresh; because no request has succeeded yet, the retry shows
			// the full-screen loading again.
			pager_index = 0;
			if(validCouponListVAdapter != null){
				validCouponListVAdapter.clearDatas();
			}
			reqValidCouponListData(pager_index);
		}
	}
	
	/**
	 * 是否还有更多的数据
	 */
	private boolean hasMoreItems(){
		// Needs the adapter to exist; it is called only after a success has created it, or from
		// load-more, which is enabled only after a success.
		return validCouponListVAdapter.getCount() < totalSize;
	}
}
