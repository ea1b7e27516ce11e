/*
 * Opens a clicked item from the topic list. A SingleVideo is recorded in play history and opened
 * in PlayerActivity. A ContentItem opens DetailActivity with its name as cover_id. Other item
 * types do nothing. Each opened item is reported, by title for videos and by name for content
 * items.
 */
package com.tencent.qqlivehd.activity;

import android.content.Intent;
import android.view.View;

import com.tencent.qqlive.core.model.BaseItem;
import com.tencent.qqlive.core.model.ContentItem;
import com.tencent.qqlive.core.model.SingleVideo;
import com.tencent.qqlivetv.model.persistence.PlayHistoryManager;
import com.tencent.qqlivetv.report.BossReporter;
import com.tencent.qqlivetv.widget.AdapterView;
import com.tencent.qqlivetv.widget.OnItemClickListener;

class TopicVideoItemClickListener implements OnItemClickListener {

	final TopicVideoListCallback owner;
	
	TopicVideoItemClickListener(final TopicVideoListCallback owner){
		this.owner = owner;
	}
	
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// The item is read from the list's own adapter, so the position matches the data the list
		// shows.
		BaseItem item = (BaseItem)parent.getAdapter().getItem(position);
		if(item instanceof SingleVideo) {
			//保存播放记录
			PlayHistoryManager.getInstance().populate(item);			
			Intent intent = new Intent(this.owner.activity, PlayerActivity.class);
			intent.putExtra("video_id", item.title);
			intent.putExtra("video_title", item.link);
			this.owner.activity.startActivity(intent);	
			BossReporter.reportTopicItemClick(this.owner.activity.getApplicationContext(), item.title);
		} else if(item instanceof ContentItem) {
			Intent intent = new Intent();
			intent.setClass(this.owner.activity, DetailActivity.class);
			intent.putExtra("cover_id", item.name);
			this.owner.activity.startActivity(intent);
			BossReporter.reportTopicItemClick(this.owner.activity.getApplicationContext(), item.name);
		}
		
	}
	
}
