package com.belremex.ec.android.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Rect;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.belremex.ec.android.R;
import com.belremex.ec.android.TestServer;
import com.belremex.ec.android.api.ApiService;
import com.belremex.ec.android.api.ApiUrls;
import com.belremex.ec.android.cart.DeepLinkRouter;
import com.belremex.ec.android.model.login.ValidateCodeModel;
import com.belremex.ec.android.model.login.ValidateCodeRequestModel;
import com.belremex.ec.android.model.login.ValidatePhoneRegModel;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import java.io.IOException;

/**
 * The invite page shows the account's invite code from the server, opens and closes its
 * rewards and copies the share text; its title-bar link opens the invite results, whose coupon
 * line leads to the card package.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w480dp-h800dp-mdpi")
public class InviteActivityTest {

    @Test
    public void inviteCodeIsCopiedAndResultsShown() throws IOException {
        TestServer.get();
        // The invite code and the results later in the test belong to this phone number.
        TestServer.signIn("13816000072");
        Activity from = Robolectric.buildActivity(Activity.class).setup().get();
        // The navigator drops a start within 600 ms of the last one, which an earlier test may have made.
        TestServer.pauseBetweenTaps();
        // The deep link only asks the router for a start; the started intent is read from the
        // host's shadow and built into the page by hand.
        DeepLinkRouter.navigate(from, "belremex://app/my_invite");
        Intent intent = shadowOf(from).getNextStartedActivity();
        InviteActivity page = Robolectric.buildActivity(InviteActivity.class, intent).setup().get();
        TextView code = page.findViewById(R.id.invite_code_text);
        TestServer.waitUntil("the invite info", () -> code.getText().toString().matches("I\\d{5}"));
        TextView count = page.findViewById(R.id.invite_account_text);
        // The server reports 10 people that can be invited for this account.
        assertEquals("10人", count.getText().toString());
        // Each value shows after its label.
        assertEquals("可邀请人数", ((TextView) ((ViewGroup) count.getParent()).getChildAt(0)).getText().toString());
        assertEquals("我的邀请码", ((TextView) ((ViewGroup) code.getParent()).getChildAt(0)).getText().toString());

        // The rules line opens the rewards; the arrow under them closes them again.
        View rules = page.findViewById(R.id.invite_desc_text);
        View rewards = page.findViewById(R.id.rewards_layout);
        TestServer.layOut(page);
        TestServer.tap(rules);
        // Opening the rewards replaces the rules line instead of adding below it, so the rules
        // line is checked as no longer shown.
        assertTrue(rewards.isShown() && !rules.isShown());
        TestServer.pauseBetweenTaps();
        // Laying out again before tapping gives the arrow, which only showed once the rewards
        // opened, real bounds.
        TestServer.layOut(page);
        TestServer.tap(page.findViewById(R.id.invite_arrow_icon));
        assertTrue(rules.isShown() && !rewards.isShown());

        assertEquals("微信", ((TextView) page.findViewById(R.id.invite_wx_btn)).getText().toString());
        TextView copy = page.findViewById(R.id.invite_copy_btn);
        assertEquals("复制", copy.getText().toString());
        TestServer.pauseBetweenTaps();
        TestServer.layOut(page);
        TestServer.tap(copy);
        ClipboardManager clipboard = (ClipboardManager) page.getSystemService(Context.CLIPBOARD_SERVICE);
        String copied = clipboard.getPrimaryClip().getItemAt(0).getText().toString();
        // The copied text must start with the share phrase and end with code= followed by the
        // invite code shown on the page; on failure the message prints the copied text.
        assertTrue(copied, copied.startsWith("用我的邀请码注册领券") && copied.endsWith("code=" + code.getText()));
        assertEquals("小助手已经帮您复制了邀请分享内容~_~", ((TextView) ShadowToast.getLatestToast().getView()
                .findViewById(R.id.toast_normal_message)).getText().toString());

        // 短信 with the SMS permission refused: the dialog says it is off, over 取消 and 去设置.
        TestServer.pauseBetweenTaps();
        TestServer.layOut(page);
        TestServer.tap(page.findViewById(R.id.invite_sms_btn));
        // refuseLastPermission answers the pending SMS permission request with a refusal and
        // returns the dialog that the page then shows.
        AlertDialog off = TestServer.refuseLastPermission(page);
        assertEquals("短信权限未开启", shadowOf(off).getTitle().toString());
        assertEquals("发送短信需要短信权限，请在设置中开启", shadowOf(off).getMessage().toString());
        assertEquals("去设置", off.getButton(DialogInterface.BUTTON_POSITIVE).getText().toString());
        // The negative button, 取消, only closes the dialog, and the test checks that it has closed.
        TestServer.tap(off.getButton(DialogInterface.BUTTON_NEGATIVE));
        assertTrue(!off.isShowing());

        TestServer.pauseBetweenTaps();
        TextView history = page.findViewById(R.id.title_bar).findViewById(R.id.right_text_view);
        // The results link must be shown and must have a visible area on screen, not just be
        // attached to the title bar.
        assertTrue(history.isShown() && history.getGlobalVisibleRect(new Rect()));
        assertEquals("邀请记录", history.getText().toString());
        // A friend signs up with the code.
        ApiService api = ApiUrls.createDefaultApiService();
        // The friend's phone first gets a verification code; the returned id links that request to
        // the code check below.
        ValidateCodeModel sent = api.validatePhoneReg(new ValidatePhoneRegModel("13816000073")).execute().body();
        // The third argument is this account's invite code, and it is what credits the signup to
        // the inviter. Example: after it, the results page reads 已邀请1人 and 累计获得10元券.
        api.validateCode(new ValidateCodeRequestModel(sent.getId(),
                TestServer.get().lastCode("13816000073"), code.getText().toString())).execute();
        TestServer.layOut(page);
        TestServer.tap(history);
        Intent results = shadowOf(page).getNextStartedActivity();
        assertEquals(InviteSuccessActivity.class.getName(), results.getComponent().getClassName());
        InviteSuccessActivity resultPage = Robolectric.buildActivity(InviteSuccessActivity.class, results)
                .setup().get();
        TextView members = resultPage.findViewById(R.id.member_desc);
        // The results load asynchronously, so the test waits for the member count before reading
        // the coupon line.
        TestServer.waitUntil("the invite results", () -> "已邀请1人".contentEquals(members.getText()));
        assertEquals("累计获得10元券", ((TextView) resultPage.findViewById(R.id.coupon_desc)).getText().toString());
        // The friend's row: avatar, name and date, then the amount at the right on the same line.
        TestServer.layOut(resultPage);
        // The list holds only the one friend who signed up above, so its first child is that
        // friend's row.
        View row = ((ViewGroup) resultPage.findViewById(R.id.member_list)).getChildAt(0);
        Rect name = new Rect();
        Rect amount = new Rect();
        row.findViewById(R.id.tv_2_3).getGlobalVisibleRect(name);
        ((ViewGroup) row.findViewById(R.id.layout_1_2)).getChildAt(0).getGlobalVisibleRect(amount);
        // The amount starts to the right of the name's right edge, and its top lies above the
        // name's bottom, so the two share a line.
        assertTrue(name + " " + amount, amount.left > name.right && amount.top < name.bottom);
        // The round avatar has no square behind it.
        assertNull(row.findViewById(R.id.circle_1_3).getBackground());
        TestServer.pauseBetweenTaps();
        TestServer.tap(resultPage.findViewById(R.id.coupon_desc));
        Intent coupons = shadowOf(resultPage).getNextStartedActivity();
        assertEquals(CardPackageActivity.class.getName(), coupons.getComponent().getClassName());
        // The card package must open on tab 0; the default of -1 makes a missing extra fail.
        assertEquals(0, coupons.getIntExtra("intent_data_key", -1));
    }
}
