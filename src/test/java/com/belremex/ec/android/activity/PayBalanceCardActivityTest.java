package com.belremex.ec.android.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.belremex.ec.android.R;
import com.belremex.ec.android.TestServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

/**
 * Job 64: recharge the balance card — the policies come from the server, the user picks an
 * amount and a pay way, the recharge order is made on the server, and the payment SDK stand-in
 * answers "not paid".
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w480dp-h800dp-mdpi")
public class PayBalanceCardActivityTest {

    @Test
    public void pickedPolicyIsRechargedAndStaysUnpaid() {
        TestServer.get();
        TestServer.signIn("13816000064");
        PayBalanceCardActivity activity = Robolectric.buildActivity(PayBalanceCardActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), PayBalanceCardActivity.class)).setup().get();
        RecyclerView policies = activity.findViewById(R.id.recyclerview_pay_balance_card_policy_list);
        TestServer.waitUntil("the policies", () -> policies.getAdapter().getItemCount() == 2);
        TestServer.layOut(activity);
        // The first policy is the chosen one and carries a coupon, so its coupon section shows.
        TextView couponTitle = activity.findViewById(R.id.tv_pay_balance_card_coupon_title);
        assertTrue(TestServer.onScreen(couponTitle));
        assertEquals("充值500元赠券", couponTitle.getText().toString());
        TextView first = policies.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.tv_amount);
        TextView second = policies.findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.tv_amount);
        assertNotEquals(first.getCurrentTextColor(), second.getCurrentTextColor());
        int chosenColor = first.getCurrentTextColor();

        // The user picks 1000 (no coupons) and a recommend code, then the pay control and the
        // Alipay pay way (the WeChat SDK jar's classes fail bytecode verification under Robolectric).
        assertEquals("1000元", second.getText().toString());
        TestServer.tap(second);
        TestServer.layOut(activity);
        second = policies.findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.tv_amount);
        assertEquals(chosenColor, second.getCurrentTextColor());
        assertEquals(View.GONE, activity.findViewById(R.id.cl_pay_balance_card_coupon_list_root).getVisibility());
        assertFalse(TestServer.onScreen(couponTitle));
        assertFalse(activity.findViewById(R.id.recyclerview_pay_balance_card_coupon_list).isShown());
        ((EditText) activity.findViewById(R.id.et_pay_balance_card_page_recommend_code)).setText(" R001 ");
        TextView pay = activity.findViewById(R.id.tv_pay_balance_card_page_card_list);
        assertEquals("立即充值", pay.getText().toString());
        TestServer.layOut(activity);
        TestServer.tap(pay);
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        RecyclerView cards = popup.getContentView().findViewById(R.id.recyclerview_cart_card_list_root);
        // Both pay ways show at once; the user touches Alipay, the second, where it shows.
        shadowOf(Looper.getMainLooper()).idle();
        TextView alipay = cards.findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.tv_title);
        assertEquals("支付宝", alipay.getText().toString());
        TestServer.tap(alipay);

        // The server made the recharge order; the Alipay SDK here does not pay it.
        TestServer.waitUntil("the pay answer", () -> ShadowToast.getLatestToast() != null);
        assertEquals("支付结果未知", toastText());

        // Coming back from the pay page, the result query finds the order unpaid.
        activity.onActivityResult(566, android.app.Activity.RESULT_OK, new Intent());
        TestServer.waitUntil("the pay result", () -> ShadowAlertDialog.getLatestAlertDialog() != null);
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(shadowOf(dialog).getMessage().toString().startsWith("支付结果确认超时"));

        // the title bar shows 充值 once the page is scrolled up
        TestServer.layOut(activity);
        TextView title = ((com.belremex.ec.android.vendor.view.titlebar.TitleBar) activity.findViewById(R.id.titleBar_pay_balance_card_page)).titleText;
        assertFalse(title.isShown());
        AccWalletActivityTest.swipeUp(activity.findViewById(R.id.recyclerview_pay_balance_card_policy_root));
        assertTrue(title.isShown());
        assertEquals("充值", title.getText().toString());
    }

    private static String toastText() {
        return ((TextView) ShadowToast.getLatestToast().getView()
                .findViewById(R.id.toast_normal_message)).getText().toString();
    }
}
