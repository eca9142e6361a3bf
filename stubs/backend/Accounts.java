// Part of the backend stand-in (see BackendServer): the accounts it holds and the member/* paths
// that register, log in and read them.
package backend;

import com.alibaba.fastjson.JSONObject;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

/**
 * Accounts by uid, with their password and the token of their last login. A user is a JSONObject
 * holding the UserInfo fields the SDK reads; view() is what the SDK is sent.
 */
public class Accounts {
    private final Map<String, JSONObject> byUid = new HashMap<>();
    private final Map<String, String> passwords = new HashMap<>();
    private final Map<String, String> tokens = new HashMap<>();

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
}
