/*
 * Shows a message the user sent, with a status area that switches among a resend button, a status
 * text and a progress bar. bindData fills in the time, the text and the user's avatar, then passes
 * the message's current status to updateStatus. Clicking the resend button marks the message as
 * sending and rebinds it. It then posts the message id, content and client id to the guestbook
 * URL, and the callback marks the message sent or failed and rebinds again. Long-pressing the text
 * copies it.
 */
package com.jalvaza.sdk.adapter.message;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.jalvaza.sdk.bean.message.MessageChat;
import com.jalvaza.sdk.config.SdkConfig;
import com.jalvaza.sdk.controller.RequestManager;
import com.jalvaza.sdk.image.ImageLoader;
import com.jalvaza.sdk.image.ImageOptions;
import com.jalvaza.sdk.thirdcore.okgo.callback.StringCallback;
import com.jalvaza.sdk.thirdcore.okgo.model.HttpParams;
import com.jalvaza.sdk.util.ClipboardUtil;
import com.jalvaza.sdk.util.DensityUtil;
import com.jalvaza.sdk.util.ResourceUtils;
import com.jalvaza.sdk.util.ToastUtils;

import okhttp3.Call;
import okhttp3.Response;

public class SentHolder extends ItemHolder<MessageChat> implements View.OnClickListener, View.OnLongClickListener {
    /**
     * These three values are the only statuses updateStatus reacts to.
     */
    public static final int STATUS_SENT = 1;
    public static final int STATUS_FAILED = 2;
    public static final int STATUS_SENDING = 3;
    private TextView timeView;
    private ImageView avatarView;
    private TextView messageView;
    private ImageView resendButton;
    private TextView statusView;
    private ProgressBar progressBar;

    public SentHolder(Context context) {
        super(context);
    }

    @Override
    public void bindData() {
        MessageChat messageChat = getData();
        timeView.setText(messageChat.getTime());
        messageView.setText(messageChat.getContent());
        ImageLoader.displayImageByTypeAndRadius(context, avatarView, messageChat.getUser_avatar(), ImageOptions.TYPE_ROUND, DensityUtil.dipToPx(context, 50));
        updateStatus(messageChat.getCurrent_status());
    }

    @Override
    public View createView() {
        View view = View.inflate(context, ResourceUtils.getLayoutRes(context, "lewan_sdk_item_chat_sent_message"), null);
        timeView = (TextView) view.findViewById(ResourceUtils.getIdRes(context, "tv_time"));
        avatarView = (ImageView) view.findViewById(ResourceUtils.getIdRes(context, "iv_avatar"));
        messageView = (TextView) view.findViewById(ResourceUtils.getIdRes(context, "tv_message"));
        resendButton = (ImageView) view.findViewById(ResourceUtils.getIdRes(context, "iv_fail_resend"));
        statusView = (TextView) view.findViewById(ResourceUtils.getIdRes(context, "tv_send_status"));
        progressBar = (ProgressBar) view.findViewById(ResourceUtils.getIdRes(context, "progress_load"));

        // Listeners are attached once here rather than per bind, because the holder reads its
        // current data when it is clicked.
        resendButton.setOnClickListener(this);
        messageView.setOnLongClickListener(this);

        return view;
    }

    public void updateStatus(int status) {
        // A status outside the three cases changes no visibility, so a reused view keeps whatever
        // the previous row left showing.
        switch (status) {
            case STATUS_FAILED:
                resendButton.setVisibility(View.VISIBLE);
                statusView.setVisibility(View.GONE);
                progressBar.setVisibility(View.GONE);
                break;
            case STATUS_SENT:
                resendButton.setVisibility(View.GONE);
                statusView.setVisibility(View.VISIBLE);
                progressBar.setVisibility(View.GONE);
                break;
            case STATUS_SENDING:
                resendButton.setVisibility(View.GONE);
                statusView.setVisibility(View.GONE);
                progressBar.setVisibility(View.VISIBLE);
                break;
        }
    }

    // resends a message whose delivery failed
    @Override
    public void onClick(View v) {
        // Setting SENDING and rebinding before the request shows the progress bar at once and
        // hides the resend button while the request is in flight.
        getData().setCurrent_status(STATUS_SENDING);
        bindData();
        final MessageChat chat = getData();
        HttpParams requestParams = new HttpParams();
        requestParams.put("message_id",chat.getMessage_id(), new boolean[0]);
        requestParams.put("content", chat.getContent(), new boolean[0]);
        requestParams.put("client_id", chat.getId(), new boolean[0]);
        RequestManager.getInstance().post(getClass(), SdkConfig.getGuestbookPostUrl(), requestParams, new StringCallback() {
            @Override
            public void onSuccess(String json, Call httpRequest, Response httpResponse) {
                // The status goes to the message that was resent, also when this holder has been
                // rebound to another row by then; bindData shows the row it holds now.
                chat.setCurrent_status(STATUS_SENT);
                bindData();
            }

            @Override
            public void onError(Call httpRequest, Response httpResponse, Exception e) {
                // Runs the base callback's error handling before the message is marked failed.
                super.onError(httpRequest, httpResponse, e);
                chat.setCurrent_status(STATUS_FAILED);
                bindData();
            }
        });

    }

    @Override
    public boolean onLongClick(View v) {
        // Only the message text view copies, and the clip label differs from the one the received
        // holder uses.
        if (v.getId() == ResourceUtils.getIdRes(context,"tv_message")) {
            ClipboardUtil.copyText(context,"SendHolder_onLongClick",messageView.getText().toString());
            ToastUtils.showToast(context, ResourceUtils.getStringRes(context,"lewan_copy_success"));
        }
        return false;
    }
}
