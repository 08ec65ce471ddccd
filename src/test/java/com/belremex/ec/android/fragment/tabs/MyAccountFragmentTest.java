package com.belremex.ec.android.fragment.tabs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.belremex.ec.android.R;
import com.belremex.ec.android.TestServer;
import com.belremex.ec.android.activity.AccountMyOrdersActivity;
import com.belremex.ec.android.activity.AccountOrderDetailActivity;
import com.belremex.ec.android.activity.AccountPersonalActivity;
import com.belremex.ec.android.activity.AccountSettingActivity;
import com.belremex.ec.android.activity.CycleBuyOrderDetailActivity;
import com.belremex.ec.android.activity.InviteActivity;
import com.belremex.ec.android.activity.LoginActivity;
import com.belremex.ec.android.activity.MainActivity;
import com.belremex.ec.android.activity.OrderListActivityTest;
import com.belremex.ec.android.activity.PayOrderByThirdPartActivity;
import com.belremex.ec.android.activity.R_StoreListMapsActivityTest;
import com.belremex.ec.android.activity.TabsHomeActivity;
import com.belremex.ec.android.api.ApiUrls;
import com.belremex.ec.android.cart.AuthSession;
import com.belremex.ec.android.model.account.ResetPwdRequestModel;
import com.nostra13.universalimageloader.utils.StorageUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.math.BigDecimal;
import java.math.RoundingMode;
import java.time.YearMonth;
import java.util.ArrayList;
import java.util.List;

/**
 * The oldest frame's 我的 tab, opened from its bottom bar: it fills with the member, down to the
 * daily average of this month's spending and the server's menu below it; the avatar opens the
 * profile and 邀请好友, with the invite codes left, the invite page; 全部订单, 待付款, 待收货 and
 * 待评价 list the member's orders of that status, an unpaid row's 去支付 opens the pay page (one way
 * ticked at a time, 确认支付 across the page paying by it), and a row opens the order (a cycle-buy row its
 * detail page, status and delivery plan on screen, 取消订单 at the top asking to confirm); the other frame's rows
 * (农场, 品控中心, 客服热线), which nothing here answers, are not shown. Reached as a user reaches
 * the frame (an in-range store of the night-store list), signing in from the tab comes back to
 * the filled tab, 设置 shows the cache's size with its folders counted, and its 退出登录 signs the
 * member out in both frames.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w480dp-h800dp-mdpi")
public class MyAccountFragmentTest {

    @Test
    public void showsTheDailyAverageAndTheMenu() {
        TestServer.get();
        TestServer.signIn("13800004303");
        // this month's spending: the annual fee of 99, paid
        TestServer.payAnnualFee();

        TabsHomeActivity home = Robolectric.buildActivity(TabsHomeActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), TabsHomeActivity.class)).setup().get();
        TestServer.layOut(home);
        TestServer.tap(home.findViewById(R.id.tabs_me));
        ViewGroup menu = home.findViewById(R.id.ll_group_ment_items);
        TestServer.waitUntil("the member's menu", () -> menu.getChildCount() == 2);
        TestServer.layOut(home);
        TextView avg = home.findViewById(R.id.tv_bill_description);
        String perDay = new BigDecimal(99).divide(BigDecimal.valueOf(YearMonth.now().lengthOfMonth()), 2, RoundingMode.HALF_UP).toString();
        assertEquals(perDay + "/天", avg.getText().toString());
        assertTrue(TestServer.onScreen(avg));
        assertEquals("全部订单", ((TextView) menu.getChildAt(0).findViewById(R.id.tv_name)).getText().toString());
    }

    @Test
    public void theAvatarOpensTheProfile() {
        TabsHomeActivity home = openSignedIn("13800004311");
        TestServer.tap(home.findViewById(R.id.account_member_avatar_cover));
        assertEquals(AccountPersonalActivity.class.getName(),
                shadowOf(home).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void inviteFriendsOpensTheInvitePage() {
        TabsHomeActivity home = openSignedIn("13800004312");
        assertEquals("您还有10个邀请码可用", ((TextView) home.findViewById(R.id.tv_prom_description)).getText().toString());
        TestServer.tap(home.findViewById(R.id.rl_promo_code));
        assertEquals(InviteActivity.class.getName(),
                shadowOf(home).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void showsNoRowsOfTheOtherFrame() {
        TabsHomeActivity home = openSignedIn("13800004313");
        // 农场, 品控中心 and 客服热线 are the other frame's rows: nothing here answers them
        for (int id : new int[] {R.id.rl_farm, R.id.rl_quality_center, R.id.callCenterDesc}) {
            View row = home.findViewById(id);
            assertTrue(row == null || !row.isShown());
        }
    }

    @Test
    public void signingInComesBackToTheFilledTab() throws Exception {
        TestServer.get();
        // a member with a password, signed out again
        TestServer.signIn("13800004314");
        ResetPwdRequestModel reset = new ResetPwdRequestModel();
        reset.setNewPassword("secret43");
        ApiUrls.createSecondaryApiService().changePassword(reset).execute();
        AuthSession.logout();

        TabsHomeActivity home = R_StoreListMapsActivityTest.openTheFrameFromTheStoreList();
        TestServer.tap(home.findViewById(R.id.tabs_me));
        TestServer.layOut(home);
        TestServer.tap(home.findViewById(R.id.btn_login));
        Intent start = shadowOf(home).getNextStartedActivity();
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class, start).setup().get();
        ((EditText) login.findViewById(R.id.et_login_name)).setText("13800004314");
        ((EditText) login.findViewById(R.id.et_password)).setText("secret43");
        TestServer.layOut(login);
        TestServer.tap(login.findViewById(R.id.layout_login_btn));
        TestServer.waitUntil("the log-in screen to close", login::isFinishing);

        // the frame gets the log-in's result and fills the tab
        shadowOf(home).receiveResult(start, shadowOf(login).getResultCode(), shadowOf(login).getResultIntent());
        TextView name = home.findViewById(R.id.account_member_name);
        TestServer.waitUntil("the member's name", () -> name.getText().length() > 0);
        TestServer.layOut(home);
        assertTrue(TestServer.onScreen(name));
    }

    @Test
    public void settingsLogoutSignsTheMemberOut() throws Exception {
        TestServer.get();
        TestServer.signIn("13800004315");
        TabsHomeActivity home = R_StoreListMapsActivityTest.openTheFrameFromTheStoreList();
        TestServer.tap(home.findViewById(R.id.tabs_me));
        TextView name = home.findViewById(R.id.account_member_name);
        TestServer.waitUntil("the member's name", () -> name.getText().length() > 0);
        TestServer.layOut(home);
        View set = home.findViewById(R.id.rl_set);
        while (!TestServer.onScreen(set)) {
            TestServer.swipeUp(home.findViewById(R.id.ll_group_ment_items));
        }
        TestServer.tap(set);
        Intent start = shadowOf(home).getNextStartedActivity();
        assertEquals(AccountSettingActivity.class.getName(), start.getComponent().getClassName());
        AccountSettingActivity settings = Robolectric.buildActivity(AccountSettingActivity.class, start).setup().get();
        TestServer.layOut(settings);
        // a title bar on top: the back arrow and 设置
        TextView title = settings.findViewById(R.id.tv_title);
        assertEquals("设置", title.getText().toString());
        assertTrue(TestServer.onScreen(title) && top(title) < top(settings.findViewById(R.id.list_item_user_info)));
        assertTrue(top(settings.findViewById(R.id.layout_back)) < top(settings.findViewById(R.id.list_item_user_info)));

        TestServer.tap(settings.findViewById(R.id.list_item_logout));
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        TextView confirm = popup.getContentView().findViewById(R.id.tv_clear_cache);
        assertEquals("退出登录", confirm.getText().toString());
        TestServer.tap(confirm);
        // the stand-in sees no session
        assertEquals(401, ApiUrls.createDefaultApiService().getMemberInfo().execute().code());
        shadowOf(home).receiveResult(start, shadowOf(settings).getResultCode(), shadowOf(settings).getResultIntent());

        // the current frame's 我的 tab offers 登录
        MainActivity main = Robolectric.buildActivity(MainActivity.class, new Intent(RuntimeEnvironment.getApplication(),
                MainActivity.class).putExtra("default_tab_index", 4)).setup().get();
        TestServer.layOut(main);
        TextView signIn = main.findViewById(R.id.tvLogin);
        assertEquals("登录", signIn.getText().toString());
        assertTrue(TestServer.onScreen(signIn));
    }

    @Test
    public void settingsCountTheCacheInItsFolders() throws Exception {
        // 2 MB of pictures kept in a folder of the app's cache
        File pictures = new File(StorageUtils.getCacheDirectory(RuntimeEnvironment.getApplication()), "pictures");
        pictures.mkdirs();
        try (FileOutputStream out = new FileOutputStream(new File(pictures, "item.jpg"))) {
            out.write(new byte[2 * 1024 * 1024]);
        }
        TabsHomeActivity home = openSignedIn("13800004317");
        View set = home.findViewById(R.id.rl_set);
        while (!TestServer.onScreen(set)) {
            TestServer.swipeUp(home.findViewById(R.id.ll_group_ment_items));
        }
        TestServer.tap(set);
        AccountSettingActivity settings = Robolectric.buildActivity(AccountSettingActivity.class,
                shadowOf(home).getNextStartedActivity()).setup().get();
        TestServer.layOut(settings);
        TextView size = settings.findViewById(R.id.list_item_clear_cache).findViewById(R.id.tv_item_description);
        assertTrue(TestServer.onScreen(size));
        String shown = size.getText().toString();
        assertTrue(shown, shown.endsWith("MB") && Double.parseDouble(shown.replace("MB", "")) >= 2);
    }

    private static int top(View view) {
        int[] at = new int[2];
        view.getLocationOnScreen(at);
        return at[1];
    }

    @Test
    public void theOrderRowsListTheMembersOrdersByStatusAndARowOpensItsDetail() throws Exception {
        TabsHomeActivity home = openSignedIn("13800004316");
        int unpaid = OrderListActivityTest.placeOrder(1007, false);
        int paid = OrderListActivityTest.placeOrder(1008, false);
        TestServer.get().markPaid(paid);
        int delivered = OrderListActivityTest.placeOrder(1006, false);
        TestServer.get().markPaid(delivered);
        TestServer.get().markDelivered(delivered);

        // each row: the orders its list shows, newest first
        int[][] rows = {{R.id.rl_all_order, delivered, paid, unpaid}, {R.id.rl_need_payment, unpaid},
                {R.id.rl_need_receive, paid}, {R.id.rl_need_comment, delivered}};
        for (int[] row : rows) {
            TestServer.pauseBetweenTaps();
            TestServer.tap(home.findViewById(row[0]));
            Intent started = shadowOf(home).getNextStartedActivity();
            AccountMyOrdersActivity orders = Robolectric.buildActivity(AccountMyOrdersActivity.class, started).setup().get();
            ListView list = shownList(orders);
            TestServer.waitUntil("the orders", () -> list.isShown());
            TestServer.layOut(orders);
            List<String> codes = new ArrayList<>();
            for (int i = 0; i < list.getChildCount(); i++) {
                TextView code = list.getChildAt(i).findViewById(R.id.order_code);
                if (code != null && TestServer.onScreen(code)) {
                    codes.add(code.getText().toString());
                }
            }
            List<String> expected = new ArrayList<>();
            for (int i = 1; i < row.length; i++) {
                expected.add("E" + row[i]);
            }
            assertEquals(expected, codes);

            if (row[0] == R.id.rl_need_payment) {
                AccountOrderDetailActivity detail = firstRowsDetail(orders, AccountOrderDetailActivity.class);
                TextView code = detail.findViewById(R.id.order_detail_code);
                TestServer.waitUntil("the order's detail", code::isShown);
                TestServer.layOut(detail);
                assertEquals("E" + unpaid, code.getText().toString());
                assertTrue(TestServer.onScreen(code));
                // 加工方式 of an order with no processing
                TextView processing = detail.findViewById(R.id.process_name).findViewById(R.id.lv_c);
                assertEquals("无加工", processing.getText().toString());
                // no empty coupon/score rows between 运费 and 实付
                assertEquals(0, ((View) detail.findViewById(R.id.tv_coupon_tag).getParent()).getHeight());
                // an unpaid order can be cancelled from the title bar: 取消订单 asks first
                TestServer.tap(detail.findViewById(R.id.tv_right));
                android.app.AlertDialog cancel = org.robolectric.shadows.ShadowAlertDialog.getLatestAlertDialog();
                assertTrue(cancel != null && cancel.isShowing());
                assertEquals("确定要取消这个订单吗？", shadowOf(cancel).getMessage().toString());

                // the row's 去支付: one pay way ticked at a time, 确认支付 across the page pays by it
                TestServer.pauseBetweenTaps();
                TestServer.tap(list.getChildAt(list.getHeaderViewsCount()).findViewById(R.id.order_pay_order));
                PayOrderByThirdPartActivity pay = Robolectric.buildActivity(PayOrderByThirdPartActivity.class,
                        shadowOf(orders).getNextStartedActivity()).setup().get();
                CheckBox ali = pay.findViewById(R.id.pay_method_check_alipay);
                CheckBox wx = pay.findViewById(R.id.pay_method_check_wxpay);
                TestServer.waitUntil("the pay ways", ali::isShown);
                TestServer.layOut(pay);
                TestServer.tap(pay.findViewById(R.id.pay_method_wxpay));
                TestServer.tap(ali);
                assertTrue(ali.isChecked() && !wx.isChecked());
                TextView confirm = pay.findViewById(R.id.pay_by_third_part_confirm);
                assertTrue(confirm.getText().toString().startsWith("确认支付¥") && TestServer.onScreen(confirm));
                assertEquals(480, confirm.getWidth());
                TestServer.tap(confirm);
                // Alipay's SDK here answers a failure without a reason (WeChat's way: 未安装微信！)
                TestServer.waitUntil("the pay answer", () -> ShadowToast.getLatestToast() != null
                        && ShadowToast.getLatestToast().getView().findViewById(R.id.txt_msg) != null);
                assertEquals("支付失败：", ((TextView) ShadowToast.getLatestToast().getView().findViewById(R.id.txt_msg)).getText().toString());
            }
        }
    }

    @Test
    public void aCycleOrderRowOpensItsDetailWithItsStatusPlanAndCancel() throws Exception {
        AccountMyOrdersActivity orders = ordersAfterPlacing("13800004317", 1009, true, R.id.rl_all_order);
        CycleBuyOrderDetailActivity detail = firstRowsDetail(orders, CycleBuyOrderDetailActivity.class);
        ListView plans = detail.findViewById(R.id.listview_delivery_times);
        TestServer.waitUntil("the cycle order", () -> plans.getCount() > 0
                && detail.findViewById(R.id.ll_cycle_buy_detail).isShown());
        TestServer.layOut(detail);
        TextView status = detail.findViewById(R.id.tv_order_status_des);
        assertTrue(status.getText().length() > 0 && TestServer.onScreen(status));
        TextView date = plans.getChildAt(0).findViewById(R.id.tv_date);
        assertTrue(date.getText().length() > 0 && TestServer.onScreen(date));
        // the item marked as a cycle buy, with no processing
        TextView item = detail.findViewById(R.id.tv_order_food_name);
        assertTrue(item.getText().toString(), item.getText().toString().startsWith("【周期购】"));
        assertEquals("无加工", ((TextView) detail.findViewById(R.id.tv_order_machine_way)).getText().toString());

        TestServer.tap(detail.findViewById(R.id.fl_right_tv));
        android.app.AlertDialog cancel = org.robolectric.shadows.ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(cancel.isShowing());
        assertEquals("确定要取消这个订单吗？", shadowOf(cancel).getMessage().toString());
    }

    @Test
    public void anUnpaidOrdersDetailCountsDownItsPayTimeInMinutesAndSeconds() throws Exception {
        AccountMyOrdersActivity orders = ordersAfterPlacing("13800004318", 1007, false, R.id.rl_need_payment);
        AccountOrderDetailActivity detail = firstRowsDetail(orders, AccountOrderDetailActivity.class);
        TextView left = detail.findViewById(R.id.order_detail_left_time);
        TestServer.waitUntil("the time left to pay", () -> left.isShown() && left.getText().toString().contains("秒"));
        // 30 minutes to pay: two digits of minutes, as in 请在 29分58秒 内完成支付
        String text = left.getText().toString();
        assertTrue(text, text.matches(".*\\D[0-2]\\d分[0-5]\\d秒.*"));
    }

    @Test
    public void aLongPullOnTheOrdersReloadsThemInPlace() throws Exception {
        AccountMyOrdersActivity orders = ordersAfterPlacing("13800004318", 1007, false, R.id.rl_all_order);
        ListView list = shownList(orders);
        int[] before = new int[2];
        list.getLocationOnScreen(before);

        TestServer.swipeDown(list);

        TestServer.waitUntilAtRest(list);
        TestServer.waitUntil("the orders again", () -> list.isShown() && list.getCount() > list.getHeaderViewsCount() + list.getFooterViewsCount());
        int[] after = new int[2];
        list.getLocationOnScreen(after);
        assertEquals(before[1], after[1]);
    }

    /** Signs in, places an order and opens the member's orders from the given row, laid out. */
    private static AccountMyOrdersActivity ordersAfterPlacing(String phone, int item, boolean cycle, int row) throws Exception {
        TabsHomeActivity home = openSignedIn(phone);
        OrderListActivityTest.placeOrder(item, cycle);
        TestServer.tap(home.findViewById(row));
        AccountMyOrdersActivity orders = Robolectric.buildActivity(AccountMyOrdersActivity.class,
                shadowOf(home).getNextStartedActivity()).setup().get();
        TestServer.waitUntil("the orders", shownList(orders)::isShown);
        TestServer.layOut(orders);
        return orders;
    }

    /** Touches the first order row of the shown list and opens the detail screen it starts. */
    private static <T extends Activity> T firstRowsDetail(AccountMyOrdersActivity orders, Class<T> detail) {
        ListView list = shownList(orders);
        TestServer.tap(list.getChildAt(list.getHeaderViewsCount()).findViewById(R.id.order_msg));
        return Robolectric.buildActivity(detail, shadowOf(orders).getNextStartedActivity()).setup().get();
    }

    /** The list of the status page the orders screen opened on. */
    private static ListView shownList(AccountMyOrdersActivity orders) {
        ViewPager pager = orders.findViewById(R.id.my_orders_viewpager);
        Fragment page = ((FragmentPagerAdapter) pager.getAdapter()).getItem(pager.getCurrentItem());
        return page.getView().findViewById(R.id.my_orders_listview);
    }

    /** Signs the phone in and opens the 我的 tab, filled with the member. */
    private static TabsHomeActivity openSignedIn(String phone) {
        TestServer.get();
        TestServer.signIn(phone);
        TabsHomeActivity home = Robolectric.buildActivity(TabsHomeActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), TabsHomeActivity.class)).setup().get();
        TestServer.layOut(home);
        TestServer.tap(home.findViewById(R.id.tabs_me));
        TextView name = home.findViewById(R.id.account_member_name);
        TestServer.waitUntil("the member's name", () -> name.getText().length() > 0);
        TestServer.layOut(home);
        return home;
    }
}
