/*
 * Runs the checkout screen for a normal order. A CheckoutResultModel from the launching intent is
 * drawn as address, shipping time, payment cards, gifts, items, coupons, score and totals, and the
 * user can change each of those. Each change goes to a server endpoint. Its answer either replaces
 * checkoutResult and redraws through refreshView, or patches parts of it in applyAddressChange.
 * checkoutModel gathers the address id, shipping time, second pay card and process infos as they
 * are drawn, and submitOrder sends it. Card, date and city changes are also broadcast to other
 * screens.
 */
package com.belremex.ec.android.activity;

import android.annotation.SuppressLint;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.util.TypedValue;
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
import com.belremex.ec.android.adapter.cart2.ChooseShippingTimeAdapter;
import com.belremex.ec.android.api.ApiUrls;
import com.belremex.ec.android.api.callback.ApiCallback;
import com.belremex.ec.android.cart.AnalyticsTracker;
import com.belremex.ec.android.cart.CartHelper;
import com.belremex.ec.android.cart.RushStoreHelper;
import com.belremex.ec.android.cart.CityConfig;
import com.belremex.ec.android.cart.StoreTextFormatter;
import com.belremex.ec.android.listener.OnResultCallback;
import com.belremex.ec.android.model.account.MemberModel;
import com.belremex.ec.android.model.account.ShippingAddressModel;
import com.belremex.ec.android.model.cart.AddSelfPickUpReqModel;
import com.belremex.ec.android.model.cart.CartCardModel;
import com.belremex.ec.android.model.cart.CartGiftItemModel;
import com.belremex.ec.android.model.cart.CartItemCategoryModel;
import com.belremex.ec.android.model.cart.CartItemModel;
import com.belremex.ec.android.model.cart.CartModel;
import com.belremex.ec.android.model.cart.CartPromotionModel;
import com.belremex.ec.android.model.cart.ChangeShippingAddressResModel;
import com.belremex.ec.android.model.cart.CheckoutModel;
import com.belremex.ec.android.model.cart.CheckoutRequestModel;
import com.belremex.ec.android.model.cart.CheckoutResultModel;
import com.belremex.ec.android.model.cart.ChooseCardSection;
import com.belremex.ec.android.model.cart.ChooseProcessInfoSection;
import com.belremex.ec.android.model.cart.ChooseShippingTimeSection;
import com.belremex.ec.android.model.cart.OrderMixPayInfoModel;
import com.belremex.ec.android.model.cart.ProcessInfoModel;
import com.belremex.ec.android.model.cart.ScoreCheckoutModel;
import com.belremex.ec.android.model.cart.ShippingTimeModel;
import com.belremex.ec.android.model.cart.ShippingTimeRangeModel;
import com.belremex.ec.android.model.cart.SubmitCheckoutModel;
import com.belremex.ec.android.model.common.BooleanResultModel;
import com.belremex.ec.android.model.coupon.CouponResponseModel;
import com.belremex.ec.android.model.order.OrderModel;
import com.belremex.ec.android.model.order.WrapperModel;
import com.belremex.ec.android.model.rush.StoreModel;
import com.belremex.ec.android.popup.TipDialog;
import com.belremex.ec.android.dialog.AlertDialogHelper;
import com.belremex.ec.android.dialog.LoadingDialog;
import com.belremex.ec.android.util.ActivityNavigator;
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
import java.util.List;
import java.util.Locale;

@SuppressLint("ResourceAsColor")
public class CheckoutNormalActivity extends BaseActivity implements View.OnClickListener {

    private LoadingLayout loadingLayout;
    private TitleBar titleBar;
    private WrapperAdapter wrapperAdapter = new WrapperAdapter();
    /**
     * The latest checkout answer. Every redraw reads it, refreshCheckout replaces it on success,
     * and the choosers and applyAddressChange edit its lists in place.
     */
    private CheckoutResultModel checkoutResult;
    /**
     * Loaded asynchronously in loadIntentData and null until then. While it is null the pay button
     * stops before submitting.
     */
    private MemberModel member;

    private View couponView;

    /**
     * Shipping date sent with checkout requests and broadcasts. refreshView copies it from the
     * cart, and address changes can overwrite it.
     */
    private String shippingDate;
    /**
     * Set only when applyAddressChange switches the city; onDestroy hands it back to CityConfig.
     */
    private String cityCode;

    /**
     * Rebuilt each time the shipping time chooser opens, after the previous one is dismissed.
     */
    public ListDialog<ChooseShippingTimeAdapter> shippingTimeDialog;

    /**
     * True only while bindScore sets the score switch, so that programmatic change does not start
     * another checkout refresh through the switch listener.
     */
    private boolean suppressCheckChange;

    /**
     * Address currently shown. It is passed to the address chooser and supplies the contact for
     * self-pickup, and it stays null until an address is bound.
     */
    private ShippingAddressModel shippingAddress;

    /**
     * Adapter of the inline card list, created in initCardList; refreshCardPayInfo replaces its
     * rows on every redraw.
     */
    private CartCardAdapter cardListAdapter;
    private View scoreView;
    private SwitchCompat scoreSwitch;

    /**
     * Submit request built up across redraws and user choices; submitOrder sends it as it stands.
     */
    private CheckoutModel checkoutModel = new CheckoutModel();
    private List<WrapperModel> wrapperList = new ArrayList<>();

    /**
     * Broadcasts the card (id and oldFlag) and shipping date the checkout now uses. It reads
     * selectedCard, so callers must set that first.
     */
    private void broadcastCardOrDateChange() {
        Intent intent = new Intent("action_card_or_date_change_normal");
        intent.putExtra("cardId", selectedCard.getCardId());
        intent.putExtra("oldFlag", selectedCard.getOldFlag());
        intent.putExtra("shippingDate", shippingDate);
        sendBroadcast(intent);
    }

    /**
     * Called after the user confirms a card change. It broadcasts the new card, asks the server to
     * change it, and leaves the screen only on a true answer; on false the screen stays as it is.
     */
    final void changeCardAndExit() {
        broadcastCardOrDateChange();
        ApiUrls.createDefaultApiService().changeCard(selectedCard.getOldFlag(), selectedCard.getCardId(), RushStoreHelper.getStoreIdForMode()).enqueue(new ApiCallback<BooleanResultModel>() {
            @Override
            public void onSuccess(BooleanResultModel result) {
                super.onSuccess(result);
                if (result.getResult()) {
                    onBackPressed();
                }
            }
        });
    }

    /**
     * Recomputes the checkout on the server from the current card, date, coupons, score switch and
     * default shipping time, then redraws from the answer.
     */
    final void refreshCheckout() {
        // 发送广播
        broadcastCardOrDateChange();
        // 刷新获取
        CheckoutRequestModel requestModel = new CheckoutRequestModel();
        requestModel.setCardId(selectedCard.getCardId());
        requestModel.setShippingDate(shippingDate);
        requestModel.setOldFlag(selectedCard.getOldFlag());
        // A missing coupon is sent as -1, and the shipping-fee coupon below follows the same rule.
        requestModel.setCouponId(availableCoupon != null ? availableCoupon.getId() : Integer.valueOf(-1));
        requestModel.setCouponIdForShippingFee(shippingFeeCoupon != null ? shippingFeeCoupon.getId() : Integer.valueOf(-1));
        // The switch state is read here. This is why the score listener disables the switch before
        // calling this method, and bindScore later resets the switch from the answer.
        requestModel.setChooseScore(scoreSwitch.isChecked() ? 1 : 0);
        // Reads the range list as last edited, so a time picked in showShippingTimeDialog is the
        // one sent. With no default time the id sent is 0.
        ShippingTimeModel time = ChooseShippingTimeSection.getDefaultTime(checkoutResult.getShippingTimeRangeList());
        requestModel.setChooseShippingTimeId((time == null) ? 0 : time.getId());
        ApiUrls.createSecondaryApiService().checkout(requestModel).enqueue(new ApiCallback<CheckoutResultModel>() {
            @Override
            public void onSuccess(CheckoutResultModel result) {
                super.onSuccess(result);
                checkoutResult = result;
                refreshView();
            }

            @Override
            public void onFailure(String message) {
                super.onFailure(message);
                // Redrawn from the old result, which puts the score switch back and re-enables it.
                refreshView();
            }
        });
    }

    /**
     * Copies the current process info choices into checkoutModel and sends it. The process info
     * dialog stores those choices only in checkoutResult, so this copy is what carries them into
     * the order.
     */
    private void submitOrder() {
        LoadingDialog.showLoading(false);
        checkoutModel.setProcessInfos(CartHelper.buildProcessInfoRequests(checkoutResult.getProcessInfos()));
        // On success the payment result screen opens with the normal order type. showMessage is
        // overridden so that server messages appear in an alert with an OK button.
        ApiUrls.createSecondaryApiService().submitCheckout(checkoutModel, 0).enqueue(new ApiCallback<SubmitCheckoutModel>() {
            @Override
            public void onSuccess(SubmitCheckoutModel result) {
                super.onSuccess(result);
                PaySuccessActivity.start(CheckoutNormalActivity.this, result, OrderModel.ORDER_TYPE_NORMAL);
            }

            @Override
            public void showMessage(String message) {
                AlertDialogHelper.showMessageAlert(message, ResourceUtils.getStringRes(R.string.action_OK), null);
            }
        });
    }

    /**
     * Opens a chooser over the shipping time ranges, or does nothing when there are none.
     */
    private void showShippingTimeDialog() {
        if (EmptyUtils2.isEmpty(checkoutResult.getShippingTimeRangeList())) {
            return;
        }

        // Only one chooser is kept: any previous one is dismissed before the field is replaced.
        if (shippingTimeDialog != null) {
            shippingTimeDialog.dismiss();
        }

        ChooseShippingTimeAdapter adapter = new ChooseShippingTimeAdapter(ChooseShippingTimeSection.getChooseSection(checkoutResult.getShippingTimeRangeList()), new OnResultCallback<ShippingTimeModel>() {
            @Override
            public void onResult(int position, ShippingTimeModel model) {
                shippingTimeDialog.dismiss();
                // Picking the time that is already the default just closes the chooser, with no
                // request.
                if (model.isDefault()) {
                    return;
                }

                // setDefaultTime returns a list with the picked time as default. It must be stored
                // before refreshCheckout, because refreshCheckout reads the default time id from
                // checkoutResult.
                List<ShippingTimeRangeModel> modelCopy = ChooseShippingTimeSection.setDefaultTime(checkoutResult.getShippingTimeRangeList(), model);
                checkoutResult.setShippingTimeRangeList(modelCopy);
                refreshCheckout();
            }
        });
        shippingTimeDialog = new ListDialog<ChooseShippingTimeAdapter>(this, ResourceUtils.getStringRes(R.string.field_selectShippingTime), adapter, -1);
    }

    /**
     * Asks for the member's security check. Only confirm continues to checkAndSubmit; cancel
     * leaves the order unsent.
     */
    private void showPayValidateDialog() {
        SecurityAuthDialog.showSecurityAuthDialog(this, member.getName(), new SecurityAuthDialog.SecurityAuthCallback() {
            @Override
            public void onConfirm(Object data) {
                checkAndSubmit();
            }

            @Override
            public void onCancel(Object data) {

            }
        });
    }

    /**
     * Fills the price bar from the cart and returns without changes when there is no cart data.
     */
    private void refreshPriceViews() {
        CartModel cartModel = checkoutResult.getCartData();
        if (EmptyUtils2.isEmpty(cartModel)) {
            return;
        }

        ((TextView) findViewById(R.id.pay_total_money_tv)).setText(FormatUtils2.formatPriceWithSymbol(cartModel.getItemAmount()));
        findViewById(R.id.pay_total_money_tv_tip).setVisibility(View.VISIBLE);
        findViewById(R.id.pay_total_money_tv).setVisibility(View.VISIBLE);

        findViewById(R.id.f_money_normal_tv).setVisibility(View.VISIBLE);
        findViewById(R.id.f_money_tv).setVisibility(View.VISIBLE);
        TextView shippingFeeTv = findViewById(R.id.f_money_tv);
        // A null origin fee becomes zero. A missing fee therefore shows the
        // str_can_not_send_by_terminal text just as a zero fee does, and only a positive fee is
        // shown as a price.
        BigDecimal realShippingFee = ParseUtils.nullToZero(cartModel.getOriginShippingFee());
        if (realShippingFee.compareTo(BigDecimal.ZERO) <= 0) {
            // 大于0才显示金额
            shippingFeeTv.setText(R.string.str_can_not_send_by_terminal);
        } else {
            shippingFeeTv.setText(FormatUtils2.formatPriceWithSymbol(realShippingFee));
        }

        // 优惠券抵扣金额
        BigDecimal couponAmount = cartModel.getCouponAmount();
        // The coupon and shipping-fee deduction rows are hidden unless their amount is above zero:
        // 0 hides the row, 0.01 shows it.
        if (couponAmount.compareTo(BigDecimal.ZERO) <= 0) {
            findViewById(R.id.coupon_tv).setVisibility(View.GONE);
            findViewById(R.id.coupon_normal_tv).setVisibility(View.GONE);
        } else {
            findViewById(R.id.coupon_tv).setVisibility(View.VISIBLE);
            findViewById(R.id.coupon_normal_tv).setVisibility(View.VISIBLE);
            ((TextView) findViewById(R.id.coupon_tv)).setText(FormatUtils2.formatPriceWithSymbol(couponAmount));
        }

        BigDecimal shippingFeeDeduct = cartModel.getShippingFeeDeductAmount();
        if (shippingFeeDeduct.compareTo(BigDecimal.ZERO) <= 0) {
            findViewById(R.id.coupon_shipping_fee_deduct_tv).setVisibility(View.GONE);
            findViewById(R.id.coupon_shipping_fee_deduct_tip).setVisibility(View.GONE);
        } else {
            findViewById(R.id.coupon_shipping_fee_deduct_tv).setVisibility(View.VISIBLE);
            findViewById(R.id.coupon_shipping_fee_deduct_tip).setVisibility(View.VISIBLE);
            ((TextView) findViewById(R.id.coupon_shipping_fee_deduct_tv)).setText(FormatUtils2.formatPriceWithSymbol(shippingFeeDeduct));
        }

        ScoreCheckoutModel score = cartModel.getScore();
        // The score deduction row needs all three conditions: a score block exists, it can be
        // used, and it is chosen.
        if (score != null && score.isCanUseScore() && score.isChooseScore()) {
            findViewById(R.id.score_tv).setVisibility(View.VISIBLE);
            findViewById(R.id.score_tv_tip).setVisibility(View.VISIBLE);
            ((TextView) findViewById(R.id.score_tv)).setText(FormatUtils2.formatPriceWithSymbol(score.getDeductAmount()));
        } else {
            findViewById(R.id.score_tv).setVisibility(View.GONE);
            findViewById(R.id.score_tv_tip).setVisibility(View.GONE);
        }

        ((TextView) findViewById(R.id.total_tv)).setText(FormatUtils2.formatPriceWithSymbol(cartModel.getOrderAmount()));
    }

    /**
     * Copies the selected item coupon and the shipping-fee coupon from the cart into the fields
     * that refreshCheckout sends and the coupon screen receives, then updates the coupon row text.
     * Without cart data the fields keep their old values.
     */
    private void refreshCoupons() {
        if (EmptyUtils2.isNotEmpty(checkoutResult.getCartData())) {
            availableCoupon = CartHelper.getSelectedCoupon(checkoutResult.getCartData().getAvailableCoupons());
            shippingFeeCoupon = checkoutResult.getCartData().getAvailableCouponsForShippingFee();

            TextView couponTv = (TextView) couponView.findViewById(R.id.right_text_tv);
            couponTv.setText(CartHelper.getCouponDeductText(checkoutResult.getCartData()));
        }
    }

    /**
     * Redraws the whole screen from checkoutResult. It does nothing when the result or its cart is
     * null, which also covers a missing intent payload in loadIntentData.
     */
    private void refreshView() {
        if (checkoutResult == null) {
            return;
        }

        CartModel cartModel = checkoutResult.getCartData();
        if (cartModel == null) {
            return;
        }

        loadingLayout.showCurrentLayout();
        findViewById(R.id.main_content_ll).setVisibility(View.VISIBLE);
        // A default address is bound, which also sets the address id in checkoutModel. Otherwise
        // the add prompt is shown, worded for adding when the address list is empty and for
        // choosing when addresses exist.
        if (EmptyUtils2.isNotEmpty(checkoutResult.getDefaultShippingAddress())) {
            bindShippingAddress(checkoutResult.getDefaultShippingAddress());
        } else {
            LinearLayout addressLayoutAdd = (LinearLayout) findViewById(R.id.address_layout_add);
            findViewById(R.id.address_layout_display).setVisibility(View.GONE);
            findViewById(R.id.address_layout_add).setVisibility(View.VISIBLE);
            TextView hint1 = (TextView) addressLayoutAdd.findViewById(R.id.accessory_address_hint1);
            TextView hint2 = (TextView) addressLayoutAdd.findViewById(R.id.accessory_address_contact2);
            hint1.setTextSize(TypedValue.COMPLEX_UNIT_PX, ResourceUtils.getDimensionPx(R.dimen.dp15));
            hint2.setTextSize(TypedValue.COMPLEX_UNIT_PX, ResourceUtils.getDimensionPx(R.dimen.dp15));
            if (EmptyUtils2.isEmpty(checkoutResult.getShippingAddressList())) {
                hint1.setText(R.string.str_please_add_shipping_address);
                hint2.setText(R.string.str_click_to_add_shipping_address);
            } else {
                hint1.setText(R.string.str_choose_shipping_address_number);
                hint2.setText(R.string.str_click_to_choose_or_add_shipping_address);
            }
        }

        // 送货时间显示
        bindShippingTime(checkoutResult.getShippingTimeRangeList());
        // 刷新支付信息
        refreshCardPayInfo();
        // 刷新处理信息
        refreshProcessInfo();
        // Taken from the cart after the address, time, card and process sections are drawn,
        // replacing any date set by earlier choices.
        shippingDate = cartModel.getShippingDate();

        // 赠品列表
        List<CartGiftItemModel> gifts = new ArrayList<>();
        // Selected gifts are gathered from four places, in order: the first-buy promotion, the
        // global reach promotion, each category's promotion, then each cart item's promotion.
        // Unselected gifts are skipped and duplicates are kept.
        if (cartModel.getFirstBuyGift() != null) {
            CartPromotionModel firstBuyGift = cartModel.getFirstBuyGift();
            if (EmptyUtils2.isNotEmpty(firstBuyGift.getGiftItems())) {
                for (CartGiftItemModel item : firstBuyGift.getGiftItems()) {
                    if (item.getSelected()) {
                        gifts.add(item);
                    }
                }
            }
        }

        if (cartModel.getGlobalReachGift() != null) {
            CartPromotionModel globalReachGift = cartModel.getGlobalReachGift();
            if (EmptyUtils2.isNotEmpty(globalReachGift.getGiftItems())) {
                for (CartGiftItemModel item : globalReachGift.getGiftItems()) {
                    if (item.getSelected()) {
                        gifts.add(item);
                    }
                }
            }
        }

        if (EmptyUtils2.isNotEmpty(cartModel.getItemCategories())) {
            for (CartItemCategoryModel category : cartModel.getItemCategories()) {
                if (category.getPromotion() != null && EmptyUtils2.isNotEmpty(category.getPromotion().getGiftItems())) {
                    for (CartGiftItemModel item : category.getPromotion().getGiftItems()) {
                        if (item.getSelected()) {
                            gifts.add(item);
                        }
                    }
                }
            }
        }

        if (EmptyUtils2.isNotEmpty(cartModel.getCartItems())) {
            for (CartItemModel item : cartModel.getCartItems()) {
                if (item.getPromotion() != null && EmptyUtils2.isNotEmpty(item.getPromotion().getGiftItems())) {
                    for (CartGiftItemModel giftItem : item.getPromotion().getGiftItems()) {
                        if (giftItem.getSelected()) {
                            gifts.add(giftItem);
                        }
                    }
                }
            }
        }

        // With no selected gifts the gift list is emptied.
        if (EmptyUtils2.isNotEmpty(gifts)) {
            // A new adapter and layout manager are set on every redraw instead of updating the
            // existing ones.
            CartGiftAdapter adapter = new CartGiftAdapter(gifts);
            RecyclerView itemRv = (RecyclerView) findViewById(R.id.gift_rv);
            itemRv.setLayoutManager(new LinearLayoutManager(this));
            itemRv.setNestedScrollingEnabled(false);
            itemRv.setAdapter(adapter);
        } else {
            ((RecyclerView) findViewById(R.id.gift_rv)).setAdapter(null);
        }

        // 商品列表
        CartItemAdapter adapter = new CartItemAdapter(cartModel.getCartItems());
        // The item list is rebuilt the same way from the cart items on every redraw.
        RecyclerView itemRv = (RecyclerView) findViewById(R.id.cartItem_rv);
        itemRv.setLayoutManager(new LinearLayoutManager(this));
        itemRv.setNestedScrollingEnabled(false);
        itemRv.setAdapter(adapter);

        wrapperAdapter.notifyDataSetChanged();

        // 优惠券可用数量
        refreshCoupons();
        // 积分
        bindScore(checkoutResult.getCartData());
        // 金额栏
        refreshPriceViews();
    }

    /**
     * Shows the payment line and the inline card rows. selectedCard is reset here from the
     * server's card list, so a card set earlier by CardChangeCallback is replaced by whatever the
     * server marks as selected.
     */
    private void refreshCardPayInfo() {
        OrderMixPayInfoModel payModel = checkoutResult.getOrderMixPayInfo();
        TextView payInfoTv = (TextView) findViewById(R.id.pay_info_tv);
        payInfoTv.setVisibility(View.VISIBLE);

        // 刷新卡列表
        List<CartCardModel> cardList = new ArrayList<>();
        selectedCard = CartHelper.getSelectedCard(checkoutResult.getCartData().getCards());
        // The selected card is always the first row of the inline list.
        cardList.add(selectedCard);

        TextView cardPayInfoTv = (TextView) findViewById(R.id.card_pay_info_tv);

        // With forced cash pay the card covers getCardPayAmount and the online card covers the
        // cash amount. The adapter then gets two rows, selected card then online card, and the
        // online card's id becomes the second pay card. Otherwise there is one row, the cash line
        // is hidden and the second pay card id is 0.
        if (payModel.isForceCashPay()) {
            // 已选中的卡
            if (selectedCard != null) {
                payInfoTv.setText(selectedCard.getCardNamePayWay() + " " + FormatUtils2.formatPrice(payModel.getCardPayAmount()) + "\u5143");
            }

            CartCardModel onlineCard = CartHelper.getOnlineCard(checkoutResult.getCartData().getCards());
            cardList.add(onlineCard);
            checkoutModel.setSecondPayCardId(onlineCard.getCardId());

            cardPayInfoTv.setText("\u9700\u5728\u7ebf\u652f\u4ed8 " + FormatUtils2.formatPrice(payModel.getCashPayAmount()) + "\u5143");
            cardPayInfoTv.setVisibility(View.VISIBLE);
            cardListAdapter.setNewData(cardList);
        } else {
            cardListAdapter.setNewData(cardList);
            if (selectedCard != null) {
                payInfoTv.setText(selectedCard.getCardNamePayWay());
            }
            cardPayInfoTv.setVisibility(View.GONE);
            checkoutModel.setSecondPayCardId(0);
        }
    }

    /**
     * The process info row shows only when process infos exist. Its text is the built summary, or
     * a count-based text when the summary is empty; for example, three infos fill the
     * field_have_selectProcess format with 3.
     */
    private void refreshProcessInfo() {
        if (EmptyUtils2.isNotEmpty(checkoutResult.getProcessInfos())) {
            processInfoView.setVisibility(View.VISIBLE);
            String desc = CartHelper.buildProcessInfoSummary(checkoutResult.getProcessInfos());
            TextView processInfoTv = (TextView) processInfoView.findViewById(R.id.accessory_address_contact2);
            if (EmptyUtils2.isNotEmpty(desc)) {
                processInfoTv.setText(desc);
            } else {
                processInfoTv.setText(String.format(Locale.CHINA, ResourceUtils.getStringRes(R.string.field_have_selectProcess), checkoutResult.getProcessInfos().size()));
            }
        } else {
            processInfoView.setVisibility(View.GONE);
        }
    }

    /**
     * Shared by the main card chooser and the second pay card chooser, so opening either one
     * dismisses the other.
     */
    private ListDialog<ChooseCardAdapter> cardDialog;

    /**
     * 支付方式选择
     */
    private void showCardChooser() {
        // This local adapter shadows the field cardListAdapter, so the inline card list is not
        // touched here. Picking a card closes the chooser and starts the server check in
        // changeCard.
        ChooseCardAdapter cardListAdapter = new ChooseCardAdapter(ChooseCardSection.getChooseCardSection(checkoutResult.getCartData().getCards()), new ChooseCardAdapter.OnCardSelectListener() {
            @Override
            public void onSelect(CartCardModel cardModel) {
                if (cardDialog != null) {
                    cardDialog.dismiss();
                }

                changeCard(cardModel);
            }
        });
        // 设置支付信息
        cardListAdapter.setPayInfo(checkoutResult.getOrderMixPayInfo());

        if (cardDialog != null) {
            cardDialog.dismiss();
        }
        cardDialog = new ListDialog<ChooseCardAdapter>(this, ResourceUtils.getStringRes(R.string.field_selectPayWay), cardListAdapter, -1);
    }

    /**
     * Lists getSecondPayCards. After a pick it asks for confirmation with a message built from the
     * selected card's name and balance, the second card's name and the second pay amount.
     */
    private void showSecondPayCardChooser() {
        if (cardDialog != null) {
            cardDialog.dismiss();
        }

        ChooseCardAdapter adapter = new ChooseCardAdapter(ChooseCardSection.getChooseCardSection(checkoutResult.getCartData().getSecondPayCards()), new ChooseCardAdapter.OnCardSelectListener() {
            @Override
            public void onSelect(final CartCardModel secondCard) {
                if (cardDialog != null) {
                    cardDialog.dismiss();
                }

                String message = ResourceUtils.getFormattedString(
                        R.string.field_shouldPayCashCardMessage,
                        selectedCard.getCardName(),
                        FormatUtils2.formatPriceWithSymbol(selectedCard.getBalance()),
                        secondCard.getCardName(),
                        FormatUtils2.formatPriceWithSymbol(checkoutResult.getSecondPayCardAmount()));

                AlertDialogHelper.showTitledConfirmAlert(
                        ResourceUtils.getStringRes(R.string.field_shouldCashPayWay),
                        message,
                        ResourceUtils.getStringRes(R.string.field_cashPayWaySubmit),
                        new DialogInterface.OnClickListener() {
                            @Override
                            @Instrumented
                            public void onClick(DialogInterface dialog, int which) {
                                VdsAgent.onClick(this, dialog, which);
                                // The second card id is set only on confirm, overwriting the value
                                // refreshCardPayInfo set, and the order is submitted right away.
                                checkoutModel.setSecondPayCardId(secondCard.getCardId());
                                submitOrder();
                            }
                        },
                        ResourceUtils.getStringRes(R.string.action_cancel),
                        null);
            }
        });

        // 设置支付信息
        adapter.setPayInfo(checkoutResult.getOrderMixPayInfo());

        // The title is built as HTML so the amount after the title text appears in a colored font.
        CharSequence title = HtmlUtils.fromHtml(
                ResourceUtils.getStringRes(R.string.field_shouldCashPayWayTitle) +
                        "<font color=\"#1daa39\">" +
                        FormatUtils2.formatPriceWithSymbol(checkoutResult.getSecondPayCardAmount()) +
                        "</font>");

        cardDialog = new ListDialog<ChooseCardAdapter>(this, title, adapter, -1);
    }

    // 初始化卡列表RecyclerView
    private void initCardList() {
        RecyclerView cardRv = (RecyclerView) findViewById(R.id.card_rv);
        cardRv.setNestedScrollingEnabled(false);
        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        cardRv.setLayoutManager(layoutManager);

        // Must exist before the first refreshView, because refreshCardPayInfo fills it.
        cardListAdapter = new CartCardAdapter();
        cardRv.setAdapter(cardListAdapter);
    }

    // 获取Intent传过来的数据
    private void loadIntentData() {
        Serializable serializable = getIntent().getSerializableExtra("intent_data_key");
        // The checkout result arrives serialized under intent_data_key. If it is missing,
        // onBackPressed is called but the method goes on, and refreshView's null check keeps the
        // redraw from running.
        checkoutResult = (CheckoutResultModel) serializable;

        if (EmptyUtils2.isEmpty(checkoutResult)) {
            onBackPressed();
        }

        // 刷新View
        refreshView();

        // 获取会员信息
        SecurityAuthDialog.loadMember(new SecurityAuthDialog.MemberCallback() {
            @Override
            public void onMemberLoaded(MemberModel result) {
                // Filled later, asynchronously; until then the pay button returns before
                // submitting anything.
                member = result;
            }
        });

        checkoutModel.setWrapperList(wrapperList);
    }

    /**
     * Wires the clickable rows to onClick, the pay button to its own handler, and the score switch
     * to a checkout refresh.
     */
    private void bindListeners() {
        findViewById(R.id.card_tv).setOnClickListener(this);
        findViewById(R.id.card_pay_info_tv).setOnClickListener(this);
        findViewById(R.id.coupon_layout).setOnClickListener(this);
        findViewById(R.id.address_layout_add).setOnClickListener(this);
        findViewById(R.id.sendby_selecter_imgv).setOnClickListener(this);
        findViewById(R.id.arrive_time_mll).setOnClickListener(this);
        findViewById(R.id.pay_layout_tv).setOnClickListener(new TitleBarClickListener() {
            @Override
            public void onSingleClick(View view) {
                // The tracking call runs even when the click then stops at the member check.
                AnalyticsTracker.trackSubmitOrder();
                // oldFlag becomes an int, 1 when missing, and validation is skipped only for flag
                // 2. For example, a null oldFlag gives 1, which needs validation when the member
                // has it enabled.
                int flag = ParseUtils.intValueOrDefault(selectedCard.getOldFlag(), 1);
                // The pay-validation setting is unknown until the member has loaded; until then
                // nothing is submitted.
                if (member == null) return;
                if (member.getPayValidateEnabled() == 1 && flag != 2) {
                    // 支付验证
                    showPayValidateDialog();
                    return;
                }
                checkAndSubmit();
            }
        });

        findViewById(R.id.processInfo_layout).setOnClickListener(this);
        findViewById(R.id.self_pick_use_tv).setOnClickListener(this);
        scoreSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            @Instrumented
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                VdsAgent.onCheckedChanged(this, buttonView, isChecked);
                // Programmatic changes made by bindScore stop here.
                if (suppressCheckChange) {
                    return;
                }

                // The switch stays disabled until a refresh, or the redraw after a failed one, runs
                // bindScore again, which re-enables it only when the score can be used.
                scoreSwitch.setEnabled(false);
                refreshCheckout();
            }
        });
    }

    @SuppressLint("InflateParams")
    private void initViews() {
        // Finds the views later methods depend on and sets fixed labels. It must run before
        // bindListeners and loadIntentData, which use scoreSwitch, couponView, processInfoView and
        // the card adapter.
        loadingLayout = (LoadingLayout) findViewById(R.id.loadingLayout);
        titleBar = (TitleBar) findViewById(R.id.title_bar);
        titleBar.setTitleBarListener(new TitleBar.EmptyTitleBarListener() {
            @Override
            public void onClickLeftImg() {
                super.onClickLeftImg();
                onBackPressed();
            }
        });
        couponView = findViewById(R.id.coupon_layout);
        couponView.findViewById(R.id.right_image_iv).setVisibility(View.GONE);

        scoreView = findViewById(R.id.score);
        scoreSwitch = (SwitchCompat) findViewById(R.id.score_switch);

        processInfoView = findViewById(R.id.processInfo_layout);
        ((TextView) couponView.findViewById(R.id.left_text_tv)).setText(R.string.str_coupon);
        ((TextView) processInfoView.findViewById(R.id.accessory_address_hint1)).setText(R.string.processInfoTitle);
        ((TextView) findViewById(R.id.pay_layout_tv)).setText(R.string.action_doPay);

        // 卡RecyclerView
        initCardList();
    }

    /**
     * Checks that an address id is set, then that a shipping time is set; the first failed check
     * stops here. After both pass it either offers mixed payment or submits.
     */
    private void checkAndSubmit() {
        // 校验地址信息
        if (!ShippingAddressModel.checkShippingAddress(this, checkoutModel.getShippingAddressId())) {
            return;
        }

        // 送货时间
        if (EmptyUtils2.isEmpty(checkoutModel.getShippingTime())) {
            // A missing shipping time shows the str_shipping_address_is_null message with an OK
            // button.
            AlertDialogHelper.showMessageAlert(ResourceUtils.getStringRes(R.string.str_shipping_address_is_null), ResourceUtils.getStringRes(R.string.action_OK), null);
            return;
        }

        // When the server asks for a second pay card, the user decides in a dialog first. Going on
        // opens showSecondPayCardChooser; cancel leaves the order unsent.
        if (checkoutResult.isShowSecondPayCard()) {
            AlertDialogHelper.showTitledConfirmAlert(
                    ResourceUtils.getStringRes(R.string.field_askIfCashMixPay),
                    checkoutResult.getSecondPayCardTips(),
                    ResourceUtils.getStringRes(R.string.field_goMixPay),
                    new DialogInterface.OnClickListener() {
                        @Override
                        @Instrumented
                        public void onClick(DialogInterface dialog, int which) {
                            VdsAgent.onClick(this, dialog, which);
                            showSecondPayCardChooser();
                        }
                    },
                    ResourceUtils.getStringRes(R.string.action_cancel),
                    null
            );
        } else {
            submitOrder();
        }

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Cancelled results and results without data are ignored. Code 262 is the one passed to
        // the coupon screen in onClick.
        if (resultCode != RESULT_OK || data == null) {
            return;
        }

        if (requestCode == 262) {
            availableCoupon = (CouponResponseModel) data.getSerializableExtra("available_coupon_id");
            // Either coupon may come back null, which refreshCheckout then sends as -1.
            shippingFeeCoupon = (CouponResponseModel) data.getSerializableExtra("shipping_fee_coupon_id");
            refreshCheckout();
        } else if (requestCode == 274 || requestCode == 276) {
            Serializable serializable = data.getSerializableExtra("serializable_data_key");
            // A chosen address goes straight to changeShippingAddress. A self-pickup request is
            // first created on the server through submitSelfPickUp.
            if (serializable != null && serializable instanceof ShippingAddressModel) {
                ShippingAddressModel address = (ShippingAddressModel) serializable;
                changeShippingAddress(address);
            } else if (serializable != null && serializable instanceof AddSelfPickUpReqModel) {
                submitSelfPickUp((AddSelfPickUpReqModel) serializable);
            }
        }
    }

    @Override
    @Instrumented
    public void onClick(View view) {
        VdsAgent.onClick(this, view);
        switch (view.getId()) {
            case R.id.arrive_time_mll:
                showShippingTimeDialog();
                break;

            case R.id.coupon_layout:
                // 进入优惠券选择
                if (checkoutResult != null && checkoutResult.getCartData() != null) {
                    AccCouponCartActivity.start(
                            this,
                            checkoutResult.getCartData().getAvailableCoupons(),
                            availableCoupon, shippingFeeCoupon,
                            1,
                            null,
                            262
                    );
                }

                break;
            case R.id.address_layout_add:
                // With saved addresses the chooser opens. With none, the add screen opens for
                // result 276, which onActivityResult handles like a chosen address.
                if (EmptyUtils2.isNotEmpty(checkoutResult.getShippingAddressList())) {
                    AccAddressChooseActivity.startWithTitle(
                            this,
                            shippingAddress,
                            checkoutResult.getSelfPickUpCouponDesc(),
                            true);
                } else {
                    // 进入添加地址
                    Intent intent = new Intent(this, AccAddressAddUpdateActivity.class);
                    ActivityNavigator.startActivityWithLogin(this, intent, ActivityNavigator.TransitionAnim.UP_DOWN, 276, false);
                }
                break;
            case R.id.sendby_selecter_imgv:
                AccAddressChooseActivity.startWithTitle(
                        this,
                        shippingAddress,
                        checkoutResult.getSelfPickUpCouponDesc(),
                        true);
                break;
            case R.id.card_tv:
                showCardChooser();
                break;
            case R.id.processInfo_layout:
                showProcessInfoDialog();
                break;
            case R.id.self_pick_use_tv:
                // Switches to the first recommended self-pickup store, using the current address's
                // name and phone as contact. Without a bound address nothing happens, and with no
                // recommended store no store id is set.
                if (EmptyUtils2.isNotEmpty(shippingAddress)) {
                    AddSelfPickUpReqModel requestModel = new AddSelfPickUpReqModel();
                    if (checkoutResult != null && EmptyUtils2.isNotEmpty(checkoutResult.getRecommendSelfPickUpStoreList())) {
                        requestModel.setStoreId(checkoutResult.getRecommendSelfPickUpStoreList().get(0).getId());
                    }
                    requestModel.setContactName(shippingAddress.getName());
                    requestModel.setContactPhone(shippingAddress.getPhone());
                    submitSelfPickUp(requestModel);
                    AnalyticsTracker.trackUseRecommendSelfPickupSite();
                }
                break;
            case R.id.card_pay_info_tv:
                // 显示混合支付说明
                new TipDialog(this).showText(checkoutResult.getOrderMixPayInfo().getCashPayTip());
                break;
            default:
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setSwipeBackEnable(false);
        // The three calls below must keep their order. Views come first; listeners come second
        // because they use scoreSwitch; data comes last because refreshView uses the views and the
        // card adapter.
        setContentView(R.layout.activity_checkout_normal2);
        initViews();
        bindListeners();
        loadIntentData();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        // cityCode is set only when applyAddressChange switched the city; that stored value is
        // handed to CityConfig when the screen is destroyed.
        if (EmptyUtils2.isNotEmpty(cityCode)) {
            CityConfig.setCurrentCityCode(cityCode);
        }
    }

    /**
     * Package-private so CardChangeCallback and CardChangeConfirmListener can set it. It starts as
     * an empty card until refreshCardPayInfo replaces it.
     */
    CartCardModel selectedCard = new CartCardModel();
    private View processInfoView;

    private CouponResponseModel availableCoupon;
    private CouponResponseModel shippingFeeCoupon;
    private ListDialog<ChooseProcessInfoAdapter> processInfoDialog;
    /**
     * Description of the shipping time last drawn. applyAddressChange compares the new default
     * against it before bindShippingTime overwrites it.
     */
    private String shippingDescription = "";

    /**
     * Opens the process info chooser as a three-column grid. Confirming writes the choices back
     * into checkoutResult and redraws only the process row, with no checkout refresh; submitOrder
     * picks the choices up.
     */
    public void showProcessInfoDialog() {
        if (EmptyUtils2.isEmpty(checkoutResult.getProcessInfos())) {
            return;
        }

        if (processInfoDialog != null) {
            processInfoDialog.dismiss();
        }

        ChooseProcessInfoAdapter adapter = new ChooseProcessInfoAdapter(ChooseProcessInfoSection.getChooseSection(checkoutResult.getProcessInfos()));
        processInfoDialog = new ListDialog<ChooseProcessInfoAdapter>(this, ResourceUtils.getStringRes(R.string.field_selectProcessInfo), adapter, new GridLayoutManager(this, 3), new ListDialog.ConfirmListener() {
            @Override
            public void onConfirm() {
                List<ProcessInfoModel> modelCopy = ChooseProcessInfoSection.getProcessInfoModesByChooseSection(adapter.getData());
                checkoutResult.setProcessInfos(modelCopy);
                refreshProcessInfo();
            }
        }, -1);
    }

    /**
     * Broadcasts the city code returned by an address change; only the back-to-cart path calls it.
     */
    private void broadcastCityCodeChanged(String newCityCode) {
        Intent intent = new Intent("action_city_code_temp_changed_receiver");
        intent.putExtra("amap_location_temp_city_key", newCityCode);
        sendBroadcast(intent);
    }

    /**
     * Shows an address and makes its id the order's address id in checkoutModel.
     */
    private void bindShippingAddress(ShippingAddressModel address) {
        shippingAddress = address;
        checkoutModel.setShippingAddressId(address.getId());
        findViewById(R.id.address_layout_add).setVisibility(View.GONE);
        findViewById(R.id.address_layout_display).setVisibility(View.VISIBLE);
        ((TextView) findViewById(R.id.displayname_tv)).setText(address.getName());
        ((TextView) findViewById(R.id.displayphone_tv)).setText(address.getPhone());
        TextView addressTv1 = (TextView) findViewById(R.id.displayaddress_tv);
        // Type 3 addresses show their self-pickup store through StoreTextFormatter instead of the
        // address text.
        if (address.getType() == 3) {
            // 自提点
            StoreTextFormatter.applyStoreInfo(addressTv1, address.getSelfPickUpStore());
        } else {
            addressTv1.setText(address.getAddress());
        }

        // 自提点优惠
        if (EmptyUtils2.isNotEmpty(checkoutResult.getRecommendSelfPickUpStoreList())) {
            findViewById(R.id.self_pick_detail_ll).setVisibility(View.VISIBLE);
            // Only the first recommended store is shown, the same one self_pick_use_tv submits.
            StoreModel storeModel = checkoutResult.getRecommendSelfPickUpStoreList().get(0);
            TextView selfPickSiteNameTv = findViewById(R.id.self_pick_site_name_tv);
            StoreTextFormatter.applyRushStoreInfo(this, selfPickSiteNameTv, storeModel);
            ((TextView) findViewById(R.id.self_pick_coupon_tv)).setText(checkoutResult.getSelfPickUpCouponDesc());
        } else {
            findViewById(R.id.self_pick_detail_ll).setVisibility(View.GONE);
        }
    }

    /**
     * Sends a new address to the server. If the server says to go back to the cart, a confirm
     * dialog appears. Otherwise the second pay fields are copied into checkoutResult and the rest
     * of the answer goes to applyAddressChange.
     */
    private void changeShippingAddress(final ShippingAddressModel address) {
        ApiUrls.createDefaultApiService().changeShippingAddress(address.getId(), RushStoreHelper.getStoreIdForMode()).enqueue(new ApiCallback<ChangeShippingAddressResModel>() {
            @Override
            public void onSuccess(final ChangeShippingAddressResModel result) {
                super.onSuccess(result);

                // 返回购物车
                if (result.getBackToCart()) {
                    AlertDialogHelper.showConfirmAlert(
                            ParseUtils.toTrimmedString(result.getTip()),
                            ResourceUtils.getStringRes(R.string.action_OK),
                            new DialogInterface.OnClickListener() {
                                @Override
                                @Instrumented
                                public void onClick(DialogInterface dialog, int which) {
                                    VdsAgent.onClick(this, dialog, which);
                                    // The broadcast carries the new date only when it changed, and
                                    // an empty date otherwise. Cancelling the dialog leaves the
                                    // screen unchanged.
                                    if (result.getShippingDateChanged()) {
                                        shippingDate = result.getShippingDate();
                                    } else {
                                        shippingDate = "";
                                    }
                                    broadcastCardOrDateChange();
                                    broadcastCityCodeChanged(result.getCityCode());
                                    onBackPressed();
                                }
                            },
                            ResourceUtils.getStringRes(R.string.action_cancel),
                            null
                    );
                } else {
                    checkoutResult.setShowSecondPayCard(result.isShowSecondPayCard());
                    checkoutResult.setSecondPayCardTips(result.getSecondPayCardTips());
                    checkoutResult.setSecondPayCardAmount(result.getSecondPayCardAmount());
                    applyAddressChange(address, result);
                }
            }
        });
    }

    /**
     * Creates a self-pickup address on the server, then handles the returned address like a chosen
     * one. The broadcast goes out before the request, carrying the current card and date.
     */
    private void submitSelfPickUp(AddSelfPickUpReqModel requestModel) {
        broadcastCardOrDateChange();
        ApiUrls.createSecondaryApiService().addSelfPickUp(requestModel).enqueue(new ApiCallback<ShippingAddressModel>() {
            @Override
            public void onSuccess(ShippingAddressModel result) {
                super.onSuccess(result);

                changeShippingAddress(result);
            }
        });
    }

    private void changeCard(final CartCardModel cardModel) {
        // Asks the server whether the card change needs confirmation, and CardChangeCallback
        // handles the answer. The last argument is fixed at 0 here.
        ApiUrls.createDefaultApiService().checkCardChange(cardModel.getOldFlag(), cardModel.getCardId(), 0).enqueue(new CardChangeCallback(this, cardModel));
    }

    public void applyAddressChange(final ShippingAddressModel address, final ChangeShippingAddressResModel response) {
        // The answer is applied 200 ms later on a Handler bound to the calling thread's looper.
        long extTime = 200;
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                // 定时器中切换城市
                if (response.getChangeLocation() && EmptyUtils2.isNotEmpty(response.getCityCode())) {
                    // The city is switched only when the server asks for it and supplies a code.
                    // The returned value is kept for onDestroy.
                    cityCode = CityConfig.switchCityCode(response.getCityCode());
                }

                // 送货时间发生变化，提示用户
                if (response.getShippingDateChanged()) {
                    shippingDate = response.getShippingDate();
                    AlertDialogHelper.showMessageAlert(ParseUtils.toTrimmedString(response.getTip()), ResourceUtils.getStringRes(R.string.action_sure), null);
                } else {
                    ShippingTimeModel shippingTimeModel = ChooseShippingTimeSection.getDefaultTime(response.getShippingTimeRangeList());
                    if (shippingTimeModel != null) {
                        if (!ParseUtils.toTrimmedString(shippingDescription).equals(shippingTimeModel.getShippingDescription())) {
                            AlertDialogHelper.showMessageAlert(ResourceUtils.getStringRes(R.string.field_autoPickShipTimeDesc), ResourceUtils.getStringRes(R.string.action_sure), null);
                        }
                    }
                }
                // Replaced before bindShippingAddress, which reads the recommended store list.
                checkoutResult.setRecommendSelfPickUpStoreList(response.getRecommendSelfPickUpStoreList());
                bindShippingAddress(address);
                bindShippingTime(response.getShippingTimeRangeList());

                // 更新面额
                if (response.isAmountChanged()) {
                    // Only the price bar and coupon row are redrawn from the new cart. The card
                    // rows, gifts, items and score switch keep their last drawing.
                    checkoutResult.setCartData(response.getCartData());
                    // 金额栏
                    refreshPriceViews();
                    // 优惠券可用数量
                    refreshCoupons();
                }

            }
        }, extTime);
    }

    /**
     * Shows the score row when the cart has a score block, and the coupon row's right layout when
     * it does not.
     */
    private void bindScore(CartModel cartModel) {
        ScoreCheckoutModel score = cartModel.getScore();

        couponView.findViewById(R.id.left_tv).setVisibility(View.GONE);

        if (score == null) {
            scoreView.setVisibility(View.GONE);
            couponView.findViewById(R.id.right_layout).setVisibility(View.VISIBLE);
        } else {
            scoreView.setVisibility(View.VISIBLE);
            couponView.findViewById(R.id.right_layout).setVisibility(View.GONE);

            // The flag wraps both setChecked calls so the switch listener ignores them. An
            // unusable score leaves the switch off and disabled; a usable one leaves it enabled
            // and set to the server's choice.
            suppressCheckChange = true;
            if (!score.isCanUseScore()) {
                scoreSwitch.setChecked(false);
                scoreSwitch.setEnabled(false);
            } else {
                scoreSwitch.setEnabled(true);
                scoreSwitch.setChecked(score.isChooseScore());
            }
            suppressCheckChange = false;

            ((TextView) findViewById(R.id.score_title_tv)).setText(ParseUtils.toTrimmedString(score.getTitle()));
        }
    }

    /**
     * Stores the given ranges in checkoutResult, then shows the default time and copies its order
     * time into checkoutModel. An empty list hides the row and leaves checkoutModel's shipping
     * time as it was, so checkAndSubmit's time check decides whether submission can go on.
     */
    private void bindShippingTime(List<ShippingTimeRangeModel> list) {
        checkoutResult.setShippingTimeRangeList(list);
        View arriveTimeLayout = findViewById(R.id.arrive_time_layout);
        ((TextView) arriveTimeLayout.findViewById(R.id.arrive_time_tv1)).setText(R.string.field_shippingTimeLabel);
        TextView arriveTimeTv2 = (TextView) arriveTimeLayout.findViewById(R.id.arrive_time_tv2);

        if (EmptyUtils2.isNotEmpty(checkoutResult.getShippingTimeRangeList())) {
            arriveTimeLayout.setVisibility(View.VISIBLE);
            ShippingTimeModel shippingTimeModel = ChooseShippingTimeSection.getDefaultTime(checkoutResult.getShippingTimeRangeList());
            shippingDescription = shippingTimeModel.getShippingDescription();
            arriveTimeTv2.setText(shippingDescription);
            checkoutModel.setShippingTime(shippingTimeModel.getOrderTime());
        } else {
            arriveTimeLayout.setVisibility(View.GONE);
        }
    }
}
