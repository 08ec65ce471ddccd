/*
 * Stand-in for the shop's backend server (test code): the shop data and what the app wrote.
 */
package standin.server;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.IOException;
import java.io.InputStream;
import java.math.BigDecimal;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.security.SecureRandom;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

/**
 * The shop data from shop.json ("{base}" in it becomes the server's base URL) plus the in-memory
 * state: accounts by phone, their sessions, carts, addresses, orders, coupons and marks, and the
 * stock left of each item.
 */
final class ShopState {

    static final int ORDER_NOT_PAID = 0;
    static final int ORDER_PAID = 1;
    static final int ORDER_CANCELLED = 5;
    static final int ORDER_DELIVERED = 9;
    static final int BILL_OUT = 2;
    static final int BILL_IN = 3;
    static final int BILL_PURCHASE = 4;

    final String base;
    final JsonObject data;
    final Map<Integer, JsonObject> items = new LinkedHashMap<>();
    final Map<Integer, JsonObject> combos = new LinkedHashMap<>();
    final Map<Integer, JsonObject> stores = new LinkedHashMap<>();
    final Map<Integer, Integer> stock = new HashMap<>();
    final Map<String, Member> members = new LinkedHashMap<>();
    final Map<Integer, Integer> codeIds = new HashMap<>();
    final Map<Integer, String> codePhones = new HashMap<>();
    final Map<String, String> codes = new HashMap<>();
    final Map<Integer, JsonObject> orders = new LinkedHashMap<>();
    final Map<Integer, Member> orderOwners = new HashMap<>();
    final Map<String, String> scanSessions = new HashMap<>();
    /** Orders that are no shop orders (recharge, annual fee, card purchase), by id. */
    final Map<Integer, JsonObject> payOrders = new LinkedHashMap<>();
    final Map<Integer, Member> payOrderOwners = new HashMap<>();
    final Map<Integer, List<JsonObject>> comments = new HashMap<>();
    private final Map<String, Member> tokens = new HashMap<>();
    private final SecureRandom random = new SecureRandom();
    private int nextId = 10001;

    ShopState(String base) {
        this.base = base;
        this.data = load().getAsJsonObject();
        for (JsonObject item : Json.list(data, "items")) {
            int id = Json.num(item, "id", 0);
            items.put(id, item);
            stock.put(id, Json.num(item, "q4s", 0));
        }
        for (JsonObject combo : Json.list(data, "combos")) {
            combos.put(Json.num(combo, "id", 0), combo);
        }
        for (JsonObject store : Json.list(data, "stores")) {
            stores.put(Json.num(store, "id", 0), store);
        }
    }

    private JsonElement load() {
        String text;
        try (InputStream in = ShopState.class.getResourceAsStream("/shop.json")) {
            if (in != null) {
                text = new String(in.readAllBytes(), StandardCharsets.UTF_8);
            } else {
                Path file = Paths.get(System.getProperty("shop.data", "stubs/server/shop.json"));
                text = new String(Files.readAllBytes(file), StandardCharsets.UTF_8);
            }
        } catch (IOException e) {
            throw new IllegalStateException("shop.json not found", e);
        }
        return new JsonParser().parse(text.replace("{base}", base));
    }

    synchronized int newId() {
        return nextId++;
    }

    /*== accounts and sessions ==*/

    /**
     * One account (by phone) with everything the app wrote for it.
     */
    final class Member {
        final int id;
        final String phone;
        final Date createTime = new Date();
        String password;
        String nickName;
        String email;
        String avatar;
        String birthday;
        /** -1 until the member picks one (0 female, 1 male). */
        int sex = -1;
        boolean payValidate;
        BigDecimal balance = BigDecimal.ZERO;
        boolean annual;
        /** The annual membership's expiry day ("yyyy-MM-dd"), set when its fee is paid. */
        String annualExpiry;
        /** Carts by store id; 0 is the normal delivery cart. */
        final Map<Integer, List<Line>> carts = new HashMap<>();
        final List<JsonObject> addresses = new ArrayList<>();
        final List<JsonObject> orders = new ArrayList<>();
        final List<JsonObject> coupons = new ArrayList<>();
        final List<JsonObject> bills = new ArrayList<>();
        final Set<Integer> savedRecipes = new LinkedHashSet<>();
        final Set<Integer> likedRecipes = new LinkedHashSet<>();
        final Set<Integer> followedColumns = new LinkedHashSet<>();
        final Set<Integer> likedChapters = new LinkedHashSet<>();
        final Set<Integer> noticeItems = new LinkedHashSet<>();
        final Set<Integer> seenCoupons = new LinkedHashSet<>();
        final List<JsonObject> productCards = new ArrayList<>();
        int cardTipReads;
        final Map<Integer, Integer> signedEvents = new HashMap<>();
        final Set<String> pushDevices = new LinkedHashSet<>();
        final List<String> searchHistory = new ArrayList<>();
        final List<JsonObject> feedback = new ArrayList<>();
        final List<JsonObject> cardRequests = new ArrayList<>();
        /** Chosen gifts: promotion id to gift item id to quantity. */
        final Map<Integer, Map<Integer, Integer>> gifts = new HashMap<>();
        /** Accounts registered with this account's invite code. */
        final List<Member> invitees = new ArrayList<>();
        String payCode;
        int payCodeRecordId;
        /** The order whose comment form was served last; a comment submit goes to it. */
        int commentingOrderId;
        int rushStoreId;
        /** The night delivery place change_shipping_address accepted last, as the app sent it; null until then. */
        JsonObject rushPlace;
        /** Lines of the last one-item checkout (pre-sale, product card). */
        List<Line> pendingLines;
        boolean agreed;
        /** Checkout choices. */
        Integer couponId;
        Integer shippingCouponId;
        Integer cardId;
        Integer addressId;
        String shippingDate;

        Member(String phone) {
            this.id = newId();
            this.phone = phone;
            this.nickName = "用户" + phone.substring(Math.max(0, phone.length() - 4));
            for (JsonObject c : Json.list(data, "coupons")) {
                give(c);
            }
            for (JsonObject pc : Json.list(data, "productCards")) {
                JsonObject card = pc.deepCopy();
                card.addProperty("cardId", newId());
                card.addProperty("sn", String.format("8600%08d", card.get("cardId").getAsInt()));
                card.addProperty("status", Json.num(pc, "status", -1));
                productCards.add(card);
            }
            JsonObject card = Json.objOf(data, "memberCard");
            if (card != null) {
                balance = Json.dec(card, "balance");
            }
        }

        /**
         * Adds a coupon made from a template of the data, usable for 30 days from now.
         */
        void give(JsonObject template) {
            JsonObject coupon = template.deepCopy();
            coupon.addProperty("id", newId());
            coupon.addProperty("code", "C" + coupon.get("id").getAsInt());
            coupon.addProperty("beginDatetime", Json.date(new Date()));
            coupon.addProperty("endDatetime", Json.date(daysFromNow(30)));
            coupon.addProperty("hasUsed", false);
            coupon.addProperty("hasExpired", false);
            coupon.addProperty("available", true);
            coupons.add(coupon);
        }

        List<Line> cart(int storeId) {
            return carts.computeIfAbsent(storeId, k -> new ArrayList<>());
        }

        JsonObject coupon(Integer couponId) {
            for (JsonObject c : coupons) {
                if (couponId != null && Json.num(c, "id", 0) == couponId) {
                    return c;
                }
            }
            return null;
        }

        JsonObject address(Integer addressId) {
            for (JsonObject a : addresses) {
                if (addressId != null && Json.num(a, "id", 0) == addressId) {
                    return a;
                }
            }
            return null;
        }

        /**
         * The chosen address, else the default, else the first; null when there is none.
         */
        JsonObject currentAddress() {
            JsonObject a = address(addressId);
            if (a != null) {
                return a;
            }
            for (JsonObject x : addresses) {
                if (Json.num(x, "isDefault", 0) == 1) {
                    return x;
                }
            }
            return addresses.isEmpty() ? null : addresses.get(0);
        }
    }

    /**
     * One cart line: an item (type 1) or a combo (type 2).
     */
    static final class Line {
        final int id;
        final int type;
        int qty;
        boolean selected = true;

        Line(int id, int type, int qty) {
            this.id = id;
            this.type = type;
            this.qty = qty;
        }
    }

    synchronized Member memberForToken(String token) {
        return token == null ? null : tokens.get(token);
    }

    Member member(String phone) {
        return members.get(phone);
    }

    Member memberOrCreate(String phone) {
        return members.computeIfAbsent(phone, Member::new);
    }

    /**
     * New session tokens for an account: {authToken, authTokenSSL}.
     */
    String[] issueTokens(Member m) {
        String token = "tk-" + UUID.randomUUID();
        String tokenSsl = "tks-" + UUID.randomUUID();
        tokens.put(token, m);
        tokens.put(tokenSsl, m);
        return new String[]{token, tokenSsl};
    }

    /**
     * Issues a random 6-digit code for the phone, prints it to the log and returns the code id.
     */
    int sendCode(String phone) {
        String code = String.format("%06d", random.nextInt(1000000));
        int id = newId();
        codes.put(phone, code);
        codePhones.put(id, phone);
        System.out.println("[shop-server] sign-in code for " + phone + ": " + code);
        return id;
    }

    synchronized String lastCode(String phone) {
        return codes.get(phone);
    }

    /*== items and stock ==*/

    synchronized int stockOf(int itemId) {
        Integer s = stock.get(itemId);
        return s == null ? 0 : s;
    }

    JsonObject item(int id) {
        JsonObject item = items.get(id);
        if (item == null) {
            throw ShopServer.ApiError.notFound("商品");
        }
        return item;
    }

    /**
     * An item as the lists show it (ItemBaseModel fields; detail-only fields left out), with the
     * stock left.
     */
    JsonObject itemBase(JsonObject item) {
        JsonObject r = item.deepCopy();
        for (String k : new String[]{"story", "storyTitle", "foodDescription", "properties", "origins",
                "recipeIds", "relativeItemIds", "tagIds", "video", "cookbooks", "originId", "bomItems"}) {
            r.remove(k);
        }
        int left = stockOf(Json.num(item, "id", 0));
        r.addProperty("q4s", left);
        r.addProperty("canAddToCart", left > 0);
        if (!r.has("erpId")) {
            // every item has its stock-keeping (ERP) id; the detail page reports it
            r.addProperty("erpId", Json.num(item, "id", 0));
        }
        if (!r.has("putOnDate")) {
            // on sale: shelf state on in the stock system and a shelf window around today
            r.addProperty("erpStatus", 1);
            r.addProperty("followErpStatus", false);
            r.addProperty("putOnDate", Json.date(new Date(System.currentTimeMillis() - 30L * 86400000L)));
            r.addProperty("putOffDate", Json.date(new Date(System.currentTimeMillis() + 365L * 86400000L)));
        }
        if (left > 0) {
            // the day it ships (tomorrow): lists only offer "+" for an item with a shipping date
            r.addProperty("shippingDate", Json.date(new Date(System.currentTimeMillis() + 86400000L)));
        }
        if (left <= 0) {
            r.addProperty("q4sNoticeButtonTitle", "到货提醒");
        }
        return r;
    }

    List<JsonObject> itemBases(List<Integer> ids) {
        List<JsonObject> r = new ArrayList<>();
        for (Integer id : ids) {
            if (items.containsKey(id)) {
                r.add(itemBase(items.get(id)));
            }
        }
        return r;
    }

    List<JsonObject> allItemBases() {
        return itemBases(new ArrayList<>(items.keySet()));
    }

    static BigDecimal price(JsonObject itemOrCombo) {
        return Json.dec(itemOrCombo, "finalPrice");
    }

    /*== orders ==*/

    /**
     * Marks a shop order or a pay order (recharge, annual fee, card purchase) paid and applies
     * what the payment buys.
     */
    synchronized boolean markPaid(int orderId) {
        JsonObject pay = payOrders.get(orderId);
        if (pay != null) {
            if (Json.bool(pay, "paid")) {
                return false;
            }
            pay.addProperty("paid", true);
            pay.addProperty("status", 1);
            pay.addProperty("payTime", Json.date(new Date()));
            Member m = payOrderOwners.get(orderId);
            BigDecimal amount = Json.dec(pay, "amount");
            String kind = Json.str(pay, "kind");
            if ("recharge".equals(kind) || "card".equals(kind)) {
                m.balance = m.balance.add(amount).add(Json.dec(pay, "giveAmount"));
                // a recharge policy's coupons ({count, title}) are the data's coupons of that name
                for (JsonObject given : Json.list(pay, "coupons")) {
                    for (JsonObject c : Json.list(data, "coupons")) {
                        if (c.get("ruleName").equals(given.get("title"))) {
                            for (int i = 0; i < Json.num(given, "count", 1); i++) {
                                m.give(c);
                            }
                        }
                    }
                }
            } else if ("annual".equals(kind)) {
                m.annual = true;
                m.annualExpiry = day(daysFromNow(365));
            }
            // bill types as the bill lists read them: 3 money in, 2 money out, 4 a purchase (with its order)
            m.bills.add(Json.obj("amount", amount, "orderId", orderId, "orderType", -1, "time", new Date(),
                    "type", "annual".equals(kind) ? BILL_OUT : BILL_IN, "typeStr", "annual".equals(kind) ? "年费会员" : "充值",
                    "img", base + "img/bill.png"));
            return true;
        }
        JsonObject o = orders.get(orderId);
        if (o == null || Json.num(o, "status", -1) != ORDER_NOT_PAID) {
            return false;
        }
        setStatus(o, ORDER_PAID);
        o.add("payAmount", o.get("orderAmount"));
        for (JsonElement w : o.getAsJsonArray("orderPaymentWayList")) {
            w.getAsJsonObject().addProperty("payStatusDesc", "已支付");
        }
        Member m = orderOwners.get(orderId);
        if (m != null) {
            m.bills.add(Json.obj("amount", Json.dec(o, "orderAmount"), "orderId", orderId,
                    "orderType", Json.num(o, "orderType", 1), "time", new Date(), "type", BILL_PURCHASE,
                    "typeStr", "消费", "img", base + "img/bill.png"));
        }
        return true;
    }

    synchronized boolean markDelivered(int orderId) {
        JsonObject o = orders.get(orderId);
        if (o == null || Json.num(o, "status", -1) != ORDER_PAID) {
            return false;
        }
        setStatus(o, ORDER_DELIVERED);
        return true;
    }

    synchronized List<Integer> orderIds(String phone) {
        List<Integer> r = new ArrayList<>();
        Member m = members.get(phone);
        if (m != null) {
            for (JsonObject o : m.orders) {
                r.add(Json.num(o, "id", 0));
            }
        }
        return r;
    }

    synchronized List<String> payOrderCodes(String phone) {
        List<String> r = new ArrayList<>();
        for (Map.Entry<Integer, JsonObject> e : payOrders.entrySet()) {
            if (payOrderOwners.get(e.getKey()) == members.get(phone)) {
                r.add(Json.str(e.getValue(), "erpOrderCode"));
            }
        }
        return r;
    }

    /**
     * Sets the status and the fields that follow from it (description, flags, buttons).
     */
    static void setStatus(JsonObject o, int status) {
        o.addProperty("status", status);
        boolean commented = Json.num(o, "commented", 0) == 1;
        String desc;
        int flag;
        switch (status) {
            case ORDER_NOT_PAID:
                desc = "待支付";
                flag = -1;
                break;
            case ORDER_PAID:
                desc = "已下单";
                flag = 1;
                break;
            case ORDER_CANCELLED:
                desc = "已取消";
                flag = -1;
                break;
            case ORDER_DELIVERED:
                desc = commented ? "已评价" : "已送达";
                flag = 2;
                break;
            default:
                desc = "处理中";
                flag = 1;
        }
        o.addProperty("statusDescription", desc);
        o.addProperty("statusFlag", flag);
        o.addProperty("showCommentButton", status == ORDER_DELIVERED && !commented);
        o.addProperty("showCommentButtonName", commented ? "已评价" : "评价");
        o.addProperty("updateTime", Json.date(new Date()));
    }

    /*== dates ==*/

    static Date daysFromNow(int days) {
        Calendar c = Calendar.getInstance();
        c.add(Calendar.DAY_OF_YEAR, days);
        return c.getTime();
    }

    static String day(Date d) {
        return new SimpleDateFormat("yyyy-MM-dd").format(d);
    }
}
