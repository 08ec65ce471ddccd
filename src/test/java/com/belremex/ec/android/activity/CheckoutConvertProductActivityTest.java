package com.belremex.ec.android.activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.belremex.ec.android.R;
import com.belremex.ec.android.TestServer;
import com.belremex.ec.android.api.ApiUrls;
import com.belremex.ec.android.model.account.ShippingAddressModel;
import com.belremex.ec.android.model.coupon.CouponExchangeIdModel;
import com.belremex.ec.android.model.order.OrderTransfer;
import com.belremex.ec.android.util.GsonUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.IOException;

/** Job 39: a coupon exchanged for a product becomes an order on the server. */
@RunWith(RobolectricTestRunner.class)
public class CheckoutConvertProductActivityTest {

    private static final String PHONE = "13800013901";

    @Test
    public void exchangeBecomesAnOrder() throws IOException {
        TestServer.get();
        TestServer.signIn(PHONE);
        ApiUrls.createDefaultApiService().addShippingAddress(GsonUtils.getGson().fromJson(
                "{\"name\":\"冯二\",\"phone\":\"" + PHONE + "\",\"address\":\"人民路12号\"}", ShippingAddressModel.class)).execute();
        // The coupon list's "exchange" asks the server first and opens the checkout with its answer.
        CouponExchangeIdModel id = new CouponExchangeIdModel();
        id.setCouponId(ApiUrls.createDefaultApiService().getCoupons(0, 0, 10).execute().body().getCoupons().get(0).getId());
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), CheckoutConvertProductActivity.class);
        intent.putExtra("intent_data_key", ApiUrls.createDefaultApiService().checkCouponExchange(id).execute().body());
        CheckoutConvertProductActivity checkout = Robolectric.buildActivity(CheckoutConvertProductActivity.class, intent).setup().get();
        TestServer.waitUntil("the checkout", () -> true);

        checkout.findViewById(R.id.submitButton).performClick();
        TestServer.waitUntil("the result", () -> shadowOf(checkout).peekNextStartedActivity() != null);
        Intent next = shadowOf(checkout).getNextStartedActivity();
        assertEquals(1, TestServer.get().orderIds(PHONE).size());
        assertEquals(4, ((OrderTransfer) next.getSerializableExtra("intent_data_key")).orderType);
    }
}
