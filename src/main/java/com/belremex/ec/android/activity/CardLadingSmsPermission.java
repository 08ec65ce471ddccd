/*
 * Lets the card detail screen share a card to a phone number by SMS once SEND_SMS is held. When
 * permission must be asked, the number waits in a static pending action. It stays there until the
 * activity forwards the answer with code 3, which either runs it or drops it.
 */
package com.belremex.ec.android.activity;

import android.Manifest;

import androidx.core.app.ActivityCompat;

import permissions.dispatcher.GrantableRequest;
import permissions.dispatcher.PermissionUtils;

import java.lang.ref.WeakReference;

final class CardLadingSmsPermission {
    private static final String[] permissions = {Manifest.permission.SEND_SMS};
    /**
     * At most one share waits here. A second request before the answer replaces the first, so only
     * the latest number is shared.
     */
    private static GrantableRequest pendingAction;
    static void requestSendSms(CardLadingDetailActivity activity, String phone) {
        if (PermissionUtils.hasSelfPermissions(activity, permissions)) {
            activity.shareCard(phone);
        } else {
            pendingAction = new PendingSmsAction(activity, phone);
            ActivityCompat.requestPermissions(activity, permissions, 3);
        }
    }

    static void onRequestPermissionsResult(CardLadingDetailActivity activity, int requestCode, int[] grantResults) {
        switch (requestCode) {
            case 3:
                if (PermissionUtils.verifyPermissions(grantResults)) {
                    if (pendingAction != null) {
                        pendingAction.grant();
                    }
                } else {
                    activity.showConfirmDialog();
                }
                // Cleared after either branch, so a later grant cannot resend an old number.
                pendingAction = null;
                break;
        }
    }

    private final static class PendingSmsAction implements GrantableRequest {

        /**
         * Weak, so the static pending action does not keep a closed activity alive. Each callback
         * returns without effect once the activity is gone.
         */
        private final WeakReference<CardLadingDetailActivity> activityRef;
        private final String phone;

        private PendingSmsAction(CardLadingDetailActivity activity, String phone) {
            this.activityRef = new WeakReference<>(activity);
            this.phone = phone;
        }

        @Override
        public void grant() {
            CardLadingDetailActivity activity = activityRef.get();
            if (activity == null) {
                return;
            }
            activity.shareCard(phone);
        }

        /**
         * Asks again with code 3, so the answer reaches the same handler.
         */
        @Override
        public void proceed() {
            CardLadingDetailActivity activity = activityRef.get();
            if (activity == null) {
                return;
            }
            ActivityCompat.requestPermissions(activity, permissions, 3);
        }

        @Override
        public void cancel() {
            CardLadingDetailActivity activity = activityRef.get();
            if (activity == null) {
                return;
            }
            activity.showConfirmDialog();
        }
    }
}
