// Part of the backend stand-in (see BackendServer): real-name authentication, the login ad, the
// post-login notice board and the users' messages (api/user/authentication,
// nativeapp/resource/adPopup, v1/article/sdk-board, nativeapp/message).
package backend;

import com.alibaba.fastjson.JSONObject;

import java.text.SimpleDateFormat;
import java.time.LocalDate;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Ads and notices are held per game resource_id (an ad also per type: 1 after login, 2 from the
 * VIP screen); messages per account, each with its read flag.
 */
public class AfterLoginPaths {
    private static final int[] ID_WEIGHTS = {7, 9, 10, 5, 8, 4, 2, 1, 6, 3, 7, 9, 10, 5, 8, 4, 2};
    private static final String ID_CHECK = "10X98765432";

    private final BackendServer server;
    private final Accounts accounts;
    /** resource_id + "/" + type to ad HTML. */
    private final Map<String, String> ads = new HashMap<>();
    /** resource_id to the notice {id, title, content}. */
    private final Map<String, JSONObject> notices = new HashMap<>();
    /** uid to the {name, identity_code} it was authenticated with. */
    private final Map<String, JSONObject> authentications = new HashMap<>();
    public final Messages messages = new Messages();

    AfterLoginPaths(BackendServer server) {
        this.server = server;
        this.accounts = server.accounts;
        server.route("api/user/authentication", this::authenticate);
        server.route("nativeapp/resource/adPopup", this::ad);
        server.route("v1/article/sdk-board", p -> {
            JSONObject notice = notices.get(BackendServer.require(p, "id"));
            return notice == null ? "" : notice;
        });
        server.route("nativeapp/message", p -> messages.of(accounts.user(p)));
    }

    /** The messages of each account, newest last; a message is a JSONObject of LeWanMessage fields. */
    public static class Messages {
        private final Map<String, List<JSONObject>> byUid = new HashMap<>();
        private int lastId;

        /** A new unread message for user. */
        public synchronized JSONObject add(JSONObject user, String type, String name, String content) {
            JSONObject message = new JSONObject(true);
            message.put("id", String.valueOf(++lastId));
            message.put("type", type);
            message.put("url", "");
            message.put("is_read", 0);
            message.put("icon_url", "");
            message.put("name", name);
            message.put("content", content);
            message.put("time", new SimpleDateFormat("yyyy-MM-dd HH:mm").format(new Date()));
            of(user).add(message);
            return message;
        }

        /** The user's messages themselves (changing one changes what is served). */
        public synchronized List<JSONObject> of(JSONObject user) {
            return byUid.computeIfAbsent(user.getString("uid"), uid -> new ArrayList<>());
        }

        /** The user's message with that id, or null. */
        public synchronized JSONObject find(JSONObject user, String id) {
            for (JSONObject message : of(user)) {
                if (message.getString("id").equals(id)) {
                    return message;
                }
            }
            return null;
        }

        /** Message id to its chat thread (MessageChat fields), oldest first. */
        private final Map<String, List<JSONObject>> threads = new HashMap<>();

        /** The posts of the message's thread themselves, oldest first (see ServicePaths). */
        public synchronized List<JSONObject> posts(JSONObject message) {
            return threads.computeIfAbsent(message.getString("id"), id -> new ArrayList<>());
        }
    }

    /** Sets the game's ad of that type (1 after login, 2 from the VIP screen); null removes it. */
    public synchronized void setAd(String resourceId, int type, String content) {
        ads.put(resourceId + "/" + type, content);
    }

    /** Sets the game's post-login notice. */
    public synchronized void setNotice(String resourceId, String id, String title, String content) {
        JSONObject notice = new JSONObject(true);
        notice.put("id", id);
        notice.put("title", title);
        notice.put("content", content);
        notices.put(resourceId, notice);
    }

    /** The {name, identity_code} the account was authenticated with, or null. */
    public synchronized JSONObject authentication(JSONObject user) {
        return authentications.get(user.getString("uid"));
    }

    private synchronized Object ad(Map<String, String> p) {
        String resourceId = BackendServer.require(p, "resource_id");
        if (!resourceId.equals(server.game(p).getString("resource_id"))) {
            throw new BackendServer.Fail(1001, "资源不存在");
        }
        String content = ads.get(resourceId + "/" + BackendServer.require(p, "type"));
        if (content == null) {
            return "";
        }
        JSONObject ad = new JSONObject(true);
        ad.put("content", content);
        return ad;
    }

    private Object authenticate(Map<String, String> p) {
        JSONObject user = accounts.user(p);
        String name = BackendServer.require(p, "name");
        String identity = BackendServer.require(p, "identity_code").toUpperCase();
        if (!validIdentity(identity)) {
            throw new BackendServer.Fail(1102, "身份证号码不正确");
        }
        synchronized (accounts) {
            if (user.getIntValue("has_authentication") == 1) {
                throw new BackendServer.Fail(1101, "该账号已完成实名认证");
            }
            LocalDate birth = LocalDate.parse(identity.substring(6, 14), DateTimeFormatter.BASIC_ISO_DATE);
            user.put("has_authentication", 1);
            user.put("is_underage", birth.plusYears(18).isAfter(LocalDate.now()) ? 1 : 0);
        }
        JSONObject authentication = new JSONObject(true);
        authentication.put("name", name);
        authentication.put("identity_code", identity);
        synchronized (this) {
            authentications.put(user.getString("uid"), authentication);
        }
        return "";
    }

    private static boolean validIdentity(String identity) {
        if (!identity.matches("\\d{17}[0-9X]")) {
            return false;
        }
        int sum = 0;
        for (int i = 0; i < 17; i++) {
            sum += (identity.charAt(i) - '0') * ID_WEIGHTS[i];
        }
        try {
            LocalDate.parse(identity.substring(6, 14), DateTimeFormatter.BASIC_ISO_DATE);
        } catch (RuntimeException e) {
            return false;
        }
        return identity.charAt(17) == ID_CHECK.charAt(sum % 11);
    }
}
