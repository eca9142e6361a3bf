package com.jalvaza.sdk.presenter;

import android.app.Activity;
import android.content.Context;

import com.jalvaza.sdk.bean.user.UserInfo;
import com.jalvaza.sdk.callback.MessageListCallback;
import com.jalvaza.sdk.callback.NoticeCallback;

public interface ThirdPartyLoginPresenter {

    /**
     * The flag and the notice callback are passed through together with the user taken from the
     * third-party login.
     */
    void loginWithUser(Activity activity, UserInfo userInfo, boolean flag, NoticeCallback noticeCallback);

    /**
     * Messages are delivered asynchronously through the listener.
     */
    void loadMessages(Context activity, MessageListCallback messageListener);

}
