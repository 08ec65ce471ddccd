package com.belremex.ec.android.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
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
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

/**
 * Job 64: recharge the balance card — the policies come from the server, the user picks an
 * amount and a pay way, the recharge order is made on the server, and the payment SDK stand-in
 * answers "not paid".
 */
@RunWith(RobolectricTestRunner.class)
public class PayBalanceCardActivityTest {

    @Test
    public void pickedPolicyIsRechargedAndStaysUnpaid() {
        TestServer.get();
        TestServer.signIn("13816000064");
        PayBalanceCardActivity activity = Robolectric.buildActivity(PayBalanceCardActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), PayBalanceCardActivity.class)).setup().get();
        RecyclerView policies = activity.findViewById(R.id.recyclerview_pay_balance_card_policy_list);
        TestServer.waitUntil("the policies", () -> policies.getAdapter().getItemCount() == 2);
        // The first policy carries a coupon, so its coupon section shows.
        assertEquals(View.VISIBLE, activity.findViewById(R.id.cl_pay_balance_card_coupon_list_root).getVisibility());
        assertEquals("充值500元赠券",
                ((TextView) activity.findViewById(R.id.tv_pay_balance_card_coupon_title)).getText().toString());

        // The user picks 1000 (no coupons) and a recommend code, then the Alipay pay way (the
        // WeChat SDK jar's classes fail bytecode verification under Robolectric).
        View second = row(policies, 1);
        assertEquals("1000元", ((TextView) second.findViewById(R.id.tv_amount)).getText().toString());
        second.performClick();
        assertEquals(View.GONE, activity.findViewById(R.id.cl_pay_balance_card_coupon_list_root).getVisibility());
        ((EditText) activity.findViewById(R.id.et_pay_balance_card_page_recommend_code)).setText(" R001 ");
        activity.findViewById(R.id.tv_pay_balance_card_page_card_list).performClick();
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        RecyclerView cards = popup.getContentView().findViewById(R.id.recyclerview_cart_card_list_root);
        row(cards, 1).performClick();

        // The server made the recharge order; the Alipay SDK here does not pay it.
        TestServer.waitUntil("the pay answer", () -> ShadowToast.getLatestToast() != null);
        assertEquals("支付结果未知", toastText());

        // Coming back from the pay page, the result query finds the order unpaid.
        activity.onActivityResult(566, android.app.Activity.RESULT_OK, new Intent());
        TestServer.waitUntil("the pay result", () -> ShadowAlertDialog.getLatestAlertDialog() != null);
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(shadowOf(dialog).getMessage().toString().startsWith("支付结果确认超时"));
    }

    private static String toastText() {
        return ((TextView) ShadowToast.getLatestToast().getView()
                .findViewById(R.id.toast_normal_message)).getText().toString();
    }

    private static View row(RecyclerView list, int position) {
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.AT_MOST));
        list.layout(0, 0, 1080, list.getMeasuredHeight());
        return list.findViewHolderForAdapterPosition(position).itemView;
    }
}
