/*
 * Holds the relative REST endpoint paths and the full web page URLs as public static final
 * strings, in a final class. Most API paths are templates with printf-style placeholders: %d takes
 * numeric values such as offset, limit, category or store ids, and %s takes text such as order ids
 * or keywords. Callers must therefore supply arguments in the order the placeholders appear, and
 * of matching types. Some paths begin with a slash and others do not. The web page URLs are built
 * through spliceSecureUrl while the class is being initialized, so each one keeps the host value
 * read at that moment.
 */
package com.belremex.ec.android.util.restful;

/**
 * URL.
 */
public final class UrlConst {
    /** 站点域名. */
    public static final String BELREMEX_DOMIN = ".freshmarket.example";
    /** Wechat官网http://weixin.qq.com. */
    public static final String WEIXIN_WEBSITE = "http://weixin.qq.com";

    /** 首页. */
    public static final String HOME_V0 = "v0/home";

    /** 服务器参数配置. */
    public static final String SYS_CONFIG_V0 = "v0/config/sys";

    /** 顶级列表. */
    public static final String TOP_LIST_DETAIL_V0 = "v0/home/list_top/%d";

    /** 顶级列表商品（不包括套餐）. */
    public static final String TOP_ITEM_LIST_V0 = "v0/items/list_top?listTopId=%d&offset=%d&limit=%d";

    /** 顶级列表套餐（不包括商品）. */
    public static final String TOP_COMBO_LIST_V0 = "v0/combos/list_top?listTopId=%d&offset=%d&limit=%d";

    /** 最热商品列表. */
    public static final String TOP_HOT_SALE_ITEM_LIST_V0 = "v0/items/hot?offset=%d&limit=%d";

    /** 主分类(category). */
    public static final String ITEM_CATEGORY_V0 = "v0/categories/parent/%d";

    /** 商品列表. */
    public static final String ITEMS_V0 = "v0/items?cateId=%d&offset=%d&limit=%d";

    /** 商品详细. */
    public static final String ITEM_DETAIL_V0 = "v0/items/%s?store_id=%d";

    /** 套餐详细. */
    public static final String COMBO_DETAIL_V0 = "v0/combos/%s";

    /** 最热套餐. */
    public static final String COMBOS_V0 = "v0/combos?cateId=%d&offset=%d&limit=%d";

    /** 套餐分类. */
    public static final String COMBO_CATEGORY_V0 = "v0/categories/combo";

    /** 个人信息. */
    public static final String ACCT_V0 = "v0/my_account";

    /** 更新个人信息. */
    public static final String ACCT_UPDATE_MEMBER_V0 = "v0/my_account/update_info";

    /** 邮箱信息. */
    public static final String ACCT_EMAIL_V0 = "v0/my_account/email";

    /** 验证是否能够激活会员卡. */
    public static final String ACCT_ENABLE_PAY_VALIDATE_V0 = "v0/my_account/enable_pay_validate";

    /** 个人所有优惠券(现金券、兑换券). */
    public static final String ACCOUNT_COUPON_LIST_V0 = "v0/my_account/coupons/%s/%s/%s";

    /** 会员卡列表. */
    public static final String ACCT_CARDS_V0 = "v0/my_account/member_cards";

    /** 解绑邮箱. */
    public static final String ACCT_UNBIND_EMAIL_V0 = "v0/my_account/unbind_email";

    /** 收货地址. */
    public static final String ACCT_SHIPPING_ADDRESS_V0 = "v0/my_account/shipping_addresses?offset=%d&limit=%d";

    /** 收货地址详细. */
    public static final String ACCT_SHIPPING_ADDRESS_DETAIL_V0 = "v0/my_account/shipping_addresses/%s";

    /** 删除收货地址. */
    public static final String SHIPPING_ADDRESS_DELETE = "/v0/my_account/shipping_addresses/delete/%d";

    /** 配送区域. */
    public static final String ACCT_SHIPPING_AREA_V0 = "v1/config/chengdu_chongqing_area_data";

    /** 添加一个收货地址. */
    public static final String ACCT_SHIPPING_ADDRESS_ADD_V0 = "v0/my_account/shipping_addresses/add";

    /** 设置一个收货地址为默认收货地址. */
    public static final String ACCT_SHIPPING_ADDRESS_SET_DEFAULT_V0 = "v0/my_account/shipping_addresses/set_default/%s";

    /** 修改收货地址. */
    public static final String ACCT_SHIPPING_ADDRESS_UPDATE_V0 = "v0/my_account/shipping_addresses/update/%s";

    /** 订单. */
    public static final String ACCT_ORDERS_V0 = "v0/my_account/orders?offset=%d&limit=%d";

    /** 订单详细. */
    public static final String ACCT_ORDERS_DETAIL_V0 = "v0/my_account/orders/%s";

    /** 对账单. */
    public static final String ACCT_BILLS_V0 = "v0/my_account/bills/summary";

    /** 对账单详细. */
    public static final String ACCT_BILLS_DETAIL_V1 = "v1/my_account/bills/%s/%s";

    /** 商品推荐列表. */
    public static final String RECOMMEND_ITEMS_V0 = "v0/items/recommend";

    /** 商品搜索. */
    public static final String CATEGORY_SEARCH_V0 = "v0/items/search?keywords=%s&offset=%d&limit=%d";

    /** 登录. */
    public static final String ACCT_LOGIN_V0 = "v0/my_account/login";

    /** 加入购物车. */
    public static final String ACCOUNT_CART_ADD = "v0/my_account/cart/add?store_id=%d";

    /** 获取购物车的商品个数. */
    public static final String ACCOUNT_CART_GET_CART_COUNT = "v0/my_account/cart/getCartCount?store_id=%d";

    /** 我的红点数据获取. */
    public static final String ACCOUNT_RED_NOTICE = "v0/my_account/get_red_point_notice";

    /** 修改首次进入激活提示. */
    public static final String ACCOUNT_CARD_TIP = "v0/my_account/member/card_tip";

    /** 会员卡允许购买的具体会员卡列表. */
    public static final String CARDS_V0 = "v0/cards";
    /** 会员卡允许购买的具体会员卡列表. */
    public static final String CARDS_CAN_BUY = "v0/card_order";

    /** 扫码登录验证(二维码版). */
    public static final String SCAN_AUTH = "v0/my_account/my_account/scan_login/%s";

    /** 扫码登录验证(静态码版). */
    public static final String SCAN_PRE_AUTH = "v0/my_account/my_account/scan_login/validate/%s";

    /** 首次进入定位获取购物车数量. */
    public static final String SHOPPING_CART_FIRST = "v0/my_account/cart?store_id=%d";

    /** 订单编号获取支付剩余时间. */
    public static final String PAY_TIME_REMAIN = "/v0/payment/get_pay_expire/%s/%s";

    /** 充值卡支付结果查询. */
    public static final String QUERY_BUY_CARD_RESULT = "/v0/card_order/query_pay_status/%s/%s";

    /** 支付结果查询. */
    public static final String PAY_QUERY_RESULT = "/v0/payment/query_pay_result/%s/%s/%s";

    /** 发送给微信支付的预支付参数. */
    public static final String PAY_PREPAY_BY_WECHAT = "/v0/payment/generate_wechat_prepay";

    /** 充值卡发送给微信支付的预支付参数. */
    public static final String PAY_CARD_PREPAY_BY_WECHAT = "/v0/card_order/generate_wechat_prepay?orderId=%s";

    /** 创建充值卡订单. */
    public static final String CREATE_CARD_ORDER = "/v0/card_order/create";

    /** 优惠券转换. */
    public static final String COUPON_CONVERT = "/v0/coupon/active";

    /** 兑换券可购商品. */
    public static final String COUPON_EXCHANGE_PRODUCT = "/v0/coupon/exchange";

    /** 兑换券兑换状态变更. */
    public static final String COUPON_EXCHANGE_CHANGE_DATE = "/v0/coupon/exchange/change";

    /** 兑换券提交结算. */
    public static final String COUPON_EXCHANGE_SUBMIT = "/v0/coupon/exchange/submit?store_id=%d";

    /** 兑换券订单修改配送地址. */
    public static final String IDENTIFY_CONVERT_PRODUCT_ORDER_ADDRESS = "/v0/coupon/change_shipping_address/%s";

    /** 修改订单配送地址. */
    public static final String IDENTIFY_ORDER_ADDRESS = "/v0/my_account/change_shipping_address/%s";

    /** Cart: 购物车. */
    public static final String SHOPPING_CART_PARAM_V0 = "v0/my_account/cart/param?store_id=%d";
    /** Cart: 更改购物车. */
    public static final String SHOPPING_CART_CHANGE_V0 = "v0/my_account/cart/change?store_id=%d";
    /** Cart: 获取优惠金额. */
    public static final String CART_CHECK_AMOUNT = "/v0/my_account/check_amount/%s/%s?store_id=%d";
    /** Cart: 确认支付卡. */
    public static final String CART_CONFIRM_CHAGED_CARD = "/v0/my_account/confirm_choose_card/%s/%s";
    /** Cart: 切换支付. */
    public static final String CART_CHECKOUT_CARD_CHANGED = "v0/my_account/change_pay_card_in_checkout.json";
    /** Cart: 门店配送范围. */
    public static final String SHIPPING_RANGE = "v0/rush/store/maps";
    /** Cart: 夜宵结算页面. */
    public static final String SHOPPING_CART_NIGHT_CHECK_OUT = "/v0/rush/checkout?store_id=%d";
    /** Cart: 夜宵结算购物车. */
    public static final String SHOPPING_CART_NIGHT_CHECK_OUT_SUBMIT = "/v0/rush/checkout/submit?store_id=%d";

    /** Sensor: 传感器获取需要推荐的商品信息. */
    public static final String SENSOR_RECOMMEND = "v0/config/beacons?uuid=%s&major=%s&minor=%s";

    /** Rush: 按照区域查询推荐商品. */
    public static final String RUSH_INDEX_VO = "v0/rush/index";
    /** Rush: 按照区域查询推荐商品. */
    public static final String RUSH_INDEX_BROWSING_VO = "v0/rush/index?browsing_store_id=%d";
    /** Rush: 夜宵门店列表. */
    public static final String RUSH_STORE_LIST = "v0/rush/store/list";
    /** Rush: 夜宵分类列表. */
    public static final String RUSH_CATEGORY_ITEM_VO = "v0/rush/category/item?cateId=%d&offset=%d&limit=%d&store_id=%d";
    /** Rush: 夜宵分类列表(浏览). */
    public static final String RUSH_CATEGORY_ITEM_BROWS_VO = "v0/rush/category/item?cateId=%d&offset=%d&limit=%d&browsing_store_id=%d";
    /** Rush: 夜宵地址检索. */
    public static final String RUSH_ADDRESS_SEARCH = "v0/rush/address/search?keywords=%s&offset=%d&limit=%d";
    /** Rush: 夜宵地址检索联想. */
    public static final String RUSH_ADDRESS_AUTO_COMPLETE = "v0/rush/address/auto_complete?keywords=%s&location=%s";
    /** Rush: 夜宵历史配送地址. */
    public static final String RUSH_HISTORY_ADDRESS_LIST = "v0/rush/address/list";
    /** Rush: 首次进入夜宵提示. */
    public static final String RUSH_FIRST_ENTER_CARD_TIP = "v0/config/card_tip?cardType=5";

    /** Rush: 用户位置周边的夜宵配送地址. */
    public static final String RUSH_ADDRESS_SUPPORT = "v0/rush/address/around?location=%s&count=%d";

    /** Rush: 用户地址是否提供夜宵服务. */
    public static final String RUSH_ADDRESS_VALIDATE = "v0/rush/address/validate";

    /** Rush: 夜宵更换配送地址. */
    public static final String RUSH_ADDRESS_CHANGE = "v0/rush/change_shipping_address?store_id=%d";

    /** Promotion: 1. 买（多个）送（一个）活动商品列表. */
    public static final String PROMOTION_BUY_V0 = "v0/promotion/buy/items?offset=%d&limit=%d";
    /** Promotion: 2. 满（金额）送（一个）活动商品列表. */
    public static final String PROMOTION_REACH_ITEMS_V0 = "v0/promotion/reach/items?promotionId=%d&offset=%d&limit=%d";
    /** Promotion: 3. 满（金额）送（一个）活动商品列表所对应的可换购商品列表. */
    public static final String PROMOTION_REACH_V0 = "v0/promotion/reach";

    /** Tag: tag详细. */
    public static final String TAG_DETAIL_V0 = "v0/tags/%s";

    /** Tag: 分类标签. */
    public static final String CATEGORY_TAGS_V0 = "v0/categories/tags";

    /** Tag: 指定标签下面的商品列表. */
    public static final String TAG_ITEM_LIST_V0 = "v0/items/tag?tagId=%d&offset=%d&limit=%d";

    /** 结算页面配送时间获取接口. */
    public static final String CHECKOUT_SHIPPING_TIME_V0 = "v0/my_account/getShippingTime/%s/%s?store_id=%d";

    /** 确认订单页面接口. */
    public static final String CART_CHECKOUT_V0 = "v0/my_account/checkout";

    /** 提交订单. */
    public static final String CART_CHECKOUT_SUBMIT_V0 = "v0/my_account/checkout/submit?store_id=%d";

    /** 充值页面(三）. */
    public static final String ACCOUNT_PURCHASE = "v0/cards/purchase";

    /** 预售商品确认信息. */
    public static final String PRE_SALE_CHECKOUT_V0 = "v0/my_account/pre_sale_order/param";
    /** 预售商品结算. */
    public static final String PRE_SALE_SUBMIT_V0 = "v0/my_account/pre_sale_order/submit";

    /** 获取家庭天气信息接口. */
    public static final String WEATHER_V1 = "v1/home/weather/%s";

    /** 周期购买-获取计划配送日期. */
    public static final String CYCLE_BUY_PLAN_DATE = "v0/my_account/cycle_buy/get_plan_date";

    /** 周期购买-结算. */
    public static final String CYCLE_BUY_CHECK_OUT = "v0/my_account/cycle_buy/checkout";

    /** 周期购买-提交购物车. */
    public static final String CYCLE_BUY_SUBMIT = "v0/my_account/cycle_buy/submit";

    /** 周期购买-获取详细. */
    public static final String CYCLE_BUY_ORDERS_DETAIL_V0 = "v0/my_account/cycle_orders/%s";

    /** 周期购买-更换周期订单配送时间. */
    public static final String CYCLE_BUY_UPDATE_SHIPPINT_DATE = "v0/my_account/cycle_orders/update_shipping_date";

    /** 周期购买-获取周期订单暂停时间段. */
    public static final String CYCLE_BUY_GET_TIME_SPAN = "v0/my_account/cycle_orders/get_timespan/%s";

    /** 周期购买-周期订单暂停. */
    public static final String CYCLE_BUY_PAUSE = "v0/my_account/cycle_orders/pause";

    /** 周期购买-周期订单恢复-获取计划配送日期. */
    public static final String CYCLE_BUY_RESUME_GET_PLAN_DATE = "v0/my_account/cycle_orders/resume/get_plan_date";

    /** 周期购买-周期订单暂停-立即恢复. */
    public static final String CYCLE_BUY_RESUME = "v0/my_account/cycle_orders/resume";

    /** 周期购买-周期订单取消. */
    public static final String CYCLE_BUY_CANCEL = "v0/my_account/cycle_orders/cancel";

    /** 分享-赠送优惠券. */
    public static final String ACCOUNT_INVITE = "v0/my_account/invite";

    /** 分享-获取好友邀请优惠券. */
    public static final String ACCOUNT_INVITE_COUPON = "v0/my_account/invite_coupon";

    // method: 如果是HTTPS带域名的使用这个方法
    public static String spliceSecureUrl(String url) {
        // Joins the HTTPS host and the given path with no separator, so the result is exactly the
        // host text followed by url. For example, the web paths below begin with "m/", so a slash
        // appears between host and path only if the host value itself ends with one.
        // String.valueOf turns a null host into the text "null" instead of throwing, and
        // StringBuilder likewise appends a null url as "null". The static URL fields below call
        // this during class initialization, so they capture whatever host value is visible then,
        // and changing that host later does not update them.
        return new StringBuilder(String.valueOf(RestHttpClient.HOST_DOMIN_HTTPS)).append(url).toString();
    }

    // //////////////////////////////////////////////
    // WEB URL
    // ///////////////////////////////////////////
    /** 会员卡激活. */
    public static final String ACCOUNT_CARD_ACTIVATION_URL = spliceSecureUrl("m/active_card/step_1.html?platform=android");

    /** 登录. */
    public static final String ACCOUNT_LOGIN_URL = spliceSecureUrl("m/user/login.html?platform=android");

    /** 忘记密码. */
    public static final String ACCOUNT_FORGET_PASSWORD_URL = spliceSecureUrl("m/user/forget_password.html?platform=android");

    /** 注册. */
    public static final String ACCOUNT_INVITE_REGISTER = spliceSecureUrl("m/invite_reg/invite_code_register.html?platform=android");

    /** 会员介绍. */
    public static final String ACCOUNT_BELREMEX_MEMBER = spliceSecureUrl("m/help/vip_intro.html?platform=android");

    /** 意见反馈. */
    public static final String ACC_FEED_BACK_URL = spliceSecureUrl("m/feedback/nav.html?platform=android");

    /** 优惠券使用说明. */
    public static final String ACC_COUPON_USE_INTRO = spliceSecureUrl("m/help/coupon_use_intro.html?platform=android");

    /** 我的个人积分. */
    public static final String ACC_SCORE = spliceSecureUrl("m/user/score.html?platform=android");
    /** 子类评论提交. */
    public static final String ACC_ORDER_COMMENT_SUBMIT = "v0/my_account/orders/comment/submit";

    /** 子类评论入口. */
    public static final String ACC_ORDER_COMMENT_ENTER = "v0/my_account/orders/write_comment/%d/%d";

    /** 订单取消. */
    public static final String ACCT_CANCEL_ORDER_V0 = "v0/my_account/orders/cancel/";

    /** 收货地址管理. */
    public static final String ACCT_MANAGE_SHIPPING_ADDRESS_V0 = "v0/my_account/manage/shipping_addresses?offset=%d&limit=%d";

    /** 用户程序反馈. */
    public static final String ACCT_FEEDBACK_V0 = "v0/my_account/feedback";

    /** 重置密码. */
    public static final String ACCT_PASSWORD_UPDATE_V0 = "v0/my_account/password/reset";

    /** 上传头像. */
    public static final String ACCT_UPLOAD_AVATAR_V0 = "v0/my_account/upload_avatar";

    /** 优惠券是否使用. */
    public static final String ACC_COUPON_USE_CHECK = "v0/coupon/using_check/%s";

    /** 优惠券核销. */
    public static final String ACC_COUPON_WRITE_OFF = "v0/coupon/write_off/%s/%s/%s";

    /** 地址检索. */
    public static final String ACC_ADDRESS_SEARCH = "v0/my_account/address/search?keywords=%s&cityCode=%s&offset=%d&limit=%d";

    /** 地址检索联想. */
    public static final String ACC_ADDRESS_AUTO_COMPLETE = "v0/my_account/address/auto_complete?keywords=%s&cityCode=%s";

    /** 地址校验. */
    public static final String ACC_ADDRESS_VALIDATE = "v0/my_account/address/validate";

}
