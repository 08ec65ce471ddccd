/*
 * Holds the shared logic for payment result pages: parseArguments sets the rush store refresh
 * flag, then reads the OrderTransfer and SubmitCheckoutModel from the "transfer" argument and
 * calls showResult. showResult fills the amount, the one or two payment cards, a remaining balance
 * line, the ERP order code, the shipping date, the coupon tip and the product-card rule list.
 * orderTransfer.orderType picks the behaviour: 4 hides the card and balance details, and
 * navigateToOrderDetail opens the cycle detail for 3, the product card detail for 5 and the normal
 * detail otherwise. Nothing in this class calls parseArguments, so the caller must invoke it once
 * the view exists.
 */
package com.belremex.ec.android.fragment.pay_success;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.belremex.ec.android.R;
import com.belremex.ec.android.adapter.BaseListAdapter;
import com.belremex.ec.android.adapter.CommonViewHolder;
import com.belremex.ec.android.activity.OrderDetailCycleActivity;
import com.belremex.ec.android.activity.OrderDetailNormalActivity;
import com.belremex.ec.android.activity.OrderDetailProductCardActivity;
import com.belremex.ec.android.cart.RushStoreHelper;
import com.belremex.ec.android.util.ActivityNavigator;
import com.belremex.ec.android.util.FormatUtils2;
import com.belremex.ec.android.util.EmptyUtils2;
import com.belremex.ec.android.util.ParseUtils;
import com.belremex.ec.android.util.ResourceUtils;
import com.belremex.ec.android.fragment.BaseFragment;
import com.belremex.ec.android.model.card.CardResultModel;
import com.belremex.ec.android.model.cart.SubmitCheckoutModel;
import com.belremex.ec.android.model.order.OrderTransfer;
import com.belremex.ec.android.model.productcard.ProductCardRuleModel;
import com.belremex.ec.android.view.NoScrollListView;

import java.math.BigDecimal;
import java.util.List;

public class PaySuccessBaseFragment extends BaseFragment {
    /**
     * Set only by parseArguments from the arguments bundle.
     */
    protected OrderTransfer orderTransfer;
    /**
     * Stays null unless the transfer holds a SubmitCheckoutModel; showResult and
     * navigateToOrderDetail both read it.
     */
    protected SubmitCheckoutModel checkoutModel;

    protected void parseArguments() {
        // The flag is set before the arguments are checked, so it is set even when the page goes
        // back.
        RushStoreHelper.setRefreshFlag();
        Bundle bundle = getArguments();
        if (bundle == null) {
            goBack();
        } else {
            orderTransfer = (OrderTransfer) bundle.getSerializable("transfer");
            if (orderTransfer == null) {
                goBack();
            } else {
                // The instanceof test is also false for null, leaving checkoutModel null and
                // leading to goBack.
                if (orderTransfer.checkoutModel instanceof SubmitCheckoutModel) {
                    checkoutModel = (SubmitCheckoutModel) orderTransfer.checkoutModel;
                }
                if (checkoutModel == null) {
                    goBack();
                } else {
                    showResult();
                }
            }
        }
    }

    /**
     * 订单提交成功的信息
     */
    public void showResult() {
        showAmount();
        showCards();
        showBalance();
        showOrderCode();
        showShippingDate();
        showCouponTip(checkoutModel.getCouponTips());
        showRules();
    }

    /**
     * 显示支付的金额
     */
    protected void showAmount() {
        BigDecimal orderAmount = checkoutModel.getOrderAmount();
        // A null amount leaves the amount view unchanged.
        if (orderAmount != null) {
            TextView amountTV = (TextView) findViewById(R.id.checkout_success_order_amount);
            amountTV.setText(FormatUtils2.formatPriceWithSymbol(orderAmount));
        }
    }

    /**
     * 卡券的显示
     */
    private void showCards() {
        // Order type 4 hides the whole card section.
        if (orderTransfer.orderType == 4) {
            findViewById(R.id.checkout_success_card).setVisibility(View.GONE);
        } else {
            TextView firstTV = (TextView) findViewById(R.id.fist_card);
            TextView secondTV = (TextView) findViewById(R.id.two_card);
            CardResultModel payCardOne = checkoutModel.getSingleCard();
            if (payCardOne != null) {
                // An online payment shows only name and paid amount; a card payment also shows the
                // card's balance through a three-value format.
                String cardOne = payCardOne.isOnlinePayWay() ?
                        ResourceUtils.formatString(R.string.string_colon_string, payCardOne.getCardName(), FormatUtils2.formatPriceWithSymbol(checkoutModel.getFirstCardPayAmount())) :
                        ResourceUtils.formatString(R.string.shopping_cart_card_choose_balance_b, payCardOne.getCardName(), FormatUtils2.formatPriceWithSymbol(checkoutModel.getFirstCardPayAmount()), FormatUtils2.formatPriceWithSymbol(payCardOne.getBalance()));
                firstTV.setText(cardOne);
            } else {
                // Each card line is hidden when that card is absent.
                firstTV.setVisibility(View.GONE);
            }
            CardResultModel payCardTwo = checkoutModel.getSecondPayCard();
            if (payCardTwo != null) {
                String cardTwo = payCardTwo.isOnlinePayWay() ?
                        ResourceUtils.formatString(R.string.string_colon_string, payCardTwo.getCardName(), FormatUtils2.formatPriceWithSymbol(checkoutModel.getSecondCardPayAmount())) :
                        ResourceUtils.formatString(R.string.shopping_cart_card_choose_balance_b, payCardTwo.getCardName(), FormatUtils2.formatPriceWithSymbol(checkoutModel.getSecondCardPayAmount()), FormatUtils2.formatPriceWithSymbol(payCardTwo.getBalance()));
                secondTV.setText(cardTwo);
            } else {
                secondTV.setVisibility(View.GONE);
            }
        }
    }

    /**
     * 余额显示
     */
    private void showBalance() {
        // The balance line only applies when the order type is not 4 and a pay card exists.
        if (orderTransfer.orderType != 4) {
            CardResultModel payCard = checkoutModel.getPayCard();
            if (payCard != null) {
                // Sums the balances of the first and second cards that are not online payments,
                // counting null balances as zero.
                BigDecimal balance = BigDecimal.ZERO;
                CardResultModel card1 = checkoutModel.getSingleCard();
                if (EmptyUtils2.isNotEmpty(card1) && !card1.isOnlinePayWay()) {
                    balance = balance.add(ParseUtils.nullToZero(card1.getBalance()));
                }
                CardResultModel card2 = checkoutModel.getSecondPayCard();
                if (EmptyUtils2.isNotEmpty(card2) && !card2.isOnlinePayWay()) {
                    balance = balance.add(ParseUtils.nullToZero(card2.getBalance()));
                }
                TextView balanceView = (TextView) findViewById(R.id.checkout_success_all_balance);
                // The pay card line is shown only when its balance differs from that sum. For
                // example, a first card with balance 30 and an online second card give a sum of
                // 30: a pay card balance of 30 hides the line, while 50 shows it.
                if (ParseUtils.nullToZero(payCard.getBalance()).compareTo(ParseUtils.nullToZero(balance)) != 0) {
                    balanceView.setVisibility(View.VISIBLE);
                    balanceView.setText(ResourceUtils.formatString(R.string.string_colon_string, payCard.getCardName(), FormatUtils2.formatPriceWithSymbol(payCard.getBalance())));
                } else {
                    balanceView.setVisibility(View.GONE);
                }
            }
        }
    }

    /**
     * 显示订单号
     */
    private void showOrderCode() {
        TextView orderCodeTV = (TextView) findViewById(R.id.checkout_success_order_code);
        orderCodeTV.setText(checkoutModel.getErpOrderCode());
    }

    /**
     * 显示希望出货日
     */
    protected void showShippingDate() {
        String shippingDate = checkoutModel.getShippingDatetimeStr();
        // TextUtils.isEmpty covers both null and the empty string, so either hides the shipping
        // section.
        if (TextUtils.isEmpty(shippingDate)) {
            findViewById(R.id.checkout_success_shipping).setVisibility(View.GONE);
        } else {
            findViewById(R.id.checkout_success_shipping).setVisibility(View.VISIBLE);
            TextView shippingDateTV = (TextView) findViewById(R.id.checkout_success_shipping_date);
            shippingDateTV.setText(ParseUtils.emptyIfNull(shippingDate));
        }
    }

    protected void showCouponTip(String couponStr) {
        // The tip row is hidden when EmptyUtils2 treats the tip as empty, and shown with the text
        // otherwise.
        if (EmptyUtils2.isEmpty(couponStr)) {
            findViewById(R.id.couponTipLL).setVisibility(View.GONE);
        } else {
            findViewById(R.id.couponTipLL).setVisibility(View.VISIBLE);
            ((TextView) findViewById(R.id.couponTipTV)).setText(couponStr);
        }
    }

    /**
     * 适用范围的显示
     */
    private void showRules() {
        // The rule section is shown only when there are rules, each listed as a row of a
        // NoScrollListView.
        if (EmptyUtils2.isNotEmpty(checkoutModel.getRules())) {
            findViewById(R.id.checkout_success_lading).setVisibility(View.VISIBLE);
            NoScrollListView ladingRules = (NoScrollListView) findViewById(R.id.nlv_lading);
            ladingRules.setAdapter(new ProductCardRuleAdapter(getActivity(), checkoutModel.getRules(), R.layout.list_item_product_card_checkout_lading));
        } else {
            findViewById(R.id.checkout_success_lading).setVisibility(View.GONE);
        }
    }

    /**
     * 跳转到不同的订单详情中，然后返回上级
     */
    protected void navigateToOrderDetail() {
        int orderId = checkoutModel.getOrderId();
        // Order type 3 opens the cycle order detail with a left-right transition, 5 opens the
        // product card detail, and any other type opens the normal order detail.
        if (orderTransfer.orderType == 3) {
            Intent detailIntent = new Intent(activity, OrderDetailCycleActivity.class);
            detailIntent.putExtra("intent_data_key", orderId);
            ActivityNavigator.startActivity(activity, detailIntent, ActivityNavigator.TransitionAnim.LEFT_RIGHT, -1, true);
        } else if (orderTransfer.orderType == 5) {
            OrderDetailProductCardActivity.launch(getActivity(), orderId);
        } else {
            OrderDetailNormalActivity.start(activity, orderId);
        }
        // After starting the detail screen, this page is popped from the host activity.
        activity.onBackPressed();
    }

    protected void goBack() {
        activity.onBackPressed();
    }

    /**
     * Binds each product card rule to a row with its rule name and card quantity.
     */
    private static class ProductCardRuleAdapter extends BaseListAdapter<ProductCardRuleModel> {

        public ProductCardRuleAdapter(Activity activity, List<ProductCardRuleModel> itemList, int resourceId) {
            super(activity, itemList, resourceId);
        }

        @Override
        public void convert(CommonViewHolder h, ProductCardRuleModel item, final int position) {
            // Fills the one text view with the rule name and card quantity through the
            // string_x_d_cards format.
            h.setText(R.id.tv_name, ResourceUtils.formatString(R.string.string_x_d_cards, item.getRuleName(), item.getCardQty()));
        }
    }
}
