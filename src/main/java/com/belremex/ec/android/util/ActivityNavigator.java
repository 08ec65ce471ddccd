/*
 * Starts app screens with a 600 ms repeat-tap guard, an optional detour through the login screen,
 * and a transition animation applied after the start. startActivityWithLogin does the work, and
 * its same-signature wrappers only forward to it. openUrl routes a URL to an in-app handler, or
 * brings up MainActivity with the URL attached as extras. openInBrowser and openAppSettings hand
 * off to other apps. The guard's timestamp is one static field shared by every call, so a start on
 * one screen can suppress another requested anywhere within the window.
 */
package com.belremex.ec.android.util;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import com.belremex.ec.android.App;
import com.belremex.ec.android.R;
import com.belremex.ec.android.activity.AccLoginActivity;
import com.belremex.ec.android.activity.MainActivity;
import com.belremex.ec.android.activity.WebViewActivity;
import com.belremex.ec.android.cart.AuthSession;
import com.belremex.ec.android.cart.DeepLinkRouter;

public final class ActivityNavigator {

    /**
     * Time in ms of the last start that passed isDoubleClick; starting at 0 lets the first call
     * through.
     */
    private static long lastClickTime = 0;

    public enum TransitionAnim {
        /**
         * Up down transition animation.
         */
        UP_DOWN,
        /**
         * Left right transition animation.
         */
        LEFT_RIGHT,
        /**
         * Alpha transition animation.
         */
        ALPHA
    }

    /**
     * 如需登录跳转，则根据需要进行登录跳转，并根据动画类型附带动画效果
     *
     * @param context     the context
     * @param intent      the intent
     * @param anim        the anim
     * @param requestCode the requestCode
     * @param login       是否需要登录
     */
    public static void startActivityWithLogin(Context context, Intent intent, TransitionAnim anim, int requestCode, boolean login) {
        if (isDoubleClick()) {
            return;
        }

        // With login required and no session, the login screen starts instead and carries the
        // original intent, animation and request code as extras; the login screen itself is never
        // started for a result.
        if (!AuthSession.isLoggedIn() && login) {
            intent = new Intent(context, AccLoginActivity.class)
                    .putExtra("auto_jump_flags", true)
                    .putExtra("auto_jump_intent", intent)
                    .putExtra("auto_jump_anim_type", anim)
                    .putExtra("requestCode", requestCode);
            // The login screen always uses UP_DOWN, whatever animation the caller asked for.
            anim = ActivityNavigator.TransitionAnim.UP_DOWN;
            if (!(context instanceof Activity)) {
                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
            }
            context.startActivity(intent);
        } else {
            if (context instanceof Activity) {
                // Zero or negative means no result is expected; openUrl passes -1 for a plain
                // start.
                if (requestCode <= 0) {
                    context.startActivity(intent);
                } else {
                    ((Activity) context).startActivityForResult(intent, requestCode);
                }
            } else {
                // Android requires FLAG_ACTIVITY_NEW_TASK outside an Activity, where results
                // cannot be delivered, so requestCode is dropped; setFlags replaces any flags the
                // caller set.
                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
                context.startActivity(intent);
            }
        }

        // overridePendingTransition must follow the start and needs an Activity, so other contexts
        // get the system default.
        if (context instanceof Activity) {
            overrideTransition((Activity) context, anim);
        }
    }

    /**
     * Same as {@link #startActivityWithLogin}.
     */
    public static void startActivity(Context context, Intent intent, TransitionAnim anim, int requestCode, boolean login) {
        startActivityWithLogin(context, intent, anim, requestCode, login);
    }

    /**
     * Same as {@link #startActivityWithLogin}.
     */
    public static void start(Context context, Intent intent, TransitionAnim anim, int requestCode, boolean login) {
        startActivityWithLogin(context, intent, anim, requestCode, login);
    }

    /**
     * Same as {@link #startActivityWithLogin}.
     */
    public static void navigate(Context context, Intent intent, TransitionAnim anim, int requestCode, boolean login) {
        startActivityWithLogin(context, intent, anim, requestCode, login);
    }

    /**
     * Same as {@link #startActivityWithLogin}; a positive requestCode starts the activity for a
     * result.
     */
    public static void startActivityForResult(Context context, Intent intent, TransitionAnim anim, int requestCode, boolean login) {
        startActivityWithLogin(context, intent, anim, requestCode, login);
    }

    /**
     * When App.getInstance().isTracking() is true and url is non-empty, URLs with the matching
     * prefix go to DeepLinkRouter and the rest to WebViewActivity; otherwise MainActivity opens.
     */
    public static void openUrl(Context context, String url) {
        if (App.getInstance().isTracking() && EmptyUtils2.isNotEmpty(url)) {
            if (url.startsWith("")) {
                try {
                    DeepLinkRouter.navigate(context, url);
                } catch (Exception e) {
                    // This fallback passes through the repeat-tap guard, so it is skipped if a
                    // start passed under 600 ms ago.
                    startActivityWithLogin(context, new Intent(context, MainActivity.class), TransitionAnim.LEFT_RIGHT, -1, false);
                    e.printStackTrace();
                }
            } else {
                WebViewActivity.start(context, url, -1);
            }
        } else {
            // 跳转首页
            Intent intent = new Intent();
            // CLEAR_TOP with NEW_TASK lets this run from any context and finishes screens above an
            // existing MainActivity.
            intent.setComponent(new ComponentName(context.getPackageName(),
                    "com.belremex.ec.android.activity.MainActivity"));
            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
            if (EmptyUtils2.isNotEmpty(url)) {
                intent.putExtra("auto_jump_flags", true).putExtra("auto_jump_url_string", url);
            }
            context.startActivity(intent);

        }
    }

    /**
     * 在浏览器中打开网页
     */
    public static void openInBrowser(Activity activity, String url, TransitionAnim anim) {
        Intent intent = new Intent();
        intent.setAction("android.intent.action.VIEW");
        intent.setData(Uri.parse(url));
        // No guard or login check applies; if nothing handles the URI, ActivityNotFoundException
        // reaches the caller.
        activity.startActivity(intent);

        overrideTransition(activity, anim);
    }

    /**
     * 在0.6秒内重复点击
     */
    private static boolean isDoubleClick() {
        long time = System.currentTimeMillis();
        long timeD = time - lastClickTime;
        // Example: a pass at 1000 ms sets lastClickTime to 1000; a call at 1400 is blocked and
        // leaves it at 1000; a call at 1700 passes. Blocked calls never extend the window.
        if (timeD < 600) {
            return true;
        } else {
            lastClickTime = time;
        }
        return false;
    }

    // 设置Activity转换动画
    private static void overrideTransition(final Activity activity, final TransitionAnim anim) {
        if (anim == TransitionAnim.UP_DOWN) {
            activity.overridePendingTransition(R.anim.activity_in, R.anim.activity_stay);
        } else if (anim == TransitionAnim.LEFT_RIGHT) {
            activity.overridePendingTransition(R.anim.slide_right_in, R.anim.slide_left_out);
        } else if (anim == TransitionAnim.ALPHA) {
            activity.overridePendingTransition(R.anim.activity_alpha_in, R.anim.activity_stay);
        }
    }

    public static void openAppSettings(Activity activity) {
        try {
            // Both screens use 308, so onActivityResult sees the same code either way.
            activity.startActivityForResult(new Intent(
                    android.provider.Settings.ACTION_APPLICATION_DETAILS_SETTINGS).setData(
                    Uri.fromParts("package", activity.getPackageName(), null)),
                    308);
        } catch (ActivityNotFoundException e) {
            // Falls back to the general application list; if that is missing too, the exception
            // propagates.
            activity.startActivityForResult(
                    new Intent(android.provider.Settings.ACTION_MANAGE_APPLICATIONS_SETTINGS),
                    308);
        }
    }
}
