/*
 * Opens the member level center for members signed in on the test server and checks its cards. A
 * plain member sees the no-member status plus two offers, the annual offer and the recharge offer,
 * and each offer starts its own pay screen. A member who has paid the annual fee sees the annual
 * status, an expiry date 365 days from today and a two-item benefit list. Each test waits until a
 * member is cached under member_data_key before building the screen. Each test uses its own phone
 * number, so the fee paid in one test leaves the others plain.
 */
package com.belremex.ec.android.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.belremex.ec.android.R;
import com.belremex.ec.android.TestServer;
import com.belremex.ec.android.cart.MemberLoader;
import com.belremex.ec.android.model.account.MemberModel;
import com.belremex.ec.android.util.DiskCache;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.time.LocalDate;

/** The member level center shows a plain user the annual membership offer. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w480dp-h800dp-mdpi")
public class AccMemberCenterActivityTest {

    /**
     * A freshly signed-in member has bought nothing, so the center shows the offers to join.
     */
    @Test
    public void plainUserIsOfferedTheAnnualMembership() throws Exception {
        TestServer.get();
        TestServer.signIn("13800006201");
        // the log-in keeps the member it fetched; this screen shows that one
        TestServer.waitUntil("the member", () -> DiskCache.openDefault().getObject("member_data_key") != null);
        // the member tab's badge: AccMemberCenterActivity.start
        AccMemberCenterActivity activity = Robolectric.buildActivity(AccMemberCenterActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), AccMemberCenterActivity.class)).setup().get();
        // Layout gives the views their places, which onScreen needs.
        TestServer.layOut(activity);
        TextView status = activity.findViewById(R.id.member_center_status_txt);
        assertEquals(activity.getString(R.string.member_card_menu_no_member), status.getText().toString());
        assertTrue(TestServer.onScreen(status));
        // The block that holds both offers is shown only to a member without the annual
        // membership.
        assertEquals(View.VISIBLE, activity.findViewById(R.id.annual_fee_layout).getVisibility());
        // member_center_2_price carries the recharge offer; balanceCardOpensTheRecharge taps this
        // same view.
        TextView recharge = activity.findViewById(R.id.member_center_2_price);
        assertEquals("充值有礼", recharge.getText().toString());
        assertTrue(TestServer.onScreen(recharge));
        // member_center_1_price carries the annual offer, whose label matches the first annual
        // benefit shown later.
        TextView annual = activity.findViewById(R.id.member_center_1_price);
        assertEquals("全年免运费", annual.getText().toString());

        // The tap opens the annual-fee payment screen.
        TestServer.tap(annual);
        assertEquals(PayAnnualFeeMemberActivity.class.getName(),
                shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }

    /**
     * The recharge offer of a plain member leads to the balance card payment.
     */
    @Test
    public void balanceCardOpensTheRecharge() {
        TestServer.get();
        TestServer.signIn("13800006203");
        TestServer.waitUntil("the member", () -> DiskCache.openDefault().getObject("member_data_key") != null);
        AccMemberCenterActivity activity = Robolectric.buildActivity(AccMemberCenterActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), AccMemberCenterActivity.class)).setup().get();
        // Keeps this start clear of the navigator's guard against a second start right after
        // another.
        TestServer.pauseBetweenTaps();
        TestServer.layOut(activity);
        TestServer.tap(activity.findViewById(R.id.member_center_2_price));
        assertEquals(PayBalanceCardActivity.class.getName(),
                shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }

    /**
     * Pays the annual fee for a member, then checks the status, the expiry date and the benefits
     * the center shows.
     */
    @Test
    public void annualMemberSeesExpiryAndBenefits() {
        TestServer.get();
        TestServer.signIn("13800006202");
        TestServer.waitUntil("the member", () -> DiskCache.openDefault().getObject("member_data_key") != null);
        // the annual fee, paid; the member tab then fetches and keeps the member again
        TestServer.payAnnualFee();
        MemberLoader.fetchMemberInfo(null);
        // The screen reads the cached member, so the wait holds until that copy says annual.
        TestServer.waitUntil("the annual member",
                () -> ((MemberModel) DiskCache.openDefault().getObject("member_data_key")).isAnnualMemberAvailable());

        AccMemberCenterActivity activity = Robolectric.buildActivity(AccMemberCenterActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), AccMemberCenterActivity.class)).setup().get();
        TestServer.layOut(activity);
        assertEquals(activity.getString(R.string.member_card_menu_annual_member),
                ((TextView) activity.findViewById(R.id.member_center_status_txt)).getText().toString());
        // the day the annual-fee result page gave: a year from the payment
        TextView expiry = activity.findViewById(R.id.member_center_annual_member_expire);
        // LocalDate.toString gives the yyyy-MM-dd form, so the label must show exactly today plus
        // 365 days in that form.
        assertEquals(LocalDate.now().plusDays(365).toString(), expiry.getText().toString());
        assertTrue(TestServer.onScreen(expiry));
        RecyclerView benefits = activity.findViewById(R.id.member_center_annual_member_desc);
        // Two benefit rows are expected, and the first is checked below.
        assertEquals(2, benefits.getAdapter().getItemCount());
        // Needs the layout from the layOut call above; before layout the row's holder would not
        // exist.
        TextView first = benefits.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.tv_title);
        assertEquals("全年免运费", first.getText().toString());
        assertTrue(TestServer.onScreen(first));
    }
}
