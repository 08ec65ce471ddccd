/*
 * Shows the settings screen, with links to personal info, account security and the about page,
 * plus popups for clearing the cache and logging out. The personal rows and the logout row are
 * visible only while logged in. loadData re-applies that rule on each onStart and again right
 * after a logout. The cache size label is computed from the image loader's cache directories when
 * the screen is created and again after each clear.
 */
package com.belremex.ec.android.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;

import com.nostra13.universalimageloader.utils.StorageUtils;
import com.belremex.ec.android.App;
import com.belremex.ec.android.R;
import com.belremex.ec.android.biz.LoginBiz;
import com.belremex.ec.android.util.other.ActivityUtil;
import com.belremex.ec.android.util.other.DiskStorageUtil;
import com.belremex.ec.android.util.other.SDFileUtil;
import com.belremex.ec.android.view.CommonPopuoWindow;

import java.io.File;
import java.text.DecimalFormat;

public class AccountSettingActivity extends BaseActivity implements View.OnClickListener {

	private View	userInfoItem;
	private View	accountSecurityItem;
	private View	belremexInfoItem;
	private View	logoutItem;
	private View	clearCacheItem;
	/**
	 * Container for the rows shown only when logged in, hidden and shown together with logoutItem.
	 */
	private View	userInfoList;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_account_setting);
		this.getWindow().setBackgroundDrawable(null);
		initViews();
	}

	/**
	 * Runs on every return to this screen, so a logout done elsewhere also hides the rows.
	 * loadData hides them when logged out and shows them again after a login.
	 */
	@Override
	protected void onStart() {
		super.onStart();
		loadData();
	}

	private void loadData() {
		if (!App.isLogin()) {
			userInfoList.setVisibility(View.GONE);
			logoutItem.setVisibility(View.GONE);
		} else {
			userInfoList.setVisibility(View.VISIBLE);
			logoutItem.setVisibility(View.VISIBLE);
		}
	}

	private void initViews() {
		initTitleToolBar(R.string.account_setting);
		this.findViewById(R.id.layout_back).setOnClickListener(this);
		userInfoList = this.findViewById(R.id.list_user_info);
		logoutItem = this.findViewById(R.id.list_item_logout);
		userInfoItem = this.findViewById(R.id.list_item_user_info);
		accountSecurityItem = this.findViewById(R.id.list_item_account_security);
		belremexInfoItem = this.findViewById(R.id.list_item_belremex_info);
		clearCacheItem = this.findViewById(R.id.list_item_clear_cache);
		((TextView) userInfoItem.findViewById(R.id.tv_item)).setText(R.string.account_person_info);
		((TextView) accountSecurityItem.findViewById(R.id.tv_item)).setText(R.string.account_security);
		((TextView) belremexInfoItem.findViewById(R.id.tv_item)).setText(R.string.account_about_belremex);
		((TextView) clearCacheItem.findViewById(R.id.tv_item)).setText(R.string.account_clear_cache);
		// The size is computed here and again only in clearCache, so files cached while the screen
		// stays open are not counted until a clear.
		TextView itemTextView = (TextView) clearCacheItem.findViewById(R.id.tv_item_description);
		itemTextView.setText(getCacheSize());
		userInfoList.setOnClickListener(this);
		logoutItem.setOnClickListener(this);
		userInfoItem.setOnClickListener(this);
		accountSecurityItem.setOnClickListener(this);
		belremexInfoItem.setOnClickListener(this);
		clearCacheItem.setOnClickListener(this);

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.list_item_user_info:
				ActivityUtil.redirect(this, AccountPersonalActivity.class, ActivityUtil.AnimationType.LEFT_RIGHT);
				// RESULT_OK is stored now but reaches the calling activity only when this screen
				// finishes, after the new screen has already been started.
				Intent intent = new Intent();
				this.setResult(Activity.RESULT_OK, intent);
				break;
			case R.id.list_item_account_security:
				ActivityUtil.redirect(this, AccountSafetyActivity.class, ActivityUtil.AnimationType.LEFT_RIGHT);
				break;
			case R.id.list_item_belremex_info:
				ActivityUtil.redirect(this, AccountBelremexActivity.class);
				break;
			case R.id.list_item_clear_cache:
				showClearCachePop();
				break;
			case R.id.list_item_logout:
				showLogoutPop();
				break;
			case R.id.layout_back:
				goBackR();
				break;

			default:
				break;
		}
	}

	private void showLogoutPop() {
		new CommonPopuoWindow(this, R.layout.popupwindow_logout, Gravity.BOTTOM,
				R.style.popwindow_up_down_anim_style, null) {

			@Override
			public void convert(final CommonPopuoWindow commonPopuoWindow, Object object) {
				// In the logout layout, the confirm view uses the id tv_clear_cache, the same id
				// as the confirm view in the clear-cache popup.
				commonPopuoWindow.getView(R.id.tv_clear_cache).setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						// 通知login 已经退出
						LoginBiz.logoutSuccessfully();
						// Broadcasts the belremex_logout action for any registered receiver to act
						// on, then clears the cached user name.
						Intent logoutIntent = new Intent("belremex_logout");
						sendBroadcast(logoutIntent);
						LoginBiz.cacheUserName(null, false);
						Intent intent = new Intent();
						// RESULT_OK is returned to the caller. loadData hides the logged-in rows
						// at once, because onStart does not run again when the popup closes over
						// this same screen.
						AccountSettingActivity.this.setResult(Activity.RESULT_OK, intent);
						loadData();
						commonPopuoWindow.hidePopuoWindow();
					}
				});
				commonPopuoWindow.getView(R.id.tv_exit).setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						commonPopuoWindow.hidePopuoWindow();
					}
				});
			}
		};
	}

	private void showClearCachePop() {
		new CommonPopuoWindow(this, R.layout.popupwindow_clear_cache, Gravity.BOTTOM,
				R.style.popwindow_up_down_anim_style, null) {

			@Override
			public void convert(final CommonPopuoWindow commonPopuoWindow, Object object) {
				commonPopuoWindow.getView(R.id.tv_clear_cache).setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						clearCache();
						commonPopuoWindow.hidePopuoWindow();
					}
				});
				commonPopuoWindow.getView(R.id.tv_exit).setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						commonPopuoWindow.hidePopuoWindow();
					}
				});
			}
		};
	}

	private void clearCache() {
		realClearCache();
		TextView itemTextView = (TextView) clearCacheItem.findViewById(R.id.tv_item_description);
		itemTextView.setText(getCacheSize());
	}

	/**
	 * Each cache directory is deleted only if it exists as a directory, so a missing one is
	 * skipped. The launch_key entry is then removed from disk storage.
	 */
	private void realClearCache() {
		File cache = StorageUtils.getCacheDirectory(this);
		File individualCache = StorageUtils.getIndividualCacheDirectory(this);
		if (cache.exists() && cache.isDirectory()) {
			SDFileUtil.deleteFile(cache);
		}
		if (individualCache.exists() && individualCache.isDirectory()) {
			SDFileUtil.deleteFile(individualCache);
		}
		DiskStorageUtil.remove("launch_key");
	}

	/**
	 * Treats the summed folder sizes as megabytes and, below 1, shows kilobytes by multiplying by
	 * 1024. For example, 0.25 becomes 256.00KB, 12.5 becomes 12.50MB, and an absent cache shows
	 * 0.00KB.
	 */
	private String getCacheSize() {
		File cache = StorageUtils.getCacheDirectory(this);
		File individualCache = StorageUtils.getIndividualCacheDirectory(this);
		double size = 0.0;
		if (cache.exists() && cache.isDirectory()) {
			size += SDFileUtil.getFolderSize(cache);
		}
		if (individualCache.exists() && individualCache.isDirectory()) {
			size += SDFileUtil.getFolderSize(individualCache);
		}

		DecimalFormat fmatter = new DecimalFormat("#0.00");
		return size < 1 ? fmatter.format(size * 1024) + "KB" : fmatter.format(size) + "MB";
	}
	@Override
	public void onBackPressed() {
		super.onBackPressed();
		// Replaces the default exit animation with a slide-out to the right, and uses no enter
		// animation for the screen below.
		overridePendingTransition(0, R.anim.activity_right_close);
	}
}
