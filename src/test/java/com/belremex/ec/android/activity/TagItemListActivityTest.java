/*
 * Tests the tag item list against the test server: a tag link opens it with the tag's title and
 * description, it loads a second page when scrolled to its end, and a row's add control puts that
 * item in the signed-in member's server cart. A second test checks that a tag with no items hides
 * the list. open() routes a link the way the app does and builds the screen from the intent it
 * started, and cartItemIds reads the server cart back to confirm the add.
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
import com.belremex.ec.android.api.ApiUrls;
import com.belremex.ec.android.cart.DeepLinkRouter;
import com.belremex.ec.android.model.cart.CartItemModel;
import com.belremex.ec.android.model.item.ItemBaseModel;
import com.belremex.ec.android.vendor.view.titlebar.TitleBar;
import com.chad.library.adapter.base.BaseQuickAdapter;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.RuntimeEnvironment;

/** A tag's item list shows the tag, pages by 10, and "+" puts the item in the server cart. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w480dp-h800dp-mdpi")
public class TagItemListActivityTest {

    /**
     * The screen is built from the intent the router started, not a hand-made one, so each test
     * also covers how the link is parsed; getNextStartedActivity takes that intent off the
     * application's queue.
     */
    private static TagItemListActivity open(String link) {
        TestServer.get();
        Application app = RuntimeEnvironment.getApplication();
        DeepLinkRouter.navigate(app, link);
        Intent next = shadowOf(app).getNextStartedActivity();
        return Robolectric.buildActivity(TagItemListActivity.class, next).setup().get();
    }

    @Test
    public void showsTheTagPagesAndAddsToTheCart() {
        TestServer.signIn("13800001701");
        TagItemListActivity activity = open("belremex://app/item_tag/101");
        RecyclerView list = activity.findViewById(R.id.item_list);
        BaseQuickAdapter<ItemBaseModel, ?> adapter = (BaseQuickAdapter<ItemBaseModel, ?>) list.getAdapter();
        TitleBar titleBar = activity.findViewById(R.id.title_bar);
        // The title and the first 10 rows can arrive at different moments, so the wait covers both
        // before the description is checked.
        TestServer.waitUntil("the first page and the tag", () -> adapter.getData().size() == 10
                && "当季".contentEquals(titleBar.titleText.getText()));
        assertEquals("当季新鲜", ((TextView) activity.findViewById(R.id.descr_text)).getText().toString());

        // Scrolling to the last position asks for the next page; this tag's second page adds one
        // item, so the data grows from 10 to 11.
        list.scrollToPosition(adapter.getItemCount() - 1);
        TestServer.waitUntil("the second page", () -> adapter.getData().size() == 11);

        list.scrollToPosition(0);
        // The tapped row is at adapter position 1 while its id is read from data index 0, so the
        // test relies on exactly one row ahead of the data.
        TestServer.waitUntil("the first row laid out", () -> list.findViewHolderForAdapterPosition(1) != null);
        int itemId = adapter.getData().get(0).getId();
        // the row's add control shows its truck; touching it at its place adds the item
        TestServer.layOut(activity);
        View add = list.findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.linear_layout);
        // The add control must show its shipping icon and stay narrower than a quarter of the
        // list, under 120 px on this 480 px wide screen.
        assertTrue(TestServer.onScreen(add.findViewById(R.id.image_view_item_shipping)) && add.getWidth() < list.getWidth() / 4);
        TestServer.tap(add);
        TestServer.waitUntil("the item in the server cart", () -> cartItemIds().contains(itemId));
    }

    @Test
    public void aTagWithoutItemsShowsTheEmptyPage() {
        TagItemListActivity activity = open("belremex://app/item_tag/999");
        RecyclerView list = activity.findViewById(R.id.item_list);
        // With no items the list is hidden behind the empty page, and the adapter keeps no data.
        TestServer.waitUntil("the empty page", () -> !list.isShown());
        assertEquals(0, ((BaseQuickAdapter<?, ?>) list.getAdapter()).getData().size());
    }

    /**
     * An IOException becomes an AssertionError, so the method can be used inside a waitUntil
     * lambda without a checked exception.
     */
    private static List<Integer> cartItemIds() {
        List<Integer> ids = new ArrayList<>();
        try {
            for (CartItemModel line : ApiUrls.createDefaultApiService().getCart(0).execute().body().getCartItems()) {
                ids.add(line.getId());
            }
        } catch (IOException e) {
            throw new AssertionError(e);
        }
        return ids;
    }
}
