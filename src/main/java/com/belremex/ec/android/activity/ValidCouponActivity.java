/*
 * Shows the user's valid coupons in a pull-to-refresh list, in one of two modes chosen by the
 * launching intent: a paged list opened from the account screen, or a cart mode where the coupons
 * usable for the current order are flagged and moved to the top under a count tip. initData reads
 * the intent extras, picks the page size and error-header height, then fires the first list
 * request. Its callback swaps the headers, creates or appends to the adapter and decides whether
 * more pages can load. Refresh, load-more, the error reload button and a broadcast receiver all
 * lead back into reqValidCouponListData. The back key, the back button and the "valid_coupon"
 * broadcast all end in goBack, which hands an int result to the caller.
 */
package com.belremex.ec.android.activity;

import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Rect;
import android.os.Bundle;
import android.os.Handler;
import android.text.Html;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.belremex.ec.android.R;
import com.belremex.ec.android.adapter.CommonAdapter;
import com.belremex.ec.android.adapter.CommonViewHolder;
import com.belremex.ec.android.adapter.coupon.ValidCouponListVAdapter;
import com.belremex.ec.android.cart.RedPointManager;
import com.belremex.ec.android.model.cart.CheckoutRequestModel;
import com.belremex.ec.android.model.cart.CheckoutResultModel;
import com.belremex.ec.android.model.cart.PreSaleRequestModel;
import com.belremex.ec.android.model.combo.BooleanWithReasonModel;
import com.belremex.ec.android.model.coupon.CouponCheckoutResultModel;
import com.belremex.ec.android.model.coupon.CouponExchangeIdModel;
import com.belremex.ec.android.model.coupon.CouponResponseListModel;
import com.belremex.ec.android.model.coupon.CouponResponseModel;
import com.belremex.ec.android.util.other.ActivityUtil;
import com.belremex.ec.android.util.other.AppUtil;
import com.belremex.ec.android.util.other.DisplayUtil;
import com.belremex.ec.android.util.other.ViewUtil;
import com.belremex.ec.android.util.restful.Env;
import com.belremex.ec.android.util.restful.RestCallback;
import com.belremex.ec.android.util.restful.RestHttpClient;
import com.belremex.ec.android.util.restful.UrlConst;
import com.belremex.ec.android.vendor.view.LoadingDialog;
import com.belremex.ec.android.vendor.view.maxwinz.XListView;
import com.belremex.ec.android.view.CommonPopuoWindow;

import java.util.ArrayList;
import java.util.List;

public class ValidCouponActivity extends BaseActivity implements View.OnClickListener, XListView.IXListViewListener {

    /**
     * Page size in cart mode. It is large enough that one request returns everything, and
     * load-more is never enabled in cart mode, so this mode does not page.
     */
    public static final int CART_LIMIT = 10000;  //加入购物车需要传的值
    /**
     * Page size in account mode. The adapter only appends a new page when the limit equals this
     * value; otherwise each response rebuilds the adapter.
     */
    public static final int HOME_LIMIE = 10;  //我的界面进入，应该传的值
    public static final int REQUEST_GET_COUPON = 0x0106;
    /**
     * Pre-sale checkout request from the intent. When reqCheckoutModel is null, the coupon-changed
     * broadcast re-posts this one to get a fresh set of usable coupons.
     */
    private PreSaleRequestModel preSaleRequestModel;

    
    private XListView validCouponXListView ;
    private LinearLayout hasUseLL,validCouponLL;//已使用的券
    private View headerView, footerView, errorHeaderView;//headerview

    /**
     * coupons holds only the latest page from the server. cartCoupons holds the coupons usable for
     * the order, from the intent or a refreshed checkout, and a non-null value selects cart mode.
     */
    private List<CouponResponseModel> coupons, cartCoupons;
    private ValidCouponListVAdapter validCouponListVAdapter;

    /**
     * Regular checkout request from the intent. The coupon-changed broadcast prefers it over
     * preSaleRequestModel.
     */
    private CheckoutRequestModel reqCheckoutModel;
    /**
     * pager_index is an item offset, not a page number: load-more sets it to the adapter count, so
     * with 10 rows shown the next request starts at 10. pageNumberLimit stays -1 until initData
     * sets it.
     */
    private int pager_index = 0 ,pageNumberLimit = -1;
    private TextView tipTextView;//headViewtip
    /**
     * totalSize is -1 until the first successful response. returnCode is what goBack returns on
     * back and becomes -1 once a checkout refresh finds usable coupons. errorHight is a dp value
     * subtracted from the screen height for the empty-list header.
     */
    private int totalSize = -1,returnCode = -2 ,errorHight ;
    private CouponCheckoutResultModel couponCheckoutResultModel;
    
	/**
	 * The list index of each label matches the case numbers in ppwOnClick.
	 */
	private List<String> operations;
    
    @Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_valid_coupon_list);
        this.getWindow().setBackgroundDrawable(null);
        // initViews must run before initData, because initData starts the first request, which
        // uses the list view and hasUseLL.
        initViews();
        initData();
        initListeners();
        registerReceiver();
	}
	

	/**
	 * Registered on the application context, so onDestroy unregisters from that same context.
	 */
	private void registerReceiver() {
		IntentFilter filter = new IntentFilter();
		filter.addAction("valid_coupon");
		filter.addAction("action_coupon_changed_reciever");
        getApplicationContext().registerReceiver(mReceiver, filter);
	}
	

	@SuppressLint("InflateParams") 
    private void initViews() {
    	initTitleToolBar(R.string.account_coupon); //标题栏
        
		// Shows the right title slot with a three-dot icon sized 20dp by 5dp; tapping it opens
		// showRightPPW.
		findViewById(R.id.fl_right_img).setVisibility(View.VISIBLE);
		ImageView titleRightIV = (ImageView) findViewById(R.id.iv_right);
		titleRightIV.setBackgroundResource(R.drawable.icon_three_point);		
		ViewGroup.LayoutParams params = titleRightIV.getLayoutParams();
		params.width = (int) getDimension_(R.dimen.global_margins_20dp);
		params.height = (int) getDimension_(R.dimen.global_margins_5dp);
		titleRightIV.setLayoutParams(params);
		
		
        initXListView();
        hasUseLL = (LinearLayout) findViewById(R.id.ll_apply_buy);
        // Stays hidden until the delayed runnable after a successful load shows it.
        hasUseLL.setVisibility(View.GONE);
        validCouponLL = (LinearLayout) findViewById(R.id.ll_valid_coupon);
        
    }
    
    @SuppressLint("InflateParams") 
    private void initXListView(){
        footerView = LayoutInflater.from(this).inflate(R.layout.activity_valid_coupon_list_footer_see_more, null);
        validCouponXListView = (XListView) findViewById(R.id.lv_valid_coupon_list);
        // Load-more starts off and is only turned on after a non-empty response in account mode;
        // pull-to-refresh is on from the start.
        validCouponXListView.setPullLoadEnable(false);
        validCouponXListView.addFooterView(footerView);
        validCouponXListView.setPullRefreshEnable(true);
        validCouponXListView.setXListViewListener(this,0);
        validCouponXListView.setRefreshTime();
        // No adapter yet; the first successful response creates one.
        validCouponXListView.setAdapter(null);
	}
    
    @SuppressLint("InflateParams") 
    private View initErrorHeaderView(LayoutInflater inflater) {
    	View headerView = inflater.inflate(R.layout.activity_error_item, null);
    	RelativeLayout rLayout = (RelativeLayout) headerView.findViewById(R.id.rl_error_item);
    	AbsListView.LayoutParams params = new AbsListView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
    	Rect frame = new Rect();
		getWindow().getDecorView().getWindowVisibleDisplayFrame(frame);
    	//计算错误高度
    	params.height = Env.screenHeight -  DisplayUtil.dip2px(errorHight) - frame.top;
		rLayout.setLayoutParams(params);
    	TextView errorTV = (TextView) headerView.findViewById(R.id.tv_error);
		errorTV.setText(getString(R.string.account_valid_coupon_no));
		Button addBtn = (Button) headerView.findViewById(R.id.btn_go_add);
		addBtn.setVisibility(View.VISIBLE);
		addBtn.setText(getString(R.string.account_valid_goto_add));
		addBtn.setOnClickListener(this);
		return headerView;
    }
    
    @SuppressLint("InflateParams") 
    private void initData() {
    	// The first extra is the list of coupons usable for the order and switches on cart mode.
    	// The "_a" and "_b" extras are checkout and pre-sale requests; any of the three may be
    	// absent and read as null.
    	cartCoupons = (List<CouponResponseModel>) getIntent().getSerializableExtra("serializable_data_key");
        reqCheckoutModel = (CheckoutRequestModel) getIntent().getSerializableExtra("serializable_data_key_a");
        preSaleRequestModel = (PreSaleRequestModel) getIntent().getSerializableExtra("serializable_data_key_b"); 
    	if (cartCoupons != null) { //优惠券界面
        	setPageNumberLimit(CART_LIMIT);
        	// headerView is only inflated in cart mode and stays null otherwise.
        	// processHeadViewTip reads from it, so it relies on this header existing.
        	headerView = LayoutInflater.from(this).inflate(R.layout.activity_valid_coupon_list_header, null);
        	processHeadViewTip();
        	// Cart mode sets 150 and account mode 120, which changes the empty-header height
        	// computed right after.
        	errorHight = 150;
    	} else {//我的界面
    		setPageNumberLimit(HOME_LIMIE);
    		errorHight = 120;
    	}
    	
    	LayoutInflater inflater = LayoutInflater.from(this);
    	errorHeaderView = initErrorHeaderView(inflater);
        reqValidCouponListData(pager_index);
    }
    private void initListeners() {
    	findViewById(R.id.layout_back).setOnClickListener(this);
    	findViewById(R.id.fl_right_img).setOnClickListener(this);
    	findViewById(R.id.ll_apply_buy).setOnClickListener(this);
    }
    
  //headview相关的
    private void processHeadViewTip() {
    	// Shows the count of cartCoupons highlighted in green. For example, 3 usable coupons give
    	// a tip naming 3 and asking the user to pick one. An empty list gives a red notice that no
    	// coupon qualifies.
    	tipTextView = (TextView)  headerView.findViewById(R.id.tv_tip);
    	if (cartCoupons.size() > 0) {
    		CharSequence cs = Html.fromHtml("有" + "<font color=\"#1daa39\">" + cartCoupons.size() + "张" + "</font>" + "优惠劵可本单使用,请任选1张");
    		tipTextView.setText(cs);
    	} else {
    		CharSequence cs = Html.fromHtml("<font color=\"#ff0303\">没有符合使用条件的优惠劵"  + "</font>");
    		tipTextView.setText(cs);
    	}
    }
    
    //发送优惠券链接列表加载请求
    private void reqValidCouponListData(int startIndex){
    	// Before any success, a blocking loading dialog covers the hidden list. Later requests
    	// rely on the list's own refresh and load-more indicators.
    	removeLoadingError();
    	if(!hasSuccessRequest){
    		LoadingDialog.showLoading(this);
    		validCouponXListView.setVisibility(View.GONE);
    	}
    	int couponStatus = 0;
    	// The path carries the status, start offset and page size; for example, the second
    	// account-mode page requests coupons/0/10/10.
    	RestHttpClient.get(true,String.format("v0/my_account/coupons/%s/%s/%s", couponStatus, startIndex, getPageNumberLimit()),
                CouponResponseListModel.class,new RestCallback(){
					@Override
					public void onSuccess(Object data) {
						CouponResponseListModel couponResponseListModel = (CouponResponseListModel)data;
						if(couponResponseListModel != null){
							totalSize = couponResponseListModel.getTotalSize();
							coupons = couponResponseListModel.getCoupons();
							// In cart mode the page is marked and reordered, and the header is
							// removed before being re-added so repeated refreshes do not stack
							// copies of it.
							if (cartCoupons != null) {
								processData();
								validCouponXListView.removeHeaderView(headerView);
								validCouponXListView.addHeaderView(headerView);
							} else {
								for (int j = 0; j < coupons.size(); j++) {
									coupons.get(j).setPersonEnter(true);
								}
							}
							// The empty-list header appears only when totalSize is zero or less.
							// Removing it before adding keeps at most one copy.
							if (totalSize <= 0) {
								validCouponXListView.removeHeaderView(errorHeaderView);
								validCouponXListView.addHeaderView(errorHeaderView);
							} else {
								validCouponXListView.removeHeaderView(errorHeaderView);
							}

							// Appends only in account mode when an adapter already exists. Cart
							// mode builds a new adapter each time from the whole list. onRefresh
							// clears the adapter first, so an append after a refresh starts from
							// empty.
							if (validCouponListVAdapter != null && getPageNumberLimit() == HOME_LIMIE) {
								validCouponListVAdapter.addDatas(coupons);
							} else {
								validCouponListVAdapter = new ValidCouponListVAdapter(coupons, ValidCouponActivity.this);
								validCouponXListView.setAdapter(validCouponListVAdapter);
								validCouponListVAdapter.setOnClickOneUseBtn(onClickOneUseBtn);
							}
							// Load-more only becomes available in account mode, and only after a
							// non-empty page.
							if (cartCoupons == null && coupons.size() > 0) {
								validCouponXListView.setPullLoadEnable(true);
							}
							// hasMoreItems compares the adapter count with totalSize; for example,
							// 20 rows shown with a totalSize of 20 marks the list as fully loaded.
							if(!hasMoreItems()){
								validCouponXListView.loadAllCompleted();
							}
							hasSuccessRequest = true;
							// Runs after every successful response, not just the first. The dialog
							// closes and the list appears 1.5 seconds later.
							new Handler().postDelayed(new Runnable() {
        	        			   public void run() {
        	        				   LoadingDialog.closeLoading();
        	        				   hasUseLL.setVisibility(View.VISIBLE);
        	        				   validCouponXListView.setVisibility(View.VISIBLE);
        	        				   validCouponLL.setBackgroundColor(getResources().getColor(R.drawable.bg_gray));
        	        			   }
        	        			}, 1500);
						}
					}

					@Override
					public void onFinish() {
						// Runs on success and on error alike, so neither the refresh nor the
						// load-more indicator stays spinning.
						validCouponXListView.stopRefresh();
						validCouponXListView.stopLoadMore();
					}
					
					@Override
                    public void onError(boolean bizError, String errorMsg) {
		                    LoadingDialog.closeLoading();
		                    // Once a request has succeeded, later errors only close the dialog.
		                    // Before that, a full error view appears whose reload button calls
		                    // onRefresh(0).
		                    if(!hasSuccessRequest){
		                            showLoadingError(errorMsg, new ReloadClickListener());
		                    }
                    }

					},hasSuccessRequest);
}
    
    /**
     * Re-runs the pre-sale checkout to get the current usable coupons. A non-empty set replaces
     * cartCoupons, updates the tip and sets returnCode to -1 before reloading from offset 0. An
     * empty or missing set still reloads but keeps the old cartCoupons and returnCode.
     */
    private void reqPreSaleOrderCheckoutData(PreSaleRequestModel preSaleRequestModel) {
    	ActivityUtil.showActivityLoading(this, getText(R.string.loading_text));
        
        RestHttpClient.post(true, "v0/my_account/pre_sale_order/param", preSaleRequestModel,
                CheckoutResultModel.class, new RestCallback() {
                    @Override
                    public void onSuccess(Object data) {
                        if (data != null) {

                            CheckoutResultModel resultModel = (CheckoutResultModel) data;
                            if (resultModel != null && resultModel.getCartData() != null) {
                            	 List<CouponResponseModel> coupons= resultModel.getCartData().getAvailableCoupons();
                            	 if (coupons != null && coupons.size() > 0) {
                                 	cartCoupons = coupons;
                                 	processHeadViewTip();
                                 	returnCode = -1; //已选中
                                 	onRefresh(0);
                                 } else {
                                	 onRefresh(0);
                                 }
                               }
                        }
                    }

                    @Override
                    public void onFinish() {
                        ActivityUtil.closeActivityLoading();
                    }
                });
    }

    
    /**
     * Same flow as reqPreSaleOrderCheckoutData, but it posts the regular checkout request.
     */
    private void reqOrderCheckoutData(CheckoutRequestModel checkoutRequestData) {
    	ActivityUtil.showActivityLoading(this, getText(R.string.loading_text));
        
        RestHttpClient.post(true, "v0/my_account/checkout", checkoutRequestData,
                CheckoutResultModel.class, new RestCallback() {
                    @Override
                    public void onSuccess(Object data) {
                        if (data != null) {

                            CheckoutResultModel resultModel = (CheckoutResultModel) data;
                            if (resultModel != null && resultModel.getCartData() != null) {
                            	 List<CouponResponseModel> coupons= resultModel.getCartData().getAvailableCoupons();
                            	 if (coupons != null && coupons.size() > 0) {
                                 	cartCoupons = coupons;
                                 	processHeadViewTip();
                                 	returnCode = -1; //已选中
                                 	onRefresh(0);
                                 } else {
                                	 onRefresh(0);
                                 }
                               }
                        }
                    }

                    @Override
                    public void onFinish() {
                        ActivityUtil.closeActivityLoading();
                    }
                });
    }
    
    /**
     * Exchanges an exchange-type coupon by id and keeps the result in couponCheckoutResultModel. A
     * status of 0 shows the server's reason as a toast; any other status opens
     * CheckoutConvertProductActivity with the result.
     */
    private void reqEntityCheckoutData(int couponId){
        ActivityUtil.showActivityLoading(ValidCouponActivity.this, getText(R.string.loading_text));
        CouponExchangeIdModel couponExchangeIdData = new CouponExchangeIdModel();
        couponExchangeIdData.setCouponId(couponId);
        RestHttpClient.post(true, "/v0/coupon/exchange", couponExchangeIdData,
                CouponCheckoutResultModel.class, new RestCallback() {

                    @Override
                    public void onSuccess(Object data) {
                        couponCheckoutResultModel = (CouponCheckoutResultModel) data;
                        if (couponCheckoutResultModel.getStatus() == 0) { //存在错误信息
                            ViewUtil.showToast(couponCheckoutResultModel.getReason(), R.drawable.icon_block_error);
                        } else {
                            ActivityUtil.redirect(ValidCouponActivity.this, couponCheckoutResultModel, CheckoutConvertProductActivity.class,
                                    ActivityUtil.AnimationType.LEFT_RIGHT);
                        }
                    }

                    @Override
                    public void onFinish() {
                        ActivityUtil.closeActivityLoading();
                    }
                });
    }
    
    /**
     * Asks the server whether this coupon can be used now. A true result opens
     * CouponImmediateUseActivity with the model and -1; a false result shows the reason as a
     * toast.
     */
    private void reqUseVerificationCouponCheck(final CouponResponseModel model) {
    	 ActivityUtil.showActivityLoading(this, getText(R.string.loading_text));

         RestHttpClient.get(true, String.format("v0/coupon/using_check/%s", model.getId()),
                 BooleanWithReasonModel.class, new RestCallback() {
             @Override
             public void onSuccess(Object data) {
                     BooleanWithReasonModel booleanWithReasonModel = (BooleanWithReasonModel) data;
                     if (booleanWithReasonModel.getResult()) {
                    	 CouponImmediateUseActivity.start(ValidCouponActivity.this, model, -1); //立即使用
                     } else {
                    	 ViewUtil.showToast(booleanWithReasonModel.getReason(), R.drawable.icon_block_error);
                     }
             }
             @Override
             public void onFinish() {
                     ActivityUtil.closeActivityLoading();
             }
         });
    }
    
    
    /**
     * First marks each page coupon whose id matches any cart coupon as cart-available, comparing
     * every pair. Then a bubble sort moves available coupons ahead of the others. It swaps only
     * when the right one is available and the left is not, so order within each group is kept. For
     * example, A(no) B(yes) C(no) D(yes) becomes B D A C.
     */
    private void processData() {
    	for (int i = 0;i<cartCoupons.size(); i++) {
    		CouponResponseModel cartModel = cartCoupons.get(i);
    		for (int j =0;j<coupons.size();j++) {
    			CouponResponseModel model = coupons.get(j);
    			if (cartModel.getId().equals(model.getId())) {
    				model.setCartAvailable(true);
    			}
    		}
    		
    	}
    	
    	for (int i =0;i<coupons.size()- 1;i++) {
    		for (int j = 0 ; j<coupons.size()-i-1;j++) {
    			if (coupons.get(j + 1).getCartAvailable() && !coupons.get(j).getCartAvailable()) {
    				CouponResponseModel temp = coupons.get(j);
    				coupons.set(j, coupons.get(j + 1));
    				coupons.set(j + 1, temp);
    			}
    		}
    	}
    }
    
	/**
	 * Closes the soft keyboard, then opens a bottom sheet listing the three operations. Tapping a
	 * row runs ppwOnClick with its position and then hides the sheet.
	 */
	private void showRightPPW() {
		AppUtil.closeSoftInput(this);
		operations = new ArrayList<String>();
		operations.add(getResources().getString(R.string.view_the_coupon_usage));
		operations.add(getResources().getString(R.string.view_has_expired_or_has_already_use_coupons));
		operations.add(getResources().getString(R.string.enter_a_coupon_code_to_coupon));
		new CommonPopuoWindow(this, R.layout.popupwindow_choose_specifications, Gravity.BOTTOM,
				R.style.popwindow_up_down_anim_style, null) {
			@Override
			public void convert(final CommonPopuoWindow commonPopuoWindow, Object object) {
				ListView specLV = (ListView) commonPopuoWindow.getView(R.id.lv_spec);
				commonPopuoWindow.setText(R.id.tv_title, R.string.choose_operation);
				specLV.setAdapter(new CommonAdapter<String>(ValidCouponActivity.this, operations, R.layout.list_item_choose_spec) {
					@Override
					public void convert(CommonViewHolder helper, String item, final int position) {
						helper.getView(R.id.iv_choose_flags).setVisibility(View.GONE);
						helper.setText(R.id.tv_spec, item);
						helper.getView(R.id.rl_list_item_choose_spec).setOnClickListener(new View.OnClickListener() {
							@Override
							public void onClick(View v) {
								ppwOnClick(position);
								commonPopuoWindow.hidePopuoWindow();
							}
						});
					}
				});

				commonPopuoWindow.getView(R.id.fl_exit).setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						commonPopuoWindow.hidePopuoWindow();
					}
				});
			}
		};
	}

	/**
	 * 0 opens the usage intro page, 1 the expired or used coupons, and 2 the coupon code entry
	 * screen. Any other position does nothing.
	 */
	private void ppwOnClick(int position) {
		switch (position) {
		case 0:
			ActivityUtil.redirect(this, UrlConst.ACC_COUPON_USE_INTRO, WebViewActivity.class, ActivityUtil.AnimationType.LEFT_RIGHT);
			break;
		case 1:
			ActivityUtil.redirect(this, InvalidCouponActivity.class, ActivityUtil.AnimationType.LEFT_RIGHT);
			break;
		case 2:
			ActivityUtil.redirect(this, ConvertCouponActivity.class, ActivityUtil.AnimationType.LEFT_RIGHT);
			break;
		}
	}
    
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // This button only exists in the empty-list header built by initErrorHeaderView.
            case R.id.btn_go_add:  //转到添加
            	ActivityUtil.redirect(this, ConvertCouponActivity.class,ActivityUtil.AnimationType.LEFT_RIGHT);
            	break;
            case R.id.layout_back: // 返回键
                goBack(returnCode);
                break;
            case R.id.ll_apply_buy:
            	ActivityUtil.redirect(this, InvalidCouponActivity.class, ActivityUtil.AnimationType.LEFT_RIGHT);
            	break;
			case R.id.fl_right_img:
				showRightPPW();
				break;
        }
    }
    
    /**
     * Marks coupons as viewed through RedPointManager, then returns RESULT_OK with the id under
     * "int_data_key". The id is returnCode, or the broadcast's value (-1 when absent).
     */
    private void goBack(int id) {
    	RedPointManager.onCouponViewed();
    	Intent intent = new Intent();
		intent.putExtra("int_data_key", id);
		setResult(RESULT_OK, intent);
		goBackR();
    }
    
    //adapter回调
    private ValidCouponListVAdapter.OnClickOneUseBtn onClickOneUseBtn = new ValidCouponListVAdapter.OnClickOneUseBtn() {

		@Override
		public void onClick(CouponResponseModel model) {
			if (model.getRuleType() == 4) { //兑换券
				reqEntityCheckoutData(model.getId());
			} else if (model.getRuleType() == 6) {
				reqUseVerificationCouponCheck(model);
			}
		}
    };
    
    //监听返回事件
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// The back key is consumed so the result is set through goBack before leaving; all other
		// keys keep the default handling.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			goBack(returnCode);
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}
    
    //刷新
	@Override
	public void onRefresh(int id) {
		// The offset is reset and the adapter cleared before the request, so the account-mode
		// append path refills from zero.
		pager_index = 0;
		if (validCouponListVAdapter != null) {
			validCouponListVAdapter.clearDatas();
		}
		reqValidCouponListData(pager_index);
	}
    
    //加载
	@Override
	public void onLoadMore(int id) {
		// The next offset is the number of rows already in the adapter. Load-more is only enabled
		// after a success has created the adapter.
		if (hasMoreItems()) {
			pager_index = validCouponListVAdapter.getCount();
			reqValidCouponListData(pager_index);
		}
	}
    
	private boolean hasMoreItems() {
		return (validCouponListVAdapter.getCount() < totalSize) ? true : false;
	}
	
	public int getPageNumberLimit() {
		return pageNumberLimit;
	}

	public void setPageNumberLimit(int pageNumberLimit) {
		this.pageNumberLimit = pageNumberLimit;
	}
	
	  /**
	   * Used by the full-screen error view; reloading restarts from offset 0.
	   */
	  private class ReloadClickListener implements View.OnClickListener{
          @Override
          public void onClick(View v) {
                  onRefresh(0);
          }
	  }
	//监听
	private BroadcastReceiver mReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			// "valid_coupon" leaves with the id it carries. A coupon change re-runs the regular
			// checkout if one was given, otherwise the pre-sale one, otherwise a plain refresh.
			if ("valid_coupon".equals(intent.getAction())) {
	                int id = intent.getIntExtra("int_data_key", -1);
	                goBack(id);
	        } else if ("action_coupon_changed_reciever".equals(intent.getAction())) {
	        	if (reqCheckoutModel != null) {
	        		reqOrderCheckoutData(reqCheckoutModel);
				} else  if( preSaleRequestModel != null){
					reqPreSaleOrderCheckoutData(preSaleRequestModel);
				} else{
		    		onRefresh(0);
				}
	        } 
		}
	};
	
	@Override
	public void onDestroy() {
		super.onDestroy();
		// Unregisters from the application context used at registration.
		if (mReceiver != null) {
			getApplicationContext().unregisterReceiver(mReceiver);
		}
	}
}
