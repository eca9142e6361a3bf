/*
 * Presenter with one method that shows phone binding for an activity and reports through
 * OnPhoneBoundListener.
 */
package com.jalvaza.sdk.presenter;

import android.app.Activity;

import com.jalvaza.sdk.mvp.view.usercenter.BindPhoneDialog;

/**
 * 绑定手机号码界面
 */
public interface BindPhonePresenter extends BasePresenter {

    void showBindPhone(Activity activity, BindPhoneDialog.OnPhoneBoundListener listener);

}
