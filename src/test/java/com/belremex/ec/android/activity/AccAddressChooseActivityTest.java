/*
 * Tests that a choice made in the address chooser, opened from the normal checkout, comes back and
 * shows on the checkout. One test taps a saved address; the other goes on to the pickup-store list
 * and its contact popup, so the result climbs two hops: stores to chooser, then chooser to
 * checkout. Both begin with openChooser, which signs in, saves two addresses, starts the checkout
 * and opens the chooser. It stores the checkout, its name view and the chooser intent in fields
 * that the tests use later for receiveResult, so it must run before any of them is read.
 */
package com.belremex.ec.android.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.belremex.ec.android.R;
import com.belremex.ec.android.TestServer;
import com.belremex.ec.android.adapter.cart2.SelfPickUpStoreAdapter;
import com.belremex.ec.android.api.ApiUrls;
import com.belremex.ec.android.model.account.ShippingAddressModel;
import com.belremex.ec.android.model.rush.StoreModel;
import com.belremex.ec.android.util.GsonUtils;

import androidx.recyclerview.widget.RecyclerView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.io.IOException;

/** The address or pickup store chosen from the checkout's address row becomes the checkout's address. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w480dp-h800dp-mdpi")
public class AccAddressChooseActivityTest {

    /**
     * Account of the first test; the pickup test signs in with a different number.
     */
    private static final String PHONE = "13800014201";

    /**
     * Set by openChooser and read after the chooser returns.
     */
    private CheckoutNormalActivity checkout;
    private TextView name;
    private Intent chooserIntent;

    @Test
    public void chosenAddressComesBackToTheCheckout() throws IOException {
        AccAddressChooseActivity chooser = openChooser(PHONE);
        ListView list = chooser.findViewById(R.id.listview);
        // At least two rows: the two addresses openChooser saved.
        TestServer.waitUntil("the addresses", () -> list.getAdapter() != null && list.getAdapter().getCount() >= 2);
        // A tap on the second address: the server takes it as the shipping address.
        TestServer.layOut(chooser);
        // The second row is 周八 at 解放路8号, the name the checkout is expected to show afterwards.
        TestServer.tap(list.getChildAt(1).findViewById(R.id.item_address_address_ll));
        TestServer.waitUntil("the chooser to close", chooser::isFinishing);

        // The chooser's result intent is handed to the checkout with RESULT_OK, as built
        // activities don't pass results to each other.
        shadowOf(checkout).receiveResult(chooserIntent, Activity.RESULT_OK, shadowOf(chooser).getResultIntent());
        // The checkout's name changes only after a wait, so the test polls until it reads 周八.
        TestServer.waitUntil("the new address", () -> "周八".equals(name.getText().toString()));
        assertEquals("解放路8号", ((TextView) checkout.findViewById(R.id.displayaddress_tv)).getText().toString());
    }

    /** The chooser's pickup link lists stores; the chosen store comes back through the chooser to the checkout. */
    @Test
    public void chosenPickupStoreComesBackToTheCheckout() throws IOException {
        AccAddressChooseActivity chooser = openChooser("13800014202");
        // Only the adapter is awaited here; no address row is tapped in this test.
        TestServer.waitUntil("the addresses", () -> ((ListView) chooser.findViewById(R.id.listview)).getAdapter() != null);
        // openChooser's tap on the checkout has just started an activity, so the pickup tap waits
        // out the navigator's window.
        pause();
        TestServer.layOut(chooser);
        TestServer.tap(chooser.findViewById(R.id.address_choose_pickup_tv));
        Intent storesIntent = shadowOf(chooser).getNextStartedActivity();
        assertEquals(PickupStoreListsActivity.class.getName(), storesIntent.getComponent().getClassName());
        PickupStoreListsActivity stores = Robolectric.buildActivity(PickupStoreListsActivity.class, storesIntent).setup().get();
        RecyclerView list = stores.findViewById(R.id.recycler_view);
        TestServer.waitUntil("the stores", () -> list.getAdapter() != null && list.getAdapter().getItemCount() > 0);
        TestServer.layOut(stores);
        // The first store is read from the adapter's data before its row is tapped, to check the
        // checkout's text against it later.
        StoreModel store = ((SelfPickUpStoreAdapter) list.getAdapter()).getData().get(0);
        TestServer.tap(list.getChildAt(0).findViewById(R.id.vChoose));
        // The contact dialog comes filled from the chosen address; confirming it returns the store.
        View contact = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
        // 孙七 is the first saved address, the one the checkout showed.
        assertEquals("孙七", ((TextView) contact.findViewById(R.id.etName)).getText().toString());
        TestServer.tap(contact.findViewById(R.id.tvConfirm));
        // Confirming finishes the store list at once, so no wait is needed.
        assertTrue(stores.isFinishing());

        shadowOf(chooser).receiveResult(storesIntent, Activity.RESULT_OK, shadowOf(stores).getResultIntent());
        // Receiving the store's result makes the chooser finish immediately, passing it on.
        assertTrue(chooser.isFinishing());
        shadowOf(checkout).receiveResult(chooserIntent, Activity.RESULT_OK, shadowOf(chooser).getResultIntent());
        TextView address = checkout.findViewById(R.id.displayaddress_tv);
        // A pickup address shows the store's name over its street.
        TestServer.waitUntil("the pickup store", () -> address.getText().toString().contains(store.getAddress()));
        assertTrue(address.getText().toString().contains(store.getName()));
        // The name shown stays the contact from the popup.
        assertEquals("孙七", name.getText().toString());
    }

    /** Signs in, saves two addresses, opens the normal checkout and taps its address row. */
    private AccAddressChooseActivity openChooser(String phone) throws IOException {
        TestServer.get();
        TestServer.signIn(phone);
        addAddress(phone, "孙七", "人民路5号");
        addAddress(phone, "周八", "解放路8号");
        // The checkout is started through the checkout test's own helper.
        checkout = CheckoutNormalActivityTest.start(1008, 1);
        name = checkout.findViewById(R.id.displayname_tv);
        // The first address saved is the one the checkout shows at first.
        assertEquals("孙七", name.getText().toString());

        pause();
        TestServer.layOut(checkout);
        TestServer.tap(checkout.findViewById(R.id.sendby_selecter_imgv));
        chooserIntent = shadowOf(checkout).getNextStartedActivity();
        assertEquals(AccAddressChooseActivity.class.getName(), chooserIntent.getComponent().getClassName());
        return Robolectric.buildActivity(AccAddressChooseActivity.class, chooserIntent).setup().get();
    }

    /** ActivityNavigator drops a start within 600 ms of the last one. */
    private static void pause() {
        // 700 ms leaves a 100 ms margin over the 600 ms window.
        long calm = System.currentTimeMillis() + 700;
        TestServer.waitUntil("a pause between taps", () -> System.currentTimeMillis() > calm);
    }

    private static void addAddress(String phone, String name, String address) throws IOException {
        // The model is parsed from a hand-built JSON object and posted; the response body is
        // discarded.
        ApiUrls.createDefaultApiService().addShippingAddress(GsonUtils.getGson().fromJson(
                "{\"name\":\"" + name + "\",\"phone\":\"" + phone + "\",\"address\":\"" + address + "\"}",
                ShippingAddressModel.class)).execute();
    }
}
