package com.belremex.ec.android.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.TextView;
import android.widget.Toast;

import com.belremex.ec.android.R;
import com.belremex.ec.android.TestServer;
import com.belremex.ec.android.api.ApiUrls;
import com.belremex.ec.android.model.account.ShippingAddressModel;
import com.belremex.ec.android.model.order.OrderTransfer;
import com.belremex.ec.android.util.GsonUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.io.IOException;
import java.util.ArrayList;

/**
 * Paying an unpaid order from the checkout: the countdown runs, the chosen pay type
 * is launched, the order stays unpaid until the server has it paid, then the result query opens
 * the result page.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w480dp-h800dp-mdpi")
public class PayNormalProductActivityTest {

    @Test
    public void unpaidUntilTheServerHasItPaid() throws IOException {
        ActivityController<PayNormalProductActivity> controller =
                Robolectric.buildActivity(PayNormalProductActivity.class, submittedCheckout("13800013501")).setup();
        PayNormalProductActivity pay = controller.get();
        OrderTransfer order = (OrderTransfer) pay.getIntent().getSerializableExtra("intent_data_key");
        TextView tip = pay.findViewById(R.id.message_text_view);
        TestServer.waitUntil("the countdown", () -> tip.getText().toString().startsWith(pay.getString(R.string.pay_page_tip2)));

        // The pay type rows: Alipay is 4 and WeChat 5, as PayLauncher launches them. The two
        // payment SDKs can't run under Robolectric here (the WeChat opensdk jar fails bytecode
        // verification; Alipay's PayTask blocks waiting for its own screens), so the web bank (8)
        // is the way paid here.
        TestServer.layOut(pay);
        TestServer.tap(pay.findViewById(R.id.pay_type_wechat));
        assertTrue(((CheckBox) pay.findViewById(R.id.pay_type_wechat_v)).isChecked());
        assertFalse(((CheckBox) pay.findViewById(R.id.pay_type_ali_v)).isChecked());

        // The web bank: back from its page, the server says the order is not paid yet.
        TestServer.pauseBetweenTaps();
        TestServer.tap(pay.findViewById(R.id.pay_type_wallet));
        // ActivityNavigator drops a start within 600 ms of the last one (the checkout's).
        long calm = System.currentTimeMillis() + 700;
        TestServer.waitUntil("a pause between taps", () -> System.currentTimeMillis() > calm);
        TestServer.tap(pay.findViewById(R.id.pay_btn));
        Intent web = shadowOf(pay).getNextStartedActivity();
        assertEquals(WebViewActivity.class.getName(), web.getComponent().getClassName());
        shadowOf(pay).receiveResult(web, Activity.RESULT_OK, new Intent());
        TestServer.waitUntil("the unpaid answer", () -> "支付失败，请重新支付！".equals(toastText()));
        assertTrue(pay.findViewById(R.id.pay_btn).isShown());

        // Paid on the server: the same query now opens the result page.
        assertTrue(TestServer.get().markPaid(order.orderId));
        long back = System.currentTimeMillis() + 700;
        TestServer.waitUntil("the time on the bank's page", () -> System.currentTimeMillis() > back);
        shadowOf(pay).receiveResult(web, Activity.RESULT_OK, new Intent());
        TestServer.waitUntil("the result page", () -> shadowOf(pay).peekNextStartedActivity() != null);
        assertEquals(PaySuccessActivity.class.getName(), shadowOf(pay).getNextStartedActivity().getComponent().getClassName());
    }

    /** The text of the latest toast, which ToastHelper shows in a view of its own. */
    private static String toastText() {
        Toast toast = ShadowToast.getLatestToast();
        if (toast == null || toast.getView() == null) {
            return ShadowToast.getTextOfLatestToast();
        }
        ArrayList<View> found = new ArrayList<>();
        toast.getView().findViewsWithText(found, "支付", View.FIND_VIEWS_WITH_TEXT);
        return found.isEmpty() ? null : ((TextView) found.get(0)).getText().toString();
    }

    /** Submits a checkout the way the checkout screen does and returns the pay screen's intent. */
    static Intent submittedCheckout(String phone) throws IOException {
        TestServer.get();
        TestServer.signIn(phone);
        ApiUrls.createDefaultApiService().addShippingAddress(GsonUtils.getGson().fromJson(
                "{\"name\":\"李四\",\"phone\":\"" + phone + "\",\"address\":\"人民路2号\"}", ShippingAddressModel.class)).execute();
        CheckoutNormalActivity checkout = CheckoutNormalActivityTest.start(1003, 1);
        long calm = System.currentTimeMillis() + 700;
        TestServer.waitUntil("a pause between taps", () -> System.currentTimeMillis() > calm);
        TestServer.layOut(checkout);
        TestServer.tap(checkout.findViewById(R.id.pay_layout_tv));
        TestServer.waitUntil("the pay screen", () -> shadowOf(checkout).peekNextStartedActivity() != null);
        return shadowOf(checkout).getNextStartedActivity();
    }
}
