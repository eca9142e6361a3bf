package com.jalvaza.sdk.callback;

import com.jalvaza.sdk.bean.user.UserInfo;

/**
 * 介绍:账号回调
 */
public interface UserAccountCallback {
    /**
     * 账号解绑成功
     */
    void onAccountUnbound(UserInfo userInfo);

    /**
     * 绑定账号成功
     */
    void onAccountBound(UserInfo userInfo);
}
