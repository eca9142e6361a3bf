// Stand-in for the SDK's backend (not the real server): a JDK HttpServer on 127.0.0.1 that answers
// the paths the SDK calls from what it holds, in the {"code","message","data"} envelope.
package backend;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * start() binds a free port and sets the system property "lewan.baseUrl", which SdkConfig reads
 * for its base URLs, so it must run before SdkConfig is first loaded.
 */
public class BackendServer {

    /** An answer with a non-zero code and its message. */
    public static class Fail extends RuntimeException {
        final int code;

        public Fail(int code, String message) {
            super(message);
            this.code = code;
        }
    }

    /**
     * One page of a list, as a route's answer: the envelope's data is the page and its isContinue
     * is 1 while later pages follow.
     */
    public static class Paged {
        final List<?> items;
        final int isContinue;

        /** Page number page (from 1) of all, size items a page. */
        public Paged(List<?> all, int page, int size) {
            int from = Math.min(all.size(), Math.max(0, page - 1) * size);
            int to = Math.min(all.size(), from + size);
            items = new ArrayList<>(all.subList(from, to));
            isContinue = to < all.size() ? 1 : 0;
        }
    }

    /** Computes the data of an answer from the request's query and form parameters. */
    public interface Route {
        Object answer(Map<String, String> params);
    }

    private static BackendServer instance;

    private final HttpServer server;
    private final Map<String, Route> routes = new HashMap<>();
    /** Paths answered with a page (HTML) instead of the envelope. */
    private final Map<String, Route> pages = new HashMap<>();
    private final Map<String, JSONObject> games = new HashMap<>();
    public final Accounts accounts;
    public final PayPaths pay;
    public final AfterLoginPaths afterLogin;
    public final ArticlePaths articles;
    public final HomePaths home;
    public final GiftPaths gifts;
    public final ServicePaths service;
    public final RecordPaths records;
    /** Every role_detail reported, in order. */
    public final List<JSONObject> roles = Collections.synchronizedList(new ArrayList<JSONObject>());
    /** Count of sdk/stat/base calls per appid. */
    public final Map<String, Integer> statCalls = Collections.synchronizedMap(new HashMap<String, Integer>());
    /** Paths whose next call gets the body given, as it is, instead of the route's answer. */
    private final Map<String, String> nextBodies = new HashMap<>();

    /**
     * Each Robolectric sandbox (class loader) has its own instance, so every call points the
     * property back at the caller's one.
     */
    public static synchronized BackendServer start() throws IOException {
        if (instance == null) {
            instance = new BackendServer();
        }
        System.setProperty("lewan.baseUrl",
                "http://127.0.0.1:" + instance.server.getAddress().getPort() + "/");
        return instance;
    }

    private BackendServer() throws IOException {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", this::handle);
        server.start();

        route("nativeapp/init/index", p -> game(p));
        route("api/user/gamerolereport", p -> {
            JSONObject role = JSON.parseObject(require(p, "role_detail"));
            role.put("appid", p.get("appid"));
            roles.add(role);
            return "";
        });
        accounts = new Accounts(this);
        new AccountPaths(this);
        pay = new PayPaths(this);
        afterLogin = new AfterLoginPaths(this);
        new UserCenterPaths(this);
        articles = new ArticlePaths(this);
        home = new HomePaths(this);
        gifts = new GiftPaths(this);
        service = new ServicePaths(this);
        records = new RecordPaths(this);
    }

    /**
     * Answers the next call of path (without the leading slash) with body as it is, e.g. "[]" or
     * an error envelope; the calls after it get the route's answers again.
     */
    public synchronized void answerNext(String path, String body) {
        nextBodies.put(path, body);
    }

    /** Serves path (without the leading slash) with the page route answers. */
    public void page(String path, Route route) {
        pages.put(path, route);
    }

    /** Serves path (without the leading slash) with route's answers. */
    public void route(String path, Route route) {
        routes.put(path, route);
    }

    /**
     * Registers a game under appid with the init flags of a plain game: every pay channel and
     * screen on, one-time notices. The returned object is the InitialInfo served, so a caller may
     * change its flags.
     */
    public synchronized JSONObject addGame(String appid, String name) {
        JSONObject info = new JSONObject(true);
        info.put("name", name);
        info.put("resource_id", String.valueOf(1000 + games.size()));
        info.put("is_termination", 0);
        info.put("b_rate", 10);
        info.put("lb_recharge_amounts", "6,30,68,128,328,648");
        info.put("service_qq", "800000000");
        info.put("quit_popup_set", 1);
        info.put("resource_status", 1);
        info.put("game_show_authentication", 1);
        info.put("show_vip_tab", 1);
        info.put("show_float_ball", 1);
        info.put("ad_setting", JSON.parseObject("{\"pop_num\":1}"));
        info.put("recharge_setting", JSON.parseObject(
                "{\"open_large_limit\":1,\"limit_amount\":5000,\"open_tip\":0,\"tip\":\"\"}"));
        info.put("underage", JSON.parseObject(
                "{\"popup_num\":1,\"login_setting\":1,\"recharge_setting\":1,\"popup_desc\":\"未成年人每日游戏时间受限\"}"));
        info.put("mobile_authentication", JSON.parseObject("{\"popup_num\":1}"));
        info.put("realname_authentication", JSON.parseObject(
                "{\"popup_num\":1,\"login_setting\":1,\"login_setting_close\":1,\"recharge_setting\":1,"
                        + "\"recharge_setting_close\":1,\"login_onehour_setting\":0,"
                        + "\"login_onehour_setting_close\":1,\"login_onehour_desc\":\"\"}"));
        games.put(appid, info);
        return info;
    }

    synchronized JSONObject game(Map<String, String> params) {
        JSONObject info = games.get(params.get("appid"));
        if (info == null) {
            throw new Fail(1001, "游戏不存在");
        }
        return info;
    }

    static String require(Map<String, String> params, String key) {
        String value = params.get(key);
        if (value == null || value.isEmpty()) {
            throw new Fail(1, "缺少参数" + key);
        }
        return value;
    }

    private void handle(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath().substring(1);
        Map<String, String> params = parse(exchange.getRequestURI().getRawQuery());
        params.putAll(parse(new String(readAll(exchange.getRequestBody()), StandardCharsets.UTF_8)));
        String body;
        int status = 200;
        String type = "application/json; charset=utf-8";
        String next;
        synchronized (this) {
            next = nextBodies.remove(path);
        }
        if (next != null) {
            body = next;
        } else if (path.equals("sdk/stat/base")) {
            statCalls.merge(String.valueOf(params.get("appid")), 1, Integer::sum);
            body = "ok";
        } else if (pages.containsKey(path)) {
            body = String.valueOf(pages.get(path).answer(params));
            type = "text/html; charset=utf-8";
        } else if (routes.containsKey(path)) {
            JSONObject answer = new JSONObject(true);
            try {
                Object data = routes.get(path).answer(params);
                answer.put("code", 0);
                answer.put("message", "");
                answer.put("data", data instanceof Paged ? ((Paged) data).items : data);
                if (data instanceof Paged) {
                    answer.put("isContinue", ((Paged) data).isContinue);
                }
            } catch (Fail fail) {
                answer.put("code", fail.code);
                answer.put("message", fail.getMessage());
                answer.put("data", "");
            }
            body = answer.toJSONString();
        } else {
            status = 404;
            body = "not found";
        }
        byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(status, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }

    private static Map<String, String> parse(String form) throws IOException {
        Map<String, String> params = new LinkedHashMap<>();
        if (form == null || form.isEmpty()) {
            return params;
        }
        for (String pair : form.split("&")) {
            int eq = pair.indexOf('=');
            String key = URLDecoder.decode(eq < 0 ? pair : pair.substring(0, eq), "UTF-8");
            String value = eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), "UTF-8");
            params.put(key, value);
        }
        return params;
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[4096];
        for (int n; (n = in.read(buffer)) > 0; ) {
            out.write(buffer, 0, n);
        }
        return out.toByteArray();
    }
}
