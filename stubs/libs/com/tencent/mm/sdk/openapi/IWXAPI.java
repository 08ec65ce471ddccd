/*
 * Stand-in for the old WeChat SDK (libammsdk, package com.tencent.mm.sdk; not served by any
 * registry here). Written from the project's call sites: only the members they use.
 */
package com.tencent.mm.sdk.openapi;

import com.tencent.mm.sdk.modelbase.BaseReq;

/**
 * Link to the WeChat app for sharing and payment.
 */
public interface IWXAPI {

    boolean registerApp(String appId);

    /** @return whether the request was handed to WeChat */
    boolean sendReq(BaseReq req);

    boolean isWXAppInstalled();

    boolean isWXAppSupportAPI();
}
