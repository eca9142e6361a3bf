/*
 * Delivers MyVipInfo on success, or an error code and message.
 */
package com.jalvaza.sdk.callback;

import com.jalvaza.sdk.bean.vip.MyVipInfo;

public interface VipInfoCallback {
    void onSuccess(MyVipInfo vipInfo);
    void onError(int code, String error);
}
