package com.belremex.ec.android.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.belremex.ec.android.R;
import com.belremex.ec.android.TestServer;
import com.belremex.ec.android.api.ApiUrls;
import com.belremex.ec.android.model.account.MemberModel;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

/** Job 57: the nickname and the e-mail are edited on the server; an empty nickname can't be sent. */
@RunWith(RobolectricTestRunner.class)
public class AccUpdateMemberActivityTest {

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
        assertEquals("用户5701", input.getText().toString());
        input.setText("");
        assertFalse(activity.findViewById(R.id.right_text_layout).isEnabled());

        input.setText("小明");
        activity.findViewById(R.id.right_text_layout).performClick();
        TestServer.waitUntil("the screen to close", activity::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        assertEquals("小明", ApiUrls.createDefaultApiService().getMemberInfo().execute().body().getNickName());
    }

    @Test
    public void emailIsBoundOrRefused() throws Exception {
        AccUpdateMemberActivity refused = open(7);
        ((EditText) refused.findViewById(R.id.contentInput)).setText("not-an-address");
        refused.findViewById(R.id.right_text_layout).performClick();
        TestServer.waitUntil("the refusal", () -> toastText().contains("邮箱格式不正确"));

        AccUpdateMemberActivity activity = open(7);
        ((EditText) activity.findViewById(R.id.contentInput)).setText("ming@example.com");
        activity.findViewById(R.id.right_text_layout).performClick();
        TestServer.waitUntil("the sent notice", () -> ShadowAlertDialog.getLatestAlertDialog() != null);
        assertEquals(String.format(activity.getString(R.string.alert_bind_email_sent), "ming@example.com"),
                shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
        assertEquals("ming@example.com", ApiUrls.createDefaultApiService().getMemberInfo().execute().body().getEmail());
    }

    private static String toastText() {
        Toast toast = ShadowToast.getLatestToast();
        return toast == null ? "" : ((TextView) toast.getView().findViewById(R.id.toast_normal_message)).getText().toString();
    }

    /** Opens it the way the personal and safety screens do (AccUpdateMemberActivity.start). */
    private AccUpdateMemberActivity open(int mode) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), AccUpdateMemberActivity.class)
                .putExtra("intent_data_key", member).putExtra("intent_data_key_b", mode);
        return Robolectric.buildActivity(AccUpdateMemberActivity.class, intent).setup().get();
    }
}
