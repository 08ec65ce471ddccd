/*
 * Exercises the ordinary checkout against the test server. start adds one item to the cart through
 * the secondary API, asks that API for a checkout result, and opens CheckoutNormalActivity with
 * that result, as the cart's settle does. startWithAddress first signs a phone in and saves one
 * address, so each test controls whether an address exists. Each test uses its own phone number,
 * so the order counts it reads are not mixed with orders from other tests in this file.
 */
package com.belremex.ec.android.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.widget.TextView;

import com.belremex.ec.android.R;
import com.belremex.ec.android.TestServer;
import com.belremex.ec.android.api.ApiUrls;
import com.belremex.ec.android.model.account.ShippingAddressModel;
import com.belremex.ec.android.model.cart.CartReqItemModel;
import com.belremex.ec.android.model.cart.CartReqModel;
import com.belremex.ec.android.model.cart.CheckoutRequestModel;
import com.belremex.ec.android.model.cart.CheckoutResultModel;
import com.belremex.ec.android.model.order.OrderTransfer;
import com.belremex.ec.android.util.GsonUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;

import java.io.IOException;

/** The normal checkout submits what the user chose, and the server turns it into an order. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w480dp-h800dp-mdpi")
public class CheckoutNormalActivityTest {

    @Test
    public void submitBecomesAnUnpaidOrder() throws IOException {
        String phone = "13800013401";
        CheckoutNormalActivity checkout = startWithAddress(phone, "张三", "人民路1号", 1001, 2);
        TextView payButton = checkout.findViewById(R.id.pay_layout_tv);
        // Orders are counted before paying, so the check below needs exactly one new order
        // whatever the phone already had.
        int ordersBefore = TestServer.get().orderIds(phone).size();

        // ActivityNavigator drops a start within 600 ms of the last one.
        long calm = System.currentTimeMillis() + 700;
        // Waiting 700 ms clears the 600 ms window, so the pay tap's start is not dropped for
        // following the previous start too closely.
        TestServer.waitUntil("a pause between taps", () -> System.currentTimeMillis() > calm);
        TestServer.layOut(checkout);
        assertEquals(checkout.getString(R.string.action_doPay), payButton.getText().toString());
        TestServer.tap(payButton);
        TestServer.waitUntil("the pay screen", () -> shadowOf(checkout).peekNextStartedActivity() != null);
        Intent next = shadowOf(checkout).getNextStartedActivity();
        assertEquals(PayNormalProductActivity.class.getName(), next.getComponent().getClassName());
        // Exactly one order must be added by the pay tap.
        assertEquals(ordersBefore + 1, TestServer.get().orderIds(phone).size());
        OrderTransfer order = (OrderTransfer) next.getSerializableExtra("intent_data_key");
        // The last id in orderIds is taken as the newest order, and it must equal the id handed to
        // the pay screen.
        int newest = TestServer.get().orderIds(phone).get(TestServer.get().orderIds(phone).size() - 1);
        assertEquals(newest, order.orderId);
    }

    /** Signs the phone in with one address, then opens the checkout of the item as the cart does. */
    static CheckoutNormalActivity startWithAddress(String phone, String name, String street, int itemId, int qty)
            throws IOException {
        TestServer.get();
        TestServer.signIn(phone);
        ShippingAddressModel address = GsonUtils.getGson().fromJson("{\"name\":\"" + name + "\",\"phone\":\""
                + phone + "\",\"address\":\"" + street + "\"}", ShippingAddressModel.class);
        ApiUrls.createDefaultApiService().addShippingAddress(address).execute();
        // The address is saved before start, so the checkout's first load can already see it.
        return start(itemId, qty);
    }

    /** The 更换 beside the shown address opens the address chooser. */
    @Test
    public void changeOpensTheAddressChooser() throws IOException {
        String phone = "13800013403";
        CheckoutNormalActivity checkout = startWithAddress(phone, "李四", "人民路2号", 1001, 1);
        long calm = System.currentTimeMillis() + 700;
        TestServer.waitUntil("a pause between taps", () -> System.currentTimeMillis() > calm);
        TextView change = checkout.findViewById(R.id.sendby_selecter_imgv);
        assertEquals(checkout.getString(R.string.btn_change), change.getText().toString());
        TestServer.layOut(checkout);
        TestServer.tap(change);
        // The chooser's start is read straight after the tap, without waiting.
        Intent next = shadowOf(checkout).getNextStartedActivity();
        assertEquals(AccAddressChooseActivity.class.getName(), next.getComponent().getClassName());
    }

    @Test
    public void withoutAnAddressNothingIsSubmitted() {
        String phone = "13800013402";
        TestServer.get();
        TestServer.signIn(phone);
        // Item 1006 with no saved address: the pay tap must raise the add-address alert instead of
        // creating an order.
        CheckoutNormalActivity checkout = start(1006, 1);
        TestServer.layOut(checkout);
        TestServer.tap(checkout.findViewById(R.id.pay_layout_tv));
        TestServer.waitUntil("the address alert", () -> ShadowAlertDialog.getLatestAlertDialog() != null);
        AlertDialog alert = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(checkout.getString(R.string.str_please_add_shipping_address),
                shadowOf(alert).getMessage().toString());
        // Checking the server as well shows that nothing was submitted, not only that the alert
        // appeared.
        assertTrue(TestServer.get().orderIds(phone).isEmpty());
    }

    /** Puts the item in the cart and opens the checkout with the server's checkout, as the cart's settle does. */
    public static CheckoutNormalActivity start(int itemId, int qty) {
        try {
            CartReqItemModel line = new CartReqItemModel();
            line.setId(itemId);
            line.setQty(qty);
            line.setSelected(true);
            line.setType(CartReqItemModel.CART_REQ_TYPE_ITEM);
            line.setActionType(CartReqItemModel.CART_REQ_ACTIONTYPE_ADD);
            ApiUrls.createSecondaryApiService().addToCart(new CartReqModel().addCartReqItemModel(line), 0).execute();
            // The checkout request is sent with no fields set, so what it returns comes from the
            // cart line added just before.
            CheckoutResultModel result = ApiUrls.createSecondaryApiService().checkout(new CheckoutRequestModel()).execute().body();
            Intent intent = new Intent(org.robolectric.RuntimeEnvironment.getApplication(), CheckoutNormalActivity.class);
            intent.putExtra("intent_data_key", result);
            CheckoutNormalActivity checkout = Robolectric.buildActivity(CheckoutNormalActivity.class, intent).setup().get();
            TestServer.waitUntil("the member", () -> true);
            return checkout;
        } catch (IOException e) {
            // IO failures are rethrown as AssertionError, so callers need not declare IOException
            // and the test fails with the cause attached.
            throw new AssertionError(e);
        }
    }
}
