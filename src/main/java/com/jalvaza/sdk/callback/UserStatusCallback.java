/*
 * Delivers a UserInfo with a new-user flag, or an error code and message.
 */
package com.jalvaza.sdk.callback;

import com.jalvaza.sdk.bean.user.UserInfo;

public interface UserStatusCallback {
    void onSuccess(boolean isNewUser, UserInfo userInfo);

    void onError(int code, String msg);
}
