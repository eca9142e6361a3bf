package com.jalvaza.sdk.presenter;

import android.app.Activity;

import com.jalvaza.sdk.enums.EntryType;
import com.jalvaza.sdk.publics.callback.IRealNameAuthenticationCallback;

/**
 * 介绍:实名认证
 */
public interface RealNameAuthPresenter extends BasePresenter {

    /**
     * 开始认证
     */
    void startAuth(Activity activity);

    /**
     * 显示实名制弹窗
     */
    void showAuth(Activity activity, EntryType entryType);

    /**
     * 设置回调
     */
    void setCallback(IRealNameAuthenticationCallback callback);

    /**
     * 获取回调
     */
    IRealNameAuthenticationCallback getCallback();

    /**
     * 取消一小时后的实名认证检查
     */
    void cancelHourCheck();
}
