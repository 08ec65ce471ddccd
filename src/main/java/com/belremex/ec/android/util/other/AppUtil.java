package com.belremex.ec.android.util.other;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import com.blankj.utilcode.util.BarUtils;
import com.belremex.ec.android.util.KeyboardUtils2;

/**
 * 应用相关工具类: soft input, simulated taps, navigation bar and network state.
 */
public class AppUtil {

    private static final Handler HANDLER = new Handler(Looper.getMainLooper());

    /**
     * 关闭软键盘.
     */
    public static void closeSoftInput(Context context) {
        KeyboardUtils2.hideKeyboard(context);
    }

    /**
     * 延时关闭软键盘.
     *
     * @param delay milliseconds
     */
    public static void closeSoftInput(Context context, int delay) {
        KeyboardUtils2.hideKeyboard(context, delay);
    }

    /**
     * 延时弹出软键盘.
     *
     * @param delay milliseconds
     */
    public static void showSoftInput(Activity activity, int delay) {
        KeyboardUtils2.showKeyboard(activity, delay);
    }

    /**
     * 模拟点击 in the middle of the view, so an input box takes the focus and opens the keyboard.
     */
    public static void simulateClick(View view) {
        float x = view.getWidth() / 2f;
        float y = view.getHeight() / 2f;
        long downTime = SystemClock.uptimeMillis();
        MotionEvent down = MotionEvent.obtain(downTime, downTime, MotionEvent.ACTION_DOWN, x, y, 0);
        MotionEvent up = MotionEvent.obtain(downTime, SystemClock.uptimeMillis(), MotionEvent.ACTION_UP, x, y, 0);
        view.dispatchTouchEvent(down);
        view.dispatchTouchEvent(up);
        down.recycle();
        up.recycle();
    }

    /**
     * 延时模拟点击.
     *
     * @param delay milliseconds
     */
    public static void simulateClickDelayed(final View view, int delay) {
        HANDLER.postDelayed(new Runnable() {
            @Override
            public void run() {
                simulateClick(view);
            }
        }, delay);
    }

    /**
     * 是否有虚拟导航栏.
     */
    public static boolean ifHasNavigationBar(Context context) {
        return BarUtils.isSupportNavBar();
    }

    /**
     * 虚拟导航栏高度 in pixels, 0 when there is none.
     */
    public static int getNavigationBarHeight(Context context) {
        return BarUtils.getNavBarHeight();
    }

    /**
     * 是否有可用网络.
     */
    public static boolean isNetworkAvailable(Context context) {
        return KeyboardUtils2.isNetworkAvailable(context);
    }
}
