package com.jalvaza.sdk.mvp.presenter;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;

import com.jalvaza.sdk.bean.CodeBean;
import com.jalvaza.sdk.config.AppConfig2;
import com.jalvaza.sdk.controller.RequestManager;
import com.jalvaza.sdk.mvp.view.LoadingView;
import com.jalvaza.sdk.thirdcore.json.JsonUtils;
import com.jalvaza.sdk.thirdcore.push.core.worker.PushWorker;
import com.jalvaza.sdk.thirdcore.http.callback.HttpCallback;
import com.jalvaza.sdk.thirdcore.http.model.RequestParams;
import com.jalvaza.sdk.thirdcore.net.HttpRequest;
import com.jalvaza.sdk.thirdcore.net.HttpResponse;
import com.jalvaza.sdk.util.ToastUtils;

/**
 * Base for presenters holding an activity and a view. detach drops the view and cancels the
 * pending request task.
 */
public class BasePresenter<V extends LoadingView> {

    /**
     * Result codes passed as the first argument of view.simpleMethod.
     */
    public static final int RESULT_SUCCESS = 0;

    public static final int RESULT_FAILURE = 1;

    public V view;

    public Activity activity;

    private PushWorker requestTask;

    public BasePresenter(Activity activity, V view) {
        this.view = view;
        this.activity = activity;
    }

    public BasePresenter() {
        super();
    }

    /**
     * The view is cleared before the requests are cancelled.
     */
    public void detach() {
        this.view = null;
        cancelRequests();
    }

    public V getView() {
        return view;
    }

    public void setView(V view) {
        this.view = view;
    }

    public void cancelRequests() {
        // The task is cancelled before it is released.
        if (requestTask != null) {
            requestTask.cancel();
            requestTask.release();
        }
    }

    /**
     * Requests an SMS code. A response code of 0 means it was sent. Both the toast and the view
     * are told the outcome, and toasts use the application context.
     */
    public void sendVerificationCode(final Context context, RequestParams params) {
        RequestManager.getInstance().reportEvent(getClass(), AppConfig2.getSmsCodeUrl(), params, new HttpCallback() {
            @Override
            public void onSuccess(String s, HttpRequest httpRequest, HttpResponse httpResponse) {

                if (!TextUtils.isEmpty(s)) {
                    CodeBean codeBean = JsonUtils.fromJson(s, CodeBean.class);
                    // Empty bodies, non-zero codes and errors all report RESULT_FAILURE with a
                    // message.
                    if (codeBean.getCode() == 0) {
                        ToastUtils.showMessage(context.getApplicationContext(), "验证码已发送");
                        view.simpleMethod(RESULT_SUCCESS, codeBean.getMessage());
                    } else {
                        ToastUtils.showMessage(context.getApplicationContext(), codeBean.getMessage());
                        view.simpleMethod(RESULT_FAILURE, "验证码发送失败:" + codeBean.getMessage());
                    }
                } else {
                    ToastUtils.showMessage(context.getApplicationContext(), "验证码发送失败");
                    view.simpleMethod(RESULT_FAILURE, "验证码发送失败");
                }
            }

            @Override
            public void onError(HttpRequest httpRequest, HttpResponse httpResponse, Exception e) {
                super.onError(httpRequest, httpResponse, e);
                ToastUtils.showMessage(context.getApplicationContext(), "验证码发送失败:" + e.getMessage());
                view.simpleMethod(RESULT_FAILURE, e.getMessage());
            }
        });
    }
}
