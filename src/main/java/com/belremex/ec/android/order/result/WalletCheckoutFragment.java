/*
 * Shows the result of a wallet checkout. It reads the serialized OrderTransfer from the arguments
 * and shows the balance and coupon tips of its checkoutModel, hiding each row whose text is empty.
 * Its only button opens the wallet and closes this screen. Missing arguments, transfer or
 * checkoutModel make the screen go back.
 */
package com.belremex.ec.android.order.result;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.belremex.ec.android.R;
import com.belremex.ec.android.activity.AccWalletActivity;
import com.belremex.ec.android.fragment.LazyFragment;
import com.belremex.ec.android.listener.NoDoubleClickListener;
import com.belremex.ec.android.model.order.OrderTransfer;
import com.belremex.ec.android.util.EmptyUtils2;

public class WalletCheckoutFragment extends LazyFragment {

    /**
     * Set in parseTransfer; showTips relies on it and its checkoutModel being non-null.
     */
    protected OrderTransfer orderTransfer;

    @Override
    protected int getLayoutId() {
        return R.layout.frag_wallet_checkout;
    }

    private void bindClickListeners() {
        findView(R.id.tv_view_wallet).setOnClickListener(new NoDoubleClickListener() {
            @Override
            public void onNoDoubleClick(View v) {
                // Opens the wallet, then closes this result screen.
                AccWalletActivity.start(getActivity());
                goBack();
            }
        });
    }

    private void parseTransfer() {
        Bundle args = getArguments();
        if (args == null) {
            goBack();
            return;
        }
        orderTransfer = (OrderTransfer) args.getSerializable("transfer");
        if (orderTransfer == null || orderTransfer.checkoutModel == null) {
            goBack();
            return;
        }

        // Tips are shown only after both null checks pass.
        showTips();
    }

    /**
     * Each tip row is toggled on its own: text that EmptyUtils2 reports as non-empty shows the
     * row, anything else hides it.
     */
    private void showTips() {
        // Balance Tips
        if (EmptyUtils2.isNotEmpty(orderTransfer.checkoutModel.getBalanceTips())) {
            findView(R.id.ll_balance_tips).setVisibility(View.VISIBLE);

            TextView tvBalanceTips = (TextView) findView(R.id.tv_balance_tips);
            tvBalanceTips.setText(orderTransfer.checkoutModel.getBalanceTips());
        } else {
            findView(R.id.ll_balance_tips).setVisibility(View.GONE);
        }

        // Coupon Tips
        if (EmptyUtils2.isNotEmpty(orderTransfer.checkoutModel.getCouponTips())) {
            findView(R.id.ll_coupon_tips).setVisibility(View.VISIBLE);

            TextView tvCouponTips = (TextView) findView(R.id.tv_coupon_tips);
            tvCouponTips.setText(orderTransfer.checkoutModel.getCouponTips());
        } else {
            findView(R.id.ll_coupon_tips).setVisibility(View.GONE);
        }
    }

    protected void goBack() {
        getActivity().onBackPressed();
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Data is bound first, then the wallet button, which is wired even when parseTransfer went
        // back.
        parseTransfer();
        bindClickListeners();
    }
}
