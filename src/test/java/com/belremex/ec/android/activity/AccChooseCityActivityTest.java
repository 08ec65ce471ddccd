package com.belremex.ec.android.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.ListView;

import com.belremex.ec.android.App;
import com.belremex.ec.android.R;
import com.belremex.ec.android.TestServer;
import com.belremex.ec.android.api.ApiUrls;
import com.belremex.ec.android.cart.CityConfig;
import com.belremex.ec.android.model.home.WeatherModel;
import com.belremex.ec.android.util.DiskCache;
import com.belremex.ec.android.vendor.view.titlebar.TitleBar;

import java.io.IOException;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/**
 * The home city label opens the city list; choosing another city saves it and the home
 * tab, told by broadcast, shows the new city; choosing the current one changes nothing.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w480dp-h800dp-mdpi")
public class AccChooseCityActivityTest {

    @Test
    public void choosingAnotherCitySavesItAndTellsTheHomeTab() throws IOException {
        TestServer.get();
        // the splash caches the city config before the tab frame starts
        DiskCache.openDefault().putObject("KEY_SYSTEM_CONFIG_CITY_MODEL",
                ApiUrls.createApiService(3).getSystemConfigCity("0").execute().body());
        // the splash has been in the foreground before (else the tab frame's first resume also
        // broadcasts a return to the foreground, and the home tab loads its first page twice)
        App.getInstance().setActive(true);
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        TitleBar homeBar = main.findViewById(R.id.layout_title_bar);
        TestServer.waitUntil("the home city", () -> "成都".contentEquals(homeBar.leftText.getText()));

        TestServer.get(); // (also forgets the navigator's last start, a double-click guard)
        TestServer.layOut(main);
        TestServer.tap(homeBar.leftText);
        Intent next = shadowOf(main).getNextStartedActivity();
        assertEquals(AccChooseCityActivity.class.getName(), next.getComponent().getClassName());
        AccChooseCityActivity choose = Robolectric.buildActivity(AccChooseCityActivity.class, next).setup().get();
        ListView cities = choose.findViewById(R.id.listView);
        assertEquals(2, cities.getAdapter().getCount());
        TestServer.layOut(choose);
        // the current city carries the check mark, the other none
        assertTrue(TestServer.onScreen(cities.getChildAt(0).findViewById(R.id.currentCityImageView))
                && !cities.getChildAt(1).findViewById(R.id.currentCityImageView).isShown());

        // the current city: closes, nothing saved
        TestServer.tap(cities.getChildAt(0).findViewById(R.id.cityNameTextView));
        assertTrue(choose.isFinishing());
        assertEquals("510100", CityConfig.getCurrentCityCode());

        // touching 重庆's name: saved, and the home tab reloads its feed for it
        TestServer.tap(cities.getChildAt(1).findViewById(R.id.cityNameTextView));
        assertEquals("500100", CityConfig.getCurrentCityCode());
        TestServer.waitUntil("the home tab showing the new city", () -> "重庆".contentEquals(homeBar.leftText.getText()));
        TestServer.waitUntil("the feed reloaded for the new city", () -> "重庆".equals(
                ((WeatherModel) DiskCache.getInstance().getObject("home_weather_data_key")).getCity()));
    }
}
