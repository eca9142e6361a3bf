/*
 * Fetches a VIP detail resource for the current resource id and hands the raw response string to
 * the caller. loadVipDetail reads resource_id from SdkInitManager's initial info and sends a GET
 * through RequestManager. Errors reach the callback with code -1.
 */
package com.jalvaza.sdk.controller;

import android.text.TextUtils;

import com.jalvaza.sdk.bean.InitialInfo;
import com.jalvaza.sdk.config.SdkConfig;
import com.jalvaza.sdk.callback.StringResultCallback;
import com.jalvaza.sdk.presenter.PayStatusPresenter;
import com.jalvaza.sdk.thirdcore.okgo.callback.StringCallback;
import com.jalvaza.sdk.thirdcore.okgo.model.HttpParams;

import okhttp3.Call;
import okhttp3.Response;

public class ResourceNoticeLoader implements PayStatusPresenter {

    private ResourceNoticeLoader() {
    }

    /**
     * The instance is built when getInstance first touches the holder, and the JVM's class
     * initialisation makes that happen once.
     */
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
    public void loadVipDetail(final StringResultCallback callback) {
        HttpParams params = new HttpParams();
        InitialInfo info = SdkInitManager.getInstance().getInitialInfo();
        // Without initial info, an error is reported and no request is sent.
        if (info == null) {
            if (callback != null) {
                callback.onResultError(-1, "初始化信息为空!");
            }
            return;
        }
        params.put("resource_id", info.getResource_id());
        RequestManager.getInstance().get(getClass(), SdkConfig.getVipDetailUrl(), params, new StringCallback() {
            @Override
            public void onSuccess(String resp, Call request, Response response) {
                // Any non-empty body is passed through unparsed. An empty body and a transport
                // error both give -1 with the same message, and a null callback is ignored.
                if (!TextUtils.isEmpty(resp)) {
                    if (callback != null) {
                        callback.onSuccess(resp);
                    }
                } else {
                    if (callback != null) {
                        callback.onResultError(-1, "服务器开小差啦!!!!");
                    }
                }
            }

            @Override
            public void onError(Call request, Response response, Exception e) {
                super.onError(request, response, e);
                if (callback != null) {
                    callback.onResultError(-1, "服务器开小差啦!!!!");
                }
            }
        });
    }
}
