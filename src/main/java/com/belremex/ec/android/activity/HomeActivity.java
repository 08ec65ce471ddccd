/*
 * Hosts the main screen's five bottom tabs and swaps one fragment per tab inside a single
 * container. onCreate finds the tab views and adopts any fragments the fragment manager restored,
 * then shows the tab from the "default_tab_index" extra. It then runs launch work (push id, an
 * optional URL jump, an update prompt, analytics), wires the tab clicks and registers a broadcast
 * receiver. Every tab switch, whether from launch, a click, onNewIntent or back, goes through
 * selectTab. selectTab disables the selected tab's views, sets the auth mode, and hides all cached
 * fragments before showing or adding the target. The receiver drives the red dots and tab
 * visibility and is unregistered in onDestroy after the fragments are released.
 */
package com.belremex.ec.android.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.jpush.android.api.JPushInterface;

import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.qiyukf.unicorn.api.Unicorn;
import com.belremex.ec.android.App;
import com.belremex.ec.android.R;
import com.belremex.ec.android.cart.AnalyticsTracker;
import com.belremex.ec.android.helper.AuthHelper;
import com.belremex.ec.android.cart.PushRegistration;
import com.belremex.ec.android.cart.RedPointManager;
import com.belremex.ec.android.util.ActivityNavigator;
import com.belremex.ec.android.util.KeyboardUtils2;
import com.belremex.ec.android.util.DiskCache;
import com.belremex.ec.android.fragment.BaseFragment;
import com.belremex.ec.android.fragment.tabs.AccountFragment;
import com.belremex.ec.android.fragment.tabs.CategoryFragment;
import com.belremex.ec.android.fragment.tabs.DiscoveryFragment;
import com.belremex.ec.android.fragment.tabs.HomeFragment;
import com.belremex.ec.android.fragment.tabs.RushFragment;
import com.belremex.ec.android.model.common.AppVersionModel;
import com.belremex.ec.android.model.common.SystemConfigModel;
import com.belremex.ec.android.service.AppUpdateNotice;
import com.belremex.ec.android.service.AppUpdateService;

import java.util.ArrayList;
import java.util.List;

import qiu.niorgai.StatusBarCompat;

/**
 * 主页面
 */
public class HomeActivity extends BaseActivity{

    /**
     * Badges on the account and discovery tabs, shown or hidden by refreshRedDots.
     */
    private ImageView meRedDot,discoveryRedDot;
    /**
     * Views of one bottom tab plus its fragment; fragment stays null until the tab is first
     * selected or its fragment is restored, then is reused.
     */
    public class TabHolder{
        BaseFragment fragment;
        LinearLayout container;
        ImageView icon;
        TextView label;

        public TabHolder(BaseFragment fragment, LinearLayout container, ImageView icon, TextView label) {
            this.fragment = fragment;
            this.container = container;
            this.icon = icon;
            this.label = label;
        }
    }
    /**
     * Five holders in fixed order: 0 home, 1 category, 2 discovery, 3 rush, 4 account. The same
     * indexes are used by selectTab, the click listener, the "default_tab_index" extra and the
     * visibility broadcast's "INDEX" extra.
     */
    private List<TabHolder> tabs;
    /**
     * Registered on the application context in registerTabReceiver, so it keeps receiving while
     * this activity is in the background until onDestroy unregisters it.
     */
    private BroadcastReceiver tabReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if ("action_red_tip_receiver".equals(intent.getAction())) {
                refreshRedDots();
            }else if ("belremex_login".equals(intent.getAction()) ||
                    "action_red_refresh".equals(intent.getAction())){
                RedPointManager.refreshRedPoints();
            }else if ("action_home_tab_visibility_receiver".equals(intent.getAction())) {
                // An absent "INDEX" extra yields -1 and the broadcast is ignored; an absent
                // "visibility" extra means the tab is shown.
                int index = intent.getIntExtra("INDEX", -1);
                if (index > -1) {
                    boolean visible = intent.getBooleanExtra("visibility", true);
                    setTabVisible(index, visible);
                }
            }
        }
    };

    @Override
    @Instrumented
    protected void onNewIntent(Intent intent) {
        VdsAgent.onNewIntent(this, intent);
        super.onNewIntent(intent);
        // Delivering a new intent to the running activity reselects the tab named in that intent,
        // falling back to tab 0 when the extra is absent.
        selectTab(intent.getIntExtra("default_tab_index", 0));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Marked as running here and cleared only as the very last step of onDestroy.
        App.getInstance().setHomeRunning(true);
        setContentView(R.layout.activity_home);

        KeyboardUtils2.init();

        // initViews must run first: it builds tabs, which bindTabClicks iterates, and it performs
        // the initial selectTab.
        initViews();
        handleLaunchIntent();
        bindTabClicks();
        registerTabReceiver();

        StatusBarCompat.translucentStatusBar(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Red points are refreshed on every return to the foreground, not only at creation.
        RedPointManager.refreshRedPoints();
    }

    public void initViews() {
        meRedDot = (ImageView) findViewById(R.id.red_me);
        discoveryRedDot = (ImageView) findViewById(R.id.red_discovery);
        tabs = new ArrayList<>();
        tabs.add(new TabHolder(null,
                (LinearLayout) findViewById(R.id.tabs_home),
                (ImageView) findViewById(R.id.tabs_home_img),
                (TextView) findViewById(R.id.tabs_home_txt)));
        tabs.add(new TabHolder(null,
                (LinearLayout) findViewById(R.id.tabs_more),
                (ImageView) findViewById(R.id.tabs_more_img),
                (TextView) findViewById(R.id.tabs_more_txt)));
        tabs.add(new TabHolder(null,
                (LinearLayout) findViewById(R.id.tabs_discovery),
                (ImageView) findViewById(R.id.tabs_discovery_img),
                (TextView) findViewById(R.id.tabs_discovery_txt)));
        tabs.add(new TabHolder(null,
                (LinearLayout) findViewById(R.id.tabs_rush),
                (ImageView) findViewById(R.id.tabs_rush_img),
                (TextView) findViewById(R.id.tabs_rush_txt)));
        tabs.add(new TabHolder(null,
                (LinearLayout) findViewById(R.id.tabs_me),
                (ImageView) findViewById(R.id.tabs_me_img),
                (TextView) findViewById(R.id.tabs_me_txt)));
        // Track tab fragments restored by the fragment manager so they are reused and hidden.
        for (Fragment restored : getSupportFragmentManager().getFragments()) {
            // Matching is by class, so each fragment type maps to exactly one tab index; restored
            // fragments of any other type are left untouched.
            if (restored instanceof HomeFragment) {
                tabs.get(0).fragment = (HomeFragment) restored;
            } else if (restored instanceof CategoryFragment) {
                tabs.get(1).fragment = (CategoryFragment) restored;
            } else if (restored instanceof DiscoveryFragment) {
                tabs.get(2).fragment = (DiscoveryFragment) restored;
            } else if (restored instanceof RushFragment) {
                tabs.get(3).fragment = (RushFragment) restored;
            } else if (restored instanceof AccountFragment) {
                tabs.get(4).fragment = (AccountFragment) restored;
            }
        }
        // Runs after the restore loop, so a restored fragment for this tab is shown again rather
        // than a new one being added.
        selectTab(getIntent().getIntExtra("default_tab_index", 0));
    }

    private void handleLaunchIntent() {
        //更新RegId
        PushRegistration.registerPush(JPushInterface.getRegistrationID(App.getContext()));

        //处理自动跳转
        boolean autoJump = getIntent().getBooleanExtra("auto_jump_flags", false);
        // Opening the URL is wrapped so that any exception is only printed and the rest of the
        // launch work (the update check and analytics) still runs.
        if (autoJump) {
            try {
                String url = getIntent().getStringExtra("auto_jump_url_string");
                ActivityNavigator.openUrl(this, url);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        // 是否有应用更新
        checkAppUpdate();

        AnalyticsTracker.setUserVariables();
    }

    private void bindTabClicks() {
        for (int i = 0; i < tabs.size(); i++) {
            // Each container gets its own listener instance; the listener maps view ids back to
            // indexes, so the loop position itself is not passed on.
            tabs.get(i).container.setOnClickListener(new TabClickListener());
        }
    }

    private void registerTabReceiver() {
        IntentFilter filter = new IntentFilter();
        filter.addAction("action_red_tip_receiver");
        filter.addAction("belremex_login");
        filter.addAction("action_red_refresh");
        filter.addAction("action_home_tab_visibility_receiver");
        getApplicationContext().registerReceiver(this.tabReceiver, filter);
    }

    /**
     * 显示选择Fragment
     *
     * @param index 选择下标
     */
    private void selectTab(int index) {
        //更新按钮状态
        updateTabEnabled(index);

        // Must run on each switch: entering tab 3 restores the saved auth mode, and any other tab
        // sets mode 0.
        updateRushState(index);

        //隐藏全部,显示目标
        FragmentTransaction tx = getSupportFragmentManager().beginTransaction();
        // Hiding every cached fragment, the target included, does no harm, because the target's
        // show or add is queued later in the same transaction and so takes effect last.
        hideAllFragments(tx);

        //获取已存在的fragment,若无,加入缓存中
        BaseFragment fragment = null;
        switch (index) {
            case 0:
                fragment = tabs.get(0).fragment;
                if (fragment != null) {
                    tx.show(fragment);
                } else {
                    fragment = new HomeFragment();
                    tx.add(R.id.home_container, fragment);
                }
                break;
            case 1:
                fragment = tabs.get(1).fragment;
                if (fragment != null) {
                    tx.show(fragment);
                } else {
                    fragment = new CategoryFragment();
                    tx.add(R.id.home_container, fragment);
                }
                break;
            case 2:
                fragment = tabs.get(2).fragment;
                if (fragment != null) {
                    tx.show(fragment);
                } else {
                    fragment = new DiscoveryFragment();
                    tx.add(R.id.home_container, fragment);
                }
                break;
            case 3:
                fragment = tabs.get(3).fragment;
                if (fragment != null) {
                    tx.show(fragment);
                } else {
                    fragment = new RushFragment();
                    tx.add(R.id.home_container, fragment);
                }

                RushFragment rushFragment = (RushFragment) fragment;
                // A fragment created just now is not resumed yet, so the refresh broadcast is sent
                // only when an already running rush fragment is shown again.
                if (rushFragment.isResumed()) {
                    sendBroadcast(new Intent("action_rush_frag_refresh"));
                }
                break;
            case 4:
                fragment = tabs.get(4).fragment;
                if (fragment != null) {
                    tx.show(fragment);
                } else {
                    fragment = new AccountFragment();
                    tx.add(R.id.home_container, fragment);
                }
                break;
        }

        //更新Fragment缓存
        tabs.get(index).fragment = fragment;
        // Allowing state loss lets a switch that arrives after the state was saved, such as one
        // from onNewIntent, commit instead of throwing; that change may then be lost if the
        // activity is recreated.
        tx.commitAllowingStateLoss();
    }

    /**
     * @param index 下标
     */
    private void updateTabEnabled(int index) {
        // The selected tab's container, icon and label are disabled and all the others are
        // enabled. onBackPressed reads this state to tell whether home is current. Example: index
        // 2 disables tab 2 only and enables tabs 0, 1, 3 and 4.
        for (int i = 0; i < tabs.size(); i++) {
            if (i == index) {
                tabs.get(i).container.setEnabled(false);
                tabs.get(i).icon.setEnabled(false);
                tabs.get(i).label.setEnabled(false);
            } else {
                tabs.get(i).container.setEnabled(true);
                tabs.get(i).icon.setEnabled(true);
                tabs.get(i).label.setEnabled(true);
            }
        }
    }

    /**
     * 即买
     *
     * @param index 下标
     */
    private void updateRushState(int index) {
        if (index == 3) {
            AuthHelper.setMode(AuthHelper.getSavedMode());
        } else {
            AuthHelper.setMode(0);
        }
    }

    /**
     * 隐藏所有Fragment
     */
    private void hideAllFragments(FragmentTransaction tx) {
        for (int i = 0; i < tabs.size(); i++) {
            TabHolder holder = tabs.get(i);
            // Only tabs that have been shown at least once, or were restored, hold a fragment; the
            // others are skipped.
            if (holder != null && holder.fragment != null) {
                tx.hide(holder.fragment);
            }
        }
    }

    /**
     * @param index   下标
     * @param visible true需要显示
     */
    private void setTabVisible(int index, boolean visible) {
        if (visible) {
            // GONE removes the tab from the bar's layout rather than only hiding it; the tab's
            // fragment and enabled state are left as they are.
            tabs.get(index).container.setVisibility(View.VISIBLE);
        } else {
            tabs.get(index).container.setVisibility(View.GONE);
        }
    }

    private void checkAppUpdate() {
        Object cacheSystemConfig = DiskCache.getInstance().get("sys_config_data_key");
        // The update prompt uses only the system config already cached on disk; if none is cached,
        // or the cached object is another type, no check happens at this launch.
        if (cacheSystemConfig != null && cacheSystemConfig instanceof SystemConfigModel) {
            AppVersionModel appVersion = ((SystemConfigModel) cacheSystemConfig).getAppVersion();
            // 是否有应用更新
            if (appVersion != null
                    && AppUpdateService.hasNewVersion(this, appVersion)
                    && !AppUpdateService.isUpdating()) {
                // Prompts only when the cached version is newer and no update is already running;
                // the callback shows a plain toast once the update starts.
                AppUpdateService.promptUpdate(this, appVersion, new AppUpdateService.UpdateStartListener() {
                    @Override
                    public void onUpdateStart() {
                        com.belremex.ec.android.dialog.ToastHelper.showPlain(AppUpdateNotice.startMessage());
                    }
                });
            }
        }
    }

    /**
     * 释放
     */
    public void releaseTabs() {
        // The null guard makes repeated calls harmless: the first call removes every cached
        // fragment in one transaction, empties the list and drops it.
        if (tabs != null) {
            FragmentTransaction tx = getSupportFragmentManager().beginTransaction();
            for (int i = 0; i < tabs.size(); i++) {
                TabHolder holder = tabs.get(i);
                if (holder != null && holder.fragment != null) {
                    tx.remove(holder.fragment);
                }
            }
            tx.commitAllowingStateLoss();
            tabs.clear();
            tabs = null;
        }
    }

    private class TabClickListener implements View.OnClickListener {
        @Override
        @Instrumented
        public void onClick(View view) {
            VdsAgent.onClick(this, view);
            // Maps each tab container id to its fixed index; clicks on any other view do nothing.
            switch (view.getId()) {
                case R.id.tabs_home:
                    selectTab(0);
                    break;
                case R.id.tabs_more:
                    selectTab(1);
                    break;
                case R.id.tabs_discovery:
                    selectTab(2);
                    break;
                case R.id.tabs_rush:
                    selectTab(3);
                    break;
                case R.id.tabs_me:
                    selectTab(4);
                    break;
            }
        }
    }

    private void refreshRedDots() {
        // The account badge shows when either the Unicorn unread count is positive or the "INDEX"
        // red point is set; the discovery badge follows only the "DISCOVERY" red point.
        if (Unicorn.getUnreadCount() > 0 || RedPointManager.hasRedPoint("INDEX")) {
            meRedDot.setVisibility(View.VISIBLE);
        } else {
            meRedDot.setVisibility(View.GONE);
        }
        if (RedPointManager.hasRedPoint("DISCOVERY")) {
            discoveryRedDot.setVisibility(View.VISIBLE);
        } else {
            discoveryRedDot.setVisibility(View.GONE);
        }
    }

    @Override
    public void onBackPressed() {
        // The home container is disabled exactly while home is selected. So back from any other
        // tab returns to home, and only back on home performs the default action.
        if (tabs.get(0).container.isEnabled()) {
            selectTab(0);
        } else {
            super.onBackPressed();
        }
    }

    @Override
    public void onDestroy() {
        // Fragments are removed before super.onDestroy runs, and the receiver is unregistered from
        // the same application context it was registered on.
        App.getInstance().clearHomeState();
        releaseTabs();
        super.onDestroy();
        if (tabReceiver != null) {
            getApplicationContext().unregisterReceiver(tabReceiver);
        }
        App.getInstance().setHomeRunning(false);
    }
}
