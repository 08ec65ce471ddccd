/*
 * Result screen for shipping orders. It reuses the shared result binding and buttons but shows the
 * shipping time in its own estimated shipping row.
 */
package com.belremex.ec.android.order.result;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.belremex.ec.android.R;

public class ShippingOrderResultFragment extends OrderResultBaseFragment implements View.OnClickListener {

    @Override
    protected int getLayoutId() {
        return R.layout.frag_shipping_order_result;
    }

    @SuppressLint("InflateParams")
    private void bindClickListeners() {
        findView(R.id.tv_view_order).setOnClickListener(this);
        findView(R.id.tv_continue).setOnClickListener(this);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Listeners come first, so both buttons work even if parseTransfer closes the screen.
        bindClickListeners();
        parseTransfer();
    }

    @Override
    @Instrumented
    public void onClick(View v) {
        VdsAgent.onClick(this, v);
        int id = v.getId();
        // Continue goes back, and View Order opens the detail screen chosen by orderType.
        if (id == R.id.tv_continue) {
            goBack();
        } else if (id == R.id.tv_view_order) {
            openOrderDetail();
        }
    }

    @Override
    protected void showShippingTime() {
        // Uses ll_estimated_shipping_time instead of the base row, and unlike the base it shows
        // the text untrimmed.
        String time = orderTransfer.checkoutModel.getShippingDatetimeStr();
        if (TextUtils.isEmpty(time)) {
            findView(R.id.ll_estimated_shipping_time).setVisibility(View.GONE);
        } else {
            findView(R.id.ll_estimated_shipping_time).setVisibility(View.VISIBLE);
            TextView tvShippingTime = (TextView) findView(R.id.tv_estimated_shipping_time);
            tvShippingTime.setText(orderTransfer.checkoutModel.getShippingDatetimeStr());
        }
    }
}
