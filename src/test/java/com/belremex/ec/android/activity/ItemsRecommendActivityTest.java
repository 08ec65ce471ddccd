/*
 * Opens the recommendation page through its deep link against the test server and checks what it
 * shows. The first test puts the server's weather for 成都 into the disk cache under the home tab's
 * key, then checks the city line and greeting, waits for 6 guess picks and 3 try picks, and taps
 * the first pick to reach the item detail. The second test removes that key and checks that the
 * page still greets and fills the guess grid. Each test starts with TestServer.get().
 */
package com.belremex.ec.android.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.belremex.ec.android.R;
import com.belremex.ec.android.TestServer;
import com.belremex.ec.android.api.ApiUrls;
import com.belremex.ec.android.cart.DeepLinkRouter;
import com.belremex.ec.android.util.DiskCache;

import java.io.IOException;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.RuntimeEnvironment;

/** The recommendation page greets with the home tab's weather and lists the server's picks. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w480dp-h800dp-mdpi")
public class ItemsRecommendActivityTest {

    @Test
    public void greetsAndListsTheRecommendations() throws IOException {
        TestServer.get();
        // the home tab caches the weather before any of its rows can link here
        DiskCache.getInstance().putObject("home_weather_data_key",
                ApiUrls.getApi().getWeather("成都").execute().body());
        Application app = RuntimeEnvironment.getApplication();
        DeepLinkRouter.navigate(app, "belremex://app/recommend");
        // navigate starts the page from the application, so the intent is taken from the
        // application's shadow and the activity is then built and set up by hand.
        Intent next = shadowOf(app).getNextStartedActivity();
        ItemsRecommendActivity activity = Robolectric.buildActivity(ItemsRecommendActivity.class, next).setup().get();

        String date = ((TextView) activity.findViewById(R.id.date_text)).getText().toString();
        // The text itself is the failure message. Only the prefix is checked, and its city matches
        // the weather cached above.
        assertTrue(date, date.startsWith("成都 · "));
        String greeting = ((TextView) activity.findViewById(R.id.morning_afternoon)).getText().toString();
        // Only the fixed middle is checked; whatever comes before 好 and the weekday after 星期 are
        // left open.
        assertTrue(greeting, greeting.contains("好，今天是星期"));

        RecyclerView guess = activity.findViewById(R.id.guess_items_grid);
        RecyclerView tryItems = activity.findViewById(R.id.try_items_grid);
        // Both grids fill asynchronously. Waiting for both counts in one condition means neither
        // grid is checked while the other is still empty.
        TestServer.waitUntil("the recommendations", () -> guess.getAdapter().getItemCount() == 6
                && tryItems.getAdapter().getItemCount() == 3);
        // A view holder exists only after the grid has laid out its rows, so a full adapter count
        // alone is not enough to read position 0.
        TestServer.waitUntil("the first pick laid out", () -> guess.findViewHolderForAdapterPosition(0) != null);
        RecyclerView.ViewHolder first = guess.findViewHolderForAdapterPosition(0);
        assertEquals("蒲江丑柑", ((TextView) first.itemView.findViewById(R.id.tv_product_name)).getText().toString());

        TestServer.get(); // (also forgets the navigator's last start, a double-click guard)
        TestServer.layOut(activity);
        TestServer.tap(first.itemView);
        // The detail page is started from this activity, so its intent is read from the activity's
        // shadow rather than the application's.
        Intent detail = shadowOf(activity).getNextStartedActivity();
        assertEquals(ItemDetailActivity.class.getName(), detail.getComponent().getClassName());
    }

    @Test
    public void opensBeforeTheHomeTabHasCachedTheWeather() {
        TestServer.get();
        // a push or the splash's ad links here before the home tab has loaded the weather
        DiskCache.getInstance().remove("home_weather_data_key");
        Application app = RuntimeEnvironment.getApplication();
        DeepLinkRouter.navigate(app, "belremex://app/recommend");
        ItemsRecommendActivity activity = Robolectric.buildActivity(ItemsRecommendActivity.class,
                shadowOf(app).getNextStartedActivity()).setup().get();

        String greeting = ((TextView) activity.findViewById(R.id.morning_afternoon)).getText().toString();
        assertTrue(greeting, greeting.contains("好，今天是星期"));
        RecyclerView guess = activity.findViewById(R.id.guess_items_grid);
        // Without the cached weather, only the guess grid is awaited; the try grid is not checked
        // in this case.
        TestServer.waitUntil("the recommendations", () -> guess.getAdapter().getItemCount() == 6);
    }
}
