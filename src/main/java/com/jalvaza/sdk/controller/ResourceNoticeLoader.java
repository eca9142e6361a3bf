package com.jalvaza.sdk.controller;

import android.text.TextUtils;

import com.jalvaza.sdk.bean.InitialInfo;
import com.jalvaza.sdk.config.AppConfig2;
import com.jalvaza.sdk.callback.StringResultCallback;
import com.jalvaza.sdk.presenter.PayStatusPresenter;
import com.jalvaza.sdk.thirdcore.d.i.b;
import com.jalvaza.sdk.thirdcore.e.ad;

public class ResourceNoticeLoader implements PayStatusPresenter {

    private ResourceNoticeLoader() {
    }

    private static class Holder {
        private static PayStatusPresenter instance = new ResourceNoticeLoader();
    }

    public static PayStatusPresenter getInstance() {
        return Holder.instance;
    }

    @Override
    public void onDestroy() {

    }

    @Override
    public void checkPayStatus(final StringResultCallback callback) {
        b params = new b();
        InitialInfo info = SdkInitManager.getInstance().getInitialInfo();
        params.a("resource_id", info.getResource_id());
        RequestManager.getInstance().reportEventInBackground(getClass(), AppConfig2.getResourceNoticeUrl(), params, new com.jalvaza.sdk.thirdcore.d.c.e() {
            @Override
            public void a(String resp, com.jalvaza.sdk.thirdcore.e.e request, ad response) {
                if (!TextUtils.isEmpty(resp)) {
                    if (callback != null) {
                        callback.onSuccess(resp);
                    }
                } else {
                    if (callback != null) {
                        callback.onError2(-1, "服务器开小差啦!!!!");
                    }
                }
            }

            @Override
            public void a(com.jalvaza.sdk.thirdcore.e.e request, ad response, Exception e) {
                super.a(request, response, e);
                if (callback != null) {
                    callback.onError2(-1, "服务器开小差啦!!!!");
                }
            }
        });
    }
}
