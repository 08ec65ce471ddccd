package com.belremex.ec.android.activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.ListView;
import android.widget.TextView;

import com.belremex.ec.android.R;
import com.belremex.ec.android.TestServer;
import com.belremex.ec.android.api.ApiUrls;
import com.belremex.ec.android.model.account.ShippingAddressModel;
import com.belremex.ec.android.model.cart.CartReqItemModel;
import com.belremex.ec.android.model.cart.CartReqModel;
import com.belremex.ec.android.model.cart.CheckoutRequestModel;
import com.belremex.ec.android.util.GsonUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.IOException;

/** Job 42: the address chosen from the checkout's address row becomes the checkout's address. */
@RunWith(RobolectricTestRunner.class)
public class AccAddressChooseActivityTest {

    private static final String PHONE = "13800014201";

    @Test
    public void chosenAddressComesBackToTheCheckout() throws IOException {
        TestServer.get();
        TestServer.signIn(PHONE);
        addAddress("孙七", "人民路5号");
        addAddress("周八", "解放路8号");
        CartReqItemModel line = new CartReqItemModel();
        line.setId(1008);
        line.setQty(1);
        line.setSelected(true);
        line.setType(CartReqItemModel.CART_REQ_TYPE_ITEM);
        line.setActionType(CartReqItemModel.CART_REQ_ACTIONTYPE_ADD);
        ApiUrls.createSecondaryApiService().addToCart(new CartReqModel().addCartReqItemModel(line), 0).execute();
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), CheckoutNormalActivity.class);
        intent.putExtra("intent_data_key", ApiUrls.createSecondaryApiService().checkout(new CheckoutRequestModel()).execute().body());
        CheckoutNormalActivity checkout = Robolectric.buildActivity(CheckoutNormalActivity.class, intent).setup().get();
        TextView name = checkout.findViewById(R.id.displayname_tv);
        assertEquals("孙七", name.getText().toString());

        // ActivityNavigator drops a start within 600 ms of the last one.
        long calm = System.currentTimeMillis() + 700;
        TestServer.waitUntil("a pause between taps", () -> System.currentTimeMillis() > calm);
        checkout.findViewById(R.id.sendby_selecter_imgv).performClick();
        Intent chooserIntent = shadowOf(checkout).getNextStartedActivity();
        assertEquals(AccAddressChooseActivity.class.getName(), chooserIntent.getComponent().getClassName());
        AccAddressChooseActivity chooser = Robolectric.buildActivity(AccAddressChooseActivity.class, chooserIntent).setup().get();
        ListView list = chooser.findViewById(R.id.listview);
        TestServer.waitUntil("the addresses", () -> list.getAdapter() != null && list.getAdapter().getCount() >= 2);
        // A tap on the second address: the server takes it as the shipping address.
        list.getAdapter().getView(1, null, list).findViewById(R.id.item_address_address_ll).performClick();
        TestServer.waitUntil("the chooser to close", chooser::isFinishing);

        shadowOf(checkout).receiveResult(chooserIntent, Activity.RESULT_OK, shadowOf(chooser).getResultIntent());
        TestServer.waitUntil("the new address", () -> "周八".equals(name.getText().toString()));
        assertEquals("解放路8号", ((TextView) checkout.findViewById(R.id.displayaddress_tv)).getText().toString());
    }

    private static void addAddress(String name, String address) throws IOException {
        ApiUrls.createDefaultApiService().addShippingAddress(GsonUtils.getGson().fromJson(
                "{\"name\":\"" + name + "\",\"phone\":\"" + PHONE + "\",\"address\":\"" + address + "\"}",
                ShippingAddressModel.class)).execute();
    }
}
