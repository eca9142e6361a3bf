/*
 * Fills rows of a new-server list through the BaseListAdapter base, which supplies context, items
 * and a ViewHolder; this class names the row layout and binds a time label and a server name. A
 * server opening today shows its HH:mm with a prefix telling whether the start time has passed,
 * while any other day shows the month, day and time cut from the start string.
 */
package com.jalvaza.sdk.adapter.server;

import android.content.Context;
import android.text.TextUtils;
import android.widget.TextView;

import com.jalvaza.sdk.adapter.BaseListAdapter;
import com.jalvaza.sdk.adapter.ViewHolder;
import com.jalvaza.sdk.bean.home.ServerItemBean;
import com.jalvaza.sdk.util.DateUtils;
import com.jalvaza.sdk.util.ResourceUtils;

import java.util.Date;
import java.util.List;

/**
 * 新服列表适配器
 */
public class ServerListAdapter extends BaseListAdapter<ServerItemBean> {

    public ServerListAdapter(Context context, List<ServerItemBean> items) {
        super(context, items);
    }

    @Override
    public int getItemLayoutId() {
        return ResourceUtils.getLayoutRes(context, "lewan_sdk_server_list_item");
    }


    @Override
    public void bindView(int position, ViewHolder vh) {
        TextView timeView = vh.findView(ResourceUtils.getIdRes(context, "server_item_time"));
        TextView nameView = vh.findView(ResourceUtils.getIdRes(context, "server_item_name"));
        ServerItemBean serverItem = items.get(position);

        String startTime = serverItem.getStar_time();
        // Same-day check: both sides are reduced to yyyy-MM-dd strings and compared as text.
        if (DateUtils.formatDate(DateUtils.normalizeDate(startTime), "yyyy-MM-dd")
                .equals(DateUtils.formatDate(System.currentTimeMillis(), "yyyy-MM-dd"))) {
            String hhMM = DateUtils.formatTimestamp(serverItem.getStar_timestamp(), "HH:mm");
            // 判断是否已开服
            Date startDate = new Date(DateUtils.parseMillis(startTime));// 开服时间
            // True once the current moment is later than the parsed start time, which picks 已开
            // over 今日.
            boolean isAfterNow = new Date().after(startDate);
            if (isAfterNow) {
                timeView.setText("已开    " + hhMM);
            } else {
                timeView.setText("今日    " + hhMM);
            }
        } else {
            // An empty start time shows no time, and the name alone, also on a recycled row.
            if (TextUtils.isEmpty(startTime)) {
                timeView.setText("");
                nameView.setText(serverItem.getServer_name());
                return;
            }
            // From a string shaped like yyyy-MM-dd HH:mm:ss this keeps MM-dd HH:mm, dropping the
            // year before the first '-' and the seconds after the last ':'; the split below then
            // joins the date and time halves with four spaces, or shows the cut text as is when it
            // has no space.
            startTime = startTime.substring(startTime.indexOf("-") + 1, startTime.lastIndexOf(":"));
            String[] part = startTime.split(" ");
            if (part.length < 2) {
                timeView.setText(startTime);
            } else {
                timeView.setText(part[0] + "    " + part[1]);
            }
        }
        nameView.setText(serverItem.getServer_name());
    }

}
