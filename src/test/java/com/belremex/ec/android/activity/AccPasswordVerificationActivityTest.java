/*
 * Drives two password log-in paths against the test server through Robolectric. The phone entry
 * screen hands off to the password screen through an intent, and the older account screen signs in
 * directly. setUp gives the fixed number a known password through the API and then signs out, so
 * each test starts logged out with that password in place. Each test taps views after laying out
 * the screen, polls for conditions instead of assuming timing, and checks the session, the result
 * code and the server's member record.
 */
package com.belremex.ec.android.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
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
import com.belremex.ec.android.model.account.ResetPwdRequestModel;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

/** Log-in with a password, from the phone entry and from the account log-in screen. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w480dp-h800dp-mdpi")
public class AccPasswordVerificationActivityTest {

    /**
     * The same number is signed in during setUp and typed into both log-in forms, and the member
     * info read at the end must report it.
     */
    private static final String PHONE = "13800005301";

    @Before
    public void setUp() throws Exception {
        // Called before any sign-in, as every test class here does first.
        TestServer.get();
        // an account with a password, signed out again
        TestServer.signIn(PHONE);
        // changePassword goes through the session that signIn opened, so it must run before
        // logout; after logout the password stays on the account but the session is gone.
        ResetPwdRequestModel reset = new ResetPwdRequestModel();
        reset.setNewPassword("secret53");
        ApiUrls.createSecondaryApiService().changePassword(reset).execute();
        AuthSession.logout();
    }

    @Test
    public void registeredNumberLogsInWithItsPassword() throws Exception {
        // setup() takes the activity through create, start and resume, so its views exist and can
        // be edited.
        AccLoginActivity login = Robolectric.buildActivity(AccLoginActivity.class).setup().get();
        ((EditText) login.findViewById(R.id.acc_login_phone)).setText(PHONE);
        // Each tap in these tests follows a layOut of the same screen.
        TestServer.layOut(login);
        TestServer.tap(login.findViewById(R.id.acc_login_btn));
        // The log-in request completes asynchronously, so the test polls until a next activity has
        // been started. peek leaves that intent queued for the get on the next line.
        TestServer.waitUntil("the password screen", () -> shadowOf(login).peekNextStartedActivity() != null);
        Intent next = shadowOf(login).getNextStartedActivity();
        assertEquals(AccPasswordVerificationActivity.class.getName(), next.getComponent().getClassName());

        // The captured intent is reused, so the password screen receives whatever extras the entry
        // screen put in it.
        AccPasswordVerificationActivity activity = Robolectric.buildActivity(AccPasswordVerificationActivity.class, next)
                .setup().get();
        EditText password = activity.findViewById(R.id.et_new_pwd);
        password.setText("wrong");
        View nextButton = activity.findViewById(R.id.tv_next);
        TestServer.layOut(activity);
        TestServer.tap(nextButton);
        TextView error = activity.findViewById(R.id.tv_password_error);
        // A wrong password keeps the session logged out and shows the error inline under the
        // field, which the test polls for.
        TestServer.waitUntil("the error", () -> error.getVisibility() == View.VISIBLE);
        assertEquals("账号或密码错误", error.getText().toString());
        assertFalse(AuthSession.isLoggedIn());
        // The form reads down: the password, its line, the error, then 下一步.
        TestServer.layOut(activity);
        // top compares screen y positions, and the strict less-than checks require every element
        // to sit strictly below the one before it; two views with the same top would fail.
        View line = activity.findViewById(R.id.input_line);
        assertTrue(top(password) < top(line) && top(line) < top(error) && top(error) < top(nextButton));

        // The same screen is reused for a retry with the password set in setUp.
        password.setText("secret53");
        // A pause is taken before the second tap on the same button, as before every later tap in
        // these tests.
        TestServer.pauseBetweenTaps();
        TestServer.layOut(activity);
        TestServer.tap(nextButton);
        // On success the screen finishes itself, and isFinishing is polled because that happens
        // after the asynchronous request.
        TestServer.waitUntil("the screen to close", activity::isFinishing);
        assertTrue(AuthSession.isLoggedIn());
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        // Reading the member through the default service shows that the new session belongs to
        // PHONE.
        assertEquals(PHONE, ApiUrls.createDefaultApiService().getMemberInfo().execute().body().getPhone());
    }

    @Test
    public void accountLogInChecksItsFieldsAndSignsIn() throws Exception {
        // The older account screen is built from an explicit intent without extras.
        AccLoginOldActivity activity = Robolectric.buildActivity(AccLoginOldActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), AccLoginOldActivity.class)).setup().get();
        TestServer.layOut(activity);
        // With both fields empty, the tap is refused locally with the enter-username toast, which
        // is read at once without waiting.
        TestServer.tap(activity.findViewById(R.id.acc_login_old_login_btn));
        assertEquals(activity.getString(R.string.enter_username), toastText());

        ((EditText) activity.findViewById(R.id.acc_login_old_account)).setText(PHONE);
        ((EditText) activity.findViewById(R.id.acc_login_old_pwd)).setText("secret53");
        TestServer.pauseBetweenTaps();
        TestServer.layOut(activity);
        TestServer.tap(activity.findViewById(R.id.acc_login_old_login_btn));
        TestServer.waitUntil("the screen to close", activity::isFinishing);
        assertTrue(AuthSession.isLoggedIn());
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
    }

    /**
     * Returns the view's top edge in screen coordinates. getLocationOnScreen fills x at index 0
     * and y at index 1, so with x 0 and y 312 the result is 312.
     */
    private static int top(View view) {
        int[] at = new int[2];
        view.getLocationOnScreen(at);
        return at[1];
    }

    /**
     * Reads the message from the latest toast's custom layout, through its toast_normal_message
     * view.
     */
    private static String toastText() {
        return ((TextView) ShadowToast.getLatestToast().getView().findViewById(R.id.toast_normal_message))
                .getText().toString();
    }
}
