/*
 * Stand-in for cn.jpush.android.service.PushService, the JPush client's background service (not
 * served by any registry here). There is no push server behind it: once started it keeps running
 * (the system restarts it if killed) and delivers no messages; it can't be bound.
 */
package cn.jpush.android.service;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

public class PushService extends Service {

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        return START_STICKY;
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
