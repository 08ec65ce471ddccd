/*
 * Handles the server's answer to a card-switch check started by CheckoutRushActivity.switchCard. A
 * true result asks the user to confirm and hands confirmation to CardSwitchConfirmListener. A
 * false result commits the new card at once and re-prices the order.
 */
package com.belremex.ec.android.activity;

import com.belremex.ec.android.R;
import com.belremex.ec.android.api.callback.ApiCallback;
import com.belremex.ec.android.dialog.AlertDialogHelper;
import com.belremex.ec.android.model.cart.CartCardModel;
import com.belremex.ec.android.model.common.BooleanResultModel;
import com.belremex.ec.android.util.ResourceUtils;

/**
 * 支付方式切换的提醒
 */
class CardSwitchCallback extends ApiCallback<BooleanResultModel> {
    final CheckoutRushActivity activity;
    final CartCardModel card;

    CardSwitchCallback(CheckoutRushActivity activity, CartCardModel selectedCard) {
        this.activity = activity;
        this.card = selectedCard;
    }

    @Override
    public void onSuccess(BooleanResultModel booleanResultModel) {
        super.onSuccess(booleanResultModel);
        if (booleanResultModel.getResult()) {
            String msg = activity.getString(R.string.amount_recompute_tip, activity.selectedCard.getCardName());
            // The message is formatted with the name of the card still selected. Cancel has no
            // listener, so declining keeps that card and sends no request.
            AlertDialogHelper.showTitledConfirmAlert(
                    null,
                    msg,
                    ResourceUtils.getStringRes(R.string.ensure),
                    new CardSwitchConfirmListener(CardSwitchCallback.this),
                    ResourceUtils.getStringRes(R.string.cancel),
                    null);
        } else {
            activity.selectedCard = card;
            activity.requestCheckout();
        }
    }
}
