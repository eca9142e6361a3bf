/*
 * Delivers a UserInfo on success, or an error code and message.
 */
package com.jalvaza.sdk.callback;

import com.jalvaza.sdk.bean.user.UserInfo;

/**
 * 用户信息回调
 */
public interface UserInfoCallback {
    void onSuccess(UserInfo user);

    void onError(int code, String error);
}
