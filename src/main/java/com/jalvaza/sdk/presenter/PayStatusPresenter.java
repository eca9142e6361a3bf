package com.jalvaza.sdk.presenter;

import com.jalvaza.sdk.callback.StringResultCallback;

public interface PayStatusPresenter extends BasePresenter {

    void checkPayStatus(StringResultCallback callback);
}
