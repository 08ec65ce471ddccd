/*
 * Runs when the user confirms a card switch: it commits the pending card held by
 * CardSwitchCallback to the activity, then calls changeCard, which broadcasts the change and
 * leaves checkout on a true server result.
 */
package com.belremex.ec.android.activity;

import android.content.DialogInterface;

import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;

/**
 * 更改支付方式的提醒，用户点击确认后回调。
 */
class CardSwitchConfirmListener implements DialogInterface.OnClickListener {
    final CardSwitchCallback callback;

    CardSwitchConfirmListener(CardSwitchCallback callback) {
        this.callback = callback;
    }

    @Override
    @Instrumented
    public void onClick(DialogInterface dialog, int which) {
        VdsAgent.onClick(this, dialog, which);
        callback.activity.selectedCard = callback.card;
        callback.activity.changeCard();
    }
}
