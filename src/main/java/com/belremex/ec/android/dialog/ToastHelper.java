/*
 * Shows brief centered messages through one shared Toast whose custom view carries text and an
 * optional icon. Every show method ends in showToast, which reuses or creates the Toast, swaps in
 * a fresh view from createView, and schedules dismissTask on the shared handler after a delay from
 * getDuration. hide posts the same cancel task at once, so timed and manual dismissal share one
 * path.
 */
package com.belremex.ec.android.dialog;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Handler;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.StringRes;

import com.growingio.android.sdk.agent.VdsAgent;
import com.belremex.ec.android.App;
import com.belremex.ec.android.R;
import com.belremex.ec.android.util.EmptyUtils2;

/**
 * Toast辅助类
 */
public class ToastHelper {

    /**
     * One Toast reused by every call; it is created lazily on the first showToast and kept
     * afterwards, so each call replaces its content.
     */
    private static Toast toast;

    /**
     * Built with the no-argument constructor, so it posts to the Looper of the thread that first
     * initializes this class; every dismissal runs there.
     */
    private static Handler handler = new Handler();

    /**
     * Cancels the shared toast if one exists. The timed dismissal and hide both use this same
     * instance, which is what lets removeCallbacks find a pending one.
     */
    private static Runnable dismissTask = new Runnable() {

        @Override
        public void run() {
            if (toast != null) {
                toast.cancel();
            }
        }
    };

    /**
     * 显示文字类型的Toast
     *
     * @param toastTextResId 文字资源ID
     */
    public static void showText(@StringRes int toastTextResId) {
        // Zero as the icon id makes createView hide the image.
        showTextWithIcon(toastTextResId, 0);
    }

    /**
     * 显示成功类型的Toast
     *
     * @param text 要显示的文字
     */
    public static void showSuccess(String text) {
        showToast(text, R.drawable.ico_toast_success);
    }

    /**
     * 显示错误类型的Toast
     *
     * @param text 要显示的文字
     */
    public static void showError(String text) {
        showToast(text, R.drawable.ico_toast_error);
    }

    /**
     * 显示普通类型的Toast，没有icon
     *
     * @param text 要显示的文字
     */
    public static void showPlain(String text) {
        showToast(text, 0);
    }

    /**
     * 显示成功类型的Toast
     *
     * @param toastTextResId 文字资源ID
     */
    public static void showSuccessText(int toastTextResId) {
        showTextWithIcon(toastTextResId, R.drawable.ico_toast_success);
    }

    /**
     * 显示警告类型的Toast
     *
     * @param text 要显示的文字
     */
    public static void showWarning(String text) {
        showToast(text, R.drawable.ico_toast_warning);
    }

    /**
     * 显示带icon的文字类型的Toast
     *
     * @param toastTextResId 文字资源ID
     * @param imageResId     Icon资源ID
     */
    public static void showTextWithIcon(int toastTextResId, int imageResId) {
        // Resolves the string through the application instance, so callers need no Context of
        // their own.
        String toastText = App.getInstance().getString(toastTextResId);
        showToast(toastText, imageResId);
    }

    public static void showToast(String text, int imageResId) {

        // Gravity and duration are set only when the toast is first built; later calls change just
        // the view.
        if (toast != null) {
            toast.setView(createView(text, imageResId));
        } else {
            toast = new Toast(App.getInstance().getApplicationContext());
            toast.setGravity(Gravity.CENTER, 0, 0);
            toast.setView(createView(text, imageResId));
            toast.setDuration(Toast.LENGTH_LONG);
        }

        // Drops any cancel still pending from an earlier message, so it cannot close this new
        // toast early.
        handler.removeCallbacks(dismissTask);
        handler.postDelayed(dismissTask, getDuration(text));
        toast.show();
        // The shown toast is also handed to VdsAgent.showToast, but only when
        // VdsAgent.isRightClass accepts the Toast.show signature.
        if (VdsAgent.isRightClass("android/widget/Toast", "show", "()V", "android/widget/Toast")) {
            VdsAgent.showToast(toast);
        }
    }

    /**
     * Allows 150 ms per character (60000 / 400) with a floor of 1000 ms. For example, 4 characters
     * give 600, which is raised to 1000, and 20 characters give 3000. Empty text also yields 1000.
     */
    public static int getDuration(String text) {
        if (EmptyUtils2.isEmpty(text))
            return 1000;

        int duration = (int) (text.length() * 60000.0 / 400.0);
        if (duration < 1000) {
            return 1000;
        }
        return duration;
    }

    @SuppressLint("InflateParams")
    private static View createView(String text, int imageResId) {

        LayoutInflater inflater = (LayoutInflater) App.getInstance()
                .getApplicationContext()
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Inflated with a null root, which is what the suppressed InflateParams warning concerns;
        // a new view is built on every call.
        View view = inflater.inflate(R.layout.layout_toast_normal, null);

        TextView tv = view.findViewById(R.id.toast_normal_message);
        tv.setText(text);

        ImageView img = view.findViewById(R.id.toast_normal_image);
        // Any positive id shows the icon. Zero or a negative id sets the image to GONE, so it
        // takes no space beside the text.
        if (imageResId > 0) {
            img.setImageResource(imageResId);
            img.setVisibility(View.VISIBLE);
        } else {
            img.setVisibility(View.GONE);
        }

        return view;
    }


    /**
     * Posts the cancel to run immediately; a delayed cancel already queued stays queued and
     * cancels again when its time comes.
     */
    public static void hide() {
        if (handler != null) {
            handler.post(dismissTask);
        }
    }

}
