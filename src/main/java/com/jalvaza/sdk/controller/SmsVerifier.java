/*
 * Requests and checks SMS verification codes. sendSmsCode POSTs the type and mobile number.
 * checkSmsCode validates both inputs locally and then POSTs the mobile number and code. Both parse
 * the reply as a CodeBean, treat code 0 as success and forward the server's code and message
 * otherwise. Empty bodies and transport errors map to -1 with one fixed message, and every
 * callback invocation is skipped when the callback is null.
 */
package com.jalvaza.sdk.controller;

import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.jalvaza.sdk.bean.CodeBean;
import com.jalvaza.sdk.config.SdkConfig;
import com.jalvaza.sdk.callback.StringErrorCallback;
import com.jalvaza.sdk.callback.StringResultCallback;
import com.jalvaza.sdk.presenter.AccountBindPresenter;
import com.jalvaza.sdk.thirdcore.okgo.callback.StringCallback;
import com.jalvaza.sdk.thirdcore.okgo.model.HttpParams;

import okhttp3.Call;
import okhttp3.Response;

public class SmsVerifier implements AccountBindPresenter {

    private SmsVerifier() {
    }

    /**
     * The holder class defers creating the instance until getInstance first runs.
     */
    private static class Holder {
        private static SmsVerifier instance = new SmsVerifier();
    }

    @Override
    public void onDestroy() {

    }

    public static AccountBindPresenter getInstance() {
        return Holder.instance;
    }

    @Override
    public void sendSmsCode(String mobile, String smsType, final StringResultCallback callback) {
        HttpParams params = new HttpParams();
        params.put("type", smsType);
        params.put("mobile", mobile);
        RequestManager.getInstance().post(getClass(), SdkConfig.getSmsCodeUrl(), params, new StringCallback() {
            @Override
            public void onSuccess(String resp, Call request, Response response) {
                if (!TextUtils.isEmpty(resp)) {
                    CodeBean codeBean = JSON.parseObject(resp, CodeBean.class);
                    // On success the callback gets a fixed confirmation text, not the server's
                    // message.
                    if (codeBean.getCode() == 0) {
                        if (callback != null) {
                            callback.onSuccess("验证码已发送");
                        }
                    } else {
                        if (callback != null) {
                            // The server's own error code and message pass through unchanged.
                            callback.onResultError(codeBean.getCode(), codeBean.getMessage());
                        }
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

    @Override
    public void checkSmsCode(String phoneNumber, String code, final StringErrorCallback callback) {
        if (TextUtils.isEmpty(phoneNumber)) {
            if (callback != null) {
                callback.onError(-1, "手机不能为空!");
            }
            return;
        }

        if (TextUtils.isEmpty(code)) {
            if (callback != null) {
                callback.onError(-1, "验证码不能为空!");
            }
            return;
        }
        HttpParams params = new HttpParams();
        params.put("mobile", phoneNumber);
        params.put("code", code);
        // The code is checked against the search-password code URL.
        RequestManager.getInstance().post(getClass(), SdkConfig.getSearchPasswordCodeUrl(), params, new StringCallback() {
            @Override
            public void onSuccess(String resp, Call request, Response response) {
                if (!TextUtils.isEmpty(resp)) {
                    CodeBean codeBean = JSON.parseObject(resp, CodeBean.class);
                    if (codeBean.getCode() == 0) {
                        if (callback != null) {
                            // Unlike sendSmsCode, success here passes the server's message to the
                            // callback.
                            callback.onSuccess(codeBean.getMessage());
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
                // The parent handler runs first, then the callback gets -1.
                super.onError(request, response, e);
                if (callback != null) {
                    callback.onError(-1, "服务器开小差啦!!!!");
                }
            }
        });
    }
}
