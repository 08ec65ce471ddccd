package com.belremex.ec.android.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.belremex.ec.android.R;
import com.belremex.ec.android.TestServer;
import com.belremex.ec.android.api.ApiUrls;
import com.belremex.ec.android.fragment.account.CouponListFragment;
import com.belremex.ec.android.model.coupon.CouponActiveReqModel;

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
 * A store coupon's "use" button in the card package checks the coupon with the server and
 * opens the write-off page; the clerk's code is checked by the server.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w480dp-h800dp-mdpi")
public class CouponImmediateUseActivityTest {

    @Test
    public void storeCouponIsWrittenOffWithTheRightCode() throws IOException {
        TestServer.get();
        TestServer.signIn("13816000070");
        // The account gets a store coupon (rule type 6) through a redeem code.
        CouponActiveReqModel redeem = new CouponActiveReqModel();
        redeem.setCode("STORE2026USE");
        ApiUrls.createSecondaryApiService().activateCoupon(redeem).execute();

        Intent open = new Intent(RuntimeEnvironment.getApplication(), CardPackageActivity.class);
        open.putExtra("intent_data_key", 0);
        CardPackageActivity cardPackage = Robolectric.buildActivity(CardPackageActivity.class, open).setup().get();
        RecyclerView coupons = couponList(cardPackage);
        TestServer.waitUntil("the coupons", () -> coupons.getAdapter().getItemCount() >= 4);
        View storeCoupon = null;
        for (int i = 0; i < coupons.getAdapter().getItemCount() && storeCoupon == null; i++) {
            View row = row(cardPackage, coupons, i);
            TextView name = row.findViewById(R.id.tv_name_coupon);
            if (name != null && "到店咖啡一杯".contentEquals(name.getText())) {
                storeCoupon = row;
            }
        }
        // The store coupon's button reads 立即使用 and is touched where it shows.
        TextView use = storeCoupon.findViewById(R.id.tv_select_desc_coupon);
        assertEquals("立即使用", use.getText().toString());
        // readable: its text stands out from the fill under it
        int fill = ((android.graphics.drawable.GradientDrawable) use.getBackground()).getColor().getDefaultColor();
        assertTrue(androidx.core.graphics.ColorUtils.calculateContrast(use.getCurrentTextColor(), fill) >= 3);
        // The navigator drops a start within 600 ms of the last one, which an earlier test may have made.
        TestServer.pauseBetweenTaps();
        TestServer.tap(use);
        TestServer.waitUntil("the usable check", () -> shadowOf(cardPackage).peekNextStartedActivity() != null);
        Intent next = shadowOf(cardPackage).getNextStartedActivity();
        assertEquals(CouponImmediateUseActivity.class.getName(), next.getComponent().getClassName());

        CouponImmediateUseActivity page = Robolectric.buildActivity(CouponImmediateUseActivity.class, next)
                .setup().get();
        assertEquals("到店咖啡一杯", ((TextView) page.findViewById(R.id.tvRuleName)).getText().toString());
        String code = ((TextView) page.findViewById(R.id.tvCode)).getText().toString();
        View submit = page.findViewById(R.id.btnSubmit);
        TestServer.layOut(page);
        TestServer.tap(submit);
        assertEquals("请输入核销码", ((TextView) ShadowToast.getLatestToast().getView()
                .findViewById(R.id.toast_normal_message)).getText().toString());

        EditText verify = page.findViewById(R.id.etVerifyInput);
        verify.setText("WRONG");
        // The submit button ignores a second click within 800 ms.
        TestServer.pauseBetweenTaps();
        TestServer.tap(submit);
        TestServer.waitUntil("the refusal", () -> ShadowAlertDialog.getLatestAlertDialog() != null);
        assertEquals("核销码错误", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());

        verify.setText(code);
        ((EditText) page.findViewById(R.id.etRemarkInput)).setText("门店A");
        TestServer.pauseBetweenTaps();
        TestServer.tap(submit);
        TestServer.waitUntil("the write-off", () -> "使用成功".equals(
                String.valueOf(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage())));
        assertEquals(Activity.RESULT_OK, shadowOf(page).getResultCode());
    }

    static RecyclerView couponList(CardPackageActivity page) {
        for (Fragment f : page.getSupportFragmentManager().getFragments()) {
            if (f instanceof CouponListFragment) {
                return f.getView().findViewById(R.id.recycler);
            }
        }
        throw new AssertionError("no coupon list");
    }

    /** The row scrolled to the top of the list, the window laid out at 480x800. */
    static View row(Activity page, RecyclerView list, int position) {
        ((LinearLayoutManager) list.getLayoutManager()).scrollToPositionWithOffset(position, 0);
        TestServer.layOut(page);
        return list.findViewHolderForAdapterPosition(position).itemView;
    }
}
