/*
 * Shows a message received from the service side as a chat row with its time, its text and a round
 * avatar. A long press on the text copies it to the clipboard and shows a toast. The views are
 * inflated and found once in createView, which the base constructor calls, and bindData refills
 * them for each message.
 */
package com.jalvaza.sdk.adapter.message;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.jalvaza.sdk.bean.message.MessageChat;
import com.jalvaza.sdk.image.ImageLoader;
import com.jalvaza.sdk.image.ImageOptions;
import com.jalvaza.sdk.util.ClipboardUtil;
import com.jalvaza.sdk.util.DensityUtil;
import com.jalvaza.sdk.util.ResourceUtils;
import com.jalvaza.sdk.util.ToastUtils;

public class ReceivedHolder extends ItemHolder<MessageChat> implements View.OnLongClickListener {
    private TextView timeView;
    private ImageView avatarView;
    private TextView messageView;

    public ReceivedHolder(Context context) {
        super(context);
    }

    @Override
    public void bindData() {
        MessageChat messageChat = getData();

        timeView.setText(messageChat.getTime());
        messageView.setText(messageChat.getContent());

        // The avatar comes from the service side, with image type TYPE_ROUND and a corner radius of
        // 50 dp in pixels.
        ImageLoader.displayImageByTypeAndRadius(context, avatarView, messageChat.getService_avatar(), ImageOptions.TYPE_ROUND, DensityUtil.dipToPx(context,50));

        // Set on every bind with the holder itself as listener, so a long press copies whatever
        // text the view shows at that moment.
        messageView.setOnLongClickListener(this);
    }

    @Override
    public View createView() {
        View view = View.inflate(context, ResourceUtils.getLayoutRes(context,"lewan_sdk_item_chat_received_message"), null);

        timeView = (TextView) view.findViewById(ResourceUtils.getIdRes(context,"tv_time"));
        avatarView = (ImageView) view.findViewById(ResourceUtils.getIdRes(context,"iv_avatar"));
        messageView = (TextView) view.findViewById(ResourceUtils.getIdRes(context,"tv_message"));

        return view;
    }

    @Override
    public boolean onLongClick(View v) {
        // Only the message text view triggers the copy, and its text is read at the time of the
        // press.
        if (v.getId() == ResourceUtils.getIdRes(context,"tv_message")) {
            ClipboardUtil.copyText(context,"ReceivedHolder_onLongClick",messageView.getText().toString());
            ToastUtils.showToast(context, ResourceUtils.getStringRes(context,"lewan_copy_success"));
        }
        // Returning false leaves the long press unconsumed, so other long-click handling on the
        // view can still run.
        return false;
    }
}
