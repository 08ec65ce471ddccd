package com.belremex.ec.android.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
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

import java.io.IOException;
import java.math.BigDecimal;

/** Job 39: an exchange coupon's "exchange" in the card package becomes an order the coupon pays for. */
@RunWith(RobolectricTestRunner.class)
public class CheckoutConvertProductActivityTest {

    private static final String PHONE = "13800013901";

    @Test
    @Config(qualifiers = "w480dp-h800dp-mdpi")
    public void exchangeBecomesAnOrder() throws IOException {
        TestServer.get();
        TestServer.signIn(PHONE);
        ApiUrls.createDefaultApiService().addShippingAddress(GsonUtils.getGson().fromJson(
                "{\"name\":\"冯二\",\"phone\":\"" + PHONE + "\",\"address\":\"人民路12号\"}", ShippingAddressModel.class)).execute();
        Intent open = new Intent(RuntimeEnvironment.getApplication(), CardPackageActivity.class);
        open.putExtra("intent_data_key", 0);
        CardPackageActivity cardPackage = Robolectric.buildActivity(CardPackageActivity.class, open).setup().get();
        RecyclerView coupons = CouponImmediateUseActivityTest.couponList(cardPackage);
        TestServer.waitUntil("the coupons", () -> coupons.getAdapter().getItemCount() >= 4);
        View exchange = null;
        for (int i = 0; i < coupons.getAdapter().getItemCount() && exchange == null; i++) {
            View row = CouponImmediateUseActivityTest.row(cardPackage, coupons, i);
            TextView name = row.findViewById(R.id.tv_name_coupon);
            if (name != null && "土鸡蛋兑换券".contentEquals(name.getText())) {
                exchange = row.findViewById(R.id.tv_select_desc_coupon);
            }
        }
        assertEquals("立即使用", ((TextView) exchange).getText().toString());
        TestServer.pauseBetweenTaps();
        TestServer.tap(exchange);
        TestServer.waitUntil("the exchange check", () -> shadowOf(cardPackage).peekNextStartedActivity() != null);
        Intent intent = shadowOf(cardPackage).getNextStartedActivity();
        assertEquals(CheckoutConvertProductActivity.class.getName(), intent.getComponent().getClassName());
        CheckoutConvertProductActivity checkout = Robolectric.buildActivity(CheckoutConvertProductActivity.class, intent).setup().get();
        assertEquals("土鸡蛋", ((TextView) checkout.findViewById(R.id.productName)).getText().toString());

        TestServer.layOut(checkout);
        // the banner's picture fills the banner
        View banner = checkout.findViewById(R.id.bannerAds);
        View picture = banner.findViewById(R.id.imageView);
        assertTrue(TestServer.onScreen(picture));
        assertTrue(picture.getWidth() == banner.getWidth() && picture.getHeight() == banner.getHeight());
        TestServer.tap(checkout.findViewById(R.id.submitButton));
        TestServer.waitUntil("the result", () -> shadowOf(checkout).peekNextStartedActivity() != null);
        Intent next = shadowOf(checkout).getNextStartedActivity();
        assertEquals(4, ((OrderTransfer) next.getSerializableExtra("intent_data_key")).orderType);
        assertEquals(1, TestServer.get().orderIds(PHONE).size());
        OrderModel order = ApiUrls.createDefaultApiService().getOrderDetail(TestServer.get().orderIds(PHONE).get(0))
                .execute().body();
        assertEquals(4, order.getOrderType());
        assertEquals(0, new BigDecimal("39.90").compareTo(order.getCouponAmount()));
    }
}
