/*
 * Shows each episode as a text row made of its number and link, and highlights the row at the
 * inherited position field. setItems swaps in the caller's list and calls notifyDataSetChanged so
 * the list redraws. getView reuses rows through a TextEpisodeHolder tag.
 */
package com.tencent.qqlivetv.model.detail;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.tencent.qqlivehd.R;
import com.tencent.qqlive.core.model.BaseItem;

import java.util.ArrayList;

public class TextEpisodeAdapter extends DetailListAdapter{
	private Context context = null;
	private ArrayList items = null;
	private LayoutInflater inflater = null;
	
	public TextEpisodeAdapter(Context context) {
		this.context = context;
		inflater = LayoutInflater.from(this.context);
		
	}

	@Override
	public void setItems(ArrayList items) {
		this.items = items;
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return items != null ? items.size() : 0;
	}

	@Override
	public Object getItem(int position) {
		return items != null ? items.get(position) : null;
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}
	
	private TextEpisodeHolder holder = null;
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.item_detail_episode_text, null);
			TextView txtNumber = (TextView) convertView.findViewById(R.id.episode_textview);
			holder = new TextEpisodeHolder();
			holder.titleView = txtNumber;
			convertView.setTag(holder);				
		
		} else{				
			holder = (TextEpisodeHolder) convertView.getTag();		
		}
		// Positions past the end leave the row as inflated or reused, without logging.
		if(null != items && position < items.size())
    	{
			BaseItem item = (BaseItem) items.get(position); 
			// The 1-based number is padded to two digits below 10: position 0 gives "01", 9 gives
			// "10" and 99 gives "100". A backspace character then separates it from item.link.
			String itemOrder = "" + (position + 1); 
			if(position < 9)
			{
				itemOrder = "0" + itemOrder;
			}
			
			String finalText = itemOrder + "\b" + item.link;
			holder.titleView.setText(finalText);
			
			if(position == this.position)
			{
				holder.titleView.setTextColor(context.getResources().getColor(R.color.detail_text_selected_light_color));
			} else {
				holder.titleView.setTextColor(context.getResources().getColorStateList(R.drawable.sel_detail_episode_text_btn_fg));
			}
			
    	}

		return convertView;
	}
		
}
