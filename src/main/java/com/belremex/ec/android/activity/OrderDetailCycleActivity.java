/*
 * Shows one cycle-purchase order and lets the user act on it. loadOrderDetail fetches the order
 * whenever the screen resumes or is refreshed, and bindOrder spreads it over the basic info, item,
 * plan list, amounts, payment cards and refund row. The title bar's right text or the "more" popup
 * leads to cancel, pause, resume or changing a plan's delivery date. Each action calls the server
 * and, on success, either reloads the whole order or patches the cached plan list. The
 * delivery-date picker is a swipeable month calendar whose state lives in the calendar fields,
 * which are reset when the popup closes.
 */
package com.belremex.ec.android.activity;

import android.annotation.SuppressLint;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.text.Html;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AnimationUtils;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.core.widget.NestedScrollView;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.blankj.utilcode.util.ScreenUtils;
import com.blankj.utilcode.util.SizeUtils;
import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.qiyukf.unicorn.api.ProductDetail;
import com.belremex.ec.android.R;
import com.belremex.ec.android.adapter.cart2.DayAdapter;
import com.belremex.ec.android.adapter.cyclebuy.CycleBuyPlanAdapter;
import com.belremex.ec.android.adapter2.OrderPaymentAdapter;
import com.belremex.ec.android.api.ApiUrls;
import com.belremex.ec.android.api.callback.ApiCallback;
import com.belremex.ec.android.cart.ConsultHelper;
import com.belremex.ec.android.cart.PhoneDialog;
import com.belremex.ec.android.cart.VerifyCountdown;
import com.belremex.ec.android.listener.NoDoubleClickListener;
import com.belremex.ec.android.model.cyclebuy.ChangeCycleOrderShippingDateReqModel;
import com.belremex.ec.android.model.cyclebuy.CycleBuyOrderBaseReqModel;
import com.belremex.ec.android.model.cyclebuy.CycleBuyOrderModel;
import com.belremex.ec.android.model.cyclebuy.CycleBuyOrderShippingDateScopeResultModel;
import com.belremex.ec.android.model.cyclebuy.CycleBuyPlanModel;
import com.belremex.ec.android.model.cyclebuy.DayModel;
import com.belremex.ec.android.model.cyclebuy.OrderMsgResultModle;
import com.belremex.ec.android.model.cyclebuy.RecoverCycleBuyPlanReqModel;
import com.belremex.ec.android.model.item.ItemBaseModel;
import com.belremex.ec.android.model.order.OrderItemModel;
import com.belremex.ec.android.model.order.OrderTransfer;
import com.belremex.ec.android.net.glide.GlideImageUtils;
import com.belremex.ec.android.pay.PayLauncher;
import com.belremex.ec.android.dialog.AlertDialogHelper;
import com.belremex.ec.android.dialog.LoadingDialog;
import com.belremex.ec.android.dialog.ToastHelper;
import com.belremex.ec.android.ui.widget.calendar.CalendarAdapter;
import com.belremex.ec.android.util.ActivityNavigator;
import com.belremex.ec.android.util.BitmapUtils;
import com.belremex.ec.android.util.DateUtils;
import com.belremex.ec.android.util.EmptyUtils2;
import com.belremex.ec.android.util.FormatUtils2;
import com.belremex.ec.android.util.ParseUtils;
import com.belremex.ec.android.util.ResourceUtils;
import com.belremex.ec.android.vendor.view.loading.LoadingLayout;
import com.belremex.ec.android.vendor.view.refresh.RefreshLayout;
import com.belremex.ec.android.vendor.view.titlebar.TitleBar;
import com.belremex.ec.android.view.CustomViewFlipper;
import com.belremex.ec.android.view.ListDialog;
import com.belremex.ec.android.view.PopupDialog;

import java.math.BigDecimal;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;

/**
 * 周期购订单详情
 */
public class OrderDetailCycleActivity extends BaseActivity implements
        View.OnClickListener, RefreshLayout.OnRefreshListener {

    /**
     * 页面所需数据
     */
    private boolean autoOpenPicker;
    /**
     * Order id read from the launching intent; it must be set before the first loadOrderDetail,
     * which onResume guarantees because onCreate reads the extras first.
     */
    private Integer orderId;

    /**
     * 子布局视图
     */
    private LoadingLayout loadingLayout;
    private TitleBar titleBar;

    /**
     * 各个数据显示视图
     */

    // 1. 基本信息
    private TextView erpOrderCodeView;
    private TextView statusView;
    private TextView createTimeView;
    private TextView sourceTypeView;
    private TextView recvCodeView;
    private TextView contactView;
    private TextView phoneView;
    private TextView addressView;
    private ImageView itemImageView;
    private TextView itemNameView;
    private TextView specificationView;
    private TextView itemAmountView;
    private TextView cycleDescriptionView;
    private TextView wrapperNameView;
    private TextView processNameView;
    /**
     * Rebuilt on every bindOrder, so a reload replaces the plan list's adapter and listeners
     * rather than updating them.
     */
    private CycleBuyPlanAdapter planAdapter;

    // 更多菜单中的暂停/恢复按钮
    private TextView pauseButtonText;
    /**
     * Plans of the order as last loaded or locally patched; the first plan's cycleBuyOrderId is
     * the id sent for cancel, pause and resume, so those actions need at least one plan.
     */
    private List<CycleBuyPlanModel> cycleBuyPlans;
    private CycleBuyOrderModel cycleBuyOrder;
    /**
     * Allowed delivery-date range for the plan currently being edited; set by
     * loadShippingDateScope just before showDatePicker reads it.
     */
    private CycleBuyOrderShippingDateScopeResultModel shippingDateScope;

    // 恢复计划时的配送日选择
    private ListDialog<DayAdapter> dayPicker;

    @Override
    public void onBackPressed() {
        finishWithSlideUp();
    }

    @Override
    public void onRefresh() {
        // Pull-to-refresh and the end of the payment countdown both land here and reload the full
        // order.
        loadOrderDetail();
    }

    @Override
    @Instrumented
    public void onClick(View v) {
        VdsAgent.onClick(this, v);
        Intent intent;
        // Every branch that reads cycleBuyOrder relies on a load having succeeded, since that
        // field is only set in loadOrderDetail's success callback.
        switch (v.getId()) {
            case R.id.item_image_view://商品图片,跳转到商品详情
                intent = new Intent(OrderDetailCycleActivity.this, ItemDetailActivity.class);
                // Passes the cycle item's id so the item detail screen opens the product shown in
                // the card.
                intent.putExtra("intent_data_key", cycleBuyOrder.getCycleBuyItem().getId());
                ActivityNavigator.startActivityWithLogin(OrderDetailCycleActivity.this,
                        intent, ActivityNavigator.TransitionAnim.LEFT_RIGHT, -1, false);
                break;
            case R.id.item_container://带订单商品卡片咨询客服
                // Builds a product card with the item name, order code, image and status text, and
                // sends it with the support chat so the agent sees which order is meant.
                ProductDetail.Builder builder = new ProductDetail.Builder();
                //卡片的标题
                builder.setTitle(cycleBuyOrder.getItemName());
                //卡片的描述
                builder.setDesc("订单编号" + cycleBuyOrder.getErpOrderCode());
                //卡片的图片
                builder.setPicture(cycleBuyOrder.getCycleBuyItem().getImg1());
                //点进卡片是否发送 true发送 false不发送
                builder.setAlwaysSend(true);
                //卡片的标签
                builder.setNote(cycleBuyOrder.getStatusDescription());
                ConsultHelper.openConsultWithProduct(OrderDetailCycleActivity.this, "周期购订单详情", builder.create());
                break;
            case R.id.btn_call://客服
                PhoneDialog.showCallDialog(OrderDetailCycleActivity.this);
                break;

            case R.id.btn_pay://立即支付
                // Wraps the order's ids, code and online pay amount and type in an OrderTransfer
                // for the payment screen; the order code is turned into a string by concatenating
                // it with an empty string.
                OrderTransfer orderTransfer = PayLauncher.buildOrderTransfer(
                        cycleBuyOrder.getOrderId(),
                        cycleBuyOrder.getErpOrderId(),
                        cycleBuyOrder.getErpOrderCode() + "",
                        cycleBuyOrder.getOnlinePayAmount(),
                        cycleBuyOrder.getOnlinePayType(),
                        3);
                intent = new Intent(OrderDetailCycleActivity.this, PayNormalProductActivity.class);
                intent.putExtra("intent_data_key", orderTransfer);
                ActivityNavigator.startActivityWithLogin(OrderDetailCycleActivity.this,
                        intent, ActivityNavigator.TransitionAnim.LEFT_RIGHT, -1, false);
                break;
            default:
                break;
        }
    }

    /**
     * Year, month and day of the plan being edited; calendarMonth is 1-based, unlike
     * Calendar.MONTH, and these three stay fixed while swiping, with monthOffset moving the shown
     * month.
     */
    private int calendarYear;
    private int calendarMonth;
    private int calendarDay;
    private TextView calendarTitle;
    /**
     * Bounds passed to every CalendarAdapter so it can limit which days lie within the allowed
     * delivery range.
     */
    private Date minShippingDate;
    private Date maxShippingDate;
    private CalendarAdapter calendarAdapter = null;
    private CustomViewFlipper calendarFlipper = null;
    private GridView calendarGrid = null;
    /**
     * Months away from calendarYear/calendarMonth currently shown; decremented or incremented per
     * swipe and reset to 0 when the date popup closes.
     */
    private int monthOffset = 0;
    /**
     * Passed to each CalendarAdapter; in this class it is only ever reset to 0.
     */
    private int weekOffset = 0;
    /**
     * Position at which new calendar grids are inserted into the flipper; it is only ever 0 here,
     * so a new grid goes in at index 1.
     */
    private int flipIndex = 0;

    /**
     * 打开周期购收货日期选择
     */
    private void showDatePicker(final int index) {
        // The calendar is seeded from the selected plan's current shipping date, and the same
        // Calendar instance is later overwritten with the picked date.
        final Calendar calendar = Calendar.getInstance();
        calendar.setTime(cycleBuyPlans.get(index).getPlanShippingDate());
        calendarYear = calendar.get(Calendar.YEAR);
        // Calendar.MONTH is 0-based, so a plan date in March gives 2 here and calendarMonth 3; the
        // confirm handler subtracts 1 again when writing back.
        calendarMonth = calendar.get(Calendar.MONTH) + 1;
        calendarDay = calendar.get(Calendar.DATE);
        minShippingDate = shippingDateScope.getMinDate();
        maxShippingDate = shippingDateScope.getMaxDate();

        try {
            final PopupDialog.Builder builder = new PopupDialog.Builder(this);
            builder.setLayoutRes(R.layout.dialog_datepick);//在这里把写好的这个view配给dialog
            // Resetting the offsets on dismiss makes the next opening start at the plan's own
            // month instead of wherever the last swipe left it.
            builder.setOnDismissListener(new PopupWindow.OnDismissListener() {
                @Override
                public void onDismiss() {
                    monthOffset = 0;
                    weekOffset = 0;
                }
            });
            final PopupDialog popup = builder.build();
            popup.show(findViewById(android.R.id.content), Gravity.BOTTOM, 0, 0);
            // The tip shows the plan's position counted from 1, so the first plan (index 0) is
            // shown as 1.
            popup.setText(R.id.cycle_plan_tip, getString(R.string.cycle_plan_tip, index + 1));

            calendarTitle = (TextView) popup.findViewById(R.id.dialog_title);
            calendarFlipper = (CustomViewFlipper) popup
                    .findViewById(R.id.calendarFlipper);
            // Clears grids left from a previous opening so the flipper starts with exactly the one
            // grid added below.
            calendarFlipper.removeAllViews();
            // Creates a fresh calendarGrid, which the adapter and addView below then use.
            setupCalendarGrid();
            calendarAdapter = new CalendarAdapter(this, monthOffset, weekOffset,
                    calendarYear, calendarMonth, calendarDay, minShippingDate, maxShippingDate);
            calendarGrid.setAdapter(calendarAdapter);

            calendarFlipper.addView(calendarGrid, 0);
            // Must run after calendarAdapter is assigned, because the title is read from the
            // adapter's display year and month.
            setCalendarTitle(calendarTitle);

            popup.findViewById(R.id.cancelButton).setOnClickListener(new View.OnClickListener() {
                @Override
                @Instrumented
                public void onClick(View location) {
                    VdsAgent.onClick(this, location);
                    popup.dismiss();
                }
            });

            // Confirming dismisses the popup and submits the date currently shown and selected in
            // the adapter, not the date the calendar was opened on.
            popup.findViewById(R.id.confirmButton).setOnClickListener(new View.OnClickListener() {
                @Override
                @Instrumented
                public void onClick(View location) {
                    VdsAgent.onClick(this, location);
                    popup.dismiss();
                    // Converts back from the adapter's 1-based month: display month 3 becomes
                    // Calendar.MONTH 2.
                    calendar.set(Calendar.YEAR, calendarAdapter.getDisplayYear());
                    calendar.set(Calendar.MONTH, calendarAdapter.getDisplayMonth()-1);
                    calendar.set(Calendar.DATE, calendarAdapter.getSelectedDay());
                    ChangeCycleOrderShippingDateReqModel reqModel = new ChangeCycleOrderShippingDateReqModel();
                    // The request targets the selected plan's own order, not the parent cycle
                    // order, and sends the date as yyyy-MM-dd.
                    reqModel.setSykOrderId(cycleBuyPlans.get(index).getSykOrder().getOrderId());
                    reqModel.setShippingDate(DateUtils.formatDate("yyyy-MM-dd",calendar.getTime()));
                    // The calendar is passed on so that, on success, the local plan can be updated
                    // with the same date without a reload.
                    submitShippingDateChange(reqModel,index,calendar);
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void readIntentExtras() {
        Intent intent = getIntent();
        int defaultValue = 1;
        // Reads the order id and whether the page should scroll to the item image once the order
        // is loaded; the id falls back to 1 when absent and the flag to false.
        orderId = intent.getIntExtra("intent_data_key", defaultValue);
        autoOpenPicker = intent.getBooleanExtra("boolean_data_key", false);
    }

    /**
     * 设置日历控件布局
     */
    private void setupCalendarGrid() {
        // The grid takes 60 percent of the screen height and full width; a new grid is built for
        // every month shown.
        int gridViewH = (int) (ScreenUtils.getScreenHeight() * 0.6);
        LinearLayout.LayoutParams calendarParams = new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, gridViewH);
        calendarGrid = new GridView(this);
        // Seven columns, one per weekday; 1-pixel spacing and a transparent selector keep the
        // cells evenly laid out without a press highlight.
        calendarGrid.setNumColumns(7);
        calendarGrid.setStretchMode(GridView.STRETCH_COLUMN_WIDTH);
        calendarGrid.setGravity(Gravity.CENTER);
        calendarGrid.setSelector(new ColorDrawable(Color.TRANSPARENT));
        calendarGrid.setVerticalSpacing(1);
        calendarGrid.setHorizontalSpacing(1);
        calendarGrid.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // The touch listener records the x position on press and release and turns a
                // horizontal swipe into a month change; it returns true, so the grid consumes
                // every touch event.
                int action = event.getAction();
                switch (action) {
                    case MotionEvent.ACTION_DOWN:
                        calendarFlipper.setTouchDownX((int) event.getX());
                        break;
                    case MotionEvent.ACTION_UP:
                        calendarFlipper.setTouchUpX((int) event.getX());
                        // 处理翻页事件
                        if (calendarFlipper.getTouchDownX() == 0) {
                            calendarFlipper.setTouchDownX(ScreenUtils.getScreenWidth() / 2);
                        }
                        // 向右滑,显示上个月
                        if ((calendarFlipper.getTouchUpX() - calendarFlipper.getTouchDownX()) > SizeUtils.dp2px(36)) {
                            flipToPreviousMonth(flipIndex);
                            // Positions are cleared after a flip so the next gesture does not
                            // reuse stale values.
                            calendarFlipper.setTouchDownX(0);
                            calendarFlipper.setTouchUpX(0);
                        }
                        // 向左滑,显示下个月
                        else if ((calendarFlipper.getTouchUpX() - calendarFlipper.getTouchDownX()) < -SizeUtils.dp2px(36)) {
                            flipToNextMonth(flipIndex);
                            calendarFlipper.setTouchDownX(0);
                            calendarFlipper.setTouchUpX(0);
                        }
                        // Called on every release, flip or not, so a tap still reaches the grid's
                        // click handling even though the listener consumes the touch.
                        v.performClick();
                        break;
                    default:
                        break;
                }
                return true;
            }
        });
        calendarGrid.setLayoutParams(calendarParams);
    }

    /**
     * Shows the month before the current one: a new grid with monthOffset one lower is added after
     * the current grid, flipped to with right-moving animations, and the old grid at index 0 is
     * removed, leaving a single grid.
     */
    private void flipToPreviousMonth(int flipIndex) {
        setupCalendarGrid();
        --monthOffset;
        calendarAdapter = new CalendarAdapter(this, monthOffset, weekOffset,
                calendarYear, calendarMonth, calendarDay,minShippingDate,maxShippingDate);
        calendarGrid.setAdapter(calendarAdapter);
        setCalendarTitle(calendarTitle);
        // The title is updated before the animation so it already names the incoming month.
        calendarFlipper.addView(calendarGrid, flipIndex + 1);
        calendarFlipper.setInAnimation(AnimationUtils.loadAnimation(this,
                R.anim.push_right_in));
        calendarFlipper.setOutAnimation(AnimationUtils.loadAnimation(this,
                R.anim.push_right_out));
        calendarFlipper.showPrevious();
        // Removing index 0 after showPrevious drops the outgoing grid; without it, grids would
        // pile up in the flipper with each swipe.
        calendarFlipper.removeViewAt(0);
    }

    /**
     * Mirror of flipToPreviousMonth with monthOffset raised by one and left-moving animations.
     */
    private void flipToNextMonth(int flipIndex) {
        setupCalendarGrid();
        ++monthOffset;
        calendarAdapter = new CalendarAdapter(this, monthOffset, weekOffset,
                calendarYear, calendarMonth, calendarDay,minShippingDate,maxShippingDate);
        calendarGrid.setAdapter(calendarAdapter);
        setCalendarTitle(calendarTitle);
        calendarFlipper.addView(calendarGrid, flipIndex + 1);

        calendarFlipper.setInAnimation(AnimationUtils.loadAnimation(this,
                R.anim.push_left_in));
        calendarFlipper.setOutAnimation(AnimationUtils.loadAnimation(this,
                R.anim.push_left_out));
        calendarFlipper.showNext();
        calendarFlipper.removeViewAt(0);
    }

    /**
     * Writes the adapter's display year followed by 年, the month followed by 月, then a tab, so it
     * must only be called after calendarAdapter is set.
     */
    public void setCalendarTitle(TextView calendarTitle) {
        calendarTitle.setText(new StringBuffer()
                .append(calendarAdapter.getDisplayYear()).append("年")
                .append(calendarAdapter.getDisplayMonth()).append("月")
                .append("\t"));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_order_detail_cycle);

        // Views are looked up before the title bar listener uses titleBar, and the intent extras
        // only need to be read before onResume triggers the first load.
        initViews();
        initTitleBar();
        readIntentExtras();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Stops the payment countdown started by startPayCountdown so it does not keep updating a
        // destroyed screen.
        VerifyCountdown.cancelCountdown();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Reloading on every resume shows changes made elsewhere, such as after returning from the
        // payment or refund screen.
        loadOrderDetail();
    }

    @SuppressLint("InflateParams")
    private void initViews() {
        loadingLayout = (LoadingLayout) findViewById(R.id.loading_layout);
        titleBar = (TitleBar) findViewById(R.id.title_bar);
        // Both right-hand title bar controls start hidden; updateStatusButtons shows the one the
        // order's status allows after loading.
        titleBar.hideRightImage();
        titleBar.hideRightText();

        initRefreshLayout();

        // 1. 基本信息
        erpOrderCodeView = (TextView) findViewById(R.id.erp_order_code_view);
        statusView = (TextView) findViewById(R.id.status_view);
        createTimeView = (TextView) findViewById(R.id.create_time_view);
        sourceTypeView = (TextView) findViewById(R.id.source_type_view);

        recvCodeView = (TextView) findViewById(R.id.recv_code_view);
        contactView = (TextView) findViewById(R.id.contact_view);
        phoneView = (TextView) findViewById(R.id.phone_view);
        addressView = (TextView) findViewById(R.id.address_view);

        itemImageView = (ImageView) findViewById(R.id.item_image_view);
        itemImageView.setOnClickListener(this);
        itemNameView = (TextView) findViewById(R.id.item_name_view);
        specificationView = (TextView) findViewById(R.id.specification_view);
        itemAmountView = (TextView) findViewById(R.id.item_amount_view);
        cycleDescriptionView = (TextView) findViewById(R.id.cycle_description_view);
        wrapperNameView = (TextView) findViewById(R.id.wrapper_name_view);
        processNameView = (TextView) findViewById(R.id.process_name_view);
    }

    private void initTitleBar() {
        // 为TitleBar设置交互监听器
        titleBar.setTitleBarListener(new TitleBar.EmptyTitleBarListener() {
            @Override
            public void onClickLeftImg() {
                super.onClickLeftImg();
                onBackPressed();
            }

            @Override
            public void onClickRightImg() {
                super.onClickRightImg();
                showMoreMenu();
            }

            @Override
            public void onClickRightTv() {
                super.onClickRightTv();
                // The displayed right-hand text acts as the state: updateStatusButtons sets it to
                // either the cancel-order or the resume-plan string, and this comparison picks the
                // matching action.
                if(getString(R.string.cancel_order).equals(titleBar.rightTextView.getText().toString())){
                    // Cancelling from here is only allowed while the status is 0 (unpaid); any
                    // other status shows the forbidden-cancel toast.
                    if(cycleBuyOrder.getStatus()==0){
                        showCancelPreSaleDialog();
                    }else {
                        ToastHelper.showTextWithIcon(R.string.forbidden_cancel, R.mipmap.icon_toast_warn);
                    }
                }else if(getString(R.string.recover_cycle_plan).equals(titleBar.rightTextView.getText().toString())){
                    showWeekDayPicker();
                }
            }
        });
        // Both views dispatch to this activity's onClick, which switches on the view id.
        findViewById(R.id.item_container).setOnClickListener(this);
        findViewById(R.id.btn_call).setOnClickListener(this);
    }

    @SuppressLint("InflateParams")
    private void initRefreshLayout() {
        RefreshLayout refreshLayout = (RefreshLayout) findViewById(R.id.refresh_layout);
        refreshLayout.setOnRefreshListener(this);
    }

    /**
     * 加载订单详情
     */
    private void loadOrderDetail() {
        // While flag is false the full-page loading view is used; after the first successful load
        // sets it, refreshes keep the current content visible.
        if (!flag) {
            loadingLayout.showLoading();
        }
        ApiUrls.createDefaultApiService().getCycleBuyOrderDetail(orderId).enqueue(new ApiCallback<CycleBuyOrderModel>() {
            @Override
            public void showToast(String toastMessage) {
                // Errors before any successful load replace the page with an error view whose
                // retry reloads; later errors only show a toast over the existing content.
                if (!flag) {
                    loadingLayout.showError(toastMessage, new RetryClickListener());
                } else {
                    super.showToast(toastMessage);
                }
            }
            @Override
            public void onSuccess(CycleBuyOrderModel result) {
                super.onSuccess(result);
                // cycleBuyOrder must be assigned before bindOrder, since helpers such as
                // setupCardList and startPayCountdown read the field rather than the parameter.
                cycleBuyOrder=result;
                bindOrder(cycleBuyOrder);
                // Runs on every successful load, but autoOpenPickerIfRequested clears its flag
                // after the first scroll, so only the first load scrolls.
                autoOpenPickerIfRequested();
                flag = true;
                loadingLayout.showCurrentLayout();
            }
        });
    }

    private void bindOrder(final CycleBuyOrderModel order) {
        // A null result leaves all views as they were.
        if (order == null) { return; }
        // 1. 基本信息
        erpOrderCodeView.setText(order.getErpOrderCode());
        //订单状态
        updateStatusButtons(order);
        updatePayBar(order);
        statusView.setText(order.getStatusDescription());
        createTimeView.setText(DateUtils.formatDate("yyyy-MM-dd HH:mm", order.getCreateTime()));
        sourceTypeView.setText(order.getSourceTypeDesc());
        // 提货码
        View recvCodeLabelView = findViewById(R.id.layout_recv_code_label);
        View recvCodeValueView = findViewById(R.id.line_recv_code);
        if (EmptyUtils2.isEmpty(order.getRecvCode())) {
            recvCodeLabelView.setVisibility(View.GONE);
            recvCodeValueView.setVisibility(View.GONE);
        } else {
            recvCodeLabelView.setVisibility(View.VISIBLE);
            recvCodeValueView.setVisibility(View.VISIBLE);
            recvCodeView.setText(order.getRecvCode());
        }
        // 配送地址
        contactView.setText(order.getShippingContact());
        phoneView.setText(order.getShippingPhone());
        addressView.setText(order.getShippingAddress());

        ItemBaseModel itemModel = order.getCycleBuyItem();
        // When the order has no item, binding stops here, so the process name, plan list, amounts,
        // payment cards and refund row are not updated.
        if (itemModel == null) {
            return;
        }
        // Only the first entry of the comma-separated image list is loaded as a small rounded
        // thumbnail.
        GlideImageUtils.loadRoundedTiny(FormatUtils2.firstCommaPart(itemModel.getImgs()), itemImageView);
        itemNameView.setText(ResourceUtils.getFormattedString(R.string.name_place_holder, itemModel.getName()));
        specificationView.setText(itemModel.getSpecification());
        itemAmountView.setText(FormatUtils2.formatPriceWithSymbol(order.getItemAmount()));
        cycleDescriptionView.setText("("+order.getCycleShippingDescription()+")");
        wrapperNameView.setText(order.getWrapperName());
        List<OrderItemModel> orderItems = order.getOrderItems();
        // Only the first order item's process name is shown; with a null or empty list the view
        // keeps its previous text.
        if (orderItems != null && orderItems.size()>0){
            if (orderItems.get(0).getProcessName() != null) {
                processNameView.setText(order.getOrderItems().get(0).getProcessName());
            } else {
                processNameView.setText(getString(R.string.no_process));
            }
        }
        // Stores the plans and wires a new adapter into the list; nested scrolling is off so the
        // list scrolls with the outer scroll view.
        cycleBuyPlans = order.getCycleBuyPlans();
        planAdapter = new CycleBuyPlanAdapter(cycleBuyPlans);
        RecyclerView planList = (RecyclerView)findViewById(R.id.plan_list);
        planList.setLayoutManager(new LinearLayoutManager(this));
        planList.setNestedScrollingEnabled(false);
        planList.setAdapter(planAdapter);

        planAdapter.setPlanListener(new CycleBuyPlanAdapter.PlanClickListener() {
            @Override
            public void onPlanClick(CycleBuyPlanModel model,int index) {
                // Tapping a plan first fetches that plan order's allowed date range; the calendar
                // opens only once the range arrives.
                loadShippingDateScope(model.getOrderId(),index);
            }
        });

        planAdapter.setCertListener(new CycleBuyPlanAdapter.CertClickListener() {
            @Override
            public void onCertClick(CycleBuyPlanModel model,int index) {
                // A cert entrance of 2 opens the scanner; any other value opens the trace report
                // web page.
                if(model.getCertEntrance() == 2){
                    ScanActivity.launchScan(OrderDetailCycleActivity.this, 1);
                }else {
                    if (EmptyUtils2.isEmpty(order.getOrderItems())) {
                        ToastHelper.showWarning(ResourceUtils.getStringRes(R.string.trace_empty_process));
                        return;
                    }
                    // The report URL is filled with the first order item's item id and the plan's
                    // order id plus fixed values; with no order items the warning toast is shown
                    // instead.
                    String traceReportUrl = String.format(Locale.CHINA, ApiUrls.traceReportUrl,
                            order.getOrderItems().get(0).getItemId(), model.getOrderId(),
                            3, 0, 0);

                    WebViewActivity.start(OrderDetailCycleActivity.this, traceReportUrl, -1);
                }
            }
        });

        // 2. 价格相关
        setupCardList();
        updateAmounts(order);

        updateRefundEntry(order);
    }

    private void updateRefundEntry(final CycleBuyOrderModel order) {
        // A null return amount counts as zero, and the refund row is shown and clickable only when
        // the amount is above zero.
        BigDecimal returnAmount = ParseUtils.nullToZero(order.getReturnAmount());
        if (BigDecimal.ZERO.compareTo(returnAmount) < 0) {
            findViewById(R.id.label_return_count_line).setVisibility(View.VISIBLE);
            ((TextView) findViewById(R.id.label_return_count_view)).setText(
                    FormatUtils2.formatPriceWithSymbol(returnAmount));
            findViewById(R.id.label_return_count_line).setOnClickListener(new View.OnClickListener() {
                @Override
                @Instrumented
                public void onClick(View v) {
                    VdsAgent.onClick(this, v);
                    RefundDetailActivity.start(OrderDetailCycleActivity.this, order);
                }
            });
        } else {
            findViewById(R.id.label_return_count_line).setVisibility(View.GONE);
        }
    }

    // 待支付时显示底部支付栏

    private void updatePayBar(CycleBuyOrderModel order) {
        // Status 0 (unpaid) shows the pay bar with the online pay amount and starts the countdown;
        // every other status hides the bar and divider.
        if (order.getStatus() == 0) {
            findViewById(R.id.pay_bar).setVisibility(View.VISIBLE);
            findViewById(R.id.pay_bar_divider).setVisibility(View.VISIBLE);
            //待支付
            findViewById(R.id.btn_pay).setOnClickListener(this);
            TextView tvPay = (TextView) findViewById(R.id.tv_pay);
            tvPay.setText(FormatUtils2.formatPriceWithSymbol(order.getOnlinePayAmount()));
            startPayCountdown();
        } else {
            findViewById(R.id.pay_bar).setVisibility(View.GONE);
            findViewById(R.id.pay_bar_divider).setVisibility(View.GONE);
        }
    }

    /**
     * 支付倒计时
     */
    private void startPayCountdown() {
        final TextView countdownView = (TextView) findViewById(R.id.tv_over_time);
        // The countdown is keyed by the order type and orderId; its text is HTML so the remaining
        // time can be colored between the prefix and suffix strings.
        VerifyCountdown.startCountdown(this, cycleBuyOrder.getOrderType(), orderId,
                new VerifyCountdown.CountdownListener() {
                    @Override
                    public void showText(CharSequence paddedTime) {
                        countdownView.setText(Html.fromHtml(
                                ResourceUtils.getStringRes(R.string.order_pay_count_down_prefix)
                                        + "<font color=\"#d07e2e\">" + paddedTime + "</font>"
                                        + ResourceUtils.getStringRes(R.string.order_pay_count_down_suffix)));
                    }

                    @Override
                    public void onStart() {
                        countdownView.setVisibility(View.VISIBLE);
                    }

                    @Override
                    public void onFinish() {
                        countdownView.setVisibility(View.GONE);
                        // After the countdown ends, the order is reloaded one second later so the
                        // page reflects the status the server now reports.
                        new Handler().postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                onRefresh();
                            }
                        }, 1000);
                    }
                });
    }

    /**
     * Sets the title bar's right control and the status badge background: status 0 shows "cancel
     * order", status 4 shows nothing, an order that cannot pause shows "resume plan", and any
     * other order shows the "more" menu icon.
     */
    private void updateStatusButtons(CycleBuyOrderModel order) {
        //未支付
        if (order.getStatus() == 0) {
            titleBar.hideRightImage();
            titleBar.setRightText(ResourceUtils.getStringRes(R.string.cancel_order));
            titleBar.showRightText();

            BitmapUtils.setBackgroundCompat(statusView, ResourceUtils.getDrawableRes(R.drawable.shape_bg_transparent_round_bg));
        } else if (order.getStatus() == 4) {
            titleBar.hideRightImage();
            titleBar.hideRightText();
            BitmapUtils.setBackgroundCompat(statusView, ResourceUtils.getDrawableRes(R.drawable.shape_bg_red_round_bg));
            //不可暂停时提供恢复计划
        } else if (!order.getCanPause()) {
            // Checked only after statuses 0 and 4, so an order that cannot be paused but has
            // another status gets the resume text that onClickRightTv matches.
            titleBar.hideRightImage();
            titleBar.setRightText(ResourceUtils.getStringRes(R.string.recover_cycle_plan));
            titleBar.showRightText();
            BitmapUtils.setBackgroundCompat(statusView, ResourceUtils.getDrawableRes(R.drawable.shape_bg_red_round_bg));
        } else {

            // Only in this branch is the right image shown, which is the control that opens
            // showMoreMenu.
            titleBar.hideRightText();
            titleBar.showRightImage();
            BitmapUtils.setBackgroundCompat(statusView, ResourceUtils.getDrawableRes(R.drawable.shape_bg_green_round_bg));
        }
    }

    private void updateAmounts(CycleBuyOrderModel order) {
        //商品金额
        ((TextView) findViewById(R.id.order_item_amount_view)).setText(FormatUtils2.formatPriceWithSymbol(order.getItemAmount()));
        findViewById(R.id.label_item_amount_label).setVisibility(View.VISIBLE);
        findViewById(R.id.order_item_amount_view).setVisibility(View.VISIBLE);

        //运费
        findViewById(R.id.cl_shipping_amount_line).setVisibility(View.VISIBLE);
        findViewById(R.id.shipping_amount_view).setVisibility(View.VISIBLE);
        TextView shippingAmountView = ((TextView) findViewById(R.id.shipping_amount_view));
        BigDecimal shippingAmount = ParseUtils.nullToZero(order.getShippingAmount());
        // A null or non-positive shipping amount shows the free-shipping text; for example, null
        // becomes zero and displays as free, while a positive amount is formatted with the
        // currency symbol.
        if (shippingAmount.compareTo(BigDecimal.ZERO) <= 0) {
            shippingAmountView.setText(R.string.shipping_free);
        } else {
            shippingAmountView.setText(FormatUtils2.formatPriceWithSymbol(order.getShippingAmount()));
        }

        //抵扣金额
        TextView cmbDeductAmountView = ((TextView) findViewById(R.id.cmb_deduct_amount_view));
        TextView cmbDeductAmountViewRowTitle = ((TextView) findViewById(R.id.cmb_deduct_amount_view_row_title));
        BigDecimal cmbDeductAmount = ParseUtils.nullToZero(order.getCmbDeductAmount());
        // The deduction row and its title are hidden together when the deduction is null or not
        // above zero.
        if (cmbDeductAmount.compareTo(BigDecimal.ZERO) <= 0) {
            cmbDeductAmountView.setVisibility(View.GONE);
            cmbDeductAmountViewRowTitle.setVisibility(View.GONE);
        } else {
            cmbDeductAmountView.setVisibility(View.VISIBLE);
            cmbDeductAmountViewRowTitle.setVisibility(View.VISIBLE);
            cmbDeductAmountView.setText(FormatUtils2.formatPriceWithSymbol(cmbDeductAmount));
        }

        //应付金额
        findViewById(R.id.order_amount_view).setVisibility(View.VISIBLE);
        findViewById(R.id.label_order_amount_label).setVisibility(View.VISIBLE);
        ((TextView) findViewById(R.id.order_amount_view)).setText(FormatUtils2.formatPriceWithSymbol(order.getOrderAmount()));
        //已付金额
        findViewById(R.id.pay_amount_view).setVisibility(View.VISIBLE);
        findViewById(R.id.pay_amount_label).setVisibility(View.VISIBLE);
        ((TextView) findViewById(R.id.pay_amount_view)).setText(FormatUtils2.formatPriceWithSymbol(order.getPayAmount()));
    }

    private void setupCardList() {
        //支付卡片列表,无卡时隐藏
        int cardId = ParseUtils.intValueOrDefault(cycleBuyOrder.getCardId(), defaultCardId);
        // A missing card id falls back to defaultCardId (-1), and any negative id hides the
        // payment cards section.
        boolean isEmpty = cardId < 0;
        if (isEmpty) {
            findViewById(R.id.view_divider_payments).setVisibility(View.GONE);
            findViewById(R.id.payments_title).setVisibility(View.GONE);
        } else {
            findViewById(R.id.view_divider_payments).setVisibility(View.VISIBLE);
            findViewById(R.id.payments_title).setVisibility(View.VISIBLE);

            RecyclerView recyclerView = (RecyclerView) findViewById(R.id.payments_recycler_view);
            recyclerView.setLayoutManager(new LinearLayoutManager(this));
            recyclerView.setNestedScrollingEnabled(false);
            recyclerView.setAdapter(new OrderPaymentAdapter(cycleBuyOrder));
        }
    }

    /**
     * Negative marker meaning "no card", used by setupCardList's visibility check.
     */
    private static final int defaultCardId = -1;

    private void loadShippingDateScope(int cycleBuyOrderId, final int index) {
        LoadingDialog.showDefaultLoading();
        ApiUrls.createDefaultApiService().getShippingDateScope(cycleBuyOrderId).enqueue(new ApiCallback<CycleBuyOrderShippingDateScopeResultModel>() {
            @Override
            public void onSuccess(CycleBuyOrderShippingDateScopeResultModel resultModle) {
                super.onSuccess(resultModle);
                shippingDateScope = resultModle;
                // A null scope leaves the picker closed, since showDatePicker reads the min and
                // max dates from it.
                if (shippingDateScope != null) {
                    showDatePicker(index);
                }
            }
        });
    }

    /**
     * 提交收货日期修改
     */
    private void submitShippingDateChange(final ChangeCycleOrderShippingDateReqModel reqModel,final int index,final Calendar calendar) {
        LoadingDialog.showDefaultLoading();
        ApiUrls.createSecondaryApiService().changeShippingDate(reqModel).enqueue(new ApiCallback<OrderMsgResultModle>() {
            @Override
            public void onSuccess(OrderMsgResultModle resultModle) {
                super.onSuccess(resultModle);
                // On failure the server's message is shown and local data stays unchanged.
                if (!resultModle.getResult()) {
                    ToastHelper.showToast(resultModle.getMsg(), R.mipmap.icon_toast_error);
                } else {
                    // 更新计划的收货日期并刷新列表
                    cycleBuyPlans.get(index).setPlanShippingDate(calendar.getTime());
                    // On success only the cached plan's date is changed and the adapter refreshed,
                    // without refetching the order.
                    planAdapter.setNewData(cycleBuyPlans);
                }
            }
        });
    }

    /**
     * 取消周期购订单
     */
    private void cancelCycleOrder() {
        LoadingDialog.showDefaultLoading();
        CycleBuyOrderBaseReqModel reqModel = new CycleBuyOrderBaseReqModel();
        // The cycle order id comes from the first plan, so this fails if the plan list is empty.
        reqModel.setCycleBuyOrderId(cycleBuyPlans.get(0).getCycleBuyOrderId());
        ApiUrls.createSecondaryApiService().cancelCycleBuyOrder(reqModel).enqueue(new ApiCallback<OrderMsgResultModle>() {
            @Override
            public void onSuccess(OrderMsgResultModle result) {
                super.onSuccess(result);
                // The countdown is stopped whatever the outcome; only a successful cancel reloads
                // the order to show its new status.
                VerifyCountdown.cancelCountdown();
                if(!result.getResult()){
                    ToastHelper.showToast(result.getMsg(), R.mipmap.icon_toast_error);
                }else {
                    loadOrderDetail();
                }
            }
        });
    }

    /**
     * 取消订单确认框
     */
    private void showCancelPreSaleDialog() {
        // Shows the order's own cancel notice when it has one, otherwise the default cancel hint;
        // only "yes" triggers the cancel request.
        AlertDialogHelper.showConfirmAlert(
                EmptyUtils2.isEmpty(cycleBuyOrder.getCancelPreSaleInfo()) ? getString(R.string.cancel_order_hint)
                        : cycleBuyOrder.getCancelPreSaleInfo(),
                ResourceUtils.getStringRes(R.string.is_sure), new DialogInterface.OnClickListener() {
                    @Override
                    @Instrumented
                    public void onClick(DialogInterface dialog, int which) {
                        VdsAgent.onClick(this, dialog, which);
                        cancelCycleOrder();
                    }
                }, ResourceUtils.getStringRes(R.string.no), null);
    }

    //pop中的更多菜单
    private void showMoreMenu() {
        // The menu needs a loaded order, because its buttons' visibility and text come from it.
        if (cycleBuyOrder == null) {
            return;
        }
        try {
            // inflate一个view赋给dialog并显示出来
            final PopupDialog.Builder builder = new PopupDialog.Builder(this);
            builder.setLayoutRes(R.layout.view_cycle_buy_more_second);
            final PopupDialog pop = builder.build();
            pop.show(findViewById(android.R.id.content), Gravity.BOTTOM, 0, 0);

            //对于状态隐藏
            if(cycleBuyOrder.getStatus() ==1){
                // The cancel entry and its divider appear only when the status is 1; the click
                // handler checks the same status again before opening the cancel dialog.
                pop.findViewById(R.id.btn_cancel).setVisibility(View.VISIBLE);
                pop.findViewById(R.id.line_cancel).setVisibility(View.VISIBLE);
            }else {
                pop.findViewById(R.id.btn_cancel).setVisibility(View.GONE);
                pop.findViewById(R.id.line_cancel).setVisibility(View.GONE);
            }
            // The pause button's text doubles as its mode: its handler compares the displayed text
            // to the pause and continue strings to decide what to do.
            pauseButtonText = (TextView) pop.findViewById(R.id.pause_button_text);
            //文字的变化
            if(cycleBuyOrder.getCanPause()){
                // Orders that can pause offer pause; others offer continue, which opens the
                // weekday picker for resuming.
                pauseButtonText.setText(getString(R.string.cycle_buy_pause));
            }else {
                pauseButtonText.setText(getString(R.string.continue_cycle_buy));
            }
            pop.findViewById(R.id.btn_cancel).setOnClickListener(new NoDoubleClickListener() {
                @Override
                public void onNoDoubleClick(View v) {
                    pop.dismiss();
                    if(cycleBuyOrder.getStatus() == 1){
                        showCancelPreSaleDialog();
                    }else {
                        ToastHelper.showTextWithIcon(R.string.forbidden_cancel, R.mipmap.icon_toast_warn);
                    }
                }
            });
            pop.findViewById(R.id.pause_button_text).setOnClickListener(new NoDoubleClickListener() {
                @Override
                public void onNoDoubleClick(View v) {
                    pop.dismiss();
                    if(TextUtils.equals(pauseButtonText.getText().toString(), getString(R.string.cycle_buy_pause))){
                        confirmPauseOrder();
                    }else if(TextUtils.equals(pauseButtonText.getText().toString(), getString(R.string.continue_cycle_buy))){
                        showWeekDayPicker();
                    }
                }
            });
            // The change-date entry only scrolls the page to the item image, where the plan list
            // with its tappable plans follows.
            pop.findViewById(R.id.btn_change_date).setOnClickListener(new NoDoubleClickListener() {
                @Override
                public void onNoDoubleClick(View v) {
                    pop.dismiss();
                    scrollToItemImage();
                }
            });
            pop.findViewById(R.id.btn_cancel_pop).setOnClickListener(new NoDoubleClickListener() {
                @Override
                public void onNoDoubleClick(View v) {
                    pop.dismiss();
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 周期购确认暂停
     */
    private void confirmPauseOrder() {
        AlertDialogHelper.showConfirmAlert(
                ResourceUtils.getStringRes(R.string.confirm_pause_hint), ResourceUtils.getStringRes(R.string.is_sure),
                new DialogInterface.OnClickListener() {
                    @Override
                    @Instrumented
                    public void onClick(DialogInterface dialog, int which) {
                        VdsAgent.onClick(this, dialog, which);
                        pauseCycleOrder();
                    }
                }, ResourceUtils.getStringRes(R.string.no), null);
    }

    /**
     * 暂停周期购订单
     */
    private void pauseCycleOrder(){
        // canPause is checked again at request time, so a stale menu cannot send a pause the order
        // no longer allows.
        if(cycleBuyOrder.getCanPause()){
            LoadingDialog.showDefaultLoading();
            CycleBuyOrderBaseReqModel reqModel = new CycleBuyOrderBaseReqModel();
            // On success the order is reloaded and an "ACTION_ORDER_DATA_CHANGE" broadcast is sent
            // so other screens listening for it can refresh.
            reqModel.setCycleBuyOrderId(cycleBuyPlans.get(0).getCycleBuyOrderId());
            ApiUrls.createSecondaryApiService().pauseCycleBuyOrder(reqModel).enqueue(new ApiCallback<OrderMsgResultModle>() {
                @Override
                public void onSuccess(OrderMsgResultModle result) {
                    super.onSuccess(result);
                    if(!result.getResult()){
                        ToastHelper.showToast(result.getMsg(), R.mipmap.icon_toast_error);
                    }else {
                        loadOrderDetail();
                        // 发送广播,告知订单数据有所改变
                        sendBroadcast(new Intent("ACTION_ORDER_DATA_CHANGE"));
                    }
                }
            });
        }else {
            ToastHelper.showTextWithIcon(R.string.forbidden_pause, R.mipmap.icon_toast_warn);
        }
    }

    /**
     * 恢复周期购计划
     */
    private void showWeekDayPicker() {
        // The picker opens only when the cycle rule's status is 1 and it has day options;
        // otherwise nothing happens and no message is shown.
        if (cycleBuyOrder.getCycleBuyRule().getStatus() != 1) {
            return;
        }
        List<DayModel> dayModels = cycleBuyOrder.getCycleBuyRule().getDayModels();
        if (EmptyUtils2.isEmpty(dayModels)) {
            return;
        }

        // Any picker still open is dismissed before a new one replaces it in the field.
        if (dayPicker != null) {
            dayPicker.dismiss();
        }

        // The adapter works on a deep copy of the rule's days, so selections made in the dialog do
        // not change the loaded order's rule.
        final int shippingEachTime = cycleBuyOrder.getCycleBuyRule().getShippingEachTime();
        // 准备数据并显示
        final DayAdapter adapter = new DayAdapter(ResourceUtils.deepCopyList(dayModels), shippingEachTime);
        // The title uses the single-day text when one delivery is allowed per cycle, and the
        // multi-day text with the count otherwise.
        String title;
        if (shippingEachTime <= 1) {
            title = ResourceUtils.getStringRes(R.string.select_shipping_day_place_holder);
        } else {
            title = ResourceUtils.getFormattedString(R.string.select_shipping_days_place_holder,
                    shippingEachTime);
        }
        // Days are laid out three per row; the dialog is kept in dayPicker so the confirm handler
        // and later openings can dismiss it.
        dayPicker = new ListDialog<>(this, title, adapter, new GridLayoutManager(this, 3),
                new ListDialog.ConfirmListener() {
                    @Override
                    public void onConfirm() {
                        // Confirming needs at least shippingEachTime selected days; for example,
                        // with 2 required and 1 selected the hint toast appears and the dialog
                        // stays open.
                        if (adapter.countSelected() < shippingEachTime) {
                            ToastHelper.showToast(ResourceUtils.getFormattedString(
                                    R.string.select_shipping_days_hint_place_holder, shippingEachTime),
                                    R.mipmap.icon_toast_warn);
                        } else {
                            // The selected day ids are sent as the new delivery weekdays, and the
                            // dialog closes right away without waiting for the server.
                            recoverPlan(DayAdapter.getSelectedIds(adapter.getData()));
                            dayPicker.dismiss();
                        }
                    }
                }, -1);
    }

    private void recoverPlan(String[] ids) {
        // The request combines the rule id, the first plan's cycle order id and the chosen
        // weekdays; it is only sent while the status is 5 (paused), otherwise a warning toast is
        // shown.
        RecoverCycleBuyPlanReqModel reqModel = new RecoverCycleBuyPlanReqModel();
        reqModel.setRuleId(cycleBuyOrder.getCycleBuyRule().getId());
        reqModel.setCycleOrderId(cycleBuyPlans.get(0).getCycleBuyOrderId());
        reqModel.setChoosedWeekDays(ids);
        //已暂停状态才恢复
        if(cycleBuyOrder.getStatus() == 5){
            LoadingDialog.showDefaultLoading();
            ApiUrls.createSecondaryApiService().recoverCycleBuyPlan(reqModel).enqueue(new ApiCallback<OrderMsgResultModle>() {
                @Override
                public void onSuccess(OrderMsgResultModle result) {
                    super.onSuccess(result);
                    if(!result.getResult()){
                        ToastHelper.showToast(result.getMsg(), R.mipmap.icon_toast_error);
                    }else {
                        // A successful resume reloads the order and broadcasts the same change
                        // action as pausing.
                        loadOrderDetail();
                        // 发送广播,告知订单数据有所改变
                        sendBroadcast(new Intent("ACTION_ORDER_DATA_CHANGE"));
                    }
                }
            });
        }else {
            ToastHelper.showTextWithIcon(R.string.forbidden_recover_opration, R.mipmap.icon_toast_warn);
        }
    }

    /**
     * 按需自动滚动到商品图片位置
     */
    private void autoOpenPickerIfRequested() {
        // Despite the name, this scrolls to the item image rather than opening a picker.
        if (autoOpenPicker) {
            // The 300ms delay gives the freshly bound views time to be laid out before their
            // screen position is read.
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    // The flag is cleared after scrolling, so reloads from onResume or
                    // pull-to-refresh do not scroll again.
                    scrollToItemImage();
                    // 只自动滚动一次
                    autoOpenPicker = false;
                }
            }, 300L);
        }
    }

    /**
     * 滚动到商品图片
     */
    private void scrollToItemImage() {
        // The image's y position on screen is used as the target scroll offset of the nested
        // scroll view.
        int[] location = new int[2];
        itemImageView.getLocationOnScreen(location);
        ((NestedScrollView) findViewById(R.id.order_nested_scroll_view)).smoothScrollTo(0, location[1]);
        findViewById(R.id.coupon_tip).invalidate();
    }

    /**
     * Retry action for the full-page error view; it calls loadOrderDetail again, which shows the
     * loading state while flag is still false.
     */
    private class RetryClickListener implements View.OnClickListener {
        @Override
        @Instrumented
        public void onClick(View v) {
            VdsAgent.onClick(this, v);
            loadOrderDetail();
        }
    }
}
