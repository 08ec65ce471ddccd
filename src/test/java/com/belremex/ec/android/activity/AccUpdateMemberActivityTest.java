/*
 * Tests the member edit screen in three of its modes, which are passed as an int extra. Mode 4
 * edits the nickname, 7 binds an e-mail, and 6 shows the phone number with a call button. setUp
 * signs in and fetches the member, which open puts into the intent along with the mode. Nickname
 * and e-mail changes are checked on the server afterwards. An empty nickname disables the save
 * control, and a malformed e-mail is refused with a toast.
 */
package com.belremex.ec.android.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import com.belremex.ec.android.R;
import com.belremex.ec.android.TestServer;
import com.belremex.ec.android.api.ApiUrls;
import com.belremex.ec.android.cart.PhoneDialog;
import com.belremex.ec.android.model.account.MemberModel;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

/** The nickname and the e-mail are edited on the server; an empty nickname can't be sent. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w480dp-h800dp-mdpi")
public class AccUpdateMemberActivityTest {

    /**
     * Fetched in setUp and passed to each screen that is opened, so the form starts from the
     * server's values.
     */
    private MemberModel member;

    @Before
    public void setUp() throws Exception {
        TestServer.get();
        TestServer.signIn("13800005701");
        member = ApiUrls.createDefaultApiService().getMemberInfo().execute().body();
    }

    @Test
    public void nicknameIsSavedAndCantBeEmpty() throws Exception {
        AccUpdateMemberActivity activity = open(4);
        EditText input = activity.findViewById(R.id.contentInput);
        // The input starts with the current nickname.
        assertEquals("用户5701", input.getText().toString());
        input.setText("");
        // Clearing the text disables the save layout at once, so an empty name can't be sent.
        assertFalse(activity.findViewById(R.id.right_text_layout).isEnabled());

        input.setText("小明");
        // the nickname screen holds the input alone, not the phone screen's service number
        TestServer.layOut(activity);
        // In nickname mode, the input is on screen while the phone mode's service number and call
        // icon are not.
        assertTrue(TestServer.onScreen(input));
        assertFalse(TestServer.onScreen(activity.findViewById(R.id.tvBannerNum)));
        assertFalse(TestServer.onScreen(activity.findViewById(R.id.imgCall)));
        // Here save is tapped through right_text_view, while the e-mail test taps
        // right_text_layout.
        TestServer.tap(activity.findViewById(R.id.right_text_view));
        TestServer.waitUntil("the screen to close", activity::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        assertEquals("小明", ApiUrls.createDefaultApiService().getMemberInfo().execute().body().getNickName());
    }

    @Test
    public void emailIsBoundOrRefused() throws Exception {
        // A malformed address is refused and the toast is polled for; the valid address below goes
        // into a new screen.
        AccUpdateMemberActivity refused = open(7);
        ((EditText) refused.findViewById(R.id.contentInput)).setText("not-an-address");
        TestServer.layOut(refused);
        TestServer.tap(refused.findViewById(R.id.right_text_layout));
        // toastText returns an empty string when there is no toast, so the contains check stays
        // false until one appears.
        TestServer.waitUntil("the refusal", () -> toastText().contains("邮箱格式不正确"));

        AccUpdateMemberActivity activity = open(7);
        ((EditText) activity.findViewById(R.id.contentInput)).setText("ming@example.com");
        TestServer.layOut(activity);
        TestServer.tap(activity.findViewById(R.id.right_text_layout));
        // Sending shows a dialog whose message is alert_bind_email_sent with the address filled
        // in.
        TestServer.waitUntil("the sent notice", () -> ShadowAlertDialog.getLatestAlertDialog() != null);
        assertEquals(String.format(activity.getString(R.string.alert_bind_email_sent), "ming@example.com"),
                shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
        // The server already reports the address as the member's e-mail.
        assertEquals("ming@example.com", ApiUrls.createDefaultApiService().getMemberInfo().execute().body().getEmail());
    }

    @Test
    public void phoneShowsTheNumberAndCallsTheService() {
        AccUpdateMemberActivity activity = open(6);
        TestServer.layOut(activity);
        TextView phone = activity.findViewById(R.id.tvPhone);
        // Mode 6 shows the signed-in number as plain text.
        assertEquals("13800005701", phone.getText().toString());
        assertTrue(TestServer.onScreen(phone));
        // no input and no verify button of the other modes
        assertFalse(TestServer.onScreen(activity.findViewById(R.id.contentInput)));
        assertFalse(TestServer.onScreen(activity.findViewById(R.id.cardViewVerify)));

        // The call icon opens a popup whose number must equal PhoneDialog.getServiceTel().
        TestServer.tap(activity.findViewById(R.id.imgCall));
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        assertEquals(PhoneDialog.getServiceTel(),
                ((TextView) popup.getContentView().findViewById(R.id.tvNumber)).getText().toString());
    }

    private static String toastText() {
        // Returns an empty string when no toast has been shown; otherwise returns the text of its
        // custom message view.
        Toast toast = ShadowToast.getLatestToast();
        return toast == null ? "" : ((TextView) toast.getView().findViewById(R.id.toast_normal_message)).getText().toString();
    }

    /** Opens it the way the personal and safety screens do (AccUpdateMemberActivity.start). */
    private AccUpdateMemberActivity open(int mode) {
        // The member goes under intent_data_key and the mode under intent_data_key_b.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), AccUpdateMemberActivity.class)
                .putExtra("intent_data_key", member).putExtra("intent_data_key_b", mode);
        return Robolectric.buildActivity(AccUpdateMemberActivity.class, intent).setup().get();
    }
}
