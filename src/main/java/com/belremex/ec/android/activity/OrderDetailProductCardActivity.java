/*
 * Shows the detail of an electronic pickup-card order, reloading it on every resume and on each
 * pull-to-refresh. The integer given to launch is stored as dataType, sent as the only argument of
 * getOrderDetail, and also passed to the verify countdown. A successful load stores the OrderModel
 * and runs bindOrderData, whose binders each show or hide one section of the shared layout from
 * that model. An unpaid order starts a countdown that refreshes the order one second after it
 * ends, and onDestroy cancels it. The inherited flag selects the full-screen loading and error
 * page until the first success, and toasts after that.
 */
package com.belremex.ec.android.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.Html;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.qiyukf.unicorn.api.ProductDetail;
import com.belremex.ec.android.R;
import com.belremex.ec.android.adapter2.OrderItemAdapter;
import com.belremex.ec.android.adapter2.OrderPaymentAdapter;
import com.belremex.ec.android.adapter.cart2.ProductCardOrderItemAdapter;
import com.belremex.ec.android.cart.ConsultHelper;
import com.belremex.ec.android.cart.PhoneDialog;
import com.belremex.ec.android.cart.VerifyCountdown;
import com.belremex.ec.android.api.ApiUrls;
import com.belremex.ec.android.api.callback.ApiCallback;
import com.belremex.ec.android.pay.PayLauncher;
import com.belremex.ec.android.util.ActivityNavigator;
import com.belremex.ec.android.util.DateUtils;
import com.belremex.ec.android.util.EmptyUtils2;
import com.belremex.ec.android.util.BitmapUtils;
import com.belremex.ec.android.util.FormatUtils2;
import com.belremex.ec.android.util.ParseUtils;
import com.belremex.ec.android.util.ResourceUtils;
import com.belremex.ec.android.model.order.OrderItemModel;
import com.belremex.ec.android.model.order.OrderModel;
import com.belremex.ec.android.model.order.OrderTransfer;
import com.belremex.ec.android.vendor.view.loading.LoadingLayout;
import com.belremex.ec.android.vendor.view.refresh.RefreshLayout;
import com.belremex.ec.android.vendor.view.titlebar.TitleBar;
import com.belremex.ec.android.vendor.view.titlebar.TitleBarClickListener;

import java.math.BigDecimal;
import java.util.Locale;

/**
 * 电子提货卡订单详情Activity
 */
public class OrderDetailProductCardActivity extends BaseActivity implements View.OnClickListener, RefreshLayout.OnRefreshListener {
    private TitleBar titleBar;
    private LoadingLayout loadingLayout;
    /**
     * Null until the first successful load; the click handlers and binders dereference it, so they
     * rely on a load having succeeded.
     */
    private OrderModel orderModel;
    /**
     * Created empty in initRecyclerView and refilled by bindProductCards on each load.
     */
    private ProductCardOrderItemAdapter productCardAdapter;
    /**
     * Set once in onCreate from the intent, defaulting to 1, and read by loadOrder and
     * startCountdown.
     */
    private Integer dataType;

    /**
     * Retry action on the full-screen error page: it reports the click to GrowingIO, then reruns
     * loadOrder.
     */
    private class RetryClickListener implements View.OnClickListener {
        @Override
        @Instrumented
        public void onClick(View v) {
            VdsAgent.onClick(this,v);loadOrder();
        }
    }

    /**
     * The value is boxed as an Integer extra and read back as an int in readIntentData; the launch
     * first passes through the login-checking navigator.
     */
    public static void launch(Activity activity, Integer dataType) {
        Intent intent = new Intent(activity, OrderDetailProductCardActivity.class);
        intent.putExtra("intent_data_key", dataType);

        ActivityNavigator.startActivityWithLogin(activity, intent, ActivityNavigator.TransitionAnim.LEFT_RIGHT, -1, true);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_normal_order_detail);

        // Order matters: initViews finds titleBar before setListeners uses it, and readIntentData
        // sets dataType before onResume triggers loadOrder.
        initViews();
        readIntentData();
        setListeners();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        // Stops the countdown started by startCountdown so its listener no longer updates this
        // screen's views.
        VerifyCountdown.cancelCountdown();
    }

    @Override
    protected void onResume() {
        super.onResume();

        // Loading here instead of in onCreate means the detail reloads on return from the payment
        // or comment screens.
        loadOrder();
    }

    @SuppressLint("InflateParams")
    private void initViews() {
        this.loadingLayout = findViewById(R.id.normal_order_detail_loading_layout);

        this.titleBar = findViewById(R.id.title_bar);

        initRecyclerView();
    }

    /**
     * Passes the order type and dataType to VerifyCountdown. Each tick's text is shown between two
     * prompt strings, with the remaining time highlighted in an HTML font color. When the
     * countdown finishes, the view is hidden and onRefresh runs after 1000 ms on the current
     * thread's looper, which reloads the order and its updated status.
     */
    private void startCountdown() {
        final TextView tvVerifyCountdown = findViewById(R.id.tv_verify_countdown);

        VerifyCountdown.startCountdown(this, orderModel.getOrderType(), dataType, new VerifyCountdown.CountdownListener() {
            @Override
            public void onStart() {
                tvVerifyCountdown.setVisibility(View.VISIBLE);
            }

            @Override
            public void showText(CharSequence charSequence) {
                tvVerifyCountdown.setText(Html.fromHtml(ResourceUtils.getStringRes(R.string.normal_order_status_confirm_prompt_1)
                        + "<font color=\"#d07e2e\">" + charSequence + "</font>"
                        + ResourceUtils.getStringRes(R.string.normal_order_status_confirm_prompt_2)));
            }

            @Override
            public void onFinish() {
                tvVerifyCountdown.setVisibility(View.GONE);

                // 倒计时结束后延迟刷新订单
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        OrderDetailProductCardActivity.this.onRefresh();
                    }
                }, 1000L);
            }

        });
    }

    private void readIntentData() {
        // Falls back to 1 when the intent carries no such extra.
        this.dataType = getIntent().getIntExtra("intent_data_key", 1);
    }

    private void setListeners() {
        // Opens the comment screen for the loaded order with a fixed second argument of 1.
        this.findViewById(R.id.rv_send_comment).setOnClickListener(new TitleBarClickListener() {
            @Override
            public void onViewClick(View v) {
                OrderCommentActivity.launch(OrderDetailProductCardActivity.this, orderModel.getOrderId(), 1);
            }
        });
        this.findViewById(R.id.rv_pay_online).setOnClickListener(this);
        this.findViewById(R.id.rv_to_consult).setOnClickListener(this);
        this.findViewById(R.id.rv_connect_customer_service).setOnClickListener(this);

        this.titleBar.setTitleBarListener(new TitleBar.EmptyTitleBarListener() {
            @Override
            public void onClickLeftImg() {
                super.onClickLeftImg();
                OrderDetailProductCardActivity.this.onBackPressed();
            }
        });
    }

    /**
     * Sets up pull-to-refresh and the product-card list. Nested scrolling is disabled so the list
     * scrolls with its parent instead of on its own.
     */
    private void initRecyclerView() {
        RefreshLayout refreshLayout = findViewById(R.id.commodity_detail_refresh_layout);
        refreshLayout.setOnRefreshListener(this);

        RecyclerView recyclerView = findViewById(R.id.order_detail_product_card_items_recycler_view);

        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setNestedScrollingEnabled(false);

        // Starts with no data; items arrive only through setNewData in bindProductCards.
        productCardAdapter = new ProductCardOrderItemAdapter(null);
        recyclerView.setAdapter(productCardAdapter);
    }

    @Override
    public void onRefresh() {
        loadOrder();
    }

    @Override
    public void onBackPressed() {
        finishWithSlideUp();
    }

    /**
     * Runs after every successful load, so each binder sets visibility in both directions to
     * overwrite what the previous load showed. Every binder reads the orderModel field, which must
     * already hold the new data.
     */
    private void bindOrderData() {
        bindOrderItems();
        bindProductCards();
        bindPayInfo();
        updateCommentButtons();
        bindStatus();
        bindFinanceStatus();
        bindTimeInfo();
        bindScoreInfo();
        bindAmounts();
        bindRefundInfo();
    }

    /**
     * Shows the order item list only when the model has at least one item. A null or empty list
     * hides the whole section.
     */
    private void bindOrderItems() {
        if (orderModel.getOrderItems() != null && orderModel.getOrderItems().size() > 0) {
            findViewById(R.id.rl_order_items).setVisibility(View.VISIBLE);

            // The adapter's flag is true only when arrivedTimeType is 2; a null value is treated
            // as 1 and gives false.
            OrderItemAdapter itemAdapter = new OrderItemAdapter(orderModel.getOrderItems(),
                    ParseUtils.intValueOrDefault(orderModel.getArrivedTimeType(), 1) == 2);
            itemAdapter.setListener(new OrderItemAdapter.CertClickListener() {
                @Override
                public void onCertClick(OrderItemModel orderItemModel) {
                    // A certificate entrance of 2 opens the scanner. Any other value opens a trace
                    // report page whose URL is formatted from the item id, the order id and fixed
                    // trailing arguments.
                    if (orderItemModel.getCertEntrance() == 2) {
                        ScanActivity.launchScan(OrderDetailProductCardActivity.this, 1);
                    } else {
                        String url = String.format(Locale.CHINA, ApiUrls.traceReportUrl, orderItemModel.getItemId(), orderModel.getOrderId(), 3, 0, 0);
                        WebViewActivity.start(OrderDetailProductCardActivity.this, url, -1);
                    }
                }
            });

            // A new adapter is built and attached on every load instead of reusing the previous
            // one.
            RecyclerView recyclerView = findViewById(R.id.rv_order_items);

            LinearLayoutManager layoutManager = new LinearLayoutManager(this);

            recyclerView.setLayoutManager(layoutManager);
            recyclerView.setNestedScrollingEnabled(false);
            recyclerView.setAdapter(itemAdapter);
        } else {
            findViewById(R.id.rl_order_items).setVisibility(View.GONE);
        }
    }

    private void bindProductCards() {
        if (orderModel.getProductCardOrderItems() != null && orderModel.getProductCardOrderItems().size() > 0) {
            findViewById(R.id.rl_order_product_cards).setVisibility(View.VISIBLE);
            productCardAdapter.setNewData(orderModel.getProductCardOrderItems());
        } else {
            findViewById(R.id.rl_order_product_cards).setVisibility(View.GONE);
        }
    }

    private void bindPayInfo() {
        // Status 0 shows the payment block with the online pay amount and starts the countdown,
        // again on every load while the status stays 0. Any other status hides the payment block
        // and the countdown text.
        if (orderModel.getStatus() == 0) {
            findViewById(R.id.rl_order_payment).setVisibility(View.VISIBLE);
            findViewById(R.id.ll_pay_online).setVisibility(View.VISIBLE);
            ((TextView) findViewById(R.id.tv_should_pay_amount)).setText(FormatUtils2.formatPriceWithSymbol(orderModel.getOnlinePayAmount()));

            startCountdown();
        } else {
            findViewById(R.id.rl_order_payment).setVisibility(View.GONE);
            findViewById(R.id.ll_pay_online).setVisibility(View.GONE);
            ((TextView) findViewById(R.id.tv_verify_countdown)).setVisibility(View.GONE);
        }
    }

    private void updateCommentButtons() {
        if (orderModel.getShowCommentButton()) {
            this.findViewById(R.id.ll_send_comment).setVisibility(View.VISIBLE);
            this.findViewById(R.id.rl_order_options).setVisibility(View.VISIBLE);
        } else {
            this.findViewById(R.id.ll_send_comment).setVisibility(View.GONE);
            this.findViewById(R.id.rl_order_options).setVisibility(View.GONE);
        }
    }

    private void bindStatus() {
        TextView tvOrderCode = findViewById(R.id.tv_code);
        tvOrderCode.setText(orderModel.getErpOrderCode());

        TextView tvOrderStatus = findViewById(R.id.tv_status);
        tvOrderStatus.setText(ParseUtils.emptyIfNull(orderModel.getStatusDescription()));

        View vGap = findViewById(R.id.v_gap);
        // Stripe colour: statusFlag -1 gives yellow when status is 0 and gray otherwise, 1 gives
        // blue, 2 gives yellow. Any other flag leaves the current background unchanged.
        if (orderModel.getStatusFlag() == -1) {
            if (orderModel.getStatus() == 0) {
                BitmapUtils.setBackgroundCompat(vGap,
                        ResourceUtils.getDrawableRes(R.drawable.img_stripe_yellow));
            } else {
                BitmapUtils.setBackgroundCompat(vGap,
                        ResourceUtils.getDrawableRes(R.drawable.img_stripe_gray));
            }
        } else if (orderModel.getStatusFlag() == 1) {
            BitmapUtils.setBackgroundCompat(vGap,
                    ResourceUtils.getDrawableRes(R.drawable.img_stripe_blue));
        } else if (orderModel.getStatusFlag() == 2) {
            BitmapUtils.setBackgroundCompat(vGap,
                    ResourceUtils.getDrawableRes(R.drawable.img_stripe_yellow));
        }
    }

    private void bindFinanceStatus() {
        View rlFinanceStatus = findViewById(R.id.rl_finance_status);

        TextView tvFinanceStatus = rlFinanceStatus.findViewById(R.id.tv_finance_status);
        TextView tvFinanceStatusDesc = rlFinanceStatus.findViewById(R.id.tv_finance_status_desc);

        String payTitle;
        // An oldFlag of 2 names the payment through PayLauncher from the pay type. Any other
        // oldFlag uses a fixed string resource.
        if (orderModel.getOldFlag() == 2) {
            payTitle = PayLauncher.getPayTitle(orderModel.getPayType());
        } else {
            payTitle = getString(R.string.pay_cposp_name);
        }

        // Finance status 1 shows the waiting-delivery status with a success prompt that embeds
        // payTitle. Status 2 shows finished without the prompt. A null or any other value hides
        // the row.
        if (ParseUtils.intValueOrDefault(orderModel.getFinanceStatus(), -1) == 1) {
            rlFinanceStatus.setVisibility(View.VISIBLE);

            tvFinanceStatusDesc.setVisibility(View.VISIBLE);

            tvFinanceStatus.setText(getString(R.string.order_status_waiting_delivery));
            tvFinanceStatusDesc.setText(getString(R.string.order_payment_prompt_success, payTitle));
        } else if (ParseUtils.intValueOrDefault(orderModel.getFinanceStatus(), -1) == 2) {
            rlFinanceStatus.setVisibility(View.VISIBLE);

            tvFinanceStatusDesc.setVisibility(View.GONE);

            tvFinanceStatus.setText(getString(R.string.order_status_finished));
        } else {
            rlFinanceStatus.setVisibility(View.GONE);
        }
    }

    private void bindTimeInfo() {
        TextView tvCreateTime = findViewById(R.id.tv_create_time);
        // A null create time leaves the text view as it was.
        if (orderModel.getCreateTime() != null) {
            tvCreateTime.setText(DateUtils.formatDate("yyyy-MM-dd HH:mm", orderModel.getCreateTime()));
        }

        TextView tvSource = findViewById(R.id.tv_source);
        // The source description is set as is, with no null handling here.
        tvSource.setText(orderModel.getSourceTypeDesc());
    }

    private void bindScoreInfo() {
        // The payment-options section hides only when there is no card (a null or negative card
        // id), no coupon of either kind, and no positive score. For example, a null card id, no
        // coupons and a score of 5 show the section with the card list hidden and the score row
        // visible.
        boolean noCard = ParseUtils.intValueOrDefault(orderModel.getCardId(), -1) < 0;
        boolean noCoupons = EmptyUtils2.isEmpty(orderModel.getCoupon()) && EmptyUtils2.isEmpty(orderModel.getCouponShipping());
        boolean noScore = orderModel.getScore() <= 0;

        if (noCoupons && noCard && noScore) {
            findViewById(R.id.rl_order_payment_options).setVisibility(View.GONE);
        } else {
            findViewById(R.id.rl_order_payment_options).setVisibility(View.VISIBLE);

            if (noCard) {
                findViewById(R.id.rl_order_payment_options_info).setVisibility(View.GONE);
            } else {
                findViewById(R.id.rl_order_payment_options_info).setVisibility(View.VISIBLE);

                RecyclerView recyclerView = findViewById(R.id.rv_order_payment_options);
                LinearLayoutManager layoutManager = new LinearLayoutManager(this);
                recyclerView.setLayoutManager(layoutManager);
                recyclerView.setNestedScrollingEnabled(false);
                // The card list adapter receives the whole order model, not just a card field.
                OrderPaymentAdapter adapter = new OrderPaymentAdapter(orderModel);
                recyclerView.setAdapter(adapter);
            }

            bindCouponInfo();

            if (noScore) {
                findViewById(R.id.view_score).setVisibility(View.GONE);
            } else {
                findViewById(R.id.view_score).setVisibility(View.VISIBLE);

                TextView tvScore = findViewById(R.id.tv_score);
                tvScore.setText(ResourceUtils.getFormattedString(R.string.order_detail_cmb_score_prompt, orderModel.getScore()));
            }
        }
    }

    /**
     * Shows the coupon block when either the order coupon or the shipping coupon is present, and
     * builds each row the same way. A positive amount shows the one-decimal amount together with
     * the rule name. A null or zero amount (nullToZero turns null into 0) shows only the rule
     * name.
     */
    private void bindCouponInfo() {
        if (EmptyUtils2.isEmpty(orderModel.getCoupon()) && EmptyUtils2.isEmpty(orderModel.getCouponShipping())) {
            findViewById(R.id.coupon).setVisibility(View.GONE);
        } else {
            findViewById(R.id.coupon).setVisibility(View.VISIBLE);

            if (orderModel.getCoupon() == null) {
                findViewById(R.id.rl_order_payment_options_coupon).setVisibility(View.GONE);
            } else {
                findViewById(R.id.rl_order_payment_options_coupon).setVisibility(View.VISIBLE);

                BigDecimal couponAmount = ParseUtils.nullToZero(orderModel.getCoupon().getAmount());

                String couponInfo;
                if (BigDecimal.ZERO.compareTo(couponAmount) < 0) {
                    couponInfo = String.format(Locale.CHINA, ResourceUtils.getStringRes(R.string.order_detail_coupon_info),
                            FormatUtils2.formatOneDecimal(orderModel.getCoupon().getAmount()),
                            orderModel.getCoupon().getRuleName());
                } else {
                    couponInfo = orderModel.getCoupon().getRuleName();
                }

                TextView couponAmountInfo = findViewById(R.id.coupon_amount_info);
                couponAmountInfo.setText(couponInfo);
                TextView couponMinusInfo = findViewById(R.id.coupon_minus_info);
                couponMinusInfo.setText(ResourceUtils.getFormattedString(R.string.order_detail_info, 1));
            }

            if (orderModel.getCouponShipping() == null) {
                findViewById(R.id.rl_order_payment_options_coupon_shipping).setVisibility(View.GONE);
            } else {
                findViewById(R.id.rl_order_payment_options_coupon_shipping).setVisibility(View.VISIBLE);

                BigDecimal couponAmount = ParseUtils.nullToZero(orderModel.getCouponShipping().getAmount());

                String couponInfo;
                if (BigDecimal.ZERO.compareTo(couponAmount) < 0) {
                    couponInfo = String.format(Locale.CHINA, ResourceUtils.getStringRes(R.string.order_detail_coupon_info),
                            FormatUtils2.formatOneDecimal(orderModel.getCouponShipping().getAmount()),
                            orderModel.getCouponShipping().getRuleName());
                } else {
                    couponInfo = orderModel.getCouponShipping().getRuleName();
                }

                TextView couponAmountInfo = findViewById(R.id.coupon_shipping_amount_info);
                couponAmountInfo.setText(couponInfo);
                TextView couponMinusInfo = findViewById(R.id.coupon_shipping_minus_info);
                couponMinusInfo.setText(ResourceUtils.getFormattedString(R.string.order_detail_info, 1));
            }
        }
    }

    private void bindRefundInfo() {
        final BigDecimal returnAmount = ParseUtils.nullToZero(orderModel.getReturnAmount());
        // The refund row appears only for a positive return amount, and tapping it opens the
        // refund detail for this order. A null amount counts as zero and hides the row.
        if (BigDecimal.ZERO.compareTo(returnAmount) < 0) {
            findViewById(R.id.order_detail_return_layout).setVisibility(View.VISIBLE);

            TextView returnAmountTextView = findViewById(R.id.order_detail_return_amount);
            returnAmountTextView.setText(FormatUtils2.formatPriceWithSymbol(returnAmount));

            findViewById(R.id.order_detail_return_layout).setOnClickListener(new View.OnClickListener() {
                @Override
                @Instrumented
                public void onClick(View v) {
                    VdsAgent.onClick(this,v);RefundDetailActivity.start(OrderDetailProductCardActivity.this, orderModel);
                }
            });
        } else {
            findViewById(R.id.order_detail_return_layout).setVisibility(View.GONE);
        }
    }

    /**
     * Always shows the goods, order and pay amounts. Freight shows the free-shipping text when
     * null or not positive. The coupon, score and CMB deduction rows show only for positive
     * amounts; for example, a coupon amount of 0 hides both of its views.
     */
    private void bindAmounts() {
        TextView tvTotalGoodsAmount = findViewById(R.id.tv_total_goods_amount);
        tvTotalGoodsAmount.setText(FormatUtils2.formatPriceWithSymbol(orderModel.getItemAmount()));

        findViewById(R.id.tv_total_goods_amount_text).setVisibility(View.VISIBLE);
        findViewById(R.id.tv_total_goods_amount).setVisibility(View.VISIBLE);

        findViewById(R.id.tv_total_freight_amount_text).setVisibility(View.VISIBLE);
        findViewById(R.id.tv_total_freight_amount).setVisibility(View.VISIBLE);

        TextView tvTotalFreightAmount = findViewById(R.id.tv_total_freight_amount);
        BigDecimal freightAmount = ParseUtils.nullToZero(orderModel.getShippingAmount());
        if (freightAmount.compareTo(BigDecimal.ZERO) <= 0) {
            tvTotalFreightAmount.setText(R.string.order_free_shipping);
        } else {
            tvTotalFreightAmount.setText(FormatUtils2.formatPriceWithSymbol(orderModel.getShippingAmount()));
        }

        TextView tvTotalCouponAmountMinus = findViewById(R.id.tv_total_coupon_amount_minus);
        TextView tvTotalCouponAmount = findViewById(R.id.tv_total_coupon_amount);
        BigDecimal couponAmount = ParseUtils.nullToZero(orderModel.getCouponAmount());
        if (couponAmount.compareTo(BigDecimal.ZERO) <= 0) {
            tvTotalCouponAmountMinus.setVisibility(View.GONE);
            tvTotalCouponAmount.setVisibility(View.GONE);
        } else {
            tvTotalCouponAmountMinus.setVisibility(View.VISIBLE);
            tvTotalCouponAmount.setVisibility(View.VISIBLE);

            tvTotalCouponAmountMinus.setText(FormatUtils2.formatPriceWithSymbol(couponAmount));
        }

        TextView tvTotalScoreAmountMinus = findViewById(R.id.tv_total_score_amount_minus);
        TextView tvTotalScoreAmount = findViewById(R.id.tv_total_score_amount);
        BigDecimal scoreAmount = ParseUtils.nullToZero(orderModel.getScoreAmount());
        if (scoreAmount.compareTo(BigDecimal.ZERO) <= 0) {
            tvTotalScoreAmountMinus.setVisibility(View.GONE);
            tvTotalScoreAmount.setVisibility(View.GONE);
        } else {
            tvTotalScoreAmountMinus.setVisibility(View.VISIBLE);
            tvTotalScoreAmount.setVisibility(View.VISIBLE);

            tvTotalScoreAmount.setText(FormatUtils2.formatPriceWithSymbol(scoreAmount));
        }

        TextView tvTotalCMBDeductAmountMinus = findViewById(R.id.tv_total_cmb_deduct_amount_minus);
        TextView tvTotalCMBDeductAmount = findViewById(R.id.tv_total_cmb_deduct_amount);
        BigDecimal cmbDeductAmount = ParseUtils.nullToZero(orderModel.getCmbDeductAmount());
        if (cmbDeductAmount.compareTo(BigDecimal.ZERO) <= 0) {
            tvTotalCMBDeductAmountMinus.setVisibility(View.GONE);
            tvTotalCMBDeductAmount.setVisibility(View.GONE);
        } else {
            tvTotalCMBDeductAmountMinus.setVisibility(View.VISIBLE);
            tvTotalCMBDeductAmount.setVisibility(View.VISIBLE);

            tvTotalCMBDeductAmountMinus.setText(FormatUtils2.formatPriceWithSymbol(cmbDeductAmount));
        }

        findViewById(R.id.tv_order_amount_text).setVisibility(View.VISIBLE);
        findViewById(R.id.tv_order_amount).setVisibility(View.VISIBLE);

        TextView tvOrderAmount = findViewById(R.id.tv_order_amount);
        tvOrderAmount.setText(FormatUtils2.formatPriceWithSymbol(orderModel.getOrderAmount()));

        findViewById(R.id.tv_pay_amount_text).setVisibility(View.VISIBLE);
        findViewById(R.id.tv_pay_amount).setVisibility(View.VISIBLE);

        TextView tvPayAmount = findViewById(R.id.tv_pay_amount);
        tvPayAmount.setText(FormatUtils2.formatPriceWithSymbol(orderModel.getPayAmount()));
    }

    /**
     * Before the first success, failures replace the screen with an error page and a retry button.
     * After that, they only toast, so the previously bound data stays on screen.
     */
    private void loadOrder() {
        if (!flag) {
            loadingLayout.showLoading();
        }

        // dataType must already be set; intValue on a null value would throw.
        ApiUrls.createDefaultApiService().getOrderDetail(dataType.intValue()).enqueue(new ApiCallback<OrderModel>() {
            @Override
            public void showToast(String s) {
                if (!flag) {
                    loadingLayout.showError(s, new RetryClickListener());
                } else {
                    super.showToast(s);
                }
            }

            @Override
            public void onSuccess(OrderModel data) {
                super.onSuccess(data);

                // The field is assigned before binding because every binder reads it.
                orderModel = data;
                bindOrderData();

                // Marks that data has been shown once, which switches later loads to silent
                // loading and toast errors.
                flag = true;
                loadingLayout.showCurrentLayout();
            }

        });
    }

    @Override
    @Instrumented
    public void onClick(View v) {
        // Handles pay, consult and phone buttons; all three rely on orderModel from a successful
        // load. Pay builds an OrderTransfer from the order ids, code and online pay fields and
        // opens the normal product payment screen. Consult sends a product card with the order
        // code, the first item's image when one exists, and the status as its note.
        VdsAgent.onClick(this,v);switch (v.getId()) {
            case R.id.rv_pay_online:
                OrderTransfer orderTransfer = PayLauncher.buildOrderTransfer(
                        orderModel.getOrderId(),
                        orderModel.getErpOrderId(),
                        orderModel.getErpOrderCode() + "",
                        orderModel.getOnlinePayAmount(),
                        orderModel.getOnlinePayType(),
                        orderModel.getOrderType());

                Intent intent = new Intent(this, PayNormalProductActivity.class);
                intent.putExtra("intent_data_key", orderTransfer);

                ActivityNavigator.startActivityWithLogin(this, intent, ActivityNavigator.TransitionAnim.LEFT_RIGHT, -1, false);

                break;
            case R.id.rv_to_consult:
                ProductDetail.Builder builder = new ProductDetail.Builder();
                builder.setTitle("订单编号");
                builder.setDesc(orderModel.getErpOrderCode());
                builder.setAlwaysSend(true);
                if (orderModel.getOrderItems() != null && !orderModel.getOrderItems().isEmpty()) {
                    builder.setPicture(orderModel.getOrderItems().get(0).getImg1());
                }
                builder.setNote(orderModel.getStatusDescription());
                ConsultHelper.openConsultWithProduct(this, "电子提货卡订单详情", builder.create());
                break;
            case R.id.rv_connect_customer_service:
                // Shows the customer-service phone dialog; no order data is needed here.
                PhoneDialog.showCallDialog(this);
                break;
            default:
                break;
        }
    }
}
