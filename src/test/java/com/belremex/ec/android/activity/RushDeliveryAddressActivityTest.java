/*
 * Covers the rush delivery address picker opened the way the rush tab opens it, for a signed-in
 * user with two saved addresses and for a signed-out user. The first test saves the addresses
 * through the API, waits for both list adapters, checks the split into usable and out-of-range
 * rows, taps the pick icon and reads the chosen address back from the application's sent
 * broadcasts. The second checks the log-in prompt and that its button starts AccLoginActivity.
 * startFromHost, addAddress and pause are helpers shared by both tests.
 */
package com.belremex.ec.android.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.belremex.ec.android.R;
import com.belremex.ec.android.TestServer;
import com.belremex.ec.android.api.ApiUrls;
import com.belremex.ec.android.model.account.ShippingAddressModel;
import com.google.gson.Gson;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.io.IOException;
import java.time.Duration;

/** Choosing the rush delivery address from the rush tab. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w480dp-h800dp-mdpi")
public class RushDeliveryAddressActivityTest {

    @Test
    public void pickingAnAddressSendsItToTheRushTab() throws IOException {
        TestServer.get();
        TestServer.signIn("13800001471");
        // One address near a rush store, one in a city whose store takes no rush orders.
        addAddress("春熙路3号", "104.080,30.655");
        addAddress("民族路9号", "106.577,29.558");

        RushDeliveryAddressActivity activity = startFromHost();
        RecyclerView available = activity.findViewById(R.id.address_list_view);
        RecyclerView unavailable = activity.findViewById(R.id.unavailable_address_list_view);
        // Both adapters are set only once the addresses have loaded, so the counts are read after
        // waiting on both.
        TestServer.waitUntil("the address lists", () -> available.getAdapter() != null && unavailable.getAdapter() != null);
        assertEquals(1, available.getAdapter().getItemCount());
        View row = available.getChildAt(0);
        assertEquals("春熙路3号", ((TextView) row.findViewById(R.id.tv_contact_address)).getText().toString());
        assertEquals(1, unavailable.getAdapter().getItemCount());
        // An out-of-range address is greyed, unlike a usable one.
        TextView outOfRange = unavailable.getChildAt(0).findViewById(R.id.tv_contact_address);
        // Only a difference in current text colour is asserted, not a fixed colour, so either
        // list's colour can change as long as the two differ.
        assertNotEquals(((TextView) row.findViewById(R.id.tv_contact_address)).getCurrentTextColor(),
                outOfRange.getCurrentTextColor());

        // The row's child click is the pick (the row callback itself deletes): an icon, touched
        // where it shows.
        ImageView pick = row.findViewById(R.id.iv_edit);
        assertNotNull(pick.getDrawable());
        TestServer.layOut(activity);
        TestServer.tap(pick);
        // Every sent broadcast is scanned and the last one with the rush action and the data extra
        // wins; if none matches, chosen stays null and the next assert fails.
        ShippingAddressModel chosen = null;
        for (Intent sent : shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents()) {
            if ("ACTION_RUSH_CHANGE_ADDRESS".equals(sent.getAction()) && sent.hasExtra("intent_data_key")) {
                chosen = (ShippingAddressModel) sent.getSerializableExtra("intent_data_key");
            }
        }
        assertNotNull(chosen);
        assertEquals("春熙路3号", chosen.getPoiItem().getPoiName());
        assertEquals("104.080,30.655", chosen.getPoiItem().getLocation());
        // A pick also finishes the picker.
        assertTrue(activity.isFinishing());
    }

    @Test
    public void signedOutUserIsAskedToLogIn() {
        TestServer.get();
        RushDeliveryAddressActivity activity = startFromHost();
        TextView error = activity.findViewById(R.id.loading_layout_error_text);
        // The expected text is read from the string resource, so the check follows whatever the
        // resource says.
        assertEquals(activity.getString(R.string.acc_login_required), error.getText().toString());
        // The app drops a second screen start within a second of the last one (double-tap
        // guard): the user pauses a moment first.
        pause();
        TestServer.layOut(activity);
        TestServer.tap(activity.findViewById(R.id.loading_layout_error_button));
        Intent login = shadowOf(activity).getNextStartedActivity();
        assertEquals(AccLoginActivity.class.getName(), login.getComponent().getClassName());
    }

    /** Starts the screen the way the rush tab does, through its static start. */
    private static RushDeliveryAddressActivity startFromHost() {
        // A bare Activity serves as host so the recorded intent is exactly the one
        // RushDeliveryAddressActivity.start builds.
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        RushDeliveryAddressActivity.start(host);
        Intent intent = shadowOf(host).getNextStartedActivity();
        // Fails here, with a clear cause, if the start recorded no intent.
        assertNotNull(intent);
        return Robolectric.buildActivity(RushDeliveryAddressActivity.class, intent).setup().get();
    }

    private static void addAddress(String address, String location) throws IOException {
        // The model is built from hand-written JSON through Gson, so fields are set by their
        // serialized names; locations starting with "104" get city code 510100, all others 500100.
        ShippingAddressModel model = new Gson().fromJson("{\"name\":\"王五\",\"phone\":\"13800001471\","
                + "\"cityCode\":\"" + (location.startsWith("104") ? "510100" : "500100") + "\",\"street\":\""
                + address + "\",\"address\":\"" + address + "\",\"longitudeLatitude\":\"" + location + "\"}",
                ShippingAddressModel.class);
        // A null body means the server did not accept the address, which stops the test before any
        // screen opens.
        assertNotNull(ApiUrls.createDefaultApiService().addShippingAddress(model).execute().body());
    }

    private static void pause() {
        // Advances the main looper's clock by 1100 ms and also sleeps 1100 ms of wall time, so
        // more than a second has passed on both clocks; on interrupt the flag is set again and the
        // pause ends early.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1100));
        try {
            Thread.sleep(1100);
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
    }
}
