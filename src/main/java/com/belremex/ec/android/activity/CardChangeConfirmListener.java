/*
 * Runs the confirm button of the card-change dialog. It stores the card held by its
 * CardChangeCallback as the activity's selectedCard, then asks the activity to change the card and
 * close.
 */
package com.belremex.ec.android.activity;

import android.content.DialogInterface;

import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;

class CardChangeConfirmListener implements DialogInterface.OnClickListener {
    final CardChangeCallback callback;

    CardChangeConfirmListener(CardChangeCallback callback) {
        this.callback = callback;
    }

    @Override
    @Instrumented
    public void onClick(DialogInterface dialog, int which) {
        VdsAgent.onClick(this, dialog, which);
        callback.activity.selectedCard = callback.cardModel;
        callback.activity.changeCardAndExit();
    }
}
