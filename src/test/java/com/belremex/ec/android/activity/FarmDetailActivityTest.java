/*
 * Follows an item's origin row to its farm page and checks what that page shows and where its
 * buttons lead. The item page comes from ItemDetailActivityTest.open, and each started activity is
 * read back with getNextStartedActivity and built by hand from its intent. On the farm page, the
 * test waits for three items and the farm's title. The single visible 历史记录 must open
 * WebViewActivity, and the trace-report list must lie inside its block. The share popup's WeChat
 * button then raises the not-installed dialog, and confirming it starts a view intent for the
 * WeChat site.
 */
package com.belremex.ec.android.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.Rect;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.belremex.ec.android.App;
import com.belremex.ec.android.R;
import com.belremex.ec.android.TestServer;
import com.belremex.ec.android.adapter.item.ItemListAdapter;
import com.belremex.ec.android.vendor.view.titlebar.TitleBar;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;

/**
 * The item's origin row opens the farm page with the farm's data and items; its
 * share button offers WeChat, which (not installed here) asks to get WeChat instead.
 */
@RunWith(RobolectricTestRunner.class)
// The WeChat SDK's classes come without stack map frames (class version 51), which the JVM's
// verifier refuses; loading them through Robolectric's instrumentation writes the frames.
@Config(qualifiers = "w480dp-h800dp-mdpi", instrumentedPackages = "com.tencent.mm.opensdk")
public class FarmDetailActivityTest {

    @Test
    public void originRowOpensFarmWhoseShareAsksForWeChat() {
        TestServer.get();
        ItemDetailActivity detail = ItemDetailActivityTest.open(1001);
        RecyclerView origins = detail.findViewById(R.id.origin_list);
        // The origin list fills asynchronously, so the test waits for its first row.
        TestServer.waitUntil("the origin row", () -> origins.getAdapter().getItemCount() > 0);
        TestServer.pauseBetweenTaps();
        TestServer.layOut(detail);
        // The test swipes the detail scroll view until the origin list is on screen. It makes at
        // most 10 swipes, so a list that never shows fails at the tap below instead of looping
        // forever.
        for (int i = 0; i < 10 && !TestServer.onScreen(origins); i++) {
            TestServer.swipeUp(detail.findViewById(R.id.item_detail_scroll_view));
        }
        // Tapping the first origin row is what starts the farm page; the started intent is taken
        // from the item page's shadow.
        TestServer.tap(origins.findViewHolderForAdapterPosition(0).itemView);
        Intent intent = shadowOf(detail).getNextStartedActivity();
        assertEquals(FarmDetailActivity.class.getName(), intent.getComponent().getClassName());

        FarmDetailActivity farm = Robolectric.buildActivity(FarmDetailActivity.class, intent).setup().get();
        RecyclerView list = farm.findViewById(R.id.list_x_recycler_view);
        ItemListAdapter items = (ItemListAdapter) list.getAdapter();
        // The test waits for exactly three items, the number the server's data gives this farm.
        TestServer.waitUntil("the farm's items", () -> items.getData().size() == 3);
        TitleBar titleBar = farm.findViewById(R.id.title_bar);
        assertEquals("丰源果园", titleBar.titleText.getText().toString());

        // one 历史记录 shows, the header's: touching it opens the farm's records
        TestServer.layOut(farm);
        // This collects every shown TextView in the window whose text is exactly 历史记录. A count of
        // one means no second visible copy sits outside the header.
        List<TextView> history = new ArrayList<>();
        shownWithText(farm.getWindow().getDecorView(), "历史记录", history);
        assertEquals(1, history.size());
        // the trace reports show inside their block, which the farm's data shows
        TestServer.waitUntil("the reports", () -> farm.findViewById(R.id.report_cert_container).getVisibility() == View.VISIBLE);
        // Laying out again after the block turns visible makes the global rectangles below reflect
        // its current size.
        TestServer.layOut(farm);
        Rect block = new Rect();
        Rect reports = new Rect();
        farm.findViewById(R.id.report_cert_container).getGlobalVisibleRect(block);
        assertTrue(TestServer.onScreen(farm.findViewById(R.id.report_cert_recycler_view)));
        farm.findViewById(R.id.report_cert_recycler_view).getGlobalVisibleRect(reports);
        // On failure the message prints both rectangles. A report list that spills past its block
        // fails here even if both are visible.
        assertTrue(block + " " + reports, block.contains(reports));
        TestServer.get(); // (also forgets the navigator's last start, a double-click guard)
        TestServer.tap(history.get(0));
        assertEquals(WebViewActivity.class.getName(),
                shadowOf(farm).getNextStartedActivity().getComponent().getClassName());

        // share → WeChat friend: the WeChat app is not installed, so the app offers to get it
        TestServer.pauseBetweenTaps();
        TestServer.layOut(farm);
        // The share icon is the title bar's second right-hand image, and its popup is read from
        // the application's shadow as the latest popup window.
        TestServer.tap(titleBar.rightSecondaryImage);
        PopupWindow share = shadowOf(App.getInstance()).getLatestPopupWindow();
        TestServer.pauseBetweenTaps();
        TestServer.tap(share.getContentView().findViewById(R.id.ShareWeChatButton));
        TestServer.waitUntil("the not-installed dialog", () -> ShadowAlertDialog.getLatestAlertDialog() != null);
        AlertDialog notInstalled = ShadowAlertDialog.getLatestAlertDialog();
        List<TextView> question = new ArrayList<>();
        // The question text comes from the app's own string resource, and it must show exactly
        // once in the dialog.
        shownWithText(notInstalled.getWindow().getDecorView(), farm.getString(R.string.weixin_not_installed), question);
        assertEquals(1, question.size());
        // The dialog's confirm button carries the id wallet_withdrawl_confirm_button.
        TestServer.tap(notInstalled.findViewById(R.id.wallet_withdrawl_confirm_button));
        Intent browser = shadowOf(farm).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, browser.getAction());
        assertEquals("http://weixin.qq.com", browser.getDataString());
    }

    /**
     * This is a depth-first search that adds each matching TextView to found. isShown fails when
     * the view or any of its ancestors is hidden, so text inside hidden groups is never collected
     * even though every ViewGroup is descended.
     */
    private static void shownWithText(View view, String text, List<TextView> found) {
        if (view instanceof TextView && view.isShown() && text.contentEquals(((TextView) view).getText())) {
            found.add((TextView) view);
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                shownWithText(((ViewGroup) view).getChildAt(i), text, found);
            }
        }
    }
}
