package com.belremex.ec.android.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.belremex.ec.android.R;
import com.belremex.ec.android.TestServer;
import com.belremex.ec.android.util.DiskCache;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/** Job 62: the member level center shows a plain user the annual membership offer. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w480dp-h800dp-mdpi")
public class AccMemberCenterActivityTest {

    @Test
    public void plainUserIsOfferedTheAnnualMembership() throws Exception {
        TestServer.get();
        TestServer.signIn("13800006201");
        // the log-in keeps the member it fetched; this screen shows that one
        TestServer.waitUntil("the member", () -> DiskCache.openDefault().getObject("member_data_key") != null);
        // the member tab's badge: AccMemberCenterActivity.start
        AccMemberCenterActivity activity = Robolectric.buildActivity(AccMemberCenterActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), AccMemberCenterActivity.class)).setup().get();
        TestServer.layOut(activity);
        TextView status = activity.findViewById(R.id.member_center_status_txt);
        assertEquals(activity.getString(R.string.member_card_menu_no_member), status.getText().toString());
        assertTrue(TestServer.onScreen(status));
        assertEquals(View.VISIBLE, activity.findViewById(R.id.annual_fee_layout).getVisibility());
        TextView recharge = activity.findViewById(R.id.member_center_2_price);
        assertEquals("充值有礼", recharge.getText().toString());
        assertTrue(TestServer.onScreen(recharge));
        TextView annual = activity.findViewById(R.id.member_center_1_price);
        assertEquals("全年免运费", annual.getText().toString());

        TestServer.tap(annual);
        assertEquals(PayAnnualFeeMemberActivity.class.getName(),
                shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }
}
