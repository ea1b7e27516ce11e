/*
 * Supplies list rows for filter items, each showing the item's name, with a check icon visible
 * only on the row whose name equals the name given at construction. A row is inflated once, its
 * views are cached in a FilterItemHolder stored as the view tag, and a recycled row is only
 * rebound.
 */
package com.tencent.qqlivetv.model.channel;

import android.app.Activity;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.tencent.qqlive.core.model.ChannelFilter.FilterItem;
import com.tencent.qqlivehd.R;

import java.util.ArrayList;

public class ChannelFilterAdapter extends BaseAdapter {
    private final Activity activity;
    /**
     * Raw list whose elements must be FilterItem, because getView casts each one.
     */
    private final ArrayList items;
    private final String selectedName;

    public ChannelFilterAdapter(ArrayList list, Activity context, String name) {
        this.items = list;
        this.activity = context;
        this.selectedName = name;
    }

    public int getCount() {
        return this.items.size();
    }

    public Object getItem(int position) {
        return this.items.get(position);
    }

    public long getItemId(int position) {
        return (long) position;
    }

    public View getView(int position, View convertView, ViewGroup parent) {
        FilterItemHolder holder;
        if (convertView == null) {
            convertView = this.activity.getLayoutInflater().inflate(R.layout.item_channel_filter, parent, false);
            holder = new FilterItemHolder(this);
            holder.nameText = (TextView) convertView.findViewById(R.id.item_text);
            holder.checkIcon = (ImageView) convertView.findViewById(R.id.item_image);
            convertView.setTag(holder);
        } else {
            holder = (FilterItemHolder) convertView.getTag();
        }
        String name = ((FilterItem) this.items.get(position)).getItemName();
        // TextUtils.equals treats two nulls as equal, so a null item name matches a null selected
        // name.
        if (TextUtils.equals(name, this.selectedName)) {
            holder.checkIcon.setVisibility(View.VISIBLE);
        } else {
            // INVISIBLE rather than GONE keeps the icon's space in the row layout.
            holder.checkIcon.setVisibility(View.INVISIBLE);
        }
        holder.nameText.setText(name);
        return convertView;
    }
}
