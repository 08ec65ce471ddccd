/*
 * Handles the server's answer to a card-change check. A true answer means the user must confirm in
 * a dialog before the card is switched and the screen closes. A false answer applies the new card
 * at once and recomputes the checkout.
 */
package com.belremex.ec.android.activity;

import com.belremex.ec.android.R;
import com.belremex.ec.android.api.callback.ApiCallback;
import com.belremex.ec.android.model.cart.CartCardModel;
import com.belremex.ec.android.model.common.BooleanResultModel;
import com.belremex.ec.android.dialog.AlertDialogHelper;
import com.belremex.ec.android.util.ResourceUtils;

class CardChangeCallback extends ApiCallback<BooleanResultModel> {
    final CheckoutNormalActivity activity;
    final CartCardModel cardModel;

    CardChangeCallback(CheckoutNormalActivity activity, CartCardModel cardModel) {
        this.activity = activity;
        this.cardModel = cardModel;
    }

    @Override
    public void onSuccess(BooleanResultModel result) {
        super.onSuccess(result);

        if (result.getResult()) {
            // 弹出提示，确认后换卡并退出
            AlertDialogHelper.showTitledConfirmAlert(
                    null,
                    activity.getString(R.string.str_card_pay_change_tip, cardModel.getCardName()),
                    ResourceUtils.getStringRes(R.string.action_OK),
                    new CardChangeConfirmListener(this),
                    ResourceUtils.getStringRes(R.string.action_cancel),
                    null
            );
        } else {
            // No confirmation is needed here. The chosen card becomes selectedCard, and
            // refreshCheckout requests the checkout again with it.
            activity.selectedCard = cardModel;
            activity.refreshCheckout();
        }
    }
}
