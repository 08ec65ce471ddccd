/*
 * Stand-in for the shop's backend server (test code): system config, home, categories, items,
 * search.
 */
package standin.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.Date;
import java.util.List;

import standin.server.ShopServer.ApiError;
import standin.server.ShopServer.Req;

/**
 * Catalog area: system config and cities, home, list tops, categories and tags, items, search.
 */
final class Catalog {

    private final ShopState s;

    Catalog(ShopState s) {
        this.s = s;
    }

    void register(ShopServer r) {
        r.get("v0/config/sys", q -> s.data.get("config"));
        r.get("v0/config/city", this::cities);
        r.get("v0/config/beacons", this::beacon);
        r.get("v0/home", q -> home());
        r.get("v0/home/index_list", this::indexList);
        r.get("v1/home/weather/{city}", this::weather);
        r.get("v0/home/list_top", q -> hotListTop());
        r.get("v0/home/list_top/{id}", q -> listTopOut(listTop(q.id())));
        r.get("v0/video/info", this::videoInfo);

        r.get("v0/items/{id}", q -> itemDetail(q.id(), q.member));
        r.get("v0/categories/parent/{id}", q -> parentCategory(q.id()));
        r.get("v0/categories/tags", q -> Json.obj("tags", tagGroup(), "categories", s.data.get("categories")));
        r.get("v0/items", q -> itemPage(categoryItems(q.num("cateId", 0)), q, null));
        r.get("v0/rush/category/item", q -> itemPage(categoryItems(q.num("cateId", 0)), q, null));
        r.get("v0/items/assoc", this::assocItems);
        r.get("v0/items/tag", q -> itemPage(tagItems(q.num("tagId", 0)), q, null));
        r.get("v0/tags/{id}", q -> tag(q.id()));
        r.get("v0/items/hot", q -> itemPage(hotItems(), q, "热卖"));
        r.get("v0/items/list_top", this::topItems);
        // The oldest screens' combos: categories, a category's combos, a ranking of combos, a detail.
        r.get("v0/categories/combo", q -> comboCategories());
        r.get("v0/combos", q -> comboPage(combosOf(q.num("cateId", 0)), q));
        r.get("v0/combos/list_top", q -> {
            JsonObject page = comboPage(new ArrayList<>(s.combos.values()), q);
            page.add("top", listTopOut(listTop(q.num("listTopId", 0))));
            page.add("hotCombos", page.get("combos"));
            return page;
        });
        r.get("v0/combos/{id}", q -> comboDetail(q.id()));
        r.get("v0/combos/relative/{id}", q -> new JsonArray());
        r.post("v0/items/recommend", this::recommend);
        r.get("v0/items/{id}/report_certs", q -> reportCerts(Json.num(s.item(q.id()), "originId", 0)));
        r.get("v0/promotion/buy", q -> promotionsOut());
        r.get("v0/promotion/buy/items", q -> itemPage(buyPromotionItems(), q, "实时优惠"));
        r.get("v0/promotion/reach/items", q -> itemPage(s.itemBases(Json.ints(promotion(q.num("promotionId", 0)), "itemIds")), q, null));
        r.put("v0/item/notice", this::q4sNotice);

        r.get("v0/items/search", q -> itemPage(searchItems(q.str("keywords"), q.member), q, null));
        r.get("v0/search", this::search);
        r.get("v0/search/tips", this::searchTips);
        r.get("v0/search/hot_and_history", q -> Json.obj("hotKeywords", s.data.get("hotKeywords"),
                "searchHistories", q.member == null ? new JsonArray() : Json.arr(q.member.searchHistory)));
        r.post("v0/search/clear_history", q -> {
            q.login().searchHistory.clear();
            return Json.obj("result", true);
        });
    }

    /*== system, home ==*/

    private Object cities(Req q) {
        String location = q.str("location");
        String nearest = nearestCity(location);
        JsonArray list = new JsonArray();
        for (JsonObject c : Json.list(s.data, "cities")) {
            JsonObject o = Json.pick(c, "cityCode", "cityName", "support");
            o.addProperty("selected", Json.str(c, "cityCode").equals(nearest));
            list.add(o);
        }
        return Json.obj("cityLocations", list, "realTimeCityCode", nearest);
    }

    /**
     * The code of the city nearest to "lng,lat"; the first city when there is no location.
     */
    String nearestCity(String location) {
        List<JsonObject> cities = Json.list(s.data, "cities");
        double[] at = lngLat(location);
        if (at == null) {
            return Json.str(cities.get(0), "cityCode");
        }
        JsonObject best = cities.get(0);
        for (JsonObject c : cities) {
            if (distance(at, lngLat(Json.str(c, "location"))) < distance(at, lngLat(Json.str(best, "location")))) {
                best = c;
            }
        }
        return Json.str(best, "cityCode");
    }

    static double[] lngLat(String location) {
        if (location == null || !location.contains(",")) {
            return null;
        }
        String[] p = location.split(",");
        try {
            return new double[]{Double.parseDouble(p[0].trim()), Double.parseDouble(p[1].trim())};
        } catch (NumberFormatException e) {
            return null;
        }
    }

    /**
     * Kilometres between two "lng,lat" points (flat-earth approximation, fine for a city).
     */
    static double distance(double[] a, double[] b) {
        if (a == null || b == null) {
            return Double.MAX_VALUE;
        }
        double dx = (a[0] - b[0]) * 111.32 * Math.cos(Math.toRadians((a[1] + b[1]) / 2));
        double dy = (a[1] - b[1]) * 110.57;
        return Math.sqrt(dx * dx + dy * dy);
    }

    private JsonObject home() {
        JsonArray tops = new JsonArray();
        for (JsonObject t : Json.list(s.data, "listTops")) {
            tops.add(listTopOut(t));
        }
        JsonArray combos = new JsonArray();
        for (JsonObject c : s.combos.values()) {
            combos.add(comboListed(c));
        }
        boolean rush = false;
        for (JsonObject st : s.stores.values()) {
            rush |= Json.num(st, "supportRushOrder", 0) == 1;
        }
        return Json.obj("banners", s.data.get("banners"), "specialListTops", tops,
                "shortcuts", s.data.get("shortcuts"), "tags", s.data.get("tags"),
                "slogan", Json.str(s.data, "slogan"), "combos", combos,
                "memberCenterBanners", s.data.get("banners"), "newBanners", s.data.get("banners"),
                "isSupportRushOrder", rush, "rushTabName", Json.str(s.data, "rushTabName"));
    }

    /**
     * A store beacon the oldest version's sensor service found (by uuid, major, minor): the
     * push message of the store it stands in.
     */
    private Object beacon(Req q) {
        for (JsonObject st : s.stores.values()) {
            JsonObject b = Json.objOf(st, "beacon");
            if (b != null && Json.str(b, "uuid").equalsIgnoreCase(String.valueOf(q.str("uuid")))
                    && Json.num(b, "major", -1) == q.num("major", 0) && Json.num(b, "minor", -1) == q.num("minor", 0)) {
                List<JsonObject> promotions = Json.list(st, "storePromotionList");
                return Json.obj("title", Json.str(st, "name"), "desc", "欢迎光临" + Json.str(st, "name")
                        + (promotions.isEmpty() ? "" : "，" + Json.str(promotions.get(0), "description")), "url", Json.str(b, "url"));
            }
        }
        throw ApiError.notFound("门店");
    }

    private Object indexList(Req q) {
        List<JsonObject> all = new ArrayList<>();
        int position = 0;
        for (JsonObject x : Json.list(s.data, "indexList")) {
            JsonObject o = x.deepCopy();
            o.remove("hotItemIds");
            o.addProperty("position", position++);
            o.add("hotItems", Json.arr(s.itemBases(Json.ints(x, "hotItemIds"))));
            all.add(o);
        }
        return Json.obj("appIndexList", Json.page(all, q.num("offset", 0), q.num("limit", 10)),
                "totalSize", all.size());
    }

    private Object weather(Req q) {
        JsonObject w = Json.objOf(s.data, "weather").deepCopy();
        String city = q.str("city");
        for (JsonObject c : Json.list(s.data, "cities")) {
            if (Json.str(c, "cityCode").equals(city) || Json.str(c, "cityName").equals(city)) {
                city = Json.str(c, "cityName");
            }
        }
        w.addProperty("city", city);
        w.addProperty("date", Json.date(new Date()));
        return w;
    }

    private Object videoInfo(Req q) {
        String id = q.str("videoId");
        JsonObject v = Json.objOf(Json.objOf(s.data, "videos"), id == null ? "" : id);
        if (v == null) {
            throw ApiError.notFound("视频");
        }
        JsonObject r = v.deepCopy();
        r.addProperty("videoId", id);
        return r;
    }

    JsonObject listTop(int id) {
        for (JsonObject t : Json.list(s.data, "listTops")) {
            if (Json.num(t, "id", 0) == id) {
                return t;
            }
        }
        throw ApiError.notFound("榜单");
    }

    /**
     * The hot-sale ranking's header: the item list top that ranks today's best seller first.
     */
    private JsonObject hotListTop() {
        int best = Json.num(hotItems().get(0), "id", 0);
        for (JsonObject t : Json.list(s.data, "listTops")) {
            List<Integer> ids = Json.ints(t, "itemIds");
            if (!ids.isEmpty() && ids.get(0) == best) {
                return listTopOut(t);
            }
        }
        throw ApiError.notFound("榜单");
    }

    static JsonObject listTopOut(JsonObject t) {
        JsonObject o = t.deepCopy();
        o.remove("itemIds");
        o.remove("recipeIds");
        return o;
    }

    /*== categories, tags ==*/

    private JsonObject tagGroup() {
        JsonObject g = Json.objOf(s.data, "tagGroup").deepCopy();
        JsonArray categories = new JsonArray();
        for (JsonObject c : Json.list(g, "tagCategories")) {
            JsonArray tags = new JsonArray();
            for (Integer id : Json.ints(c, "tagIds")) {
                tags.add(tag(id));
            }
            categories.add(Json.obj("tags", tags));
        }
        g.add("tagCategories", categories);
        return g;
    }

    private JsonObject category(int id) {
        for (JsonObject c : Json.list(s.data, "categories")) {
            if (Json.num(c, "id", 0) == id) {
                return c;
            }
            for (JsonObject sub : Json.list(c, "subCategories")) {
                if (Json.num(sub, "id", 0) == id) {
                    return sub;
                }
            }
        }
        throw ApiError.notFound("分类");
    }

    /**
     * The top category holding the id (itself, or the parent of a sub-category), with its
     * sub-categories, so the list screen can show them as tabs and select the asked one.
     */
    private JsonObject parentCategory(int id) {
        for (JsonObject c : Json.list(s.data, "categories")) {
            if (Json.num(c, "id", 0) == id) {
                return c;
            }
            for (JsonObject sub : Json.list(c, "subCategories")) {
                if (Json.num(sub, "id", 0) == id) {
                    return c;
                }
            }
        }
        throw ApiError.notFound("分类");
    }

    /**
     * Items of a category or of its sub-categories (all items for 0).
     */
    private List<JsonObject> categoryItems(int cateId) {
        List<Integer> ids = new ArrayList<>();
        ids.add(cateId);
        if (cateId != 0) {
            for (JsonObject sub : Json.list(category(cateId), "subCategories")) {
                ids.add(Json.num(sub, "id", 0));
            }
        }
        List<JsonObject> r = new ArrayList<>();
        for (JsonObject item : s.items.values()) {
            if (cateId == 0 || ids.contains(Json.num(item, "categoryId", 0))) {
                r.add(s.itemBase(item));
            }
        }
        return r;
    }

    private List<JsonObject> tagItems(int tagId) {
        List<JsonObject> r = new ArrayList<>();
        for (JsonObject item : s.items.values()) {
            if (Json.ints(item, "tagIds").contains(tagId)) {
                r.add(s.itemBase(item));
            }
        }
        return r;
    }

    private JsonObject tag(int id) {
        for (JsonObject t : Json.list(s.data, "tags")) {
            if (Json.num(t, "id", 0) == id) {
                return t;
            }
        }
        throw ApiError.notFound("标签");
    }

    /*== items ==*/

    static JsonObject itemPage(List<JsonObject> all, Req q, String listTopName) {
        for (JsonObject i : all) {
            // a sold-out item in a list carries the account's arrival notice, so it can be set there
            if (Json.num(i, "q4s", 0) <= 0) {
                noticeState(q.member, Json.num(i, "id", 0), i);
            }
        }
        return Json.obj("items", Json.page(all, q.num("offset", 0), q.num("limit", 20)),
                "totalSize", all.size(), "listTopName", listTopName);
    }

    private List<JsonObject> hotItems() {
        List<JsonObject> all = s.allItemBases();
        all.sort(Comparator.comparingInt((JsonObject i) -> Json.num(i, "soldCount", 0)).reversed());
        return all;
    }

    private JsonObject itemDetail(int id, ShopState.Member m) {
        JsonObject item = s.item(id);
        JsonObject r = s.itemBase(item);
        if (Json.num(r, "q4s", 0) <= 0) {
            noticeState(m, id, r);
        }
        for (String k : new String[]{"story", "storyTitle", "foodDescription", "properties", "video"}) {
            if (item.has(k)) {
                r.add(k, item.get(k).deepCopy());
            }
        }
        r.addProperty("socialShareUrl", s.base + "m/item/" + id + ".html");
        r.add("cookbooks", new JsonArray());
        int originId = Json.num(item, "originId", 0);
        JsonObject origin = Content.origin(s, originId);
        if (origin != null) {
            r.addProperty("originId", originId);
            r.add("origin", Content.originOut(origin));
            r.add("origins", Json.arr(Content.originOut(origin)));
            r.addProperty("originArea", Json.str(origin, "area"));
        }
        JsonArray recipes = new JsonArray();
        for (Integer rid : Json.ints(item, "recipeIds")) {
            JsonObject recipe = Content.recipe(s, rid);
            if (recipe != null) {
                recipes.add(Content.recipeSimple(recipe));
            }
        }
        r.add("recipes", recipes);
        r.add("relativeItems", Json.arr(s.itemBases(Json.ints(item, "relativeItemIds"))));
        promotionsOf(id, r);
        return r;
    }

    /**
     * The running promotions of an item on its detail: the buy discount (type 0) and the
     * whole-order reach gift (type 1, whose row opens its promotion page), each with the seconds
     * left until it ends ("days" from today, at midnight).
     */
    private void promotionsOf(int itemId, JsonObject r) {
        for (JsonObject p : Json.list(s.data, "promotions")) {
            if (!Json.ints(p, "itemIds").contains(itemId)) {
                continue;
            }
            java.util.Calendar end = java.util.Calendar.getInstance();
            end.setTime(ShopState.daysFromNow(Json.num(p, "days", 1)));
            end.set(java.util.Calendar.HOUR_OF_DAY, 0);
            end.set(java.util.Calendar.MINUTE, 0);
            end.set(java.util.Calendar.SECOND, 0);
            int seconds = (int) ((end.getTimeInMillis() - System.currentTimeMillis()) / 1000);
            if (Json.num(p, "type", 0) == 0) {
                r.addProperty("promotionTipForBuy", Json.str(p, "tip"));
                r.addProperty("promotionReceiveTypeForBuy", Json.num(p, "receiveType", 0));
                r.addProperty("promotionTipForBuySeconds", seconds);
            } else {
                r.addProperty("promotionId", Json.num(p, "id", 0));
                r.addProperty("promotionIdForCategory", Json.num(p, "id", 0));
                r.addProperty("promotionTipForCategory", Json.str(p, "tip"));
                r.addProperty("promotionReceiveTypeForCategory", Json.num(p, "receiveType", 0));
                r.addProperty("promotionTipForCategorySeconds", seconds);
            }
        }
    }

    private Object assocItems(Req q) {
        JsonObject item = s.items.get(q.num("assocId", 0));
        List<JsonObject> all = item == null ? new ArrayList<>() : s.itemBases(Json.ints(item, "relativeItemIds"));
        if (item != null && item.has("bomItems")) {
            // a gift box: the items it holds, each with its quantity in the box
            all = new ArrayList<>();
            for (JsonObject b : Json.list(item, "bomItems")) {
                JsonObject i = s.itemBase(s.item(Json.num(b, "itemId", 0)));
                i.addProperty("qty", Json.num(b, "qty", 1));
                all.add(i);
            }
        }
        return Json.obj("items", all, "totalSize", all.size());
    }

    private Object topItems(Req q) {
        JsonObject top = listTop(q.num("listTopId", 0));
        List<JsonObject> all = s.itemBases(Json.ints(top, "itemIds"));
        JsonObject r = itemPage(all, q, Json.str(top, "title"));
        r.add("top", listTopOut(top));
        r.add("hotItems", Json.arr(Json.page(all, 0, 3)));
        return r;
    }

    /**
     * "Guess you like": the best sellers the account has not ordered; "try": the newest tag.
     */
    private Object recommend(Req q) {
        List<JsonObject> guess = new ArrayList<>();
        for (JsonObject i : hotItems()) {
            guess.add(Json.obj("id", Json.num(i, "id", 0), "img", Json.str(i, "imgs").split(",")[0],
                    "name", Json.str(i, "name"), "rmdReason", "热卖" + Json.num(i, "soldCount", 0) + "件", "type", 1));
        }
        List<JsonObject> tryItems = new ArrayList<>();
        for (JsonObject i : tagItems(102)) {
            tryItems.add(Json.obj("id", Json.num(i, "id", 0), "img", Json.str(i, "imgs").split(",")[0],
                    "name", Json.str(i, "name"), "rmdReason", "新品", "type", 1));
        }
        return Json.obj("guessULikeResult", Json.page(guess, 0, 6), "tryItemsResult", tryItems,
                "lastModifiedDate", System.currentTimeMillis());
    }

    JsonObject reportCerts(int originId) {
        JsonObject origin = Content.origin(s, originId);
        return Json.obj("tabList", origin == null ? new JsonArray() : origin.get("reportTabs"));
    }

    /**
     * Sets (q4sNoticeType 0) or cancels (2) the arrival notice of an item for the account.
     */
    private Object q4sNotice(Req q) {
        ShopState.Member m = q.login();
        JsonObject b = q.body();
        int itemId = Json.num(b, "itemId", 0);
        s.item(itemId);
        if (Json.num(b, "q4sNoticeType", 0) == 2) {
            m.noticeItems.remove(itemId);
        } else {
            m.noticeItems.add(itemId);
        }
        return noticeState(m, itemId, Json.obj("result", true));
    }

    static JsonObject noticeState(ShopState.Member m, int itemId, JsonObject into) {
        boolean on = m != null && m.noticeItems.contains(itemId);
        into.addProperty("q4sNoticeType", on ? 1 : 0);
        into.addProperty("q4sNoticeButtonTitle", on ? "取消提醒" : "到货提醒");
        return into;
    }

    /*== promotions ==*/

    JsonObject promotion(int id) {
        for (JsonObject p : Json.list(s.data, "promotions")) {
            if (Json.num(p, "id", 0) == id) {
                return p;
            }
        }
        throw ApiError.notFound("促销");
    }

    /**
     * The running promotions (type 0 buy discount, type 1 reach-amount gift), without item lists.
     */
    private JsonArray promotionsOut() {
        JsonArray r = new JsonArray();
        for (JsonObject p : Json.list(s.data, "promotions")) {
            JsonObject o = p.deepCopy();
            o.remove("itemIds");
            r.add(o);
        }
        return r;
    }

    /**
     * Items of the buy-discount promotions, each with its promotion's tip.
     */
    private List<JsonObject> buyPromotionItems() {
        List<JsonObject> r = new ArrayList<>();
        for (JsonObject p : Json.list(s.data, "promotions")) {
            if (Json.num(p, "type", 0) != 0) {
                continue;
            }
            for (JsonObject i : s.itemBases(Json.ints(p, "itemIds"))) {
                i.addProperty("promotionId", Json.num(p, "id", 0));
                i.addProperty("promotionTipForBuy", Json.str(p, "tip"));
                i.addProperty("promotionReceiveTypeForBuy", Json.num(p, "receiveType", 0));
                r.add(i);
            }
        }
        return r;
    }

    /*== search ==*/

    List<JsonObject> searchItems(String keywords, ShopState.Member m) {
        String k = keywords == null ? "" : keywords.trim();
        if (m != null && !k.isEmpty()) {
            m.searchHistory.remove(k);
            m.searchHistory.add(0, k);
        }
        List<JsonObject> r = new ArrayList<>();
        for (JsonObject item : s.items.values()) {
            if (k.isEmpty() || matches(item, k)) {
                r.add(s.itemBase(item));
            }
        }
        return r;
    }

    private boolean matches(JsonObject item, String k) {
        if (String.valueOf(Json.str(item, "name")).contains(k)
                || String.valueOf(Json.str(item, "categoryName")).contains(k)
                || String.valueOf(Json.str(item, "description")).contains(k)) {
            return true;
        }
        for (Integer tagId : Json.ints(item, "tagIds")) {
            for (JsonObject t : Json.list(s.data, "tags")) {
                if (Json.num(t, "id", 0) == tagId && Json.str(t, "name").contains(k)) {
                    return true;
                }
            }
        }
        return false;
    }

    private Object search(Req q) {
        List<JsonObject> items = searchItems(q.str("keywords"), q.member);
        List<JsonObject> recipes = Content.searchRecipes(s, q.str("keywords"));
        int offset = q.num("offset", 0);
        int limit = q.num("limit", 20);
        return Json.obj("itemListResult", Json.obj("items", Json.page(items, offset, limit), "totalSize", items.size()),
                "recipeListResult", Json.obj("recipes", Json.page(recipes, offset, limit), "totalSize", recipes.size()));
    }

    private Object searchTips(Req q) {
        String k = q.str("keywords") == null ? "" : q.str("keywords").trim();
        JsonArray tips = new JsonArray();
        if (!k.isEmpty()) {
            for (JsonObject item : s.items.values()) {
                String name = Json.str(item, "shortName");
                if (name != null && (name.contains(k) || Json.str(item, "name").contains(k))) {
                    JsonObject tip = Json.obj("tagName", name);
                    if (!tips.contains(tip)) {
                        tips.add(tip);
                    }
                }
            }
        }
        return Json.obj("searchTipList", tips);
    }

    /*== combos ==*/

    /** A combo category per category name the combos carry, with that category's id. */
    private JsonArray comboCategories() {
        JsonArray r = new JsonArray();
        for (JsonObject c : Json.list(s.data, "categories")) {
            if (!combosOf(Json.num(c, "id", 0)).isEmpty()) {
                r.add(Json.obj("id", Json.num(c, "id", 0), "name", Json.str(c, "name")));
            }
        }
        return r;
    }

    /** The combos of a category (by its name), or all of them for id 0. */
    private List<JsonObject> combosOf(int cateId) {
        List<JsonObject> r = new ArrayList<>();
        for (JsonObject c : Json.list(s.data, "categories")) {
            for (JsonObject combo : s.combos.values()) {
                if ((cateId == 0 || Json.num(c, "id", 0) == cateId)
                        && Json.str(c, "name").equals(Json.str(combo, "categoryName")) && !r.contains(combo)) {
                    r.add(combo);
                }
            }
        }
        return r;
    }

    private JsonObject comboPage(List<JsonObject> all, Req q) {
        JsonArray page = new JsonArray();
        for (JsonObject c : Json.page(all, q.num("offset", 0), q.num("limit", 20))) {
            page.add(comboListed(c));
        }
        return Json.obj("combos", page, "totalSize", all.size());
    }

    private JsonObject comboDetail(int id) {
        JsonObject c = s.combos.get(id);
        if (c == null) {
            throw ApiError.notFound("套餐");
        }
        JsonObject o = comboListed(c);
        JsonArray items = new JsonArray();
        for (Integer itemId : Json.ints(c, "itemIds")) {
            JsonObject i = s.item(itemId);
            items.add(Json.obj("itemId", itemId, "name", Json.str(i, "name"), "specification", Json.str(i, "specification"),
                    "img1", Json.str(i, "imgs").split(",")[0], "qty", 1));
        }
        o.add("items", items);
        return o;
    }

    static JsonObject comboOut(JsonObject c) {
        JsonObject o = c.deepCopy();
        o.remove("itemIds");
        return o;
    }

    /**
     * A combo as the combo screens show it: on sale (a shelf window around today), with the day
     * it ships (tomorrow) while each of its items is in stock, which is what lets them add it to
     * the cart.
     */
    private JsonObject comboListed(JsonObject c) {
        JsonObject o = comboOut(c);
        o.addProperty("putOnDate", Json.date(ShopState.daysFromNow(-30)));
        o.addProperty("putOffDate", Json.date(ShopState.daysFromNow(365)));
        boolean inStock = !Json.ints(c, "itemIds").isEmpty();
        for (Integer itemId : Json.ints(c, "itemIds")) {
            inStock &= s.stockOf(itemId) > 0;
        }
        if (inStock) {
            o.addProperty("shippingDate", Json.date(ShopState.daysFromNow(1)));
        }
        return o;
    }
}
