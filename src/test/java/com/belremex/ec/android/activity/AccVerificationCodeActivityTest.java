/*
 * Drives the SMS verification screen under Robolectric against the test server. Each test opens
 * the screen with its own phone number and waits until the resend control is disabled. It then
 * reads the code the server recorded for that number and types either that code or a different one
 * into the code boxes. The success path follows the session into an API call, the welcome screen's
 * coupons and its set-password row. The failure path checks the error text and that nobody is
 * signed in.
 */
package com.belremex.ec.android.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.belremex.ec.android.R;
import com.belremex.ec.android.TestServer;
import com.belremex.ec.android.api.ApiUrls;
import com.belremex.ec.android.cart.AuthSession;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/** The SMS code registers a new number, keeps the session and shows the welcome coupons. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w480dp-h800dp-mdpi")
public class AccVerificationCodeActivityTest {

    @Before
    public void setUp() {
        // Fetched before every test so the server exists before any activity is built; the
        // instance is not kept here and is fetched again wherever a test needs it.
        TestServer.get();
    }

    @Test
    public void codeFromTheServerRegistersAndSignsIn() throws Exception {
        String phone = "13800005201";
        AccVerificationCodeActivity activity = open(phone);
        TextView resend = activity.findViewById(R.id.txtResend);
        // The disabled resend control marks that the send has gone out; lastCode is read only
        // after this, so the server has a code to return for this number.
        TestServer.waitUntil("the code to be sent", () -> !resend.isEnabled());
        type(activity, TestServer.get().lastCode(phone));
        // Checking the code and starting the welcome screen happen asynchronously, so the test
        // polls with peek, which leaves the intent in place for getNextStartedActivity below.
        TestServer.waitUntil("the welcome screen", () -> shadowOf(activity).peekNextStartedActivity() != null);

        assertTrue(AuthSession.isLoggedIn());
        // later requests carry the session
        assertEquals(phone, ApiUrls.createDefaultApiService().getMemberInfo().execute().body().getPhone());
        Intent welcome = shadowOf(activity).getNextStartedActivity();
        assertEquals(AccRegisterSuccessfulActivity.class.getName(), welcome.getComponent().getClassName());

        // Building the welcome screen from the captured intent hands it the same extras the
        // verification screen put there.
        AccRegisterSuccessfulActivity success = Robolectric.buildActivity(AccRegisterSuccessfulActivity.class, welcome)
                .setup().get();
        RecyclerView coupons = success.findViewById(R.id.accRgstSuccessfulCouponTv);
        assertTrue(coupons.getAdapter().getItemCount() > 0);
        // ActivityNavigator drops a second start within 600 ms of the last (wall clock)
        TestServer.pauseBetweenTaps();
        // The set-password row reads 设置密码 and opens the password page where it shows.
        TextView setPasswordRow = success.findViewById(R.id.accRgstSuccessfulLay);
        // Layout gives the row real bounds, which the tap needs in order to land on it.
        TestServer.layOut(success);
        assertEquals("设置密码", setPasswordRow.getText().toString());
        TestServer.tap(setPasswordRow);
        Intent setPassword = shadowOf(success).getNextStartedActivity();
        assertEquals(AccPasswordUpdateActivity.class.getName(), setPassword.getComponent().getClassName());
    }

    @Test
    public void wrongCodeShowsTheServerError() {
        String phone = "13800005202";
        AccVerificationCodeActivity activity = open(phone);
        TextView resend = activity.findViewById(R.id.txtResend);
        TestServer.waitUntil("the code to be sent", () -> !resend.isEnabled());
        String code = TestServer.get().lastCode(phone);
        // Any six digits other than the server's code will do: a code of 000000 gets 111111, and
        // any other code gets 000000.
        type(activity, code.equals("000000") ? "111111" : "000000");
        TextView error = activity.findViewById(R.id.errorView);
        TestServer.waitUntil("the error", () -> error.getVisibility() == View.VISIBLE);
        assertEquals("验证码错误", error.getText().toString());
        assertFalse(AuthSession.isLoggedIn());
        assertNotNull(TestServer.get().lastCode(phone));
    }

    /** Opens the screen the way the log-in screen does (AccVerificationCodeActivity.start). */
    private static AccVerificationCodeActivity open(String phone) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), AccVerificationCodeActivity.class)
                .putExtra("intent_data_key", phone).putExtra("intent_data_key_b", "");
        return Robolectric.buildActivity(AccVerificationCodeActivity.class, intent).setup().get();
    }

    /**
     * Puts character i of the code into child i of the code-input group, one character per box, so
     * 123456 fills six boxes with 1 to 6; the code must not be longer than the group has children.
     */
    private static void type(AccVerificationCodeActivity activity, String code) {
        ViewGroup boxes = activity.findViewById(R.id.codeInput);
        for (int i = 0; i < code.length(); i++) {
            ((EditText) boxes.getChildAt(i)).setText(code.substring(i, i + 1));
        }
    }
}
