package com.jalvaza.sdk.presenter;

import com.jalvaza.sdk.callback.StringResultCallback;
import com.jalvaza.sdk.callback.VipInfoCallback;

public interface VipPresenter extends BasePresenter {

    void queryVipStatus(StringResultCallback callback);

    void queryVipInfo(VipInfoCallback callback);
}
