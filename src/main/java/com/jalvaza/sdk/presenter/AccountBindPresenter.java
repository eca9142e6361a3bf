package com.jalvaza.sdk.presenter;

import com.jalvaza.sdk.callback.StringErrorCallback;
import com.jalvaza.sdk.callback.StringResultCallback;

/**
 * 绑定解绑账号
 */
public interface AccountBindPresenter extends BasePresenter {

    /**
     * 绑定
     */
    void bindAccount(String phoneNum, String pwd, StringResultCallback sentCodeCallback);

    /**
     * 解绑
     */
    void unbindAccount(String phoneNum, String code, StringErrorCallback callback);
}
