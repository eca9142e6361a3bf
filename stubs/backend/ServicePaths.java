// Part of the backend stand-in (see BackendServer): the customer-service screen (nativeapp/rebate/config,
// nativeapp/resource/faq) and the message center's read flags and chat threads (nativeapp/message/*).
package backend;

import com.alibaba.fastjson.JSONObject;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.IdentityHashMap;
import java.util.List;
import java.util.Map;

/**
 * The service cards, online tip and FAQ belong to the registered game (a game registered again
 * starts with none; rebate/config fails for a game without cards set). The messages and their
 * threads are AfterLoginPaths.Messages': a thread is listed PAGE_SIZE posts a page, page 1 the
 * newest, each page oldest first.
 */
public class ServicePaths {
    /** Posts a page of message/guestbookList. */
    public static final int PAGE_SIZE = 10;

    private final BackendServer server;
    private final Accounts accounts;
    private final AfterLoginPaths.Messages messages;
    /** Game to its rebate/config data {list:[{icon, title, jump_qq}], online_tip}. */
    private final Map<JSONObject, JSONObject> configs = new IdentityHashMap<>();
    /** Game to its FAQ entries {title, content, title_color_set, is_overstriking}. */
    private final Map<JSONObject, List<JSONObject>> faqs = new IdentityHashMap<>();
    private int lastPostId;

    ServicePaths(BackendServer server) {
        this.server = server;
        this.accounts = server.accounts;
        this.messages = server.afterLogin.messages;
        server.route("nativeapp/rebate/config", this::config);
        server.route("nativeapp/resource/faq", this::faq);
        server.route("nativeapp/message/statusChange", this::statusChange);
        server.route("nativeapp/message/guestbookList", this::guestbookList);
        server.route("nativeapp/message/guestbookPost", this::guestbookPost);
    }

    /** Sets the service cards {icon, title, jump_qq} and the online tip of the game of appid. */
    public synchronized void setServiceTypes(String appid, String onlineTip, List<JSONObject> types) {
        JSONObject config = new JSONObject(true);
        config.put("list", new ArrayList<>(types));
        config.put("online_tip", onlineTip);
        configs.put(game(appid), config);
    }

    /** Adds an FAQ entry (content is HTML; a red title with colorSet != 0, bold with bold != 0). */
    public synchronized JSONObject addFaq(String appid, String title, String content, int colorSet, int bold) {
        JSONObject entry = new JSONObject(true);
        entry.put("title", title);
        entry.put("content", content);
        entry.put("title_color_set", colorSet);
        entry.put("is_overstriking", bold);
        faqs.computeIfAbsent(game(appid), game -> new ArrayList<>()).add(entry);
        return entry;
    }

    /** Takes down the service cards and the FAQ of the game of appid. */
    public synchronized void clear(String appid) {
        configs.remove(game(appid));
        faqs.remove(game(appid));
    }

    private JSONObject game(String appid) {
        return server.game(Collections.singletonMap("appid", appid));
    }

    /** A game whose service was never set up fails. */
    private synchronized Object config(Map<String, String> p) {
        JSONObject config = configs.get(server.game(p));
        if (config == null) {
            throw new BackendServer.Fail(1301, "本游戏暂未开通客服");
        }
        return config;
    }

    private synchronized Object faq(Map<String, String> p) {
        JSONObject game = server.game(p);
        if (!BackendServer.require(p, "resource_id").equals(game.getString("resource_id"))) {
            throw new BackendServer.Fail(1001, "资源不存在");
        }
        return faqs.getOrDefault(game, Collections.<JSONObject>emptyList());
    }

    /** The requesting user's message of the id in param key; an unknown one fails. */
    private JSONObject message(Map<String, String> p, JSONObject user, String key) {
        JSONObject message = messages.find(user, BackendServer.require(p, key));
        if (message == null) {
            throw new BackendServer.Fail(1201, "消息不存在");
        }
        return message;
    }

    private Object statusChange(Map<String, String> p) {
        JSONObject message = message(p, accounts.user(p), "id");
        int status = Integer.parseInt(BackendServer.require(p, "status"));
        synchronized (messages) {
            message.put("is_read", status);
        }
        return "";
    }

    private Object guestbookList(Map<String, String> p) {
        JSONObject user = accounts.user(p);
        if (!BackendServer.require(p, "uid").equals(user.getString("short_uid"))) {
            throw new BackendServer.Fail(1202, "用户不匹配");
        }
        JSONObject message = message(p, user, "message_id");
        int page = Math.max(1, Integer.parseInt(BackendServer.require(p, "page")));
        synchronized (messages) {
            List<JSONObject> posts = messages.posts(message);
            int to = Math.max(0, posts.size() - (page - 1) * PAGE_SIZE);
            return new ArrayList<>(posts.subList(Math.max(0, to - PAGE_SIZE), to));
        }
    }

    /** A post sent again with the same client_id is not added twice. */
    private Object guestbookPost(Map<String, String> p) {
        JSONObject user = accounts.user(p);
        JSONObject message = message(p, user, "message_id");
        String content = BackendServer.require(p, "content");
        String clientId = BackendServer.require(p, "client_id");
        synchronized (messages) {
            for (JSONObject post : messages.posts(message)) {
                if (clientId.equals(post.getString("client_id"))) {
                    return "";
                }
            }
            addPost(message, user, content, clientId);
        }
        return "";
    }

    /**
     * A post in the thread of message (a LeWanMessage of type "1"): user's own (type 0) or, with
     * user null, a reply of the customer service (type 1).
     */
    public JSONObject addPost(JSONObject message, JSONObject user, String content, String clientId) {
        JSONObject post = new JSONObject(true);
        synchronized (messages) {
            post.put("id", "p" + (++lastPostId));
            post.put("type", user != null ? 0 : 1);
            post.put("user_nickname", user != null ? user.getString("username") : "");
            post.put("user_avatar", user != null ? user.getString("avatar_url") : "");
            post.put("service_nickname", user != null ? "" : "客服");
            post.put("service_avatar", "");
            post.put("content", content);
            post.put("time", new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date()));
            post.put("message_id", message.getString("id"));
            post.put("client_id", clientId);
            messages.posts(message).add(post);
        }
        return post;
    }
}
