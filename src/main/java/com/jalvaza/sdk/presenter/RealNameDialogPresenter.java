package com.jalvaza.sdk.presenter;

import android.app.Activity;

import com.jalvaza.sdk.enums.EntryType;

/**
 * 介绍:实名认证弹窗
 */
public interface RealNameDialogPresenter extends BasePresenter {
    /**
     * 显示未成年保护提示
     */
    void showUnderAgeNotice(Activity activity, EntryType entryType);
}
