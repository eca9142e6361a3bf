// Part of the backend stand-in (see BackendServer): the account paths beside login and register —
// random username, SMS codes, password reset by SMS, and finding an account by phone or recharge.
package backend;

import com.alibaba.fastjson.JSONObject;

import java.math.BigDecimal;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashSet;
import java.util.Locale;
import java.util.Map;
import java.util.Random;
import java.util.Set;

/**
 * A code from member/getSmsCode is the only one api/user/searchpasswordcode accepts for that
 * phone; a phone so checked may then reset its account's password once (api/user/passwordreset).
 * A found account's "uid" is its username, the name the login screen takes.
 */
public class AccountPaths {
    /** getSmsCode type asking for a code to find the password; the phone must be bound. */
    static final String SMS_FIND_PASSWORD = "1";

    private final Accounts accounts;
    private final Random random = new Random();
    /** Phones whose SMS code was checked and may reset their password. */
    private final Set<String> verified = new HashSet<>();

    AccountPaths(BackendServer server) {
        this.accounts = server.accounts;
        server.route("nativeapp/member/randomUsername", p -> randomUsername());
        server.route("nativeapp/member/getSmsCode", p -> {
            String mobile = mobile(p);
            if (SMS_FIND_PASSWORD.equals(p.get("type"))) {
                bound(mobile);
            }
            UserCenterPaths.checkSmsRequest(accounts, p, mobile);
            accounts.sendSmsCode(mobile);
            return "";
        });
        server.route("api/user/searchpasswordcode", p -> {
            String mobile = mobile(p);
            if (!accounts.takeSmsCode(mobile, p.get("code"))) {
                throw new BackendServer.Fail(1007, "验证码错误");
            }
            synchronized (this) {
                verified.add(mobile);
            }
            return "";
        });
        server.route("api/user/passwordreset", this::resetPassword);
        server.route("api/user/mobilesearchaccount", p -> found(bound(mobile(p))));
        server.route("api/user/recordsearchaccount", this::searchByRecharge);
    }

    private JSONObject randomUsername() {
        String name;
        do {
            name = "lw" + (100000 + random.nextInt(900000));
        } while (accounts.find(name) != null);
        JSONObject data = new JSONObject(true);
        data.put("username", name);
        return data;
    }

    private static String mobile(Map<String, String> p) {
        String mobile = BackendServer.require(p, "mobile");
        if (!mobile.matches("1\\d{10}")) {
            throw new BackendServer.Fail(1006, "手机号格式错误");
        }
        return mobile;
    }

    /** The account the phone is bound to. */
    private JSONObject bound(String mobile) {
        JSONObject user = accounts.byMobile(mobile);
        if (user == null) {
            throw new BackendServer.Fail(1005, "该手机号未绑定账号");
        }
        return user;
    }

    private Object resetPassword(Map<String, String> p) {
        String mobile = mobile(p);
        String password = BackendServer.require(p, "new_passwd");
        if (!password.equals(p.get("new_passwd_again"))) {
            throw new BackendServer.Fail(1009, "两次输入的密码不一致");
        }
        if (password.length() < 6 || password.length() > 20) {
            throw new BackendServer.Fail(1010, "密码长度为6-20位");
        }
        synchronized (this) {
            if (!verified.remove(mobile)) {
                throw new BackendServer.Fail(1008, "请先获取并验证短信验证码");
            }
        }
        JSONObject user = bound(mobile);
        accounts.setPassword(user, password);
        return accounts.view(user);
    }

    private Object searchByRecharge(Map<String, String> p) {
        BigDecimal amount;
        try {
            amount = new BigDecimal(BackendServer.require(p, "amount"));
        } catch (NumberFormatException e) {
            throw new BackendServer.Fail(1011, "未找到该充值记录");
        }
        JSONObject record = accounts.rechargeRecord(BackendServer.require(p, "pay_type"),
                BackendServer.require(p, "order_id"), amount);
        // The day picked must be the day of the recharge.
        String day = BackendServer.require(p, "recharge_time");
        if (record == null || !day.startsWith(format("yyyy-MM-dd", record.getLongValue("time")))) {
            throw new BackendServer.Fail(1011, "未找到该充值记录");
        }
        return found(accounts.byUid(record.getString("uid")));
    }

    private JSONObject found(JSONObject user) {
        Long visit = accounts.lastVisit(user);
        JSONObject data = new JSONObject(true);
        data.put("uid", user.getString("username"));
        data.put("last_visit", visit == null ? "" : format("yyyy-MM-dd HH:mm", visit));
        return data;
    }

    private static String format(String pattern, long time) {
        return new SimpleDateFormat(pattern, Locale.CHINA).format(new Date(time));
    }
}
