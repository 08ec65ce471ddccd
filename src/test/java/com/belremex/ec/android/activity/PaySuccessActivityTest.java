package com.belremex.ec.android.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.TextView;

import com.belremex.ec.android.R;
import com.belremex.ec.android.TestServer;
import com.belremex.ec.android.model.order.OrderTransfer;
import com.belremex.ec.android.util.FormatUtils2;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.IOException;

/**
 * Job 44: the result page of a paid order shows the server's order and leads to its details; an
 * unpaid (online-pay) order is routed by PaySuccessActivity to its way to pay instead.
 */
@RunWith(RobolectricTestRunner.class)
public class PaySuccessActivityTest {

    @Test
    public void paidOrderResultLeadsToTheOrder() throws IOException {
        PayNormalProductActivity pay = Robolectric.buildActivity(PayNormalProductActivity.class,
                PayNormalProductActivityTest.submittedCheckout("13800013601")).setup().get();
        OrderTransfer order = (OrderTransfer) pay.getIntent().getSerializableExtra("intent_data_key");
        TextView tip = pay.findViewById(R.id.message_text_view);
        TestServer.waitUntil("the countdown", () -> tip.getText().toString().startsWith(pay.getString(R.string.pay_page_tip2)));
        // Paid through the web bank page; its return makes the pay page ask the server.
        pay.findViewById(R.id.pay_type_wallet).performClick();
        // ActivityNavigator drops a start within 600 ms of the last one (the checkout's).
        long calm = System.currentTimeMillis() + 700;
        TestServer.waitUntil("a pause between taps", () -> System.currentTimeMillis() > calm);
        pay.findViewById(R.id.pay_btn).performClick();
        Intent web = shadowOf(pay).getNextStartedActivity();
        assertTrue(TestServer.get().markPaid(order.orderId));
        long back = System.currentTimeMillis() + 700;
        TestServer.waitUntil("the time on the bank's page", () -> System.currentTimeMillis() > back);
        shadowOf(pay).receiveResult(web, Activity.RESULT_OK, new Intent());
        TestServer.waitUntil("the result page", () -> shadowOf(pay).peekNextStartedActivity() != null);

        PaySuccessActivity result = Robolectric.buildActivity(PaySuccessActivity.class,
                shadowOf(pay).getNextStartedActivity()).setup().get();
        TestServer.waitUntil("the result fragment", () -> result.findViewById(R.id.tv_erp_order_number) != null);
        OrderTransfer shown = (OrderTransfer) result.getIntent().getSerializableExtra("intent_data_key");
        assertEquals(shown.checkoutModel.getErpOrderCode(),
                ((TextView) result.findViewById(R.id.tv_erp_order_number)).getText().toString());
        assertEquals(FormatUtils2.formatPriceWithSymbol(shown.checkoutModel.getOrderAmount()),
                ((TextView) result.findViewById(R.id.tv_order_amount)).getText().toString());

        long read = System.currentTimeMillis() + 700;
        TestServer.waitUntil("the time to read the result", () -> System.currentTimeMillis() > read);
        result.findViewById(R.id.tv_view_order).performClick();
        Intent detail = shadowOf(result).getNextStartedActivity();
        assertEquals(OrderDetailNormalActivity.class.getName(), detail.getComponent().getClassName());
        assertTrue(result.isFinishing());
    }

    @Test
    public void unpaidOrderResultLeadsToItsWayToPay() throws IOException {
        // The checkout hands the server's answer to PaySuccessActivity.start.
        Intent payIntent = PayNormalProductActivityTest.submittedCheckout("13800014401");
        assertEquals(PayNormalProductActivity.class.getName(), payIntent.getComponent().getClassName());
        OrderTransfer order = (OrderTransfer) payIntent.getSerializableExtra("intent_data_key");
        assertTrue(order.checkoutModel.isOnlinePay());
        PayNormalProductActivity pay = Robolectric.buildActivity(PayNormalProductActivity.class, payIntent).setup().get();
        // Shown as unpaid: the time left to pay, the amount due and the pay button with its pay types.
        TextView tip = pay.findViewById(R.id.message_text_view);
        TestServer.waitUntil("the countdown", () -> tip.getText().toString().startsWith(pay.getString(R.string.pay_page_tip2)));
        assertEquals(FormatUtils2.formatPriceWithSymbol(order.amount),
                ((TextView) pay.findViewById(R.id.pay_price_view)).getText().toString());
        assertEquals(pay.getString(R.string.pay_with, FormatUtils2.formatPrice(order.amount)),
                ((TextView) pay.findViewById(R.id.pay_btn)).getText().toString());
        assertTrue(pay.findViewById(R.id.pay_btn).isShown());
        assertTrue(pay.findViewById(R.id.pay_type_wechat).isShown());
    }
}
