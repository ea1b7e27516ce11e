/*
 * Binds a list of BaseItem objects to topic grid rows. The layout mode picks the row layout when a
 * row is inflated (horizontal for modes 1 and 3, vertical for 2) and the cover image when a row is
 * bound. setItems replaces the list and refreshes the view. bindItem fills the title, score and
 * bottom-left text by item type, using buildTitleSpan for section scores and formatDuration for
 * single videos. It then sets the cover and corner tags.
 */
package com.tencent.qqlivetv.model.topic;

import android.content.Context;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.RelativeSizeSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.tencent.qqlive.core.model.BaseItem;
import com.tencent.qqlive.core.model.BaseSection;
import com.tencent.qqlive.core.model.ContentItem;
import com.tencent.qqlive.core.model.HotTag;
import com.tencent.qqlive.core.model.SingleVideo;
import com.tencent.qqlivehd.R;
import com.tencent.qqlivetv.widget.VideoImageViewTag;

import java.util.ArrayList;
import java.util.Formatter;
import java.util.Locale;

public class TopicAdapter extends BaseAdapter {

	private Context context = null;
	private ArrayList items = null;
	private LayoutInflater inflater = null;
	private int layoutMode;
	private int itemLayout;
	private int count;
	
	public TopicAdapter(Context context) {
		super();
		this.context = context;
		
		inflater = LayoutInflater.from(this.context);
		
		itemLayout = R.layout.item_topic_vertical;
		layoutMode = 2;
	}
	
	/*
	 * 放大小数点前的整数部分
	 */
	private CharSequence buildTitleSpan(String title) {
		// Example: "8.5" becomes a span whose "8" is drawn 1.2 times larger. A title without a dot
		// is returned unchanged.
		CharSequence result = title;
		if (title.contains(".")) {
			String integerPart = title.split("\\.")[0];
			SpannableString spannableString = new SpannableString(title);;

			RelativeSizeSpan sizeSpan = new RelativeSizeSpan(1.2f);
			spannableString.setSpan(sizeSpan,0, integerPart.length(), 0);
			result = spannableString;
		} 
		return result;
	}
	
	/*
	 * 格式化视频时长
	 */
	private String formatDuration(int duration) {
		// Formats seconds as h:mm:ss or mm:ss, and 0 as an empty string. Example: 3725 gives hours
		// 1, minutes 2 and seconds 5, so "1:02:05"; 125 gives "02:05".
		String result = "";
		
		if (duration != 0) {
			StringBuffer stringBuffer = new StringBuffer();
			int seconds = duration % 60;
			int minutes = duration / 60 % 60;
			int hours   = duration / 3600;
			Formatter formatter = new Formatter(stringBuffer, Locale.getDefault());
			if (hours > 0) {
				result = formatter.format("%d:%02d:%02d", hours, minutes, seconds).toString();
			} else {
				result = formatter.format("%02d:%02d", minutes, seconds).toString();
			}
			formatter.close();
		}
		
		return result;
	}
	
	private void bindImageTags(BaseItem video, VideoImageViewTag image) {
		
		ArrayList relateds = (ArrayList)video.related;
		if (relateds != null) {
			
			if (relateds.size() > 0) {
				HotTag hotTag = (HotTag) relateds.get(0);	// 左上角标题
				if (!TextUtils.isEmpty(hotTag.getParam())) {
					if (hotTag.getParam().contains("http://")) {
						image.setTopLeftCoverSized(hotTag, 2);
					} 
				}
			}
			
			if (relateds.size() > 1) {
				HotTag hotTag = (HotTag) relateds.get(1);	// 右上角标题
				if (!TextUtils.isEmpty(hotTag.getText())) {
					image.setTopRightCover(hotTag);
				}
			}
		}
	}
	
	private void bindItem(TopicViewHolder holder, int position) {
		
		// A position past the end of the list leaves the row as it was.
		if (items != null && position < items.size()) {
			BaseItem item = (BaseItem)items.get(position);
			
			if (item != null && !TextUtils.isEmpty(item.getTitle())) {
				if (item instanceof ContentItem) {
					ContentItem video = (ContentItem)item;
					if (!TextUtils.isEmpty(video.link)) {
						holder.titleView.setText(video.link);
					} else {
						holder.titleView.setText("");
					}
					
					// A score of "0.0" is treated like an empty one and hidden.
					if (!TextUtils.equals("0.0", video.actor) && !TextUtils.isEmpty(video.actor)) {
						holder.scoreView.setText(video.actor);
					} else {
						holder.scoreView.setText("");
					}
					
					int contentPosition = video.getPosition();
					// Content at position 1 shows no bottom-left text; other content shows
					// shareUrl there.
					if (contentPosition == 1) {
						holder.durationView.setText("");
						
					} else if (!TextUtils.isEmpty(video.shareUrl)) {
						holder.durationView.setText(video.shareUrl);
					} else {
						holder.durationView.setText("");
					}
				} else if (item instanceof BaseSection) {
					BaseSection section = (BaseSection)item;
					
					if (!TextUtils.isEmpty(section.link)) {
						holder.titleView.setText(section.link);
					} else {
						holder.titleView.setText("");
					}
					
					if (!TextUtils.equals("0.0", section.actor) && !TextUtils.isEmpty(section.actor)) {
						holder.scoreView.setText(buildTitleSpan(section.actor));
					}  else {
						holder.scoreView.setText("");
					}
					
					if (!TextUtils.isEmpty(section.infoText)) {
						holder.durationView.setText(section.infoText);
					}  else {
						holder.durationView.setText("");
					}
				} else if (item instanceof SingleVideo) {
					SingleVideo video = (SingleVideo)item;
					if (!TextUtils.isEmpty(video.link)) {
						holder.titleView.setText(video.link);
					} else {
						holder.titleView.setText("");
					}
					// playCount is formatted as a duration in seconds; zero or negative values
					// leave the text empty.
					if (video.playCount > 0) {
						holder.durationView.setText(formatDuration(video.playCount));
					} else {
						holder.durationView.setText("");
					}
					
					holder.scoreView.setText("");
				}
				
			} else {
				// Items without a title are blanked, so a reused row shows nothing of its earlier
				// item.
				holder.titleView.setText("");
				holder.durationView.setText("");
				holder.scoreView.setText("");
				
				holder.coverView.setVideoIconScaled((String)null, 1);
			}
			

			if (item != null && !TextUtils.isEmpty(item.getTitle())) {
				if (item != null) {
					// Modes 1 and 3 use the picture of the item's picture type (picUrl) and mode 2 the
					// vertical one (img). Any other mode sets no cover image.
					if (1 == layoutMode || 3 == layoutMode) {
						holder.coverView.setVideoIconScaled(item.picUrl, 1);
					} else if (2 == layoutMode) {
						holder.coverView.setVideoIconScaled(item.img, 1);
					} 
					bindImageTags(item, holder.coverView);
				} 

			} else {
				holder.coverView.setVideoIcon((String)null);
			}
			
		}
		
	}
	
	/**
	 * The topic's total item count, as the first item of the list reports it.
	 */
	public void setCount(int count) {
		this.count = count;
	}
	
	/**
	 * This also changes which image field bindItem uses. The row layout changes only for rows
	 * inflated after this call, since recycled rows keep the layout they were built with.
	 */
	public void setLayoutMode(int layoutStyle) {
		layoutMode = layoutStyle;
	}
	
	public void setItems(ArrayList channelItems) {
		
		// The list is kept by reference, and notifyDataSetChanged makes the attached views rebind
		// from it.
		items = channelItems;
		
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
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		
		TopicViewHolder holder = null;
		View itemView = null;
		
		if (convertView == null) {
			// A mode other than 1, 2 or 3 reuses the last chosen layout, which starts as the
			// vertical one.
			if (1 == layoutMode || 3 == layoutMode) {
			    this.itemLayout = R.layout.item_topic_horizontal;
			} else if (2 == layoutMode) {
			    this.itemLayout = R.layout.item_topic_vertical;
			}
			itemView = inflater.inflate(this.itemLayout, null);
			
			holder = new TopicViewHolder(this);
			
			holder.titleView = (TextView) itemView.findViewById(R.id.videoitem_title);
			holder.durationView = (TextView) itemView.findViewById(R.id.subscript_bottom_left);
			holder.scoreView = (TextView) itemView.findViewById(R.id.subscript_bottom_right);
			holder.coverView = (VideoImageViewTag)itemView.findViewById(R.id.img_cover);
			
			itemView.setTag(holder);
		} else {
			itemView = convertView;
			
			holder = (TopicViewHolder)itemView.getTag();
		}
		
		// Every row is rebound, whether it is new or recycled.
		bindItem(holder, position);
			
		return itemView;
	}

}
