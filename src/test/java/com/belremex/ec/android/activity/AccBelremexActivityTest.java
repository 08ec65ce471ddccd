/*
 * Opens the about screen, checks its version label, taps the update check and waits for an alert.
 * Both the alert's message and the version_update label must show the newest-version string.
 */
package com.belremex.ec.android.activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.belremex.ec.android.R;
import com.belremex.ec.android.TestServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

/** The about screen shows the version and checks the server for an update. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w480dp-h800dp-mdpi")
public class AccBelremexActivityTest {

    @Test
    public void updateCheckSaysTheVersionIsTheNewest() {
        TestServer.get();
        AccBelremexActivity activity = Robolectric.buildActivity(AccBelremexActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), AccBelremexActivity.class)).setup().get();
        // The label joins a fixed prefix with the app's version name, here V1.0.
        assertEquals("当前版本：V1.0", ((TextView) activity.findViewById(R.id.tvVersion)).getText().toString());

        TestServer.layOut(activity);
        TestServer.tap(activity.findViewById(R.id.check_update));
        // The server's answer arrives later, so the test polls for an alert.
        TestServer.waitUntil("the answer", () -> ShadowAlertDialog.getLatestAlertDialog() != null);
        AlertDialog alert = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(activity.getString(R.string.newest_version), shadowOf(alert).getMessage().toString());
        // the server's version is the app's own: no update
        TextView newest = activity.findViewById(R.id.version_update);
        // The label is visible after the check and carries the same text as the alert.
        assertEquals(View.VISIBLE, newest.getVisibility());
        assertEquals(activity.getString(R.string.newest_version), newest.getText().toString());
    }
}
