package com.belremex.ec.android.api;

import com.belremex.ec.android.util.GsonUtils;
import com.belremex.ec.android.util.SpUtils;
import com.belremex.ec.android.util.other.DeviceUtil;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import okhttp3.Interceptor;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

/**
 * Builds the Retrofit services and holds the web page URLs.
 * <p>
 * The default service talks to the plain host, the secondary one to the secure host; both send
 * the auth token headers the old RestHttpClient sends. The system property
 * {@value #BASE_URL_PROPERTY} (e.g. "http://127.0.0.1:8080/"), when set, replaces every base URL,
 * the secure one and the web pages' too.
 */
public final class ApiUrls {

    /**
     * System property that replaces every base URL when set.
     */
    public static final String BASE_URL_PROPERTY = "belremex.api.base";

    private static final String BASE_URL = "http://api.shop.example/";
    private static final String SECURE_BASE_URL = "https://api.shop.example/";
    private static final String WEB_BASE_URL = "https://secure.shop.example/";

    private static final String AUTH_TOKEN_KEY = "x-belremex-authtoken";
    private static final String AUTH_TOKEN_SSL_KEY = "x-belremex-authtoken-ssl";
    private static final String USERAGENT = "shop-android";
    private static final int DEFAULT_TIMEOUT_SECONDS = 15;

    /*== WEB URL ==*/
    /** 会员卡激活. */
    public static final String activeCardUrl = webUrl("m/active_card/step_1.html?platform=android");
    /** 忘记密码. */
    public static final String forgetPasswordUrl = webUrl("m/user/forget_password.html?platform=android");
    public static final String FORGET_PASSWORD_URL = forgetPasswordUrl;
    /** 优惠券使用说明. */
    public static final String couponUseIntroUrl = webUrl("m/help/coupon_use_intro.html?platform=android");
    /** 我的个人积分. */
    public static final String scoreUrl = webUrl("m/user/score.html?platform=android");
    /** 帮助. */
    public static final String HELP_URL = webUrl("m/help/index.html?platform=android");
    /** 年费会员协议. */
    public static final String ANNUAL_MEMBER_AGREEMENT_URL = webUrl("m/help/annual_member_agreement.html?platform=android");
    /** 关于. */
    public static final String aboutUrl = webUrl("m/help/about.html?platform=android");
    /** 余额说明. */
    public static final String balanceUrl = webUrl("m/help/balance.html?platform=android");
    /** 品控中心. */
    public static final String ctqcUrl = webUrl("m/quality/index.html?platform=android");
    /** 农场. */
    public static final String farmIndexUrl = webUrl("m/farm/index.html?platform=android");
    /** 农场直播, 参数: 农场id. */
    public static final String farmPlayerUrl = webUrl("m/farm/player.html?platform=android&farmId=%s");
    /** 农场某日直播, 参数: 农场id, 日期. */
    public static final String farmPlayerDateUrl = webUrl("m/farm/player.html?platform=android&farmId=%s&date=%s");
    /** 付款码说明. */
    public static final String payCodeUrl = webUrl("m/help/pay_code.html?platform=android");
    /** 隐私政策. */
    public static final String privacyPolicyUrl = webUrl("m/help/privacy_policy.html?platform=android");
    /** 客服; callers append "&..." parameters. */
    public static final String customerServiceUrl = webUrl("m/help/customer_service.html?platform=android");
    /** 溯源报告, 参数: 商品id, 订单id, 类型, 产地id, tab id. */
    public static final String traceReportUrl = webUrl(
            "m/trace/report.html?platform=android&itemId=%s&orderId=%s&type=%s&originId=%s&tabId=%s");

    private static final Map<String, ApiService> services = new HashMap<>();

    private ApiUrls() {
    }

    /**
     * The value of {@value #BASE_URL_PROPERTY} ending in "/", or null when it is not set.
     */
    private static String baseOverride() {
        String base = System.getProperty(BASE_URL_PROPERTY);
        if (base == null || base.trim().isEmpty()) {
            return null;
        }
        base = base.trim();
        return base.endsWith("/") ? base : base + "/";
    }

    private static String webUrl(String path) {
        String base = baseOverride();
        return (base != null ? base : WEB_BASE_URL) + path;
    }

    /**
     * Plain (http) base URL, ending in "/".
     */
    public static String getBaseUrl() {
        String base = baseOverride();
        return base != null ? base : BASE_URL;
    }

    /**
     * Secure (https) base URL, ending in "/".
     */
    public static String getSecureBaseUrl() {
        String base = baseOverride();
        return base != null ? base : SECURE_BASE_URL;
    }

    /**
     * Service on the plain host.
     */
    public static ApiService createDefaultApiService() {
        return getService(getBaseUrl(), false, DEFAULT_TIMEOUT_SECONDS);
    }

    /**
     * Service on the secure host; it also sends the SSL auth token.
     */
    public static ApiService createSecondaryApiService() {
        return getService(getSecureBaseUrl(), true, DEFAULT_TIMEOUT_SECONDS);
    }

    /**
     * Service on the plain host that gives up after the given number of seconds (start-up uses 3).
     */
    public static ApiService createApiService(int timeoutSeconds) {
        return getService(getBaseUrl(), false, timeoutSeconds);
    }

    public static ApiService getApi() {
        return createDefaultApiService();
    }

    public static ApiService getClubService() {
        return createDefaultApiService();
    }

    /**
     * Drops the built services, so the next call builds them anew (after a city change, or when
     * the base URL setting changed).
     */
    public static void resetClient() {
        synchronized (services) {
            services.clear();
        }
    }

    private static ApiService getService(String baseUrl, boolean secure, int timeoutSeconds) {
        String key = baseUrl + "|" + secure + "|" + timeoutSeconds;
        synchronized (services) {
            ApiService service = services.get(key);
            if (service == null) {
                service = new Retrofit.Builder()
                        .baseUrl(baseUrl)
                        .client(buildClient(secure, timeoutSeconds))
                        .addConverterFactory(GsonConverterFactory.create(GsonUtils.getGson()))
                        .build()
                        .create(ApiService.class);
                services.put(key, service);
            }
            return service;
        }
    }

    private static OkHttpClient buildClient(final boolean secure, int timeoutSeconds) {
        final String userAgent = userAgent();
        return new OkHttpClient.Builder()
                .connectTimeout(timeoutSeconds, TimeUnit.SECONDS)
                .readTimeout(timeoutSeconds, TimeUnit.SECONDS)
                .writeTimeout(timeoutSeconds, TimeUnit.SECONDS)
                .addInterceptor(new Interceptor() {
                    @Override
                    public Response intercept(Chain chain) throws IOException {
                        return chain.proceed(addHeaders(chain.request(), secure, userAgent));
                    }
                })
                .build();
    }

    /**
     * The user agent carries the phone info and the current city code, so it is made when a
     * client is built; resetClient makes the next one pick up a new city.
     */
    private static String userAgent() {
        String phoneInfo;
        try {
            phoneInfo = DeviceUtil.getPhoneInfo();
        } catch (RuntimeException e) {
            phoneInfo = "";
        }
        StringBuilder sb = new StringBuilder(USERAGENT);
        for (char c : phoneInfo.toCharArray()) {
            // header values must be printable ASCII
            sb.append(c >= 0x20 && c < 0x7f ? c : '?');
        }
        return sb.toString();
    }

    /**
     * Adds the user agent and the auth tokens stored at log-in (cart.AuthSession keeps them in
     * SpUtils), as RestHttpClient does; a token header the call sets itself is kept.
     */
    private static Request addHeaders(Request request, boolean secure, String userAgent) {
        Request.Builder builder = request.newBuilder();
        builder.header("User-Agent", userAgent);
        String authToken = readToken("auth_token_key");
        if (request.header(AUTH_TOKEN_KEY) == null && authToken != null) {
            builder.header(AUTH_TOKEN_KEY, authToken);
        }
        if (secure) {
            String authTokenSsl = readToken("auth_token_ssl_key");
            if (request.header(AUTH_TOKEN_SSL_KEY) == null && authTokenSsl != null) {
                builder.header(AUTH_TOKEN_SSL_KEY, authTokenSsl);
            }
        }
        return builder.build();
    }

    private static String readToken(String key) {
        Object value;
        try {
            value = SpUtils.getPref(key, "");
        } catch (RuntimeException e) {
            return null;
        }
        if (value == null || "".equals(value)) {
            return null;
        }
        return value.toString();
    }
}
