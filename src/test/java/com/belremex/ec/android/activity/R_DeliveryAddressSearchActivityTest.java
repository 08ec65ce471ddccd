package com.belremex.ec.android.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.belremex.ec.android.R;
import com.belremex.ec.android.TestServer;
import com.belremex.ec.android.api.ApiUrls;
import com.belremex.ec.android.helper.AuthHelper;
import com.belremex.ec.android.model.rush.PoiItemModel;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.io.IOException;

/**
 * Job U2 (old night-store screens), delivery address: the night checkout's address search. A
 * place near a rush store becomes the delivery point; a place no store delivers to is refused.
 * Location never comes here, so the nearby list gives way to the location error, as the page's
 * own error path does.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w480dp-h800dp-mdpi")
public class R_DeliveryAddressSearchActivityTest {

    @Test
    public void searchedPlaceBecomesTheDeliveryPoint() throws IOException {
        TestServer.get();
        TestServer.signIn("13800001483");
        // The user is browsing the night store 1, as its dishes page has loaded it.
        ApiUrls.createDefaultApiService().getStoreRushIndex(new PoiItemModel(), 1).execute();
        AuthHelper.setMode(1);
        R_DeliveryAddressSearchActivity activity = start();

        search(activity, "春熙");
        // The place reads city, district and street once each.
        assertEquals("成都锦江区春熙路1号", ((TextView) rowOf(activity, 0).findViewById(R.id.tv_address)).getText().toString());
        // The place's row, touched on its words, picks it.
        TestServer.layOut(activity);
        TestServer.tap(((ListView) activity.findViewById(R.id.lv_search_support_address)).getChildAt(0));
        TestServer.waitUntil("the delivery point change", activity::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        PoiItemModel poi = (PoiItemModel) shadowOf(activity).getResultIntent().getSerializableExtra("rush_item_data");
        assertEquals("春熙店", poi.getPoiName());
    }

    @Test
    public void placeWithoutNightDeliveryIsRefused() {
        TestServer.get();
        TestServer.signIn("13800001484");
        AuthHelper.setMode(1);
        R_DeliveryAddressSearchActivity activity = start();

        search(activity, "解放碑");
        TestServer.layOut(activity);
        TestServer.tap(((ListView) activity.findViewById(R.id.lv_search_support_address)).getChildAt(0)
                .findViewById(R.id.rl_list_item_night_market_near_address));
        TestServer.waitUntil("the refusal",
                () -> activity.findViewById(R.id.rl_error_info).getVisibility() == View.VISIBLE);
        assertTrue(((TextView) activity.findViewById(R.id.tv_error)).getText().toString().contains("解放碑店"));
    }

    /** Opened from the night checkout's address page, which passes 514. */
    private static R_DeliveryAddressSearchActivity start() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), R_DeliveryAddressSearchActivity.class)
                .putExtra("request_code_key", 514);
        return Robolectric.buildActivity(R_DeliveryAddressSearchActivity.class, intent).setup().get();
    }

    private static void search(R_DeliveryAddressSearchActivity activity, String keyword) {
        ((EditText) activity.findViewById(R.id.et_search_address)).setText(keyword);
        TestServer.waitUntil("the search results", () -> {
            ListView list = activity.findViewById(R.id.lv_search_support_address);
            return list.getAdapter() != null && list.getAdapter().getCount() > 0;
        });
    }

    private static View rowOf(R_DeliveryAddressSearchActivity activity, int position) {
        ListView list = activity.findViewById(R.id.lv_search_support_address);
        return list.getAdapter().getView(position, null, list);
    }
}
