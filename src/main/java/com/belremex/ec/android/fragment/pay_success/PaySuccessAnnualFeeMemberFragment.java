/*
 * Shows the payment result page for an annual member fee purchase, built from the OrderTransfer
 * passed under the "transfer" argument. On activity creation it reads that transfer and its
 * SubmitCheckoutModel, fills in the amount, payment method and expiry date, then wires the back
 * and member-center buttons and finally closes the loading dialog and reloads member info. A
 * missing bundle, transfer or checkout model makes the page go back instead of filling the views.
 * The button setup and reset still run after such a go-back.
 */
package com.belremex.ec.android.fragment.pay_success;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.belremex.ec.android.R;
import com.belremex.ec.android.activity.AccMemberCenterActivity;
import com.belremex.ec.android.cart.MemberLoader;
import com.belremex.ec.android.vendor.view.titlebar.TitleBarClickListener;
import com.belremex.ec.android.util.FormatUtils2;
import com.belremex.ec.android.fragment.BaseFragment;
import com.belremex.ec.android.model.cart.SubmitCheckoutModel;
import com.belremex.ec.android.model.order.OrderTransfer;
import com.belremex.ec.android.dialog.LoadingDialog;

import java.math.BigDecimal;

public class PaySuccessAnnualFeeMemberFragment extends BaseFragment {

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
        return inflater.inflate(R.layout.fragment_pay_success_annual_fee_member, container, false);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Parsing comes first so the views are filled before the loading dialog is dismissed.
        parseArguments();
        bindClickListeners();
        resetPage();
    }

    /**
     * 重置视图
     */
    private void resetPage() {
        LoadingDialog.dismissLoading();
        // Refreshes member data after the purchase.
        MemberLoader.fetchMemberInfo(null);
    }

    /**
     * 解析数据
     */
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
                    showPaymentInfo();
                }
            }
        }
    }

    /**
     * 支付成功时的信息
     */
    public void showPaymentInfo() {
        showAmount();
        showPayMethod();
        showExpireDate();
    }

    /**
     * 设置到期时间
     */
    private void showExpireDate() {
        TextView effectiveDateTV = (TextView) findViewById(R.id.effectiveDateTV);
        effectiveDateTV.setText(checkoutModel.getExpireDate());
    }

    /**
     * 显示支付方式
     */
    private void showPayMethod() {
        TextView payMethodTV = (TextView) findViewById(R.id.payMethodTV);
        payMethodTV.setText(checkoutModel.getSingleCard().getCardName());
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
     * 绑定点击事件
     */
    private void bindClickListeners() {
        findViewById(R.id.goBackLL).setOnClickListener(new TitleBarClickListener() {
            @Override
            public void onViewClick(View v) {
                goBack();
            }
        });
        findViewById(R.id.gotoMemberCenter).setOnClickListener(new TitleBarClickListener() {
            @Override
            public void onViewClick(View v) {
                // Opens the member center, then leaves this page.
                AccMemberCenterActivity.start(getActivity());
                goBack();
            }
        });
    }

    /**
     * 返回上级
     */
    protected void goBack() {
        // Delegates to the host activity's back handling.
        activity.onBackPressed();
    }
}
