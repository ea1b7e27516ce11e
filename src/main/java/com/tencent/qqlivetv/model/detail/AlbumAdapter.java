/*
 * Feeds album rows to a list view: setItems stores the list, getCount and getItem read it, and
 * getView builds each row. A row is inflated once, its subscript and cover views are kept in an
 * AlbumHolder set as the view's tag, and reuse reads that holder back. Each in-range entry gets
 * its title and scaled cover, then bindImages adds the corner tags.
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
import com.tencent.qqlive.core.model.HotTag;
import com.tencent.qqlive.util.Logger;

import java.util.ArrayList;

/**
 * Shows album entries as covers with the item's title as a bottom-left subscript and hot tags in
 * the top corners.
 */
public class AlbumAdapter extends DetailListAdapter{
	private Context context = null;
	private ArrayList items = null;
	private LayoutInflater inflater = null;
	private com.android.volley.toolbox.ImageLoader imageLoader = null;
	
	public AlbumAdapter(Context context) {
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
						&& null != hotTag.getParam()
						&& hotTag.getParam().contains("http://"))
				{
					coverView.setTopRightCoverSized(hotTag, 5);
				}
			}

			
		}
	}

	@Override
	public void setItems(ArrayList items) {
		// Keeps the caller's list itself, so later changes to that list show up in the next
		// getView.
		this.items = items;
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
	
	private AlbumHolder holder = null;
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.item_detail_album, null);
			holder = new AlbumHolder();
			holder.subscriptView = (TextView) convertView.findViewById(R.id.subscript_bottom_left);	
			holder.coverView = (VideoImageViewTag) convertView.findViewById(R.id.img_cover);
			convertView.setTag(holder);				
		
		} else{				
			holder = (AlbumHolder) convertView.getTag();		
		}
		
		// A position past the end only logs, and the row is returned as inflated or reused without
		// new content.
		if(null != items && items.size() > position)
    	{
			BaseItem item = (BaseItem) items.get(position); 
			holder.subscriptView.setText(item.title);
			holder.coverView.setVideoIconScaled(item.picUrl, 2);
			bindImages(item, holder.coverView);
			
			

    	}else{
			Logger.logVerbose("TopicChannelAdapter", "error position: "+position+", channel: "+items );
		}

		return convertView;
	}
		
}
