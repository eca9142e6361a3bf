/*
 * Binds each LeWanMessage in the list to an item layout whose views are found by resource name at
 * bind time. The icon comes from the message's URL when one is set. Otherwise one of two bundled
 * drawables is chosen by type. An unread marker shows unless the message is marked read, and name,
 * content and time fill the text views.
 */
package com.jalvaza.sdk.adapter.message;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.jalvaza.sdk.adapter.BaseListAdapter;
import com.jalvaza.sdk.adapter.ViewHolder;
import com.jalvaza.sdk.bean.message.LeWanMessage;
import com.jalvaza.sdk.image.ImageLoader;
import com.jalvaza.sdk.image.ImageOptions;
import com.jalvaza.sdk.util.ResourceUtils;

import java.util.List;

public class MessageAdapter extends BaseListAdapter<LeWanMessage> {

    public MessageAdapter(Context context, List<LeWanMessage> items) {
        super(context, items);
    }

    @Override
    public int getItemLayoutId() {
        return ResourceUtils.getLayoutRes(context, "lewan_sdk_item_message");
    }

    @Override
    public void bindView(int position, ViewHolder viewHolder) {
        // Each id is resolved by name through ResourceUtils on every bind, so the layout must
        // contain views with exactly these names.
        ImageView ivTypeIcon = viewHolder.findView(ResourceUtils.getIdRes(context, "iv_type_icon_item_message"));
        View vUnreadTag = viewHolder.findView(ResourceUtils.getIdRes(context, "v_unread_tag_item_message"));
        TextView tvActivityType = viewHolder.findView(ResourceUtils.getIdRes(context, "tv_activity_type_item_message"));
        TextView tvActivityTime = viewHolder.findView(ResourceUtils.getIdRes(context, "tv_activity_time_item_message"));
        TextView tvActivityContent = viewHolder.findView(ResourceUtils.getIdRes(context, "tv_activity_content_item_message"));

        LeWanMessage message = items.get(position);
        if(!TextUtils.isEmpty(message.getIcon_url())) {
            ImageLoader.displayImageByType(context,ivTypeIcon,message.getIcon_url(), ImageOptions.TYPE_ICON);
        }else{
            // Type 1 gets the custom icon, and every other type falls back to the default message
            // icon.
            if(Integer.valueOf(message.getType())==1){
                ivTypeIcon.setImageResource(ResourceUtils.getResourceId(context,"drawable","lewan_sdk_ico_custom"));
            }else{
                ivTypeIcon.setImageResource(ResourceUtils.getResourceId(context,"drawable","lewan_sdk_message_item_icon"));
            }
        }
        // Only is_read equal to 1 hides the marker, while 0 or any other value shows it; both
        // branches are needed because the view may be recycled from a row in the other state.
        if (message.getIs_read() == 1){
            vUnreadTag.setVisibility(View.GONE);
        } else {
            vUnreadTag.setVisibility(View.VISIBLE);
        }
        tvActivityType.setText(message.getName());
        tvActivityContent.setText(message.getContent());
        tvActivityTime.setText(message.getTime());
    }
}
