/*
 * Bridges a channel game SDK's login, logout and role-reporting calls into QuickSDK's user adapter
 * interface. login first registers a logout callback and then starts the channel login. On
 * success, a UserInfo is built from the uid and token and handed to Connect.getInstance().login.
 * Cancel, failure and thrown exceptions go to the matching QuickSDK notifier methods. logout only
 * asks the channel SDK to log out, and the callback registered in login then clears userInfo and
 * reports success. The login success path also sets roleUploadStage, which setGameRoleInfo reads
 * to choose the data type of each role upload.
 */
package com.quicksdk.apiadapter.lewanyouxi;

import android.app.Activity;
import android.util.Log;

import com.jalvaza.sdk.LewanSDK;
import com.jalvaza.sdk.publics.bean.GameRoleDataEntity;
import com.jalvaza.sdk.publics.bean.UserInfoBean;
import com.jalvaza.sdk.publics.callback.LoginCallbackListener;
import com.jalvaza.sdk.publics.callback.LoginOutCallback;
import com.quicksdk.QuickSDK;
import com.quicksdk.apiadapter.IUserAdapter;
import com.quicksdk.entity.GameRoleInfo;
import com.quicksdk.entity.UserInfo;
import com.quicksdk.ex.ExCollector;
import com.quicksdk.ex.ExNode;
import com.quicksdk.net.Connect;

public class UserAdapter implements IUserAdapter {

    /**
     * Null until a login or account-switch success builds it, reset to null by logoutSuccessed,
     * and returned as is by getUserInfo.
     */
    private UserInfo userInfo = null;
    private String logTag = ActivityAdapter.tag;

    /**
     * Holder idiom: INSTANCE is created when getInstance first touches this class, and class
     * initialization guarantees a single instance.
     */
    private static class AdapterHolder {
        private static final UserAdapter INSTANCE = new UserAdapter();
    }

    public static UserAdapter getInstance() {
        return AdapterHolder.INSTANCE;
    }

    @Override
    public UserInfo getUserInfo(Activity act) {
        return userInfo;
    }

    @Override
    public void login(final Activity act) {

        Log.d(logTag, "login");
        try {

            // Registered on every login call, before startLogin, so a later channel logout,
            // including one started by logout(), reaches logoutSuccessed.
            LewanSDK.getInstance().setLoginOutCallback(new LoginOutCallback() {
                @Override
                public void onLoginOutSuccess() {
                    logoutSuccessed();
                }

            });

            LewanSDK.getInstance().startLogin(act, new LoginCallbackListener() {

                @Override
                public void onSuccess(UserInfoBean userInfoBean) {
                    // Reset to 1 on each successful login, so after a re-login the next non-create
                    // role report sends type 2 again.
                    roleUploadStage = 1;
                    String uid = userInfoBean.getUid();
                    // The channel bean supplies only uid and token here, so the username passed on
                    // is always empty.
                    String username = "";
                    String sessionId = userInfoBean.getToken();
                    loginSuccessed(act, uid, username, sessionId);
                }

                @Override
                public void onCancel() {
                    loginCanceled();
                }

                @Override
                public boolean onFail(String msg) {
                    loginFailed("登陆失败:" + msg);
                    return false;
                }
            });

        } catch (Exception e) {
            // Exceptions thrown while registering the callback or starting login are reported
            // under the LOGIN node and turned into a login failure.
            ExCollector.reportError(e, ExNode.LOGIN);
            loginFailed(e);
        }

    }

    public void loginCanceled() {

        Log.d(logTag, "login canceled");

        if (QuickSDK.getInstance().getLoginNotifier() != null) {
            QuickSDK.getInstance().getLoginNotifier().onCancel();
        }

    }

    public void loginFailed(String content) {

        Log.e(logTag, "login failed content：" + content);

        if (QuickSDK.getInstance().getLoginNotifier() != null) {
            // Null content becomes an empty string only on the notifier path; the log line above
            // still prints "null".
            if (content == null) {
                content = "";
            }
            QuickSDK.getInstance().getLoginNotifier().onFailed(content, "");
        }

    }

    public void loginFailed(Throwable e) {

        Log.e(logTag, "login failed");
        SdkAdapter.printThrowableInfo(e);

        if (QuickSDK.getInstance().getLoginNotifier() != null) {
            // Unlike the String overload, the exception message is passed unchanged, so it may be
            // null.
            QuickSDK.getInstance().getLoginNotifier().onFailed(e.getMessage(), "");
        }

    }

    public void loginSuccessed(final Activity act, String uid, String username,
                               String sessionId) {

        Log.d(logTag, "login successed");

        userInfo = new UserInfo();
        userInfo.setUID(uid);
        userInfo.setUserName(username);
        userInfo.setToken(sessionId);

        // Server-side login and notification are left to Connect, which receives the login
        // notifier; this method calls no notifier itself.
        Connect.getInstance().login(act, userInfo,
                QuickSDK.getInstance().getLoginNotifier());

    }

    @Override
    public void logout(final Activity act) {

        Log.d(logTag, "logout");

        try {

            // Success is not reported here; it arrives through the LoginOutCallback that login
            // registered.
            LewanSDK.getInstance().loginOut();

        } catch (Exception e) {
            ExCollector.reportError(e, ExNode.LOGOUT);
            logoutFailed(e);
        }

    }

    public void logoutFailed(String content) {

        Log.e(logTag, "logout failed content：" + content);

        if (QuickSDK.getInstance().getLogoutNotifier() != null) {
            if (content == null) {
                content = "";
            }
            QuickSDK.getInstance().getLogoutNotifier().onFailed(content, "");
        }

    }

    public void logoutFailed(Throwable e) {

        Log.e(logTag, "logout failed");
        SdkAdapter.printThrowableInfo(e);

        if (QuickSDK.getInstance().getLogoutNotifier() != null) {
            QuickSDK.getInstance().getLogoutNotifier().onFailed(e.getMessage(), "");
        }

    }

    public void logoutSuccessed() {

        Log.d(logTag, "logout successed");

        // Cleared before notifying, so getUserInfo returns null once listeners hear of the logout.
        userInfo = null;

        if (QuickSDK.getInstance().getLogoutNotifier() != null) {
            QuickSDK.getInstance().getLogoutNotifier().onSuccess();
        }

    }

    // Set to 1 on login; the first non-create role report moves it to 2
    int roleUploadStage = 0;

    @Override
    public void setGameRoleInfo(Activity act, GameRoleInfo gameRole, boolean isCreate) {
        Log.d(logTag, "setGameRoleInfo");
        // The role is stored in CheckGameRoleInfo first, and most fields below are read back
        // through its getters, while power comes straight from gameRole.
        CheckGameRoleInfo.setGameRoleInfo(gameRole);
        GameRoleDataEntity entity = new GameRoleDataEntity();

        if (isCreate) {
            // Create reports always use type 1 and leave roleUploadStage untouched.
            entity.setDataType(1);
        } else {
            // The first non-create report after login sets type 2 and moves the stage to 2; the
            // later ones set type 3. Before any login (stage 0) no data type is set for
            // non-create reports.
            if (roleUploadStage == 1) {
                // Example: after login, a create call gives type 1, then the next two non-create
                // calls give types 2 and 3.
                entity.setDataType(2);
                roleUploadStage++;
            } else if (roleUploadStage == 2) {
                entity.setDataType(3);
            }
        }

        entity.setServerID(CheckGameRoleInfo.getServerID());
        entity.setServerName(CheckGameRoleInfo.getServerName());
        entity.setRoleID(CheckGameRoleInfo.getGameRoleID());
        entity.setRoleName(CheckGameRoleInfo.getGameRoleName());
        entity.setRoleAddTime(CheckGameRoleInfo.getRoleCreateTime());
        entity.setRoleLevel(CheckGameRoleInfo.getGameRoleLevel());
        // The capacity value is the role's combat power; null or empty becomes "0" because a
        // capacity string is always sent.
        String power = gameRole.getGameRolePower();
        if (power == null || power.isEmpty()) {
            power = "0";
        }
        entity.setCapacity(power);
        // Both ranks are fixed at 1 and other info is empty, whatever the role.
        entity.setLevelRank(1);
        entity.setCapacityRank(1);
        entity.setMoneyNum(CheckGameRoleInfo.getGameBalance());
        entity.setOtherInfo("");
        LewanSDK.getInstance().uploadGameRoleData(entity);
    }

    /**
     * Forwards the cancel only when a switch-account notifier is set.
     */
    public void switchAccountCanceled() {

        Log.d(logTag, "switchAccount canceled");

        if (QuickSDK.getInstance().getSwitchAccountNotifier() != null) {
            QuickSDK.getInstance().getSwitchAccountNotifier().onCancel();
        }

    }

    public void switchAccountFailed(String content) {

        Log.e(logTag, "switchAccount failed content：" + content);

        if (QuickSDK.getInstance().getSwitchAccountNotifier() != null) {
            // As in loginFailed, null content becomes an empty string only when a notifier exists.
            if (content == null) {
                content = "";
            }
            QuickSDK.getInstance().getSwitchAccountNotifier().onFailed(content, "");
        }

    }

    /**
     * Does the same as loginSuccessed but passes the switch-account notifier to Connect, and
     * roleUploadStage is not reset here.
     */
    public void switchAccountSuccessed(final Activity act, String uid,
                                       String username, String sessionId) {

        Log.d(logTag, "switchAccount successed");

        userInfo = new UserInfo();
        userInfo.setUID(uid);
        userInfo.setUserName(username);
        userInfo.setToken(sessionId);

        Connect.getInstance().login(act, userInfo,
                QuickSDK.getInstance().getSwitchAccountNotifier());

    }

}
