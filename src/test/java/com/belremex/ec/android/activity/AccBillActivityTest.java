/*
 * Builds a paid order by raw HTTP, then walks the wallet's 账单 button to the monthly bills, a
 * month's rows and the order detail. signIn runs the SMS code login against TestServer and puts
 * the tokens in AuthSession; it returns the auth token that post sends in the x-belremex-authtoken
 * header. post uses a plain OkHttpClient, so these set-up calls bypass the app's API service. The
 * order's id is taken from TestServer after submit and marked paid there. The test later expects
 * that id in the intent the bill row starts.
 */
package com.belremex.ec.android.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Rect;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.belremex.ec.android.R;
import com.belremex.ec.android.TestServer;
import com.belremex.ec.android.api.ApiService;
import com.belremex.ec.android.api.ApiUrls;
import com.belremex.ec.android.cart.AuthSession;
import com.belremex.ec.android.model.login.ValidateCodeModel;
import com.belremex.ec.android.model.login.ValidateCodeRequestModel;
import com.belremex.ec.android.model.login.ValidatePhoneRegModel;
import com.belremex.ec.android.model.login.ValidateSMSResultModel;

import java.io.IOException;
import java.util.List;

import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/**
 * The wallet's title-bar 账单 opens the monthly bills from the server; a month opens its
 * bill rows and a paid order's row opens the order detail.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w480dp-h800dp-mdpi")
public class AccBillActivityTest {

    private static final String PHONE = "13816000066";

    @Test
    public void monthOpensItsBillsAndAnOrderRowOpensTheOrder() throws IOException {
        String token = signIn();
        // A paid order of this account makes a consumption bill.
        post(token, "v0/my_account/shipping_addresses/add", "{\"name\":\"张三\",\"phone\":\"" + PHONE
                + "\",\"city\":\"上海\",\"street\":\"南京路\",\"address\":\"1号\"}");
        // Puts one unit of item 1001 in the cart before the checkout is submitted.
        post(token, "v0/my_account/cart/add", "{\"cartReqItems\":[{\"id\":1001,\"type\":1,\"qty\":1,\"actionType\":1}]}");
        post(token, "v0/my_account/checkout/submit", "{}");
        List<Integer> orders = TestServer.get().orderIds(PHONE);
        // The last id in the list is taken as the order this test has just submitted.
        int orderId = orders.get(orders.size() - 1);
        TestServer.get().markPaid(orderId);

        AccWalletActivity wallet = Robolectric.buildActivity(AccWalletActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), AccWalletActivity.class)).setup().get();
        TextView bills = wallet.findViewById(R.id.title_bar).findViewById(R.id.right_text_2_view);
        // The button must be shown and also have a visible area on the screen.
        assertTrue(bills.isShown() && bills.getGlobalVisibleRect(new Rect()));
        assertEquals("账单", bills.getText().toString());
        // The navigator drops a start within 600 ms of the last one, which an earlier test may have made.
        TestServer.pauseBetweenTaps();
        TestServer.layOut(wallet);
        TestServer.tap(bills);
        Intent open = shadowOf(wallet).getNextStartedActivity();
        AccBillActivity activity = Robolectric.buildActivity(AccBillActivity.class, open).setup().get();
        RecyclerView list = activity.findViewById(R.id.recyclerView);
        // Position 0 is the list's header view.
        TestServer.waitUntil("the months", () -> list.getAdapter().getItemCount() > 2);
        // the title bar shows 账单 once the months are scrolled up
        TestServer.assertTitleShownOnSwipe(activity.findViewById(R.id.titleBar), list, "账单");
        // Position 1 is the first month after the header.
        View month = row(list, 1);
        // Pattern "M" has no leading zero, so March shows "3" and November "11".
        assertEquals(new java.text.SimpleDateFormat("M").format(new java.util.Date()),
                ((TextView) month.findViewById(R.id.tv_bill_month)).getText().toString());
        // the month's total and average carry their words; the user touches the month
        java.util.ArrayList<View> words = new java.util.ArrayList<>();
        month.findViewsWithText(words, "合计", View.FIND_VIEWS_WITH_TEXT);
        month.findViewsWithText(words, "平均", View.FIND_VIEWS_WITH_TEXT);
        // The month row holds exactly one view with each word.
        assertEquals(2, words.size());
        TestServer.layOut(activity);
        TestServer.tap(month);
        // A tapped month opens its bills inside the same list, so the count rises past 3.
        TestServer.waitUntil("the month's bills", () -> list.getAdapter().getItemCount() > 3);
        // Position 2 is the first bill, just below the month at position 1.
        View bill = row(list, 2);
        assertEquals("消费", ((TextView) bill.findViewById(R.id.tv_detail_item_type)).getText().toString());

        TestServer.pauseBetweenTaps();
        TestServer.layOut(activity);
        TestServer.tap(list.findViewHolderForAdapterPosition(2).itemView);
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(OrderDetailNormalActivity.class.getName(), next.getComponent().getClassName());
        // The order id travels as an int under intent_data_key; the -1 default would fail the
        // check.
        assertEquals(orderId, next.getIntExtra("intent_data_key", -1));
    }

    private static String signIn() throws IOException {
        TestServer.get();
        ApiService api = ApiUrls.createDefaultApiService();
        // The code request returns an id; the code itself is taken from TestServer's record for
        // this phone.
        ValidateCodeModel sent = api.validatePhoneReg(new ValidatePhoneRegModel(PHONE)).execute().body();
        ValidateSMSResultModel result = api.validateCode(new ValidateCodeRequestModel(sent.getId(),
                TestServer.get().lastCode(PHONE), "")).execute().body();
        AuthSession.login(null, result.getAuthToken(), result.getAuthTokenSSL());
        return result.getAuthToken();
    }

    private static void post(String token, String path, String json) throws IOException {
        Request request = new Request.Builder().url(TestServer.get().baseUrl() + path)
                .header("x-belremex-authtoken", token)
                .post(RequestBody.create(MediaType.parse("application/json"), json)).build();
        try (Response response = new OkHttpClient().newCall(request).execute()) {
            // The body is put in the failure message, and try-with-resources closes the response.
            assertEquals(path + ": " + response.body().string(), 200, response.code());
        }
    }

    private static View row(RecyclerView list, int position) {
        // The list is measured 1080 px wide exactly and up to 4000 px tall, then laid out so view
        // holders exist; a position outside the laid-out rows would give null here and throw.
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.AT_MOST));
        list.layout(0, 0, 1080, list.getMeasuredHeight());
        return list.findViewHolderForAdapterPosition(position).itemView;
    }
}
