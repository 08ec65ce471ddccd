/*
 * Shows a progress dialog for an app update download, driven by broadcasts. createUpdateReceiver
 * keeps one static instance registered for ACTION_APP_UPDATE_MESSAGE. A broadcast whose request
 * extra is REQ_UPDATE_PROGRESS updates the dialog from its progress and force extras. REQ_FINISH
 * unregisters the receiver and clears the instance. The dialog is built on the first progress
 * message and dropped once progress reaches 100, so a later message builds a new one.
 */
package com.belremex.ec.android.service;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Handler;
import android.view.Gravity;
import android.widget.LinearLayout;

import com.belremex.ec.android.R;
import com.belremex.ec.android.util.other.DisplayUtil;
import com.belremex.ec.android.vendor.view.ProgressHUD;

public class AppUpdateReceiver extends BroadcastReceiver {
	
	// 动作
	public static final String ACTION_APP_UPDATE_MESSAGE = "app.update.service.download.progress";
	
	// 请求
	public static final String REQUST = "request";
	
	// 请求编号
	public static final int REQ_UPDATE_PROGRESS = 1;
	
	// 完成请求
	public static final int REQ_FINISH = 2;
	
	// 进度键值
	public static final String KEY_OF_PROGRESS = "progress";
	
	// 强制升级键值
	public static final String KEY_OF_FORCE = "force";
	
	// 静态Receiver
	private static AppUpdateReceiver receiver;
	
	// 正在下载警告框
	private ProgressHUD alert;
	
	// 主线程handle
	private Handler handler = new Handler();
	
	// 设置progress.dialog的大小
	private int dp100 = 100;
	
	// 当前上下文
	private Context activeContext;
	
	// 国际化缓存
	private String downloading;
	private String waitForInstalling;
	
	public AppUpdateReceiver (final Context context) {
		activeContext = context;
		initDownloadValues();
	}
	
	public Context getContext() {
		return activeContext;
	}
	
	/**
	 * Returns true only when it creates and registers a new receiver; it returns false when one
	 * already exists or the context is null.
	 */
	public synchronized static boolean createUpdateReceiver(final Context context) {
		if(receiver == null && context != null) {
			receiver = new AppUpdateReceiver(context);
			context.registerReceiver(receiver, new IntentFilter(ACTION_APP_UPDATE_MESSAGE));
			return true;
		}
		return false;
	}
	
	/**
	 * Unregisters from the context the receiver was created with, not from the caller's context.
	 */
	public synchronized static void destroyUpdateReceiver() {
		if(receiver != null && receiver.getContext() != null) { 
			receiver.getContext().unregisterReceiver(receiver);
			receiver = null;
		}
	}

	private void initDownloadValues() {
		// Replaces the default of 100 with 100 dp converted to pixels, which sets the width of the
		// message view.
		this.dp100 = DisplayUtil.dip2px(100);
		this.downloading = activeContext.getString(R.string.update_app_downloading);
		this.waitForInstalling = activeContext.getString(R.string.update_app_wait_for_installing);
	}
	
	@Override
	public void onReceive(Context context, Intent intent) {
		if(intent != null) {
			// A missing request extra reads as 0, which matches neither code, so such broadcasts
			// are ignored.
			if(intent.getIntExtra(REQUST, 0) == REQ_UPDATE_PROGRESS) {
				updateDownloadProgress(intent);
			} else if(intent.getIntExtra(REQUST, 0) == REQ_FINISH) {
				destroyUpdateReceiver();
			}
		}
	}
	
	public void updateDownloadProgress(final Intent intent) {
		final int progress = intent.getIntExtra(KEY_OF_PROGRESS, 0);
		final boolean isForceUpdate = intent.getBooleanExtra(KEY_OF_FORCE, false);
		// The lock covers only building the dialog; the message updates below run outside it.
		synchronized (this) {
			if (alert == null) {
				alert = ProgressHUD.show(activeContext, "", false, !isForceUpdate, null);
				
				// 设置消息视图的宽度和边距
				LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(dp100, LinearLayout.LayoutParams.WRAP_CONTENT);
				// The vertical margins are a tenth of the width: if dip2px returns 300, each
				// margin is 30 px.
				params.topMargin = dp100 / 10;
				params.bottomMargin = dp100 / 10;
				params.gravity = Gravity.CENTER;
				alert.findViewById(R.id.message).setLayoutParams(params);
				
				alert.setCancelable(!isForceUpdate);
				alert.setCanceledOnTouchOutside(!isForceUpdate ? true : false);
				if(!isForceUpdate) {
					// cancel() also dismisses the dialog, so this listener fires when the user
					// closes a non-forced dialog and also when the download completes.
					alert.setOnDismissListener(new DialogInterface.OnDismissListener() {
						@Override
						public void onDismiss(DialogInterface dialog) {
							Intent notifyIntent = new Intent("action.app.update");
							notifyIntent.putExtra("notify", true);
							activeContext.sendBroadcast(notifyIntent);
						}
					});
				}
				alert.show();
			}
		}
		// For example, progress 45 shows the downloading text, two spaces, then "45%".
		alert.setMessage(downloading + "  " + progress + "%");
		// At 100 or above, the dialog shows the install text, is cancelled, and is cleared so that
		// the next progress message starts a fresh dialog.
		if(progress >= 100) {
			alert.setMessage(waitForInstalling);
			alert.cancel();
			alert = null;
		}
	}
}
