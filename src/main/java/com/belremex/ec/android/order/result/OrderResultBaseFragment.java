/*
 * Shared logic for the order result screens. parseTransfer reads the serialized OrderTransfer from
 * the arguments; when it and its checkoutModel are present, bindAll fills the amount, per-card
 * payment lines, pay card summary, ERP order code, shipping time, coupon tips and product card
 * rules. Subclasses supply the layout, call parseTransfer from their own lifecycle, and may
 * override showOrderAmount or showShippingTime. orderType decides what is shown, with type 4
 * skipping card payment info, and which detail screen openOrderDetail launches.
 */
package com.belremex.ec.android.order.result;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.belremex.ec.android.R;
import com.belremex.ec.android.activity.OrderDetailCycleActivity;
import com.belremex.ec.android.activity.OrderDetailNormalActivity;
import com.belremex.ec.android.activity.OrderDetailProductCardActivity;
import com.belremex.ec.android.adapter.ListViewAdapter;
import com.belremex.ec.android.adapter.ViewHolder;
import com.belremex.ec.android.fragment.LazyFragment;
import com.belremex.ec.android.model.card.CardResultModel;
import com.belremex.ec.android.model.order.OrderTransfer;
import com.belremex.ec.android.model.productcard.ProductCardRuleModel;
import com.belremex.ec.android.util.ActivityNavigator;
import com.belremex.ec.android.util.EmptyUtils2;
import com.belremex.ec.android.util.FormatUtils2;
import com.belremex.ec.android.util.ParseUtils;
import com.belremex.ec.android.util.ResourceUtils;
import com.belremex.ec.android.view.NoScrollListView;

import java.math.BigDecimal;
import java.util.List;

public abstract class OrderResultBaseFragment extends LazyFragment {

    /**
     * Null until parseTransfer succeeds; every bind method and openOrderDetail dereference it and
     * its checkoutModel.
     */
    protected OrderTransfer orderTransfer;

    private void showPayCardInfo() {
        // Type 4 orders show no pay card summary.
        if (orderTransfer.orderType == 4) {
            return;
        }

        CardResultModel payCard = orderTransfer.checkoutModel.getPayCard();
        // Without a pay card, tv_pay_cards keeps its layout state.
        if (payCard == null) {
            return;
        }

        // sum of the balances of cards not paid online
        BigDecimal totalBalance = BigDecimal.ZERO;
        CardResultModel singleCard = orderTransfer.checkoutModel.getSingleCard();
        // Only cards paid from balance are summed; online-paid cards add nothing.
        if (EmptyUtils2.isNotEmpty(singleCard)
                && !singleCard.isOnlinePayWay()) {
            totalBalance = totalBalance.add(ParseUtils.nullToZero(singleCard.getBalance()));
        }

        CardResultModel secondPayCard = orderTransfer.checkoutModel.getSecondPayCard();
        if (EmptyUtils2.isNotEmpty(secondPayCard)
                && !secondPayCard.isOnlinePayWay()) {
            totalBalance = totalBalance.add(ParseUtils.nullToZero(secondPayCard.getBalance()));
        }

        TextView tvPayInfo = (TextView) findView(R.id.tv_pay_cards);
        // Example: a single card with balance 30 and a second card with balance 20, both paid from
        // balance, give a total of 50. A pay card balance of 50 hides the line, while 60 shows the
        // pay card name with 60.
        if (ParseUtils.nullToZero(payCard.getBalance())
                .compareTo(ParseUtils.nullToZero(totalBalance)) == 0) {
            tvPayInfo.setVisibility(View.GONE);
        } else {
            tvPayInfo.setVisibility(View.VISIBLE);
            tvPayInfo.setText(ResourceUtils.getFormattedString(R.string.pay_result_pay_card_info_text,
                    payCard.getCardName(), FormatUtils2.formatPriceWithSymbol(payCard.getBalance())));
        }
    }

    // 展示Split Card支付信息
    private void showSplitCardPayInfo() {
        // Type 4 hides the whole split card block and leaves the per-card lines untouched.
        if (orderTransfer.orderType == 4) {
            findView(R.id.tv_split_card_pay_info).setVisibility(View.GONE);
            return;
        }

        TextView tvFirstCardPayInfo = (TextView) findView(R.id.tv_first_card_pay_info);
        TextView tvSecondCardPayInfo = (TextView) findView(R.id.tv_second_card_pay_info);

        CardResultModel singleCard = orderTransfer.checkoutModel.getSingleCard();
        if (singleCard != null) {
            // Online payment shows the card name and paid amount, while balance payment uses the
            // three-value text that also shows the card's balance.
            String payInfo;
            // online payment
            if (singleCard.isOnlinePayWay()) {
                payInfo = ResourceUtils.getFormattedString(R.string.pay_result_pay_card_info_text,
                        singleCard.getCardName(),
                        FormatUtils2.formatPriceWithSymbol(orderTransfer.checkoutModel.getFirstCardPayAmount()));
            } else {
                // use balance
                payInfo = ResourceUtils.getFormattedString(R.string.pay_result_pay_card_info_text3,
                        singleCard.getCardName(),
                        FormatUtils2.formatPriceWithSymbol(orderTransfer.checkoutModel.getFirstCardPayAmount()),
                        FormatUtils2.formatPriceWithSymbol(singleCard.getBalance()));
            }

            tvFirstCardPayInfo.setText(payInfo);
        } else {
            // A missing first card hides only its own line; the second card is handled on its own
            // below.
            tvFirstCardPayInfo.setVisibility(View.GONE);
        }


        CardResultModel secondPayCard = orderTransfer.checkoutModel.getSecondPayCard();
        if (secondPayCard != null) {
            String payInfo;
            // online payment
            if (secondPayCard.isOnlinePayWay()) {
                payInfo = ResourceUtils.getFormattedString(R.string.pay_result_pay_card_info_text,
                        secondPayCard.getCardName(),
                        FormatUtils2.formatPriceWithSymbol(orderTransfer.checkoutModel.getSecondCardPayAmount()));
            } else {
                // use balance
                payInfo = ResourceUtils.getFormattedString(R.string.pay_result_pay_card_info_text3,
                        secondPayCard.getCardName(),
                        FormatUtils2.formatPriceWithSymbol(orderTransfer.checkoutModel.getSecondCardPayAmount()),
                        FormatUtils2.formatPriceWithSymbol(secondPayCard.getBalance()));
            }

            tvSecondCardPayInfo.setText(payInfo);
        } else {
            tvSecondCardPayInfo.setVisibility(View.GONE);
        }
    }

    // 显示产品卡规则
    private void showProductCardRules() {
        // The rules block appears only when checkoutModel has rules, and each row is built by
        // RuleAdapter.
        if (EmptyUtils2.isNotEmpty(orderTransfer.checkoutModel.getRules())) {
            findView(R.id.ll_rules).setVisibility(View.VISIBLE);
            NoScrollListView lvRules = (NoScrollListView) findView(R.id.lv_rules);
            // Rows use list_item_txt, whose tv_text view RuleAdapter fills.
            RuleAdapter adapter = new RuleAdapter(getActivity(), orderTransfer.checkoutModel.getRules(), R.layout.list_item_txt);
            lvRules.setAdapter(adapter);
        } else {
            findView(R.id.ll_rules).setVisibility(View.GONE);
        }
    }

    private void showErpOrderCode() {
        TextView tvErpOrderNumber = (TextView) findView(R.id.tv_erp_order_number);
        tvErpOrderNumber.setText(orderTransfer.checkoutModel.getErpOrderCode());
    }

    /**
     * Protected because OrderSyncFragment calls it again with the coupon tips from the sync
     * result.
     */
    protected void showCouponTips(String couponTips) {
        if (EmptyUtils2.isEmpty(couponTips)) {
            findView(R.id.ll_order_coupon_tips).setVisibility(View.GONE);
        } else {
            findView(R.id.ll_order_coupon_tips).setVisibility(View.VISIBLE);

            TextView tvCouponTips = (TextView) findView(R.id.tv_order_coupon_tips);
            tvCouponTips.setText(couponTips);
        }
    }

    protected void goBack() {
        getActivity().onBackPressed();
    }

    protected void openOrderDetail() {
        // On the sync screen this is the id stored once the order has synced.
        int orderId = orderTransfer.checkoutModel.getOrderId();

        // Type 3 opens the cycle detail through the login-checking navigator, type 5 opens the
        // product card detail, and every other type opens the normal detail.
        if (orderTransfer.orderType == 3) {
            Intent intent = new Intent(getActivity(), OrderDetailCycleActivity.class);
            intent.putExtra("intent_data_key", orderId);
            ActivityNavigator.startActivityWithLogin(getActivity(), intent, ActivityNavigator.TransitionAnim.LEFT_RIGHT, -1, true);
        } else if (orderTransfer.orderType == 5) {
            OrderDetailProductCardActivity.launch(getActivity(), orderId);
        } else {
            OrderDetailNormalActivity.start(getActivity(), orderId);
        }

        getActivity().onBackPressed(); // close current page
    }

    protected void parseTransfer() {
        Bundle args = getArguments();
        // Missing arguments, transfer or checkoutModel close the screen and skip bindAll, so no
        // bind method sees a null model.
        if (args == null) {
            goBack();
            return;
        }

        orderTransfer = (OrderTransfer) args.getSerializable("transfer");
        if (orderTransfer == null || orderTransfer.checkoutModel == null) {
            goBack();
            return;
        }
        bindAll();
    }

    protected void showOrderAmount() {
        BigDecimal amount = orderTransfer.checkoutModel.getOrderAmount();
        if (amount != null) {
            TextView tvOrderAmount = (TextView) findView(R.id.tv_order_amount);
            tvOrderAmount.setText(FormatUtils2.formatPriceWithSymbol(amount));
        }
    }

    /**
     * Each step sets only its own views; subclass overrides of showOrderAmount and
     * showShippingTime take effect through these calls.
     */
    public void bindAll() {
        showOrderAmount();
        showSplitCardPayInfo();
        showPayCardInfo();
        showErpOrderCode();
        showShippingTime();
        showCouponTips(orderTransfer.checkoutModel.getCouponTips());
        showProductCardRules();
    }

    protected void showShippingTime() {
        String time = orderTransfer.checkoutModel.getShippingDatetimeStr();
        // TextUtils.isEmpty treats null and "" alike, and either one hides the row.
        if (TextUtils.isEmpty(time)) {
            findView(R.id.ll_shipping_time).setVisibility(View.GONE);
        } else {
            findView(R.id.ll_shipping_time).setVisibility(View.VISIBLE);
            TextView tvShippingTime = (TextView) findView(R.id.tv_shipping_time);
            // The time is trimmed through ParseUtils before display.
            tvShippingTime.setText(ParseUtils.toTrimmedString(time));
        }
    }

    /**
     * Binds each ProductCardRuleModel as one formatted line of rule name and card quantity.
     */
    private static class RuleAdapter extends ListViewAdapter<ProductCardRuleModel> {

        public RuleAdapter(Activity activity, List<ProductCardRuleModel> items, int layoutId) {
            super(activity, items, layoutId);
        }

        @Override
        public void bindView(ViewHolder holder, ProductCardRuleModel item, int position) {
            String rule = ResourceUtils.getFormattedString(R.string.product_card_rule_placeholder,
                    item.getRuleName(), item.getCardQty());
            holder.setText(R.id.tv_text, rule);
        }
    }
}
