/*
 * Tests the hot-sale ranking screens against the test server. The ranking link opens a paged list:
 * 10 rows, then 16, and a guest's tap on add is written only to the on-device cart. A store
 * beacon's notification reaches the tab frame, which starts the older list; each of its rows holds
 * two item cells, each with its own add button and picture. For a signed-in member, each add on
 * that older list brings up the suggestions dialog, and both adds end up in server cart 0.
 */
package com.belremex.ec.android.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.belremex.ec.android.R;
import com.belremex.ec.android.TestServer;
import com.belremex.ec.android.cart.DeepLinkRouter;
import com.belremex.ec.android.model.item.ItemBaseModel;
import com.belremex.ec.android.model.item.ReqItemsModel;
import com.belremex.ec.android.util.DiskCache;
import com.belremex.ec.android.util.other.DiskStorageUtil;
import com.belremex.ec.android.vendor.view.titlebar.TitleBar;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.google.gson.Gson;


import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;

/** The hot-sale ranking lists the best sellers, pages on, and "+" fills a guest's cart. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w480dp-h800dp-mdpi")
public class TopHotSaleListActivityTest {

    @Test
    public void listsBestSellersPagesAndAddsToTheGuestCart() {
        // No one signs in here, so the add goes to the guest cart in the disk cache rather than to
        // the server.
        TestServer.get();
        Application app = RuntimeEnvironment.getApplication();
        DeepLinkRouter.navigate(app, "belremex://app/hot_items_ltop");
        Intent next = shadowOf(app).getNextStartedActivity();
        // Checks that the router chose the paged ranking list for this link before the screen is
        // built from the intent.
        assertEquals(TopHotSaleListActivity.class.getName(), next.getComponent().getClassName());
        TopHotSaleListActivity activity = Robolectric.buildActivity(TopHotSaleListActivity.class, next).setup().get();

        RecyclerView list = activity.findViewById(R.id.item_list);
        BaseQuickAdapter<ItemBaseModel, ?> adapter = (BaseQuickAdapter<ItemBaseModel, ?>) list.getAdapter();
        TestServer.waitUntil("the first page", () -> adapter.getData().size() == 10);
        assertEquals("蒲江丑柑", adapter.getData().get(0).getName());
        // The title is awaited on its own because it can arrive after the first page of data.
        TestServer.waitUntil("the list top's title", () -> "本周热卖".contentEquals(
                ((TitleBar) activity.findViewById(R.id.title_bar)).titleText.getText()));
        assertEquals("土鸡蛋", adapter.getData().get(1).getName());

        list.scrollToPosition(adapter.getItemCount() - 1);
        // The second page brings 6 more items: 10 becomes 16.
        TestServer.waitUntil("the second page", () -> adapter.getData().size() == 16);

        list.scrollToPosition(0);
        TestServer.waitUntil("the first row laid out", () -> list.findViewHolderForAdapterPosition(1) != null);
        TestServer.layOut(activity);
        // Adapter position 1 is data index 0, so this adds the first best seller, whose id is
        // 1004, and not the second, whose id is 1012.
        TestServer.tap(list.findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.linear_layout));
        // The cached cart object is turned into JSON so that its item ids can be searched as text.
        String cart = new Gson().toJson(DiskCache.openDefault().getObject("CART_NUMBER_BY_NORMAL"));
        assertTrue(cart, cart.contains("\"id\":1004"));
        assertFalse(cart, cart.contains("\"id\":1012"));
    }

    /**
     * A store's beacon notification (解放碑店's link hot_items_ltop) opens the older tab frame,
     * which routes the link through ActivityUtil to the 热销 item list; its rows show the items'
     * pictures, names and 加入购物车, which fills a guest's cart, and a tap on a picture opens
     * that item.
     */
    @Test
    public void storeBeaconOpensTheHotItemListWhoseRowsShowAndOpenItems() {
        TestServer.get();
        Application app = RuntimeEnvironment.getApplication();
        // The notification's intent while the frame is not running (StoreSensorService).
        Intent notified = new Intent(app, TabsHomeActivity.class)
                .putExtra("sensor", true).putExtra("url", "belremex://app/hot_items_ltop");
        // The frame reacts to the sensor and url extras, and the list it opens can start later, so
        // the test waits for that start instead of reading the queue at once.
        Robolectric.buildActivity(TabsHomeActivity.class, notified).setup();
        TestServer.waitUntil("the hot item list to start", () -> {
            Intent started = shadowOf(app).peekNextStartedActivity();
            return started != null && TopHotSaleItemListActivity.class.getName()
                    .equals(started.getComponent().getClassName());
        });
        Intent next = shadowOf(app).getNextStartedActivity();
        TopHotSaleItemListActivity activity = Robolectric.buildActivity(TopHotSaleItemListActivity.class, next).setup().get();

        ListView list = activity.findViewById(R.id.listview_item);
        // The layout is redone on each poll; more than two children means that at least one item
        // row is laid out below the headers.
        TestServer.waitUntil("the items", () -> {
            TestServer.layOut(activity);
            return list.getVisibility() == View.VISIBLE && list.getChildCount() > 2;
        });
        TextView title = activity.findViewById(R.id.tv_title);
        TestServer.waitUntil("the list's title", () -> "热销排行".equals(title.getText().toString()));
        TestServer.layOut(activity);
        // The first row of items, below the list's headers (its description was added above them).
        View row = list.getChildAt(list.getHeaderViewsCount() - list.getFirstVisiblePosition());
        // Child 0 of a row is the left item cell and child 1 the right one.
        View second = ((ViewGroup) row).getChildAt(1);
        TextView name = second.findViewById(R.id.tv_item_name);
        assertEquals("土鸡蛋", name.getText().toString());
        assertTrue(TestServer.onScreen(name));
        assertTrue(TestServer.onScreen(second.findViewById(R.id.btn_add_to_cart)));

        // 加入购物车 under 蒲江丑柑 puts it in the guest's cart.
        TestServer.tap(((ViewGroup) row).getChildAt(0).findViewById(R.id.btn_add_to_cart));
        // The guest's cart for this list is kept in DiskStorageUtil under this key, and after the
        // add it must name 1004.
        String cart = DiskStorageUtil.get("add_to_cart_data_key_0");
        assertTrue(cart, cart != null && cart.contains("1004"));

        // The picture tap starts a new screen, so time is let pass after the last tap first.
        TestServer.pauseBetweenTaps();
        TestServer.tap(second.findViewById(R.id.iv_item_img));
        Intent detail = shadowOf(app).getNextStartedActivity();
        assertEquals(ItemDetailActivity.class.getName(), detail.getComponent().getClassName());
        // The picture opens the item detail screen for the right cell's item, 1012, passed in the
        // intent_data_key extra.
        assertEquals(1012, detail.getIntExtra("intent_data_key", 0));
    }

    /** For a member, each 加入购物车 brings up the suggestions again, once the last ones were closed. */
    @Test
    public void eachAddOfAMemberBringsUpTheSuggestionsAgain() {
        TestServer.get();
        TestServer.signIn("13800001402");
        ReqItemsModel top = new ReqItemsModel();
        // The ranking request goes straight into the intent, with no link routing; reqId 3 and
        // type 1 are the values this test server answers with items.
        top.setReqId(3);
        top.setType(1);
        TopHotSaleItemListActivity activity = Robolectric.buildActivity(TopHotSaleItemListActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), TopHotSaleItemListActivity.class)
                        .putExtra("intent_data_key", top)).setup().get();
        ListView list = activity.findViewById(R.id.listview_item);
        TestServer.waitUntil("the items", () -> {
            TestServer.layOut(activity);
            return list.getVisibility() == View.VISIBLE && list.getChildCount() > 2;
        });
        View row = list.getChildAt(list.getHeaderViewsCount() - list.getFirstVisiblePosition());
        // Each pass adds the item in one cell, waits for a suggestions dialog that is showing, and
        // closes it; the second pass shows that a new dialog comes up once the first was closed.
        for (int cell = 0; cell < 2; cell++) {
            TestServer.pauseBetweenTaps();
            TestServer.layOut(activity);
            TestServer.tap(((ViewGroup) row).getChildAt(cell).findViewById(R.id.btn_add_to_cart));
            TestServer.waitUntil("the suggestions of add " + (cell + 1), () -> ShadowAlertDialog.getLatestAlertDialog() != null
                    && ShadowAlertDialog.getLatestAlertDialog().isShowing());
            // The dialog is closed through its exit view so that the next add is free to show it
            // again.
            TestServer.tap(ShadowAlertDialog.getLatestAlertDialog().findViewById(R.id.cart_recommended_dialog_exit));
        }
        // Both adds reached the member's server cart 0, one line each, so the count is 2.
        assertEquals(2, TestServer.cartCount(0));
    }
}
