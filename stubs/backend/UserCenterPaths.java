// Part of the backend stand-in (see BackendServer): the user center's paths — binding and unbinding
// the account's phone (member/bind, member/unbind, with getSmsCode types 2 and 3) and changing the
// login password (member/passwordEdit).
package backend;

import com.alibaba.fastjson.JSONObject;

import java.util.Map;

/**
 * The account is the one whose token the request carries. A bind or unbind takes the last SMS code
 * member/getSmsCode sent to that phone (Accounts' one code store); a phone is bound to one account
 * at most.
 */
public class UserCenterPaths {
    /** getSmsCode type asking for a code to bind a phone; the phone must be free. */
    static final String SMS_BIND = "2";
    /** getSmsCode type asking for a code to unbind a phone; it must be the account's own. */
    static final String SMS_UNBIND = "3";

    private final Accounts accounts;

    UserCenterPaths(BackendServer server) {
        this.accounts = server.accounts;
        server.route("nativeapp/member/bind", p -> {
            JSONObject user = accounts.user(p);
            String mobile = BackendServer.require(p, "mobile");
            synchronized (accounts) {
                free(accounts, mobile);
                code(p, mobile);
                user.put("mobile", mobile);
            }
            return "";
        });
        server.route("nativeapp/member/unbind", p -> {
            JSONObject user = accounts.user(p);
            String mobile = BackendServer.require(p, "mobile");
            synchronized (accounts) {
                own(user, mobile);
                code(p, mobile);
                user.put("mobile", "");
            }
            return "";
        });
        server.route("nativeapp/member/passwordEdit", p -> {
            JSONObject user = accounts.user(p);
            String password = BackendServer.require(p, "new_password");
            synchronized (accounts) {
                own(user, p.get("mobile"));
                if (!accounts.password(user).equals(p.get("old_password"))) {
                    throw new BackendServer.Fail(1013, "原密码错误");
                }
                if (password.length() < 6 || password.length() > 20) {
                    throw new BackendServer.Fail(1010, "密码长度为6-20位");
                }
                accounts.setPassword(user, password);
            }
            return "";
        });
    }

    /**
     * The checks of member/getSmsCode (served in AccountPaths) for the bind and unbind types: a
     * code to bind goes only to a free phone, one to unbind only to the account's own.
     */
    static void checkSmsRequest(Accounts accounts, Map<String, String> p, String mobile) {
        if (SMS_BIND.equals(p.get("type"))) {
            accounts.user(p);
            free(accounts, mobile);
        } else if (SMS_UNBIND.equals(p.get("type"))) {
            own(accounts.user(p), mobile);
        }
    }

    private static void free(Accounts accounts, String mobile) {
        if (accounts.byMobile(mobile) != null) {
            throw new BackendServer.Fail(1012, "该手机号已绑定其他账号");
        }
    }

    private static void own(JSONObject user, String mobile) {
        if (mobile == null || mobile.isEmpty() || !mobile.equals(user.getString("mobile"))) {
            throw new BackendServer.Fail(1014, "该手机号不是账号绑定的手机号");
        }
    }

    private void code(Map<String, String> p, String mobile) {
        if (!accounts.takeSmsCode(mobile, p.get("code"))) {
            throw new BackendServer.Fail(1007, "验证码错误");
        }
    }
}
