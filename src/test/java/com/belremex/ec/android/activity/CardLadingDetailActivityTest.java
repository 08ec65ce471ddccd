package com.belremex.ec.android.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.belremex.ec.android.R;
import com.belremex.ec.android.TestServer;
import com.belremex.ec.android.cart.DeepLinkRouter;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;

/**
 * The product card detail (laid out by numeric resource ids) opens from its link; "use"
 * is validated by the server and opens the checkout link; giving by SMS asks on return and the
 * server then holds the card as being given away.
 */
@RunWith(RobolectricTestRunner.class)
public class CardLadingDetailActivityTest {

    @Test
    @Config(qualifiers = "w480dp-h800dp-mdpi")
    public void cardIsValidatedForUseAndGivenBySms() {
        TestServer.get();
        TestServer.signIn("13816000071");
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.SEND_SMS);
        Activity from = Robolectric.buildActivity(Activity.class).setup().get();
        // The navigator drops a start within 600 ms of the last one, which an earlier test may have made.
        TestServer.pauseBetweenTaps();
        DeepLinkRouter.navigate(from, "belremex://app/product_card_detail/1");
        Intent intent = shadowOf(from).getNextStartedActivity();
        ActivityController<CardLadingDetailActivity> controller =
                Robolectric.buildActivity(CardLadingDetailActivity.class, intent).setup();
        CardLadingDetailActivity page = controller.get();
        RecyclerView cards = page.findViewById(R.id.recyclerView);
        TestServer.waitUntil("the card", () -> cards.getAdapter().getItemCount() > 0);
        View card = row(cards, 0);
        assertEquals("鸡蛋提货卡", ((TextView) card.findViewById(R.id.tv_name)).getText().toString());
        // The card shows its number and its expiry date.
        TextView sn = card.findViewById(R.id.tv_sn);
        TextView expiry = card.findViewById(R.id.tv_expire_date_desc);
        assertTrue(sn.getText().toString(), sn.getText().toString().matches("卡号：\\d+"));
        assertTrue(expiry.getText().toString(), expiry.getText().toString().matches("有效期：\\d{4}-\\d{2}-\\d{2}"));
        TestServer.layOut(page);
        assertTrue(TestServer.onScreen(sn) && TestServer.onScreen(expiry));

        // Use: the server allows it and the web view opens its pickup page for the card's item.
        TestServer.pauseBetweenTaps();
        TestServer.layOut(page);
        TestServer.tap(card.findViewById(R.id.tv_use));
        TestServer.waitUntil("the use check", () -> shadowOf(page).peekNextStartedActivity() != null);
        Intent web = shadowOf(page).getNextStartedActivity();
        assertEquals(WebViewActivity.class.getName(), web.getComponent().getClassName());
        String url = web.getStringExtra("intent_data_key");
        assertEquals(true, url.startsWith(TestServer.get().baseUrl() + "m/product_card/pickup.html?"));
        assertEquals(true, url.endsWith("&item=1012"));

        // Give (赠送): the share sheet's SMS entry opens the SMS app with the server's text.
        TextView give = (TextView) ((ViewGroup) card.findViewById(R.id.ll_show_ladinng_history_container)).getChildAt(0);
        assertEquals("赠送", give.getText().toString());
        TestServer.tap(give);
        TestServer.waitUntil("the share sheet", () ->
                shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow() != null);
        PopupWindow sheet = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        TestServer.tap(sheet.getContentView().findViewById(R.id.layoutShareSms));
        Intent sms = shadowOf(page).getNextStartedActivity();
        assertEquals(true, sms.getStringExtra("sms_body").startsWith("送你一张鸡蛋提货卡"));

        // Back from the SMS app the page asks whether the card was given; yes tells the server.
        controller.pause().resume();
        TestServer.waitUntil("the give question", () -> ShadowAlertDialog.getLatestAlertDialog() != null);
        AlertDialog ask = ShadowAlertDialog.getLatestAlertDialog();
        TestServer.tap(ask.getButton(DialogInterface.BUTTON_POSITIVE));
        TestServer.waitUntil("the card to show as being given",
                () -> row(cards, 0).findViewById(R.id.tv_share).getVisibility() == View.VISIBLE);
        // A card being given can no longer be used or given.
        TestServer.layOut(page);
        assertFalse(row(cards, 0).findViewById(R.id.tv_use).isShown());
        assertFalse(row(cards, 0).findViewById(R.id.ll_show_ladinng_history_container).isShown());
    }

    private static View row(RecyclerView list, int position) {
        list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(8000, View.MeasureSpec.AT_MOST));
        list.layout(0, 0, 480, list.getMeasuredHeight());
        return list.findViewHolderForAdapterPosition(position).itemView;
    }
}
