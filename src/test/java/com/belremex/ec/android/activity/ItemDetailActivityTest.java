package com.belremex.ec.android.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.belremex.ec.android.App;
import com.belremex.ec.android.R;
import com.belremex.ec.android.TestServer;
import com.belremex.ec.android.cart.CartManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import java.util.concurrent.atomic.AtomicBoolean;

/**
 * The item detail shows the server's item; its buy button adds to the cart (kept
 * locally for a guest and sent on log-in); a sold-out item offers the restock notice.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w480dp-h800dp-mdpi")
public class ItemDetailActivityTest {

    public static ItemDetailActivity open(int itemId) {
        TestServer.pauseBetweenTaps();
        App.getInstance().setTracking(true);
        com.belremex.ec.android.util.ActivityNavigator.openUrl(App.getInstance(), "belremex://app/items/" + itemId);
        Intent intent = shadowOf(App.getInstance()).getNextStartedActivity();
        ItemDetailActivity activity = Robolectric.buildActivity(ItemDetailActivity.class, intent).setup().get();
        TextView name = activity.findViewById(R.id.item_name_text_view);
        TestServer.waitUntil("the item", () -> name.getText().length() > 0);
        return activity;
    }

    @Test
    public void guestBuysIntoLocalCartWhichIsSentAtLogIn() throws Exception {
        TestServer.get();
        ItemDetailActivity detail = open(1001);
        assertEquals("智利车厘子", ((TextView) detail.findViewById(R.id.item_name_text_view)).getText().toString());
        TextView buy = detail.findViewById(R.id.btn_buy_item);
        assertEquals("立即购买", buy.getText().toString());
        TestServer.layOut(detail);
        assertTrue(TestServer.onScreen(detail.findViewById(R.id.item_name_text_view))
                && TestServer.onScreen(detail.findViewById(R.id.price_text_view)) && TestServer.onScreen(buy));

        TestServer.tap(buy);
        assertTrue(toastText().contains("已加入购物车"));

        TestServer.signIn("13800001201");
        AtomicBoolean sent = new AtomicBoolean();
        CartManager.uploadLocalCart(result -> sent.set(result));
        TestServer.waitUntil("the local cart to be sent", sent::get);
        assertEquals(1, TestServer.cartCount(0));
    }

    @Test
    public void soldOutItemTogglesTheRestockNotice() {
        // Item 1005 comes sold out; other tests' orders may have moved its stock on the server.
        TestServer.get().setStock(1005, 0);
        TestServer.signIn("13800001202");
        ItemDetailActivity detail = open(1005);
        TextView buy = detail.findViewById(R.id.btn_buy_item);
        assertEquals("配送中断", buy.getText().toString());
        LinearLayout bar = detail.findViewById(R.id.bottom_toolbar);
        TextView notice = bar.findViewById(R.id.text_view_right_hint);
        assertEquals(View.VISIBLE, bar.getVisibility());
        assertEquals("到货提醒", notice.getText().toString());
        // the loading icon under it shows only while the request runs
        assertFalse(bar.findViewById(R.id.image_view_arrival_notice_icon).isShown());
        TestServer.layOut(detail);
        TestServer.tap(notice);
        // the first time, a member-card tip pops up; the notice is sent when it is closed
        TestServer.waitUntil("the card tip", () -> shadowOf(App.getInstance()).getLatestPopupWindow() != null);
        TestServer.tap(shadowOf(App.getInstance()).getLatestPopupWindow().getContentView().findViewById(R.id.ivCancel));
        TestServer.waitUntil("the notice to be set", () -> "取消提醒".equals(notice.getText().toString()));
    }

    /** Closing the card tip sets the notice once: one 已设置到货提醒, not one per dismiss callback. */
    @Test
    public void closingTheCardTipSetsTheNoticeOnce() {
        TestServer.get().setStock(1005, 0);
        TestServer.signIn("13800001208");
        ItemDetailActivity detail = open(1005);
        TextView notice = detail.findViewById(R.id.bottom_toolbar).findViewById(R.id.text_view_right_hint);
        TestServer.layOut(detail);
        TestServer.tap(notice);
        TestServer.waitUntil("the card tip", () -> shadowOf(App.getInstance()).getLatestPopupWindow() != null);
        int toasts = ShadowToast.shownToastCount();
        TestServer.tap(shadowOf(App.getInstance()).getLatestPopupWindow().getContentView().findViewById(R.id.ivCancel));
        TestServer.waitUntil("the notice to be set", () -> "取消提醒".equals(notice.getText().toString()));
        // a moment later the notice has still been confirmed once
        TestServer.pauseBetweenTaps();
        assertEquals(toasts + 1, ShadowToast.shownToastCount());
        assertTrue(toastText().contains("已设置到货提醒"));
    }

    /** The report tabs show their icons from the app's own art. */
    @Test
    public void reportTabsShowTheirIcons() {
        TestServer.get();
        ItemDetailActivity detail = open(1001);
        RecyclerView tabs = detail.findViewById(R.id.item_detail_tab_list);
        TestServer.waitUntil("the report tabs", () -> tabs.getAdapter().getItemCount() == 2);
        TestServer.layOut(detail);
        ((View) detail.findViewById(R.id.item_detail_scroll_view)).scrollTo(0, tabs.getTop());
        TestServer.layOut(detail);
        // both tabs (检测报告 and 认证证书) show side by side on the screen
        for (int i = 0; i < 2; i++) {
            assertTrue(TestServer.onScreen(tabs.findViewHolderForAdapterPosition(i).itemView.findViewById(R.id.titleTextView)));
        }
        View icon = tabs.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.iconImageView);
        assertEquals(ContextCompat.getDrawable(detail, R.mipmap.icon_link_code).getConstantState(),
                icon.getBackground().getConstantState());
    }

    /**
     * Touching 更换 opens the item's specifications; touching a promotion tag opens the
     * promotions. With no cookbooks and no bargain, neither their 查看全部 nor a countdown shows.
     */
    @Test
    public void changeAndPromotionTagsOpenTheirLists() {
        TestServer.get();
        ItemDetailActivity detail = open(1001);
        TestServer.layOut(detail);
        TextView change = detail.findViewById(R.id.change_specification_text_view);
        assertEquals("更换", change.getText().toString());
        assertTrue(!detail.findViewById(R.id.view_all_cookbooks_text_view).isShown()
                && !detail.findViewById(R.id.purchase_discount_time_hours).isShown());
        TestServer.tap(change);
        android.widget.PopupWindow specs = shadowOf(App.getInstance()).getLatestPopupWindow();
        assertTrue(specs != null && specs.isShowing());
        RecyclerView specList = specs.getContentView().findViewById(R.id.list);
        assertEquals(2, ((com.chad.library.adapter.base.BaseQuickAdapter<?, ?>) specList.getAdapter()).getData().size());
        // the current spec carries the tick; touching the other loads its item, and back again
        assertTrue(TestServer.onScreen(specList.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.iconImageView)));
        specs.dismiss();
        TextView spec = detail.findViewById(R.id.specification_text_view);
        for (String pick : new String[] {"1kg/盒", "500g/盒"}) {
            TestServer.pauseBetweenTaps();
            TestServer.layOut(detail);
            TestServer.tap(change);
            RecyclerView rows = shadowOf(App.getInstance()).getLatestPopupWindow().getContentView().findViewById(R.id.list);
            TestServer.tap(rows.findViewHolderForAdapterPosition("1kg/盒".equals(pick) ? 1 : 0).itemView);
            TestServer.waitUntil("the spec " + pick, () -> pick.equals(spec.getText().toString()));
        }

        // one tag per promotion, however often the item has loaded
        ViewGroup tags = detail.findViewById(R.id.right_promotion_labels);
        assertEquals(2, tags.getChildCount());
        TestServer.layOut(detail);
        TestServer.tap(tags.getChildAt(1));
        android.widget.PopupWindow promotions = shadowOf(App.getInstance()).getLatestPopupWindow();
        assertTrue(promotions != specs && promotions.isShowing());
        assertTrue(promotions.getContentView().findViewById(R.id.dialog_promotion_btn_close) != null);
    }

    /** A gift box lists the items it holds, each with its specification and quantity. */
    @Test
    public void giftBoxListsItsItemsWithTheirQuantities() {
        TestServer.get();
        ItemDetailActivity detail = open(1016);
        View select = detail.findViewById(R.id.item_detail_select);
        assertEquals(View.VISIBLE, select.getVisibility());
        TestServer.pauseBetweenTaps();
        TestServer.layOut(detail);
        TestServer.tap(select);
        TestServer.waitUntil("the box's items", () -> shadowOf(App.getInstance()).getLatestPopupWindow() != null);
        RecyclerView list = shadowOf(App.getInstance()).getLatestPopupWindow().getContentView().findViewById(R.id.rv_list);
        assertEquals(3, list.getAdapter().getItemCount());
        list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.AT_MOST));
        list.layout(0, 0, 480, list.getMeasuredHeight());
        assertEquals("6个装 × 2", ((TextView) list.findViewHolderForAdapterPosition(1).itemView
                .findViewById(R.id.specificationTextView)).getText().toString());
        // the row of an item with a report: its 溯源报告 opens the trace report
        View trace = list.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.operationImageView);
        assertEquals("溯源报告", ((TextView) trace).getText().toString());
        TestServer.pauseBetweenTaps();
        TestServer.tap(trace);
        assertEquals(WebViewActivity.class.getName(), shadowOf(detail).getNextStartedActivity().getComponent().getClassName());
    }

    /** ToastHelper shows its text in a custom view. */
    public static String toastText() {
        StringBuilder text = new StringBuilder();
        collect(ShadowToast.getLatestToast().getView(), text);
        return text.toString();
    }

    private static void collect(View view, StringBuilder text) {
        if (view instanceof TextView) {
            text.append(((TextView) view).getText());
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collect(((ViewGroup) view).getChildAt(i), text);
            }
        }
    }
}
