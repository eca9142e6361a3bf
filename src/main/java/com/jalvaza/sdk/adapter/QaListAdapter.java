/*
 * Shows FAQ entries as rows that open and close. Two integer flags on each entry choose a black or
 * red title and a normal or bold typeface. Expanded rows show content parsed from HTML, with links
 * made tappable. Tapping a title calls toggleExpand, which flips that entry, closes every other
 * one and redraws, so at most one entry is open afterwards. The expanded state is kept on each
 * ServerQABean, so it survives view recycling. Tapped links are not opened here; their URLs go to
 * the StringCallback given to the constructor.
 */
package com.jalvaza.sdk.adapter;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.text.Html;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.URLSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.jalvaza.sdk.bean.ServerQABean;
import com.jalvaza.sdk.callback.StringCallback;
import com.jalvaza.sdk.util.ResourceUtils;

import java.util.List;

/**
 * 常见问题
 * 
 */
public class QaListAdapter extends BaseAdapter {

	private List<ServerQABean> items;
	private Context context;
	/**
	 * May be null, in which case link taps do nothing.
	 */
	private StringCallback listener;

	public QaListAdapter(List<ServerQABean> items, Context context, StringCallback listener) {
		super();
		this.items = items;
		this.context = context;
		this.listener = listener;
	}

	@Override
	public int getCount() {
		return items != null ? items.size() : 0;
	}

	@Override
	public Object getItem(int position) {
		return items.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		QaViewHolder holder = null;
		ServerQABean item = items.get(position);
		if (convertView == null) {
			holder = new QaViewHolder();
			convertView = LayoutInflater.from(context).inflate(ResourceUtils.getResourceId(context, "layout",
					"lewan_sdk_service_qa_item"), null);
			holder.contentView = (TextView) convertView.findViewById(ResourceUtils.getResourceId(context, "id",
					"tv_content"));

			holder.titleView = (TextView) convertView.findViewById(ResourceUtils.getResourceId(context, "id",
					"tv_title"));

			holder.contentLayout = (LinearLayout) convertView.findViewById(ResourceUtils.getResourceId(context, "id",
					"ll_content"));

			holder.arrowView = (ImageView) convertView.findViewById(ResourceUtils.getResourceId(context, "id",
					"iv_img"));

			holder.titleLayout = (LinearLayout) convertView.findViewById(ResourceUtils.getResourceId(context, "id",
					"ll_title_layout"));

			convertView.setTag(holder);
		} else {
			holder = (QaViewHolder) convertView.getTag();
		}

        holder.titleView.setText(item.getTitle());
        // Only 0 gives black; any other value, not just 1, gives red.
        if (item.getTitle_color_set() == 0){
            holder.titleView.setTextColor(Color.BLACK);
        }else{
            holder.titleView.setTextColor(Color.RED);
        }
        // Likewise, any nonzero value makes the title bold.
        if (item.getIs_overstriking() == 0){
            holder.titleView.setTypeface(Typeface.defaultFromStyle(Typeface.NORMAL));
        }else{
            holder.titleView.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
        }
		// Content text is set only for expanded rows. Collapsed rows just hide the content layout,
		// so a recycled view can still hold earlier text out of sight.
		if (item.isExpand()) {
			String content = item.getContent();
			holder.arrowView.setImageResource(ResourceUtils.getDrawableRes(context, "lewan_sdk_arrow_down_press"));
			holder.contentView.setText(toHtmlWithLinks(content));
			// LinkMovementMethod routes touches on the text to its ClickableSpans; without it, the
			// links would not respond to taps.
			holder.contentView.setMovementMethod(LinkMovementMethod.getInstance());
			holder.contentLayout.setVisibility(View.VISIBLE);
		} else {
			holder.arrowView.setImageResource(ResourceUtils.getDrawableRes(context, "lewan_sdk_arrow_up_normal"));
			holder.contentLayout.setVisibility(View.GONE);
		}

		holder.titleLayout.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// position is the one this view was last bound to, so the toggle follows the item
				// the view currently shows.
				toggleExpand(position);
			}

		});

		return convertView;
	}

	/**
	 * Walks every item, flipping the chosen one and closing the rest. For example, with item 1
	 * open, toggleExpand(2) closes 1 and opens 2, and calling toggleExpand(2) again closes it and
	 * leaves none open.
	 */
	public void toggleExpand(int position) {
		for (int i = 0; i < items.size(); i++) {
			if (position == i) {
				items.get(i).setExpand(!items.get(i).isExpand());
			} else {
				items.get(i).setExpand(false);
			}
			// Runs on each pass of the loop; with an empty list the loop body never runs, so no
			// redraw happens.
			notifyDataSetChanged();
		}
	}

	/**
	 * Parses the HTML and, for every link found, lays a clickable span over the same range with
	 * the same flags in place of the link's own span. A tap then hands the link's URL to the
	 * listener.
	 */
	private CharSequence toHtmlWithLinks(String text) {
		@SuppressWarnings("deprecation")
		final Spanned spanned = Html.fromHtml(text);
		SpannableStringBuilder sb = new SpannableStringBuilder(spanned);
		// All link spans are collected before any change, so the removing and adding done in
		// bindLink does not disturb this loop.
		final URLSpan[] urls = sb.getSpans(0, spanned.length(), URLSpan.class);
		for (final URLSpan urlSpan : urls) {
			bindLink(sb, urlSpan);
		}
		return sb;
	}

	/**
	 * The link span's start, end and flags are read first because they can no longer be queried
	 * once the span is removed.
	 */
	private void bindLink(SpannableStringBuilder spannable, final URLSpan urlSpan) {
		int start = spannable.getSpanStart(urlSpan);
		int end = spannable.getSpanEnd(urlSpan);
		int flags = spannable.getSpanFlags(urlSpan);
		spannable.setSpan(new ClickableSpan() {
			@Override
			public void onClick(View view) {
				String url = urlSpan.getURL();
				if(listener != null) {
					listener.onResult(url);
				}
			}
		}, start, end, flags);
		// Removing the URLSpan leaves the new ClickableSpan as the only clickable span on that
		// text, so a tap reaches the listener alone.
		spannable.removeSpan(urlSpan);
	}

	/**
	 * The private fields are still reachable from the enclosing adapter, because nested-class
	 * members are visible within the outer class.
	 */
	public static final class QaViewHolder {
		public TextView contentView;
		public TextView titleView;
		private LinearLayout contentLayout;
		private ImageView arrowView;
		private LinearLayout titleLayout;
	}

}
