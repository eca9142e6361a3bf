package com.jalvaza.sdk.presenter;

import android.app.Activity;
import android.content.Context;
import android.view.View;

import com.jalvaza.sdk.bean.user.UserInfo;
import com.jalvaza.sdk.callback.SimpleCallback;
import com.jalvaza.sdk.callback.UserAccountCallback;
import com.jalvaza.sdk.callback.UserInfoCallback;
import com.jalvaza.sdk.callback.UserStatusCallback;
import com.jalvaza.sdk.publics.ISwitchAccountCallback;
import com.jalvaza.sdk.publics.callback.LoginCallbackListener;
import com.jalvaza.sdk.publics.callback.LoginOutCallback;

/**
 * 介绍: 用户账号，用户中心相关
 */
public interface AccountPresenter extends BasePresenter {

    /**
     * 刷新用户信息
     */
    void refreshUserInfo(Context context);

    /**
     * 设置当前用户
     */
    void setCurrentUser(UserInfo userInfo);

    /**
     * 获取当前用户
     */
    UserInfo getUserInfo();

    /**
     * Saves the account card view as an image and reports through the callback whether it was
     * saved.
     *
     * @param activity 当前界面
     * @param accountView 账户视图
     * @param currentUser 当前用户
     * @param password 密码
     * @param userAccountCallback 用户账号回调
     */
    void saveAccountCard(Activity activity, View accountView, UserInfo currentUser, String password, UserAccountCallback userAccountCallback);

    /**
     * 设置登录监听
     */
    void setLoginListener(LoginCallbackListener loginCallbackListener);

    /**
     * 获取登录监听
     */
    LoginCallbackListener getLoginListener();

    /**
     * 设置切换账号回调
     */
    void setSwitchAccountCallback(ISwitchAccountCallback iSwitchAccountCallback);

    /**
     * 设置令牌
     */
    void setToken(String token);

    /**
     * 设置登出回调
     */
    void setLogoutCallback(LoginOutCallback loginOutCallback);

    /**
     * 登录
     */
    void login(Activity act, LoginCallbackListener loginCallbackListener);

    /**
     * 使用账号密码登录
     */
    void loginByCredentials(Activity act, String accountName, String pwd, boolean canQuickLogin, UserStatusCallback callback);

    /**
     * 获取uid
     */
    String getUid();

    /**
     * 注册账号
     */
    void register(String name, String pwd, UserInfoCallback callback);

    /**
     * Runs the callback set by setSimpleCallback once, if there is one.
     *
     * @return whether a callback ran
     */
    boolean runPendingCallback();

    /**
     * 是否已经登录
     *
     * @return 判断是否登录
     */
    boolean isLoggedIn();

    /**
     * 设置uid
     */
    void setUid(String uid);

    /**
     * 获取令牌
     */
    String getToken();

    /**
     * 设置简单回调
     */
    void setSimpleCallback(SimpleCallback simpleCallback);

    /**
     * Logs out: clears the session and notifies the logout callback.
     */
    void logout();
}
