/*
 * Drives a paid order through cancellation against the test server, then opens its detail screen
 * and follows the refund row into the refund detail screen. The order is placed, marked paid and
 * cancelled through the API before any screen starts, so the detail screen loads with a refund row
 * to wait for. Each screen is built from the intent the app itself sent: the detail from its
 * static start, the refund screen from the row's tap. The checks compare the refund list's only
 * entry, and its total, with the order detail's own refund amount.
 */
package com.belremex.ec.android.activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.belremex.ec.android.R;
import com.belremex.ec.android.TestServer;
import com.belremex.ec.android.adapter2.OrderRefundAdapter;
import com.belremex.ec.android.api.ApiUrls;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.RuntimeEnvironment;

/** The refund detail, reached from the refund row of a cancelled paid order. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w480dp-h800dp-mdpi")
public class RefundDetailActivityTest {

    @Test
    public void theRefundRowOpensTheRefundsOfTheOrder() throws Exception {
        TestServer.get();
        TestServer.signIn("13800008001");
        // The returned id keys every later step: the paid mark, the cancel call, the detail start
        // and the expected ERP code, "E" + id.
        int id = OrderListActivityTest.placeOrder(1007, false);
        TestServer.get().markPaid(id);
        // execute() runs the cancel synchronously, so the server holds the refund before the
        // detail screen asks for it.
        ApiUrls.createDefaultApiService().cancelOrder(id).execute();

        Application app = RuntimeEnvironment.getApplication();
        OrderDetailNormalActivity.start(app, id);
        OrderDetailNormalActivity detail = Robolectric.buildActivity(OrderDetailNormalActivity.class,
                shadowOf(app).getNextStartedActivity()).setup().get();
        // The row only turns visible once the detail screen's load has answered, so the test polls
        // instead of checking right after setup.
        TestServer.waitUntil("the refund row", () -> detail.findViewById(R.id.v_refund).getVisibility() == View.VISIBLE);
        // The navigator drops a second start within 600 ms as a double tap; a user taps later.
        TestServer.pauseBetweenTaps();
        TestServer.layOut(detail);
        // The swipe over ll_order_left and the wait for the row to come to rest put the row where
        // the tap can reach it.
        TestServer.swipeUp(detail.findViewById(R.id.ll_order_left));
        View row = detail.findViewById(R.id.v_refund);
        TestServer.waitUntilAtRest(row);
        TestServer.tap(row);
        // The refund screen's intent is read from the detail activity's shadow, since the row's
        // tap starts it from there.
        Intent intent = shadowOf(detail).getNextStartedActivity();
        assertEquals(RefundDetailActivity.class.getName(), intent.getComponent().getClassName());

        RefundDetailActivity refund = Robolectric.buildActivity(RefundDetailActivity.class, intent).setup().get();
        RecyclerView list = refund.findViewById(R.id.ss_recycler_view);
        OrderRefundAdapter adapter = (OrderRefundAdapter) list.getAdapter();
        // One cancelled order should give exactly one refund entry.
        TestServer.waitUntil("the refunds", () -> adapter.getData().size() == 1);
        assertEquals("E" + id, adapter.getData().get(0).getErpOrderCode());
        assertEquals("用户取消订单", adapter.getData().get(0).getRefundReason());
        // The list is measured and laid out by hand at 1080x1920 so it has bound child rows;
        // before layout a RecyclerView has no children for findViewById to search.
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 1920);
        String total = ((TextView) list.findViewById(R.id.tv_refund_total_amount)).getText().toString();
        // Both amounts are compared as their shown text, so they must also match in format.
        assertEquals(((TextView) detail.findViewById(R.id.tv_refund_amount)).getText().toString(), total);
        // The total and the refund's reason read with their labels beside them.
        View totalView = list.findViewById(R.id.tv_refund_total_amount);
        // Each label is taken to be the first child of its value's parent.
        assertEquals("退款金额", ((TextView) ((ViewGroup) totalView.getParent()).getChildAt(0)).getText().toString());
        View reason = list.findViewById(R.id.txt_refund_reason);
        assertEquals("退款原因", ((TextView) ((ViewGroup) reason.getParent()).getChildAt(0)).getText().toString());
    }
}
