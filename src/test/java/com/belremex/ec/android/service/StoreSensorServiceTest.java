package com.belremex.ec.android.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.NotificationManager;
import android.bluetooth.BluetoothAdapter;
import android.content.Context;
import android.content.Intent;

import com.belremex.ec.android.TestServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowApplication;

/**
 * Job U3 (oldest version's store beacon push): the beacon stand-in reports Bluetooth off, so the
 * started service only listens for Bluetooth changes and its own action, scans for nothing and
 * posts no store message; stopping it unregisters it.
 */
@RunWith(RobolectricTestRunner.class)
public class StoreSensorServiceTest {

    @Test
    public void withBluetoothOffTheServiceOnlyListens() {
        TestServer.get();
        Application app = RuntimeEnvironment.getApplication();
        ServiceController<StoreSensorService> controller = Robolectric.buildService(StoreSensorService.class,
                new Intent(app, StoreSensorService.class)).create().startCommand(0, 1);
        assertFalse(StoreSensorService.isDead());
        assertTrue(listening(app));

        // Bluetooth switched on: the service tries the scan again, which Bluetooth still refuses.
        app.sendBroadcast(new Intent(BluetoothAdapter.ACTION_STATE_CHANGED)
                .putExtra(BluetoothAdapter.EXTRA_STATE, BluetoothAdapter.STATE_ON));
        // A re-notify request with no store message found yet posts nothing.
        app.sendBroadcast(new Intent(StoreSensorService.ACTION_SENSOR_SERVICE).putExtra("changeNotify", true));
        shadowOf(android.os.Looper.getMainLooper()).idle();
        NotificationManager nm = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        assertEquals(0, shadowOf(nm).size());

        controller.destroy();
        assertTrue(StoreSensorService.isDead());
        assertFalse(listening(app));
    }

    private static boolean listening(Application app) {
        for (ShadowApplication.Wrapper w : shadowOf(app).getRegisteredReceivers()) {
            if (w.getIntentFilter().hasAction(StoreSensorService.ACTION_SENSOR_SERVICE)) {
                return true;
            }
        }
        return false;
    }
}
