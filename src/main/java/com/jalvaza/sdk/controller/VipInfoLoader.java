/*
 * Loads the user's VIP information and the VIP introduction from the server. queryVipInfo POSTs
 * with no parameters, parses the reply as a CodeBean and, when its code is 0, parses the data
 * field into MyVipInfo. queryVipIntroduction passes any non-empty body through raw. Both report
 * empty bodies and transport failures as -1 with the same message, and both pass
 * LoginPresenter.class to RequestManager. onDestroy does nothing.
 */
package com.jalvaza.sdk.controller;

import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.jalvaza.sdk.bean.CodeBean;
import com.jalvaza.sdk.bean.vip.MyVipInfo;
import com.jalvaza.sdk.config.SdkConfig;
import com.jalvaza.sdk.callback.StringResultCallback;
import com.jalvaza.sdk.callback.VipInfoCallback;
import com.jalvaza.sdk.presenter.VipPresenter;
import com.jalvaza.sdk.mvp.presenter.account.LoginPresenter;
import com.jalvaza.sdk.thirdcore.okgo.callback.StringCallback;
import com.jalvaza.sdk.thirdcore.okgo.model.HttpParams;

import okhttp3.Call;
import okhttp3.Response;

/**
 * 从服务器加载用户的VIP信息
 */

public class VipInfoLoader implements VipPresenter {
    private VipInfoLoader() {

    }

    /**
     * The holder class defers creating the instance until getInstance first runs.
     */
    private static class Holder {
        private static VipPresenter instance = new VipInfoLoader();
    }

    public static VipPresenter getInstance() {
        return Holder.instance;
    }

    @Override
    public void onDestroy() {

    }

    /**
     * 获取我的VIP信息
     */
    @Override
    public void queryVipInfo(final VipInfoCallback callback) {
        HttpParams params = new HttpParams();
        RequestManager.getInstance().post(LoginPresenter.class, SdkConfig.getMyVipUrl(), params, new StringCallback() {
            @Override
            public void onSuccess(String resp, Call request, Response response) {
                if (!TextUtils.isEmpty(resp)) {
                    CodeBean codeBean = JSON.parseObject(resp, CodeBean.class);
                    // Only code 0 leads to parsing the data field; any other code forwards the
                    // server's code and message.
                    if (codeBean.getCode() == 0) {
                        // The data field is parsed a second time, as its own JSON, into MyVipInfo.
                        MyVipInfo vipInfo = JSON.parseObject(codeBean.getData(), MyVipInfo.class);
                        if (callback != null) {
                            callback.onSuccess(vipInfo);
                        }
                    } else {
                        if (callback != null) {
                            callback.onError(codeBean.getCode(), codeBean.getMessage());
                        }
                    }
                } else {
                    if (callback != null) {
                        callback.onError(-1, "服务器开小差啦!!!!");
                    }
                }
            }

            @Override
            public void onError(Call request, Response response, Exception e) {
                super.onError(request, response, e);
                if (callback != null) {
                    callback.onError(-1, "服务器开小差啦!!!!");
                }
            }
        });
    }

    /**
     * 获取VIP介绍
     */
    @Override
    public void queryVipIntroduction(final StringResultCallback callback) {
        HttpParams params = new HttpParams();
        // Unlike queryVipInfo, no CodeBean check is made, so a reply carrying a non-zero code
        // still reaches onSuccess as raw text.
        RequestManager.getInstance().post(LoginPresenter.class, SdkConfig.getLbVipDetailUrl(), params, new StringCallback() {
            @Override
            public void onSuccess(String resp, Call request, Response response) {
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
                // The parent handler runs first, then the callback gets -1.
                super.onError(request, response, e);
                if (callback != null) {
                    callback.onResultError(-1, "服务器开小差啦!!!!");
                }
            }
        });
    }
}
