/*
 * Shows a short, non-cancelable tip banner at the top of the top activity and closes it
 * automatically after 3000 ms. One dialog is kept in dialogRef and reused while the top activity
 * stays the same; a new tip only replaces its content view. For a different activity, dismissTask
 * runs first, so a fresh dialog is built. Every showTip restarts the delayed dismissTask on a
 * main-looper handler. An optional callback adds an action that runs it and then closes the tip.
 */
package com.belremex.ec.android.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.belremex.ec.android.App;
import com.belremex.ec.android.R;

import java.lang.ref.WeakReference;

public class TipDialog {

    private static WeakReference<Dialog> dialogRef;
    /**
     * Bound to the main Looper, so dismissTask runs on the UI thread whichever thread posts it.
     */
    private static Handler handler = new Handler(Looper.getMainLooper());
    /**
     * Besides dismissing, it clears dialogRef, so the next showTip builds a new dialog instead of
     * reusing a closed one.
     */
    private static Runnable dismissTask = new Runnable() {
        @Override
        public void run() {
            //清空对话框
            if (dialogRef != null && dialogRef.get() != null) {
                try {
                    dialogRef.get().dismiss();
                } catch (Exception e) {
                    e.printStackTrace();
                }
                dialogRef = null;
            }
        }
    };

    public interface TipActionCallback {
        void onAction();
    }

    /**
     * 显示提示语
     *
     * @param message 显示消息
     */
    public static void showTip(String message, TipActionCallback callback) {
        try {

            //检查Activity
            Activity activity = App.getInstance().getTopActivity();
            if (activity == null || activity.isFinishing()) {
                return;
            }
            // A tip owned by another activity is closed and dropped first, so the new tip is
            // attached to the current activity.
            if (dialogRef != null && dialogRef.get() != null && dialogRef.get().getOwnerActivity() != activity) {
                dismissTask.run();
            }
            //初始化对话框
            if (dialogRef == null || dialogRef.get() == null) {
                Dialog dialog = new Dialog(activity, R.style.NotActionbarDialog);
                dialog.setOwnerActivity(activity);
                dialog.setContentView(createTipView(message, callback));
                dialog.setCancelable(false);
                dialog.setCanceledOnTouchOutside(false);
                if (dialog.getWindow() != null) {
                    dialog.getWindow().setGravity(Gravity.TOP | Gravity.FILL_HORIZONTAL);
                }
                dialogRef = new WeakReference<>(dialog);
            } else {
                // Reuses the open dialog and swaps in a fresh view, so a quick second tip replaces
                // the text without opening a new window.
                View view = createTipView(message, callback);
                dialogRef.get().setContentView(view);
            }
            //关闭旧的对话框，与发起新的关闭任务
            handler.removeCallbacks(dismissTask);

            // Removing and then reposting restarts the timer. For example, a tip at 0 s followed
            // by another at 2 s closes at 5 s, not 3 s.
            handler.postDelayed(dismissTask, 3000);
            //显示对话框
            if (dialogRef != null && dialogRef.get() != null) {
                Dialog dialog = dialogRef.get();
                dialog.show();
                if (VdsAgent.isRightClass("android/app/Dialog", "show", "()V", "android/app/Dialog")) {
                    VdsAgent.showDialog(dialog);
                }
            }
        } catch (Exception ignored) {
            ignored.printStackTrace();
        }
    }

    /**
     * Inflates with the application context and a null parent. With a callback, the action text
     * gets a click listener and the action line is shown. Without one, the line is hidden and the
     * action view has no listener.
     */
    private static View createTipView(String message, final TipActionCallback callback) {
        Context context = App.getInstance().getApplicationContext();
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View tipView = inflater.inflate(R.layout.dialog_tip_message, null);
        //初始化文本
        TextView messageText = (TextView) tipView.findViewById(R.id.message_text);
        messageText.setText(message);
        //初始化事件
        if (callback != null) {
            tipView.findViewById(R.id.action_text_view).setOnClickListener(new View.OnClickListener() {
                @Override
                @Instrumented
                public void onClick(View view) {
                    VdsAgent.onClick(this, view);
                    // The callback runs first. dismissTask is then posted rather than called, so
                    // the tip closes after this click handling returns.
                    callback.onAction();
                    //关闭对话框
                    handler.post(dismissTask);
                }
            });
            tipView.findViewById(R.id.action_line_view).setVisibility(View.VISIBLE);
        } else {
            tipView.findViewById(R.id.action_line_view).setVisibility(View.GONE);
        }
        return tipView;
    }

}
