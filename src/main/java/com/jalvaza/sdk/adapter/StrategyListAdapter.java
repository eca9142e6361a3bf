/*
 * Lists strategy guide entries on top of BaseListAdapter. It names the row layout by resource name
 * and fills each row's title, description and creation date from a StrategyItemBean. Child views
 * are looked up through the cached ViewHolder.
 */
package com.jalvaza.sdk.adapter;

import android.content.Context;
import android.widget.TextView;

import com.jalvaza.sdk.bean.strategy.StrategyItemBean;
import com.jalvaza.sdk.util.ResourceUtils;

import java.util.List;

public class StrategyListAdapter extends BaseListAdapter<StrategyItemBean> {

	public StrategyListAdapter(Context context, List<StrategyItemBean> items) {
		super(context, items);
	}

	@Override
	public int getItemLayoutId() {
		return ResourceUtils.getLayoutRes(context, "lewan_sdk_strategy_item");
	}

	@Override
	public void bindView(int i, ViewHolder holder) {
		// Each id is resolved by name on every bind, but holder.findView searches the row's views
		// only on a holder's first request for that id.
		TextView title = holder.findView(ResourceUtils.getIdRes(context, "txt_raiders_title"));
		TextView time = holder.findView(ResourceUtils.getIdRes(context, "txt_update_time"));
		TextView desc = holder.findView(ResourceUtils.getIdRes(context, "txt_raiders_desc"));
		
		StrategyItemBean item = items.get(i);
		title.setText(item.getTitle());
		desc.setText(item.getDescription());
		time.setText(item.getCreate_date());
	}

}
