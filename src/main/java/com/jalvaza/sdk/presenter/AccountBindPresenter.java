package com.jalvaza.sdk.presenter;

import com.jalvaza.sdk.callback.StringErrorCallback;
import com.jalvaza.sdk.callback.StringResultCallback;

/**
 * 绑定解绑账号
 */
public interface AccountBindPresenter extends BasePresenter {

    /**
     * 发送验证码
     */
    void sendSmsCode(String phoneNum, String type, StringResultCallback sentCodeCallback);

    /**
     * 校验验证码
     */
    void checkSmsCode(String phoneNum, String code, StringErrorCallback callback);
}
