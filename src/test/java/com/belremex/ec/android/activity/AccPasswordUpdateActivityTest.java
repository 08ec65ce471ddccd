/*
 * Sets a password for a signed-in member through AccPasswordUpdateActivity. A confirmation that
 * differs from the new password brings up the tip_password_no_same alert and saves nothing.
 * Matching entries close the screen with RESULT_OK, and the server then reports that the phone has
 * a password.
 */
package com.belremex.ec.android.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;
import android.widget.TextView;

import com.belremex.ec.android.R;
import com.belremex.ec.android.TestServer;
import com.belremex.ec.android.api.ApiUrls;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;

/** A member sets a password (then it has one); two different entries are refused. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w480dp-h800dp-mdpi")
public class AccPasswordUpdateActivityTest {

    /**
     * One number serves the sign-in, the phone shown on the screen and the final server check.
     */
    private static final String PHONE = "13800005901";

    @Test
    public void setsThePasswordOfTheSignedInAccount() throws Exception {
        TestServer.get();
        TestServer.signIn(PHONE);
        AccPasswordUpdateActivity activity = Robolectric.buildActivity(AccPasswordUpdateActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), AccPasswordUpdateActivity.class)).setup().get();
        TextView phone = activity.findViewById(R.id.tv_phone_no);
        // The screen fills in the phone after it loads the member, so waiting for it shows the
        // screen is ready.
        TestServer.waitUntil("the member", () -> PHONE.equals(phone.getText().toString()));

        ((EditText) activity.findViewById(R.id.et_new_pwd)).setText("first59");
        ((EditText) activity.findViewById(R.id.et_confirm_pwd)).setText("other59");
        TestServer.layOut(activity);
        // right_text_layout is the submit control in the title bar.
        TestServer.tap(activity.findViewById(R.id.right_text_layout));
        // Running the main looper's queued work is enough for the mismatch alert; no server wait
        // is needed.
        shadowOf(Looper.getMainLooper()).idle();
        AlertDialog alert = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(activity.getString(R.string.tip_password_no_same),
                shadowOf(alert).getMessage().toString());

        ((EditText) activity.findViewById(R.id.et_confirm_pwd)).setText("first59");
        // Spaces the second submit from the first one on the same button.
        TestServer.pauseBetweenTaps();
        TestServer.layOut(activity);
        TestServer.tap(activity.findViewById(R.id.right_text_layout));
        // Saving goes through the server, so the close is waited for.
        TestServer.waitUntil("the screen to close", activity::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        // Asks the server directly, so the check does not rest on what the screen shows.
        assertTrue(ApiUrls.createDefaultApiService().validatePhone(PHONE).execute().body().isHasPassword());
    }
}
