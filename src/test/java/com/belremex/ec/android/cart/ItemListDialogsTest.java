package com.belremex.ec.android.cart;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.belremex.ec.android.App;
import com.belremex.ec.android.R;
import com.belremex.ec.android.TestServer;
import com.belremex.ec.android.activity.ItemDetailActivity;
import com.belremex.ec.android.activity.ItemDetailActivityTest;
import com.belremex.ec.android.activity.WebViewActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/**
 * The item detail's report tabs and the associated-items dialog (opened by the detail's
 * gift-box row, the cart rows and the order detail with the item's id) lead to the trace report.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w480dp-h800dp-mdpi")
public class ItemListDialogsTest {

    @Test
    public void reportTabsAndAssociatedItemsOpenTheTraceReport() {
        TestServer.get();
        ItemDetailActivity detail = ItemDetailActivityTest.open(1001);
        RecyclerView tabs = detail.findViewById(R.id.item_detail_tab_list);
        TestServer.waitUntil("the report tabs", () -> tabs.getVisibility() == View.VISIBLE
                && tabs.getAdapter().getItemCount() > 0);
        TestServer.pauseBetweenTaps();
        TestServer.layOut(detail);
        TestServer.tap(tabs.findViewHolderForAdapterPosition(0).itemView);
        Intent report = shadowOf(detail).getNextStartedActivity();
        assertEquals(WebViewActivity.class.getName(), report.getComponent().getClassName());

        ItemListDialogs.loadAndShowItemList(detail, 1001);
        TestServer.waitUntil("the dialog", () -> shadowOf(App.getInstance()).getLatestPopupWindow() != null);
        PopupWindow popup = shadowOf(App.getInstance()).getLatestPopupWindow();
        assertEquals("商品列表", ((TextView) popup.getContentView().findViewById(R.id.tv_item_list_title)).getText().toString());
        RecyclerView list = popup.getContentView().findViewById(R.id.rv_list);
        assertEquals(2, list.getAdapter().getItemCount());
        assertEquals("智利车厘子大盒", ((TextView) row(list, 0).findViewById(R.id.titleTextView)).getText().toString());
        // tapping an associated item's picture opens that item
        TestServer.pauseBetweenTaps();
        TestServer.tap(list.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.certImageView));
        Intent next = shadowOf(detail).getNextStartedActivity();
        assertEquals(ItemDetailActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(1002, next.getIntExtra("intent_data_key", 0));
    }

    @Test
    public void itemWithoutAssociatedItemsSaysSo() {
        TestServer.get();
        ItemDetailActivity detail = ItemDetailActivityTest.open(1004);
        ItemListDialogs.loadAndShowItemList(detail, 1004);
        TestServer.waitUntil("the toast", () -> org.robolectric.shadows.ShadowToast.getLatestToast() != null
                && ItemDetailActivityTest.toastText().contains("暂无证书图片"));
    }

    private static View row(RecyclerView list, int position) {
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 1920);
        return list.findViewHolderForAdapterPosition(position).itemView;
    }
}
