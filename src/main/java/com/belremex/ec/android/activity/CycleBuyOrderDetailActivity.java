/*
 * Shows one cycle-purchase order fetched by id and lets the user pay for it, cancel it, pause or
 * resume its deliveries, or reschedule a single delivery. onResume and pull-to-refresh call
 * reqCycleBuyOrderDetailData. On success it stores the order in cycleBuyOrderModel, and
 * updateCycleBuyOrderDetail fills the list header, sets cycleBuyPlans and builds the delivery
 * list. The action handlers read those two fields, so they assume a load has already succeeded;
 * after a successful pause, resume or cancel the order is fetched again. Two bottom popups (an
 * operations menu and a month-calendar date picker) and a weekday chooser for resuming are built
 * on demand and behave as toggles, while a countdown Schedule runs only for orders in status 0.
 */
package com.belremex.ec.android.activity;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.LinearLayout.LayoutParams;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.belremex.ec.android.App;
import com.belremex.ec.android.R;
import com.belremex.ec.android.adapter.checkout.CycleTimeChooseAdapter;
import com.belremex.ec.android.adapter.cycle.DeliveryTimeListVAdapter;
import com.belremex.ec.android.model.cyclebuy.ChangeCycleOrderShippingDateReqModel;
import com.belremex.ec.android.model.cyclebuy.CycleBuyOrderBaseReqModel;
import com.belremex.ec.android.model.cyclebuy.CycleBuyOrderModel;
import com.belremex.ec.android.model.cyclebuy.CycleBuyOrderShippingDateScopeResultModel;
import com.belremex.ec.android.model.cyclebuy.CycleBuyPlanModel;
import com.belremex.ec.android.model.cyclebuy.CycleBuyRuleModel;
import com.belremex.ec.android.model.cyclebuy.OrderMsgResultModle;
import com.belremex.ec.android.model.cyclebuy.RecoverCycleBuyPlanReqModel;
import com.belremex.ec.android.model.item.ItemBaseModel;
import com.belremex.ec.android.model.order.OrderItemModel;
import com.belremex.ec.android.model.order.OrderTransfer;
import com.belremex.ec.android.pay.PayWrapper;
import com.belremex.ec.android.util.other.ActivityUtil;
import com.belremex.ec.android.util.other.CountdownUtil;
import com.belremex.ec.android.util.other.DateUtil;
import com.belremex.ec.android.util.other.DisplayUtil;
import com.belremex.ec.android.util.other.ImageLoaderUtil;
import com.belremex.ec.android.util.BitmapUtils;
import com.belremex.ec.android.util.other.NullUtil;
import com.belremex.ec.android.util.other.NumUtil;
import com.belremex.ec.android.util.other.StringUtil;
import com.belremex.ec.android.util.other.ViewUtil;
import com.belremex.ec.android.util.restful.Env;
import com.belremex.ec.android.util.restful.RestCallback;
import com.belremex.ec.android.util.restful.RestHttpClient;
import com.belremex.ec.android.vendor.view.LoadingDialog;
import com.belremex.ec.android.vendor.view.calendar.CalendarAdapter;
import com.belremex.ec.android.vendor.view.maxwinz.XListView;
import com.belremex.ec.android.view.ChooseWindow;
import com.belremex.ec.android.view.CustomViewFlipper;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Map;

/**
 * 定制订单详情 Activity;
 */
public class CycleBuyOrderDetailActivity extends BaseActivity implements
		OnClickListener, XListView.IXListViewListener {

	/**
	 * Order id read from the launching intent in initData, falling back to 1 when the extra is
	 * missing; it goes into the detail URL and is handed to the countdown Schedule.
	 */
	private Integer orderId;

	/**
	 * 加载完成后是否自动滚动到配送时间
	 */
	private boolean isAutoScroll;

	/**
	 * 状态描述TextView;
	 */
	private TextView statusDesTextView;

	private TextView orderCodeTextView;

	private TextView timeTextView;

	private TextView comeFromTextView;

	private TextView receiveCodeView;

	private ListView deliveryTimeListView;

	private TextView phoneTextView;

	private TextView contactTextView;

	private TextView addressTextView;

	private TextView fmNameTextview;

	private TextView fmSpecificationTextview;

	private ImageView fmImageView;

	private TextView fmPriceTextview;

	/**
	 * Delivery plans of the loaded order, replaced on each load whose order has an item. Pause,
	 * cancel and resume read index 0 for the cycle order id, and the list and picker index it by
	 * row position, so it must be non-empty.
	 */
	private List<CycleBuyPlanModel> cycleBuyPlans;

	private TextView shippingDesTextview;

	/**
	 * Last successfully loaded order; null until the first success, and read by the click
	 * handlers, the popups and the pay flow.
	 */
	private CycleBuyOrderModel cycleBuyOrderModel;

	private TextView orderPayWayTextview;

	private ImageView orderCardImageView;

	private TextView orderPackWayTextview;

	private TextView orderMachineWayTextview;

	private DeliveryTimeListVAdapter deliveryTimeListVAdapter;

	private XListView cycleBuyOrderDetailXListView;

	private LinearLayout headContentView;

	private TextView freightTextview;

	private TextView totalAmountTextview;

	private TextView realAmountTextview;

	/**
	 * Pause/start row of the operations popup; its text is the state that onClick compares to
	 * choose between pausing and resuming.
	 */
	private TextView mPauseTextView;

	/**
	 * Countdown for unpaid orders; the previous one is cancelled when a new one is made, and the
	 * current one is cancelled in onDestroy.
	 */
	private CountdownUtil.Schedule schedule;

	/**
	 * 显示选择送货时间的视图
	 */
	private ChooseWindow<CycleTimeChooseAdapter> timeChooseWindow;

	/**
	 * Operations menu; closeOperatePopuoWindow nulls it after dismissing, so it is non-null only
	 * while showing.
	 */
	private PopupWindow mOperatePopupwindow;

	// 弹出选择日历的相关变量
	private CalendarAdapter calendarAdapter = null;

	/**
	 * Date picker popup; nulled by hidePickerPopupwindow, so each showPickerDialog builds a fresh
	 * one.
	 */
	private PopupWindow pickerPopupwindow;

	/**
	 * Holds the month grid; each month change adds the new grid and removes the old one, so it
	 * keeps a single child between changes.
	 */
	private CustomViewFlipper flipper = null;

	private GridView gridView = null;

	private TextView currentMonth;

	/**
	 * Month offset from the base month, passed to every new CalendarAdapter; each swipe moves it
	 * by one, and the picker's dismiss listener resets it and jumpYear to 0.
	 */
	private int jumpMonth = 0;
	private int jumpYear = 0;

	/**
	 * Base date of the calendar, copied from the chosen plan's planned shipping date; month_c is
	 * 1-based, so Calendar.MONTH 0 becomes 1.
	 */
	private int year_c;
	private int month_c;
	private int day_c;

	/**
	 * Passed to enterNextMonth/enterPrevMonth as the insert position minus one; nothing shown
	 * reassigns it, so new grids go in at index 1.
	 */
	private int gvFlag = 0;

	/**
	 * Allowed shipping-date range for the plan being edited, as returned by get_timespan; its min
	 * and max dates bound the calendar.
	 */
	private CycleBuyOrderShippingDateScopeResultModel cbodResultModel;
	private Date minDate;
	private Date maxDate;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_cycle_buy_order_detail);
		getWindow().setBackgroundDrawable(null);
		// Views are only bound here; the data load happens in onResume, so it is repeated each
		// time the screen comes back to the foreground.
		this.initViews();
		this.initData();
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Reloads on every resume, so returning from another screen shows the current server
		// state.
		this.reqCycleBuyOrderDetailData();
	}
	
	@SuppressLint("InflateParams")
	private void initViews() {
		this.initTitleToolBar(R.string.account_order_detail);

		this.findViewById(R.id.layout_back).setOnClickListener(this);
		this.findViewById(R.id.fl_right_img).setOnClickListener(this);

		// Every detail view lives in the list header, so the header must be inflated and attached
		// before the lookups below.
		headContentView = this.initXListView();

		orderCodeTextView = (TextView) headContentView
				.findViewById(R.id.tv_order_code);
		statusDesTextView = (TextView) headContentView
				.findViewById(R.id.tv_order_status_des);
		timeTextView = (TextView) headContentView.findViewById(R.id.tv_order_time);
		comeFromTextView = (TextView) headContentView
				.findViewById(R.id.tv_order_come_from);

		receiveCodeView = (TextView) headContentView
				.findViewById(R.id.tv_order_reveive_code);
		deliveryTimeListView = (ListView) headContentView
				.findViewById(R.id.listview_delivery_times);
		contactTextView = (TextView) headContentView
				.findViewById(R.id.tv_order_contact);
		phoneTextView = (TextView) headContentView.findViewById(R.id.tv_order_phone);
		addressTextView = (TextView) headContentView
				.findViewById(R.id.tv_order_address);
		fmImageView = (ImageView) headContentView
				.findViewById(R.id.iv_order_food_material);
		// Tapping the item image opens that item's detail page through onClick.
		fmImageView.setOnClickListener(this);
		fmNameTextview = (TextView) headContentView
				.findViewById(R.id.tv_order_food_name);
		fmSpecificationTextview = (TextView) headContentView
				.findViewById(R.id.tv_order_food_material_specification);
		fmPriceTextview = (TextView) headContentView
				.findViewById(R.id.tv_order_food_material_price);
		shippingDesTextview = (TextView) headContentView
				.findViewById(R.id.tv_cycle_shipping_des);
		orderPayWayTextview = (TextView) headContentView
				.findViewById(R.id.tv_order_pay_way);
		orderCardImageView = (ImageView) headContentView
				.findViewById(R.id.iv_order_card_img);

		orderPackWayTextview = (TextView) headContentView
				.findViewById(R.id.tv_order_pack_way);
		orderMachineWayTextview = (TextView) headContentView
				.findViewById(R.id.tv_order_machine_way);

		totalAmountTextview = (TextView) headContentView
				.findViewById(R.id.tv_good_total_amount);
		freightTextview = (TextView) headContentView
				.findViewById(R.id.tv_shipping_amount);
		realAmountTextview = (TextView) headContentView
				.findViewById(R.id.tv_real_amount);
	}

	private void initData() {
		// Runs before the first onResume load that needs orderId; a missing id becomes 1 and
		// auto-scroll defaults to off.
		this.orderId = this.getIntent().getIntExtra(
				"intent_data_key", 1);
		this.isAutoScroll = this.getIntent().getBooleanExtra(
				"boolean_data_key", false);
	}

	@SuppressLint("InflateParams")
	private LinearLayout initXListView() {
		LinearLayout headContentView;
		headContentView = (LinearLayout) LayoutInflater.from(this).inflate(
				R.layout.activity_cycle_buy_order_detail_header, null);
		cycleBuyOrderDetailXListView = (XListView) this
				.findViewById(R.id.lv_cycle_buy_detail);
		// The whole detail is shown as the list's header view.
		cycleBuyOrderDetailXListView.addHeaderView(headContentView);
		cycleBuyOrderDetailXListView.setPullLoadEnable(false); // 底部拉动不弹出下一页
		cycleBuyOrderDetailXListView.setPullRefreshEnable(true); // 顶部拉动刷新
		cycleBuyOrderDetailXListView.setXListViewListener(this, 0); // 刷新和更多页面监听事件

		cycleBuyOrderDetailXListView.setRefreshTime(); // 设置刷新时间
		// The list gets no rows of its own; it only supplies the scrolling and pull-to-refresh
		// around the header.
		cycleBuyOrderDetailXListView.setAdapter(null);
		return headContentView;
	}

	private void reqCycleBuyOrderDetailData() {

		// Clears any error view left by an earlier failed load before requesting again.
		this.removeLoadingError();

		// Content is hidden behind a loading dialog only before the first success; later reloads
		// (resume, pull-to-refresh, after an action) keep the old content visible.
		if (!this.hasSuccessRequest) {
			this.findViewById(R.id.ll_cycle_buy_detail).setVisibility(View.GONE);
			LoadingDialog.showLoading(this);
		}

		RestHttpClient.get(true,
				String.format("v0/my_account/cycle_orders/%s", orderId),
				CycleBuyOrderModel.class, new RestCallback() {

					@Override
					public void onSuccess(Object data) {
						// Set on the first success, after which errors no longer replace the
						// screen and reloads no longer hide the content.
						hasSuccessRequest = true;
						headContentView.setVisibility(View.VISIBLE);
						cycleBuyOrderModel = (CycleBuyOrderModel) data;
						updateCycleBuyOrderDetail(cycleBuyOrderModel);
						// The dialog closes and the content appears 1.5 s after binding; the
						// optional auto-scroll then waits another 300 ms.
						new Handler().postDelayed(new Runnable() {
							public void run() {
								LoadingDialog.closeLoading();
								findViewById(R.id.ll_cycle_buy_detail).setVisibility(
										000000000);
								updateAutoScrollToFmImg();
							}
						}, 1500);
					}

					@Override
					public void onError(boolean bizError, String errorMsg) {
						LoadingDialog.closeLoading();
						// After a past success a failed refresh only closes the dialog and keeps
						// the old data; the full-screen retry view appears only when nothing has
						// loaded yet.
						if (!hasSuccessRequest) {
							showLoadingError(errorMsg,
									new ReloadClickListener());
						}
					}

					@Override
					public void onFinish() {
						// Ends the pull-to-refresh spinner once the request finishes.
						cycleBuyOrderDetailXListView.stopRefresh();
					}
				}, hasSuccessRequest);
	}

	/**
	 * Fetches the allowed date range for the plan's own order and then opens the picker for that
	 * row; a null result opens nothing.
	 */
	private void reqCycleBuyTimeSpan(final int orderId, final int position) {
		ActivityUtil.showActivityLoading(App.getCurrentActivity(),
				App.getCurrentActivity().getString(R.string.loading_text));
		RestHttpClient.get(
				true,
				String.format("v0/my_account/cycle_orders/get_timespan/%s",
						orderId),
				CycleBuyOrderShippingDateScopeResultModel.class,
				new RestCallback() {

					@Override
					public void onSuccess(Object data) {
						cbodResultModel = (CycleBuyOrderShippingDateScopeResultModel) data;
						if (cbodResultModel != null) {
							showPickerDialog(position);
						}
					}

					@Override
					public void onFinish() {
						ActivityUtil.closeActivityLoading();
					}
				}, false);
	}

	/**
	 * Posts the new date. Only when the server reports success is the local plan given the picked
	 * calendar time and the adapter refreshed; a rejection leaves the list unchanged and shows the
	 * server message.
	 */
	private void reqModifyDeliveryDate(
			ChangeCycleOrderShippingDateReqModel reqModel,
			final int position, final Calendar calendar) {
		ActivityUtil.showActivityLoading(App.getCurrentActivity(),
				App.getCurrentActivity().getString(R.string.loading_text));
		RestHttpClient.post(true,
				"v0/my_account/cycle_orders/update_shipping_date", reqModel,
				OrderMsgResultModle.class, new RestCallback() {

					@Override
					public void onSuccess(Object data) {
						OrderMsgResultModle resultModel = (OrderMsgResultModle) data;
						if (!resultModel.getResult()) {
							ViewUtil.showToast(resultModel.getMsg(),
									R.drawable.icon_block_ok);
						} else {
							cycleBuyPlans.get(position).setPlanShippingDate(
									calendar.getTime());
							deliveryTimeListVAdapter
									.notifyDatas(cycleBuyPlans);
						}
					}

					@Override
					public void onFinish() {
						ActivityUtil.closeActivityLoading();
					}
				}, false);
	}

	/**
	 * Pauses only if the loaded order allows it, otherwise shows a reminder toast. The request
	 * uses the first plan's cycle order id, and on success the detail reloads and a broadcast with
	 * key_of_notify 0 goes out on the com.belremex.ec.accountmyorders action.
	 */
	private void reqPauseDelivery() {
		if (cycleBuyOrderModel.getCanPause() == true) {
			ActivityUtil.showActivityLoading(
					App.getCurrentActivity(),
					App.getCurrentActivity().getString(R.string.loading_text));
			CycleBuyOrderBaseReqModel reqModel = new CycleBuyOrderBaseReqModel();
			reqModel.setCycleBuyOrderId(cycleBuyPlans.get(0)
					.getCycleBuyOrderId());
			RestHttpClient.post(true, "v0/my_account/cycle_orders/pause",
					reqModel, OrderMsgResultModle.class, new RestCallback() {

						@Override
						public void onSuccess(Object data) {
							OrderMsgResultModle resultModel = (OrderMsgResultModle) data;
							if (!resultModel.getResult()) {
								ViewUtil.showToast(resultModel.getMsg(),
										R.drawable.icon_block_ok);
							} else {
								reqCycleBuyOrderDetailData();
								Intent intent = new Intent(
										"com.belremex.ec.accountmyorders");
								intent.putExtra("key_of_notify", 0);
								sendBroadcast(intent);
							}
						}

						@Override
						public void onFinish() {
							ActivityUtil.closeActivityLoading();
						}
					}, false);
		} else {
			ViewUtil.showToast(R.string.cycle_buy_order_detail_reminder_2,
					R.drawable.icon_block_error);
		}
	}

	/**
	 * 取消定制周期
	 */
	private void reqCancelOrder() {
		// Makes no status check itself; its callers in onClick check status before showing the
		// confirm dialog. The countdown is stopped on any reply before the result is read, and a
		// successful cancel reloads the detail.
		ActivityUtil.showActivityLoading(App.getCurrentActivity(),
				App.getCurrentActivity().getString(R.string.loading_text));
		CycleBuyOrderBaseReqModel reqModel = new CycleBuyOrderBaseReqModel();
		reqModel.setCycleBuyOrderId(cycleBuyPlans.get(0).getCycleBuyOrderId());
		RestHttpClient.post(true, "v0/my_account/cycle_orders/cancel", reqModel,
				OrderMsgResultModle.class, new RestCallback() {

					@Override
					public void onSuccess(Object data) {
						OrderMsgResultModle resultModel = (OrderMsgResultModle) data;
						if (schedule != null) {
							schedule.stopCountDown();
						}
						if (!resultModel.getResult()) {
							ViewUtil.showToast(resultModel.getMsg(),
									R.drawable.icon_block_ok);
						} else {
							reqCycleBuyOrderDetailData();
						}
					}

					@Override
					public void onFinish() {
						ActivityUtil.closeActivityLoading();
					}
				}, false);
	}

	private void reqResumeDelivery(RecoverCycleBuyPlanReqModel reqModel) {
		// Resumes only when the loaded order has status 5, otherwise shows a reminder toast. The
		// request carries the rule id, chosen weekdays and order id from showStartDialog, and
		// success reloads and broadcasts as pausing does.
		if (cycleBuyOrderModel.getStatus() == 5) {
			ActivityUtil.showActivityLoading(
					App.getCurrentActivity(),
					App.getCurrentActivity().getString(R.string.loading_text));
			RestHttpClient.post(true, "v0/my_account/cycle_orders/resume",
					reqModel, OrderMsgResultModle.class, new RestCallback() {

						@Override
						public void onSuccess(Object data) {
							OrderMsgResultModle resultModel = (OrderMsgResultModle) data;
							if (!resultModel.getResult()) {
								ViewUtil.showToast(resultModel.getMsg(),
										R.drawable.icon_block_ok);
							} else {
								reqCycleBuyOrderDetailData();
								Intent intent = new Intent(
										"com.belremex.ec.accountmyorders");
								intent.putExtra("key_of_notify", 0);
								sendBroadcast(intent);
							}
						}

						@Override
						public void onFinish() {
							ActivityUtil.closeActivityLoading();
						}
					}, false);
		} else {
			ViewUtil.showToast(R.string.cycle_buy_order_detail_reminder_4,
					R.drawable.icon_block_error);
		}
	}

	private void updateCycleBuyOrderDetail(
			CycleBuyOrderModel cycleBuyOrderModel) {
		// A null model leaves every view as it was. updateStatusDescTextView and updatePay run
		// first for the title-bar action and the pay bar, and the item-dependent block below,
		// including the plans and the delivery list, runs only when the order has an item.
		if (cycleBuyOrderModel != null) {
			orderCodeTextView.setText(cycleBuyOrderModel.getErpOrderCode());
			this.updateStatusDescTextView(cycleBuyOrderModel);
			this.updatePay(cycleBuyOrderModel);
			statusDesTextView.setText(cycleBuyOrderModel
					.getStatusDescription());
			timeTextView.setText(DateUtil.parseDateToString("yyyy-MM-dd HH:mm",
					cycleBuyOrderModel.getCreateTime()));
			comeFromTextView.setText(cycleBuyOrderModel.getSourceTypeDesc());
			View revCodeContainer = headContentView
					.findViewById(R.id.rl_order_reveive_code);
			View line = headContentView.findViewById(R.id.view_cut_line_4);
			// The receive-code row and its divider line are hidden or shown together, depending on
			// whether the code is empty.
			if (NullUtil.isEmpty(cycleBuyOrderModel.getRecvCode())) {
				revCodeContainer.setVisibility(View.GONE);
				line.setVisibility(View.GONE);
			} else {
				revCodeContainer.setVisibility(View.VISIBLE);
				line.setVisibility(View.VISIBLE);
				receiveCodeView.setText(cycleBuyOrderModel.getRecvCode());
			}

			contactTextView.setText(cycleBuyOrderModel.getShippingContact());
			phoneTextView.setText(cycleBuyOrderModel.getShippingPhone());
			addressTextView.setText(cycleBuyOrderModel.getShippingAddress());
			ItemBaseModel buyCycleItem = cycleBuyOrderModel.getCycleBuyItem();
			if (buyCycleItem != null) {
				ImageLoaderUtil.displayImage(
						StringUtil.getFirstImgUrl(buyCycleItem.getImgs()),
						fmImageView);
				// The item name is shown after the cycle_buy_order_detail_tip prefix string.
				fmNameTextview.setText(new StringBuilder(this
						.getString(R.string.cycle_buy_order_detail_tip))
						.append(buyCycleItem.getName()).toString());
				fmSpecificationTextview
						.setText(buyCycleItem.getSpecification());
				fmPriceTextview.setText(StringUtil.getFormatedPrice(
						cycleBuyOrderModel.getItemAmount()));
				shippingDesTextview.setText("("
						+ cycleBuyOrderModel.getCycleShippingDescription()
						+ ")");
				orderPayWayTextview.setText(cycleBuyOrderModel.getCardName());
				// The card image URL is built by formatting join_small_png with the card image
				// value, and it is drawn with 5 dp rounded corners.
				ImageLoaderUtil.displayRoundImage(String.format(
						this.getString(R.string.join_small_png), cycleBuyOrderModel
								.getCardImg()), orderCardImageView, -1,
						DisplayUtil.dip2px(5));
				orderPackWayTextview.setText(cycleBuyOrderModel.getWrapperName());
				List<OrderItemModel> orderItems = cycleBuyOrderModel
						.getOrderItems();
				// Machine way comes from the first order item's process name, falling back to the
				// no-packing text; with no order items the view keeps whatever text it had.
				if (orderItems != null && orderItems.size() > 0) {
					if (cycleBuyOrderModel.getOrderItems().get(0)
							.getProcessName() != null) {
						orderMachineWayTextview.setText(cycleBuyOrderModel
								.getOrderItems().get(0).getProcessName());
					} else {
						orderMachineWayTextview.setText(this
								.getString(R.string.account_order_detail_packing_no));
					}
				}

				totalAmountTextview.setText(StringUtil.getFormatedPrice(
						cycleBuyOrderModel.getItemAmount()));
				// compareTo is used rather than equals, so a zero of any scale counts as free
				// freight: 0.00 compared to 0 gives 0, while BigDecimal.equals would call them
				// different.
				if (cycleBuyOrderModel.getShippingAmount().compareTo(
						new BigDecimal(0)) == 0) {
					freightTextview
							.setText(R.string.account_order_detail_freight_no);
				} else {
					freightTextview.setText(StringUtil.getFormatedPrice(
							cycleBuyOrderModel.getShippingAmount()));
				}
				realAmountTextview.setText(StringUtil.getFormatedPrice(cycleBuyOrderModel
						.getOrderAmount()));

				// A new adapter is built on every load, and the nested list's height is
				// recalculated for its rows.
				this.cycleBuyPlans = cycleBuyOrderModel.getCycleBuyPlans();
				deliveryTimeListVAdapter = new DeliveryTimeListVAdapter(cycleBuyOrderModel, this);
				deliveryTimeListView.setAdapter(deliveryTimeListVAdapter);
				ViewUtil.calcListViewItemHeight(deliveryTimeListView);
				deliveryTimeListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
					@Override
					public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
						// Only a plan in status 1 whose linked order has no shipping date yet can
						// be rescheduled; that path fetches the allowed range and then opens the
						// picker at this row, while any other row shows a reminder toast.
						if (cycleBuyPlans.get(position).getStatus() == 1 && cycleBuyPlans.get(position).getSykOrder().getShippingDate() == null) {
							// 修改时间
							reqCycleBuyTimeSpan(cycleBuyPlans.get(position).getOrderId(), position);
						} else {
							ViewUtil.showToast(R.string.cycle_buy_order_detail_reminder_1,
									R.drawable.icon_block_error);
						}
					}
				});
			}
		}
	}

	/**
	 * 定位修改配送时间
	 */
	private void updateAutoScrollToFmImg() {
		// One-shot: the flag from the intent is cleared after the first scroll, so later refreshes
		// do not jump again.
		if (this.isAutoScroll) {
			new Handler().postDelayed(new Runnable() {
				public void run() {
					updateScrollToFmImg();
					isAutoScroll = false;
				}
			}, 300);
		}
	}

	private void updateScrollToFmImg() {
		int[] location = new int[2];
		// Scrolls the list by the image's current on-screen y position with zero duration; for
		// example, an image at y 900 px moves the content up 900 px, bringing it near the top.
		fmImageView.getLocationOnScreen(location);
		cycleBuyOrderDetailXListView.smoothScrollBy(location[1], 0);
		this.findViewById(R.id.activity_cycle_buy_order_detail).invalidate();
	}

	private void updatePay(CycleBuyOrderModel cycleBuyOrderModel) {
		// For status 0 the pay bar shows the order total and the countdown starts; for any other
		// status the bar is hidden.
		if (cycleBuyOrderModel.getStatus() == 0) {// 未支付
			this.findViewById(R.id.order_detail_pay_container).setVisibility(
					View.VISIBLE);
			this.findViewById(R.id.order_detail_pay).setOnClickListener(this);

			TextView textView = (TextView) this
					.findViewById(R.id.order_detail_pay_amount);
			textView.setText(StringUtil.getFormatedPrice(
					cycleBuyOrderModel.getOrderAmount()));

			this.notifyShowCountDownTime();
		} else {
			this.findViewById(R.id.order_detail_pay_container).setVisibility(
					View.GONE);
		}
	}

	/**
	 * Picks the title-bar action by status, and the status label background follows the same
	 * cases. Status 0 gets a cancel text button, status 4 gets no button, an order that cannot
	 * pause gets a restore-delivery text button, and any other order gets the menu icon. The label
	 * text set here is what onClick compares later.
	 */
	private void updateStatusDescTextView(
			CycleBuyOrderModel cycleBuyOrderModel) {
		if (cycleBuyOrderModel.getStatus() == 0) {// 等待付款
			this.findViewById(R.id.fl_right_img).setVisibility(View.GONE);
			this.findViewById(R.id.fl_right_tv).setVisibility(View.VISIBLE);
			this.findViewById(R.id.fl_right_tv).setOnClickListener(this);
			TextView textView = (TextView) this.findViewById(R.id.tv_right);
			textView.setText(getString(R.string.account_order_cancel));
			BitmapUtils.setBackgroundCompat(statusDesTextView, getDrawable_(
					R.drawable.order_status_bg_green));
		} else if (cycleBuyOrderModel.getStatus() == 4) {
			this.findViewById(R.id.fl_right_img).setVisibility(View.GONE);
			this.findViewById(R.id.fl_right_tv).setVisibility(View.GONE);
			BitmapUtils.setBackgroundCompat(statusDesTextView, getDrawable_(
					R.drawable.order_status_bg_gay));
		} else if (!cycleBuyOrderModel.getCanPause()) {
			// 不能暂停时显示恢复送货
			this.findViewById(R.id.fl_right_img).setVisibility(View.GONE);
			this.findViewById(R.id.fl_right_tv).setVisibility(View.VISIBLE);
			this.findViewById(R.id.fl_right_tv).setOnClickListener(this);
			TextView textView = (TextView) this.findViewById(R.id.tv_right);
			textView.setText(this
					.getString(R.string.cycle_buy_order_restore_delively));
			BitmapUtils.setBackgroundCompat(statusDesTextView, getDrawable_(
					R.drawable.order_status_bg_gay));
		} else {
			this.findViewById(R.id.fl_right_tv).setVisibility(View.GONE);
			this.findViewById(R.id.fl_right_img).setVisibility(View.VISIBLE);
			BitmapUtils.setBackgroundCompat(statusDesTextView, getDrawable_(
					R.drawable.order_status_bg_blue));
		}
	}

	@Override
	public void onClick(View v) {
		// Handles the activity's own views and the operations popup rows; every popup row closes
		// the popup as part of its action.
		switch (v.getId()) {
		case R.id.layout_back:
			this.goBackR();
			break;
		case R.id.order_detail_pay: {
			// The card id is parsed with 1 as the fallback; a result of 1 keeps method 1 and any
			// other value becomes method 2, so a card id of 7 pays with method 2.
			int payMethod = NullUtil.parse(cycleBuyOrderModel.getCardId(), 1);
			if(payMethod == 1){
				payMethod = 1;
				
			}else{
				payMethod = 2;
			}
			// Pay data is built from the order id, ERP code, item name, amount and shipping
			// description; the whole model is attached as packet before the third-party pay screen
			// opens.
			OrderTransfer orderTransfer = PayWrapper.createPayData(
					cycleBuyOrderModel.getOrderId(), cycleBuyOrderModel
							.getErpOrderCode() + "", cycleBuyOrderModel
							.getItemName(), "",
					cycleBuyOrderModel.getOrderAmount(), cycleBuyOrderModel
							.getShippingDescription(), payMethod, 3);
			orderTransfer.packet = cycleBuyOrderModel;
			ActivityUtil.redirect(this, orderTransfer,
					PayOrderByThirdPartActivity.class,
					ActivityUtil.AnimationType.LEFT_RIGHT);
		}
			break;
		case R.id.iv_order_food_material:
			ActivityUtil
					.redirect(
							this,
							cycleBuyOrderModel.getCycleBuyItem().getId(),
							ItemDetailActivity.class, ActivityUtil.AnimationType.LEFT_RIGHT);
			break;
		case R.id.fl_right_img:
			this.showOperatePopuoWindow();
			break;
		case R.id.tv_order_cancel:
			// From the menu only status 1 can be cancelled; showOperatePopuoWindow also hides this
			// row for every other status.
			if (cycleBuyOrderModel.getStatus() == 1) {
				this.showCancelOrderDialog();
			} else {
				ViewUtil.showToast(R.string.cycle_buy_order_detail_reminder_3,
						R.drawable.icon_block_error);
			}
			this.closeOperatePopuoWindow();
			break;
		case R.id.tv_pause_delivery:
			// The row text, set from getCanPause when the popup opened, decides whether this
			// pauses or resumes.
			if (TextUtils.equals(mPauseTextView.getText().toString(), this
					.getString(R.string.cycle_buy_order_detail_pause_delivery))) {
				// 暂停定制
				this.showPauseDialog();
			} else if (TextUtils
					.equals(mPauseTextView.getText().toString(),
							this.getString(R.string.cycle_buy_order_detail_start_delivery))) {
				// 开始定制
				this.showStartDialog();
			}
			this.closeOperatePopuoWindow();
			break;
		case R.id.tv_update_delivery_time:
			this.closeOperatePopuoWindow();
			// Only scrolls the list by the item image's position; the rescheduling itself starts
			// when the user taps a plan row.
			this.updateScrollToFmImg();
			break;
		case R.id.tv_exit:
			this.closeOperatePopuoWindow();
			break;
		case R.id.fl_right_tv:
			TextView textView = (TextView) this.findViewById(R.id.tv_right);
			// Matches the label written by updateStatusDescTextView: the cancel label opens the
			// confirm dialog only for status 0, and the restore label opens the weekday chooser.
			if (this.getString(R.string.account_order_cancel).equals(
					textView.getText().toString())) {
				if (cycleBuyOrderModel.getStatus() == 0) {
					this.showCancelOrderDialog();
				} else {
					ViewUtil.showToast(
							R.string.cycle_buy_order_detail_reminder_3,
							R.drawable.icon_block_error);
				}
			} else if (this
					.getString(R.string.cycle_buy_order_restore_delively)
					.equals(textView.getText().toString())) {
				this.showStartDialog();
			}
			break;
		default:
			break;
		}
	}

	/**
	 * 开始送货
	 */
	private boolean showStartDialog() {
		// If a date picker is open, this call only closes it and returns false; otherwise true is
		// returned only when the chooser actually opens, which needs a rule with status 1.
		if (this.hidePickerPopupwindow()) {
			return false;
		}
		CycleBuyRuleModel model = cycleBuyOrderModel.getCycleBuyRule();
		if (model.getStatus() == 1) {
			// Each available weekday index becomes a row of {index, label looked up by its integer
			// value, "0"}; for example, "1,3,5" gives three rows.
			String[] indexs = model.getShippingAvailableDays().split(",");
			Map<Integer, String> map = model.getShippingAvailableDaysStr();
			ArrayList<String[]> alList = new ArrayList<String[]>();
			for (String index : indexs) {
				String[] temps = new String[] { index,
						map.get(NumUtil.parse(index, 0)), "0" };
				alList.add(temps);
			}
			// The number of weekdays the user must pick; 1 or less uses the plain title, and
			// anything larger puts the count into the title.
			final int time = model.getShippingEachTime();
			String title;
			if (time <= 1) {
				title = this.getString(R.string.choose_shipping_date);
			} else {
				title = this.getString(R.string.choose_k_shipping_date, time);
			}
			final CycleTimeChooseAdapter adapter = new CycleTimeChooseAdapter(
					this, time, alList);
			timeChooseWindow = new ChooseWindow<CycleTimeChooseAdapter>(this,
					title, adapter, new OnClickListener() {

						@Override
						public void onClick(View v) {
							String[] data = adapter.getSelectTime(true);
							// Too few picks, for example 2 when 3 are required, keep the chooser
							// open and show how many are needed.
							if (data == null || data.length < time) {
								ViewUtil.showToast(CycleBuyOrderDetailActivity.this
										.getString(
												R.string.choose_shipping_date_notify,
												time), R.drawable.icon_block_error);
								return;
							}
							RecoverCycleBuyPlanReqModel reqModel = new RecoverCycleBuyPlanReqModel();
							reqModel.setRuleId(cycleBuyOrderModel
									.getCycleBuyRule().getId());
							reqModel.setChoosedWeekDays(adapter
									.getSelectTime(true));
							// The order id comes from the first plan, so cycleBuyPlans must not be
							// empty here.
							reqModel.setCycleOrderId(cycleBuyPlans.get(0)
									.getCycleBuyOrderId());
							reqResumeDelivery(reqModel);
							// The chooser closes as soon as the request is sent, without waiting
							// for the reply.
							if (timeChooseWindow != null
									&& timeChooseWindow.isShowing()) {
								timeChooseWindow.dismiss();
							}
						}
					});
			timeChooseWindow.showAtLocation((View) findViewById(R.id.activity_cycle_buy_order_detail),
					Gravity.BOTTOM, 0, 0);
			return true;
		}
		return false;
	}

	/**
	 * 暂停送货
	 */
	private void showPauseDialog() {
		final int temp = 3;// 对话框主题
		AlertDialog.Builder builder = new AlertDialog.Builder(this, temp);
		// Confirming runs reqPauseDelivery, which checks getCanPause again; the negative button
		// only dismisses the dialog.
		builder.setMessage(R.string.cycle_buy_order_detail_pause_alert_message);
		builder.setPositiveButton(R.string.ensure,
				new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int whichButton) {
						reqPauseDelivery();
					}
				});

		builder.setNegativeButton(R.string.cancel,
				new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int whichButton) {
					}
				});
		builder.show();
	}

	/**
	 * 取消周期定制
	 */
	private void showCancelOrderDialog() {
		// Uses the server's cancel pre-sale text when it is present, otherwise the generic
		// cancel-confirmation string.
		String message = NullUtil.isEmpty(cycleBuyOrderModel
				.getCancelPreSaleInfo()) ? this
				.getString(R.string.account_cancel_order)
				: cycleBuyOrderModel.getCancelPreSaleInfo();
		AlertDialog.Builder builder = new AlertDialog.Builder(this, 3);
		builder.setMessage(message);
		builder.setPositiveButton(R.string.ensure,
				new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int whichButton) {
						reqCancelOrder();
					}
				});

		builder.setNegativeButton(R.string.cancel,
				new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int whichButton) {
					}
				});
		builder.show();
	}

	@SuppressLint("InflateParams")
	private boolean showPickerDialog(final int position) {
		// Works as a toggle: an open picker is closed and no new one opens.
		if (this.hidePickerPopupwindow()) {
			return false;
		}

		// 以该次计划配送日期为初始日期
		final Calendar calendar = Calendar.getInstance();
		// The calendar starts at the plan's planned date; this same Calendar instance is later
		// overwritten with the picked day and sent on confirm.
		calendar.setTime(cycleBuyPlans.get(position).getPlanShippingDate());
		year_c = calendar.get(Calendar.YEAR);
		month_c = calendar.get(Calendar.MONTH) + 1;
		day_c = calendar.get(Calendar.DAY_OF_MONTH);

		minDate = cbodResultModel.getMinDate();
		maxDate = cbodResultModel.getMaxDate();

		DisplayUtil.showBackgroundImageView(this);
		LinearLayout mPopupwindowContent = (LinearLayout) this
				.getLayoutInflater()
				.inflate(R.layout.popupwindow_calendar, null);
		currentMonth = (TextView) mPopupwindowContent
				.findViewById(R.id.currentMonth);
		TextView dateTitle = (TextView) mPopupwindowContent
				.findViewById(R.id.tv_date_title);
		dateTitle.setText(this.getString(R.string.update_k_shipping_date,
				position + 1));
		flipper = (CustomViewFlipper) mPopupwindowContent
				.findViewById(R.id.flipper);
		// The flipper starts from a single grid showing the base month.
		flipper.removeAllViews();
		calendarAdapter = new CalendarAdapter(this, jumpMonth, jumpYear,
				year_c, month_c, day_c, minDate, maxDate);
		this.initGirdView();
		gridView.setAdapter(calendarAdapter);
		flipper.addView(gridView, 0);
		this.setPickerPopupTextView(currentMonth);
		pickerPopupwindow = new PopupWindow(mPopupwindowContent,
				LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
		pickerPopupwindow.setAnimationStyle(R.style.popwindow_up_down_anim_style);
		// 获取焦点
		pickerPopupwindow.setFocusable(true);
		pickerPopupwindow.setOutsideTouchable(true);
		// A background drawable is set together with outside-touchable so that a touch outside the
		// popup dismisses it.
		pickerPopupwindow.setBackgroundDrawable(new BitmapDrawable());
		pickerPopupwindow.showAtLocation((View) findViewById(R.id.activity_cycle_buy_order_detail),
				Gravity.BOTTOM, 0, 0);
		// Resets the month offset so the next picker opens at its own plan's month again.
		pickerPopupwindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
			@Override
			public void onDismiss() {
				DisplayUtil.hideBackgroundImageView(CycleBuyOrderDetailActivity.this);
				jumpMonth = 0;
				jumpYear = 0;
			}
		});

		mPopupwindowContent.findViewById(R.id.fl_exit).setOnClickListener(
				new OnClickListener() {
					@Override
					public void onClick(View v) {
						hidePickerPopupwindow();
					}
				});
		mPopupwindowContent.findViewById(R.id.fl_ensure).setOnClickListener(
				new OnClickListener() {
					@Override
					public void onClick(View v) {
						// The picked year, month and day replace the calendar fields, with the
						// shown month turned back to 0-based; for example, shown month 3 sets
						// Calendar.MONTH to 2.
						calendar.set(Calendar.YEAR,
								calendarAdapter.getShowYear());
						calendar.set(Calendar.MONTH,
								calendarAdapter.getShowMonth() - 1);
						calendar.set(Calendar.DAY_OF_MONTH,
								calendarAdapter.getCurrentSelectorDay());
						// 保存
						ChangeCycleOrderShippingDateReqModel reqModel = new ChangeCycleOrderShippingDateReqModel();
						// The request targets the plan's linked order rather than the cycle order,
						// and sends the date as yyyy-MM-dd.
						reqModel.setSykOrderId(cycleBuyPlans.get(position)
								.getSykOrder().getOrderId());
						reqModel.setShippingDate(DateUtil.parseDateToString(
								"yyyy-MM-dd", calendar.getTime()));
						reqModifyDeliveryDate(reqModel, position, calendar);
						hidePickerPopupwindow();
					}
				});
		return true;
	}

	/**
	 * 跳转到下月
	 */
	private void enterNextMonth(int gvFlag) {
		// Builds a fresh grid and adapter one month later and inserts them after the current grid.
		// It then animates forward and removes the old grid at index 0, so the flipper again holds
		// one child.
		this.initGirdView();
		jumpMonth++;
		calendarAdapter = new CalendarAdapter(this, jumpMonth, jumpYear,
				year_c, month_c, day_c, minDate, maxDate);
		gridView.setAdapter(calendarAdapter);
		this.setPickerPopupTextView(currentMonth);
		flipper.addView(gridView, gvFlag + 1);
		flipper.setInAnimation(AnimationUtils.loadAnimation(this,
				R.anim.push_left_in));
		flipper.setOutAnimation(AnimationUtils.loadAnimation(this,
				R.anim.push_left_out));
		flipper.showNext();
		flipper.removeViewAt(0);
	}

	/**
	 * 跳转到上月
	 */
	private void enterPrevMonth(int gvFlag) {
		// Mirrors enterNextMonth one month earlier, using the right-hand animations and
		// showPrevious.
		this.initGirdView();
		jumpMonth--;
		calendarAdapter = new CalendarAdapter(this, jumpMonth, jumpYear,
				year_c, month_c, day_c, minDate, maxDate);
		gridView.setAdapter(calendarAdapter);
		this.setPickerPopupTextView(currentMonth);
		flipper.addView(gridView, gvFlag + 1);
		flipper.setInAnimation(AnimationUtils.loadAnimation(this,
				R.anim.push_right_in));
		flipper.setOutAnimation(AnimationUtils.loadAnimation(this,
				R.anim.push_right_out));
		flipper.showPrevious();
		flipper.removeViewAt(0);
	}

	public void setPickerPopupTextView(TextView view) {
		// The header reads year, 年, month, 月 and a tab; for example, year Y with month 3 gives
		// "Y年3月" followed by a tab.
		StringBuffer textDate = new StringBuffer();
		textDate.append(calendarAdapter.getShowYear()).append("年")
				.append(calendarAdapter.getShowMonth()).append("月").append("\t");
		view.setText(textDate);
	}

	private void initGirdView() {
		// Grid height is 60% of the screen height, for example 1152 px on a 1920 px screen, and
		// the grid has seven stretched columns.
		LayoutParams params = new LayoutParams(LayoutParams.MATCH_PARENT,
				(int) (Env.screenHeight * 0.6));
		gridView = new GridView(this);
		gridView.setNumColumns(7);
		gridView.setStretchMode(GridView.STRETCH_COLUMN_WIDTH);
		gridView.setGravity(Gravity.CENTER);
		gridView.setSelector(new ColorDrawable(Color.TRANSPARENT));
		gridView.setVerticalSpacing(1);
		gridView.setHorizontalSpacing(1);
		gridView.setOnTouchListener(new OnTouchListener() {
			public boolean onTouch(View v, MotionEvent event) {
				switch (event.getAction()) {
				// A down event only records the x position and consumes the event.
				case MotionEvent.ACTION_DOWN: {
					flipper.setTouchDownX((int) event.getX());
					return true;
				}
				case MotionEvent.ACTION_UP: {
					flipper.setTouchUpX((int) event.getX());
					// A down position reset to 0 is replaced by half the screen width, so the
					// swipe is measured from the centre when no down position was recorded.
					if (flipper.getTouchDownX() == 0) {
						flipper.setTouchDownX(Env.screenWidth / 2);
					}
					// 横向滑动超过阈值时切换月份
					if (flipper.getTouchUpX() - flipper.getTouchDownX() > DisplayUtil.dip2px(36)) {
						// A rightward drag longer than 36 dp goes to the previous month and a
						// leftward one to the next; for example, down at 500 and up at 300 is −200
						// px, which moves forward. Both positions are reset to 0 after a switch.
						enterPrevMonth(gvFlag);
						flipper.setTouchDownX(0);
						flipper.setTouchUpX(0);
					} else if (flipper.getTouchUpX()
							- flipper.getTouchDownX() < -DisplayUtil.dip2px(36)) {
						enterNextMonth(gvFlag);
						flipper.setTouchDownX(0);
						flipper.setTouchUpX(0);
					}

					// performClick runs on every up event, whether or not it was a swipe.
					v.performClick();
					return true;
				}
				default:
					break;
				}
				return true;
			}
		});
		gridView.setLayoutParams(params);
	}

	/**
	 * 
	 * 隐藏选择提货时间框
	 * 
	 */
	private boolean hidePickerPopupwindow() {
		// Returns true only when it actually dismissed a showing picker; callers use that result
		// to make their open action a toggle.
		if (pickerPopupwindow != null && pickerPopupwindow.isShowing()) {
			pickerPopupwindow.dismiss();
			pickerPopupwindow = null;
			return true;
		}

		return false;
	}

	/**
	 * 
	 * 【修改配送日期/暂停送货/订单取消】弹窗
	 */
	@SuppressLint("InflateParams")
	private boolean showOperatePopuoWindow() {
		// An open menu is closed instead of reopened, and nothing opens before the order has
		// loaded.
		if (this.closeOperatePopuoWindow()) {
			return false;
		}
		if (cycleBuyOrderModel == null) {
			return false;
		}
		DisplayUtil.showBackgroundImageView(this);
		LinearLayout mDateTimeContentView = (LinearLayout) this
				.getLayoutInflater().inflate(
						R.layout.popupwindow_cycle_buy_operate, null);
		mOperatePopupwindow = new PopupWindow(mDateTimeContentView,
				LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);

		// The cancel row and its divider show only for status 1, matching the check in onClick.
		if (cycleBuyOrderModel.getStatus() == 1) {
			mDateTimeContentView.findViewById(R.id.tv_order_cancel)
					.setVisibility(View.VISIBLE);
			mDateTimeContentView.findViewById(R.id.cut_line_a).setVisibility(
					View.VISIBLE);
		} else {
			mDateTimeContentView.findViewById(R.id.tv_order_cancel)
					.setVisibility(View.GONE);
			mDateTimeContentView.findViewById(R.id.cut_line_a).setVisibility(
					View.GONE);
		}
		mDateTimeContentView.findViewById(R.id.tv_order_cancel)
				.setOnClickListener(this);
		mPauseTextView = (TextView) mDateTimeContentView
				.findViewById(R.id.tv_pause_delivery);

		// The label carries the action: pause when the order can pause, start otherwise.
		if (cycleBuyOrderModel.getCanPause()) {
			mPauseTextView.setText(this
					.getString(R.string.cycle_buy_order_detail_pause_delivery));
		} else {
			mPauseTextView.setText(this
					.getString(R.string.cycle_buy_order_detail_start_delivery));
		}
		mPauseTextView.setOnClickListener(this);
		mDateTimeContentView.findViewById(R.id.tv_update_delivery_time)
				.setOnClickListener(this);
		mDateTimeContentView.findViewById(R.id.tv_exit)
				.setOnClickListener(this);

		mOperatePopupwindow.setAnimationStyle(R.style.popwindow_up_down_anim_style);
		// 获取焦点
		mOperatePopupwindow.setFocusable(true);
		mOperatePopupwindow.setOutsideTouchable(true);
		mOperatePopupwindow.setBackgroundDrawable(new BitmapDrawable());
		mOperatePopupwindow.showAtLocation((View) findViewById(R.id.activity_cycle_buy_order_detail),
				Gravity.BOTTOM, 0, 0);
		mOperatePopupwindow
				.setOnDismissListener(new PopupWindow.OnDismissListener() {
					@Override
					public void onDismiss() {
						DisplayUtil
								.hideBackgroundImageView(CycleBuyOrderDetailActivity.this);
					}
				});
		return true;
	}

	private boolean closeOperatePopuoWindow() {
		// Like hidePickerPopupwindow, returns true only when it dismissed a showing menu, and
		// nulls the field afterwards.
		if (mOperatePopupwindow != null && mOperatePopupwindow.isShowing()) {
			mOperatePopupwindow.dismiss();
			mOperatePopupwindow = null;
			return true;
		}
		return false;
	}

	/**
	 * Retry target of the full-screen error view; it reruns the detail load.
	 */
	private class ReloadClickListener implements View.OnClickListener {

		@Override
		public void onClick(View v) {
			reqCycleBuyOrderDetailData();
		}
	}

	/**
	 * 显示倒计时
	 */
	private void notifyShowCountDownTime() {
		// The countdown text lives in the pay bar that updatePay shows for status 0.
		final TextView leftTime = (TextView) this
				.findViewById(R.id.tv_count_down_time);
		final int orderType = cycleBuyOrderModel.getOrderType();
		// A new Schedule replaces the field on every unpaid load; the one before it is cancelled.
		if (schedule != null) schedule.cancel();
		// The Schedule is keyed by order type and orderId; its listener writes the short time text
		// and reveals the view once the schedule is prepared.
		schedule = new CountdownUtil.Schedule(this, orderType, orderId,
				new CountdownUtil.TimeScheduleListener() {
					@Override
					public void onUpdateTime(CharSequence simpleTime,
							CharSequence completeTime) {
						leftTime.setText(simpleTime);
					}

					@Override
					public void onScheduleStartPrepare() {
					}

					@Override
					public void onSchedulePrepared() {
						leftTime.setVisibility(View.VISIBLE);
					}

					@Override
					public void onScheduleEnd() {
						// When the countdown ends the text hides, and a full refresh runs one
						// second later so the newly loaded status replaces the pay bar.
						leftTime.setVisibility(View.GONE);
						new Handler().postDelayed(new Runnable() {
							public void run() {
								onRefresh(0);
							}
						}, 1000);
					}
				});
	}

	@Override
	protected void onDestroy() {
		// Cancels the countdown so it does not keep running after the activity is gone.
		if (schedule != null) schedule.cancel();
		super.onDestroy();
	}

	@Override
	public void onRefresh(int id) {
		// Pull-to-refresh reloads the same order; the id argument is ignored.
		this.reqCycleBuyOrderDetailData();
	}

	/**
	 * Left empty because footer loading is turned off in initXListView.
	 */
	@Override
	public void onLoadMore(int id) {
	}

}
