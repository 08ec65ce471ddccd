package com.belremex.ec.android.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.belremex.ec.android.R;
import com.belremex.ec.android.TestServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;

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

    /**
     * The page starts out of sight (not yet in front, as behind the lock screen) and comes to the
     * front after its list has loaded: no loading dialog is left over the list.
     */
    @Test
    public void comingToTheFrontAfterTheListLoadedShowsNoLoadingDialog() {
        TestServer.get();
        TestServer.signIn("13800099402");
        ActivityController<ValidCouponActivity> page = Robolectric.buildActivity(ValidCouponActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), ValidCouponActivity.class)).create().start();
        View used = page.get().findViewById(R.id.ll_apply_buy);
        TestServer.waitUntil("the loaded list", () -> used.getVisibility() == View.VISIBLE);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
        page.postCreate(null).resume();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        Dialog loading = ShadowDialog.getLatestDialog();
        assertFalse("a loading dialog over the list", loading != null && loading.isShowing());
    }
}
