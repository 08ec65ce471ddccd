/*
 * Checks that the older address form saves an edit through its title-bar button. The test creates
 * an address on the server, then passes the returned model in the intent under intent_data_key. It
 * changes the name, taps the right-hand title text, waits for RESULT_OK, and reads the address
 * list back to confirm the server holds the new name.
 */
package com.belremex.ec.android.activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;
import android.widget.TextView;

import com.belremex.ec.android.R;
import com.belremex.ec.android.TestServer;
import com.belremex.ec.android.api.ApiUrls;
import com.belremex.ec.android.model.account.ShippingAddressModel;
import com.belremex.ec.android.model.rush.PoiItemModel;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/**
 * The older address form (from the older address list and the cycle-buy checkout): an edited
 * address is saved with 保存 at the right of its title bar.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w480dp-h800dp-mdpi")
public class AccSAddressAddUpdateActivityTest {

    @Test
    public void anEditedAddressIsSavedFromTheTitleBar() throws Exception {
        TestServer.get();
        TestServer.signIn("13800011101");
        PoiItemModel place = new PoiItemModel();
        place.setPoiName("春熙店");
        place.setCityCode("510100");
        place.setLocation("104.081,30.657");
        place.setExactAddress("3单元502");
        ShippingAddressModel address = new ShippingAddressModel();
        address.setName("张三");
        address.setPhone("13800011101");
        address.setPoiItem(place);
        // The model the server returns is the one passed to the form, not the local one built
        // above.
        address = ApiUrls.createSecondaryApiService().addShippingAddress(address).execute().body();

        Intent intent = new Intent(RuntimeEnvironment.getApplication(), AccSAddressAddUpdateActivity.class)
                .putExtra("intent_data_key", address);
        AccSAddressAddUpdateActivity form = Robolectric.buildActivity(AccSAddressAddUpdateActivity.class, intent)
                .setup().get();
        ((EditText) form.findViewById(R.id.et_name)).setText("张三丰");
        TestServer.layOut(form);
        // The title bar's right text must read 保存 before it is tapped.
        TextView save = form.findViewById(R.id.tv_right);
        assertEquals("保存", save.getText().toString());
        TestServer.tap(save);
        // Saving is asynchronous, and RESULT_OK marks its end.
        TestServer.waitUntil("the saved edit", () -> shadowOf(form).getResultCode() == Activity.RESULT_OK);
        // Page 0 with size 1000 reads the whole list. This test created one address for the
        // number, so it is expected first.
        assertEquals("张三丰", ApiUrls.createDefaultApiService().getAddresses(0, 1000).execute().body().get(0).getName());
    }
}
