/*
 * Shows the app's five-tab main screen, a CommonTabLayout bound to five fragments that share one
 * frame. onCreate builds the tabs first, then runs startup work: push registration, an optional
 * URL jump, an update check and analytics variables. After that it registers an
 * application-context receiver whose actions redraw tab red dots, show or hide the rush tab, and
 * flip the home tab between its normal and back-to-top states. The tabLayout field is shared by
 * the receiver, the tab listener and back handling. Activity results are forwarded to every added
 * fragment.
 */
package com.belremex.ec.android.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.View;

import androidx.fragment.app.Fragment;

import cn.jpush.android.api.JPushInterface;

import com.blankj.utilcode.util.Utils;
import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.qiyukf.unicorn.api.Unicorn;
import com.belremex.ec.android.App;
import com.belremex.ec.android.R;
import com.belremex.ec.android.browse.CategoryFragment;
import com.belremex.ec.android.browse.DiscoveryFragment;
import com.belremex.ec.android.browse.HomeFragment;
import com.belremex.ec.android.browse.MemberCenterFragment;
import com.belremex.ec.android.browse.RushIndexFragment;
import com.belremex.ec.android.cart.AnalyticsTracker;
import com.belremex.ec.android.cart.PushRegistration;
import com.belremex.ec.android.cart.RedPointManager;
import com.belremex.ec.android.model.common.AppVersionModel;
import com.belremex.ec.android.model.common.SystemConfigModel;
import com.belremex.ec.android.model.home.HomeModel;
import com.belremex.ec.android.service.AppUpdateService;
import com.belremex.ec.android.service.UpdateProgressReceiver;
import com.belremex.ec.android.util.ActivityNavigator;
import com.belremex.ec.android.util.DiskCache;
import com.belremex.ec.android.util.EmptyUtils2;
import com.belremex.ec.android.util.KeyboardUtils2;
import com.belremex.ec.android.util.ResourceUtils;
import com.belremex.ec.android.vendor.view.tablayout.CommonTabLayout;
import com.belremex.ec.android.vendor.view.tablayout.listener.OnTabSelectListener;
import com.belremex.ec.android.vendor.view.tablayout.listener.TabEntity;

import java.util.ArrayList;

public class MainActivity extends BaseActivity {

    /**
     * Registered on the application context rather than on the activity, so it outlives nothing
     * only because onDestroy unregisters it. Every branch uses tabLayout, which initTabs sets
     * before registration.
     */
    private BroadcastReceiver tabReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if ("action_red_tip_receiver".equals(intent.getAction())) {
                // Red-tip broadcasts only redraw the dots from current counts, while login and
                // refresh broadcasts call RedPointManager.refreshRedPoints instead.
                updateRedDots();
            } else if ("belremex_login".equals(intent.getAction())
                    || "action_red_refresh".equals(intent.getAction())) {
                RedPointManager.refreshRedPoints();
            } else if ("action_home_tab_visibility_receiver".equals(intent.getAction())
                    && !intent.hasExtra("INDEX")) {
                // The older frames' 首页 sends this action with INDEX/visibility, the form
                // HomeActivity reads; only the form carrying a HomeModel under this key is read here.
                updateRushTab((HomeModel) intent.getSerializableExtra("serializable_data_key"));
            } else if ("CARD_TIP_RECEIVER_ACTION".equals(intent.getAction())) {
                // card tips do not change the tab bar
            } else if ("ACTION_SHOW_QUICK_GO_BACK_TO_TOP".equals(intent.getAction())) {
                // The back-to-top switch applies only while the home tab (index 0) is current. On
                // any other tab the broadcast is ignored and the home icon keeps its state.
                if (tabLayout.getCurrentTab() == 0) {
                    tabLayout.getIconView(0).rollForward(true);
                    // rollForward shows the second image registered by setImageResourceByRoll in
                    // initTabs, and the title changes to the back-to-top label.
                    tabLayout.getTitleView(0).setText(ResourceUtils.getStringRes(R.string.tab_bar_home_go_back_to_top_string));
                }
            } else if ("ACTION_HIDE_QUICK_GO_BACK_TO_TOP".equals(intent.getAction())) {
                if (tabLayout.getCurrentTab() == 0) {
                    tabLayout.getIconView(0).rollBack(true);
                    // The normal title is taken from a freshly built tab list at index 0, since
                    // the title is not kept anywhere else.
                    tabLayout.getTitleView(0).setText(createTabEntities().get(0).getTitle());
                }
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setSwipeBackEnable(false);
        // Tracking stays on for this activity's lifetime and is switched off again in onDestroy.
        App.getInstance().setTracking(true);
        setContentView(R.layout.activity_main);

        KeyboardUtils2.init();

        // initTabs must come before registerReceivers, because the receiver dereferences tabLayout
        // as soon as any of its actions arrives.
        initTabs();
        initData();
        registerReceivers();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (tabReceiver != null) {
            // Unregistered on the same application context that registerReceivers used.
            getApplicationContext().unregisterReceiver(tabReceiver);
        }
        App.getInstance().setTracking(false);
    }

    @Override
    @Instrumented
    protected void onNewIntent(Intent intent) {
        VdsAgent.onNewIntent(this, intent);
        super.onNewIntent(intent);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Each added fragment gets the result, whichever one started the request, so fragments
        // must filter by requestCode themselves. An empty manager or fragment list ends the method
        // early.
        if (EmptyUtils2.isEmpty(getSupportFragmentManager())) {
            return;
        }
        if (EmptyUtils2.isEmpty(getSupportFragmentManager().getFragments())) {
            return;
        }
        for (Fragment fragment : getSupportFragmentManager().getFragments()) {
            fragment.onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Red points are refreshed on every resume, so returning from another screen brings the
        // dots up to date.
        RedPointManager.refreshRedPoints();
    }

    @Override
    protected void initStatusBar() {
        setDarkStatusBar();
    }

    private void registerReceivers() {
        // This action list must stay in step with the branches of tabReceiver, since an action
        // handled there but not added here is never delivered.
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("action_red_tip_receiver");
        intentFilter.addAction("belremex_login");
        intentFilter.addAction("action_red_refresh");
        intentFilter.addAction("action_home_tab_visibility_receiver");
        intentFilter.addAction("CARD_TIP_RECEIVER_ACTION");
        intentFilter.addAction("ACTION_SHOW_QUICK_GO_BACK_TO_TOP");
        intentFilter.addAction("ACTION_HIDE_QUICK_GO_BACK_TO_TOP");
        getApplicationContext().registerReceiver(tabReceiver, intentFilter);
    }

    /**
     * The order defines the tab indices: 0 home, 1 category, 2 rush, 3 discovery, 4 member.
     * updateRedDots, updateRushTab and the back-to-top logic rely on these indices, and
     * createFragments must follow the same order.
     */
    private ArrayList<TabEntity> createTabEntities() {
        ArrayList<TabEntity> mTabEntities = new ArrayList<>();
        mTabEntities.add(new TabItem(ResourceUtils.getStringRes(R.string.tab_bar_home_string), R.mipmap.tab_home,
                R.mipmap.tab_home_selected));
        mTabEntities.add(new TabItem(ResourceUtils.getStringRes(R.string.tab_bar_category_string), R.mipmap.tab_category,
                R.mipmap.tab_category_selected));
        mTabEntities.add(new TabItem(ResourceUtils.getStringRes(R.string.tab_bar_rush_string), R.mipmap.tab_rush,
                R.mipmap.tab_rush_selected));
        mTabEntities.add(new TabItem(ResourceUtils.getStringRes(R.string.tab_bar_discovery_string), R.mipmap.tab_discovery,
                R.mipmap.tab_discovery_selected));
        mTabEntities.add(new TabItem(ResourceUtils.getStringRes(R.string.tab_bar_member_string), R.mipmap.tab_mine,
                R.mipmap.tab_mine_selected));
        return mTabEntities;
    }

    private ArrayList<Fragment> createFragments() {
        // The order must match createTabEntities so that tab i shows fragment i.
        ArrayList<Fragment> fragments = new ArrayList<>(5);
        fragments.add(new HomeFragment());
        fragments.add(new CategoryFragment());
        fragments.add(new RushIndexFragment());
        fragments.add(new DiscoveryFragment());
        fragments.add(new MemberCenterFragment());
        return fragments;
    }

    public void initTabs() {
        tabLayout = findViewById(R.id.top_menu_layout);
        tabLayout.setTabData(createTabEntities(), this, R.id.frameLayout, createFragments());
        // The rush tab starts hidden, and updateRushTab shows it only when a received HomeModel
        // supports rush orders.
        tabLayout.getTabView(2).setVisibility(View.GONE);
        tabLayout.setOnTabSelectListener(new OnTabSelectListener() {
            @Override
            public void onTabReselect(int position) {
                // Reselecting home while its icon is flipped to the back-to-top image broadcasts a
                // scroll-to-top request, then rolls the icon and title back to normal.
                if (position == 0 && tabLayout.getIconView(0).hasSecondImage()
                        && tabLayout.getIconView(0).isFlipped()) {
                    Utils.getApp().sendBroadcast(new Intent("ACTION_QUICK_GO_BACK_TO_TOP"));
                    tabLayout.getIconView(0).rollBack(true);
                    tabLayout.getTitleView(0).setText(createTabEntities().get(0).getTitle());
                }
            }

            @Override
            public void onTabSelect(int position) {
                // Each selection records the tab position as the app's session state.
                App.getInstance().setSessionState(position);
            }
        });
        // The starting tab comes from the launching intent and defaults to 0 (home). For example,
        // an extra of 4 opens the member tab.
        tabLayout.setCurrentTab(getIntent().getIntExtra("default_tab_index", 0));
        // Registers the second image that the home icon rolls to when back-to-top is shown.
        tabLayout.getIconView(0).setImageResourceByRoll(R.mipmap.tab_home_roll);
    }

    @Override
    public void onBackPressed() {
        // Back from any tab other than home first returns to home, and only back on home leaves
        // the activity.
        if (tabLayout.getCurrentTab() != 0) {
            tabLayout.setCurrentTab(0);
        } else {
            super.onBackPressed();
        }
    }

    private void initData() {
        PushRegistration.registerPushIfChanged(JPushInterface.getRegistrationID(App.getAppContext()));

        // When the activity is launched with the auto-jump flag, the given URL opens at once. Any
        // exception from the navigator is only printed, so startup goes on.
        if (getIntent().getBooleanExtra("auto_jump_flags", false)) {
            try {
                ActivityNavigator.openUrl(this, getIntent().getStringExtra("auto_jump_url_string"));
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        checkAppUpdate();
        AnalyticsTracker.setUserVariables();
    }

    private void updateRedDots() {
        // The member tab (4) gets a dot when Unicorn reports unread messages or the INDEX red
        // point is set. The discovery tab (3) depends only on the DISCOVERY point, and hideMsg
        // clears each dot otherwise.
        if (Unicorn.getUnreadCount() > 0 || RedPointManager.hasRedPoint("INDEX")) {
            tabLayout.showDot(4);
        } else {
            tabLayout.hideMsg(4);
        }

        if (RedPointManager.hasRedPoint("DISCOVERY")) {
            tabLayout.showDot(3);
        } else {
            tabLayout.hideMsg(3);
        }
    }

    /**
     * A plain holder that gives the tab layout the title and the unselected and selected icon
     * resources for one tab.
     */
    private class TabItem implements TabEntity {
        String title;
        int iconResId;
        int selectedIconResId;

        private TabItem(String title, int iconResId, int selectedIconResId) {
            this.title = title;
            this.iconResId = iconResId;
            this.selectedIconResId = selectedIconResId;
        }

        @Override
        public int getIconResId() {
            return iconResId;
        }

        @Override
        public String getTitle() {
            return title;
        }

        @Override
        public int getSelectedIconResId() {
            return selectedIconResId;
        }

    }

    private void checkAppUpdate() {
        // The update check reads only the cached system config. With no cached SystemConfigModel,
        // or no app version inside it, nothing is shown.
        Object systemConfig = DiskCache.openDefault().getObject("sys_config_data_key");
        if (systemConfig == null || !(systemConfig instanceof SystemConfigModel)) {
            return;
        }
        AppVersionModel appVersionModel = ((SystemConfigModel) systemConfig).getAppVersion();
        if (appVersionModel == null) {
            return;
        }

        // The dialog appears only when AppUpdateService reports an update and no download is
        // running, so launching again during a download shows nothing.
        if (!AppUpdateService.isUpdateAvailable(this, appVersionModel) || AppUpdateService.isDownloading()) {
            return;
        }

        // The dialog's callback registers the progress receiver and passes the result of that
        // registration to setShouldStopService.
        AppUpdateService.showUpdateDialog(this, appVersionModel,
                () -> setShouldStopService(UpdateProgressReceiver.register()));
    }

    /**
     * Set in initTabs, and every tab-bar change in this class goes through it.
     */
    private CommonTabLayout tabLayout;

    private void updateRushTab(HomeModel homeModel) {
        // Tab 2 takes its title from the model. It is shown when the model supports rush orders
        // and hidden again otherwise.
        tabLayout.getTitleView(2).setText(homeModel.getRushTabName());
        tabLayout.getTabView(2).setVisibility(homeModel.isSupportRushOrder() ? View.VISIBLE : View.GONE);
    }
}
