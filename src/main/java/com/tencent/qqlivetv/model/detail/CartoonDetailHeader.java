/*
 * Builds the detail header for one category of content: the base constructor inflates the layout
 * and looks up each child view through initViews, then bindData fills the title, credits,
 * description, subtitle and a score split into whole and decimal parts. A finished ContentItem
 * switches the header to a coverless series layout, in which bindData rebuilds the layout rules so
 * text and buttons sit beside a left anchor instead of the cover. Otherwise the cover badge and up
 * to two corner tags are loaded. Callers reach the play button, follow button and cover image
 * through the getters declared by DetailHeader.
 */
package com.tencent.qqlivetv.model.detail;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.volley.toolbox.NetworkImageView;
import com.tencent.qqlive.core.model.BaseItem;
import com.tencent.qqlive.core.model.ContentItem;
import com.tencent.qqlive.core.model.HotTag;
import com.tencent.qqlive.core.model.VideoCollection;
import com.tencent.qqlivehd.R;
import com.tencent.qqlivetv.utils.ScreenUtils;
import com.tencent.qqlivetv.widget.MarqueeTextView;
import com.tencent.qqlivetv.widget.VideoImageViewTag;

import java.util.ArrayList;

public class CartoonDetailHeader extends DetailHeader {
	private TextView playButton;
	private TextView followButton;
	private VideoImageViewTag coverView;
	private TextView subTitleView;
	private TextView typeView;
	private TextView actorView;
	private TextView directorView;
	private TextView briefView;
	private TextView scoreView;
	private TextView scoreDecimalView;
	private MarqueeTextView titleView;
	private BaseItem videoModel = null;

	/*
	 * 是否使用无封面的系列布局
	 */
	private boolean useSeriesLayout = false;

	/**
	 * super() calls initViews before this body runs. The initializers of videoModel and
	 * useSeriesLayout run after super() returns, so anything initViews assigned to them would be
	 * overwritten.
	 */
	public CartoonDetailHeader(Context context, BaseItem videoInfo) {
		super(context, videoInfo);
		videoModel = videoInfo;
		// Only a ContentItem whose finished flag is set gets the series layout; any other item
		// type, or null, keeps the cover layout. The flag is read later by bindData, never by
		// initViews.
		if (videoModel != null && videoModel instanceof ContentItem) {
			if (((ContentItem) videoModel).finished) {
				useSeriesLayout = true;
			}
		}
	}

	/**
	 * Shows updateTime wrapped by the no_brackets string resource when it is non-empty, and hides
	 * the subtitle row otherwise, so a later bind with an empty time removes an earlier subtitle.
	 */
	private void setSubTitle(VideoCollection videoCollection) {
		try {
			if (!TextUtils.isEmpty(videoCollection.updateTime)) {
				String subTitle = context.getString(R.string.no_brackets,
						videoCollection.updateTime);
				subTitleView.setText(subTitle);
				subTitleView.setVisibility(View.VISIBLE);
			} else {
				subTitleView.setVisibility(View.GONE);
			}
		} catch (NumberFormatException e) {

		}
	}

	@Override
	public TextView getPlayButton() {
		return this.playButton;
	}

	@Override
	public NetworkImageView getCoverImage() {
		// The cover widget wraps its own NetworkImageView, and this hands that inner view to
		// callers for image loading.
		return this.coverView.getVideoIcon();
	}

	@Override
	protected void initViews() {
		// Inflated without a parent, so the caller must attach getRootView() to a container
		// itself.
		rootView = inflater.inflate(
				R.layout.detail_cartoon_header_view, null);
		coverView = (VideoImageViewTag) rootView.findViewById(R.id.img_withtag);
		titleView = (MarqueeTextView) rootView.findViewById(R.id.titleTextView);
		actorView = (TextView) rootView.findViewById(R.id.actorTextView);

		// directorText
		directorView = (TextView) rootView
				.findViewById(R.id.directorTextView);
		// categoryText
		typeView = (TextView) rootView.findViewById(R.id.typeTextView);
		// descText
		briefView = (TextView) rootView.findViewById(R.id.briefTextView);
		// playButton
		playButton = (TextView) rootView.findViewById(R.id.playButton);
		// The play button takes focus at creation, so directional keys start from it.
		playButton.requestFocus();
		// followButton
		followButton = (TextView) rootView.findViewById(R.id.followButton);
		subTitleView = (TextView) rootView.findViewById(R.id.subTitleTextView);
		scoreView = (TextView) rootView.findViewById(R.id.score1);
		scoreDecimalView = (TextView) rootView.findViewById(R.id.score2);

		// init the title
		titleView.startMarquee();
		titleView.setMarqueeRepeatLimit(-1);
	}

	@Override
	/*
	 * 绑定UI数据
	 */
	public void bindData(BaseItem headerItem) {
		// Only VideoCollection items can be bound; null or any other BaseItem leaves every view
		// untouched.
		if (headerItem == null) {
			return;
		}
		VideoCollection videoInfo = null;
		if (headerItem instanceof VideoCollection) {
			videoInfo = (VideoCollection) headerItem;
		} else {
			return;
		}
		// Series layout: the cover is hidden, so the brief, score and buttons get fresh
		// LayoutParams placed against the title, the type line and the brief anchor view; each new
		// params object replaces all rules set in the layout XML.
		if (useSeriesLayout) {
			rootView.setBackgroundDrawable(null);
			coverView.setVisibility(View.GONE);
			// The brief is a fixed 500dp converted to pixels, and its height follows its text.
			RelativeLayout.LayoutParams briefParams = new RelativeLayout.LayoutParams(ScreenUtils.dp2px(context, 500.0F), RelativeLayout.LayoutParams.WRAP_CONTENT);
			briefParams.addRule(RelativeLayout.BELOW, typeView.getId());
			briefParams.addRule(RelativeLayout.RIGHT_OF, R.id.brief);
			briefView.setLayoutParams(briefParams);

			RelativeLayout.LayoutParams scoreParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);

			scoreParams.addRule(RelativeLayout.RIGHT_OF, R.id.titleTextView);
			scoreParams.leftMargin = context.getResources().getDimensionPixelSize(R.dimen.detail_header_sSeries_score1_margin_left);
			scoreParams.topMargin = context.getResources().getDimensionPixelSize(R.dimen.detail_header_subt_title_margin_top);
			scoreParams.addRule(RelativeLayout.ALIGN_TOP, titleView.getId());
			scoreView.setLayoutParams(scoreParams);
			
			RelativeLayout.LayoutParams scoreDecimalParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);

			scoreDecimalParams.addRule(RelativeLayout.ALIGN_TOP, titleView.getId());
			scoreDecimalParams.addRule(RelativeLayout.RIGHT_OF, scoreView.getId());
			scoreDecimalParams.topMargin = context.getResources().getDimensionPixelSize(R.dimen.detail_header_subt_title_margin_top);
			scoreDecimalView.setLayoutParams(scoreDecimalParams);			
			
			// Play sits under the brief, aligned with the anchor, and follow sits to its right on
			// the same row with a width taken from a dimension resource.
			RelativeLayout.LayoutParams playParams = new RelativeLayout.LayoutParams(
					RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
			playParams.addRule(RelativeLayout.BELOW, briefView.getId());
			playParams.addRule(RelativeLayout.ALIGN_LEFT, R.id.brief);
			playParams.topMargin = context.getResources()
					.getDimensionPixelSize(
							R.dimen.detail_header_sSeries_spaly_btn_margin_top);
			playButton.setLayoutParams(playParams);

			RelativeLayout.LayoutParams followParams = new RelativeLayout.LayoutParams(
					context.getResources()
					.getDimensionPixelSize(
							R.dimen.detail_header_sSeries_follow_btn_width),
					RelativeLayout.LayoutParams.WRAP_CONTENT);
			followParams.addRule(RelativeLayout.BELOW, briefView.getId());
			followParams.addRule(RelativeLayout.RIGHT_OF, playButton.getId());
			followParams.topMargin = context
					.getResources()
					.getDimensionPixelSize(
							R.dimen.detail_header_sSeries_follow_btn_margin_top);
			followParams
					.leftMargin = context
					.getResources()
					.getDimensionPixelSize(
							R.dimen.detail_header_sSeries_follow_btn_margin_left);
			
			followButton.setLayoutParams(followParams);
		} else {
			// img_withtag
			coverView.setVideoIconScaled(videoInfo.getBadge(), 2);
			loadImages(videoInfo);
		}
		// titleText
		titleView.setText(videoInfo.title);
		// directorTextView
		if (!TextUtils.isEmpty(videoInfo.director)) {
			this.directorView.setText(videoInfo.director);
		} else {
			this.directorView.setText(this.context.getResources().getString(
					R.string.text_no_info));
		}
		
		if (!TextUtils.isEmpty(videoInfo.clos)) {
			this.typeView.setText(videoInfo.clos);
		} else {
			this.typeView.setText(this.context.getResources().getString(
					R.string.text_no_info));
		}
		if (!TextUtils.isEmpty(videoInfo.description)) {
			this.briefView.setText(videoInfo.description);
		} else {
			this.briefView.setText(this.context.getResources().getString(
					R.string.text_no_info));
		}
		if (!TextUtils.isEmpty(videoInfo.star)) {
			this.actorView.setText(videoInfo.star);
		} else {
			this.actorView.setText(this.context.getResources().getString(
					R.string.text_no_info));
		}

		setSubTitle(videoInfo);
		// A score of "8.5" shows "8." and "5" in the two views, "9" shows "9" with an empty
		// decimal, and null or exactly "0.0" blanks both. Only the first two dot-separated parts
		// are shown.
		if (videoInfo.score !=null && !TextUtils.equals("0.0", videoInfo.score) ) {
			String[] socres = videoInfo.score.split("\\.");
			if(socres.length > 1 ) {
				this.scoreView.setText(socres[0]+".");
				this.scoreDecimalView.setText(socres[1]);
			} else {
				this.scoreView.setText(videoInfo.score);
				this.scoreDecimalView.setText("");
			}
		} else {
			this.scoreView.setText("");
			this.scoreDecimalView.setText("");
		}

	}

	@Override
	public TextView getFollowButton() {
		return followButton;
	}
	
	public void loadImages(BaseItem videoInfo) {
		ArrayList tags = (ArrayList) videoInfo.related;
		if (tags != null) {
			if (tags.size() > 0) {
				HotTag tag = (HotTag) tags.get(0);
				if (!TextUtils.isEmpty(tag.getParam())) {
					if (tag.getParam().contains("http://")) {
						this.coverView.setTopLeftCoverSized(tag, 1);
					}
				}
			}
			if (tags.size() > 1) {
				HotTag tag = (HotTag) tags.get(1);
				// The top-right tag also needs non-empty text, while the top-left one needs only a
				// non-empty param.
				if (!TextUtils.isEmpty(tag.getText()) && tag.getParam() != null) {
					if (tag.getParam().contains("http://")) {
						this.coverView.setTopRightCoverSized(tag, 4);
					}
				}
			}
		}
	}

}
