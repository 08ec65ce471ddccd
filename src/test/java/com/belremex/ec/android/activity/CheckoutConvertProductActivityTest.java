/*
 * Drives the card-package exchange flow against the test server. A signed-in member taps the
 * exchange coupon's use button, the checkout it starts is built from the started intent, and
 * submitting creates an order that the test reads back through the API. The exchangeCheckout
 * helper handles the card-package half, so each test must sign in and save at least one address
 * first. Assertions cover the client side, through the next started intent's OrderTransfer, and
 * the server side, through the member's order ids and the order detail.
 */
package com.belremex.ec.android.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.belremex.ec.android.R;
import com.belremex.ec.android.TestServer;
import com.belremex.ec.android.api.ApiUrls;
import com.belremex.ec.android.model.account.ShippingAddressModel;
import com.belremex.ec.android.model.order.OrderModel;
import com.belremex.ec.android.model.order.OrderTransfer;
import com.belremex.ec.android.util.GsonUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import java.io.IOException;
import java.math.BigDecimal;

/** An exchange coupon's "exchange" in the card package becomes an order the coupon pays for. */
@RunWith(RobolectricTestRunner.class)
public class CheckoutConvertProductActivityTest {

    /**
     * Only the first test uses this number. The second test signs in with its own number, so the
     * single-order count in the first test is not mixed with its orders.
     */
    private static final String PHONE = "13800013901";

    @Test
    @Config(qualifiers = "w480dp-h800dp-mdpi")
    public void exchangeBecomesAnOrder() throws IOException {
        TestServer.get();
        TestServer.signIn(PHONE);
        // The address is saved through the API before the checkout opens, so the screen has an
        // address to submit with.
        ApiUrls.createDefaultApiService().addShippingAddress(GsonUtils.getGson().fromJson(
                "{\"name\":\"冯二\",\"phone\":\"" + PHONE + "\",\"address\":\"人民路12号\"}", ShippingAddressModel.class)).execute();
        CheckoutConvertProductActivity checkout = exchangeCheckout();
        assertEquals("土鸡蛋", ((TextView) checkout.findViewById(R.id.productName)).getText().toString());

        TestServer.layOut(checkout);
        // the banner's picture fills the banner
        View banner = checkout.findViewById(R.id.bannerAds);
        View picture = banner.findViewById(R.id.imageView);
        assertTrue(TestServer.onScreen(picture));
        // The picture's width and height are compared with the banner's after layout, so the
        // picture must be sized to its container.
        assertTrue(picture.getWidth() == banner.getWidth() && picture.getHeight() == banner.getHeight());
        TestServer.tap(checkout.findViewById(R.id.submitButton));
        // Submitting is asynchronous. waitUntil polls until an activity start is queued, and peek
        // leaves that start in place for getNextStartedActivity to take.
        TestServer.waitUntil("the result", () -> shadowOf(checkout).peekNextStartedActivity() != null);
        Intent next = shadowOf(checkout).getNextStartedActivity();
        // Order type 4 is expected both in the transfer handed to the next screen and in the
        // stored order.
        assertEquals(4, ((OrderTransfer) next.getSerializableExtra("intent_data_key")).orderType);
        assertEquals(1, TestServer.get().orderIds(PHONE).size());
        OrderModel order = ApiUrls.createDefaultApiService().getOrderDetail(TestServer.get().orderIds(PHONE).get(0))
                .execute().body();
        assertEquals(4, order.getOrderType());
        // compareTo is used instead of equals, so a coupon amount such as 39.9 with a different
        // scale still matches 39.90.
        assertEquals(0, new BigDecimal("39.90").compareTo(order.getCouponAmount()));
    }

    @Test
    @Config(qualifiers = "w480dp-h800dp-mdpi")
    public void chosenAddressStaysAfterADateChange() throws IOException {
        String phone = "13800013902";
        TestServer.get();
        TestServer.signIn(phone);
        // Two addresses are saved so the test can switch away from whichever one the checkout
        // selects by itself.
        ShippingAddressModel[] saved = new ShippingAddressModel[2];
        for (int i = 0; i < 2; i++) {
            saved[i] = ApiUrls.createDefaultApiService().addShippingAddress(GsonUtils.getGson().fromJson("{\"name\":\""
                    + (i == 0 ? "冯二" : "冯三") + "\",\"phone\":\"" + phone + "\",\"address\":\"人民路1" + i + "号\"}",
                    ShippingAddressModel.class)).execute().body();
        }
        CheckoutConvertProductActivity checkout = exchangeCheckout();
        TextView receiver = checkout.findViewById(R.id.nameText);
        TestServer.waitUntil("the receiver", () -> receiver.getText().length() > 0);
        // other is the saved address whose name is not the one currently shown.
        ShippingAddressModel other = saved[0].getName().contentEquals(receiver.getText()) ? saved[1] : saved[0];

        // Another address is chosen, then another delivery date.
        TestServer.layOut(checkout);
        TestServer.tap(checkout.findViewById(R.id.addressContainer));
        // The chooser started by the tap is answered directly with RESULT_OK and the other address
        // under serializable_data_key, as if the user had picked it.
        shadowOf(checkout).receiveResult(shadowOf(checkout).getNextStartedActivity(), Activity.RESULT_OK,
                new Intent().putExtra("serializable_data_key", other));
        // The wait also requires that no dialog is still showing, so the address update has
        // settled before the date is changed.
        TestServer.waitUntil("the address change", () -> other.getName().contentEquals(receiver.getText())
                && (ShadowDialog.getLatestDialog() == null || !ShadowDialog.getLatestDialog().isShowing()));
        TextView date = checkout.findViewById(R.id.shippingDateRow).findViewById(R.id.hintView);
        String firstDate = date.getText().toString();
        TestServer.tap(checkout.findViewById(R.id.shippingDateRow));
        PopupWindow dates = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        // Position 1 is the second entry in the date popup's list. The wait below expects the
        // shown date to change from firstDate.
        TestServer.tap(((RecyclerView) dates.getContentView().findViewById(R.id.list))
                .findViewHolderForAdapterPosition(1).itemView);
        TestServer.waitUntil("the new date", () -> !firstDate.contentEquals(date.getText()));
        // The receiver must still be the chosen address after the date change. If choosing a date
        // reset the address, this fails.
        assertEquals(other.getName(), receiver.getText().toString());

        // The order goes to the chosen address.
        TestServer.layOut(checkout);
        TestServer.tap(checkout.findViewById(R.id.submitButton));
        TestServer.waitUntil("the result", () -> shadowOf(checkout).peekNextStartedActivity() != null);
        OrderModel order = ApiUrls.createDefaultApiService().getOrderDetail(TestServer.get().orderIds(phone).get(0))
                .execute().body();
        // This phone has only this order, so index 0 is the order just placed, and its contact
        // must be the chosen address's name.
        assertEquals(other.getName(), order.getShippingContact());
    }

    /** Taps 立即使用 on the egg exchange coupon in the card package and opens the checkout it starts. */
    private static CheckoutConvertProductActivity exchangeCheckout() {
        Intent open = new Intent(RuntimeEnvironment.getApplication(), CardPackageActivity.class);
        open.putExtra("intent_data_key", 0);
        CardPackageActivity cardPackage = Robolectric.buildActivity(CardPackageActivity.class, open).setup().get();
        RecyclerView coupons = CouponImmediateUseActivityTest.couponList(cardPackage);
        // The coupon list fills asynchronously, so at least four entries are waited for before the
        // rows are scanned.
        TestServer.waitUntil("the coupons", () -> coupons.getAdapter().getItemCount() >= 4);
        View exchange = null;
        // The loop stops at the first row whose coupon name matches. Rows without a name view are
        // skipped.
        for (int i = 0; i < coupons.getAdapter().getItemCount() && exchange == null; i++) {
            View row = CouponImmediateUseActivityTest.row(cardPackage, coupons, i);
            TextView name = row.findViewById(R.id.tv_name_coupon);
            if (name != null && "土鸡蛋兑换券".contentEquals(name.getText())) {
                exchange = row.findViewById(R.id.tv_select_desc_coupon);
            }
        }
        // The matched row's action must read 立即使用 before it is tapped.
        assertEquals("立即使用", ((TextView) exchange).getText().toString());
        // The pause keeps this tap from following the previous start too closely.
        TestServer.pauseBetweenTaps();
        TestServer.tap(exchange);
        TestServer.waitUntil("the exchange check", () -> shadowOf(cardPackage).peekNextStartedActivity() != null);
        Intent intent = shadowOf(cardPackage).getNextStartedActivity();
        // The card package must send the coupon to this checkout. Its intent is then used
        // unchanged to build the activity.
        assertEquals(CheckoutConvertProductActivity.class.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(CheckoutConvertProductActivity.class, intent).setup().get();
    }
}
