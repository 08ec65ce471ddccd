/*
 * Walks the card package screen from its product-card deep link, through the coupon filter, to the
 * invalid lists reached from the title-bar menu. The tab fragments are found by type, and each
 * list's rows are bound by measuring and laying out the RecyclerView before they are read. names
 * joins the shown coupon names, so the filter's effect can be compared as one string. Each tap
 * that starts a screen is preceded by pauseBetweenTaps to wait out the navigator's 600 ms window.
 */
package com.belremex.ec.android.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Rect;
import android.view.View;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.belremex.ec.android.R;
import com.belremex.ec.android.TestServer;
import com.belremex.ec.android.api.ApiUrls;
import com.belremex.ec.android.cart.DeepLinkRouter;
import com.belremex.ec.android.fragment.account.CouponListFragment;
import com.belremex.ec.android.fragment.account.ProductCardFragment;
import com.belremex.ec.android.model.coupon.CouponResponseModel;
import com.belremex.ec.android.vendor.view.loading.LoadingLayout;
import com.belremex.ec.android.vendor.view.titlebar.TitleBar;

import java.io.IOException;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/**
 * The card package opens on the product-card tab from its link; going back to the coupon
 * tab offers the category filter, which reloads the coupons of that kind; the menu leads to the
 * invalid coupons and the invalid product cards.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w480dp-h800dp-mdpi")
public class CardPackageActivityTest {

    @Test
    public void productCardsCouponFilterAndInvalidLists() throws IOException {
        TestServer.get();
        TestServer.signIn("13816000068");
        Activity from = Robolectric.buildActivity(Activity.class).setup().get();
        // The navigator drops a start within 600 ms of the last one, which an earlier test may have made.
        TestServer.pauseBetweenTaps();
        DeepLinkRouter.navigate(from, "belremex://app/product_card");
        Intent intent = shadowOf(from).getNextStartedActivity();
        // The link puts 1 under intent_data_key; the -1 default makes a missing extra fail instead
        // of passing.
        assertEquals(1, intent.getIntExtra("intent_data_key", -1));
        CardPackageActivity page = Robolectric.buildActivity(CardPackageActivity.class, intent).setup().get();

        // The product-card list is found through its fragment, since both tabs' lists share the id
        // recycler.
        RecyclerView cards = list(page, ProductCardFragment.class);
        TestServer.waitUntil("the product cards", () -> cards.getAdapter().getItemCount() > 0);
        assertEquals("鸡蛋提货卡", ((TextView) row(cards, 0).findViewById(R.id.tv_name)).getText().toString());
        // touching the card (its picture spans the row) opens it
        TestServer.layOut(page);
        TestServer.tap(cards.findViewHolderForAdapterPosition(0).itemView);
        assertEquals(CardLadingDetailActivity.class.getName(),
                shadowOf(page).getNextStartedActivity().getComponent().getClassName());

        // Back on the coupon tab, its title opens the category filter; "cash off" keeps two of
        // the four coupons.
        RecyclerView coupons = list(page, CouponListFragment.class);
        TitleBar titleBar = page.findViewById(R.id.title_bar);
        // Tab 0 is the coupon tab; its title opens the filter and later shows the chosen kind.
        TextView allTab = titleBar.tabLayout.getTitleView(0);
        TestServer.layOut(page);
        // The tab gives its title the room its text and filter icon need on one line.
        assertTrue(allTab.getWidth() >= allTab.getCompoundPaddingLeft() + allTab.getCompoundPaddingRight()
                + (int) Math.ceil(allTab.getPaint().measureText(allTab.getText().toString())));
        // Tapping the title both switches back to the coupon tab and opens the filter popup that
        // is read below.
        TestServer.tap(allTab);
        // The four names in server order, joined by commas, show that the full list loaded before
        // filtering.
        TestServer.waitUntil("all coupons", () -> names(coupons).equals("满99减10,5元无门槛,土鸡蛋兑换券,免运费券"));
        // The filter shows all five kinds.
        PopupWindow filter = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        RecyclerView kinds = filter.getContentView().findViewById(R.id.list);
        assertEquals(5, kinds.getAdapter().getItemCount());
        // Each of the five kinds must have a laid-out label on screen, not just an adapter entry.
        for (int i = 0; i < 5; i++) {
            assertTrue(TestServer.onScreen(kinds.findViewHolderForAdapterPosition(i).itemView
                    .findViewById(R.id.select_item_text)));
        }
        // Position 1 is the cash-off kind; its label is read first so the tab title can be
        // compared with whatever it says.
        TextView cashOff = kinds.findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.select_item_text);
        String kind = cashOff.getText().toString();
        TestServer.tap(cashOff);
        assertEquals(kind, titleBar.tabLayout.getTitleView(0).getText().toString());
        TestServer.waitUntil("the cash-off coupons", () -> names(coupons).equals("满99减10,5元无门槛"));

        // The title bar's menu icon: entry 1 is the invalid coupons (none yet, then one used in a store here), entry 3
        // the invalid product cards (the server's refunded card). The navigator drops a second start within
        // 600 ms of the last one.
        TestServer.pauseBetweenTaps();
        // Built before any coupon is used, so the invalid list is empty and shows its empty text.
        LoadingLayout noneYet = Robolectric.buildActivity(AccCouponInvalidActivity.class, menu(page, 1)).setup()
                .get().findViewById(R.id.loading_layout);
        // The empty text view can be null until loading finishes, so the wait checks for null
        // before reading it.
        TestServer.waitUntil("no invalid coupons", () -> noneYet.getEmptyLayoutTextTextView() != null
                && "暂无失效的优惠券".equals(noneYet.getEmptyLayoutTextTextView().getText().toString()));
        // The first coupon from the API is used directly through the app's API service, which
        // makes it the one invalid coupon.
        CouponResponseModel used = ApiUrls.createDefaultApiService().getCouponList(0, 0, 0, 10).execute()
                .body().getCoupons().get(0);
        ApiUrls.createDefaultApiService().useCoupon(String.valueOf(used.getId()), used.getCode(), "null").execute();
        TestServer.pauseBetweenTaps();
        // The menu is opened again to build a fresh invalid-coupon screen that loads after the
        // use.
        Intent invalidCoupons = menu(page, 1);
        assertEquals(AccCouponInvalidActivity.class.getName(), invalidCoupons.getComponent().getClassName());
        RecyclerView usedList = Robolectric.buildActivity(AccCouponInvalidActivity.class, invalidCoupons).setup()
                .get().findViewById(R.id.recycler_view);
        // names returns exactly the rule name only when one named row is shown.
        TestServer.waitUntil("the used coupon", () -> names(usedList).equals(used.getRuleName()));
        TestServer.pauseBetweenTaps();
        Intent invalidCards = menu(page, 3);
        assertEquals(CardLadingListInvalidActivity.class.getName(), invalidCards.getComponent().getClassName());
        RecyclerView refunded = Robolectric.buildActivity(CardLadingListInvalidActivity.class, invalidCards).setup()
                .get().findViewById(R.id.recyclerView);
        TestServer.waitUntil("the refunded card", () -> refunded.getAdapter().getItemCount() > 0);
        assertEquals("牛奶提货卡", ((TextView) row(refunded, 0).findViewById(R.id.tv_name)).getText().toString());
        assertFalse(row(refunded, 0).findViewById(R.id.tv_use).isShown());
    }

    /**
     * Checks that the menu icon is visible and has a drawable, lays out the page, taps the icon
     * and then the entry at the given position of the newest popup, and returns the intent that
     * tap started. The intent is consumed, so each call needs a pause before it, or the navigator
     * may drop the start and null comes back.
     */
    private static Intent menu(CardPackageActivity page, int entry) {
        ImageView icon = page.findViewById(R.id.title_bar).findViewById(R.id.right_image_view);
        assertTrue(icon.isShown() && icon.getGlobalVisibleRect(new Rect()));
        assertNotNull(icon.getDrawable());
        TestServer.layOut(page);
        TestServer.tap(icon);
        PopupWindow sheet = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        TestServer.tap(((RecyclerView) sheet.getContentView().findViewById(R.id.list))
                .findViewHolderForAdapterPosition(entry).itemView);
        return shadowOf(page).getNextStartedActivity();
    }

    /**
     * Binds each row with row() and appends its tv_name_coupon text, comma-separated; rows without
     * that view are skipped. Rows A and B give A,B, and an empty list gives an empty string.
     */
    private static String names(RecyclerView coupons) {
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < coupons.getAdapter().getItemCount(); i++) {
            View name = row(coupons, i).findViewById(R.id.tv_name_coupon);
            if (name != null) {
                sb.append(sb.length() > 0 ? "," : "").append(((TextView) name).getText());
            }
        }
        return sb.toString();
    }

    /**
     * Returns the recycler of the first attached fragment of the given type; when none is
     * attached, it fails the test with an AssertionError naming the type.
     */
    private static RecyclerView list(CardPackageActivity page, Class<? extends Fragment> type) {
        for (Fragment f : page.getSupportFragmentManager().getFragments()) {
            if (type.isInstance(f)) {
                return f.getView().findViewById(R.id.recycler);
            }
        }
        throw new AssertionError("no " + type.getSimpleName());
    }

    /**
     * Measures 1080 px wide and up to 8000 px tall, so every row that fits is bound before
     * findViewHolderForAdapterPosition reads one; positions past that height have no holder.
     */
    private static View row(RecyclerView list, int position) {
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(8000, View.MeasureSpec.AT_MOST));
        list.layout(0, 0, 1080, list.getMeasuredHeight());
        return list.findViewHolderForAdapterPosition(position).itemView;
    }
}
