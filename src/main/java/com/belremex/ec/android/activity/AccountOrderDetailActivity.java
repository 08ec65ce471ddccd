/*
 * Shows one order's details, fetched by the order id passed in the intent, and lets the user pay,
 * cancel, comment on or re-add the order to the cart. onResume fetches the order again each time
 * and refreshes the cart badge. Each successful response is stored in orderModel and rendered by
 * updateOrderDetailViews. That method also rebuilds cartReqModel and, for unpaid orders, starts a
 * countdown whose end triggers another fetch. The inherited hasSuccessRequest flag separates the
 * first load, which shows a loading dialog and a retry screen on failure, from later silent
 * refreshes such as pull-to-refresh or the refresh after cancelling.
 */
package com.belremex.ec.android.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextPaint;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.belremex.ec.android.R;
import com.belremex.ec.android.adapter.acct.OrderComboAdapter;
import com.belremex.ec.android.adapter.acct.OrderGiftItemAdapter;
import com.belremex.ec.android.adapter.acct.OrderItemAdapter;
import com.belremex.ec.android.biz.CartBiz;
import com.belremex.ec.android.model.cart.CartReqItemModel;
import com.belremex.ec.android.model.cart.CartReqModel;
import com.belremex.ec.android.model.common.BooleanResultModel;
import com.belremex.ec.android.model.coupon.CouponResponseModel;
import com.belremex.ec.android.model.order.OrderComboModel;
import com.belremex.ec.android.model.order.OrderItemModel;
import com.belremex.ec.android.model.order.OrderItemReturnRecodeModel;
import com.belremex.ec.android.model.order.OrderModel;
import com.belremex.ec.android.model.order.OrderTransfer;
import com.belremex.ec.android.model.restful.BizErrorModel;
import com.belremex.ec.android.pay.PayWrapper;
import com.belremex.ec.android.util.other.ActivityUtil;
import com.belremex.ec.android.util.other.CountdownUtil;
import com.belremex.ec.android.util.other.DateUtil;
import com.belremex.ec.android.util.other.DisplayUtil;
import com.belremex.ec.android.util.BitmapUtils;
import com.belremex.ec.android.util.other.NullUtil;
import com.belremex.ec.android.util.other.StringUtil;
import com.belremex.ec.android.util.other.ViewUtil;
import com.belremex.ec.android.util.restful.RestCallback;
import com.belremex.ec.android.util.restful.RestHttpClient;
import com.belremex.ec.android.vendor.view.LoadingDialog;
import com.belremex.ec.android.vendor.view.maxwinz.XListView;
import com.belremex.ec.android.view.CartBadgeView;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;

/**
 * Implements IXListViewListener so that pulling down the order list calls onRefresh, which fetches
 * the order again.
 */
@SuppressLint("ResourceAsColor")
public class AccountOrderDetailActivity extends BaseActivity implements
        View.OnClickListener, XListView.IXListViewListener {
    private FrameLayout titleRightFrameLayout;

    private ListView orderItems;

    private ListView orderCombos;

    private ListView giftItems;

    /**
     * Read from the intent in onCreate, defaulting to 1 when the extra is absent; used in the
     * detail URL and passed to the countdown schedule.
     */
    private Integer orderId;

    /**
     * Replaced by each successful fetch. The cancel button stays GONE until updateOrderDetailViews
     * has run, so its click handler only runs once this is set.
     */
    private OrderModel orderModel;

    private View packName;

    private View processName;

    private View orderStatusView;

    /**
     * Status badge backgrounds, chosen in updateOrderDetailViews from the order's statusFlag and
     * status.
     */
    private Drawable bg_green;

    private Drawable bg_blue;

    private Drawable bg_gay;

    private View cardName;
    private View shippingAddressTime;

    private View ordertime;

    private View canceledItems;

    private View couponView;

    private View goodsListTitle;

    /**
     * Reused across refreshes. updateOrderDetailViews replaces its item list with the order's
     * non-gift items and combos, and the re-add-to-cart button sends it.
     */
    private CartReqModel cartReqModel = new CartReqModel();

    /**
     * At most one countdown is kept. It is cancelled before a new one is created, stopped after a
     * successful cancel, and cancelled in onDestroy.
     */
    private CountdownUtil.Schedule schedule;

    /* 购物车 */
    protected View btnCart;
    protected View cartRedBg;
    /* 购物车购物车底部按钮处的购物车标示 */
    protected CartBadgeView bottomBadgeView;

    private TextView rightTextView;

    private View refundContainer;

    private XListView orderDetailList;

    private View orderDetail;

    private View commentContainer;

    /**
     * Stores the id under "intent_data_key", the key onCreate reads back.
     */
    public static void redirect(Activity activity, int orderId) {
        Intent intent = new Intent(activity, AccountOrderDetailActivity.class);
        intent.putExtra("intent_data_key", orderId);
        ActivityUtil.redirect(activity, intent, ActivityUtil.AnimationType.LEFT_RIGHT, -1, true);
    }

    // 是否重建新的页面
    public static void redirect(Context activity, int orderId, boolean isNewTask) {
        Intent intent = new Intent(activity, AccountOrderDetailActivity.class);
        intent.putExtra("intent_data_key", orderId);
        ActivityUtil.redirect(activity, intent, ActivityUtil.AnimationType.LEFT_RIGHT, true, isNewTask);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_account_order_detail);
        // Removes the window background, so only the inflated layout draws the screen's
        // background.
        getWindow().setBackgroundDrawable(null);
        initViews();
        // Read after initViews. The first request is made in onResume, which runs after onCreate,
        // so orderId is already set when it builds the URL.
        orderId = getIntent().getIntExtra("intent_data_key", 1);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Fetches on every resume, so the order is current each time the screen returns to the
        // foreground. After the first success these fetches run without the loading dialog.
        reqOrderDetailData();
        updateBadgeView();
    }

    private void updateBadgeView() {
        // bottomBadgeView is created in initViews; CartBiz fetches the cart count into it and its
        // red background view.
        if (bottomBadgeView != null) {
            CartBiz.reqCartCount(bottomBadgeView, cartRedBg);
        }
    }

    /**
     * Finds and configures every view the later methods fill in. Values start empty and are set
     * once an order arrives.
     */
    @SuppressLint("InflateParams")
    private void initViews() {
        initTitleToolBar(R.string.account_order_detail);
        findViewById(R.id.layout_back).setOnClickListener(this);

        titleRightFrameLayout = (FrameLayout) findViewById(R.id.fl_right_tv);
        titleRightFrameLayout.setOnClickListener(this);
        // Hidden until updateOrderDetailViews decides from the order status whether the order can
        // still be cancelled.
        titleRightFrameLayout.setVisibility(View.GONE);

        rightTextView = (TextView) findViewById(R.id.tv_right);
        rightTextView.setText(getString(R.string.account_order_cancel));
        rightTextView.setTextColor(getColor_(R.color.text_color_green));
        /* 初始化购物车 */
        btnCart = findViewById(R.id.nav_bar_btn_cart_01);
        btnCart.setOnClickListener(this);
        cartRedBg = findViewById(R.id.nav_bar_btn_cart_red);
        // The badge starts hidden; updateBadgeView and the re-add action update it through
        // CartBiz.
        bottomBadgeView = new CartBadgeView(this, cartRedBg);
        bottomBadgeView.hide();

        View cardHeader = LayoutInflater.from(this)
                .inflate(R.layout.activity_account_order_detail_header, null);
        orderDetailList = (XListView) findViewById(R.id.listview_order_detail);
        // The header is added before setAdapter, which older ListView versions require for headers
        // to show.
        orderDetailList.addHeaderView(cardHeader);
        // Only pull-to-refresh is enabled, so onLoadMore is never triggered. The listener id 0 is
        // the id onRefresh receives.
        orderDetailList.setPullLoadEnable(false);
        orderDetailList.setPullRefreshEnable(true);
        orderDetailList.setXListViewListener(this, 0);
        orderDetailList.setRefreshTime();
        orderDetailList.setAdapter(null);

        orderStatusView = findViewById(R.id.order_status);

        orderItems = (ListView) findViewById(R.id.listview_order_items);
        orderItems.setOverScrollMode(View.OVER_SCROLL_NEVER);

        orderCombos = (ListView) findViewById(R.id.listview_order_combos);
        orderCombos.setOverScrollMode(View.OVER_SCROLL_NEVER);

        giftItems = (ListView) findViewById(R.id.listview_order_gifts);
        giftItems.setOverScrollMode(View.OVER_SCROLL_NEVER);

        orderDetail = findViewById(R.id.order_detail_msg);
        ordertime = findViewById(R.id.order_detail_time);
        shippingAddressTime = findViewById(R.id.order_detail_shipping_address_Time);
        cardName = findViewById(R.id.card_name);
        couponView = findViewById(R.id.order_detail_coupon);
        packName = findViewById(R.id.pack_name);
        processName = findViewById(R.id.process_name);
        goodsListTitle = findViewById(R.id.order_detail_goods_title);
        canceledItems = findViewById(R.id.return_items);

        ((TextView) ordertime.findViewById(R.id.lv_t)).setText(R.string.account_order_detail_time);
        ((TextView) shippingAddressTime.findViewById(R.id.lv_t))
                .setText(R.string.account_order_detail_shipping_time);
        ((TextView) cardName.findViewById(R.id.lv_t))
                .setText(R.string.account_order_detail_payments);
        ((TextView) packName.findViewById(R.id.lv_t))
                .setText(R.string.account_order_detail_packing);
        ((TextView) processName.findViewById(R.id.lv_t))
                .setText(R.string.account_order_detail_processing);

        bg_green = getDrawable_(R.drawable.order_status_bg_green);
        bg_gay = getDrawable_(R.drawable.order_status_bg_gay);
        bg_blue = getDrawable_(R.drawable.order_status_bg_blue);
        refundContainer = findViewById(R.id.order_refund_container);
        commentContainer = findViewById(R.id.order_detail_comment_container);
        commentContainer.findViewById(R.id.order_detail_comment).setOnClickListener(this);
    }

    /**
     * Requests the order and renders it. Only the first load hides the detail, shows a dialog and
     * can show the retry error screen.
     */
    private void reqOrderDetailData() {
        // Clears any retry screen left by an earlier failed attempt before trying again.
        removeLoadingError();
        /* 再次请求时不用在显示 */
        if (!hasSuccessRequest) {
            orderDetail.setVisibility(View.GONE);
            LoadingDialog.showLoading(this);
        }
        RestHttpClient.get(true, String.format("v0/my_account/orders/%s", orderId),
                OrderModel.class, new RestCallback() {
                    @Override
                    public void onSuccess(Object data) {
                        hasSuccessRequest = true;
                        orderModel = (OrderModel) data;
                        updateOrderDetailViews();
                        // The views are filled at once, but the dialog is closed and the detail
                        // shown 1500 ms later.
                        new Handler().postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                LoadingDialog.closeLoading();
                                orderDetail.setVisibility(View.VISIBLE);
                            }
                        }, 1500);
                    }

                    @Override
                    public void onFinish() {
                        // Runs after success or failure, so the pull-to-refresh indicator always
                        // stops.
                        orderDetailList.stopRefresh();
                    }

                    @Override
                    public void onError(boolean bizError, String errorMsg) {
                        /* 当第一次时如果出错显示获取失败，需要重新加载的，再次请求时不需要 */
                        LoadingDialog.closeLoading();
                        if (!hasSuccessRequest) {
                            if (!bizError) {
                                showLoadingError(errorMsg, new ReloadClickListener());
                            }
                        }
                    }

                    @Override
                    public void onBizFailure(BizErrorModel error) {
                        super.onBizFailure(error);
                        /* 当第一次时如果出错显示获取失败，需要重新加载的，再次请求时不需要 */
                        if (!hasSuccessRequest) {
                            // Shows only the first business error's message on the retry screen.
                            showLoadingError(error.getErrors().get(0).getMessage(),
                                    new ReloadClickListener());
                        }
                    }
                }, hasSuccessRequest);

    }

    /**
     * Renders orderModel into the header. It also collects the gift items, regular items and
     * combos into their lists and into cartReqModel, and decides which payment, refund, coupon and
     * cart controls are visible.
     */
    private void updateOrderDetailViews() {
        // arrivedTimeType 2 marks a rush order; a null value is treated as 1, not rush. A rush
        // order shows the store name, the lightning icon and no re-add button.
        boolean isRushOrder = NullUtil.parse(orderModel.getArrivedTimeType(), 1) == 2 ? true
                : false;
        // sourceType 6 marks an order from a local store. Such orders show the store row instead
        // of the address and cannot be re-added to the cart; null is treated as 0.
        boolean isComeFromLocalStore = NullUtil.parse(orderModel.getSourceType(), 0) == 6 ? true
                : false;
        TextView orderCodeView = (TextView) orderDetail.findViewById(R.id.order_detail_code);
        orderCodeView.setText(orderModel.getErpOrderCode());

        TextView orderStatusText = (TextView) orderDetail.findViewById(R.id.order_status_text);
        orderStatusText.setText(NullUtil.parse(orderModel.getStatusDescription()));

        Integer statusFlag = orderModel.getStatusFlag();
        Integer status = orderModel.getStatus();

        // The cancel button defaults to visible and is hidden below for particular status
        // combinations. A statusFlag other than -1, 1 or 2 leaves it visible and the badge
        // background unchanged.
        titleRightFrameLayout.setVisibility(View.VISIBLE);

        refundContainer.setVisibility(View.VISIBLE);
        // statusFlag and status are unboxed by these comparisons, so the response must carry both.
        if (statusFlag == -1) {
            if (orderModel.getStatus() == 0) {
                BitmapUtils.setBackgroundCompat(orderStatusView, bg_green);
            } else {
                BitmapUtils.setBackgroundCompat(orderStatusView, bg_gay);
            }
            // With statusFlag -1, statuses 4 and 5 hide the cancel button. Status 0 gets the green
            // badge and other statuses the grey one.
            if (status == 5 || status == 4) {
                titleRightFrameLayout.setVisibility(View.GONE);
            }
        }
        else if (statusFlag == 1) {
            BitmapUtils.setBackgroundCompat(orderStatusView, bg_blue);

            // With statusFlag 1, only statuses 1, 2 and 3 keep the cancel button. For example,
            // status 4 hides it.
            if (status == 1 || status == 2 || status == 3) {
                titleRightFrameLayout.setVisibility(View.VISIBLE);
            } else {
                titleRightFrameLayout.setVisibility(View.GONE);
            }
        }
        else if (statusFlag == 2) {
            BitmapUtils.setBackgroundCompat(orderStatusView, bg_green);

        }


        TextView refundStatus = (TextView) refundContainer.findViewById(R.id.order_status_refund);
        TextView refundStatusDesc = (TextView) refundContainer
                .findViewById(R.id.order_status_refund_desc);
        // A null finance status becomes -1, which falls through to hiding the refund section.
        int financeState = NullUtil.parse(orderModel.getFinanceStatus(), -1);
        int cardFlag = orderModel.getOldFlag();
        int cardId = NullUtil.parse(orderModel.getCardId(), -1);
        String end;
        // Picks the refund destination label: oldFlag 2 with cardId 1 gives R.string.zhifubao,
        // oldFlag 2 with any other cardId gives R.string.weixin, and any other oldFlag gives
        // R.string.account.
        if (cardFlag == 2) {
            if (cardId == 1) {
                end = getString(R.string.zhifubao);
            } else {
                end = getString(R.string.weixin);
            }
        } else {
            end = getString(R.string.account);
        }

        // State 1 shows the pending text plus a description built with the destination label.
        // State 2 shows the done text without a description. Any other value hides the whole
        // container.
        if (financeState == 1 /* 退款审核中 */) {
            refundStatus.setText(getString(R.string.refunding));
            refundStatusDesc.setText(getString(R.string.refunded_desc, end));
            refundStatusDesc.setVisibility(View.VISIBLE);
        } else if (financeState == 2 /* 已退款 */) {
            refundStatus.setText(getString(R.string.refunded));
            refundStatusDesc.setVisibility(View.GONE);
        } else {
            refundContainer.setVisibility(View.GONE);
        }

        View paymentContainer = findViewById(R.id.order_detail_pay_container);
        // Only status 0 shows the pay section and starts the countdown. Any other status hides
        // both the pay section and the remaining-time text.
        if (status == 0) {
            paymentContainer.setVisibility(View.VISIBLE);
            TextView amount = (TextView) findViewById(R.id.order_detail_pay_amount);
            amount.setText(NullUtil.parse(orderModel.getOrderAmount()));

            findViewById(R.id.order_detail_pay).setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    // cardId 1, or a null cardId, selects pay method 1; any other card id selects
                    // 2. For example, cardId 3 gives 2.
                    int payMethod = NullUtil.parse(orderModel.getCardId(), 1);
                    if (payMethod == 1) {
                        payMethod = 1;
                    } else {
                        payMethod = 2;
                    }

                    OrderTransfer transfer = PayWrapper.createPayData(
                            orderModel.getOrderId(), "" + orderModel.getErpOrderCode(),
                            "", "", orderModel.getOrderAmount(),
                            orderModel.getShippingDescription(), payMethod,
                            orderModel.getOrderType());
                    // Attaches the whole order to the transfer object, so the payment screen
                    // receives it along with the pay data.
                    transfer.packet = orderModel;
                    ActivityUtil.redirect(AccountOrderDetailActivity.this, transfer,
                            PayOrderByThirdPartActivity.class, ActivityUtil.AnimationType.LEFT_RIGHT);
                }
            });

            notifyShowCountDownTime();
        } else {
            paymentContainer.setVisibility(View.GONE);
            TextView leftTime = (TextView) findViewById(R.id.order_detail_left_time);
            leftTime.setVisibility(View.GONE);
        }
        /* 订单来源 */
        View comeFromView = findViewById(R.id.order_come_from);
        TextView comeFromTitle = (TextView) comeFromView.findViewById(R.id.lv_t);
        TextView comeFromContent = (TextView) comeFromView.findViewById(R.id.lv_c);
        comeFromTitle.setText(R.string.order_come_from);
        comeFromContent.setText(orderModel.getSourceTypeDesc());

        /* 提货码 */
        View reveiveCodeView = findViewById(R.id.order_receive_code_container);
        TextView reveiveCodeTitle = (TextView) reveiveCodeView.findViewById(R.id.lv_t);
        TextView reveiveCodeContent = (TextView) reveiveCodeView.findViewById(R.id.lv_c);
        reveiveCodeTitle.setText(R.string.order_reveive_code);
        // The pickup code row appears only when the order has a non-empty code.
        if (NullUtil.isEmpty(orderModel.getRecvCode())) {
            reveiveCodeView.setVisibility(View.GONE);
        } else {
            reveiveCodeView.setVisibility(View.VISIBLE);
            reveiveCodeContent.setText(orderModel.getRecvCode());
        }

        /* 门店名称 */
        View storeFromView = findViewById(R.id.order_store_come_from);
        TextView storeFromTitle = (TextView) storeFromView.findViewById(R.id.lv_t);
        TextView storeFromContent = (TextView) storeFromView.findViewById(R.id.lv_c);
        storeFromTitle.setText(R.string.order_store_come_from);
        // Rush orders only fill in the store name and leave the store and address rows' visibility
        // as it is. Other orders show either the store row (local store) or the address container,
        // never both.
        if (isRushOrder) {
            storeFromContent.setText(NullUtil.parse(orderModel.getStoreName()));
        } else {
            View addressContainer = findViewById(R.id.order_detail_shipping_container);
            if (isComeFromLocalStore) {
                storeFromView.setVisibility(View.VISIBLE);
                addressContainer.setVisibility(View.GONE);
                storeFromContent.setText(NullUtil.parse(orderModel.getStoreName()));
            } else {
                storeFromView.setVisibility(View.GONE);
                addressContainer.setVisibility(View.VISIBLE);
            }

        }

        TextView orderTimeView = (TextView) ordertime.findViewById(R.id.lv_c);
        // When the create time is missing the text is left unchanged, so a refresh may keep the
        // previous value.
        if (orderModel.getCreateTime() != null) {
            orderTimeView.setText(DateUtil.parseDateToString("yyyy-MM-dd HH:mm",
                    orderModel.getCreateTime()));
        }

        TextView shippingNameView = (TextView) orderDetail
                .findViewById(R.id.order_detail_shipping_address_name);
        // 设置粗体
        shippingNameView.setText(orderModel.getShippingContact());
        // Bold is set on the TextView's paint, since these views hold plain text with no span
        // styling.
        TextPaint tp = shippingNameView.getPaint();
        tp.setFakeBoldText(true);

        TextView shippingPhoneView = (TextView) orderDetail
                .findViewById(R.id.order_detail_shipping_address_phone);
        // 设置粗体
        shippingPhoneView.setText(orderModel.getShippingPhone());
        tp = shippingPhoneView.getPaint();
        tp.setFakeBoldText(true);

        TextView shippingAddressView = (TextView) orderDetail
                .findViewById(R.id.order_detail_shipping_address);
        shippingAddressView.setText(orderModel.getShippingAddress());

        TextView goodsTotalView = (TextView) orderDetail
                .findViewById(R.id.tv_good_total_amount);
        goodsTotalView.setText(StringUtil.getFormatedPrice(orderModel.getItemAmount()));

        TextView shippingAmountView = (TextView) orderDetail
                .findViewById(R.id.tv_shipping_amount);
        BigDecimal shippingAmount = NullUtil.parseBigDecimal(orderModel.getShippingAmount());
        // A shipping amount of zero or less shows the no-freight text instead of a price.
        if (shippingAmount.compareTo(new BigDecimal(0)) <= 0) {
            shippingAmountView.setText(R.string.account_order_detail_freight_no);
        } else {
            shippingAmountView.setText(StringUtil.getFormatedPrice(orderModel
                    .getShippingAmount()));
        }

        BigDecimal couponAmount = NullUtil.parseBigDecimal(orderModel.getCouponAmount());
        CouponResponseModel coupon = orderModel.getCoupon();
        // With a coupon, the plain separator and the coupon row's cancel button are hidden and the
        // coupon row is shown. Without one, the separator with margin is hidden instead.
        if (coupon != null) {
            findViewById(R.id.pay_method_line).setVisibility(View.GONE);
            couponView.findViewById(R.id.multi_btn_cancel).setVisibility(View.GONE);
            couponView.setVisibility(View.VISIBLE);
            TextView text_coupon = (TextView) couponView.findViewById(R.id.multi_text_left);
            BigDecimal amount = NullUtil.parseBigDecimal(coupon.getAmount());
            // A positive coupon amount is prefixed to the rule name using R.string.yuan; otherwise
            // only the rule name is shown.
            if (amount.compareTo(new BigDecimal(0)) > 0) {
                text_coupon.setText(getString(R.string.yuan, NullUtil.parseNoSymFloat(amount))
                        + NullUtil.parse(coupon.getRuleName()));
            } else {
                text_coupon.setText(NullUtil.parse(coupon.getRuleName()));
            }

        } else {
            findViewById(R.id.pay_method_line_with_margin).setVisibility(View.GONE);
        }

        TextView couponAmountView = (TextView) orderDetail.findViewById(R.id.tv_coupon_amount);
        TextView couponViewTag = (TextView) orderDetail.findViewById(R.id.tv_coupon_tag);
        // The coupon deduction label and value appear only for a positive amount; points are
        // handled the same way below.
        if (couponAmount.compareTo(new BigDecimal(0)) <= 0) {
            couponAmountView.setVisibility(View.GONE);
            couponViewTag.setVisibility(View.GONE);
        } else {
            couponAmountView.setVisibility(View.VISIBLE);
            couponViewTag.setVisibility(View.VISIBLE);
            couponAmountView.setText(NullUtil.parse(couponAmount));
        }

        BigDecimal scoreAmount = NullUtil.parseBigDecimal(orderModel.getScoreAmount());
        TextView integralScoreTag = (TextView) orderDetail.findViewById(R.id.tv_integral_score_tag);
        TextView integralScoreAmount = (TextView) orderDetail
                .findViewById(R.id.tv_integral_score_amount);
        if (scoreAmount.compareTo(new BigDecimal(0)) <= 0) {
            integralScoreTag.setVisibility(View.GONE);
            integralScoreAmount.setVisibility(View.GONE);
        } else {
            integralScoreTag.setVisibility(View.VISIBLE);
            integralScoreAmount.setVisibility(View.VISIBLE);
            integralScoreAmount.setText(NullUtil.parse(scoreAmount));
        }

        TextView realAmountView = (TextView) orderDetail.findViewById(R.id.tv_real_amount);

        realAmountView.setText(NullUtil.parse(orderModel.getOrderAmount()));

        TextView shippingTimeView = (TextView) shippingAddressTime.findViewById(R.id.lv_c);
        shippingTimeView.setText(orderModel.getShippingDescription());
        // The lightning icon is only made visible here, for rush orders.
        if (isRushOrder) {
            shippingAddressTime.findViewById(R.id.lv_img_lighting).setVisibility(View.VISIBLE);
        }

        TextView cardNameView = (TextView) cardName.findViewById(R.id.lv_c);
        cardNameView.setText(orderModel.getCardName());

        View cardContainer = findViewById(R.id.pay_method_container);
        // For zero or negative totals, the payment-method name row is hidden when a coupon exists;
        // without a coupon the whole payment container is hidden. A positive total shows the name
        // row.
        if (orderModel.getOrderAmount().compareTo(new BigDecimal(0)) <= 0) {
            if (coupon != null) {
                findViewById(R.id.pay_method_line_with_margin).setVisibility(View.GONE);
                cardName.setVisibility(View.GONE);
            } else {
                cardContainer.setVisibility(View.GONE);
            }
        } else {
            cardName.setVisibility(View.VISIBLE);
        }

        DisplayUtil.displayImg(this, cardContainer, R.id.lv_img, orderModel.getCardImg());

        TextView packNameView = (TextView) packName.findViewById(R.id.lv_c);
        packNameView.setText(orderModel.getWrapperName());

        // A single pass over the order items builds the processing text, splits gifts from regular
        // items, and turns each regular item into a cart request entry.
        StringBuffer process = new StringBuffer();
        List<OrderItemModel> giftItemList = new ArrayList<OrderItemModel>();
        List<OrderItemModel> itemList = new ArrayList<OrderItemModel>();
        List<CartReqItemModel> cartReqItems = new ArrayList<CartReqItemModel>();
        if (NullUtil.isNotEmpty(orderModel.getOrderItems())) {
            for (OrderItemModel orderItem : orderModel.getOrderItems()) {
                if (NullUtil.isNotEmpty(orderItem.getProcessName())) {
                    // Each processed item adds a line such as "2 Cake-Sliced" followed by a
                    // newline; the last newline is removed further down.
                    process.append(orderItem.getQty().intValue() + " " + orderItem.getItemName() + "-"
                            + orderItem.getProcessName());
                    process.append("\n");
                }

                /* 赠品和 商品分开 */
                if (NullUtil.parse(orderItem.getGiftItem(), 0) == 1) {
                    giftItemList.add(orderItem);
                } else {
                    itemList.add(orderItem);
                    CartReqItemModel cartReqItemModel = new CartReqItemModel();
                    cartReqItemModel.setId(orderItem.getItemId());
                    // 正品
                    cartReqItemModel.setType(1);
                    // 操作购物车
                    cartReqItemModel.setActionType(1);
                    cartReqItemModel.setQty(orderItem.getQty());
                    cartReqItemModel.setPromotionGiftId(0);
                    cartReqItemModel.setSelected(true);
                    cartReqItems.add(cartReqItemModel);
                }
            }

        }

        // shippingAmountView is reused here for the processing row's content view.
        shippingAmountView = (TextView) processName.findViewById(R.id.lv_c);
        // The no-processing text is shown when the order reports no processing or no item had a
        // process name. Otherwise the collected lines are shown with the trailing newline cut off.
        if (NullUtil.parse(orderModel.getHasProcess(), 0) == 0 || process.length() == 0) {
            shippingAmountView.setText(R.string.account_order_detail_packing_no);
        } else {
            shippingAmountView.setText(process.toString().substring(0,
                    process.toString().length() - 1));
        }

        // Sums unit price times quantity over the cancelled items and joins "name", the multiply
        // symbol string and quantity with "、", cutting off the trailing separator. For example,
        // prices 3.50×2 and 1.00×1 give 8.00.
        if (NullUtil.isNotEmpty(orderModel.getOrderCancelItems())) {
            StringBuffer returnItemsName = new StringBuffer();
            BigDecimal returnAmount = new BigDecimal(0);
            for (OrderItemReturnRecodeModel orderItem : orderModel.getOrderCancelItems()) {
                BigDecimal unitPrice = NullUtil.parseBigDecimal(orderItem.getUnitPrice());
                returnAmount = returnAmount.add(unitPrice.multiply(new BigDecimal(orderItem
                        .getQty())));
                returnItemsName.append(orderItem.getItemName()
                        + getString(R.string.account_ride_symbol) + orderItem.getQty());
                returnItemsName.append("、");
            }

            TextView returnItemsTitleView = (TextView) canceledItems
                    .findViewById(R.id.return_items_t);
            returnItemsTitleView.setText(R.string.account_order_detail_return);
            canceledItems.setVisibility(View.VISIBLE);

            TextView returnItemsNameView = (TextView) canceledItems
                    .findViewById(R.id.return_items_name);
            returnItemsNameView.setText(returnItemsName.toString().substring(0,
                    returnItemsName.toString().length() - 1));

            // return_items_t is looked up again here, so the title set above is replaced by the
            // refund-amount label plus the summed amount.
            TextView returnAmountView = (TextView) canceledItems.findViewById(R.id.return_items_t);
            returnAmountView
                    .setText(getString(R.string.account_order_detail_reyurn_amount)
                            + returnAmount.toString());
        } else {
            canceledItems.setVisibility(View.GONE);
        }

        // The adapter is set only for a non-empty list, and each nested list's height is
        // recalculated right after its adapter is set.
        if (NullUtil.isNotEmpty(itemList)) {
            OrderItemAdapter orderItemAdapter = new OrderItemAdapter(this, itemList, isRushOrder);
            orderItems.setAdapter(orderItemAdapter);
            ViewUtil.calcListViewItemHeight(orderItems);
        }

        // Combos join the same cart request as type 2, using the combo id and combo quantity.
        if (NullUtil.isNotEmpty(orderModel.getOrderCombos())) {
            for (OrderComboModel orderCombo : orderModel.getOrderCombos()) {
                CartReqItemModel cartReqItemModel = new CartReqItemModel();
                cartReqItemModel.setId(orderCombo.getComboId());
                cartReqItemModel.setType(2);
                // 操作购物车
                cartReqItemModel.setActionType(1);
                cartReqItemModel.setQty(orderCombo.getComboQty());
                cartReqItemModel.setPromotionGiftId(0);
                cartReqItemModel.setSelected(true);
                cartReqItems.add(cartReqItemModel);
            }
            OrderComboAdapter orderComboAdapter = new OrderComboAdapter(this,
                    orderModel.getOrderCombos(), isRushOrder);
            orderCombos.setAdapter(orderComboAdapter);
            ViewUtil.calcListViewItemHeight(orderCombos);
        }

        // Card id and old flag are sent as 0, and the item list replaces any list from an earlier
        // refresh.
        cartReqModel.setCardId(0);
        cartReqModel.setOldFlag(0);
        cartReqModel.setCartReqItems(cartReqItems);

        // Presale orders skip this block, so the re-add button keeps whatever visibility the
        // layout or an earlier refresh gave it.
        if (!orderModel.getIsPresale()) {
            TextView reAddToCart = (TextView) goodsListTitle.findViewById(R.id.readd_to_cart);
            if (isRushOrder || isComeFromLocalStore) {
                // INVISIBLE keeps the button's space in the title row while hiding it for rush and
                // local-store orders.
                reAddToCart.setVisibility(View.INVISIBLE);
            } else {
                reAddToCart.setVisibility(View.VISIBLE);
                reAddToCart.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        // Shows the cart button so the badge that CartBiz updates after adding is
                        // visible.
                        btnCart.setVisibility(View.VISIBLE);
                        CartBiz.reqActionToCart(AccountOrderDetailActivity.this, cartReqModel,
                                bottomBadgeView, cartRedBg);
                    }
                });
            }

        }

        if (NullUtil.isNotEmpty(giftItemList)) {
            OrderGiftItemAdapter orderGiftItemAdapter = new OrderGiftItemAdapter(this, giftItemList);
            giftItems.setAdapter(orderGiftItemAdapter);
            ViewUtil.calcListViewItemHeight(giftItems);
        } else {
            // Without gifts, the separator above the gift list is hidden.
            View lineView = findViewById(R.id.listview_order_line);
            lineView.setVisibility(View.GONE);
        }

        // getShowCommentButton is unboxed, so the response must include it.
        if (orderModel.getShowCommentButton()) {
            commentContainer.setVisibility(View.VISIBLE);
        } else {
            commentContainer.setVisibility(View.GONE);
        }
    }

    /**
     * Starts a countdown for an unpaid order, typed by the order type and id. It drives the
     * remaining-time text and fetches the order again when time runs out.
     */
    private void notifyShowCountDownTime() {
        final TextView leftTime = (TextView) findViewById(R.id.order_detail_left_time);
        int orderType = orderModel.getOrderType();
        // Cancels any earlier countdown so repeated refreshes do not leave several schedules
        // updating the same view.
        if (schedule != null) schedule.cancel();
        schedule = new CountdownUtil.Schedule(this, orderType, orderId,
                new CountdownUtil.TimeScheduleListener() {

                    @Override
                    public void onUpdateTime(CharSequence time, CharSequence realTime) {
                        leftTime.setText(time);
                    }

                    @Override
                    public void onScheduleStartPrepare() {
                    }

                    @Override
                    public void onSchedulePrepared() {
                        // The remaining-time text appears only once the schedule is prepared, not
                        // when it is created.
                        leftTime.setVisibility(View.VISIBLE);
                    }

                    @Override
                    public void onScheduleEnd() {
                        // When time runs out, the text is hidden and the order is fetched again
                        // 1000 ms later, so the view picks up the new status.
                        leftTime.setVisibility(View.GONE);
                        new Handler().postDelayed(new Runnable() {

                            @Override
                            public void run() {
                                onRefresh(0);
                            }
                        }, 1000);
                    }
                });
    }

    /**
     * Calls the cancel endpoint for the loaded order and shows a success or failure dialog;
     * onFinish closes the loading indicator in both cases.
     */
    private void reqCancelOrder() {
        ActivityUtil.showActivityLoading(this);
        RestHttpClient.get(true,
                "v0/my_account/orders/cancel/" + orderModel.getOrderId(),
                BooleanResultModel.class, new RestCallback() {
                    @Override
                    public void onSuccess(Object data) {
                        BooleanResultModel m = (BooleanResultModel) data;
                        // On success, the cancel button is hidden and the countdown stopped at
                        // once. Confirming the dialog fetches the order again to show its new
                        // status.
                        if (m.getResult()) {
                            titleRightFrameLayout.setVisibility(View.GONE);
                            if (schedule != null) {
                                schedule.stopCountDown();
                            }
                            ViewUtil.showMsgDialog(AccountOrderDetailActivity.this,
                                            getString(R.string.account_cancel_order_success),
                                            new DialogInterface.OnClickListener() {
                                                @Override
                                                public void onClick(DialogInterface dialog,
                                                        int which) {
                                                    reqOrderDetailData();
                                                }
                                            });
                            /* 订单状态发生改变，通知我的订单也要改变 */
                            new Handler().postDelayed(new Runnable() {

                                @Override
                                public void run() {
                                    Intent intent = new Intent("com.belremex.ec.accountmyorders");
                                    // 处理数据
                                    intent.putExtra("key_of_notify", 0);
                                    // Broadcast 3000 ms after a successful cancel with
                                    // key_of_notify 0, for receivers registered for this action,
                                    // such as the order list.
                                    sendBroadcast(intent);
                                }
                            }, 3000);
                        } else {
                            ViewUtil.showMsgDialog(AccountOrderDetailActivity.this,
                                    getString(R.string.account_cancel_order_fail));
                        }
                    }

                    @Override
                    public void onFinish() {
                        ActivityUtil.closeActivityLoading();
                    }
                });
    }

    // 按钮被点击回调
    @Override
    public void onClick(View v) {
        // Dispatches clicks from the back layout, the cancel button, the cart button and the
        // comment button by view id.
        switch (v.getId()) {

            case R.id.layout_back:
                // 返回按钮被点击
                goBackR();

                break;

            case R.id.fl_right_tv:
                // 取消订单按钮被点击
                String s = NullUtil.isEmpty(orderModel.getCancelPreSaleInfo()) ? getString(R.string.account_cancel_order)
                        : orderModel.getCancelPreSaleInfo();

                new AlertDialog.Builder(this, AlertDialog.THEME_HOLO_LIGHT)
                        .setMessage(
                                s)
                        .setPositiveButton(R.string.ensure,
                                new DialogInterface.OnClickListener() {

                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        reqCancelOrder();
                                    }
                                }).setNegativeButton(R.string.account_cancel_order_no, null)
                        .show();
                break;

            case R.id.nav_bar_btn_cart_01:
                ShoppingCartActivity.start(this);
                break;

            case R.id.order_detail_comment:
                // Opens the comment screen for this order, passing 1 as the second argument.
                AccOrderCommentActivity.redirect(this, orderModel.getOrderId(), 1);
                break;
            default:
                break;

        }
    }

    /*
     * 网络请求失败后点击回调
     */
    private class ReloadClickListener implements android.view.View.OnClickListener {
        @Override
        public void onClick(View v) {
            reqOrderDetailData();
            updateBadgeView();
        }
    }

    @Override
    protected void onDestroy() {
        // Cancelling here stops the countdown from updating views or triggering refreshes after
        // the activity is destroyed.
        if (schedule != null) schedule.cancel();
        super.onDestroy();
    }

    @Override
    public void onRefresh(int id) {
        reqOrderDetailData();
    }

    @Override
    public void onLoadMore(int id) {

    }
}
