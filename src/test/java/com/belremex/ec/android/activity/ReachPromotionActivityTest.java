/*
 * Opens the gift promotion page the way the app does and checks what it shows. `open` brings up
 * the test server, lets `ReachPromotionActivity.start` record its intent on the application and
 * builds the page from that intent. The first test follows the list through two pages and adds an
 * item to the cart of a member who is not signed in. The second test asks for an unknown promotion
 * and looks for the server's message with `shows`.
 */
package com.belremex.ec.android.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.belremex.ec.android.R;
import com.belremex.ec.android.TestServer;
import com.belremex.ec.android.cart.DeepLinkRouter;
import com.belremex.ec.android.model.item.ItemBaseModel;
import com.belremex.ec.android.util.DiskCache;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.google.gson.Gson;


import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/** A reach-amount gift promotion lists its items, pages on, and "+" fills a guest's cart. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w480dp-h800dp-mdpi")
public class ReachPromotionActivityTest {

    /**
     * `start` is given the application, so the page is not started here; the intent it records is
     * read back from the application's shadow and the activity is built and set up from it.
     */
    private static ReachPromotionActivity open(int promotionId, String description) {
        TestServer.get();
        Application app = RuntimeEnvironment.getApplication();
        ReachPromotionActivity.start(app, promotionId, description);
        Intent next = shadowOf(app).getNextStartedActivity();
        return Robolectric.buildActivity(ReachPromotionActivity.class, next).setup().get();
    }

    @Test
    public void listsTheGiftPromotionsItemsAndAddsToTheGuestCart() {
        ReachPromotionActivity activity = open(8002, "满99元送土鸡蛋");
        assertEquals("满99元送土鸡蛋", ((TextView) activity.findViewById(R.id.tv_description)).getText().toString());
        RecyclerView list = activity.findViewById(R.id.recycler_view);
        BaseQuickAdapter<ItemBaseModel, ?> adapter = (BaseQuickAdapter<ItemBaseModel, ?>) list.getAdapter();
        // The first load holds 10 items; scrolling to the last row asks for the next page, and a
        // total of 12 shows the second page added 2.
        TestServer.waitUntil("the first page", () -> adapter.getData().size() == 10);
        assertEquals("智利车厘子", adapter.getData().get(0).getName());

        list.scrollToPosition(adapter.getItemCount() - 1);
        TestServer.waitUntil("the second page", () -> adapter.getData().size() == 12);

        list.scrollToPosition(0);
        // Scrolling back only asks for position 2 to be bound; the tap needs its view holder, so
        // the test waits for it and lays the page out first.
        TestServer.waitUntil("the first row laid out", () -> list.findViewHolderForAdapterPosition(2) != null);
        TestServer.layOut(activity);
        TestServer.tap(list.findViewHolderForAdapterPosition(2).itemView.findViewById(R.id.linear_layout));
        // No one is signed in, so the add lands in the guest cart cached under
        // `CART_NUMBER_BY_NORMAL`; turning it into JSON lets the check look for id 1002 without
        // naming the cached type.
        String cart = new Gson().toJson(DiskCache.openDefault().getObject("CART_NUMBER_BY_NORMAL"));
        assertTrue(cart, cart.contains("\"id\":1002"));
    }

    @Test
    public void anUnknownPromotionShowsTheServersRefusal() {
        ReachPromotionActivity activity = open(9999, "");
        RecyclerView list = activity.findViewById(R.id.recycler_view);
        // The list is hidden once the server's refusal has been handled, and only then is the
        // message looked for.
        TestServer.waitUntil("the error page", () -> !list.isShown());
        assertTrue(shows(activity.getWindow().getDecorView(), "促销不存在"));
    }

    /**
     * Searches depth first for a shown TextView whose text equals `text` exactly, so a longer text
     * that contains it does not count.
     */
    private static boolean shows(View view, String text) {
        if (view instanceof TextView && view.isShown() && text.contentEquals(((TextView) view).getText())) {
            return true;
        }
        if (view instanceof android.view.ViewGroup) {
            android.view.ViewGroup group = (android.view.ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                if (shows(group.getChildAt(i), text)) {
                    return true;
                }
            }
        }
        return false;
    }
}
