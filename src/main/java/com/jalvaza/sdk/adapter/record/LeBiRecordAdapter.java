/*
 * Binds each LeBi record to a row of title, change amount and time, and colors the amount by
 * whether its text contains a minus sign.
 */
package com.jalvaza.sdk.adapter.record;

import android.content.Context;
import android.widget.TextView;

import com.jalvaza.sdk.adapter.BaseListAdapter;
import com.jalvaza.sdk.adapter.ViewHolder;
import com.jalvaza.sdk.bean.pay.record.LeBiRecordBean;
import com.jalvaza.sdk.util.ResourceUtils;

import java.util.List;

public class LeBiRecordAdapter extends BaseListAdapter<LeBiRecordBean> {

    public LeBiRecordAdapter(Context context, List<LeBiRecordBean> items) {
        super(context, items);
    }

    @Override
    public int getItemLayoutId() {
        return ResourceUtils.getResourceId(context, "layout", "lewan_sdk_lebi_record_item");
    }

    @Override
    public void bindView(int position, ViewHolder viewHolder) {
        LeBiRecordBean bean = items.get(position);
        TextView tv_title = (TextView) viewHolder.findView(ResourceUtils.getResourceId(context,
                "id", "tv_title"));
        TextView tv_chyange_lebi_value = (TextView) viewHolder.findView(ResourceUtils
                .getResourceId(context, "id", "tv_chyange_lebi_value"));
        TextView tvTime = (TextView) viewHolder.findView(ResourceUtils.getResourceId(context, "id",
                "tv_time"));
        String money = bean.getCharge_money();
        // Any '-' in the string, not only a leading one, picks the first color; the text is set
        // the same way in both branches, and charge_money must not be null because contains is
        // called on it.
        if (money.contains("-")) {
            tv_chyange_lebi_value.setText(money);
            tv_chyange_lebi_value.setTextColor(context.getResources().getColor(
                    ResourceUtils.getColorRes(context, "lewan_color_2e2e2e")));
        } else {
            tv_chyange_lebi_value.setText(money);
            tv_chyange_lebi_value.setTextColor(context.getResources().getColor(
                    ResourceUtils.getColorRes(context, "lewan_clolor_ffffa800")));
        }

        tv_title.setText(bean.getDesc());
        // The time is shown exactly as the bean gives it, with no reformatting.
        tvTime.setText(bean.getCharge_time());
    }

}
