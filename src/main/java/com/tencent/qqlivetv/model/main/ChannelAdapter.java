/*
 * Supplies rows for a list of Channel objects to an adapter-backed widget. setChannels swaps in
 * the list and a placeholder flag, then calls notifyDataSetChanged so the widget asks again for
 * getCount and getView. In placeholder mode each row is a new transparent View; otherwise getView
 * inflates a channel item, keeps its title and icon in a ChannelViewHolder stored as the view tag
 * for reuse, and shows either an icon or the channel name depending on the channel's title.
 */
package com.tencent.qqlivetv.model.main;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.tencent.qqlive.core.model.Channel;
import com.tencent.qqlivehd.R;

import java.util.ArrayList;

public class ChannelAdapter extends BaseAdapter {
    private ArrayList channels = null;
    private Context context = null;
    private LayoutInflater inflater = null;
    /**
     * Only returned by getMaxCount; getCount does not limit the rows to it.
     */
    private int maxCount = 6;
    private boolean showPlaceholder;

    public ChannelAdapter(Context context) {
        this.context = context;
        this.inflater = LayoutInflater.from(this.context);
    }

	public int getMaxCount() {
		return maxCount;
	}

    public void setChannels(ArrayList channels, boolean showPlaceholder) {
        this.channels = channels;
        this.showPlaceholder = showPlaceholder;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        // A null list gives zero rows; in placeholder mode the count still equals the list size,
        // so one transparent row appears per channel.
        return (this.channels != null) ? this.channels.size() : 0;
    }

    @Override
    public Object getItem(int position) {
        return (this.channels != null) ? this.channels.get(position) : null;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View v = convertView;

        // convertView is ignored here, so placeholder rows are never recycled.
        if (showPlaceholder) {
            // 显示透明的占位view
            v = new View(context);
            v.setBackgroundColor(context.getResources().getColor(android.R.color.transparent));
        } else {
            ChannelViewHolder holder;
            if (null == convertView) {
                v = this.inflater.inflate(R.layout.item_mp_channel, null);
                holder = new ChannelViewHolder(this);
                holder.title = (TextView) v.findViewById(R.id.textv_topicchannel);
                holder.icon = (ImageView) v.findViewById(R.id.image_topicchannel);
                v.setTag(holder);
            } else {
                holder = (ChannelViewHolder) v.getTag();
            }

            Channel channel = (Channel) this.channels.get(position);
            // Two reserved titles show a fixed icon with the text hidden, and every other channel
            // shows its name with the icon hidden; both visibilities are set each time because a
            // recycled view may carry the other state.
            if (TextUtils.equals(channel.title, "personnal_center")) {
                holder.icon.setImageResource(R.drawable.icon_titlebar_user);
                holder.title.setVisibility(View.GONE);
                holder.icon.setVisibility(View.VISIBLE);
            } else if (TextUtils.equals(channel.title, "search_page")) {
                holder.icon.setImageResource(R.drawable.btn_titlebar_search);
                holder.title.setVisibility(View.GONE);
                holder.icon.setVisibility(View.VISIBLE);
            } else {
                holder.title.setVisibility(View.VISIBLE);
                holder.icon.setVisibility(View.GONE);
                holder.title.setText(channel.name);
            }
        }
        return v;
    }

}
