package com.jalvaza.sdk.mvp.view.login;

import com.jalvaza.sdk.bean.user.UserInfo;
import com.jalvaza.sdk.mvp.view.LoadingView;

/**
 * Callback for a reset or changed password alongside loading-state control.
 */
public interface LoginResultView extends LoadingView {

    void onPasswordChanged(UserInfo userInfo,int type);
}
