/*
 * Lets the invite screen send its invite by SMS only once SEND_SMS is held. Request code 5 ties
 * the permission answer back to this helper.
 */
package com.belremex.ec.android.activity;

import android.Manifest;

import androidx.core.app.ActivityCompat;

import permissions.dispatcher.PermissionUtils;

final class InviteSmsPermission {
    private static final String[] permissions = {Manifest.permission.SEND_SMS};

    /**
     * Shares the invite at once when permission is held; otherwise shareInvite runs only after a
     * granted result arrives through onRequestPermissionsResult.
     */
    static void requestPermission(InviteActivity activity) {
        if (PermissionUtils.hasSelfPermissions(activity, permissions)) {
            activity.shareInvite();
        } else {
            ActivityCompat.requestPermissions(activity, permissions, 5);
        }
    }

    /**
     * Ignores codes other than 5; a refusal calls showExitDialog.
     */
    static void onRequestPermissionsResult(InviteActivity activity, int requestCode, int[] grantResults) {
        switch (requestCode) {
            case 5:
                if (PermissionUtils.verifyPermissions(grantResults)) {
                    activity.shareInvite();
                } else {
                    activity.showExitDialog();
                }
                break;
        }
    }
}
