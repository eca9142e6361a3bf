package com.jalvaza.sdk.callback;

import com.jalvaza.sdk.bean.user.UserInfo;

/**
 * 介绍:账号回调
 */
public interface UserAccountCallback {
    /**
     * The account card could not be saved as an image.
     */
    void onAccountCardNotSaved(UserInfo userInfo);

    /**
     * The account card was saved as an image.
     */
    void onAccountCardSaved(UserInfo userInfo);
}
