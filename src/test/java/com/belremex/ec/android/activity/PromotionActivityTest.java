/*
 * Opens PromotionActivity through the "promotions_ltop" deep link, which DeepLinkRouter starts on
 * the application, and checks the page against the server's promotion data. The first test waits
 * until the list holds one page of items plus one header. It then scrolls to the end for the next
 * page and scrolls back to read the type labels. After that it taps the "+" area, reads the guest
 * cart from DiskCache, and taps both promotion rows. The second test pulls the swipe layout to
 * refresh and checks that the header row ends up with a single child.
 */
package com.belremex.ec.android.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.belremex.ec.android.R;
import com.belremex.ec.android.TestServer;
import com.belremex.ec.android.cart.DeepLinkRouter;
import com.belremex.ec.android.model.item.ItemBaseModel;
import com.belremex.ec.android.model.item.ReqItemsModel;
import com.belremex.ec.android.util.DiskCache;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.google.gson.Gson;


import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/**
 * The promotion page shows the running promotions above the discounted items, pages on,
 * adds an item to a guest's cart with "+", and a gift promotion row opens its own list.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w480dp-h800dp-mdpi")
public class PromotionActivityTest {

    @Test
    public void showsPromotionsAndItemsPagesAndAddsToTheCart() {
        TestServer.get();
        Application app = RuntimeEnvironment.getApplication();
        // The router starts the page on the application context, so the intent is taken from the
        // application's shadow and used to build the activity.
        DeepLinkRouter.navigate(app, "belremex://app/promotions_ltop");
        Intent next = shadowOf(app).getNextStartedActivity();
        PromotionActivity activity = Robolectric.buildActivity(PromotionActivity.class, next).setup().get();

        RecyclerView list = activity.findViewById(R.id.recycler_view);
        // getData() counts only the items, while getItemCount() also counts header rows.
        BaseQuickAdapter<ItemBaseModel, ?> adapter = (BaseQuickAdapter<ItemBaseModel, ?>) list.getAdapter();
        TestServer.waitUntil("the promotions and the first page",
                () -> adapter.getData().size() == 10 && adapter.getHeaderLayoutCount() == 1);
        assertEquals("第二件半价", adapter.getData().get(0).getPromotionTipForBuy());

        RecyclerView promotions = activity.findViewById(R.id.rv_promotions);
        assertEquals(2, promotions.getAdapter().getItemCount());
        // With 10 items and 1 header, getItemCount() is 11, so this scrolls to position 10.
        // Reaching the end asks for the next page, which brings the data to 11 items.
        list.scrollToPosition(adapter.getItemCount() - 1);
        TestServer.waitUntil("the second page", () -> adapter.getData().size() == 11);

        list.scrollToPosition(0);
        // Position 0 is the header, so list position 1 is the first item.
        TestServer.waitUntil("the first rows laid out", () -> list.findViewHolderForAdapterPosition(1) != null
                && promotions.findViewHolderForAdapterPosition(1) != null);
        TextView tip = list.findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.tv_promotion);
        assertEquals("第二件半价", tip.getText().toString());
        // The half-price second piece is a price cut, the 满99 gift a gift on reaching the amount.
        assertEquals(activity.getString(R.string.h5_promotion_type_cash), ((TextView) list.findViewHolderForAdapterPosition(1)
                .itemView.findViewById(R.id.promotionTypeTextView)).getText().toString());
        assertEquals(activity.getString(R.string.h5_promotion_type_cash), ((TextView) promotions
                .findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.tv_type)).getText().toString());
        assertEquals(activity.getString(R.string.h5_promotion_type_reach_limit), ((TextView) promotions
                .findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.tv_type)).getText().toString());
        TestServer.layOut(activity);
        TestServer.tap(list.findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.linear_layout));
        // The cart is stored under "CART_NUMBER_BY_NORMAL". Gson turns it into JSON so the test
        // can look for the item's id without knowing the stored type.
        String cart = new Gson().toJson(DiskCache.openDefault().getObject("CART_NUMBER_BY_NORMAL"));
        assertTrue(cart, cart.contains("\"id\":1001"));

        // the buy-discount row (type 0) opens nothing; touching the gift row's name opens its item list
        TestServer.layOut(activity);
        TestServer.tap(promotions.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.tv_promotion_name));
        // A null next start shows that tapping the first promotion row started nothing.
        assertEquals(null, shadowOf(activity).getNextStartedActivity());
        TestServer.get(); // (also forgets the navigator's last start, a double-click guard)
        TestServer.tap(promotions.findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.tv_promotion_name));
        Intent reach = shadowOf(activity).getNextStartedActivity();
        assertEquals(ReachPromotionActivity.class.getName(), reach.getComponent().getClassName());
        // The gift list's request carries the tapped promotion's id and description.
        ReqItemsModel req = (ReqItemsModel) reach.getSerializableExtra("intent_data_key");
        assertEquals(8002, req.getReqId());
        assertEquals("满99元送土鸡蛋", req.getDescription());
    }

    @Test
    public void pullingToRefreshShowsThePromotionsOnce() {
        TestServer.get();
        Application app = RuntimeEnvironment.getApplication();
        DeepLinkRouter.navigate(app, "belremex://app/promotions_ltop");
        PromotionActivity activity = Robolectric.buildActivity(PromotionActivity.class,
                shadowOf(app).getNextStartedActivity()).setup().get();
        TestServer.waitUntil("the promotions", () -> activity.findViewById(R.id.rv_promotions) != null);
        // References to the promotions list's parent and to the row that holds it are kept, so the
        // reload can be seen as a different child appearing.
        View first = (View) activity.findViewById(R.id.rv_promotions).getParent();
        ViewGroup headerRow = (ViewGroup) first.getParent();

        TestServer.layOut(activity);
        TestServer.swipeDown(activity.findViewById(R.id.swipe));
        // The pulled header settles as frames are drawn, and then the page reloads.
        TestServer.waitUntilAtRest(activity.findViewById(R.id.recycler_view));
        TestServer.waitUntil("the reloaded promotions",
                () -> headerRow.getChildAt(headerRow.getChildCount() - 1) != first);
        // A single child means the reloaded promotions replaced the old ones rather than being
        // added beside them.
        assertEquals(1, headerRow.getChildCount());
    }
}
