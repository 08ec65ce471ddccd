/*
 * Checks the pre-sale checkout for item 1004. A member with no address is sent to add one. A
 * member with an address raises the quantity, pays, and gets a pre-sale order whose amount matches
 * the total on screen. The activity is started with only the item id and prices itself from the
 * server, so each test waits until the quantity reads 1 before touching anything.
 */
package com.belremex.ec.android.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.TextView;

import com.belremex.ec.android.R;
import com.belremex.ec.android.TestServer;
import com.belremex.ec.android.api.ApiUrls;
import com.belremex.ec.android.model.account.ShippingAddressModel;
import com.belremex.ec.android.model.order.OrderTransfer;
import com.belremex.ec.android.util.FormatUtils2;
import com.belremex.ec.android.util.GsonUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.io.IOException;
import java.math.BigDecimal;

/** A pre-sale item is ordered in the quantity chosen and becomes an order on the server. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w480dp-h800dp-mdpi")
public class CheckoutPreSaleActivityTest {

    /**
     * Only the second test uses this number. The first test signs in with a different number that
     * never gets an address.
     */
    private static final String PHONE = "13800036301";

    @Test
    public void aMemberWithNoAddressIsAskedToAddOne() {
        TestServer.get();
        TestServer.signIn("13800036302");
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), CheckoutPreSaleActivity.class);
        intent.putExtra("intent_data_key", Integer.valueOf(1004));
        CheckoutPreSaleActivity checkout = Robolectric.buildActivity(CheckoutPreSaleActivity.class, intent).setup().get();
        TextView quantity = checkout.findViewById(R.id.text_quantity);
        // The quantity reading 1 marks that the server's pricing has arrived.
        TestServer.waitUntil("the priced checkout", () -> "1".equals(quantity.getText().toString()));
        TestServer.layOut(checkout);
        TextView add = checkout.findViewById(R.id.row_shipping_address_none).findViewById(R.id.text_left_title);
        assertEquals(checkout.getString(R.string.text_add_shipping_address), add.getText().toString());
        // Both the add-address prompt and the submit button must be within the visible screen at
        // this size.
        assertTrue(TestServer.onScreen(add) && TestServer.onScreen(checkout.findViewById(R.id.button_bar_submit)));

        // With no address saved, tapping the empty address row opens the add-address screen.
        TestServer.tap(checkout.findViewById(R.id.row_shipping_address_none));
        assertEquals(AccAddressAddUpdateActivity.class.getName(),
                shadowOf(checkout).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void chosenQuantityIsOrdered() throws IOException {
        TestServer.get();
        TestServer.signIn(PHONE);
        ApiUrls.createDefaultApiService().addShippingAddress(GsonUtils.getGson().fromJson(
                "{\"name\":\"吴九\",\"phone\":\"" + PHONE + "\",\"address\":\"人民路9号\"}", ShippingAddressModel.class)).execute();
        // As CheckoutPreSaleActivity.start(context, itemId) builds it.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), CheckoutPreSaleActivity.class);
        intent.putExtra("intent_data_key", Integer.valueOf(1004));
        CheckoutPreSaleActivity checkout = Robolectric.buildActivity(CheckoutPreSaleActivity.class, intent).setup().get();
        TextView quantity = checkout.findViewById(R.id.text_quantity);
        TestServer.waitUntil("the priced checkout", () -> "1".equals(quantity.getText().toString()));

        TestServer.layOut(checkout);
        TestServer.tap(checkout.findViewById(R.id.view_button_inc_quantity));
        // One tap on the increment raises the quantity from 1 to 2.
        TestServer.waitUntil("the new quantity", () -> "2".equals(quantity.getText().toString()));
        long calm = System.currentTimeMillis() + 1500;
        // A fixed 1.5 s wait gives the re-pricing for quantity 2 time to finish, since the test
        // has no signal for its end.
        TestServer.waitUntil("the re-pricing", () -> System.currentTimeMillis() > calm);

        // 预售付款 in the bottom bar, beside 合计 and the total.
        TestServer.layOut(checkout);
        TextView submit = checkout.findViewById(R.id.button_bar_submit);
        assertEquals(checkout.getString(R.string.text_pre_sale_pay_text), submit.getText().toString());
        TestServer.tap(submit);
        TestServer.waitUntil("the pay screen", () -> shadowOf(checkout).peekNextStartedActivity() != null);
        Intent pay = shadowOf(checkout).getNextStartedActivity();
        assertEquals(PayNormalProductActivity.class.getName(), pay.getComponent().getClassName());
        // This phone has no other orders, so the pay tap must have placed exactly one.
        assertEquals(1, TestServer.get().orderIds(PHONE).size());
        OrderTransfer order = (OrderTransfer) pay.getSerializableExtra("intent_data_key");
        // The pay screen is handed order type 2 for this pre-sale order.
        assertEquals(2, order.orderType);
        // 合计 is 98.00 and the 10.00 fee (no shipping coupon was chosen), and the order costs that.
        String total = ((TextView) checkout.findViewById(R.id.text_order_total_amount)).getText().toString();
        // Both sides go through formatPriceWithSymbol, so the comparison does not depend on the
        // currency symbol or decimal format.
        assertEquals(FormatUtils2.formatPriceWithSymbol(new BigDecimal("108.00")), total);
        // The stored order's amount, formatted the same way, must equal the total shown on screen.
        assertEquals(total, FormatUtils2.formatPriceWithSymbol(ApiUrls.createDefaultApiService()
                .getOrderDetail(order.orderId).execute().body().getOrderAmount()));
    }
}
