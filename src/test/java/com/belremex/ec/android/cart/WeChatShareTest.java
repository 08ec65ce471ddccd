package com.belremex.ec.android.cart;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;
import android.widget.TextView;

import com.belremex.ec.android.App;
import com.belremex.ec.android.R;
import com.belremex.ec.android.TestServer;
import com.belremex.ec.android.activity.InviteActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** The invite page shares its text by SMS (sharing to WeChat is tested in FarmDetailActivityTest). */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w480dp-h800dp-mdpi")
public class WeChatShareTest {

    @Test
    public void inviteSharesBySms() {
        TestServer.get();
        TestServer.signIn("13800001321");
        shadowOf(App.getInstance()).grantPermissions(Manifest.permission.SEND_SMS);
        InviteActivity invite = Robolectric.buildActivity(InviteActivity.class).setup().get();
        TextView count = invite.findViewById(R.id.invite_account_text);
        TestServer.waitUntil("the invite data", () -> count.getText().toString().endsWith("人"));
        TestServer.layOut(invite);
        TestServer.tap(invite.findViewById(R.id.invite_sms_btn));
        Intent sms = shadowOf(invite).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, sms.getAction());
        assertEquals("vnd.android-dir/mms-sms", sms.getType());
        assertTrue(sms.getStringExtra("sms_body").startsWith("用我的邀请码注册领券"));
    }
}
