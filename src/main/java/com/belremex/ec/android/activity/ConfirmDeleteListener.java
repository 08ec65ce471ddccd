/*
 * Positive action of the photo-delete confirmation dialog. It posts the removal event with the
 * position stored in its PhotoDeleteClickListener, and AccFeedbackActivity.onMessageEvent removes
 * that index from both photo lists.
 */
package com.belremex.ec.android.activity;

import android.content.DialogInterface;

import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.belremex.ec.android.model.MessageEvent;
import com.belremex.ec.android.util.EventBusUtils;

class ConfirmDeleteListener implements DialogInterface.OnClickListener {
    final PhotoDeleteClickListener deleteClickListener;

    ConfirmDeleteListener(PhotoDeleteClickListener deleteClickListener) {
        this.deleteClickListener = deleteClickListener;
    }

    @Override
    @Instrumented
    public void onClick(DialogInterface dialog, int which) {
        VdsAgent.onClick(this, dialog, which);
        // The action string must equal the case label in AccFeedbackActivity.onMessageEvent, or
        // the event is ignored.
        EventBusUtils.post(new MessageEvent("acc_feedback_activity_remove_photo_tag", deleteClickListener.position));
    }
}
