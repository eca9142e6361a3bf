package com.jalvaza.sdk.presenter;

import android.app.Activity;

import com.jalvaza.sdk.enums.EntryType;

/**
 * 介绍:实名认证弹窗
 */
public interface RealNameDialogPresenter extends BasePresenter {
    /**
     * 显示实名认证弹窗
     */
    void showRealNameDialog(Activity activity, EntryType entryType);
}
