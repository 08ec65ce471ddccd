package com.belremex.ec.android.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.content.Intent;
import android.widget.TextView;

import com.belremex.ec.android.R;
import com.belremex.ec.android.TestServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * Job 37: a cycle-buy plan is priced by the server; without an address the row asks for one, and
 * paying waits for a chosen delivery day (chosen in a bottom list popup, not driven here).
 */
@RunWith(RobolectricTestRunner.class)
public class CheckoutCycleBuyActivityTest {

    private static final String PHONE = "13800013701";

    @Test
    public void planShowsItsDatesAndWaitsForADay() {
        TestServer.get();
        TestServer.signIn(PHONE);
        // As CheckoutCycleBuyActivity.start(context, itemId) builds it.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), CheckoutCycleBuyActivity.class);
        intent.putExtra("intent_data_key", Integer.valueOf(1012));
        CheckoutCycleBuyActivity checkout = Robolectric.buildActivity(CheckoutCycleBuyActivity.class, intent).setup().get();
        TextView total = checkout.findViewById(R.id.textView_total_price);
        TestServer.waitUntil("the priced plan", () -> total.getText().length() > 0);
        TextView days = checkout.findViewById(R.id.shipping_days).findViewById(R.id.hint);
        TestServer.waitUntil("the delivery day row", () -> days.getText().length() > 0);
        // No address yet: the address row asks for one.
        assertEquals(checkout.getString(R.string.add_address),
                ((TextView) checkout.findViewById(R.id.no_address).findViewById(R.id.title)).getText().toString());
        // No delivery day chosen yet: paying waits for one.
        TextView pay = checkout.findViewById(R.id.btn_pay);
        assertFalse(pay.isEnabled());
        assertEquals(checkout.getString(R.string.shopping_cart_hint_for_no_shipping_times), pay.getText().toString());
    }
}
