package com.jalvaza.sdk.controller;

import android.text.TextUtils;

import com.jalvaza.sdk.bean.CodeBean;
import com.jalvaza.sdk.config.AppConfig2;
import com.jalvaza.sdk.callback.StringErrorCallback;
import com.jalvaza.sdk.callback.StringResultCallback;
import com.jalvaza.sdk.presenter.AccountBindPresenter;
import com.jalvaza.sdk.thirdcore.a.a_2;
import com.jalvaza.sdk.thirdcore.d.i.b;
import com.jalvaza.sdk.thirdcore.e.ad;

public class SmsVerifier implements AccountBindPresenter {

    private SmsVerifier() {
    }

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
    public void bindAccount(String mobile, String entryType, final StringResultCallback callback) {
        b params = new b();
        params.a("type", entryType);
        params.a("mobile", mobile);
        RequestManager.getInstance().reportEvent(getClass(), AppConfig2.getSmsCodeUrl(), params, new com.jalvaza.sdk.thirdcore.d.c.e() {
            @Override
            public void a(String resp, com.jalvaza.sdk.thirdcore.e.e request, ad response) {
                if (!TextUtils.isEmpty(resp)) {
                    CodeBean codeBean = a_2.a(resp, CodeBean.class);
                    if (codeBean.getCode() == 0) {
                        if (callback != null) {
                            callback.onSuccess("验证码已发送");
                        }
                    } else {
                        if (callback != null) {
                            callback.onError2(codeBean.getCode(), codeBean.getMessage());
                        }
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

    @Override
    public void unbindAccount(String phoneNumber, String code, final StringErrorCallback callback) {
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
        b params = new b();
        params.a("mobile", phoneNumber);
        params.a("code", code);
        RequestManager.getInstance().reportEvent(getClass(), AppConfig2.getSearchPasswordCodeUrl(), params, new com.jalvaza.sdk.thirdcore.d.c.e() {
            @Override
            public void a(String resp, com.jalvaza.sdk.thirdcore.e.e request, ad response) {
                if (!TextUtils.isEmpty(resp)) {
                    CodeBean codeBean = a_2.a(resp, CodeBean.class);
                    if (codeBean.getCode() == 0) {
                        if (callback != null) {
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
            public void a(com.jalvaza.sdk.thirdcore.e.e request, ad response, Exception e) {
                super.a(request, response, e);
                if (callback != null) {
                    callback.onError(-1, "服务器开小差啦!!!!");
                }
            }
        });
    }
}
