/*
 * Lists episode group labels and highlights the group that holds the current episode. setItems
 * wraps the episode list in an EpisodeGroups and takes its labels, so rows count labels, not
 * episodes. getGrouper hands that same grouper to callers. getView reuses rows through an
 * EpisodeGroupHolder tag and picks each row's colours.
 */
package com.tencent.qqlivetv.model.detail;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.tencent.qqlivehd.R;
import com.tencent.qqlive.util.Logger;

import java.util.ArrayList;

public class EpisodeGroupAdapter extends DetailListAdapter{
	private Context context = null;
	private ArrayList sourceList = null;
	private ArrayList titles = null;
	private LayoutInflater inflater = null;
	private EpisodeGroups grouper = null;
	private int selectedIndex = 0;
	
	public EpisodeGroups getGrouper() {
		return grouper;
	}	

	public EpisodeGroupAdapter(Context context) {
		this.context = context;
		inflater = LayoutInflater.from(this.context);
		
	}

	@Override
	public void setItems(ArrayList items) {
		// titles and grouper are set together, so getView only reaches grouper once titles exist.
		sourceList = items;
		grouper = new EpisodeGroups(sourceList);
		this.titles = grouper.buildGroupLabels();
	}

	@Override
	public int getCount() {
		return titles != null ? titles.size() : 0;
	}

	@Override
	public Object getItem(int position) {
		return titles != null ? titles.get(position) : null;
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}
	
	private EpisodeGroupHolder holder = null;
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.item_detail_episode, null);
			TextView txtGroup = (TextView) convertView.findViewById(R.id.episodegrp_textview);
			holder = new EpisodeGroupHolder();
			holder.titleView = txtGroup;
			convertView.setTag(holder);				
		
		} else{				
			holder = (EpisodeGroupHolder) convertView.getTag();		
		}
		if(null != titles && titles.size() > position)
    	{
			String item = (String) titles.get(position); 
			holder.titleView.setText(item);
			
			// pageForEpisode gets the inherited position field, and its result is read as 1-based.
			// A result of 3 highlights row 2 with the focus colour and selected background, and
			// every other row gets the selector colours and normal background.
			selectedIndex = grouper.pageForEpisode(this.position);
			if(position == (selectedIndex - 1))
			{
				holder.titleView.setTextColor(context.getResources().getColor(R.color.detail_text_focus_color));
				holder.titleView.setBackgroundColor(context.getResources().getColor(R.color.detail_text_bg_selected_color));
			} else {
				holder.titleView.setTextColor(context.getResources().getColorStateList(R.drawable.sel_detail_episode_text_btn_fg));
				holder.titleView.setBackgroundColor(context.getResources().getColor(R.color.detail_text_bg_normal_color));
			}

    	}else{
			// Out-of-range positions only log, and the row keeps its earlier text and colours.
			Logger.logVerbose("TopicChannelAdapter", "error position: "+position+", channel: "+titles );
		}

		return convertView;
	}
}
