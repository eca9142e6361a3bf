/*
 * Shows the user's message list in a full-screen dialog backed by a MessagePresenter, which is
 * asked to load as soon as the views are built. showMessages replaces the contents of the list the
 * MessageAdapter renders, while removeMessage edits the per-user copy cached in preferences.
 * Tapping a row opens a WebDialog for the message URL or a LeWanChatDialog for its id, depending
 * on the type field. The tap also marks an unread message read, both on screen and through the
 * presenter. The title bar's back icon calls clickBack, and its close text dismisses every dialog
 * in DialogStack.
 */
package com.jalvaza.sdk.mvp.view.message;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;

import com.alibaba.fastjson.JSON;
import com.jalvaza.sdk.adapter.message.MessageAdapter;
import com.jalvaza.sdk.bean.message.LeWanMessage;
import com.jalvaza.sdk.dialog.BaseDialogNewView;
import com.jalvaza.sdk.mvp.presenter.BasePresenter;
import com.jalvaza.sdk.mvp.presenter.message.MessagePresenter;
import com.jalvaza.sdk.mvp.view.WindowParams;
import com.jalvaza.sdk.mvp.view.dialog.DialogStack;
import com.jalvaza.sdk.mvp.view.enums.WebLayout;
import com.jalvaza.sdk.mvp.view.web.WebDialog;
import com.jalvaza.sdk.util.PreferenceUtils;
import com.jalvaza.sdk.util.ResourceUtils;
import com.jalvaza.sdk.widget.title.TitleBarLayout;
import com.jalvaza.sdk.widget.xlist.XListView;

import org.greenrobot.eventbus.EventBus;

import java.util.ArrayList;
import java.util.List;

public class MessageListDialog extends BaseDialogNewView implements MessageListView {

    private XListView listView;
    /**
     * Shared by reference with the MessageAdapter; showMessages refills it in place so the adapter
     * keeps seeing the same list.
     */
    private List<LeWanMessage> messages = new ArrayList<>();
    private MessageAdapter adapter;


    public static MessageListDialog newInstance() {

        return new MessageListDialog();
    }


    @Override
    protected BasePresenter createPresenter() {
        return newPresenter();
    }

    @Override
    public View createView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container,
                           @Nullable Bundle savedInstanceState) {

        View v = inflater.inflate(ResourceUtils.getResourceId(mActivity, "layout", "lewan_sdk_dialog_mesage_list"), null);
        initViews(v);
        return v;

    }

    /**
     * Factory used by createPresenter; mPresenter is cast to MessagePresenter wherever it is used.
     */
    protected MessagePresenter newPresenter() {

        return new MessagePresenter(mActivity, this);

    }

    @Override
    protected WindowParams initWindowParam() {
        return new WindowParams(mActivity).setFullscreen(true).setBackgroundRes(ResourceUtils.getColorRes(mActivity, "lewan_white"));
    }

    @Override
    protected TitleBarLayout getTitleBarLayout(View contentView) {

        // The title bar is looked up by name in the content view, with a white back icon on the
        // left and a close text in place of a right image.
        TitleBarLayout tbLayout = (TitleBarLayout) findView(contentView, "tbl_account_layout");
        tbLayout.setIsLeftBackView(false);
        tbLayout.setLeftImage(ResourceUtils.getResourceId(mActivity, "drawable", "lewan_sdk_bar_back_white"));
        tbLayout.setLeftImageIconSize(getDimenResWithId("lewan_dp_18"));
        tbLayout.setTitleLayoutBackground(getColorResWithId("lewan_transparent"));
        tbLayout.setRightImage(0);
        tbLayout.setBottomLineStyle(false, 0, 0);

        tbLayout.setLeftClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                clickBack(MessageListDialog.this);
            }
        });

        tbLayout.setRightText(getStringResWithId("lewan_main_activity_sdk_close"), getColorResWithId("lewan_white"));

        tbLayout.setRightTextClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Closes every dialog tracked by DialogStack, not only this one.
                DialogStack.getInstance().dismissAll();
            }
        });
        return tbLayout;

    }

    /**
     * Loading is started from initViews instead, so nothing happens here.
     */
    @Override
    public void fetchData() {
    }

    /**
     * Attaches the adapter before asking the presenter to load, so showMessages always has an
     * adapter to notify.
     */
    private void initViews(View view) {

        listView = (XListView) findView(view, "rv_strategy_list");
        setupListView();
        adapter = new MessageAdapter(mActivity, messages);
        listView.setAdapter(adapter);

        ((MessagePresenter) mPresenter).loadMessages();
    }

    private void setupListView() {

        listView.setPullLoadEnable(false, false);
        // Refresh and load-more are both off, so the list is filled only by the initial load.
        listView.setPullRefreshEnable(false);
        listView.setDividerHeight(0);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                // Positions are offset by one from the list: a tap on position 1 reads
                // messages.get(0).
                LeWanMessage message = messages.get(position - 1);
                // Type 0 opens the URL in a WebDialog only when the URL is non-empty, and type 1
                // opens the chat for the message id. Any other type opens nothing but is still
                // marked read. The type string must parse as an integer, or Integer.valueOf
                // throws.
                if (Integer.valueOf(message.getType()) == 0) {
                    String msgUrl = message.getUrl();
                    if (!TextUtils.isEmpty(msgUrl)) {

                        WebDialog webDialog = WebDialog.newInstanceWithLayout(getStringResWithId("lewan_main_activity_sdk_msg_detail")
                                , msgUrl, WebLayout.LAYOUT_NAME_DEFAULT.getLayoutName());
                        clickOpen(webDialog);
                    }

                } else if (Integer.valueOf(message.getType()) == 1) {

                    LeWanChatDialog chatDialog = LeWanChatDialog.newInstance(message.getId());
                    // Shown straight through the activity's fragment manager rather than through
                    // clickOpen.
                    chatDialog.show(mActivity.getFragmentManager(), "LeWanChatDialog");
                }

                // An unread row is flipped to read and redrawn at once, before the presenter's
                // markAsRead call.
                if (message.getIs_read() == 0) {

                    message.setIs_read(1);
                    adapter.notifyDataSetChanged();
                    ((MessagePresenter) mPresenter).markAsRead(message.getId());

                }
            }
        });
    }

    /**
     * Replaces the whole list rather than merging into it.
     */
    @Override
    public void showMessages(List<LeWanMessage> messageList) {
        messages.clear();
        messages.addAll(messageList);
        adapter.notifyDataSetChanged();
    }

    @Override
    public void removeMessage(String messageId) {

        // The cache keys include the stored uid, so each user has a separate cached list and size.
        String currentId = PreferenceUtils.getStringOrEmpty(mActivity, "key_user_uid");
        String json_cache = PreferenceUtils.getStringOrEmpty(mActivity, "key_cache_lewan_list_mesage=" + currentId);
        List<LeWanMessage> cachedMessages = JSON.parseArray(json_cache, LeWanMessage.class);
        // If the cached text parses to null, nothing is removed or posted.
        if (cachedMessages == null) {

            return;
        }

        for (int i = 0; i < cachedMessages.size(); i++) {

            LeWanMessage message = cachedMessages.get(i);
            // Each match removes the entry, rewrites the cached JSON and its size count, and posts
            // the removed message.
            if (message.getId().equals(messageId)) {

                //相同
                cachedMessages.remove(message);
                String postValue = JSON.toJSONString(cachedMessages);
                PreferenceUtils.putString(mActivity, "key_cache_lewan_list_mesage=" + currentId, postValue);
                PreferenceUtils.putInt(mActivity, "key_cache_lewan_size_mesage=" + currentId, cachedMessages.size());
                // Subscribers on the default EventBus receive the removed LeWanMessage object
                // itself.
                EventBus.getDefault().post(message);
            }
        }
    }

}
