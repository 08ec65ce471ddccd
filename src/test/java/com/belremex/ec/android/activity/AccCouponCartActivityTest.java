package com.belremex.ec.android.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.belremex.ec.android.R;
import com.belremex.ec.android.TestServer;
import com.belremex.ec.android.adapter.coupon.CouponAdapter;
import com.belremex.ec.android.api.ApiUrls;
import com.belremex.ec.android.model.account.ShippingAddressModel;
import com.belremex.ec.android.model.coupon.CouponResponseModel;
import com.belremex.ec.android.util.FormatUtils2;
import com.belremex.ec.android.util.GsonUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.IOException;

/** Job 40: the coupon chosen during checkout comes back to the checkout, which the server re-prices. */
@RunWith(RobolectricTestRunner.class)
public class AccCouponCartActivityTest {

    private static final String PHONE = "13800014001";

    @Test
    public void chosenCouponRepricesTheCheckout() throws IOException {
        TestServer.get();
        TestServer.signIn(PHONE);
        ApiUrls.createDefaultApiService().addShippingAddress(GsonUtils.getGson().fromJson(
                "{\"name\":\"赵六\",\"phone\":\"" + PHONE + "\",\"address\":\"人民路4号\"}", ShippingAddressModel.class)).execute();
        CheckoutNormalActivity checkout = CheckoutNormalActivityTest.start(1002, 1);

        // The coupon row opens the chooser with the checkout's usable coupons.
        // ActivityNavigator drops a start within 600 ms of the last one.
        long calm = System.currentTimeMillis() + 700;
        TestServer.waitUntil("a pause between taps", () -> System.currentTimeMillis() > calm);
        checkout.findViewById(R.id.coupon_layout).performClick();
        Intent chooserIntent = shadowOf(checkout).getNextStartedActivity();
        assertEquals(AccCouponCartActivity.class.getName(), chooserIntent.getComponent().getClassName());
        AccCouponCartActivity chooser = Robolectric.buildActivity(AccCouponCartActivity.class, chooserIntent).setup().get();
        TestServer.waitUntil("the usable coupons", () -> usable(chooser) != null && usable(chooser).getAdapter().getItemCount() > 1);

        // Choose the second coupon and confirm.
        RecyclerView list = usable(chooser);
        layout(list);
        CouponAdapter adapter = (CouponAdapter) list.getAdapter();
        RecyclerView.ViewHolder row = list.findViewHolderForAdapterPosition(1);
        assertNotNull(row);
        row.itemView.findViewById(R.id.cl_container_id).performClick();
        CouponResponseModel chosen = adapter.getSelectedModel();
        assertNotNull(chosen);
        chooser.findViewById(R.id.tv_submit).performClick();
        TestServer.waitUntil("the chooser to close", chooser::isFinishing);
        assertEquals(chosen.getId(), ((CouponResponseModel) shadowOf(chooser).getResultIntent()
                .getSerializableExtra("available_coupon_id")).getId());

        // Back in the checkout: re-priced by the server with that coupon.
        shadowOf(checkout).receiveResult(chooserIntent, Activity.RESULT_OK, shadowOf(chooser).getResultIntent());
        String off = FormatUtils2.formatPriceWithSymbol(chosen.getAmount());
        TestServer.waitUntil("the coupon amount", () -> off.equals(((TextView) checkout.findViewById(R.id.coupon_tv)).getText().toString()));
        assertTrue(checkout.findViewById(R.id.coupon_tv).getVisibility() == View.VISIBLE);
    }

    private static RecyclerView usable(AccCouponCartActivity chooser) {
        View root = chooser.getWindow().getDecorView();
        RecyclerView outer = findOuter(root);
        if (outer == null) {
            return null;
        }
        layout(outer);
        return outer.findViewById(R.id.rv_available_coupon);
    }

    private static RecyclerView findOuter(View v) {
        if (v instanceof RecyclerView && v.getId() != R.id.rv_available_coupon) {
            return (RecyclerView) v;
        }
        if (v instanceof android.view.ViewGroup) {
            android.view.ViewGroup g = (android.view.ViewGroup) v;
            for (int i = 0; i < g.getChildCount(); i++) {
                RecyclerView r = findOuter(g.getChildAt(i));
                if (r != null) {
                    return r;
                }
            }
        }
        return null;
    }

    private static void layout(View list) {
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 4000);
    }
}
