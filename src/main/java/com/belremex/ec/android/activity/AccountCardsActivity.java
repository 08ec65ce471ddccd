/*
 * Shows the signed-in user's membership cards in a pull-to-refresh list, plus a link to their
 * unusable cards and a banner about cards they can buy. onCreate builds the views, then starts two
 * independent requests: reqCardsData loads the cards, and checkIfHasCanBuyCards fills the banner.
 * reqCardsData passes the response to updatecardsViews, which splits cards by status and shows
 * only usable ones. The hasSuccessRequest flag is shared across these steps: until the first load
 * succeeds, a loading dialog, an error view or an empty-list header is shown. After that,
 * refreshes update the list quietly.
 */
package com.belremex.ec.android.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.Rect;
import android.os.Bundle;
import android.os.Handler;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AbsListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.reflect.TypeToken;
import com.belremex.ec.android.App;
import com.belremex.ec.android.R;
import com.belremex.ec.android.adapter.acct.CardsAdapter;
import com.belremex.ec.android.biz.CardTipBiz;
import com.belremex.ec.android.model.account.CardTipModel;
import com.belremex.ec.android.model.card.CardBuyResultModel;
import com.belremex.ec.android.model.card.CardLevelModel;
import com.belremex.ec.android.model.card.CardResultModel;
import com.belremex.ec.android.util.other.ActivityUtil;
import com.belremex.ec.android.util.other.CardUtil;
import com.belremex.ec.android.util.other.DisplayUtil;
import com.belremex.ec.android.util.other.NullUtil;
import com.belremex.ec.android.util.restful.Env;
import com.belremex.ec.android.util.restful.RestCallback;
import com.belremex.ec.android.util.restful.RestHttpClient;
import com.belremex.ec.android.util.restful.UrlConst;
import com.belremex.ec.android.vendor.view.LoadingDialog;
import com.belremex.ec.android.vendor.view.maxwinz.XListView;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * 我的会员卡
 * 
 */
@SuppressLint({ "ResourceAsColor", "InflateParams" })
public class AccountCardsActivity extends BaseActivity implements
		View.OnClickListener, XListView.IXListViewListener {

	private TextView titleRightTextView;
	private XListView cardXListView;
	private TextView overTextView;// 跳转已过期信息
	private TextView expireCardTextView;// 即将到期会员卡信息
	private View footerView;
	private View headerView;
	private View nullErrorView;// 无可用卡时添加的头部
	private CardsAdapter cardAdapter;
	private List<CardResultModel> validCards;// 可用的卡
	private List<CardResultModel> invalidCards;// 不可用的卡
	// Offset in dp that showNullError subtracts from the screen height. updatecardsViews sets it
	// to 100, or to 160 when the invalid-card link row is visible.
	private int errorHight;// 显示错误信息的图片到达顶部者中间位置的距离，底部tab选项卡的高度

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_account_cards);
		// Drops the window background because the layout paints its own.
		getWindow().setBackgroundDrawable(null);
		initViews();
		initListener();
		reqCardsData();
		checkIfHasCanBuyCards();
	}

	@SuppressLint("InflateParams")
	private void initViews() {
		// 标题栏
		initTitleToolBar(R.string.account_card_me);
		findViewById(R.id.fl_right_tv).setVisibility(View.VISIBLE);
		
		titleRightTextView = (TextView) findViewById(R.id.tv_right);
		titleRightTextView.setText(getString(R.string.add_right_title));
		titleRightTextView.setTextColor(getColor_(R.color.text_color_black));
		initXListView();
		overTextView = (TextView) findViewById(R.id.tv_apply_buy);
		overTextView.setText(getString(R.string.account_read_invalid_member_card));
		overTextView.setVisibility(View.GONE);
		findViewById(R.id.rl_apply_buy).setVisibility(View.GONE);
		expireCardTextView = (TextView) findViewById(R.id.tv_expire_card);
		expireCardTextView.setVisibility(View.GONE);
	}

	private void initXListView() {
		LayoutInflater inflater = LayoutInflater.from(this);
		// 初始化footerView
		footerView = inflater.inflate(R.layout.activity_valid_coupon_list_footer, null);
		// 初始化headerView
		headerView = inflater.inflate(R.layout.activity_buy_member_card_list_header, null);
		cardXListView = (XListView) findViewById(R.id.lv_valid_view);
		// 设置底部显示信息
		cardXListView.addFooterView(footerView);
		// 添加头部
		cardXListView.addHeaderView(headerView);
		// 设置是否需要滑动底部是否需要自动加载
		cardXListView.setPullLoadEnable(false);
		// 设置是否让用户可以自动刷新
		cardXListView.setPullRefreshEnable(true);
		// 注册接口，让系统自动刷新，或者自动加载的时候，就去发送请求，或者调用reqCardsData()
		cardXListView.setXListViewListener(this, 0);
		// 自动获取刷新时间
		cardXListView.setRefreshTime();
		// No adapter until the first response arrives; updatecardsViews sets a new adapter on each
		// load.
		cardXListView.setAdapter(null);

	}

	// Retry action for the error view that onError shows when no load has succeeded yet.
	private class ReloadClickListener implements View.OnClickListener {

		@Override
		public void onClick(View v) {
			reqCardsData();
		}

	}

	private void initListener() {
		findViewById(R.id.layout_back).setOnClickListener(this);
		findViewById(R.id.fl_right_tv).setOnClickListener(this);
		overTextView.setOnClickListener(this);
		// The banner listener set here has no case in onClick, so it does nothing until
		// checkIfHasCanBuyCards replaces it.
		expireCardTextView.setOnClickListener(this);
	}

	/**
	 * 检测是否有可以购买的会员卡
	 */
	public void checkIfHasCanBuyCards() {
		CardUtil.requestCanBuyCards(true, new CardUtil.CardRequestListener() {
			@Override
			public void onGotResult(final CardBuyResultModel model) {
				// Hidden first so an empty or null result leaves no stale banner.
				expireCardTextView.setVisibility(View.GONE);
				// 没有会员卡信息
				if (model == null || NullUtil.isEmpty(model.getCardLevels())) {
					return;
				}
				// 即将到期会员卡信息
				expireCardTextView.setVisibility(View.VISIBLE);
				ArrayList<CardLevelModel> levels = model.getCardLevels();
				CardLevelModel firstLevel = levels.get(0);
				int size = model.getCardLevels().size();
				// Wraps the level count and its unit in an orange font tag. Html.fromHtml then
				// renders it, after every letter x in the formatted string is replaced by the
				// first level's name. With three levels, the count 3 appears in colour.
				String text1String = getString(R.string.buy_card_tip,"<font color=\"#fdb251\">" +String.valueOf(size) + getString(R.string.times) + "</font>");
				CharSequence htmlText = Html.fromHtml(text1String.replace("x",firstLevel.getName()));
				expireCardTextView.setText(htmlText);
				expireCardTextView.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						CardTipModel cardTip = model.getCardTip();
						CardTipBiz.showVolumePopuoWindow(cardTip, AccountCardsActivity.this);
					}
				});
			}
		});
	}

	/**
	 * 获取会员卡数据，显示会员卡列表
	 */
	private void reqCardsData() {
		// Guests get nothing: no dialog, no request, and the list stays as initialised.
		if (!App.isLogin()) {
			return;
		}
		removeLoadingError();
		// Only the first load blocks the screen. Later pull-to-refresh calls keep the current list
		// visible.
		if (!hasSuccessRequest) {
			cardXListView.setVisibility(View.GONE);
			LoadingDialog.showLoading(this);
		}
		// The last argument tells the client whether a load has already succeeded.
		RestHttpClient.get(true, "v0/my_account/member_cards", 
				new TypeToken<List<CardResultModel>>() {
				}.getType(), new RestCallback() {

					@Override
					public void onSuccess(Object data) {
						List<CardResultModel> cardData = (List<CardResultModel>) data;
						updatecardsViews(cardData);
						// Set after updatecardsViews, so on the first success updatecardsViews
						// still sees false and can add the empty-list header.
						hasSuccessRequest = true;
						// The list is revealed 1.5 seconds after the data is bound, and the
						// loading dialog closes at the same moment.
						new Handler().postDelayed(new Runnable() {
							@Override
							public void run() {
								LoadingDialog.closeLoading();
								cardXListView.setVisibility(View.VISIBLE);
							}
						}, 1500);// 1.5秒后执行Runnable中的run方法
					}

					@Override
					public void onFinish() {

					}

					@Override
					public void onError(boolean bizError, String errorMsg) {
						LoadingDialog.closeLoading();
						// Once data has been shown, a failed refresh keeps the old list and only
						// closes the dialog.
						if (!hasSuccessRequest) {
							showLoadingError(errorMsg, new ReloadClickListener());
						}
					}
				}, hasSuccessRequest);
	}

	private void updatecardsViews(List<CardResultModel> cardData) {
		// 判断可用与无效
		validCards = new ArrayList<CardResultModel>();
		invalidCards = new ArrayList<CardResultModel>();
		for (CardResultModel card : cardData) {
			// Status 0 or -2 counts as unusable. Every other status, including unknown ones, is
			// treated as usable.
			if (card.getStatus() == 0 || card.getStatus() == -2) {
				invalidCards.add(card);
			} else {
				validCards.add(card);
			}
		}
		// 查看无效
		if (invalidCards.size() <= 0) {
			overTextView.setVisibility(View.GONE);
			findViewById(R.id.rl_apply_buy).setVisibility(View.GONE);
			errorHight = 100;
		} else {
			overTextView.setVisibility(View.VISIBLE);
			findViewById(R.id.rl_apply_buy).setVisibility(View.VISIBLE);
			errorHight = 160;
		}
		// 显示可用卡
		cardAdapter = new CardsAdapter(this, validCards);
		cardXListView.setAdapter(cardAdapter);
		// 错误显示
		if (validCards.size() <= 0 && !hasSuccessRequest) {
			showNullError();
		} else if (validCards.size() > 0 && nullErrorView != null) {
			cardXListView.removeHeaderView(nullErrorView);
			nullErrorView = null;
		}
	}

	private void showNullError() {
		View errorView = LayoutInflater.from(this).inflate(
				R.layout.activity_error_item, null);
		cardXListView.addHeaderView(errorView);
		nullErrorView = errorView;
		RelativeLayout layout = (RelativeLayout) errorView.findViewById(R.id.rl_error_item);
		AbsListView.LayoutParams layoutParams = new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, AbsListView.LayoutParams.MATCH_PARENT);
		Rect frame = new Rect();
		getWindow().getDecorView().getWindowVisibleDisplayFrame(frame);
		// Fills the space left below the title and optional link row. frame.top is the status-bar
		// height. Example: screenHeight 1920, errorHight 100 at density 3 (300 px) and frame.top
		// 75 give 1545 px.
		layoutParams.height = Env.screenHeight- DisplayUtil.dip2px(errorHight) - frame.top;
		layout.setLayoutParams(layoutParams);
		TextView textView = (TextView) errorView.findViewById(R.id.tv_error);
		textView.setText(getString(R.string.account_card_valid_no));
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// 257: 激活会员卡页面的请求码
		if (requestCode == 257 && data != null) {
			reqCardsData();
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.tv_apply_buy:// 查看失效信息
			// Passes the list built by the last successful load; before any load it is still null.
			ActivityUtil.redirect(this, (Serializable) invalidCards, AccountCardFailureActivity.class, ActivityUtil.AnimationType.LEFT_RIGHT);
			break;
		case R.id.layout_back:
			goBackR();// 返回
			break;
		case R.id.fl_right_tv:
			// Opens the activation web page for a result with code 257, which onActivityResult
			// handles.
			ActivityUtil.redirect(this, UrlConst.ACCOUNT_CARD_ACTIVATION_URL,
					WebViewActivity.class, ActivityUtil.AnimationType.LEFT_RIGHT,
					257);// 激活会员卡
			break;
		default:
			break;
		}
	}

	@Override
	public void onRefresh(int id) {
		// Each pull-to-refresh runs the same load as onCreate, but silently once hasSuccessRequest
		// is true.
		reqCardsData();
	}

	// Never triggered, because initXListView disables pull-to-load.
	@Override
	public void onLoadMore(int id) {
		
	}

}
