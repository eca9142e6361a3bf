// Part of the backend stand-in (see BackendServer): the home tab's rebate settings, VIP price page
// and open-server list (nativeapp/rebate/home, nativeapp/resource/vipdetail, v1/newserver/new-server).
package backend;

import com.alibaba.fastjson.JSONObject;

import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.ZoneId;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * A game's rebate settings {rebate_content (HTML), jump_qq}, VIP price page (HTML) and servers are
 * held by its resource_id. The servers are listed by class against the day of the request: TODAY
 * (opening today, earliest first), COMING (after today, earliest first), PAST (before today, latest
 * first), PAGE_SIZE a page. Answers are computed under this object's lock.
 */
public class HomePaths {
    public static final int TODAY = 1;
    public static final int COMING = 2;
    public static final int PAST = 3;
    /** Servers a page of v1/newserver/new-server. */
    public static final int PAGE_SIZE = 20;
    private static final DateTimeFormatter TIME = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss");

    private final BackendServer server;
    /** resource_id to {rebate_content, jump_qq}. */
    private final Map<String, JSONObject> rebates = new HashMap<>();
    /** resource_id to the VIP price page. */
    private final Map<String, String> vipPages = new HashMap<>();
    /** resource_id to its servers {server_name, star_time, star_timestamp}. */
    private final Map<String, List<JSONObject>> servers = new HashMap<>();

    HomePaths(BackendServer server) {
        this.server = server;
        server.route("nativeapp/rebate/home", this::rebate);
        server.page("nativeapp/resource/vipdetail", this::vipPage);
        server.route("v1/newserver/new-server", this::servers);
    }

    /** Sets the game's rebate text (HTML) and the QQ that players contact for it. */
    public synchronized void setRebate(String resourceId, String content, String qq) {
        JSONObject rebate = new JSONObject(true);
        rebate.put("rebate_content", content);
        rebate.put("jump_qq", qq);
        rebates.put(resourceId, rebate);
    }

    /** Sets the game's VIP price page (HTML). */
    public synchronized void setVipPage(String resourceId, String html) {
        vipPages.put(resourceId, html);
    }

    /** Opens a server of the game named name at start (local time). */
    public synchronized void addServer(String resourceId, String name, LocalDateTime start) {
        JSONObject item = new JSONObject(true);
        item.put("server_name", name);
        item.put("star_time", start.format(TIME));
        item.put("star_timestamp", start.atZone(ZoneId.systemDefault()).toEpochSecond());
        servers.computeIfAbsent(resourceId, key -> new ArrayList<>()).add(item);
    }

    /** Takes away the game's rebate settings, VIP price page and servers. */
    public synchronized void clear(String resourceId) {
        rebates.remove(resourceId);
        vipPages.remove(resourceId);
        servers.remove(resourceId);
    }

    private String resource(Map<String, String> p) {
        String resourceId = BackendServer.require(p, "resource_id");
        if (!resourceId.equals(server.game(p).getString("resource_id"))) {
            throw new BackendServer.Fail(1001, "资源不存在");
        }
        return resourceId;
    }

    private synchronized Object rebate(Map<String, String> p) {
        JSONObject rebate = rebates.get(resource(p));
        if (rebate == null) {
            throw new BackendServer.Fail(1201, "本游戏暂无返利活动");
        }
        return rebate;
    }

    /** The page alone is the answer; a game without one gets an empty body. */
    private synchronized Object vipPage(Map<String, String> p) {
        String page = vipPages.get(p.get("resource_id"));
        return page == null ? "" : page;
    }

    private synchronized Object servers(Map<String, String> p) {
        String resourceId = resource(p);
        int serverClass;
        int page;
        try {
            serverClass = Integer.parseInt(BackendServer.require(p, "class"));
            page = Integer.parseInt(BackendServer.require(p, "page"));
        } catch (NumberFormatException e) {
            throw new BackendServer.Fail(1, "参数不正确");
        }
        if (serverClass < TODAY || serverClass > PAST || page < 1) {
            throw new BackendServer.Fail(1, "参数不正确");
        }
        LocalDate today = LocalDate.now();
        List<JSONObject> listed = new ArrayList<>();
        for (JSONObject item : servers.getOrDefault(resourceId, new ArrayList<>())) {
            int day = LocalDateTime.parse(item.getString("star_time"), TIME).toLocalDate().compareTo(today);
            if (serverClass == TODAY ? day == 0 : serverClass == COMING ? day > 0 : day < 0) {
                listed.add(item);
            }
        }
        Comparator<JSONObject> byStart = Comparator.comparing(item -> item.getLongValue("star_timestamp"));
        listed.sort(serverClass == PAST ? byStart.reversed() : byStart);
        return new BackendServer.Paged(listed, page, PAGE_SIZE);
    }
}
