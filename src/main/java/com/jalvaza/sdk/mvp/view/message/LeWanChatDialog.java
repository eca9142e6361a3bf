/*
 * Shows a full-screen chat thread for the message id passed in through the fragment arguments,
 * backed by a ChatPresenter. fetchData shows loading and requests a page of chats, and each
 * pull-to-refresh increments the page and requests again. onChatsLoaded inserts each loaded batch
 * ahead of the current rows and keeps the scroll place. The send button builds a chat marked as
 * sending and hands it to the presenter. onChatSent and onSimpleResult's MSG_APPEND each append a
 * chat with its final status. All of these edit the single messages list that the ChatAdapter
 * renders, and each edit is followed by notifyDataSetChanged.
 */
package com.jalvaza.sdk.mvp.view.message;

import android.content.DialogInterface;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;

import com.jalvaza.sdk.adapter.message.ChatAdapter;
import com.jalvaza.sdk.adapter.message.SentHolder;
import com.jalvaza.sdk.bean.message.MessageChat;
import com.jalvaza.sdk.bean.user.UserInfo;
import com.jalvaza.sdk.controller.UserInfoStore;
import com.jalvaza.sdk.dialog.BaseDialogNewView;
import com.jalvaza.sdk.mvp.presenter.BasePresenter;
import com.jalvaza.sdk.mvp.presenter.message.ChatPresenter;
import com.jalvaza.sdk.mvp.view.WindowParams;
import com.jalvaza.sdk.util.DateUtils;
import com.jalvaza.sdk.util.PreferenceUtils;
import com.jalvaza.sdk.util.ResourceUtils;
import com.jalvaza.sdk.util.ToastUtils;
import com.jalvaza.sdk.widget.title.TitleBarLayout;
import com.jalvaza.sdk.widget.xlist.XListView;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

public class LeWanChatDialog extends BaseDialogNewView implements ChatView {

    private XListView listView;
    private EditText inputEdit;
    /**
     * Shared by reference with the ChatAdapter: loaded batches go in at index 0, and sent or
     * failed chats are appended at the end.
     */
    private List<MessageChat> messages = new ArrayList<>();
    private ChatAdapter adapter;
    /**
     * Set only when the arguments carry a non-empty message_id; otherwise it stays null and
     * loadMessages shows a toast instead of loading.
     */
    private String messageId;
    /**
     * Result codes that onSimpleResult switches on.
     */
    public static final int MSG_REFRESH = 1;
    public static final int MSG_APPEND = 2;

    /**
     * Page sent to loadChats: fetchData uses the current value, 1 at first, and each refresh
     * increments before loading, so the first pull asks for page 2.
     */
    private int page = 1;


    /**
     * Stores the id under the message_id key that initViews reads back.
     */
    public static LeWanChatDialog newInstance(String messageID) {

        LeWanChatDialog fragment = new LeWanChatDialog();
        Bundle args = new Bundle();
        args.putString("message_id", messageID);
        fragment.setArguments(args);
        return fragment;
    }


    @Override
    protected BasePresenter createPresenter() {
        return newPresenter();
    }

    /**
     * Called once from createView: binds the views, attaches an adapter over the messages list,
     * reads the message id and wires the send button.
     */
    private void initViews(View view) {
        listView = (XListView) findView(view, "mListView");
        inputEdit = (EditText) findView(view, "edit_user_comment");
        Button btnSend = (Button) findView(view, "btn_chat_send");


        setupListView();
        adapter = new ChatAdapter(mActivity, messages);
        listView.setAdapter(adapter);

        Bundle arguments = getArguments();
        if (arguments != null) {
            String messageId = arguments.getString("message_id");
            if (!TextUtils.isEmpty(messageId))
                this.messageId = messageId;
        }

        bindSendClick(btnSend);

    }

    private void bindSendClick(Button btnSend) {
        btnSend.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Empty input only shows a toast and sends nothing.
                String content = inputEdit.getText().toString();
                if (TextUtils.isEmpty(content)) {

                    ToastUtils.show(mActivity, ResourceUtils.getStringRes(mActivity, "lewan_chat_content_empty"));
                    return;
                }

                // A random UUID is the chat's local id, which updateChatStatus later matches on.
                String chatId = UUID.randomUUID().toString();//chatId
                MessageChat chat = new MessageChat();
                chat.setId(chatId);
                chat.setMessage_id(messageId);
                chat.setContent(content);
                chat.setTime(DateUtils.getCurrentTime());
                // Expects at least one stored user for the saved uid, because the first entry's
                // avatar is copied onto the chat.
                UserInfo userInfo = UserInfoStore.getInstance().findUsers(PreferenceUtils.getStringOrEmpty(mActivity, "key_user_uid")).get(0);
                chat.setUser_avatar(userInfo.getAvatar_url());
                // STATUS_SENDING is set before sending; onChatSent sets STATUS_SENT and
                // onSimpleResult's MSG_APPEND sets STATUS_FAILED.
                chat.setCurrent_status(SentHolder.STATUS_SENDING);
                ((ChatPresenter) mPresenter).sendChat(chat);
            }
        });
    }

    private void setupListView() {

        // Only pull-to-refresh is on, and it fetches the next page; load-more is off and its
        // callback does nothing.
        listView.setPullLoadEnable(false, false);
        listView.setPullRefreshEnable(true);
        listView.pullRefreshing();
        listView.setDividerHeight(0);
        listView.setXListViewListener(new XListView.IXListViewListener() {
            @Override
            public void onRefresh() {
                page += 1;
                loadMessages();

            }

            @Override
            public void onLoadMore() {

            }
        });


    }

    private void loadMessages() {

        // With no message id nothing is requested and only a short toast appears.
        if (!TextUtils.isEmpty(messageId)) {

            ((ChatPresenter) mPresenter).loadChats(messageId, String.valueOf(page));
        } else {
            ToastUtils.showShort(mActivity, "empty message_id");
        }


    }


    @Override
    public View createView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(ResourceUtils.getResourceId(mActivity, "layout", "lewan_sdk_lewan_chat"), null);
        initViews(view);
        return view;

    }

    /**
     * Factory used by createPresenter; mPresenter is cast to ChatPresenter wherever it is used.
     */
    protected ChatPresenter newPresenter() {

        return new ChatPresenter(mActivity, this);

    }

    @Override
    protected WindowParams initWindowParam() {
        return new WindowParams(mActivity).setFullscreen(true).setBackgroundRes(ResourceUtils.getColorRes(mActivity, "lewan_white"));
    }

    @Override
    protected TitleBarLayout getTitleBarLayout(View contentView) {
        // Null, so this dialog has no title bar.
        return null;
    }

    @Override
    public void fetchData() {

        // Shows the loading state, then requests the current page.
        showLoading();
        loadMessages();

    }

    @Override
    public void onChatsLoaded(List<MessageChat> datas) {

        // An empty batch changes no rows, but the refresh indicator below is still stopped.
        if (datas.size() > 0) {

            // item count before the update, so the list keeps its place after older chats are loaded
            int itemCount = adapter.getCount();
            messages.addAll(0, datas);
            adapter.notifyDataSetChanged();
            // Example: with 10 rows shown and 5 loaded, the count becomes 15 and position 15 - 10
            // - 1 = 4 is selected.
            listView.setSelection(adapter.getCount() - itemCount - 1);
        }
        listView.stopRefresh();
    }

    @Override
    public void onChatSent(MessageChat chat) {

        // Clears the input, marks the chat sent and appends it before refreshing by id.
        inputEdit.setText("");
        chat.setCurrent_status(SentHolder.STATUS_SENT);
        messages.add(chat);
        updateChatStatus(chat);
    }

    /**
     * Copies the given chat's status onto every entry with the same id, then redraws; a different
     * object with that id is updated too, and no match just redraws.
     */
    public void updateChatStatus(MessageChat messageChat) {

        int len = messages.size();
        for (int i = 0; i < len; i++) {
            MessageChat chat = messages.get(i);
            String id = chat.getId();
            if (TextUtils.equals(id, messageChat.getId())) {

                chat.setCurrent_status(messageChat.getCurrent_status());
            }
        }
        adapter.notifyDataSetChanged();
    }

    /**
     * MSG_REFRESH only stops the refresh indicator. MSG_APPEND expects a MessageChat object and
     * adds it with STATUS_FAILED.
     */
    @Override
    public void onSimpleResult(int id, Object object) {

        switch (id) {
            case MSG_REFRESH:
                listView.stopRefresh();
                break;
            case MSG_APPEND:
                // A failed chat is still appended and the input is cleared, the same as on
                // success.
                inputEdit.setText("");
                // The object must be a MessageChat or the cast throws.
                MessageChat chat = (MessageChat) object;

                messages.add(chat);
                chat.setCurrent_status(SentHolder.STATUS_FAILED);
                updateChatStatus(chat);
                break;
        }
    }

    @Override
    public void onDismiss(DialogInterface dialog) {

        super.onDismiss(dialog);

    }
}
