/*
 * Lets the address screen pick a contact only once READ_CONTACTS is held. requestPermission either
 * picks at once or starts a system request. The owning activity must pass its permission result to
 * onRequestPermissionsResult to finish the flow.
 */
package com.belremex.ec.android.activity;

import android.Manifest;

import androidx.core.app.ActivityCompat;

import permissions.dispatcher.PermissionUtils;

final class AccAddressContactsPermission {
    private static final String[] permissions = {Manifest.permission.READ_CONTACTS};

    /**
     * Picks a contact at once when PermissionUtils.hasSelfPermissions passes; otherwise asks the user, with request code 0.
     */
    static void requestPermission(AccAddressAddUpdateActivity activity) {
        if (PermissionUtils.hasSelfPermissions(activity, permissions)) {
            activity.pickContact();
        } else {
            ActivityCompat.requestPermissions(activity, permissions, 0);
        }
    }

    /**
     * Acts only on request code 0, the code requestPermission uses. A result accepted by
     * PermissionUtils.verifyPermissions picks the contact, a refusal calls showExitDialog, and any
     * other code does nothing.
     */
    static void onRequestPermissionsResult(AccAddressAddUpdateActivity activity, int requestCode, int[] grantResults) {
        switch (requestCode) {
            case 0:
                if (PermissionUtils.verifyPermissions(grantResults)) {
                    activity.pickContact();
                } else {
                    activity.showExitDialog();
                }
                break;
        }
    }
}
