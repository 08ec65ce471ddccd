/*
 * Shows app-update download progress in a loading dialog on the top activity. register puts a
 * single receiver on the application context for the "app.update.service.download.progress"
 * action, and unregister removes it. A broadcast with request 1 carries progress, and one with
 * request 2 unregisters the receiver. The dialog is created on the first progress broadcast and
 * its text is updated on each one. At 100 it is cancelled and cleared, so a later download opens a
 * fresh dialog.
 */
package com.belremex.ec.android.service;

import android.app.Activity;
import android.app.Dialog;
import android.app.TimePickerDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.widget.PopupMenu;
import android.widget.Toast;

import com.growingio.android.sdk.agent.VdsAgent;
import com.belremex.ec.android.App;
import com.belremex.ec.android.R;
import com.belremex.ec.android.util.ResourceUtils;
import com.belremex.ec.android.vendor.view.ToastLoading;

import java.lang.ref.WeakReference;

/**
 * 接收App更新进度通知的回调类
 */
public class UpdateProgressReceiver extends BroadcastReceiver {

  /**
   * Held weakly; register treats a cleared reference as unregistered and creates a new receiver.
   */
  private static WeakReference<UpdateProgressReceiver> instanceRef;

  private ToastLoading progressDialog;

  private String loadingText;

  private String doneText;

  public UpdateProgressReceiver() {
    this.initTexts();
  }

  /**
   * 注册全局的接收器
   *
   * @return true=注册成功; false=已注册
   */
  public synchronized static boolean register() {
    // A second call while the receiver is still referenced returns false and registers nothing.
    if (instanceRef == null || instanceRef.get() == null) {
      instanceRef = new WeakReference<>(new UpdateProgressReceiver());
      App.getAppContext().registerReceiver(instanceRef.get(),
          new IntentFilter("app.update.service.download.progress"));
      return true;
    }
    return false;
  }

  /**
   * 反注册接收器
   */
  public synchronized static void unregister() {
    if (instanceRef == null || instanceRef.get() == null) {
      return;
    }
    App.getAppContext().unregisterReceiver(instanceRef.get());
    // Cleared so that the next register call creates and registers a new instance.
    instanceRef = null;
  }

  private void initTexts() {
    loadingText = ResourceUtils.getStringRes(R.string.pgrss_loading);
    doneText = ResourceUtils.getStringRes(R.string.pgrss_done);
  }

  @Override
  public void onReceive(Context context, Intent intent) {
    if (intent == null) {
      return;
    }
    // Any other request value, including a missing extra read as 0, is ignored.
    if (intent.getIntExtra("request", 0) == 1) {
      // 应用下载的进度回调
      this.handleProgress(intent);
    } else if (intent.getIntExtra("request", 0) == 2) {
      // 反注册当前的接收器
      unregister();
    }
  }

  private void handleProgress(Intent intent) {
    int progress = intent.getIntExtra("progress", 0);
    boolean forced = intent.getBooleanExtra("force", false);
    synchronized (this) {
      if (progressDialog == null) {
        Activity activity = App.getInstance().getTopActivity();
        // With no live activity the broadcast is dropped, and the next progress broadcast tries
        // again to create the dialog.
        if (activity == null || activity.isFinishing()) {
          return;
        }
        // A forced update passes false as the third argument, and a normal one passes true.
        progressDialog = new ToastLoading(activity, "", !forced);
        Dialog dialog = progressDialog;
        dialog.show();
        // The checks below hand the shown dialog to at most one VdsAgent call, picked by the first
        // type for which isRightClass matches.
        boolean shown = false;
        if (VdsAgent.isRightClass("com/belremex/ec/android/vendor/view/ToastLoading", "show", "()V",
            "android/app/Dialog")) {
          VdsAgent.showDialog(dialog);
          shown = true;
        }
        if (!shown && VdsAgent.isRightClass("com/belremex/ec/android/vendor/view/ToastLoading", "show", "()V",
            "android/widget/Toast")) {
          VdsAgent.showToast((Toast) (Object) dialog);
          shown = true;
        }
        if (!shown && VdsAgent.isRightClass("com/belremex/ec/android/vendor/view/ToastLoading", "show", "()V",
            "android/app/TimePickerDialog")) {
          VdsAgent.showDialog((TimePickerDialog) dialog);
          shown = true;
        }
        if (!shown && VdsAgent.isRightClass("com/belremex/ec/android/vendor/view/ToastLoading", "show", "()V",
            "android/widget/PopupMenu")) {
          VdsAgent.showPopupMenu((PopupMenu) (Object) dialog);
        }
      }
    }
    // With progress 42 the message reads the loading text, two spaces and "42%".
    progressDialog.setMessage(this.loadingText + "  " + progress + "%");
    // At 100 or above the done text is set, then the dialog is cancelled and the field cleared for
    // the next download.
    if (progress >= 100) {
      progressDialog.setMessage(this.doneText);
      progressDialog.cancel();
      progressDialog = null;
    }
  }
}
