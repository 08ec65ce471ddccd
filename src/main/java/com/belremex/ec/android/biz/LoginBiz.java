package com.belremex.ec.android.biz;

import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;

import com.belremex.ec.android.App;
import com.belremex.ec.android.cart.AuthSession;
import com.belremex.ec.android.model.login.LoginResultModel;
import com.belremex.ec.android.util.other.CardUtil;
import com.belremex.ec.android.util.other.DiskStorageUtil;

public class LoginBiz {
    private LoginBiz() {
    }
    /**
     * 登录成功后的一些操作
     * @param resultData LoginResultModel
     */
    public static void loginSuccessfully(LoginResultModel resultData) {
        // when user logged in, clear their purchase cards' cache
        CardUtil.clearCanBuyCards();
        // Both tokens are stored after the purchase cards cache is cleared.
        DiskStorageUtil.set("auth_token_key", resultData.getAuthToken());
        DiskStorageUtil.set("auth_token_ssl_key", resultData.getAuthTokenSSL());
    }

    /**
     * 缓存用户名
     *
     * @param username String 用户名
     * @param cache    boolean 是否缓存
     */
    public static void cacheUserName(String username, boolean cache) {
        // A false flag or a null name removes any stored name instead of keeping it.
        if (cache && username != null) {
            DiskStorageUtil.set("user_name", username);
        } else {
            DiskStorageUtil.remove("user_name");
        }
    }

    /**
     * 登出成功后的操作
     */
    public static void logoutSuccessfully() {
        // The session is kept where AuthSession writes it (SpUtils), which requests and App.isLogin read.
        AuthSession.logout();
        // Removing member_data_key makes the next MemberBiz.getMemberData treat the member as new
        // and resend push alias and tags.
        DiskStorageUtil.remove("auth_token_key");
        DiskStorageUtil.remove("auth_token_ssl_key");
        DiskStorageUtil.remove("member_data_key");
        DiskStorageUtil.remove("red_notice_data_key");
        CardUtil.clearCanBuyCards();
        removeCookie();
    }

    /**
     * 清空cookie，注销的时候
     */
    @SuppressWarnings("deprecation")
    public static void removeCookie() {
        // CookieSyncManager.getInstance requires createInstance to have been called first.
        CookieSyncManager.createInstance(App.getInstance());
        // sync
        CookieSyncManager.getInstance().startSync();
        // cookie manager
        CookieManager.getInstance().removeAllCookie();
    }
}
