/*
 * Adapts a list of strings to rows built from item_person_center_filter. Each row's views are kept
 * in a FilterViewHolder stored as its tag, so recycled rows skip the view lookups.
 */
package com.tencent.qqlivetv.model.history;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.tencent.qqlivehd.R;

import java.util.ArrayList;

public class FilterAdapter extends BaseAdapter {
	private Context context = null;
	private ArrayList items = null;
	private LayoutInflater inflater = null;
	public FilterAdapter(Context context, AbsListView presentView,
			ArrayList items) {
		this.context = context;
		this.inflater = LayoutInflater.from(this.context);
		this.items = items;

	}

	@Override
	public int getCount() {
		// A null list counts as empty, so the view shows no rows instead of failing.
		return items != null ? items.size() : 0;
	}

	@Override
	public Object getItem(int pos) {
		return items != null ? items.get(pos) : null;
	}

	@Override
	public long getItemId(int position) {
		// Ids are just positions, so an item's id changes when it moves.
		return position;
	}

	@Override
	public View getView(int pos, View convertView, ViewGroup parent) {
		FilterViewHolder viewHolder = null;

		if (convertView == null) {
			convertView = inflater.inflate(R.layout.item_person_center_filter,
					null);
			viewHolder = new FilterViewHolder(this);

			viewHolder.title = (TextView) convertView
					.findViewById(R.id.textv_topicchannel);
			viewHolder.focusShadow = convertView.findViewById(R.id.focus_shadow);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (FilterViewHolder) convertView.getTag();
		}

		// Items must be Strings; a null entry leaves whatever text the recycled row showed before.
		String text = (String) items.get(pos);
		if (text != null) {
			viewHolder.title.setText(text);
		}
		return convertView;
	}

}
