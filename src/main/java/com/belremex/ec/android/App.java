package com.belremex.ec.android;

import android.app.Application;
import android.content.Context;

import com.blankj.utilcode.util.Utils;
import com.belremex.ec.android.activity.BaseActivity;
import com.belremex.ec.android.cart.AuthSession;
import com.belremex.ec.android.util.restful.Config;
import com.belremex.ec.android.util.restful.Env;
import com.belremex.ec.android.util.other.ImageLoaderUtil;

import java.lang.ref.WeakReference;

/**
 * 应用入口.
 * <p>
 * Holds the application singleton and the process-wide UI state: the activity on top, whether the
 * app is in the foreground, whether the main screen is running, and the selected home tab.
 */
public class App extends Application {

    private static App instance;

    /**
     * 当前顶层页面, held weakly so a finished activity is not kept alive.
     */
    private static WeakReference<BaseActivity> topActivity;

    /**
     * true once the old (gen C) home screen has been destroyed; read by the store sensor service.
     */
    private static boolean homeDead = true;

    private boolean active;

    /**
     * true while the main screen is running; deep links are opened directly only then.
     */
    private boolean tracking;

    private boolean homeRunning;

    /**
     * index of the selected main tab.
     */
    private int sessionState;

    private com.tencent.mm.opensdk.openapi.IWXAPI wxApi;

    private com.tencent.mm.sdk.openapi.IWXAPI oldWxApi;

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
        Utils.init(this);
        // The screen sizes are read by the image loader configuration below.
        Env.init(this);
        ImageLoaderUtil.initImageLoader(this);
    }

    public static App getInstance() {
        return instance;
    }

    public static Context getAppContext() {
        return instance.getApplicationContext();
    }

    public static Context getContext() {
        return getAppContext();
    }

    public BaseActivity getTopActivity() {
        return topActivity == null ? null : topActivity.get();
    }

    public void setTopActivity(BaseActivity activity) {
        topActivity = new WeakReference<>(activity);
    }

    /**
     * 当前页面 (static form used by the older screens).
     */
    public static BaseActivity getCurrentActivity() {
        return topActivity == null ? null : topActivity.get();
    }

    /**
     * 清理对页面的静态引用.
     */
    public static void clearCacheActivity() {
        topActivity = null;
    }

    public static boolean isLogin() {
        return AuthSession.isLoggedIn();
    }

    public static boolean isHomeDead() {
        return homeDead;
    }

    public static void setHomeDead(boolean dead) {
        homeDead = dead;
    }

    public boolean isActive() {
        return active;
    }

    public void setActive(boolean active) {
        this.active = active;
    }

    public boolean isTracking() {
        return tracking;
    }

    public void setTracking(boolean tracking) {
        this.tracking = tracking;
    }

    public int getSessionState() {
        return sessionState;
    }

    public void setSessionState(int sessionState) {
        this.sessionState = sessionState;
    }

    public void setHomeRunning(boolean running) {
        this.homeRunning = running;
    }

    /**
     * 首页关闭时重置首页状态 (selected tab).
     */
    public void clearHomeState() {
        sessionState = 0;
    }

    /**
     * 微信 Api (open SDK), registered with the app id on first use.
     */
    public synchronized com.tencent.mm.opensdk.openapi.IWXAPI getWxApi() {
        if (wxApi == null) {
            wxApi = com.tencent.mm.opensdk.openapi.WXAPIFactory.createWXAPI(this, Config.APP_ID, true);
            wxApi.registerApp(Config.APP_ID);
        }
        return wxApi;
    }

    /**
     * 微信 Api of the old SDK, used by the old share code.
     */
    public synchronized com.tencent.mm.sdk.openapi.IWXAPI getWXApi() {
        if (oldWxApi == null) {
            oldWxApi = com.tencent.mm.sdk.openapi.WXAPIFactory.createWXAPI(this, Config.APP_ID);
            oldWxApi.registerApp(Config.APP_ID);
        }
        return oldWxApi;
    }
}
