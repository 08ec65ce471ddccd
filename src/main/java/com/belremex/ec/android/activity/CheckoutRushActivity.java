/*
 * Drives the rush-mode checkout screen, starting from a RushCheckoutResultModel passed in the
 * launching intent; refreshCheckoutView redraws every section from checkoutResult: address,
 * shipping note, payment cards, process options, gifts, items, coupons, score switch and price
 * breakdown. Coupon choices, score toggles and card switches the server accepts without a prompt
 * go through requestCheckout, which re-prices on the server and redraws from the new result.
 * Submitting runs from the submit click through an optional pay-password check and confirmPay's
 * address and second-card checks to submitOrder, which sends checkoutModel. onCreate must run
 * initViews before bindListeners and initData, because both use the views it looks up.
 */
package com.belremex.ec.android.activity;

import android.annotation.SuppressLint;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.widget.SwitchCompat;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.belremex.ec.android.R;
import com.belremex.ec.android.adapter.WrapperAdapter;
import com.belremex.ec.android.adapter.cart.ChooseCardAdapter;
import com.belremex.ec.android.adapter.cart2.CartCardAdapter;
import com.belremex.ec.android.adapter.cart2.CartGiftAdapter;
import com.belremex.ec.android.adapter.cart2.CartItemAdapter;
import com.belremex.ec.android.adapter.cart2.ChooseProcessInfoAdapter;
import com.belremex.ec.android.api.ApiUrls;
import com.belremex.ec.android.api.callback.ApiCallback;
import com.belremex.ec.android.cart.AnalyticsTracker;
import com.belremex.ec.android.cart.CartHelper;
import com.belremex.ec.android.cart.RushStoreHelper;
import com.belremex.ec.android.cart.StoreTextFormatter;
import com.belremex.ec.android.dialog.AlertDialogHelper;
import com.belremex.ec.android.dialog.LoadingDialog;
import com.belremex.ec.android.listener.NoDoubleClickListener;
import com.belremex.ec.android.model.account.MemberModel;
import com.belremex.ec.android.model.account.ShippingAddressModel;
import com.belremex.ec.android.model.cart.CartCardModel;
import com.belremex.ec.android.model.cart.CartGiftItemModel;
import com.belremex.ec.android.model.cart.CartItemCategoryModel;
import com.belremex.ec.android.model.cart.CartItemModel;
import com.belremex.ec.android.model.cart.CartModel;
import com.belremex.ec.android.model.cart.CartPromotionModel;
import com.belremex.ec.android.model.cart.CheckoutRequestModel;
import com.belremex.ec.android.model.cart.CheckoutResultModel;
import com.belremex.ec.android.model.cart.ChooseCardSection;
import com.belremex.ec.android.model.cart.ChooseProcessInfoSection;
import com.belremex.ec.android.model.cart.OrderMixPayInfoModel;
import com.belremex.ec.android.model.cart.ProcessInfoModel;
import com.belremex.ec.android.model.cart.ScoreCheckoutModel;
import com.belremex.ec.android.model.cart.ShippingTimeModel;
import com.belremex.ec.android.model.cart.SubmitCheckoutModel;
import com.belremex.ec.android.model.common.BooleanResultModel;
import com.belremex.ec.android.model.coupon.CouponResponseModel;
import com.belremex.ec.android.model.order.WrapperModel;
import com.belremex.ec.android.model.restful.BizErrorItemModel;
import com.belremex.ec.android.model.rush.ChangeAddressPoiItemModel;
import com.belremex.ec.android.model.rush.RushCheckoutModel;
import com.belremex.ec.android.model.rush.RushCheckoutResultModel;
import com.belremex.ec.android.model.rush.RushIndexResultModel;
import com.belremex.ec.android.util.ActivityNavigator;
import com.belremex.ec.android.util.EmptyUtils2;
import com.belremex.ec.android.util.FormatUtils2;
import com.belremex.ec.android.util.HtmlUtils;
import com.belremex.ec.android.util.ParseUtils;
import com.belremex.ec.android.util.ResourceUtils;
import com.belremex.ec.android.util.SecurityAuthDialog;
import com.belremex.ec.android.view.ListDialog;
import com.belremex.ec.android.view.PopupDialog;
import com.belremex.ec.android.vendor.view.titlebar.TitleBar;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

@SuppressLint("ResourceAsColor")
public class CheckoutRushActivity extends BaseActivity implements View.OnClickListener {
    private TitleBar titleBar;


    /**
     * Latest server pricing, set from the intent in initData and replaced by each successful
     * requestCheckout. refreshCheckoutView returns early when it or its cart data is null, which
     * shields the refresh helpers it calls.
     */
    private RushCheckoutResultModel checkoutResult;


    /**
     * Included row layouts looked up in initViews. The process row reads tv_text1 and tv_text3,
     * ids the add-address row also uses, so child lookups must go through the row view, not the
     * activity.
     */
    private View processInfoView, couponView;
    private SwitchCompat scoreSwitch;
    private View scoreSwitchLayout;
    /**
     * Lists the paying cards: the selected card alone, or the selected card followed by the online
     * card when the server forces a cash part; filled only by refreshCardPayInfo.
     */
    private CartCardAdapter cardAdapter;
    private WrapperAdapter goodsAdapter = new WrapperAdapter();
    /**
     * Kept so that an open picker can be dismissed before a new one is built. cardPopup is shared
     * by the first and second card pickers, so opening either one closes the other.
     */
    private ListDialog<ChooseProcessInfoAdapter> processInfoPopup;
    private ListDialog<ChooseCardAdapter> cardPopup;
    /**
     * Submission request, filled in pieces. showDefaultAddress sets the shipping address id,
     * refreshCardPayInfo or the second-card picker sets the second pay card id, initData sets the
     * wrapper list, and submitOrder sets the process infos just before sending it.
     */
    private RushCheckoutModel checkoutModel = new RushCheckoutModel();
    private List<WrapperModel> wrapperList = new ArrayList<>();
    /**
     * Loaded asynchronously in initData; until it arrives, the submit click only records the
     * tracking event and does nothing else.
     */
    private MemberModel member;
    /**
     * True only while refreshScoreView sets the switch in code, so those changes don't start a
     * re-pricing request.
     */
    private boolean suppressScoreListener;
    /**
     * Only its id is read, as the chosen shipping time in requestCheckout; nothing in this class
     * replaces it.
     */
    private ShippingTimeModel shippingTime = new ShippingTimeModel();
    /**
     * Package-private so CardSwitchCallback and CardSwitchConfirmListener can replace it. Each
     * refreshCardPayInfo overwrites it with the card the server reports as selected, or with an
     * empty card when the server reports none.
     */
    CartCardModel selectedCard = new CartCardModel();
    /**
     * Copied from the cart data on each refreshCheckoutView, and sent with every re-pricing
     * request and card-change broadcast.
     */
    private String shippingDate;
    /**
     * Coupons sent when re-pricing, with null sent as -1. They are set from the coupon screen's
     * result or re-derived from the server's cart data in refreshCoupons.
     */
    private CouponResponseModel availableCoupon, shippingFeeCoupon;

    /**
     * Announces the selected card and shipping date under CALENDAR_ACTION. It reads selectedCard,
     * so callers must assign the new card first, as both card-switch classes do. requestCheckout
     * also sends it on coupon and score changes, when the card is unchanged.
     */
    private void sendCardChangeBroadcast() {
        Intent intent = new Intent(CALENDAR_ACTION);
        intent.putExtra("cardId", selectedCard.getCardId());
        intent.putExtra("oldFlag", selectedCard.getOldFlag());
        intent.putExtra("shippingDate", shippingDate);
        sendBroadcast(intent);
    }


    /**
     * Called after the user confirms a switch: it broadcasts, then commits the change with the
     * server. A true result leaves the screen through onBackPressed; a false result keeps the
     * screen, with the new card already in selectedCard.
     */
    final void changeCard() {
        sendCardChangeBroadcast();
        ApiUrls.createDefaultApiService()
                .confirmCardChange(selectedCard.getOldFlag(), selectedCard.getCardId(), RushStoreHelper.getStoreIdForMode())
                .enqueue(new ApiCallback<BooleanResultModel>() {
                    @Override
                    public void onSuccess(BooleanResultModel booleanResultModel) {
                        super.onSuccess(booleanResultModel);
                        if (booleanResultModel.getResult()) {
                            onBackPressed();
                        }
                    }
                });
    }

    /**
     * Re-prices the order from the current card, shipping date, coupons, score choice and shipping
     * time, then stores the result and redraws the whole screen.
     */
    final void requestCheckout() {
        sendCardChangeBroadcast();
        CheckoutRequestModel requestModel = new CheckoutRequestModel();
        requestModel.setCardId(selectedCard.getCardId());
        requestModel.setShippingDate(shippingDate);
        requestModel.setOldFlag(selectedCard.getOldFlag());
        // A missing coupon is sent as -1. For example, no order coupon plus a shipping coupon with
        // id 7 gives couponId -1 and couponIdForShippingFee 7.
        if (availableCoupon != null) {
            requestModel.setCouponId(availableCoupon.getId());
        } else {
            requestModel.setCouponId(-1);
        }
        if (shippingFeeCoupon != null) {
            requestModel.setCouponIdForShippingFee(shippingFeeCoupon.getId());
        } else {
            requestModel.setCouponIdForShippingFee(-1);
        }

        // After a user toggle this is read when the switch has already flipped, so the request
        // carries the new choice: 1 for on, 0 for off.
        requestModel.setChooseScore(scoreSwitch.isChecked() ? 1 : 0);
        requestModel.setChooseShippingTimeId(shippingTime.getId());
        ApiUrls.createSecondaryApiService().rushCheckout(requestModel, RushStoreHelper.getStoreIdForMode())
                .enqueue(new ApiCallback<RushCheckoutResultModel>() {
                    @Override
                    public void onSuccess(RushCheckoutResultModel checkoutResultModel) {
                        super.onSuccess(checkoutResultModel);
                        // refreshCheckoutView re-derives selectedCard, both coupons and
                        // shippingDate from this result, so the server's choices replace the local
                        // ones.
                        checkoutResult = checkoutResultModel;
                        refreshCheckoutView();
                    }

                    @Override
                    public void onFailure(String message) {
                        super.onFailure(message);
                        // Redrawn from the old result, which puts the score switch back and
                        // re-enables it.
                        refreshCheckoutView();
                    }
                });
    }

    /**
     * 结算
     */
    private void submitOrder() {
        LoadingDialog.showLoading(false);
        // Process choices edited in showProcessInfoPicker live only in checkoutResult; they reach
        // the request here, at submit time.
        checkoutModel.setProcessInfos(CartHelper.buildProcessInfoRequests(checkoutResult.getProcessInfos()));
        ApiUrls.createSecondaryApiService().submitRushCheckout(checkoutModel, RushStoreHelper.getStoreIdForMode())
                .enqueue(new ApiCallback<SubmitCheckoutModel>() {
                    @Override
                    public void onSuccess(SubmitCheckoutModel resultModel) {
                        super.onSuccess(resultModel);
                        PaySuccessActivity.start(CheckoutRushActivity.this, resultModel, 1);
                    }

                    @Override
                    public void onBizError(BizErrorItemModel itemModel) {
                        // One business error code gets the bottom popup from showErrorDialog.
                        // Every other code shows a plain alert with the server message and a
                        // confirm button.
                        if (itemModel.getCode().equals("100067")) {
                            showErrorDialog(itemModel.getMessage());
                        } else {
                            AlertDialogHelper.showMessageAlert(itemModel.getMessage(),
                                    ResourceUtils.getStringRes(R.string.ensure), null);
                        }
                    }
                });
    }

    /**
     * Only reached once member is loaded, because the submit click checks it first. Confirming the
     * pay-password dialog continues to confirmPay; cancelling drops the submit.
     */
    private void checkPayPassword() {
        SecurityAuthDialog.showSecurityAuthDialog(this, member.getName(),
                new SecurityAuthDialog.SecurityAuthCallback() {
                    @Override
                    public void onConfirm(Object obj) {
                        confirmPay();
                    }

                    @Override
                    public void onCancel(Object obj) {
                    }
                });
    }

    /**
     * Fills the price breakdown from the cart data: item total, shipping fee, order coupon,
     * shipping coupon, score deduction and final order amount. Returns without touching the views
     * when there is no cart data.
     */
    private void refreshPriceDetail() {
        CartModel cartModel = checkoutResult.getCartData();
        if (EmptyUtils2.isEmpty(cartModel)) {
            return;
        }

        TextView priceTotalView = findViewById(R.id.item_icon_second);
        priceTotalView.setText(FormatUtils2.formatPriceWithSymbol(cartModel.getItemAmount()));

        findViewById(R.id.spacer).setVisibility(View.VISIBLE);
        priceTotalView.setVisibility(View.VISIBLE);
        findViewById(R.id.item_text_second).setVisibility(View.VISIBLE);
        findViewById(R.id.item_icon_totle).setVisibility(View.VISIBLE);
        TextView shippingFeeView = (TextView) findViewById(R.id.item_icon_totle);
        // A missing shipping fee counts as zero, so null or 0 shows the no-freight text, while
        // 12.5 shows the formatted amount.
        BigDecimal shippingFee = ParseUtils.nullToZero(cartModel.getOriginShippingFee());
        if (shippingFee.compareTo(BigDecimal.ZERO) <= 0) {
            shippingFeeView.setText(R.string.account_order_detail_freight_no);
        } else {
            shippingFeeView.setText(FormatUtils2.formatPriceWithSymbol(shippingFee));
        }

        // An amount of 0 hides both the label and the value of the coupon row instead of showing a
        // zero price; the shipping-coupon rows below follow the same rule.
        BigDecimal couponPrice = cartModel.getCouponAmount();
        if (couponPrice.compareTo(BigDecimal.ZERO) <= 0) {
            findViewById(R.id.item_icon_img).setVisibility(View.GONE);
            findViewById(R.id.item_text_img).setVisibility(View.GONE);
        } else {
            findViewById(R.id.item_icon_img).setVisibility(View.VISIBLE);
            findViewById(R.id.item_text_img).setVisibility(View.VISIBLE);
            ((TextView) findViewById(R.id.item_icon_img))
                    .setText(FormatUtils2.formatPriceWithSymbol(couponPrice));
        }

        // 物流券
        BigDecimal shippingFeeCouponPrice = cartModel.getShippingFeeDeductAmount();
        if (shippingFeeCouponPrice.compareTo(BigDecimal.ZERO) <= 0) {
            findViewById(R.id.item_icon_product).setVisibility(View.GONE);
            findViewById(R.id.item_text_product).setVisibility(View.GONE);
        } else {
            findViewById(R.id.item_icon_product).setVisibility(View.VISIBLE);
            findViewById(R.id.item_text_product).setVisibility(View.VISIBLE);
            ((TextView) findViewById(R.id.item_icon_product))
                    .setText(FormatUtils2.formatPriceWithSymbol(shippingFeeCouponPrice));
        }

        // 尾币
        ScoreCheckoutModel scoreCheckoutModel = cartModel.getScore();
        // The score deduction row needs all three: a score block, permission to use the score, and
        // the user having chosen it. Any other combination hides the row.
        if (scoreCheckoutModel != null && scoreCheckoutModel.isCanUseScore() && scoreCheckoutModel.isChooseScore()) {
            findViewById(R.id.item_icon_name).setVisibility(View.VISIBLE);
            findViewById(R.id.item_text_name).setVisibility(View.VISIBLE);

            ((TextView) findViewById(R.id.item_icon_name))
                    .setText(FormatUtils2.formatPriceWithSymbol(scoreCheckoutModel.getDeductAmount()));
        } else {
            findViewById(R.id.item_icon_name).setVisibility(View.GONE);
            findViewById(R.id.item_text_name).setVisibility(View.GONE);
        }
        TextView productView = findViewById(R.id.item_icon_name_first);
        productView.setText(FormatUtils2.formatPriceWithSymbol(cartModel.getOrderAmount()));
    }

    /**
     * Takes the selected order coupon and the shipping-fee coupon from the latest cart data, so
     * after each re-pricing the server's choice replaces what the coupon screen returned. Also
     * updates the coupon row's deduction text.
     */
    private void refreshCoupons() {
        if (EmptyUtils2.isNotEmpty(checkoutResult.getCartData())) {
            availableCoupon = CartHelper.getSelectedCoupon(checkoutResult.getCartData()
                    .getAvailableCoupons());
            shippingFeeCoupon = checkoutResult.getCartData().getAvailableCouponsForShippingFee();
            ((TextView) couponView.findViewById(R.id.tv_text3_coupon)).setText(CartHelper.getCouponDeductText(checkoutResult.getCartData()));
        }
    }

    /**
     * 刷新checkout界面
     */
    private void refreshCheckoutView() {

        // Nothing is drawn until a result with cart data exists; initData relies on this when the
        // intent carries no result.
        CheckoutResultModel resultModel = checkoutResult;
        if (resultModel == null)
            return;

        CartModel cartModel = resultModel.getCartData();
        if (cartModel == null)
            return;

        // Without a default address, the add row prompts either to add an address, when the
        // account has none, or to pick one from the list. checkoutModel's address id is left
        // unchanged in that case.
        findViewById(R.id.address_add_or_update).setVisibility(View.VISIBLE);
        // 配送地址
        if (EmptyUtils2.isNotEmpty(resultModel.getDefaultShippingAddress())) {
            showDefaultAddress(resultModel.getDefaultShippingAddress());
        } else {
            LinearLayout llAddNewAddress = (LinearLayout) findViewById(R.id.ll_add_new_address);
            findViewById(R.id.ll_default_shipping_address).setVisibility(View.GONE);
            findViewById(R.id.ll_add_new_address).setVisibility(View.VISIBLE);
            TextView receiverNameTextView = (TextView) llAddNewAddress.findViewById(R.id.tv_text1);
            TextView addressTextView = (TextView) llAddNewAddress.findViewById(R.id.tv_text3);

            receiverNameTextView.setTextSize(TypedValue.COMPLEX_UNIT_PX, ResourceUtils.getDimensionPx(R.dimen.text_size_checkout_address));
            addressTextView.setTextSize(TypedValue.COMPLEX_UNIT_PX, ResourceUtils.getDimensionPx(R.dimen.text_size_checkout_address));

            if (EmptyUtils2.isEmpty(resultModel.getShippingAddressList())) {
                receiverNameTextView.setText(R.string.checkout_shipping_by_no);
                addressTextView.setText(R.string.checkout_shipping_add);
            } else {
                receiverNameTextView.setText(R.string.no_default_address);
                addressTextView.setText(R.string.click_to_choose);
            }
        }

        // Shipping note, payment cards and process options are redrawn first; refreshCardPayInfo
        // also resets selectedCard and checkoutModel's second pay card id.
        refreshShippingDescription();

        refreshCardPayInfo();

        refreshProcessInfo();

        shippingDate = cartModel.getShippingDate();
        
        // 赠品
        List<CartGiftItemModel> giftList = new ArrayList<>();
        
        // 首购赠品
        if (cartModel.getFirstBuyGift() != null) {
            // Gifts are gathered in a fixed order: first-buy, whole-order, category, then
            // per-item. Only items marked selected are shown, and a source that is null or has no
            // gift items is skipped.
            CartPromotionModel firstGift = cartModel.getFirstBuyGift();
            if (EmptyUtils2.isNotEmpty(firstGift.getGiftItems())) {
                for (CartGiftItemModel item : firstGift.getGiftItems()) {
                    if (item.getSelected()) {
                        giftList.add(item);
                    }
                }
            }
        }
        
        // 全单赠品
        if (cartModel.getGlobalReachGift() != null) {
            CartPromotionModel globalGift = cartModel.getGlobalReachGift();
            if (EmptyUtils2.isNotEmpty(globalGift.getGiftItems())) {
                for (CartGiftItemModel item : globalGift.getGiftItems()) {
                    if (item.getSelected()) {
                        giftList.add(item);
                    }
                }
            }
        }
        
        // 品类赠品
        if (EmptyUtils2.isNotEmpty(cartModel.getItemCategories())) {
            for (CartItemCategoryModel categoryModel : cartModel.getItemCategories()) {
                if (categoryModel.getPromotion() != null &&
                    EmptyUtils2.isNotEmpty(categoryModel.getPromotion().getGiftItems())) {
                    for (CartGiftItemModel item : categoryModel.getPromotion().getGiftItems()) {
                        if (item.getSelected()) {
                            giftList.add(item);
                        }
                    }
                }
            }
        }
        
        // 单品赠品
        if (EmptyUtils2.isNotEmpty(cartModel.getCartItems())) {
            for (CartItemModel item : cartModel.getCartItems()) {
                if (item.getPromotion() != null &&
                    EmptyUtils2.isNotEmpty(item.getPromotion().getGiftItems())) {
                    for (CartGiftItemModel giftItem : item.getPromotion().getGiftItems()) {
                        if (giftItem.getSelected()) {
                            giftList.add(giftItem);
                        }
                    }
                }
            }
        }
        
        // When no gift is selected, the gift list view is emptied.
        if (EmptyUtils2.isNotEmpty(giftList)) {
            CartGiftAdapter giftAdapter = new CartGiftAdapter(giftList);
            RecyclerView productRecyclerView = (RecyclerView) findViewById(R.id.id_store_infos_3);
            productRecyclerView.setLayoutManager(new LinearLayoutManager(this));
            productRecyclerView.setNestedScrollingEnabled(false);
            productRecyclerView.setAdapter(giftAdapter);
        } else {
            ((RecyclerView) findViewById(R.id.id_store_infos_3)).setAdapter(null);
        }

        // Items get a fresh adapter on every redraw. Nested scrolling is turned off, so scrolling
        // is left to the surrounding page.
        CartItemAdapter cartItemAdapter = new CartItemAdapter(cartModel.getCartItems());
        RecyclerView productRecyclerView = (RecyclerView) findViewById(R.id.ll_text_tuan);
        productRecyclerView.setLayoutManager(new LinearLayoutManager(this));
        productRecyclerView.setNestedScrollingEnabled(false);
        productRecyclerView.setAdapter(cartItemAdapter);
        productRecyclerView.setFocusableInTouchMode(false);
        productRecyclerView.requestFocus();

        goodsAdapter.notifyDataSetChanged();

        // Coupons are refreshed before the price breakdown. refreshScoreView also re-enables the
        // score switch that a toggle disabled.
        refreshCoupons();

        refreshScoreView(checkoutResult.getCartData());

        refreshPriceDetail();
    }

    /**
     * Rebuilds the payment section from the server's pay split. selectedCard becomes the card the
     * server marks as selected. When the server forces a cash part, the online card is listed
     * second and becomes checkoutModel's second pay card; otherwise the second pay card id is
     * reset to 0.
     */
    private void refreshCardPayInfo() {
        OrderMixPayInfoModel payInfoModel = checkoutResult.getOrderMixPayInfo();
        TextView noChooseWord = (TextView) findViewById(R.id.text_payment);
        noChooseWord.setVisibility(View.VISIBLE);
        List<CartCardModel> selectedCards = new ArrayList<>();
        selectedCard = CartHelper.getSelectedCard(checkoutResult.getCartData().getCards());
        selectedCards.add(selectedCard);
        TextView second_payment = (TextView) findViewById(R.id.text_balance);

        // Forced cash pay example: a card part of 80 and a cash part of 20 shows the card's
        // pay-way name with 80 on the first line, and the online-payment line with 20 below it.
        if (payInfoModel.isForceCashPay()) {
            if (selectedCard != null)
                noChooseWord.setText(selectedCard.getCardNamePayWay() + " " + FormatUtils2.formatPrice(payInfoModel.getCardPayAmount()) + "元");
            CartCardModel onlineCard = CartHelper.getOnlineCard(checkoutResult.getCartData().getCards());
            selectedCards.add(onlineCard);
            checkoutModel.setSecondPayCardId(onlineCard.getCardId());
            second_payment.setText("需在线支付 " + FormatUtils2.formatPrice(payInfoModel.getCashPayAmount()) + "元");
            second_payment.setVisibility(View.VISIBLE);
            cardAdapter.setNewData(selectedCards);

        } else {
            cardAdapter.setNewData(selectedCards);
            if (selectedCard != null)
                noChooseWord.setText(selectedCard.getCardNamePayWay());
            second_payment.setVisibility(View.GONE);
            checkoutModel.setSecondPayCardId(0);
        }
        if (selectedCard == null) {
            selectedCard = new CartCardModel();
        }
    }

    /**
     * Shows the process row only when the result has process options. The CartHelper summary is
     * used when it is not empty; otherwise a count text is shown, so three options with an empty
     * summary format the count string with 3.
     */
    private void refreshProcessInfo() {
        if (EmptyUtils2.isNotEmpty(checkoutResult.getProcessInfos())) {
            String summary = CartHelper.buildProcessInfoSummary(checkoutResult.getProcessInfos());
            processInfoView.setVisibility(View.VISIBLE);
            TextView tvProcessInfo = (TextView) processInfoView.findViewById(R.id.tv_text3);
            if (EmptyUtils2.isNotEmpty(summary)) {
                tvProcessInfo.setText(summary);
            } else {
                tvProcessInfo.setText(String.format(Locale.CHINA,
                        ResourceUtils.getStringRes(R.string.checkout_process_info_c), checkoutResult.getProcessInfos().size()));
            }
        } else {
            processInfoView.setVisibility(View.GONE);
        }
    }

    /**
     * Hides the shipping-note row when the result has no description.
     */
    private void refreshShippingDescription() {
        if (EmptyUtils2.isEmpty(checkoutResult.getShippingDescription())) {
            findViewById(R.id.shipping_desc_ll).setVisibility(View.GONE);
        } else {
            findViewById(R.id.shipping_desc_ll).setVisibility(View.VISIBLE);
            ((TextView) findViewById(R.id.shipping_desc_tv)).setText(checkoutResult.getShippingDescription());
        }
    }

    /**
     * Opens the picker over the cart's cards. Picking one closes the dialog and asks the server,
     * through switchCard, whether the change needs confirmation; selectedCard is not touched here.
     */
    private void showCardPicker() {
        ChooseCardAdapter chooseCardAdapter = new ChooseCardAdapter(ChooseCardSection.getChooseCardSection
                (checkoutResult.getCartData().getCards()),
                new ChooseCardAdapter.OnCardSelectListener() {
                    @Override
                    public void onSelect(CartCardModel card) {
                        // cardPopup is read only when a card is picked, so by then it refers to
                        // the dialog created below.
                        if (cardPopup != null) {
                            cardPopup.dismiss();
                        }

                        switchCard(card);
                    }
                });
        chooseCardAdapter.setPayInfo(checkoutResult.getOrderMixPayInfo());

        // Any open card dialog, from either picker, is closed before the new one replaces it.
        if (cardPopup != null) {
            cardPopup.dismiss();
        }

        cardPopup = new ListDialog<>(this,
                ResourceUtils.getStringRes(R.string.shopping_cart_choose_card),
                chooseCardAdapter, -1);
    }


    /**
     * 显示二次支付的卡选择框
     */
    private void showSecondCardPicker() {
        // Lists the cards that can pay the part the selected card's balance leaves open. Picking
        // one shows a confirmation naming the current card with its balance and the picked card
        // with the second-pay amount. Confirming stores the picked card as second pay card and
        // submits; cancelling leaves the order unsubmitted.
        ChooseCardAdapter chooseCardAdapter = new ChooseCardAdapter(
                ChooseCardSection.getChooseCardSection(checkoutResult.getCartData().getSecondPayCards()),
                new ChooseCardAdapter.OnCardSelectListener() {
                    @Override
                    public void onSelect(final CartCardModel card) {
                        if (cardPopup != null) {
                            cardPopup.dismiss();
                        }

                        String msg = ResourceUtils.getFormattedString(R.string.ensure_two_pay_amount_msg,
                                selectedCard.getCardName(),
                                FormatUtils2.formatPriceWithSymbol(selectedCard.getBalance()),
                                card.getCardName(),
                                FormatUtils2.formatPriceWithSymbol(checkoutResult.getSecondPayCardAmount()));

                        AlertDialogHelper.showTitledConfirmAlert(
                                ResourceUtils.getStringRes(R.string.ensure_two_pay_amount),
                                msg,
                                ResourceUtils.getStringRes(R.string.ensure_payment),
                                new DialogInterface.OnClickListener() {
                                    @Override
                                    @Instrumented
                                    public void onClick(DialogInterface dialog, int which) {
                                        VdsAgent.onClick(this, dialog, which);
                                        checkoutModel.setSecondPayCardId(card.getCardId());
                                        submitOrder();
                                    }
                                },
                                ResourceUtils.getStringRes(R.string.cancel),
                                null);
                    }
                });

        if (cardPopup != null) {
            cardPopup.dismiss();
        }
        chooseCardAdapter.setPayInfo(checkoutResult.getOrderMixPayInfo());

        String title = ResourceUtils.getStringRes(R.string.choose_two_pay_card);
        // The title ends with the second-pay amount inside a colored font tag, which HtmlUtils
        // turns into styled text.
        title += "<font color=\"#1daa39\">" +
                FormatUtils2.formatPriceWithSymbol(checkoutResult.getSecondPayCardAmount()) + "</font>";
        CharSequence titleSpanned = HtmlUtils.fromHtml(title);

        cardPopup = new ListDialog<>(this,
                titleSpanned,
                chooseCardAdapter, -1);
    }

    /**
     * Runs in initViews, before any refresh, because refreshCardPayInfo feeds cardAdapter without
     * a null check.
     */
    private void initCardList() {
        RecyclerView cardRecyclerView = (RecyclerView) findViewById(R.id.recycle_text_fenqi);
        cardRecyclerView.setNestedScrollingEnabled(false);
        cardRecyclerView.setLayoutManager(new LinearLayoutManager(this));
        cardAdapter = new CartCardAdapter();
        cardRecyclerView.setAdapter(cardAdapter);
    }


    /**
     * Only results with RESULT_OK and data are handled. A coupon result triggers re-pricing; a
     * chosen or newly added address goes through changeShippingAddress.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        if (resultCode == RESULT_OK && data != null) {
            if (requestCode == REQUEST_MONEY_COUPON) {
                // 券选择回调
                availableCoupon = (CouponResponseModel) data.getSerializableExtra("available_coupon_id");
                shippingFeeCoupon = (CouponResponseModel) data.getSerializableExtra("shipping_fee_coupon_id");
                // Re-pricing sends the coupons just returned; refreshCoupons then replaces them
                // with the server's selection.
                requestCheckout();
            } else if (requestCode == REQUEST_ADDRESS) {
                // 地址选择回调
                ShippingAddressModel shippingAddress = (ShippingAddressModel) data.getSerializableExtra(
                        "intent_data_key");
                changeShippingAddress(shippingAddress);
            } else if (requestCode == REQUEST_ADD_ADDRESS) {
                // 新增地址回调: the add screen returns the saved address under "serializable_data_key".
                changeShippingAddress((ShippingAddressModel) data.getSerializableExtra("serializable_data_key"));
            }
        }
    }


    @Override
    @Instrumented
    public void onClick(View v) {
        VdsAgent.onClick(this, v);
        // The submit, card, coupon, address and process rows share this handler, which is
        // registered in bindListeners.
        switch (v.getId()) {
            case R.id.date_hook:
                showCardPicker();
                break;
            case R.id.text_heji:
                // The coupon screen needs cart data for the available coupons; without it the
                // click does nothing.
                if (checkoutResult != null && checkoutResult.getCartData() != null) {
                    AccCouponCartActivity.start(this, checkoutResult.getCartData().getAvailableCoupons(),
                            availableCoupon, shippingFeeCoupon, 1, null, REQUEST_MONEY_COUPON);
                }
                break;
            case R.id.selection_keywords_city:
                RushDeliveryAddressActivity.startForResult(this, REQUEST_ADDRESS);
                break;
            case R.id.ll_add_new_address:
                // With saved addresses, the address list opens. Otherwise the add screen opens
                // through the login-checked navigator, and its result comes back as
                // REQUEST_ADD_ADDRESS.
                if (EmptyUtils2.isNotEmpty(checkoutResult.getShippingAddressList())) {
                    RushDeliveryAddressActivity.startForResult(this, REQUEST_ADDRESS);
                } else {
                    Intent addressAddIntent = new Intent(this, AccAddressAddUpdateActivity.class);
                    ActivityNavigator.startActivityWithLogin(this, addressAddIntent, ActivityNavigator.TransitionAnim.UP_DOWN, REQUEST_ADD_ADDRESS, false);
                }
                break;
            case R.id.balance_hook:
                // The submit event is tracked before the member check, so it is recorded even when
                // the click does nothing else.
                AnalyticsTracker.trackSubmitOrder();
                // A missing flag counts as 1. With pay validation set to 1, a card whose flag is
                // null or 1 asks for the pay password, while flag 2 goes straight to confirmPay.
                int oldFlag = ParseUtils.intValueOrDefault(selectedCard.getOldFlag(), 1);
                if (member == null) {
                    break;
                }
                if (member.getPayValidateEnabled() == 1 && oldFlag != 2) {
                    checkPayPassword();
                } else {
                    confirmPay();
                }
                break;
            case R.id.text_hook:
                showProcessInfoPicker();
                break;
        }
    }


    /**
     * Loads the result passed in the intent and draws it, starts the member load, and attaches the
     * wrapper list to the submission model.
     */
    private void initData() {
        checkoutResult = (RushCheckoutResultModel) getIntent().getSerializableExtra("intent_data_key");
        // onBackPressed does not return from this method, so the lines after it still run;
        // refreshCheckoutView returns at once on a null result.
        if (EmptyUtils2.isEmpty(checkoutResult)) {
            onBackPressed();
        }
        refreshCheckoutView();

        SecurityAuthDialog.loadMember(new SecurityAuthDialog.MemberCallback() {
            @Override
            public void onMemberLoaded(MemberModel memberModel) {
                member = memberModel;
            }
        });

        checkoutModel.setWrapperList(wrapperList);
    }

    /**
     * Registers this activity as click handler for the six action rows, and sets the score switch
     * listener; scoreSwitch must already have been found by initViews.
     */
    private void bindListeners() {
        findViewById(R.id.text_heji).setOnClickListener(this);
        findViewById(R.id.selection_keywords_city).setOnClickListener(this);
        findViewById(R.id.ll_add_new_address).setOnClickListener(this);
        findViewById(R.id.balance_hook).setOnClickListener(this);
        findViewById(R.id.date_hook).setOnClickListener(this);
        findViewById(R.id.text_hook).setOnClickListener(this);
        // Programmatic changes are ignored through suppressScoreListener. The switch is disabled
        // until the next refreshScoreView (also run after a failed request), so repeated toggles
        // cannot start overlapping re-pricing requests.
        scoreSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            @Instrumented
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                VdsAgent.onCheckedChanged(this, buttonView, isChecked);
                if (suppressScoreListener) {
                    return;
                }
                scoreSwitch.setEnabled(false);
                requestCheckout();
            }
        });
    }

    /**
     * Finds the rows that every later step uses and sets their fixed labels; the coupon row's
     * first icon is hidden and the process row gets its title here.
     */
    @SuppressLint("InflateParams")
    private void initViews() {
        titleBar = findViewById(R.id.title_bar);
        titleBar.setTitleBarListener(new TitleBar.EmptyTitleBarListener() {
            @Override
            public void onClickLeftImg() {
                super.onClickLeftImg();
                CheckoutRushActivity.this.onBackPressed();
            }
        });

        couponView = findViewById(R.id.text_heji);
        couponView.findViewById(R.id.tv_icon1_coupon).setVisibility(View.GONE);
        processInfoView = findViewById(R.id.text_hook);
        ((TextView) couponView.findViewById(R.id.tv_icon1_coupon2)).setText(R.string.coupon);
        ((TextView) processInfoView.findViewById(R.id.tv_text1)).setText(R.string.checkout_process_info_t);

        ((TextView) (findViewById(R.id.balance_hook))).setText(R.string.checkout_order_submit);

        scoreSwitchLayout = findViewById(R.id.id_store_info);
        scoreSwitch = (SwitchCompat) findViewById(R.id.switch_item_text);

        initCardList();
    }

    /**
     * Last checks before sending. The shipping address id in checkoutModel must pass
     * ShippingAddressModel.checkShippingAddress. When the result says a second card is needed, the
     * user is asked to continue and then picks one in showSecondCardPicker; otherwise the order is
     * submitted directly.
     */
    private void confirmPay() {
        if (!ShippingAddressModel.checkShippingAddress(this, checkoutModel.getShippingAddressId())) {
            return;
        }

        if (checkoutResult.isShowSecondPayCard()) {
            AlertDialogHelper.showTitledConfirmAlert(
                    ResourceUtils.getStringRes(R.string.balance_no_enough),
                    checkoutResult.getSecondPayCardTips(),
                    ResourceUtils.getStringRes(R.string.go_on),
                    new DialogInterface.OnClickListener() {
                        @Override
                        @Instrumented
                        public void onClick(DialogInterface dialog, int which) {
                            VdsAgent.onClick(this, dialog, which);
                            showSecondCardPicker();
                        }
                    },
                    ResourceUtils.getStringRes(R.string.cancel),
                    null);
        } else {
            submitOrder();
        }
    }

    /**
     * Swipe-back is turned off. The setup order matters, because bindListeners and initData use
     * views that initViews looks up.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setSwipeBackEnable(false);
        setContentView(R.layout.activity_checkout_rush);
        initViews();
        bindListeners();
        initData();
    }


    /**
     * No-op when the result has no process options. Otherwise it opens a three-column grid of
     * options; confirming stores the choices back into checkoutResult and redraws the summary
     * without a server request, and they are sent with the order in submitOrder.
     */
    public void showProcessInfoPicker() {
        if (EmptyUtils2.isEmpty(checkoutResult.getProcessInfos())) {
            return;
        }

        if (processInfoPopup != null) {
            processInfoPopup.dismiss();
        }

        final ChooseProcessInfoAdapter onceAdapter = new ChooseProcessInfoAdapter
                (ChooseProcessInfoSection.getChooseSection(checkoutResult.getProcessInfos()));
        processInfoPopup = new ListDialog<>(this,
                ResourceUtils.getStringRes(R.string.checkout_choose_process_info),
                onceAdapter,
                new GridLayoutManager(this, 3),
                new ListDialog.ConfirmListener() {
                    @Override
                    public void onConfirm() {
                        List<ProcessInfoModel> modelList = ChooseProcessInfoSection
                                .getProcessInfoModesByChooseSection(onceAdapter.getData());
                        checkoutResult.setProcessInfos(modelList);
                        refreshProcessInfo();
                    }
                }, -1);
    }

    /**
     * Shows the message in a bottom popup whose two buttons both just close it. Any exception
     * while building or showing it is printed and swallowed, so the user then sees no message.
     */
    private void showErrorDialog(String title) {
        try {
            PopupDialog.Builder builder = new PopupDialog.Builder(this);
            builder.setLayoutRes(R.layout.popup_underline_center);
            final PopupDialog dlg = builder.build();
            dlg.show(findViewById(android.R.id.content), Gravity.BOTTOM, 0, 0);
            dlg.setText(R.id.content, title);
            dlg.findViewById(R.id.btn_cancel).setOnClickListener(new NoDoubleClickListener() {
                @Override
                public void onNoDoubleClick(View v) {
                    dlg.dismiss();
                }
            });
            dlg.findViewById(R.id.btn_ok).setOnClickListener(new NoDoubleClickListener() {
                @Override
                public void onNoDoubleClick(View v) {
                    dlg.dismiss();
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Shows the address and makes it the one the order is sent to, since its id goes into
     * checkoutModel. Type 3 addresses are self-pickup and show store details through
     * StoreTextFormatter; other types show the plain address line.
     */
    private void showDefaultAddress(ShippingAddressModel shippingAddress) {
        checkoutModel.setShippingAddressId(shippingAddress.getId());
        findViewById(R.id.ll_add_new_address).setVisibility(View.GONE);
        findViewById(R.id.ll_default_shipping_address).setVisibility(View.VISIBLE);
        ((TextView) findViewById(R.id.name)).setText(shippingAddress.getName());
        ((TextView) findViewById(R.id.phone)).setText(shippingAddress.getPhone());

        TextView addressTxt = (TextView) findViewById(R.id.address);
        if (shippingAddress.getType() == 3) {
            // 自提地址
            StoreTextFormatter.applyStoreInfo(addressTxt, shippingAddress.getSelfPickUpStore());
        } else {
            // 普通收货地址
            addressTxt.setText(shippingAddress.getAddress());
        }
    }

    /**
     * Asks the server whether the new address's location changes the store. If it does, the user
     * sees the server's tips: confirming reloads the rush index for the new location, sets the
     * refresh flag and leaves checkout, while cancelling keeps the old address. If it doesn't, the
     * new address is shown and used for the order.
     */
    private void changeShippingAddress(final ShippingAddressModel shippingAddress) {
        ApiUrls.createSecondaryApiService().changeAddress(shippingAddress.getPoiItem(),
                RushStoreHelper.getStoreIdForMode())
                .enqueue(new ApiCallback<ChangeAddressPoiItemModel>() {
                    @Override
                    public void onSuccess(ChangeAddressPoiItemModel changeAddressPoiItemModel) {
                        super.onSuccess(changeAddressPoiItemModel);

                        if (changeAddressPoiItemModel.isStoreChanged()) {
                            AlertDialogHelper.showConfirmAlert(
                                    ParseUtils.toTrimmedString(changeAddressPoiItemModel.getTips()),
                                    ResourceUtils.getStringRes(R.string.ensure),
                                    new DialogInterface.OnClickListener() {
                                        @Override
                                        @Instrumented
                                        public void onClick(DialogInterface dialog, int which) {
                                            VdsAgent.onClick(this, dialog, which);
                                            RushStoreHelper.fetchRushIndex(shippingAddress.getPoiItem(),
                                                    new ApiCallback<RushIndexResultModel>() {
                                                        @Override
                                                        public void onSuccess(RushIndexResultModel indexResultModel) {
                                                            super.onSuccess(indexResultModel);
                                                            RushStoreHelper.setRefreshFlag();
                                                            CheckoutRushActivity.this.onBackPressed();
                                                        }
                                                    });
                                        }
                                    },
                                    ResourceUtils.getStringRes(R.string.cancel),
                                    null);
                        } else {
                            showDefaultAddress(shippingAddress);
                        }
                    }
                });
    }


    /**
     * Starts the server check for a picked card; CardSwitchCallback then either asks for
     * confirmation or commits the card and re-prices.
     */
    private void switchCard(final CartCardModel newCard) {

        ApiUrls.createDefaultApiService().checkCardChange(newCard.getOldFlag(), newCard.getCardId(), RushStoreHelper
                .getStoreIdForMode())
                .enqueue(new CardSwitchCallback(this, newCard));
    }

    /**
     * Shows or hides the score switch according to the cart's score block; the coupon row's
     * vertical line is hidden in both cases. When a block exists, the coupon row's hint icon is
     * hidden. A score the user may not use leaves the switch off and disabled; otherwise the
     * switch is enabled and mirrors the server's choice.
     */
    private void refreshScoreView(CartModel cartModel) {
        ScoreCheckoutModel scoreCheckout = cartModel.getScore();
        couponView.findViewById(R.id.tv_ver_line_coupon).setVisibility(View.GONE);
        if (scoreCheckout == null) {
            scoreSwitchLayout.setVisibility(View.GONE);
            couponView.findViewById(R.id.tv_icon2_coupon).setVisibility(View.VISIBLE);
        } else {
            scoreSwitchLayout.setVisibility(View.VISIBLE);
            couponView.findViewById(R.id.tv_icon2_coupon).setVisibility(View.GONE);
            // setChecked calls the listener synchronously, so the flag must stay true across both
            // branches and be cleared only afterwards.
            suppressScoreListener = true;
            if (!scoreCheckout.isCanUseScore()) {
                scoreSwitch.setChecked(false);
                scoreSwitch.setEnabled(false);
            } else {
                scoreSwitch.setEnabled(true);
                scoreSwitch.setChecked(scoreCheckout.isChooseScore());
            }
            suppressScoreListener = false;
            ((TextView) findViewById(R.id.super_logistics)).setText(
                    ParseUtils.toTrimmedString(scoreCheckout.getTitle()));
        }
    }

    /**
     * Action of the card-or-date change broadcast; a receiver must filter on this same action
     * string.
     */
    private static final String CALENDAR_ACTION = "action_card_or_date_change_normal";
    /**
     * These request codes are distinct, so onActivityResult can tell the coupon, address-list and
     * add-address results apart.
     */
    private static final int
            REQUEST_ADDRESS = 0x204,
            REQUEST_ADD_ADDRESS = 0x114,
            REQUEST_MONEY_COUPON = 0x106;
}
