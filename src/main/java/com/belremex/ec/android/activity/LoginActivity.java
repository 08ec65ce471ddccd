/*
 * Runs the sign-in screen: the name and password fields are trimmed and checked, then posted to
 * the login endpoint. On success, the session is stored and broadcast, member data, card offers
 * and card tips are refreshed, and the screen closes toward a destination chosen by the launching
 * intent's extras. A resize listener on the root layout feeds a Handler that shifts the content
 * block up or down as the soft keyboard appears or hides. initViews must run before initDatas, and
 * onActivityResult closes the screen when a web page opened from here returns data.
 */
package com.belremex.ec.android.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.belremex.ec.android.App;
import com.belremex.ec.android.R;
import com.belremex.ec.android.biz.CardTipBiz;
import com.belremex.ec.android.biz.LoginBiz;
import com.belremex.ec.android.biz.MemberBiz;
import com.belremex.ec.android.model.cart.PreSaleCheckoutRedirectModel;
import com.belremex.ec.android.model.login.LoginModel;
import com.belremex.ec.android.model.login.LoginResultModel;
import com.belremex.ec.android.util.other.ActivityUtil;
import com.belremex.ec.android.util.other.AppUtil;
import com.belremex.ec.android.util.other.CardUtil;
import com.belremex.ec.android.listener.NoDoubleClickListener;
import com.belremex.ec.android.util.other.DisplayUtil;
import com.belremex.ec.android.util.other.NullUtil;
import com.belremex.ec.android.util.other.ViewUtil;
import com.belremex.ec.android.util.restful.RestCallback;
import com.belremex.ec.android.util.restful.RestHttpClient;
import com.belremex.ec.android.util.restful.UrlConst;
import com.belremex.ec.android.view.CleanableEditText;
import com.belremex.ec.android.view.ResizeLinearLayout;

public class LoginActivity extends BaseActivity implements View.OnClickListener {
	/**
	 * These values are matched against the "intent_data_key" extra after login to pick where to go
	 * next. A key with no branch gets the default RESULT_OK. 257 also serves as the request code
	 * for the web pages opened from onClick.
	 */
	public static final int FROM_CLICK_CYCLE_BUY_ORDER_DETAIL = 257;
	public static final int FROM_CLICK_CYCLICALLY_BUY = 258;
	public static final int FROM_CLICK_INVALID_COUPON_LIST = 260;
	public static final int FROM_CLICK_INVITE = 261;
	public static final int FROM_CLICK_INVITE_COUPON = 262;
	public static final int FROM_CLICK_PRE_SALE = 3;
	public static final int FROM_CLICK_SCAN = 4;
	public static final int FROM_CLICK_SHOPPING_CART = 2;
	public static final int FROM_CLICK_SHOPPING_CART_NIGHT = 5;
	public static final int FROM_CLICK_VALID_COUPON_LIST = 259;

	private static final int TO_REQUEST_SIGN_UP = 1;
	/**
	 * onActivityResult checks this code; a result with data under it finishes login with
	 * RESULT_OK.
	 */
	private static final int FROM_REQUEST_CODE = 1;

	private CleanableEditText userNameEditText;
	private CleanableEditText passwordEditText;
	private View closeBtn;
	private View loginBtn;
	private TextView registerTextView;
	private TextView forgetPwdTextView;
	/**
	 * These three are read from the launching intent only when "auto_jump_flags" is true;
	 * otherwise they keep their defaults (null, false, 0).
	 */
	private Intent jumpIntent;
	private boolean isAutoLogin;
	private int requestCode;

	/**
	 * Starts at -1, so the first resize callback only raises it to 0 and is ignored; from the
	 * second callback on, each resize moves the content margin.
	 */
	private int inputCount = -1;
	private LinearLayout contentLinearLayout;
	/**
	 * Assigned in initDatas, which onCreate calls after initViews. Resize callbacks
	 * come only after layout, by which time it is set.
	 */
	private Handler mHandler;
    private ResizeLinearLayout loginLinearLayout;
	/**
	 * SHOW means the layout shrank (keyboard up), HIDE that it grew (keyboard down); the Handler
	 * maps them to top margins of -48dp and 18dp.
	 */
	public static final int MESSAGE_WHAT_SHOW = 1;
	public static final int MESSAGE_WHAT_HIDE = -1;
    
    private Activity previousActivity;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Read before super.onCreate runs; reqLogin restarts this activity when the page key is 1.
		previousActivity = App.getCurrentActivity();
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_login);
		initViews();
		initDatas();
	}

	@SuppressLint("ClickableViewAccessibility")
	private void initViews() {
		userNameEditText = (CleanableEditText) findViewById(R.id.et_login_name);
		passwordEditText = (CleanableEditText) findViewById(R.id.et_password);
		closeBtn = findViewById(R.id.nav_bar_btn_close);
		// Enlarges the small close and forgot-password targets by 80 so they are easier to hit.
		ViewUtil.expandTouchArea(closeBtn, 80);
		loginBtn = findViewById(R.id.layout_login_btn);
		registerTextView = (TextView) findViewById(R.id.tv_register);
		forgetPwdTextView = (TextView) findViewById(R.id.tv_forget_pwd);
		ViewUtil.expandTouchArea(forgetPwdTextView, 80);
		closeBtn.setOnClickListener(this);

		// Tapping login again while a tap is still being handled does not send a second login
		// request.
		loginBtn.setOnClickListener(new NoDoubleClickListener() {
			public void onNoDoubleClick(View v) {
				reqLogin();
			}
		});
		
		loginLinearLayout = (ResizeLinearLayout) findViewById(R.id.ll_activity_login);
		contentLinearLayout = (LinearLayout) findViewById(R.id.ll_content);
		
		loginLinearLayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// 关闭软键盘
				AppUtil.closeSoftInput(LoginActivity.this);
			}
		});
		
		// Every touch on the background closes the keyboard. On ACTION_UP, performClick fires the
		// click listener above, and returning false lets the event go on to child views.
		loginLinearLayout.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				// 关闭软键盘
				AppUtil.closeSoftInput(LoginActivity.this);
				switch (event.getAction()) {
				case MotionEvent.ACTION_UP:
					v.performClick();
					break;
				default:
					break;
				}
				return false;
			}
		});
		
		loginLinearLayout.setOnResizeListener(new ResizeLinearLayout.OnResizeListener() {
			@Override
			public void OnResize(int w, int h, int oldw, int oldh) {
				inputCount++;

				if (inputCount >= 1) {
					// A positive height change means the keyboard went away, e.g. oldh 700 to h
					// 1200 gives +500 and sends HIDE; a shrink or zero change sends SHOW.
					if ((h - oldh) > 0) {
						mHandler.sendEmptyMessage(MESSAGE_WHAT_HIDE);
					} else {
						mHandler.sendEmptyMessage(MESSAGE_WHAT_SHOW);
					}
				}
			}
		});
		
		registerTextView.setOnClickListener(this);
		forgetPwdTextView.setOnClickListener(this);
	}

	private void initDatas() {
		Intent intent = getIntent();
		// Auto-jump mode carries the intent to open after login and the request code to open it
		// with; without the flag both are left unread.
		isAutoLogin = intent.getBooleanExtra("auto_jump_flags", false);
		if (isAutoLogin) {
			jumpIntent = (Intent) intent.getParcelableExtra("auto_jump_intent");
			requestCode = intent.getIntExtra("requestCode", -1);
		}
		
		// 当输入框获取焦点后，跟据输入法显示隐藏判断大小变化
		mHandler = new Handler() {
			public void handleMessage(Message msg) {
				super.handleMessage(msg);
				// The content block's top margin is rewritten in place and the params set back so
				// the layout picks up the change; unknown message codes reapply the current margin
				// unchanged.
				LinearLayout.LayoutParams layoutParams = (android.widget.LinearLayout.LayoutParams) contentLinearLayout
						.getLayoutParams();
				switch (msg.what) {
				case MESSAGE_WHAT_HIDE:
					layoutParams.setMargins(0, DisplayUtil.dip2px(18f), 0, 0);
					break;
				case MESSAGE_WHAT_SHOW:
					layoutParams.setMargins(0, DisplayUtil.dip2px(-48f), 0, 0);
					break;
				default:
					break;
				}
				contentLinearLayout.setLayoutParams(layoutParams);
				contentLinearLayout.invalidate();
			};
		};

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.nav_bar_btn_close:
			AppUtil.closeSoftInput(this);
			goBackD();
			break;
		case R.id.tv_register:
			// Both web pages open with request code 257, so onActivityResult can close this screen
			// once the user has logged in through them.
			String url = UrlConst.ACCOUNT_INVITE_REGISTER;
			ActivityUtil
					.redirect(
							this,
							url,
							com.belremex.ec.android.activity.WebViewActivity.class,
							ActivityUtil.AnimationType.LEFT_RIGHT,
							FROM_CLICK_CYCLE_BUY_ORDER_DETAIL);
			break;
		case R.id.tv_forget_pwd:
			ActivityUtil
					.redirect(
							this,
							UrlConst.ACCOUNT_FORGET_PASSWORD_URL,
							com.belremex.ec.android.activity.WebViewActivity.class,
							ActivityUtil.AnimationType.LEFT_RIGHT,
							FROM_CLICK_CYCLE_BUY_ORDER_DETAIL);
			break;
		default:
			break;
		}
	}

	private void reqLogin() {
		// Whitespace-only input trims to empty and gets the same "can't be empty" dialog as a
		// blank field. The user name is checked before the password.
		final String userName = userNameEditText.getText().toString().trim();
		String pass = passwordEditText.getText().toString().trim();
		if (NullUtil.isEmpty(userName)) {
			ViewUtil.showMsgDialog(this, null,
					getString(R.string.account_username_cant_null),
					getString(R.string.i_know), null);
		} else if (NullUtil.isEmpty(pass)) {
			ViewUtil.showMsgDialog(this, null,
					getString(R.string.account_verify_password_msg),
					getString(R.string.i_know), null);
		} else {
			// The loading overlay opened here is closed by onFinish.
			ActivityUtil.showActivityLoading(
					this,
					getResources().getText(R.string.loading_login_text));
			LoginModel postData = new LoginModel();
			postData.setLoginName(userName);
			postData.setPassword(pass);
			RestHttpClient.post(true, "v0/my_account/login", postData,
					LoginResultModel.class, new RestCallback() {
						@Override
						public void onSuccess(Object data) {
							LoginResultModel resultData = (LoginResultModel) data;
							// The name is cached and the login result stored before the
							// "belremex_login" broadcast, so receivers see the new session.
							LoginBiz.cacheUserName(userName, true);
							LoginBiz.loginSuccessfully(resultData);
							Intent loginIntent = new Intent(
									"belremex_login");
							LoginActivity.this.sendBroadcast(loginIntent);
							MemberBiz
									.getMemberData(new RestCallback() {
										@Override
										public void onSuccess(
												Object data) {
											Intent intent = new Intent(
													"action_home_page_reciever");
											intent.putExtra(
													"login", true);
											LoginActivity.this
													.sendBroadcast(intent);
										}
									});
							// 登陆后重新加载可购卡信息
							CardUtil.requestCanBuyCards(true, null);
							// 登陆后重新加载卡折扣弹窗
							CardTipBiz.reqCardTip();
							// After an auto-jump redirect and goBackD, the page-key dispatch below
							// still runs too.
							if (LoginActivity.this.isAutoLogin) {
								// 跳转到目标页面,并关闭登陆页面
								ActivityUtil
								.redirect(
										LoginActivity.this,
										jumpIntent,
										ActivityUtil.AnimationType.LEFT_RIGHT,
										requestCode,
										false);
								goBackD();
							}
							// Picks the post-login destination. For example: 1 restarts the
							// previous activity, 2 and 5 open a cart screen, 3 opens pre-sale
							// checkout, 4 returns RESULT_OK to the scanner, and 258 opens
							// cycle-buy checkout. A missing key reads as -1 and falls to the
							// default RESULT_OK.
							int pageKey = getIntent().getIntExtra("intent_data_key", -1);
							if (1 == pageKey) {
								LoginActivity.this.restartActivity(previousActivity);
								LoginActivity.this.goBackD();
							} else if (FROM_CLICK_SHOPPING_CART == pageKey) {
								// 返回购物车
								goBackD();
								ShoppingCartActivity.start(LoginActivity.this);
							} else if (FROM_CLICK_SHOPPING_CART_NIGHT == pageKey) {
								// 返回购物车
								goBackD();
								ShoppingCartNightActivity.start(LoginActivity.this);
							} else if (FROM_CLICK_PRE_SALE == pageKey) {
								// 跳转确认支付的页面.
								goBackD();
								// Expects "serializable_data_key" to hold a
								// PreSaleCheckoutRedirectModel. For key 258 below, the same extra
								// must hold an Integer item id.
								PreSaleCheckoutRedirectModel preSaleCheckoutRedirectModel = (PreSaleCheckoutRedirectModel) getIntent().getSerializableExtra("serializable_data_key");
								CheckoutPreSaleActivity.start(LoginActivity.this, preSaleCheckoutRedirectModel.getItemId());
							} else if(FROM_CLICK_SCAN == pageKey){
								// 解析二维码
								setResult(Activity.RESULT_OK);
								LoginActivity.this.goBackD();
							} else if (FROM_CLICK_CYCLICALLY_BUY == pageKey) {
								Integer itemId = (Integer) getIntent().getSerializableExtra("serializable_data_key");
								CheckoutCycleBuyActivity.start(LoginActivity.this, itemId);
								LoginActivity.this.goBackD();
							} else {
								Intent intent = new Intent();
								LoginActivity.this.setResult(Activity.RESULT_OK, intent);
								LoginActivity.this.goBackD();
							}
						}

						@Override
						public void onFinish() {
							ActivityUtil.closeActivityLoading();
						}
					});
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// The two checks are independent: a code-1 result with data closes at once, while a
		// code-257 result also requires App.isLogin() to report a logged-in session.
		if (requestCode == FROM_REQUEST_CODE && data != null) {
			Intent intent = new Intent();
			setResult(Activity.RESULT_OK, intent);
			goBackD();
		}
		if (requestCode == FROM_CLICK_CYCLE_BUY_ORDER_DETAIL
				&& data != null && App.isLogin()) {
			setResult(Activity.RESULT_OK);
			goBackD();
		}
	}

	@Override
	public void onBackPressed() {
		super.onBackPressed();
		goBackD();
	}
}
