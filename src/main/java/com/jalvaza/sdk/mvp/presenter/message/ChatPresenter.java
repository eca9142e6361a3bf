/*
 * Fetches one page of chats for a message thread and posts new chats to it, reporting each outcome
 * to a ChatView. loadChats and sendChat each build HttpParams and send them through the
 * RequestManager singleton. Each parses the reply as a CodeBean, where code 0 means success and
 * data holds the payload. Failures reach the view through onSimpleResult with a dialog constant
 * that marks which operation failed. They are also shown as a toast on the activity passed to the
 * constructor.
 */
package com.jalvaza.sdk.mvp.presenter.message;

import android.app.Activity;
import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.jalvaza.sdk.bean.CodeBean;
import com.jalvaza.sdk.bean.message.MessageChat;
import com.jalvaza.sdk.config.SdkConfig;
import com.jalvaza.sdk.controller.RequestManager;
import com.jalvaza.sdk.mvp.presenter.BasePresenter;
import com.jalvaza.sdk.mvp.view.message.ChatView;
import com.jalvaza.sdk.mvp.view.message.LeWanChatDialog;
import com.jalvaza.sdk.thirdcore.okgo.callback.StringCallback;
import com.jalvaza.sdk.thirdcore.okgo.model.HttpParams;
import com.jalvaza.sdk.util.PreferenceUtils;
import com.jalvaza.sdk.util.ToastUtils;

import okhttp3.Call;
import okhttp3.Response;

import java.util.List;

public class ChatPresenter extends BasePresenter<ChatView> {

    public ChatPresenter(Activity activity, ChatView view) {
        super(activity, view);
    }

    /**
     * page is sent as the string it is given. The user id is read from preferences under
     * key_user_uid each time this runs, so it matches whatever is stored when the request is
     * built.
     */
    public void loadChats(String messageId, final String page) {
        HttpParams params = new HttpParams();
        params.put("page", page);
        params.put("uid", PreferenceUtils.getStringOrEmpty(activity, "key_user_uid"));
        params.put("message_id", messageId);
        RequestManager.getInstance().get(getClass(), SdkConfig.getGuestbookListUrl(), params, new StringCallback() {
            @Override
            public void onSuccess(String t, Call request, Response response) {

                // Loading is hidden before the body is checked, so every success path ends the
                // loading state, including an empty body and a null parse result.
                view.hideLoading();

                if (!TextUtils.isEmpty(t)) {
                    CodeBean codeBean = JSON.parseObject(t, CodeBean.class);
                    int code = codeBean.getCode();
                    if (code == 0) {
                        //成功
                        String data = codeBean.getData();
                        // data is itself a JSON array string inside the envelope. When parsing
                        // gives null, the view gets no list call at all.
                        List<MessageChat> messageChats = JSON.parseArray(data, MessageChat.class);
                        if (messageChats != null) {
                            view.onChatsLoaded(messageChats);
                        }
                    } else {
                        String message = codeBean.getMessage();
                        // MSG_REFRESH tells the view this is a load failure; sendChat uses
                        // MSG_APPEND for send failure.
                        view.onSimpleResult(LeWanChatDialog.MSG_REFRESH, message);
                        ToastUtils.show(activity, message);
                    }
                } else {
                    String message = "服务器返回信息异常";
                    view.onSimpleResult(LeWanChatDialog.MSG_REFRESH, message);
                    ToastUtils.show(activity, message);
                }

            }

            @Override
            public void onError(Call request, Response response, Exception exception) {
                // Transport errors also end loading and report through MSG_REFRESH, the same
                // channel a nonzero code uses. The exception's message is both the view's text and
                // the toast.
                super.onError(request, response, exception);
                String message = exception.getMessage();
                view.hideLoading();
                view.onSimpleResult(LeWanChatDialog.MSG_REFRESH, message);
                ToastUtils.show(activity, message);
            }
        });
    }

    /**
     * The chat's own id is sent as client_id, alongside its thread id and its text.
     */
    public void sendChat(final MessageChat chat) {
        HttpParams params = new HttpParams();
        params.put("message_id", chat.getMessage_id());
        params.put("content", chat.getContent());
        params.put("client_id", chat.getId());
        RequestManager.getInstance().post(getClass(), SdkConfig.getGuestbookPostUrl(), params, new StringCallback() {
            @Override
            public void onSuccess(String t, Call request, Response response) {
                if (!TextUtils.isEmpty(t)) {
                    CodeBean codeBean = JSON.parseObject(t, CodeBean.class);
                    int code = codeBean.getCode();
                    if (code == 0) {
                        //发送成功
                    } else {
                        String message = codeBean.getMessage();
                        ToastUtils.show(activity, message);
                    }
                } else {
                    String message = "返回内容为空";
                    ToastUtils.show(activity, message);
                }
                // onChatSent runs after every response that reaches onSuccess, whether the code
                // was 0, nonzero or the body was empty. Only onError takes the other path.
                view.onChatSent(chat);
            }

            @Override
            public void onError(Call request, Response response, Exception exception) {
                super.onError(request, response, exception);
                ToastUtils.show(activity, exception.getMessage());
                // A transport failure hands the unsent chat back to the view with MSG_APPEND
                // instead of showing it.
                view.onSimpleResult(LeWanChatDialog.MSG_APPEND, chat);
            }
        });
    }
}
