/*
 * Adapts a PageGroupStore into list rows of video cards. The constructor picks a margin from the
 * display width, and updateSize turns a container width into item, image and text sizes. getView
 * applies those sizes when it first inflates a row, so updateSize must run before rows are
 * created. Each row is then filled by bindItem, which reads the item and its PositionInfo from the
 * store and hides items titled "invalid". It hands the group header to bindHeader and the corner
 * tags to bindImageTags.
 */
package com.tencent.qqlivetv.model.channel;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.view.Display;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.tencent.qqlive.core.model.BaseItem;
import com.tencent.qqlive.core.model.BaseSection;
import com.tencent.qqlive.core.model.ContentItem;
import com.tencent.qqlive.core.model.HotTag;
import com.tencent.qqlive.core.model.ItemGroup;
import com.tencent.qqlive.core.model.ProfileItem;
import com.tencent.qqlive.core.model.SingleVideo;
import com.tencent.qqlivehd.R;
import com.tencent.qqlivetv.widget.VideoImageViewTag;

import java.util.ArrayList;

public class ChannelVideoAdapter extends BaseAdapter {
	
	private Context context;
	private PageGroupStore dataSource;
	private int imageHeight;
	private int itemWidth;
	private int textHeight;
	/**
	 * Image height as a fraction of item width.
	 */
	private final float imageRatio = 0.567f;
	/**
	 * Text area height as a fraction of image height, before the margin is added.
	 */
	private final float textRatio = 0.411f;
	/**
	 * Padding around each card in pixels: the channel_item_margin dimension on 1920 and 1280 pixel
	 * wide displays, and 15 otherwise.
	 */
	private final int margin;
	
	public ChannelVideoAdapter(Activity activity, PageGroupStore pageGroupStore) {
		dataSource = pageGroupStore;
		context = activity;
		
		Display display = activity.getWindowManager().getDefaultDisplay();
		int displayWidth = display.getWidth();
		if (displayWidth == 1920) {
			margin = context.getResources().getDimensionPixelSize(R.dimen.channel_item_margin);
		} else if (displayWidth == 1280) {
			margin = context.getResources().getDimensionPixelSize(R.dimen.channel_item_margin);
		} else {
			margin = 15;
		}
	}
	
	private void bindHeader(int position, ChannelVideoViewHolder holder) {
		PositionInfo info = dataSource.getItemInfo(position);
		
		// Header text shows only at the start of a page: the group's name, or the today_recommend
		// string when the name is empty. On other rows the text is made transparent, so it keeps
		// its space. hasMore alone decides whether the header takes space at all.
		if (info.isPageStart) {
			ItemGroup group = (ItemGroup)info.extra;
			if (TextUtils.isEmpty(group.getName())) {
				holder.headerView.setText(context.getText(R.string.today_recommend));
			} else {
				holder.headerView.setText(group.getName());
			}
			holder.headerView.setTextColor(context.getResources().getColor(android.R.color.white));
		} else {
			holder.headerView.setTextColor(context.getResources().getColor(android.R.color.transparent));
		}
		
		if (info.hasMore) {
			holder.headerView.setVisibility(View.VISIBLE);
		} else {
			holder.headerView.setVisibility(View.GONE);
		}
	}

	private void bindImageTags(BaseItem video, VideoImageViewTag image) {
		
		if (video == null) {
			image.setTopLeftCover(null);
			image.setTopRightCover(null);
		} else {
			ArrayList relateds = (ArrayList)video.related;

			if (relateds != null) {

				if (relateds.size() > 0) {
					HotTag hotTag = (HotTag) relateds.get(0);	// 左上角标题
					
					if (!TextUtils.isEmpty(hotTag.getParam())) {
		                if (hotTag.getParam().contains("http://")) {
		                	image.setTopLeftCoverSized(hotTag, 2);
		                } else {
		                	image.setTopLeftCover(null);
		                }
						
					} else {
						image.setTopLeftCover(null);
					}
				} else {
					image.setTopLeftCover(null);
					image.setTopRightCover(null);
				}

				if (relateds.size() > 1) {
					HotTag hotTag = (HotTag) relateds.get(1);	// 右上角标题
					
					if (!TextUtils.isEmpty(hotTag.getText())) {
						if (hotTag.getParam() != null && hotTag.getParam().contains("http://")) {
		                	  image.setTopRightCoverSized(hotTag, 4);
						  } else {
							  image.setTopRightCover(null);
						  }
					} else {
						image.setTopRightCover(null);
					}
				} else {
					image.setTopRightCover(null);
				}

			} else {
				image.setTopLeftCover(null);
				image.setTopRightCover(null);
			}
		}
	}

	private void bindItem(ChannelVideoViewHolder holder, int position, View view) {
		BaseItem video = (BaseItem) dataSource.getItem(position);
		// Items titled "invalid" hide the whole row. A null item still goes through the branches
		// below and ends as a blank card.
		if (isInvalid(video)) {
			// 无效数据, 该项不显示
			view.setVisibility(View.GONE);
		} else {
			if (video == null) {
				holder.titleView.setText("");
				holder.headerView.setTextColor(context.getResources().getColor(android.R.color.transparent));
			} else if (video instanceof ProfileItem) {
				ProfileItem recommend = (ProfileItem) video;

				holder.infoView.setText("");
				holder.titleView.setText(video.title);
				holder.profileView.setText(recommend.description);

			} else if (video instanceof SingleVideo) {
				SingleVideo item = (SingleVideo)video;

				holder.infoView.setText("");
				holder.titleView.setText(video.link);
				holder.profileView.setText(item.description);

			} else if (video instanceof BaseSection) {
				BaseSection section = (BaseSection) video;

				holder.infoView.setText(section.infoText);
				holder.titleView.setText(video.link);
				holder.profileView.setText(section.description);

			} else if (video instanceof ContentItem) {
				ContentItem content = (ContentItem) video;
				int contentPosition = content.getPosition();

				// Position 1 shows the actor field in the score color. Any other position shows
				// shareUrl instead.
				if (contentPosition == 1) {
					holder.infoView.setText(content.actor);
					holder.infoView.setTextColor(context.getResources().getColor(R.color.channel_item_score_text));
				} else {
					holder.infoView.setText(content.shareUrl);
				}

				holder.titleView.setText(content.link);
				holder.profileView.setText(content.description);

			} else {
				holder.profileView.setText("");
				holder.infoView.setText("");
				holder.titleView.setText(video.link);
			}

			// Only items with a title get a cover, visible profile and info texts, a header and
			// tags. The rest are blanked, so a reused row shows nothing left over from its earlier
			// item.
			if (video != null && !TextUtils.isEmpty(video.getTitle())) {

				holder.coverView.setVideoIcon(video.getImageUrl());
				holder.profileView.setVisibility(View.VISIBLE);
				holder.infoView.setVisibility(View.VISIBLE);
				bindHeader(position, holder);
				bindImageTags(video, holder.coverView);

			} else {
				holder.coverView.setVideoIcon((String)null);
				holder.profileView.setVisibility(View.GONE);
				holder.infoView.setVisibility(View.GONE);
				bindImageTags(null, holder.coverView);
			}
			
			view.setVisibility(View.VISIBLE);
		}
	}
	
	/**
	 * Example: container width 400 with margin 15 gives itemWidth 370, imageHeight (int)(370 ×
	 * 0.567) = 209, and textHeight (int)(209 × 0.411) + 15 = 100. Only rows inflated afterwards
	 * use the new sizes.
	 */
	public void updateSize(int gridContainerWidth) {
		itemWidth = gridContainerWidth - margin * 2;
		imageHeight = (int) ((float) itemWidth * imageRatio);
		textHeight = (int) ((float) imageHeight * textRatio) + margin;
	}
	
	public boolean isInvalid(BaseItem video) {
		return video != null && TextUtils.equals(video.getTitle(), "invalid");
	}

	@Override
	public int getCount() {
		return dataSource.getTotalCount();
	}

	@Override
	public Object getItem(int position) {
		return dataSource.getItem(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ChannelVideoViewHolder holder;

		// Sizes are applied only while inflating a new row; a recycled convertView keeps the sizes
		// it was built with.
		if (convertView == null) {
			convertView = View.inflate(context, R.layout.item_topic_video, null);
			holder = new ChannelVideoViewHolder(this);
			holder.titleView = (TextView) convertView.findViewById(R.id.item_text);
			holder.infoView = (TextView) convertView.findViewById(R.id.info_text);
			holder.profileView = (TextView) convertView.findViewById(R.id.item_profile);
			holder.coverView = (VideoImageViewTag) convertView.findViewById(R.id.item_image);
			holder.headerView = (TextView) convertView.findViewById(R.id.item_title);
			convertView.setTag(holder);
			
			RelativeLayout.LayoutParams videoItemImageLayoutParams = new RelativeLayout.LayoutParams(itemWidth, imageHeight);
			convertView.findViewById(R.id.item_image_layout).setLayoutParams(videoItemImageLayoutParams);
			
			// -1 and -2 are MATCH_PARENT and WRAP_CONTENT. The image background is the image
			// height plus one margin above and one below.
			RelativeLayout.LayoutParams videoItemImageBgLayoutParams = new RelativeLayout.LayoutParams(-1, imageHeight + margin * 2);
			convertView.findViewById(R.id.item_image_bg).setLayoutParams(videoItemImageBgLayoutParams);
			
			RelativeLayout.LayoutParams videoItemLayoutLayoutParams = new RelativeLayout.LayoutParams(itemWidth, -1);
			videoItemLayoutLayoutParams.setMargins(margin, margin, margin, margin);
			convertView.findViewById(R.id.item_layout).setLayoutParams(videoItemLayoutLayoutParams);
			
			// The whole card background adds the text area to the image background's height.
			RelativeLayout.LayoutParams videoItemBgLayoutParams = new RelativeLayout.LayoutParams(-1, imageHeight + margin * 2 + textHeight);
			convertView.findViewById(R.id.item_bg).setLayoutParams(videoItemBgLayoutParams);
			
			LinearLayout.LayoutParams videoItemHeaderLayoutParams = new LinearLayout.LayoutParams(-2, -2);
			videoItemHeaderLayoutParams.leftMargin = margin;
			holder.headerView.setLayoutParams(videoItemHeaderLayoutParams);
			
			RelativeLayout.LayoutParams videoItemTextLayoutLayoutParams = new RelativeLayout.LayoutParams(itemWidth + margin * 2, textHeight);
			videoItemTextLayoutLayoutParams.addRule(RelativeLayout.BELOW, R.id.item_image_layout);
			convertView.findViewById(R.id.item_text_layout).setLayoutParams(videoItemTextLayoutLayoutParams);
			
			RelativeLayout.LayoutParams bottomBgLayoutParams = new RelativeLayout.LayoutParams(-1, -2);
			bottomBgLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
			ImageView bottomBgImageView = new ImageView(context);
			bottomBgImageView.setBackgroundResource(R.drawable.bg_videoitem_bottomtext);
			bottomBgImageView.setLayoutParams(bottomBgLayoutParams);
			RelativeLayout itemImageLayout = (RelativeLayout) convertView.findViewById(R.id.item_image_layout);
			// Index 1 puts the bottom text shade above the layout's first child and beneath any
			// later ones.
			itemImageLayout.addView(bottomBgImageView, 1);
			

		} else {
			// A reused row carries the holder that was stored as its tag when it was inflated.
			holder = (ChannelVideoViewHolder) convertView.getTag();
		}

		bindItem(holder, position, convertView);

		return convertView;
	}

}
