/*
 * Requests location, storage and phone-state permissions for LaunchActivity and starts location
 * once they are held. requestPermissionsOrStart either starts at once or asks the system. The
 * activity must forward its permission result to handlePermissionResult, which matches on the same
 * request code 6.
 */
package com.belremex.ec.android.activity;

import androidx.core.app.ActivityCompat;

import permissions.dispatcher.PermissionUtils;

/**
 * 启动界面权限申请帮助类.
 */
final class LaunchPermissionHelper {

    private static final String[] PERMISSIONS = new String[] {
            android.Manifest.permission.ACCESS_FINE_LOCATION,
            android.Manifest.permission.WRITE_EXTERNAL_STORAGE,
            android.Manifest.permission.READ_PHONE_STATE
    };

    static void requestPermissionsOrStart(LaunchActivity activity) {
        if (PermissionUtils.hasSelfPermissions(activity, PERMISSIONS)) {
            // 权限已授予
            activity.startLocation();
        } else {
            // The answer does not come back here; it reaches the activity's
            // onRequestPermissionsResult, which has to pass it on.
            ActivityCompat.requestPermissions(activity,PERMISSIONS, 6);
        }
    }

    static void handlePermissionResult(LaunchActivity activity, int requestCode, int[] grantResults) {
        // Results for any other request code are ignored, so neither location nor the dialog is
        // started.
        if (requestCode == 6) {
            if (PermissionUtils.verifyPermissions(grantResults)) {
                activity.startLocation();
            } else {
                // If any permission was refused, the activity shows its permission dialog instead
                // of starting location.
                activity.showPermissionDialog();
            }
        }
    }
}
