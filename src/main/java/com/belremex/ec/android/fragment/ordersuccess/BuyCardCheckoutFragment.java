/*
 * Shows the result of a successful card purchase, using the "transfer" and "payMethod" fragment
 * arguments. The transfer's extras supply the card name, amount and account, and payMethod picks
 * the payment label. The buttons either go back or open the account's card list.
 */
package com.belremex.ec.android.fragment.ordersuccess;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.belremex.ec.android.R;
import com.belremex.ec.android.activity.AccountCardsActivity;
import com.belremex.ec.android.fragment.BaseFragment;
import com.belremex.ec.android.model.order.OrderTransfer;
import com.belremex.ec.android.util.other.ActivityUtil;
import com.belremex.ec.android.util.other.NullUtil;

public class BuyCardCheckoutFragment extends BaseFragment {
    private OrderTransfer transfer;
    private String salipay;
    private String swxpay;
    /**
     * The value 1 shows the Alipay label; any other value shows the WeChat Pay label.
     */
    private int payMethod = 0;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_buy_card_success, null);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        initViews();
    }

    private void initViews() {
        salipay = getString(R.string.alipay);
        swxpay = getString(R.string.wxpay);
        Bundle args = getArguments();
        // Without arguments, nothing is filled in and neither button gets a listener.
        if (args != null) {
            transfer = (OrderTransfer) args.getSerializable("transfer");
            payMethod = args.getInt("payMethod");
            // The extras are cast to OrderBuyCard, so they must be of that type for this screen.
            OrderTransfer.OrderBuyCard obc = (OrderTransfer.OrderBuyCard) transfer.extras;
            TextView cardType = (TextView) findViewById(R.id.buy_card_success_card_type);
            cardType.setText(obc.cardName);
            TextView fee = (TextView) findViewById(R.id.buy_card_success_fee);
            // The amount is turned into display text by NullUtil.parse.
            fee.setText(NullUtil.parse(obc.amount));
            TextView payMethodtv = (TextView) findViewById(R.id.buy_card_success_pay_method);
            payMethodtv.setText(payMethod == 1 ? salipay : swxpay);
            TextView belremex = (TextView) findViewById(R.id.buy_card_success_belremex_account);
            belremex.setText(obc.belremexAccount);
            View goShopping = findViewById(R.id.buy_card_success_continue_shopping);
            View seeCard = findViewById(R.id.buy_card_success_see_card);
            goShopping.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    rootContext.onBackPressed();
                }
            });
            seeCard.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ActivityUtil.redirect(rootContext, AccountCardsActivity.class);
                }
            });
        }
    }
}
