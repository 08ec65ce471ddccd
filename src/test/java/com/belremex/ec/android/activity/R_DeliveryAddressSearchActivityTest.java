package com.belremex.ec.android.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import com.belremex.ec.android.R;
import com.belremex.ec.android.TestServer;
import com.belremex.ec.android.api.ApiUrls;
import com.belremex.ec.android.fragment.tabs.RushFragment;
import com.belremex.ec.android.fragment.tabs.RushFragmentTest;
import com.belremex.ec.android.helper.AuthHelper;
import com.belremex.ec.android.model.rush.PoiItemModel;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;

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

    /**
     * From the splash, the app running: a member near 春熙店 puts a good from the older rush tab into
     * its night cart and goes from the night cart's checkout to its address search and picks 高新店's place; after 切换 the rush tab shows that place and
     * 高新店's goods.
     */
    @Test
    public void placeOfAnotherStoreShowsOnTheRushTabAfterSwitching() {
        TestServer.get();
        TestServer.signInNearChunxi("13800001581", "吴十", "春熙路9号");
        TabsHomeActivity frame = R_StoreListMapsActivityTest.openTheFrameFromTheStoreList();
        // The truck of the rush tab's first row puts one in 春熙店's night cart: the tab's count shows
        // 1, and the normal cart stays empty.
        ViewPager rush = frame.findViewById(R.id.viewpager_fragment);
        TestServer.waitUntil("春熙店's goods", () -> RushFragmentTest.goodsShown(frame, rush));
        TestServer.tap(RushFragmentTest.firstRowShown(frame, rush).findViewById(R.id.linear_layout));
        TextView count = frame.getSupportFragmentManager().getFragments().stream().filter(f -> f instanceof RushFragment)
                .map(f -> ((RushFragment) f).getCartBadgeView()).findFirst().get();
        TestServer.waitUntil("the night cart's count", () -> "1".contentEquals(count.getText()));
        TestServer.layOut(frame);
        assertTrue(TestServer.onScreen(count) // wide enough to show it
                && count.getWidth() >= count.getPaint().measureText("1") + count.getPaddingLeft() + count.getPaddingRight());
        assertEquals(0, TestServer.cartCount(0));

        // The rush tab's cart, its 去结算, the checkout's address row and its 输入配送地址.
        TestServer.tap(frame.findViewById(R.id.rl_shopping_cart));
        ShoppingCartNightActivity cart = Robolectric.buildActivity(ShoppingCartNightActivity.class,
                shadowOf(frame).getNextStartedActivity()).setup().get();
        TestServer.waitUntil("the night cart", cart.findViewById(R.id.tv_go_to_order)::isEnabled);
        TestServer.pauseBetweenTaps();
        TestServer.layOut(cart);
        TestServer.tap(cart.findViewById(R.id.tv_go_to_order));
        TestServer.waitUntil("the night checkout", () -> shadowOf(cart).peekNextStartedActivity() != null);
        CheckoutNightActivity checkout = Robolectric.buildActivity(CheckoutNightActivity.class,
                shadowOf(cart).getNextStartedActivity()).setup().get();
        TestServer.pauseBetweenTaps();
        TestServer.layOut(checkout);
        TestServer.tap(checkout.findViewById(R.id.order_address));
        R_DeliveryAddressActivity addresses = Robolectric.buildActivity(R_DeliveryAddressActivity.class,
                shadowOf(checkout).getNextStartedActivity()).setup().get();
        TestServer.pauseBetweenTaps();
        TestServer.layOut(addresses);
        TestServer.tap(addresses.findViewById(R.id.ll_input_need_delivery_address));
        R_DeliveryAddressSearchActivity activity = Robolectric.buildActivity(R_DeliveryAddressSearchActivity.class,
                shadowOf(addresses).getNextStartedActivity()).setup().get();

        // 高新店's place is another store's: the page asks, and its 切换 opens the rush tab.
        search(activity, "高新");
        TestServer.layOut(activity);
        TestServer.tap(((ListView) activity.findViewById(R.id.lv_search_support_address)).getChildAt(0));
        TestServer.waitUntil("the question", () -> ShadowAlertDialog.getLatestAlertDialog() != null // not a loading one
                && ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).length() > 0);
        TextView yes = ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE);
        assertEquals("切换", yes.getText().toString());
        TestServer.tap(yes);
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class, shadowOf(activity).getNextStartedActivity())
                .setup().get();
        ViewPager pages = RushFragmentTest.rushTabShows(home, "高新店", 2);
        TestServer.waitUntil("高新店's goods", () -> RushFragmentTest.goodsShown(home, pages));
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
