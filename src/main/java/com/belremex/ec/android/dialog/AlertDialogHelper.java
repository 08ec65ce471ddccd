/*
 * Shows app-wide alert dialogs on whichever activity App reports as topmost, so callers need no
 * Context. Every public show method funnels into showAlertDialog with cancelable set to true.
 * showAlertDialog posts the build to a Handler and skips it when the top activity is missing,
 * finishing or not resumed. Otherwise it closes the alert held in dialogRef, shows the new one,
 * restyles it with styleAlertDialog and stores it as the new dialogRef. styleAlertDialog is public
 * and SecurityAuthDialog also applies it to its own dialog.
 */
package com.belremex.ec.android.dialog;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Handler;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.growingio.android.sdk.agent.VdsAgent;
import com.belremex.ec.android.App;
import com.belremex.ec.android.R;
import com.belremex.ec.android.activity.BaseActivity;
import com.belremex.ec.android.util.ResourceUtils;

import java.lang.ref.WeakReference;

/**
 * Builder对话框辅助类
 */
public class AlertDialogHelper {

    /**
     * Holds the last alert shown so the next call can close it first. The reference is weak, so a
     * dismissed dialog and its activity can still be collected. It is read and written only inside
     * the runnable posted by showAlertDialog.
     */
    private static WeakReference<AlertDialog> dialogRef;

    /**
     * 显示普通提示信息
     *
     * @param message       消息
     * @param positiveText  确定按钮文本
     * @param onClickListener 默认操作
     */
    public static void showMessageAlert(String message, String positiveText, DialogInterface.OnClickListener onClickListener) {
        // Passes null for the title and for the negative and neutral buttons, so the dialog has
        // one button at most. An empty or null positiveText leaves it with no button, and it can
        // then be closed only by cancelling, since cancelable is true.
        showAlertDialog(true, null, message, positiveText, onClickListener, null, null, null, null);
    }

    /**
     * 显示普通提示信息
     *
     * @param title 标题
     * @param message       消息
     * @param positiveText  确定按钮文本
     * @param onClickListener 默认操作
     */
    public static void showTitledMessageAlert(String title,String message, String positiveText, DialogInterface.OnClickListener onClickListener) {
        // An empty title is skipped by showAlertDialog, so passing "" gives the same dialog as
        // showMessageAlert.
        showAlertDialog(true, title, message, positiveText, onClickListener, null, null, null, null);
    }

    /**
     * 显示确认操作框
     *
     * @param message             内容
     * @param positiveText        确认按钮文本
     * @param onPositiveListener  确认时操作
     * @param negativeText        取消按钮文本
     * @param onNegativeClickListener 取消时操作
     */
    public static void showConfirmAlert(String message, String positiveText, DialogInterface.OnClickListener onPositiveListener,
                                        String negativeText, DialogInterface.OnClickListener onNegativeClickListener) {
        // A button is added only when its text is non-empty, so a listener paired with empty text
        // is dropped without notice.
        showAlertDialog(true, null, message, positiveText, onPositiveListener, negativeText, onNegativeClickListener, null, null);
    }

    /**
     * 显示确认操作框
     *
     * @param title               标题
     * @param message             内容
     * @param positiveText        确认按钮文本
     * @param onClickListener  确认时操作
     * @param negativeText        取消按钮文本
     * @param onNegativeClickListener 取消时操作
     */
    public static void showTitledConfirmAlert(String title,String message, String positiveText, DialogInterface.OnClickListener onClickListener,
                                              String negativeText, DialogInterface.OnClickListener onNegativeClickListener) {
        showAlertDialog(true, title, message, positiveText, onClickListener, negativeText, onNegativeClickListener, null, null);
    }

    /**
     * 显示确认操作框
     *
     * @param cancelable 开启则可取消
     * @param message    内容
     * @param positive   确认按钮文本
     * @param negative   取消按钮文本
     */
    public static void showAlertDialog(final boolean cancelable,
                                       final String title,
                                       final String message,
                                       final String positive,
                                       final DialogInterface.OnClickListener onPositiveListener,
                                       final String negative,
                                       final DialogInterface.OnClickListener onNegativeListener,
                                       final String neutral,
                                       final DialogInterface.OnClickListener onNeutralListener) {

        // new Handler() binds to the calling thread's Looper, so the caller's thread must have
        // one. Posting defers the work to a later message, so the top activity is looked up when
        // the runnable runs, and the method returns before any dialog exists.
        new Handler().post(new Runnable() {
            @Override
            public void run() {
                //检查Activity
                BaseActivity activity = App.getInstance().getTopActivity();
                // With no top activity, a finishing one or one not reported as resumed, nothing is
                // shown, no listener is called and the request is not retried.
                if (activity == null || activity.isFinishing() || !activity.isActivityResumed()) {
                    return;
                }
                //创建构造器
                AlertDialog.Builder builder = new AlertDialog.Builder(activity,AlertDialog.THEME_HOLO_LIGHT);
                builder.setCancelable(cancelable);
                // TextUtils.isEmpty treats null and "" alike, so callers pass either to leave out
                // a title, message or button.
                if (!TextUtils.isEmpty(title)) {
                    builder.setTitle(title);
                }
                if (!TextUtils.isEmpty(message)) {
                    builder.setMessage(message);
                }
                if (!TextUtils.isEmpty(positive)) {
                    builder.setPositiveButton(positive, onPositiveListener);
                }

                if (!TextUtils.isEmpty(negative)) {
                    builder.setNegativeButton(negative, onNegativeListener);
                }

                if (!TextUtils.isEmpty(neutral)) {
                    builder.setNeutralButton(neutral, onNeutralListener);
                }
                //关闭上一个窗口
                try{
                    // Closing the previous alert first keeps at most one alert from this helper on
                    // screen. Any exception from that dismissal is only printed, so the new alert
                    // is still shown.
                    if (dialogRef != null && dialogRef.get() != null) {
                        dialogRef.get().dismiss();
                    }
                }catch (Exception e){
                    e.printStackTrace();
                }
                //显示对话框
                AlertDialog dialog = builder.show();
                // The shown builder is reported to VdsAgent only when isRightClass accepts these
                // class and method descriptors.
                if (VdsAgent.isRightClass("android/app/AlertDialog$Builder", "show", "()Landroid/app/AlertDialog;",
                        "android/app/AlertDialog$Builder")) {
                    VdsAgent.showAlertDialogBuilder(builder, dialog);
                }

                // Styling runs after show() because the message, title and divider views are
                // created only when the dialog is shown; before that, findViewById finds none of
                // them.
                styleAlertDialog(dialog);

                dialogRef = new WeakReference<AlertDialog>(dialog);
            }
        });
    }

    /**
     * 格式化对话框
     *
     * @param dialog 需要格式化的对话框
     */
    public static void styleAlertDialog(AlertDialog dialog) {
        //显示消息内容
        TextView textMessage = (TextView) dialog.findViewById(android.R.id.message);
        // Sizes are passed as COMPLEX_UNIT_PX, so the value from getDimensionPx is taken as raw
        // pixels. Plain text is centred, and empty text or anything that looks like a list is
        // aligned to the start. For example "Saved" is centred, while "1. Enter code", "1、…" or
        // text with a • use Gravity.START. The top-margin line requires the message view's layout
        // params to be MarginLayoutParams.
        if (textMessage != null) {
            //设置字体大小
            textMessage.setTextSize(TypedValue.COMPLEX_UNIT_PX, ResourceUtils.getDimensionPx(R.dimen.normal_font_size));
            //设置字体颜色
            textMessage.setTextColor(ResourceUtils.getColorRes(R.color.text_dark));
            //设置对齐方式
            if (!TextUtils.isEmpty(textMessage.getText()) &&
                    !textMessage.getText().toString().contains("1.") && !textMessage.getText().toString().contains("1、") && !textMessage.getText().toString().contains("•")) {
                textMessage.setGravity(Gravity.CENTER);
            } else {
                textMessage.setGravity(Gravity.START);
            }

            ((ViewGroup.MarginLayoutParams) textMessage.getLayoutParams()).topMargin = ResourceUtils.getDimensionPx(R.dimen.alert_dialog_message_margin_top);
        }

        //格式化标题
        TextView textTitle = (TextView) dialog.findViewById(App.getAppContext().getResources().getIdentifier("alertTitle", "id", "android"));
        // The title view is found by the framework's internal id name "alertTitle" through
        // getIdentifier; when no view matches, it is left unstyled. The height change is applied
        // to the title's parent, whose layout params must be MarginLayoutParams.
        if (textTitle != null) {
            textTitle.setTextSize(TypedValue.COMPLEX_UNIT_PX, ResourceUtils.getDimensionPx(R.dimen.normal_font_size));
            textTitle.setTextColor(ResourceUtils.getColorRes(R.color.primary));
            textTitle.setGravity(Gravity.CENTER);
            ((ViewGroup.MarginLayoutParams) ((ViewGroup) textTitle.getParent()).getLayoutParams()).height = ResourceUtils.getDimensionPx(R.dimen.alert_dialog_title_height);
        }

        //格式化分割线
        View titleDividerView = dialog.findViewById(App.getAppContext().getResources().getIdentifier("titleDivider", "id", "android"));
        // The divider is found the same way by the name "titleDivider" and gets the primary
        // colour, a set height and equal left and right margins.
        if (titleDividerView != null) {
            titleDividerView.setBackgroundColor(ResourceUtils.getColorRes(R.color.primary));
            ViewGroup.MarginLayoutParams margin = (ViewGroup.MarginLayoutParams) titleDividerView.getLayoutParams();
            margin.height = ResourceUtils.getDimensionPx(R.dimen.alert_dialog_divider_height);
            margin.leftMargin = ResourceUtils.getDimensionPx(R.dimen.alert_dialog_divider_margin);
            margin.rightMargin = ResourceUtils.getDimensionPx(R.dimen.alert_dialog_divider_margin);
        }
    }

    /**
     * Same as {@link #showMessageAlert}.
     */
    public static void show(String message, String positiveText, DialogInterface.OnClickListener onClickListener) {
        // The show overloads differ only in parameter count: three arguments give one button, five
        // give two buttons, and six add a leading title.
        showMessageAlert(message, positiveText, onClickListener);
    }

    /**
     * Same as {@link #showConfirmAlert}.
     */
    public static void show(String message, String positiveText, DialogInterface.OnClickListener onPositiveListener,
                            String negativeText, DialogInterface.OnClickListener onNegativeClickListener) {
        showConfirmAlert(message, positiveText, onPositiveListener, negativeText, onNegativeClickListener);
    }

    /**
     * Same as {@link #showTitledConfirmAlert}.
     */
    public static void show(String title, String message, String positiveText, DialogInterface.OnClickListener onClickListener,
                            String negativeText, DialogInterface.OnClickListener onNegativeClickListener) {
        showTitledConfirmAlert(title, message, positiveText, onClickListener, negativeText, onNegativeClickListener);
    }
}
