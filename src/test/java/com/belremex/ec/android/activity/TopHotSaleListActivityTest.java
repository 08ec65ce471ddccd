package com.belremex.ec.android.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;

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

/** Job 14: the hot-sale ranking lists the best sellers, pages on, and "+" fills a guest's cart. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w480dp-h800dp-mdpi")
public class TopHotSaleListActivityTest {

    @Test
    public void listsBestSellersPagesAndAddsToTheGuestCart() {
        TestServer.get();
        Application app = RuntimeEnvironment.getApplication();
        DeepLinkRouter.navigate(app, "belremex://app/hot_items_ltop");
        Intent next = shadowOf(app).getNextStartedActivity();
        assertEquals(TopHotSaleListActivity.class.getName(), next.getComponent().getClassName());
        TopHotSaleListActivity activity = Robolectric.buildActivity(TopHotSaleListActivity.class, next).setup().get();

        RecyclerView list = activity.findViewById(R.id.item_list);
        BaseQuickAdapter<ItemBaseModel, ?> adapter = (BaseQuickAdapter<ItemBaseModel, ?>) list.getAdapter();
        TestServer.waitUntil("the first page", () -> adapter.getData().size() == 10);
        assertEquals("蒲江丑柑", adapter.getData().get(0).getName());
        TestServer.waitUntil("the list top's title", () -> "本周热卖".contentEquals(
                ((TitleBar) activity.findViewById(R.id.title_bar)).titleText.getText()));
        assertEquals("土鸡蛋", adapter.getData().get(1).getName());

        list.scrollToPosition(adapter.getItemCount() - 1);
        TestServer.waitUntil("the second page", () -> adapter.getData().size() == 16);

        list.scrollToPosition(0);
        TestServer.waitUntil("the first row laid out", () -> list.findViewHolderForAdapterPosition(1) != null);
        TestServer.layOut(activity);
        TestServer.tap(list.findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.linear_layout));
        String cart = new Gson().toJson(DiskCache.openDefault().getObject("CART_NUMBER_BY_NORMAL"));
        assertTrue(cart, cart.contains("\"id\":1004"));
        assertFalse(cart, cart.contains("\"id\":1012"));
    }
}
