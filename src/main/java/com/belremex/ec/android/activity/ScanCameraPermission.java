/*
 * Lets the scan screen add its scan fragment only once CAMERA is held, requesting it with code 8
 * when needed. The activity forwards the answer to onRequestPermissionsResult to finish the step.
 */
package com.belremex.ec.android.activity;

import android.Manifest;

import androidx.core.app.ActivityCompat;

import permissions.dispatcher.PermissionUtils;

final class ScanCameraPermission {
    private static final String[] permissions = {Manifest.permission.CAMERA};

    /**
     * Adds the scan fragment at once when PermissionUtils.hasSelfPermissions passes; otherwise asks the user, with request code
     * 8.
     */
    static void requestPermission(ScanActivity activity) {
        if (PermissionUtils.hasSelfPermissions(activity, permissions)) {
            activity.addScanFragment();
        } else {
            ActivityCompat.requestPermissions(activity, permissions, 8);
        }
    }

    /**
     * Handles only code 8. A grant adds the scan fragment through the same call as the
     * already-granted path, and a refusal calls showSettingDialog.
     */
    static void onRequestPermissionsResult(ScanActivity activity, int requestCode, int[] grantResults) {
        switch (requestCode) {
            case 8:
                if (PermissionUtils.verifyPermissions(grantResults)) {
                    activity.addScanFragment();
                } else {
                    activity.showSettingDialog();
                }
                break;
        }
    }
}
