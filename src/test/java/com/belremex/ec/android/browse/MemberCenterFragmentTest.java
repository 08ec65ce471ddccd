/*
 * Tests the member tab of MainActivity in two states, signed out and signed in. Before each test,
 * the system config is fetched from the API and stored in the default DiskCache under
 * "sys_config_data_key". Each test then opens MainActivity on tab 4 and finds the
 * MemberCenterFragment's view. The signed-out test taps the log-in button and menu rows, and
 * checks which activity each tap starts. The signed-in test first places an unpaid pre-sale order
 * through the API, then checks the nickname, the order badges and the layout of the figures. The
 * helpers find a unique label by its text, scroll it into view, or check that it sits under its
 * figure.
 */
package com.belremex.ec.android.browse;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.belremex.ec.android.R;
import com.belremex.ec.android.TestServer;
import com.belremex.ec.android.activity.AccBelremexActivity;
import com.belremex.ec.android.activity.AccLoginActivity;
import com.belremex.ec.android.activity.CardPackageActivity;
import com.belremex.ec.android.activity.MainActivity;
import com.belremex.ec.android.activity.WebViewActivity;
import com.belremex.ec.android.api.ApiUrls;
import com.belremex.ec.android.model.account.ShippingAddressModel;
import com.belremex.ec.android.model.rush.PoiItemModel;
import com.belremex.ec.android.model.cart.PreSaleCheckoutModel;
import com.belremex.ec.android.util.DiskCache;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.ArrayList;

/** The member tab, signed out (log-in button, menu from the config) and signed in. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w480dp-h800dp-mdpi")
public class MemberCenterFragmentTest {

    @Before
    public void setUp() throws Exception {
        // The config is stored after this call and before any test opens the tab, so the tab finds
        // it in the cache when it builds its signed-out menu.
        TestServer.get();
        // the splash keeps the system config the signed-out menu is built from
        DiskCache.openDefault().putObject("sys_config_data_key",
                ApiUrls.createDefaultApiService().getSystemConfig().execute().body());
    }

    @Test
    public void signedOutShowsTheLogInButtonAndTheConfigMenu() throws Exception {
        MainActivity main = openMemberTab();
        View tab = memberTab(main).getView();
        assertEquals(View.VISIBLE, tab.findViewById(R.id.tvLogin).getVisibility());
        assertEquals(View.GONE, tab.findViewById(R.id.user_head).getVisibility());
        assertEquals(2, ((LinearLayout) tab.findViewById(R.id.ll_menu)).getChildCount());

        TestServer.pauseBetweenTaps();
        TestServer.layOut(main);
        TestServer.tap(tab.findViewById(R.id.tvLogin));
        // Robolectric's getNextStartedActivity removes the intent it returns, so each later assert
        // sees only the activity started by the tap just before it.
        assertEquals(AccLoginActivity.class.getName(),
                shadowOf(main).getNextStartedActivity().getComponent().getClassName());

        // the menu's rows carry their app links: touching 我的优惠券 opens the card package, 帮助 the service chat
        TestServer.layOut(main);
        TestServer.tap(menuRow(tab, "我的优惠券"));
        assertEquals(CardPackageActivity.class.getName(),
                shadowOf(main).getNextStartedActivity().getComponent().getClassName());
        TestServer.tap(menuRow(tab, "帮助"));
        assertEquals(com.qiyukf.unicorn.ui.activity.ServiceMessageActivity.class.getName(),
                shadowOf(main).getNextStartedActivity().getComponent().getClassName());

        // 关于百乐美 is the row under its own word
        TestServer.tap(wordIn(tab, R.id.etickets_layout, "关于百乐美"));
        assertEquals(AccBelremexActivity.class.getName(),
                shadowOf(main).getNextStartedActivity().getComponent().getClassName());
    }

    /** The menu row showing the name, scrolled into view as a user would. */
    private static View menuRow(View tab, String name) {
        // The label is found inside ll_menu, but the tap goes to its parent, which must be an
        // rl_menu_item row; a label nested deeper would fail this id check.
        View word = wordIn(tab, R.id.ll_menu, name);
        View row = (View) word.getParent();
        assertEquals(R.id.rl_menu_item, row.getId());
        return row;
    }

    /** The one view showing the word inside the container, scrolled into view. */
    private static View wordIn(View tab, int containerId, String word) {
        ArrayList<View> words = new ArrayList<>();
        // FIND_VIEWS_WITH_TEXT matches any text that contains the word, ignoring case. So if "帮助"
        // also appeared inside a longer label in the container, two views would be found and the
        // size check would fail.
        tab.findViewById(containerId).findViewsWithText(words, word, View.FIND_VIEWS_WITH_TEXT);
        assertEquals(1, words.size());
        View label = words.get(0);
        // The rectangle is in the label's own coordinates (0, 0, width, height). With immediate
        // set to true, its ancestors scroll it into view without animation.
        android.graphics.Rect r = new android.graphics.Rect(0, 0, label.getWidth(), label.getHeight());
        label.requestRectangleOnScreen(r, true);
        // The cast assumes the tab view's context is the MainActivity itself; any other context
        // throws ClassCastException.
        TestServer.layOut((MainActivity) tab.getContext());
        TestServer.waitUntil(word + " on the screen", () -> TestServer.onScreen(label));
        return label;
    }

    @Test
    public void signedInShowsTheMemberAndItsOrderCounts() throws Exception {
        TestServer.signIn("13800005002");
        // The order is placed before the tab opens, so the counts the tab loads include it. That
        // gives a payment badge of "1", while the receive badge stays GONE.
        placeUnpaidOrder();
        MainActivity main = openMemberTab();
        View tab = memberTab(main).getView();
        TextView nickName = tab.findViewById(R.id.nick_name);
        // The expected nickname carries the same last four digits, 5002, as the number signed in
        // with above.
        TestServer.waitUntil("the member", () -> "用户5002".equals(nickName.getText().toString()));
        assertEquals(View.GONE, tab.findViewById(R.id.tvLogin).getVisibility());
        TextView toPay = tab.findViewById(R.id.badge_payment);
        assertEquals(View.VISIBLE, toPay.getVisibility());
        assertEquals("1", toPay.getText().toString());
        assertEquals(View.GONE, tab.findViewById(R.id.badge_receive).getVisibility());

        // balance, score and coupons: each figure with its word under it
        TestServer.layOut(main);
        // the name and level beside the avatar
        android.graphics.Rect avatar = new android.graphics.Rect();
        // getGlobalVisibleRect fills each rect in window coordinates. The checks require the name
        // to start right of the avatar and to overlap it vertically, which means it sits beside
        // the avatar.
        android.graphics.Rect name = new android.graphics.Rect();
        tab.findViewById(R.id.ivAvatar).getGlobalVisibleRect(avatar);
        nickName.getGlobalVisibleRect(name);
        assertTrue(name.left >= avatar.right && name.top < avatar.bottom && name.bottom > avatar.top);
        // the round picture sits on no square
        assertNull(tab.findViewById(R.id.ivAvatar).getBackground());
        assertTrue(TestServer.onScreen(tab.findViewById(R.id.member_level)));
        // the member banner's picture fills the banner
        View banner = tab.findViewById(R.id.member_center_banner_top);
        View picture = banner.findViewById(R.id.iv_item_banner);
        assertTrue(picture.getWidth() == banner.getWidth() && picture.getHeight() == banner.getHeight());
        wordUnder(tab, R.id.my_balance, "余额");
        wordUnder(tab, R.id.available_coupon_count, "优惠券");
        // wordUnder returns the label, so the tap lands on the word 积分 and not on the figure above
        // it.
        TestServer.tap(wordUnder(tab, R.id.available_score, "积分"));
        assertEquals(WebViewActivity.class.getName(),
                shadowOf(main).getNextStartedActivity().getComponent().getClassName());
    }

    /**
     * The label is searched only among the figure's parent and its descendants. getTop and
     * getBottom are relative to each view's own parent, so the final check orders the two views
     * vertically only when the label is a direct sibling of the figure.
     */
    private static View wordUnder(View tab, int figureId, String word) {
        TextView figure = tab.findViewById(figureId);
        ArrayList<View> words = new ArrayList<>();
        ((ViewGroup) figure.getParent()).findViewsWithText(words, word, View.FIND_VIEWS_WITH_TEXT);
        assertEquals(1, words.size());
        View label = words.get(0);
        assertTrue(TestServer.onScreen(figure));
        assertTrue(TestServer.onScreen(label));
        assertTrue(label.getTop() >= figure.getBottom());
        return label;
    }

    /** MainActivity opened on the member tab (extra "default_tab_index" 4). */
    private static MainActivity openMemberTab() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), MainActivity.class)
                .putExtra("default_tab_index", 4);
        // setup() takes the activity through create, start, resume and visible, so the fragments
        // are attached by the time memberTab searches for them.
        return Robolectric.buildActivity(MainActivity.class, intent).setup().get();
    }

    /**
     * Returns the first MemberCenterFragment in the manager's list and fails with an
     * AssertionError when there is none.
     */
    private static MemberCenterFragment memberTab(MainActivity main) {
        for (Fragment f : main.getSupportFragmentManager().getFragments()) {
            if (f instanceof MemberCenterFragment) {
                return (MemberCenterFragment) f;
            }
        }
        throw new AssertionError("no member tab");
    }

    /** An address and a pre-sale order of one item, left unpaid. */
    private static void placeUnpaidOrder() throws Exception {
        PoiItemModel place = new PoiItemModel();
        place.setPoiName("春熙店");
        place.setExactAddress("3单元502");
        ShippingAddressModel address = new ShippingAddressModel();
        address.setName("张三");
        address.setPhone("13800005002");
        address.setPoiItem(place);
        // Retrofit's body() is null on an unsuccessful response, so a failed save would throw
        // NullPointerException at saved.getId() below.
        ShippingAddressModel saved = ApiUrls.createSecondaryApiService().addShippingAddress(address).execute().body();
        PreSaleCheckoutModel order = new PreSaleCheckoutModel();
        order.setItemId(1001);
        order.setQty(1);
        // The order refers to the address by the id that the server returned for the saved
        // address, not to the local object.
        order.setShippingAddressId(saved.getId());
        // The response is not checked; a failed submit shows up later as a missing badge in the
        // member tab.
        ApiUrls.createSecondaryApiService().submitPreSaleOrder(order).execute();
    }
}
