/*
 * Stand-in for the shop's backend server (test code): the real server can't be had here, so this
 * one answers the app's API paths on 127.0.0.1 from stubs/server/shop.json and in-memory state.
 */
package standin.server;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.awt.Color;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Executors;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import javax.imageio.ImageIO;

/**
 * The server: an HttpServer on a free port of 127.0.0.1 with one dispatcher that routes
 * method + path pattern to the handlers of the areas (Catalog, Content, Account, Cart, Orders).
 * <p>
 * Use: {@code ShopServer server = ShopServer.start();} then set the system property
 * "belremex.api.base" to {@link #baseUrl()}; {@link #stop()} at the end. Sign-in codes are printed
 * to stdout and readable with {@link #lastCode(String)}; orders stay unpaid until
 * {@link #markPaid(int)}.
 */
public final class ShopServer {

    private final HttpServer http;
    private final String baseUrl;
    private final ShopState state;
    private final List<Route> routes = new ArrayList<>();

    private ShopServer(HttpServer http) {
        this.http = http;
        this.baseUrl = "http://127.0.0.1:" + http.getAddress().getPort() + "/";
        this.state = new ShopState(baseUrl);
        new Catalog(state).register(this);
        new Content(state).register(this);
        new Account(state).register(this);
        new Cart(state).register(this);
        new Orders(state).register(this);
        http.createContext("/", this::dispatch);
        http.setExecutor(Executors.newCachedThreadPool(r -> {
            Thread t = new Thread(r, "shop-server");
            t.setDaemon(true);
            return t;
        }));
        http.start();
    }

    /**
     * Starts a server on a free port of 127.0.0.1.
     */
    public static ShopServer start() {
        return start(0);
    }

    public static ShopServer start(int port) {
        try {
            System.setProperty("java.awt.headless", "true");
            return new ShopServer(HttpServer.create(
                    new InetSocketAddress(InetAddress.getByName("127.0.0.1"), port), 0));
        } catch (IOException e) {
            throw new IllegalStateException("shop server did not start", e);
        }
    }

    /**
     * "http://127.0.0.1:PORT/".
     */
    public String baseUrl() {
        return baseUrl;
    }

    public void stop() {
        http.stop(0);
    }

    /**
     * Marks an order paid, as the payment provider's notice would. False when there is no such
     * unpaid order.
     */
    public boolean markPaid(int orderId) {
        return state.markPaid(orderId);
    }

    /**
     * The same for an order code the app shows (e.g. "E10009", "D10009", or a pay order's sn
     * "P10055"): the number after the letters is the id.
     */
    public boolean markPaid(String orderCode) {
        return markPaid(Integer.parseInt(orderCode.replaceAll("^[A-Za-z]+", "")));
    }

    /**
     * Marks a paid order delivered, so it can be commented.
     */
    public boolean markDelivered(int orderId) {
        return state.markDelivered(orderId);
    }

    /**
     * The last sign-in code sent to the phone, or null.
     */
    public String lastCode(String phone) {
        return state.lastCode(phone);
    }

    /**
     * Stock left of an item.
     */
    public int stockOf(int itemId) {
        return state.stockOf(itemId);
    }

    /**
     * Sets the stock left of an item, as a delivery or a sell-out would (a test's own call).
     */
    public void setStock(int itemId, int qty) {
        synchronized (state) {
            state.stock.put(itemId, qty);
        }
    }

    /**
     * Ids of the orders of a phone's account, oldest first.
     */
    public List<Integer> orderIds(String phone) {
        return state.orderIds(phone);
    }

    /**
     * Codes of the pay orders (recharge, annual fee, card purchase) of a phone's account, oldest
     * first.
     */
    public List<String> payOrderCodes(String phone) {
        return state.payOrderCodes(phone);
    }

    /**
     * Starts it standalone: {@code java standin.server.ShopServer [port]}.
     */
    public static void main(String[] args) throws InterruptedException {
        ShopServer server = start(args.length > 0 ? Integer.parseInt(args[0]) : 0);
        System.out.println("shop server at " + server.baseUrl()
                + "  (run the app with -Dbelremex.api.base=" + server.baseUrl() + ")");
        Thread.currentThread().join();
    }

    /*== routing ==*/

    /**
     * A handler answers a request with a body (JsonElement, a model-shaped Map/List, or any
     * object Gson can write), or throws {@link ApiError}.
     */
    interface Handler {
        Object handle(Req req);
    }

    private static final class Route {
        final String method;
        final String[] parts;
        final Handler handler;
        final int literals;

        Route(String method, String pattern, Handler handler) {
            this.method = method;
            this.parts = pattern.split("/");
            this.handler = handler;
            int n = 0;
            for (String p : parts) {
                if (!p.startsWith("{")) {
                    n++;
                }
            }
            this.literals = n;
        }

        Map<String, String> match(String method, String[] segs) {
            if (!this.method.equals(method) || segs.length != parts.length) {
                return null;
            }
            Map<String, String> vars = new HashMap<>();
            for (int i = 0; i < parts.length; i++) {
                if (parts[i].startsWith("{")) {
                    vars.put(parts[i].substring(1, parts[i].length() - 1), segs[i]);
                } else if (!parts[i].equals(segs[i])) {
                    return null;
                }
            }
            return vars;
        }
    }

    void get(String pattern, Handler h) {
        routes.add(new Route("GET", pattern, h));
    }

    void post(String pattern, Handler h) {
        routes.add(new Route("POST", pattern, h));
    }

    void put(String pattern, Handler h) {
        routes.add(new Route("PUT", pattern, h));
    }

    void delete(String pattern, Handler h) {
        routes.add(new Route("DELETE", pattern, h));
    }

    private void dispatch(HttpExchange ex) throws IOException {
        try {
            // A path the app starts with a slash ("//v0/...") reads as an authority: it is part of the path.
            String raw = (ex.getRequestURI().getRawAuthority() == null ? "" : ex.getRequestURI().getRawAuthority())
                    + ex.getRequestURI().getRawPath();
            String path = raw.replaceAll("^/+", "").replaceAll("/+$", "");
            String method = ex.getRequestMethod();
            if ("GET".equals(method) && path.startsWith("img/")) {
                send(ex, 200, "image/png", png(path.substring(4)));
                return;
            }
            if ("GET".equals(method) && path.startsWith("download/")) {
                send(ex, 200, "application/vnd.android.package-archive", updatePackage(path.substring(9)));
                return;
            }
            if ("GET".equals(method) && path.startsWith("m/")) {
                String html = "m/feedback/nav.html".equals(path) ? FEEDBACK_PAGE
                        : "m/product_card/pickup.html".equals(path) ? pickupPage(ex.getRequestURI().getRawQuery())
                        : "<html><body><h1>" + path + "</h1></body></html>";
                send(ex, 200, "text/html; charset=utf-8", html.getBytes(StandardCharsets.UTF_8));
                return;
            }
            String[] segs = path.split("/");
            for (int i = 0; i < segs.length; i++) {
                segs[i] = URLDecoder.decode(segs[i], "UTF-8");
            }
            Route best = null;
            Map<String, String> vars = null;
            for (Route r : routes) {
                Map<String, String> v = r.match(method, segs);
                if (v != null && (best == null || r.literals > best.literals)) {
                    best = r;
                    vars = v;
                }
            }
            if (best == null) {
                System.out.println("[shop-server] no route: " + method + " /" + path);
                sendJson(ex, 404, Json.obj("message", "no such path: " + path));
                return;
            }
            Req req = new Req(method, path, vars, ex, state);
            Object body;
            try {
                synchronized (state) {
                    body = best.handler.handle(req);
                }
            } catch (ApiError e) {
                sendJson(ex, e.status, e.body());
                return;
            }
            sendJson(ex, 200, body == null ? Json.obj() : Json.tree(body));
        } catch (RuntimeException e) {
            e.printStackTrace(System.out);
            sendJson(ex, 500, Json.obj("message", "server error: " + e));
        } finally {
            ex.close();
        }
    }

    /**
     * The feedback web page: it talks to the app through the JS bridge (getPhoneInfo when the
     * bridge is ready, writeComment for a chosen topic, exitWebPage) and tells the app's "belremex"
     * interface its description and that it has no share button.
     */
    static final String FEEDBACK_PAGE = "<html><head><meta charset=\"utf-8\"><title>意见反馈</title>"
            + "<meta name=\"Description\" content=\"告诉我们您的意见\">"
            + "<meta name=\"show_share_button\" content=\"0\"></head><body>"
            + "<img src=\"/img/feedback.png\"><p id=\"info\"></p>"
            + "<a href=\"javascript:comment('1','商品质量')\">商品质量</a>"
            + "<a href=\"javascript:comment('2','配送服务')\">配送服务</a>"
            + "<a href=\"javascript:WebViewJavascriptBridge.callHandler('exitWebPage','',function(){})\">关闭</a>"
            + "<script>function comment(cid,title){WebViewJavascriptBridge.callHandler('writeComment',"
            + "JSON.stringify({cid:cid,title:title}),function(){});}"
            + "document.addEventListener('WebViewJavascriptBridgeReady',function(){"
            + "WebViewJavascriptBridge.callHandler('getPhoneInfo','',function(info){"
            + "document.getElementById('info').innerText=info;});});</script></body></html>";

    /**
     * The product card's pickup page: its button goes on to the app's product card checkout of
     * the item the page's address names ("?card=..&item=..").
     */
    static String pickupPage(String query) {
        String item = query == null ? "" : query.replaceAll("^(.*&)?item=(\\d+).*$|^.*$", "$2");
        return "<html><head><meta charset=\"utf-8\"><title>提货</title></head><body>"
                + "<a href=\"belremex://app/product_card_checkout/" + item + "\">立即提货</a></body></html>";
    }

    private static void sendJson(HttpExchange ex, int status, JsonElement body) throws IOException {
        send(ex, status, "application/json; charset=utf-8",
                Json.GSON.toJson(body).getBytes(StandardCharsets.UTF_8));
    }

    private static void send(HttpExchange ex, int status, String type, byte[] bytes) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(status, bytes.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(bytes);
        }
    }

    /**
     * A small solid PNG whose colour comes from the name.
     */
    private static byte[] png(String name) throws IOException {
        BufferedImage img = new BufferedImage(64, 64, BufferedImage.TYPE_INT_RGB);
        int rgb = Color.HSBtoRGB((name.hashCode() & 0xff) / 255f, 0.5f, 0.9f);
        for (int y = 0; y < 64; y++) {
            for (int x = 0; x < 64; x++) {
                img.setRGB(x, y, rgb);
            }
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ImageIO.write(img, "png", out);
        return out.toByteArray();
    }

    /**
     * The update package the config's appVersion.downloadUrl names: a zip archive whose one entry
     * tells the file asked for and the version the config offers.
     */
    private byte[] updatePackage(String name) throws IOException {
        String version = Json.str(Json.objOf(Json.objOf(state.data, "config"), "appVersion"), "currentVer");
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        try (ZipOutputStream zip = new ZipOutputStream(out)) {
            zip.putNextEntry(new ZipEntry("version"));
            zip.write((name + " " + version).getBytes(StandardCharsets.UTF_8));
        }
        return out.toByteArray();
    }

    /*== request and errors ==*/

    /**
     * One request: path variables and query parameters, the JSON body, and the session the auth
     * token header (or cookie) maps to.
     */
    static final class Req {
        final String method;
        final String path;
        final Map<String, String> params = new HashMap<>();
        final JsonElement body;
        final ShopState.Member member;

        Req(String method, String path, Map<String, String> vars, HttpExchange ex, ShopState state)
                throws IOException {
            this.method = method;
            this.path = path;
            String query = ex.getRequestURI().getRawQuery();
            if (query != null) {
                for (String kv : query.split("&")) {
                    int eq = kv.indexOf('=');
                    String k = URLDecoder.decode(eq < 0 ? kv : kv.substring(0, eq), "UTF-8");
                    String v = eq < 0 ? "" : URLDecoder.decode(kv.substring(eq + 1), "UTF-8");
                    params.put(k, v);
                }
            }
            params.putAll(vars);
            String text;
            try (InputStream in = ex.getRequestBody()) {
                text = new String(in.readAllBytes(), StandardCharsets.UTF_8);
            }
            JsonElement parsed = null;
            if (!text.trim().isEmpty()) {
                try {
                    parsed = new JsonParser().parse(text);
                } catch (RuntimeException e) {
                    parsed = null;
                }
            }
            this.body = parsed;
            this.member = state.memberForToken(token(ex));
        }

        private static String token(HttpExchange ex) {
            for (String name : new String[]{"x-belremex-authtoken", "x-belremex-authtoken-ssl"}) {
                String v = ex.getRequestHeaders().getFirst(name);
                if (v != null && !v.isEmpty()) {
                    return v;
                }
            }
            String cookie = ex.getRequestHeaders().getFirst("Cookie");
            if (cookie != null) {
                for (String c : cookie.split(";")) {
                    String[] kv = c.trim().split("=", 2);
                    if (kv.length == 2 && kv[0].startsWith("x-belremex-authtoken") && !kv[1].isEmpty()) {
                        try {
                            return URLDecoder.decode(kv[1], "UTF-8");
                        } catch (IOException e) {
                            return kv[1];
                        }
                    }
                }
            }
            return null;
        }

        String str(String name) {
            return params.get(name);
        }

        int num(String name, int def) {
            String v = params.get(name);
            if (v == null || v.isEmpty()) {
                return def;
            }
            try {
                return Integer.parseInt(v.trim());
            } catch (NumberFormatException e) {
                return def;
            }
        }

        int id() {
            return num("id", 0);
        }

        JsonObject body() {
            return body != null && body.isJsonObject() ? body.getAsJsonObject() : new JsonObject();
        }

        /**
         * The signed-in account; a request without a valid token gets 401.
         */
        ShopState.Member login() {
            if (member == null) {
                throw ApiError.sys(401, "请先登录");
            }
            return member;
        }
    }

    /**
     * A refusal: a system error (400/401/403/404/500, body {message}) or a business error (422,
     * body {errors:[{code,message}]}).
     */
    static final class ApiError extends RuntimeException {
        final int status;
        final String code;

        private ApiError(int status, String code, String message) {
            super(message);
            this.status = status;
            this.code = code;
        }

        static ApiError sys(int status, String message) {
            return new ApiError(status, null, message);
        }

        static ApiError biz(String code, String message) {
            return new ApiError(422, code, message);
        }

        static ApiError notFound(String what) {
            return sys(404, what + "不存在");
        }

        JsonObject body() {
            if (status == 422) {
                return Json.obj("errors", Json.arr(Json.obj("code", code, "message", getMessage())));
            }
            return Json.obj("message", getMessage());
        }
    }
}
