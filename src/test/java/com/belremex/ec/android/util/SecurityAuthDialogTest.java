/*
 * Drives the checkout pay button end to end against the test server. It sets an account password,
 * turns pay validation on through the API and adds a shipping address. It then signs in again so
 * the cached member carries the setting. The checkout's password dialog is then answered three
 * times: empty, wrong and right. Each answer goes through askPassword, and toastText reads what
 * the app reported. The server's order count shows whether anything was submitted.
 */
package com.belremex.ec.android.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.belremex.ec.android.R;
import com.belremex.ec.android.TestServer;
import com.belremex.ec.android.activity.CheckoutNormalActivity;
import com.belremex.ec.android.activity.CheckoutNormalActivityTest;
import com.belremex.ec.android.activity.PayNormalProductActivity;
import com.belremex.ec.android.api.ApiUrls;
import com.belremex.ec.android.model.account.ResetPwdRequestModel;
import com.belremex.ec.android.model.account.MemberModel;
import com.belremex.ec.android.model.account.ShippingAddressModel;
import com.belremex.ec.android.model.common.BooleanReqestModel;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.IOException;
import java.util.ArrayList;

/** With pay validation on, the checkout submits only after the account password checks out. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w480dp-h800dp-mdpi")
public class SecurityAuthDialogTest {

    /**
     * One account serves for sign-in, the address phone and the server's order lookup, so all
     * three must stay the same.
     */
    private static final String PHONE = "13800014101";

    @Test
    public void checkoutAsksForThePassword() throws IOException {
        TestServer.get();
        TestServer.signIn(PHONE);
        ResetPwdRequestModel password = new ResetPwdRequestModel();
        password.setNewPassword("abc123");
        // The password set here is the one the last answer must match.
        ApiUrls.createDefaultApiService().changePassword(password).execute();
        BooleanReqestModel on = new BooleanReqestModel();
        on.setValue(true);
        ApiUrls.createDefaultApiService().setPayValidateEnabled(on).execute();
        ApiUrls.createDefaultApiService().addShippingAddress(GsonUtils.getGson().fromJson(
                "{\"name\":\"王五\",\"phone\":\"" + PHONE + "\",\"address\":\"人民路3号\"}", ShippingAddressModel.class)).execute();
        // Signed in again, so the member the app keeps has pay validation on.
        TestServer.signIn(PHONE);
        // Polls the disk cache, under the key the member is stored under, until its pay-validation
        // flag reads 1. Integer.valueOf(1).equals avoids an unboxing NullPointerException while
        // the flag is still null.
        TestServer.waitUntil("the member with pay validation on", () -> {
            MemberModel member = (MemberModel) DiskCache.openDefault().getObject("member_data_key");
            return member != null && Integer.valueOf(1).equals(member.getPayValidateEnabled());
        });
        CheckoutNormalActivity checkout = CheckoutNormalActivityTest.start(1007, 1);
        TestServer.waitUntil("the member", () -> true);

        // An empty password is refused on the spot.
        askPassword(checkout, "");
        assertEquals(checkout.getString(R.string.please_input_password), toastText());

        // A wrong one: the server refuses it and nothing is submitted.
        askPassword(checkout, "wrong1");
        TestServer.waitUntil("the refusal", () -> "账号或密码错误".equals(toastText()));
        // No order exists yet for the account, which shows the refused password stopped the
        // submit.
        assertTrue(TestServer.get().orderIds(PHONE).isEmpty());

        // The right one submits the order.
        askPassword(checkout, "abc123");
        // peekNextStartedActivity leaves the started intent in place, so the assertion below can
        // still take it with getNextStartedActivity.
        TestServer.waitUntil("the pay screen", () -> shadowOf(checkout).peekNextStartedActivity() != null);
        assertEquals(PayNormalProductActivity.class.getName(),
                shadowOf(checkout).getNextStartedActivity().getComponent().getClassName());
        // Exactly one order: the two earlier answers added none.
        assertEquals(1, TestServer.get().orderIds(PHONE).size());
    }

    /**
     * Taps the pay button, waits for a fresh password dialog, types the password and confirms.
     */
    private static void askPassword(CheckoutNormalActivity checkout, String password) {
        // Waits until 700 ms from now have passed, so consecutive calls never tap in quick
        // succession.
        long calm = System.currentTimeMillis() + 700;
        TestServer.waitUntil("a pause between taps", () -> System.currentTimeMillis() > calm);
        // The dialog shown before the tap is remembered, so the wait below can tell a new dialog
        // from the old one. The reference comparison also works when no dialog existed yet and
        // before is null.
        AlertDialog before = ShadowAlertDialog.getLatestAlertDialog();
        // The activity is laid out first so its views are measured and placed when tapped.
        TestServer.layOut(checkout);
        TestServer.tap(checkout.findViewById(R.id.pay_layout_tv));
        TestServer.waitUntil("the password dialog", () -> ShadowAlertDialog.getLatestAlertDialog() != before);
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        ((EditText) dialog.findViewById(R.id.password_edit)).setText(password);
        TestServer.tap(dialog.getButton(AlertDialog.BUTTON_POSITIVE));
        TestServer.waitUntil("the answer", () -> true);
    }

    /** The text of the latest toast, which ToastHelper shows in a view of its own. */
    private static String toastText() {
        // A toast without a custom view has its text recorded by the shadow. Otherwise the text
        // lives somewhere inside the toast's own view.
        Toast toast = ShadowToast.getLatestToast();
        if (toast == null || toast.getView() == null) {
            return ShadowToast.getTextOfLatestToast();
        }
        // Walks the view tree depth-first, parent before children, and returns the first TextView
        // with non-empty text. Returns null when none has any.
        for (View v : collect(toast.getView(), new ArrayList<>())) {
            if (v instanceof TextView && ((TextView) v).getText().length() > 0) {
                return ((TextView) v).getText().toString();
            }
        }
        return null;
    }

    /**
     * Adds v and then every descendant to into in pre-order, recursing into each ViewGroup child,
     * and returns that same list.
     */
    private static ArrayList<View> collect(View v, ArrayList<View> into) {
        into.add(v);
        if (v instanceof android.view.ViewGroup) {
            android.view.ViewGroup g = (android.view.ViewGroup) v;
            for (int i = 0; i < g.getChildCount(); i++) {
                collect(g.getChildAt(i), into);
            }
        }
        return into;
    }
}
