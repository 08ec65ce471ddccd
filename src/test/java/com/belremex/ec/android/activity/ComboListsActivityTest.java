/*
 * Tests the combo screens: ComboListsActivity by category, the TopPushComboActivity ranking,
 * ComboDetailActivity, and the cart counts on these pages and TopHotSaleItemListActivity. Each
 * page is built from an intent whose intent_data_key extra is a ReqItemsModel, a ranking id or a
 * combo id. assertCombosShown, assertCartOpensSignIn and assertBadgeShows lay the page out while
 * polling and check text and on-screen placement. pullDown sends a synthetic drag through the root
 * view. Combo 2001 is shown and added, while 2999 yields an error.
 */
package com.belremex.ec.android.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.graphics.Rect;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.HeaderViewListAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.belremex.ec.android.R;
import com.belremex.ec.android.TestServer;
import com.belremex.ec.android.adapter.combo.ComboAdapter;
import com.belremex.ec.android.api.ApiUrls;
import com.belremex.ec.android.model.account.ShippingAddressModel;
import com.belremex.ec.android.model.cart.CartReqModel;
import com.belremex.ec.android.model.cart.CheckoutRequestModel;
import com.belremex.ec.android.model.combo.ComboDetailModel;
import com.belremex.ec.android.model.item.ReqItemsModel;
import com.belremex.ec.android.util.GsonUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.util.ReflectionHelpers;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/**
 * Job U1 (oldest version's combos, through RestHttpClient): the combo lists by category, the
 * combo ranking and a combo's detail, each started by its intent.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w480dp-h800dp-mdpi")
public class ComboListsActivityTest {

    @Test
    public void comboListsLoadTheCategoriesAndTheirCombos() {
        TestServer.get();
        ReqItemsModel req = new ReqItemsModel();
        // No sub-categories given: the screen asks the server for the combo categories.
        req.setSubCategories(new ArrayList<>());
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ComboListsActivity.class)
                .putExtra("intent_data_key", req);
        ComboListsActivity activity = Robolectric.buildActivity(ComboListsActivity.class, intent).setup().get();
        // The list view may be missing or have no adapter until the categories and combos arrive,
        // so both are null-checked on each poll.
        TestServer.waitUntil("the combos of the first category", () -> {
            ListView list = activity.findViewById(R.id.listview_lists);
            return list != null && list.getAdapter() != null && list.getAdapter().getCount() > 0;
        });
        assertCombosShown(activity, activity.findViewById(R.id.listview_lists));
        // Loaded, the list shows no loading view at its foot.
        View listPage = (View) activity.findViewById(R.id.listview_lists).getParent();
        // The loading view must be off the screen once the combos are in.
        assertFalse(TestServer.onScreen(listPage.findViewById(R.id.view_loading)));
        // Each combo of the category is listed once, also after every answer has come.
        long settled = System.currentTimeMillis() + 2000;
        TestServer.waitUntil("every answer", () -> System.currentTimeMillis() > settled);
        ListView list = activity.findViewById(R.id.listview_lists);
        // The list's adapter is a HeaderViewListAdapter around the ComboAdapter, so it is
        // unwrapped first.
        ComboAdapter adapter = (ComboAdapter) ((HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter();
        // Reads the private comboList field by reflection. A list of 10 with only 9 distinct ids
        // would fail the check.
        List<ComboDetailModel> combos = ReflectionHelpers.getField(adapter, "comboList");
        assertEquals(combos.size(), combos.stream().map(ComboDetailModel::getId).distinct().count());
        // No one is signed in here, so the cart leads to the sign-in screen.
        assertCartOpensSignIn(activity);
    }

    @Test
    public void pullingTheCombosDownReloadsThemAndItsSpinnerGoes() {
        TestServer.get();
        ReqItemsModel req = new ReqItemsModel();
        req.setSubCategories(new ArrayList<>());
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ComboListsActivity.class)
                .putExtra("intent_data_key", req);
        // The controller is kept so the test can pause, stop and destroy the activity at its end.
        ActivityController<ComboListsActivity> page = Robolectric.buildActivity(ComboListsActivity.class, intent).setup();
        ComboListsActivity activity = page.get();
        TestServer.waitUntil("the combos shown", () -> {
            ListView list = activity.findViewById(R.id.listview_lists);
            // The list must be shown and hold at least one combo, header and footer rows not
            // counted.
            return list != null && list.isShown() && combosIn(list) > 0;
        });
        ListView list = activity.findViewById(R.id.listview_lists);
        TestServer.layOut(activity);
        pullDown(list);
        // The spinner is looked up inside the list, where the pull header places it.
        View spinner = list.findViewById(R.id.spinnerImageView);
        assertTrue(TestServer.onScreen(spinner));
        // Layout is redone on each poll, so the spinner's on-screen check reflects the latest
        // layout.
        TestServer.waitUntil("the combos again, the spinner gone", () -> {
            TestServer.layOut(activity);
            return combosIn(list) > 0 && !TestServer.onScreen(spinner);
        });
        // the user leaves the screen
        page.pause().stop().destroy();
    }

    /** A finger drawn 300 px down from the list's top, the screen laid out between its moves. */
    private static void pullDown(ListView list) {
        Rect seen = new Rect();
        // The drag starts 30 px below the list's visible top edge, centred across it.
        list.getGlobalVisibleRect(seen);
        float x = seen.exactCenterX();
        float y = seen.top + 30;
        View root = list.getRootView();
        long t = SystemClock.uptimeMillis();
        // Events go to the root view, so each parent on the way may intercept the drag as with a
        // real touch.
        root.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        // Ten moves of 30 px, 20 ms apart, bring the finger 300 px down at t + 200; the up at t +
        // 220 ends at that same point.
        for (int i = 1; i <= 10; i++) {
            root.dispatchTouchEvent(MotionEvent.obtain(t, t + 20 * i, MotionEvent.ACTION_MOVE, x, y + 30 * i, 0));
            // Laying out after each move lets the list redraw its pull header as the drag goes on.
            TestServer.layOut((Activity) list.getContext());
        }
        root.dispatchTouchEvent(MotionEvent.obtain(t, t + 220, MotionEvent.ACTION_UP, x, y + 300, 0));
        TestServer.layOut((Activity) list.getContext());
    }

    private static int combosIn(ListView list) {
        // Zero before an adapter is set; otherwise only the wrapped adapter's items are counted,
        // so header and footer rows are left out.
        return list.getAdapter() == null ? 0 : ((HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter().getCount();
    }

    @Test
    public void comboRankingShowsTheCombos() {
        TestServer.get();
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), TopPushComboActivity.class)
                .putExtra("intent_data_key", 7001);
        TopPushComboActivity activity = Robolectric.buildActivity(TopPushComboActivity.class, intent).setup().get();
        TestServer.waitUntil("the ranking", () -> {
            ListView list = activity.findViewById(R.id.lv_top_special_push);
            // getCount here includes header and footer rows, so more than 2 is waited for before
            // the combos are checked.
            return list.getAdapter() != null && list.getAdapter().getCount() > 2;
        });
        assertCombosShown(activity, activity.findViewById(R.id.lv_top_special_push));
        // A hot combo's enabled cart button offers to add it; nothing was added yet.
        LinearLayout hot = activity.findViewById(R.id.ll_speical_push);
        // At least one hot combo is listed, and its add button is enabled and labelled 加入购物车.
        assertTrue(hot.getChildCount() > 0);
        Button add = hot.getChildAt(0).findViewById(R.id.btn_add_to_cart);
        assertTrue(add.isEnabled());
        assertEquals("加入购物车", add.getText().toString());
        assertCartOpensSignIn(activity);
    }

    @Test
    @Config(qualifiers = "w480dp-h800dp-mdpi")
    public void comboDetailShowsTheComboAndAddsItToTheCart() throws IOException {
        TestServer.get();
        TestServer.signIn("13800020011");
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ComboDetailActivity.class)
                .putExtra("intent_data_key", 2001);
        ComboDetailActivity activity = Robolectric.buildActivity(ComboDetailActivity.class, intent).setup().get();
        TestServer.waitUntil("the combo", () -> "水果尝鲜套餐".contentEquals(
                ((TextView) activity.findViewById(R.id.tv_item_name)).getText()));
        ListView items = activity.findViewById(R.id.listView_include_items);
        // The combo lists three included items.
        assertEquals(3, items.getAdapter().getCount());
        // In stock, the combo carries its shipping date and can be added (no "暂时缺货").
        Button add = activity.findViewById(R.id.btn_add_to_cart);
        assertTrue(add.isEnabled());
        TestServer.waitUntil("the combo shown", () -> activity.findViewById(R.id.scrollViewContainer).isShown());
        TestServer.layOut(activity);
        TestServer.tap(add);
        // Polls the server's cart until the add has gone through.
        TestServer.waitUntil("the combo in the cart", () -> TestServer.cartCount(0) == 1);

        // Its checkout has a pay card chosen, and paying places the order.
        ApiUrls.createDefaultApiService().addShippingAddress(GsonUtils.getGson().fromJson(
                "{\"name\":\"周五\",\"phone\":\"13800020011\",\"address\":\"人民路5号\"}", ShippingAddressModel.class)).execute();
        Intent checkoutIntent = new Intent(RuntimeEnvironment.getApplication(), CheckoutNormalActivity.class);
        // The checkout model comes from the server's checkout and travels in intent_data_key.
        checkoutIntent.putExtra("intent_data_key", ApiUrls.createSecondaryApiService().checkout(new CheckoutRequestModel()).execute().body());
        CheckoutNormalActivity checkout = Robolectric.buildActivity(CheckoutNormalActivity.class, checkoutIntent).setup().get();
        // A flat 700 ms wait before the first tap on the checkout.
        long calm = System.currentTimeMillis() + 700;
        TestServer.waitUntil("a pause between taps", () -> System.currentTimeMillis() > calm);
        TestServer.layOut(checkout);
        TestServer.tap(checkout.findViewById(R.id.pay_layout_tv));
        TestServer.waitUntil("the pay screen", () -> shadowOf(checkout).peekNextStartedActivity() != null);
        // One order for this member shows the pay tap placed it.
        assertEquals(1, TestServer.get().orderIds("13800020011").size());
    }

    @Test
    public void aMissingComboShowsItsErrorOverTheTemplate() throws Exception {
        TestServer.get();
        TestServer.signIn("13800020012");
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ComboDetailActivity.class)
                .putExtra("intent_data_key", 2999);
        ComboDetailActivity activity = Robolectric.buildActivity(ComboDetailActivity.class, intent).setup().get();
        TestServer.waitUntil("the error and the template behind it", () ->
                activity.findViewById(R.id.view_error).isShown() && activity.findViewById(R.id.scrollViewContainer).isShown());
        TestServer.layOut(activity);
        assertTrue(TestServer.onScreen(activity.findViewById(R.id.txt_error))
                && TestServer.onScreen(activity.findViewById(R.id.nav_bar_btn_back)));
        // A touch where the template's 加入购物车 lies meets the error view (the template has no
        // combo behind it to add).
        TestServer.tap(activity.findViewById(R.id.btn_add_to_cart));
        // The cart is still empty, so the tap added nothing.
        assertEquals(0, TestServer.cartCount(0));
    }

    /**
     * A signed-in member with items in the cart sees the server's count on the older pages' cart
     * icons on opening (a combo, the combo ranking, the combo lists, the hot list), and each add
     * counts on from it.
     */
    @Test
    public void aMembersCartCountShowsOnTheOlderPagesAndCountsOnWithEachAdd() throws IOException {
        TestServer.get();
        TestServer.signIn("13800020013");
        // Puts item 1003 with quantity 11 in the member's cart through the API, so each page
        // should open with a count of 11.
        ApiUrls.createDefaultApiService().updateCart(GsonUtils.getGson().fromJson(
                "{\"cartReqItems\":[{\"type\":1,\"id\":1003,\"qty\":11,\"actionType\":1}]}", CartReqModel.class), 0).execute();

        Application app = RuntimeEnvironment.getApplication();
        ComboDetailActivity detail = Robolectric.buildActivity(ComboDetailActivity.class,
                new Intent(app, ComboDetailActivity.class).putExtra("intent_data_key", 2001)).setup().get();
        assertBadgeShows(detail, "bottomBadgeView", "11");
        TestServer.waitUntil("the combo shown", () -> detail.findViewById(R.id.scrollViewContainer).isShown());
        TestServer.layOut(detail);
        TestServer.tap(detail.findViewById(R.id.btn_add_to_cart));
        // One combo added: 11 + 1 = 12.
        assertBadgeShows(detail, "bottomBadgeView", "12");

        TopPushComboActivity ranking = Robolectric.buildActivity(TopPushComboActivity.class,
                new Intent(app, TopPushComboActivity.class).putExtra("intent_data_key", 7001)).setup().get();
        // A page opened after the add starts at 12, the server's count.
        assertBadgeShows(ranking, "titleBadgeView", "12");
        LinearLayout hot = ranking.findViewById(R.id.ll_speical_push);
        // The hot combo's button must be laid out on the screen before it is tapped.
        TestServer.waitUntil("a hot combo on the screen", () -> {
            TestServer.layOut(ranking);
            return hot.getChildCount() > 0 && TestServer.onScreen(hot.getChildAt(0).findViewById(R.id.btn_add_to_cart));
        });
        TestServer.tap(hot.getChildAt(0).findViewById(R.id.btn_add_to_cart));
        // The hot combo added: 12 + 1 = 13.
        assertBadgeShows(ranking, "titleBadgeView", "13");

        ReqItemsModel req = new ReqItemsModel();
        req.setSubCategories(new ArrayList<>());
        ComboListsActivity lists = Robolectric.buildActivity(ComboListsActivity.class,
                new Intent(app, ComboListsActivity.class).putExtra("intent_data_key", req)).setup().get();
        // Nothing is added on the lists page; it only opens at 13.
        assertBadgeShows(lists, "titleBadgeView", "13");

        ReqItemsModel top = new ReqItemsModel();
        top.setReqId(3);
        top.setType(1);
        TopHotSaleItemListActivity hotList = Robolectric.buildActivity(TopHotSaleItemListActivity.class,
                new Intent(app, TopHotSaleItemListActivity.class).putExtra("intent_data_key", top)).setup().get();
        assertBadgeShows(hotList, "titleBadgeView", "13");
        ListView items = hotList.findViewById(R.id.listview_item);
        TestServer.waitUntil("the items", () -> {
            TestServer.layOut(hotList);
            return items.getVisibility() == View.VISIBLE && items.getChildCount() > 2;
        });
        // Child index of the first data row: header count minus the first visible position; with
        // one header and the list at its top, child 1.
        View row = items.getChildAt(items.getHeaderViewsCount() - items.getFirstVisiblePosition());
        TestServer.tap(row.findViewById(R.id.btn_add_to_cart));
        assertBadgeShows(hotList, "titleBadgeView", "14");
        // 11 from the API plus three adds gives 14, read back from the server's cart.
        assertEquals(14, TestServer.cartCount(0));
    }

    /** The page's cart count reads the text, shown on the screen beside the cart icon. */
    private static void assertBadgeShows(Activity page, String badgeField, String count) {
        // On each poll the private badge field is read by reflection and the page laid out; the
        // badge must exist, read the count and be on the screen.
        TestServer.waitUntil("the cart count " + count, () -> {
            TextView badge = ReflectionHelpers.getField(page, badgeField);
            TestServer.layOut(page);
            return badge != null && count.contentEquals(badge.getText()) && TestServer.onScreen(badge);
        });
    }

    /** Laid out on the screen, the first combo cell shows its name and a cart button. */
    private static void assertCombosShown(Activity activity, ListView list) {
        TestServer.waitUntil("the combos laid out", () -> {
            TestServer.layOut(activity);
            return list.findViewById(R.id.tv_combo_name) != null;
        });
        // The name's parent is taken as the combo cell, so the button below is looked for in that
        // same cell.
        View cell = (View) list.findViewById(R.id.tv_combo_name).getParent();
        TextView name = cell.findViewById(R.id.tv_combo_name);
        assertTrue(TestServer.onScreen(name) && name.getText().length() > 0);
        // Either of the two buttons passes, as a cell shows one or the other.
        assertTrue(TestServer.onScreen(cell.findViewById(R.id.btn_add_to_cart))
                || TestServer.onScreen(cell.findViewById(R.id.btn_not_goods)));
    }

    /**
     * The cart in the title bar, touched at its icon, opens the cart (signed out: the sign-in
     * first).
     */
    private static void assertCartOpensSignIn(Activity activity) {
        TestServer.layOut(activity);
        // The first child of the right title area is taken as the cart icon; it must be on the
        // screen and have a drawable.
        ImageView cartIcon = (ImageView) ((ViewGroup) activity.findViewById(R.id.rl_right)).getChildAt(0);
        assertTrue(TestServer.onScreen(cartIcon) && cartIcon.getDrawable() != null);
        // The tap goes to the whole right title area, not the icon itself.
        TestServer.tap(activity.findViewById(R.id.rl_right));
        assertEquals(AccLoginActivity.class.getName(),
                shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }
}
