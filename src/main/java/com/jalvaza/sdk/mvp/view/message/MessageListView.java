/*
 * View callbacks for a message list: show a full list, or remove one message by id.
 */
package com.jalvaza.sdk.mvp.view.message;

import com.jalvaza.sdk.bean.message.LeWanMessage;
import com.jalvaza.sdk.mvp.view.LoadingView;

import java.util.List;

public interface MessageListView extends LoadingView {

    void showMessages(List<LeWanMessage> messageList);
    void removeMessage(String messageId);
}
