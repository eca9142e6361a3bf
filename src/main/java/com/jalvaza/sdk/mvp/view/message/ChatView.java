/*
 * View callbacks for a chat screen: a loaded batch of chats, and a chat that was sent.
 */
package com.jalvaza.sdk.mvp.view.message;

import com.jalvaza.sdk.bean.message.MessageChat;
import com.jalvaza.sdk.mvp.view.LoadingView;

import java.util.List;

public interface ChatView extends LoadingView {

     void onChatsLoaded(List<MessageChat> datas);
     void onChatSent(MessageChat chat);
}
