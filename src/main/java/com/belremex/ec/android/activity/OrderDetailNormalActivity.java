/*
 * Shows the detail page for one normal order. The order id comes from the launching intent. Every
 * onResume, and every pull-to-refresh, fetches the order through loadOrder. Its success handler
 * stores the result in the shared `order` field and runs bindOrder, which fills each page section
 * in turn: remarks, items, buy-again button, discounts, payment countdown, status, finance status,
 * shipping, source, amounts and refund. The click handlers and the title-bar cancel action read
 * `order` when they fire, so they depend on a load having finished. Cancelling through the title
 * bar's right text calls the cancel API and then reloads. Tracking is fetched after each bind and
 * drawn by TrackingCallback. EventBus is registered only between onResume and onPause, which
 * limits cart-badge updates to while the page is in front.
 */
package com.belremex.ec.android.activity;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.Html;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.qiyukf.unicorn.api.ProductDetail;
import com.belremex.ec.android.R;
import com.belremex.ec.android.adapter2.OrderItemAdapter;
import com.belremex.ec.android.adapter2.OrderPaymentAdapter;
import com.belremex.ec.android.api.ApiUrls;
import com.belremex.ec.android.api.callback.ApiCallback;
import com.belremex.ec.android.cart.AnalyticsTracker;
import com.belremex.ec.android.cart.CartManager;
import com.belremex.ec.android.cart.ConsultHelper;
import com.belremex.ec.android.cart.ItemListDialogs;
import com.belremex.ec.android.cart.PhoneDialog;
import com.belremex.ec.android.cart.RushStoreHelper;
import com.belremex.ec.android.cart.StoreTextFormatter;
import com.belremex.ec.android.cart.VerifyCountdown;
import com.belremex.ec.android.dialog.AlertDialogHelper;
import com.belremex.ec.android.dialog.LoadingDialog;
import com.belremex.ec.android.model.MessageEvent;
import com.belremex.ec.android.model.cart.CartReqItemModel;
import com.belremex.ec.android.model.cart.CartReqModel;
import com.belremex.ec.android.model.cart.StoreSimpleModel;
import com.belremex.ec.android.model.combo.BooleanWithReasonModel;
import com.belremex.ec.android.model.item.ItemBaseModel;
import com.belremex.ec.android.model.item.ItemListResultModel;
import com.belremex.ec.android.model.order.OrderItemModel;
import com.belremex.ec.android.model.order.OrderModel;
import com.belremex.ec.android.model.order.OrderTransfer;
import com.belremex.ec.android.pay.PayLauncher;
import com.belremex.ec.android.util.ActivityNavigator;
import com.belremex.ec.android.util.BitmapUtils;
import com.belremex.ec.android.util.DateUtils;
import com.belremex.ec.android.util.EmptyUtils2;
import com.belremex.ec.android.util.FormatUtils2;
import com.belremex.ec.android.util.ParseUtils;
import com.belremex.ec.android.util.ResourceUtils;
import com.belremex.ec.android.vendor.view.loading.LoadingLayout;
import com.belremex.ec.android.vendor.view.refresh.RefreshLayout;
import com.belremex.ec.android.vendor.view.tablayout.widget.CartMsgView;
import com.belremex.ec.android.vendor.view.titlebar.TitleBar;
import com.belremex.ec.android.vendor.view.titlebar.TitleBarClickListener;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 普通订单详情
 */
@SuppressLint("ResourceAsColor")
public class OrderDetailNormalActivity extends BaseActivity implements View.OnClickListener,
        RefreshLayout.OnRefreshListener {

    /**
     * Switches the page between its loading, error and content states; loadOrder drives it.
     */
    private LoadingLayout loadingLayout;
    /**
     * The right text of the title bar is the cancel-order action. setupStatusView decides whether
     * it is shown.
     */
    private TitleBar titleBar;

    // 附加的购物车视图
    private View cartEntryView;
    /**
     * Cart badge, refreshed by clearCartMsgView and set from cart_badge_view_red_point_change
     * events.
     */
    private CartMsgView cartMsgView;

    // 订单信息
    private Integer orderId;
    /**
     * Null until the first successful getOrderDetail call, then replaced on each reload. Every
     * setup method and click handler dereferences it.
     */
    private OrderModel order;
    /**
     * This row and the next two come from the same row layout, so each uses the shared ids
     * tv_sync_order_info_label and tv_sync_order_info_detail_value. They must be looked up through
     * their wrapper view, not through the activity.
     */
    private View orderInfoView;
    private View shippingInfoView;
    private View remarkView;
    private View presaleView;

    // 再次购买
    private CartReqModel cartReqModel = new CartReqModel();

    /**
     * Order types 4 and 6 return at once, so the amount rows keep whatever the layout or an
     * earlier bind left in them. Each optional row (coupon, freight coupon, score, CMB deduction)
     * is hidden when its amount is zero or below. For example, a null couponAmount becomes 0
     * through nullToZero and both coupon views are hidden.
     */
    private void setupAmounts() {
        if (order.getOrderType() == 4 || order.getOrderType() == 6) {
            return;
        }
        /*显示订单费用相关信息*/
        ((TextView) findViewById(R.id.tv_total_product_price)).setText(FormatUtils2
                .formatPriceWithSymbol(order.getItemAmount()));
        findViewById(R.id.tv_order_total_tip).setVisibility(View.VISIBLE);
        findViewById(R.id.tv_total_product_price).setVisibility(View.VISIBLE);

        findViewById(R.id.tv_shipping_fee_tip).setVisibility(View.VISIBLE);
        findViewById(R.id.tv_shipping_fee).setVisibility(View.VISIBLE);
        final TextView shippingFeeTv = findViewById(R.id.tv_shipping_fee);
        // A null, zero or negative shipping amount shows the "free" string instead of a price.
        if (ParseUtils.nullToZero(order.getShippingAmount()).compareTo(BigDecimal.ZERO) <= 0) {
            shippingFeeTv.setText(R.string.general_free);
        } else {
            shippingFeeTv.setText(FormatUtils2.formatPriceWithSymbol(order.getShippingAmount()));
        }

        TextView couponTv = findViewById(R.id.tv_coupon_amount_label);
        final TextView couponValueTv = findViewById(R.id.tv_coupon_amount_value);
        final BigDecimal couponAmount = ParseUtils.nullToZero(order.getCouponAmount());
        if (couponAmount.compareTo(BigDecimal.ZERO) <= 0) {
            couponTv.setVisibility(View.GONE);
            couponValueTv.setVisibility(View.GONE);
        } else {
            couponTv.setVisibility(View.VISIBLE);
            couponValueTv.setVisibility(View.VISIBLE);
            couponTv.setText(FormatUtils2.formatPriceWithSymbol(couponAmount));
        }

        final BigDecimal freightCouponAmount = order.getCouponAmountShippingFee();
        // Unlike the amounts around it, this value is not passed through nullToZero before
        // compareTo.
        if (freightCouponAmount.compareTo(BigDecimal.ZERO) <= 0) {
            // 运费券金额为0,不显示
            findViewById(R.id.tv_order_coupon_shipping_amount_value).setVisibility(View.GONE);
            findViewById(R.id.tv_order_coupon_shipping_amount_label).setVisibility(View.GONE);
        } else {
            findViewById(R.id.tv_order_coupon_shipping_amount_value).setVisibility(View.VISIBLE);
            findViewById(R.id.tv_order_coupon_shipping_amount_label).setVisibility(View.VISIBLE);
            ((TextView) findViewById(R.id.tv_order_coupon_shipping_amount_value))
                    .setText(FormatUtils2.formatPriceWithSymbol(freightCouponAmount));
        }

        // order scoreAmount
        BigDecimal scoreAmount = ParseUtils.nullToZero(order.getScoreAmount());
        TextView scoreTv = findViewById(R.id.tv_score_amount_label);
        TextView scoreValueTv = findViewById(R.id.tv_score_amount_value);
        if (scoreAmount.compareTo(BigDecimal.ZERO) <= 0) {
            scoreTv.setVisibility(View.GONE);
            scoreValueTv.setVisibility(View.GONE);
        } else {
            scoreTv.setVisibility(View.VISIBLE);
            scoreValueTv.setVisibility(View.VISIBLE);
            scoreValueTv.setText(FormatUtils2.formatPriceWithSymbol(scoreAmount));
        }

        // cmb amount
        TextView cmbTv = findViewById(R.id.tv_cmb_deduct_amount_label);
        final TextView cmbValueTv = findViewById(R.id.tv_cmb_deduct_amount_value);
        BigDecimal cmbDeductAmount = ParseUtils.nullToZero(order.getCmbDeductAmount());
        if (cmbDeductAmount.compareTo(BigDecimal.ZERO) <= 0) {
            cmbTv.setVisibility(View.GONE);
            cmbValueTv.setVisibility(View.GONE);
        } else {
            cmbTv.setVisibility(View.VISIBLE);
            cmbValueTv.setVisibility(View.VISIBLE);
            cmbTv.setText(FormatUtils2.formatPriceWithSymbol(cmbDeductAmount));
        }

        findViewById(R.id.tv_total_amount).setVisibility(View.VISIBLE);
        findViewById(R.id.tv_order_amount_label).setVisibility(View.VISIBLE);
        TextView realPaySymbol = (TextView) findViewById(R.id.tv_total_amount);
        // The total row shows orderAmount as the server sent it; nothing is summed or subtracted
        // here.
        realPaySymbol.setText(FormatUtils2.formatPriceWithSymbol(order.getOrderAmount()));

        findViewById(R.id.tv_you_favorable_price).setVisibility(View.VISIBLE);
        findViewById(R.id.tv_you_favorable_price_label).setVisibility(View.VISIBLE);

        final TextView tvDiscountAmount = findViewById(R.id.tv_you_favorable_price);
        // This field is filled straight from payAmount; no discount is computed on the client.
        tvDiscountAmount.setText(FormatUtils2.formatPriceWithSymbol(order.getPayAmount()));
    }

    /**
     * Despite the name, this refreshes the badge through CartManager rather than clearing it. It
     * does nothing when no badge view has been bound.
     */
    private void clearCartMsgView() {
        if (cartMsgView != null) {
            CartManager.updateCartBadge(cartMsgView);
        }
    }

    /**
     * The comment entry and its companion view are always shown or hidden together, driven only by
     * the server's showCommentButton flag.
     */
    private void setupCommentButtons() {
        if (order.getShowCommentButton()) {
            findViewById(R.id.tv_make_comment).setVisibility(View.VISIBLE);
            findViewById(R.id.ck_checked_comment).setVisibility(View.VISIBLE);
        } else {
            findViewById(R.id.tv_make_comment).setVisibility(View.GONE);
            findViewById(R.id.ck_checked_comment).setVisibility(View.GONE);
        }
    }

    /**
     * Picks the status-area background from statusFlag and decides whether the cancel action in
     * the title bar appears.
     */
    private void setupStatusView() {
        // 订单状态
        TextView tvOrderCodeValue = (TextView) findViewById(R.id.tv_code_value);
        tvOrderCodeValue.setText(order.getErpOrderCode());
        // In touch mode, requestFocus has no effect on a view that is not focusable in touch mode,
        // so that flag is set first.
        tvOrderCodeValue.setFocusableInTouchMode(true);
        tvOrderCodeValue.requestFocus();
        final TextView statusTxt = findViewById(R.id.tv_order_status);
        statusTxt.setText(ParseUtils.toTrimmedString(order.getStatusDescription()));
        final View statusView = findViewById(R.id.ll_order_left);
        // The cancel action is hidden first, so only statusFlag 1 with status 1, 2 or 3 turns it
        // back on. Every other combination, including unknown flags, ends with it hidden.
        titleBar.hideRightText();

        // statusFlag -1 with status 0 gets the canceled background; any other status gets the
        // rejected one. statusFlag 2 also uses the canceled background.
        if (order.getStatusFlag() == -1) {
            if (order.getStatus() == 0) {
                BitmapUtils.setBackgroundCompat(statusView,
                        ResourceUtils.getDrawableRes(R.drawable.background_order_status_canceled));
            } else {
                BitmapUtils.setBackgroundCompat(statusView,
                        ResourceUtils.getDrawableRes(R.drawable.background_order_status_rejected));
            }

            if (order.getStatus() == 5 || order.getStatus() == 4) {
                titleBar.hideRightText();
            }
        } else if (order.getStatusFlag() == 1) {
            BitmapUtils.setBackgroundCompat(statusView,
                    ResourceUtils.getDrawableRes(R.drawable.background_order_status_success));
            if (order.getStatus() == 1 || order.getStatus() == 2 || order.getStatus() == 3) {
                titleBar.showRightText();
            } else {
                titleBar.hideRightText();
            }
        } else if (order.getStatusFlag() == 2) {
            BitmapUtils.setBackgroundCompat(statusView,
                    ResourceUtils.getDrawableRes(R.drawable.background_order_status_canceled));
        }
    }

    /**
     * Runs after each successful load and rebinds the whole page from `order`. All the section
     * setup calls at the end read the same `order` field, so none may run before it is assigned.
     */
    private void bindOrder() {
        // Missing values fall back to defaults: a null sourceType counts as 0 and a null
        // arrivedTimeType counts as 1. So sourceType 6 with a null arrivedTimeType hides the
        // expected-delivery row, while sourceType 6 with arrivedTimeType 2 shows it.
        final boolean flag = ParseUtils.intValueOrDefault(order.getSourceType(), 0) == 6
                && ParseUtils.intValueOrDefault(order.getArrivedTimeType(), 1) == 1;
        if (flag) {
            // 隐藏期望送货时间
            findViewById(R.id.ll_expect_delivery_time).setVisibility(View.GONE);
        } else {
            findViewById(R.id.ll_expect_delivery_time).setVisibility(View.VISIBLE);
        }

        // 配送信息
        ((TextView) findViewById(R.id.tv_order_remarks_name)).setText(order.getShippingContact()); // 配送联系人
        ((TextView) findViewById(R.id.tv_order_remarks_phone)).setText(order.getShippingPhone()); // 配送联系方式
        TextView orderAddressTv = (TextView) findViewById(R.id.tv_order_remarks_address); // 配送地址
        // deliveryWay 2 (self pick-up) shows the store with a link and the store-path button,
        // which onClick turns into map guidance. Any other way shows the plain shipping address
        // and hides that button.
        if (order.getDeliveryWay() == 2) { // 自提配送方式
            StoreTextFormatter.applyStoreInfoWithLink(this, orderAddressTv, order.getSelfPickUpStore());
            findViewById(R.id.tv_store_find_path).setVisibility(View.VISIBLE);
        } else {
            orderAddressTv.setText(order.getShippingAddress());
            findViewById(R.id.tv_store_find_path).setVisibility(View.GONE);
        }

        // 包装
        ((TextView) shippingInfoView.findViewById(R.id.tv_sync_order_info_detail_value))
                .setText(order.getWrapperName());

        // 厨务方案
        final TextView remarkDetail = (TextView) remarkView.findViewById(R.id.tv_sync_order_info_detail_value);

        // A null or 0 hasProcess shows the default remark. Otherwise each item with a process name
        // adds a line "qty itemName-processName". For example, qty 2, item "Fish" and process
        // "Steamed" give "2 Fish-Steamed".
        if (ParseUtils.intValueOrDefault(order.getHasProcess(), 0) == 0) {
            remarkDetail.setText(R.string.order_detail_remark_default);
        } else {
            final StringBuffer remarkBuffer = new StringBuffer();
            if (EmptyUtils2.isNotEmpty(order.getOrderItems())) {
                for (OrderItemModel itemModel : order.getOrderItems()) {
                    if (EmptyUtils2.isNotEmpty(itemModel.getProcessName())) {
                        remarkBuffer.append(itemModel.getQty().intValue() + " "
                                + itemModel.getItemName() + "-" + itemModel.getProcessName());
                        remarkBuffer.append("\n");
                    }
                }
            }
            // 去掉末尾的换行符
            remarkDetail.setText(remarkBuffer.length() > 0
                    ? remarkBuffer.toString().substring(0, remarkBuffer.toString().length() - 1)
                    : getString(R.string.order_detail_remark_default));
        }

        setupItemList();
        setupCartButton();
        setupDiscountViews();
        setupPayView();
        setupCommentButtons();
        setupStatusView();
        setupFinanceStatus();
        setupShippingInfo();
        setupSourceInfo();
        setupAmounts();

        setupRefundEntry();
    }

    /**
     * arrivedTimeType 2 marks timed shipping, a null counting as 1, and that flag is passed to the
     * adapter. With no items nothing is rebound, so the RecyclerView keeps any adapter an earlier
     * load set.
     */
    private void setupItemList() {
        boolean isTimedShipping =
                ParseUtils.intValueOrDefault(order.getArrivedTimeType(), 1) == 2;
        if (EmptyUtils2.isNotEmpty(order.getOrderItems())) {
            final OrderItemAdapter itemAdapter = new OrderItemAdapter(order.getOrderItems(),
                    isTimedShipping);
            itemAdapter.setListener(new OrderItemAdapter.CertClickListener() {
                @Override
                public void onCertClick(final OrderItemModel model) {
                    // A BOM item with more than one component opens a chooser dialog, and the
                    // chosen component's report opens through openBaseItem. A BOM item with a
                    // single component first loads the item list, then opens the order item's own
                    // report on success; the result is not read. A non-BOM item opens its report
                    // directly.
                    if (model.getIsBom()) {
                        if (model.getItemCount() > 1) {
                            ItemListDialogs.loadAndShowItemListWithCallback(
                                    OrderDetailNormalActivity.this,
                                    model.getItemId().intValue(),
                                    order.getOrderId(), new ItemListDialogs.ItemSelectListener() {
                                        @Override
                                        public void onItemSelected(ItemBaseModel baseModel) {
                                            openBaseItem(baseModel);
                                        }
                                    });
                        } else {
                            ItemListDialogs.loadItemList(
                                    model.getItemId().intValue(), new ApiCallback<ItemListResultModel>() {
                                        @Override
                                        public void onSuccess(ItemListResultModel result) {
                                            super.onSuccess(result);
                                            openOrderItem(model);
                                        }
                                    });
                        }
                    } else {
                        openOrderItem(model);
                    }
                }
            });

            final RecyclerView itemRV = (RecyclerView) findViewById(R.id.rv_order_detail_item);
            itemRV.setLayoutManager(new LinearLayoutManager(this));
            itemRV.setNestedScrollingEnabled(false);
            itemRV.setAdapter(itemAdapter);
        }
    }

    /**
     * Status 0 shows the pending-payment block with onlinePayAmount and starts the countdown. Any
     * other status hides the block and tv_order_logistic, which is the view startPayCountdown
     * writes into.
     */
    private void setupPayView() {
        if (order.getStatus() == 0) {
            findViewById(R.id.ll_prepare_pay_label).setVisibility(View.VISIBLE);
            findViewById(R.id.tv_total_amount_label).setVisibility(View.VISIBLE);
            ((TextView) findViewById(R.id.tv_total_amount_des))
                    .setText(FormatUtils2.formatPriceWithSymbol(order.getOnlinePayAmount()));
            startPayCountdown();
        } else {
            findViewById(R.id.ll_prepare_pay_label).setVisibility(View.GONE);
            findViewById(R.id.tv_total_amount_label).setVisibility(View.GONE);
            findViewById(R.id.tv_order_logistic).setVisibility(View.GONE);
        }
    }

    /**
     * A null createTime leaves the time text as it was, which may be the value from an earlier
     * bind. The source row's label is set here because that row shares the generic label id.
     */
    private void setupSourceInfo() {
        // 创建时间
        final TextView orderTimeTv = orderInfoView
                .findViewById(R.id.tv_sync_order_info_detail_value);
        if (order.getCreateTime() != null) {
            orderTimeTv.setText(DateUtils.formatDate("yyyy-MM-dd HH:mm", order.getCreateTime()));
        }

        // 订单来源
        View orderSourceView = findViewById(R.id.v_source_type);
        TextView orderSourceDescLabel = (TextView) orderSourceView
                .findViewById(R.id.tv_sync_order_info_label);
        TextView orderSourceDesc = (TextView) orderSourceView
                .findViewById(R.id.tv_sync_order_info_detail_value);
        orderSourceDescLabel.setText(R.string.order_source_description);
        orderSourceDesc.setText(order.getSourceTypeDesc());
    }

    /**
     * The wrapper is hidden only when both the goods coupon and the shipping coupon are empty.
     * Inside it, each row is shown only when its own coupon is non-null. A positive amount uses
     * the template with the amount to one decimal and the rule name; a zero or null amount shows
     * just the rule name.
     */
    private void setupCouponViews() {
        if (EmptyUtils2.isEmpty(order.getCoupon())
                && EmptyUtils2.isEmpty(order.getCouponShipping())) {
            findViewById(R.id.ll_coupon_info_wrapper).setVisibility(View.GONE);
        } else {
            findViewById(R.id.ll_coupon_info_wrapper).setVisibility(View.VISIBLE);
            if (order.getCoupon() == null) {
                findViewById(R.id.rl_coupon_wrapper).setVisibility(View.GONE);
            } else {
                findViewById(R.id.rl_coupon_wrapper).setVisibility(View.VISIBLE);
                String couponContent;
                BigDecimal couponAmount = ParseUtils.nullToZero(order.getCoupon().getAmount());
                if (BigDecimal.ZERO.compareTo(couponAmount) < 0) {
                    couponContent = String.format(
                            Locale.CHINA,
                            ResourceUtils.getStringRes(R.string.coupon_use_template_format),
                            FormatUtils2.formatOneDecimal(
                                    order.getCoupon().getAmount()),
                            order.getCoupon().getRuleName());
                } else {
                    couponContent = order.getCoupon().getRuleName();
                }
                ((TextView) findViewById(R.id.tv_coupon_name)).setText(couponContent);
                ((TextView)
                        findViewById(R.id.tv_coupon_desc)).setText(ResourceUtils
                        .getFormattedString(R.string.order_you_favorable_price_template, 1));
            }
            if (order.getCouponShipping() == null) {
                findViewById(R.id.rl_coupon_wrapper_two).setVisibility(View.GONE);
            } else {
                findViewById(R.id.rl_coupon_wrapper_two).setVisibility(View.VISIBLE);
                String couponContent;
                BigDecimal couponAmount = ParseUtils.nullToZero(order.getCouponShipping()
                        .getAmount());
                if (BigDecimal.ZERO.compareTo(couponAmount) < 0) {
                    couponContent = String.format(
                            Locale.CHINA,
                            ResourceUtils.getStringRes(R.string.coupon_use_template_format),
                            FormatUtils2.formatOneDecimal(
                                    order.getCouponShipping().getAmount()),
                            order.getCouponShipping().getRuleName());
                } else {
                    couponContent = order.getCouponShipping().getRuleName();
                }
                ((TextView) findViewById(R.id.tv_coupon_yun_name)).setText(couponContent);
                ((TextView)
                        findViewById(R.id.tv_coupon_yun_desc)).setText(ResourceUtils
                        .getFormattedString(R.string.order_you_favorable_price_template, 1));
            }
        }
    }

    /**
     * 处理优惠信息
     */
    private void setupDiscountViews() {
        // A null cardId becomes -1 and counts as no card payment, while a cardId of 0 counts as
        // present. The whole discount block is hidden only when card payment, both coupons and
        // score are all empty. setupCouponViews runs only when the block is visible.
        boolean isCardPayEmpty = ParseUtils.intValueOrDefault(
                order.getCardId(), -1) < 0;
        boolean isCouponEmpty = EmptyUtils2.isEmpty(order.getCoupon())
                && EmptyUtils2.isEmpty(order.getCouponShipping());
        boolean isScoreEmpty = order.getScore() <= 0;
        if (isCouponEmpty && isCardPayEmpty && isScoreEmpty) {
            findViewById(R.id.ll_favourable_info_wrapper).setVisibility(View.GONE);
        } else {
            findViewById(R.id.ll_favourable_info_wrapper).setVisibility(View.VISIBLE);
            /* 卡支付 */
            if (isCardPayEmpty) {
                findViewById(R.id.ll_order_detail_pay_info_wrapper).setVisibility(View.GONE);
            } else {
                findViewById(R.id.ll_order_detail_pay_info_wrapper).setVisibility(View.VISIBLE);
                RecyclerView itemRV = (RecyclerView) findViewById(R.id.rv_order_detail_pay);
                itemRV.setLayoutManager(new LinearLayoutManager(this));
                itemRV.setNestedScrollingEnabled(false);
                itemRV.setAdapter(new OrderPaymentAdapter(order));
            }
            /* 显示优惠信息 */
            setupCouponViews();
            /* 积分 */
            if (isScoreEmpty) {
                findViewById(R.id.ll_score).setVisibility(View.GONE);
            } else {
                findViewById(R.id.ll_score).setVisibility(View.VISIBLE);
                ((TextView) findViewById(R.id.tv_score))
                        .setText(ResourceUtils.getFormattedString(
                                R.string.order_you_score_deduct_favorable_price_template,
                                order.getScore()));
            }
        }
    }

    /**
     * Timed delivery (arrivedTimeType 2) hides the timing row. For any status other than 0 and 5
     * it shows the delivery-code and interval row instead; non-timed orders show
     * shippingDescription in the timing row.
     */
    private void setupShippingInfo() {
        boolean isTimedShipping =
                ParseUtils.intValueOrDefault(order.getArrivedTimeType(), 1) == 2;
        if (isTimedShipping) {
            findViewById(R.id.ll_order_timing_delivery_wrapper).setVisibility(View.GONE);
            if ((order.getStatus() != 5) && (order.getStatus() != 0)) {
                findViewById(R.id.ll_order_delivery_code_and_interval).setVisibility(View.VISIBLE);
                // 这里显示配送码和取货时间段
                final TextView shippingInfoTv = findViewById(R.id.tv_order_delivery_code_and_interval);
                SpannableString span = new SpannableString(order.getShippingDescription());
                // The orange span runs from two characters before the first ':' up to, but not
                // including, three characters after it. For "at 10:30" the colon is at index 5, so
                // indexes 3 to 8 are colored, which is "10:30".
                if (order.getShippingDescription().contains(":")) {
                    span.setSpan(new ForegroundColorSpan(ResourceUtils.getColorRes(R.color
                                    .border_orange)),
                            order.getShippingDescription().indexOf(":") - 2,
                            order.getShippingDescription().indexOf(":") + 3,
                            Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                }
                shippingInfoTv.setText(span);
                // The receive code is shown in colored HTML after the tip string. When the code is
                // empty this view is left untouched rather than hidden.
                if (EmptyUtils2.isNotEmpty(order.getRecvCode())) {
                    TextView codeTv = (TextView) findViewById(R.id.tv_order_receive_code);
                    codeTv.setText(Html.fromHtml(ResourceUtils.getStringRes(R.string
                            .order_receive_code_tips) + "<font color=\"#d07e2e\">" + order.getRecvCode() +
                            "</font>"));
                    codeTv.setVisibility(View.VISIBLE);
                }
            } else {
                findViewById(R.id.ll_order_delivery_code_and_interval).setVisibility(View.GONE);
            }
        } else {
            findViewById(R.id.ll_order_delivery_code_and_interval).setVisibility(View.GONE);
            findViewById(R.id.ll_order_timing_delivery_wrapper).setVisibility(View.VISIBLE);
            ((TextView) findViewById(R.id.tv_order_timing_delivery_value))
                    .setText(order.getShippingDescription());
        }
    }

    /**
     * A positive returnAmount shows the refund row, and clicking it opens RefundDetailActivity
     * with the current order. A null or zero amount hides the row.
     */
    private void setupRefundEntry() {
        BigDecimal refundAmount = ParseUtils.nullToZero(order.getReturnAmount());
        if (BigDecimal.ZERO.compareTo(refundAmount) < 0) {
            findViewById(R.id.v_refund).setVisibility(View.VISIBLE);
            TextView refundAmountTv = (TextView) findViewById(R.id.tv_refund_amount);
            refundAmountTv.setText(FormatUtils2.formatPriceWithSymbol(refundAmount));
            findViewById(R.id.v_refund).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    RefundDetailActivity.start(OrderDetailNormalActivity.this, order);
                }
            });
        } else {
            findViewById(R.id.v_refund).setVisibility(View.GONE);
        }
    }

    /**
     * The channel name comes from PayLauncher's title for payType when oldFlag is 2, and from the
     * CMB channel string otherwise. financeStatus 1 shows the failure text with that channel name
     * inside it. 2 shows "audited" with no description. Null or any other value hides the view.
     */
    private void setupFinanceStatus() {
        final View financialStatusView = findViewById(R.id.v_order_financial_status_view);
        final TextView statusTv = (TextView) financialStatusView.findViewById(R.id
                .tv_order_financial_status);
        final TextView statusDescTv = (TextView) financialStatusView.findViewById(R.id
                .tv_order_financial_status_desc);
        String channelStr = order.getOldFlag() == 2 ? PayLauncher.getPayTitle(order
                .getPayType()) : getString(R.string.cmb_channel_title);
        if (ParseUtils.intValueOrDefault(order.getFinanceStatus(), -1) == 1) {
            // 电子对账申报失败
            financialStatusView.setVisibility(View.VISIBLE);
            statusDescTv.setVisibility(View.VISIBLE);
            statusTv.setText(getString(R.string.financial_status_fail));
            statusDescTv.setText(getString(R.string.financial_status_fail_desc,
                    channelStr));
        } else if (ParseUtils.intValueOrDefault(order.getFinanceStatus(), -1) == 2) {
            // 财务已审核
            financialStatusView.setVisibility(View.VISIBLE);
            statusDescTv.setVisibility(View.GONE);
            statusTv.setText(getString(R.string.financial_status_audited));
        } else {
            financialStatusView.setVisibility(View.GONE);
        }
    }

    /**
     * A missing extra yields order id 1. start() writes this id under the same key.
     */
    private void readIntentData() {
        orderId = getIntent().getIntExtra("intent_data_key", 1);
    }

    /**
     * Only listeners are attached here. Each handler reads `order` when clicked, so it depends on
     * a load having completed by then.
     */
    private void bindListeners() {
        // 跳转到评论列表
        findViewById(R.id.tv_order_comment).setOnClickListener(new TitleBarClickListener() {
            @Override
            public void onViewClick(View v) {
                OrderCommentActivity.launch(OrderDetailNormalActivity.this,
                        order.getOrderId(), 1);
            }
        });

        // 联系客服
        findViewById(R.id.tv_prepare_checked).setOnClickListener(this);

        // 立即付款
        findViewById(R.id.bt_prepare_pay).setOnClickListener(this);

        // 打电话
        findViewById(R.id.tv_call_customer_service).setOnClickListener(this);

        // 查看自提地址
        findViewById(R.id.tv_store_find_path).setOnClickListener(this);

        // 取消订单
        titleBar.setTitleBarListener(new TitleBar.EmptyTitleBarListener() {
            @Override
            public void onClickLeftImg() {
                super.onClickLeftImg();
                OrderDetailNormalActivity.this.onBackPressed();
            }

            @Override
            public void onClickRightTv() {
                super.onClickRightTv();
                // The confirm message is cancelPreSaleInfo when it is present, otherwise the
                // default cancel tip. The OK button runs cancelOrder; the other button has no
                // listener and only closes the dialog.
                AlertDialogHelper.showConfirmAlert(
                        EmptyUtils2.isEmpty(order.getCancelPreSaleInfo())
                                ? getString(R.string.order_operate_cancel_tip)
                                : order.getCancelPreSaleInfo()
                        , ResourceUtils.getStringRes(R.string.general_ok),
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                cancelOrder();
                            }
                        }, ResourceUtils.getStringRes(R.string.order_operate_cancel), null);
            }
        });
    }

    private void setupRefreshLayout() {
        ((RefreshLayout) findViewById(R.id.rl_order_detail)).setOnRefreshListener(this);
    }

    /**
     * Must run before bindListeners and loadOrder, because it assigns titleBar, loadingLayout and
     * the section wrappers they use.
     */
    @SuppressLint("InflateParams")
    private void initViews() {
        loadingLayout = (LoadingLayout) findViewById(R.id.ll_order_detail);
        titleBar = (TitleBar) findViewById(R.id.tb_order_detail_title);

        // A click here is handled in onClick, which opens the shopping cart.
        cartEntryView = findViewById(R.id.v_shopping_cart);
        cartEntryView.setOnClickListener(this);
        cartMsgView = (CartMsgView) findViewById(R.id.v_shopping_cart_msg);

        setupRefreshLayout();

        // 初始化内容详情视图
        orderInfoView = findViewById(R.id.order_info_wrapper);
        shippingInfoView = findViewById(R.id.rl_order_shipping_wrapper);
        remarkView = findViewById(R.id.order_remark_wrapper);
        presaleView = findViewById(R.id.ll_buy_now_wrapper);

        // 绑定初值
        ((TextView) orderInfoView.findViewById(R.id.tv_sync_order_info_label))
                .setText(R.string.order_info);
        ((TextView) shippingInfoView.findViewById(R.id.tv_sync_order_info_label))
                .setText(R.string.order_ship);
        ((TextView) remarkView.findViewById(R.id.tv_sync_order_info_label))
                .setText(R.string.order_remark);
    }

    /**
     * VerifyCountdown keeps the timer keyed by order type and order id. onDestroy and a successful
     * cancel stop it. Each tick wraps the remaining text in colored HTML between two tip strings.
     */
    private void startPayCountdown() {
        final TextView payCountdownTv = (TextView) findViewById(R.id.tv_order_logistic);

        VerifyCountdown.CountdownListener countdownListener = new VerifyCountdown
                .CountdownListener() {
            @Override
            public void showText(CharSequence text) {
                payCountdownTv.setText(Html.fromHtml(
                        ResourceUtils.getStringRes(R.string.order_prepare_pay_tips1) +
                                "<font color=\"#d07e2e\">" + text + "</font>" +
                                ResourceUtils.getStringRes(R.string.order_prepare_pay_tips2)
                ));
            }

            @Override
            public void onFinish() {
                payCountdownTv.setVisibility(View.GONE);
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        onRefresh();
                    }
                }, 1000);
            }

            @Override
            public void onStart() {
                payCountdownTv.setVisibility(View.VISIBLE);
            }
        };

        VerifyCountdown.startCountdown(this, order.getOrderType(), orderId, countdownListener);
    }

    /**
     * 取消订单
     */
    private void cancelOrder() {
        // A true result hides the cancel action and stops the payment countdown, then shows a
        // message whose OK button reloads the order. Three seconds later it sends the
        // ACTION_ORDER_DATA_CHANGE broadcast. A false result only shows the "order canceled"
        // message.
        LoadingDialog.showDefaultLoading();
        ApiUrls.createDefaultApiService().cancelOrder(order.getOrderId())
                .enqueue(new ApiCallback<BooleanWithReasonModel>() {
                    @Override
                    public void onSuccess(BooleanWithReasonModel result) {
                        super.onSuccess(result);
                        if (result.getResult()) {
                            titleBar.hideRightText();
                            VerifyCountdown.cancelCountdown();
                            AlertDialogHelper.showMessageAlert(
                                    getString(R.string.order_operate_cancel_response_message),
                                    ResourceUtils.getStringRes(R.string.general_ok),
                                    new DialogInterface.OnClickListener() {
                                        @Override
                                        public void onClick(DialogInterface dialog, int which) {
                                            loadOrder();
                                        }
                                    });
                            new Handler().postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    sendBroadcast(new Intent("ACTION_ORDER_DATA_CHANGE"));
                                }
                            }, 3000);
                        } else {
                            AlertDialogHelper.showMessageAlert(
                                    ResourceUtils.getStringRes(R.string.order_canceled),
                                    ResourceUtils.getStringRes(R.string.general_ok), null);
                        }
                    }
                });
    }

    /**
     * 关闭当前界面返回上一级
     */
    @Override
    public void onBackPressed() {
        // Leaves with the slide-up finish instead of the default back handling. The title bar's
        // back image also routes here.
        finishWithSlideUp();
    }

    @Override
    public void onClick(View v) {
        // The call button uses the order's service phone when present and the default dialog
        // otherwise. The consult button builds a product card from the order code, first item
        // image and status. Its title is prefixed with the rush tab name when RushStoreHelper's
        // store id is non-zero, and its source label depends on order type 2.
        switch (v.getId()) {
            case R.id.tv_call_customer_service:
                if (EmptyUtils2.isNotEmpty(order.getServicePhone())) {
                    PhoneDialog.showCallDialogForNumber(this, order.getServicePhone());
                } else {
                    PhoneDialog.showCallDialog(this);
                }
                break;
            case R.id.tv_prepare_checked:
                final ProductDetail.Builder builder = new ProductDetail.Builder();
                String name = "订单编号";
                if (RushStoreHelper.getStoreIdForMode() != 0) {
                    name = ResourceUtils.getFormattedString(R.string.chat_panel_order_code_title,
                            RushStoreHelper.getRushTabName(), name);
                }
                builder.setTitle(name)
                        .setDesc(order.getErpOrderCode())
                        .setAlwaysSend(true)
                        .setPicture(order.getOrderItems().get(0).getImg1())
                        .setNote(order.getStatusDescription());
                ConsultHelper.openConsultWithProduct(
                        this, (order.getOrderType() == 2) ? "预售订单详情" : "订单详情", builder.create());
                break;
            case R.id.bt_prepare_pay:
                final OrderTransfer orderTransfer = PayLauncher
                        .buildOrderTransfer(order.getOrderId(), order.getErpOrderId(),
                                "" + order.getErpOrderCode(),
                                order.getOnlinePayAmount(), order.getOnlinePayType(),
                                order.getOrderType());
                Intent intent = new Intent(this, PayNormalProductActivity.class);
                intent.putExtra("intent_data_key", orderTransfer);
                ActivityNavigator.startActivity(this, intent,
                        ActivityNavigator.TransitionAnim.LEFT_RIGHT, -1, false);
                break;
            case R.id.tv_store_find_path:
                final StoreSimpleModel storeModel = order.getSelfPickUpStore();
                // The map guide opens only when a pick-up store is present; otherwise the click
                // does nothing.
                if (EmptyUtils2.isNotEmpty(storeModel)) {
                    MapGuideActivity.startGuide(this, storeModel.getName(),
                            storeModel.getAddress(), storeModel.getLongitudeLatitude());
                }
                break;
            case R.id.v_shopping_cart:
                ShoppingCartActivity.start(this);
                break;
        }
    }

    /**
     * Entry point for other screens. It stores the id under the key readIntentData reads back.
     */
    public static void start(Context context, int orderId) {
        Intent intent = new Intent(context, OrderDetailNormalActivity.class);
        intent.putExtra("intent_data_key", orderId);
        ActivityNavigator.startActivity(context, intent,
                ActivityNavigator.TransitionAnim.LEFT_RIGHT, -1, true);
    }

    /**
     * Order matters here: views must be bound before listeners are attached. The first data load
     * waits for onResume, which runs after this.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_order_detail);
        initViews();
        readIntentData();
        bindListeners();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Stops the shared countdown so it no longer drives this activity's views after
        // destruction.
        VerifyCountdown.cancelCountdown();
    }

    /**
     * Delivered on the main thread, and only while registered between onResume and onPause. Only
     * the badge action is handled; other actions are ignored.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(MessageEvent event) {
        final String action = event.getAction();
        switch (action) {
            case "cart_badge_view_red_point_change":
                cartMsgView.setCount((int) event.getMessage());
                break;
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // Pairs with the register call in onResume, so each resume registers once and each pause
        // unregisters once.
        EventBus.getDefault().unregister(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Reloads on every resume, so returning from payment, the cart or other screens shows
        // fresh data.
        loadOrder();
        EventBus.getDefault().register(this);
        clearCartMsgView();
    }

    @Override
    public void onRefresh() {
        loadOrder();
    }

    private void loadOrder() {
        // `flag` becomes true after the first successful load. After that, reloads skip the
        // full-screen loading state and show errors as a toast instead of the error layout with a
        // retry button.
        if (!flag) {
            loadingLayout.showLoading();
        }
        ApiUrls.createDefaultApiService().getOrderDetail(orderId.intValue()).enqueue(new ApiCallback<OrderModel>() {
            @Override
            public void showToast(String msg) {
                if (!flag) {
                    loadingLayout.showError(msg,
                            new OrderDetailNormalActivity.ReloadClickListener());
                } else {
                    super.showToast(msg);
                }
            }

            @Override
            public void onSuccess(OrderModel result) {
                super.onSuccess(result);
                order = result;
                bindOrder();
                // Tracking is requested after bindOrder, using the same order id and the
                // trackInfoUrl that TrackingCallback later opens.
                loadTracking(result.getStatus(), orderId.intValue(), result.getTrackInfoUrl());
                flag = true;
                loadingLayout.showCurrentLayout();
            }
        });
    }

    /**
     * The retry button on the error layout reloads the order and refreshes the cart badge.
     */
    private class ReloadClickListener implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            loadOrder();
            clearCartMsgView();
        }
    }

    /**
     * Status 4 or 5 hides the tracking container without a request. Otherwise TrackingCallback
     * fills or hides it when the response arrives. The orderId parameter shadows the field.
     */
    private void loadTracking(final int status, int orderId, final String trackInfoUrl) {
        if (status == 4 || status == 5) {
            findViewById(R.id.layout_track_container).setVisibility(View.GONE);
        } else {
            ApiUrls.createDefaultApiService().getOrderTracking(orderId)
                    .enqueue(new TrackingCallback(this, trackInfoUrl));
        }
    }

    /**
     * certEntrance 2 opens the scanner. Any other value opens the trace report URL in a web view,
     * built from the item id, order id and the fixed values 3, 0, 0. This variant takes the id
     * from the base item model.
     */
    private void openBaseItem(ItemBaseModel model) {
        if (model.getCertEntrance() == 2) {
            ScanActivity.launchScan(OrderDetailNormalActivity.this, 1);
        } else {
            WebViewActivity.start(OrderDetailNormalActivity.this,
                    String.format(Locale.CHINA, ApiUrls.traceReportUrl, model.getId(), order
                            .getOrderId(), 3, 0, 0), -1);
        }
    }

    /**
     * Same choice as openBaseItem, but the report URL uses the order line's itemId.
     */
    private void openOrderItem(OrderItemModel model) {
        if (model.getCertEntrance() == 2) {
            ScanActivity.launchScan(OrderDetailNormalActivity.this, 1);
        } else {
            WebViewActivity.start(OrderDetailNormalActivity.this,
                    String.format(Locale.CHINA, ApiUrls.traceReportUrl, model.getItemId(), order
                            .getOrderId(), 3, 0, 0), -1);
        }
    }

    /**
     * Rebuilds cartReqModel on every bind, so buy-again always reflects the latest order. Gift
     * items are skipped; a null giftItem counts as 0, so the item is kept. Each item is added as
     * selected, with its quantity and no promotion gift.
     */
    private void setupCartButton() {
        boolean isTimedShipping =
                ParseUtils.intValueOrDefault(order.getArrivedTimeType(), 1) == 2;
        final boolean isPresale = ParseUtils.intValueOrDefault(
                order.getSourceType(), 0) == 6;

        /** 处理购物车/再次购买逻辑 */
        final List<CartReqItemModel> itemModels = new ArrayList<>();
        if (EmptyUtils2.isNotEmpty(order.getOrderItems())) {
            for (OrderItemModel itemModel : order.getOrderItems()) {
                // 去掉赠品
                if (ParseUtils.intValueOrDefault(itemModel.getGiftItem(), 0) == 0) {
                    CartReqItemModel cartItemModel = new CartReqItemModel();
                    cartItemModel.setId(itemModel.getItemId());
                    cartItemModel.setType(1);
                    cartItemModel.setActionType(1);
                    cartItemModel.setQty(itemModel.getQty().intValue());
                    cartItemModel.setPromotionGiftId(0);
                    cartItemModel.setSelected(true);
                    itemModels.add(cartItemModel);
                }
            }
        }
        // 配置购物车请求
        cartReqModel.setCardId(0);
        cartReqModel.setOldFlag(0);
        cartReqModel.setCartReqItems(itemModels);

        // 预售详情不配置立即购买
        if (!order.getIsPresale()) {
            TextView v = (TextView) presaleView.findViewById(R.id.bt_buy_now);
            if (!isTimedShipping && !isPresale) {
                v.setVisibility(View.VISIBLE);
                v.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Reveals the cart entry, sends the prepared request to the cart and
                        // records the add-to-cart with the order code and items.
                        cartEntryView.setVisibility(View.VISIBLE);
                        CartManager.addToCart(OrderDetailNormalActivity.this, cartReqModel);
                        AnalyticsTracker.trackOrderDetailAddToCart(order.getOrderCode(), order.getOrderItems());
                    }
                });
            } else {
                v.setVisibility(View.INVISIBLE);
            }
        }

    }
}
