/*
 * Backs a list view of VIP price entries, one VipPriceBean per row. A row is inflated once from a
 * layout found by name through ResourceUtils, its two text views are kept in a VipTableHolder set
 * as the view tag, and later calls with a recycled view read that holder back instead of inflating
 * again.
 */
package com.jalvaza.sdk.adapter.vip;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.jalvaza.sdk.bean.vip.VipPriceBean;
import com.jalvaza.sdk.util.ResourceUtils;

import java.util.List;

/**
 * 购买vip时的等级价格表适配器
 */
public class VipTableAdapter extends BaseAdapter {

    private List<VipPriceBean> prices;
    private Context context;

    public VipTableAdapter(List<VipPriceBean> prices, Context context) {
        this.prices = prices;
        this.context = context;
    }

    @Override
    public int getCount() {
        // A null price list counts as empty, so no row is requested from getView.
        return prices != null ? prices.size() : 0;
    }

    @Override
    public Object getItem(int position) {
        return prices.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Position doubles as the id, so ids are not stable across list changes.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        VipTableHolder holder = null;
        VipPriceBean price = prices.get(position);

        if (convertView == null) {
            holder = new VipTableHolder();
            convertView = LayoutInflater.from(context).inflate(
                    ResourceUtils.getResourceId(context, "layout", "lewan_sdk_vip_table_item"), null);
            holder.vipView = (TextView) convertView.findViewById(ResourceUtils.getResourceId(context, "id", "tv_vip"));
            holder.rmbView = (TextView) convertView.findViewById(ResourceUtils.getResourceId(context, "id", "tv_rmb"));
            convertView.setTag(holder);
        } else {
            holder = (VipTableHolder) convertView.getTag();
        }

        return convertView;
    }

    public static final class VipTableHolder {
        public TextView vipView;
        public TextView rmbView;
    }

}
