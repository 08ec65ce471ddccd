/*
 * Shows a payment confirmation from the arguments: the card name, amount and account text of the
 * serialized OrderTransfer, plus a payment type title chosen by key_pay_type. OK goes back, and
 * the wallet button opens the wallet screen while leaving this one open. Without arguments or a
 * transfer the views keep their layout text, but both buttons are still wired.
 */
package com.belremex.ec.android.order.result;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.belremex.ec.android.R;
import com.belremex.ec.android.activity.AccWalletActivity;
import com.belremex.ec.android.fragment.LazyFragment;
import com.belremex.ec.android.model.order.OrderTransfer;
import com.belremex.ec.android.pay.PayLauncher;
import com.belremex.ec.android.util.FormatUtils2;

/**
 * 支付成功
 */
public class PaymentSuccessFragment extends LazyFragment {

    @Override
    protected int getLayoutId() {
        return R.layout.frag_payment_success;
    }

    private void bindClickListeners() {
        findView(R.id.tv_ok).setOnClickListener(new View.OnClickListener() {
            @Override
            @Instrumented
            public void onClick(View v) {
                VdsAgent.onClick(this, v);
                getActivity().onBackPressed();
            }
        });

        findView(R.id.tv_pay_view_wallet).setOnClickListener(new View.OnClickListener() {
            @Override
            @Instrumented
            public void onClick(View v) {
                VdsAgent.onClick(this, v);
                // This screen is not closed here, so back returns to it.
                AccWalletActivity.start(getActivity());
            }
        });
    }

    private void showPayInfo() {
        Bundle args = getArguments();
        if (args == null) {
            return;
        }

        OrderTransfer orderTransfer = (OrderTransfer) args.getSerializable("transfer");
        if (orderTransfer == null) {
            return;
        }

        // Bundle.getInt gives 0 when the key is absent, and the value is handed to
        // PayLauncher.getPayTitle.
        int payType = args.getInt("key_pay_type");

        TextView tvCardName = (TextView) findView(R.id.tv_pay_card_name);
        tvCardName.setText(orderTransfer.cardName);

        TextView tvPaymentAmount = (TextView) findView(R.id.tv_payment_amount);
        tvPaymentAmount.setText(FormatUtils2.formatPriceWithSymbol(orderTransfer.amount));

        TextView tvPaymentType = (TextView) findView(R.id.tv_payment_type);
        tvPaymentType.setText(PayLauncher.getPayTitle(payType));

        TextView tvBalance = (TextView) findView(R.id.tv_balance);
        // The balance view shows orderTransfer.belremexAccount as given.
        tvBalance.setText(orderTransfer.belremexAccount);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Data is bound before the listeners, and both steps run even when data is missing.
        showPayInfo();
        bindClickListeners();
    }
}
