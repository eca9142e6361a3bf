// Part of the backend stand-in (see BackendServer): the accounts it holds and the member/* paths
// that register, log in and read them.
package backend;

import com.alibaba.fastjson.JSONObject;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.UUID;

/**
 * Accounts by uid, with their password and the token of their last login. A user is a JSONObject
 * holding the UserInfo fields the SDK reads; view() is what the SDK is sent.
 */
public class Accounts {
    private final Map<String, JSONObject> byUid = new HashMap<>();
    private final Map<String, String> passwords = new HashMap<>();
    private final Map<String, String> tokens = new HashMap<>();
    /** uid to the time of its last login. */
    private final Map<String, Long> lastVisits = new HashMap<>();
    /** mobile to the last SMS code sent to it. */
    private final Map<String, String> smsCodes = new HashMap<>();
    /** Paid recharges: uid, pay_type, order_id, amount, time. */
    private final List<JSONObject> recharges = new ArrayList<>();
    private final Random random = new Random();

    Accounts(BackendServer server) {
        server.route("nativeapp/member/register", p -> view(register(
                BackendServer.require(p, "username"), BackendServer.require(p, "password"))));
        server.route("nativeapp/member/login", p -> view(login(
                BackendServer.require(p, "username"), BackendServer.require(p, "password"))));
        server.route("nativeapp/member/userinfo", p -> view(user(p)));
    }

    /** A new account, not yet logged in; a taken username fails. */
    public synchronized JSONObject register(String username, String password) {
        if (find(username) != null) {
            throw new BackendServer.Fail(1004, "账号已存在");
        }
        JSONObject user = new JSONObject(true);
        String shortUid = String.valueOf(100000 + byUid.size());
        user.put("uid", UUID.randomUUID().toString().replace("-", ""));
        user.put("short_uid", shortUid);
        user.put("username", username);
        user.put("mobile", "");
        user.put("email", "");
        user.put("avatar_url", "");
        user.put("is_underage", 0);
        user.put("has_authentication", 0);
        user.put("amount", 0);
        user.put("vip_level", 0);
        user.put("is_set_pay_password", 0);
        user.put("is_set_small_exemption", 0);
        user.put("is_first_use_lbpay", 1);
        user.put("show_privilege_rebate", 0);
        byUid.put(user.getString("uid"), user);
        passwords.put(user.getString("uid"), password);
        return user;
    }

    /** The account of that username or bound mobile, or null. */
    public synchronized JSONObject find(String name) {
        for (JSONObject user : byUid.values()) {
            if (name.equals(user.getString("username"))
                    || !name.isEmpty() && name.equals(user.getString("mobile"))) {
                return user;
            }
        }
        return null;
    }

    /** The account whose bound mobile is that one, or null. */
    public synchronized JSONObject byMobile(String mobile) {
        for (JSONObject user : byUid.values()) {
            if (!mobile.isEmpty() && mobile.equals(user.getString("mobile"))) {
                return user;
            }
        }
        return null;
    }

    /** Checks the password and gives the account a new token. */
    public synchronized JSONObject login(String name, String password) {
        JSONObject user = find(name);
        if (user == null) {
            throw new BackendServer.Fail(1003, "账号不存在");
        }
        if (!password.equals(passwords.get(user.getString("uid")))) {
            throw new BackendServer.Fail(1002, "密码错误");
        }
        String token = UUID.randomUUID().toString().replace("-", "");
        tokens.values().remove(user.getString("uid"));
        tokens.put(token, user.getString("uid"));
        user.put("token", token);
        lastVisits.put(user.getString("uid"), System.currentTimeMillis());
        return user;
    }

    /** The account whose token the request carries; an unknown token fails with code 10. */
    public synchronized JSONObject user(Map<String, String> params) {
        String uid = tokens.get(String.valueOf(params.get("token")));
        if (uid == null) {
            throw new BackendServer.Fail(10, "登录已失效，请重新登录");
        }
        return byUid.get(uid);
    }

    public synchronized String password(JSONObject user) {
        return passwords.get(user.getString("uid"));
    }

    public synchronized void setPassword(JSONObject user, String password) {
        passwords.put(user.getString("uid"), password);
    }

    /** A copy of the account as the SDK is sent it. */
    public synchronized JSONObject view(JSONObject user) {
        return new JSONObject(new HashMap<>(user));
    }

    /** When the account last logged in (ms), or null if it never did. */
    public synchronized Long lastVisit(JSONObject user) {
        return lastVisits.get(user.getString("uid"));
    }

    /** Sends mobile a new 6-digit code, which replaces any earlier one. */
    public synchronized void sendSmsCode(String mobile) {
        smsCodes.put(mobile, String.format("%06d", random.nextInt(1000000)));
    }

    /** The last code sent to mobile, as its owner reads it on the phone; null if none. */
    public synchronized String smsCode(String mobile) {
        return smsCodes.get(mobile);
    }

    /** True if code is the last one sent to mobile; a right code is used up. */
    public synchronized boolean takeSmsCode(String mobile, String code) {
        if (code == null || !code.equals(smsCodes.get(mobile))) {
            return false;
        }
        smsCodes.remove(mobile);
        return true;
    }

    /** Records a paid recharge of the account (payType as PayWayInfo's server codes, 39/11/36). */
    public synchronized void recharged(JSONObject user, String payType, String orderId, BigDecimal amount, long time) {
        JSONObject record = new JSONObject(true);
        record.put("uid", user.getString("uid"));
        record.put("pay_type", payType);
        record.put("order_id", orderId);
        record.put("amount", amount);
        record.put("time", time);
        recharges.add(record);
    }

    /** The account of a paid recharge with this pay type, order id and amount, or null. */
    public synchronized JSONObject rechargeRecord(String payType, String orderId, BigDecimal amount) {
        for (JSONObject record : recharges) {
            if (record.getString("pay_type").equals(payType) && record.getString("order_id").equals(orderId)
                    && record.getBigDecimal("amount").compareTo(amount) == 0) {
                return record;
            }
        }
        return null;
    }

    /** The account of that uid, or null. */
    public synchronized JSONObject byUid(String uid) {
        return byUid.get(uid);
    }

    /** The account of that short_uid, or null. */
    public synchronized JSONObject byShortUid(String shortUid) {
        for (JSONObject user : byUid.values()) {
            if (user.getString("short_uid").equals(shortUid)) {
                return user;
            }
        }
        return null;
    }
}
