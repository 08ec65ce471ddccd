/*
 * Keeps at most one loading dialog from show on the activity App reports as topmost. Every static
 * entry point goes through show. show first calls dismissLoading, then builds a LoadingDialog with
 * the given text and stores it in the weak dialogRef, which the next dismissLoading closes.
 * dismissLoading also removes any pending post of the shared runnable from getDismissRunnable on
 * the lazily created handler. The spinner animation starts when the dialog's window gains focus.
 */
package com.belremex.ec.android.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.app.TimePickerDialog;
import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.os.Handler;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.PopupMenu;
import android.widget.TextView;
import android.widget.Toast;

import com.growingio.android.sdk.agent.VdsAgent;
import com.belremex.ec.android.App;
import com.belremex.ec.android.util.EmptyUtils2;
import com.belremex.ec.android.util.ResourceUtils;

import java.lang.ref.WeakReference;

import me.imid.swipebacklayout.lib.R;

public class LoadingDialog extends Dialog {
    /**
     * Set only after a dialog has been shown. The reference is weak, so a dialog left open does
     * not keep its activity alive.
     */
    private static WeakReference<LoadingDialog> dialogRef;
    private static Handler handler;
    private static Runnable dismissRunnable;
    private static final Object handlerLock = new Object();
    private static final Object runnableLock = new Object();

    /**
     * The message view id comes from the imported me.imid.swipebacklayout.lib.R, while the theme
     * and layout come from the app's R. dialog_loading must therefore contain a view with that id.
     * Empty text hides the view, and cancelable controls both back-key cancelling and
     * outside-touch cancelling.
     */
    public LoadingDialog(Context context, CharSequence message, boolean cancelable) {
        super(context, com.belremex.ec.android.R.style.loadingDialogTheme);
        setContentView(com.belremex.ec.android.R.layout.dialog_loading);
        TextView messageView;
        if (EmptyUtils2.isEmpty(message)) {
            findViewById(R.id.message).setVisibility(View.GONE);
        } else {
            messageView = (TextView) findViewById(R.id.message);
            messageView.setText(message);
        }
        setCancelable(cancelable);
        setCanceledOnTouchOutside(cancelable);

        // The dim is lowered to 0.2 so the screen behind stays mostly visible. The attributes are
        // handed back through setAttributes so the change takes effect.
        if (getWindow() != null) {
            getWindow().getAttributes().gravity = Gravity.CENTER;
            WindowManager.LayoutParams windowParams = getWindow().getAttributes();
            windowParams.dimAmount = 0.2f;
            getWindow().setAttributes(windowParams);
        }
    }

    /**
     * 显示带提示文字的加载对话框
     */
    public static void showLoading(boolean cancelable) {
        //显示加载对话框
        LoadingDialog.show(ResourceUtils.getStringRes(com.belremex.ec.android.R.string.request_is_processing), cancelable);
    }

    /**
     * 显示加载文本框
     *
     * @param message 提示文本
     */
    public static void showLoadingWithMessage(CharSequence message) {
        // Always cancelable, unlike showLoading, where the caller chooses.
        LoadingDialog.show(message, true);
    }

    /**
     * Lazily creates one shared runnable under runnableLock and returns the same instance on every
     * call. removeCallbacks in dismissLoading matches by identity, so only this instance can be
     * removed there. When run, it shows a cancelable loading dialog with the processing text.
     */
    public static Runnable getDismissRunnable() {
        if (dismissRunnable == null) {
            synchronized (runnableLock) {
                if (dismissRunnable == null) {
                    dismissRunnable = new Runnable() {
                        @Override
                        public void run() {
                            // 显示处理中的加载提示
                            showLoadingWithMessage(ResourceUtils.getStringRes(com.belremex.ec.android.R.string.request_is_processing));
                        }
                    };
                }
            }
        }
        return dismissRunnable;
    }

    public static void showDefaultLoading() {
        LoadingDialog.show(ResourceUtils.getStringRes(com.belremex.ec.android.R.string.request_is_processing), true);
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        // The load image view's background must be an AnimationDrawable, or the cast fails. The
        // animation is started on every focus change, once the window is attached and focused.
        ImageView loadImageView = (ImageView) findViewById(com.belremex.ec.android.R.id.load_image_view);
        AnimationDrawable loadAnimation = (AnimationDrawable) loadImageView
                .getBackground();
        //开始动画
        loadAnimation.start();
    }

    public static void show(CharSequence message, boolean cancelable) {
        // 先关闭已有的加载框
        LoadingDialog.dismissLoading();
        try {
            Activity mActivity = App.getInstance().getTopActivity();
            // Unlike AlertDialogHelper, this checks only for a missing or finishing activity, not
            // whether it is resumed. It also runs at once on the calling thread instead of
            // posting.
            if (mActivity == null || mActivity.isFinishing()) {
                return;
            }
            LoadingDialog dialog = new LoadingDialog(mActivity, message, cancelable);
            dialog.show();
            // The handled flag stops the VdsAgent checks after the first match, so the dialog is
            // reported at most once.
            boolean handled = false;
            if (VdsAgent.isRightClass("com/belremex/ec/android/vendor/view/ToastLoading", "show", "()V",
                    "android/app/Dialog")) {
                VdsAgent.showDialog(dialog);
                handled = true;
            }
            if (!handled && VdsAgent.isRightClass("com/belremex/ec/android/vendor/view/ToastLoading", "show", "()V",
                    "android/widget/Toast")) {
                VdsAgent.showToast((Toast) (Object) dialog);
                handled = true;
            }
            if (!handled && VdsAgent.isRightClass("com/belremex/ec/android/vendor/view/ToastLoading", "show", "()V",
                    "android/app/TimePickerDialog")) {
                VdsAgent.showDialog((TimePickerDialog) (Object) dialog);
                handled = true;
            }
            if (!handled && VdsAgent.isRightClass("com/belremex/ec/android/vendor/view/ToastLoading", "show", "()V",
                    "android/widget/PopupMenu")) {
                VdsAgent.showPopupMenu((PopupMenu) (Object) dialog);
            }
            // An exception while building or showing is only printed. dialogRef then still points
            // at the earlier dialog, which dismissLoading has already closed.
            dialogRef = new WeakReference<LoadingDialog>(dialog);
        } catch (Exception ignored) {
            ignored.printStackTrace();
        }
    }

    /**
     * Lazily created under handlerLock. The Handler binds to the Looper of the thread that makes
     * the first call, so later posts through it run on that thread.
     */
    public static Handler getHandler() {
        if (handler == null) {
            synchronized (handlerLock) {
                if (handler == null) {
                    handler = new Handler();
                }
            }
        }
        return handler;
    }

    /**
     * 标记加载完成，关闭Loading
     */
    public static void dismissLoading() {
        // 如果请求完成了, 就干掉这个延迟任务
        getHandler().removeCallbacks(getDismissRunnable());

        // Dismissal errors are only printed. The reference is not cleared, so a later call may
        // dismiss the same dialog again.
        try {
            //如果对话框在显示，则关闭对话框
            if (dialogRef != null && dialogRef.get() != null) {
                dialogRef.get().dismiss();
            }
        } catch (Exception ignored) {
            ignored.printStackTrace();
        }
    }

    public void setMessage(CharSequence message) {
        // Null or empty text is ignored and the current message stays. Otherwise the view is made
        // visible again, since the constructor may have hidden it.
        if (null != message && message.length() > 0) {
            //设置文本
            findViewById(R.id.message).setVisibility(View.VISIBLE);
            TextView messageView = (TextView) findViewById(R.id.message);
            messageView.setText(message);
            messageView.invalidate();
        }
    }
}
