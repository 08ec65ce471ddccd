package com.belremex.ec.android.activity;

import android.Manifest;

import androidx.core.app.ActivityCompat;

import c.a.c_2;

final class InviteSmsPermission {
    private static final String[] permissions = {Manifest.permission.SEND_SMS};

    static void requestPermission(InviteActivity activity) {
        if (c_2.a(activity, permissions)) {
            activity.shareInvite();
        } else {
            ActivityCompat.requestPermissions(activity, permissions, 5);
        }
    }

    static void onRequestPermissionsResult(InviteActivity activity, int requestCode, int[] grantResults) {
        switch (requestCode) {
            case 5:
                if (c_2.a(grantResults)) {
                    activity.shareInvite();
                } else {
                    activity.showExitDialog();
                }
                break;
        }
    }
}
