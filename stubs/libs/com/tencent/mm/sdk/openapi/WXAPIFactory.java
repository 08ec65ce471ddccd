/*
 * Stand-in for the old WeChat SDK (libammsdk, package com.tencent.mm.sdk; not served by any
 * registry here). Written from the project's call sites: only the members they use.
 */
package com.tencent.mm.sdk.openapi;

import android.content.Context;

import com.tencent.mm.sdk.modelbase.BaseReq;

/**
 * Creates the WeChat link. WeChat sign-in, payment and sharing cannot be had here, so the link
 * answers that WeChat is not installed and hands no request over.
 */
public class WXAPIFactory {

    private WXAPIFactory() {
    }

    public static IWXAPI createWXAPI(Context context, String appId) {
        return new UnavailableWXAPI();
    }

    private static final class UnavailableWXAPI implements IWXAPI {

        @Override
        public boolean registerApp(String appId) {
            return false;
        }

        @Override
        public boolean sendReq(BaseReq req) {
            return false;
        }

        @Override
        public boolean isWXAppInstalled() {
            return false;
        }

        @Override
        public boolean isWXAppSupportAPI() {
            return false;
        }
    }
}
