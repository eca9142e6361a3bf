/*
 * Loads a message list and marks single messages as read, updating a MessageListView. loadMessages
 * posts with no parameters, unwraps the CodeBean envelope and parses its data as a list of
 * LeWanMessage. markAsRead posts an id with status 1 and then removes that entry from the view.
 * Errors surface as toasts on the constructor's activity.
 */
package com.jalvaza.sdk.mvp.presenter.message;

import android.app.Activity;
import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.jalvaza.sdk.bean.CodeBean;
import com.jalvaza.sdk.bean.message.LeWanMessage;
import com.jalvaza.sdk.config.SdkConfig;
import com.jalvaza.sdk.controller.RequestManager;
import com.jalvaza.sdk.mvp.presenter.BasePresenter;
import com.jalvaza.sdk.mvp.view.message.MessageListView;
import com.jalvaza.sdk.thirdcore.okgo.callback.StringCallback;
import com.jalvaza.sdk.thirdcore.okgo.model.HttpParams;
import com.jalvaza.sdk.util.ToastUtils;

import okhttp3.Call;
import okhttp3.Response;

import java.util.List;

public class MessagePresenter extends BasePresenter<MessageListView> {

    public MessagePresenter(Activity activity, MessageListView view){
        super(activity, view);
    }

    public void loadMessages(){
        // Passing null means this method adds no request fields of its own.
        RequestManager.getInstance().post(getClass(), SdkConfig.getMessageUrl(), null, new StringCallback() {
            @Override
            public void onSuccess(String t, Call request, Response response) {

                view.hideLoading();

                if (!TextUtils.isEmpty(t)) {
                    CodeBean codeBean = JSON.parseObject(t, CodeBean.class);
                    int code = codeBean.getCode();
                    if (code == 0) {
                        //成功,需要的是data
                        String data = codeBean.getData();
                        // A null parse result skips showMessages, so the view gets only the
                        // earlier hideLoading call.
                        List<LeWanMessage> messages = JSON.parseArray(data, LeWanMessage.class);
                        if (messages != null) {
                            view.showMessages(messages);
                        }

                    } else {
                        view.hideLoading();
                        String message = codeBean.getMessage();
                        ToastUtils.show(activity, message);
                    }
                } else {
                    view.hideLoading();
                    String message = "服务器返回信息异常";
                    ToastUtils.show(activity, message);
                }
            }

            @Override
            public void onError(Call request, Response response, Exception exception) {
                super.onError(request, response, exception);
                view.hideLoading();
                ToastUtils.show(activity, exception.getMessage());
            }
        });
    }

    public void markAsRead(final String id) {
        HttpParams params = new HttpParams();
        params.put("id", id);
        // status is sent as the string "1", which keeps every HttpParams value a string.
        params.put("status", String.valueOf(1));
        RequestManager.getInstance().post(getClass(), SdkConfig.getMessageStatusChangeUrl(), params, new StringCallback() {
            @Override
            public void onSuccess(String t, Call request, Response response) {
                // The reply body is not inspected, so any reply removes the entry from the view.
                // onError removes it too, so the list drops it whether or not the server recorded
                // the change.
                view.removeMessage(id);
            }

            @Override
            public void onError(Call request, Response response, Exception exception) {
                super.onError(request, response, exception);
                String message = exception.getMessage();
                ToastUtils.show(activity, message);
                view.removeMessage(id);
            }
        });
    }
}
