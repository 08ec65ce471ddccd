/*
 * Stand-in for the shop's backend server (test code): sign-in, the account, addresses, stores.
 */
package standin.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import standin.server.ShopServer.ApiError;
import standin.server.ShopServer.Req;

/**
 * Account area: sign-in by SMS code or password, scan log-in, push devices, the member's data,
 * agreements, red points and card tips, shipping addresses, self pick-up, places and stores.
 */
final class Account {

    /** ValidateSMSResultModel.bizType: a new account / an existing one. */
    private static final int BIZ_REGISTER = 1;
    private static final int BIZ_LOGIN = 2;
    /** Delivery radius of a store, in km. */
    static final double RUSH_RADIUS_KM = 5;

    private final ShopState s;

    Account(ShopState s) {
        this.s = s;
    }

    void register(ShopServer r) {
        r.post("v0/my_account/login", this::login);
        r.get("v2/login/validate_phone", this::validatePhone);
        r.get("v2/login/validate_invite_code", this::validateInviteCode);
        r.post("v2/login/send_validate_code", this::sendCode);
        r.post("v2/login/validate_sms_code", this::validateCode);
        r.post("v0/my_account/my_account/scan_login/validate/{id}", q -> scanLogin(q, false));
        r.post("v0/my_account/my_account/scan_login/{id}", q -> scanLogin(q, true));
        r.post("v0/jpush/add_device", q -> pushDevice(q, true));
        r.post("v0/jpush/remove_device", q -> pushDevice(q, false));

        r.get("v0/my_account", q -> memberInfo(q.login()));
        r.put("v0/my_account/update_info", this::updateMember);
        r.post("v0/my_account/upload_avatar", this::uploadAvatar);
        r.put("v0/my_account/email", this::changeEmail);
        r.get("v0/my_account/unbind_email", q -> {
            q.login().email = null;
            return Json.obj("result", true);
        });
        r.post("v0/my_account/password/reset", this::resetPassword);
        r.put("v0/my_account/enable_pay_validate", q -> {
            q.login().payValidate = Json.bool(q.body(), "value");
            return Json.obj("result", true);
        });
        r.post("v0/my_account/feedback", this::feedback);
        r.get("v0/my_account/invite", this::invite);
        r.get("v0/my_account/invite_coupon", this::inviteResults);
        // result: the account has accepted the user agreement (type 1) already.
        r.get("v0/agree/check", q -> {
            boolean agreed = q.member != null && q.member.agreed;
            return Json.obj("result", agreed, "reason", agreed ? null : "请阅读并同意用户协议和隐私政策");
        });
        r.post("v0/agree", q -> {
            if (q.member != null) {
                q.member.agreed = q.num("agree", 0) == 1;
            }
            return Json.obj("result", true);
        });
        r.get("v0/my_account/get_red_point_notice", this::redPoints);
        r.get("v0/config/card_tip", q -> cardTip(q.member, q.num("cardType", 0)));
        r.get("v0/my_account/member/card_tip", q -> cardTip(q.login(), Json.num(Json.objOf(s.data, "cardTip"), "type", 1)));

        r.get("v0/my_account/manage/shipping_addresses", q -> Json.page(normalAddresses(q.login()), q.num("offset", 0), q.num("limit", 0)));
        r.get("v0/my_account/shipping_addresses", q -> Json.page(normalAddresses(q.login()), q.num("offset", 0), q.num("limit", 0)));
        r.get("v0/my_account/shipping_addresses/with_self_pick_up", q -> Json.obj(
                "addressList", Json.page(q.login().addresses, q.num("offset", 0), q.num("limit", 0)),
                "showSelfPickUpEntrance", true));
        r.get("v0/rush/address/list", this::rushAddresses);
        // The old night-store pages' history: the addresses a rush store delivers to, as a list.
        r.get("v0/rush/address/history", q -> ((JsonObject) rushAddresses(q)).get("availableAddressList"));
        r.post("v0/my_account/shipping_addresses/add", this::addAddress);
        r.put("v0/my_account/shipping_addresses/update/{id}", this::updateAddress);
        r.delete("v0/my_account/shipping_addresses/delete/{id}", this::deleteAddress);
        r.get("v0/my_account/shipping_addresses/set_default/{id}", this::setDefault);
        r.post("v0/my_account/address/add_self_pick_up", this::addSelfPickUp);
        r.get("v0/my_account/address/self_pick_up_stores", q -> storesNear(q.str("location"), false));
        r.get("v0/my_account/address/auto_complete", q -> places(q.str("keywords"), q.str("cityCode")));
        r.get("v0/my_account/address/search", q -> Json.obj("items",
                Json.page(places(q.str("keywords"), q.str("cityCode")), q.num("offset", 0), q.num("limit", 20))));
        r.post("v0/my_account/address/validate", q -> Json.obj("result", cityOf(Json.str(q.body(), "cityCode")) != null
                || nearestStore(Json.str(q.body(), "location"), false) != null));
        r.get("v0/rush/address/auto_complete", q -> places(q.str("keywords"), null));
        r.get("v0/rush/address/around", q -> Json.page(placesAround(q.str("location")), 0, q.num("count", 10)));
        r.get("v0/rush/address/search", q -> Json.obj("items",
                Json.page(places(q.str("keywords"), null), q.num("offset", 0), q.num("limit", 20))));
        r.post("v0/rush/address/validate", q -> Json.obj("result", nearestStore(Json.str(q.body(), "location"), true) != null));
        r.post("v0/rush/change_shipping_address", this::changeRushAddress);
        r.post("v0/rush/store/list", q -> storesNear(Json.str(q.body(), "location"), false));
        r.post("v0/rush/store/maps", q -> storeMaps());
    }

    /*== sign-in ==*/

    private JsonObject tokens(ShopState.Member m, JsonObject into) {
        String[] t = s.issueTokens(m);
        into.addProperty("authToken", t[0]);
        into.addProperty("authTokenSSL", t[1]);
        return into;
    }

    private Object login(Req q) {
        JsonObject b = q.body();
        ShopState.Member m = s.member(String.valueOf(Json.str(b, "loginName")).trim());
        String password = Json.str(b, "password");
        if (m == null || m.password == null || !m.password.equals(password)) {
            throw ApiError.biz("100001", "账号或密码错误");
        }
        return tokens(m, Json.obj("name", m.nickName));
    }

    private Object validatePhone(Req q) {
        String phone = phone(q.str("phone"));
        ShopState.Member m = s.member(phone);
        return Json.obj("phone", phone, "exists", m != null, "hasPassword", m != null && m.password != null,
                "needInviteCode", false);
    }

    private Object validateInviteCode(Req q) {
        String code = q.str("code");
        for (ShopState.Member m : s.members.values()) {
            if (inviteCode(m).equalsIgnoreCase(String.valueOf(code).trim())) {
                return Json.obj("result", true);
            }
        }
        return Json.obj("result", false, "reason", "邀请码无效");
    }

    private static String phone(String phone) {
        String p = phone == null ? "" : phone.trim();
        if (!p.matches("1\\d{10}")) {
            throw ApiError.biz("100002", "请输入正确的手机号");
        }
        return p;
    }

    private Object sendCode(Req q) {
        String phone = phone(Json.str(q.body(), "phone"));
        return Json.obj("id", s.sendCode(phone), "resendWaitSeconds", 60);
    }

    private Object validateCode(Req q) {
        JsonObject b = q.body();
        int id = Json.num(b, "id", 0);
        String phone = s.codePhones.get(id);
        String code = phone == null ? null : s.codes.get(phone);
        if (code == null || !code.equals(String.valueOf(Json.str(b, "code")).trim())) {
            throw ApiError.biz("100003", "验证码错误");
        }
        s.codes.remove(phone);
        s.codePhones.remove(id);
        boolean exists = s.member(phone) != null;
        ShopState.Member m = s.memberOrCreate(phone);
        // a new account that came with an invite code (bizFlag) counts for its inviter
        for (ShopState.Member inviter : s.members.values()) {
            if (!exists && inviter != m && inviteCode(inviter).equalsIgnoreCase(String.valueOf(Json.str(b, "bizFlag")).trim())) {
                invited(inviter, m);
            }
        }
        JsonObject r = Json.obj("result", true, "status", 1, "name", m.nickName, "bizType", exists ? BIZ_LOGIN : BIZ_REGISTER,
                "coupons", exists ? new JsonArray() : newCoupons(m));
        return tokens(m, r);
    }

    private static JsonArray newCoupons(ShopState.Member m) {
        JsonArray r = new JsonArray();
        for (JsonObject c : m.coupons) {
            r.add(Cart.couponOut(c, false, true));
        }
        return r;
    }

    private Object scanLogin(Req q, boolean confirm) {
        ShopState.Member m = s.memberForToken(Json.str(q.body(), "sslAuthToken"));
        if (m == null) {
            m = q.login();
        }
        if (confirm) {
            s.scanSessions.put(q.str("id"), m.phone);
        }
        return Json.obj("result", true, "sessionId", q.str("id"));
    }

    private Object pushDevice(Req q, boolean add) {
        String id = Json.str(q.body(), "registrationId");
        if (q.member != null && id != null) {
            if (add) {
                q.member.pushDevices.add(id);
            } else {
                q.member.pushDevices.remove(id);
            }
        }
        return Json.obj("result", true);
    }

    private Object resetPassword(Req q) {
        JsonObject b = q.body();
        String password = Json.str(b, "newPassword");
        ShopState.Member m = q.login();
        String account = Json.str(b, "account");
        if (account != null && !account.trim().isEmpty() && !account.trim().equals(m.phone)) {
            throw ApiError.sys(403, "只能修改当前账号的密码");
        }
        if (password == null || password.length() < 6) {
            throw ApiError.biz("100004", "密码至少6位");
        }
        m.password = password;
        return tokens(m, Json.obj("result", true));
    }

    /*== member ==*/

    static String inviteCode(ShopState.Member m) {
        // Six characters, the length the app's log-in screen takes.
        return String.format("I%05d", m.id % 100000);
    }

    /** The member; "name" is the account name (the phone), which a password reset sends back. */
    JsonObject memberInfo(ShopState.Member m) {
        int noPay = 0;
        int notReceive = 0;
        int noComment = 0;
        for (JsonObject o : m.orders) {
            int st = Json.num(o, "status", 0);
            if (st == ShopState.ORDER_NOT_PAID) {
                noPay++;
            } else if (st == ShopState.ORDER_PAID) {
                notReceive++;
            } else if (st == ShopState.ORDER_DELIVERED && Json.num(o, "commented", 0) == 0) {
                noComment++;
            }
        }
        int coupons = 0;
        for (JsonObject c : m.coupons) {
            if (!Json.bool(c, "hasUsed")) {
                coupons++;
            }
        }
        JsonObject card = Json.objOf(s.data, "memberCard");
        JsonObject annual = Json.objOf(s.data, "annualMember");
        return Json.obj("id", m.id, "phone", m.phone, "name", m.phone, "nickName", m.nickName, "sex", m.sex,
                "status", 1, "email", m.email, "emailValidated", m.email == null ? 0 : 1, "birthDayStr", m.birthday, "birthday", day(m.birthday),
                "createTime", m.createTime, "avatar", m.avatar == null ? s.base + "img/avatar.png" : m.avatar,
                "hasPassword", m.password != null, "score", 0, "isDel", 0, "myBalance", m.balance,
                "couponAvailableCount", coupons, "sn", Json.str(card, "sn"),
                "balanceRechargeAvailable", true, "balanceRechargeSubTitles", Json.arr("充值有礼"),
                "isMember", m.annual, "isAnnualMemberAvailable", m.annual,
                "annualRechargeSubTitles", annual == null ? null : annual.get("subTitles"),
                "expireDateAnnulMemberStr", m.annualExpiry, "policyDescs", m.annual && annual != null ? annual.get("subTitles") : null,
                "avg", Json.dec(Orders.monthSpending(m, Json.date(new Date()).substring(0, 7)), "avg"),
                "inviteCodeAvailableCount", Math.max(0, Json.num(Json.objOf(s.data, "invite"), "canInviteCount", 0) - m.invitees.size()),
                "messageCount", 0, "oldFlag", 0, "noPaymentOrderCount", noPay, "notReceiveOrderCount", notReceive,
                "noCommentOrderCount", noComment, "orderCount", m.orders.size(), "pushAlias", "m" + m.id,
                "menuItemList", Json.objOf(s.data, "config").get("menuItemList"),
                "memberCenterBanners", s.data.get("banners"), "memberTeams", new JsonArray(),
                "lastUsedAddressId", m.currentAddress() == null ? null : Json.num(m.currentAddress(), "id", 0),
                "payValidateEnabled", m.payValidate ? 1 : 0, "erpMemberId", m.id);
    }

    /** A "yyyy-MM-dd" day as a Date (sent in the app's date format), or null. */
    private static Date day(String yyyyMmDd) {
        try {
            return yyyyMmDd == null ? null : new SimpleDateFormat("yyyy-MM-dd").parse(yyyyMmDd);
        } catch (ParseException e) {
            return null;
        }
    }

    private Object updateMember(Req q) {
        ShopState.Member m = q.login();
        JsonObject b = q.body();
        if (Json.str(b, "nickName") != null) {
            m.nickName = Json.str(b, "nickName");
        }
        if (Json.str(b, "birthday") != null) {
            m.birthday = Json.str(b, "birthday");
        }
        if (Json.numOrNull(b, "sex") != null) {
            m.sex = Json.num(b, "sex", 0);
        }
        return Json.obj("result", true);
    }

    private Object uploadAvatar(Req q) {
        ShopState.Member m = q.login();
        m.avatar = s.base + "img/avatar_" + m.id + "_" + s.newId() + ".png";
        return Json.obj("url", m.avatar);
    }

    private Object changeEmail(Req q) {
        String email = Json.str(q.body(), "email");
        if (email == null || !email.matches("[^@\\s]+@[^@\\s]+\\.[^@\\s]+")) {
            throw ApiError.biz("100005", "邮箱格式不正确");
        }
        q.login().email = email.trim();
        return Json.obj("result", true);
    }

    private Object feedback(Req q) {
        JsonObject b = q.body();
        String content = Json.str(b, "content");
        if (content == null || content.trim().isEmpty()) {
            throw ApiError.biz("100006", "请填写反馈内容");
        }
        q.login().feedback.add(Json.obj("categoryId", Json.num(b, "categoryId", 0), "content", content,
                "time", new Date()));
        return Json.obj("result", true);
    }

    private Object invite(Req q) {
        ShopState.Member m = q.login();
        JsonObject o = Json.objOf(s.data, "invite").deepCopy();
        o.addProperty("inviteCode", inviteCode(m));
        o.addProperty("canInviteCount", Math.max(0, Json.num(o, "canInviteCount", 0) - m.invitees.size()));
        o.addProperty("shareUrl", s.base + "m/invite.html?code=" + inviteCode(m));
        return o;
    }

    /**
     * The inviter gets the invite reward coupon for each new account.
     */
    private void invited(ShopState.Member inviter, ShopState.Member m) {
        inviter.invitees.add(m);
        int id = s.newId();
        inviter.coupons.add(Json.obj("id", id, "code", "C" + id, "ruleName", "邀请好友奖励", "ruleType", 1,
                "amount", Json.dec(Json.objOf(s.data, "invite"), "rewardAmount"), "minAmount", 0, "useDesc", "无门槛",
                "sourceTypeDesc", "邀请奖励", "attachDescList", Json.arr("全场通用"), "personEnter", false,
                "beginDatetime", Json.date(new Date()), "endDatetime", Json.date(ShopState.daysFromNow(30)),
                "hasUsed", false, "hasExpired", false, "available", true));
    }

    private Object inviteResults(Req q) {
        ShopState.Member m = q.login();
        java.math.BigDecimal reward = Json.dec(Json.objOf(s.data, "invite"), "rewardAmount");
        JsonArray members = new JsonArray();
        for (ShopState.Member x : m.invitees) {
            members.add(Json.obj("recordId", x.id, "name", x.nickName, "avatar", s.base + "img/avatar.png",
                    "desc", "已注册 " + ShopState.day(x.createTime), "account", Json.arr(reward), "actionTypeFlags", false));
        }
        return Json.obj("beinviteMemberDesc", "已邀请" + m.invitees.size() + "人",
                "couponTotalDesc", "累计获得" + reward.multiply(java.math.BigDecimal.valueOf(m.invitees.size())).intValue() + "元券",
                "beinviteMembers", members);
    }

    private Object redPoints(Req q) {
        JsonArray list = new JsonArray();
        ShopState.Member m = q.member;
        if (m != null) {
            int unseen = 0;
            for (JsonObject c : m.coupons) {
                int id = Json.num(c, "id", 0);
                if (!m.seenCoupons.contains(id) && !Json.bool(c, "hasUsed")) {
                    unseen++;
                    list.add(Json.obj("type", "COUPON_DETAIL", "businessId", id, "notificationCount", 1));
                }
            }
            if (unseen > 0) {
                list.add(Json.obj("type", "COUPON", "notificationCount", unseen));
                list.add(Json.obj("type", "INDEX", "notificationCount", unseen));
            }
        }
        return Json.obj("result", list);
    }

    private Object cardTip(ShopState.Member m, int type) {
        JsonObject tip = Json.objOf(s.data, "cardTip").deepCopy();
        tip.addProperty("type", type);
        if (m != null) {
            tip.addProperty("readCount", m.cardTipReads++);
        }
        return tip;
    }

    /*== addresses ==*/

    private List<JsonObject> normalAddresses(ShopState.Member m) {
        List<JsonObject> r = new ArrayList<>();
        for (JsonObject a : m.addresses) {
            if (Json.num(a, "type", 1) != 3) {
                r.add(a);
            }
        }
        return r;
    }

    private JsonObject cityOf(String cityCode) {
        for (JsonObject c : Json.list(s.data, "cities")) {
            if (Json.str(c, "cityCode").equals(cityCode)) {
                return c;
            }
        }
        return null;
    }

    /**
     * Checks and completes an address the app sent (poiItem fills what the form left out).
     */
    private JsonObject cleanAddress(JsonObject b, int id) {
        JsonObject poi = Json.objOf(b, "poiItem");
        JsonObject a = Json.pick(b, "name", "phone", "city", "cityCode", "street", "address", "longitudeLatitude", "poiItem");
        if (poi != null) {
            for (String[] k : new String[][]{{"cityCode", "cityCode"}, {"city", "cityName"}, {"street", "street"},
                    {"longitudeLatitude", "location"}}) {
                if (Json.str(a, k[0]) == null && Json.str(poi, k[1]) != null) {
                    a.addProperty(k[0], Json.str(poi, k[1]));
                }
            }
            // the app's form sends the house number only as the place's exactAddress
            if (Json.str(a, "address") == null && Json.str(poi, "exactAddress") != null) {
                String place = Json.str(poi, "poiName");
                a.addProperty("address", (place == null ? "" : place + " ") + Json.str(poi, "exactAddress"));
            }
        }
        if (Json.str(a, "name") == null || Json.str(a, "name").trim().isEmpty()) {
            throw ApiError.biz("200001", "请填写收货人");
        }
        if (Json.str(a, "phone") == null || !Json.str(a, "phone").trim().matches("1\\d{10}")) {
            throw ApiError.biz("200002", "请填写正确的手机号");
        }
        if (Json.str(a, "address") == null || Json.str(a, "address").trim().isEmpty()) {
            throw ApiError.biz("200003", "请填写详细地址");
        }
        JsonObject city = cityOf(Json.str(a, "cityCode"));
        if (city == null) {
            city = Json.list(s.data, "cities").get(0);
            a.addProperty("cityCode", Json.str(city, "cityCode"));
        }
        if (Json.str(a, "city") == null) {
            a.addProperty("city", Json.str(city, "cityName"));
        }
        if (Json.str(a, "longitudeLatitude") == null) {
            a.addProperty("longitudeLatitude", Json.str(city, "location"));
        }
        a.addProperty("id", id);
        a.addProperty("type", 1);
        a.addProperty("isErpDefault", 0);
        return a;
    }

    private void makeDefault(ShopState.Member m, JsonObject a) {
        for (JsonObject x : m.addresses) {
            x.addProperty("isDefault", x == a ? 1 : 0);
        }
    }

    private Object addAddress(Req q) {
        ShopState.Member m = q.login();
        JsonObject a = cleanAddress(q.body(), s.newId());
        m.addresses.add(a);
        if (m.addresses.size() == 1 || Json.num(q.body(), "isDefault", 0) == 1) {
            makeDefault(m, a);
        } else {
            a.addProperty("isDefault", 0);
        }
        return a;
    }

    private JsonObject addressOrFail(ShopState.Member m, int id) {
        JsonObject a = m.address(id);
        if (a == null) {
            throw ApiError.notFound("收货地址");
        }
        return a;
    }

    private Object updateAddress(Req q) {
        ShopState.Member m = q.login();
        JsonObject old = addressOrFail(m, q.id());
        JsonObject a = cleanAddress(q.body(), q.id());
        a.add("isDefault", old.get("isDefault"));
        m.addresses.set(m.addresses.indexOf(old), a);
        if (Json.num(q.body(), "isDefault", 0) == 1) {
            makeDefault(m, a);
        }
        return Json.obj("result", true);
    }

    private Object deleteAddress(Req q) {
        ShopState.Member m = q.login();
        JsonObject a = addressOrFail(m, q.id());
        m.addresses.remove(a);
        if (Json.num(a, "isDefault", 0) == 1 && !m.addresses.isEmpty()) {
            makeDefault(m, m.addresses.get(0));
        }
        if (m.addressId != null && m.addressId == q.id()) {
            m.addressId = null;
        }
        return Json.obj("result", true);
    }

    private Object setDefault(Req q) {
        ShopState.Member m = q.login();
        makeDefault(m, addressOrFail(m, q.id()));
        return Json.obj("result", true);
    }

    private Object addSelfPickUp(Req q) {
        ShopState.Member m = q.login();
        JsonObject b = q.body();
        JsonObject store = s.stores.get(Json.num(b, "storeId", 0));
        if (store == null) {
            throw ApiError.notFound("门店");
        }
        String phone = Json.str(b, "contactPhone");
        if (phone == null || !phone.trim().matches("1\\d{10}")) {
            throw ApiError.biz("200002", "请填写正确的手机号");
        }
        JsonObject a = Json.obj("id", s.newId(), "name", Json.str(b, "contactName"), "phone", phone.trim(),
                "cityCode", Json.str(store, "cityCode"), "address", Json.str(store, "address"),
                "longitudeLatitude", Json.str(store, "longitudeLatitude"), "isDefault", 0, "isErpDefault", 0, "type", 3,
                "selfPickUpStore", Json.pick(store, "name", "address", "linkPhone", "longitudeLatitude"));
        m.addresses.add(a);
        return a;
    }

    private Object rushAddresses(Req q) {
        ShopState.Member m = q.login();
        List<JsonObject> ok = new ArrayList<>();
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject a : normalAddresses(m)) {
            (nearestStore(Json.str(a, "longitudeLatitude"), true) != null ? ok : out).add(a);
        }
        return Json.obj("availableAddressList", ok, "unAvailableAddressList", out);
    }

    /*== places and stores ==*/

    /**
     * Places for a keyword: the stores and saved addresses whose name or address holds it.
     */
    private List<JsonObject> places(String keywords, String cityCode) {
        String k = keywords == null ? "" : keywords.trim();
        List<JsonObject> r = new ArrayList<>();
        for (JsonObject st : s.stores.values()) {
            if ((cityCode == null || cityCode.isEmpty() || cityCode.equals(Json.str(st, "cityCode")))
                    && (k.isEmpty() || Json.str(st, "name").contains(k) || Json.str(st, "address").contains(k))) {
                r.add(place(st));
            }
        }
        return r;
    }

    private List<JsonObject> placesAround(String location) {
        List<JsonObject> r = new ArrayList<>();
        for (JsonObject st : storesByDistance(location)) {
            r.add(place(st));
        }
        return r;
    }

    private JsonObject place(JsonObject store) {
        JsonObject city = cityOf(Json.str(store, "cityCode"));
        // The address split as a map search gives it: city, district (adName), street.
        java.util.regex.Matcher parts = java.util.regex.Pattern.compile("(?:.+?市)?(.+?区)?(.*)").matcher(Json.str(store, "address"));
        parts.matches();
        return Json.obj("poiName", Json.str(store, "name"), "street", parts.group(2),
                "exactAddress", Json.str(store, "address"), "location", Json.str(store, "longitudeLatitude"),
                "cityCode", Json.str(store, "cityCode"), "cityName", Json.str(city, "cityName"),
                "adName", parts.group(1), "fromType", 0);
    }

    private List<JsonObject> storesByDistance(String location) {
        double[] at = Catalog.lngLat(location);
        List<JsonObject> all = new ArrayList<>(s.stores.values());
        if (at != null) {
            all.sort((a, b) -> Double.compare(Catalog.distance(at, Catalog.lngLat(Json.str(a, "longitudeLatitude"))),
                    Catalog.distance(at, Catalog.lngLat(Json.str(b, "longitudeLatitude")))));
        }
        return all;
    }

    /**
     * The nearest store within the delivery radius (taking rush orders, when asked), or null.
     */
    JsonObject nearestStore(String location, boolean rushOnly) {
        double[] at = Catalog.lngLat(location);
        for (JsonObject st : storesByDistance(location)) {
            if (at != null && Catalog.distance(at, Catalog.lngLat(Json.str(st, "longitudeLatitude"))) <= RUSH_RADIUS_KM
                    && (!rushOnly || Json.num(st, "supportRushOrder", 0) == 1)) {
                return st;
            }
        }
        return null;
    }

    JsonObject storeOut(JsonObject st, String location) {
        JsonObject o = st.deepCopy();
        o.remove("cityCode");
        double km = Catalog.distance(Catalog.lngLat(location), Catalog.lngLat(Json.str(st, "longitudeLatitude")));
        if (km != Double.MAX_VALUE) {
            o.addProperty("distance", String.format("%.1f", km));
            o.addProperty("distanceStr", String.format("%.1fkm", km));
        }
        o.addProperty("availableInCurrentLocation", km <= RUSH_RADIUS_KM);
        return o;
    }

    private Object storesNear(String location, boolean rushOnly) {
        JsonArray r = new JsonArray();
        for (JsonObject st : storesByDistance(location)) {
            if (!rushOnly || Json.num(st, "supportRushOrder", 0) == 1) {
                r.add(storeOut(st, location));
            }
        }
        return r;
    }

    private Object storeMaps() {
        JsonArray r = new JsonArray();
        for (JsonObject st : s.stores.values()) {
            r.add(Json.obj("id", Json.num(st, "id", 0), "name", Json.str(st, "name"), "address", Json.str(st, "address"),
                    "longitudeLatitude", Json.str(st, "longitudeLatitude"), "type", Json.num(st, "type", 1),
                    "storeLocationList", Json.arr(Json.obj("areaLocation", Json.str(st, "longitudeLatitude")))));
        }
        return r;
    }

    private Object changeRushAddress(Req q) {
        ShopState.Member m = q.login();
        JsonObject poi = q.body();
        JsonObject store = nearestStore(Json.str(poi, "location"), true);
        if (store == null) {
            throw ApiError.biz("300001", "该地址不在配送范围内");
        }
        int storeId = Json.num(store, "id", 0);
        // The store the app shows (0: none yet); picking an address of that store switches nothing.
        int shown = q.num("store_id", 0);
        boolean changed = shown != 0 && shown != storeId;
        m.rushStoreId = storeId;
        m.rushPlace = poi;
        int addressId = Json.num(poi, "addressId", 0);
        if (addressId != 0) {
            m.addressId = addressId;
        }
        return Json.obj("poiItemModel", poi, "storeChanged", changed,
                "tips", changed ? "已为您切换到" + Json.str(store, "name") : null);
    }
}
