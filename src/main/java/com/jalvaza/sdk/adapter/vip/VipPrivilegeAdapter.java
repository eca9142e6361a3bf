/*
 * Backs a list view of VIP privileges, one MyVipPrivilegeBean per row with a title, an optional
 * tip line and a trailing image. Rows are inflated once and reused through a VipPrivilegeHolder
 * kept in the view tag, with the layout and ids resolved by name via ResourceUtils. The
 * showRightImage flag is adapter-wide, so one setting applies to every row the next time it is
 * bound.
 */
package com.jalvaza.sdk.adapter.vip;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.jalvaza.sdk.bean.vip.MyVipPrivilegeBean;
import com.jalvaza.sdk.util.ResourceUtils;

import java.util.List;

/**
 * vip特权列表适配器
 */
public class VipPrivilegeAdapter extends BaseAdapter {

    private List<MyVipPrivilegeBean> privileges;
    private Context context;
    /**
     * False by default, which hides the trailing image on all rows.
     */
    private boolean showRightImage;

    /**
     * Changes only the flag; rows already on screen keep their old visibility until the list binds
     * them again, for example after notifyDataSetChanged.
     */
    public void setShowRightImage(boolean showRightImage) {
        this.showRightImage = showRightImage;
    }

    public VipPrivilegeAdapter(List<MyVipPrivilegeBean> privileges,
                               Context context) {
        this.privileges = privileges;
        this.context = context;
    }

    @Override
    public int getCount() {
        // A null list reads as zero rows, so getView is never called for it.
        return privileges != null ? privileges.size() : 0;
    }

    @Override
    public Object getItem(int position) {
        return privileges.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        VipPrivilegeHolder holder = null;
        MyVipPrivilegeBean privilege = privileges.get(position);

        if (convertView == null) {
            holder = new VipPrivilegeHolder();
            convertView = LayoutInflater.from(context).inflate(
                    ResourceUtils.getResourceId(context, "layout", "lewan_sdk_my_vip_privilege_item"), null);
            holder.titleView = (TextView) convertView
                    .findViewById(ResourceUtils.getResourceId(context, "id",
                            "tv_vip_privilege_title"));
            holder.tipsView = (TextView) convertView
                    .findViewById(ResourceUtils.getResourceId(context, "id",
                            "tv_vip_privilege_tips"));
            holder.rightImageView = (ImageView) convertView
                    .findViewById(ResourceUtils.getResourceId(context, "id",
                            "iv_chyange_lebi_right_img"));
            convertView.setTag(holder);
        } else {
            holder = (VipPrivilegeHolder) convertView.getTag();
        }
        // Visibility is set on every bind, both ways, so a reused row never carries over a
        // previous setting.
        if (showRightImage) {
            holder.rightImageView.setVisibility(View.VISIBLE);
        } else {
            holder.rightImageView.setVisibility(View.GONE);
        }

        // A null or empty subtitle collapses the tip view with GONE so it takes no space;
        // otherwise the view is shown with that text.
        if (!TextUtils.isEmpty(privilege.getSub_title())) {
            holder.tipsView.setVisibility(View.VISIBLE);
            holder.tipsView.setText(privilege.getSub_title());
        } else {
            holder.tipsView.setVisibility(View.GONE);
        }

        holder.titleView.setText(privilege.getTitle());

        return convertView;
    }

    public static final class VipPrivilegeHolder {
        public TextView titleView;
        public TextView tipsView;
        public ImageView rightImageView;
    }

}
