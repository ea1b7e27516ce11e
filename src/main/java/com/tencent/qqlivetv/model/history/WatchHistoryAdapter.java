/*
 * Maps WatchHistoryItem entries onto cells of the history grid. getView inflates
 * item_watch_history only for a new cell and keeps its views in a WatchHistoryViewHolder under the
 * item_holder tag. It then rebinds per position: placeholder items hide the cell, and real items
 * get a group title, a poster from the shared ImageLoader, a name, and either the watched-to-end
 * text or a formatted play position.
 */
package com.tencent.qqlivetv.model.history;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.volley.toolbox.ImageLoader;
import com.tencent.qqlivehd.R;
import com.tencent.qqlivetv.AppServices;
import com.tencent.qqlivetv.utils.DateTimeUtils;
import com.tencent.qqlivetv.widget.AnimNetworkImageView;
import com.tencent.qqlivetv.widget.MarqueeTextView;

import java.util.ArrayList;

//观看历史数据适配器,用于gridview与每个采集到的数据建立映射关系
public class WatchHistoryAdapter extends BaseAdapter {

	private Context context;
	private ArrayList items;
	private LayoutInflater inflater;
	private ImageLoader imageLoader;

	public WatchHistoryAdapter(ArrayList items, Context context) {
		this.items = items;
		this.context = context;
		this.inflater = LayoutInflater.from(context);
		// Fetched once, so every cell loads its poster through the same loader.
		imageLoader = AppServices.getImageLoader();
	}

	@Override
	public int getCount() {
		return items.size();

	}

	@Override
	public Object getItem(int pos) {
		return items.get(pos);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int pos, View convertView, ViewGroup parent) {
		// A holder is built on every call but kept only for a freshly inflated cell; a recycled
		// cell swaps in its tagged holder.
		WatchHistoryViewHolder viewholder = new WatchHistoryViewHolder(this);

		// 重用convertView
		if (null == convertView) {
			convertView = inflater.inflate(R.layout.item_watch_history, null);

			viewholder.titleView = (TextView) convertView
					.findViewById(R.id.watch_data_title);
			viewholder.nameView = (MarqueeTextView) convertView
					.findViewById(R.id.watch_video_name);
			viewholder.timeView = (TextView) convertView
					.findViewById(R.id.watch_video_time);
			viewholder.posterView = (AnimNetworkImageView) convertView
					.findViewById(R.id.watch_history_img);
			viewholder.root = (LinearLayout) convertView
					.findViewById(R.id.watch_history_item_root);
			viewholder.focusShadow = convertView
					.findViewById(R.id.watch_focus_shadow);
			convertView.setTag(R.id.item_holder, viewholder);

		} else {
			viewholder = (WatchHistoryViewHolder) convertView
					.getTag(R.id.item_holder);
		}

		viewholder.posterView.setTag(Integer.valueOf(pos));
		// Reset to visible first, because a recycled cell may have been hidden by a placeholder
		// bound to it earlier.
		viewholder.focusShadow.setVisibility(View.VISIBLE);
		viewholder.titleView.setVisibility(View.VISIBLE);
		viewholder.root.setVisibility(View.VISIBLE);
		if (((WatchHistoryItem) items.get(pos)).isVisible()) {

			// A visibility of 0 (View.VISIBLE) marks a group's first item, which shows the group
			// name; other items apply their stored INVISIBLE or GONE value to the title view.
			if (((WatchHistoryItem) items.get(pos)).getVisibility() == 0) {
				viewholder.titleView.setText(((WatchHistoryItem) items.get(pos))
						.getGroupTitle());
			} else {
				viewholder.titleView
						.setVisibility(((WatchHistoryItem) items.get(pos))
								.getVisibility());
			}
			viewholder.posterView.setDefaultImageResId(R.drawable.img_vi_df);
			viewholder.posterView
					.setImageUrl(((WatchHistoryItem) items.get(pos))
							.getImageUrl(), imageLoader);

			long secondGap = ((WatchHistoryItem) items.get(pos)).getPlayPos();

			// Any positive play_complete shows the watched-to-end text; otherwise the play
			// position is formatted as a watch duration.
			if (((WatchHistoryItem) items.get(pos)).getPlayComplete() > 0) {
				viewholder.timeView.setText(context
						.getString(R.string.play_history_watch_end));
			} else {
				viewholder.timeView.setText(DateTimeUtils.formatWatchDuration(
						context, secondGap));
			}
			viewholder.nameView.setText(((WatchHistoryItem) items.get(pos))
					.getVideoTitle());
		} else {
			// Placeholders keep their slot in the five-column grid but draw nothing.
			viewholder.focusShadow.setVisibility(View.INVISIBLE);
			viewholder.root.setVisibility(View.INVISIBLE);
		}

		return convertView;
	}

}
