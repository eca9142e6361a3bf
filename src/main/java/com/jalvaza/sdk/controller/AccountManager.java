/*
 * Holds the signed-in account as a process-wide singleton behind the AccountPresenter interface,
 * and drives login, registration, logout and profile refresh against the SDK's HTTP endpoints.
 * Each network call goes through RequestManager with a StringCallback that parses a CodeBean
 * envelope, treats code 0 as success and deserializes its data field into UserInfo. A successful
 * password login stores uid, token and the user here, persists the account through UserInfoStore,
 * attaches the float ball, and then notifies the per-call callback and the registered login
 * listener. clearSession and onDestroy both wipe uid, token and user; clearSession also tears down
 * UI and reports logout only when asked.
 */
package com.jalvaza.sdk.controller;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.view.View;

import com.alibaba.fastjson.JSON;
import com.jalvaza.sdk.bean.CodeBean;
import com.jalvaza.sdk.bean.InitialInfo;
import com.jalvaza.sdk.bean.user.UserInfo;
import com.jalvaza.sdk.config.SdkConfig;
import com.jalvaza.sdk.callback.SimpleCallback;
import com.jalvaza.sdk.callback.UserAccountCallback;
import com.jalvaza.sdk.callback.UserInfoCallback;
import com.jalvaza.sdk.callback.UserStatusCallback;
import com.jalvaza.sdk.presenter.AccountPresenter;
import com.jalvaza.sdk.dialog.LoginNewDialog;
import com.jalvaza.sdk.enums.EntryType;
import com.jalvaza.sdk.mvp.presenter.account.LoginPresenter;
import com.jalvaza.sdk.mvp.view.dialog.DialogStack;
import com.jalvaza.sdk.mvp.view.login.UserAgreementTipsDialog;
import com.jalvaza.sdk.publics.ISwitchAccountCallback;
import com.jalvaza.sdk.publics.callback.LoginCallbackListener;
import com.jalvaza.sdk.publics.callback.LoginOutCallback;
import com.jalvaza.sdk.thirdcore.okgo.callback.StringCallback;
import com.jalvaza.sdk.thirdcore.okgo.model.HttpParams;
import com.jalvaza.sdk.util.AppUtils;
import com.jalvaza.sdk.util.DateUtils;
import com.jalvaza.sdk.util.FileUtils;
import com.jalvaza.sdk.util.PreferenceUtils;
import com.jalvaza.sdk.util.ToastUtils;
import com.jalvaza.sdk.h.image.ScreenshotCallback;
import com.jalvaza.sdk.h.image.ScreenshotSaver;

import okhttp3.Call;
import okhttp3.Response;

import java.io.File;
import java.util.Date;
import java.util.List;

public class AccountManager implements AccountPresenter {

    /**
     * Private, so getInstance is the only way to reach the object.
     */
    private AccountManager() {
    }

    /**
     * The holder class is initialized on the first getInstance call, so the JVM creates exactly
     * one instance lazily without explicit locking.
     */
    private static class SingletonHolder {
        private static AccountPresenter instance = new AccountManager();
    }

    /**
     * Normally filled together with token by setCurrentUser, but setUid and setToken can change
     * either one alone; both are nulled by clearSession and onDestroy.
     */
    private String uid;
    private String token;
    /**
     * One-shot task: runPendingCallback runs it at most once and then drops it.
     */
    private SimpleCallback pendingTask;
    /**
     * Its nullness alone is the login state reported by isLoggedIn.
     */
    private UserInfo userInfo;
    private LoginCallbackListener loginListener;

    /**
     * Package-private; clearSession fires it only for an explicit logout, never when a new login
     * replaces the session.
     */
    LoginOutCallback logoutCallback;
    //切换账号回调
    ISwitchAccountCallback switchAccountCallback;


    /**
     * Returns true only when a task was set; the field is cleared after onDone, so a second call
     * returns false until setSimpleCallback stores a new task.
     */
    @Override
    public boolean runPendingCallback() {
        boolean taskDone = false;
        if (null != pendingTask) {
            pendingTask.onDone();
            pendingTask = null;
            taskDone = true;
        }
        return taskDone;
    }

    @Override
    public void setSimpleCallback(SimpleCallback simpleCallback) {
        // Replaces any earlier task without running it.
        pendingTask = simpleCallback;
    }

    /**
     * Exposes only the AccountPresenter interface, not the concrete class.
     */
    public static AccountPresenter getInstance() {
        return SingletonHolder.instance;
    }

    @Override
    public void setLoginListener(LoginCallbackListener callbackListener) {
        loginListener = callbackListener;
    }

    @Override
    public UserInfo getUserInfo() {
        return userInfo;
    }

    @Override
    public void setCurrentUser(UserInfo userInfo) {
        // Passing null clears the user, so isLoggedIn turns false, but leaves uid and token as
        // they were.
        this.userInfo = userInfo;
        if (null != userInfo) {
            this.uid = userInfo.getUid();
            this.token = userInfo.getToken();
        }
    }

    @Override
    public String getToken() {
        return token;
    }

    @Override
    public void setToken(String token) {
        this.token = token;
    }

    @Override
    public void login(Activity activity, LoginCallbackListener listener) {
        // Stored before any dialog opens, so the login dialog's outcome can reach it later through
        // getLoginListener.
        loginListener = listener;
        // Closes every dialog tracked by DialogStack before the agreement or login dialog is
        // shown.
        DialogStack.getInstance().dismissAll();
        // Until this preference is true, only the agreement prompt opens and the current session
        // is left untouched.
        boolean isArgeed = PreferenceUtils.getBoolean(activity, "key_is_agree_service_policy", false);
        if (isArgeed) {
            if (isLoggedIn()) {
                // A re-login replaces the old account: state and UI are reset with isLogout false,
                // so logoutCallback is not fired.
                clearSession(false);
            }
            new LoginNewDialog().show(activity.getFragmentManager(), "LoginNewDialog");
        } else {
            new UserAgreementTipsDialog().show(activity.getFragmentManager(), "UserAgreementTipsDialog");
        }
    }

    @Override
    public boolean isLoggedIn() {
        // Depends on userInfo alone; uid or token may still be set while this returns false, for
        // example after setCurrentUser(null).
        return userInfo != null;
    }

    @Override
    public String getUid() {
        return this.uid;
    }

    @Override
    public void setUid(String uid) {
        this.uid = uid;
    }

    @Override
    public LoginCallbackListener getLoginListener() {
        return loginListener;
    }

    @Override
    public void setLogoutCallback(LoginOutCallback logoutCallback) {
        this.logoutCallback = logoutCallback;
    }

    @Override
    public void logout() {
        clearSession(true);
    }

    /**
     * Resets the account fields, hides the float ball and resets its shake state, dismisses
     * dialogs, and cancels RealNameAuthManager's hour check. isLogout is true from logout and
     * false when login replaces a session.
     */
    private void clearSession(boolean isLogout) {
        this.uid = null;
        this.token = null;
        this.userInfo = null;

        FloatBallController.getInstance().hide();
        FloatBallController.getInstance().resetShake();
        DialogStack.getInstance().dismissAll();

        if (null != logoutCallback && isLogout)
            logoutCallback.onLoginOutSuccess();
        RealNameAuthManager.getInstance().cancelHourCheck();
    }

    @Override
    public void onDestroy() {
        // Drops listeners and account state only; unlike clearSession it leaves the float ball and
        // dialogs alone and fires no logout callback.
        loginListener = null;
        logoutCallback = null;
        switchAccountCallback = null;
        this.uid = null;
        this.token = null;
        this.userInfo = null;
        pendingTask = null;
    }

    @Override
    public void setSwitchAccountCallback(ISwitchAccountCallback callback) {
        switchAccountCallback = callback;
    }

    @Override
    public void loginByCredentials(final Activity activity, String username,
                                   final String password, final boolean rememberPassword, final UserStatusCallback callback) {
        HttpParams params = new HttpParams();
        params.put("username", username);
        params.put("password", password);
        // Outcomes reach callback as onSuccess(isNewUser, info) or onError(code, message): code -1
        // for an empty body or a transport error, the server's code for a non-zero envelope, and
        // code 0 with a fixed message when data does not yield a user.
        RequestManager.getInstance().post(LoginPresenter.class, SdkConfig.getLoginUrl(), params, new StringCallback() {
            @Override
            public void onSuccess(String msg, Call httpRequest, Response httpResponse) {
                if (!TextUtils.isEmpty(msg)) {
                    CodeBean codeBean = JSON.parseObject(msg, CodeBean.class);
                    if (codeBean.getCode() == 0) {
                        UserInfo info = JSON.parseObject(codeBean.getData(), UserInfo.class);
                        if (info != null) {
                            AccountManager.this.uid = info.getUid();
                            AccountManager.this.token = info.getToken();
                            AccountManager.this.setCurrentUser(info);
                            // The short uid saved under key_user_uid is what refreshUserInfo later
                            // uses to find this account in UserInfoStore.
                            PreferenceUtils.putString(activity, "key_user_uid", info.getShort_uid());
                            // info is the same object just passed to setCurrentUser, so this also
                            // sets the in-memory user's password, either the typed one or an empty
                            // string.
                            info.setPassword(rememberPassword ? password : "");
                            //设置最后登录时间
                            info.setLastLoginTime(System.currentTimeMillis());
                            info.setLastLoginGameName(SdkInitManager.getInstance().getInitialInfo().getName());

                            boolean isNewUser = false;
                            // A lookup by short uid that finds no stored record marks the account
                            // as new, which is reported to callback as isNewUser.
                            List<UserInfo> userInfoList = UserInfoStore.getInstance().findUsers(info.getShort_uid());
                            if (userInfoList != null && userInfoList.size() > 0) {
                                //数据库中已存储过该账号
                                UserInfo user = userInfoList.get(0);
                                info.setHas_authentication(info.getHas_authentication());
                            } else {
                                //新账号
                                isNewUser = true;
                            }
                            // Runs for new and already-stored accounts alike, after password and
                            // last-login fields are set, so the stored record carries them.
                            UserInfoStore.getInstance().saveUser(info);
                            FloatBallController.getInstance().attach(activity);
                            // Order after saving: per-call callback, then the registered login
                            // listener, then the real-name check with EntryType.LoginPage.
                            if (callback != null) {
                                callback.onSuccess(isNewUser, info);
                            }
                            AccountManager.getInstance().getLoginListener().onSuccess(AppUtils.toUserInfoBean(info));
                            RealNameAuthManager.getInstance().showAuth(activity, EntryType.LoginPage);

                        } else {
                            if (callback != null) {
                                callback.onError(codeBean.getCode(), "用户数据异常！");
                            }
                        }
                    } else {
                        if (callback != null) {
                            callback.onError(codeBean.getCode(), codeBean.getMessage());
                        }
                    }
                } else {
                    if (callback != null) {
                        callback.onError(-1, "服务器开小差啦!!!!");
                    }
                }
            }

            @Override
            public void onError(Call httpRequest, Response httpResponse, Exception e) {
                // Base handling runs first; every transport failure then reaches callback as code
                // -1.
                super.onError(httpRequest, httpResponse, e);
                if (callback != null) {
                    callback.onError(-1, "服务器开小差啦!!!!");
                }
            }
        });
    }

    @Override
    public void register(String username, String password, final UserInfoCallback callback) {
        HttpParams params = new HttpParams();
        params.put("username", username);
        params.put("password", password);
        // Hands the parsed UserInfo to callback without touching the session, UserInfoStore or
        // preferences; error codes follow the same scheme as loginByCredentials.
        RequestManager.getInstance().post(this.getClass(), SdkConfig.getRegisterUrl(), params, new StringCallback() {
            @Override
            public void onSuccess(String msg, Call httpRequest, Response httpResponse) {
                if (!TextUtils.isEmpty(msg)) {
                    CodeBean codeBean = JSON.parseObject(msg, CodeBean.class);
                    if (codeBean.getCode() == 0) {
                        UserInfo info = JSON.parseObject(codeBean.getData(), UserInfo.class);
                        if (callback != null) {
                            callback.onSuccess(info);
                        }
                    } else {
                        if (callback != null) {
                            callback.onError(codeBean.getCode(), codeBean.getMessage());
                        }
                    }
                } else {
                    if (callback != null) {
                        callback.onError(-1, "服务器开小差啦!!!!");
                    }
                }
            }

            @Override
            public void onError(Call httpRequest, Response httpResponse, Exception e) {
                super.onError(httpRequest, httpResponse, e);
                if (callback != null) {
                    callback.onError(-1, "服务器开小差啦!!!!");
                }
            }
        });
    }

    @Override
    public void saveAccountCard(final Activity activity, View view, final UserInfo userInfo, final String password, final UserAccountCallback callback) {
        // Without InitialInfo no screenshot is taken and onAccountCardNotSaved fires at once with
        // userInfo unchanged.
        InitialInfo initialInfo = SdkInitManager.getInstance().getInitialInfo();
        if (initialInfo != null) {
            String prefix = initialInfo.getName();
            // The image name starts with the game name from InitialInfo followed by the formatted
            // current date.
            String filePrefix = prefix + DateUtils.format(new Date());
            String savePath = FileUtils.buildPath(filePrefix, "jalvaza_account", "img");
            ScreenshotSaver saver = new ScreenshotSaver(view, savePath);
            saver.capture(activity, new ScreenshotCallback() {
                @Override
                public void onSaved(File file) {
                    // Both screenshot outcomes write password onto userInfo before calling back,
                    // so the receiver gets it whether or not the image was saved.
                    userInfo.setPassword(password);
                    if (callback != null) {
                        callback.onAccountCardSaved(userInfo);
                    }
                }

                @Override
                public void onSaveFailed() {
                    userInfo.setPassword(password);
                    if (callback != null) {
                        callback.onAccountCardNotSaved(userInfo);
                    }
                }
            });
        } else {
            if (callback != null)
                callback.onAccountCardNotSaved(userInfo);
        }
    }

    /**
     * 获取用户信息
     */
    @Override
    public void refreshUserInfo(final Context context) {
        // GETs the profile with no parameters; failures surface only as toasts, since nothing is
        // returned to a caller.
        RequestManager.getInstance().get(this.getClass(), SdkConfig.getUserInfoUrl(), null, new StringCallback() {
            @Override
            public void onSuccess(String msg, Call request, Response response) {
                if (!TextUtils.isEmpty(msg)) {
                    CodeBean codeBean = JSON.parseObject(msg, CodeBean.class);
                    if (codeBean.getCode() == 0) {
                        UserInfo info = JSON.parseObject(codeBean.getData(), UserInfo.class);
                        UserInfo localUser = AccountManager.getInstance().getUserInfo();
                        if (localUser != null && info != null) {
                            // Password, last login time and last game name are copied from the
                            // in-memory user onto the fresh object before it is saved.
                            info.setPassword(localUser.getPassword());
                            info.setLastLoginTime(localUser.getLastLoginTime());
                            info.setLastLoginGameName(localUser.getLastLoginGameName());
                        }
                        if (info != null) {
                            // Looks up the stored account by the short uid written at login; only
                            // its amount is updated, the rest of that stored record is kept as it
                            // was.
                            List<UserInfo> userInfoList = UserInfoStore.getInstance().findUsers(PreferenceUtils.getStringOrEmpty(context, "key_user_uid"));
                            if (userInfoList != null && userInfoList.size() > 0) {
                                //数据库中已存储过该账号
                                UserInfo user = userInfoList.get(0);
                                user.setAmount(info.getAmount());
                                UserInfoStore.getInstance().saveUser(user);
                            }
                            AppUtils.saveUserInfo(info);
                        }
                    } else {
                        ToastUtils.show(context, codeBean.getMessage());
                    }
                } else {
                    ToastUtils.show(context, "服务器返回信息异常");
                }
            }

            @Override
            public void onError(Call request, Response response, Exception e) {
                super.onError(request, response, e);
                ToastUtils.show(context, e.getMessage());
            }
        });
    }
}
