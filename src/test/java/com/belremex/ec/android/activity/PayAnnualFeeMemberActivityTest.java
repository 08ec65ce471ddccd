/*
 * Tests the annual membership purchase screen under Robolectric on a 480x800 screen. Each test
 * signs in its own phone and opens the page through openedWithTheOffer, which waits for the
 * offer's price before any touch. The pay way list marks its chosen row by disabling that row's
 * iv_selected view, so a ticked row shows isEnabled() as false. toastText reads the latest toast's
 * message from the app's own toast layout, and that text is how payment outcomes are checked.
 */
package com.belremex.ec.android.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.RecyclerView;

import com.belremex.ec.android.R;
import com.belremex.ec.android.TestServer;
import com.belremex.ec.android.api.ApiUrls;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

/** Buying the annual membership; the payment app answers "not paid", so no membership. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w480dp-h800dp-mdpi")
public class PayAnnualFeeMemberActivityTest {

    @Test
    public void paymentNotMadeLeavesNoMembership() throws Exception {
        TestServer.get();
        PayAnnualFeeMemberActivity activity = openedWithTheOffer("13800006301");
        // the page opens with the first pay way ticked, the one 支付年费 pays with
        RecyclerView payWays = activity.findViewById(R.id.activity_pay_annual_fee_pay_type_list);
        TestServer.layOut(activity);
        // Row 0 starts ticked, which shows as a disabled mark.
        assertFalse(payWays.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.iv_selected).isEnabled());

        EditText inviteCode = activity.findViewById(R.id.activity_pay_annual_fee_scan_input);
        // A five-character invite code must be refused as not valid before any payment starts.
        inviteCode.setText("12345");
        // 支付年费 is the button in the bottom bar
        TestServer.layOut(activity);
        View pay = activity.findViewById(R.id.submit_pay_annual_btn);
        assertTrue(((TextView) pay).getText().toString().startsWith("支付年费"));
        TestServer.tap(pay);
        // This invalid-code toast becomes the baseline that the later wait compares against.
        assertEquals(activity.getString(R.string.activity_pay_annual_fee_please_enter_code_valid), toastText());

        // Clearing the code lets the payment go ahead without an invite code.
        inviteCode.setText("");
        // pays with Alipay (the WeChat SDK jar's old bytecode doesn't load on this JVM)
        TestServer.layOut(activity);
        TestServer.tap(payWays.findViewHolderForAdapterPosition(1).itemView);
        TestServer.layOut(activity);
        // the chosen way's mark shows the tick (the adapter disables it), the other's does not
        assertFalse(payWays.findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.iv_selected).isEnabled());
        assertTrue(payWays.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.iv_selected).isEnabled());
        // Leaves a pause after the row tap, so the following tap on pay does not come too soon
        // after it.
        TestServer.pauseBetweenTaps();
        TestServer.tap(pay);
        // The wait ends once a toast other than the invalid-code one shows, meaning the payment
        // path has answered.
        TestServer.waitUntil("the payment answer", () -> !toastText().equals(
                activity.getString(R.string.activity_pay_annual_fee_please_enter_code_valid)));
        assertEquals(activity.getString(R.string.online_pay_failed), toastText());
        // Checks the server as well: after the failed payment, the account is still not a member.
        assertFalse(ApiUrls.createDefaultApiService().getMemberInfo().execute().body().isMember());
    }

    @Test
    public void tappingTheTickedPayWayKeepsItTicked() throws Exception {
        TestServer.get();
        PayAnnualFeeMemberActivity activity = openedWithTheOffer("13800006302");
        RecyclerView payWays = activity.findViewById(R.id.activity_pay_annual_fee_pay_type_list);
        TestServer.layOut(activity);
        // Tapping the already ticked row 0 again must leave it ticked.
        TestServer.tap(payWays.findViewHolderForAdapterPosition(0).itemView);
        TestServer.layOut(activity);
        assertFalse(payWays.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.iv_selected).isEnabled());
    }

    /** Signs the phone in and opens the page as PayAnnualFeeMemberActivity.start does, its offer loaded. */
    private static PayAnnualFeeMemberActivity openedWithTheOffer(String phone) {
        TestServer.signIn(phone);
        PayAnnualFeeMemberActivity activity = Robolectric.buildActivity(PayAnnualFeeMemberActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), PayAnnualFeeMemberActivity.class)).setup().get();
        TextView price = activity.findViewById(R.id.activity_pay_annual_fee_price);
        // Text containing 99 shows that the offer has loaded into the price view.
        TestServer.waitUntil("the offer", () -> price.getText().toString().contains("99"));
        return activity;
    }

    private static String toastText() {
        Toast toast = ShadowToast.getLatestToast();
        // Reads the message through toast_normal_message inside the toast's own view, the layout
        // the app's toasts use.
        return ((TextView) toast.getView().findViewById(R.id.toast_normal_message)).getText().toString();
    }
}
