/*
 * Lets the personal screen open the camera only once CAMERA is held. If it is already held the
 * camera opens directly; otherwise the system dialog's answer must come back through
 * onRequestPermissionsResult to reach the same action.
 */
package com.belremex.ec.android.activity;

import android.Manifest;

import androidx.core.app.ActivityCompat;

import permissions.dispatcher.PermissionUtils;

final class AccPersonalCameraPermission {
    private static final String[] permissions = {Manifest.permission.CAMERA};

    /**
     * Opens the camera at once when PermissionUtils.hasSelfPermissions passes; otherwise asks the user, with request code 2.
     */
    static void requestPermission(AccPersonalActivity activity) {
        if (PermissionUtils.hasSelfPermissions(activity, permissions)) {
            activity.openCamera();
        } else {
            ActivityCompat.requestPermissions(activity, permissions, 2);
        }
    }

    /**
     * Reacts only to request code 2. A grant accepted by PermissionUtils.verifyPermissions opens
     * the camera, while a refusal calls showLogoutConfirm on the activity.
     */
    static void onRequestPermissionsResult(AccPersonalActivity activity, int requestCode, int[] grantResults) {
        switch (requestCode) {
            case 2:
                if (PermissionUtils.verifyPermissions(grantResults)) {
                    activity.openCamera();
                } else {
                    activity.showLogoutConfirm();
                }
                break;
        }
    }
}
