/*
 * Tests the pay-password switch on the safety screen against the test server. With an account
 * password set, item 1 of the switch's list turns validation on. Item 0 then asks for the account
 * password in a second dialog before validation goes off. Each state is checked both on the label
 * and through the member's payValidateEnabled on the server. Without a password, the switch
 * instead offers to set one and opens the password update screen.
 */
package com.belremex.ec.android.activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;
import android.widget.TextView;

import com.belremex.ec.android.R;
import com.belremex.ec.android.TestServer;
import com.belremex.ec.android.api.ApiUrls;
import com.belremex.ec.android.model.account.ResetPwdRequestModel;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;

/** The pay-password switch goes on, and off again only with the account password. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w480dp-h800dp-mdpi")
public class AccSafetyActivityTest {

    @Before
    public void setUp() {
        // Each test then signs in its own number.
        TestServer.get();
    }

    @Test
    public void switchesPayValidationOnAndOff() throws Exception {
        TestServer.signIn("13800005801");
        // Only this test sets an account password; the other test relies on its number having
        // none.
        ResetPwdRequestModel reset = new ResetPwdRequestModel();
        reset.setNewPassword("secret58");
        ApiUrls.createSecondaryApiService().changePassword(reset).execute();
        AccSafetyActivity activity = open();
        TextView phone = activity.findViewById(R.id.phone_tv);
        // The phone label fills once member info loads, so waiting on it keeps the pay state from
        // being read too early.
        TestServer.waitUntil("the member", () -> "13800005801".equals(phone.getText().toString()));
        TextView state = activity.findViewById(R.id.tvPayValidate);
        // Validation starts off and is shown as payvalidate_enabled_n.
        assertEquals(activity.getString(R.string.payvalidate_enabled_n), state.getText().toString());

        TestServer.layOut(activity);
        TestServer.tap(activity.findViewById(R.id.pay_validate));
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);
        TestServer.waitUntil("switched on",
                () -> activity.getString(R.string.payvalidate_enabled_y).equals(state.getText().toString()));
        // The server's flag is 1 when validation is on and 0 when it is off.
        assertEquals(1, payValidate());

        TestServer.pauseBetweenTaps();
        TestServer.layOut(activity);
        TestServer.tap(activity.findViewById(R.id.pay_validate));
        // Item 0 turns validation off through a password dialog, so the next getLatestAlertDialog
        // returns that dialog and not the list.
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
        AlertDialog passwordDialog = ShadowAlertDialog.getLatestAlertDialog();
        ((EditText) passwordDialog.findViewById(R.id.multy_password_input)).setText("secret58");
        // Runs the tasks queued on the main looper, so anything the text change posted has run
        // before the tap.
        shadowOf(Looper.getMainLooper()).idle();
        TestServer.tap(passwordDialog.getButton(DialogInterface.BUTTON_POSITIVE));
        // The server flag and the label are checked in one poll, since either may update later
        // than the other.
        TestServer.waitUntil("switched off", () -> payValidate() == 0
                && activity.getString(R.string.payvalidate_enabled_n).equals(state.getText().toString()));
    }

    @Test
    public void withoutPasswordTheSwitchAsksToSetOne() throws Exception {
        TestServer.signIn("13800005802");
        AccSafetyActivity activity = open();
        TextView phone = activity.findViewById(R.id.phone_tv);
        TestServer.waitUntil("the member", () -> "13800005802".equals(phone.getText().toString()));
        TestServer.layOut(activity);
        TestServer.tap(activity.findViewById(R.id.pay_validate));
        AlertDialog alert = ShadowAlertDialog.getLatestAlertDialog();
        // The positive button's text names the missing password, and tapping it opens the password
        // update screen.
        assertEquals(activity.getString(R.string.no_transaction_password),
                alert.getButton(DialogInterface.BUTTON_POSITIVE).getText().toString());
        TestServer.pauseBetweenTaps();
        TestServer.tap(alert.getButton(DialogInterface.BUTTON_POSITIVE));
        assertEquals(AccPasswordUpdateActivity.class.getName(),
                shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }

    /** The settings screen opens it with a plain intent. */
    private static AccSafetyActivity open() {
        // Builds a new activity on each call with an intent that has no extras.
        return Robolectric.buildActivity(AccSafetyActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), AccSafetyActivity.class)).setup().get();
    }

    /**
     * An IOException becomes an AssertionError, so callers, the waitUntil condition among them,
     * handle no checked exception.
     */
    private static int payValidate() {
        try {
            return ApiUrls.createDefaultApiService().getMemberInfo().execute().body().getPayValidateEnabled();
        } catch (java.io.IOException e) {
            throw new AssertionError(e);
        }
    }
}
