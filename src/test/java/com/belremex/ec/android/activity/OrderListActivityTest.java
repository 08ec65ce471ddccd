/*
 * Drives the order list screen under Robolectric against the test server. Each test signs in,
 * places orders directly through the API with placeOrder, and opens the screen by calling
 * OrderListActivity.start on the application. It then reads the started intent back, so the screen
 * gets the same extras the real entry sets. tab and findTab find a status tab's OrderListFragment
 * by the status stored in its "intent_data_key" argument, and has scans that tab's loaded orders
 * by id. Loading is asynchronous, so every check on list contents waits through
 * TestServer.waitUntil first.
 */
package com.belremex.ec.android.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.view.View;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.belremex.ec.android.R;
import com.belremex.ec.android.TestServer;
import com.belremex.ec.android.adapter2.CycleBuyOrderAdapter;
import com.belremex.ec.android.api.ApiService;
import com.belremex.ec.android.api.ApiUrls;
import com.belremex.ec.android.model.account.ShippingAddressModel;
import com.belremex.ec.android.model.cart.CartReqItemModel;
import com.belremex.ec.android.model.cart.CartReqModel;
import com.belremex.ec.android.model.cart.CheckoutModel;
import com.belremex.ec.android.model.cyclebuy.CycleBuyCheckoutModel;
import com.belremex.ec.android.model.cyclebuy.CycleBuyOrderModel;
import com.belremex.ec.android.order.list.OrderListFragment;
import com.belremex.ec.android.vendor.view.tablayout.SlidingTabLayout;
import com.google.gson.Gson;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.io.IOException;
import java.util.List;

/** The order list, its four status tabs, the type filter and paging by 10. */
@RunWith(RobolectricTestRunner.class)
public class OrderListActivityTest {

    /**
     * Phone signed in by the first test only; the other two tests sign in numbers of their own.
     */
    private static final String PHONE = "13800007601";

    /**
     * Places an order on the stand-in server the way a checkout does (the signed-in account gets an
     * address first): a cycle-buy submit for the item, or the item added to the cart and the cart
     * submitted. Answers the order id.
     */
    public static int placeOrder(int itemId, boolean cycle) throws IOException {
        // Calls run synchronously with execute() on the API service, not through any screen.
        ApiService api = ApiUrls.createDefaultApiService();
        // This response is not checked; only the submit response is, through placed.
        api.addShippingAddress(new Gson().fromJson("{\"name\":\"张三\",\"phone\":\"13900000000\","
                + "\"address\":\"人民路1号\"}", ShippingAddressModel.class)).execute();
        // The cycle-buy path submits straight from the item id, with no cart step.
        if (cycle) {
            CycleBuyCheckoutModel model = new CycleBuyCheckoutModel();
            model.setItemId(itemId);
            return placed(api.submitCycleBuyCheckout(model).execute());
        }
        // One unit of the item goes into the cart as an item-type request, then an empty
        // CheckoutModel is submitted.
        api.addToCart(CartReqModel.getDefaultInstance().addCartReqItemModel(
                CartReqItemModel.getDefaultInstance(itemId, 1, CartReqItemModel.CART_REQ_TYPE_ITEM)), 0).execute();
        return placed(api.submitCheckout(new CheckoutModel(), 0).execute());
    }

    /**
     * Turns a submit response into its order id. A refused submit has no body, so the error body's
     * text goes into the AssertionError to show the server's reason in the failing test.
     */
    private static int placed(retrofit2.Response<com.belremex.ec.android.model.cart.SubmitCheckoutModel> r)
            throws IOException {
        if (r.body() == null) {
            throw new AssertionError("order refused: " + r.errorBody().string());
        }
        return r.body().getOrderId();
    }

    /**
     * Answers the adapter of the tab created for this status. A fragment whose view is not made
     * yet is skipped, so the lookup throws until that tab has built its list.
     */
    private static CycleBuyOrderAdapter tab(OrderListActivity activity, int status) {
        for (Fragment f : activity.getSupportFragmentManager().getFragments()) {
            if (f instanceof OrderListFragment && f.getArguments().getInt("intent_data_key") == status
                    && f.getView() != null) {
                RecyclerView list = f.getView().findViewById(R.id.rv_orders);
                return (CycleBuyOrderAdapter) list.getAdapter();
            }
        }
        throw new AssertionError("no tab " + status);
    }

    /**
     * Linear scan of the orders loaded so far; only pages already fetched are seen.
     */
    private static boolean has(CycleBuyOrderAdapter adapter, int orderId) {
        for (CycleBuyOrderModel o : adapter.getData()) {
            if (o.getOrderId() == orderId) {
                return true;
            }
        }
        return false;
    }

    @Test
    @Config(qualifiers = "w480dp-h800dp-mdpi")
    public void tabsShowTheOrdersOfTheirStatusAndTheFilterAppliesToAll() throws Exception {
        TestServer.get();
        TestServer.signIn(PHONE);
        // Item 1007 stays unpaid, 1008 is paid on the server, and 1009 is an unpaid cycle-buy
        // order, so tab 1 should hold unpaid and cycle but not paid.
        int unpaid = placeOrder(1007, false);
        int paid = placeOrder(1008, false);
        TestServer.get().markPaid(paid);
        int cycle = placeOrder(1009, true);

        // The member centre's "to be paid" entry.
        Application app = RuntimeEnvironment.getApplication();
        // Status 1 opens on the tab that the assertions below treat as the unpaid one.
        OrderListActivity.start(app, 1);
        Intent intent = shadowOf(app).getNextStartedActivity();
        OrderListActivity activity = Robolectric.buildActivity(OrderListActivity.class, intent).setup().get();
        // The wait needs at least the two expected orders; the exact membership is checked by the
        // three asserts that follow.
        TestServer.waitUntil("the unpaid tab", () -> tab(activity, 1).getData().size() >= 2);
        assertTrue(has(tab(activity, 1), unpaid));
        assertTrue(has(tab(activity, 1), cycle));
        assertTrue(!has(tab(activity, 1), paid));

        // Choosing "cycle-buy orders" in the title's filter refilters the shown tab.
        TestServer.layOut(activity);
        TestServer.tap(activity.findViewById(R.id.title_text_view));
        PopupWindow popup = shadowOf(app).getLatestPopupWindow();
        RecyclerView types = popup.getContentView().findViewById(R.id.list);
        // Row 2 of the popup's type list must be the cycle-buy entry; the text assertion guards
        // that position.
        View cycleRow = types.getLayoutManager().findViewByPosition(2);
        assertEquals("周期购订单", ((TextView) cycleRow.findViewById(R.id.select_item_text)).getText().toString());
        TestServer.tap(cycleRow);
        // Exactly one order should remain, because of the two unpaid orders only the cycle-buy one
        // passes this filter.
        TestServer.waitUntil("the cycle-buy filter", () -> tab(activity, 1).getData().size() == 1);
        assertEquals(cycle, tab(activity, 1).getData().get(0).getOrderId());
        // After the choice, the title shows the chosen filter's label.
        assertEquals("周期购订单", ((TextView) activity.findViewById(R.id.title_text_view)).getText().toString());
    }

    @Test
    public void theListPagesByTen() throws Exception {
        TestServer.get();
        TestServer.signIn("13800007602");
        // Eleven orders, one more than a page of 10, so the first load fills exactly 10 and only
        // the load-more request can bring the 11th.
        for (int i = 0; i < 11; i++) {
            placeOrder(1006, false);
        }
        Application app = RuntimeEnvironment.getApplication();
        OrderListActivity.start(app, 0);
        OrderListActivity activity = Robolectric.buildActivity(OrderListActivity.class,
                shadowOf(app).getNextStartedActivity()).setup().get();
        // Waits for any data at all, then requires the count to be 10, the page size.
        TestServer.waitUntil("the first page", () -> tab(activity, 0).getData().size() > 0);
        assertEquals(10, tab(activity, 0).getData().size());
        ((com.chad.library.adapter.base.BaseQuickAdapter.RequestLoadMoreListener) findTab(activity, 0))
                .onLoadMoreRequested();
        // The second page must add exactly the one remaining order, making 11; a repeated first
        // page would give 20 instead.
        TestServer.waitUntil("the second page", () -> tab(activity, 0).getData().size() == 11);
    }

    @Test
    @Config(qualifiers = "w480dp-h800dp-mdpi")
    public void theStatusTabsSitOnTopAndARowsCommentOpensTheForm() throws Exception {
        TestServer.get();
        TestServer.signIn("13800007603");
        // The order is marked paid and then delivered on the server, so it belongs on status tab
        // 3.
        int delivered = placeOrder(1007, false);
        TestServer.get().markPaid(delivered);
        TestServer.get().markDelivered(delivered);
        Application app = RuntimeEnvironment.getApplication();
        OrderListActivity.start(app, 0);
        OrderListActivity activity = Robolectric.buildActivity(OrderListActivity.class,
                shadowOf(app).getNextStartedActivity()).setup().get();
        TestServer.layOut(activity);

        // The status tabs sit under the title bar, above the list; 已送达 is touched there.
        SlidingTabLayout tabs = activity.findViewById(R.id.common_slide_tab);
        ViewPager pager = activity.findViewById(R.id.view_pager_container);
        // The strip's bottom may not go below the pager's top, so the tabs sit fully above the
        // list.
        assertTrue(tabs.getBottom() <= pager.getTop());
        // The user looks a moment while the screen draws: the strip's opening scroll runs on
        // drawn frames and is over before the touch.
        long calm = System.currentTimeMillis() + 1000;
        // drawn always answers true, so it only draws a frame each time the condition is checked;
        // the one-second deadline is what ends the wait.
        TestServer.waitUntil("the strip at rest", () -> drawn(activity) && System.currentTimeMillis() > calm);
        // The tap goes to the parent of tab 3's title view, not to the title text itself.
        TestServer.tap((View) tabs.getTitleView(3).getParent());
        // The pager's current item changes at once on the tap, before its scroll has finished.
        assertEquals(3, pager.getCurrentItem());
        // scrollX equal to three page widths means page 3 has fully scrolled in; if the pager
        // spans the 480-pixel screen, that is 1440.
        TestServer.waitUntil("the delivered order on its page", () -> drawn(activity)
                && pager.getScrollX() == 3 * pager.getWidth() && has(tab(activity, 3), delivered));

        // The row's 评价 is a button at its right, and opens the comment form for the order.
        RecyclerView rows = findTab(activity, 3).getView().findViewById(R.id.rv_orders);
        // Position 0 is this account's only order on the delivered tab.
        TextView comment = rows.getLayoutManager().findViewByPosition(0).findViewById(R.id.tv_comment);
        assertEquals("评价", comment.getText().toString());
        Rect seen = new Rect();
        comment.getGlobalVisibleRect(seen);
        // A left edge past 240 pixels, half of the 480-pixel screen, puts the button in the right
        // half.
        assertTrue(seen.left > 240);
        TestServer.tap(comment);
        Intent form = shadowOf(activity).getNextStartedActivity();
        assertEquals(OrderCommentActivity.class.getName(), form.getComponent().getClassName());
        // The order id travels in "int_data_key"; -1 is what the test gets if that extra is
        // absent.
        assertEquals(delivered, form.getIntExtra("int_data_key", -1));
    }

    /** Lays the screen out and draws a frame, as a screen does: scrolls move on drawn frames. */
    private static boolean drawn(OrderListActivity activity) {
        // Layout comes first, so the decor view has its sizes when it draws.
        TestServer.layOut(activity);
        // Draws the whole window into a throwaway 480x800 bitmap, the screen size the tests'
        // qualifier sets.
        activity.getWindow().getDecorView().draw(new Canvas(Bitmap.createBitmap(480, 800, Bitmap.Config.ARGB_8888)));
        // Always true, so a call can sit inside a waitUntil condition joined with &&.
        return true;
    }

    /**
     * Like tab, but answers the fragment itself and does not require its view to exist.
     */
    private static Fragment findTab(OrderListActivity activity, int status) {
        for (Fragment f : activity.getSupportFragmentManager().getFragments()) {
            if (f instanceof OrderListFragment && f.getArguments().getInt("intent_data_key") == status) {
                return f;
            }
        }
        throw new AssertionError("no tab " + status);
    }
}
