package com.belremex.ec.android.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.belremex.ec.android.R;
import com.belremex.ec.android.TestServer;
import com.belremex.ec.android.api.ApiUrls;
import com.belremex.ec.android.helper.AuthHelper;
import com.belremex.ec.android.model.account.ShippingAddressModel;
import com.belremex.ec.android.model.cart.CartReqModel;
import com.belremex.ec.android.model.rush.PoiItemModel;
import com.belremex.ec.android.util.DiskCache;
import com.google.gson.Gson;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.io.IOException;
import java.lang.reflect.Field;
import java.time.Duration;
import java.util.List;

/**
 * Job U2 (old night-store screens), buying: the night cart of a rush store, its settle button,
 * and the night checkout placing the order with the store for the receiver it names.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w480dp-h800dp-mdpi")
public class ShoppingCartNightActivityTest {

    private static final String PHONE = "13800001482";

    @Test
    public void nightCartSettlesAndTheCheckoutPlacesTheOrder() throws IOException {
        TestServer.get();
        TestServer.signIn(PHONE);
        // The old rush tab keeps the chosen store as the cart's mode.
        AuthHelper.setMode(1);

        // Two orders with the receivers typed on the checkout (楼号-门牌号, name, phone) while the address
        // book is empty, then one whose place was picked from the address book (its id sent): each
        // order's detail shows its receiver.
        String[][] orders = {{"2栋301", "赵六", PHONE, "春熙路3号 2栋301", "赵六", PHONE},
                {"5栋2单元", "孙八", "13800001486", "春熙路3号 5栋2单元", "孙八", "13800001486"},
                {"2栋301", "赵六", PHONE, "成都天府大道88号", "钱七", "13800001480"}};
        for (String[] o : orders) {
            PoiItemModel poi = new PoiItemModel();
            if (o == orders[2]) {
                poi.setAddressId(ApiUrls.createDefaultApiService().addShippingAddress(new Gson().fromJson(
                        "{\"name\":\"钱七\",\"phone\":\"13800001480\",\"cityCode\":\"510100\",\"street\":\"天府大道88号\","
                        + "\"address\":\"天府大道88号\",\"longitudeLatitude\":\"104.080,30.655\"}",
                        ShippingAddressModel.class)).execute().body().getId());
            }
            OrderDetailNormalActivity detail = OrderDetailNormalActivityTest.open(order(poi, o));
            TextView address = detail.findViewById(R.id.tv_order_remarks_address);
            TestServer.waitUntil("the order's detail", () -> address.length() > 0);
            TestServer.layOut(detail);
            int[] shown = {R.id.tv_order_remarks_address, R.id.tv_order_remarks_name, R.id.tv_order_remarks_phone};
            for (int i = 0; i < shown.length; i++) {
                TextView view = detail.findViewById(shown[i]);
                assertEquals(o[3 + i], view.getText().toString());
                assertTrue(TestServer.onScreen(view));
            }
        }
    }

    /**
     * Puts three of 1003 into the night cart, opens it from a combo's page, settles it, and
     * submits the checkout with the delivery point (poi) and the typed 楼号-门牌号, name and phone
     * (receiver); answers the new order's id.
     */
    private static int order(PoiItemModel poi, String[] receiver) throws IOException {
        int before = TestServer.get().orderIds(PHONE).size();
        ApiUrls.createDefaultApiService().updateCart(new Gson().fromJson(
                "{\"cartReqItems\":[{\"type\":1,\"id\":1003,\"qty\":3,\"actionType\":1}]}", CartReqModel.class), 1).execute();
        // The night cart reads the screen it was opened from; here a combo's page, whose cart
        // icon opens it while a store is chosen.
        Activity host = Robolectric.buildActivity(ComboDetailActivity.class,
                new Intent().putExtra("intent_data_key", 2001)).setup().get();
        ShoppingCartNightActivity.start(host);
        Intent intent = shadowOf(host).getNextStartedActivity();
        ShoppingCartNightActivity cart = Robolectric.buildActivity(ShoppingCartNightActivity.class, intent).setup().get();
        View settle = cart.findViewById(R.id.tv_go_to_order);
        TestServer.waitUntil("the night cart", settle::isEnabled);
        // The full-screen loading layer shown for the first load is gone once the cart is in.
        assertNull(cart.getSupportFragmentManager().findFragmentByTag("DialogLoading"));

        // The app drops a second screen start within a second of the last one (double-tap
        // guard): the user pauses a moment first.
        pause();
        // The cart's line shows above the bottom bar, and 去结算 is there without scrolling.
        TestServer.layOut(cart);
        RecyclerView lines = cart.findViewById(R.id.lv_items);
        assertEquals(1, lines.getChildCount());
        assertTrue(TestServer.onScreen(lines.getChildAt(0)));
        TestServer.tap(settle);
        TestServer.waitUntil("the night checkout", () -> shadowOf(cart).peekNextStartedActivity() != null);
        Intent next = shadowOf(cart).getNextStartedActivity();
        assertEquals(CheckoutNightActivity.class.getName(), next.getComponent().getClassName());

        // The delivery point the old rush tab leaves in the cache.
        poi.setPoiName("春熙路3号");
        poi.setLocation("104.080,30.655");
        DiskCache.getInstance().put("rush_cur_poi", poi);
        CheckoutNightActivity checkout = Robolectric.buildActivity(CheckoutNightActivity.class, next).setup().get();
        ((EditText) checkout.findViewById(R.id.order_sub_address)).setText(receiver[0]);
        ((EditText) checkout.findViewById(R.id.order_name)).setText(receiver[1]);
        ((EditText) checkout.findViewById(R.id.order_phone)).setText(receiver[2]);
        // The pay button reads the member's pay-password setting, loaded when the page opens.
        TestServer.waitUntil("the member", () -> memberOf(checkout) != null);
        // Three of 1003 pass the free-shipping amount: the checkout says free, as the cart does.
        assertEquals(checkout.getString(R.string.account_order_detail_freight_no),
                ((TextView) checkout.findViewById(R.id.tv_shipping_amount)).getText().toString());
        // The app drops a second screen start within a second of the last one (double-tap
        // guard): the user pauses a moment first.
        pause();
        // 提交订单 sits in the bottom bar, reached without scrolling.
        TestServer.layOut(checkout);
        TestServer.tap(checkout.findViewById(R.id.tv_go_to_pay));
        // The order stays unpaid, so it goes on to its payment page.
        TestServer.waitUntil("the payment page", () -> shadowOf(checkout).peekNextStartedActivity() != null);
        assertEquals(PayNormalProductActivity.class.getName(),
                shadowOf(checkout).getNextStartedActivity().getComponent().getClassName());
        List<Integer> ids = TestServer.get().orderIds(PHONE);
        assertEquals(before + 1, ids.size());
        return ids.get(ids.size() - 1);
    }

    private static Object memberOf(CheckoutNightActivity checkout) {
        try {
            Field f = CheckoutNightActivity.class.getDeclaredField("member");
            f.setAccessible(true);
            return f.get(checkout);
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }

    private static void pause() {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1100));
        try {
            Thread.sleep(1100);
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
    }
}
