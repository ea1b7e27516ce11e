/*
 * Feeds variety episodes to a list as cover rows with a title, a date subscript and hot tags in
 * the top corners. setItems copies entries into a list the adapter owns. getView reuses rows
 * through a VarietyHolder tag, fills them only for BaseSection entries, and marks the title of the
 * row at the inherited position field.
 */
package com.tencent.qqlivetv.model.detail;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.tencent.qqlivehd.R;
import com.tencent.qqlivetv.AppServices;
import com.tencent.qqlivetv.widget.VideoImageViewTag;
import com.tencent.qqlive.core.model.BaseItem;
import com.tencent.qqlive.core.model.BaseSection;
import com.tencent.qqlive.core.model.HotTag;
import com.tencent.qqlive.util.Logger;

import java.util.ArrayList;

public class VarietyAdapter extends DetailListAdapter{
	private Context context = null;
	private ArrayList items = null;
	private LayoutInflater inflater = null;
	private com.android.volley.toolbox.ImageLoader imageLoader = null;
	
	
	public VarietyAdapter(Context context) {
		this.context = context;
		inflater = LayoutInflater.from(this.context);
		imageLoader = AppServices.getImageLoader();
		
	}
	
	public void bindImages(BaseItem item,VideoImageViewTag coverView) {
		ArrayList hotTagList = (ArrayList) item.related;
		if(null != hotTagList)
		{
			if(hotTagList.size() > 0)
			{
				HotTag hotTag = (HotTag) hotTagList.get(0);
				if(null != hotTag.getParam()
						&& hotTag.getParam().length() > 0
						&& hotTag.getParam().contains("http://"))
				{
					coverView.setTopLeftCoverSized(hotTag, 2);
				}								
					
			}
			
			if(hotTagList.size() > 1)
			{
				HotTag hotTag = (HotTag) hotTagList.get(1);
				if(null != hotTag.getText()
						&& hotTag.getText().length() > 0
						&& null != hotTag.getParam() && hotTag.getParam().contains("http://"))
				{
					coverView.setTopRightCoverSized(hotTag, 5);

				}
			}
			
		}
	}

	@Override
	public void setItems(ArrayList items) {
		// The adapter's own list is reused and cleared, so the caller's list can change afterwards
		// without affecting rows. A null argument empties the list and then throws
		// NullPointerException from addAll.
		if(null != this.items)
		{
			this.items.clear();
		}else{
			this.items = new ArrayList();
		}
		
		this.items.addAll(items);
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
	
	private VarietyHolder holder = null;
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.item_detail_varity, null);
			holder = new VarietyHolder();
			holder.subscriptView = (TextView) convertView.findViewById(R.id.subscript_bottom_left);	
			holder.coverView = (VideoImageViewTag) convertView.findViewById(R.id.img_cover);
			holder.titleView = (TextView) convertView.findViewById(R.id.videoitem_title1);
			convertView.setTag(holder);				
		
		} else{				
			holder = (VarietyHolder) convertView.getTag();		
		}
		
		if(null != items && items.size() > position)
    	{
			BaseItem item = (BaseItem) items.get(position); 
			// Entries that are not BaseSection skip all binding, so a reused row keeps its earlier
			// title, date, cover and colours.
			if(item instanceof BaseSection)
			{
				BaseSection section = (BaseSection) item;
				holder.titleView.setText(section.title);
				holder.subscriptView.setText(section.varietyDate);
				// Uses pic498Url with scale argument 1, where AlbumAdapter passes picUrl with 2.
				holder.coverView.setVideoIconScaled(section.pic498Url, 1);
				bindImages(item, holder.coverView);
				
				if(position == this.position)
				{
					holder.titleView.setTextColor(context.getResources().getColor(R.color.detail_text_selected_light_color));
				} else {
					holder.titleView.setTextColor(context.getResources().getColorStateList(R.drawable.sel_detail_episode_text_btn_fg));
				}
			}
			

    	}else{
			// Out-of-range positions only log, and the row is returned unchanged.
			Logger.logVerbose("TopicChannelAdapter", "error position: "+position+", channel: "+items );
		}

		return convertView;
	}
		
}
