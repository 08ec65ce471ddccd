package com.belremex.ec.android.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.app.AlertDialog;
import android.content.Intent;
import android.widget.EditText;
import android.widget.TextView;

import com.belremex.ec.android.R;
import com.belremex.ec.android.TestServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;

/**
 * Job U7 (oldest version's feedback, through RestHttpClient): the submit button waits for text;
 * the typed feedback reaches the server and the thank-you message shows.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w480dp-h800dp-mdpi")
public class AccountFeedbackActivityTest {

    @Test
    public void typedFeedbackIsSent() {
        TestServer.get();
        TestServer.signIn("13800001707");
        // Its callers hand over the feedback category (as text) and the page title.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), AccountFeedbackActivity.class)
                .putExtra("categoryId", "2").putExtra("title", "配送问题");
        AccountFeedbackActivity activity = Robolectric.buildActivity(AccountFeedbackActivity.class, intent)
                .setup().get();
        assertFalse(activity.findViewById(R.id.fl_right_tv).isClickable());

        ((EditText) activity.findViewById(R.id.et_feedback)).setText("配送很快");
        // the control the user touches shows 提交
        TextView word = activity.findViewById(R.id.tv_right);
        assertEquals("提交", word.getText().toString());
        assertEquals(activity.findViewById(R.id.fl_right_tv), word.getParent());
        TestServer.layOut(activity);
        TestServer.tap(activity.findViewById(R.id.fl_right_tv));
        TestServer.waitUntil("the thank-you message", () -> ShadowAlertDialog.getLatestAlertDialog() != null);
        AlertDialog done = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(activity.getString(R.string.submit_success_we_will_deal_with_as_soon_as_possible),
                org.robolectric.Shadows.shadowOf(done).getMessage().toString());
    }
}
