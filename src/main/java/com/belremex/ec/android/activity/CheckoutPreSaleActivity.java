/*
 * Runs the checkout screen for buying one pre-sale item. It posts a PreSaleRequestModel to
 * preSaleCheckout, renders the CheckoutResultModel that comes back, and at the end posts a
 * PreSaleCheckoutModel to submitPreSaleOrder. Each user change (quantity, card, coupon, score
 * switch, gift) updates requestModel and calls requestCheckout again. Each successful response
 * replaces checkoutResult and runs renderCheckout, which puts the server's chosen card and coupons
 * back into the fields. Submission reads from checkoutResult and these fields, and it passes
 * through a stock check, an optional security check, an address check and an optional
 * second-pay-card step before the order is sent.
 */
package com.belremex.ec.android.activity;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.util.TypedValue;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.widget.SwitchCompat;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.belremex.ec.android.R;
import com.belremex.ec.android.adapter.cart.ChooseCardAdapter;
import com.belremex.ec.android.adapter.cart.GiftAdapter;
import com.belremex.ec.android.adapter.cart2.CartCardAdapter;
import com.belremex.ec.android.adapter.cart2.ChooseProcessInfoAdapter;
import com.belremex.ec.android.api.ApiUrls;
import com.belremex.ec.android.api.callback.ApiCallback;
import com.belremex.ec.android.cart.AnalyticsTracker;
import com.belremex.ec.android.cart.CartHelper;
import com.belremex.ec.android.dialog.AlertDialogHelper;
import com.belremex.ec.android.dialog.LoadingDialog;
import com.belremex.ec.android.dialog.ToastHelper;
import com.belremex.ec.android.listener.OnResultCallback;
import com.belremex.ec.android.model.account.MemberModel;
import com.belremex.ec.android.model.account.ShippingAddressModel;
import com.belremex.ec.android.model.cart.CartCardModel;
import com.belremex.ec.android.model.cart.CartGiftItemModel;
import com.belremex.ec.android.model.cart.CartItemModel;
import com.belremex.ec.android.model.cart.CartModel;
import com.belremex.ec.android.model.cart.CartPromotionModel;
import com.belremex.ec.android.model.cart.CartReqItemModel;
import com.belremex.ec.android.model.cart.CheckoutResultModel;
import com.belremex.ec.android.model.cart.ChooseCardSection;
import com.belremex.ec.android.model.cart.ChooseProcessInfoSection;
import com.belremex.ec.android.model.cart.OrderMixPayInfoModel;
import com.belremex.ec.android.model.cart.PreSaleCheckoutModel;
import com.belremex.ec.android.model.cart.PreSaleRequestModel;
import com.belremex.ec.android.model.cart.ProcessInfoModel;
import com.belremex.ec.android.model.cart.ScoreCheckoutModel;
import com.belremex.ec.android.model.cart.SubmitCheckoutModel;
import com.belremex.ec.android.model.coupon.CouponResponseModel;
import com.belremex.ec.android.model.item.ItemBaseModel;
import com.belremex.ec.android.model.order.OrderModel;
import com.belremex.ec.android.model.order.WrapperModel;
import com.belremex.ec.android.net.glide.GlideImageUtils;
import com.belremex.ec.android.util.ActivityNavigator;
import com.belremex.ec.android.util.DelayedDispatcher;
import com.belremex.ec.android.util.EmptyUtils2;
import com.belremex.ec.android.util.FormatUtils2;
import com.belremex.ec.android.util.HtmlUtils;
import com.belremex.ec.android.util.ParseUtils;
import com.belremex.ec.android.util.ResourceUtils;
import com.belremex.ec.android.util.SecurityAuthDialog;
import com.belremex.ec.android.view.ListDialog;
import com.belremex.ec.android.vendor.view.loading.LoadingLayout;
import com.belremex.ec.android.vendor.view.titlebar.TitleBar;
import com.belremex.ec.android.vendor.view.titlebar.TitleBarClickListener;

import java.io.Serializable;
import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

public class CheckoutPreSaleActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Request body for the final order submission. It is filled step by step: the item id, address
     * id, promotion, gifts and second pay card as the user acts, and the quantity, card, coupons,
     * score, process infos and uuid only in submitOrder.
     */
    private PreSaleCheckoutModel checkoutModel = new PreSaleCheckoutModel();
    private List<WrapperModel> wrapperList = new ArrayList<>();

    private LoadingLayout loadingLayout;
    private TitleBar titleBar;

    /**
     * Read once from the launching intent and used both in the requests and as the key for
     * quantity changes queued on cartController.
     */
    private int itemId;
    /**
     * Local quantity, changed at once by changeQuantity. It is sent to the server only when
     * cartController flushes (through onCartItemsUpdated) and when submitOrder copies it into
     * checkoutModel.
     */
    private int quantity = 1;
    private View quantityPanel;
    private TextView quantityText;
    private TextView stockWarningText;
    private TextView priceText;

    /**
     * Coupon choices come from the coupon screen (request code 262), but applyCoupons overwrites
     * both from the server's response after every successful checkout. The server's selection is
     * what submitOrder finally sends.
     */
    private CouponResponseModel couponModel;
    private CouponResponseModel shippingFeeCouponModel;
    private View cardRow;
    private View processInfoRow;
    private ListDialog<ChooseProcessInfoAdapter> processInfoPopup;
    private ShippingAddressModel shippingAddress;

    //加价购
    private ListDialog<GiftAdapter> promotionPopup = null;
    /**
     * Starts as an empty CartCardModel so the first requestCheckout can read its id and oldFlag.
     * After that, renderPayCards replaces it with the card the server reports as selected, and
     * showCardChooser replaces it with the user's pick.
     */
    private CartCardModel selectedCard;
    /**
     * Shared by showCardChooser and showSecondPayChooser, so opening either chooser dismisses
     * whichever card dialog is still held here.
     */
    private ListDialog<ChooseCardAdapter> cardPopup = null;
    private CartCardAdapter cardAdapter;

    private DelayedDispatcher cartController;
    /**
     * True only while renderScore sets the switch from code, so the change listener can tell those
     * changes from user toggles.
     */
    private boolean ignoreScoreChange;
    /**
     * Request body for the checkout preview. The card, coupon and score fields are refreshed from
     * the current state at the start of every requestCheckout.
     */
    private PreSaleRequestModel requestModel;
    /**
     * Last successful checkout response. A failed call leaves it unchanged, which lets
     * restoreScoreSwitch roll the switch back to the last known server state.
     */
    private CheckoutResultModel checkoutResult;
    private TextView scoreTitleText;
    private SwitchCompat scoreSwitch;
    private View scoreRow;
    private MemberModel member;
    /**
     * Stock count of the first cart item, taken from q4s on each render. It stays 0 until a
     * response with cart items arrives, so the submit button shows the stock warning until then (0
     * >= 1 is false).
     */
    private int stockQty;

    /**
     * Puts the item id under "intent_data_key". loadIntentData reads it back with getIntExtra,
     * which yields 0 when the extra is absent.
     */
    public static void start(Context context, Integer itemId) {
        Intent intent = new Intent(context, CheckoutPreSaleActivity.class);
        intent.putExtra("intent_data_key", itemId);
        ActivityNavigator.startActivityWithLogin(context, intent,
                ActivityNavigator.TransitionAnim.UP_DOWN, -1, true);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setSwipeBackEnable(false);
        setContentView(R.layout.activity_pre_sale_checkout);
        // Created before any click listener is bound, because the quantity buttons enqueue on it.
        cartController = new DelayedDispatcher();
        // Views must be bound before bindListeners attaches to scoreSwitch and before
        // loadIntentData starts a request that uses loadingLayout and scoreSwitch.
        bindViews();
        bindListeners();
        loadIntentData();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled screen or one that returns no intent changes nothing.
        if (resultCode != RESULT_OK || data == null) {
            return;
        }
        Serializable model;
        switch (requestCode) {
            case 274:
            case 276:   // 添加地址完成
                // Both request codes deliver the address under "serializable_data_key". Anything
                // that is not a ShippingAddressModel is ignored.
                model = data.getSerializableExtra("serializable_data_key");
                if (model != null && model instanceof ShippingAddressModel) {
                    onAddressChosen((ShippingAddressModel) model);
                }
                break;
            case 262:
                // A missing extra gives null here. requestCheckout then sends -1 for that coupon,
                // and the response's coupon selection replaces both fields again.
                couponModel = (CouponResponseModel) data.getSerializableExtra("available_coupon_id");
                shippingFeeCouponModel = (CouponResponseModel) data.getSerializableExtra("shipping_fee_coupon_id");
                requestCheckout();
                break;
        }
    }

    @SuppressLint("InflateParams")
    private void bindViews() {
        loadingLayout = findViewById(R.id.loading_layout);
        titleBar = findViewById(R.id.title_bar);
        // The title bar's back icon goes through onBackPressed, so it closes the screen with the
        // same fade-out.
        titleBar.setTitleBarListener(new TitleBar.EmptyTitleBarListener() {
            @Override
            public void onClickLeftImg() {
                super.onClickLeftImg();
                onBackPressed();
            }
        });

        ((TextView) findViewById(R.id.button_bar_submit)).setText(ResourceUtils.getStringRes(R.string.text_pre_sale_pay_text));

        quantityPanel = findViewById(R.id.quantity_panel);
        processInfoRow = findViewById(R.id.row_process_info);

        quantityText = quantityPanel.findViewById(R.id.text_quantity);
        priceText = quantityPanel.findViewById(R.id.text_price);
        stockWarningText = quantityPanel.findViewById(R.id.text_stock_warning);

        cardRow = findViewById(R.id.row_select_coupon);
        // The coupon row is reused to show the payment-type tip, so its right-hand tip is hidden.
        cardRow.findViewById(R.id.text_right_tips).setVisibility(View.GONE);
        ((TextView) cardRow.findViewById(R.id.text_tips)).setText(R.string.text_pay_types);

        ((TextView) processInfoRow.findViewById(R.id.text_left_title)).setText(R.string.text_process_info);
        scoreRow = findViewById(R.id.row_use_score);
        scoreSwitch = findViewById(R.id.switch_use_score);
        scoreTitleText = findViewById(R.id.text_score_title);
        setupCardList();
    }

    private void bindListeners() {
        findViewById(R.id.button_choose_card).setOnClickListener(this);
        findViewById(R.id.row_select_coupon).setOnClickListener(this);
        findViewById(R.id.row_shipping_address_none).setOnClickListener(this);
        findViewById(R.id.row_shipping_address_valid).setOnClickListener(this);
        findViewById(R.id.view_button_inc_quantity).setOnClickListener(this);
        findViewById(R.id.view_button_dec_quantity).setOnClickListener(this);
        // Submission path: stock check, then an optional security dialog, then checkAndSubmit
        // (address check, optional second-pay-card choice), then submitOrder.
        findViewById(R.id.button_bar_submit).setOnClickListener(
                new TitleBarClickListener() {
                    @Override
                    public void onClickView(View v) {
                        AnalyticsTracker.trackSubmitOrder();
                        // Worked example: with quantity 3 and q4s 2, stockQty 2 < 3, so only the
                        // insufficient-stock toast appears and nothing is sent.
                        if (stockQty >= quantity) {
                            // member is filled in asynchronously by loadMember in loadIntentData;
                            // until then the pay-password setting is unknown and nothing is sent.
                            // A security check is asked for only when pay validation is on and the
                            // selected card's oldFlag is not 2.
                            if (member == null) return;
                            if (member.getPayValidateEnabled().intValue() == 1
                                    && selectedCard.getOldFlag() != 2) {
                                verifyThenSubmit();
                            } else {
                                checkAndSubmit();
                            }
                        } else {
                            ToastHelper.showWarning(ResourceUtils.getStringRes(R.string.toast_stock_insufficient));
                        }
                    }
                });
        findViewById(R.id.row_process_info).setOnClickListener(this);
        // Only a user toggle reaches requestCheckout. renderScore sets ignoreScoreChange while it
        // changes the switch itself, so its own changes do not start another request. The switch
        // stays disabled until renderScore enables it again or a failed request restores it.
        scoreSwitch.setOnCheckedChangeListener((buttonView, isChecked) -> {
            if (ignoreScoreChange) {
                return;
            }
            scoreSwitch.setEnabled(false);
            requestCheckout();
        });
    }

    private void loadIntentData() {
        // Defaults to 0 when the extra is missing. The same id goes into both the preview request
        // and the submit request.
        itemId = getIntent().getIntExtra("intent_data_key", 0);
        checkoutModel.setItemId(itemId);
        // checkoutModel keeps this list by reference.
        checkoutModel.setWrapperList(wrapperList);

        requestModel = new PreSaleRequestModel();
        requestModel.setItemId(itemId);
        requestModel.setQty(quantity);
        // requestCheckout overwrites this -1 right away with selectedCard.getOldFlag().
        requestModel.setOldFlag(-1);
        selectedCard = new CartCardModel();
        // The first preview request goes out before the member lookup below. The two run
        // independently, and submission waits on member (see the submit button listener).
        requestCheckout();
        SecurityAuthDialog.loadMember(m -> member = m);
    }

    private void requestCheckout() {
        // Before the first successful response the whole layout shows its loading state. After it,
        // a loading dialog covers the rendered content instead.
        if (!flag) {
            loadingLayout.showLoading();
        } else {
            LoadingDialog.showLoading(false);
        }
        // The card, coupons and score choice are copied in fresh on every call, so callers only
        // need to update the fields and call this method. An absent coupon is sent as -1.
        requestModel.setCardId(selectedCard.getCardId());
        requestModel.setOldFlag(selectedCard.getOldFlag());
        if (couponModel != null) {
            requestModel.setCouponId(couponModel.getId());
        } else {
            requestModel.setCouponId(-1);
        }
        if (shippingFeeCouponModel != null) {
            requestModel.setCouponIdForShippingFee(shippingFeeCouponModel.getId());
        } else {
            requestModel.setCouponIdForShippingFee(-1);
        }
        // Reads the switch as it is now. On a user toggle that is already the new position, since
        // the listener disables the switch and then calls here.
        requestModel.setChooseScore(scoreSwitch.isChecked() ? 1 : 0);
        ApiUrls.createSecondaryApiService().preSaleCheckout(requestModel).enqueue(new ApiCallback<CheckoutResultModel>() {
            @Override
            public void showToast(String msg) {
                // A failure on the first load replaces the screen with an error that has a reload
                // action (ReloadClickListener). Later failures only show a message and keep the
                // rendered page.
                if (!flag) {
                    loadingLayout.showError(msg, new ReloadClickListener());
                } else {
                    super.showToast(msg);
                }
                // checkoutResult still holds the previous response here, so the switch goes back
                // to the server's last known state, or is just re-enabled if there was none.
                restoreScoreSwitch(checkoutResult);
            }

            @Override
            public void onSuccess(CheckoutResultModel data) {
                super.onSuccess(data);
                // The previous result is kept so the switch can be rolled back if this response
                // turns out to be unusable.
                CheckoutResultModel previous = checkoutResult;
                checkoutResult = data;
                // A response without a default address keeps the address the user already chose,
                // so a re-render does not drop it.
                if (checkoutResult.getDefaultShippingAddress() == null && shippingAddress != null) {
                    checkoutResult.setDefaultShippingAddress(shippingAddress);
                }
                renderCheckout();
                // A status of -1 or a missing cart means renderCheckout did not call renderScore,
                // so the switch is restored from the previous result instead.
                if (data.getStatus() == -1 || data.getCartData() == null) {
                    restoreScoreSwitch(previous);
                }
                // From here on, failures and reloads use the dialog/toast path instead of the
                // full-screen loading and error states.
                flag = true;
            }
        });
    }

    private void restoreScoreSwitch(CheckoutResultModel result) {
        // renderScore both re-enables the switch and sets its checked state from the result.
        // Without cart data the switch is only re-enabled and keeps the user's position.
        if (result != null && result.getCartData() != null) {
            renderScore(result.getCartData());
        } else {
            scoreSwitch.setEnabled(true);
        }
    }

    private void renderCheckout() {
        // Four outcomes: no result gives a generic server error, status -1 shows the server's
        // reason, no cart data leaves the screen as it was, and otherwise the whole page is
        // rendered.
        if (checkoutResult == null) {
            loadingLayout.showEmptyTitle(ResourceUtils.getStringRes(R.string.toast_server_response_error));
        } else if (checkoutResult.getStatus() == -1) {
            loadingLayout.showEmptyTitle(checkoutResult.getReason());
        } else if (checkoutResult.getCartData() == null) {
            // Nothing to do
        } else {
            loadingLayout.showCurrentLayout();
            findViewById(R.id.scrollView_layout).setVisibility(View.VISIBLE);
            CartModel cartModel = checkoutResult.getCartData();

            // 地址
            if (checkoutResult.getDefaultShippingAddress() != null) {
                showShippingAddress(checkoutResult.getDefaultShippingAddress());
            } else {
                findViewById(R.id.row_shipping_address_valid).setVisibility(View.GONE);
                findViewById(R.id.row_shipping_address_none).setVisibility(View.VISIBLE);

                TextView leftTitleTextView = ((TextView) findViewById(R.id.row_shipping_address_none).findViewById(R.id.text_left_title));
                leftTitleTextView.setTextSize(TypedValue.COMPLEX_UNIT_PX, ResourceUtils.getDimensionPx(R.dimen.font_size_medium));

                TextView leftContentTextView = ((TextView) findViewById(R.id.row_shipping_address_none).findViewById(R.id.text_left_content));
                leftContentTextView.setTextSize(TypedValue.COMPLEX_UNIT_PX, ResourceUtils.getDimensionPx(R.dimen.font_size_medium));
                if (EmptyUtils2.isNotEmpty(checkoutResult.getShippingAddressList())) {
                    leftTitleTextView.setText(R.string.text_choose_shipping_address);
                    leftContentTextView.setText(R.string.hint_edit_shipping_address);
                } else {
                    leftTitleTextView.setText(R.string.text_add_shipping_address);
                    leftContentTextView.setText(R.string.hint_shipping_address);
                }
            }

            // 支付方式
            renderPayCards();
            // 加工信息
            renderProcessInfo();

            // 主商品
            if (EmptyUtils2.isNotEmpty(cartModel.getCartItems())) {
                // Only the first cart item is shown and checked for stock, since the screen
                // handles one pre-sale item.
                CartItemModel item = cartModel.getCartItems().get(0);
                GlideImageUtils.loadRoundedTiny(item.getImg1(), (ImageView) findViewById(R.id.image_product));
                ((TextView) findViewById(R.id.text_item_name))
                        .setText(String.format(Locale.CHINA, getString(R.string.text_pre_sale_title), item.getName()));
                ((TextView) findViewById(R.id.text_item_key_sku)).setText(item.getSpecification());
                // The quantity text comes from the local field, not from the response, so a step
                // the user made after this request was sent is not reverted.
                quantityText.setText(String.valueOf(quantity));
                priceText.setText(FormatUtils2.formatPriceWithSymbol(item.getSubAmount()));
                stockQty = item.getQ4s();
                // Example: quantity 3 and q4s 2 show the shortage text with 2 and a grey panel.
                // Quantity 2 with q4s 2 clears the text and restores the normal background.
                if (stockQty < quantity) {
                    stockWarningText.setText(ResourceUtils
                            .getFormattedString(R.string.text_stock_shortage_1, item.getQ4s()));
                    quantityPanel.setBackgroundColor(ResourceUtils.getColorRes(R.color.gray_f0f0f0));
                } else {
                    stockWarningText.setText("");
                    quantityPanel.setBackgroundColor(ResourceUtils.getColorRes(R.color.white_f5f5f6));
                }
                ((TextView) findViewById(R.id.text_shipping_description)).setText(getString(R.string.text_shipping_date) + " " + item.getShippingDescription());
                //证书
                if (item.getCertEntrance() == 0) {
                    findViewById(R.id.tv_cert_entrance).setVisibility(View.GONE);
                } else {
                    //显示证书入口
                    findViewById(R.id.tv_cert_entrance).setVisibility(View.VISIBLE);
                    // The listener is set again on each render, so it always captures the item of
                    // the latest response.
                    findViewById(R.id.tv_cert_entrance).setOnClickListener(view -> {
                        //拼接url
                        String url = String.format(Locale.CHINA, ApiUrls.traceReportUrl
                                , item.getId(), 0, 1, 0, 0);
                        WebViewActivity.start(CheckoutPreSaleActivity.this, url, -1);
                    });
                }
                //加价购
                if (EmptyUtils2.isEmpty(item.getPromotion())) {
                    findViewById(R.id.row_item_promotion).setVisibility(View.GONE);
                } else {
                    // The promotion id is stored for submission here. requestModel only gets it
                    // once the user picks gifts in showPromotion.
                    checkoutModel.setPromotionId(item.getPromotion().getId());
                    findViewById(R.id.row_item_promotion).setVisibility(View.VISIBLE);
                    CartHelper.bindPromotion(this,
                            findViewById(R.id.row_item_promotion), 2,
                            item.getPromotion(), new PromotionTagClickListener());
                }
            }

            checkoutModel.setItemAmount(cartModel.getItemAmount());
            checkoutModel.setShippingDate(cartModel.getShippingDate());
            // Runs after renderPayCards and before renderScore and renderAmounts, so the coupon
            // and score state shown matches this response.
            applyCoupons();
            renderScore(cartModel);

            // 价格
            renderAmounts(cartModel);
        }
    }

    private void renderPayCards() {
        OrderMixPayInfoModel orderMixPayInfo = checkoutResult.getOrderMixPayInfo();
        TextView firstPayCard = findViewById(R.id.text_first_pay_card);
        firstPayCard.setVisibility(View.VISIBLE);
        List<CartCardModel> userPayCards = new ArrayList<>();
        // The server decides the selected card. A card picked in showCardChooser stays selected
        // only if the response reports it as selected.
        selectedCard = CartHelper.getSelectedCard(checkoutResult.getCartData().getCards());
        userPayCards.add(selectedCard);
        TextView secondPayCardTips = findViewById(R.id.text_second_pay_card_tips);
        // When cash payment is forced, the order is split: the selected card pays
        // getCardPayAmount, and the online card from the cart's cards pays getCashPayAmount and
        // becomes the second pay card for submission.
        if (orderMixPayInfo.isForceCashPay()) {
            if (selectedCard != null) {
                firstPayCard.setText(selectedCard.getCardNamePayWay()
                        + " " + FormatUtils2.formatPrice(orderMixPayInfo.getCardPayAmount()) + "元");
            }
            CartCardModel onlinePayCard = CartHelper.getOnlineCard(checkoutResult.getCartData().getCards());
            userPayCards.add(onlinePayCard);
            checkoutModel.setSecondPayCardId(onlinePayCard.getCardId());
            secondPayCardTips.setText("需在线支付 " + FormatUtils2.formatPrice(orderMixPayInfo.getCashPayAmount()) + "元");
            secondPayCardTips.setVisibility(View.VISIBLE);
            cardAdapter.setNewData(userPayCards);
        } else {
            cardAdapter.setNewData(userPayCards);
            if (selectedCard != null) {
                firstPayCard.setText(selectedCard.getCardNamePayWay());
            }
            secondPayCardTips.setVisibility(View.GONE);
            // 0 means no second pay card in the non-split case. showSecondPayChooser can still set
            // one before submitting.
            checkoutModel.setSecondPayCardId(0);
        }
    }

    private void renderProcessInfo() {
        // Shows the summary text from the process infos. If that text is empty, it shows a count
        // of the entries instead, and with no process infos at all the row is hidden.
        if (EmptyUtils2.isNotEmpty(checkoutResult.getProcessInfos())) {
            String processInfoText = CartHelper.buildProcessInfoSummary(checkoutResult.getProcessInfos());
            TextView rightContent = processInfoRow.findViewById(R.id.text_left_content);
            if (EmptyUtils2.isNotEmpty(processInfoText)) {
                rightContent.setText(processInfoText);
            } else {
                rightContent.setText(String.format(Locale.CHINA,
                        ResourceUtils.getStringRes(R.string.text_process_info_count_desc),
                        checkoutResult.getProcessInfos().size()));
            }
        } else {
            processInfoRow.setVisibility(View.GONE);
        }
    }

    private void applyCoupons() {
        // Replaces any coupons chosen on the coupon screen with the server's selection, so later
        // requests and the submission use what the server applied.
        couponModel = CartHelper.getSelectedCoupon(
                checkoutResult.getCartData().getAvailableCoupons());
        shippingFeeCouponModel =
                checkoutResult.getCartData().getAvailableCouponsForShippingFee();
        ((TextView) cardRow.findViewById(R.id.text_content))
                .setText(CartHelper.getCouponDeductText(checkoutResult.getCartData()));
    }

    private void showShippingAddress(ShippingAddressModel shippingAddress) {
        // Kept so a later response without a default address can reuse it, and so the address
        // chooser can be opened with it preselected.
        this.shippingAddress = shippingAddress;
        // checkAndSubmit validates this id before submitting.
        checkoutModel.setShippingAddressId(shippingAddress.getId());
        findViewById(R.id.row_shipping_address_none).setVisibility(View.GONE);
        findViewById(R.id.row_shipping_address_valid).setVisibility(View.VISIBLE);
        ((TextView) findViewById(R.id.text_shipping_address_receiver_name)).setText(shippingAddress.getName());
        ((TextView) findViewById(R.id.text_shipping_address_cellphone)).setText(shippingAddress.getPhone());
        ((TextView) findViewById(R.id.text_shipping_address_detail))
                .setText(shippingAddress.getAddress());
    }

    private void renderAmounts(CartModel cartModel) {
        ((TextView) findViewById(R.id.text_items_price)).setText(FormatUtils2.formatPriceWithSymbol(cartModel.getItemAmount()));
        findViewById(R.id.content_items_price).setVisibility(View.VISIBLE);
        findViewById(R.id.text_items_price).setVisibility(View.VISIBLE);

        findViewById(R.id.content_shipping_fee).setVisibility(View.VISIBLE);
        findViewById(R.id.text_shipping_fee).setVisibility(View.VISIBLE);
        TextView shippingFeeView = findViewById(R.id.text_shipping_fee);
        // A null original shipping fee counts as zero, and zero or less is shown as free.
        BigDecimal originShippingFee = ParseUtils.nullToZero(cartModel.getOriginShippingFee());
        if (originShippingFee.compareTo(BigDecimal.ZERO) <= 0) {
            shippingFeeView.setText(R.string.text_free);
        } else {
            shippingFeeView.setText(FormatUtils2.formatPriceWithSymbol(originShippingFee));
        }

        // The coupon and shipping-fee deduction rows are hidden when the amount is zero or less,
        // and shown with the formatted amount otherwise.
        BigDecimal couponAmount = cartModel.getCouponAmount();
        if (couponAmount.compareTo(BigDecimal.ZERO) <= 0) {
            findViewById(R.id.content_coupon_amount).setVisibility(View.GONE);
            findViewById(R.id.text_coupon_amount).setVisibility(View.GONE);
        } else {
            findViewById(R.id.content_coupon_amount).setVisibility(View.VISIBLE);
            findViewById(R.id.text_coupon_amount).setVisibility(View.VISIBLE);
            ((TextView) findViewById(R.id.content_coupon_amount)).setText(FormatUtils2.formatPriceWithSymbol(couponAmount));
        }

        BigDecimal shippingFeeDeductAmount = cartModel.getShippingFeeDeductAmount();
        if (shippingFeeDeductAmount.compareTo(BigDecimal.ZERO) <= 0) {
            findViewById(R.id.content_shipping_fee_discount_amount).setVisibility(View.GONE);
            findViewById(R.id.text_shipping_fee_discount_amount).setVisibility(View.GONE);
        } else {
            findViewById(R.id.content_shipping_fee_discount_amount).setVisibility(View.VISIBLE);
            findViewById(R.id.text_shipping_fee_discount_amount).setVisibility(View.VISIBLE);
            ((TextView) findViewById(R.id.content_shipping_fee_discount_amount)).setText(FormatUtils2.formatPriceWithSymbol(shippingFeeDeductAmount));
        }

        // 积分
        ScoreCheckoutModel score = cartModel.getScore();
        // The score deduction line appears only when the response has score data, the score can be
        // used, and it is chosen.
        if (score == null || !score.isCanUseScore() || !score.isChooseScore()) {
            findViewById(R.id.content_score_discount_amount).setVisibility(View.GONE);
            findViewById(R.id.text_score_discount_amount).setVisibility(View.GONE);
        } else {
            findViewById(R.id.content_score_discount_amount).setVisibility(View.VISIBLE);
            findViewById(R.id.text_score_discount_amount).setVisibility(View.VISIBLE);
            ((TextView) findViewById(R.id.content_score_discount_amount)).setText(FormatUtils2.formatPriceWithSymbol(score.getDeductAmount()));
        }

        ((TextView) findViewById(R.id.text_order_total_amount)).setText(FormatUtils2.formatPriceWithSymbol(cartModel.getOrderAmount()));
    }

    /**
     * Reads the quantity back from the view and not from the field, so it builds on what is on
     * screen. Unparseable text counts as 0. The result is held at 1 or more with no upper bound:
     * text "1" with delta -1 gives 0, which is raised to 1; text "x" with delta +1 gives 1. It
     * returns the new value for the dispatcher queue.
     */
    public int changeQuantity(TextView quantityView, int delta) {
        int current = ParseUtils.parseIntOrDefault(quantityView.getText().toString(), 0);
        current += delta;
        if (current <= 1) {
            current = 1;
        }
        quantity = current;
        quantityView.setText(String.valueOf(quantity));
        return current;
    }

    /**
     * Bound to the full-screen error state, so a tap retries the preview with the same
     * requestModel.
     */
    private class ReloadClickListener implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            requestCheckout();
        }
    }

    public void onAddressChosen(final ShippingAddressModel address) {
        // The address is applied 350 ms later on the main thread. It does not start a new preview
        // request.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                showShippingAddress(address);
            }
        }, 350);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.button_choose_card:
                // The card chooser and the coupon screen need cart data from a successful
                // response, so taps before one are ignored.
                if (checkoutResult != null && checkoutResult.getCartData() != null) {
                    showCardChooser();
                }
                break;

            case R.id.row_select_coupon:
                if (checkoutResult != null && checkoutResult.getCartData() != null) {
                    // Request code 262 brings the chosen coupons back through onActivityResult,
                    // which then refreshes the preview.
                    AccCouponCartActivity.start(this, checkoutResult.getCartData().getAvailableCoupons()
                            , couponModel, shippingFeeCouponModel
                            , 2, requestModel, 262);
                }
                break;

            case R.id.row_process_info:
                showProcessInfoPicker();
                break;

            case R.id.row_shipping_address_none:
                // Matches the wording set in renderCheckout: with saved addresses the chooser
                // opens, and otherwise the add screen opens with request code 276, which
                // onActivityResult handles.
                if (EmptyUtils2.isNotEmpty(checkoutResult.getShippingAddressList())) {
                    AccAddressChooseActivity.start(this, shippingAddress);
                } else {
                    ActivityNavigator.startActivityWithLogin(this, new Intent(this, AccAddressAddUpdateActivity.class),
                            ActivityNavigator.TransitionAnim.UP_DOWN, 276, false);
                }
                break;
            case R.id.row_shipping_address_valid:
                AccAddressChooseActivity.start(this, shippingAddress);
                break;
            case R.id.view_button_dec_quantity:
                // changeQuantity updates the field and the view at once. The new value is queued
                // under itemId, and when the dispatcher flushes, onCartItemsUpdated copies it into
                // requestModel and refreshes the preview.
                cartController.enqueue(itemId, CartReqItemModel.CART_REQ_TYPE_ITEM,
                        changeQuantity(quantityText, -1), new DelayedDispatcher.DispatchCallback() {
                            @Override
                            public void onFlush(Map<Integer, DelayedDispatcher.PendingEntry> pending) {
                                onCartItemsUpdated(pending);
                            }
                        });
                break;
            case R.id.view_button_inc_quantity:
                cartController.enqueue(itemId, CartReqItemModel.CART_REQ_TYPE_ITEM,
                        changeQuantity(quantityText, 1), new DelayedDispatcher.DispatchCallback() {
                            @Override
                            public void onFlush(Map<Integer, DelayedDispatcher.PendingEntry> pending) {
                                onCartItemsUpdated(pending);
                            }
                        });
                break;
        }
    }

    @SuppressLint("InflateParams")
    private void verifyThenSubmit() {
        // Only a confirmed dialog continues to checkAndSubmit. Cancelling leaves the screen as it
        // is, with nothing sent.
        SecurityAuthDialog.showSecurityAuthDialog(this, member.getName(),
                new SecurityAuthDialog.SecurityAuthCallback() {
                    @Override
                    public void onConfirm(Object data) {
                        checkAndSubmit();
                    }

                    @Override
                    public void onCancel(Object data) {
                    }
                });
    }

    private void checkAndSubmit() {
        // Nothing is submitted unless the address id saved by showShippingAddress passes this
        // check.
        if (!ShippingAddressModel.checkShippingAddress(this, checkoutModel.getShippingAddressId())) {
            return;
        }
        // When the server asks for a second payment card, the user has to confirm and pick one
        // through showSecondPayChooser. Cancelling the prompt stops the submission.
        if (checkoutResult.isShowSecondPayCard()) { // 需要显示二次付款
            AlertDialogHelper.showTitledConfirmAlert(ResourceUtils.getStringRes(R.string.text_second_pay_title),
                    checkoutResult.getSecondPayCardTips(), ResourceUtils.getStringRes(R.string.text_second_pay_choose),
                    new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            showSecondPayChooser();
                        }
                    }, ResourceUtils.getStringRes(R.string.button_text_cancel), null);
        } else {
            submitOrder();
        }
    }

    private class PromotionTagClickListener implements View.OnClickListener {

        @Override
        public void onClick(View v) {
            // Acts only when the clicked view's tag holds a CartPromotionModel. Any other tag, or
            // none, is ignored.
            Object data = v.getTag();
            if (data != null && data instanceof CartPromotionModel) {
                showPromotion((CartPromotionModel) data);
            }
        }
    }

    public void showProcessInfoPicker() {
        // Without process infos from the last response there is nothing to choose.
        if (EmptyUtils2.isEmpty(checkoutResult.getProcessInfos())) {
            return;
        }
        if (processInfoPopup != null) {
            processInfoPopup.dismiss();
        }
        ChooseProcessInfoAdapter adapter =
                new ChooseProcessInfoAdapter(
                        ChooseProcessInfoSection.getChooseSection(checkoutResult.getProcessInfos()));
        processInfoPopup = new ListDialog<>(this,
                ResourceUtils.getStringRes(R.string.text_process_info_choose), adapter,
                new GridLayoutManager(this, 3), new ListDialog.ConfirmListener() {
            @Override
            public void onConfirm() {
                List<ProcessInfoModel> processInfoModels = ChooseProcessInfoSection.getProcessInfoModesByChooseSection(adapter.getData());
                checkoutResult.setProcessInfos(processInfoModels);
                renderProcessInfo();
            }
        }, -1);
    }

    @Override
    public void onBackPressed() {
        // Back always closes with the fade-out transition, and the Android back gesture goes
        // through here too.
        finishWithFadeOut();
    }

    private void renderScore(CartModel cartModel) {
        ScoreCheckoutModel scoreCheckout = cartModel.getScore();
        // The divider and bottom line of the card row depend on whether a score row follows it.
        cardRow.findViewById(R.id.line_divide).setVisibility(View.GONE);
        if (scoreCheckout == null) {
            scoreRow.setVisibility(View.GONE);
            cardRow.findViewById(R.id.line_bottom).setVisibility(View.VISIBLE);
        } else {
            // 支持积分
            scoreRow.setVisibility(View.VISIBLE);
            cardRow.findViewById(R.id.line_bottom).setVisibility(View.GONE);

            // 更新积分开关的状态
            ignoreScoreChange = true;
            if (!scoreCheckout.isCanUseScore()) {
                scoreSwitch.setChecked(false);
                scoreSwitch.setEnabled(false);
            } else {
                scoreSwitch.setEnabled(true);
                scoreSwitch.setChecked(scoreCheckout.isChooseScore());
            }
            ignoreScoreChange = false;
            // A null title shows as ParseUtils.toTrimmedString renders it, not as the text "null".
            scoreTitleText.setText(ParseUtils.toTrimmedString(scoreCheckout.getTitle()));
        }
    }

    public void onCartItemsUpdated(Map<Integer, DelayedDispatcher.PendingEntry> updatingItems) {
        // All entries write the same qty field, so with several pending entries the last one
        // iterated wins. Only itemId is ever queued here, so in practice this is the latest
        // quantity.
        for (int key : updatingItems.keySet()) {
            requestModel.setQty(updatingItems.get(key).second);
        }
        requestCheckout();
    }

    public void showPromotion(final CartPromotionModel promotion) {
        if (promotion == null) {
            return;
        }
        // 关闭上一个促销活动弹出对话框
        if (promotionPopup != null) {
            promotionPopup.dismiss();
        }
        // 统计打开事件
        AnalyticsTracker.trackOpenSelectGift(promotion.getId().intValue(), promotion.getName(),
                promotion.getType().shortValue(), promotion.getTypeStr());

        // A missing gift limit counts as 1. A limit above 1 gives a multi-select dialog with a
        // confirm step, and a limit of 1 gives a single-select dialog driven by the adapter
        // callback.
        final int maxQty = ParseUtils.intValueOrDefault(promotion.getGiftMaxQty(), 1);
        final GiftAdapter giftAdapter = new GiftAdapter(promotion.getGiftItems(), new OnResultCallback<CartGiftItemModel>() {
            @Override
            public void onResult(int code, final CartGiftItemModel model) {
                final List<CartGiftItemModel> selectedGifts =
                        CartHelper.filterSelectedGifts(promotion.getGiftItems());
                // Tapping the gift that is first in the current selection clears the choice (ids
                // "" and quantity "0"). Tapping any other gift selects it alone with quantity 1.
                boolean amountGift = EmptyUtils2.isNotEmpty(selectedGifts)
                        && selectedGifts.get(0).getId() == model.getId();
                //再次点击已选中的赠品则取消选择，否则选择该赠品
                requestModel.setPromotionId(promotion.getId());
                checkoutModel.setPromotionId(promotion.getId());
                applyGifts(amountGift ? "" : String.valueOf(model.getId()),
                        amountGift ? "0" : "1",
                        promotion);
                // Dismissal errors are only logged, so the selection already applied still stands.
                try {
                    if (promotionPopup != null) {
                        promotionPopup.dismiss();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
        if (maxQty > 1) {
            giftAdapter.setSelectLimit(maxQty);
            promotionPopup = new ListDialog<>(this, ResourceUtils.getFormattedString(R.string.text_gift_max_limit, maxQty), giftAdapter,
                    new ListDialog.ConfirmListener() {
                        @Override
                        public void onConfirm() {
                            // If nothing changed, confirming only closes the dialog.
                            if (giftAdapter.hasChanges()) {
                                requestModel.setPromotionId(promotion.getId());
                                checkoutModel.setPromotionId(promotion.getId());
                                HashMap<Integer, Integer> quantities = giftAdapter.getQuantities();
                                String ids = "";
                                String qtys = "";
                                // Ids and quantities are built in the same loop, so positions
                                // match. Example: {12=1, 15=2} gives "12,15," and "1,2," before
                                // the trailing commas are cut, in HashMap order. An empty map
                                // leaves both strings empty.
                                for (int giftId : quantities.keySet()) {
                                    ids += giftId + ",";
                                    qtys += quantities.get(giftId).intValue() + ",";
                                }
                                if (ids.endsWith(",")) {
                                    ids = ids.substring(0, ids.length() - 1);
                                    qtys = qtys.substring(0, qtys.length() - 1);
                                }
                                applyGifts(ids, qtys, promotion);
                            }
                            try {
                                if (promotionPopup != null) {
                                    promotionPopup.dismiss();
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    }, -1);
        } else {
            promotionPopup = new ListDialog<>(this, ResourceUtils.getStringRes(R.string.text_promotion_choose), giftAdapter, -1);
        }
    }

    private void applyGifts(String ids, String qtys, CartPromotionModel promotion) {
        // The same strings go into both requests, so the preview and the submitted order list the
        // same gifts.
        requestModel.setGiftItemIds(ids);
        requestModel.setGiftQty(qtys);
        checkoutModel.setGiftItemIds(ids);
        checkoutModel.setGiftQtys(qtys);
        // The preview request is started before the analytics work below, so the list-building
        // that follows does not delay it.
        requestCheckout();

        // Ids and quantities are split and paired by position. Example: "12,15" with "1,2" gives
        // gift 12 qty 1 and gift 15 qty 2. Ids not found among the promotion's gifts are skipped.
        List<String> selectedIds = Arrays.asList(ids.split(","));
        List<String> selectedQtys = Arrays.asList(qtys.split(","));
        List<CartGiftItemModel> selectedGifts = new ArrayList<>();
        for (int i = 0; i < selectedIds.size(); i++) {
            final CartGiftItemModel gift =
                    CartHelper.findGiftById(promotion.getGiftItems(), selectedIds.get(i));
            if (EmptyUtils2.isNotEmpty(gift)) {
                gift.setQty(Integer.parseInt(selectedQtys.get(i)));
                selectedGifts.add(gift);
            }
        }
        // Only the gifts that pass CartHelper.filterInStockGifts are reported.
        AnalyticsTracker.trackSelectGift(promotion.getId().intValue(), promotion.getName(),
                promotion.getType().shortValue(), promotion.getTypeStr(),
                CartHelper.filterInStockGifts(selectedGifts));
    }

    private void showCardChooser() {
        ChooseCardAdapter chooseCardAdapter =
                new ChooseCardAdapter(
                        ChooseCardSection
                                .getChooseCardSection(checkoutResult.getCartData().getCards()),
                        new ChooseCardAdapter.OnCardSelectListener() {

                            @Override
                            public void onSelect(CartCardModel model) {
                                if (cardPopup != null) {
                                    cardPopup.dismiss();
                                }
                                selectedCard = model;
                                requestCheckout();
                            }
                        });

        // The adapter receives the mixed-payment amounts of the last response.
        chooseCardAdapter.setPayInfo(checkoutResult.getOrderMixPayInfo());

        if (cardPopup != null) {
            cardPopup.dismiss();
        }
        cardPopup = new ListDialog<>(this, ResourceUtils.getStringRes(R.string.dialog_title_pay_info), chooseCardAdapter, -1);
    }

    private void showSecondPayChooser() {
        ChooseCardAdapter chooseCardAdapter =
                new ChooseCardAdapter(
                        ChooseCardSection
                                .getChooseCardSection(checkoutResult.getCartData().getSecondPayCards()),
                        new ChooseCardAdapter.OnCardSelectListener() {
                            @Override
                            public void onSelect(final CartCardModel model) {
                                // Choosing a second card does not submit right away. A
                                // confirmation names the first card and its balance, the second
                                // card and the amount left to pay on it.
                                if (cardPopup != null) {
                                    cardPopup.dismiss();
                                }
                                String message = ResourceUtils.getFormattedString(
                                        R.string.dialog_second_pay_card_message,
                                        selectedCard.getCardName(),
                                        FormatUtils2.formatPriceWithSymbol(selectedCard.getBalance()),
                                        model.getCardName(),
                                        FormatUtils2.formatPriceWithSymbol(checkoutResult.getSecondPayCardAmount()));
                                AlertDialogHelper.showTitledConfirmAlert(ResourceUtils.getStringRes(R.string.dialog_second_pay_card_title),
                                        message, ResourceUtils.getStringRes(R.string.dialog_second_pay_card_confirm),
                                        new DialogInterface.OnClickListener() {
                                            @Override
                                            public void onClick(DialogInterface dialog, int which) {
                                                // The chosen second card overrides the id
                                                // renderPayCards set (the online card or 0) before
                                                // submitOrder builds the request.
                                                checkoutModel.setSecondPayCardId(model.getCardId());
                                                submitOrder();
                                            }
                                        }, ResourceUtils.getStringRes(R.string.button_text_cancel), null);
                            }
                        });

        if (cardPopup != null) {
            cardPopup.dismiss();
        }
        chooseCardAdapter.setPayInfo(checkoutResult.getOrderMixPayInfo());

        // The title is HTML: the fixed prompt followed by the second-pay amount in green.
        CharSequence title = HtmlUtils.fromHtml(ResourceUtils.getStringRes(R.string.dialog_second_pay_card_choose)
                + "<font color=\"#1daa39\">" + FormatUtils2.formatPriceWithSymbol(checkoutResult.getSecondPayCardAmount()) + "</font>");
        cardPopup = new ListDialog<>(this, title, chooseCardAdapter, -1);
    }

    private void submitOrder() {
        LoadingDialog.showLoading(false);

        // The quantity comes from the local field. The coupons use the same -1 rule as
        // requestCheckout.
        checkoutModel.setQty(quantity);
        checkoutModel.setCardId(selectedCard.getCardId());
        checkoutModel.setOldFlag(selectedCard.getOldFlag());
        if (couponModel != null) {
            checkoutModel.setCouponId(couponModel.getId());
        } else {
            checkoutModel.setCouponId(-1);
        }
        if (shippingFeeCouponModel != null) {
            checkoutModel.setCouponIdForShippingFee(shippingFeeCouponModel.getId());
        } else {
            checkoutModel.setCouponIdForShippingFee(-1);
        }
        // Score, process infos and uuid come from the last successful checkout response, so they
        // reflect what the server last priced.
        checkoutModel.setScore(checkoutResult.getCartData().getScore());
        checkoutModel.setProcessInfos(CartHelper.buildProcessInfoRequests(checkoutResult.getProcessInfos()));
        checkoutModel.setUuid(checkoutResult.getCartData().getUuid());
        ApiUrls.createSecondaryApiService().submitPreSaleOrder(checkoutModel).enqueue(new ApiCallback<SubmitCheckoutModel>() {
            @Override
            public void onSuccess(SubmitCheckoutModel data) {
                super.onSuccess(data);
                // A successful submission moves on to the payment result screen as a pre-sale
                // order.
                PaySuccessActivity.start(CheckoutPreSaleActivity.this, data, OrderModel.ORDER_TYPE_PRESELL);
            }

            @Override
            public void showMessage(String msg) {
                // Server messages on submission appear in a confirm alert rather than a toast.
                AlertDialogHelper.showMessageAlert(msg, ResourceUtils.getStringRes(R.string.dialog_title_confirm), null);
            }
        });
    }

    private void setupCardList() {
        RecyclerView cardList = findViewById(R.id.recycler_card_list);
        // Nested scrolling is off so the list scrolls together with the page around it.
        cardList.setNestedScrollingEnabled(false);
        cardList.setLayoutManager(new LinearLayoutManager(this));
        // renderPayCards fills this adapter with the first pay card, plus the online card when
        // cash payment is forced.
        cardAdapter = new CartCardAdapter();
        cardList.setAdapter(cardAdapter);
    }


    @Override
    public void onDestroy() {
        super.onDestroy();
    }
}
