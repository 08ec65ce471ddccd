/*
 * Keeps the signed-in state in preferences under the two auth token keys. login stores both tokens
 * and then starts a member-info fetch, push registration and a refresh flag. logout removes the
 * tokens, the cached member and red-point data and the WebView cookies. isLoggedIn only reads the
 * stored token, so callers see the change at once, before the asynchronous member fetch finishes.
 */
package com.belremex.ec.android.cart;

import android.app.Activity;
import android.content.Intent;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;

import cn.jpush.android.api.JPushInterface;

import com.blankj.utilcode.util.Utils;
import com.qiyukf.unicorn.api.Unicorn;
import com.belremex.ec.android.App;
import com.belremex.ec.android.api.callback.ApiCallback;
import com.belremex.ec.android.model.account.MemberModel;
import com.belremex.ec.android.util.CardBuyChecker;
import com.belremex.ec.android.util.DiskCache;
import com.belremex.ec.android.util.EmptyUtils2;
import com.belremex.ec.android.util.SpUtils;

public class AuthSession {

    /**
     * Returns true when a non-empty token is stored under the key that login writes and logout
     * removes; the SSL token is not checked.
     */
    public static boolean isLoggedIn() {
        Object authToken = SpUtils.getPref("auth_token_key", "");
        return EmptyUtils2.isNotEmpty(authToken);
    }

    /**
     * Tokens go first, so isLoggedIn already reports false when the later calls run. The cached
     * member is removed too, so the next member fetch finds no local member and resends the push
     * alias and tags.
     */
    public static void logout() {
        SpUtils.removePref("auth_token_key");
        SpUtils.removePref("auth_token_ssl_key");
        DiskCache.openDefault().remove("member_data_key");
        DiskCache.openDefault().remove("red_notice_data_key");
        clearCookies();
        AnalyticsTracker.setUserVariables();
        Unicorn.logout();
        RushStoreHelper.setRefreshFlag();
    }

    /**
     * clear all saved cookies
     */
    public static void clearCookies() {
        // CookieSyncManager must be created before its getInstance is called; the removal itself
        // goes through CookieManager.
        CookieSyncManager.createInstance(App.getInstance());
        CookieSyncManager.getInstance().startSync();
        CookieManager cookieManager = CookieManager.getInstance();
        cookieManager.removeAllCookie();
    }

    public static void login(Activity context, String authToken, String authTokenSsl) {
        SpUtils.putPref("auth_token_key", authToken);
        SpUtils.putPref("auth_token_ssl_key", authTokenSsl);
        CardBuyChecker.checkCanBuyCard(true, null);

        // fetch member info
        MemberLoader.fetchMemberInfo(new ApiCallback<MemberModel>() {
            @Override
            public void onSuccess(MemberModel member) {
                super.onSuccess(member);
                // This runs only on a successful fetch, after MemberLoader has cached the member
                // and handed it on.
                Utils.getApp().sendBroadcast(new Intent("belremex_login"));
                AnalyticsTracker.setUserVariables();
            }
        });
        SearchHistory.clearHistory();
        // register push registration id
        PushRegistration.registerPush(JPushInterface.getRegistrationID(
                App.getAppContext()));
        RushStoreHelper.setRefreshFlag();
    }
}
