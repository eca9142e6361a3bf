/*
 * Fetches the FAQ list for the game's resource id with a GET request and delivers it as
 * ServerQABean items through a ListResultCallback. The response is read as a CodeBean envelope:
 * code 0 parses the data field as a JSON array, any other code forwards the server's code and
 * message, and an empty body or a transport error is reported as code -1 with a fixed message.
 */
package com.jalvaza.sdk.controller;

import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.jalvaza.sdk.bean.CodeBean;
import com.jalvaza.sdk.bean.InitialInfo;
import com.jalvaza.sdk.bean.ServerQABean;
import com.jalvaza.sdk.config.SdkConfig;
import com.jalvaza.sdk.callback.ListResultCallback;
import com.jalvaza.sdk.presenter.ServerQAPresenter;
import com.jalvaza.sdk.thirdcore.okgo.callback.StringCallback;
import com.jalvaza.sdk.thirdcore.okgo.model.HttpParams;

import okhttp3.Call;
import okhttp3.Response;

public class ServerQAManager implements ServerQAPresenter {

    private ServerQAManager() {
    }

    private static class SingletonHolder {
        private static ServerQAPresenter instance = new ServerQAManager();
    }

    public static ServerQAPresenter getInstance() {
        return SingletonHolder.instance;
    }

    /**
     * Holds no state, so there is nothing to release.
     */
    @Override
    public void onDestroy() {

    }

    @Override
    public void requestServerQA(final ListResultCallback<ServerQABean> callback) {
        HttpParams params = new HttpParams();
        // Read before the request is built, so initialization through SdkInitManager must already
        // have run.
        InitialInfo info = SdkInitManager.getInstance().getInitialInfo();
        params.put("resource_id", info.getResource_id());
        RequestManager.getInstance().get(this.getClass(), SdkConfig.getFaqUrl(), params, new StringCallback() {
            @Override
            public void onSuccess(String s, Call httpRequest, Response httpResponse) {
                if (!TextUtils.isEmpty(s)) {
                    CodeBean bean = JSON.parseObject(s, CodeBean.class);
                    if (bean.getCode() == 0) {
                        if (callback != null) {
                            if (callback != null) {
                                // The callback receives whatever JSON.parseArray returns for the
                                // data field.
                                callback.onSuccess(JSON.parseArray(bean.getData(), ServerQABean.class));
                            }
                        }
                    } else {
                        if (callback != null) {
                            callback.onError(bean.getCode(), bean.getMessage());
                        }
                    }
                } else {
                    if (callback != null) {
                        callback.onError(-1, "服务器开小差啦!!!!");
                    }
                }
            }

            @Override
            public void onError(Call httpRequest, Response httpResponse, Exception e) {
                super.onError(httpRequest, httpResponse, e);
                if (callback != null) {
                    callback.onError(-1, "服务器开小差啦!!!!");
                }
            }
        });
    }
}
