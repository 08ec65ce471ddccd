/*
 * Lets the sign-up screen pick a contact only once READ_CONTACTS is held. Request code 4 links the
 * system dialog's answer back to onRequestPermissionsResult.
 */
package com.belremex.ec.android.activity;

import android.Manifest;

import androidx.core.app.ActivityCompat;

import permissions.dispatcher.PermissionUtils;

final class ClubSignUpContactsPermission {
    private static final String[] permissions = {Manifest.permission.READ_CONTACTS};

    /**
     * Picks the contact immediately if the permission is already held; otherwise the pick waits
     * for the forwarded result.
     */
    static void requestPermission(ClubSignUpActivity activity) {
        if (PermissionUtils.hasSelfPermissions(activity, permissions)) {
            activity.pickContact();
        } else {
            ActivityCompat.requestPermissions(activity, permissions, 4);
        }
    }

    /**
     * Handles code 4 only: a grant picks the contact, and a refusal calls showLeaveDialog.
     */
    static void onRequestPermissionsResult(ClubSignUpActivity activity, int requestCode, int[] grantResults) {
        switch (requestCode) {
            case 4:
                if (PermissionUtils.verifyPermissions(grantResults)) {
                    activity.pickContact();
                } else {
                    activity.showLeaveDialog();
                }
                break;
        }
    }
}
