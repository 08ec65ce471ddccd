/*
 * Opens the item results screen from an in-app link and checks that each new keyword, delivered
 * through newIntent, reloads the same list. The controller is kept so later intents reach the
 * running screen, and every wait reads the same adapter, so a reload must refill that adapter
 * rather than swap it. The last keyword brings up a cycle-buy item whose card shows 周期购.
 */
package com.belremex.ec.android.activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.belremex.ec.android.App;
import com.belremex.ec.android.R;
import com.belremex.ec.android.TestServer;
import com.belremex.ec.android.adapter.item.ItemListAdapter;
import com.belremex.ec.android.util.ActivityNavigator;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

/** The item results of a server link list the matching items and reload on a new keyword. */
@RunWith(RobolectricTestRunner.class)
public class SearchItemActivityTest {

    @Test
    public void linkListsMatchingItemsAndNewKeywordReloads() {
        TestServer.get();
        App.getInstance().setTracking(true);
        TestServer.pauseBetweenTaps();
        // The keyword rides in the link's last path segment; the navigator turns the link into the
        // screen's start intent.
        ActivityNavigator.openUrl(App.getInstance(), "belremex://app/items_search_result/车厘子");
        Intent intent = shadowOf(App.getInstance()).getNextStartedActivity();
        // The controller, not just the activity, is kept so newIntent can be sent to the same
        // running screen.
        ActivityController<SearchItemActivity> controller = Robolectric.buildActivity(SearchItemActivity.class, intent).setup();
        RecyclerView list = controller.get().findViewById(R.id.recyclerView);
        ItemListAdapter adapter = (ItemListAdapter) list.getAdapter();
        TestServer.waitUntil("the items", () -> adapter.getData().size() == 2);
        assertEquals("智利车厘子", adapter.getData().get(0).getName());

        // A copy of the first intent with only the keyword extra replaced.
        controller.newIntent(new Intent(intent).putExtra("intent_data_key", "鸡蛋"));
        TestServer.waitUntil("the new items", () -> adapter.getData().size() == 2
                && "土鸡蛋".equals(adapter.getData().get(0).getName()));

        // A cycle-buy item's card names its kind, 周期购
        controller.newIntent(new Intent(intent).putExtra("intent_data_key", "周配"));
        // Waiting on the flag as well as the count keeps the previous keyword's two items from
        // passing the check.
        TestServer.waitUntil("the cycle-buy item", () -> adapter.getData().size() == 1
                && adapter.getData().get(0).getIsCycleBuy());
        // Laid out so the list has a child row to read the shipping tip from.
        TestServer.layOut(controller.get());
        assertEquals("周期购", ((TextView) list.getChildAt(0).findViewById(R.id.tv_shipping_tip)).getText().toString());
    }
}
