/*
 * Lets the order comment screen take a photo only once CAMERA is held. The activity must forward
 * its permission result here, so that a grant requested with code 7 still ends in takePhoto.
 */
package com.belremex.ec.android.activity;

import android.Manifest;

import androidx.core.app.ActivityCompat;

import permissions.dispatcher.PermissionUtils;

final class OrderCommentCameraPermission {
    private static final String[] permissions = {Manifest.permission.CAMERA};

    /**
     * Takes the photo at once when PermissionUtils.hasSelfPermissions passes; otherwise asks the user, with request code 7.
     */
    static void requestPermission(OrderCommentActivity activity) {
        if (PermissionUtils.hasSelfPermissions(activity, permissions)) {
            activity.takePhoto();
        } else {
            ActivityCompat.requestPermissions(activity, permissions, 7);
        }
    }

    /**
     * Handles only code 7. A result accepted by PermissionUtils.verifyPermissions takes the photo;
     * anything else calls showPermissionDialog.
     */
    static void onRequestPermissionsResult(OrderCommentActivity activity, int requestCode, int[] grantResults) {
        switch (requestCode) {
            case 7:
                if (PermissionUtils.verifyPermissions(grantResults)) {
                    activity.takePhoto();
                } else {
                    activity.showPermissionDialog();
                }
                break;
        }
    }
}
