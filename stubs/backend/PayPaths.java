// Part of the backend stand-in (see BackendServer): orders, Le-coin balances and pay passwords, and
// the recharge/createOrder, wapwechat|alipay/createOrder, lbpay/* paths and the WeChat H5 pay page.
package backend;

import com.alibaba.fastjson.JSONObject;

import java.math.BigDecimal;
import java.util.HashMap;
import java.util.Map;

/**
 * An order is made by recharge/createOrder (pay "0" pays a game order, "1" buys Le coins) and
 * gets its amount and channel from the channel's createOrder or from lbpay/pay; a paid one is
 * recorded with Accounts.recharged (pay_type 11 WeChat, 36 Le coin). The balance is
 * the account's "amount" in Le coins; a yuan is the game's b_rate coins. No payment provider
 * answers here: a WeChat order stays unpaid unless a test calls paidByWeChat, and Alipay pays on
 * the client (the PayTask stand-in).
 */
public class PayPaths {
    /** At or above this many yuan the small-amount exemption does not apply. */
    static final int SMALL_AMOUNT_LIMIT = 500;

    private final BackendServer server;
    private final Accounts accounts;
    /** game_orderid to order (RecordPaths lists them, holding this object's lock). */
    final Map<String, JSONObject> orders = new HashMap<>();
    /** game_orderid to the account that made the order. */
    private final Map<String, JSONObject> owners = new HashMap<>();
    /** uid to pay password. */
    private final Map<String, String> payPasswords = new HashMap<>();

    PayPaths(BackendServer server) {
        this.server = server;
        this.accounts = server.accounts;
        server.route("nativeapp/recharge/createOrder", this::createOrder);
        server.route("nativeapp/wapwechat/createOrder", p -> {
            JSONObject order = channelOrder(p, "wapwechat");
            JSONObject data = new JSONObject(true);
            data.put("pay_url", System.getProperty("lewan.baseUrl")
                    + "nativeapp/wapwechat/page?orderid=" + order.getString("game_orderid"));
            return data;
        });
        server.route("nativeapp/alipay/createOrder", p -> {
            JSONObject order = channelOrder(p, "alipay");
            JSONObject data = new JSONObject(true);
            data.put("orderid", order.getString("game_orderid"));
            data.put("order_info", "out_trade_no=" + order.getString("game_orderid")
                    + "&total_amount=" + order.getString("amount") + "&subject=" + order.getString("appid"));
            return data;
        });
        server.page("nativeapp/wapwechat/page", this::weChatPage);
        server.route("nativeapp/lbpay/pay", this::payWithCoins);
        server.route("nativeapp/lbpay/passwordSet", p -> {
            String password = BackendServer.require(p, "passwd");
            if (!password.equals(p.get("passwd_again"))) {
                throw new BackendServer.Fail(3001, "两次输入的支付密码不一致");
            }
            JSONObject user = accounts.user(p);
            synchronized (this) {
                payPasswords.put(user.getString("uid"), password);
                user.put("is_set_pay_password", 1);
            }
            return "";
        });
        server.route("nativeapp/lbpay/smallExemption", p -> {
            JSONObject user = accounts.user(p);
            checkPayPassword(user, BackendServer.require(p, "password"));
            user.put("is_set_small_exemption", "1".equals(p.get("type")) ? 1 : 0);
            return "";
        });
    }

    private synchronized Object createOrder(Map<String, String> p) {
        JSONObject user = accounts.user(p);
        JSONObject order = new JSONObject(true);
        order.put("game_orderid", "LW" + (100000 + orders.size()));
        order.put("uid", user.getString("uid"));
        order.put("appid", p.get("appid"));
        order.put("cp_order_id", p.get("cp_order_id"));
        order.put("ext", p.get("ext"));
        order.put("notify_url", p.get("notify_url"));
        order.put("pay", BackendServer.require(p, "pay"));
        order.put("status", "new");
        order.put("create_time", System.currentTimeMillis());
        orders.put(order.getString("game_orderid"), order);
        owners.put(order.getString("game_orderid"), user);
        JSONObject data = new JSONObject(true);
        data.put("game_orderid", order.getString("game_orderid"));
        data.put("hide_card_pay", 0);
        return data;
    }

    /** The caller's unpaid order named by game_order_id, given its amount and channel. */
    private synchronized JSONObject channelOrder(Map<String, String> p, String channel) {
        JSONObject order = unpaidOrder(accounts.user(p), p);
        order.put("amount", yuan(p));
        order.put("channel", channel);
        return order;
    }

    private JSONObject unpaidOrder(JSONObject user, Map<String, String> p) {
        JSONObject order = orders.get(BackendServer.require(p, "game_order_id"));
        if (order == null || !order.getString("uid").equals(user.getString("uid"))) {
            throw new BackendServer.Fail(3002, "订单不存在");
        }
        if (!"new".equals(order.getString("status"))) {
            throw new BackendServer.Fail(3003, "订单已支付");
        }
        return order;
    }

    private static BigDecimal yuan(Map<String, String> p) {
        try {
            BigDecimal amount = new BigDecimal(BackendServer.require(p, "amount"));
            if (amount.signum() > 0) {
                return amount;
            }
        } catch (NumberFormatException e) {
            // answered below
        }
        throw new BackendServer.Fail(3004, "金额错误");
    }

    /** The page WeChat's H5 pay ends on: it hands the order's state to the SDK's JS bridge. */
    private synchronized Object weChatPage(Map<String, String> p) {
        JSONObject order = orders.get(String.valueOf(p.get("orderid")));
        JSONObject result = new JSONObject(true);
        if (order == null) {
            result.put("code", 3002);
            result.put("message", "订单不存在");
        } else {
            boolean paid = "paid".equals(order.getString("status"));
            JSONObject data = new JSONObject(true);
            data.put("result", paid ? 1 : 0);
            data.put("msg", paid ? "成功" : "未完成");
            result.put("code", 0);
            result.put("data", data);
        }
        return "<html><head><meta charset=\"utf-8\"><title>微信支付</title></head><body>"
                + "<p>订单 " + p.get("orderid") + "</p><script>"
                + "window.JavaScriptInterface.PayReturn('" + result.toJSONString() + "');"
                + "</script></body></html>";
    }

    /**
     * For tests only, standing in for WeChat's notice that the user paid a WeChat order: the
     * order is paid, and a Le-coin recharge (pay "1") adds the coins RecordPaths.rechargeCoins
     * gives (amount * b_rate with the VIP and tier rebates) to its account; then the account's
     * VIP level is the one that its money paid reaches.
     */
    public synchronized void paidByWeChat(String gameOrderId) {
        JSONObject order = orders.get(gameOrderId);
        if (order == null || !"wapwechat".equals(order.getString("channel"))) {
            throw new IllegalArgumentException("no WeChat order " + gameOrderId);
        }
        order.put("status", "paid");
        order.put("paid_time", System.currentTimeMillis());
        JSONObject user = owners.get(gameOrderId);
        accounts.recharged(user, "11", gameOrderId, order.getBigDecimal("amount"), System.currentTimeMillis());
        if ("1".equals(order.getString("pay"))) {
            order.put("coins", server.records.rechargeCoins(user, order));
            user.put("amount", user.getBigDecimal("amount").add(order.getBigDecimal("coins")));
        }
        user.put("vip_level", RecordPaths.levelOf(server.records.paidTotal(user)));
    }

    private Object payWithCoins(Map<String, String> p) {
        JSONObject user = accounts.user(p);
        synchronized (this) {
            JSONObject order = unpaidOrder(user, p);
            BigDecimal amount = yuan(p);
            boolean exempt = user.getIntValue("is_set_small_exemption") == 1
                    && amount.compareTo(BigDecimal.valueOf(SMALL_AMOUNT_LIMIT)) < 0;
            String password = p.get("password");
            if (!exempt || password != null && !password.isEmpty()) {
                checkPayPassword(user, password == null ? "" : password);
            }
            BigDecimal coins = coins(amount, order);
            BigDecimal balance = user.getBigDecimal("amount");
            if (balance.compareTo(coins) < 0) {
                throw new BackendServer.Fail(3007, "乐币余额不足");
            }
            user.put("amount", balance.subtract(coins));
            user.put("is_first_use_lbpay", 0);
            order.put("amount", amount);
            order.put("channel", "lbpay");
            order.put("status", "paid");
            order.put("paid_time", System.currentTimeMillis());
            order.put("coins", coins);
            accounts.recharged(user, "36", order.getString("game_orderid"), amount, System.currentTimeMillis());
            return "";
        }
    }

    private synchronized void checkPayPassword(JSONObject user, String password) {
        String set = payPasswords.get(user.getString("uid"));
        if (set == null) {
            throw new BackendServer.Fail(3005, "请先设置支付密码");
        }
        if (!set.equals(password)) {
            throw new BackendServer.Fail(3006, "支付密码错误");
        }
    }

    private BigDecimal coins(BigDecimal yuan, JSONObject order) {
        Map<String, String> game = new HashMap<>();
        game.put("appid", order.getString("appid"));
        return yuan.multiply(server.game(game).getBigDecimal("b_rate"));
    }
}
