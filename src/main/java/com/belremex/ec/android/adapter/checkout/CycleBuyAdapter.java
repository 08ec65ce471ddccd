/*
 * Drives a two-row list for a periodic-purchase checkout screen: row 0 lists the cart's single
 * items or combos, and row 1 holds the shipping address, delivery weekdays and planned dates,
 * payment card, processing options and charges. Both rows are drawn from the checkout result
 * model. Row 1's widgets are kept in CacheView so that the notify and update methods can change
 * them in place. The user's choices go into the req* fields, which getSubmitData copies into the
 * submit model. Row 1 must be built by createSelectItem before any method that writes to cacheView
 * is called, because those widget references are null until then.
 */
package com.belremex.ec.android.adapter.checkout;

import android.app.Activity;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.belremex.ec.android.R;
import com.belremex.ec.android.activity.AccSAddressAddUpdateActivity;
import com.belremex.ec.android.activity.AccSAddressChooseActivity;
import com.belremex.ec.android.adapter.cart.CardChooseAdapter;
import com.belremex.ec.android.listener.DataChangeListener;
import com.belremex.ec.android.model.account.ShippingAddressModel;
import com.belremex.ec.android.model.cart.CartCardModel;
import com.belremex.ec.android.model.cart.CartComboModel;
import com.belremex.ec.android.model.cart.CartItemModel;
import com.belremex.ec.android.model.cart.CartModel;
import com.belremex.ec.android.model.cart.CartReqItemModel;
import com.belremex.ec.android.model.cart.ProcessInfoModel;
import com.belremex.ec.android.model.cart.ReqProcessInfoModel;
import com.belremex.ec.android.model.cyclebuy.CycleBuyCheckoutModel;
import com.belremex.ec.android.model.cyclebuy.CycleBuyCheckoutResultModel;
import com.belremex.ec.android.model.cyclebuy.CycleBuyOrderResumePlanDateResultModel;
import com.belremex.ec.android.model.cyclebuy.CycleBuyPlanReqModel;
import com.belremex.ec.android.model.cyclebuy.CycleBuyPlanResModel;
import com.belremex.ec.android.model.cyclebuy.CycleBuyRequestModel;
import com.belremex.ec.android.model.cyclebuy.CycleBuyRuleModel;
import com.belremex.ec.android.model.order.WrapperModel;
import com.belremex.ec.android.util.other.ActivityUtil;
import com.belremex.ec.android.util.other.DisplayUtil;
import com.belremex.ec.android.util.other.ImageLoaderUtil;
import com.belremex.ec.android.util.other.NullUtil;
import com.belremex.ec.android.util.other.NumUtil;
import com.belremex.ec.android.util.other.ViewUtil;
import com.belremex.ec.android.util.restful.RestCallback;
import com.belremex.ec.android.util.restful.RestHttpClient;
import com.belremex.ec.android.view.ChooseWindow;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

/**
 * Adapter with exactly two rows. The activity passes it fresh server models, new addresses and
 * listener hooks, and later reads back the collected choices through getSubmitData and
 * getFirstCycleTime.
 */
@SuppressWarnings("deprecation")
public class CycleBuyAdapter extends BaseAdapter implements View.OnClickListener {
	private Activity context;
	private LayoutInflater inflater;

	/**
	 * The req* fields hold what getSubmitData sends: card id and flag from updateCardMode,
	 * weekdays from the picker, shipping days from the last plan-date response, and the address id
	 * from notifyAddressModelChanged.
	 */
	private int reqItemId;
	private BigDecimal reqItemAmount;
	private Integer reqCardId;
	private Integer reqOldFlag;
	private int reqRuleId;
	private String[] reqShippingDays;
	private String[] reqChoosedWeekDays;
	private Integer reqShippingAddressId;
	private List<ReqProcessInfoModel> reqProcessInfos = new ArrayList<ReqProcessInfoModel>();
	private List<WrapperModel> reqWrapperList = new ArrayList<WrapperModel>();

	/**
	 * Address currently shown. When no address exists it is a placeholder with id 0, so the
	 * no-address layout is chosen.
	 */
	private ShippingAddressModel globalAddress;
	/**
	 * planDateToShow and planResModel keep the last plan-date result so that a rebuilt row 1 can
	 * redraw it through initShippingDate.
	 */
	private String planDateToShow;
	/**
	 * Picker rows of {day index, label, "0"}. This is null until initShippingDate builds it from
	 * the rule, and it is replaced by the picker's applied data after each confirm.
	 */
	private ArrayList<String[]> shippingDateData;
	private ArrayList<CycleBuyPlanResModel> planResModel;

	/**
	 * Formatted text for the first planned delivery date, taken from plan entry 0. It stays null
	 * until a plan with at least one entry has been drawn.
	 */
	private String firstCycleTime;

	private CycleBuyCheckoutResultModel globalModel;
	/**
	 * Widget references for row 1. They are reassigned each time createSelectItem inflates a new
	 * row.
	 */
	private CacheView cacheView;

	private DataChangeListener<CycleBuyCheckoutResultModel> dataListener;
	private DataChangeListener<String[]> shippingDateListener;

	/**
	 * reqItemId is unboxed into an int field, so it must not be null. globalModel must carry both
	 * cart data and a cycle-buy rule, because both are dereferenced here.
	 */
	public CycleBuyAdapter(Activity context, Integer reqItemId,
			CycleBuyCheckoutResultModel globalModel) {
		this.context = context;
		this.reqItemId = reqItemId;
		this.globalModel = globalModel;
		this.reqItemAmount = globalModel.getCartData().getItemAmount();
		this.reqRuleId = globalModel.getCycleBuyRule().getId();
		this.inflater = LayoutInflater.from(context);
		this.cacheView = new CacheView();
	}

	/**
	 * One row for the goods and one for the options. getView picks the layout by position, so the
	 * rows are not backed by items.
	 */
	public int getCount() {
		return 2;
	}

	/**
	 * No backing items exist, so getItem and getItemId return placeholder values.
	 */
	public Object getItem(int position) {
		return null;
	}

	public long getItemId(int position) {
		return 0;
	}

	/**
	 * Receives the new checkout model fetched after a card change. This adapter does not apply
	 * that model itself.
	 */
	public void setGlobalDataChangeListener(
			DataChangeListener<CycleBuyCheckoutResultModel> dataListener) {
		this.dataListener = dataListener;
	}

	/**
	 * Receives a copy of each confirmed weekday selection.
	 */
	public void setShppingDateListener(
			DataChangeListener<String[]> shippingDateListener) {
		this.shippingDateListener = shippingDateListener;
	}

	/**
	 * Swaps in a new server model and refreshes the amount and rule id that getSubmitData sends.
	 * The address, weekday, plan and card fields are not reset, so the rebuilt rows keep those
	 * earlier choices.
	 */
	public void notifyDataChanged(CycleBuyCheckoutResultModel model) {
		this.globalModel = model;
		this.reqItemAmount = model.getCartData().getItemAmount();
		this.reqRuleId = model.getCycleBuyRule().getId();
		super.notifyDataSetChanged();
	}

	/**
	 * Shows either the address block or the no-address prompt, and stores the id that will be
	 * submitted. It also switches the top divider of the shipping-date row: the inset line under
	 * an address, the full-width line under the prompt. Pass false for isUpdateAdapter when
	 * calling from inside getView, so the list is not refreshed again mid-build.
	 */
	public void notifyAddressModelChanged(ShippingAddressModel address,
			boolean isUpdateAdapter) {
		this.globalAddress = address;
		// An id of 0, which includes the placeholder made in initShippingAddress, selects the
		// no-address layout below.
		this.reqShippingAddressId = NullUtil.parse(address.getId(), 0);
		if (this.reqShippingAddressId == 0) {
			this.cacheView.noAddressContainer.setVisibility(View.VISIBLE);
			this.cacheView.addressContainer.setVisibility(View.GONE);
			TextView subTitle = (TextView) this.cacheView.noAddressContainer
					.findViewById(R.id.multi_text_left);
			TextView content = (TextView) this.cacheView.noAddressContainer
					.findViewById(R.id.multi_text_content);
			// Addresses exist but none is the default, so the prompt asks the user to choose one.
			// With no addresses at all it asks the user to add one. onClick branches on the same
			// list in the same way.
			if (!NullUtil.isEmpty(globalModel.getShippingAddressList())) {
				subTitle.setText(R.string.no_default_address);
				content.setText(R.string.click_to_choose);
			} else {
				subTitle.setText(R.string.checkout_shipping_by_no);
				content.setText(R.string.checkout_shipping_add);
			}
			this.cacheView.shippingDateContainer.findViewById(
					R.id.multi_line_top_with_left_margin).setVisibility(
					View.GONE);
			this.cacheView.shippingDateContainer.findViewById(
					R.id.multi_line_top).setVisibility(View.VISIBLE);
		} else {
			this.cacheView.noAddressContainer.setVisibility(View.GONE);
			this.cacheView.addressContainer.setVisibility(View.VISIBLE);
			this.cacheView.shippingAddress
					.setText(NullUtil.parse(address.getAddress()));
			this.cacheView.shippingAddressName
					.setText(NullUtil.parse(address.getName()));
			this.cacheView.shippingAddressPhone
					.setText(NullUtil.parse(address.getPhone()));

			this.cacheView.shippingDateContainer.findViewById(
					R.id.multi_line_top_with_left_margin).setVisibility(
					View.VISIBLE);
			this.cacheView.shippingDateContainer.findViewById(
					R.id.multi_line_top).setVisibility(View.GONE);
		}

		if (isUpdateAdapter) {
			super.notifyDataSetChanged();
		}
	}

	/**
	 * Only stores the card for submission and redraws nothing. updateCardMode calls it for the
	 * selected card.
	 */
	public void notifyCardChanged(Integer cardId, Integer oldFlag) {
		this.reqCardId = cardId;
		this.reqOldFlag = oldFlag;
	}

	/**
	 * The listener gets a copy, so changes it makes cannot alter reqChoosedWeekDays. A null array
	 * throws here when a listener is set.
	 */
	public void notifyChooseWeekdayChanged(String[] weekdays) {
		this.reqChoosedWeekDays = weekdays;
		if (shippingDateListener != null) {
			String[] copy = Arrays.copyOf(weekdays, weekdays.length);
			shippingDateListener.onDataChanged(copy);
		}
	}

	/**
	 * convertView is ignored and a new row is inflated on every call, so each refresh rebuilds
	 * cacheView. Positions other than 0 and 1 yield null.
	 */
	public View getView(int position, View convertView, ViewGroup parent) {
		return position == 0 ? createGoodsItems() : position == 1 ? createSelectItem()
				: null;
	}

	/**
	 * With a null root, the layout's own root layout params are not applied when inflating.
	 */
	public View create(int id) {
		return inflater.inflate(id, null);
	}

	/*
	 * 商品
	 */
	/**
	 * 商品列表的每一项
	 */
	public View createGoodsItems() {
		// Adds one inflated goods row per cart entry into the container.
		View view = create(R.layout.list_item_cycle_buy_container);
		LinearLayout container = (LinearLayout) view
				.findViewById(R.id.cycle_buy_container);

		CartModel model = globalModel.getCartData();
		List<CartItemModel> items = model.getCartItems();
		List<CartComboModel> combos = model.getCombos();
		// With neither list, the screen is left through the back action, but the empty container
		// view is still returned. When items is non-null, any combos are not shown.
		if (items == null && combos == null) {
			// 意外情况
			context.onBackPressed();
		} else if (items != null) {
			// 商品
			for (CartItemModel m : items) {
				Integer id = m.getId();
				Integer type = CartReqItemModel.CART_REQ_TYPE_ITEM;
				Integer qty = m.getQty();
				Integer canSaleQty = m.getQ4s();
				Integer limitQty = m.getBuyLimitQty();
				String name = m.getName();
				String img = m.getImg1();
				String specification = m.getSpecification();
				BigDecimal amount = m.getSubAmount();
				setItemValues(container, id, type, qty, canSaleQty, limitQty,
						name, img, specification, amount);
			}
		} else {
			// 团购
			for (CartComboModel m : combos) {
				Integer id = m.getId();
				Integer type = CartReqItemModel.CART_REQ_TYPE_COMBO;
				Integer qty = m.getQty();
				Integer canSaleQty = m.getQ4s();
				Integer limitQty = Integer.MAX_VALUE; // 团购没有限制数量
				String name = m.getName();
				String img = m.getImg();
				// Combos carry no specification, so an empty string is shown in its place.
				String specification = "";
				BigDecimal amount = m.getSubAmount();
				setItemValues(container, id, type, qty, canSaleQty, limitQty,
						name, img, specification, amount);
			}
		}

		return view;
	}

	/**
	 * Inflates one goods row, appends it to the container right away, and returns its view holder
	 * for setItemValues to fill.
	 */
	public Body createItem(ViewGroup container) {
		Body holder = new Body();
		View view = create(R.layout.list_item_cycle_buy);
		holder.img = (ImageView) view.findViewById(R.id.cycle_item_goods_img);
		holder.name = (TextView) view.findViewById(R.id.cycle_item_goods_name);
		holder.specification = (TextView) view
				.findViewById(R.id.cycle_item_goods_weight);
		holder.num = (TextView) view.findViewById(R.id.cycle_item_goods_nums);
		holder.charge = (TextView) view.findViewById(R.id.cycle_item_charge);
		holder.limitMsg = (TextView) view.findViewById(R.id.cycle_item_limit_msg);
		holder.bottomLine = (View) view.findViewById(R.id.cycle_item_bottom_line);
		container.addView(view);
		return holder;
	}

	/**
	 * 重要视图设置
	 * 
	 */
	public View createSelectItem() {
		// Builds row 1 and re-caches every widget in cacheView. This must all happen before
		// updateDescription and the init and update calls at the end, because they write into
		// those fields.
		View view = create(R.layout.list_item_cycle_buy_content);
		// 设置说明
		cacheView.description = (TextView) view
				.findViewById(R.id.cycle_description);
		// 缓存配送信息
		cacheView.addressContainer = (FrameLayout) view
				.findViewById(R.id.cycle_shipping_address_container);
		cacheView.noAddressContainer = view
				.findViewById(R.id.cycle_shipping_no_address_container);
		cacheView.shippingDateContainer = view
				.findViewById(R.id.cycle_shipping_date);
		cacheView.payModeContainer = view
				.findViewById(R.id.cycle_pay_mode);

		View wrapperContainer = view.findViewById(
				R.id.cycle_wrapper_mode);
		// The packing row stays hidden. updateWrapperProcessAndCharge still sets its text.
		wrapperContainer.setVisibility(View.GONE);

		cacheView.processModeContainer = view
				.findViewById(R.id.cycle_process_mode);
		cacheView.shippingDate = (TextView) cacheView.shippingDateContainer
				.findViewById(R.id.multi_text_content);
		cacheView.timeContainer = (LinearLayout) cacheView.shippingDateContainer
				.findViewById(R.id.multi_text_container);
		
		cacheView.payMode = (TextView) cacheView.payModeContainer
				.findViewById(R.id.multi_text_content);
		cacheView.payRemainMoney = (TextView) cacheView.payModeContainer
				.findViewById(R.id.multi_text_content_bottom);
		// Shown by default here, but updateCardMode hides it whenever the cart has cards.
		cacheView.payRemainMoney.setVisibility(View.VISIBLE);
		
		cacheView.wrapperMode = (TextView) wrapperContainer
				.findViewById(R.id.multi_text_content);
		
		cacheView.processMode = (TextView) cacheView.processModeContainer
				.findViewById(R.id.multi_text_content);

		((TextView) cacheView.shippingDateContainer
				.findViewById(R.id.multi_text_left))
				.setText(R.string.account_order_detail_shipping_time);
		// Default dividers for the with-address case. initShippingAddress then sets the final
		// state through notifyAddressModelChanged.
		cacheView.shippingDateContainer.findViewById(
				R.id.multi_line_top_with_left_margin).setVisibility(
				View.VISIBLE);
		cacheView.shippingDateContainer
				.findViewById(R.id.multi_line_top).setVisibility(View.GONE);
		((TextView) cacheView.payModeContainer
				.findViewById(R.id.multi_text_left))
				.setText(R.string.account_order_detail_payments);
		((TextView) wrapperContainer.findViewById(R.id.multi_text_left))
				.setText(R.string.account_order_detail_packing);
		((TextView) cacheView.processModeContainer
				.findViewById(R.id.multi_text_left))
				.setText(R.string.account_order_detail_processing);

		// 绑定事件
		cacheView.noAddressContainer.setOnClickListener(this);
		cacheView.addressContainer.setOnClickListener(this);
		cacheView.shippingDateContainer.setOnClickListener(this);
		cacheView.payModeContainer.setOnClickListener(this);
		cacheView.processModeContainer.setOnClickListener(this);
		wrapperContainer.setOnClickListener(this);

		// 配送地址信息
		cacheView.shippingAddress = (TextView) view
				.findViewById(R.id.cycle_shipping_address);
		cacheView.shippingAddressName = (TextView) view
				.findViewById(R.id.cycle_shipping_address_name);
		cacheView.shippingAddressPhone = (TextView) view
				.findViewById(R.id.cycle_shipping_address_phone);

		cacheView.goodsCharge = (TextView) view
				.findViewById(R.id.cycle_goods_charge);
		cacheView.shippingCharge = (TextView) view
				.findViewById(R.id.cycle_shipping_charge);

		// Fills the rule description, then restores the address, dates, card and charges from the
		// adapter's state and the model.
		updateDescription();

		/*
		 * 初始化配送地址、配送时间、配送卡片、包装和加工方式
		 */
		initShippingAddress();
		initShippingDate();
		updateCardMode();
		updateWrapperProcessAndCharge();
		return view;
	}

	/**
	 * Writes the selected wrapper name (if several are selected, the last one shown wins) and the
	 * processing summary, or hides the processing row when there are no options. It also writes
	 * the order amount and shipping fee.
	 */
	private void updateWrapperProcessAndCharge() {
		List<WrapperModel> wrappers = globalModel.getWrapperList();
		if (wrappers != null) {
			for (WrapperModel m : wrappers) {
				if (m.isSelected()) {
					cacheView.wrapperMode.setText(NullUtil.parse(m
							.getWrapperName()));
				}
			}
		}

		List<ProcessInfoModel> processes = globalModel.getProcessInfos();
		if (NullUtil.isEmpty(processes)) {
			// 没有加工方式时隐藏
			cacheView.processModeContainer.setVisibility(View.GONE);
		} else {
			// For example, 3 processing options produce the checkout_process_info_c text formatted
			// with 3, shown in the large text size.
			cacheView.processMode.setText(String.format(
					context.getString(R.string.checkout_process_info_c),
					processes.size()));
			cacheView.processMode.setTextSize(TypedValue.COMPLEX_UNIT_PX, context.getResources()
					.getDimension(R.dimen.text_size_large));
		}

		CartModel cartModel = globalModel.getCartData();
		// 产品金额
		cacheView.goodsCharge.setText(NullUtil.parse(cartModel
				.getOrderAmount()));
		// 运费
		BigDecimal fee = cartModel.getShippingFee();
		String feeString;
		// A fee that is null, zero or negative shows the free-shipping text. BigDecimal.compareTo
		// ignores scale, so 0.00 also counts as zero.
		if (fee != null && fee.compareTo(new BigDecimal(0)) > 0) {
			feeString = NullUtil.parse(fee);
		} else {
			feeString = context
					.getString(R.string.account_order_detail_freight_no);
		}
		cacheView.shippingCharge.setText(feeString);

	}

	/**
	 * 初始化配送说明
	 */
	private void updateDescription() {
		// Fills the placeholders x, y and z in the rule template with the cycle length, items per
		// delivery and number of deliveries. For example, a cycle of 1, 2 each time and 4 times
		// removes x, puts 2 for y and 4 for z. The result is then wrapped in cycle_buy_pro.
		CycleBuyRuleModel cycleRuleModel = globalModel.getCycleBuyRule();

		String ruleDescrible = context.getString(R.string.cycle_buy_rule);
		ruleDescrible = ruleDescrible.replace("x", cycleRuleModel
				.getShippingCycle() == 1 ? "" : cycleRuleModel
				.getShippingCycle() + "");
		ruleDescrible = ruleDescrible.replace("y", cycleRuleModel
				.getShippingEachTime() + "");
		ruleDescrible = ruleDescrible.replace("z", cycleRuleModel
				.getShippingTimes() + "");
		cacheView.description.setText(context.getString(
				R.string.cycle_buy_pro, ruleDescrible));
	}

	/**
	 * 初始化配送地址
	 */
	private void initShippingAddress() {
		// Keeps an address chosen earlier across rebuilds, falls back to the model's default, and
		// finally uses an id-0 placeholder. false is passed because this runs inside getView.
		if (globalAddress == null) {
			// 默认配送地址
			globalAddress = globalModel.getDefaultShippingAddress();

		}
		if (globalAddress == null) {
			// 列表为空 给reqShippingAddressId赋个默认值
			globalAddress = new ShippingAddressModel();
			globalAddress.setId(0);
		}
		notifyAddressModelChanged(globalAddress, false);
	} 

	/**
	 * 初始化配送时间
	 */
	private void initShippingDate() {
		// On the first build, if the rule status is 1, this turns the comma-separated available
		// days into picker rows, with labels looked up by parsed index. For example, "1,3,5" gives
		// three rows whose labels come from the map at 1, 3 and 5. Any other status leaves
		// shippingDateData null. Later builds redraw the stored plan with false, so they do not
		// trigger another refresh.
		if (shippingDateData == null) {
			// 默认配送时间
			CycleBuyRuleModel cycleRuleModel = globalModel.getCycleBuyRule();
			if (cycleRuleModel.getStatus() == 1) {
				// 当前配送周正常
				String[] indexs = cycleRuleModel.getShippingAvailableDays()
						.split(",");
				Map<Integer, String> map = cycleRuleModel
						.getShippingAvailableDaysStr();
				shippingDateData = new ArrayList<String[]>();
				for (String i : indexs) {
					String data[] = { i, map.get(NumUtil.parse(i, 0)), "0", };
					shippingDateData.add(data);
				}
				cacheView.shippingDate.setText(R.string.click_to_choose);
			}
		} else {
			updateShippingDates(false, planDateToShow, planResModel);
		}
	}

	/**
	 * 初始化配送卡片
	 */
	private void updateCardMode() {
		// Finds the selected card, shows its image and name, and records its id and flag through
		// notifyCardChanged. If no card is selected, the stored card is left as it was. The
		// balance line is hidden when cards exist, and both texts are cleared when there are none.
		CartModel model = globalModel.getCartData();
		String payModelText = "";
		Integer oldFlag = null;
		BigDecimal remailMoney = new BigDecimal(0);

		List<CartCardModel> cards = model.getCards();
		if (!NullUtil.isEmpty(cards)) {
			for (CartCardModel ccm : cards) {
				if (ccm.isSelected()) {
					// 显示支付方式的头图
					DisplayUtil.displayImg(context, cacheView.payModeContainer,
							R.id.multi_card_img, ccm.getImg());
					Integer cardId = ccm.getCardId();
					oldFlag = ccm.getOldFlag();
					remailMoney = ccm.getBalance();
					payModelText = ccm.getCardName();

					notifyCardChanged(cardId, oldFlag);
				}
			}
			// 不显示剩余金额
			Integer isOldCared = NullUtil.parse(oldFlag, 0);
			cacheView.payRemainMoney.setVisibility(View.GONE);

			cacheView.payMode.setText(payModelText);
		} else {
			cacheView.payMode.setText("");
			cacheView.payRemainMoney.setText("");
		}
	}

	/**
	 * 请求所有配送日期
	 * 
	 * @param shppingDate
	 * @param ruleId
	 * @param weekDays
	 */
	private void updateShippingPlans(String shppingDate, int ruleId,
			String[] weekDays) {
		// Shows the loading view and posts the rule id and chosen weekdays to get the planned
		// delivery dates. onFinish closes the loading view.
		ActivityUtil.showActivityLoading(context, context.getResources()
				.getText(R.string.loading_text));
		CycleBuyPlanReqModel model = new CycleBuyPlanReqModel();
		model.setRuleId(ruleId);
		model.setChoosedWeekDays(weekDays);

		RestHttpClient.post(true, "v0/my_account/cycle_buy/get_plan_date", model,
				CycleBuyOrderResumePlanDateResultModel.class, new RestCallback() {
					@Override
					public void onSuccess(Object data) {
						CycleBuyOrderResumePlanDateResultModel model = (CycleBuyOrderResumePlanDateResultModel) data;
						ArrayList<CycleBuyPlanResModel> m = (ArrayList<CycleBuyPlanResModel>) model
								.getCycleBuyPlanDates();
						// true refreshes the list, so the rebuilt row 1 shows the new plan through
						// initShippingDate.
						updateShippingDates(true, shppingDate, m);
					}

					@Override
					public void onFinish() {
						ActivityUtil.closeActivityLoading();
					}

					@Override
					public void onError(boolean bizError, String errorMsg) {

					}
				}, false);
	}

	/**
	 * 所有配送日期
	 * 
	 * @param updateAdapterView
	 * @param shippingDate
	 * @param model
	 */
	public void updateShippingDates(boolean updateAdapterView,
			String shippingDate, ArrayList<CycleBuyPlanResModel> model) {
		// Stores the inputs first, so a rebuilt row can redraw them. It then replaces the numbered
		// date rows and records the plain dates for submission. For example, two plans give rows
		// numbered 1 and 2 and a reqShippingDays array of length 2. A null model clears the rows
		// but keeps the previous reqShippingDays and firstCycleTime, and triggers no refresh.
		planDateToShow = shippingDate;
		planResModel = model;
		if (NullUtil.isEmpty(shippingDate)) {
			cacheView.shippingDate.setText(R.string.click_to_choose);
		} else {
			cacheView.shippingDate.setText(shippingDate);
		}
		cacheView.timeContainer.removeAllViews();
		if (model != null) {
			int size = model.size();
			String[] dates = new String[size];
			for (int i = 0; i < size; i++) {
				CycleBuyPlanResModel m = model.get(i);
				View view = create(R.layout.list_item_cycle_time);
				TextView tvIndex = (TextView) view
						.findViewById(R.id.cycle_time_index);
				TextView tvValue = (TextView) view
						.findViewById(R.id.cycle_time_value);

				tvIndex.setText((i + 1) + "");
				tvValue.setText(m.getDateAndWeek());
				dates[i] = m.getDate();

				cacheView.timeContainer.addView(view);
				if (i == 0) {
					firstCycleTime = context
							.getString(R.string.first_cycle_time, m.getDate()
									+ "（" + m.getWeekStr() + "）");
				}
			}
			reqShippingDays = dates;
			if (updateAdapterView) {
				// The refresh rebuilds row 1, whose initShippingDate calls back here with false,
				// so the stored plan appears once without looping.
				super.notifyDataSetChanged();
			}
		}
	}

	/**
	 * Pop-ups are kept in fields so that their own confirm and item callbacks can dismiss them.
	 */
	private ChooseWindow<CycleTimeChooseAdapter> timeChooseWindow;
	private ChooseWindow<CardChooseAdapter> cardChooseWindow;
	private ChooseWindow<ProcessInfoChooseAdapter> processInfoWindow;

	/**
	 * Dispatches on the container ids registered in createSelectItem. Any other id is ignored.
	 */
	public void onClick(View v) {
		switch (v.getId()) {
		// 配送地址点击事件
		case R.id.cycle_shipping_no_address_container : {
			// With saved addresses, the chooser opens with the current address. Otherwise the
			// add-address screen opens. Each uses its own request code.
			if (!NullUtil.isEmpty(globalModel.getShippingAddressList())) {
				ActivityUtil.redirect(context, globalAddress,
						AccSAddressChooseActivity.class,
						ActivityUtil.AnimationType.LEFT_RIGHT,
						AccSAddressChooseActivity.REQUEST_CODE_ACC_SADRESS_CHOOSE);
			} else {
				ActivityUtil.redirect(context,
						AccSAddressAddUpdateActivity.class,
						ActivityUtil.AnimationType.UP_DOWN,
						AccSAddressAddUpdateActivity.REQUEST_CODE_ADD);
			}
			break;
		}
		case R.id.cycle_shipping_address_container : {
			ActivityUtil.redirect(context, globalAddress,
					AccSAddressChooseActivity.class,
					ActivityUtil.AnimationType.LEFT_RIGHT,
					AccSAddressChooseActivity.REQUEST_CODE_ACC_SADRESS_CHOOSE);
			break;
		}
		// 配送时间点击事件
		case R.id.cycle_shipping_date : {
			onClickShippingDate();
			break;
		}
		// 支付方式点击事件
		case R.id.cycle_pay_mode : {
			onClickChooseCard();
			break;
		}
		// 包装方式点击事件
		case R.id.cycle_wrapper_mode : {
			onClickWrapperMode();
			break;
		}
		case R.id.cycle_process_mode : {
			onClickProcessMode();
			break;
		}
		default :
			break;
		}
	}

	/**
	 * 配送时间
	 */
	private void onClickShippingDate() {
		// time is the number of weekdays each cycle requires. The picker is seeded with
		// shippingDateData, and confirming needs at least that many selections.
		CycleBuyRuleModel model = globalModel.getCycleBuyRule();
		final int time = model.getShippingEachTime();
		final CycleTimeChooseAdapter adapter = new CycleTimeChooseAdapter(
				context, time, shippingDateData);
		String title;
		if (time <= 1) {
			title = context.getString(R.string.choose_shipping_date);
		} else {
			title = context.getString(R.string.choose_k_shipping_date, time);
		}
		timeChooseWindow = new ChooseWindow<CycleTimeChooseAdapter>(context,
				title, adapter, new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						String[] data = adapter.getSelectTime(true);
						// For example, when time is 2 and one day is selected, the window stays
						// open and a toast asks for 2.
						if (data != null && data.length >= time) {
							if (timeChooseWindow != null && timeChooseWindow.isShowing()) {
								timeChooseWindow.dismiss();
							}
							// Saves the picker state so it is restored the next time the picker
							// opens.
							shippingDateData = adapter.getApplyData();
							notifyChooseWeekdayChanged(adapter
									.getSelectTime(true));

							// Joins the labels with a full-width comma and drops the last one. For
							// example, labels A and B become "A，B". This text appears once the
							// plan request succeeds.
							String[] days = adapter.getSelectTime(false);
							String day = "";
							for (String d : days) {
								day += d + "，";
							}
							if (!NullUtil.isEmpty(day)) {
								day = day.substring(0, day.length() - 1);
							}

							updateShippingPlans(
									day,
									globalModel.getCycleBuyRule().getId(),
									adapter.getSelectTime(true));
						} else {
							ViewUtil.showToast(context.getString(
									R.string.choose_shipping_date_notify, time),
									R.drawable.icon_block_error);
						}
					}
				});
		timeChooseWindow.show(context.getWindow().getDecorView());
	}

	/**
	 * 选择支付卡片
	 */
	private void onClickChooseCard() {
		// Opens the card picker only when the cart has cards. Choosing a card dismisses the picker
		// and re-runs checkout on the server with that card, the item id and the flag. The new
		// model reaches the caller only through dataListener.
		CartModel model = globalModel.getCartData();
		if (model != null) {

			List<CartCardModel> cards = model.getCards();
			if (!NullUtil.isEmpty(cards)) {
				CardChooseAdapter adapter = new CardChooseAdapter(context,
						cards, globalModel.getCartData().getShippingDate(),
						new CardChooseAdapter.ItemClickCallback<CartCardModel>() {
							@Override
							public void onClick(View v, CartCardModel model) {
								if (cardChooseWindow != null
										&& cardChooseWindow.isShowing()) {
									cardChooseWindow.dismiss();
								}

								requestChangeCard(model);
							}

							private void requestChangeCard(CartCardModel model) {
								ActivityUtil
										.showActivityLoading(
												context,
												context.getString(R.string.loading_text));
								CycleBuyRequestModel reqmodel = new CycleBuyRequestModel();
								reqmodel.setCardId(model.getCardId());
								reqmodel.setItemId(reqItemId);
								reqmodel.setOldFlag(model.getOldFlag());

								RestHttpClient
										.post(true,
												"v0/my_account/cycle_buy/checkout",
												reqmodel,
												CycleBuyCheckoutResultModel.class,
												new RestCallback() {
													@Override
													public void onSuccess(
															Object data) {
														CycleBuyCheckoutResultModel model = (CycleBuyCheckoutResultModel) data;
														if (dataListener != null) {
															dataListener.onDataChanged(model);
														}
													}

													@Override
													public void onFinish() {
														ActivityUtil
																.closeActivityLoading();
													}

													@Override
													public void onError(
															boolean bizError,
															String errorMsg) {

													}
												}, false);
							}
						});
				String title = context
						.getString(R.string.shopping_cart_choose_card);
				cardChooseWindow = new ChooseWindow<CardChooseAdapter>(context,
						title, adapter);
				cardChooseWindow.setContainerColor(context.getResources()
						.getColor(R.color.shallow_half_gray));
				cardChooseWindow.show(context.getWindow().getDecorView());
			}
		}
	}

	/**
	 * On confirm, the window is dismissed and reqProcessInfos is cleared, then the adapter turns
	 * the selection carried in the clicked view's tag into request entries. An empty result leaves
	 * reqProcessInfos empty and the row text unchanged.
	 */
	private void onClickProcessMode() {
		final List<ProcessInfoModel> processes = globalModel.getProcessInfos();
		final ProcessInfoChooseAdapter adapter = new ProcessInfoChooseAdapter(
				context, processes);

		String title = context.getString(R.string.checkout_choose_process_info);
		processInfoWindow = new ChooseWindow<ProcessInfoChooseAdapter>(context,
				title, adapter, new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						// 已选选项
						processInfoWindow.dismiss();
						reqProcessInfos.clear();
						@SuppressWarnings("unchecked")
						List<ProcessInfoModel> processInfoList = (List<ProcessInfoModel>) v
								.getTag();

						adapter.processList(processInfoList,
								new ProcessInfoChooseAdapter.ProcessListCallback() {
									@Override
									public void onDone(
											ArrayList<ReqProcessInfoModel> copyReqProcessInfos,
											StringBuffer processInfoName) {
										if (!NullUtil
												.isEmpty(copyReqProcessInfos)) {
											CycleBuyAdapter.this.reqProcessInfos
													.addAll(copyReqProcessInfos);
											// The name ends with one separator character, which is
											// dropped. Without names, the count summary is shown
											// instead.
											if (processInfoName.length() != 0) {
												cacheView.processMode
														.setText(processInfoName
																.substring(
																		0,
																		processInfoName
																				.length() - 1));
											} else {
												cacheView.processMode
														.setText(String
																.format(context
																		.getString(R.string.checkout_process_info_c),
																		processes
																				.size()));
											}
										}
									}
								});
					}
				});
		processInfoWindow.show(context.getWindow().getDecorView());
	}

	/**
	 * 包装方式（已停用）
	 */
	@Deprecated
	private void onClickWrapperMode() {
	}

	/*
	 * 对订单中购物车数据的操作
	 */
	/**
	 * 设置购物车中的每一项数据，包括单品和团购
	 * 
	 * @param container
	 * @param id
	 * @param type
	 * @param qty
	 * @param canSaleQty
	 * @param limitQty
	 * @param name
	 * @param img
	 * @param specification
	 * @param amount
	 */
	public void setItemValues(ViewGroup container, Integer id, Integer type,
			Integer qty, Integer canSaleQty, Integer limitQty, String name,
			String img, String specification, BigDecimal amount) {
		Body body = createItem(container);

		// A missing quantity counts as 1, and a missing stock or limit counts as unlimited, so it
		// never triggers a message.
		int qtyCopy = NullUtil.parse(qty, 1);
		Integer canSaleQtyValue = NullUtil.parse(canSaleQty, Integer.MAX_VALUE);
		Integer limitQtyValue = NullUtil.parse(limitQty, Integer.MAX_VALUE);

		ImageLoaderUtil.displayItemListImage(img, body.img);
		body.name.setText(context.getString(R.string.cycle_buy,
				NullUtil.parse(name)));
		// The specification view is cleared and the specification is shown in the quantity view,
		// after two spaces.
		body.specification.setText("");
		body.num.setText("  " + NullUtil.parse(specification));
		body.charge.setText(NullUtil.parse(amount));

		// Combos check only stock. Single items check the purchase limit first, then stock. For
		// example, qty 5, limit 3 and stock 2 shows the limit message with 3.
		if (type == CartReqItemModel.CART_REQ_TYPE_COMBO) {
			if (canSaleQtyValue < qtyCopy) {
				body.limitMsg.setText(context.getString(
						R.string.shopping_cart_remain_msg, canSaleQtyValue));
			} else {
				body.limitMsg.setText("");
			}
		} else {
			if (limitQtyValue < qtyCopy) {
				body.limitMsg.setText(context.getString(
						R.string.shopping_cart_limit_msg, limitQtyValue));
			} else if (canSaleQtyValue < qtyCopy) {
				body.limitMsg.setText(context.getString(
						R.string.shopping_cart_remain_msg, canSaleQtyValue));
			} else {
				body.limitMsg.setText("");
			}
		}
	}

	/**
	 * Null until a plan with at least one date has been drawn.
	 */
	public String getFirstCycleTime() {
		return firstCycleTime;
	}

	/**
	 * Widgets of row 1, reassigned on every build of that row. Only the latest row's views are
	 * updated.
	 */
	private class CacheView {
		FrameLayout addressContainer;
		View noAddressContainer;
		View shippingDateContainer;
		View payModeContainer;
		View processModeContainer;
		private TextView shippingDate; // 配送时间
		private LinearLayout timeContainer;
		private TextView payMode; // 支付方式
		private TextView payRemainMoney; // 支付方式后面的小字
		private TextView wrapperMode; // 包装方式
		private TextView processMode; // 加工方式

		private TextView shippingAddress; // 配送地址
		private TextView shippingAddressName;
		private TextView shippingAddressPhone;

		private TextView description; // 配送说明
		private TextView goodsCharge;
		private TextView shippingCharge;
	}

	/*
	 * 单项 
	 */
	private class Body {
		/**
		 * View holder for one goods row, filled by createItem.
		 */
		ImageView img;
		TextView name;
		TextView num;
		TextView charge;
		TextView specification;
		TextView limitMsg;
		View bottomLine;
	}

	/**
	 * Builds the submit model from the stored choices. Fields are null where nothing was chosen,
	 * such as the card or weekdays, and the address id is 0 without an address. The process and
	 * wrapper lists are passed as the adapter's own list objects, and the shipping time is sent
	 * empty.
	 */
	public CycleBuyCheckoutModel getSubmitData() {
		CycleBuyCheckoutModel model = new CycleBuyCheckoutModel();
		model.setCardId(reqCardId);
		model.setOldFlag(reqOldFlag);
		model.setChoosedWeekDays(reqChoosedWeekDays);
		model.setItemAmount(reqItemAmount);
		model.setItemId(reqItemId);
		model.setProcessInfos(reqProcessInfos);
		model.setRuleId(reqRuleId);
		model.setShippingAddressId(reqShippingAddressId);
		model.setShippingDays(reqShippingDays);
		model.setShippingTime("");
		model.setWrapperList(reqWrapperList);
		return model;
	}

}
