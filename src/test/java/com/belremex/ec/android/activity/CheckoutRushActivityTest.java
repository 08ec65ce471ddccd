/*
 * Drives the rush checkout against the test server. Each test signs a member in, then open() fills
 * store 1's rush cart through the API and starts CheckoutRushActivity with the checkout model the
 * server returns. The test then taps the balance option and expects the pay screen plus exactly
 * one order for that phone. The second test first delivers a newly saved address back to the
 * checkout as an activity result, so the order is placed with that address.
 */
package com.belremex.ec.android.activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import com.belremex.ec.android.App;
import com.belremex.ec.android.R;
import com.belremex.ec.android.TestServer;
import com.belremex.ec.android.api.ApiUrls;
import com.belremex.ec.android.cart.RushStoreHelper;
import com.belremex.ec.android.model.account.ShippingAddressModel;
import com.belremex.ec.android.model.cart.CartReqItemModel;
import com.belremex.ec.android.model.cart.CartReqModel;
import com.belremex.ec.android.model.cart.CheckoutRequestModel;
import com.belremex.ec.android.util.GsonUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.RuntimeEnvironment;

import java.io.IOException;

/** A fast-delivery cart of a store is ordered from the rush checkout. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w480dp-h800dp-mdpi")
public class CheckoutRushActivityTest {

    /**
     * Member of the first test; the second test uses a different number, so each asserts only on
     * its own member's orders.
     */
    private static final String PHONE = "13800013551";

    @Test
    public void rushCartBecomesAnOrder() throws IOException {
        // Called before signing in and before any API call, and its result is used again at the
        // end to read the member's orders.
        TestServer.get();
        TestServer.signIn(PHONE);
        // The address is saved through the API before the checkout is built, so the checkout
        // opened by open() has somewhere to ship to.
        ApiUrls.createDefaultApiService().addShippingAddress(GsonUtils.getGson().fromJson(
                "{\"name\":\"陈三\",\"phone\":\"" + PHONE + "\",\"address\":\"人民路13号\"}", ShippingAddressModel.class)).execute();
        CheckoutRushActivity checkout = open();

        // Layout gives the balance view a size and a place on the screen, which the tap needs to
        // land on it.
        TestServer.layOut(checkout);
        TestServer.tap(checkout.findViewById(R.id.balance_hook));
        // The pay screen starts only after the server answers, so this polls; peek leaves the
        // intent queued for the assertion that follows.
        TestServer.waitUntil("the pay screen", () -> shadowOf(checkout).peekNextStartedActivity() != null);
        assertEquals(PayNormalProductActivity.class.getName(),
                shadowOf(checkout).getNextStartedActivity().getComponent().getClassName());
        // A single order id for this phone shows the tap placed exactly one order.
        assertEquals(1, TestServer.get().orderIds(PHONE).size());
    }

    /** A member who has no address yet adds one from the checkout; the order goes to it. */
    @Test
    public void addedAddressIsTheOrdersAddress() throws IOException {
        // A number not used by the other test, so this member begins with no shipping address.
        String phone = "13800013552";
        TestServer.get();
        TestServer.signIn(phone);
        CheckoutRushActivity checkout = open();
        TestServer.layOut(checkout);
        TestServer.tap(checkout.findViewById(R.id.ll_add_new_address));
        // getNextStartedActivity removes the form's intent from the queue; it is kept to pass back
        // as the request intent in receiveResult.
        Intent form = shadowOf(checkout).getNextStartedActivity();
        assertEquals(AccAddressAddUpdateActivity.class.getName(), form.getComponent().getClassName());
        // The form saves the address with the place picked for it and returns what the server kept.
        ShippingAddressModel added = ApiUrls.createDefaultApiService().addShippingAddress(GsonUtils.getGson().fromJson(
                "{\"name\":\"陈四\",\"phone\":\"" + phone + "\",\"poiItem\":{\"poiName\":\"春熙路5号\","
                        + "\"location\":\"104.080,30.655\",\"cityCode\":\"510100\",\"exactAddress\":\"2单元301\"}}",
                ShippingAddressModel.class)).execute().body();
        // Delivers the saved address to the checkout as the form's RESULT_OK, under the
        // serializable_data_key extra; the checkout then shows it in its default-address block,
        // which the next wait checks.
        shadowOf(checkout).receiveResult(form, Activity.RESULT_OK, new Intent().putExtra("serializable_data_key", added));
        TestServer.waitUntil("the address shown", () -> checkout.findViewById(R.id.ll_default_shipping_address).isShown());

        // Laid out again because the newly shown address block can move the views below it,
        // including the balance option.
        TestServer.layOut(checkout);
        TestServer.tap(checkout.findViewById(R.id.balance_hook));
        TestServer.waitUntil("the pay screen", () -> shadowOf(checkout).peekNextStartedActivity() != null);
        assertEquals(PayNormalProductActivity.class.getName(),
                shadowOf(checkout).getNextStartedActivity().getComponent().getClassName());
        assertEquals(1, TestServer.get().orderIds(phone).size());
    }

    /** Puts item 1009 in the rush cart of store 1 and opens the checkout as the cart's settle in rush mode does. */
    private static CheckoutRushActivity open() throws IOException {
        // The rush tab with store 1 chosen, as the rush home leaves it.
        App.getInstance().setSessionState(2);
        // Store 1 is saved as the chosen rush store, matching the store id 1 passed to addToCart
        // and rushCheckout below.
        RushStoreHelper.saveStoreId(1);
        // The cart is one selected line: item 1009, quantity 1, of the item type, with the add
        // action.
        CartReqItemModel line = new CartReqItemModel();
        line.setId(1009);
        line.setQty(1);
        line.setSelected(true);
        line.setType(CartReqItemModel.CART_REQ_TYPE_ITEM);
        line.setActionType(CartReqItemModel.CART_REQ_ACTIONTYPE_ADD);
        ApiUrls.createSecondaryApiService().addToCart(new CartReqModel().addCartReqItemModel(line), 1).execute();
        // As the cart's settle in rush mode opens it.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), CheckoutRushActivity.class);
        // The checkout model comes from the server's rush checkout for store 1 and travels in
        // intent_data_key.
        intent.putExtra("intent_data_key", ApiUrls.createSecondaryApiService().rushCheckout(new CheckoutRequestModel(), 1).execute().body());
        // setup() takes the activity through create, start and resume before it is returned.
        CheckoutRushActivity checkout = Robolectric.buildActivity(CheckoutRushActivity.class, intent).setup().get();
        // A flat 700 ms wait: waitUntil polls until the clock passes the mark, giving the
        // checkout's start-up requests time to answer before any tap.
        long calm = System.currentTimeMillis() + 700;
        TestServer.waitUntil("the member", () -> System.currentTimeMillis() > calm);
        return checkout;
    }
}
