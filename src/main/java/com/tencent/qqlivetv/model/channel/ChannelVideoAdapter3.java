/*
 * Builds grid cells for video items read by position from a ChannelPageStore, sizing each cell
 * from a column width and a margin chosen by screen width. updateSizes derives the cell width,
 * image height and text height, but getView applies them only when it inflates a new cell, so
 * updateSizes must run before the first cells are built, and later size changes reach only new
 * cells. Each new cell gets a VideoImageViewTag and a shaded strip in its image area, and bindView
 * then fills the texts, the badge and the corner covers from the item.
 */
package com.tencent.qqlivetv.model.channel;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.tencent.qqlive.core.model.BaseItem;
import com.tencent.qqlive.core.model.ContentItem;
import com.tencent.qqlive.core.model.HotTag;
import com.tencent.qqlive.core.model.SingleVideo;
import com.tencent.qqlivehd.R;
import com.tencent.qqlivetv.widget.VideoImageViewTag;

import java.util.ArrayList;

public class ChannelVideoAdapter3 extends BaseAdapter {
	private ChannelPageStore dataSource;
	private Context context;
	private int itemWidth;
	private int itemImageHeight;
	private int itemHeight;
	private final int itemMargin;

	private final float aspectRatio = 1.4f;
	private float textRatio = 0.1813f;

	public ChannelVideoAdapter3(Activity context, ChannelPageStore store) {
		dataSource = store;
		this.context = context;
		// Display width picks the margin: 1920 and 1280 read channel_item_margin, and any other
		// width uses 15 pixels.
		switch (context.getWindowManager().getDefaultDisplay().getWidth()) {
		case 1920:
			itemMargin = this.context.getResources().getDimensionPixelSize(
					R.dimen.channel_item_margin);
			break;
		case 1280:
			itemMargin = this.context.getResources().getDimensionPixelSize(
					R.dimen.channel_item_margin);
			break;
		default:
			itemMargin = 15;
			break;
		}
	}

	private void bindImages(BaseItem rawItem, VideoImageViewTag iv) {
		if (rawItem == null) {
			iv.setTopLeftCover((HotTag) null);
			iv.setTopRightCover(null);
			return;
		}

		// Entries are cast to HotTag, so the first two related entries must be HotTag objects.
		ArrayList items = (ArrayList) rawItem.related;
		if (items != null) {
			if (items.size() > 0) {
				HotTag item = (HotTag) items.get(0);
				if (!TextUtils.isEmpty(item.getParam())) {
					if (item.getParam().contains("http://"))
						iv.setTopLeftCoverSized(item, 2);
					else
						iv.setTopLeftCover((HotTag) null);
				} else
					iv.setTopLeftCover((HotTag) null);
			} else {
				iv.setTopLeftCover((HotTag) null);
				iv.setTopRightCover(null);
			}
			if (items.size() > 1) {
				HotTag item = (HotTag) items.get(1);
				if (!TextUtils.isEmpty(item.getParam())) {
					if (item.getParam().contains("http://"))
						iv.setTopRightCoverSized(item, 4);
					else
						iv.setTopRightCover(null);
				} else {
					iv.setTopRightCover(null);
				}
			} else {
				iv.setTopRightCover(null);
			}
		} else {
			iv.setTopLeftCover((HotTag) null);
			iv.setTopRightCover(null);
		}
	}

	/**
	 * Fills one cell for a position; an item that is null or has an empty title blanks all three
	 * texts and clears the badge and both covers.
	 */
	private void bindView(VideoItemHolder holder, int position, View convertView) {
		BaseItem rawItem = (BaseItem) dataSource.getItemAt(position);
		if (rawItem != null && !TextUtils.isEmpty(rawItem.getTitle())) {
			if (rawItem instanceof ContentItem) {
				ContentItem item = (ContentItem) rawItem;
				// A ContentItem with getPosition() 1 shows its actor field as the score, blank
				// when it is the string "0.0", and colours it with channel_item_score_text; other
				// ContentItems show shareUrl, or blank when it is empty.
				if (1 == item.getPosition()) {
					if (TextUtils.equals("0.0", item.actor)) {
						holder.scoreText.setText("");
					} else {
						holder.scoreText.setText(item.actor);
						holder.scoreText.setTextColor(this.context
								.getResources().getColor(
										R.color.channel_item_score_text));
					}
				} else {
					if (!TextUtils.isEmpty(item.shareUrl))
						holder.scoreText.setText(item.shareUrl);
					else
						holder.scoreText.setText("");
				}
				// Every kind of item puts its link field in the title, and infoText is cleared in
				// every branch.
				holder.infoText.setText("");
				holder.titleText.setText(item.link);
			} else if (rawItem instanceof SingleVideo) {
				SingleVideo item = (SingleVideo) rawItem;
				holder.scoreText.setText("");
				holder.infoText.setText("");
				holder.titleText.setText(item.link);
			} else {
				holder.scoreText.setText("");
				holder.infoText.setText("");
				holder.titleText.setText(rawItem.link);
			}
		} else {
			holder.titleText.setText("");
			holder.scoreText.setText("");
			holder.infoText.setText("");
		}

		// Uses the same emptiness test as above, so texts and images are blanked together.
		if (rawItem == null || TextUtils.isEmpty(rawItem.getTitle())) {
			holder.imageTag.setVideoIcon((String) null);
			bindImages(null, holder.imageTag);
		} else {
			holder.imageTag.setVideoIcon(rawItem.getBadge());
			bindImages(rawItem, holder.imageTag);
		}
	}

	/**
	 * columnWidth is the column width. For example, columnWidth=300 with margin 15 gives itemWidth 270, image height
	 * 378 (270×1.4), and text height (int)(378×0.1813)+15 = 83.
	 */
	public void updateSizes(int columnWidth) {
		// The margin is taken off both sides; a columnWidth below twice the margin gives a
		// negative width.
		itemWidth = columnWidth - itemMargin * 2;
		itemImageHeight = (int) (itemWidth * aspectRatio);
		itemHeight = (int) (itemImageHeight * textRatio) + itemMargin;
	}

	@Override
	public int getCount() {
		return this.dataSource.getTotal();
	}

	@Override
	public Object getItem(int position) {
		return this.dataSource.getItemAt(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		VideoItemHolder holer;
		// A recycled cell already carries its holder and sized children, so only bindView runs for
		// it.
		if (convertView == null) {
			convertView = View.inflate(context, R.layout.item_common_video,
					null);
			holer = new VideoItemHolder(this);
			holer.titleText = (TextView) convertView
					.findViewById(R.id.item_text);
			holer.scoreText = (TextView) convertView
					.findViewById(R.id.score_text);
			holer.infoText = (TextView) convertView.findViewById(R.id.info_text);

			convertView.setTag(holer);

			RelativeLayout.LayoutParams lpRoot = new RelativeLayout.LayoutParams(
					RelativeLayout.LayoutParams.MATCH_PARENT,
					RelativeLayout.LayoutParams.MATCH_PARENT);
			// The margin insets the whole cell on all four sides.
			lpRoot.setMargins(itemMargin, itemMargin, itemMargin, itemMargin);
			convertView.findViewById(R.id.item_layout).setLayoutParams(lpRoot);

			ViewGroup.LayoutParams lp = new LinearLayout.LayoutParams(
					itemWidth, itemImageHeight);
			RelativeLayout layout = (RelativeLayout) convertView
					.findViewById(R.id.item_image_layout);
			layout.setLayoutParams(lp);

			// The image background is the image height plus a margin above and below, and the
			// outer background adds the text height, e.g. 378 + 30 + 83 = 491 with the sizes from
			// the updateSizes example.
			lp = new RelativeLayout.LayoutParams(
					RelativeLayout.LayoutParams.MATCH_PARENT, itemImageHeight
							+ itemMargin * 2);
			convertView.findViewById(R.id.item_image_bg).setLayoutParams(lp);

			lp = new RelativeLayout.LayoutParams(
					RelativeLayout.LayoutParams.MATCH_PARENT, itemImageHeight
							+ itemMargin * 2 + itemHeight);
			convertView.findViewById(R.id.item_bg).setLayoutParams(lp);

			lp = new LinearLayout.LayoutParams(
					LinearLayout.LayoutParams.MATCH_PARENT, itemHeight);
			holer.titleText.setLayoutParams(lp);

			VideoImageViewTag iv = new VideoImageViewTag(context);
			lp = new RelativeLayout.LayoutParams(
					RelativeLayout.LayoutParams.MATCH_PARENT,
					RelativeLayout.LayoutParams.MATCH_PARENT);
			iv.setLayoutParams(lp);
			// Index 0 puts the image under the layout's existing children, and the shade strip
			// added at index 1 sits just above it, aligned to the bottom.
			layout.addView(iv, 0);
			holer.imageTag = iv;

			// shaded strip behind the bottom text of the image
			RelativeLayout.LayoutParams lpText = new RelativeLayout.LayoutParams(
					RelativeLayout.LayoutParams.MATCH_PARENT,
					RelativeLayout.LayoutParams.WRAP_CONTENT);
			lpText.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
			ImageView shadeView = new ImageView(context);
			shadeView.setBackgroundResource(R.drawable.bg_videoitem_bottomtext);
			shadeView.setLayoutParams(lpText);

			layout.addView(shadeView, 1);

		} else {
			holer = (VideoItemHolder) convertView.getTag();
		}

		bindView(holer, position, convertView);

		return convertView;
	}
}
