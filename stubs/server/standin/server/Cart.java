/*
 * Stand-in for the shop's backend server (test code): carts, checkouts, coupons, rush index.
 */
package standin.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.math.BigDecimal;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.UUID;

import standin.server.ShopServer.ApiError;
import standin.server.ShopServer.Req;
import standin.server.ShopState.Line;
import standin.server.ShopState.Member;

/**
 * Cart area: cart lines per store (0 = normal delivery, else a rush store), cart totals from the
 * item prices and the selected lines, checkouts (normal, rush, pre-sale, product card, cycle buy,
 * coupon exchange) that turn into orders and take the stock, and the account's coupons.
 */
final class Cart {

    static final int TYPE_ITEM = 1;
    static final int TYPE_COMBO = 2;
    static final int TYPE_GIFT = 3;
    private static final int ACTION_ADD = 1;
    private static final int ACTION_UPDATE = 2;
    private static final int ACTION_REMOVE = 3;
    private static final int ACTION_SELECT = 4;
    /** Coupon rule types: cash off the items, exchange for an item, shipping fee. */
    private static final int COUPON_CASH = 1;
    private static final int COUPON_SHIPPING = 3;
    private static final int COUPON_EXCHANGE = 4;

    private final ShopState s;
    private final Account account;

    Cart(ShopState s) {
        this.s = s;
        this.account = new Account(s);
    }

    void register(ShopServer r) {
        r.post("v0/my_account/cart/add", this::add);
        r.get("v0/my_account/cart", q -> cart(q.login(), storeOf(q)));
        r.get("v0/rush/cart", q -> cart(q.login(), q.login().rushStoreId));
        r.get("v0/my_account/cart/getCartCount", q -> Json.obj("value", q.member == null ? 0 : count(q.member.cart(storeOf(q)))));
        r.post("v0/my_account/cart/change", q -> {
            Member m = q.login();
            apply(m, storeOf(q), q.body());
            return cart(m, storeOf(q));
        });
        r.post("v0/my_account/cart/param", q -> {
            Member m = q.login();
            choose(m, q.body());
            return cart(m, storeOf(q));
        });
        r.post("v0/my_account/cart/change_shipping_date", q -> {
            Member m = q.login();
            m.shippingDate = q.str("date");
            return cart(m, 0);
        });
        r.post("v0/my_account/cart/clear", q -> {
            q.login().cart(storeOf(q)).clear();
            return Json.obj("result", true);
        });
        r.get("v0/my_account/cart/recommend", this::recommend);
        r.post("v0/rush/index", this::rushIndex);

        r.post("v0/my_account/checkout", q -> checkout(q.login(), 0, q.body(), null));
        r.post("v0/rush/checkout", q -> rushCheckout(q));
        r.post("v0/my_account/checkout/submit", q -> submit(q.login(), storeOf(q), q.body(), 1));
        r.post("v0/rush/checkout/submit", q -> submitRush(q));
        r.post("v0/my_account/pre_sale_order/param", q -> singleCheckout(q.login(), q.body(), null));
        r.post("v0/my_account/pre_sale_order/submit", q -> submitSingle(q.login(), q.body(), 2));
        r.post("v0/product_card/checkout", q -> singleCheckout(q.login(), q.body(), null));
        r.post("v0/product_card/submit", this::submitProductCard);
        r.post("v0/my_account/cycle_buy/get_plan_date", q -> planDates(q.body()));
        r.post("v0/my_account/cycle_buy/checkout", q -> cycleCheckout(q.login(), q.body()));
        r.post("v0/my_account/cycle_buy/submit", q -> submitSingle(q.login(), q.body(), 3));
        // The data has no card discounts, so switching the pay card never changes the amount.
        r.get("v0/my_account/check_amount/{oldFlag}/{cardId}", q -> Json.obj("result", false));
        r.get("v0/my_account/confirm_choose_card/{oldFlag}/{cardId}", q -> chooseCard(q));
        r.post("v0/my_account/change_pay_card_in_checkout/{oldFlag}/{cardId}", q -> chooseCard(q));
        r.post("v0/my_account/change_shipping_address/{id}", q -> changeAddress(q, false));
        r.post("v0/coupon/change_shipping_address/{id}", q -> changeAddress(q, true));

        r.post("v0/coupon/active", this::activateCoupon);
        r.get("v0/my_account/coupons/{status}/{offset}/{limit}", this::coupons);
        r.get("v0/my_account/coupons/{status}/{couponType}/{offset}/{limit}", this::coupons);
        r.post("v0/my_account/pre_sale_order/coupon_list/{status}/{offset}/{limit}", this::coupons);
        r.get("v0/coupon/using_check/{id}", this::couponUsable);
        r.post("v0/coupon/write_off/{couponTicketId}/{verifyCode}/{remark}", this::writeOff);
        r.post("v0/coupon/exchange", q -> {
            Member m = q.login();
            JsonObject checkout = exchangeCheckout(m, Json.num(q.body(), "couponId", 0));
            checkout.addProperty("groupImgs", Json.str(s.items.get(exchangeItem(m.coupon(m.couponId))), "imgs"));
            return checkout;
        });
        r.post("v0/coupon/exchange/change", q -> {
            Member m = q.login();
            JsonObject b = q.body();
            if (Json.numOrNull(b, "addressId") != null) {
                m.addressId = Json.num(b, "addressId", 0);
            }
            if (Json.str(b, "shippingDate") != null) {
                m.shippingDate = Json.str(b, "shippingDate");
            }
            return exchangeCheckout(m, m.couponId == null ? 0 : m.couponId);
        });
        r.post("v0/coupon/exchange/submit", this::submitExchange);
    }

    static int storeOf(Req q) {
        return q.num("store_id", 0) > 0 ? q.num("store_id", 0) : 0;
    }

    private static int count(List<Line> lines) {
        int n = 0;
        for (Line l : lines) {
            n += l.qty;
        }
        return n;
    }

    /*== lines ==*/

    private JsonObject product(Line l) {
        return l.type == TYPE_COMBO ? s.combos.get(l.id) : s.items.get(l.id);
    }

    /**
     * Stock left of a line's product; a combo has what its scarcest item has.
     */
    int stockOf(int type, int id) {
        if (type != TYPE_COMBO) {
            return s.stockOf(id);
        }
        int min = Integer.MAX_VALUE;
        for (Integer itemId : Json.ints(s.combos.get(id), "itemIds")) {
            min = Math.min(min, s.stockOf(itemId));
        }
        return min == Integer.MAX_VALUE ? 0 : min;
    }

    private void take(int type, int id, int qty) {
        if (type == TYPE_COMBO) {
            for (Integer itemId : Json.ints(s.combos.get(id), "itemIds")) {
                s.stock.put(itemId, s.stockOf(itemId) - qty);
            }
        } else {
            s.stock.put(id, s.stockOf(id) - qty);
        }
    }

    /**
     * Applies the cart request's lines (add, update, remove, select); a gift line (type 3: the
     * promotion's id and its gift) chooses or drops that gift.
     */
    private void apply(Member m, int storeId, JsonObject req) {
        List<Line> cart = m.cart(storeId);
        for (JsonObject x : Json.list(req, "cartReqItems")) {
            int type = Json.num(x, "type", TYPE_ITEM);
            int id = Json.num(x, "id", 0);
            if (type == TYPE_GIFT) {
                java.util.Map<Integer, Integer> chosen = m.gifts.computeIfAbsent(id, k -> new java.util.HashMap<>());
                int giftId = Json.num(x, "promotionGiftId", 0);
                if (Json.bool(x, "selected") && Json.num(x, "qty", 1) > 0) {
                    chosen.put(giftId, Json.num(x, "qty", 1));
                } else {
                    chosen.remove(giftId);
                }
                continue;
            }
            if (type != TYPE_ITEM && type != TYPE_COMBO) {
                continue;
            }
            if ((type == TYPE_ITEM ? s.items : s.combos).get(id) == null) {
                throw ApiError.notFound(type == TYPE_ITEM ? "商品" : "套餐");
            }
            Line line = null;
            for (Line l : cart) {
                if (l.id == id && l.type == type) {
                    line = l;
                }
            }
            int action = Json.num(x, "actionType", ACTION_ADD);
            int qty = Json.num(x, "qty", 1);
            if (action == ACTION_REMOVE) {
                if (line != null) {
                    cart.remove(line);
                }
            } else if (action == ACTION_SELECT) {
                if (line != null) {
                    line.selected = Json.bool(x, "selected");
                }
            } else {
                int want = action == ACTION_ADD ? (line == null ? 0 : line.qty) + qty : qty;
                if (want <= 0) {
                    if (line != null) {
                        cart.remove(line);
                    }
                    continue;
                }
                if (want > stockOf(type, id)) {
                    throw ApiError.biz("400001", Json.str(product(new Line(id, type, 0)), "name") + "库存不足，仅剩"
                            + Math.max(0, stockOf(type, id)) + "件");
                }
                if (line == null) {
                    line = new Line(id, type, want);
                    cart.add(line);
                } else {
                    line.qty = want;
                }
                if (x.has("selected") && !x.get("selected").isJsonNull()) {
                    line.selected = Json.bool(x, "selected");
                }
            }
        }
    }

    private Object add(Req q) {
        Member m = q.login();
        int storeId = storeOf(q);
        choose(m, q.body());
        apply(m, storeId, q.body());
        JsonArray rmd = new JsonArray();
        for (JsonObject i : notInCart(m, storeId)) {
            rmd.add(Json.obj("id", Json.num(i, "id", 0), "recommendItemId", Json.num(i, "id", 0), "sn", Json.str(i, "sn"),
                    "name", Json.str(i, "name"), "imgs", Json.str(i, "imgs"), "finalPrice", i.get("finalPrice"),
                    "specification", Json.str(i, "specification"), "rmdReason", "买了还买"));
            if (rmd.size() == 3) {
                break;
            }
        }
        return Json.obj("result", true, "recommendItems", rmd);
    }

    private List<JsonObject> notInCart(Member m, int storeId) {
        List<JsonObject> r = new ArrayList<>();
        outer:
        for (JsonObject item : s.allItemBases()) {
            for (Line l : m.cart(storeId)) {
                if (l.type == TYPE_ITEM && l.id == Json.num(item, "id", 0)) {
                    continue outer;
                }
            }
            if (Json.bool(item, "canAddToCart")) {
                r.add(item);
            }
        }
        return r;
    }

    private Object recommend(Req q) {
        List<JsonObject> all = notInCart(q.login(), 0);
        return Json.obj("items", Json.page(all, q.num("offset", 0), q.num("limit", 10)), "tip", "凑单推荐",
                "totalSize", all.size());
    }

    /**
     * Remembers the checkout choices a request carries (card, coupons, shipping date).
     */
    private static void choose(Member m, JsonObject b) {
        // -1 is the app's "no card chosen yet": the server keeps (or picks) the card.
        if (Json.numOrNull(b, "cardId") != null && Json.num(b, "cardId", 0) != -1) {
            m.cardId = Json.num(b, "cardId", 0);
        }
        if (b.has("couponId")) {
            Integer c = Json.numOrNull(b, "couponId");
            m.couponId = c == null || c <= 0 ? null : c;
        }
        if (b.has("couponIdForShippingFee")) {
            Integer c = Json.numOrNull(b, "couponIdForShippingFee");
            m.shippingCouponId = c == null || c <= 0 ? null : c;
        }
        if (Json.str(b, "shippingDate") != null && !Json.str(b, "shippingDate").isEmpty()) {
            m.shippingDate = Json.str(b, "shippingDate");
        }
    }

    /*== totals ==*/

    /**
     * The cart model (CartModel) of the lines: amounts from prices and quantities of the selected
     * lines in stock, shipping fee, coupons, pay cards and shipping dates.
     */
    JsonObject cartOf(Member m, List<Line> lines, boolean rush) {
        JsonArray cartItems = new JsonArray();
        JsonArray outItems = new JsonArray();
        JsonArray combos = new JsonArray();
        JsonArray outCombos = new JsonArray();
        BigDecimal itemAmount = BigDecimal.ZERO;
        BigDecimal original = BigDecimal.ZERO;
        int selectedCount = 0;
        for (Line l : lines) {
            JsonObject p = product(l);
            if (p == null) {
                continue;
            }
            int left = stockOf(l.type, l.id);
            BigDecimal sub = ShopState.price(p).multiply(BigDecimal.valueOf(l.qty));
            JsonObject o = l.type == TYPE_COMBO ? Catalog.comboOut(p) : s.itemBase(p);
            o.addProperty("qty", l.qty);
            o.addProperty("selected", l.selected);
            o.add("subAmount", Json.tree(sub));
            o.addProperty("q4s", left);
            if (l.type == TYPE_ITEM) {
                o.addProperty("outQty", Math.max(0, l.qty - left));
            }
            boolean inStock = left >= l.qty;
            (l.type == TYPE_COMBO ? (inStock ? combos : outCombos) : (inStock ? cartItems : outItems)).add(o);
            if (l.selected && inStock) {
                itemAmount = itemAmount.add(sub);
                original = original.add(Json.dec(p, "normalPrice").multiply(BigDecimal.valueOf(l.qty)));
                selectedCount += l.qty;
            }
        }
        JsonObject shipping = Json.objOf(s.data, "shipping");
        BigDecimal fee = selectedCount == 0 || m.annual || itemAmount.compareTo(Json.dec(shipping, "freeAbove")) >= 0
                ? BigDecimal.ZERO : Json.dec(shipping, "fee");
        JsonObject coupon = usable(m, m.coupon(m.couponId), itemAmount, COUPON_CASH);
        BigDecimal couponAmount = coupon == null ? BigDecimal.ZERO : Json.dec(coupon, "amount").min(itemAmount);
        if (usable(m, m.coupon(m.couponId), itemAmount, COUPON_EXCHANGE) != null) {
            // an exchange coupon pays for the item it is exchanged for
            coupon = m.coupon(m.couponId);
            couponAmount = itemAmount;
        }
        JsonObject shipCoupon = usable(m, m.coupon(m.shippingCouponId), itemAmount, COUPON_SHIPPING);
        BigDecimal feeDeduct = shipCoupon == null ? BigDecimal.ZERO : Json.dec(shipCoupon, "amount").min(fee);
        BigDecimal orderAmount = itemAmount.add(fee).subtract(couponAmount).subtract(feeDeduct).max(BigDecimal.ZERO);

        JsonArray available = new JsonArray();
        for (JsonObject c : m.coupons) {
            if (Json.bool(c, "hasUsed") || Json.bool(c, "hasExpired")) {
                continue;
            }
            int type = Json.num(c, "ruleType", COUPON_CASH);
            if (type == COUPON_EXCHANGE || type == COUPON_SHIPPING) {
                continue;
            }
            available.add(couponOut(c, coupon == c, usable(m, c, itemAmount, type) != null));
        }
        JsonArray days = new JsonArray();
        String chosenDay = m.shippingDate;
        for (int i = 1; i <= 3; i++) {
            String d = ShopState.day(ShopState.daysFromNow(i));
            if (chosenDay == null && i == 1) {
                chosenDay = d;
            }
            days.add(Json.obj("forecastDate", d, "description", (i == 1 ? "明天 " : "") + d.substring(5),
                    "isDefault", d.equals(chosenDay)));
        }
        return Json.obj("itemAmount", itemAmount, "originalAmount", original, "orderAmount", orderAmount,
                "selectedCount", selectedCount, "cartItems", cartItems, "outOfStockItems", outItems,
                "combos", combos, "outOfStockCombos", outCombos, "itemCategories", new JsonArray(),
                "shippingFee", fee, "originShippingFee", fee, "extraShippingFee", BigDecimal.ZERO,
                "shippingFeeTips", fee.signum() == 0 ? "已免运费" : "满" + Json.dec(shipping, "freeAbove").intValue() + "元免运费",
                "couponAmount", couponAmount, "shippingFeeDeductAmount", feeDeduct,
                "couponTotalDeductAmount", couponAmount.add(feeDeduct), "availableCoupons", available,
                // the shipping coupon named is the member's choice that takes off the fee
                "availableCouponsForShippingFee", feeDeduct.signum() > 0 ? couponOut(shipCoupon, true, true) : null,
                "hasAvailableCoupons", available.size() > 0,
                "couponTips", available.size() > 0 ? available.size() + "张可用" : "暂无可用",
                "cards", payCards(m, orderAmount), "secondPayCards", new JsonArray(), "rules", new JsonArray(),
                "unavailablePromotions", new JsonArray(), "bargainItemIds", new JsonArray(), "overBargainLimit", false,
                "shippingDate", chosenDay, "shippingTimeId", 1, "shippingDateList", days,
                "globalReachGift", selectedCount > 0 ? giftPromotion(m, reachPromotion(), itemAmount) : null,
                "firstBuyGift", selectedCount > 0 && m.orders.isEmpty()
                        ? giftPromotion(m, Json.objOf(s.data, "firstBuyGift"), itemAmount) : null,
                "score", Json.obj("title", "积分", "tips", "暂无可用积分", "canUseScore", false, "chooseScore", false),
                "shopTimer", rush ? Json.obj("type", 1, "tips", "营业中，预计1小时送达") : null,
                "uuid", UUID.randomUUID().toString());
    }

    /** The whole-order reach-gift promotion (type 1), or null. */
    private JsonObject reachPromotion() {
        for (JsonObject p : Json.list(s.data, "promotions")) {
            if (Json.num(p, "type", 0) == 1 && p.has("giftItemIds")) {
                return p;
            }
        }
        return null;
    }

    /**
     * A gift promotion of the cart (CartPromotionModel): reached when the selected amount covers
     * its amountForReach (then it answers what is left to reach), its gifts with the member's
     * choice.
     */
    private JsonObject giftPromotion(Member m, JsonObject p, BigDecimal itemAmount) {
        if (p == null) {
            return null;
        }
        BigDecimal left = Json.dec(p, "amountForReach").subtract(itemAmount).max(BigDecimal.ZERO);
        boolean reached = left.signum() == 0;
        java.util.Map<Integer, Integer> chosen = m.gifts.getOrDefault(Json.num(p, "id", 0), new java.util.HashMap<>());
        JsonArray gifts = new JsonArray();
        for (JsonObject g : s.itemBases(Json.ints(p, "giftItemIds"))) {
            int id = Json.num(g, "id", 0);
            g.addProperty("giftPrice", 0);
            g.addProperty("giftQty", chosen.getOrDefault(id, 1));
            g.addProperty("qty", chosen.getOrDefault(id, 1));
            g.addProperty("leftStock", s.stockOf(id));
            g.addProperty("outOfStock", s.stockOf(id) <= 0);
            g.addProperty("selected", reached && chosen.containsKey(id));
            gifts.add(g);
        }
        return Json.obj("id", Json.num(p, "id", 0), "type", Json.num(p, "type", 0), "name", Json.str(p, "name"),
                "receiveType", Json.num(p, "receiveType", 0), "tip", reached ? null : "再买" + left.setScale(2) + "元，" + Json.str(p, "tip"),
                "amountForReach", left, "giftMaxQty", Json.num(p, "giftMaxQty", 1), "giftItems", gifts,
                "isReachCondition", reached, "isChoosedGifts", reached && !chosen.isEmpty(), "subAmount", BigDecimal.ZERO);
    }

    JsonObject cart(Member m, int storeId) {
        return cartOf(m, m.cart(storeId), storeId > 0);
    }

    /**
     * The coupon when it can be used on that amount, else null.
     */
    private static JsonObject usable(Member m, JsonObject c, BigDecimal itemAmount, int type) {
        if (c == null || Json.bool(c, "hasUsed") || Json.num(c, "ruleType", COUPON_CASH) != type) {
            return null;
        }
        return itemAmount.compareTo(Json.dec(c, "minAmount")) >= 0 && itemAmount.signum() > 0 ? c : null;
    }

    static JsonObject couponOut(JsonObject c, boolean selected, boolean cartAvailable) {
        JsonObject o = c.deepCopy();
        o.remove("minAmount");
        o.remove("activationCode");
        o.addProperty("selected", selected);
        o.addProperty("cartAvailable", cartAvailable);
        return o;
    }

    /**
     * The pay cards (CartCardModel): the member card with its balance, then the online ways. The
     * chosen one is selected, else the member card when its balance covers the amount, else the
     * first online way.
     */
    JsonArray payCards(Member m, BigDecimal amount) {
        List<JsonObject> cards = new ArrayList<>();
        JsonObject card = Json.objOf(s.data, "memberCard").deepCopy();
        card.add("balance", Json.tree(m.balance));
        cards.add(card);
        for (JsonObject w : Json.list(s.data, "onlinePayWays")) {
            cards.add(w.deepCopy());
        }
        Integer chosen = null;
        for (JsonObject c : cards) {
            // a card id the app sent that is none of these (e.g. 0 from the combo detail's add) chooses none
            if (m.cardId != null && Json.num(c, "cardId", 0) == m.cardId) {
                chosen = m.cardId;
            }
        }
        if (chosen == null) {
            chosen = m.balance.compareTo(amount) >= 0 && amount.signum() > 0
                    ? Json.num(card, "cardId", 0) : Json.num(cards.get(1), "cardId", 0);
        }
        JsonArray r = new JsonArray();
        for (JsonObject c : cards) {
            JsonObject o = Json.pick(c, "cardId", "cardName", "cardNamePayWay", "cardType", "oldFlag", "balance", "img",
                    "description", "backgroundColor");
            o.addProperty("selected", Json.num(c, "cardId", 0) == chosen);
            // the online ways can always pay; a card as its data says
            o.addProperty("available", !c.has("available") || Json.bool(c, "available"));
            r.add(o);
        }
        return r;
    }

    private Object chooseCard(Req q) {
        Member m = q.login();
        int cardId = q.num("cardId", 0);
        boolean known = false;
        for (JsonElement c : payCards(m, BigDecimal.ZERO)) {
            known |= Json.num(c.getAsJsonObject(), "cardId", 0) == cardId;
        }
        if (!known) {
            throw ApiError.notFound("支付卡");
        }
        m.cardId = cardId;
        return Json.obj("result", true);
    }

    /*== checkouts ==*/

    private List<Line> selected(List<Line> lines) {
        List<Line> r = new ArrayList<>();
        for (Line l : lines) {
            if (l.selected && product(l) != null) {
                r.add(l);
            }
        }
        return r;
    }

    /**
     * A checkout (CheckoutResultModel) of the lines; status 0 with the reason when they can't be
     * ordered.
     */
    private JsonObject checkoutOf(Member m, List<Line> lines, boolean rush, String reason) {
        JsonObject cart = cartOf(m, lines, rush);
        for (Line l : lines) {
            if (l.selected && stockOf(l.type, l.id) < l.qty && reason == null) {
                reason = Json.str(product(l), "name") + "库存不足";
            }
        }
        if (reason == null && Json.num(cart, "selectedCount", 0) == 0) {
            reason = "请选择要结算的商品";
        }
        JsonObject address = m.currentAddress();
        BigDecimal amount = Json.dec(cart, "orderAmount");
        return Json.obj("cartData", cart, "status", reason == null ? 1 : 0, "reason", reason,
                "couponId", m.couponId, "shippingAddressList", m.addresses, "defaultShippingAddress", address,
                "shippingTimeRangeList", s.data.get("shippingTimes"), "wrapperList", s.data.get("wrappers"),
                "processInfos", new JsonArray(), "recommendSelfPickUpStoreList", new JsonArray(),
                "isAmountChanged", false, "canSendIfOverload", false, "showSecondPayCard", false,
                "bargainItemIds", new JsonArray(),
                "orderMixPayInfo", Json.obj("checkStatus", true, "orderAmount", amount, "cardPayAmount", BigDecimal.ZERO,
                        "cashPayAmount", amount, "cardPayRatio", BigDecimal.ZERO, "forceCashPay", false));
    }

    private JsonObject checkout(Member m, int storeId, JsonObject body, String reason) {
        choose(m, body);
        return checkoutOf(m, m.cart(storeId), storeId > 0, reason);
    }

    private Object rushCheckout(Req q) {
        Member m = q.login();
        int storeId = storeOf(q) > 0 ? storeOf(q) : m.rushStoreId;
        JsonObject r = checkout(m, storeId, q.body(), storeId == 0 ? "请先选择门店" : null);
        JsonObject address = m.currentAddress();
        if (address != null) {
            r.add("poiItem", poiOf(address));
        }
        r.addProperty("shippingDescription", "预计1小时送达");
        return r;
    }

    private static JsonObject poiOf(JsonObject address) {
        JsonObject poi = Json.objOf(address, "poiItem");
        if (poi != null) {
            return poi.deepCopy();
        }
        return Json.obj("addressId", Json.num(address, "id", 0), "cityCode", Json.str(address, "cityCode"),
                "cityName", Json.str(address, "city"), "location", Json.str(address, "longitudeLatitude"),
                "street", Json.str(address, "street"), "poiName", Json.str(address, "address"),
                "exactAddress", Json.str(address, "address"), "contactName", Json.str(address, "name"),
                "contactPhone", Json.str(address, "phone"));
    }

    /**
     * A one-item checkout (pre-sale, product card): the item and quantity come with the request,
     * not from the cart.
     */
    private JsonObject singleCheckout(Member m, JsonObject b, String reason) {
        choose(m, b);
        int itemId = Json.num(b, "itemId", 0);
        s.item(itemId);
        m.pendingLines = requested(b);
        return checkoutOf(m, m.pendingLines, false, reason);
    }

    /**
     * The product card submit carries no item: it orders what the last one-item checkout showed.
     */
    /** OrderModel.ORDER_TYPE_ACTION_GOOD: an item a coupon is exchanged for. */
    private static final int ORDER_EXCHANGE = 4;
    /** OrderModel.ORDER_TYPE_PRODUCT_CARD. */
    private static final int ORDER_PRODUCT_CARD = 5;

    private Object submitProductCard(Req q) {
        Member m = q.login();
        if (m.pendingLines == null) {
            throw ApiError.biz("500004", "请重新结算");
        }
        JsonObject r = place(m, m.pendingLines, 0, q.body(), ORDER_PRODUCT_CARD);
        m.pendingLines = null;
        return r;
    }

    /** The item and quantity a one-item request names. */
    private static List<Line> requested(JsonObject b) {
        return single(Json.num(b, "itemId", 0), Math.max(1, Json.num(b, "qty", 1)));
    }

    private static List<Line> single(int itemId, int qty) {
        List<Line> lines = new ArrayList<>();
        lines.add(new Line(itemId, TYPE_ITEM, qty));
        return lines;
    }

    private static final String[] WEEK = {"周日", "周一", "周二", "周三", "周四", "周五", "周六"};

    private Object planDates(JsonObject b) {
        JsonArray days = new JsonArray();
        Calendar c = Calendar.getInstance();
        for (Date day : planDays(b.get("choosedWeekDays"), 4)) {
            c.setTime(day);
            int dow = c.get(Calendar.DAY_OF_WEEK) - 1;
            String d = ShopState.day(day);
            days.add(Json.obj("date", d, "weekStr", WEEK[dow], "dateAndWeek", d + " " + WEEK[dow]));
        }
        return Json.obj("cycleBuyPlanDates", days);
    }

    /**
     * The next delivery days from tomorrow on the chosen week days ("0".."6" from Sunday, or
     * "周一".."周日"; any day when none is chosen).
     */
    static List<Date> planDays(JsonElement weekDays, int count) {
        List<String> chosen = new ArrayList<>();
        if (weekDays != null && weekDays.isJsonArray()) {
            for (JsonElement e : weekDays.getAsJsonArray()) {
                chosen.add(e.getAsString());
            }
        }
        List<Date> days = new ArrayList<>();
        Calendar c = Calendar.getInstance();
        for (int i = 1; i <= 28 && days.size() < count; i++) {
            c.setTime(ShopState.daysFromNow(i));
            int dow = c.get(Calendar.DAY_OF_WEEK) - 1;
            if (chosen.isEmpty() || chosen.contains(String.valueOf(dow)) || chosen.contains(WEEK[dow])) {
                days.add(c.getTime());
            }
        }
        return days;
    }

    private JsonObject cycleRule(int itemId) {
        return Json.obj("id", itemId, "erpId", itemId, "itemId", itemId, "name", "每周一次，共4次", "shippingEachTime", 1,
                "shippingCycle", 7, "shippingTimes", 4, "shippingAvailableDays", "1,2,3,4,5,6,0", "status", 1);
    }

    private Object cycleCheckout(Member m, JsonObject b) {
        choose(m, b);
        int itemId = Json.num(b, "itemId", 0);
        s.item(itemId);
        JsonObject r = checkoutOf(m, single(itemId, 4), false, null);
        r.add("cycleBuyRule", cycleRule(itemId));
        // The plan's lines carry the cycle-buy limit (buyLimitQty) the screen compares with the quantity.
        for (JsonObject line : Json.list(Json.objOf(r, "cartData"), "cartItems")) {
            line.addProperty("buyLimitQty", 4);
        }
        return r;
    }

    /**
     * Turns the selected lines of a cart into an order (the lines leave the cart).
     */
    private Object submit(Member m, int storeId, JsonObject b, int orderType) {
        choose(m, b);
        List<Line> cart = m.cart(storeId);
        List<Line> lines = selected(cart);
        JsonObject r = place(m, lines, storeId, b, orderType);
        cart.removeAll(lines);
        return r;
    }

    private Object submitRush(Req q) {
        Member m = q.login();
        int storeId = storeOf(q) > 0 ? storeOf(q) : m.rushStoreId;
        if (storeId == 0) {
            throw ApiError.biz("300002", "请先选择门店");
        }
        JsonObject poi = Json.objOf(q.body(), "poiItem");
        if (poi != null && Json.num(poi, "addressId", 0) != 0) {
            m.addressId = Json.num(poi, "addressId", 0);
        }
        return submit(m, storeId, q.body(), 1);
    }

    private Object submitSingle(Member m, JsonObject b, int orderType) {
        choose(m, b);
        int itemId = Json.num(b, "itemId", 0);
        s.item(itemId);
        int qty = orderType == 3 ? 4 : Math.max(1, Json.num(b, "qty", 1));
        return place(m, single(itemId, qty), 0, b, orderType);
    }

    /**
     * The receiver typed on the night checkout: its place (poiItem) with the 楼号-门牌号, name and phone,
     * or null when the place is an address-book entry (addressId) or carries no receiver.
     */
    private static JsonObject typedReceiver(JsonObject poi) {
        if (poi == null || Json.num(poi, "addressId", 0) != 0 || Json.str(poi, "contactName") == null) {
            return null;
        }
        return Json.obj("city", Json.str(poi, "cityName"),
                "address", Json.str(poi, "poiName") + " " + Json.str(poi, "exactAddress"),
                "name", Json.str(poi, "contactName"), "phone", Json.str(poi, "contactPhone"));
    }

    /**
     * Places an order: checks the address and the stock, takes the stock, uses the coupons and
     * answers SubmitCheckoutModel. The order stays unpaid (status 0) until ShopServer.markPaid.
     */
    private JsonObject place(Member m, List<Line> lines, int storeId, JsonObject b, int orderType) {
        if (Json.numOrNull(b, "shippingAddressId") != null && Json.num(b, "shippingAddressId", 0) > 0) {
            m.addressId = Json.num(b, "shippingAddressId", 0);
        }
        JsonObject address = typedReceiver(Json.objOf(b, "poiItem"));
        if (address == null) {
            address = m.currentAddress();
        }
        if (address == null) {
            throw ApiError.biz("500001", "请选择收货地址");
        }
        if (lines.isEmpty()) {
            throw ApiError.biz("500002", "请选择要结算的商品");
        }
        for (Line l : lines) {
            if (stockOf(l.type, l.id) < l.qty) {
                throw ApiError.biz("500003", Json.str(product(l), "name") + "库存不足");
            }
        }
        JsonObject cart = cartOf(m, lines, storeId > 0);
        for (Line l : lines) {
            take(l.type, l.id, l.qty);
        }
        BigDecimal wrapperAmount = BigDecimal.ZERO;
        JsonObject wrapper = null;
        for (JsonObject w : Json.list(b, "wrapperList")) {
            if (Json.bool(w, "selected")) {
                for (JsonObject known : Json.list(s.data, "wrappers")) {
                    if (Json.num(known, "wrapperId", 0) == Json.num(w, "wrapperId", -1)) {
                        wrapper = known;
                        wrapperAmount = Json.dec(known, "wrapperAmount");
                    }
                }
            }
        }
        int id = s.newId();
        JsonArray orderItems = new JsonArray();
        JsonArray orderCombos = new JsonArray();
        int count = 0;
        for (Line l : lines) {
            JsonObject p = product(l);
            BigDecimal sub = ShopState.price(p).multiply(BigDecimal.valueOf(l.qty));
            count += l.qty;
            if (l.type == TYPE_COMBO) {
                orderCombos.add(Json.obj("comboId", l.id, "comboName", Json.str(p, "name"), "comboQty", l.qty,
                        "img", Json.str(p, "img"), "unitPrice", ShopState.price(p)));
            } else {
                orderItems.add(Json.obj("id", s.newId(), "orderId", id, "itemId", l.id, "erpItemId", l.id,
                        "itemName", Json.str(p, "name"), "imgs", Json.str(p, "imgs"), "sn", Json.str(p, "sn"),
                        "specification", Json.str(p, "specification"), "unitPrice", ShopState.price(p), "qty", l.qty,
                        "itemCount", l.qty, "subAmount", sub, "isBom", 0, "certEntrance", 0, "giftItem", 0));
            }
        }
        // the chosen reach and first-buy gifts go with the order, free
        List<JsonObject> gifts = Json.list(Json.objOf(cart, "globalReachGift"), "giftItems");
        gifts.addAll(Json.list(Json.objOf(cart, "firstBuyGift"), "giftItems"));
        for (JsonObject g : gifts) {
            if (Json.bool(g, "selected") && !Json.bool(g, "outOfStock")) {
                int giftId = Json.num(g, "id", 0);
                take(TYPE_ITEM, giftId, Json.num(g, "giftQty", 1));
                orderItems.add(Json.obj("id", s.newId(), "orderId", id, "itemId", giftId, "erpItemId", giftId,
                        "itemName", Json.str(g, "name"), "imgs", Json.str(g, "imgs"), "sn", Json.str(g, "sn"),
                        "specification", Json.str(g, "specification"), "unitPrice", BigDecimal.ZERO,
                        "qty", Json.num(g, "giftQty", 1), "itemCount", Json.num(g, "giftQty", 1),
                        "subAmount", BigDecimal.ZERO, "isBom", 0, "certEntrance", 0, "giftItem", 1));
            }
        }
        m.gifts.clear();
        JsonObject coupon = m.coupon(m.couponId);
        BigDecimal couponAmount = Json.dec(cart, "couponAmount");
        if (coupon != null && couponAmount.signum() > 0) {
            coupon.addProperty("hasUsed", true);
        }
        JsonObject shipCoupon = m.coupon(m.shippingCouponId);
        if (shipCoupon != null && Json.dec(cart, "shippingFeeDeductAmount").signum() > 0) {
            shipCoupon.addProperty("hasUsed", true);
        }
        BigDecimal orderAmount = Json.dec(cart, "orderAmount").add(wrapperAmount);
        JsonObject store = s.stores.get(storeId);
        boolean pickUp = Json.num(address, "type", 1) == 3;
        String shippingDate = Json.str(cart, "shippingDate");
        String shippingTime = Json.str(b, "shippingTime") != null ? Json.str(b, "shippingTime") : "9:00-12:00";
        Date shipDay;
        try {
            shipDay = new SimpleDateFormat("yyyy-MM-dd").parse(shippingDate);
        } catch (ParseException | RuntimeException e) {
            shipDay = ShopState.daysFromNow(1);
        }
        JsonObject payCard = null;
        for (JsonElement c : payCards(m, orderAmount)) {
            if (Json.bool(c.getAsJsonObject(), "selected")) {
                payCard = c.getAsJsonObject();
            }
        }
        int payType = payCard == null ? 5 : Math.max(0, Json.num(payCard, "cardType", 5));
        JsonObject order = Json.obj("id", id, "oldFlag", 0, "orderType", orderType,
                "orderCode", (orderType == 3 ? "C" : "D") + id, "memberId", m.id, "erpMemberId", m.id,
                "storeId", storeId, "storeName", store == null ? null : Json.str(store, "name"),
                "erpOrderId", id, "erpOrderCode", "E" + id, "itemAmount", cart.get("itemAmount"),
                "wrapperAmount", wrapperAmount, "wrapperId", wrapper == null ? 0 : Json.num(wrapper, "wrapperId", 0),
                "wrapperName", wrapper == null ? null : Json.str(wrapper, "wrapperName"),
                "shippingAmount", cart.get("shippingFee"), "refundAmount", BigDecimal.ZERO,
                "couponAmount", couponAmount, "couponAmountShippingFee", cart.get("shippingFeeDeductAmount"),
                "couponId", coupon == null ? 0 : Json.num(coupon, "id", 0),
                "coupon", coupon == null ? null : couponOut(coupon, true, true),
                "originOrderAmount", orderAmount, "orderAmount", orderAmount, "payAmount", BigDecimal.ZERO,
                "financeStatus", 0, "payType", payType, "itemTotalCount", count, "score", 0,
                "scoreAmount", BigDecimal.ZERO, "memo", Json.str(b, "memo"),
                "shippingAddressId", Json.num(address, "id", 0),
                "shippingAddress", (Json.str(address, "city") == null ? "" : Json.str(address, "city"))
                        + Json.str(address, "address"),
                "shippingContact", Json.str(address, "name"), "shippingPhone", Json.str(address, "phone"),
                "trackInfoUrl", s.base + "m/order/track.html?id=" + id,
                "orderItems", orderItems, "orderCombos", orderCombos, "orderItemCombos", new JsonArray(),
                "productCardOrderItems", new JsonArray(), "orderItemStocks", new JsonArray(),
                "createTime", new Date(), "isOnlinePay", true, "onlinePayType", payType, "onlinePayAmount", orderAmount,
                "commented", 0, "hasProcess", 0, "certEntrance", 0,
                "servicePhone", Json.str(Json.objOf(s.data, "config"), "customerServiceTel"),
                "shippingDescription", storeId > 0 ? "预计1小时送达" : "次日送达",
                "deliveryWay", pickUp ? 2 : 1,
                "selfPickUpStore", pickUp ? Json.objOf(address, "selfPickUpStore") : null,
                "recvCode", storeId > 0 ? String.format("%04d", id % 10000) : null,
                "arrivedTimeType", storeId > 0 ? 2 : 1, "sourceType", 4, "sourceTypeDesc", "安卓",
                "isPresale", orderType == 2, "cardName", payCard == null ? null : Json.str(payCard, "cardName"),
                "cardId", payCard == null ? 0 : Json.num(payCard, "cardId", 0),
                "cardImg", payCard == null ? null : Json.str(payCard, "img"),
                "orderPaymentWayList", Json.arr(Json.obj("id", s.newId(), "payType", payType, "erpOrderId", id,
                        "isMainPay", 1, "cardName", payCard == null ? null : Json.str(payCard, "cardName"),
                        "cardImg", payCard == null ? null : Json.str(payCard, "img"), "originPayAmount", orderAmount,
                        "payAmount", orderAmount, "payStatusDesc", "待支付", "createTime", new Date())),
                "shippingDate", shipDay, "shippingTime", shippingTime,
                "planShippingDateStr", shippingDate + " " + shippingTime);
        if (orderType == 3) {
            int itemId = lines.get(0).id;
            order.add("cycleBuyRule", cycleRule(itemId));
            order.addProperty("itemId", itemId);
            order.addProperty("itemName", Json.str(s.items.get(itemId), "name"));
            order.add("cycleBuyItem", s.itemBase(s.items.get(itemId)));
            order.addProperty("canPause", 1);
            order.addProperty("nextCycleOrderStatusFlag", 0);
            if (b.has("choosedWeekDays")) {
                order.add("choosedWeekDays", b.get("choosedWeekDays"));
            }
        }
        if (orderType == ORDER_PRODUCT_CARD) {
            // A product-card order lists the cards it buys (OrderDetailProductCardActivity).
            JsonArray cards = order.getAsJsonArray("productCardOrderItems");
            for (JsonObject i : Json.list(order, "orderItems")) {
                cards.add(Json.obj("name", Json.str(i, "itemName") + "提货卡", "img", Json.str(i, "imgs").split(",")[0],
                        "qty", Json.num(i, "qty", 1)));
            }
        }
        ShopState.setStatus(order, ShopState.ORDER_NOT_PAID);
        m.orders.add(order);
        s.orders.put(id, order);
        s.orderOwners.put(id, m);
        m.couponId = null;
        m.shippingCouponId = null;
        m.shippingDate = null;
        return Orders.submitResult(s, this, m, order);
    }

    /*== shipping address in checkout ==*/

    private Object changeAddress(Req q, boolean coupon) {
        Member m = q.login();
        JsonObject a = m.address(q.id());
        if (a == null) {
            throw ApiError.notFound("收货地址");
        }
        String oldCity = m.currentAddress() == null ? null : Json.str(m.currentAddress(), "cityCode");
        m.addressId = q.id();
        int storeId = coupon ? 0 : storeOf(q);
        JsonObject cart = cart(m, storeId);
        JsonObject r = Json.obj("succeed", true, "tip", null, "cityCode", Json.str(a, "cityCode"),
                "changeLocation", oldCity != null && !oldCity.equals(Json.str(a, "cityCode")), "amountChanged", false,
                "shippingFee", cart.get("shippingFee"), "extraShippingFee", BigDecimal.ZERO,
                "orderAmount", cart.get("orderAmount"), "backToCart", false, "cartData", cart,
                "showSecondPayCard", false, "recommendSelfPickUpStoreList", new JsonArray(),
                "shippingDate", cart.get("shippingDate"), "shippingDateChanged", false,
                "shippingTimeRangeList", s.data.get("shippingTimes"));
        if (coupon) {
            r.add("shippingDateList", cart.get("shippingDateList"));
        }
        return r;
    }

    /*== rush index ==*/

    private Object rushIndex(Req q) {
        JsonObject poi = q.body();
        int browsing = q.num("browsing_store_id", 0);
        Member m = q.member;
        if (Json.str(poi, "location") == null && m != null && m.rushPlace != null) {
            // No place sent: the place the member last switched to is the delivery point.
            poi = m.rushPlace;
        } else if (Json.str(poi, "location") == null && m != null && m.currentAddress() != null) {
            // No place sent, none switched to: the member's current address is the delivery point.
            JsonObject a = m.currentAddress();
            poi = Json.obj("addressId", Json.num(a, "id", 0), "poiName", Json.str(a, "address"),
                    "street", Json.str(a, "street"), "cityCode", Json.str(a, "cityCode"),
                    "location", Json.str(a, "longitudeLatitude"), "fromType", Json.num(poi, "fromType", 0));
        }
        JsonObject store = browsing > 0 ? s.stores.get(browsing) : Json.str(poi, "location") != null
                ? account.nearestStore(Json.str(poi, "location"), true)
                : m != null && m.rushStoreId > 0 ? s.stores.get(m.rushStoreId) : null;
        if (m != null && store != null) {
            m.rushStoreId = Json.num(store, "id", 0);
        }
        JsonArray shopCategories = new JsonArray();
        for (JsonObject c : Json.list(s.data, "categories")) {
            shopCategories.add(Json.obj("id", Json.num(c, "id", 0), "name", Json.str(c, "name"), "hasDiscount", false));
        }
        return Json.obj("banners", s.data.get("banners"), "poiItem", poi,
                "cartCount", m == null || store == null ? 0 : count(m.cart(Json.num(store, "id", 0))),
                "shopCategories", shopCategories, "shopTimer", Json.obj("type", 1, "tips", "营业中"),
                "store", store == null ? null : account.storeOut(store, Json.str(poi, "location")),
                "hasAddress", m != null && !m.addresses.isEmpty(), "hasStore", store != null);
    }

    /*== coupons ==*/

    private Object activateCoupon(Req q) {
        Member m = q.login();
        String code = String.valueOf(Json.str(q.body(), "code")).trim().toUpperCase();
        JsonObject template = Json.objOf(Json.objOf(s.data, "activationCodes"), code);
        if (template == null) {
            return Json.obj("success", false, "reason", "兑换码无效");
        }
        for (JsonObject c : m.coupons) {
            if (code.equals(Json.str(c, "activationCode"))) {
                return Json.obj("success", false, "reason", "兑换码已使用");
            }
        }
        JsonObject c = template.deepCopy();
        int id = s.newId();
        c.addProperty("id", id);
        c.addProperty("code", "C" + id);
        c.addProperty("activationCode", code);
        c.addProperty("beginDatetime", Json.date(new Date()));
        c.addProperty("endDatetime", Json.date(ShopState.daysFromNow(30)));
        c.addProperty("hasUsed", false);
        c.addProperty("hasExpired", false);
        c.addProperty("available", true);
        m.coupons.add(c);
        return Json.obj("success", true);
    }

    /**
     * Coupons by status: 0 usable, 1 usable shipping-fee coupons (the checkout's 运费券 section:
     * none when its order, the pre-sale request's item or else the cart, ships free), else used or
     * expired; coupon_type filters by rule type.
     */
    private Object coupons(Req q) {
        Member m = q.login();
        int status = q.num("status", 0);
        int type = status == 1 ? COUPON_SHIPPING : q.num("couponType", q.num("coupon_type", 0));
        boolean shipsFree = false;
        if (status == 1) {
            JsonObject b = q.body();
            JsonObject order = Json.num(b, "itemId", 0) > 0 ? cartOf(m, requested(b), false) : cart(m, storeOf(q));
            shipsFree = Json.dec(order, "shippingFee").signum() == 0;
        }
        List<JsonObject> all = new ArrayList<>();
        for (JsonObject c : m.coupons) {
            boolean valid = !Json.bool(c, "hasUsed") && !Json.bool(c, "hasExpired");
            if (!shipsFree && (status <= 1) == valid && (type == 0 || Json.num(c, "ruleType", 1) == type)) {
                JsonObject o = couponOut(c, m.couponId != null && m.couponId == Json.num(c, "id", 0), valid);
                all.add(o);
            }
            m.seenCoupons.add(Json.num(c, "id", 0));
        }
        return Json.obj("coupons", Json.page(all, q.num("offset", 0), q.num("limit", 10)), "totalSize", all.size());
    }

    private Object couponUsable(Req q) {
        JsonObject c = q.login().coupon(q.id());
        if (c == null) {
            throw ApiError.notFound("优惠券");
        }
        if (Json.bool(c, "hasUsed")) {
            return Json.obj("result", false, "reason", "优惠券已使用");
        }
        return Json.obj("result", true);
    }

    /**
     * A shop assistant writes the coupon off in store; the verify code is the coupon's code.
     */
    private Object writeOff(Req q) {
        Member m = q.login();
        for (JsonObject c : m.coupons) {
            if (String.valueOf(Json.num(c, "id", 0)).equals(q.str("couponTicketId"))
                    || String.valueOf(Json.str(c, "code")).equals(q.str("couponTicketId"))) {
                if (Json.bool(c, "hasUsed")) {
                    return Json.obj("result", false, "reason", "优惠券已使用");
                }
                if (!String.valueOf(Json.str(c, "code")).equalsIgnoreCase(q.str("verifyCode"))) {
                    return Json.obj("result", false, "reason", "核销码错误");
                }
                c.addProperty("hasUsed", true);
                return Json.obj("result", true, "reason", "使用成功");
            }
        }
        throw ApiError.notFound("优惠券");
    }

    /**
     * An exchange coupon's checkout: the coupon pays for the cheapest item of the data.
     */
    private JsonObject exchangeCheckout(Member m, int couponId) {
        JsonObject c = m.coupon(couponId);
        if (c == null) {
            throw ApiError.notFound("优惠券");
        }
        m.couponId = couponId;
        return checkoutOf(m, single(exchangeItem(c), 1), false, Json.bool(c, "hasUsed") ? "优惠券已使用" : null);
    }

    /**
     * The item an exchange coupon is for (its itemId), else the first item of the data.
     */
    private int exchangeItem(JsonObject coupon) {
        int itemId = Json.num(coupon, "itemId", 0);
        return s.items.containsKey(itemId) ? itemId : s.items.keySet().iterator().next();
    }

    private Object submitExchange(Req q) {
        Member m = q.login();
        JsonObject b = q.body();
        int couponId = Json.num(b, "couponId", m.couponId == null ? 0 : m.couponId);
        JsonObject c = m.coupon(couponId);
        if (c == null) {
            throw ApiError.notFound("优惠券");
        }
        if (Json.bool(c, "hasUsed")) {
            throw ApiError.biz("600001", "优惠券已使用");
        }
        m.couponId = couponId;
        return place(m, single(exchangeItem(c), 1), 0, b, ORDER_EXCHANGE);
    }
}
