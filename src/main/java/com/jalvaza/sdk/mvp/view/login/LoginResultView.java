package com.jalvaza.sdk.mvp.view.login;

import com.jalvaza.sdk.bean.user.UserInfo;
import com.jalvaza.sdk.mvp.view.LoadingView;

/**
 * Callback for login outcomes alongside loading-state control.
 */
public interface LoginResultView extends LoadingView {

    void onLoginResult(UserInfo userInfo,int errorCode);
}
