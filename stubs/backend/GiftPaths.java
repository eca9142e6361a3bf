// Part of the backend stand-in (see BackendServer): the games' gifts and their codes (v1/card/list,
// v1/card/receive, v1/card/tao, v1/card/my-card).
package backend;

import com.alibaba.fastjson.JSONObject;

import java.time.LocalDate;
import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Deque;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Gifts are held per game resource_id, newest first, each with its unclaimed codes. A user
 * receives a gift's code once; when a gift's codes are all claimed, users may tao one of the
 * claimed codes. A gift is served with the card_status of the asking user in GiftState's codes.
 */
public class GiftPaths {
    /** card_status codes, as GiftState numbers them. */
    public static final int RECEIVE = 0;
    public static final int RECEIVED = 1;
    public static final int RECEIVED_WASH = 2;
    public static final int AMOY_NO = 3;
    /** Gifts a page of v1/card/list and v1/card/my-card. */
    public static final int PAGE_SIZE = 10;

    private final BackendServer server;
    private final Accounts accounts;
    /** resource_id to its gifts, newest first. */
    private final Map<String, List<Gift>> gifts = new HashMap<>();
    /** uid to the gifts it received / tao'd, latest first. */
    private final Map<String, List<Gift>> received = new HashMap<>();
    private final Map<String, List<Gift>> taoed = new HashMap<>();
    private int lastId;

    private static class Gift {
        /** The GiftItemData fields that do not depend on the user. */
        final JSONObject fields = new JSONObject(true);
        final Deque<String> codes;
        final List<String> claimed = new ArrayList<>();
        final int total;
        int taoNum;
        /** uid to the code it received / last tao'd. */
        final Map<String, String> receivedBy = new HashMap<>();
        final Map<String, String> taoedBy = new HashMap<>();

        Gift(String... codes) {
            this.codes = new ArrayDeque<>(Arrays.asList(codes));
            total = codes.length;
        }
    }

    GiftPaths(BackendServer server) {
        this.server = server;
        this.accounts = server.accounts;
        server.route("v1/card/list", this::list);
        server.route("v1/card/receive", p -> receive(accounts.user(p), BackendServer.require(p, "card_id")));
        server.route("v1/card/tao", p -> tao(accounts.user(p), BackendServer.require(p, "card_id")));
        server.route("v1/card/my-card", this::myCards);
    }

    /**
     * Publishes a gift for the game of resourceId, listed first: tagType is its TagType code
     * (0 plain, 1 novice, 2 privilege), codes the codes it hands out. Returns its id.
     */
    public synchronized String add(String resourceId, int tagType, String name, String value, String description, String... codes) {
        Gift gift = new Gift(codes);
        String id = String.valueOf(++lastId);
        gift.fields.put("id", id);
        gift.fields.put("name", name);
        gift.fields.put("icon_url", "");
        gift.fields.put("type", String.valueOf(tagType));
        gift.fields.put("value", value);
        gift.fields.put("description", description);
        gift.fields.put("rule", "<p>在游戏内兑换码界面输入礼包码</p>");
        gift.fields.put("remark", "每个账号限领一次");
        gift.fields.put("service_area", "全区全服");
        gift.fields.put("start_time", LocalDate.now().toString());
        gift.fields.put("end_time", LocalDate.now().plusDays(30).toString());
        gifts.computeIfAbsent(resourceId, key -> new ArrayList<>()).add(0, gift);
        return id;
    }

    /** Takes down every gift of the game of resourceId. */
    public synchronized void clear(String resourceId) {
        gifts.remove(resourceId);
    }

    /**
     * user receives the next code of the gift of cardId: the gift as user now sees it, type 1.
     * A second receive, or one after the codes are gone, fails.
     */
    public synchronized JSONObject receive(JSONObject user, String cardId) {
        Gift gift = gift(cardId);
        String uid = user.getString("uid");
        if (gift.receivedBy.containsKey(uid)) {
            throw new BackendServer.Fail(2001, "您已领取过该礼包");
        }
        if (gift.codes.isEmpty()) {
            throw new BackendServer.Fail(2002, "礼包已领完，请淘号");
        }
        String code = gift.codes.poll();
        gift.claimed.add(code);
        gift.receivedBy.put(uid, code);
        received.computeIfAbsent(uid, key -> new ArrayList<>()).add(0, gift);
        JSONObject answer = view(gift, user);
        answer.put("type", "1");
        return answer;
    }

    /** user tao's one of the claimed codes of the gift of cardId in turn: the gift as user now sees it, type 2. */
    public synchronized JSONObject tao(JSONObject user, String cardId) {
        Gift gift = gift(cardId);
        if (gift.claimed.isEmpty()) {
            throw new BackendServer.Fail(2003, "暂无可淘的礼包码");
        }
        String uid = user.getString("uid");
        gift.taoedBy.put(uid, gift.claimed.get(gift.taoNum++ % gift.claimed.size()));
        List<Gift> mine = taoed.computeIfAbsent(uid, key -> new ArrayList<>());
        mine.remove(gift);
        mine.add(0, gift);
        JSONObject answer = view(gift, user);
        answer.put("type", "2");
        return answer;
    }

    private synchronized Object list(Map<String, String> p) {
        List<JSONObject> rows = new ArrayList<>();
        JSONObject user = accounts.byShortUid(p.get("uid"));
        for (Gift gift : gifts.getOrDefault(resourceId(p), new ArrayList<>())) {
            rows.add(view(gift, user));
        }
        return new BackendServer.Paged(rows, Integer.parseInt(BackendServer.require(p, "page")), PAGE_SIZE);
    }

    /** The gifts of the game that the user of uid (short_uid) received (type 0) or tao'd (type 1). */
    private synchronized Object myCards(Map<String, String> p) {
        String resourceId = resourceId(p);
        JSONObject user = accounts.byShortUid(BackendServer.require(p, "uid"));
        if (user == null) {
            throw new BackendServer.Fail(1003, "账号不存在");
        }
        String type = BackendServer.require(p, "type");
        if (!type.equals("0") && !type.equals("1")) {
            throw new BackendServer.Fail(1, "礼包类型不正确");
        }
        List<JSONObject> rows = new ArrayList<>();
        for (Gift gift : (type.equals("0") ? received : taoed).getOrDefault(user.getString("uid"), new ArrayList<>())) {
            if (gifts.getOrDefault(resourceId, new ArrayList<>()).contains(gift)) {
                JSONObject row = view(gift, user);
                // In the tao'd list the tao'd code is shown, also when the user received one too.
                if (type.equals("1")) {
                    row.put("card_status", RECEIVED_WASH);
                    row.put("user_code", gift.taoedBy.get(user.getString("uid")));
                }
                rows.add(row);
            }
        }
        return new BackendServer.Paged(rows, Integer.parseInt(BackendServer.require(p, "page")), PAGE_SIZE);
    }

    private String resourceId(Map<String, String> p) {
        String resourceId = BackendServer.require(p, "resource_id");
        if (!resourceId.equals(server.game(p).getString("resource_id"))) {
            throw new BackendServer.Fail(1001, "资源不存在");
        }
        return resourceId;
    }

    private Gift gift(String id) {
        for (List<Gift> list : gifts.values()) {
            for (Gift gift : list) {
                if (gift.fields.getString("id").equals(id)) {
                    return gift;
                }
            }
        }
        throw new BackendServer.Fail(2000, "礼包不存在");
    }

    /**
     * The gift's fields with card_status, user_code, tao_num and receive_code_percentage (the share of
     * codes still to be received, 0-100) for user (null: nobody).
     */
    private JSONObject view(Gift gift, JSONObject user) {
        JSONObject row = new JSONObject(new LinkedHashMap<>(gift.fields));
        String uid = user == null ? null : user.getString("uid");
        if (uid != null && gift.receivedBy.containsKey(uid)) {
            row.put("card_status", RECEIVED);
            row.put("user_code", gift.receivedBy.get(uid));
        } else if (uid != null && gift.taoedBy.containsKey(uid)) {
            row.put("card_status", RECEIVED_WASH);
            row.put("user_code", gift.taoedBy.get(uid));
        } else {
            row.put("card_status", gift.codes.isEmpty() ? AMOY_NO : RECEIVE);
            row.put("user_code", "");
        }
        row.put("tao_num", gift.taoNum);
        row.put("receive_code_percentage", gift.total == 0 ? 0 : gift.codes.size() * 100 / gift.total);
        return row;
    }
}
