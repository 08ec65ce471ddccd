/*
 * Opens the scan result screen with a scanned code the way the scanner does, once signed in and
 * once signed out. Signed in, it waits for the code's validation to show the log-in status, taps
 * confirm and expects the screen to finish with result code 200 and a success toast. Signed out,
 * the screen shows its not-logged-in message straight after setup, and its next-step button starts
 * AccLoginActivity.
 */
package com.belremex.ec.android.activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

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
import org.robolectric.shadows.ShadowToast;

/** A scanned web log-in code is confirmed with the account's SSL token. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w480dp-h800dp-mdpi")
public class ScanToLoginOrPayActivityTest {

    /** The intent ScanFragment builds for a log-in code. */
    private static ScanToLoginOrPayActivity open(String code) {
        // The scanned text travels in the "result" extra.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ScanToLoginOrPayActivity.class)
                .putExtra("result", code);
        return Robolectric.buildActivity(ScanToLoginOrPayActivity.class, intent).setup().get();
    }

    @Test
    public void theWebLogInIsConfirmed() {
        TestServer.get();
        TestServer.signIn("13800009101");
        ScanToLoginOrPayActivity activity = open("http://shop.example/qr_login/7c1d");
        // The log-in status layout appears only after the code has been checked, so the confirm
        // button's text is read after this wait.
        TestServer.waitUntil("the validated code", () ->
                activity.findViewById(R.id.layout_login_status).getVisibility() == View.VISIBLE);
        assertEquals("确认登录", ((TextView) activity.findViewById(R.id.btn_confirm)).getText().toString());
        TestServer.layOut(activity);
        TestServer.tap(activity.findViewById(R.id.btn_confirm));
        // The confirmation answers later, so finishing is polled instead of asserted right after
        // the tap.
        TestServer.waitUntil("the confirmation", activity::isFinishing);
        // The screen reports 200 as its result, not Activity.RESULT_OK.
        assertEquals(200, shadowOf(activity).getResultCode());
        assertEquals("登陆成功！", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void signedOutItAsksForTheLogIn() throws Exception {
        TestServer.get();
        ScanToLoginOrPayActivity activity = open("http://shop.example/qr_pay/7c1e");
        // No wait is needed here: the signed-out state is already on screen once setup returns.
        assertEquals(View.VISIBLE, activity.findViewById(R.id.layout_loading_status).getVisibility());
        assertEquals("您还没有登录", ((TextView) activity.findViewById(R.id.tv_message)).getText().toString());
        // Waits out the screen-start guard before the tap starts the log-in screen.
        TestServer.pauseBetweenTaps();
        TestServer.layOut(activity);
        TestServer.tap(activity.findViewById(R.id.btn_next_step));
        assertEquals(AccLoginActivity.class.getName(),
                shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }
}
