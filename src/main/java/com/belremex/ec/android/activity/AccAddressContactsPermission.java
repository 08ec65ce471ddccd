package com.belremex.ec.android.activity;

import android.Manifest;

import androidx.core.app.ActivityCompat;

import c.a.c_2;

final class AccAddressContactsPermission {
    private static final String[] permissions = {Manifest.permission.READ_CONTACTS};

    /**
     * Picks a contact at once when c_2.a passes; otherwise asks the user, with request code 0.
     */
    static void requestPermission(AccAddressAddUpdateActivity activity) {
        if (c_2.a(activity, permissions)) {
            activity.pickContact();
        } else {
            ActivityCompat.requestPermissions(activity, permissions, 0);
        }
    }

    static void onRequestPermissionsResult(AccAddressAddUpdateActivity activity, int requestCode, int[] grantResults) {
        switch (requestCode) {
            // Must equal the code sent above. Other request codes are ignored. A denial shows the
            // exit dialog.
            case 0:
                if (c_2.a(grantResults)) {
                    activity.pickContact();
                } else {
                    activity.showExitDialog();
                }
                break;
        }
    }
}
