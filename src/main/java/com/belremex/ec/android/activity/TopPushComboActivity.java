/*
 * Android screen that loads a paged list of combos for one list-top id passed in the intent, and
 * shows a banner, a strip of hot combos and the combo rows. onCreate builds the views, then
 * initDatas sends the first request at offset 0, then the click listeners are set. Each successful
 * response re-renders the banner and hot strip, appends its combos to the adapter, and stores the
 * server total. Pull-to-refresh, load-more and the retry button all go through reqTopPushComboss.
 * The adapter's combo count, totalSize and the hasSuccessRequest flag decide the next offset,
 * whether more pages exist and how loading and errors are shown.
 */
package com.belremex.ec.android.activity;

import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.belremex.ec.android.R;
import com.belremex.ec.android.adapter.combo.ComboAdapter;
import com.belremex.ec.android.biz.CartBiz;
import com.belremex.ec.android.model.cart.CartReqItemModel;
import com.belremex.ec.android.model.combo.ComboDetailModel;
import com.belremex.ec.android.model.combo.TopComboListResultModel;
import com.belremex.ec.android.model.home.ListTopModel;
import com.belremex.ec.android.util.other.ActivityUtil;
import com.belremex.ec.android.util.other.EventUtil;
import com.belremex.ec.android.util.other.ImageLoaderUtil;
import com.belremex.ec.android.util.other.NullUtil;
import com.belremex.ec.android.util.other.StringUtil;
import com.belremex.ec.android.util.other.ViewUtil;
import com.belremex.ec.android.util.restful.RestCallback;
import com.belremex.ec.android.util.restful.RestHttpClient;
import com.belremex.ec.android.vendor.view.LoadingDialog;
import com.belremex.ec.android.vendor.view.maxwinz.XListView;
import com.belremex.ec.android.view.CartBadgeView;

import java.util.List;

/**
 * 套餐活动
 *
 */
public class TopPushComboActivity extends BaseActivity implements View.OnClickListener,
		XListView.IXListViewListener {

	/**
	 * Sent as the limit query parameter. Offsets are counted in items, not pages.
	 */
	public static final int PAGE_SIZE = 20;

	private LayoutInflater inflater;
	private TextView titleTextView, introTextView, introCoverTextView;
	private XListView comboListView;
	private ImageView topImageView, topImageViewCover;
	private LinearLayout topPushLinearLayout;
	private CartBadgeView titleBadgeView; // title购物车提示
	private View cartRedBg;

	private ComboAdapter comboAdapter; // 套餐 adapter

	private FrameLayout topPushFLayout;

	// 服务端返回的套餐总数
	private int totalSize = -1;

	// 分页偏移量，即已加载的套餐数
	private int pager_index = 0;

	/**
	 * Latest non-null server response. updateViews and its helpers read it, so it must be assigned
	 * before they run.
	 */
	private TopComboListResultModel topComboListmodel;
	private ListTopModel top;

	/**
	 * Taken from the banner data and applied 1.5 s after a successful response. When it is empty,
	 * "#ffffff" is used instead.
	 */
	private String appBgColor;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_top_push);

		// 去掉默认window背景, 性能优化
		getWindow().setBackgroundDrawable(null);

		// initViews must run first, because the request started in initDatas uses the list view
		// and adapter that it creates.
		initViews();
		initDatas();
		initListener();
	}

	@Override
	protected void onResume() {
		super.onResume();
		updateBadgeView();
	}

	private void initViews() {
		inflater = LayoutInflater.from(this);

		initBackTitleBar(R.string.loading_text, ActivityUtil.AnimationType.LEFT_RIGHT);

		titleTextView = (TextView) findViewById(R.id.tv_title);

		cartRedBg = findViewById(R.id.nav_bar_btn_cart_red);

		// 设置 titleBar cart badge
		titleBadgeView = new CartBadgeView(this, cartRedBg);
		// The badge starts hidden and is filled from the cart count in onResume through
		// updateBadgeView.
		titleBadgeView.hide();

		initXListView();

		topPushFLayout = (FrameLayout) findViewById(R.id.fl_activity_top_special);
		topPushLinearLayout = (LinearLayout) findViewById(R.id.ll_speical_push);

		topImageView = (ImageView) findViewById(R.id.iv_top_img);
		topImageViewCover = (ImageView) findViewById(R.id.iv_top_img_cover);
		introCoverTextView = (TextView) findViewById(R.id.tv_cover_introduction);
		introTextView = (TextView) findViewById(R.id.tv_introduction);
	}

	private void initXListView() {
		LinearLayout headLinearLayout = null;

		headLinearLayout = (LinearLayout) inflater.inflate(R.layout.activity_top_push_head, null);

		comboListView = (XListView) findViewById(R.id.lv_top_special_push);
		comboListView.addHeaderView(headLinearLayout);
		comboListView.setPullLoadEnable(true);
		comboListView.setPullRefreshEnable(true);
		comboListView.setXListViewListener(this, 0);
		comboListView.setRefreshTime();

		// The adapter starts with null data. Its combo count later serves as both the load-more
		// offset and the input to hasMoreItems.
		comboAdapter = new ComboAdapter(TopPushComboActivity.this, null);
		comboAdapter.setBadgeView(titleBadgeView, cartRedBg);

		comboListView.setAdapter(comboAdapter);
	}

	private int listopId;

	private void initDatas() {
		// Falls back to -1 when the intent carries no id, and that value is still sent in the
		// query.
		listopId = this.getIntent().getIntExtra("intent_data_key", -1);
		reqTopPushComboss(pager_index);
	}

	/**
	 * pageIndex is an item offset. 0 fetches the first page, and onLoadMore passes the number of
	 * combos already in the adapter.
	 */
	private void reqTopPushComboss(final int pageIndex) {
		removeLoadingError();

		// The list is hidden behind the full-screen loading dialog only until the first success.
		// Later refreshes and load-mores keep the list visible.
		if (!hasSuccessRequest) {

			comboListView.setVisibility(View.GONE);
			LoadingDialog.showLoading(this);
		}

		// For example, listopId 7 and offset 20 give
		// "v0/combos/list_top?listTopId=7&offset=20&limit=20".
		RestHttpClient.get(false, String.format("v0/combos/list_top?listTopId=%d&offset=%d&limit=%d",
				listopId, pageIndex, PAGE_SIZE), TopComboListResultModel.class,
				new RestCallback() {

					@Override
					public void onSuccess(Object data) {
						// When the result is null, none of the view or state updates below run.
						topComboListmodel = (TopComboListResultModel) data;

						if (topComboListmodel != null) {
							if (topComboListmodel.getTop() != null) {
								EventUtil.onEventCount(TopPushComboActivity.this,
										"EVT_TOP_COMBO_LIST_CLICK", listopId,
										topComboListmodel.getTop().getTitle());
							}

							// Clearing only at offset 0 lets a refresh replace the rows, while
							// load-more pages are appended.
							if (pageIndex == 0) {
								comboAdapter.clear();
							}

							updateViews();

							// totalSize is set after the rows are added, so hasMoreItems compares
							// the updated adapter count with the new total.
							totalSize = topComboListmodel.getTotalSize();
							if (!hasMoreItems()) {
								comboListView.loadAllCompleted();
							}

							hasSuccessRequest = true;
							// The dialog is closed and the list revealed 1.5 s later, after the
							// banner, hot strip and rows have been filled.
							new Handler().postDelayed(new Runnable() {

								@Override
								public void run() {
									LoadingDialog.closeLoading();
									comboListView.setVisibility(View.VISIBLE);
									topPushFLayout.setBackgroundColor(Color
											.parseColor(NullUtil.isEmpty(appBgColor) ? "#ffffff"
													: appBgColor));
								}

							}, 1500);
						}
					}

					@Override
					public void onFinish() {
					}

					@Override
					public void onError(boolean isBizError, String message) {
						LoadingDialog.closeLoading();

						// The error screen with a retry button appears only if nothing has loaded
						// yet. Later failures leave the current content in place.
						if (!hasSuccessRequest) {
							showLoadingError(message, new ReloadClickListener());
						}
					}

				}, hasSuccessRequest);
	}

	/**
	 * Retry calls onRefresh(0), which refetches from offset 0 and also refreshes the badge.
	 */
	private class ReloadClickListener implements View.OnClickListener {
		@Override
		public void onClick(View v) {
			// 重试刷新
			onRefresh(0);
		}
	}

	private void initListener() {
		findViewById(R.id.layout_back).setOnClickListener(this);
		findViewById(R.id.rl_right).setOnClickListener(this);
	}

	/**
	 * Renders the banner, then the hot-combo strip, then appends the page's combos to the list.
	 */
	private void updateViews() {
		List<ComboDetailModel> combos = topComboListmodel.getCombos();

		this.updateTopBanner();
		this.updateTopPushComboLLayout();
		this.updateTopsCombos(combos);
	}

	/**
	 * When top is null, the previous title, images and appBgColor stay as they were.
	 */
	private void updateTopBanner() {
		top = topComboListmodel.getTop();
		if (top != null) {
			titleTextView.setText(top.getTitle());

			appBgColor = top.getAppBgColor();

			String appImg = top.getAppImg();
			String introduction = top.getIntroduction();

			if (NullUtil.isEmpty(appImg)) {
				topImageView.setVisibility(View.GONE);
			} else {
				topImageView.setVisibility(View.VISIBLE);

				ImageLoaderUtil.displayImage(appImg, topImageView);
			}

			if (!NullUtil.isEmpty(introduction)) {
				// Cover mode needs an introduction, the cover flag and a non-empty image. In that
				// mode both images get a 236dp height with the text over the cover. Otherwise the
				// text sits below and both images get 164dp.
				if (top.isShowDescCoverImg() && !NullUtil.isEmpty(appImg)) {
					// 覆盖图片显示
					introCoverTextView.setText(introduction);
					introCoverTextView.setVisibility(View.VISIBLE);
					topImageViewCover.setVisibility(View.VISIBLE);
					introTextView.setVisibility(View.GONE);

					// 图片显示大小
					ViewGroup.LayoutParams params = topImageViewCover.getLayoutParams();
					ViewGroup.LayoutParams params1 = topImageView.getLayoutParams();
					params.height = (int) getDimension_(R.dimen.global_margins_236dp);
					params1.height = (int) getDimension_(R.dimen.global_margins_236dp);
					topImageViewCover.setLayoutParams(params);
					topImageView.setLayoutParams(params1);
				} else {
					introTextView.setText(introduction);
					introTextView.setVisibility(View.VISIBLE);
					topImageViewCover.setVisibility(View.GONE);
					introCoverTextView.setVisibility(View.GONE);

					// 图片显示大小
					ViewGroup.LayoutParams params = topImageViewCover.getLayoutParams();
					ViewGroup.LayoutParams params1 = topImageView.getLayoutParams();
					params.height = (int) getDimension_(R.dimen.global_margins_164dp);
					params1.height = (int) getDimension_(R.dimen.global_margins_164dp);
					topImageViewCover.setLayoutParams(params);
					topImageView.setLayoutParams(params1);
				}

			} else {
				// Without an introduction only the text views and the cover are hidden.
				// topImageView's visibility was already decided above from appImg.
				introTextView.setVisibility(View.GONE);
				introCoverTextView.setVisibility(View.GONE);
				topImageViewCover.setVisibility(View.GONE);
			}
		}
	}

	/**
	 * A null list leaves the footer as it was, while an empty list hides it.
	 */
	private void updateTopsCombos(List<ComboDetailModel> combos) {
		if (combos != null) {
			if (combos.size() <= 0) {
				comboListView.getmFooterView().setVisibility(View.GONE);
			} else {
				comboListView.getmFooterView().setVisibility(View.VISIBLE);

				comboAdapter.addCombos(combos);
			}
		}
	}

	private void updateTopPushComboLLayout() {
		// The strip is rebuilt from every response's hotCombos, including load-more pages.
		topPushLinearLayout.removeAllViews();

		List<ComboDetailModel> hotCombos = topComboListmodel.getHotCombos();

		if (hotCombos != null && hotCombos.size() > 0) {

			for (int i = 0; i < hotCombos.size(); i++) {

				final ComboDetailModel comboDetailModel = hotCombos.get(i);

				LinearLayout itemLayout = (LinearLayout) inflater.inflate(R.layout.item_speical_push,
						null);

				TextView nameTextView = (TextView) itemLayout.findViewById(R.id.tv_name);
				nameTextView.setText(comboDetailModel.getName());

				ImageView imageView = (ImageView) itemLayout.findViewById(R.id.iv_img);
				ImageLoaderUtil.displayImage(comboDetailModel.getImg(), imageView);

				TextView prices_specTextView = (TextView) itemLayout.findViewById(R.id.tv_price_spec);

				String price = StringUtil.getFormatedPrice(comboDetailModel.getFinalPrice());

				prices_specTextView.setText(price);

				TextView instroTextView = (TextView) itemLayout.findViewById(R.id.tv_introduce);
				instroTextView.setText(comboDetailModel.getDescription());

				Button button = (Button) itemLayout.findViewById(R.id.btn_add_to_cart);

				// A non-null shipping date selects the green add-to-cart style and a null one the
				// gray temporarily-out-of-stock style. Presell and cycle-buy are always false
				// here, and supply-for takes precedence over both.
				updateBtnBackground((comboDetailModel.getShippingDate() != null ? true : false), false,
						false, comboDetailModel.getIsSupplyFor(), button);

				button.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						// The combo is added to the cart as CART_REQ_TYPE_COMBO only when it has a
						// shipping date. The overload that also takes the badge view and red
						// background is used when the badge exists.
						if (comboDetailModel.getShippingDate() != null) {
							if (titleBadgeView == null) {

								CartBiz.addToCart(TopPushComboActivity.this,
										comboDetailModel.getId(), 0, 0, null,
										CartReqItemModel.CART_REQ_TYPE_COMBO, 1, 0, true);
							} else {
								CartBiz.addToCart(TopPushComboActivity.this,
										comboDetailModel.getId(), 0, 0, null,
										CartReqItemModel.CART_REQ_TYPE_COMBO, 1, 0, true, titleBadgeView,
										cartRedBg);
							}

							// The event label has the form name(id), for example "Box(12)".
							EventUtil.onEventCount(TopPushComboActivity.this, "EVT_TYPE_C",
									comboDetailModel.getName() + "(" + comboDetailModel.getId() + ")");
						}
					}
				});

				// add Combo item click
				itemLayout.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						// Tapping anywhere else on the item opens ComboDetailActivity for this
						// combo's id.
						ActivityUtil.redirect(TopPushComboActivity.this, comboDetailModel.getId(),
								ComboDetailActivity.class, ActivityUtil.AnimationType.LEFT_RIGHT);
					}
				});

				topPushLinearLayout.addView(itemLayout);
			}
		}
	}

	/**
	 * Checks supply-for first (gray), then the stock flag. When the stock flag is true, presell
	 * and cycle-buy get orange and the plain case gets green add-to-cart. When it is false, the
	 * button gets gray out-of-stock.
	 */
	private void updateBtnBackground(boolean itemOutOfStock, boolean itemPresell, boolean itemCycleBuy,
			boolean itemSupplyFor, Button addToCartBtn) {
		if (itemSupplyFor) {
			ViewUtil.setBtnBackground(this, R.string.item_supply_for, false,
					R.drawable.bg_btn_gray_drawable, addToCartBtn);
		} else {
			if (itemOutOfStock) {
				if (itemPresell) {
					ViewUtil.setBtnBackground(this, R.string.item_presale, true,
							R.drawable.bg_btn_orange_drawable, addToCartBtn);
				} else if (itemCycleBuy) {
					ViewUtil.setBtnBackground(this, R.string.item_cyclebuy, true,
							R.drawable.bg_btn_orange_drawable, addToCartBtn);
				} else {
					ViewUtil.setBtnBackground(this, R.string.item_add_to_cart_add, true,
							R.drawable.bg_btn_green_drawable, addToCartBtn);
				}
			} else {
				ViewUtil.setBtnBackground(this, R.string.item_temp_out_of_stock, false,
						R.drawable.bg_btn_gray_drawable, addToCartBtn);
			}
		}
	}

	/**
	 * Skipped when the badge view is null. Otherwise the cart count is requested and shown on the
	 * badge and red background.
	 */
	private void updateBadgeView() {
		if (titleBadgeView != null) {
			CartBiz.reqCartCount(titleBadgeView, cartRedBg);
		}
	}

	// ================= xListView =====================
	@Override
	public void onRefresh(int id) {

		// Refetches from offset 0; loaded combos are cleared when the new first page arrives, so
		// it does not duplicate them.
		reqTopPushComboss(0);

		updateBadgeView();
	}

	@Override
	public void onLoadMore(int id) {
		if (hasMoreItems()) {
			// The next offset is the current row count. For example, with totalSize 45, the
			// offsets go 0, 20, then 40, which returns the last 5.
			this.pager_index = comboAdapter.getCombosCount();
			this.reqTopPushComboss(pager_index);
		}
	}

	/**
	 * Before any response totalSize is -1, so this is false and load-more does nothing. With 45
	 * rows and a total of 45 it is also false, which triggers loadAllCompleted.
	 */
	private boolean hasMoreItems() {
		return comboAdapter.getCombosCount() < totalSize;
	}

	@Override
	public void onClick(View v) {

		switch (v.getId()) {
		case R.id.layout_back:
			goBackR();
			break;
		case R.id.rl_right:
			ShoppingCartActivity.start(this);
			break;
		default:
			break;
		}
	}

	/**
	 * The back key goes through goBackR, like the title-bar back button, and the event is
	 * consumed.
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			goBackR();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}
}
