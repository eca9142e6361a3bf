/*
 * Backs a list of saved accounts. Each row shows the account's mobile number, or its username when
 * the mobile is empty, along with the last game it logged into and a delete icon. A tap on the
 * icon is handed to the OnDeleteClickListener registered through setOnDeleteListener. Rows are
 * recycled through an AccountViewHolder kept as the view's tag. updateAccounts swaps in a new list
 * and redraws, but ignores null.
 */
package com.jalvaza.sdk.adapter;

import android.app.Activity;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.jalvaza.sdk.bean.user.UserInfo;
import com.jalvaza.sdk.util.ResourceUtils;

import java.util.List;

/**
 * 账号列表
 * 
 */
public class AccountListAdapter extends BaseAdapter {

	/**
	 * May be null; getCount then reports 0, but getItem and getView read it without a null check.
	 */
	private List<UserInfo> accounts;
	private Activity activity;
	/**
	 * Read when a click happens, not when a row is bound, so a listener set after rows are drawn
	 * still receives later taps.
	 */
	private OnDeleteClickListener listener;

	public AccountListAdapter(List<UserInfo> accounts, Activity activity) {
		super();
		this.accounts = accounts;
		this.activity = activity;
	}

	@Override
	public int getCount() {
		return accounts != null ? accounts.size() : 0;
	}

	@Override
	public Object getItem(int position) {
		return accounts.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		AccountViewHolder holder;
		// Captured as final so the delete click handler built below refers to this row's account,
		// even after the view is reused for another position.
		final UserInfo item = accounts.get(position);
		if (convertView == null) {
			holder = new AccountViewHolder();
			// Inflating with a null parent means the layout parameters on the row's root element
			// are not applied against the list.
			convertView = LayoutInflater
					.from(activity)
					.inflate(
					ResourceUtils
									.getResourceId(
											activity,
											"layout",
											"lewan_sdk_item_account_list_layout"),
							null
					);

			holder.nameView = (TextView) convertView.findViewById(ResourceUtils.getResourceId(activity, "id",
					"tv_item_name"));

			holder.lastLoginView = (TextView) convertView.findViewById(ResourceUtils.getResourceId(activity, "id",
					"tv_last_login_game"));

			holder.deleteView = (ImageView) convertView.findViewById(ResourceUtils.getResourceId(activity, "id",
					"iv_delete"));

			// Set only on first inflation; the click handler below does not read this tag and uses
			// the captured item instead.
			holder.deleteView.setTag(item);
			convertView.setTag(holder);
		} else {
			holder = (AccountViewHolder) convertView.getTag();
		}
		String accountname = "";
		// The mobile number takes precedence. For example, an account with both a mobile and a
		// username shows the mobile, while an empty mobile falls back to the username.
		if (!TextUtils.isEmpty(item.getMobile())) {
			accountname = item.getMobile();
		} else {
			accountname = item.getUsername();
		}
		holder.nameView.setText(accountname);

		String lastLoginGameName = item.getLastLoginGameName();

		// An empty or null game name shows the label with a fixed placeholder instead of the name.
		if (TextUtils.isEmpty(lastLoginGameName)) {
			holder.lastLoginView.setText("最近登录：无");
		} else {
			holder.lastLoginView.setText("最近登录：" + lastLoginGameName);
		}

		// A new listener is attached on every bind, replacing the one left from the view's
		// previous position.
		holder.deleteView.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				if (listener != null) {
					listener.onDelete(item);
				}
			}

		});
		return convertView;
	}

	public void setOnDeleteListener(OnDeleteClickListener listener) {
		this.listener = listener;
	}

	/**
	 * A null list is ignored and the current rows stay. Otherwise the given list reference is
	 * adopted and the list redraws.
	 */
	public void updateAccounts(List<UserInfo> users) {
		if (users != null) {
			this.accounts = users;
			notifyDataSetChanged();
		}
	}

	public static interface OnDeleteClickListener {
		public void onDelete(UserInfo item);
	}

	public static final class AccountViewHolder {
		public TextView nameView;
		public TextView lastLoginView;
		public ImageView deleteView;
	}

}
