package com.jalvaza.sdk.presenter;

import android.app.Activity;
import android.content.Context;

import com.jalvaza.sdk.bean.user.UserInfo;
import com.jalvaza.sdk.callback.MessageListCallback;
import com.jalvaza.sdk.callback.NoticeCallback;

public interface ThirdPartyLoginPresenter {

    /**
     * Loads the SDK board notice and shows it after the login of userInfo; isFirstLogin shows it
     * even when the user already logged in today. Failures go to the notice callback.
     */
    void showLoginNotice(Activity activity, UserInfo userInfo, boolean isFirstLogin, NoticeCallback noticeCallback);

    /**
     * Messages are delivered asynchronously through the listener.
     */
    void loadMessages(Context activity, MessageListCallback messageListener);

}
