/*
 * Binds cost record rows. Each row shows a purchase line, the method with a formatted amount, the
 * order number, the day the record was created, and a status tip colored by status. The purchase
 * line depends on layoutId: 0 shows the formatted money, and 1 converts the amount into a count
 * using the rate from the SDK's initial info.
 */
package com.jalvaza.sdk.adapter.record;

import android.content.Context;
import android.widget.TextView;

import com.jalvaza.sdk.adapter.BaseListAdapter;
import com.jalvaza.sdk.adapter.ViewHolder;
import com.jalvaza.sdk.bean.pay.record.CostRecordInfo;
import com.jalvaza.sdk.controller.SdkInitManager;
import com.jalvaza.sdk.util.DateUtils;
import com.jalvaza.sdk.util.MoneyUtils;
import com.jalvaza.sdk.util.ResourceUtils;

import java.util.List;

public class CostRecordAdapter extends BaseListAdapter<CostRecordInfo> {

    /**
     * type is handed to BaseListAdapter, and bindView reads layoutId to choose the purchase line.
     */
    public CostRecordAdapter(Context context, List<CostRecordInfo> items, int type) {
        super(context, items, type);
    }

    @Override
    public int getItemLayoutId() {
        return ResourceUtils.getResourceId(context, "layout",
                "lewan_sdk_item_recharge_record_layout");
    }

    @Override
    public void bindView(int position, ViewHolder viewHolder) {
        CostRecordInfo rechargeInfo = items.get(position);
        // Parses the creation time as "yyyy-MM-dd HH:mm:ss" and keeps only the "yyyy-MM-dd" day
        // part for the row.
        String timeStr = DateUtils.convertFormat(rechargeInfo.getCreate_time(),
                "yyyy-MM-dd HH:mm:ss", "yyyy-MM-dd");
        String type = rechargeInfo.getType_name();
        String amount = rechargeInfo.getAmount();
        String moneyStr = MoneyUtils.formatMoney(amount);
        int modeResId = ResourceUtils.getResourceId(context, "string",
                "lewan_recharge_record_detail_model");
        // The string resource is a format whose argument is the formatted money, and the result is
        // appended after the type name in the method line.
        String str = context.getString(modeResId, moneyStr);
        String statusTip = rechargeInfo.getStatusTip(context);
        int status = rechargeInfo.getStatus();

        TextView tvName = (TextView) viewHolder.findView(ResourceUtils.getResourceId(context,
                "id", "tv_item_recharge_name"));
        if (this.layoutId == 0) {
            tvName.setText("购买:" + moneyStr);
        } else if (this.layoutId == 1) {
            // With no initial info, or with a layoutId other than 0 or 1, the name text is left
            // untouched, so a recycled row can keep its old text.
            if (SdkInitManager.getInstance().getInitialInfo() != null) {
                // The count is B rate times the amount, truncated toward zero by the int cast: a
                // rate of 10 and an amount of "6.55" give 65.5, shown as 65. Double.valueOf
                // requires amount to be a numeric string.
                tvName.setText("购买:" + (int) (SdkInitManager.getInstance().getInitialInfo().getB_rate() * Double.valueOf(amount)) + "个");
            }
        }

        ((TextView) viewHolder.findView(ResourceUtils.getResourceId(context, "id",
                "tv_item_recharge_method"))).setText("消费方式:" + type + str);
        ((TextView) viewHolder.findView(ResourceUtils.getResourceId(context, "id",
                "tv_item_recharge_order_number"))).setText(rechargeInfo.getOrder_id());
        ((TextView) viewHolder.findView(ResourceUtils.getResourceId(context, "id",
                "tv_item_recharge_order_time"))).setText(timeStr);
        TextView tvStatus = (TextView) viewHolder.findView(ResourceUtils.getResourceId(context,
                "id", "tv_item_recharge_order_state"));

        // Tips longer than three characters lose their first two, so a five-character tip shows
        // its last three; tips of three or fewer are shown whole.
        if (statusTip.length() > 3) {
            tvStatus.setText(statusTip.subSequence(2, statusTip.length()));
        } else {
            tvStatus.setText(statusTip);
        }
        // STATUS_FAIL is drawn in red; every other status uses dark grey.
        if (status == CostRecordInfo.STATUS_FAIL) {
            tvStatus.setTextColor(context.getResources().getColor(
                    ResourceUtils.getResourceId(context, "color", "lewan_red")));
        } else {
            tvStatus.setTextColor(context.getResources().getColor(
                    ResourceUtils.getResourceId(context, "color", "lewan_dark_gary")));
        }

    }
}
