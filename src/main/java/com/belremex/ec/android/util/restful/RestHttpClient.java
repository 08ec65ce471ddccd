/*
 * Sends the app's REST calls (GET, POST, PUT, DELETE) through one shared AsyncHttpClient and turns
 * each reply into callbacks on a RestCallback. Each request first goes through reqPrepare, which
 * builds the full URL from the plain or secure host and puts the stored auth tokens on the shared
 * client as headers. POST and PUT bodies are turned into UTF-8 JSON entities, and the request is
 * sent only if that works. Replies go to handleSuccessResult, which parses the JSON into the
 * caller's Type, or to handleFailureResult, which sorts the status code into system, business or
 * unknown errors. handleFinish then calls onFinish, and an error toast is shown when showErrorTip
 * is set.
 */
package com.belremex.ec.android.util.restful;

import android.content.Context;
import android.util.Log;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.belremex.ec.android.App;
import com.belremex.ec.android.R;
import com.belremex.ec.android.biz.CardTipBiz;
import com.belremex.ec.android.model.restful.BizErrorModel;
import com.belremex.ec.android.model.restful.ErrorModel;
import com.belremex.ec.android.util.other.DeviceUtil;
import com.belremex.ec.android.util.SpUtils;
import com.belremex.ec.android.util.other.JsonUtil;
import com.belremex.ec.android.util.other.ViewUtil;

import java.io.UnsupportedEncodingException;
import java.lang.reflect.Type;
import java.security.KeyStore;

import org.apache.http.Header;
import org.apache.http.conn.ssl.SSLSocketFactory;
import org.apache.http.entity.StringEntity;
import org.json.JSONObject;

/**
 * 统一所有HTTP请求(所有HTTP请求，通过这个类发出)
 */
public final class RestHttpClient {
    /**
     * These four hosts and the SSL flag are worked out once, when the class loads, always with
     * model 0, so the case 0 values apply. baseOverride replaces the four hosts but leaves
     * MOCK_SSL as it is.
     */
    private static final boolean MOCK_SSL = getMockSsl(0);
    private static final String HOST = baseOverride(getHost(0));
    private static final String SECURE_HOST = baseOverride(getSecureHost(0));
    public static final String HOST_DOMIN_HTTP = baseOverride(getHostDominHttp(0));
    public static final String HOST_DOMIN_HTTPS = baseOverride(getHostDominHttps(0));

    /**
     * The system property "belremex.api.base" (e.g. "http://127.0.0.1:8080/"), when set, replaces
     * every host below, as it does for ApiUrls.
     */
    private static String baseOverride(String host) {
        String base = System.getProperty("belremex.api.base");
        if (base == null || base.trim().isEmpty()) {
            return host;
        }
        base = base.trim();
        return base.endsWith("/") ? base : base + "/";
    }


    /**
     * 是否信任自签名证书（true 时不校验证书与主机名）
     *
     * @param currentAppModel
     * @return
     */
    private static boolean getMockSsl(int currentAppModel) {
        boolean isMockSSL;
        // Only model 1 turns on trust of self-signed certificates. Model 0 and any unknown model
        // keep normal certificate checks.
        switch (currentAppModel) {
            case 1: // QA models
                isMockSSL = true;
                break;
            case 0:
                isMockSSL = false;
                break;
            default:
                isMockSSL = false;
        }
        return isMockSSL;
    }


    /**
     * 域名HOST（http）
     *
     * @param currentAppModel
     * @return
     */
    private static String getHost(int currentAppModel) {
        String host;
        // Every model other than 1 falls back to the same host as model 0, so an unknown model
        // never leaves the host null. The other three host getters follow the same pattern.
        switch (currentAppModel) {
            case 1: // QA models
                host = "http://secure.ec.qa.shop.example/";
                break;
            case 0:
                host = "http://api.shop.example/";
                break;
            default:
                host = "http://api.shop.example/";
        }
        return host;
    }

    /**
     * 域名SECURE_HOST（https）
     *
     * @param currentAppModel
     * @return
     */
    private static String getSecureHost(int currentAppModel) {
        String secureHost;
        switch (currentAppModel) {
            case 1: // QA models
                secureHost = "https://secure.ec.qa.shop.example/";
                break;
            case 0:
                secureHost = "https://api.shop.example/";
                break;
            default:
                secureHost = "https://api.shop.example/";
        }
        return secureHost;
    }

    /**
     * 域名HostDHttp（http）
     *
     * @param currentAppModel
     * @return
     */
    private static String getHostDominHttp(int currentAppModel) {
        String hostDHLocalTest;
        switch (currentAppModel) {
            case 1: // QA models
                hostDHLocalTest = "http://secure.ec.qa.shop.example/";
                break;
            case 0:
                hostDHLocalTest = "http://secure.shop.example/";
                break;
            default:
                hostDHLocalTest = "http://secure.shop.example/";
        }
        return hostDHLocalTest;
    }

    /**
     * 域名HostDHttps（https）
     *
     * @param currentAppModel
     * @return
     */
    private static String getHostDominHttps(int currentAppModel) {
        String hostDHLocalTest;
        switch (currentAppModel) {
            case 1: // QA models
                hostDHLocalTest = "https://secure.ec.qa.shop.example/";
                break;
            case 0:
                hostDHLocalTest = "https://secure.shop.example/";
                break;
            default:
                hostDHLocalTest = "https://secure.shop.example/";
        }
        return hostDHLocalTest;
    }


    /* ===============正文=============== */
    private static final String ENCODING = "utf-8";
    /**
     * Used twice: as a default header on the shared client and as the entity content type in post,
     * postJsonStr and put.
     */
    private static final String CONTENT_TYPE = "application/json";
    private static final String AUTH_TOKEN_KEY = "x-belremex-authtoken";
    /**
     * This header is set only by secure requests in reqPrepare. Plain requests carry only
     * AUTH_TOKEN_KEY.
     */
    private static final String AUTH_TOKEN_SSL_KEY = "x-belremex-authtoken-ssl";
    private static final String USERAGENT = "shop-android";
    /**
     * One client shared by every request. volatile lets the unlocked null check in
     * getAsyncHttpClient see a client that another thread has assigned.
     */
    private static volatile AsyncHttpClient asyncHttpClient = null;
    private static Object lockObj = new Object();
    private RestHttpClient() {
    }

    /**
     * 单例本类 AsyncHttpClient
     *
     * @return asyncHttpClient
     */
    private static AsyncHttpClient getAsyncHttpClient() {
        // The first check skips the lock on every call after the client has been built.
        if (asyncHttpClient == null) {
            synchronized (lockObj) {
                // 必须进行两次是否是空。否则client被初始化2次。
                if (asyncHttpClient == null) {
                    asyncHttpClient = new AsyncHttpClient();
                    // The user agent is the fixed prefix followed directly by DeviceUtil's phone
                    // info, with no separator added.
                    asyncHttpClient.setUserAgent(USERAGENT + DeviceUtil.getPhoneInfo());
                    asyncHttpClient.addHeader("content-type", CONTENT_TYPE);
                    // MOCK_SSL is false under model 0, so this block is skipped unless getMockSsl
                    // is given 1.
                    if (MOCK_SSL) {
                        // 信任自签名证书
                        try {
                            KeyStore trustStore = KeyStore.getInstance(KeyStore.getDefaultType());
                            // Loading with null creates an empty trust store. What that store
                            // accepts is then decided by SelfSignedSSLSocketFactory.
                            trustStore.load(null, null);
                            SSLSocketFactory sf = new SelfSignedSSLSocketFactory(trustStore);
                            // Host names are not checked against the certificate while this
                            // factory is in use.
                            sf.setHostnameVerifier(SelfSignedSSLSocketFactory.ALLOW_ALL_HOSTNAME_VERIFIER);
                            asyncHttpClient.setSSLSocketFactory(sf);
                        } catch (Exception e) {
                            // If any step fails, the error is only logged and the client keeps its
                            // default SSL socket factory.
                            Log.w("error", e.toString());
                        }
                    }
                }
            }
        }
        return asyncHttpClient;
    }

    /**
     * The new client has none of the token headers set earlier. They come back on the next
     * request, because reqPrepare adds them again on every call.
     */
    public static void resetAsyncHttpClient() {
        // 取消原有的对象
        asyncHttpClient = null;
        // 重新创建一个
        getAsyncHttpClient();
    }

    /**
     * 获取密文完整的URL
     * @param apiUrl
     * @return secure类型的URL
     */
    public static String spliceSecureUrl(String apiUrl) {
        // Example: apiUrl "orders/1" becomes SECURE_HOST + "orders/1". Hosts already end with "/",
        // so apiUrl should not start with one.
        return SECURE_HOST + apiUrl;
    }

    /**
     * 获取host域
     * @return
     */
    public static String getSecureUrl() {
        return SECURE_HOST;
    }

    /**
     * 本类 AsyncHttpClient - 重新获取
     *
     * @return asyncHttpClient
     */
    public static AsyncHttpClient createNewClient() {
        // Returns a bare client that is not the shared one. It has no user agent, no content-type
        // or token headers, and no custom SSL factory.
        return new AsyncHttpClient();
    }

    public void cancelHttpRequest(Context context) {
        // Cancels, with interruption, the shared client's requests tagged with this context. post,
        // postJsonStr, put and delete tag theirs with App.getAppContext(). get passes no context.
        getAsyncHttpClient().cancelRequests(context, true);
    }

    /**
     * (普遍クライアントが使える前に、先に事前処理する)
     *
     * @param apiUrl
     * @param isUseSSL
     * @return
     */
    private static String reqPrepare(String apiUrl, boolean isUseSSL) {
        String reqQueryUrl;

        // The session is kept by AuthSession through SpUtils (encrypted), not as plain text; an
        // empty value means signed out, and the server ignores an empty token header.
        String authTokenValue = (String) SpUtils.getPref("auth_token_key", "");
        String authTokenSSLValue = (String) SpUtils.getPref("auth_token_ssl_key", "");
        if (isUseSSL) {
            // Secure requests go to SECURE_HOST and send both tokens. The headers stay on the
            // shared client, so they also go out with later requests made through it.
            reqQueryUrl = SECURE_HOST + apiUrl;
            if (authTokenSSLValue != null) {
                getAsyncHttpClient().addHeader(AUTH_TOKEN_SSL_KEY, authTokenSSLValue);
            } else {
                getAsyncHttpClient().removeHeader(AUTH_TOKEN_SSL_KEY);
            }
            if (authTokenValue != null) {
                getAsyncHttpClient().addHeader(AUTH_TOKEN_KEY, authTokenValue);
            } else {
                getAsyncHttpClient().removeHeader(AUTH_TOKEN_KEY);
            }
        } else {
            // Plain requests go to HOST and set only the plain token. Any SSL token header left by
            // an earlier secure request stays on the client.
            reqQueryUrl = HOST + apiUrl;
            if (authTokenValue != null) {
                getAsyncHttpClient().addHeader(AUTH_TOKEN_KEY, authTokenValue);
            } else {
                getAsyncHttpClient().removeHeader(AUTH_TOKEN_KEY);
            }
        }
        return reqQueryUrl;
    }

    /**
     * POST参数转Json，并指定编码，返回StringEntity
     *
     * @param postData
     * @param callback
     * @return
     */
    private static StringEntity preprocessPostData(Object postData, RestCallback callback) {
        // Gson turns any model into JSON. For example, a null postData gives the text "null".
        String postJsonStr = JsonUtil.getGson().toJson(postData);
        StringEntity resultStringEntity = null;
        try {
            // If the encoding fails, the callback gets unhandledException, a default toast is
            // shown and null is returned. Callers then skip the request.
            resultStringEntity = new StringEntity(postJsonStr, ENCODING);
        } catch (UnsupportedEncodingException e) {
            callback.unhandledException(e.toString());
            showErrorTip();
        }
        return resultStringEntity;
    }

    /**
     * POST参数Json转字符串，并指定编码，返回StringEntity
     *
     * @param postJsonStr
     * @param callback
     * @return
     */
    private static StringEntity preprocessPostData(String postJsonStr, RestCallback callback) {
        StringEntity resultStringEntity = null;
        try {
            // Same as the Object version, but sends the caller's JSON string as it is, without
            // Gson.
            resultStringEntity = new StringEntity(postJsonStr, ENCODING);
        } catch (UnsupportedEncodingException e) {
            callback.unhandledException(e.toString());
            showErrorTip();
        }
        return resultStringEntity;
    }

    /**
     * 处理请求失败；callback为null时只按showErrorTip显示错误提示
     *
     * @param statusCode
     * @param responseBody
     * @param callback
     * @param showErrorTip
     */
    private static void handleFailureResult(int statusCode, byte[] responseBody, RestCallback callback, boolean showErrorTip) {

        // Remembered once so that every branch below can skip the callback yet still show the
        // toast when the callback is null.
        boolean callBackIsNull;
        if (callback == null) {
            callBackIsNull = true;
        } else {
            callBackIsNull = false;
        }
        // These five codes carry an ErrorModel body. The callback gets onSysFailure before any
        // toast.
        if (statusCode == 400 || statusCode == 404 || statusCode == 500 || statusCode == 401 || statusCode == 403) {
            try {
                String errorJsonStr = new String(responseBody, ENCODING);
                ErrorModel errorModel = JsonUtil.getGson().fromJson(errorJsonStr, ErrorModel.class);

                if (!callBackIsNull) {
                    callback.onSysFailure(statusCode, errorModel);
                }
                if (showErrorTip) {
                    // Only a 401 toast shows the server's message. For example, a 404 passes null,
                    // so showErrorTip falls back to restful_error_msg.
                    String defaultErrorMessage = statusCode == 401 ? errorModel.getMessage() : null;
                    showErrorTip(defaultErrorMessage);
                }
            } catch (UnsupportedEncodingException e) {
                if (!callBackIsNull) {
                    callback.unhandledException(e.toString());
                }
                if (showErrorTip) {
                    showErrorTip();
                }
            } catch (Throwable e) {
                if (!callBackIsNull) {
                    callback.unhandledException(e.toString());
                }
                if (showErrorTip) {
                    showErrorTip();
                }
            }
        } else if (statusCode == 422) {
            // 业务错误由UI层自己处理
            try {
                // A 422 reply that parses is given to onBizFailure with no toast, even when
                // showErrorTip is true. A toast appears only if reading or parsing fails.
                String bizErrorJsonStr = new String(responseBody, ENCODING);
                BizErrorModel bizErrorModel = JsonUtil.getGson().fromJson(bizErrorJsonStr, BizErrorModel.class);
                if (!callBackIsNull) {
                    callback.onBizFailure(bizErrorModel);
                }
            } catch (UnsupportedEncodingException e) {
                if (!callBackIsNull) {
                    callback.unhandledException(e.toString());
                }
                if (showErrorTip) {
                    showErrorTip();
                }
            } catch (Throwable e) {
                if (!callBackIsNull) {
                    callback.unhandledException(e.toString());
                }
                if (showErrorTip) {
                    showErrorTip();
                }
            }
        } else {
            // Any other code, such as 0 or 502, skips reading the body. The callback gets the
            // generic restful_error_msg text.
            Context context = App.getAppContext();
            if (!callBackIsNull) {
                callback.unhandledException(context.getString(R.string.restful_error_msg));
            }
            if (showErrorTip) {
                showErrorTip();
            }
        }
    }

    private static void handleSuccessResult(byte[] responseBody, Type callBackDataType, RestCallback callback, boolean showErrorTip) {
        // With a null callback nothing is read: no JSON parsing and no card-tip check.
        if (callback != null) {
            try {
                String responseBodyJsonStr = new String(responseBody, ENCODING);
                // The card-tip check runs on the raw text before model parsing, so it happens even
                // if parsing into callBackDataType then fails.
                parseShowCardTip(responseBodyJsonStr);
                // callBackDataType may be a plain Class or a generic Type, for example one from a
                // Gson TypeToken for a List of models. Gson uses it to build the model handed to
                // onSuccess.
                Object returnResultModel = JsonUtil.getGson().fromJson(responseBodyJsonStr,
                        callBackDataType);
                callback.onSuccess(returnResultModel);
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
                callback.unhandledException(e.toString());
                if (showErrorTip) {
                    showErrorTip();
                }
            } catch (Exception e) {
                e.printStackTrace();
                // This also catches exceptions thrown inside callback.onSuccess, so the same
                // callback can then get unhandledException too.
                callback.unhandledException(e.toString());
                if (showErrorTip) {
                    showErrorTip();
                }
            }
        }
    }

    private static void handleFinish(RestCallback callback) {
        if (callback != null) {
            callback.onFinish();
        }
    }

    private static void parseShowCardTip(String responseBodyJsonStr) {
        try {
            // Only text that looks like a JSON object is checked. Arrays and plain values are
            // skipped without parsing.
            if (responseBodyJsonStr.startsWith("{") && responseBodyJsonStr.endsWith("}")) {
                JSONObject jsonObj = new JSONObject(responseBodyJsonStr);
                // A missing or non-boolean "showCardTip" reads as false, so no card tip is
                // requested.
                boolean showCardTip = jsonObj.optBoolean("showCardTip");
                if (showCardTip) {
                    CardTipBiz.reqCardTip();
                }
            }
        } catch (Exception e) {
            // Errors are only printed, so a bad body or a failing CardTipBiz call never blocks
            // handleSuccessResult.
            e.printStackTrace();
        }
    }

    private static void showErrorTip() {
        showErrorTip(null);
    }

    private static void showErrorTip(String errorTip) {
        Context context = App.getAppContext();
        // Null means the default restful_error_msg text.
        String errorTipMsg = errorTip != null ? errorTip : context.getString(R.string.restful_error_msg);
        ViewUtil.showToast(errorTipMsg, R.drawable.icon_block_error);
    }

    /**
     * GET
     *
     * @param apiUrl
     * @param callBackDataType
     * @param callback
     */
    public static void get(String apiUrl, Type callBackDataType, final RestCallback callback) {
        get(false, apiUrl, callBackDataType, callback, true);
    }

    /**
     * The shorter overloads fill in the defaults: plain host when isUseSSL is absent, and an error
     * toast turned on.
     */
    public static void get(boolean isUseSSL, String apiUrl, Type callBackDataType, final RestCallback callback) {
        get(isUseSSL, apiUrl, callBackDataType, callback, true);
    }

    /**
     * The URL and token headers are set before the request is queued, because the shared client
     * reads its headers when it sends.
     */
    public static void get(boolean isUseSSL, String apiUrl, Type callBackDataType, final RestCallback callback, final boolean showErrorTip) {
        // ===============url的处理===============
        String reqQueryUrl = reqPrepare(apiUrl, isUseSSL);
        // ===============发起请求===============
        getAsyncHttpClient().get(reqQueryUrl, new AsyncHttpResponseHandler() {
            // The library calls exactly one of onSuccess or onFailure and then onFinish, so
            // callers can use onFinish to clean up after either result.
            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
                RestHttpClient.handleFailureResult(statusCode, responseBody, callback, showErrorTip);
            }

            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                RestHttpClient.handleSuccessResult(responseBody, callBackDataType, callback, showErrorTip);
            }

            @Override
            public void onFinish() {
                RestHttpClient.handleFinish(callback);
            }

        });
    }

    /**
     * POST
     *
     * @param apiUrl
     * @param postData
     * @param callBackDataType
     * @param callback
     */
    public static void post(String apiUrl, Object postData, Type callBackDataType, final RestCallback callback) {
        // Defaults to the plain host. The next overload also turns the error toast on.
        post(false, apiUrl, postData, callBackDataType, callback);
    }

    public static void post(boolean isUseSSL, String apiUrl, Object postData, Type callBackDataType, final RestCallback callback) {
        post(isUseSSL, apiUrl, postData, callBackDataType, callback, true);
    }

    public static void post(boolean isUseSSL, String apiUrl, Object postData, final Type callBackDataType, final RestCallback callback, final boolean showErrorTip) {
        // ===============url的处理===============
        String reqQueryUrl = reqPrepare(apiUrl, isUseSSL);
        // ===============POST参数的处理===============
        StringEntity postJsonStrEntity = preprocessPostData(postData, callback);

        // A null entity means encoding failed and the callback already got unhandledException. No
        // request is sent, so onFinish is never called.
        if (postJsonStrEntity != null) {
            // ===============发起请求===============
            Context context = App.getAppContext();
            // The application context is the tag that cancelHttpRequest matches against.
            getAsyncHttpClient().post(context, reqQueryUrl, postJsonStrEntity, CONTENT_TYPE, new AsyncHttpResponseHandler() {
                @Override
                public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
                    RestHttpClient.handleFailureResult(statusCode, responseBody, callback, showErrorTip);
                }

                @Override
                public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                    RestHttpClient.handleSuccessResult(responseBody, callBackDataType, callback, showErrorTip);
                }

                @Override
                public void onFinish() {
                    RestHttpClient.handleFinish(callback);
                }
            });
        }

    }


    public static void postJsonStr(boolean isUseSSL, String apiUrl, String postJsonStrData, final Type callBackDataType, final RestCallback callback, final boolean showErrorTip) {

        // Works like post, except the body is an already built JSON string and the caller chooses
        // showErrorTip.
        String reqQueryUrl = reqPrepare(apiUrl, isUseSSL);
        // ===============POST参数的处理===============
        StringEntity postJsonStrEntity = preprocessPostData(postJsonStrData, callback);

        if (postJsonStrEntity != null) {
            // ===============发起请求===============
            Context context = App.getAppContext();
            getAsyncHttpClient().post(context, reqQueryUrl, postJsonStrEntity, CONTENT_TYPE, new AsyncHttpResponseHandler() {
                @Override
                public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
                    RestHttpClient.handleFailureResult(statusCode, responseBody, callback, showErrorTip);
                }

                @Override
                public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                    RestHttpClient.handleSuccessResult(responseBody, callBackDataType, callback, showErrorTip);
                }

                @Override
                public void onFinish() {
                    RestHttpClient.handleFinish(callback);
                }
            });
        }

    }

    /**
     * DELETE
     *
     * @param isUseSSL
     * @param apiUrl
     * @param callBackDataType
     * @param callback
     */
    public static void delete(boolean isUseSSL, String apiUrl, final Type callBackDataType, final RestCallback callback) {
        // ===============url的处理===============
        String reqQueryUrl = reqPrepare(apiUrl, isUseSSL);
        // ===============发起请求===============
        Context context = App.getAppContext();
        // Unlike get and post, delete has no showErrorTip parameter. Error toasts are always on.
        getAsyncHttpClient().delete(context, reqQueryUrl, new AsyncHttpResponseHandler() {
            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
                RestHttpClient.handleFailureResult(statusCode, responseBody, callback, true);
            }

            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                RestHttpClient.handleSuccessResult(responseBody, callBackDataType, callback, true);
            }

            @Override
            public void onFinish() {
                RestHttpClient.handleFinish(callback);
            }
        });
    }

    /**
     * PUT
     *
     * @param isUseSSL
     * @param apiUrl
     * @param postData
     * @param callBackDataType
     * @param callback
     */
    public static void put(boolean isUseSSL, String apiUrl, Object postData, final Type callBackDataType, final RestCallback callback) {
        // ===============url的处理===============
        String reqQueryUrl = reqPrepare(apiUrl, isUseSSL);
        // ===============PUT参数的处理===============
        StringEntity postJsonStrEntity = preprocessPostData(postData, callback);

        // As in post, a failed encoding skips the request, and no onFinish follows. Toasts are
        // always on, as in delete.
        if (postJsonStrEntity != null) {
            // ===============发起请求===============
            Context context = App.getAppContext();
            getAsyncHttpClient().put(context, reqQueryUrl, postJsonStrEntity, CONTENT_TYPE, new AsyncHttpResponseHandler() {
                @Override
                public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
                    RestHttpClient.handleFailureResult(statusCode, responseBody, callback, true);
                }

                @Override
                public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                    RestHttpClient.handleSuccessResult(responseBody, callBackDataType, callback, true);
                }

                @Override
                public void onFinish() {
                    RestHttpClient.handleFinish(callback);
                }
            });
        }
    }
}
