package com.belremex.ec.android.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.belremex.ec.android.R;
import com.belremex.ec.android.TestServer;
import com.belremex.ec.android.api.ApiUrls;
import com.belremex.ec.android.model.account.ShippingAddressModel;
import com.belremex.ec.android.util.GsonUtils;
import com.belremex.ec.android.view.PopupDialog;

import androidx.recyclerview.widget.RecyclerView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

import java.io.IOException;

/**
 * A cycle-buy plan is priced by the server; without an address the row asks for one, and
 * paying waits for a delivery day chosen in a bottom list popup; with an address and a day the plan
 * becomes a cycle order on the server.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w480dp-h800dp-mdpi")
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
        TextView addressTitle = checkout.findViewById(R.id.no_address).findViewById(R.id.title);
        TestServer.waitUntil("the address row asking for an address",
                () -> checkout.getString(R.string.add_address).equals(addressTitle.getText().toString()));
        // No delivery day chosen yet: paying waits for one.
        TextView pay = checkout.findViewById(R.id.btn_pay);
        assertFalse(pay.isEnabled());
        assertEquals(checkout.getString(R.string.shopping_cart_hint_for_no_shipping_times), pay.getText().toString());
    }

    @Test
    public void chosenDaysAndAddressMakeACycleOrder() throws IOException {
        TestServer.get();
        String phone = "13800013702";
        TestServer.signIn(phone);
        ApiUrls.createDefaultApiService().addShippingAddress(GsonUtils.getGson().fromJson(
                "{\"name\":\"吴九\",\"phone\":\"" + phone + "\",\"address\":\"长江路9号\"}",
                ShippingAddressModel.class)).execute();
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), CheckoutCycleBuyActivity.class);
        intent.putExtra("intent_data_key", Integer.valueOf(1012));
        CheckoutCycleBuyActivity checkout = Robolectric.buildActivity(CheckoutCycleBuyActivity.class, intent).setup().get();
        TextView days = checkout.findViewById(R.id.shipping_days).findViewById(R.id.hint);
        TestServer.waitUntil("the delivery day row", () -> days.getText().length() > 0);
        // The day picker is a bottom PopupWindow (the activity's dayDialog): its rows are tapped as a user would.
        // Until the plan has arrived the row does nothing, and the user taps it again.
        TestServer.waitUntil("the day picker", () -> {
            if (ReflectionHelpers.getField(checkout, "dayDialog") == null) {
                TestServer.layOut(checkout);
                TestServer.tap(checkout.findViewById(R.id.shipping_days).findViewById(R.id.title));
            }
            return ReflectionHelpers.getField(checkout, "dayDialog") != null;
        });
        Object dayDialog = ReflectionHelpers.getField(checkout, "dayDialog");
        PopupWindow popup = ((PopupDialog) ReflectionHelpers.getField(dayDialog, "dialog")).getPopupWindow();
        assertTrue(popup.isShowing());
        View content = popup.getContentView();
        RecyclerView list = content.findViewById(R.id.list);
        TextView pay = checkout.findViewById(R.id.btn_pay);
        // A day is touched, then 确认 at the right of the picker's header.
        TestServer.waitUntil("the week days", () -> list.getLayoutManager().findViewByPosition(0) != null);
        TestServer.tap(list.getLayoutManager().findViewByPosition(0));
        TestServer.tap(content.findViewById(R.id.main_confirm));
        TestServer.pauseBetweenTaps();
        assertTrue(pay.isEnabled());
        TestServer.waitUntil("the plan dates", () -> !days.getText().toString().equals(checkout.getString(R.string.ensure_your_choice)));
        TestServer.pauseBetweenTaps();
        TestServer.layOut(checkout);
        TestServer.tap(pay);
        TestServer.waitUntil("the cycle order", () -> !TestServer.get().orderIds(phone).isEmpty());
        // An online-paid cycle order goes on to the pay page.
        TestServer.waitUntil("the pay page", () -> shadowOf(checkout).peekNextStartedActivity() != null);
        assertEquals(PayNormalProductActivity.class.getName(), shadowOf(checkout).getNextStartedActivity().getComponent().getClassName());
    }

}
