/*
 * Holds the activity and view that every presenter shares, and sends the SMS verification-code
 * request used by the account screens. Subclasses pass both through the two-argument constructor.
 * detach clears the view and then cancels the held push task, so a response that arrives later
 * finds a null view; sendVerificationCode checks for that before each report.
 */
package com.jalvaza.sdk.mvp.presenter;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.jalvaza.sdk.bean.CodeBean;
import com.jalvaza.sdk.config.SdkConfig;
import com.jalvaza.sdk.controller.RequestManager;
import com.jalvaza.sdk.mvp.view.LoadingView;
import com.jalvaza.sdk.thirdcore.okgo.callback.StringCallback;
import com.jalvaza.sdk.thirdcore.okgo.model.HttpParams;
import com.jalvaza.sdk.thirdcore.push.core.worker.PushWorker;
import com.jalvaza.sdk.util.ToastUtils;

import okhttp3.Call;
import okhttp3.Response;

public class BasePresenter<V extends LoadingView> {

    /**
     * Result codes passed as the first argument of view.onSimpleResult.
     */
    public static final int RESULT_SUCCESS = 0;

    public static final int RESULT_FAILURE = 1;

    /**
     * Set to null by detach. Asynchronous callbacks read this field when they run, not when the
     * request was sent.
     */
    public V view;

    public Activity activity;

    /**
     * Only cancelled and released here; cancelRequests does nothing while this is null.
     */
    private PushWorker requestTask;

    public BasePresenter(Activity activity, V view) {
        this.view = view;
        this.activity = activity;
    }

    /**
     * Leaves view and activity null, so a view has to be supplied through setView before any
     * callback can report to it.
     */
    public BasePresenter() {
        super();
    }

    /**
     * The view is cleared before cancelling, so a callback that still runs during or after the
     * cancel already sees null.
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
        if (requestTask != null) {
            requestTask.cancel();
            requestTask.release();
        }
    }

    public void sendVerificationCode(final Context context, HttpParams params) {
        // getClass() tags the request with the runtime class, so a request sent by a
        // LoginPresenter is tagged LoginPresenter.class.
        RequestManager.getInstance().post(getClass(), SdkConfig.getSmsCodeUrl(), params, new StringCallback() {
            @Override
            public void onSuccess(String s, Call httpRequest, Response httpResponse) {

                if (!TextUtils.isEmpty(s)) {
                    CodeBean codeBean = JSON.parseObject(s, CodeBean.class);
                    // Empty bodies, non-zero codes and errors all report RESULT_FAILURE with a
                    // message. A view detached while the request ran is told nothing.
                    if (codeBean.getCode() == 0) {
                        ToastUtils.showMessage(context.getApplicationContext(), "验证码已发送");
                        if (view != null) view.onSimpleResult(RESULT_SUCCESS, codeBean.getMessage());
                    } else {
                        ToastUtils.showMessage(context.getApplicationContext(), codeBean.getMessage());
                        if (view != null) view.onSimpleResult(RESULT_FAILURE, "验证码发送失败:" + codeBean.getMessage());
                    }
                } else {
                    ToastUtils.showMessage(context.getApplicationContext(), "验证码发送失败");
                    if (view != null) view.onSimpleResult(RESULT_FAILURE, "验证码发送失败");
                }
            }

            @Override
            public void onError(Call httpRequest, Response httpResponse, Exception e) {
                // The base callback's own error handling runs first, before the toast and the view
                // report.
                super.onError(httpRequest, httpResponse, e);
                ToastUtils.showMessage(context.getApplicationContext(), "验证码发送失败:" + e.getMessage());
                if (view != null) view.onSimpleResult(RESULT_FAILURE, e.getMessage());
            }
        });
    }
}
