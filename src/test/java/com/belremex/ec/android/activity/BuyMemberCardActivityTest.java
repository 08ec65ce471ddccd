/*
 * Robolectric tests for the member card screens, each signed in under its own phone number. The
 * first loads the cards on sale, opens the request form from the footer row and walks the form's
 * checks from a missing name to a short phone number to a sent request. The second opens and
 * closes the description under a card. The third reaches the buy-card page by its deep link,
 * switches the pay method both ways and follows an Alipay order to its failure toast and the
 * unpaid result dialog. Taps that start screens are preceded by pauseBetweenTaps, because the
 * navigator drops starts within 600 ms of the last.
 */
package com.belremex.ec.android.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.EditText;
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
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

/**
 * The cards on sale come from the server; the membership request form checks its fields
 * and sends them; the buy-card page makes a card order that the payment SDK stand-in leaves
 * unpaid.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w480dp-h800dp-mdpi")
public class BuyMemberCardActivityTest {

    @Test
    public void cardsOnSaleLeadToTheCheckedRequestForm() {
        TestServer.get();
        TestServer.signIn("13816000067");
        BuyMemberCardActivity list = Robolectric.buildActivity(BuyMemberCardActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), BuyMemberCardActivity.class)).setup().get();
        RecyclerView cards = list.findViewById(R.id.card_list);
        // Waiting for more than two rows makes sure position 2, the footer tapped below, exists
        // along with the two cards.
        TestServer.waitUntil("the cards on sale", () -> cards.getAdapter().getItemCount() > 2);
        assertEquals("鲜享卡", ((TextView) row(cards, 0).findViewById(R.id.tv_card_name)).getText().toString());
        assertEquals("尊享卡", ((TextView) row(cards, 1).findViewById(R.id.tv_card_name)).getText().toString());

        // The footer under the cards opens the request form.
        TestServer.pauseBetweenTaps();
        TestServer.layOut(list);
        TestServer.tap(cards.findViewHolderForAdapterPosition(2).itemView.findViewById(R.id.txt_submit_request));
        Intent next = shadowOf(list).getNextStartedActivity();
        assertEquals(RequestMemberActivity.class.getName(), next.getComponent().getClassName());
        RequestMemberActivity form = Robolectric.buildActivity(RequestMemberActivity.class, next).setup().get();
        View confirm = form.findViewById(R.id.purchase_confirm_button);
        TestServer.layOut(form);
        TestServer.tap(confirm);
        // With nothing typed, the name check comes first, and its toast is asserted straight after
        // the tap with no wait.
        assertEquals("请输入姓名", toastText());
        ((EditText) form.findViewById(R.id.name_edit_text)).setText("李四");
        ((EditText) form.findViewById(R.id.phone_edit_text)).setText("1381600");
        TestServer.pauseBetweenTaps();
        // Seven digits, 1381600, pass the name check but are too short for a phone number, so the
        // phone toast shows.
        TestServer.tap(confirm);
        assertEquals("请输入有效的手机号", toastText());
        ((EditText) form.findViewById(R.id.phone_edit_text)).setText("13816000067");
        TestServer.pauseBetweenTaps();
        TestServer.tap(confirm);
        // The form sends only after the name is filled and the phone number has eleven digits; the
        // dialog title shows the server took the request.
        TestServer.waitUntil("the request to be taken", () -> ShadowAlertDialog.getLatestAlertDialog() != null);
        assertEquals("会员申请", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle().toString());
    }

    @Test
    public void detailsUnderACardOpenAndClose() {
        TestServer.get();
        TestServer.signIn("13816000267");
        BuyMemberCardActivity list = Robolectric.buildActivity(BuyMemberCardActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), BuyMemberCardActivity.class)).setup().get();
        RecyclerView cards = list.findViewById(R.id.card_list);
        TestServer.waitUntil("the cards on sale", () -> cards.getAdapter().getItemCount() > 2);
        TestServer.layOut(list);
        // Row 0 is read after layOut so its view holder is bound and its details block has a state
        // to check.
        View card = cards.findViewHolderForAdapterPosition(0).itemView;
        View details = card.findViewById(R.id.rl_more_details);
        assertFalse(details.isShown());

        // 查看详情 opens the card's description under it; touched again, it closes it.
        TestServer.tap(card.findViewById(R.id.action_details));
        // A second layout after the tap is needed before onScreen can see the details block's new
        // bounds.
        TestServer.layOut(list);
        assertTrue(TestServer.onScreen(details));
        assertEquals("充值500元开卡", ((TextView) ((ViewGroup) card.findViewById(R.id.ll_descriptions))
                .getChildAt(0)).getText().toString());
        TestServer.tap(card.findViewById(R.id.action_details));
        // No layout is needed to see it closed, because isShown turns false as soon as the block
        // or a parent is hidden.
        assertFalse(details.isShown());
    }

    @Test
    public void buyCardLinkMakesAnUnpaidCardOrder() {
        TestServer.get();
        TestServer.signIn("13816000167");
        Activity from = Robolectric.buildActivity(Activity.class).setup().get();
        // The navigator drops a start within 600 ms of the last one, which an earlier test may have made.
        TestServer.pauseBetweenTaps();
        // The deep link starts the buy-card page from a bare activity; the intent it started is
        // then built into the real page.
        DeepLinkRouter.navigate(from, "belremex://app/buy_card");
        Intent next = shadowOf(from).getNextStartedActivity();
        assertEquals(PayBuyCardActivity.class.getName(), next.getComponent().getClassName());
        PayBuyCardActivity page = Robolectric.buildActivity(PayBuyCardActivity.class, next).setup().get();
        TextView name = page.findViewById(R.id.pay_buy_card_name);
        // The card name arrives from the server after setup, so the test waits until it matches
        // before reading the pay type.
        TestServer.waitUntil("the card on sale", () -> "鲜享卡".contentEquals(name.getText()));
        assertEquals("鲜享卡", name.getText().toString());
        assertEquals("支付宝支付", ((TextView) page.findViewById(R.id.pay_buy_card_pay_type)).getText().toString());

        // Ticking WeChat's box moves the pay type and the tick there; touching Alipay's row moves
        // them back.
        CheckBox ali = page.findViewById(R.id.pay_shopping_card_checkbox_4);
        CheckBox wx = page.findViewById(R.id.pay_shopping_card_checkbox_5);
        TestServer.layOut(page);
        // Checkbox 5 is WeChat and checkbox 4 is Alipay here, as the asserts after each tap show;
        // only one of them is ticked at a time.
        TestServer.tap(wx);
        assertEquals("微信支付", ((TextView) page.findViewById(R.id.pay_buy_card_pay_type)).getText().toString());
        assertTrue(wx.isChecked());
        assertFalse(ali.isChecked());
        // Alipay's row is reached through the first child of its container rather than its
        // checkbox, so both ways of choosing are covered.
        TestServer.tap(((ViewGroup) page.findViewById(R.id.pay_ali_card)).getChildAt(0));
        assertEquals("支付宝支付", ((TextView) page.findViewById(R.id.pay_buy_card_pay_type)).getText().toString());
        assertTrue(ali.isChecked());
        assertFalse(wx.isChecked());

        // Alipay: the SDK stand-in does not pay.
        TestServer.tap(page.findViewById(R.id.pay_buy_card_submit_order));
        // The pay call answers asynchronously, so the toast is awaited before its text is read.
        TestServer.waitUntil("the pay answer", () -> ShadowToast.getLatestToast() != null);
        assertEquals("支付失败", toastText());
        // Back from a pay page, the server says the card order is not paid.
        page.onActivityResult(566, Activity.RESULT_OK, new Intent());
        TestServer.waitUntil("the pay result", () -> ShadowAlertDialog.getLatestAlertDialog() != null);
        assertEquals(true, shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString()
                .startsWith("如有疑问，请拨打客服电话"));
    }

    /**
     * Toasts here use a custom view, so the text is read from its toast_normal_message view;
     * calling this when no toast was shown throws a NullPointerException.
     */
    private static String toastText() {
        return ((TextView) ShadowToast.getLatestToast().getView()
                .findViewById(R.id.toast_normal_message)).getText().toString();
    }

    /**
     * Measures the list 1080 px wide and up to 4000 px tall and lays it out, so the RecyclerView
     * binds the rows that fit; a position beyond them has no view holder and ends in a
     * NullPointerException.
     */
    private static View row(RecyclerView list, int position) {
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.AT_MOST));
        list.layout(0, 0, 1080, list.getMeasuredHeight());
        return list.findViewHolderForAdapterPosition(position).itemView;
    }
}
