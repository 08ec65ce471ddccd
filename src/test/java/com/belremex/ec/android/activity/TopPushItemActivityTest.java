/*
 * Drives an item ranking screen from deep link to cart under Robolectric. The link is routed by
 * DeepLinkRouter, and the intent it starts is used to build TopPushItemActivity. The test waits on
 * TestServer until the list's adapter fills, then checks the title bar and intro text. It lays the
 * screen out to compare view rectangles, scrolls to the end to pull a second page, and taps a top
 * item's buy button. Finally it reads the cart back from DiskCache. TestServer.get() is called
 * before anything else.
 */
package com.belremex.ec.android.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.graphics.Rect;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.belremex.ec.android.R;
import com.belremex.ec.android.TestServer;
import com.belremex.ec.android.cart.DeepLinkRouter;
import com.belremex.ec.android.model.item.ItemBaseModel;
import com.belremex.ec.android.util.DiskCache;
import com.belremex.ec.android.vendor.view.titlebar.TitleBar;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.google.gson.Gson;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/** An item ranking shows its header and top items, pages on, and "+" fills a guest's cart. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w480dp-h800dp-mdpi")
public class TopPushItemActivityTest {

    @Test
    public void showsTheRankingPagesAndBuysATopItem() {
        TestServer.get();
        Application app = RuntimeEnvironment.getApplication();
        DeepLinkRouter.navigate(app, "belremex://app/item_ltop/7001");
        // getNextStartedActivity takes the intent the router started, and the activity is built
        // from that same intent so the ranking's extras reach it.
        Intent next = shadowOf(app).getNextStartedActivity();
        TopPushItemActivity activity = Robolectric.buildActivity(TopPushItemActivity.class, next).setup().get();
        RecyclerView list = activity.findViewById(R.id.top_item_rv);
        BaseQuickAdapter<ItemBaseModel, ?> adapter = (BaseQuickAdapter<ItemBaseModel, ?>) list.getAdapter();
        // Waits for the first page of 10 rows, so the checks below don't run ahead of the load.
        TestServer.waitUntil("the first page", () -> adapter.getData().size() == 10);
        assertEquals("本周热卖", ((TitleBar) activity.findViewById(R.id.toolbar)).titleText.getText().toString());
        assertEquals("按销量排。", ((TextView) activity.findViewById(R.id.topinfo_cover_txt)).getText().toString());
        // the introduction is written over the header image
        TestServer.layOut(activity);
        // getGlobalVisibleRect only gives real bounds after the layOut above. The cover rectangle
        // lying inside the image one is what shows the text sits over the picture. The assertion
        // message prints both rectangles on failure.
        Rect image = new Rect();
        Rect cover = new Rect();
        activity.findViewById(R.id.thumbnail_img).getGlobalVisibleRect(image);
        activity.findViewById(R.id.topinfo_cover_txt).getGlobalVisibleRect(cover);
        assertTrue(image + " " + cover, image.contains(cover));
        LinearLayout top = activity.findViewById(R.id.content_layout);
        // The header holds three top items, and child 0 is the first of them.
        assertEquals(3, top.getChildCount());
        assertEquals("蒲江丑柑", ((TextView) top.getChildAt(0).findViewById(R.id.content_item_name)).getText().toString());

        // Scrolling to the last adapter position reaches the load-more end, so the data grows from
        // 10 to 11 rows: the second page adds one item.
        list.scrollToPosition(adapter.getItemCount() - 1);
        TestServer.waitUntil("the second page", () -> adapter.getData().size() == 11);

        // the hot item's 加入购物车 carries its cart icon; touching it at its place fills the cart
        list.scrollToPosition(0);
        // After scrolling back to the top, the screen is laid out again so onScreen and tap see
        // current positions.
        TestServer.layOut(activity);
        // Child 1 of the header's top-item row is the second top item.
        View buy = top.getChildAt(1).findViewById(R.id.content_item_buy_button);
        assertTrue(TestServer.onScreen(buy.findViewById(R.id.buy_cart_image))
                && ((ImageView) buy.findViewById(R.id.buy_cart_image)).getDrawable() != null);
        TestServer.tap(buy);
        // Gson turns whatever DiskCache holds under the key into JSON text, so the check is a
        // plain substring match on the item's id.
        String cart = new Gson().toJson(DiskCache.openDefault().getObject("CART_NUMBER_BY_NORMAL"));
        assertTrue(cart, cart.contains("\"id\":1012"));
    }
}
