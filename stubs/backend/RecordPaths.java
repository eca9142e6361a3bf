// Part of the backend stand-in (see BackendServer): the Le-coin recharge page's details
// (lbpay/rechargeDetail), the trade records (recharge/orderLog, recharge/lbOrderLog), the Le-coin
// balance records (lbpay/record) and the VIP screen (lbpay/myVip and the lbpay/vipDetail page).
package backend;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.math.BigDecimal;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.IdentityHashMap;
import java.util.List;
import java.util.Map;

/**
 * The records are read from PayPaths' orders, so they list what the pay and recharge paths did:
 * an order is listed once a channel has given it an amount (pay "0" game orders in orderLog, pay
 * "1" Le-coin recharges in lbOrderLog); a paid recharge added its coins to the balance and a game
 * order paid with Le coins took them (lbpay/record). The account's vip_level is its VIP level,
 * which PayPaths works out from its paid orders when one is paid (levelOf(paidTotal(user))):
 * level n is reached with VIP_TOTALS[n] yuan paid with money (WeChat, Alipay) and gives an n
 * percent recharge rebate to an account with show_privilege_rebate 1. A game's recharge tiers are
 * its rechargeSetting.
 */
public class RecordPaths {
    static final int PAGE_SIZE = 10;
    /** The total (yuan) paid with money that each VIP level needs; 10 is the top level. */
    static final int[] VIP_TOTALS = {0, 10, 100, 500, 1000, 2000, 5000, 10000, 20000, 50000, 100000};

    private final BackendServer server;
    private final Accounts accounts;
    /** Each game's InitialInfo object to its recharge setting (a game added again starts afresh). */
    private final Map<JSONObject, JSONObject> rechargeSettings = new IdentityHashMap<>();

    RecordPaths(BackendServer server) {
        this.server = server;
        this.accounts = server.accounts;
        server.route("nativeapp/lbpay/rechargeDetail", this::rechargeDetail);
        server.route("nativeapp/recharge/orderLog", p -> orderLog(p, "0"));
        server.route("nativeapp/recharge/lbOrderLog", p -> orderLog(p, "1"));
        server.route("nativeapp/lbpay/record", this::balanceLog);
        server.route("nativeapp/lbpay/myVip", this::myVip);
        server.page("nativeapp/lbpay/vipDetail", p -> vipDetail());
    }

    /**
     * The Le-coin recharge setting of the game appid, which a caller may change: show_recharge_rebate
     * (1 on), tip, and recharge_rebate_setting, tiers {min_amount, max_amount, ratio (percent)} of
     * yuan in ascending order. When the game is added the rebate is off and there are no tiers.
     */
    public synchronized JSONObject rechargeSetting(String appid) {
        Map<String, String> game = new HashMap<>();
        game.put("appid", appid);
        return rechargeSettings.computeIfAbsent(server.game(game), info -> {
            JSONObject setting = new JSONObject(true);
            setting.put("show_recharge_rebate", 0);
            setting.put("tip", "");
            setting.put("recharge_rebate_setting", new JSONArray());
            return setting;
        });
    }

    /**
     * The coins a paid Le-coin recharge order gives its account: amount * b_rate, plus the VIP
     * level's percent of that when the account has show_privilege_rebate 1, plus the tier's percent
     * when the game's recharge rebate is on (the first tier holding the amount; above the last
     * tier, the last one).
     */
    BigDecimal rechargeCoins(JSONObject user, JSONObject order) {
        Map<String, String> game = new HashMap<>();
        game.put("appid", order.getString("appid"));
        BigDecimal amount = order.getBigDecimal("amount");
        BigDecimal coins = amount.multiply(server.game(game).getBigDecimal("b_rate"));
        int percent = tierRatio(rechargeSetting(order.getString("appid")), amount);
        if (user.getIntValue("show_privilege_rebate") == 1) {
            percent += vipLevel(user);
        }
        return coins.add(coins.multiply(BigDecimal.valueOf(percent)).movePointLeft(2));
    }

    private static int tierRatio(JSONObject setting, BigDecimal amount) {
        if (setting.getIntValue("show_recharge_rebate") != 1) {
            return 0;
        }
        JSONArray tiers = setting.getJSONArray("recharge_rebate_setting");
        for (int i = 0; i < tiers.size(); i++) {
            JSONObject tier = tiers.getJSONObject(i);
            if (amount.compareTo(tier.getBigDecimal("min_amount")) >= 0
                    && amount.compareTo(tier.getBigDecimal("max_amount")) <= 0
                    || i == tiers.size() - 1 && amount.compareTo(tier.getBigDecimal("max_amount")) > 0) {
                return tier.getIntValue("ratio");
            }
        }
        return 0;
    }

    private static int vipLevel(JSONObject user) {
        return Math.max(0, Math.min(VIP_TOTALS.length - 1, user.getIntValue("vip_level")));
    }

    private Object rechargeDetail(Map<String, String> p) {
        JSONObject user = accounts.user(p);
        JSONObject game = server.game(p);
        JSONObject setting = rechargeSetting(p.get("appid"));
        JSONObject data = new JSONObject(true);
        synchronized (accounts) {
            data.put("vip_level", vipLevel(user));
            data.put("bank", user.getBigDecimal("amount"));
            data.put("is_set_password", user.getIntValue("is_set_pay_password"));
            data.put("privilege_ratio", vipLevel(user));
            data.put("show_privilege_rebate", user.getIntValue("show_privilege_rebate"));
        }
        synchronized (this) {
            data.put("show_recharge_rebate", setting.getIntValue("show_recharge_rebate"));
            data.put("lb_recharge_amounts", game.getString("lb_recharge_amounts"));
            data.put("b_rate", game.getIntValue("b_rate"));
            data.put("tip", setting.getString("tip"));
            data.put("recharge_rebate_setting", setting.getJSONArray("recharge_rebate_setting").clone());
        }
        return data;
    }

    /** The account's orders (copies), newest first. */
    private List<JSONObject> orders(JSONObject user) {
        List<JSONObject> made = new ArrayList<>();
        synchronized (server.pay) {
            for (JSONObject order : server.pay.orders.values()) {
                if (order.getString("uid").equals(user.getString("uid"))) {
                    made.add(new JSONObject(new HashMap<>(order)));
                }
            }
        }
        made.sort(Comparator.comparing((JSONObject order) -> order.getString("game_orderid")).reversed());
        return made;
    }

    /** A page of the account's game orders (pay "0") or Le-coin recharges (pay "1") as CostRecordInfo. */
    private Object orderLog(Map<String, String> p, String pay) {
        JSONObject user = accounts.user(p);
        String gameName = server.game(p).getString("name");
        List<JSONObject> records = new ArrayList<>();
        for (JSONObject order : orders(user)) {
            if (!pay.equals(order.getString("pay")) || order.get("amount") == null) {
                continue;
            }
            boolean paid = "paid".equals(order.getString("status"));
            JSONObject record = new JSONObject(true);
            record.put("id", Integer.parseInt(order.getString("game_orderid").substring(2)));
            record.put("type_name", channelName(order.getString("channel")));
            record.put("amount", order.getBigDecimal("amount").toPlainString());
            record.put("explanation", "1".equals(pay) ? "购买乐币" : gameName);
            record.put("order_id", order.getString("game_orderid"));
            record.put("game_order_id", order.getString("cp_order_id"));
            record.put("status", paid ? 1 : 0);
            record.put("status_message", paid ? "已支付" : "未支付");
            record.put("create_time", time(order.getLongValue("create_time")));
            records.add(record);
        }
        return new BackendServer.Paged(records, page(p), PAGE_SIZE);
    }

    private static String channelName(String channel) {
        return "wapwechat".equals(channel) ? "微信" : "alipay".equals(channel) ? "支付宝" : "乐币";
    }

    /** The balance and a page of its changes, newest first, as {bank, list: [LeBiRecordBean]}. */
    private Object balanceLog(Map<String, String> p) {
        JSONObject user = accounts.user(p);
        String gameName = server.game(p).getString("name");
        List<JSONObject> changes = new ArrayList<>();
        for (JSONObject order : orders(user)) {
            if (order.get("coins") == null) {
                continue;
            }
            boolean recharge = "1".equals(order.getString("pay"));
            String coins = order.getBigDecimal("coins").stripTrailingZeros().toPlainString();
            JSONObject change = new JSONObject(true);
            change.put("charge_money", (recharge ? "+" : "-") + coins);
            change.put("desc", recharge ? "乐币充值（" + channelName(order.getString("channel")) + "）"
                    : "游戏消费：" + gameName);
            change.put("charge_time", time(order.getLongValue("paid_time")));
            changes.add(change);
        }
        changes.sort(Comparator.comparing((JSONObject change) -> change.getString("charge_time")).reversed());
        JSONObject data = new JSONObject(true);
        data.put("bank", user.getBigDecimal("amount").toPlainString());
        data.put("list", new BackendServer.Paged(changes, page(p), PAGE_SIZE).items);
        return data;
    }

    /** The total (yuan) of the account's orders paid with money (WeChat, Alipay). */
    BigDecimal paidTotal(JSONObject user) {
        BigDecimal total = BigDecimal.ZERO;
        for (JSONObject order : orders(user)) {
            if ("paid".equals(order.getString("status")) && !"lbpay".equals(order.getString("channel"))) {
                total = total.add(order.getBigDecimal("amount"));
            }
        }
        return total;
    }

    /** The highest VIP level whose VIP_TOTALS the total reaches. */
    static int levelOf(BigDecimal total) {
        int level = 0;
        while (level < VIP_TOTALS.length - 1 && total.compareTo(BigDecimal.valueOf(VIP_TOTALS[level + 1])) >= 0) {
            level++;
        }
        return level;
    }

    private Object myVip(Map<String, String> p) {
        JSONObject user = accounts.user(p);
        String qq = server.game(p).getString("service_qq");
        BigDecimal total = paidTotal(user);
        int level = vipLevel(user);
        boolean top = level == VIP_TOTALS.length - 1;
        BigDecimal gap = top ? BigDecimal.ZERO
                : BigDecimal.valueOf(VIP_TOTALS[level + 1]).subtract(total).max(BigDecimal.ZERO);
        JSONObject privileges = new JSONObject(true);
        privileges.put("limit_activity", privilege("专享活动", "VIP" + level + "专享限时活动"));
        privileges.put("lb_recharge", privilege("充值返利", "充值乐币额外赠送" + level + "%"));
        privileges.put("service", privilege("专属客服", "客服QQ：" + qq));
        JSONObject data = new JSONObject(true);
        data.put("user_level", level);
        data.put("total_amount", total);
        data.put("gap_amount", gap);
        data.put("desc", top ? "您已是最高等级VIP" : "再充值" + gap.toPlainString() + "元即可升级为VIP" + (level + 1));
        data.put("show_activity_tab", 1);
        data.put("tip", "VIP等级由累计充值金额决定");
        data.put("my_privilege", privileges.toJSONString());
        return data;
    }

    private static JSONObject privilege(String title, String subTitle) {
        JSONObject privilege = new JSONObject(true);
        privilege.put("title", title);
        privilege.put("sub_title", subTitle);
        return privilege;
    }

    /** The VIP introduction: each level's total and its recharge rebate. */
    private static String vipDetail() {
        StringBuilder html = new StringBuilder("<html><head><meta charset=\"utf-8\"><title>VIP说明</title></head>"
                + "<body><table><tr><th>等级</th><th>累计充值（元）</th><th>充值返利</th></tr>");
        for (int level = 1; level < VIP_TOTALS.length; level++) {
            html.append("<tr><td>VIP").append(level).append("</td><td>").append(VIP_TOTALS[level])
                    .append("</td><td>").append(level).append("%</td></tr>");
        }
        return html.append("</table></body></html>").toString();
    }

    private static int page(Map<String, String> p) {
        try {
            return Integer.parseInt(BackendServer.require(p, "page"));
        } catch (NumberFormatException e) {
            throw new BackendServer.Fail(1, "参数page错误");
        }
    }

    private static String time(long millis) {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date(millis));
    }
}
