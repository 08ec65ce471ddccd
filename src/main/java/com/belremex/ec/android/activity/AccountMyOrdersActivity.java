/*
 * Shows the signed-in user's orders as four swipeable tabs, each an OrdersWrpperFragment bound to
 * one order status, plus a drop-down window in the title for choosing an order type. onCreate
 * registers a broadcast receiver, reads the starting status from the launching intent, then builds
 * the tabs, the pages and the ViewPager. A tab tap, a swipe or a type choice all lead back to the
 * same steps: update currentCheckedPage, recolour the tabs, scroll the tab strip and ask the page
 * to reload. The type window is built once and then reused, and each show or hide is a 200 ms
 * slide and fade animation.
 */
package com.belremex.ec.android.activity;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.view.animation.AnimationSet;
import android.view.animation.TranslateAnimation;
import android.widget.HorizontalScrollView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.belremex.ec.android.R;
import com.belremex.ec.android.fragment.BaseFragment;
import com.belremex.ec.android.fragment.OrdersWrpperFragment;
import com.belremex.ec.android.util.other.ActivityUtil;
import com.belremex.ec.android.util.other.DisplayUtil;
import com.belremex.ec.android.util.restful.Env;
import com.belremex.ec.android.view.PopupDownWindow;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;

/**
 * 详细订单列表
 *
 */
public class AccountMyOrdersActivity extends BaseActivity implements View.OnClickListener {

    private HorizontalScrollView scroller;
    private ViewPager viewPager;
    private ArrayList<BaseFragment> pagers;
    private TextView title;
    /**
     * 当前查看的那个page
     */
    private OrdersWrpperFragment currentCheckedPage = null;
    private final int TAB_COUNT = 4;
    private TextView[] tabs = new TextView[TAB_COUNT];
    /**
     * Maps each tab view's id to its page index; onClick uses it to tell tab taps from the back
     * and title views.
     */
    private HashMap<Integer, Integer> idIndexMap = new HashMap<>();

    /**
     * Popup window and its views stay null until the first showOrderTypeWindow call builds them.
     */
    private PopupDownWindow typeChooseWindow;
    private int downWindowMarginTop;
    /**
     * Starts at 0, so updateOrderType ignores a choice of code 0 until some other type has been
     * applied.
     */
    private int orderType;
    private View windowBg;
    private ViewGroup windowContent;
    private int animTrans;
    private int colorGreen, colorBlack;
    /**
     * Row 0 holds labels and row 1 holds type codes, paired by column; for example column 1 pairs
     * the second label with 100. The popup and the title both read this table, so the rows must
     * stay the same length and no longer than the four popup item ids.
     */
    private Object[][] chooseItems = new Object[][]{
            {"全部订单", "极速达订单", "周期购订单", "预售订单"},
            {0, 100, 3, 2}
    };

    /**
     * The receiver is registered for this action in onCreate; a KEY_OF_NOTIFY extra of 0 or more
     * refreshes the visible page.
     */
    public static final String BROADCAST_NOTIFY_DATA_CHANGED = "com.belremex.ec.accountmyorders";
    public static final String KEY_OF_NOTIFY = "key_of_notify";

    /**
     * 需要显示的状态
     */
    private int statusOfFirstPageToShow;

    /**
     * The value travels as "int_data_key" and is read back in initDatas as
     * statusOfFirstPageToShow, which picks the opening tab.
     */
    public static void redirect(final Activity activity, final int orderType) {
        final Intent intent = new Intent(activity, AccountMyOrdersActivity.class);
        intent.putExtra("int_data_key", orderType);
        ActivityUtil.redirect(activity, intent, ActivityUtil.AnimationType.LEFT_RIGHT, -1, true);
    }

    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_account_my_orders);
        getWindow().setBackgroundDrawable(null);
        // Paired with unregisterReceiver in onDestroy.
        this.registerReceiver(messageReceiver,
                new IntentFilter(AccountMyOrdersActivity.BROADCAST_NOTIFY_DATA_CHANGED));
        initDatas();
        initWidgets();
    }

    private void initDatas() {
        colorGreen = getColor_(R.color.text_color_green);
        colorBlack = getColor_(R.color.text_color_black);
        // A missing extra gives 0, which opens the first tab.
        statusOfFirstPageToShow = getIntent().getIntExtra("int_data_key", 0);
    }

    private void initWidgets() {
        initTitleToolBar(R.string.account_orders);
        scroller = (HorizontalScrollView) findViewById(R.id.my_orders_scroll);
        this.findViewById(R.id.layout_back).setOnClickListener(this);
        this.findViewById(R.id.layout_title).setOnClickListener(this);
        title = (TextView) this.findViewById(R.id.tv_title);
        title.setText((String) chooseItems[0][0]);

        pagers = new ArrayList<>(TAB_COUNT);
        int currentSelectIndex = 0;
        // Tab i is given order status i. If statusOfFirstPageToShow is 2, currentSelectIndex
        // becomes 2; a value outside 0 to 3 matches no tab and leaves the first tab selected.
        for (int i = 0; i < TAB_COUNT; i++) {
            int orderStatus = 0;
            switch (i) {
                case 0:
                    tabs[0] = (TextView) this.findViewById(R.id.my_orders_tab_all);
                    orderStatus = 0;
                    break;
                case 1:
                    tabs[1] = (TextView) this.findViewById(R.id.my_orders_tab_1);
                    orderStatus = 1;
                    break;
                case 2:
                    tabs[2] = (TextView) this.findViewById(R.id.my_orders_tab_2);
                    orderStatus = 2;
                    break;
                case 3:
                    tabs[3] = (TextView) this.findViewById(R.id.my_orders_tab_3);
                    orderStatus = 3;
                    break;
            }
            if (orderStatus == statusOfFirstPageToShow) {
                currentSelectIndex = i;
            }
            idIndexMap.put(tabs[i].getId(), i);
            tabs[i].setOnClickListener(this);
            // After a recreate the pager brings back its own fragments under this tag, so reuse them.
            final Fragment restored = this.getSupportFragmentManager().findFragmentByTag(
                    "android:switcher:" + R.id.my_orders_viewpager + ":" + i);
            // Whether the fragment is restored or new, the setters below run again, so its status
            // matches tab i and its type goes back to 0.
            final OrdersWrpperFragment page = restored instanceof OrdersWrpperFragment
                    ? (OrdersWrpperFragment) restored : new OrdersWrpperFragment();
            pagers.add(page
                    .setOrderStatus(orderStatus)
                    .setOrderType(0)
                    .setStatusOfFirstPageToShow(statusOfFirstPageToShow));
        }
        tabs[0].setTextColor(colorGreen); // 默认color
        // The listener is attached only after setCurrentItem, so onPageSelected does not run for
        // the first page. This field, the tab colours and the scroll position are therefore set by
        // hand here.
        currentCheckedPage = (OrdersWrpperFragment) pagers.get(currentSelectIndex);
        this.updateScroller(currentSelectIndex);
        this.updateTabState(currentSelectIndex);

        FragmentManager fm = this.getSupportFragmentManager();
        viewPager = (ViewPager) this.findViewById(R.id.my_orders_viewpager);
        viewPager.setAdapter(new OrdersPagerAdapter(fm, pagers));
        viewPager.setCurrentItem(currentSelectIndex);
        // With four pages and a limit of four, no page's fragment is destroyed when it goes off
        // screen.
        viewPager.setOffscreenPageLimit(TAB_COUNT);
        viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

            @Override
            public void onPageScrollStateChanged(final int state) {
                // noop
            }

            @Override
            public void onPageScrolled(final int position, final float positionOffset, final int positionOffsetPixels) {
                // noop
            }

            @Override
            public void onPageSelected(final int selectedIndex) {
                // A swipe and a tab tap both end here: the new page reloads, then the strip and
                // the tab styles follow.
                currentCheckedPage = (OrdersWrpperFragment) pagers.get(selectedIndex);
                currentCheckedPage.onSelected();
                updateScroller(selectedIndex);
                updateTabState(selectedIndex);
            }

        });
    }

    /**
     * The selected tab is green at 17sp and every other tab is black at 16sp.
     */
    private void updateTabState(final int pos) {
        tabs[pos].setTextColor(colorGreen);
        tabs[pos].setTextSize(TypedValue.COMPLEX_UNIT_SP, 17);
        for (int i = 0; i < TAB_COUNT; i++) {
            if (i != pos) {
                tabs[i].setTextColor(colorBlack);
                tabs[i].setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
            }
        }
    }

    /**
     * A repeated code returns at once. A code with no column in chooseItems still changes the type
     * but leaves the title as it was. Every page gets the new type, but only the visible page
     * reloads now through onSelected; the others pick it up when they are selected.
     */
    private void updateOrderType(final int orderType) {
        if (this.orderType == orderType) {
            return;
        }
        this.orderType = orderType;
        for (int i = 0; i < chooseItems[0].length; i++) {
            if (this.orderType == (Integer) chooseItems[1][i]) {
                title.setText((String) chooseItems[0][i]);
            }
        }
        // 更新所有页面的订单类型
        for (final BaseFragment fragment : pagers) {
            ((OrdersWrpperFragment) fragment).setOrderType(this.orderType);
        }
        if (currentCheckedPage != null) {
            currentCheckedPage.onSelected();
        }
    }

    private void showOrderTypeWindow() {
        // Built on the first call only; later calls go straight to showTypeWindow.
        if (typeChooseWindow == null) {
            ViewGroup view = (ViewGroup) LayoutInflater.from(this)
                    .inflate(R.layout.view_order_type_popup, null);
            windowContent = (ViewGroup) view.findViewById(R.id.popup_content);
            view.findViewById(R.id.popup_top).setOnClickListener(whenDismissWindowClicked);
            windowBg = view.findViewById(R.id.popup_bg);
            windowBg.setOnClickListener(whenDismissWindowClicked);
            typeChooseWindow =
                    new PopupDownWindow(this, view, new PopupWindow.OnDismissListener() {

                        @Override
                        public void onDismiss() {
                            dismissTypeWindow();
                        }

                    });
            // The window opens below the status bar, and its content slides through 400dp
            // converted to pixels.
            downWindowMarginTop = Env.statusBarHeight;
            animTrans = DisplayUtil.dip2px(400.0F);

            final int itemCount = chooseItems[0].length;
            final int[] viewIds = new int[]{
                    R.id.popup_item_0,
                    R.id.popup_item_1,
                    R.id.popup_item_2,
                    R.id.popup_item_3
            };
            // Each item's tag holds its Integer code from row 1, and its click listener reads that
            // code back and passes it on.
            for (int i = 0; i < itemCount; i++) {
                final View item = view.findViewById(viewIds[i]);
                ((TextView) item.findViewById(R.id.lv_t)).setText((String) chooseItems[0][i]);
                item.setTag(chooseItems[1][i]);
                item.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(final View v) {
                        final int orderType = (Integer) v.getTag();
                        dismissTypeWindowWithUpdate(orderType);
                    }

                });
            }
        }
        showTypeWindow();
    }

    /**
     * Shared by the top strip and the dimmed background, so a tap outside the items closes the
     * window without changing the type.
     */
    private final View.OnClickListener whenDismissWindowClicked = new View.OnClickListener() {

        @Override
        public void onClick(final View v) {
            dismissTypeWindow();
        }
    };

    /**
     * Passes -1 to mean "no type change".
     */
    private void dismissTypeWindow() {
        dismissTypeWindowWithUpdate(-1);
    }

    private void dismissTypeWindowWithUpdate(final int orderType) {
        // Does nothing if the window is hidden. Otherwise the content slides up by animTrans and
        // the background fades out, both over 200 ms. After a matching 200 ms delay the window is
        // really dismissed, and only then is a code other than -1 applied.
        if (typeChooseWindow.isShowing()) {
            AnimationSet animationSet = new AnimationSet(true);
            TranslateAnimation translateAnim =
                    new TranslateAnimation(0, 0, 0, -animTrans);
            translateAnim.setDuration(200);
            animationSet.addAnimation(translateAnim);
            windowContent.startAnimation(animationSet);

            AnimationSet bgAnimationSet = new AnimationSet(true);
            AlphaAnimation alphaAnim = new AlphaAnimation(1, 0);
            alphaAnim.setDuration(200);
            bgAnimationSet.addAnimation(alphaAnim);
            windowBg.startAnimation(bgAnimationSet);
            // 延时关闭
            new Handler().postDelayed(new Runnable() {

                @Override
                public void run() {
                    typeChooseWindow.realDismiss();
                    if (orderType != -1) {
                        updateOrderType(orderType);
                    }
                }
            }, 200);
        }
    }

    private void showTypeWindow() {
        // The mirror of the dismiss animation: the content slides down from -animTrans to 0 while
        // the background fades in over 200 ms.
        typeChooseWindow.show(this.getWindow().getDecorView(), 0, downWindowMarginTop);
        AnimationSet animationSet = new AnimationSet(true);
        TranslateAnimation translateAnim =
                new TranslateAnimation(0, 0, -animTrans, 0);
        translateAnim.setDuration(200);
        animationSet.addAnimation(translateAnim);
        windowContent.startAnimation(animationSet);
        AnimationSet bgAnimationSet = new AnimationSet(true);
        AlphaAnimation alphaAnim = new AlphaAnimation(0, 1);
        alphaAnim.setDuration(200);
        bgAnimationSet.addAnimation(alphaAnim);
        windowBg.startAnimation(bgAnimationSet);
    }

    @Override
    public void onBackPressed() {
        // Back closes an open type window first and leaves the screen only on the next press.
        if (typeChooseWindow != null && typeChooseWindow.isShowing()) {
            dismissTypeWindow();
        } else {
            super.onBackPressed();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (messageReceiver != null) {
            this.unregisterReceiver(messageReceiver);
        }
    }

    @Override
    public void onClick(final View v) {
        // A tab tap only moves the pager; the page, tab and scroll updates come from
        // onPageSelected.
        final Integer index = idIndexMap.get(v.getId());
        if (index != null) {
            viewPager.setCurrentItem(index);
        }
        switch (v.getId()) {
            case R.id.layout_back:
                this.goBackR();
                break;
            case R.id.layout_title:
                this.showOrderTypeWindow();
                break;
        }
    }

    /**
     * 滚动到项目部中间
     */
    private void updateScroller(final int index) {
        // Scrolls the strip so that the tab sits in the middle of the screen. For example, with a
        // 1080px screen and a 200px tab at x = 900, pos = 440 and the strip scrolls by 460px. It
        // relies on the tab's width and position as last laid out.
        final View v = tabs[index];
        int[] loc = new int[2];
        v.getLocationOnScreen(loc);
        int width = v.getWidth();
        DisplayMetrics metrics = getResources().getDisplayMetrics();
        int screenWidth = metrics.widthPixels;
        double pos = (screenWidth - width) / 2.0;
        scroller.smoothScrollBy((int) (-pos + loc[0]), 0);
    }

    /**
     * adapter
     */
    private static class OrdersPagerAdapter extends FragmentPagerAdapter {

        /**
         * Only a weak reference is kept; the list stays reachable through the activity's pagers
         * field.
         */
        private WeakReference<ArrayList<BaseFragment>> weakReference;

        public OrdersPagerAdapter(final FragmentManager fm, final ArrayList<BaseFragment> pages) {
            super(fm);
            weakReference = new WeakReference<>(pages);
        }

        @Override
        public Fragment getItem(final int position) {
            ArrayList<BaseFragment> fragments = weakReference.get();
            // If the list has been collected, getItem returns null and getCount reports 0 pages.
            return fragments != null ? fragments.get(position) : null;
        }

        @Override
        public int getCount() {
            ArrayList<BaseFragment> fragments = weakReference.get();
            return (fragments != null ? fragments.size() : 0);
        }

    }

    /**
     * 刷新UI状态的广播
     */
    private BroadcastReceiver messageReceiver = new BroadcastReceiver() {

        @Override
        public void onReceive(final Context context, final Intent intent) {
            if (intent != null) {
                // A missing extra gives -1, and the broadcast is ignored.
                final int notify = intent.getIntExtra(KEY_OF_NOTIFY, -1);
                if (notify >= 0) { // update list
                    // 暴力刷新
                    ((OrdersWrpperFragment) pagers.get(viewPager.getCurrentItem())).onRefresh(0);
                }
            }
        }
    };
}
