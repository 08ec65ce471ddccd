/*
 * Whenever this receiver gets a broadcast, it starts the push service by action name unless a
 * service with the checked class name is already running.
 */
package com.belremex.ec.android.service;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.belremex.ec.android.util.KeyboardUtils2;

public class BootReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        if (!KeyboardUtils2.isServiceRunning(context, "cn.jpush.android.service.PushService")) {
            Intent bootIntent = new Intent("cn.jpush.android.intent.PushService");
            // Limiting the intent to this app's package makes it explicit, which newer Android
            // releases require for startService.
            bootIntent.setPackage("com.belremex.ec.android");
            context.startService(bootIntent);
        }
    }
}
