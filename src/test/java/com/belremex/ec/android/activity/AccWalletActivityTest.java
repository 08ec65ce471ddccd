package com.belremex.ec.android.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Rect;
import android.view.View;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.belremex.ec.android.R;
import com.belremex.ec.android.TestServer;
import com.belremex.ec.android.api.ApiUrls;
import com.belremex.ec.android.model.pay.CardBalanceRechargeReqModel;

import java.io.IOException;
import java.math.BigDecimal;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/**
 * The wallet shows the member card with its balance and bills from the server; a card
 * opens its detail; the action sheet leads to the invalid product cards.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w480dp-h800dp-mdpi")
public class AccWalletActivityTest {

    @Test
    public void walletShowsCardBillsDetailAndInvalidCards() throws IOException {
        TestServer.get();
        TestServer.signIn("13816000065");
        // A paid recharge of 500 (+25 given), made through the app's own API service.
        CardBalanceRechargeReqModel req = new CardBalanceRechargeReqModel();
        req.setPolicyId(1);
        req.setAmount(new BigDecimal(500));
        req.setPayCardId(-4);
        req.setRecommendCode("");
        String sn = ApiUrls.createSecondaryApiService().rechargeCardBalance(req).execute().body().getSn();
        TestServer.get().markPaid(sn);

        AccWalletActivity wallet = Robolectric.buildActivity(AccWalletActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), AccWalletActivity.class)).setup().get();
        RecyclerView cards = wallet.findViewById(R.id.list_cards);
        RecyclerView bills = wallet.findViewById(R.id.list_bills);
        TestServer.waitUntil("the cards and bills", () -> bills.getAdapter().getItemCount() > 0);
        View card = row(cards, 0);
        assertEquals("鲜享卡", text(card, R.id.card_title_tv));
        assertEquals("525.00", text(card, R.id.card_balance_tv));
        assertEquals("充值", text(row(bills, 0), R.id.bill_title_text));

        // the title bar shows 钱包 once the cards are scrolled away
        TestServer.assertTitleShownOnSwipe(wallet.findViewById(R.id.title_bar), bills, "钱包");
        assertTrue(TestServer.onScreen(wallet.findViewById(R.id.sub_title_bar)));
        // the first bill row shows below that pinned 账单明细, not under it
        Rect heading = new Rect();
        Rect firstBill = new Rect();
        wallet.findViewById(R.id.sub_title_bar).getGlobalVisibleRect(heading);
        assertTrue(bills.findViewHolderForAdapterPosition(0).itemView.getGlobalVisibleRect(firstBill));
        assertTrue(firstBill.top >= heading.bottom);

        // A card opens its detail with the card in the intent (the navigator drops a second
        // start within 600 ms of the last one).
        TestServer.pauseBetweenTaps();
        TestServer.swipeDown(bills);
        TestServer.tap(card);
        Intent detail = shadowOf(wallet).getNextStartedActivity();
        assertEquals(AccWalletCardDetailActivity.class.getName(), detail.getComponent().getClassName());
        AccWalletCardDetailActivity detailPage = Robolectric.buildActivity(AccWalletCardDetailActivity.class, detail)
                .setup().get();
        assertEquals(View.VISIBLE, detailPage.findViewById(R.id.acc_card_sn).getVisibility());
        // the card number row holds its number; the title bar shows 卡详情 once the page is scrolled up
        TestServer.layOut(detailPage);
        assertTrue(TestServer.onScreen(detailPage.findViewById(R.id.acc_card_sn_detail)));
        assertEquals(detailPage.findViewById(R.id.acc_card_sn), detailPage.findViewById(R.id.acc_card_sn_detail).getParent());
        TestServer.assertTitleShownOnSwipe(detailPage.findViewById(R.id.title_bar),
                (View) detailPage.findViewById(R.id.card_list).getParent(), "卡详情");

        // The title bar's menu icon: the third entry opens the invalid product cards.
        TestServer.pauseBetweenTaps();
        ImageView menu = wallet.findViewById(R.id.title_bar).findViewById(R.id.right_image_view);
        assertTrue(menu.isShown() && menu.getGlobalVisibleRect(new Rect()));
        assertNotNull(menu.getDrawable());
        TestServer.tap(menu);
        PopupWindow sheet = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        TestServer.tap(((RecyclerView) sheet.getContentView().findViewById(R.id.list))
                .findViewHolderForAdapterPosition(2).itemView);
        Intent invalid = shadowOf(wallet).getNextStartedActivity();
        assertEquals(CardStoredListInvalidActivity.class.getName(), invalid.getComponent().getClassName());
        CardStoredListInvalidActivity invalidPage = Robolectric.buildActivity(CardStoredListInvalidActivity.class,
                invalid).setup().get();
        RecyclerView refunded = invalidPage.findViewById(R.id.recyclerView);
        TestServer.waitUntil("the invalid cards", () -> refunded.getAdapter().getItemCount() > 0);
        // The server's refunded card.
        assertEquals("牛奶提货卡", text(row(refunded, 0), R.id.tv_name));
    }

    private static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    private static View row(RecyclerView list, int position) {
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.AT_MOST));
        list.layout(0, 0, 1080, list.getMeasuredHeight());
        return list.findViewHolderForAdapterPosition(position).itemView;
    }
}
