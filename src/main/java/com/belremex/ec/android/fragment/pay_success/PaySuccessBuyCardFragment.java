/*
 * Shows the result of a shopping-card purchase. It inflates a fixed layout, then fills four text
 * fields from the serialized OrderTransfer and the pay type stored in the fragment arguments. It
 * then wires two buttons: one returns through the host activity's back handling, the other opens
 * the stored-card list. Both steps in onActivityCreated look views up in the already inflated
 * layout, so they must run after onCreateView.
 */
package com.belremex.ec.android.fragment.pay_success;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.belremex.ec.android.R;
import com.belremex.ec.android.activity.CardStoredListActivity;
import com.belremex.ec.android.pay.PayLauncher;
import com.belremex.ec.android.util.FormatUtils2;
import com.belremex.ec.android.fragment.BaseFragment;
import com.belremex.ec.android.model.order.OrderTransfer;

/**
 * 购物卡购买成功页面
 */
public class PaySuccessBuyCardFragment extends BaseFragment {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // With a null root, the layout_* attributes on the layout's root element are not applied
        // against any parent.
        return inflater.inflate(R.layout.fragment_pay_success_buy_card, null);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        this.bindArguments();
        this.bindListeners();
    }

    private void bindArguments() {
        Bundle bundle = this.getArguments();
        // If the arguments or the "transfer" entry are missing, no field is written and the
        // layout's default texts stay.
        if (bundle != null) {
            OrderTransfer orderTransfer = (OrderTransfer) bundle.getSerializable("transfer");
            if (orderTransfer != null) {
                // Bundle.getInt returns 0 when "key_pay_type" is absent, so getPayTitle then
                // receives 0.
                int payType = bundle.getInt("key_pay_type");
                ((TextView) this.findViewById(R.id.buy_card_success_card_type)).setText(orderTransfer.cardName); // 购物卡类型
                ((TextView) this.findViewById(R.id.buy_card_success_fee)).setText(FormatUtils2.formatPriceWithSymbol(orderTransfer.amount)); // 购物卡充值金额
                ((TextView) this.findViewById(R.id.buy_card_success_pay_method)).setText(PayLauncher.getPayTitle(payType)); // 支付方式
                ((TextView) this.findViewById(R.id.buy_card_success_belremex_account)).setText(orderTransfer.belremexAccount); // 账号
            }
        }
    }

    private void bindListeners() {
        this.findViewById(R.id.buy_card_success_continue_shopping).setOnClickListener(new View.OnClickListener() { // 返回继续购物
            @Override
            @Instrumented
            public void onClick(View v) {
                VdsAgent.onClick(this, v);
                // "Continue shopping" does not navigate itself; it hands the decision to the host
                // activity's back handling.
                PaySuccessBuyCardFragment.this.activity.onBackPressed();
            }
        });
        this.findViewById(R.id.buy_card_success_see_card).setOnClickListener(new View.OnClickListener() { // 查看卡列表
            @Override
            @Instrumented
            public void onClick(View v) {
                VdsAgent.onClick(this, v);
                // The card list activity is started with the host activity as its context.
                CardStoredListActivity.start(PaySuccessBuyCardFragment.this.activity);
            }
        });
    }
}
