/*
 * Generic adapter base. Subclasses name the row layout in getItemLayoutId and fill a row in
 * bindView. getView inflates only when no view is being recycled, and caches a ViewHolder in the
 * view's tag so later binds reuse child views that were already looked up.
 */
package com.jalvaza.sdk.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.jalvaza.sdk.util.ResourceUtils;

import java.util.List;

/**
 * list数据适配器
 * 
 */
public abstract class BaseListAdapter<T> extends BaseAdapter {

	/**上下文*/
	protected Context context;
	/**数据集合*/
	protected List<T> items;
	protected LayoutInflater inflater;
	/**
	 * Stored only by the three-argument constructor; getView inflates getItemLayoutId() and does
	 * not read this field.
	 */
	protected int layoutId;

	public BaseListAdapter(Context context, List<T> items) {
		this.context = context;
		this.items = items;
		inflater = LayoutInflater.from(this.context);
	}

	public BaseListAdapter(Context context, List<T> items, int layoutId) {
		this.context = context;
		this.items = items;
		this.layoutId = layoutId;
		inflater = LayoutInflater.from(this.context);
	}

	/**
	 * items must be non-null here, because size() is called on it without a check.
	 */
	public int getCount() {
		return items.size();
	}

	public Object getItem(int i) {
		return items.get(i);
	}

	public long getItemId(int i) {
		return i;
	}

	public View getView(int i, View view, ViewGroup viewgroup) {
		if(view == null) {
			view = inflater.inflate(getItemLayoutId(), null);
		}
		// A view that has no holder tag gets one here, so both newly inflated views and a
		// convertView lacking a tag are covered.
		ViewHolder holder = (ViewHolder)view.getTag();
		if(holder == null) {
			holder = new ViewHolder(view);
			view.setTag(holder);
		}
		bindView(i, holder);
		return view;
	}

	/**
	 * Resolves a color resource by name through ResourceUtils, then reads its value from the
	 * context's resources.
	 */
	public int getColorByName(String name) {
		return context.getResources().getColor(ResourceUtils.getColorRes(context, name));
	}

	public abstract int getItemLayoutId();
	public abstract void bindView(int i, ViewHolder holder);

}
