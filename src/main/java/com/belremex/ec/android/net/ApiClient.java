package com.belremex.ec.android.net;

import com.belremex.ec.android.api.ApiService;
import com.belremex.ec.android.api.ApiUrls;

/**
 * The older screens' names for the service factory and web URLs. Every getter returns the same
 * service as ApiUrls: the secure one where the calls send the checkout, cart and address data,
 * the default one otherwise.
 */
public final class ApiClient {

    /** 客服; callers append "&..." parameters. */
    public static final String CALL_CENTER_URL = ApiUrls.customerServiceUrl;
    /** 会员卡激活. */
    public static final String CARD_ACTIVATION_URL = ApiUrls.activeCardUrl;
    public static final String cardUrl = ApiUrls.activeCardUrl;
    /** 农场. */
    public static final String FARM_URL = ApiUrls.farmIndexUrl;
    /** 品控中心. */
    public static final String QUALITY_CENTER_URL = ApiUrls.ctqcUrl;
    /** 我的个人积分. */
    public static final String SCORE_URL = ApiUrls.scoreUrl;
    /** 储值卡说明. */
    public static final String giftCardUrl = ApiUrls.balanceUrl;

    private ApiClient() {
    }

    public static ApiService getInstance() {
        return ApiUrls.createDefaultApiService();
    }

    public static ApiService getApi() {
        return ApiUrls.createDefaultApiService();
    }

    public static ApiService getService() {
        return ApiUrls.createDefaultApiService();
    }

    public static ApiService getMainApi() {
        return ApiUrls.createDefaultApiService();
    }

    public static ApiService getRushClient() {
        return ApiUrls.createDefaultApiService();
    }

    public static ApiService getRushInstance() {
        return ApiUrls.createSecondaryApiService();
    }

    public static ApiService rushApi() {
        return ApiUrls.createSecondaryApiService();
    }

    public static ApiService getRushApi() {
        return ApiUrls.createSecondaryApiService();
    }

    public static ApiService cartApi() {
        return ApiUrls.createSecondaryApiService();
    }

    public static ApiService getCartApi() {
        return ApiUrls.createSecondaryApiService();
    }

    public static ApiService getAddressApi() {
        return ApiUrls.createSecondaryApiService();
    }

    public static ApiService getCheckoutApi() {
        return ApiUrls.createSecondaryApiService();
    }

    public static ApiService getPreSaleService() {
        return ApiUrls.createSecondaryApiService();
    }

    /**
     * After a city change: the next call builds the services anew.
     */
    public static void resetCityCache() {
        ApiUrls.resetClient();
    }
}
