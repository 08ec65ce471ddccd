/*
 * Drives the coupon-redeem page against the local test server as a signed-in account. Codes of 11
 * and 13 characters leave the submit button disabled, and a 12-character code enables it. An
 * unknown 12-character code brings a refusal toast, and a known code brings a success dialog, sets
 * the result to OK and clears the input. The test then reads the account's first ten coupons from
 * the API and looks for the new coupon's rule name, so it checks the server side as well as the
 * page.
 */
package com.belremex.ec.android.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;
import android.widget.TextView;

import com.belremex.ec.android.R;
import com.belremex.ec.android.TestServer;
import com.belremex.ec.android.api.ApiUrls;
import com.belremex.ec.android.model.coupon.CouponResponseModel;

import java.io.IOException;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

/**
 * Redeeming a coupon code — the button is enabled at exactly 12 characters; an unknown
 * code is refused by the server; a good code adds the coupon to the account.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w480dp-h800dp-mdpi")
public class ConvertCouponActivityTest {

    @Test
    public void twelveCharacterCodeIsRedeemed() throws IOException {
        TestServer.get();
        // Redeeming needs a signed-in account, and the coupon list queried at the end belongs to
        // this phone number.
        TestServer.signIn("13816000069");
        ConvertCouponActivity page = Robolectric.buildActivity(ConvertCouponActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), ConvertCouponActivity.class)).setup().get();
        EditText code = page.findViewById(R.id.codeInput);
        TextView submit = page.findViewById(R.id.submitButton);
        // With the input still empty, the button starts disabled.
        assertFalse(submit.isEnabled());
        code.setText("GIFT2026121");
        assertFalse(submit.isEnabled());
        code.setText("GIFT20261215X");
        assertFalse(submit.isEnabled());

        // This code has the right length but is unknown to the server, so only the server's answer
        // can refuse it.
        code.setText("ABCDEFGHIJKL");
        assertTrue(submit.isEnabled());
        // The page is laid out before the first tap so the button has real bounds to be tapped at.
        TestServer.layOut(page);
        TestServer.tap(submit);
        TestServer.waitUntil("the refusal", () -> ShadowToast.getLatestToast() != null);
        assertEquals("兑换码无效", ((TextView) ShadowToast.getLatestToast().getView()
                .findViewById(R.id.toast_normal_message)).getText().toString());

        code.setText("GIFT20261215");
        // The second tap on the same button follows the first closely, so the pause keeps them
        // apart.
        TestServer.pauseBetweenTaps();
        TestServer.tap(submit);
        TestServer.waitUntil("the redemption", () -> ShadowAlertDialog.getLatestAlertDialog() != null);
        assertEquals("兑换成功，优惠券已放入您的卡包",
                shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
        assertEquals(Activity.RESULT_OK, shadowOf(page).getResultCode());
        // On success the input is emptied.
        assertEquals("", code.getText().toString());
        // The test scans the list instead of checking its first entry, so the account's other
        // coupons can come in any order.
        boolean added = false;
        for (CouponResponseModel c : ApiUrls.createDefaultApiService().getCouponList(0, 0, 0, 10).execute()
                .body().getCoupons()) {
            added |= "激活券满50减8".equals(c.getRuleName());
        }
        assertTrue(added);
    }
}
