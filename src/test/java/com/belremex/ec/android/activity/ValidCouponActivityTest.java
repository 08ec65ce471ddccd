package com.belremex.ec.android.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.belremex.ec.android.R;
import com.belremex.ec.android.TestServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/** My coupons (the older account tab): the list loads and leads to the used and expired coupons, which say when there are none. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w480dp-h800dp-mdpi")
public class ValidCouponActivityTest {

    @Test
    public void loadedListLeadsToUsedAndExpiredCoupons() {
        TestServer.get();
        TestServer.signIn("13800099401");
        ValidCouponActivity coupons = Robolectric.buildActivity(ValidCouponActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), ValidCouponActivity.class)).setup().get();
        View used = coupons.findViewById(R.id.ll_apply_buy);
        TestServer.waitUntil("the loaded list", () -> used.getVisibility() == View.VISIBLE);
        TestServer.layOut(coupons);
        TestServer.tap(used);
        Intent next = shadowOf(coupons).getNextStartedActivity();
        assertEquals(InvalidCouponActivity.class.getName(), next.getComponent().getClassName());
        // The member has no expired coupons: the page says so on screen.
        InvalidCouponActivity expired = Robolectric.buildActivity(InvalidCouponActivity.class, next).setup().get();
        TextView none = expired.findViewById(R.id.tv_error);
        TestServer.waitUntil("the empty message", () -> none != null && none.isShown());
        TestServer.layOut(expired);
        assertTrue(TestServer.onScreen(none));
        assertEquals(expired.getString(R.string.account_invalid_coupon_no), none.getText().toString());
    }
}
