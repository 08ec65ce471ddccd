/*
 * Drives the log-in screen against the test server. A number is checked as it is typed, and an
 * invite code as it is typed. The log-in button then either shows a field error or starts the SMS
 * code screen, passing the phone and the invite code as extras. When the code screen returns OK,
 * the log-in screen opens the screen it was started for and finishes with RESULT_OK. setUp builds
 * a fresh screen from a plain intent before each test; the last test builds its own screen from
 * the auto-jump extras instead.
 */
package com.belremex.ec.android.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.belremex.ec.android.R;
import com.belremex.ec.android.TestServer;
import com.belremex.ec.android.api.ApiUrls;
import com.belremex.ec.android.cart.AuthSession;
import com.belremex.ec.android.util.ActivityNavigator;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.io.IOException;

/**
 * The log-in screen checks the phone and the invite code before the SMS code screen, and
 * after a log-in opens the screen that asked for it.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w480dp-h800dp-mdpi")
public class AccLoginActivityTest {

    /**
     * The screen setUp builds before each test; the auto-jump test leaves it unused and builds its
     * own.
     */
    private AccLoginActivity activity;

    @Before
    public void setUp() {
        // The test server is fetched before the screen is built, so the screen's checks and log-in
        // have a server to reach.
        TestServer.get();
        // the member tab's log-in button starts the screen with a plain intent
        activity = Robolectric.buildActivity(AccLoginActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), AccLoginActivity.class)).setup().get();
    }

    @Test
    public void newNumberWithInviteCodeGoesToTheCodeScreen() throws Exception {
        // A valid code is taken from another member (13800005100), while 13800005101 is a fresh
        // number, the kind for which the screen asks for an invite code.
        String inviteCode = inviteCodeOf("13800005100");
        ((EditText) activity.findViewById(R.id.acc_login_phone)).setText("13800005101");
        // The field shows only some time after the number is typed, so it is waited for rather
        // than asserted.
        TestServer.waitUntil("the invite code field",
                () -> activity.findViewById(R.id.acc_login_invite_code_container).getVisibility() == View.VISIBLE);
        ((EditText) activity.findViewById(R.id.acc_login_verify_code)).setText(inviteCode);
        // The tick marks a code the screen has accepted; tapping before it shows would test an
        // unchecked code.
        TestServer.waitUntil("the invite code tick",
                () -> activity.findViewById(R.id.acc_login_verify_code_ok).getVisibility() == View.VISIBLE);

        TestServer.layOut(activity);
        TestServer.tap(activity.findViewById(R.id.acc_login_btn));
        // peek only looks, so the wait leaves the started intent for getNextStartedActivity to
        // take on the next line.
        TestServer.waitUntil("the code screen", () -> shadowOf(activity).peekNextStartedActivity() != null);
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(AccVerificationCodeActivity.class.getName(), next.getComponent().getClassName());
        // The phone goes under intent_data_key and the invite code under intent_data_key_b.
        assertEquals("13800005101", next.getStringExtra("intent_data_key"));
        assertEquals(inviteCode, next.getStringExtra("intent_data_key_b"));
    }

    /**
     * Covers two errors: nothing typed gives the enter-phone error on tapping, and a bad invite
     * code gives its own error with no screen started.
     */
    @Test
    public void emptyPhoneAndWrongInviteCodeShowTheirErrors() throws Exception {
        TestServer.layOut(activity);
        TestServer.tap(activity.findViewById(R.id.acc_login_btn));
        TextView phoneError = activity.findViewById(R.id.acc_login_phone_error);
        assertEquals(View.VISIBLE, phoneError.getVisibility());
        assertEquals(activity.getString(R.string.enter_phone_number), phoneError.getText().toString());

        ((EditText) activity.findViewById(R.id.acc_login_phone)).setText("13800005102");
        ((EditText) activity.findViewById(R.id.acc_login_verify_code)).setText("ZZZZZZ");
        TextView codeError = activity.findViewById(R.id.acc_login_code_error);
        // The code is judged some time after typing, so the error is waited for.
        TestServer.waitUntil("the invite code error", () -> codeError.getVisibility() == View.VISIBLE);
        assertEquals("邀请码无效", codeError.getText().toString());
        // Null here means the bad code stopped the screen from opening the code screen.
        assertNull(shadowOf(activity).peekNextStartedActivity());
    }

    /**
     * 12345678901 has eleven digits but is not a phone number. The error is asserted with no tap
     * and no wait, so the check runs as the text changes.
     */
    @Test
    public void elevenDigitsThatAreNoPhoneNumberShowTheFormatError() {
        ((EditText) activity.findViewById(R.id.acc_login_phone)).setText("12345678901");
        TextView phoneError = activity.findViewById(R.id.acc_login_phone_error);
        assertEquals(View.VISIBLE, phoneError.getVisibility());
        assertEquals(activity.getString(R.string.format_phone_err), phoneError.getText().toString());
    }

    @Test
    public void afterTheCodeLogInTheAskedForScreenOpens() throws Exception {
        // Signing in and then out leaves the number known to the server while the app holds no
        // session.
        TestServer.signIn("13800005103");
        AuthSession.logout();
        // what ActivityNavigator.startActivityWithLogin builds for a screen that needs a log-in
        Intent wanted = new Intent(RuntimeEnvironment.getApplication(), InviteActivity.class);
        // requestCode -1 and the LEFT_RIGHT animation complete the extras the log-in screen reads
        // to jump on afterwards.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), AccLoginActivity.class)
                .putExtra("auto_jump_flags", true).putExtra("auto_jump_intent", wanted)
                .putExtra("auto_jump_anim_type", ActivityNavigator.TransitionAnim.LEFT_RIGHT).putExtra("requestCode", -1);
        AccLoginActivity login = Robolectric.buildActivity(AccLoginActivity.class, intent).setup().get();
        ((EditText) login.findViewById(R.id.acc_login_phone)).setText("13800005103");
        TestServer.layOut(login);
        TestServer.tap(login.findViewById(R.id.acc_login_btn));
        TestServer.waitUntil("the code screen", () -> shadowOf(login).peekNextStartedActivity() != null);
        // a number without a password logs in with an SMS code; that screen signs in and returns
        Intent codeScreen = shadowOf(login).getNextStartedActivity();
        assertEquals(AccVerificationCodeActivity.class.getName(), codeScreen.getComponent().getClassName());
        // Signs in again, as the code screen does before returning, so a session exists when the
        // result arrives.
        TestServer.signIn("13800005103");
        // The code screen was started moments ago, and the navigator drops a start that comes too
        // soon after the last one. Without this pause the jump to InviteActivity would be lost.
        TestServer.pauseBetweenTaps();
        // Delivers RESULT_OK to the log-in screen's onActivityResult, which then starts the screen
        // it was asked for.
        shadowOf(login).receiveResult(codeScreen, Activity.RESULT_OK, new Intent());
        assertEquals(InviteActivity.class.getName(),
                shadowOf(login).getNextStartedActivity().getComponent().getClassName());
        // The log-in screen also reports success to whoever started it.
        assertEquals(Activity.RESULT_OK, shadowOf(login).getResultCode());
    }

    /** The invite code a member's invite page shows; the member is left signed out. */
    private static String inviteCodeOf(String phone) throws IOException {
        // Reading the invite info needs a signed-in member.
        TestServer.signIn(phone);
        String code = ApiUrls.createDefaultApiService().getInviteInfo().execute().body().getInviteCode();
        // Signing out again means the screen under test still sees a signed-out user.
        AuthSession.logout();
        return code;
    }
}
