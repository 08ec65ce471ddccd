/*
 * Drives an order from the pay page to its result page under Robolectric, with TestServer
 * answering the app's requests. In the paid case the pay page is built from a submitted checkout
 * intent, and the web bank page it starts is captured. The server marks the order paid, then
 * RESULT_OK is fed back to the pay page and the intent it starts next is used to build
 * PaySuccessActivity. Both pages read the OrderTransfer from the "intent_data_key" extra. Clock
 * pauses keep taps apart, because the navigator drops starts that come too close together.
 */
package com.belremex.ec.android.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.belremex.ec.android.R;
import com.belremex.ec.android.TestServer;
import com.belremex.ec.android.model.order.OrderTransfer;
import com.belremex.ec.android.util.FormatUtils2;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.io.IOException;

/**
 * The result page of a paid order shows the server's order and leads to its details; an
 * unpaid (online-pay) order is routed by PaySuccessActivity to its way to pay instead.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w480dp-h800dp-mdpi")
public class PaySuccessActivityTest {

    @Test
    public void paidOrderResultLeadsToTheOrder() throws IOException {
        // setup() takes the page through create, start and resume, so its views exist as soon as
        // get() returns.
        PayNormalProductActivity pay = Robolectric.buildActivity(PayNormalProductActivity.class,
                PayNormalProductActivityTest.submittedCheckout("13800013601")).setup().get();
        // The orderId read here is what the server marks paid later, so the server and the pay
        // page refer to the same order.
        OrderTransfer order = (OrderTransfer) pay.getIntent().getSerializableExtra("intent_data_key");
        TextView tip = pay.findViewById(R.id.message_text_view);
        // The countdown tip appears once the pay page has its order, so the taps below don't land
        // on a page that is still loading.
        TestServer.waitUntil("the countdown", () -> tip.getText().toString().startsWith(pay.getString(R.string.pay_page_tip2)));
        // Paid through the web bank page; its return makes the pay page ask the server.
        TestServer.layOut(pay);
        TestServer.tap(pay.findViewById(R.id.pay_type_wallet));
        // ActivityNavigator drops a start within 600 ms of the last one (the checkout's).
        long calm = System.currentTimeMillis() + 700;
        TestServer.waitUntil("a pause between taps", () -> System.currentTimeMillis() > calm);
        TestServer.tap(pay.findViewById(R.id.pay_btn));
        // Taking the started intent removes it from the shadow's queue, so the later peek sees
        // only the start that the bank page's result causes.
        Intent web = shadowOf(pay).getNextStartedActivity();
        // The order has to be paid on the server before the pay page hears that the bank page
        // returned, because that return makes the page ask the server.
        assertTrue(TestServer.get().markPaid(order.orderId));
        long back = System.currentTimeMillis() + 700;
        TestServer.waitUntil("the time on the bank's page", () -> System.currentTimeMillis() > back);
        shadowOf(pay).receiveResult(web, Activity.RESULT_OK, new Intent());
        // peekNextStartedActivity leaves the intent queued, so getNextStartedActivity below still
        // receives it.
        TestServer.waitUntil("the result page", () -> shadowOf(pay).peekNextStartedActivity() != null);

        PaySuccessActivity result = Robolectric.buildActivity(PaySuccessActivity.class,
                shadowOf(pay).getNextStartedActivity()).setup().get();
        TestServer.waitUntil("the result fragment", () -> result.findViewById(R.id.tv_erp_order_number) != null);
        OrderTransfer shown = (OrderTransfer) result.getIntent().getSerializableExtra("intent_data_key");
        // The expected values come from the OrderTransfer that the result page itself received,
        // not from a separate server call.
        assertEquals(shown.checkoutModel.getErpOrderCode(),
                ((TextView) result.findViewById(R.id.tv_erp_order_number)).getText().toString());
        assertEquals(FormatUtils2.formatPriceWithSymbol(shown.checkoutModel.getOrderAmount()),
                ((TextView) result.findViewById(R.id.tv_order_amount)).getText().toString());

        // Each fact shows inside its block with its label, under the outcome line.
        TestServer.layOut(result);
        assertLabelled(result.findViewById(R.id.ll_order_amount_info), "订单金额", R.id.tv_order_amount);
        // The order number's block has no id of its own, so the parent of its value view stands in
        // as the block.
        assertLabelled((View) result.findViewById(R.id.tv_erp_order_number).getParent(), "订单编号", R.id.tv_erp_order_number);
        assertLabelled(result.findViewById(R.id.ll_shipping_time), "配送时间", R.id.tv_shipping_time);

        // As before the pay tap, a 700 ms pause on the clock keeps the tap below from falling
        // within 600 ms of the previous start.
        long read = System.currentTimeMillis() + 700;
        TestServer.waitUntil("the time to read the result", () -> System.currentTimeMillis() > read);
        TextView viewOrder = result.findViewById(R.id.tv_view_order);
        assertEquals("查看订单", viewOrder.getText().toString());
        TestServer.tap(viewOrder);
        Intent detail = shadowOf(result).getNextStartedActivity();
        assertEquals(OrderDetailNormalActivity.class.getName(), detail.getComponent().getClassName());
        // Opening the order detail also finishes the result page, so it doesn't stay behind it.
        assertTrue(result.isFinishing());
    }

    /** The block shows on the screen with the label beside its value. */
    private static void assertLabelled(View block, String label, int valueId) {
        TextView value = block.findViewById(valueId);
        // length() is the TextView's text length, so an empty value fails even when the view is on
        // screen.
        assertTrue(TestServer.onScreen(value) && value.length() > 0);
        // A block that isn't a ViewGroup throws ClassCastException here, which fails the test.
        ViewGroup row = (ViewGroup) block;
        boolean labelled = false;
        for (int i = 0; i < row.getChildCount(); i++) {
            View v = row.getChildAt(i);
            // Only direct children are searched. The |= keeps any earlier match, so a single
            // visible TextView whose text equals the label is enough.
            labelled |= v instanceof TextView && label.equals(((TextView) v).getText().toString()) && TestServer.onScreen(v);
        }
        // The label is passed as the failure message, which shows which block lacked it.
        assertTrue(label, labelled);
    }

    @Test
    public void unpaidOrderResultLeadsToItsWayToPay() throws IOException {
        // The checkout hands the server's answer to PaySuccessActivity.start.
        Intent payIntent = PayNormalProductActivityTest.submittedCheckout("13800014401");
        assertEquals(PayNormalProductActivity.class.getName(), payIntent.getComponent().getClassName());
        OrderTransfer order = (OrderTransfer) payIntent.getSerializableExtra("intent_data_key");
        // Online pay is the precondition that makes the checkout route to the pay page rather than
        // to a result page.
        assertTrue(order.checkoutModel.isOnlinePay());
        PayNormalProductActivity pay = Robolectric.buildActivity(PayNormalProductActivity.class, payIntent).setup().get();
        // Shown as unpaid: the time left to pay, the amount due and the pay button with its pay types.
        TextView tip = pay.findViewById(R.id.message_text_view);
        TestServer.waitUntil("the countdown", () -> tip.getText().toString().startsWith(pay.getString(R.string.pay_page_tip2)));
        assertEquals(FormatUtils2.formatPriceWithSymbol(order.amount),
                ((TextView) pay.findViewById(R.id.pay_price_view)).getText().toString());
        // The button's text formats the amount with formatPrice inside pay_with, while the price
        // view uses formatPriceWithSymbol.
        assertEquals(pay.getString(R.string.pay_with, FormatUtils2.formatPrice(order.amount)),
                ((TextView) pay.findViewById(R.id.pay_btn)).getText().toString());
        // isShown is true only if the view and every one of its ancestors are visible.
        assertTrue(pay.findViewById(R.id.pay_btn).isShown());
        assertTrue(pay.findViewById(R.id.pay_type_wechat).isShown());
    }
}
