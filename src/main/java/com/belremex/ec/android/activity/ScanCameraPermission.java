package com.belremex.ec.android.activity;

import android.Manifest;

import androidx.core.app.ActivityCompat;

import c.a.c_2;

final class ScanCameraPermission {
    private static final String[] permissions = {Manifest.permission.CAMERA};

    /**
     * Adds the scan fragment at once when c_2.a passes; otherwise asks the user, with request code
     * 8.
     */
    static void requestPermission(ScanActivity activity) {
        if (c_2.a(activity, permissions)) {
            activity.addScanFragment();
        } else {
            ActivityCompat.requestPermissions(activity, permissions, 8);
        }
    }

    static void onRequestPermissionsResult(ScanActivity activity, int requestCode, int[] grantResults) {
        switch (requestCode) {
            // Must equal the code sent above. Other request codes are ignored. A denial shows the
            // settings dialog.
            case 8:
                if (c_2.a(grantResults)) {
                    activity.addScanFragment();
                } else {
                    activity.showSettingDialog();
                }
                break;
        }
    }
}
