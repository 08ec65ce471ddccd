package com.belremex.ec.android.activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;

import com.belremex.ec.android.R;
import com.belremex.ec.android.TestServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/** My coupons (the older account tab): the list loads and leads to the used and expired coupons. */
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
        assertEquals(InvalidCouponActivity.class.getName(),
                shadowOf(coupons).getNextStartedActivity().getComponent().getClassName());
    }
}
