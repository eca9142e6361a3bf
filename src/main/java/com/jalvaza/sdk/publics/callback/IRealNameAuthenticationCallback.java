package com.jalvaza.sdk.publics.callback;

import com.jalvaza.sdk.publics.bean.UserInfoBean;

/**
 * Registered with ILewanSDK.setRealNameAuthenticationCallback; told when the current user has
 * passed real-name authentication.
 */
public interface IRealNameAuthenticationCallback {

    /**
     * @param userInfoBean the user with its new authentication and under-age flags
     */
    void onRealNameAuthenticationSucess(UserInfoBean userInfoBean);
}
