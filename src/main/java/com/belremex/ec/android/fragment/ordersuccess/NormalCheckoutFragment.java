/*
 * Shows the success page after a checkout. onActivityCreated wires the two buttons, fills the
 * views from the "transfer" and "payMethod" arguments, and then asks CardTipBiz for a card tip.
 * The transfer's extras are either an OrderNormal, carrying card payment and balance details, or
 * an OrderByThirdPart, which is labelled Alipay or WeChat Pay and given zero balances. onClick
 * opens the cycle-buy or the regular order detail screen, depending on the transfer's order type.
 */
package com.belremex.ec.android.fragment.ordersuccess;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.belremex.ec.android.R;
import com.belremex.ec.android.activity.AccountOrderDetailActivity;
import com.belremex.ec.android.activity.CycleBuyOrderDetailActivity;
import com.belremex.ec.android.biz.CardTipBiz;
import com.belremex.ec.android.fragment.BaseFragment;
import com.belremex.ec.android.model.cart.SubmitCheckoutModel;
import com.belremex.ec.android.model.order.OrderTransfer;
import com.belremex.ec.android.util.other.ActivityUtil;
import com.belremex.ec.android.util.other.NullUtil;

import java.io.Serializable;
import java.math.BigDecimal;

public class NormalCheckoutFragment extends BaseFragment implements View.OnClickListener {

    private OrderTransfer transfer;
    private String salipay;
    private String swxpay;
    /**
     * The payMethod argument: 1 labels third-party orders as Alipay, any other value as WeChat
     * Pay.
     */
    private int payMethod = 0;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_order_checkout_success, null);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        initViews();
        updateOrderCheckoutSuccessViews();
        initDatas();
    }

    private void initDatas() {
        CardTipBiz.reqCardTip();
    }

    @SuppressLint("InflateParams")
    private void initViews() {
        View seeOrderView = findViewById(R.id.checkout_success_see_order);
        seeOrderView.setOnClickListener(this);

        View continueShoppingView = findViewById(R.id.checkout_success_continue_shopping);
        continueShoppingView.setOnClickListener(this);
    }

    public void updateOrderCheckoutSuccessViews() {
        salipay = getString(R.string.alipay);
        swxpay = getString(R.string.wxpay);
        Bundle args = getArguments();
        if (args != null) {
            transfer = (OrderTransfer) args.getSerializable("transfer");
            payMethod = args.getInt("payMethod");
            // The packet is cast to SubmitCheckoutModel and used only for the coupon tips further
            // down.
            SubmitCheckoutModel model = (SubmitCheckoutModel) transfer.packet;

            Serializable o = transfer.extras;
            // These defaults are shown unchanged when the extras are of neither order type.
            String erpOrderCode = "";
            BigDecimal amount = null;
            String cardName = "";
            String balanceAllName = "";
            BigDecimal balanceAll = null;
            BigDecimal balanceSingle = null;
            String shippingDate = "";

            if (o instanceof OrderTransfer.OrderNormal) {
                OrderTransfer.OrderNormal oc = (OrderTransfer.OrderNormal) o;
                erpOrderCode = oc.erpOrderCode;
                amount = oc.amount;
                cardName = oc.cardName;
                balanceAll = oc.balanceAll;
                balanceAllName = oc.balanceAllName;
                balanceSingle = oc.balanceSingle;
                shippingDate = oc.shippingDate;
            } else if (o instanceof OrderTransfer.OrderByThirdPart) {
                OrderTransfer.OrderByThirdPart oc = (OrderTransfer.OrderByThirdPart) o;
                erpOrderCode = oc.erpOrderCode;
                amount = oc.amount;
                if (payMethod == 1) {
                    cardName = salipay;
                } else {
                    cardName = swxpay;
                }
                // Zero for both balances makes them compare equal below, which hides the
                // total-balance line.
                balanceAll = new BigDecimal(0);
                balanceSingle = new BigDecimal(0);
                shippingDate = oc.shippingDate;
            }

            TextView orderCodeText = (TextView) findViewById(R.id.checkout_success_order_code);
            orderCodeText.setText(erpOrderCode);
            if (amount != null) {
                // compareTo ignores scale, so 0.00 counts as zero as well: an amount of zero or
                // less hides the card section.
                if (amount.compareTo(new BigDecimal(0)) <= 0) {
                    findViewById(R.id.checkout_success_card).setVisibility(View.GONE);
                }
                TextView amountText = (TextView) findViewById(R.id.checkout_success_order_amount);
                amountText.setText(NullUtil.parse(amount));
            }

            TextView cardNameText = (TextView) findViewById(R.id.checkout_success_card_name);
            cardNameText.setText(cardName);

            TextView balanceText = (TextView) findViewById(R.id.checkout_success_card_balance);
            // The single-card balance is shown in full-width parentheses inside the formatted
            // string.
            balanceText.setText("（"
                    + getString(R.string.shopping_cart_card_choose_balance,
                            NullUtil.parse(balanceSingle)) + "）");

            TextView allBalanceText = (TextView) findViewById(R.id.checkout_success_all_balance);
            // Null balances go through parseBigDecimal before comparing. The total line appears
            // only when the two differ: with a total of 300 and a single balance of 120 it reads
            // name, colon, 300.
            if (NullUtil.parseBigDecimal(balanceAll).compareTo(
                    NullUtil.parseBigDecimal(balanceSingle)) != 0) {
                allBalanceText.setVisibility(View.VISIBLE);
                allBalanceText.setText(balanceAllName + getString(R.string.colon)
                        + NullUtil.parse(balanceAll));
            } else {
                allBalanceText.setVisibility(View.GONE);
            }
            TextView textShippingDate = (TextView) findViewById(R.id.checkout_success_shipping_date);
            textShippingDate.setText(NullUtil.parse(shippingDate));

            // This is the transfer's own payMethod, not the argument. At -1 the balance is hidden
            // and the card name replaced by the "nothing" text; any other non-zero value only
            // hides the balance; 0 keeps both.
            if (transfer.payMethod == -1) {
                balanceText.setVisibility(View.GONE);
                cardNameText.setText(R.string.nothing);
            } else if (transfer.payMethod != 0) {
                balanceText.setVisibility(View.GONE);
            }

            View coupons = findViewById(R.id.checkout_success_coupons);
            // The coupon block is shown only when the submitted model has coupon tips.
            if (NullUtil.isEmpty(model.getCouponTips())) {
                coupons.setVisibility(View.GONE);
            } else {
                coupons.setVisibility(View.VISIBLE);
                TextView tips = (TextView) coupons.findViewById(R.id.checkout_success_coupon_tip);
                tips.setText(model.getCouponTips());
            }
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.checkout_success_see_order:
                // Stays 0 when the extras are of neither order type.
                int orderId = 0;
                if (transfer.extras instanceof OrderTransfer.OrderNormal) {
                    OrderTransfer.OrderNormal oc = (OrderTransfer.OrderNormal) transfer.extras;
                    orderId = oc.orderId;
                } else if (transfer.extras instanceof OrderTransfer.OrderByThirdPart) {
                    OrderTransfer.OrderByThirdPart oc = (OrderTransfer.OrderByThirdPart) transfer.extras;
                    orderId = oc.orderId;
                }
                // order type 3: cycle buy order
                if (transfer.orderType == 3) {
                    Intent intent = new Intent(rootContext,
                            CycleBuyOrderDetailActivity.class);
                    // The cycle-buy screen gets the id under "intent_data_key"; the regular detail
                    // screen gets it through the ActivityUtil overload that takes the id directly.
                    intent.putExtra("intent_data_key", orderId);
                    ActivityUtil.redirect(rootContext, intent,
                            ActivityUtil.AnimationType.LEFT_RIGHT, -1, true);
                } else {
                    ActivityUtil.redirect(rootContext, orderId,
                            AccountOrderDetailActivity.class, ActivityUtil.AnimationType.LEFT_RIGHT);
                }
                break;
            case R.id.checkout_success_continue_shopping:
                // Continuing to shop just leaves this screen.
                rootContext.onBackPressed();
                break;
        }
    }
}
