/*
 * Runs the checkout screen for buying one item with a product card. It reads an item id from the
 * launching intent, asks the server to price the order, and fills the item, card, coupon, score
 * and amount views from the result. Each user change re-sends the same checkout request with
 * updated coupon, score and card fields, and the reply replaces checkoutResult: toggling score,
 * returning from the coupon screen, or picking a card. Paying can run password verification and a
 * second-card step, then a confirmation dialog, before submitRequest is posted. One submitting
 * flag keeps checkout and submit calls from overlapping.
 */
package com.belremex.ec.android.activity;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.widget.SwitchCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.belremex.ec.android.R;
import com.belremex.ec.android.adapter.cart.ChooseCardAdapter;
import com.belremex.ec.android.adapter.cart2.CartCardAdapter;
import com.belremex.ec.android.adapter.cart2.ProductCardRuleAdapter;
import com.belremex.ec.android.api.ApiUrls;
import com.belremex.ec.android.api.callback.ApiCallback;
import com.belremex.ec.android.cart.AnalyticsTracker;
import com.belremex.ec.android.cart.CartHelper;
import com.belremex.ec.android.dialog.AlertDialogHelper;
import com.belremex.ec.android.dialog.LoadingDialog;
import com.belremex.ec.android.dialog.ToastHelper;
import com.belremex.ec.android.model.account.MemberModel;
import com.belremex.ec.android.model.cart.CartCardModel;
import com.belremex.ec.android.model.cart.CartItemModel;
import com.belremex.ec.android.model.cart.CartModel;
import com.belremex.ec.android.model.cart.CheckoutModel;
import com.belremex.ec.android.model.cart.CheckoutResultModel;
import com.belremex.ec.android.model.cart.ChooseCardSection;
import com.belremex.ec.android.model.cart.OrderMixPayInfoModel;
import com.belremex.ec.android.model.cart.ScoreCheckoutModel;
import com.belremex.ec.android.model.cart.SubmitCheckoutModel;
import com.belremex.ec.android.model.coupon.CouponResponseModel;
import com.belremex.ec.android.model.order.OrderModel;
import com.belremex.ec.android.model.productcard.ProductCardCheckoutRequestModel;
import com.belremex.ec.android.net.glide.GlideImageUtils;
import com.belremex.ec.android.util.ActivityNavigator;
import com.belremex.ec.android.util.FormatUtils2;
import com.belremex.ec.android.util.HtmlUtils;
import com.belremex.ec.android.util.ParseUtils;
import com.belremex.ec.android.util.ResourceUtils;
import com.belremex.ec.android.util.SecurityAuthDialog;
import com.belremex.ec.android.view.ListDialog;
import com.belremex.ec.android.vendor.view.loading.LoadingLayout;
import com.belremex.ec.android.vendor.view.titlebar.TitleBar;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * 商品卡结算页面
 */
public class CheckoutProductCardActivity extends BaseActivity implements View.OnClickListener {

    private TitleBar titleBar;
    private LoadingLayout loadingLayout;
    private CartCardAdapter cardsAdapter;
    private ProductCardRuleAdapter rulesAdapter;
    /**
     * Starts as an empty model so the first checkout request can read a card id and old flag
     * before any server data exists. bindCards later replaces it with the card CartHelper reports
     * as selected in the server's card list.
     */
    private CartCardModel selectedCard = new CartCardModel();
    private SwitchCompat scoreSwitch;

    private CouponResponseModel coupon;
    /**
     * Set before a checkout or submit request is queued and cleared in that request's onFinish.
     * Both request methods return early while it is true, so only one request of either kind is in
     * flight at a time.
     */
    private volatile boolean submitting;

    /**
     * Built once in initRequest and changed before every checkout call. It stays null when the
     * intent carried no valid item id.
     */
    private ProductCardCheckoutRequestModel checkoutRequest;
    /**
     * This screen only sets its second-pay card id, in bindCards and the second-card picker.
     * submitOrder resets its two lists to empty before sending it.
     */
    private CheckoutModel submitRequest = new CheckoutModel();
    /**
     * Latest server pricing result. It is null until the first successful checkout, and the bind
     * and pay methods read it without a null check.
     */
    private CheckoutResultModel checkoutResult;

    /**
     * Raised while bindScore sets the switch from code, so the change listener does not start
     * another checkout for a change the user did not make.
     */
    private boolean ignoreScoreChange;
    /**
     * Keeps the card picker that is currently shown, so a new picker or a selection can dismiss it
     * first.
     */
    private ListDialog<ChooseCardAdapter> popupDialog;
    /**
     * Filled asynchronously by SecurityAuthDialog.loadMember. The pay button does nothing while it
     * is still null.
     */
    private MemberModel member;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setSwipeBackEnable(false);
        setContentView(R.layout.activity_checkout_product_card);
        initViews();
        // initViews must run first because initRequest immediately calls submitCheckout, which
        // reads scoreSwitch and uses the loading layout. Listeners are bound afterwards, so the
        // first request is not set off by them.
        initRequest();
        bindListeners();
        initState();
    }

    private void initViews() {
        loadingLayout = (LoadingLayout) findViewById(R.id.loading_view);
        titleBar = (TitleBar) findViewById(R.id.title_bar);
        titleBar.setTitleBarListener(new TitleBar.EmptyTitleBarListener() {
            @Override
            public void onClickLeftImg() {
                super.onClickLeftImg();
                onBackPressed();
            }
        });
        initRuleList();
        scoreSwitch = (SwitchCompat) findViewById(R.id.switch_score);
        initCardList();
    }

    private void initRequest() {
        // Reads the id that launch stores under the same key; -1 marks a missing extra. Any
        // negative value shows the default error toast and closes the screen without sending a
        // request.
        int itemId = getIntent().getIntExtra("intent_data_key", -1);
        if (itemId < 0) {
            ToastHelper.showWarning(getResources().getString(R.string.error_default));
            closeActivity();
            return;
        }

        checkoutRequest = new ProductCardCheckoutRequestModel();
        checkoutRequest.setItemId(itemId);
        // These placeholders do not reach the server as they are: submitCheckout overwrites card
        // id and old flag from selectedCard, and coupon id and score choice from the current
        // state, just before each call.
        checkoutRequest.setCardId(-1);
        checkoutRequest.setOldFlag(-1);
        checkoutRequest.setShippingDate("");
        checkoutRequest.setChooseScore(0);

        // The member loads alongside the first checkout. Its result matters only when the pay
        // button is pressed.
        SecurityAuthDialog.loadMember(new SecurityAuthDialog.MemberCallback() {
            @Override
            public void onMemberLoaded(MemberModel result) {
                CheckoutProductCardActivity.this.member = result;
            }
        });
        submitCheckout();
    }

    private void initState() {
    }

    private void bindListeners() {
        this.findViewById(R.id.btn_pay).setOnClickListener(this);
        this.findViewById(R.id.layout_card).setOnClickListener(this);
        this.findViewById(R.id.layout_coupon).setOnClickListener(this);
        scoreSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            @Instrumented
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                VdsAgent.onCheckedChanged(this, buttonView, isChecked);
                // A user toggle re-prices the order; the new switch state is sent as chooseScore 1
                // or 0.
                if (ignoreScoreChange) return;
                submitCheckout();
            }
        });
    }

    private void initRuleList() {
        RecyclerView rulesView = (RecyclerView) findViewById(R.id.rules_view);
        rulesView.setLayoutManager(new LinearLayoutManager(this));
        rulesView.setNestedScrollingEnabled(false);
        // Starts empty; bindCartItem supplies the rules list from each checkout result.
        rulesAdapter = new ProductCardRuleAdapter(null);
        rulesView.setAdapter(rulesAdapter);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        if (resultCode == RESULT_OK && data != null) {
            // 262 is the request code passed to AccCouponCartActivity.start in onClick. The
            // returned coupon is stored and the order re-priced. A missing extra gives null, which
            // is then sent as coupon id -1.
            if (requestCode == 262) {
                coupon = (CouponResponseModel) data.getSerializableExtra("available_coupon_id");
                submitCheckout();
            }
        }
    }

    @Override
    public void onBackPressed() {
        finishWithSlideOut();
    }

    @Override
    @Instrumented
    public void onClick(View view) {
        VdsAgent.onClick(this, view);
        switch (view.getId()) {
            case R.id.btn_pay:
                AnalyticsTracker.trackSubmitOrder();
                //下单
                if (selectedCard != null) {
                    int oldFlag = ParseUtils.intValueOrDefault(selectedCard.getOldFlag(), 1);
                    // The pay-password setting is unknown until the member has loaded.
                    if (member == null) break;
                    // Example: with pay validation set to 1 and a card old flag of 1, the password
                    // dialog runs before checkSecondPay. A card with old flag 2, or validation
                    // off, goes straight to checkSecondPay. A missing old flag falls back to 1
                    // through the default argument.
                    if (member.getPayValidateEnabled() == 1 && oldFlag != 2) {
                        verifyMemberThenPay();
                    } else {
                        checkSecondPay();
                    }
                } else {
                    ToastHelper.showWarning(ResourceUtils.getStringRes(R.string.payway_empty));
                }
                break;
            case R.id.layout_card:
                //显示选择卡的对话框
                showCardPicker();
                break;
            case R.id.layout_coupon:
                // The coupon list comes from a priced result, so the click is ignored until one
                // exists.
                if (null == checkoutResult || null == checkoutResult.getCartData() || null == checkoutRequest) return;
                // The current coupon is passed so the list can mark it. The chosen one comes back
                // through onActivityResult with request code 262.
                AccCouponCartActivity.start(this,
                        checkoutResult.getCartData().getAvailableCoupons(),
                        coupon,
                        null,
                        5,
                        null,
                        262);
                break;
            default:
                break;
        }
    }

    /**
     * Copies the current coupon, score and card choices into checkoutRequest and posts it.
     * Example: no coupon, switch on and a card id of 12 send couponId -1, chooseScore 1 and cardId
     * 12.
     */
    private void submitCheckout() {
        if (submitting) return;
        if (coupon != null) {
            checkoutRequest.setCouponId(coupon.getId());
        } else {
            checkoutRequest.setCouponId(-1);
        }
        checkoutRequest.setChooseScore(scoreSwitch.isChecked() ? 1 : 0);
        submitting = true;
        // Until the first success, flag is false and the whole page shows a loading state.
        // Afterwards a modal loading dialog keeps the filled page visible.
        if (!flag) {
            loadingLayout.showLoading();
        } else {
            LoadingDialog.showLoading(false);
        }

        checkoutRequest.setCardId(selectedCard.getCardId());
        checkoutRequest.setOldFlag(selectedCard.getOldFlag());
        ApiUrls.createSecondaryApiService()
                .checkoutProductCard(checkoutRequest)
                .enqueue(new ApiCallback<CheckoutResultModel>() {
                    @Override
                    public void showToast(String msg) {
                        // On the first load an error replaces the page with an error view whose
                        // retry runs submitCheckout again. Later errors only show the usual toast,
                        // so the previous result stays on screen.
                        if (!flag) {
                            loadingLayout.showError(msg, new RetryClickListener());
                        } else {
                            super.showToast(msg);
                        }
                    }

                    @Override
                    public void onSuccess(CheckoutResultModel data) {
                        super.onSuccess(data);
                        if (data != null) {
                            // The result is stored before binding because every bind method reads
                            // checkoutResult. flag is set only after the first successful bind,
                            // which switches later calls to dialog mode.
                            checkoutResult = data;
                            bindCheckoutData();
                            flag = true;
                            loadingLayout.showCurrentLayout();
                            findViewById(R.id.price_bar).setVisibility(View.VISIBLE);
                        } else {
                            // A successful call with no body is treated as an error and shown in
                            // the layout's error view with a retry.
                            loadingLayout.showError(ResourceUtils.getStringRes(R.string.error_default), new RetryClickListener());
                        }
                    }

                    @Override
                    public void onFinish() {
                        super.onFinish();
                        // Cleared after success handling, so the next checkout or submit is
                        // allowed to run.
                        submitting = false;
                    }
                });
    }

    /**
     * Posts submitRequest, whose only value set by this screen is the second-pay card id. On
     * success it opens the pay success screen with the product card order type.
     */
    private void submitOrder() {
        if (submitting) return;
        submitting = true;
        LoadingDialog.showLoading(false);
        submitRequest.setProcessInfos(new ArrayList<>());
        submitRequest.setWrapperList(new ArrayList<>());

        ApiUrls.createSecondaryApiService()
                .submit(submitRequest)
                .enqueue(new ApiCallback<SubmitCheckoutModel>() {
                    @Override
                    public void onSuccess(SubmitCheckoutModel data) {
                        super.onSuccess(data);
                        PaySuccessActivity.start(CheckoutProductCardActivity.this, data, OrderModel.ORDER_TYPE_PRODUCT_CARD);
                    }

                    @Override
                    public void onFinish() {
                        super.onFinish();
                        submitting = false;
                    }

                    @Override
                    public void showMessage(String message) {
                        // Server messages for the submit call are shown in a dialog with a single
                        // OK button.
                        AlertDialogHelper.show(message, ResourceUtils.getStringRes(R.string.ok), null);
                    }
                });
    }

    private void verifyMemberThenPay() {
        // Cancelling leaves the user on the page. Only a confirmed check moves on to
        // checkSecondPay.
        SecurityAuthDialog.showSecurityAuthDialog(this, member.getName(), new SecurityAuthDialog.SecurityAuthCallback() {

            @Override
            public void onCancel(Object object) {
            }

            @Override
            public void onConfirm(Object object) {
                checkSecondPay();
            }
        });
    }

    private void checkSecondPay(){
        // When the server asks for a second card, its tip is shown first and the user must pick
        // that card before the final confirmation. Otherwise the confirmation appears directly.
        if (checkoutResult.isShowSecondPayCard()) {
            AlertDialogHelper.show(ResourceUtils.getStringRes(R.string.tips),
                    checkoutResult.getSecondPayCardTips(), ResourceUtils.getStringRes(R.string.continue_to_pay),
                    new DialogInterface.OnClickListener() {
                        @Override
                        @Instrumented
                        public void onClick(DialogInterface dialog, int which) {
                            VdsAgent.onClick(this, dialog, which);
                            showSecondCardPicker();
                        }
                    }, ResourceUtils.getStringRes(R.string.cancel), null);
        } else {
            showPayConfirm();
        }
    }

    /**
     * Last step before submitOrder. Both the direct path and the second-card path end here.
     */
    public void showPayConfirm() {
        AlertDialogHelper.show(ResourceUtils.getStringRes(R.string.confirm_lb),ResourceUtils.getStringRes(R.string.ok), new DialogInterface.OnClickListener() {
            @Override
            @Instrumented
            public void onClick(DialogInterface dialog, int which) {
                VdsAgent.onClick(this, dialog, which);
                submitOrder();
            }
        }, ResourceUtils.getStringRes(R.string.cancel), null);
    }

    private void bindAmounts() {
        ((TextView) findViewById(R.id.txt_products_amount)).setText(FormatUtils2.formatPriceWithSymbol(checkoutResult.getCartData().getItemAmount()));
        findViewById(R.id.tag_products_amount).setVisibility(View.VISIBLE);
        findViewById(R.id.txt_products_amount).setVisibility(View.VISIBLE);
        findViewById(R.id.tag_shipping_amount).setVisibility(View.VISIBLE);
        findViewById(R.id.txt_shipping_amount).setVisibility(View.VISIBLE);
        TextView shippingText = (TextView) findViewById(R.id.txt_shipping_amount);
        // compareTo ignores scale, so a fee of 0.00 still equals ZERO and shows the fixed
        // zero-amount text instead of a formatted price.
        if (checkoutResult.getCartData().getShippingFee().compareTo(BigDecimal.ZERO) == 0) {
            shippingText.setText(R.string.amount_zero);
        } else {
            shippingText.setText(FormatUtils2.formatPriceWithSymbol(checkoutResult.getCartData().getShippingFee()));
        }

        BigDecimal couponFee = checkoutResult.getCartData().getCouponAmount();
        // The coupon row is hidden when the deduction is zero or negative, and shown with the
        // formatted amount otherwise.
        if (couponFee.compareTo(BigDecimal.ZERO) <= 0) {
            this.findViewById(R.id.txt_coupon_amount).setVisibility(View.GONE);
            this.findViewById(R.id.tag_coupon_amount).setVisibility(View.GONE);
        } else {
            this.findViewById(R.id.txt_coupon_amount).setVisibility(View.VISIBLE);
            this.findViewById(R.id.tag_coupon_amount).setVisibility(View.VISIBLE);
            ((TextView) findViewById(R.id.txt_coupon_amount)).setText(FormatUtils2.formatPriceWithSymbol(couponFee));
        }
        ScoreCheckoutModel score = checkoutResult.getCartData().getScore();
        // The score row appears only when the server says score can be used and is chosen;
        // otherwise both its views are hidden.
        if (null != score && score.isCanUseScore() && score.isChooseScore()) {
            this.findViewById(R.id.tag_score_amount).setVisibility(View.VISIBLE);
            this.findViewById(R.id.txt_score_amount).setVisibility(View.VISIBLE);
            ((TextView) findViewById(R.id.tag_score_amount)).setText(FormatUtils2.formatPriceWithSymbol(score.getDeductAmount()));
        } else {
            this.findViewById(R.id.tag_score_amount).setVisibility(View.GONE);
            this.findViewById(R.id.txt_score_amount).setVisibility(View.GONE);
        }

        ((TextView) findViewById(R.id.txt_total_amount)).setText(FormatUtils2.formatPriceWithSymbol(checkoutResult.getCartData().getOrderAmount()));
    }

    private void bindCoupon() {
        // Replaces the user's coupon with the one the server's available list marks as selected.
        // The next checkout therefore sends the server's current choice.
        coupon = CartHelper.getSelectedCoupon(checkoutResult.getCartData().getAvailableCoupons());
        TextView couponText = (TextView) findViewById(R.id.txt_coupon);
        couponText.setText(CartHelper.getCouponDeductText(checkoutResult.getCartData()));
    }

    private void bindCheckoutData() {
        // Runs after every successful checkout. Each step reads checkoutResult, and bindCards also
        // refreshes selectedCard, which the pay flow reads.
        bindCartItem();
        bindCards();
        bindCoupon();
        bindScore();
        bindPayStatus();
        bindAmounts();
    }

    private void bindPayStatus() {
        CartModel cartData = checkoutResult.getCartData();
        // The checks are tried in order and the first match wins. Over-stock and exceeding items
        // both disable the button with the same grey color and stock text.
        if (CartHelper.isCartCardsEmpty(cartData)) {
            // -1 is passed to setTextColor as an ARGB int, which is opaque white.
            setPayButton(true, -1, getString(R.string.error_no_payway));
        } else if (CartHelper.hasOverStockItem(cartData)) {
            setPayButton(false, ResourceUtils.getColorRes(R.color.color_ac8c8c), ResourceUtils.getStringRes(R.string.storage_limited));
        } else if (CartHelper.hasExceedingItem(cartData)) {
            setPayButton(false, ResourceUtils.getColorRes(R.color.color_ac8c8c), ResourceUtils.getStringRes(R.string.storage_limited));
        } else {
            setPayButton(true, -1, ResourceUtils.getStringRes(R.string.begin_to_pay));
        }
    }

    /**
     * Attached to the full-page error view. It retries the checkout call with the current request
     * state.
     */
    private class RetryClickListener implements View.OnClickListener {
        @Override
        @Instrumented
        public void onClick(View v) {
            VdsAgent.onClick(this, v);
            submitCheckout();
        }
    }

    /**
     * textcolor is an ARGB color int, not a resource id.
     */
    private void setPayButton(boolean enable, int textcolor, String text) {
        TextView btn = (TextView) findViewById(R.id.btn_pay);
        btn.setEnabled(enable);
        btn.setTextColor(textcolor);
        btn.setText(text);
    }

    private void bindCartItem() {
        // The screen shows a single product, taken from the first entry of the cart items.
        CartItemModel cartItem = checkoutResult.getCartData().getCartItems().get(0);
        GlideImageUtils.loadRoundedSmall(cartItem.getImg1(), (ImageView) findViewById(R.id.product_cover));
        ((TextView) findViewById(R.id.txt_product_name)).setText(cartItem.getName());
        ((TextView) findViewById(R.id.txt_product_spec)).setText(cartItem.getSpecification());
        ((TextView) findViewById(R.id.txt_product_price)).setText(FormatUtils2.formatPriceWithSymbol(cartItem.getSubAmount()));
        if (cartItem.getCertEntrance() == 0) {
            findViewById(R.id.txt_cert).setVisibility(View.GONE);
        } else {
            findViewById(R.id.txt_cert).setVisibility(View.VISIBLE);
            // The listener is replaced on every bind, so it always uses the cart item from the
            // latest result.
            findViewById(R.id.txt_cert).setOnClickListener(new View.OnClickListener() {
                @Override
                @Instrumented
                public void onClick(View v) {
                    VdsAgent.onClick(this, v);
                    // Builds the trace report address from the shared template with the item id
                    // and fixed arguments. Locale.CHINA keeps the number formatting independent of
                    // the device locale.
                    String url = String.format(Locale.CHINA, ApiUrls.traceReportUrl,
                            cartItem.getId(), 0, 1, 0, 0);
                    WebViewActivity.start(CheckoutProductCardActivity.this, url, -1);
                }
            });
        }
        ((TextView) findViewById(R.id.txt_shipping_time)).setText(checkoutResult.getCartData().getShippingDate());
        rulesAdapter.setNewData(checkoutResult.getCartData().getRules());
    }

    private void bindCards() {
        // In forced cash pay, the card list holds the selected card plus the online card. The
        // first line shows the card's share, the second line shows the online cash share, and the
        // online card id becomes the second-pay id. Otherwise only the selected card is listed and
        // the second-pay id is reset to 0.
        OrderMixPayInfoModel payInfo = checkoutResult.getOrderMixPayInfo();
        TextView payWayText = (TextView) findViewById(R.id.txt_payway);
        payWayText.setVisibility(View.VISIBLE);
        List<CartCardModel> list = new ArrayList<>();
        selectedCard = CartHelper.getSelectedCard(checkoutResult.getCartData().getCards());
        // Added before the null check below, so the list holds whatever CartHelper returned.
        list.add(selectedCard);
        TextView secondPayWayText = (TextView) findViewById(R.id.txt_second_payway);
        if (payInfo.isForceCashPay()) {
            if (selectedCard != null) {
                payWayText.setText(
                        selectedCard.getCardNamePayWay() + " " +
                        FormatUtils2.formatPrice(payInfo.getCardPayAmount()) + "元");
            }
            CartCardModel onlineCard = CartHelper.getOnlineCard(checkoutResult.getCartData().getCards());
            list.add(onlineCard);
            submitRequest.setSecondPayCardId(onlineCard.getCardId());
            secondPayWayText
                    .setText("需在线支付 " +
                            FormatUtils2.formatPrice(payInfo.getCashPayAmount()) + "元");
            secondPayWayText.setVisibility(View.VISIBLE);
            cardsAdapter.setNewData(list);
        } else {
            cardsAdapter.setNewData(list);
            if (selectedCard != null) {
                payWayText.setText(selectedCard.getCardNamePayWay());
            }
            secondPayWayText.setVisibility(View.GONE);
            submitRequest.setSecondPayCardId(0);
        }
    }

    private void bindScore() {
        ScoreCheckoutModel score = checkoutResult.getCartData().getScore();
        if (null == score) {
            return;
        }
        TextView scoreText = (TextView) findViewById(R.id.txt_score);
        scoreText.setText(score.getTitle());
        // The switch is set from server state between these two flag changes, so its listener
        // skips re-pricing.
        ignoreScoreChange = true;
        if (score.isCanUseScore()) {
            scoreSwitch.setEnabled(true);
            scoreSwitch.setChecked(score.isChooseScore());
        } else {
            scoreSwitch.setEnabled(false);
            // When score cannot be used, the switch is also unchecked, so the next request sends
            // chooseScore 0.
            scoreSwitch.setChecked(false);
        }
        ignoreScoreChange = false;
    }

    private void initCardList() {
        RecyclerView cardsView = (RecyclerView) findViewById(R.id.cards_view);
        cardsView.setNestedScrollingEnabled(false);
        cardsView.setLayoutManager(new LinearLayoutManager(this));
        cardsAdapter = new CartCardAdapter();
        cardsView.setAdapter(cardsAdapter);
    }

    /**
     * Lists the cards from the last result, grouped by ChooseCardSection. On selection the picker
     * is dismissed, cards are rebound from the current result and a new checkout is requested.
     */
    private void showCardPicker() {
        ChooseCardAdapter adapter = new ChooseCardAdapter(
                ChooseCardSection.getChooseCardSection(checkoutResult.getCartData().getCards()),
                new ChooseCardAdapter.OnCardSelectListener() {
                    @Override
                    public void onSelect(CartCardModel payWay) {
                        if (popupDialog != null) {
                            popupDialog.dismiss();
                        }
                        bindCards();
                        submitCheckout();
                    }
                });
        adapter.setPayInfo(checkoutResult.getOrderMixPayInfo());
        // Any earlier picker is dismissed before the new dialog replaces it in popupDialog.
        if (popupDialog != null) {
            popupDialog.dismiss();
        }
        String popTitle = getString(R.string.select_card);
        popupDialog = new ListDialog<>(this, popTitle, adapter, -1);
    }

    /**
     * Lists the second-pay cards from the last result. Picking one shows a summary built from the
     * first card's name and balance, the picked card's name and the second-card amount. Confirming
     * stores the picked id in submitRequest and opens the final confirmation; cancelling keeps the
     * earlier id.
     */
    private void showSecondCardPicker() {
        ChooseCardAdapter adapter = new ChooseCardAdapter(
                ChooseCardSection.getChooseCardSection(checkoutResult.getCartData().getSecondPayCards()),
                new ChooseCardAdapter.OnCardSelectListener() {
                    @Override
                    public void onSelect(final CartCardModel payWay) {
                        if (popupDialog != null) {
                            popupDialog.dismiss();
                        }
                        String message = ResourceUtils.getFormattedString(
                                R.string.second_pay_tip_template,
                                selectedCard.getCardName(),
                                FormatUtils2.formatPriceWithSymbol(selectedCard.getBalance()),
                                payWay.getCardName(),
                                FormatUtils2.formatPriceWithSymbol(checkoutResult.getSecondPayCardAmount()));
                        AlertDialogHelper.show(ResourceUtils.getStringRes(R.string.second_pay_confirm_title),
                                message, ResourceUtils.getStringRes(R.string.confirm_to_pay), new DialogInterface.OnClickListener() {
                                    @Override
                                    @Instrumented
                                    public void onClick(DialogInterface dialog, int which) {
                                        VdsAgent.onClick(this, dialog, which);
                                        submitRequest.setSecondPayCardId(payWay.getCardId());
                                        showPayConfirm();
                                    }
                                },
                                ResourceUtils.getStringRes(R.string.cancel), null);
                    }
                });
        if (popupDialog != null) {
            popupDialog.dismiss();
        }
        adapter.setPayInfo(checkoutResult.getOrderMixPayInfo());
        // The title is HTML: the tip text followed by the second-card amount inside a green font
        // tag.
        CharSequence popTitle = HtmlUtils.fromHtml(
                ResourceUtils.getStringRes(R.string.order_deduct_product_card_tip) +
                "<font color=\"#1daa39\">" +
                        FormatUtils2.formatPriceWithSymbol(checkoutResult.getSecondPayCardAmount())
                + "</font>");
        popupDialog = new ListDialog<>(this, popTitle, adapter, -1);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    /**
     * Stores itemId under the key initRequest reads and opens the screen through the navigator's
     * login path with an up-down transition.
     */
    public static void launch(Context context, Integer itemId) {
        Intent intent = new Intent(context, CheckoutProductCardActivity.class);
        intent.putExtra("intent_data_key", itemId);
        ActivityNavigator.startActivityWithLogin(
                context, intent, ActivityNavigator.TransitionAnim.UP_DOWN, -1, true);
    }
}
