/*
 * Hosts the app's four main tabs (home, category, rush, my account) as fragments that all live in
 * one container and are switched by showing one and hiding the rest. The tab bar marks the current
 * tab by disabling it, and back handling and the theme-colour broadcast read that enabled state. A
 * receiver registered on the application context reacts to login, red-point, tab-visibility,
 * theme-colour and store-sensor broadcasts, then forwards each one to every tab fragment. A static
 * reference to the live instance lets startRushFrag switch to the rush tab from other screens. It
 * exists only between onCreate and onDestroy.
 */
package com.belremex.ec.android.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import androidx.fragment.app.FragmentTransaction;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.belremex.ec.android.App;
import com.belremex.ec.android.R;
import com.belremex.ec.android.cart.RedPointManager;
import com.belremex.ec.android.biz.RushCardTipBiz;
import com.belremex.ec.android.biz.StoreIdBiz;
import com.belremex.ec.android.fragment.BaseFragment;
import com.belremex.ec.android.fragment.tabs.CategoryFragment2;
import com.belremex.ec.android.fragment.tabs.HomeFragment;
import com.belremex.ec.android.fragment.tabs.MyAccountFragment;
import com.belremex.ec.android.fragment.tabs.RushFragment;
import com.belremex.ec.android.fragment.tabs.TabBaseFragment;
import com.belremex.ec.android.model.common.AppVersionModel;
import com.belremex.ec.android.model.common.SystemConfigModel;
import com.belremex.ec.android.service.AppUpdateReceiver;
import com.belremex.ec.android.service.AppUpdateService;
import com.belremex.ec.android.service.StoreSensorService;
import com.belremex.ec.android.util.other.ActivityUtil;
import com.belremex.ec.android.util.other.ColorThemeUtil;
import com.belremex.ec.android.util.other.DiskStorageUtil;
import com.belremex.ec.android.util.restful.Env;
import com.belremex.ec.android.vendor.view.LoadingDialog;

import java.util.ArrayList;
import java.util.List;

/**
 * App首页
 * 
 */
public class TabsHomeActivity extends BaseActivity {
	private LinearLayout footerTabBarLL;
	private View mLineSepV;
	private List<TabEntity> tabEntities;
	private Handler handler = new Handler();

	/**
	 * Set in onCreate and cleared in onDestroy; startRushFrag and notifyRushRefresh dereference
	 * it, so they need a live instance.
	 */
	public static TabsHomeActivity tabshomeActivity;

	private ImageView redTipTabsHomeMe;

	/**
	 * These indices are positions in tabEntities and must follow the order in which initBaseViews
	 * adds the tabs.
	 */
	public static final int HOME = 0;

	public static final int CATEGORY = 1;

	public static final int RUSH = 2;

	public static final int MY_ACCOUNT = 3;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// Paired with setHomeDead(true) at the end of onDestroy.
		App.setHomeDead(false);

		setContentView(R.layout.activity_tabs_home);
		getWindow().setBackgroundDrawable(null);

		// Must run before initBaseViews, because the default tab click there can reach
		// notifyRushRefresh, which sends through this static reference.
		setTabsHomeActivity(this);

		initBaseViews();

		initDatas();

		checkPushRedirect();
		loadSystemConfigDataAndActions();

		registerReceiver();

		startStoreSensorService();
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Fetches red points from the server when logged in, then shows the badge from
		// RedPointManager's current state.
		getRedTipNotice();
		updateRedTip();
	}

	@SuppressLint("CutPasteId")
	public void initBaseViews() {
		// 我的标签图标红点
		redTipTabsHomeMe = (ImageView) findViewById(R.id.red_tip_tabs_home_me);

		// 底部 TAB BAR
		footerTabBarLL = (LinearLayout) findViewById(R.id.ll_footer_tab_bar);
		mLineSepV = findViewById(R.id.v_tab_line_sep);

		tabEntities = new ArrayList<TabEntity>();
		// The add order defines the index of each tab: home 0, category 1, rush 2, my account 3.
		tabEntities.add(new TabEntity(new HomeFragment(),
				(LinearLayout) findViewById(R.id.tabs_home), (ImageView) findViewById(R.id.tabs_home_img),
				(TextView) findViewById(R.id.tabs_home_txt)));
		tabEntities.add(new TabEntity(new CategoryFragment2(),
				(LinearLayout) findViewById(R.id.tabs_more), (ImageView) findViewById(R.id.tabs_more_img),
				(TextView) findViewById(R.id.tabs_more_txt)));
		tabEntities.add(new TabEntity(new RushFragment(),
				(LinearLayout) findViewById(R.id.tabs_rush), (ImageView) findViewById(R.id.tabs_rush_img),
				(TextView) findViewById(R.id.tabs_rush_txt)));
		tabEntities.add(new TabEntity(new MyAccountFragment(),
				(LinearLayout) findViewById(R.id.tabs_me), (ImageView) findViewById(R.id.tabs_me_img),
				(TextView) findViewById(R.id.tabs_me_txt)));

		FragmentTransaction ts = getSupportFragmentManager()
				.beginTransaction();
		// All four fragments are added at once and stay attached; switching tabs later only shows
		// or hides them, so each keeps its state.
		for (int i=0;i<tabEntities.size();i++) {
			ts.add(R.id.home_container, tabEntities.get(i).frag);

			// 初始化单个TAB注册单击事件
			tabEntities.get(i).root.setOnClickListener(new TabClickListener());
		}
		// Committed before the default tab click below, so the show/hide transaction that click
		// starts is queued after these adds.
		ts.commit();

		// 默认显示主页
		clickBottomTab(getIntent().getIntExtra("home_default_tab_index", HOME));
	}

	/**
	 * 打开APP的一些其它初始化数据<br>
	 * 尚未进入过抢购时请求抢购提示卡片
	 */
	private void initDatas() {
		// A false flag means the rush tip card has not been dealt with yet, so its data is
		// requested early for the first rush tab click.
		boolean hasEnterRush = (boolean) DiskStorageUtil.getParam("rush_first_card_tip_flags", false);
		if (!hasEnterRush) {
			RushCardTipBiz.reqRushCardTip();
		}
		
	}

	/**
	 * Goes through performClick so a code-driven switch takes the same path as a tap. An index
	 * outside 0..3, such as a home_default_tab_index of 7, matches no tab and does nothing.
	 */
	public void clickBottomTab(int index) {
		for (int i = 0; i < tabEntities.size(); i++) {
			if (index == i) {
				tabEntities.get(i).root.performClick();
			}
		}
	}

	/**
	 * 显示某一个FRAG 并且隐藏其它FRAG
	 * 
	 * @param index
	 */
	private void showHideFragment(int index) {
		// commitAllowingStateLoss lets this run even after the state is saved, for example when a
		// click is triggered from a broadcast.
		FragmentTransaction ts = getSupportFragmentManager()
				.beginTransaction();
		for (int i = 0; i < tabEntities.size(); i++) {
			if (i == index) {
				ts.show(tabEntities.get(i).frag);
			} else {
				ts.hide(tabEntities.get(i).frag);
			}
		}
		ts.commitAllowingStateLoss();
	}

	/**
	 * The selected tab is disabled and the others are enabled. A disabled view ignores touches, so
	 * tapping the current tab again does nothing. onBackPressed and the theme-colour branch of
	 * mReceiver read this state.
	 */
	private void showHideTab(int index) {
		for (int i = 0; i < tabEntities.size(); i++) {
			if (i == index) {
				tabEntities.get(i).root.setEnabled(false);
				tabEntities.get(i).img.setEnabled(false);
				tabEntities.get(i).text.setEnabled(false);
			} else {
				tabEntities.get(i).root.setEnabled(true);
				tabEntities.get(i).img.setEnabled(true);
				tabEntities.get(i).text.setEnabled(true);
			}
		}
	}
	
	/**
	 * tabIndex must be 0..3; any other value throws from tabEntities.get.
	 */
	private void setTabVisibility(int tabIndex, boolean isShow) {
		if (isShow) {
			tabEntities.get(tabIndex).root.setVisibility(View.VISIBLE);
		} else {
			tabEntities.get(tabIndex).root.setVisibility(View.GONE);
		}
	}

	// 初始化广播接收器
	private void registerReceiver() {
		IntentFilter filter = new IntentFilter();
		filter.addAction("action_home_page_reciever");// 接收登录成功的广播
		filter.addAction("action_red_tip_reciever"); // redTip 广播
		filter.addAction("action_home_tab_visibility_reciever"); // 设置TAB的是否显示
		filter.addAction("action_update_tab_color"); //接收修改TAB颜色的广播
		// Registered on the application context, so onDestroy must unregister from the same
		// context.
		TabsHomeActivity.this.getApplicationContext().registerReceiver(mReceiver, filter);
	}

	// 由代码切换到抢购TAB时置为true, 此时不再发送刷新广播
	private boolean codeClickRTabFlag = false;
	/**
	 * The flag is used up once: after startRushFrag has already broadcast a forced refresh, the
	 * click it triggers skips this unforced one. Every other entry to the rush tab sends it.
	 */
	private void notifyRushRefresh() {
		if (codeClickRTabFlag) {
			codeClickRTabFlag = false;
		} else {
			Intent intent = new Intent("action_rush_frag_refresh");
			intent.putExtra("action_rush_frag_refresh_force", false);
			tabshomeActivity.sendBroadcast(intent);
		}
	}

	// 处理推送跳转逻辑
	private void checkPushRedirect() {
		// Intent extras set when a notification opens this screen directly.
		final String extraAutoJumpFlags = "auto_jump_flags";
		final String extraAutoJumpUrlString = "auto_jump_url_string";

		Intent intent = getIntent();
		// 判断是否从通知栏直接进入主页
		boolean isJump = intent.getBooleanExtra(extraAutoJumpFlags, false);
		if (isJump) {
			String urlString = intent.getStringExtra(extraAutoJumpUrlString);
			try {
				// Failures are only printed, so a bad push URL does not stop onCreate.
				ActivityUtil.redirect(this, urlString, false);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * 加载启动数据和检测APP版本
	 */
	private void loadSystemConfigDataAndActions() {
		// The config is read only from disk; when nothing is stored, both the start redirect and
		// the version check are skipped.
		Object diskData = DiskStorageUtil.get("sys_config_data_key", SystemConfigModel.class);
		if (diskData != null) {
			SystemConfigModel sysConfigData = (SystemConfigModel) diskData;

			// 检查启动传递数据值
			int passFromLaunch = getIntent().getIntExtra("intent_data_key", 0);
			if (passFromLaunch > 0) { // 大于0表示LAUNCH启动方式
				// Reset to 0 so a later read of this intent's extra does not repeat the launch
				// redirect.
				getIntent().putExtra("intent_data_key",0);
				try {
					ActivityUtil.cancelOnceDoubleClick();
					ActivityUtil.redirect(this, sysConfigData.getStartNavUrl());
				} catch (Exception e) {
					e.printStackTrace();
				}
			}

			// APP版本检查
			final AppVersionModel model = sysConfigData.getAppVersion();
			// A prompt is shown only when a version model exists, it is newer than the installed
			// app, and no update is already running.
			if (model != null && AppUpdateService.isNewVersionExist(this, model) && !AppUpdateService.isUpdating()) {
				AppUpdateService.checkAppVersionOrUpdate(this, model, new AppUpdateService.OKListener() {
					public void onClickOK() {
						// The returned flag goes to setIsLeakedUpdateReceiver so the base activity
						// can track that receiver.
						boolean leakedReceiver = AppUpdateReceiver.createUpdateReceiver(TabsHomeActivity.this);
						//记录更新广播接收器是否存在泄漏
						setIsLeakedUpdateReceiver(leakedReceiver);
					}
				});
			}
		}
	}

	/**
	 * 所有 FRAG 页面 onActivityResult事件
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only RESULT_OK results are forwarded, and to every TabBaseFragment tab, not just the one
		// that started the activity.
		if (resultCode == RESULT_OK) {
			for(int i=0;i<tabEntities.size();i++){
				BaseFragment frag = tabEntities.get(i).frag;
				if(frag instanceof TabBaseFragment) {
					((TabBaseFragment) frag).onParentMessageComing(true, requestCode, data);
				}
			}
		}
	}

	/**
	 * Because only the selected tab is disabled, an enabled home root means another tab is
	 * current. The first back press returns to home, and only a back press on home leaves the
	 * activity.
	 */
	@Override
	public void onBackPressed() {
		// 不在首页TAB时先切回首页TAB
		if (tabEntities.get(HOME).root.isEnabled()) {
			clickBottomTab(HOME);
		} else {
			super.onBackPressed();
		}
	}

	// 所有页面关闭 广播接收器
	private BroadcastReceiver mReceiver = new BroadcastReceiver() {
		// One branch runs for the intent's action. The sensor extra is then checked for any
		// action, and finally every intent goes to each TabBaseFragment tab with request code 0.
		@Override
		public void onReceive(Context context, Intent intent) {
			// 更新红点
			if ("action_red_tip_reciever".equals(intent.getAction())) {
				updateRedTip();
			}else if ("action_home_page_reciever".equals(intent.getAction())) {
				// 登录成功后刷新该界面的数据
				if (intent.getBooleanExtra("login", false)) {
					getRedTipNotice();
				} else if (intent.getBooleanExtra("get_data", false)) {
					// 获取数据
					getRedTipNotice();
				}
			} else if ("action_home_tab_visibility_reciever".equals(intent.getAction())) { //处理隐藏TAB
				// A missing INDEX gives -1 and the intent is ignored.
				int index = intent.getIntExtra("INDEX", -1);
				if (index > -1) {
					boolean visbility = intent.getBooleanExtra("visbility", true);
					setTabVisibility(index, visbility);
				}
			} else if ("action_update_tab_color".equals(intent.getAction())) {
				//切换颜色的的时候, 看看当前帧界面就是不是已经抢购页面了, 如果是的话不修改底部相关颜色
				if(!tabEntities.get(RUSH).root.isEnabled()){
					// Runs only while the rush tab is current (its root is disabled). The other
					// tabs always use the DAY colours set in TabClickListener, and the rush tab is
					// repainted on its next click anyway.
					footerTabBarLL.setBackgroundColor(ColorThemeUtil.getThemeResID(TabsHomeActivity.this,
							Env.colorThemType,ColorThemeUtil.COLOR_KEY_BG_TITLE_TAB));
					mLineSepV.setBackgroundColor(ColorThemeUtil.getThemeResID(TabsHomeActivity.this,
							Env.colorThemType,ColorThemeUtil.COLOR_KEY_LINE_SEPARATE));
				}
			}
			// 处理门店感应的跳转
			if (intent.getBooleanExtra("sensor", false)) {
				// getExtras() cannot be null here, because the sensor extra was just read from it.
				String url = intent.getExtras().getString("url");
				try {
					// Sends the sensor service a cancel notice, then redirects from
					// App.getCurrentActivity(), because this screen may not be in front.
					sendChangeNotify(false);
					ActivityUtil.redirect(App.getCurrentActivity(), url);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
			
			// 调用每个TAB的 onParentMessageComing
			for (int i = 0; i < tabEntities.size(); i++) {
				BaseFragment fragtemp = tabEntities.get(i).frag;
				if (fragtemp instanceof TabBaseFragment) {
					((TabBaseFragment) fragtemp).onParentMessageComing(true, 0,
							intent);
				}
			}
		}
	};

	/**
	 * 清理静态引用、帧页面和广播接收器
	 */
	@Override
	public void onDestroy() {
		// The static reference is cleared first, so startRushFrag cannot reach an activity that is
		// shutting down.
		setTabsHomeActivity(null);
		App.clearCacheActivity();

		// 清除所有的帧页面
		clearPages();

		LoadingDialog.clear();

		super.onDestroy();

		if (mReceiver != null) {
			TabsHomeActivity.this.getApplicationContext().unregisterReceiver(
					mReceiver);
		}
		App.setHomeDead(true);
		// Runs after home is marked dead, so the sensor service receives changeNotify once this
		// screen is gone.
		sendChangeNotify(true);
	}

	/**
	 * 清除所有的帧页面, 调用 生命周期方法onDestroy
	 */
	public void clearPages() {

		// The null check makes a second call do nothing, because the list is nulled below. After
		// this, no tab method may run, as each one reads tabEntities.
		if (tabEntities != null) {
			FragmentTransaction ts = getSupportFragmentManager().beginTransaction();
			for (int i = 0; i < tabEntities.size(); i++) {
				ts.remove(tabEntities.get(i).frag);
			}
			ts.commitAllowingStateLoss();

			tabEntities.clear();
			tabEntities = null;
		}
	}

	public void startStoreSensorService() {
		Intent i = getIntent();
		if (i != null) {
			// With a url extra, a sensor broadcast is posted to this activity's own receiver after
			// 700 ms and handled by its sensor branch. Without one, the sensor service gets a
			// changeNotify instead.
			String url = i.getStringExtra("url");
			
			if (url != null) {
				final Intent intent = new Intent("action_home_page_reciever");
				intent.putExtra("sensor", true);
				intent.putExtra("url", url);
				handler.postDelayed(new Runnable() {
					public void run() {
						sendBroadcast(intent);
					}
				}, 700);
			} else {
				sendChangeNotify(true);
			}
		}
		// The service is started only when it reports itself dead, so it is not started twice.
		if (StoreSensorService.isDead()) {
			Intent s = new Intent(this, StoreSensorService.class);
			startService(s);
		}
	}

	/**
	 * Exactly one extra is set: changeNotify for true, cancel for false.
	 */
	public void sendChangeNotify(boolean change) {
		Intent i = new Intent("com.belremex.ec.android.service.StoreSensorService.ACTION");
		if (change) {
			i.putExtra("changeNotify", true);
		} else {
			i.putExtra("cancel", true);
		}
		sendBroadcast(i);
	}

	private void updateRedTip() {
		// The badge on the my-account tab follows the red point stored under the key "INDEX".
		if (RedPointManager.hasRedPoint("INDEX")) {
			redTipTabsHomeMe.setVisibility(View.VISIBLE);
		} else {
			redTipTabsHomeMe.setVisibility(View.GONE);
		}
	}

	private void getRedTipNotice() {
		// Only logged-in users fetch red points; for others the badge keeps its last state.
		if (App.isLogin()) {
			RedPointManager.refreshRedPoints();
		}
	}

	// 切换到抢购TAB并强制刷新抢购页面
	public static void startRushFrag(Activity activity, int rushReqType) {
		// The order matters. First the forced refresh carrying rushReqType is broadcast, then the
		// flag is set so the click's notifyRushRefresh skips its unforced refresh, then the rush
		// tab is clicked. Last, CLEAR_TOP closes every activity above home. This needs a live
		// tabshomeActivity.
		Intent intent = new Intent("action_rush_frag_refresh");
		intent.putExtra("action_rush_frag_refresh_force", true);
		intent.putExtra("int_data_key", rushReqType);
		tabshomeActivity.sendBroadcast(intent);

		tabshomeActivity.codeClickRTabFlag = true;
		tabshomeActivity.clickBottomTab(RUSH);

		// 启动抢购TAB页面去掉所有其它非主界面
		Intent homeIntent = new Intent(activity, TabsHomeActivity.class);
        homeIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK
                | Intent.FLAG_ACTIVITY_CLEAR_TOP);
        activity.startActivity(homeIntent);
	}

	// ==========================私有帮助类======入口====//

	/**
	 * TAB点击监听器
	 * 
	 */
	private class TabClickListener implements View.OnClickListener {
		public void onClick(View v) {
			// An unknown view id leaves this at HOME.
			int clickItemIndex = HOME;
			switch (v.getId()) {
			case R.id.tabs_home:
				footerTabBarLL.setBackgroundColor(ColorThemeUtil.getThemeResID(TabsHomeActivity.this,
						ColorThemeUtil.ColorThemeType.DAY, ColorThemeUtil.COLOR_KEY_BG_TITLE_TAB));
				mLineSepV.setBackgroundColor(ColorThemeUtil.getThemeResID(TabsHomeActivity.this,
						ColorThemeUtil.ColorThemeType.DAY, ColorThemeUtil.COLOR_KEY_LINE_SEPARATE));

				clickItemIndex = HOME;
				// Non-rush tabs set the current store id to 0; only the rush tab restores the
				// saved store id.
				StoreIdBiz.setCurrentUseStoreId(0);
				break;
			case R.id.tabs_more:
				footerTabBarLL.setBackgroundColor(ColorThemeUtil.getThemeResID(TabsHomeActivity.this,
						ColorThemeUtil.ColorThemeType.DAY, ColorThemeUtil.COLOR_KEY_BG_TITLE_TAB));
				mLineSepV.setBackgroundColor(ColorThemeUtil.getThemeResID(TabsHomeActivity.this,
						ColorThemeUtil.ColorThemeType.DAY, ColorThemeUtil.COLOR_KEY_LINE_SEPARATE));

				clickItemIndex = CATEGORY;
				StoreIdBiz.setCurrentUseStoreId(0);
				break;
			case R.id.tabs_rush:
				// The rush tab uses the configured theme Env.colorThemType; every other tab uses
				// DAY.
				footerTabBarLL.setBackgroundColor(ColorThemeUtil.getThemeResID(
						TabsHomeActivity.this, Env.colorThemType, ColorThemeUtil.COLOR_KEY_BG_TITLE_TAB));
				mLineSepV.setBackgroundColor(ColorThemeUtil.getThemeResID(
						TabsHomeActivity.this, Env.colorThemType, ColorThemeUtil.COLOR_KEY_LINE_SEPARATE));

				clickItemIndex = RUSH;
				StoreIdBiz.setCurrentUseStoreId(StoreIdBiz.getSaveStoreId());

				boolean hasEnterRush = (boolean) DiskStorageUtil.getParam("rush_first_card_tip_flags", false);
				// On the first visit the rush refresh waits until the tip popup is dismissed; on
				// later visits it runs at once.
				if (!hasEnterRush) {
					// 显示抢购提示卡片
					RushCardTipBiz.showRushCardTipPop(TabsHomeActivity.this, new RushCardTipBiz.OnPopDismissListener() {
						@Override
						public void onDismiss() {
							notifyRushRefresh();
						}
					});
				} else {
					notifyRushRefresh();
				}
				break;
			case R.id.tabs_me:
				footerTabBarLL.setBackgroundColor(ColorThemeUtil.getThemeResID(TabsHomeActivity.this,
						ColorThemeUtil.ColorThemeType.DAY, ColorThemeUtil.COLOR_KEY_BG_TITLE_TAB));
				mLineSepV.setBackgroundColor(ColorThemeUtil.getThemeResID(TabsHomeActivity.this,
						ColorThemeUtil.ColorThemeType.DAY, ColorThemeUtil.COLOR_KEY_LINE_SEPARATE));

				clickItemIndex = MY_ACCOUNT;
				StoreIdBiz.setCurrentUseStoreId(0);
				break;
			}

			// Fragment visibility is switched first, then the tab enabled states that mark the
			// selection.
			showHideFragment(clickItemIndex);
			showHideTab(clickItemIndex);

		}
	}

	/**
	 * TAB基本实体
	 * 
	 */
	public class TabEntity {
		/**
		 * Package-private fields, read directly by the activity.
		 */
		BaseFragment frag;

		LinearLayout root;

		ImageView img;

		TextView text;

		public TabEntity() {
		}

		public TabEntity(BaseFragment frag, LinearLayout root,
				ImageView img, TextView text) {
			super();
			this.frag = frag;
			this.root = root;
			this.img = img;
			this.text = text;
		}
	}

	/**
	 * Called with this in onCreate and with null in onDestroy.
	 */
	private void setTabsHomeActivity(TabsHomeActivity instance){
		tabshomeActivity = instance;

	}

}
