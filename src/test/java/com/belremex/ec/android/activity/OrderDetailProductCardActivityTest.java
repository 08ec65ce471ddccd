/*
 * Creates a product-card order through the API, opens it from the order list's first tab, and
 * checks its detail screen. A normal order is placed first so the account has an address. The card
 * order is then checked out and submitted directly. The list fragment whose argument matches the
 * tab is found, and its newest row is tapped. The detail is then checked for its status, code and
 * label, a scrollable paid amount, and the consult and service bar below the page. Finally the pay
 * action is checked to start the payment screen.
 */
package com.belremex.ec.android.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.graphics.Rect;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.belremex.ec.android.R;
import com.belremex.ec.android.TestServer;
import com.belremex.ec.android.api.ApiService;
import com.belremex.ec.android.api.ApiUrls;
import com.belremex.ec.android.model.cart.CheckoutModel;
import com.belremex.ec.android.model.productcard.ProductCardCheckoutRequestModel;
import com.belremex.ec.android.order.list.OrderListFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/** A product-card order's detail, opened from its row in the order list. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w480dp-h800dp-mdpi")
public class OrderDetailProductCardActivityTest {

    @Test
    public void theOrderListOpensTheProductCardOrder() throws Exception {
        TestServer.get();
        TestServer.signIn("13800007901");
        OrderListActivityTest.placeOrder(1007, false); // gives the account its address
        ApiService api = ApiUrls.createDefaultApiService();
        ProductCardCheckoutRequestModel checkout = new ProductCardCheckoutRequestModel();
        checkout.setItemId(1012);
        // The checkout response is not read; the following submit with an empty CheckoutModel
        // returns the new order's id.
        api.checkoutProductCard(checkout).execute();
        int id = api.submit(new CheckoutModel()).execute().body().getOrderId();

        Application app = RuntimeEnvironment.getApplication();
        // The 0 passed here is the value the fragment's intent_data_key argument is matched
        // against below.
        OrderListActivity.start(app, 0);
        OrderListActivity list = Robolectric.buildActivity(OrderListActivity.class,
                shadowOf(app).getNextStartedActivity()).setup().get();
        RecyclerView rows = null;
        for (Fragment f : list.getSupportFragmentManager().getFragments()) {
            // If more than one fragment matches, the last one wins; if none matches, rows stays
            // null and the wait below fails.
            if (f instanceof OrderListFragment && f.getArguments().getInt("intent_data_key") == 0) {
                rows = f.getView().findViewById(R.id.rv_orders);
            }
        }
        // The copy is effectively final, so the lambda below can use it.
        RecyclerView all = rows;
        // At least two rows are awaited because the account now has the normal order and the card
        // order.
        TestServer.waitUntil("the orders", () -> all.getAdapter().getItemCount() >= 2);
        TestServer.pauseBetweenTaps();
        TestServer.layOut(list);
        TestServer.tap(all.getLayoutManager().findViewByPosition(0)); // newest first
        Intent intent = shadowOf(list).getNextStartedActivity();
        assertEquals(OrderDetailProductCardActivity.class.getName(), intent.getComponent().getClassName());

        OrderDetailProductCardActivity detail = Robolectric.buildActivity(OrderDetailProductCardActivity.class, intent)
                .setup().get();
        TestServer.waitUntil("the order", () -> ((TextView) detail.findViewById(R.id.tv_status)).getText().toString().equals("待支付"));
        assertEquals("E" + id, ((TextView) detail.findViewById(R.id.tv_code)).getText().toString());
        assertEquals(View.VISIBLE, detail.findViewById(R.id.rl_order_product_cards).getVisibility());
        // Unpaid: it offers the payment, not a comment.
        TestServer.layOut(detail);
        assertFalse(TestServer.onScreen(detail.findViewById(R.id.rv_send_comment)));
        // The order code reads with its label beside it.
        TextView code = detail.findViewById(R.id.tv_code);
        // The label is taken as the first child of the code's parent, so it relies on the label
        // coming before the value in that row.
        TextView codeLabel = (TextView) ((ViewGroup) code.getParent()).getChildAt(0);
        assertEquals("订单编号", codeLabel.getText().toString());
        assertTrue(TestServer.onScreen(codeLabel));
        // The order scrolls down to its last row, the amount paid.
        View paid = detail.findViewById(R.id.tv_pay_amount);
        // The large offset is meant to reach the bottom of the content, where the paid amount is
        // the last row.
        detail.findViewById(R.id.order_detail_scroll_view).scrollTo(0, 100000);
        TestServer.layOut(detail);
        assertTrue(TestServer.onScreen(paid));
        // Scrolling back to the top keeps the bar and page positions checked below independent of
        // this scroll.
        detail.findViewById(R.id.order_detail_scroll_view).scrollTo(0, 0);
        TestServer.layOut(detail);

        // 咨询 and 联系客服 sit side by side in the bar under the order, each over its icon.
        TextView consult = detail.findViewById(R.id.rv_to_consult);
        TextView service = detail.findViewById(R.id.rv_connect_customer_service);
        // Equal tops within their parent put the two actions on one row.
        assertEquals(consult.getTop(), service.getTop());
        Rect bar = new Rect();
        Rect page = new Rect();
        consult.getGlobalVisibleRect(bar);
        detail.findViewById(R.id.commodity_detail_refresh_layout).getGlobalVisibleRect(page);
        // The bar's global top at or below the refresh layout's bottom means the bar sits outside
        // the scrolling page.
        assertTrue(bar.top >= page.bottom);
        assertTrue(TestServer.onScreen(consult) && TestServer.onScreen(service));
        // Index 1 of getCompoundDrawables is the top drawable, the icon shown above the text.
        assertNotNull(consult.getCompoundDrawables()[1]);
        assertNotNull(service.getCompoundDrawables()[1]);

        TestServer.pauseBetweenTaps();
        TestServer.tap(detail.findViewById(R.id.rv_pay_online));
        assertEquals(PayNormalProductActivity.class.getName(),
                shadowOf(detail).getNextStartedActivity().getComponent().getClassName());
    }
}
