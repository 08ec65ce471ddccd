/*
 * Result screen for an ordinary order. It reuses OrderResultBaseFragment's binding, wires Continue
 * to go back and View Order to open the order detail, and hides the amount block for orderType 4.
 */
package com.belremex.ec.android.order.result;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.view.View;

import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.belremex.ec.android.R;

public class NormalOrderResultFragment extends OrderResultBaseFragment implements View.OnClickListener {

    @Override
    protected int getLayoutId() {
        return R.layout.frag_normal_order_result;
    }

    @SuppressLint("InflateParams")
    private void bindClickListeners() {
        findView(R.id.tv_view_order).setOnClickListener(this);
        findView(R.id.tv_continue).setOnClickListener(this);
    }

    @Override
    protected void showOrderAmount() {
        // For orderType 4 the whole amount row is hidden rather than filled; the base class also
        // skips card info for this type.
        if (orderTransfer.orderType == 4) {
            findView(R.id.ll_order_amount_info).setVisibility(View.GONE);
        } else {
            super.showOrderAmount();
        }
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        bindClickListeners();
        // Listeners are set before parseTransfer, so they exist even when parseTransfer goes back.
        parseTransfer();
    }

    @Override
    @Instrumented
    public void onClick(View v) {
        VdsAgent.onClick(this, v);
        // One listener serves both buttons, so the view id picks the action.
        int id = v.getId();
        if (id == R.id.tv_continue) {
            goBack();
        } else if (id == R.id.tv_view_order) {
            openOrderDetail();
        }
    }
}
