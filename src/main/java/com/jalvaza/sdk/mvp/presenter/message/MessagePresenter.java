package com.jalvaza.sdk.mvp.presenter.message;

import android.app.Activity;
import android.text.TextUtils;

import com.jalvaza.sdk.bean.CodeBean;
import com.jalvaza.sdk.bean.message.LeWanMessage;
import com.jalvaza.sdk.config.AppConfig2;
import com.jalvaza.sdk.controller.RequestManager;
import com.jalvaza.sdk.mvp.presenter.BasePresenter;
import com.jalvaza.sdk.mvp.view.message.MessageListView;
import com.jalvaza.sdk.thirdcore.a.a_2;
import com.jalvaza.sdk.thirdcore.d.c.e;
import com.jalvaza.sdk.thirdcore.d.i.b;
import com.jalvaza.sdk.thirdcore.e.ad;
import com.jalvaza.sdk.util.ToastUtils;

import java.util.List;

/**
 * Presenter for the message list: loads messages and marks single messages as read.
 */
public class MessagePresenter extends BasePresenter<MessageListView> {

    public MessagePresenter(Activity activity, MessageListView xListView){
        super(activity, xListView);
    }

    public void loadMessages(){
        // No parameters are sent; the request depends on what the RequestManager adds itself.
        RequestManager.getInstance().reportEvent(getClass(), AppConfig2.getMessageUrl(), null, new e() {
            @Override
            public void a(String t, com.jalvaza.sdk.thirdcore.e.e request, ad response) {

                view.hideLoading();

                if (!TextUtils.isEmpty(t)) {
                    CodeBean codeBean = a_2.a(t, CodeBean.class);
                    int code = codeBean.getCode();
                    if (code == 0) {
                        //成功,需要的是data
                        String data = codeBean.getData();
                        List<LeWanMessage> messages = a_2.b(data, LeWanMessage.class);
                        if (messages != null) {
                            view.showMessages(messages);
                        }

                    } else {
                        // Repeats the earlier hideLoading; the view must tolerate being hidden
                        // twice.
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
            public void a(com.jalvaza.sdk.thirdcore.e.e request, ad response, Exception exception) {
                super.a(request, response, exception);
                view.hideLoading();
                ToastUtils.show(activity, exception.getMessage());
            }
        });
    }

    /**
     * Status 1 is sent as the read state.
     */
    public void markAsRead(final String id) {
        b params = new b();
        params.a("id", id);
        params.a("status", String.valueOf(1));
        RequestManager.getInstance().reportEvent(getClass(), AppConfig2.getMessageStatusChangeUrl(), params, new e() {
            @Override
            public void a(String t, com.jalvaza.sdk.thirdcore.e.e request, ad response) {
                // The view is told the message is read whatever the body says, even on a server
                // error code.
                view.onMessageMarkedRead(id);
            }

            @Override
            public void a(com.jalvaza.sdk.thirdcore.e.e request, ad response, Exception exception) {
                super.a(request, response, exception);
                String message = exception.getMessage();
                ToastUtils.show(activity, message);
                // A transport failure also reports the message as read, so the local state can
                // differ from the server's.
                view.onMessageMarkedRead(id);
            }
        });
    }
}
