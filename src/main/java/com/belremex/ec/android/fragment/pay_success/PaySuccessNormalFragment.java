/*
 * Success page for ordinary goods, built on the shared PaySuccessBaseFragment. It inflates its own
 * layout and routes both buttons to one click handler, which calls the inherited goBack or
 * navigateToOrderDetail. It also overrides showAmount so that order type 4 hides the amount row.
 * Listeners are bound before parseArguments runs.
 */
package com.belremex.ec.android.fragment.pay_success;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.belremex.ec.android.R;

/**
 * 普通商品支付成功页面
 */
public class PaySuccessNormalFragment extends PaySuccessBaseFragment implements View.OnClickListener {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_pay_success_normal, container, false);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        this.bindClickListeners();
        this.parseArguments();
    }

    /**
     * Routes both buttons to onClick.
     */
    @SuppressLint("InflateParams")
    private void bindClickListeners() {
        this.findViewById(R.id.seeOrderLL).setOnClickListener(this); // 查看订单详情
        this.findViewById(R.id.goBackLL).setOnClickListener(this); // 继续购物
    }

    @Override
    @Instrumented
    public void onClick(View v) {
        VdsAgent.onClick(this, v);
        // Any id other than the two bound buttons falls through and does nothing.
        switch (v.getId()) {
            case R.id.goBackLL: // 继续购物
                this.goBack();
                break;

            case R.id.seeOrderLL: // 查看订单详情
                this.navigateToOrderDetail();
                break;
        }
    }

    /**
     * 订单类型为 4 时不显示订单总额
     */
    @Override
    protected void showAmount() {
        // orderTransfer is inherited from the base fragment. Type 4 removes the row with GONE, so
        // it takes up no space; every other type keeps the base behaviour.
        if (orderTransfer.orderType == 4) {
            this.findViewById(R.id.orderAmountLL).setVisibility(View.GONE);
        } else {
            super.showAmount();
        }
    }

}
