/*
 * Shows the payment result page built from the OrderTransfer passed under the "transfer" argument,
 * with the paid amount, the payment card name, an optional coupon tip and an optional coupon list.
 * On activity creation it extracts the transfer and its SubmitCheckoutModel, fills the views, then
 * wires the button that opens the stored card list. A missing bundle, transfer or checkout model
 * makes the page go back instead of filling the views, and the button is wired either way.
 */
package com.belremex.ec.android.fragment.pay_success;

import android.os.Bundle;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.belremex.ec.android.R;
import com.belremex.ec.android.adapter.coupon.CouponAdapter;
import com.belremex.ec.android.activity.CardStoredListActivity;
import com.belremex.ec.android.vendor.view.titlebar.TitleBarClickListener;
import com.belremex.ec.android.util.FormatUtils2;
import com.belremex.ec.android.util.EmptyUtils2;
import com.belremex.ec.android.fragment.BaseFragment;
import com.belremex.ec.android.model.cart.SubmitCheckoutModel;
import com.belremex.ec.android.model.order.OrderTransfer;

import java.math.BigDecimal;

public class PaySuccessBalanceCardFragment extends BaseFragment {
    /**
     * Set only by parseArguments from the arguments bundle.
     */
    protected OrderTransfer orderTransfer;
    /**
     * Stays null unless the transfer holds a SubmitCheckoutModel; every show method reads it.
     */
    protected SubmitCheckoutModel checkoutModel;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_pay_success_balance_card, container, false);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        parseArguments();
        bindClickListeners();
    }

    private void parseArguments() {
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
                    showInfo();
                }
            }
        }


    }

    /**
     * 显示信息
     */
    private void showInfo() {
        showAmount();
        showPayMethod();
        showCoupons();
    }

    /**
     * 显示支付的金额
     */
    private void showAmount() {
        BigDecimal orderAmount = checkoutModel.getOrderAmount();
        // A null amount leaves the amount view unchanged.
        if (orderAmount != null) {
            TextView amountTV = (TextView) findViewById(R.id.amountTV);
            amountTV.setText(FormatUtils2.formatPriceWithSymbol(orderAmount));
        }
    }

    /**
     * 显示支付方式
     */
    private void showPayMethod() {
        TextView payMethodTV = (TextView) findViewById(R.id.payMethodTV);
        payMethodTV.setText(checkoutModel.getSingleCard().getCardName());
    }

    /**
     * 优惠券的展示
     */
    protected void showCoupons() {
        // The tip row is hidden when EmptyUtils2 treats the tip as empty, and shown with the text
        // otherwise.
        if (EmptyUtils2.isEmpty(checkoutModel.getCouponTips())) {
            findViewById(R.id.couponTipLL).setVisibility(View.GONE);
        } else {
            findViewById(R.id.couponTipLL).setVisibility(View.VISIBLE);
            ((TextView) findViewById(R.id.couponTipTV)).setText(checkoutModel.getCouponTips());
        }
        // The coupon list is hidden when there are no coupons; otherwise the RecyclerView is shown
        // and set up.
        if (EmptyUtils2.isEmpty(checkoutModel.getCoupons())) {
            findViewById(R.id.recycleViewCoupon).setVisibility(View.GONE);
        } else {
            findViewById(R.id.recycleViewCoupon).setVisibility(View.VISIBLE);
            RecyclerView rv = (RecyclerView) findViewById(R.id.recycleViewCoupon);
            // Nested scrolling is turned off so the list scrolls with the page that contains it.
            rv.setNestedScrollingEnabled(false);
            rv.setLayoutManager(new LinearLayoutManager(getContext()));
            rv.setAdapter(new CouponAdapter(checkoutModel.getCoupons(), 2));
            rv.setFocusableInTouchMode(false);
            rv.requestFocus();
        }
    }

    /**
     * 点击事件
     */
    private void bindClickListeners() {
        findViewById(R.id.seeBalanceCardLL).setOnClickListener(new TitleBarClickListener() {
            @Override
            public void onViewClick(View v) {
                // Opens the stored card list, then leaves this page.
                CardStoredListActivity.start(getActivity());
                goBack();
            }
        });
    }

    /**
     * Delegates to the host activity's back handling.
     */
    protected void goBack() {
        activity.onBackPressed();
    }
}
