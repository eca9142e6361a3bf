/*
 * Feeds a chat list from a shared list of MessageChat items and picks one of two holder kinds for
 * each row by the message's type. getView either reuses the ItemHolder stored as a recycled view's
 * tag or creates a SentHolder or ReceivedHolder. It then hands that holder the row's message and
 * returns the holder's view. addMessage appends to the same list the adapter reads and asks the
 * list to redraw.
 */
package com.jalvaza.sdk.adapter.message;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.jalvaza.sdk.bean.message.MessageChat;

import java.util.List;

public class ChatAdapter extends BaseAdapter {
    private final int TYPE_RECEIVED = 0;
    private final int TYPE_SENT = 1;
    private Context context;
    /**
     * Holds only the holder of the row most recently returned by getView, and every call
     * overwrites it.
     */
    private ItemHolder currentHolder;
    private List<MessageChat> messages;

    public ChatAdapter(Context context,List<MessageChat> messages) {
        this.context = context;
        this.messages = messages;
    }

    @Override
    public int getCount() {
        return messages.size();
    }

    @Override
    public Object getItem(int position) {
        return messages.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    // messages of type 0 are shown as sent by the user
    @Override
    public int getItemViewType(int position) {
        return messages.get(position).getType() == 0 ? TYPE_SENT : TYPE_RECEIVED;
    }

    @Override
    public int getViewTypeCount() {
        return 2;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView != null) {
            currentHolder = (ItemHolder) convertView.getTag();
        } else {
            if (TYPE_SENT == getItemViewType(position)) {
                currentHolder = new SentHolder(context);
            } else {
                currentHolder = new ReceivedHolder(context);
            }
        }

        currentHolder.setData(messages.get(position));
        currentHolder.bindData();

        return currentHolder.getItemView();
    }

    public void addMessage(MessageChat msg){
        if(messages != null){
            messages.add(msg);
        }
        // Runs even when the list is null, in which case nothing was added.
        notifyDataSetChanged();
    }
}
