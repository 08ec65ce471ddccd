/*
 * Checks that a boot-completed broadcast sent to the app starts a service whose intent carries the
 * push service action, and that a second boot starts nothing once the activity manager reports
 * that service as running. The test resolves the start intent through the package manager, runs
 * the resolved class with Robolectric's service controller, and then puts it into the shadow
 * activity manager's running list. boot() must run before each check, because it idles the main
 * looper that delivers the broadcast.
 */
package com.belremex.ec.android.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.app.Application;
import android.app.Service;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ServiceInfo;
import android.os.Looper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Collections;

/** After the device boots, the manifest's BootReceiver starts the push service, once. */
@RunWith(RobolectricTestRunner.class)
public class BootReceiverTest {

    @Test
    public void bootStartsThePushService() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        boot(app);
        // getNextStartedService removes the intent it returns, so the final null check can only
        // see a start made by the second boot.
        Intent start = shadowOf(app).getNextStartedService();
        assertEquals("cn.jpush.android.intent.PushService", start.getAction());

        // The system resolves the start to the declared service and runs it.
        ServiceInfo info = app.getPackageManager().resolveService(start, 0).serviceInfo;
        // The component is built from the resolved manifest entry, so the running list names the
        // same package and class that the boot intent resolved to.
        ComponentName push = new ComponentName(info.packageName, info.name);
        // asSubclass throws if the declared class is not a Service, so a wrong manifest entry
        // fails here instead of starting.
        Robolectric.buildService(Class.forName(info.name).asSubclass(Service.class), start).create().startCommand(0, 1);
        // Building the service does not make it appear in the activity manager, so it is listed by
        // hand; the second boot is expected to start nothing only because this list now names the
        // push component.
        ActivityManager.RunningServiceInfo running = new ActivityManager.RunningServiceInfo();
        running.service = push;
        shadowOf((ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE))
                .setServices(Collections.singletonList(running));

        // A second boot finds it running and starts nothing.
        boot(app);
        assertNull(shadowOf(app).getNextStartedService());
    }

    private static void boot(Application app) {
        // setPackage limits delivery to this app's own receivers.
        app.sendBroadcast(new Intent(Intent.ACTION_BOOT_COMPLETED).setPackage(app.getPackageName()));
        // Broadcasts reach receivers through the main looper, so idling it runs the receiver
        // before the assertions.
        shadowOf(Looper.getMainLooper()).idle();
    }
}
