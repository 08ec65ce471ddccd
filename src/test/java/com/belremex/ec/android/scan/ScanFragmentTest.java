package com.belremex.ec.android.scan;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.view.View;

import androidx.fragment.app.Fragment;

import com.belremex.ec.android.App;
import com.belremex.ec.android.R;
import com.belremex.ec.android.TestServer;
import com.belremex.ec.android.activity.AccLoginActivity;
import com.belremex.ec.android.activity.ScanActivity;
import com.belremex.ec.android.activity.ScanToLoginOrPayActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

/**
 * Scanning. The camera is a device Robolectric doesn't have, so each test hands the
 * fragment's decoder callback (onQRCodeRead) the text the camera would have decoded.
 */
@RunWith(RobolectricTestRunner.class)
public class ScanFragmentTest {

    private static ScanActivity scanScreen(Intent intent) {
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA);
        // The reader view asks the package manager for a camera; the device has one.
        shadowOf(app.getPackageManager()).setSystemFeature(PackageManager.FEATURE_CAMERA, true);
        return Robolectric.buildActivity(ScanActivity.class, intent).setup().get();
    }

    private static ScanFragment fragment(ScanActivity activity) {
        for (Fragment f : activity.getSupportFragmentManager().getFragments()) {
            if (f instanceof ScanFragment) {
                return (ScanFragment) f;
            }
        }
        throw new AssertionError("no scan fragment");
    }

    @Test
    public void theTextGoesBackToTheLogInScreenThatAskedForIt() {
        TestServer.get();
        // The log-in screen's invite-code scan asks for the text back.
        AccLoginActivity login = Robolectric.buildActivity(AccLoginActivity.class).get();
        ScanActivity.launchScanWithFlag(login, true, 1123);
        ScanActivity scan = scanScreen(shadowOf(login).getNextStartedActivity());
        fragment(scan).onQRCodeRead("INVITE2026", null);
        assertTrue(scan.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(scan).getResultCode());
        assertEquals("INVITE2026", shadowOf(scan).getResultIntent().getStringExtra("intent_data_key"));
    }

    @Test
    public void aWebLogInCodeOpensTheConfirmationAndOtherCodesAreRouted() throws Exception {
        TestServer.get();
        Application app = RuntimeEnvironment.getApplication();
        ScanActivity.launchScan(app, 1);
        ScanActivity scan = scanScreen(shadowOf(app).getNextStartedActivity());
        ScanFragment fragment = fragment(scan);
        assertEquals(View.VISIBLE, fragment.getView().findViewById(R.id.tv_hint).getVisibility());

        fragment.onQRCodeRead("", null); // nothing decoded: keeps scanning
        assertEquals(null, shadowOf(scan).peekNextStartedActivity());

        fragment.onQRCodeRead("http://shop.example/qr_login/5f3a", null);
        Intent confirm = shadowOf(scan).getNextStartedActivity();
        assertEquals(ScanToLoginOrPayActivity.class.getName(), confirm.getComponent().getClassName());
        assertEquals("http://shop.example/qr_login/5f3a", confirm.getStringExtra("result"));

        // An app link is routed like any other link of the app (the tab frame, which the scan
        // is opened from, turns link routing on).
        App.getInstance().setTracking(true);
        TestServer.pauseBetweenTaps();
        fragment.onQRCodeRead("belremex://app/recipes/3001", null);
        Intent routed = shadowOf(scan).getNextStartedActivity();
        assertEquals("com.belremex.ec.android.activity.RecipeDetailActivity", routed.getComponent().getClassName());
    }

    /**
     * The camera decodes a log-in code held before it on frame after frame: its confirmation opens
     * once, and once more when the user comes back to the scanner and holds it there again.
     */
    @Test
    @Config(qualifiers = "w480dp-h800dp-mdpi")
    public void aCodeHeldBeforeTheCameraOpensItsConfirmationOnce() {
        TestServer.get();
        Application app = RuntimeEnvironment.getApplication();
        ScanActivity.launchScan(app, 1);
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA);
        shadowOf(app.getPackageManager()).setSystemFeature(PackageManager.FEATURE_CAMERA, true);
        ActivityController<ScanActivity> screen = Robolectric.buildActivity(ScanActivity.class,
                shadowOf(app).getNextStartedActivity()).setup();
        ScanActivity scan = screen.get();
        ScanFragment fragment = fragment(scan);

        for (int frame = 0; frame < 3; frame++) {
            fragment.onQRCodeRead("http://shop.example/qr_login/5f3a", null);
        }
        assertEquals(ScanToLoginOrPayActivity.class.getName(),
                shadowOf(scan).getNextStartedActivity().getComponent().getClassName());
        assertEquals(null, shadowOf(scan).peekNextStartedActivity());

        // Back from the confirmation without logging in, the code held there is read again.
        screen.pause().resume();
        fragment.onQRCodeRead("http://shop.example/qr_login/5f3a", null);
        assertEquals(ScanToLoginOrPayActivity.class.getName(),
                shadowOf(scan).getNextStartedActivity().getComponent().getClassName());
    }
}
