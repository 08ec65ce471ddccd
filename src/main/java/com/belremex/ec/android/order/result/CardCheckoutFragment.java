/*
 * Shows the result of a checkout paid by card. onActivityCreated reads the serialized
 * OrderTransfer from the arguments and fills amount, card name and expiry date from its
 * checkoutModel. It then wires the two buttons and shows a loading dialog while member info is
 * fetched. Without arguments, a transfer or a checkoutModel, the screen goes back instead of
 * binding data.
 */
package com.belremex.ec.android.order.result;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.belremex.ec.android.R;
import com.belremex.ec.android.activity.AccMemberCenterActivity;
import com.belremex.ec.android.cart.MemberLoader;
import com.belremex.ec.android.fragment.LazyFragment;
import com.belremex.ec.android.listener.NoDoubleClickListener;
import com.belremex.ec.android.model.order.OrderTransfer;
import com.belremex.ec.android.util.FormatUtils2;
import com.belremex.ec.android.dialog.LoadingDialog;

import java.math.BigDecimal;

public class CardCheckoutFragment extends LazyFragment {

    /**
     * Set in parseTransfer; the show methods assume that it and its checkoutModel are non-null.
     */
    protected OrderTransfer orderTransfer;

    private void refreshMemberInfo() {
        LoadingDialog.showDefaultLoading();
        MemberLoader.fetchMemberInfo(null);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.frag_card_checkout;
    }

    private void bindClickListeners() {
        findView(R.id.tv_continue).setOnClickListener(new NoDoubleClickListener() {
            @Override
            public void onNoDoubleClick(View v) {
                // Continue closes the screen through the activity's back handling.
                goBack();
            }
        });

        findView(R.id.tv_view_detail).setOnClickListener(new NoDoubleClickListener() {
            @Override
            public void onNoDoubleClick(View v) {
                // Opens the member center, then closes this result screen.
                AccMemberCenterActivity.start(getActivity());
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
        bindCheckoutInfo();
    }

    private void showAmount() {
        // A null amount leaves the view with its layout text.
        BigDecimal amount = orderTransfer.checkoutModel.getOrderAmount();
        if (amount != null) {
            TextView tvTotalAmount = (TextView) findView(R.id.tv_total_amount);
            tvTotalAmount.setText(FormatUtils2.formatPriceWithSymbol(amount));
        }
    }

    private void showExpireDate() {
        TextView tvExpireDate = (TextView) findView(R.id.tv_expire_date);
        // The expire date string is shown as given, with no formatting.
        tvExpireDate.setText(orderTransfer.checkoutModel.getExpireDate());
    }

    private void showCardName() {
        TextView tvCardName = (TextView) findView(R.id.tv_card_name);
        // A missing single card leaves the view's layout text in place.
        if (orderTransfer.checkoutModel.getSingleCard() != null) {
            tvCardName.setText(orderTransfer.checkoutModel.getSingleCard().getCardName());
        }
    }

    protected void goBack() {
        getActivity().onBackPressed();
    }

    public void bindCheckoutInfo() {
        // Each show method reads orderTransfer.checkoutModel, so this runs only after
        // parseTransfer has checked both for null.
        showAmount();
        showCardName();
        showExpireDate();
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Data is bound first, then the buttons, then the member info refresh.
        parseTransfer();
        bindClickListeners();
        refreshMemberInfo();
    }
}
