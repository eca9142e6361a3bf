/*
 * Backs a list view of recharge denominations: each LeCoinRechargeListBean becomes one row showing
 * an amount and a coin value, styled as selected or unselected from the bean's own flag. Rows are
 * inflated once and then recycled through a RechargeItemHolder kept as the view tag. Every layout,
 * id, drawable and color is looked up by name at runtime via ResourceUtils, so those names must
 * exist in the host app's resources.
 */
package com.jalvaza.sdk.adapter.recharge;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.jalvaza.sdk.bean.pay.recharge.LeCoinRechargeListBean;
import com.jalvaza.sdk.util.ResourceUtils;

import java.util.List;

/**
 * 充值面额列表适配器
 */
public class RechargeListAdapter extends BaseAdapter {

    /**
     * Held as passed, not copied; edits to this list show on screen only after the adapter is told
     * its data changed.
     */
    private List<LeCoinRechargeListBean> rechargeList;
    private Context context;

    public RechargeListAdapter(List<LeCoinRechargeListBean> rechargeList,
                               Context context) {
        this.rechargeList = rechargeList;
        this.context = context;
    }

    @Override
    public int getCount() {
        // A null list counts as empty, so the list view never asks getItem or getView for any
        // position.
        return rechargeList != null ? rechargeList.size() : 0;
    }

    @Override
    public Object getItem(int position) {
        return rechargeList.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Ids are plain positions, so they shift whenever items are inserted or removed.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        RechargeItemHolder holder = null;
        LeCoinRechargeListBean rechargeItem = rechargeList.get(position);

        if (convertView == null) {
            holder = new RechargeItemHolder();
            convertView = LayoutInflater.from(context).inflate(
                    ResourceUtils.getResourceId(context, "layout", "lewan_sdk_recharge_list_item_layout"), null);
            holder.rmbValueView = (TextView) convertView
                    .findViewById(ResourceUtils.getResourceId(context, "id",
                            "tv_rmb_value"));
            holder.leCoinValueView = (TextView) convertView
                    .findViewById(ResourceUtils.getResourceId(context, "id",
                            "tv_le_coin_value"));
            holder.itemView = convertView;
            // Storing the holder in the tag lets a recycled view skip both the inflate and the id
            // lookups on later binds.
            convertView.setTag(holder);
        } else {
            holder = (RechargeItemHolder) convertView.getTag();
        }
        // Both branches set the background and both text colors, so a recycled row never keeps the
        // look of the item it showed before.
        if (rechargeItem.isSelected()) {
            holder.itemView.setBackgroundResource(ResourceUtils.getDrawableRes(context,
                    "lewan_sdk_recharge_value_bg2"));
            holder.leCoinValueView.setTextColor(context.getResources().getColor(
                    ResourceUtils.getColorRes(context, "lewan_clolor_ffffa800")));
            holder.rmbValueView.setTextColor(context.getResources().getColor(
                    ResourceUtils.getColorRes(context,
                            "lewan_clolor_ffffa800")));
        } else {
            holder.itemView.setBackgroundResource(ResourceUtils.getDrawableRes(context,
                    "lewan_sdk_recharge_value_bg"));
            holder.leCoinValueView.setTextColor(context.getResources().getColor(
                    ResourceUtils.getColorRes(context, "lewan_color_aaaaaa")));
            holder.rmbValueView.setTextColor(context.getResources().getColor(
                    ResourceUtils.getColorRes(context, "lewan_color_aaaaaa")));
        }
        holder.rmbValueView.setText(rechargeItem.getAmtValue());
        holder.leCoinValueView.setText(rechargeItem.getLeCoinValue());
        return convertView;
    }

    public static final class RechargeItemHolder {
        public TextView rmbValueView;
        public TextView leCoinValueView;
        public View itemView;
    }

}
