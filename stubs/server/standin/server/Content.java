/*
 * Stand-in for the shop's backend server (test code): origins, recipes, columns, club, discovery.
 */
package standin.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;
import java.util.function.Function;

import standin.server.ShopServer.ApiError;
import standin.server.ShopServer.Req;

/**
 * Content area: origins and farm logs, recipes (with likes and favourites), columns (follows and
 * likes), club events (sign-ups) and the discovery page.
 */
final class Content {

    private static final int MARK_LIKE = 1;
    private static final int MARK_SAVE = 2;

    private final ShopState s;

    Content(ShopState s) {
        this.s = s;
    }

    void register(ShopServer r) {
        r.get("v0/discovery", q -> discovery());

        r.get("v0/origins/{id}", q -> originOut(originOrFail(q.id())));
        r.get("v0/origins/{id}/items", q -> Catalog.itemPage(s.itemBases(Json.ints(originOrFail(q.id()), "itemIds")), q, null));
        r.get("v0/origins/{id}/report_certs", q -> Json.obj("tabList", originOrFail(q.id()).get("reportTabs")));
        r.get("v0/farms/{id}/opt_logs", this::farmLogs);

        r.get("v0/recipes/{id}", q -> recipeDetail(q.id(), q.member));
        r.get("v0/recipes", q -> recipePage(allRecipes(), q));
        r.get("v0/recipes/search", q -> recipePage(searchRecipes(s, q.str("keywords")), q));
        r.get("v0/recipes/list_top", this::topRecipes);
        r.get("v0/my_account/recipes/collections", q -> {
            List<JsonObject> saved = new ArrayList<>();
            for (Integer id : q.login().savedRecipes) {
                saved.add(recipeCounted(recipeOrFail(id)));
            }
            return recipePage(saved, q);
        });
        r.post("v0/recipes/{id}/mark", q -> mark(q, true));
        r.post("v0/recipes/{id}/unmark", q -> mark(q, false));

        r.get("v0/column/{id}", q -> master(q.id(), q.member));
        r.get("v0/column/{id}/chapters", q -> chapterPage(chaptersOf(q.id()), q));
        r.get("v0/column/chapters/{id}", q -> chapter(q.id(), q.member));
        r.get("v0/column/chapters/followed", this::followedChapters);
        r.get("v0/column/chapters/latest", q -> chapterPage(chaptersOf(0), q));
        r.post("v0/column/{id}/follow", q -> toggle(q.login().followedColumns, columnOrFail(q.id()), q.id(), true));
        r.post("v0/column/{id}/unfollow", q -> toggle(q.login().followedColumns, columnOrFail(q.id()), q.id(), false));
        r.post("v0/column/chapters/{id}/like", q -> toggle(q.login().likedChapters, chapterOrFail(q.id()), q.id(), true));
        r.post("v0/column/chapters/{id}/unlike", q -> toggle(q.login().likedChapters, chapterOrFail(q.id()), q.id(), false));

        r.get("v0/club/event/categories", q -> Json.obj("categories", s.data.get("clubCategories")));
        r.get("v0/club/events", this::events);
        r.get("v0/club/event/{id}", q -> event(q.id(), q.member));
        r.post("v0/club/event/sign_up", this::signUp);
    }

    private JsonObject discovery() {
        List<JsonObject> chapters = chaptersOf(0);
        List<JsonObject> events = new ArrayList<>();
        for (JsonObject e : Json.list(s.data, "clubEvents")) {
            events.add(eventSimple(e));
        }
        return Json.obj("banners", s.data.get("banners"), "recipeSimpelList", allRecipes(),
                "chapterSimpleList", chapters, "eventSimpelList", events);
    }

    /*== origins ==*/

    static JsonObject origin(ShopState s, int id) {
        for (JsonObject o : Json.list(s.data, "origins")) {
            if (Json.num(o, "id", 0) == id) {
                return o;
            }
        }
        return null;
    }

    private JsonObject originOrFail(int id) {
        JsonObject o = origin(s, id);
        if (o == null) {
            throw ApiError.notFound("产地");
        }
        return o;
    }

    static JsonObject originOut(JsonObject o) {
        return Json.pick(o, "id", "name", "area", "address", "buildTime", "certificateType", "description",
                "img1", "imgs", "navOriginDetailUrl");
    }

    private Object farmLogs(Req q) {
        JsonArray logs = new JsonArray();
        for (JsonObject l : Json.list(originOrFail(q.id()), "optLogs")) {
            JsonObject o = l.deepCopy();
            o.addProperty("farmId", q.id());
            logs.add(o);
        }
        return Json.obj("optLogs", logs);
    }

    /*== recipes ==*/

    static JsonObject recipe(ShopState s, int id) {
        for (JsonObject r : Json.list(s.data, "recipes")) {
            if (Json.num(r, "id", 0) == id) {
                return r;
            }
        }
        return null;
    }

    private JsonObject recipeOrFail(int id) {
        JsonObject r = recipe(s, id);
        if (r == null) {
            throw ApiError.notFound("菜谱");
        }
        return r;
    }

    /**
     * Like and favourite counts: the data's counts plus the accounts' marks.
     */
    private int marks(int recipeId, boolean save) {
        int n = 0;
        for (ShopState.Member m : s.members.values()) {
            if ((save ? m.savedRecipes : m.likedRecipes).contains(recipeId)) {
                n++;
            }
        }
        return n;
    }

    static JsonObject recipeSimple(JsonObject r) {
        return Json.obj("id", Json.num(r, "id", 0), "title", Json.str(r, "title"), "subTitle", Json.str(r, "subTitle"),
                "imgs", Json.str(r, "imgs"), "video", Json.str(r, "video"),
                "favoriteCountStr", String.valueOf(Json.num(r, "favoriteCount", 0)),
                "likeCountStr", String.valueOf(Json.num(r, "likeCount", 0)));
    }

    private List<JsonObject> allRecipes() {
        List<JsonObject> all = new ArrayList<>();
        for (JsonObject r : Json.list(s.data, "recipes")) {
            all.add(recipeCounted(r));
        }
        return all;
    }

    /** A recipe's list entry whose counts include the members' saves and likes. */
    private JsonObject recipeCounted(JsonObject r) {
        JsonObject simple = recipeSimple(r);
        int id = Json.num(r, "id", 0);
        simple.addProperty("favoriteCountStr", String.valueOf(Json.num(r, "favoriteCount", 0) + marks(id, true)));
        simple.addProperty("likeCountStr", String.valueOf(Json.num(r, "likeCount", 0) + marks(id, false)));
        return simple;
    }

    static List<JsonObject> searchRecipes(ShopState s, String keywords) {
        String k = keywords == null ? "" : keywords.trim();
        List<JsonObject> r = new ArrayList<>();
        for (JsonObject recipe : Json.list(s.data, "recipes")) {
            if (k.isEmpty() || Json.str(recipe, "title").contains(k) || String.valueOf(Json.str(recipe, "subTitle")).contains(k)) {
                r.add(recipeSimple(recipe));
            }
        }
        return r;
    }

    private static JsonObject recipePage(List<JsonObject> all, Req q) {
        return Json.obj("recipes", Json.page(all, q.num("offset", 0), q.num("limit", 20)), "totalSize", all.size());
    }

    private JsonObject recipeDetail(int id, ShopState.Member m) {
        JsonObject r = recipeOrFail(id);
        JsonObject o = Json.pick(r, "id", "title", "description", "imgs", "video", "socialShareUrl", "details");
        int fav = Json.num(r, "favoriteCount", 0) + marks(id, true);
        int like = Json.num(r, "likeCount", 0) + marks(id, false);
        o.addProperty("favoriteCount", fav);
        o.addProperty("favoriteCountStr", String.valueOf(fav));
        o.addProperty("likeCount", like);
        o.addProperty("likeCountStr", String.valueOf(like));
        o.addProperty("saved", m != null && m.savedRecipes.contains(id));
        o.addProperty("liked", m != null && m.likedRecipes.contains(id));
        JsonArray cartItems = new JsonArray();
        for (JsonObject item : s.itemBases(Json.ints(r, "itemIds"))) {
            item.addProperty("qty", 1);
            item.addProperty("selected", true);
            item.add("subAmount", item.get("finalPrice"));
            cartItems.add(item);
        }
        o.add("cartItems", cartItems);
        return o;
    }

    private Object mark(Req q, boolean on) {
        ShopState.Member m = q.login();
        recipeOrFail(q.id());
        int type = q.num("type", MARK_LIKE);
        Set<Integer> set = type == MARK_SAVE ? m.savedRecipes : m.likedRecipes;
        if (on) {
            set.add(q.id());
        } else {
            set.remove(q.id());
        }
        return Json.obj("result", true);
    }

    private Object topRecipes(Req q) {
        JsonObject top = null;
        for (JsonObject t : Json.list(s.data, "listTops")) {
            if (Json.num(t, "id", 0) == q.num("listTopId", 0)) {
                top = t;
            }
        }
        if (top == null) {
            throw ApiError.notFound("榜单");
        }
        List<JsonObject> all = new ArrayList<>();
        for (Integer id : Json.ints(top, "recipeIds")) {
            all.add(recipeSimple(recipeOrFail(id)));
        }
        JsonObject r = recipePage(all, q);
        r.add("top", Catalog.listTopOut(top));
        return r;
    }

    /*== columns ==*/

    private JsonObject columnOrFail(int id) {
        for (JsonObject c : Json.list(s.data, "columns")) {
            if (Json.num(Json.objOf(c, "master"), "id", 0) == id) {
                return c;
            }
        }
        throw ApiError.notFound("专栏");
    }

    private JsonObject chapterOrFail(int id) {
        for (JsonObject c : Json.list(s.data, "columns")) {
            for (JsonObject ch : Json.list(c, "chapters")) {
                if (Json.num(ch, "id", 0) == id) {
                    return c;
                }
            }
        }
        throw ApiError.notFound("文章");
    }

    private int count(Function<ShopState.Member, Set<Integer>> set, int id) {
        int n = 0;
        for (ShopState.Member m : s.members.values()) {
            if (set.apply(m).contains(id)) {
                n++;
            }
        }
        return n;
    }

    private JsonObject master(int id, ShopState.Member m) {
        JsonObject o = Json.objOf(columnOrFail(id), "master").deepCopy();
        o.addProperty("followerCountStr", String.valueOf(count(x -> x.followedColumns, id)));
        o.addProperty("followed", m != null && m.followedColumns.contains(id));
        return o;
    }

    private JsonObject chapterSimple(JsonObject column, JsonObject ch) {
        JsonObject master = Json.objOf(column, "master");
        int id = Json.num(ch, "id", 0);
        return Json.obj("id", id, "title", Json.str(ch, "title"), "img", Json.str(ch, "img"),
                "columnTitle", Json.str(master, "title"), "authorAvatar", Json.str(master, "authorAvatar"),
                "readCountStr", String.valueOf(Json.num(ch, "readCount", 0)),
                "likeCountStr", String.valueOf(Json.num(ch, "likeCount", 0) + count(x -> x.likedChapters, id)),
                "releaseDateStr1", Json.str(ch, "releaseDateStr1"), "releaseDateStr2", Json.str(ch, "releaseDateStr2"));
    }

    /**
     * Chapters of a column, or of all columns for 0.
     */
    private List<JsonObject> chaptersOf(int columnId) {
        List<JsonObject> r = new ArrayList<>();
        for (JsonObject c : Json.list(s.data, "columns")) {
            if (columnId == 0 || Json.num(Json.objOf(c, "master"), "id", 0) == columnId) {
                for (JsonObject ch : Json.list(c, "chapters")) {
                    r.add(chapterSimple(c, ch));
                }
            }
        }
        if (columnId != 0 && r.isEmpty()) {
            columnOrFail(columnId);
        }
        return r;
    }

    private static JsonObject chapterPage(List<JsonObject> all, Req q) {
        return Json.obj("chapters", Json.page(all, q.num("offset", 0), q.num("limit", 20)), "totalSize", all.size());
    }

    private Object followedChapters(Req q) {
        List<JsonObject> r = new ArrayList<>();
        for (Integer columnId : q.login().followedColumns) {
            r.addAll(chaptersOf(columnId));
        }
        return chapterPage(r, q);
    }

    private Object chapter(int id, ShopState.Member m) {
        JsonObject column = chapterOrFail(id);
        JsonObject ch = null;
        for (JsonObject x : Json.list(column, "chapters")) {
            if (Json.num(x, "id", 0) == id) {
                ch = x;
            }
        }
        JsonObject simple = chapterSimple(column, ch);
        JsonObject chapter = Json.pick(ch, "title", "img", "socialShareUrl", "contentList");
        // The chapter page reads "yyyy/MM/dd" (day and year/month apart).
        chapter.addProperty("releaseDateTimeStr", Json.str(ch, "releaseDateStr2").replace('-', '/'));
        chapter.add("readCountStr", simple.get("readCountStr"));
        chapter.add("likeCountStr", simple.get("likeCountStr"));
        chapter.addProperty("liked", m != null && m.likedChapters.contains(id));
        int columnId = Json.num(Json.objOf(column, "master"), "id", 0);
        List<JsonObject> latest = chaptersOf(columnId);
        return Json.obj("columnChapter", chapter, "columnMaster", master(columnId, m),
                "latestChapterList", Json.page(latest, 0, 3), "showAllLink", latest.size() > 3);
    }

    private static Object toggle(Set<Integer> set, JsonObject found, int id, boolean on) {
        boolean changed = on ? set.add(id) : set.remove(id);
        return Json.obj("result", true, "reason", changed ? null : (on ? "已经操作过" : "尚未操作"));
    }

    /*== club ==*/

    private JsonObject eventOrFail(int id) {
        for (JsonObject e : Json.list(s.data, "clubEvents")) {
            if (Json.num(e, "id", 0) == id) {
                return e;
            }
        }
        throw ApiError.notFound("活动");
    }

    private static JsonObject eventSimple(JsonObject e) {
        return Json.pick(e, "id", "name", "categoryName", "holdDatetimeStr", "imgs", "video");
    }

    private Object events(Req q) {
        int categoryId = q.num("categoryId", 0);
        List<JsonObject> all = new ArrayList<>();
        for (JsonObject e : Json.list(s.data, "clubEvents")) {
            if (categoryId == 0 || Json.num(e, "categoryId", 0) == categoryId) {
                all.add(eventSimple(e));
            }
        }
        return Json.obj("events", Json.page(all, q.num("offset", 0), q.num("limit", 20)), "totalSize", all.size());
    }

    private int signedUp(int eventId) {
        int n = 0;
        for (ShopState.Member m : s.members.values()) {
            n += m.signedEvents.getOrDefault(eventId, 0);
        }
        return n;
    }

    private JsonObject event(int id, ShopState.Member m) {
        JsonObject o = eventOrFail(id).deepCopy();
        o.remove("categoryId");
        o.remove("categoryName");
        int signed = signedUp(id);
        int limit = Json.num(o, "memberLimit", Integer.MAX_VALUE);
        boolean mine = m != null && m.signedEvents.containsKey(id);
        o.addProperty("signedUpQty", signed);
        o.addProperty("signUpAvailable", !mine && signed < limit);
        o.addProperty("signUpButtonStr", mine ? "已报名" : signed >= limit ? "名额已满" : "立即报名");
        if (m != null) {
            o.add("member", Json.obj("id", m.id, "phone", m.phone, "name", m.nickName, "nickName", m.nickName));
        }
        return o;
    }

    private Object signUp(Req q) {
        ShopState.Member m = q.login();
        JsonObject b = q.body();
        int eventId = Json.num(b, "eventId", 0);
        JsonObject e = eventOrFail(eventId);
        int qty = Math.max(1, Json.num(b, "qty", 1));
        if (m.signedEvents.containsKey(eventId)) {
            return Json.obj("result", false, "reason", "您已报名");
        }
        if (signedUp(eventId) + qty > Json.num(e, "memberLimit", Integer.MAX_VALUE)) {
            return Json.obj("result", false, "reason", "名额不足");
        }
        m.signedEvents.put(eventId, qty);
        // The sign-up page shows the reason as its success message.
        return Json.obj("result", true, "reason", "报名成功");
    }
}
