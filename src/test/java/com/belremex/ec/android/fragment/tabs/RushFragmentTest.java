package com.belremex.ec.android.fragment.tabs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import com.belremex.ec.android.R;
import com.belremex.ec.android.TestServer;
import com.belremex.ec.android.activity.HomeActivity;
import com.belremex.ec.android.api.ApiUrls;
import com.belremex.ec.android.helper.AuthHelper;
import com.belremex.ec.android.model.account.ShippingAddressModel;
import com.belremex.ec.android.util.SpUtils;
import com.google.gson.Gson;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.io.IOException;

/**
 * Job U2 (old night-store screens), the older frame's rush tab: with no place chosen yet, it
 * loads the store of the member's address and that store's categories.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w480dp-h800dp-mdpi")
public class RushFragmentTest {

    @Test
    public void loadsTheStoreAndCategoriesOfTheMembersAddress() throws IOException {
        TestServer.get();
        TestServer.signIn("13800001487");
        ApiUrls.createDefaultApiService().addShippingAddress(new Gson().fromJson("{\"name\":\"周九\","
                + "\"phone\":\"13800001487\",\"cityCode\":\"510100\",\"street\":\"春熙路7号\","
                + "\"address\":\"春熙路7号\",\"longitudeLatitude\":\"104.080,30.655\"}",
                ShippingAddressModel.class)).execute();
        // The card tip was seen on an earlier visit.
        SpUtils.putPref("rush_first_card_tip_flags", true);
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), HomeActivity.class).putExtra("default_tab_index", 3))
                .setup().get();
        ViewPager pages = home.findViewById(R.id.viewpager_fragment);
        TestServer.waitUntil("the rush index", () -> pages.getAdapter() != null);
        TestServer.layOut(home);
        TextView place = home.findViewById(R.id.tv_location_address);
        assertEquals("春熙路7号", place.getText().toString());
        assertTrue(TestServer.onScreen(place));
        // 春熙店 is the store, and its categories are the pages.
        assertEquals(1, AuthHelper.getMode());
        assertTrue(pages.getAdapter().getCount() > 1);
        // A tab a category, named as its page.
        ViewGroup tabs = (ViewGroup) ((ViewGroup) home.findViewById(R.id.stv_cate)).getChildAt(0);
        assertEquals(pages.getAdapter().getCount(), tabs.getChildCount());
        assertEquals(pages.getAdapter().getPageTitle(1).toString(),
                ((TextView) tabs.getChildAt(1).findViewById(R.id.tv_name)).getText().toString());
    }
}
