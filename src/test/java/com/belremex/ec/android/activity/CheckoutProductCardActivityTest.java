/*
 * Buys product-card item 1012 as a signed-in member with one saved address. The activity prices
 * itself from the server, the pay button raises a confirmation dialog, and pressing its positive
 * button leads on to the pay screen. The test then checks that the phone has exactly one order and
 * that the transfer handed on has order type 5.
 */
package com.belremex.ec.android.activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.widget.TextView;

import com.belremex.ec.android.R;
import com.belremex.ec.android.TestServer;
import com.belremex.ec.android.api.ApiUrls;
import com.belremex.ec.android.model.account.ShippingAddressModel;
import com.belremex.ec.android.model.order.OrderTransfer;
import com.belremex.ec.android.util.GsonUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

import java.io.IOException;

/** A product card is bought after the confirmation and becomes an order on the server. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w480dp-h800dp-mdpi")
public class CheckoutProductCardActivityTest {

    private static final String PHONE = "13800013801";

    @Test
    public void confirmedCardBecomesAnOrder() throws IOException {
        TestServer.get();
        TestServer.signIn(PHONE);
        ApiUrls.createDefaultApiService().addShippingAddress(GsonUtils.getGson().fromJson(
                "{\"name\":\"钱一\",\"phone\":\"" + PHONE + "\",\"address\":\"人民路11号\"}", ShippingAddressModel.class)).execute();
        // As CheckoutProductCardActivity.launch(context, itemId) builds it.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), CheckoutProductCardActivity.class);
        intent.putExtra("intent_data_key", Integer.valueOf(1012));
        CheckoutProductCardActivity checkout = Robolectric.buildActivity(CheckoutProductCardActivity.class, intent).setup().get();
        TextView amount = checkout.findViewById(R.id.txt_products_amount);
        // The amount text starting with the ¥ sign marks that pricing has loaded.
        TestServer.waitUntil("the priced card", () -> amount.getText().toString().startsWith("¥"));

        TestServer.layOut(checkout);
        TestServer.tap(checkout.findViewById(R.id.btn_pay));
        TestServer.waitUntil("the confirmation", () -> ShadowAlertDialog.getLatestAlertDialog() != null);
        // Tapping the dialog's positive button confirms the purchase, after which the pay screen
        // is expected to start.
        TestServer.tap(ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE));
        TestServer.waitUntil("the pay screen", () -> shadowOf(checkout).peekNextStartedActivity() != null);
        Intent pay = shadowOf(checkout).getNextStartedActivity();
        assertEquals(PayNormalProductActivity.class.getName(), pay.getComponent().getClassName());
        // No other test here uses this phone, so one order means the confirmation placed exactly
        // one.
        assertEquals(1, TestServer.get().orderIds(PHONE).size());
        assertEquals(5, ((OrderTransfer) pay.getSerializableExtra("intent_data_key")).orderType);
    }
}
