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

import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

/**
 * Recharge the balance card — the policies come from the server, the user picks an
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
        TestServer.assertTitleShownOnSwipe(activity.findViewById(R.id.titleBar_pay_balance_card_page),
                activity.findViewById(R.id.recyclerview_pay_balance_card_policy_root), "充值");
    }

    /** Issue 34: a paid recharge shows its result page with the new balance and the policy's coupons. */
    @Test
    public void paidRechargeShowsTheNewBalance() {
        String phone = "13816006401";
        TestServer.get();
        TestServer.signIn(phone);
        PayBalanceCardActivity activity = Robolectric.buildActivity(PayBalanceCardActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), PayBalanceCardActivity.class)).setup().get();
        RecyclerView policies = activity.findViewById(R.id.recyclerview_pay_balance_card_policy_list);
        TestServer.waitUntil("the policies", () -> policies.getAdapter().getItemCount() == 2);
        // The first policy (500, 25 and a coupon given) stays chosen; pay with Alipay.
        TestServer.layOut(activity);
        TestServer.tap(activity.findViewById(R.id.tv_pay_balance_card_page_card_list));
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        RecyclerView cards = popup.getContentView().findViewById(R.id.recyclerview_cart_card_list_root);
        shadowOf(Looper.getMainLooper()).idle();
        TestServer.tap(cards.findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.tv_title));
        TestServer.waitUntil("the pay answer", () -> ShadowToast.getLatestToast() != null);

        // The payment provider's notice arrives; coming back from the pay page, the query finds it paid.
        List<String> codes = TestServer.get().payOrderCodes(phone);
        assertTrue(TestServer.get().markPaid(codes.get(codes.size() - 1)));
        activity.onActivityResult(566, android.app.Activity.RESULT_OK, new Intent());
        TestServer.waitUntil("the result page", () -> shadowOf(activity).peekNextStartedActivity() != null);
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(PaySuccessActivity.class.getName(), next.getComponent().getClassName());
        PaySuccessActivity result = Robolectric.buildActivity(PaySuccessActivity.class, next).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(result.isFinishing());
        TestServer.layOut(result);
        TextView balance = result.findViewById(R.id.tv_balance_tips);
        TextView coupons = result.findViewById(R.id.tv_coupon_tips);
        assertTrue(TestServer.onScreen(balance) && TestServer.onScreen(coupons));
        assertEquals("已充值¥500.00，赠送¥25.00，当前余额¥525.00", balance.getText().toString());
        assertEquals("已赠送5元无门槛×1，可在我的优惠券查看", coupons.getText().toString());

        // 查看钱包 opens the wallet.
        long calm = System.currentTimeMillis() + 700;
        TestServer.waitUntil("a pause between taps", () -> System.currentTimeMillis() > calm);
        TestServer.tap(result.findViewById(R.id.tv_view_wallet));
        assertEquals(AccWalletActivity.class.getName(),
                shadowOf(result).getNextStartedActivity().getComponent().getClassName());
    }

    private static String toastText() {
        return ((TextView) ShadowToast.getLatestToast().getView()
                .findViewById(R.id.toast_normal_message)).getText().toString();
    }
}
