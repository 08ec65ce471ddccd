/*
 * Stand-in for the shop's backend server (test code): orders, payment, cards and bills.
 */
package standin.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.math.BigDecimal;
import java.security.SecureRandom;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;
import java.util.UUID;

import standin.server.ShopServer.ApiError;
import standin.server.ShopServer.Req;
import standin.server.ShopState.Member;

/**
 * Orders area: order lists and details, cancel, tracking, refunds, comments, cycle-buy orders;
 * payment (prepay data for the payment SDKs, pay results: an order is paid only after
 * ShopServer.markPaid), member cards, balance recharge, annual membership, card purchase, bills,
 * product cards and the pay code.
 */
final class Orders {

    /** Minutes an order may stay unpaid. */
    private static final int PAY_MINUTES = 30;
    /** Order list filters (OrderModel.ORDER_STATUS_*). */
    private static final int FILTER_NOT_PAY = 1;
    private static final int FILTER_NOT_RECEIVE = 2;
    private static final int FILTER_NOT_COMMENT = 3;
    private static final int PAY_WECHAT = 5;
    private static final int PAY_ALI = 4;

    private final ShopState s;
    private final Cart cart;
    private final SecureRandom random = new SecureRandom();

    Orders(ShopState s) {
        this.s = s;
        this.cart = new Cart(s);
    }

    void register(ShopServer r) {
        r.get("v0/my_account/orders", q -> list(q, q.num("type", 0), q.num("status", 0)));
        r.get("v2/my_account/orders", q -> list(q, q.num("orderType", 0), q.num("orderStatus", 0)));
        r.get("v0/my_account/orders/{id}", q -> order(q.login(), q.id()));
        r.get("v0/my_account/orders/cancel/{id}", this::cancel);
        r.get("v0/my_account/orders/{id}/tracking", this::tracking);
        r.get("v0/my_account/orders/refund/{orderType}/{id}", this::refund);
        r.get("v0/my_account/orders/write_comment/{id}/{fromType}", this::commentForm);
        r.post("v0/my_account/orders/comment/submit", this::submitComment);
        r.get("v0/my_account/orders/sync/{erpOrderId}", q -> {
            JsonObject o = order(q.login(), q.num("erpOrderId", 0));
            return Json.obj("orderId", Json.num(o, "id", 0), "synced", true, "couponTips", null);
        });
        r.get("v0/my_account/cycle_orders/{id}", q -> cycleOrder(q.login(), q.id()));
        r.get("v0/my_account/cycle_orders/get_timespan/{id}", q -> {
            cycleOrder(q.login(), q.id());
            return Json.obj("minDate", ShopState.daysFromNow(1), "maxDate", ShopState.daysFromNow(30));
        });
        r.post("v0/my_account/cycle_orders/update_shipping_date", this::changePlanDate);
        r.post("v0/my_account/cycle_orders/cancel", q -> cycleCancel(q));
        r.post("v0/my_account/cycle_orders/pause", q -> cyclePause(q, true));
        r.post("v0/my_account/cycle_orders/resume", q -> cyclePause(q, false));

        r.get("v0/my_account/member_cards", this::myCards);
        r.get("v0/cards", q -> cardList());
        r.get("v0/card_order", this::cardCanBuy);
        r.post("v0/cards/purchase", this::purchaseCard);
        r.post("v0/card_order/create", this::createCardOrder);
        r.get("v0/my_account/member_cards/{cardId}/bills", this::cardBills);
        r.get("v0/my_account/bills/summary", this::billSummary);
        r.get("v1/my_account/bills/{year}/{month}", this::billDetails);
        r.get("v0/product_card/list/{type}/{offset}", this::productCards);
        r.get("v0/product_card/{id}/share", this::productCardShare);
        r.post("v0/product_card/{id}/give", this::giveProductCard);
        r.get("v0/product_card/{id}/use_validate", this::validateProductCard);

        r.get("v0/annual_member/join", this::annualPre);
        r.post("v0/annual_member/join/submit", this::annualSubmit);
        r.get("v2/card/recharge", q -> {
            q.login();
            JsonArray policies = new JsonArray();
            for (JsonObject p : Json.list(s.data, "rechargePolicies")) {
                JsonObject o = p.deepCopy();
                o.addProperty("selected", policies.size() == 0);
                policies.add(o);
            }
            return Json.obj("payCards", s.data.get("onlinePayWays"), "policies", policies);
        });
        r.post("v2/card/recharge/submit", this::rechargeSubmit);
        r.get("v2/card/recharge/query_pay_result/{erpOrderCode}/{payType}", q -> payResult(q.login(), q.str("erpOrderCode")));
        r.get("v0/payment/query_pay_result/{orderType}/{payType}/{erpOrderCode}", q -> payResult(q.login(), q.str("erpOrderCode")));
        r.get("v0/card_order/query_pay_status/{payType}/{erpOrderCode}", this::cardOrderResult);
        r.get("v0/payment/get_pay_expire/{orderType}/{orderId}", q -> Json.obj("value", secondsLeft(order(q.login(), q.num("orderId", 0)))));
        r.post("v0/payment/generate_ali_prepay", q -> aliPrepay(q.login(), Json.num(q.body(), "orderId", 0)));
        r.post("v2/payment/generate_ali_prepay", q -> aliPrepay(q.login(), Json.num(q.body(), "erpOrderId", 0)));
        r.post("v0/payment/generate_wechat_prepay", q -> wechatPrepay(q.login(), Json.num(q.body(), "orderId", 0)));
        r.post("v2/payment/generate_wechat_prepay", q -> wechatPrepay(q.login(), Json.num(q.body(), "erpOrderId", 0)));
        r.post("v0/card_order/generate_wechat_prepay", q -> wechatPrepay(q.login(), q.num("orderId", 0)));

        r.get("v0/pay_code/cards", q -> Json.obj("cards", payCodeCards(q.login())));
        r.get("v0/pay_code/{oldFlag}/{cardId}", this::payCode);
        r.get("v0/pay_code/record", this::payCodeRecord);
        r.get("v0/pay_code/order/{erpOrderId}", q -> {
            Member m = q.login();
            return submitResult(s, cart, m, order(m, q.num("erpOrderId", 0)));
        });
    }

    /*== orders ==*/

    private JsonObject order(Member m, int id) {
        JsonObject o = s.orders.get(id);
        if (o == null || s.orderOwners.get(id) != m) {
            throw ApiError.notFound("订单");
        }
        return o;
    }

    private static boolean filter(JsonObject o, int status) {
        int st = Json.num(o, "status", 0);
        switch (status) {
            case FILTER_NOT_PAY:
                return st == ShopState.ORDER_NOT_PAID;
            case FILTER_NOT_RECEIVE:
                return st == ShopState.ORDER_PAID;
            case FILTER_NOT_COMMENT:
                return st == ShopState.ORDER_DELIVERED && Json.num(o, "commented", 0) == 0;
            default:
                return true;
        }
    }

    /**
     * The member's orders, newest first, of a type (OrderModel.ORDER_TYPE_*: 0 all; 100, the
     * 极速达 orders, are the orders placed at a store) and a filter (FILTER_*), paged.
     */
    private Object list(Req q, int type, int status) {
        Member m = q.login();
        List<JsonObject> all = new ArrayList<>();
        for (int i = m.orders.size() - 1; i >= 0; i--) {
            JsonObject o = m.orders.get(i);
            if ((type == 0 || Json.num(o, "orderType", 1) == type || type == 100 && Json.num(o, "storeId", 0) > 0)
                    && filter(o, status)) {
                all.add(o);
            }
        }
        return Json.obj("orders", Json.page(all, q.num("offset", 0), q.num("limit", 10)), "totalSize", all.size());
    }

    private Object cancel(Req q) {
        Member m = q.login();
        JsonObject o = order(m, q.id());
        int st = Json.num(o, "status", 0);
        if (st != ShopState.ORDER_NOT_PAID && st != ShopState.ORDER_PAID) {
            return Json.obj("result", false, "reason", "订单" + Json.str(o, "statusDescription") + "，不能取消");
        }
        restock(o);
        if (st == ShopState.ORDER_PAID) {
            o.add("refundAmount", o.get("payAmount"));
            // The order details show their refund row from returnAmount.
            o.add("returnAmount", o.get("payAmount"));
            o.addProperty("financeStatus", 2);
            o.addProperty("financeStatusDesc", "已退款");
            o.addProperty("refundedDesc", "已原路退回");
        }
        int couponId = Json.num(o, "couponId", 0);
        JsonObject coupon = m.coupon(couponId);
        if (coupon != null) {
            coupon.addProperty("hasUsed", false);
        }
        ShopState.setStatus(o, ShopState.ORDER_CANCELLED);
        o.addProperty("cancelTime", Json.date(new Date()));
        return Json.obj("result", true);
    }

    private void restock(JsonObject o) {
        for (JsonObject i : Json.list(o, "orderItems")) {
            int itemId = Json.num(i, "itemId", 0);
            s.stock.put(itemId, s.stockOf(itemId) + Json.num(i, "qty", 0));
        }
        for (JsonObject c : Json.list(o, "orderCombos")) {
            for (Integer itemId : Json.ints(s.combos.get(Json.num(c, "comboId", 0)), "itemIds")) {
                s.stock.put(itemId, s.stockOf(itemId) + Json.num(c, "comboQty", 0));
            }
        }
    }

    private Object tracking(Req q) {
        JsonObject o = order(q.login(), q.id());
        int st = Json.num(o, "status", 0);
        JsonArray steps = new JsonArray();
        steps.add(Json.obj("opeTitle", "订单已提交", "opeRemark", "等待支付", "opeTime", Json.str(o, "createTime")));
        if (st == ShopState.ORDER_PAID || st == ShopState.ORDER_DELIVERED || Json.dec(o, "payAmount").signum() > 0) {
            steps.add(Json.obj("opeTitle", "订单已支付", "opeRemark", "仓库备货中", "opeTime", Json.str(o, "updateTime")));
        }
        if (st == ShopState.ORDER_DELIVERED) {
            steps.add(Json.obj("opeTitle", "已送达", "opeRemark", "感谢您的购买", "opeTime", Json.str(o, "updateTime")));
        }
        if (st == ShopState.ORDER_CANCELLED) {
            steps.add(Json.obj("opeTitle", "订单已取消", "opeRemark", "", "opeTime", Json.str(o, "cancelTime")));
        }
        JsonArray newestFirst = new JsonArray();
        for (int i = steps.size() - 1; i >= 0; i--) {
            newestFirst.add(steps.get(i));
        }
        return Json.obj("orderCode", Json.str(o, "orderCode"), "deliveryWay", Json.num(o, "deliveryWay", 1) == 2 ? "门店自提" : "送货上门",
                "estimatedEndTime", Json.str(o, "planShippingDateStr"), "trackingInfoDetail", newestFirst);
    }

    private Object refund(Req q) {
        JsonObject o = order(q.login(), q.id());
        BigDecimal amount = Json.dec(o, "refundAmount");
        JsonArray details = new JsonArray();
        if (amount.signum() > 0) {
            JsonArray items = new JsonArray();
            for (JsonObject i : Json.list(o, "orderItems")) {
                items.add(Json.obj("itemName", Json.str(i, "itemName"), "qty", Json.num(i, "qty", 0),
                        "refundAmount", i.get("subAmount")));
            }
            details.add(Json.obj("erpOrderCode", Json.str(o, "erpOrderCode"), "erpOrderId", String.valueOf(q.id()),
                    "refundReason", "用户取消订单", "applyDatetime", Json.str(o, "cancelTime"), "refundItems", items,
                    "refundCards", Json.arr(Json.obj("cardName", Json.str(o, "cardName"), "memo", "原路退回",
                            "refundAmount", amount))));
        }
        return Json.obj("refundAmount", amount, "details", details);
    }

    private Object commentForm(Req q) {
        Member m = q.login();
        JsonObject o = order(m, q.id());
        if (Json.num(o, "status", 0) != ShopState.ORDER_DELIVERED) {
            throw ApiError.biz("700001", "订单送达后才能评价");
        }
        if (Json.num(o, "commented", 0) == 1) {
            throw ApiError.biz("700002", "订单已评价");
        }
        m.commentingOrderId = q.id();
        JsonArray items = new JsonArray();
        for (JsonObject i : Json.list(o, "orderItems")) {
            items.add(Json.obj("itemName", Json.str(i, "itemName"), "itemImg", Json.str(i, "imgs").split(",")[0],
                    "score", 5, "content", ""));
        }
        return Json.obj("tips", "评价订单" + Json.str(o, "orderCode"), "commentList", Json.arr(
                // Section types as the app reads them: 3 goods, 4 delivery (1 store, 2 after-sales).
                Json.obj("type", 3, "name", "商品评价", "orderItems", items),
                Json.obj("type", 4, "name", "配送服务", "orderItems", Json.arr(Json.obj("itemName", "配送服务", "score", 5, "content", "")))));
    }

    /**
     * The comment goes to the order whose form this account was served last (the body carries
     * no order id).
     */
    private Object submitComment(Req q) {
        Member m = q.login();
        if (m.commentingOrderId == 0) {
            throw ApiError.biz("700003", "请先打开评价页面");
        }
        JsonObject o = order(m, m.commentingOrderId);
        if (Json.num(o, "commented", 0) == 1) {
            throw ApiError.biz("700002", "订单已评价");
        }
        List<JsonObject> saved = new ArrayList<>();
        for (JsonObject section : Json.list(q.body(), "commentList")) {
            for (JsonObject c : Json.list(section, "orderItems")) {
                JsonObject kept = Json.pick(c, "itemName", "content", "score");
                kept.addProperty("images", c.has("commentImgBytes") && c.get("commentImgBytes").isJsonArray()
                        ? c.getAsJsonArray("commentImgBytes").size() : 0);
                saved.add(kept);
            }
        }
        s.comments.put(Json.num(o, "id", 0), saved);
        o.addProperty("commented", 1);
        ShopState.setStatus(o, Json.num(o, "status", 0));
        m.commentingOrderId = 0;
        List<JsonObject> left = new ArrayList<>();
        for (JsonObject x : m.orders) {
            if (filter(x, FILTER_NOT_COMMENT)) {
                left.add(x);
            }
        }
        return Json.obj("unCommentedOrderCount", left.size(), "unCommentedOrderList", left);
    }

    /*== cycle-buy orders ==*/

    private JsonObject cycleOrder(Member m, int id) {
        JsonObject o = order(m, id);
        if (Json.num(o, "orderType", 0) != 3) {
            throw ApiError.notFound("周期购订单");
        }
        if (!o.has("cycleBuyPlans")) {
            JsonArray plans = new JsonArray();
            Calendar c = Calendar.getInstance();
            c.setTime(ShopState.daysFromNow(1));
            for (int i = 0; i < 4; i++) {
                // Each plan has created its delivery order (plan status 1); its date can be changed
                // while that order has no shipping date (CycleBuyPlanModel.getCanModify).
                int planId = s.newId();
                plans.add(Json.obj("id", planId, "cycleBuyOrderId", id, "orderId", id, "status", 1,
                        "planShippingDate", c.getTime(), "createDatetime", new Date(),
                        "sykOrder", Json.obj("id", planId, "orderType", 3, "status", 0, "statusFlag", 1,
                                "statusDescription", "待配送", "showCommentButton", false, "showCommentButtonName", "评价")));
                c.add(Calendar.DAY_OF_YEAR, 7);
            }
            o.add("cycleBuyPlans", plans);
        }
        boolean paused = Json.num(o, "nextCycleOrderStatusFlag", 0) == 1;
        o.addProperty("nextCycleOrderStatusDesc", paused ? "已暂停" : "正常配送");
        o.addProperty("cycleOrderDesc", "每周一次，共4次");
        o.addProperty("cycleShippingDescription", "每周配送，共" + o.getAsJsonArray("cycleBuyPlans").size() + "次");
        return o;
    }

    /** Cycle-buy order statuses of their own (CycleBuyOrderModel): cancelled, paused. */
    private static final int CYCLE_CANCELLED = 4;
    private static final int CYCLE_PAUSED = 5;

    private static void cycleStatus(JsonObject o, int status, String desc, int flag) {
        ShopState.setStatus(o, status);
        o.addProperty("statusDescription", desc);
        o.addProperty("statusFlag", flag);
    }

    private Object changePlanDate(Req q) {
        Member m = q.login();
        JsonObject b = q.body();
        int planOrderId = Json.num(b, "sykOrderId", 0);
        String date = Json.str(b, "shippingDate");
        for (JsonObject o : m.orders) {
            for (JsonObject plan : Json.list(o, "cycleBuyPlans")) {
                if (Json.num(plan, "id", 0) == planOrderId || Json.num(plan, "orderId", 0) == planOrderId) {
                    try {
                        Date d = new SimpleDateFormat("yyyy-MM-dd").parse(date);
                        if (d.before(ShopState.daysFromNow(0))) {
                            return Json.obj("result", false, "msg", "配送日期不能早于明天");
                        }
                        plan.addProperty("planShippingDate", Json.date(d));
                    } catch (ParseException | RuntimeException e) {
                        return Json.obj("result", false, "msg", "日期格式不正确");
                    }
                    return Json.obj("result", true, "msg", "配送日期已修改");
                }
            }
        }
        throw ApiError.notFound("配送计划");
    }

    private Object cycleCancel(Req q) {
        Member m = q.login();
        JsonObject o = cycleOrder(m, Json.num(q.body(), "cycleBuyOrderId", 0));
        int st = Json.num(o, "status", 0);
        if (st != ShopState.ORDER_NOT_PAID && st != ShopState.ORDER_PAID) {
            return Json.obj("result", false, "msg", "订单不能取消");
        }
        restock(o);
        cycleStatus(o, CYCLE_CANCELLED, "已取消", -1);
        return Json.obj("result", true, "msg", "订单已取消");
    }

    private Object cyclePause(Req q, boolean pause) {
        Member m = q.login();
        JsonObject b = q.body();
        int id = Json.num(b, pause ? "cycleBuyOrderId" : "cycleOrderId", 0);
        JsonObject o = cycleOrder(m, id);
        if (Json.num(o, "status", 0) != (pause ? ShopState.ORDER_PAID : CYCLE_PAUSED)) {
            return Json.obj("result", false, "msg", pause ? "订单支付后才能暂停" : "订单未暂停");
        }
        if (pause) {
            cycleStatus(o, CYCLE_PAUSED, "已暂停", -1);
        } else {
            ShopState.setStatus(o, ShopState.ORDER_PAID);
            replan(o, b.get("choosedWeekDays"));
        }
        o.addProperty("nextCycleOrderStatusFlag", pause ? 1 : 0);
        o.addProperty("canPause", pause ? 0 : 1);
        cycleOrder(m, id);
        return Json.obj("result", true, "msg", pause ? "已暂停配送" : "已恢复配送");
    }

    /**
     * Resumed deliveries: the plans still to come go to the next chosen week days.
     */
    private void replan(JsonObject o, JsonElement weekDays) {
        List<JsonObject> coming = new ArrayList<>();
        for (JsonObject plan : Json.list(o, "cycleBuyPlans")) {
            try {
                if (new SimpleDateFormat(Json.DATE_FORMAT).parse(Json.str(plan, "planShippingDate")).after(new Date())) {
                    coming.add(plan);
                }
            } catch (ParseException e) {
                coming.add(plan);
            }
        }
        List<Date> days = Cart.planDays(weekDays, coming.size());
        for (int i = 0; i < coming.size() && i < days.size(); i++) {
            coming.get(i).addProperty("planShippingDate", Json.date(days.get(i)));
        }
        if (weekDays != null && weekDays.isJsonArray()) {
            o.add("choosedWeekDays", weekDays);
        }
    }

    /*== submit result, payment ==*/

    /**
     * SubmitCheckoutModel of an order.
     */
    static JsonObject submitResult(ShopState s, Cart cart, Member m, JsonObject o) {
        Date created;
        try {
            created = new SimpleDateFormat(Json.DATE_FORMAT).parse(Json.str(o, "createTime"));
        } catch (ParseException e) {
            created = new Date();
        }
        Date expire = new Date(created.getTime() + PAY_MINUTES * 60_000L);
        BigDecimal amount = Json.dec(o, "orderAmount");
        JsonObject orderModel = o.deepCopy();
        for (String k : new String[]{"cycleBuyRule", "itemId", "itemName", "cycleBuyItem", "canPause",
                "nextCycleOrderStatusFlag", "nextCycleOrderStatusDesc", "cycleOrderDesc", "cycleBuyPlans"}) {
            orderModel.remove(k);
        }
        return Json.obj("orderModel", orderModel, "orderId", Json.num(o, "id", 0), "orderCode", Json.str(o, "orderCode"),
                "erpOrderId", Json.num(o, "erpOrderId", 0), "erpOrderCode", Json.str(o, "erpOrderCode"),
                "onlinePayType", Json.num(o, "onlinePayType", PAY_WECHAT), "isOnlinePay", true, "orderAmount", amount,
                "onlinePayAmount", amount, "onlinePayCards", cart.payCards(m, amount), "coupons", new JsonArray(),
                "shippingDate", o.get("shippingDate"), "shippingTime", Json.str(o, "shippingTime"),
                "shippingDatetimeStr", Json.str(o, "planShippingDateStr"), "redirectToCart", false,
                "expireDate", new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(expire),
                "payType", Json.num(o, "payType", PAY_WECHAT), "succeed", true,
                "arrivedTimeType", Json.num(o, "arrivedTimeType", 1), "rules", new JsonArray());
    }

    private static long secondsLeft(JsonObject o) {
        if (Json.num(o, "status", 0) != ShopState.ORDER_NOT_PAID) {
            return 0;
        }
        try {
            Date created = new SimpleDateFormat(Json.DATE_FORMAT).parse(Json.str(o, "createTime"));
            return Math.max(0, (created.getTime() + PAY_MINUTES * 60_000L - System.currentTimeMillis()) / 1000);
        } catch (ParseException e) {
            return 0;
        }
    }

    /**
     * A shop order or a pay order of the account by id, or null.
     */
    private JsonObject payable(Member m, int id) {
        JsonObject o = s.orders.get(id);
        if (o != null && s.orderOwners.get(id) == m) {
            return o;
        }
        JsonObject p = s.payOrders.get(id);
        return p != null && s.payOrderOwners.get(id) == m ? p : null;
    }

    private static boolean paid(JsonObject o) {
        return o.has("kind") ? Json.bool(o, "paid") : Json.num(o, "status", 0) != ShopState.ORDER_NOT_PAID
                && Json.num(o, "status", 0) != ShopState.ORDER_CANCELLED;
    }

    private String refusal(JsonObject o) {
        if (o == null) {
            return "订单不存在";
        }
        if (!o.has("kind") && Json.num(o, "status", 0) == ShopState.ORDER_CANCELLED) {
            return "订单已取消";
        }
        return paid(o) ? "订单已支付" : null;
    }

    private JsonObject wechatData(JsonObject o) {
        String nonce = UUID.randomUUID().toString().replace("-", "");
        String prepayId = "wx" + Long.toHexString(random.nextLong());
        String stamp = String.valueOf(System.currentTimeMillis() / 1000);
        // The prepay id and sign here are made up in this stub: with WeChat Pay the prepay id
        // comes from its unified order call, and the app request is signed with the merchant's key
        // (MD5 or HMAC-SHA256 over the sorted fields), so WeChat Pay would not accept this data.
        return Json.obj("appid", "wx-standin-app", "partnerId", "1900000109", "prepayId", prepayId,
                "nonceStr", nonce, "timeStamp", stamp, "packageValue", "Sign=WXPay",
                "sign", Integer.toHexString((prepayId + nonce + stamp + Json.str(o, "erpOrderCode")).hashCode()).toUpperCase());
    }

    private JsonObject wechatPrepay(Member m, int orderId) {
        JsonObject o = payable(m, orderId);
        String reason = refusal(o);
        if (reason != null) {
            return Json.obj("orderId", orderId, "succeed", false, "reason", reason);
        }
        return Json.obj("orderId", orderId, "succeed", true, "wechatPayReqDataForApp", wechatData(o));
    }

    private JsonObject aliPrepay(Member m, int orderId) {
        JsonObject o = payable(m, orderId);
        String reason = refusal(o);
        if (reason != null) {
            return Json.obj("succeed", false, "reason", reason);
        }
        String content = "app_id=standin&method=alipay.trade.app.pay&out_trade_no=" + Json.str(o, "erpOrderCode")
                + "&total_amount=" + Json.dec(o, o.has("kind") ? "amount" : "orderAmount").setScale(2)
                + "&subject=order" + orderId;
        // The sign in this stub is the hex of String.hashCode, unlike Alipay, where the app pay
        // string is signed with the merchant's RSA key over its sorted parameters and checked by
        // Alipay.
        return Json.obj("succeed", true, "signStr", content + "&sign=" + Integer.toHexString(content.hashCode()));
    }

    private JsonObject byCode(Member m, String erpOrderCode) {
        for (JsonObject o : m.orders) {
            if (Json.str(o, "erpOrderCode").equals(erpOrderCode)) {
                return o;
            }
        }
        for (Map.Entry<Integer, JsonObject> e : s.payOrders.entrySet()) {
            if (s.payOrderOwners.get(e.getKey()) == m && Json.str(e.getValue(), "erpOrderCode").equals(erpOrderCode)) {
                return e.getValue();
            }
        }
        throw ApiError.notFound("订单");
    }

    private Object payResult(Member m, String erpOrderCode) {
        JsonObject o = byCode(m, erpOrderCode);
        boolean paid = paid(o);
        return Json.obj("paySuccess", paid, "orderSuccess", paid, "message", paid ? "支付成功" : "尚未支付成功，请稍后再查",
                "checkout", o.has("kind") ? payCheckout(m, o) : submitResult(s, cart, m, o));
    }

    /**
     * The result page's checkout of a paid pay order: a recharge tells the new balance and the
     * coupons its policy gave; an annual fee its card and expiry.
     */
    private JsonObject payCheckout(Member m, JsonObject p) {
        if (!paid(p)) {
            return null;
        }
        JsonObject c = Json.obj("succeed", true, "orderId", Json.num(p, "id", 0), "erpOrderCode", Json.str(p, "erpOrderCode"),
                "orderAmount", Json.dec(p, "amount"));
        if ("annual".equals(Json.str(p, "kind"))) {
            c.add("singleCard", Json.obj("cardName", "年费会员"));
            c.addProperty("expireDate", m.annualExpiry);
            return c;
        }
        c.addProperty("balanceTips", "已充值¥" + Json.dec(p, "amount").setScale(2) + "，赠送¥" + Json.dec(p, "giveAmount").setScale(2)
                + "，当前余额¥" + m.balance.setScale(2));
        StringBuilder coupons = new StringBuilder();
        for (JsonObject given : Json.list(p, "coupons")) {
            coupons.append(coupons.length() == 0 ? "已赠送" : "、").append(Json.str(given, "title")).append("×").append(Json.num(given, "count", 1));
        }
        c.addProperty("couponTips", coupons.length() == 0 ? null : coupons + "，可在我的优惠券查看");
        return c;
    }

    /**
     * A pay order (recharge, annual fee, card purchase) and its prepay data (OnlinePrepayModel).
     */
    private JsonObject payOrder(Member m, String kind, BigDecimal amount, BigDecimal give, int payCardId) {
        int id = s.newId();
        int payType = payCardId == -PAY_ALI ? PAY_ALI : PAY_WECHAT;
        JsonObject p = Json.obj("id", id, "kind", kind, "erpOrderCode", "P" + id, "amount", amount, "giveAmount", give,
                "payType", payType, "paid", false, "status", 0, "createTime", new Date(), "memberId", m.id);
        s.payOrders.put(id, p);
        s.payOrderOwners.put(id, m);
        JsonObject r = Json.obj("succeed", true, "payType", payType, "sn", "P" + id, "message", null);
        if (payType == PAY_ALI) {
            r.add("aliPrepay", aliPrepay(m, id));
        } else {
            r.add("wechatPrepay", wechatPrepay(m, id));
        }
        return r;
    }

    private Object annualPre(Req q) {
        Member m = q.login();
        JsonObject a = Json.objOf(s.data, "annualMember");
        // The page ticks the selected way, and 支付年费 pays with the first: it is the one selected.
        JsonArray payCards = s.data.getAsJsonArray("onlinePayWays").deepCopy();
        payCards.get(0).getAsJsonObject().addProperty("selected", true);
        return Json.obj("amount", a.get("amount"), "itemId", Json.num(a, "itemId", 0), "service", Json.str(a, "service"),
                "infoImg", Json.str(a, "infoImg"), "infoLink", Json.str(a, "infoLink"),
                "expireDateStr", ShopState.day(ShopState.daysFromNow(365)) + (m.annual ? "（续费后）" : ""),
                "payCards", payCards);
    }

    private Object annualSubmit(Req q) {
        Member m = q.login();
        JsonObject b = q.body();
        JsonObject a = Json.objOf(s.data, "annualMember");
        if (Json.dec(b, "amount").compareTo(Json.dec(a, "amount")) != 0) {
            return Json.obj("succeed", false, "message", "金额已变化，请刷新");
        }
        return payOrder(m, "annual", Json.dec(a, "amount"), BigDecimal.ZERO, Json.num(b, "payCardId", -PAY_WECHAT));
    }

    private Object rechargeSubmit(Req q) {
        Member m = q.login();
        JsonObject b = q.body();
        BigDecimal amount = Json.dec(b, "amount");
        BigDecimal give = BigDecimal.ZERO;
        JsonArray coupons = new JsonArray();
        for (JsonObject p : Json.list(s.data, "rechargePolicies")) {
            if (Json.num(p, "id", 0) == Json.num(b, "policyId", 0)) {
                amount = Json.dec(p, "rechargeAmount");
                give = Json.dec(p, "giveAmount");
                coupons = p.getAsJsonArray("coupons");
            }
        }
        if (amount.signum() <= 0) {
            return Json.obj("succeed", false, "message", "请选择充值金额");
        }
        JsonObject r = payOrder(m, "recharge", amount, give, Json.num(b, "payCardId", -PAY_WECHAT));
        // the policy's coupons are given when the recharge is paid (ShopState.markPaid)
        byCode(m, Json.str(r, "sn")).add("coupons", coupons);
        return r;
    }

    /*== cards, bills ==*/

    private JsonObject memberCard(Member m) {
        JsonObject c = Json.objOf(s.data, "memberCard");
        JsonObject o = Json.pick(c, "cardId", "cardName", "cardLevelId", "img", "cardType", "isMemberPrice", "description",
                "descriptions", "isBalanceCard", "available", "oldFlag", "status", "sn");
        o.add("balance", Json.tree(m.balance));
        o.add("principal", Json.tree(m.balance));
        o.addProperty("giveMoney", 0);
        o.addProperty("payType", 0);
        return o;
    }

    private Object myCards(Req q) {
        JsonObject card = memberCard(q.login());
        // the balance card is listed once; "cards" are the member's other cards (the data has none)
        return Json.obj("balance", card, "cards", new JsonArray());
    }

    private Object cardList() {
        JsonArray r = new JsonArray();
        for (JsonObject l : Json.list(s.data, "cardLevels")) {
            r.add(Json.obj("name", Json.str(l, "name"), "imgSmall", Json.str(l, "img"), "advances", l.get("advances"),
                    "descriptions", Json.arr(Json.str(l, "description"))));
        }
        return r;
    }

    private Object cardCanBuy(Req q) {
        JsonArray online = new JsonArray();
        for (JsonObject w : Json.list(s.data, "onlinePayWays")) {
            online.add(Json.obj("cardId", Json.num(w, "cardId", 0), "cardName", Json.str(w, "cardName"),
                    "img", Json.str(w, "img"), "payType", Json.num(w, "cardType", 0), "available", true));
        }
        return Json.obj("cardLevels", s.data.get("cardLevels"), "cardTip", s.data.get("cardTip"),
                "onlinepayCardList", online);
    }

    private Object purchaseCard(Req q) {
        JsonObject b = q.body();
        String phone = Json.str(b, "phone");
        if (Json.str(b, "name") == null || phone == null || !phone.trim().matches("1\\d{10}")) {
            throw ApiError.biz("800001", "请填写姓名和正确的手机号");
        }
        q.login().cardRequests.add(Json.obj("name", Json.str(b, "name"), "phone", phone.trim(), "time", new Date()));
        return Json.obj("result", true);
    }

    private Object createCardOrder(Req q) {
        Member m = q.login();
        JsonObject b = q.body();
        JsonObject level = null;
        for (JsonObject l : Json.list(s.data, "cardLevels")) {
            if (Json.num(l, "id", 0) == Json.num(b, "cardLevelId", 0)) {
                level = l;
            }
        }
        if (level == null) {
            throw ApiError.notFound("会员卡");
        }
        int payType = Json.num(b, "payType", PAY_WECHAT);
        JsonObject r = payOrder(m, "card", Json.dec(level, "beginAmount"), BigDecimal.ZERO, -payType);
        int id = Integer.parseInt(Json.str(r, "sn").substring(1));
        JsonObject p = s.payOrders.get(id);
        return Json.obj("id", id, "userId", m.id, "memberId", m.id, "erpOrderCode", Json.str(p, "erpOrderCode"),
                "payType", payType, "cardLevelId", Json.num(level, "id", 0), "amount", p.get("amount"), "status", 0,
                "erpId", id, "createTime", p.get("createTime"));
    }

    private Object cardOrderResult(Req q) {
        Member m = q.login();
        JsonObject p = byCode(m, q.str("erpOrderCode"));
        boolean paid = paid(p);
        return Json.obj("erpOrderCode", q.str("erpOrderCode"), "orderStatus", paid ? 1 : 0, "success", paid,
                "newCard", paid ? Json.obj("balance", m.balance) : null);
    }

    private Object cardBills(Req q) {
        Member m = q.login();
        List<JsonObject> bills = new ArrayList<>(m.bills);
        Collections.reverse(bills);
        JsonObject card = memberCard(m);
        return Json.obj("bills", Json.page(bills, q.num("offset", 0), q.num("limit", 10)), "totalSize", bills.size(),
                "amount", m.balance, "name", Json.str(card, "cardName"), "img", Json.str(card, "img"));
    }

    private static String month(JsonObject bill) {
        return Json.str(bill, "time").substring(0, 7);
    }

    private Object billSummary(Req q) {
        Member m = q.login();
        Map<String, JsonObject> months = new TreeMap<>(Collections.reverseOrder());
        for (JsonObject b : m.bills) {
            months.computeIfAbsent(month(b), month -> monthSpending(m, month));
        }
        return Json.arr(months.values());
    }

    /**
     * A month's ("yyyy-MM") row of the bill list: its spending (its purchases and payments out)
     * and, as avg, that spending per day of the month; the member page's avg is this month's.
     */
    static JsonObject monthSpending(Member m, String yyyyMm) {
        BigDecimal sum = BigDecimal.ZERO;
        for (JsonObject b : m.bills) {
            if (month(b).equals(yyyyMm) && Json.num(b, "type", 0) != ShopState.BILL_IN) {
                sum = sum.add(Json.dec(b, "amount"));
            }
        }
        java.time.YearMonth month = java.time.YearMonth.parse(yyyyMm);
        return Json.obj("year", month.getYear(), "month", month.getMonthValue(), "amount", sum,
                "avg", sum.divide(BigDecimal.valueOf(month.lengthOfMonth()), 2, java.math.RoundingMode.HALF_UP));
    }

    private Object billDetails(Req q) {
        Member m = q.login();
        String key = String.format("%04d-%02d", q.num("year", 0), q.num("month", 0));
        JsonArray r = new JsonArray();
        for (JsonObject b : m.bills) {
            if (month(b).equals(key)) {
                r.add(b);
            }
        }
        return r;
    }

    /*== product cards ==*/

    private JsonObject productCard(Member m, int cardId) {
        for (JsonObject c : m.productCards) {
            if (Json.num(c, "cardId", 0) == cardId) {
                return c;
            }
        }
        throw ApiError.notFound("提货卡");
    }

    /**
     * The app's list/{type}/{offset}: type 2 = the usable cards (status -1 usable, 4 being given
     * away), type 1 = the usable cards of the rule whose id is in the second segment (the detail
     * page), a negative type = the others (used up, refunded: the invalid lists).
     */
    private Object productCards(Req q) {
        Member m = q.login();
        int type = q.num("type", 0);
        List<JsonObject> r = new ArrayList<>();
        for (JsonObject c : m.productCards) {
            int status = Json.num(c, "status", -1);
            boolean usable = status == -1 || status == 4;
            if (usable != type < 0 && (type != 1 || Json.num(c, "ruleId", 0) == q.num("offset", 0))) {
                JsonObject o = c.deepCopy();
                o.remove("itemId");
                o.add("cardIds", Json.arr(Json.num(c, "cardId", 0)));
                o.addProperty("expireDateDesc", ShopState.day(ShopState.daysFromNow(180)));
                r.add(o);
            }
        }
        return Json.obj("cards", Json.page(r, type == 1 ? 0 : q.num("offset", 0), 20));
    }

    private Object productCardShare(Req q) {
        JsonObject c = productCard(q.login(), q.id());
        String url = s.base + "m/product_card/receive.html?card=" + q.id();
        return Json.obj("gotUrl", true, "img", Json.str(c, "img"), "title", Json.str(c, "cardName"), "url", url,
                "smsContent", "送你一张" + Json.str(c, "cardName") + "：" + url, "wxContent", "送你一张" + Json.str(c, "cardName"));
    }

    private Object giveProductCard(Req q) {
        JsonObject c = productCard(q.login(), q.id());
        if (Json.num(c, "status", -1) != -1) {
            return Json.obj("result", false);
        }
        c.addProperty("status", 4);
        return Json.obj("result", true);
    }

    private Object validateProductCard(Req q) {
        JsonObject c = productCard(q.login(), q.id());
        if (Json.num(c, "status", -1) != -1 || Json.num(c, "qty", 0) <= 0) {
            return Json.obj("result", false, "reason", "提货卡已失效");
        }
        // the pickup page, which leads on to the product card checkout of the card's item
        return Json.obj("result", true, "url", s.base + "m/product_card/pickup.html?card=" + q.id()
                + "&item=" + Json.num(c, "itemId", 0));
    }

    /*== pay code ==*/

    private JsonArray payCodeCards(Member m) {
        JsonArray cards = cart.payCards(m, BigDecimal.ZERO);
        JsonArray r = new JsonArray();
        boolean selected = false;
        for (JsonElement c : cards) {
            if (Json.num(c.getAsJsonObject(), "cardId", 0) > 0) {
                r.add(c);
                selected |= Json.bool(c.getAsJsonObject(), "selected");
            }
        }
        if (!selected && r.size() > 0) {
            // The pay code screen shows the code of the selected card: the member card by default.
            r.get(0).getAsJsonObject().addProperty("selected", true);
        }
        return r;
    }

    private Object payCode(Req q) {
        Member m = q.login();
        boolean known = false;
        for (JsonElement c : payCodeCards(m)) {
            known |= Json.num(c.getAsJsonObject(), "cardId", 0) == q.num("cardId", 0);
        }
        if (!known) {
            throw ApiError.notFound("会员卡");
        }
        StringBuilder code = new StringBuilder("28");
        while (code.length() < 18) {
            code.append(random.nextInt(10));
        }
        m.payCode = code.toString();
        m.payCodeRecordId = s.newId();
        return Json.obj("code", code.toString(), "otpIntervalSec", 60);
    }

    private Object payCodeRecord(Req q) {
        Member m = q.login();
        if (m.payCode != null) {
            return Json.obj("codeSnapshot", m.payCode, "erpMemberId", m.id, "erpOrderId", 0,
                    "recordId", m.payCodeRecordId, "used", false);
        }
        return Json.obj("used", false, "erpMemberId", m.id);
    }
}
