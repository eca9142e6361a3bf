package com.jalvaza.sdk.publics.callback;

import com.jalvaza.sdk.publics.bean.UserInfoBean;

/**
 * Result of ILewanSDK.startLogin.
 */
public interface LoginCallbackListener {

    /**
     * The user logged in (or registered and was logged in).
     */
    void onSuccess(UserInfoBean userInfoBean);

    /**
     * Login failed.
     *
     * @return true when the game has shown the failure itself, so the SDK shows no toast of its
     * own
     */
    boolean onFail(String msg);

    /**
     * The user left the login without logging in.
     */
    void onCancel();
}
