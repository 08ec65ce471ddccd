package com.belremex.ec.android.util;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.os.Handler;
import android.os.Looper;
import android.view.View;

import com.blankj.utilcode.util.AppUtils;
import com.blankj.utilcode.util.KeyboardUtils;
import com.blankj.utilcode.util.NetworkUtils;
import com.blankj.utilcode.util.ServiceUtils;

/**
 * 软键盘、网络状态和前后台相关工具类.
 */
public class KeyboardUtils2 {

    private static final Handler HANDLER = new Handler(Looper.getMainLooper());

    /**
     * 记录屏幕尺寸 into {@link ScreenUtils}; called once when the main screen starts.
     */
    public static void init() {
        ScreenUtils.screenWidth = com.blankj.utilcode.util.ScreenUtils.getScreenWidth();
        ScreenUtils.screenHeight = com.blankj.utilcode.util.ScreenUtils.getScreenHeight();
    }

    /**
     * 隐藏软键盘. A context that is not (and does not wrap) an activity has no window, so nothing
     * happens for it.
     */
    public static void hideKeyboard(Context context) {
        Activity activity = findActivity(context);
        if (activity != null) {
            KeyboardUtils.hideSoftInput(activity);
        }
    }

    /**
     * 延时隐藏软键盘.
     *
     * @param delay milliseconds
     */
    public static void hideKeyboard(final Context context, int delay) {
        HANDLER.postDelayed(new Runnable() {
            @Override
            public void run() {
                hideKeyboard(context);
            }
        }, delay);
    }

    public static void hideSoftInput(Activity activity) {
        hideKeyboard(activity);
    }

    /**
     * 延时弹出软键盘 for the given input view (it gets the focus first).
     *
     * @param delay milliseconds
     */
    public static void showKeyboard(final View view, int delay) {
        view.requestFocus();
        HANDLER.postDelayed(new Runnable() {
            @Override
            public void run() {
                KeyboardUtils.showSoftInput(view);
            }
        }, delay);
    }

    /**
     * 延时弹出软键盘 for the focused view of the activity.
     *
     * @param delay milliseconds
     */
    public static void showKeyboard(final Activity activity, int delay) {
        HANDLER.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (!activity.isFinishing()) {
                    KeyboardUtils.showSoftInput(activity);
                }
            }
        }, delay);
    }

    public static void showKeyboardDelayed(View view, int delay) {
        showKeyboard(view, delay);
    }

    public static void showKeyboardDelayed(Activity activity, int delay) {
        showKeyboard(activity, delay);
    }

    public static void showSoftInput(Activity activity, int delay) {
        showKeyboard(activity, delay);
    }

    public static void showSoftInputDelayed(Activity activity, int delay) {
        showKeyboard(activity, delay);
    }

    /**
     * 应用是否在前台.
     */
    public static boolean isAppOnForeground(Context context) {
        return AppUtils.isAppForeground();
    }

    /**
     * 是否有可用网络.
     */
    public static boolean isNetworkAvailable(Context context) {
        return NetworkUtils.isConnected();
    }

    public static boolean isWifiConnected(Context context) {
        return NetworkUtils.isWifiConnected();
    }

    /**
     * 是否使用移动数据网络.
     */
    public static boolean isMobileConnected(Context context) {
        return NetworkUtils.isMobileData();
    }

    /**
     * 服务是否在运行.
     *
     * @param className full class name of the service
     */
    public static boolean isServiceRunning(Context context, String className) {
        return ServiceUtils.isServiceRunning(className);
    }

    private static Activity findActivity(Context context) {
        while (context instanceof ContextWrapper) {
            if (context instanceof Activity) {
                return (Activity) context;
            }
            context = ((ContextWrapper) context).getBaseContext();
        }
        return null;
    }
}
