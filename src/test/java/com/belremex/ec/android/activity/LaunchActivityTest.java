/*
 * Drives the splash screen until it hands over to MainActivity. The first test grants three
 * permissions up front and waits for the handover. The second test refuses the splash's permission
 * request through refuse. Its dialog's positive button opens the app's settings page with request
 * 308, and a cancelled result from there leads to another refusal. That dialog's negative button
 * then hands over without the auto_jump_flags extra. Before each answer, refuse clears the queued
 * started activities, so later reads see only what that answer caused.
 */
package com.belremex.ec.android.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Looper;
import android.provider.Settings;

import com.belremex.ec.android.R;
import com.belremex.ec.android.TestServer;

import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;

/**
 * The splash loads the config from the server and hands over to the tab frame, with the
 * permissions granted or refused.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w480dp-h800dp-mdpi")
public class LaunchActivityTest {

    @Test
    public void splashMovesOnToTheTabFrame() {
        TestServer.get();
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION,
                Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_PHONE_STATE);
        // setup() takes the splash through create, start and resume. With the permissions already
        // granted, no refusal path is involved.
        ActivityController<LaunchActivity> controller = Robolectric.buildActivity(LaunchActivity.class).setup();
        LaunchActivity activity = controller.get();
        // The handover happens after asynchronous work, so the test waits by peeking. The intent
        // is taken off the queue only once it is there.
        TestServer.waitUntil("the splash to start MainActivity",
                () -> shadowOf(activity).peekNextStartedActivity() != null);
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
    }

    /**
     * Refused permissions: the dialog offers the app's settings page (request 308); back from it
     * still refused, the dialog comes again, and its cancel loads the config without a location
     * and moves on to the tab frame.
     */
    @Test
    public void refusedPermissionsOfferSettingsAndCancelMovesOn() {
        TestServer.get();
        LaunchActivity activity = Robolectric.buildActivity(LaunchActivity.class).setup().get();
        ShadowActivity shadow = shadowOf(activity);

        AlertDialog dialog = refuse(activity, shadow);
        assertEquals(activity.getString(R.string.permission_not_granted), shadowOf(dialog).getMessage());
        TestServer.tap(dialog.getButton(DialogInterface.BUTTON_POSITIVE));
        // Idling the main looper runs work posted by the click, so the settings start is queued
        // before it is read.
        shadowOf(Looper.getMainLooper()).idle();
        ShadowActivity.IntentForResult settings = shadow.getNextStartedActivityForResult();
        assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, settings.intent.getAction());
        assertEquals(308, settings.requestCode);

        // This simulates coming back from settings with nothing granted. The following refuse
        // reads the last permission request, which must again carry code 6.
        shadow.receiveResult(settings.intent, Activity.RESULT_CANCELED, null);
        dialog = refuse(activity, shadow);
        TestServer.tap(dialog.getButton(DialogInterface.BUTTON_NEGATIVE));
        TestServer.waitUntil("the splash to start MainActivity",
                () -> shadow.peekNextStartedActivity() != null);
        Intent next = shadow.getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        // The cancel path opens the tab frame with no auto_jump_flags extra in its intent.
        assertFalse(next.hasExtra("auto_jump_flags"));
    }

    /** Answers the splash's permission request (code 6) with a refusal and returns its dialog. */
    private static AlertDialog refuse(LaunchActivity activity, ShadowActivity shadow) {
        ShadowActivity.PermissionsRequest request = shadow.getLastRequestedPermission();
        assertEquals(6, request.requestCode);
        // Clearing here keeps the settings intent from the first round out of the later
        // MainActivity check.
        shadow.clearNextStartedActivities();
        // One denial per requested permission, whatever number the splash asked for, so it sees
        // every one refused.
        int[] results = new int[request.requestedPermissions.length];
        Arrays.fill(results, PackageManager.PERMISSION_DENIED);
        // The shadow only records the permission request, so the result is delivered by calling
        // the activity's callback directly.
        activity.onRequestPermissionsResult(6, request.requestedPermissions, results);
        shadowOf(Looper.getMainLooper()).idle();
        return (AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
    }
}
