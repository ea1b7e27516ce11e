/*
 * Builds a detail page header from a SectionItem, following the same flow as the other headers but
 * with detail_variety_header_view. The constructor decides once whether the series layout applies.
 * initViews caches the views, and bindData fills them. Here the star field fills a host line, the
 * title falls back to text_no_info, and there is no subtitle line.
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
import com.tencent.qqlive.core.model.SectionItem;
import com.tencent.qqlivehd.R;
import com.tencent.qqlivetv.widget.MarqueeTextView;
import com.tencent.qqlivetv.widget.VideoImageViewTag;

import java.util.ArrayList;

/**
 * 综艺详情页header
 *
 */
public class VarietyHeaderView extends DetailHeader {

    /**
     * Cover image with corner tags. It is hidden in the series layout and shows the badge icon
     * otherwise.
     */
    private VideoImageViewTag videoImageView;

    /**
     * 主持人
     */
    private TextView hostTextView;

    /**
     * 标题
     */
    private MarqueeTextView titleTextView;

    /**
     * 类型
     */
    private TextView typeTextView;

    /**
     * 影视描述
     */
    private TextView briefTextView;

    /**
     * 播放
     */
    private TextView playButton;

    /**
     * 关注
     */
    private TextView followButton;



    /**
     * score1 and score2 show the score split at its dot. Both move beside the title in the series
     * layout.
     */
    private TextView score1;

    private TextView score2;

    /**
     * Item given to the constructor. It is used only to choose the layout.
     */
    private BaseItem videoModel = null;

    /**
     * True only when the constructor item is a ContentItem whose finished flag is set. It does not
     * change after construction.
     */
    private boolean isSeriesLayout = false;

    /**
     * Binding a different item later keeps the layout chosen here.
     */
    public VarietyHeaderView(Context context, BaseItem videoItem) {
        super(context, videoItem);
        videoModel = videoItem;
        if (videoModel != null && videoModel instanceof ContentItem
                && ((ContentItem) videoModel).finished) {
            isSeriesLayout = true;
        }
    }

    @Override
    public TextView getPlayButton() {
        return playButton;
    }

    @Override
    public NetworkImageView getCoverImage() {
        // Relies on initViews having assigned videoImageView.
        return videoImageView.getVideoIcon();
    }

    @Override
    protected void initViews() {
        // rootView, inflater and context are inherited. The layout is inflated with no parent, so
        // it is not attached here.
        rootView = inflater.inflate(R.layout.detail_variety_header_view, null);
        videoImageView = (VideoImageViewTag) rootView.findViewById(R.id.img_withtag);
        hostTextView = (TextView) rootView.findViewById(R.id.hostTextView);
        titleTextView = (MarqueeTextView) rootView.findViewById(R.id.titleTextView);
        typeTextView = (TextView) rootView.findViewById(R.id.typeTextView);
        briefTextView = (TextView) rootView.findViewById(R.id.briefTextView);
        playButton = (TextView) rootView.findViewById(R.id.playButton);
        // The play button requests focus as soon as it is found.
        playButton.requestFocus();
        followButton = (TextView) rootView.findViewById(R.id.followButton);
        score1 = (TextView) rootView.findViewById(R.id.score1);
        score2 = (TextView) rootView.findViewById(R.id.score2);

        titleTextView.startMarquee();
        // A repeat limit of -1 keeps the TextView marquee running without end.
        titleTextView.setMarqueeRepeatLimit(-1);
    }

    @Override
    public void bindData(BaseItem headerItem) {
        // A null item leaves every view as it was.
        if (headerItem == null) {
            return;
        }
        SectionItem videoItem = null;
        if (headerItem instanceof SectionItem) {
            videoItem = (SectionItem) headerItem;
        } else {
            // Any item that is not a SectionItem is ignored silently, with no log.
            return;
        }
        if (isSeriesLayout) {
            // The background and cover are removed, and new params replace the XML ones for brief,
            // scores and buttons. Only the rules added here apply in this mode.
            rootView.setBackgroundDrawable(null);
            videoImageView.setVisibility(View.GONE);
            RelativeLayout.LayoutParams briefLayoutParams = new RelativeLayout.LayoutParams(
                    context.getResources().getDimensionPixelSize(R.dimen.detail_header_sSeries_layout_width),
                    RelativeLayout.LayoutParams.WRAP_CONTENT);
            briefLayoutParams.addRule(RelativeLayout.BELOW, typeTextView.getId());
            briefLayoutParams.addRule(RelativeLayout.RIGHT_OF, R.id.brief);

            briefTextView.setLayoutParams(briefLayoutParams);
            RelativeLayout.LayoutParams score1Params = new RelativeLayout.LayoutParams(
                    RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
            score1Params.addRule(RelativeLayout.RIGHT_OF, R.id.titleTextView);
            score1Params.leftMargin = context.getResources().getDimensionPixelSize(R.dimen.detail_header_sSeries_score1_margin_left);
            score1Params.addRule(RelativeLayout.ALIGN_TOP, titleTextView.getId());
            score1Params.topMargin = context.getResources().getDimensionPixelSize(R.dimen.detail_header_subt_title_margin_top);
            score1.setLayoutParams(score1Params);
            RelativeLayout.LayoutParams score2Params = new RelativeLayout.LayoutParams(
                    RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
            score2Params.addRule(RelativeLayout.ALIGN_TOP, titleTextView.getId());
            // score2 follows score1, so the integer part and the decimals read as one number.
            score2Params.addRule(RelativeLayout.RIGHT_OF, score1.getId());
            score2Params.topMargin = context.getResources().getDimensionPixelSize(R.dimen.detail_header_subt_title_margin_top);
            score2.setLayoutParams(score2Params);


            RelativeLayout.LayoutParams playButtonParams = new RelativeLayout.LayoutParams(
                    RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
            playButtonParams.addRule(RelativeLayout.BELOW, briefTextView.getId());
            // Play aligns with the left edge of the brief label view. Follow sits to its right
            // with its own margins.
            playButtonParams.addRule(RelativeLayout.ALIGN_LEFT, R.id.brief);
            playButtonParams.topMargin = context.getResources().getDimensionPixelSize(R.dimen.detail_header_sSeries_spaly_btn_margin_top);
            playButton.setLayoutParams(playButtonParams);
            RelativeLayout.LayoutParams followButtonParams = new RelativeLayout.LayoutParams(
                    RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
            followButtonParams.addRule(RelativeLayout.BELOW, briefTextView.getId());
            followButtonParams.addRule(RelativeLayout.RIGHT_OF, playButton.getId());
            followButtonParams.topMargin = context.getResources().getDimensionPixelSize(R.dimen.detail_header_sSeries_follow_btn_margin_top);
            followButtonParams.leftMargin = context.getResources().getDimensionPixelSize(R.dimen.detail_header_sSeries_follow_btn_margin_left);
            followButton.setLayoutParams(followButtonParams);
        } else {
            // Sets the badge icon at scale 2, then places related tags on the cover corners.
            videoImageView.setVideoIconScaled(videoItem.getBadge(), 2);
            loadImages(videoItem);
        }

        // title
        if (!TextUtils.isEmpty(videoItem.link)) {
            // Unlike the other headers, an empty link shows text_no_info instead of a blank title.
            titleTextView.setText(videoItem.link);
        } else {
            titleTextView.setText(context.getResources().getString(R.string.text_no_info));
        }
        // 主持人
        if (!TextUtils.isEmpty(videoItem.star)) {
            // The star field (the hosts) fills the host line.
            hostTextView.setText(videoItem.star);
        } else {
            hostTextView.setText(context.getResources().getString(R.string.text_no_info));
        }
        // 类型
        if (!TextUtils.isEmpty(videoItem.clos)) {
            typeTextView.setText(videoItem.clos);
        } else {
            typeTextView.setText(context.getResources().getString(R.string.text_no_info));
        }
        // 影片描述，brief
        if (!TextUtils.isEmpty(videoItem.description)) {
            briefTextView.setText(videoItem.description);
        } else {
            briefTextView.setText(context.getResources().getString(R.string.text_no_info));
        }

        // A null score or exactly "0.0" clears score1 only. Otherwise "8.5" gives "8." and "5",
        // and "9" goes whole into score1. score2 is written only when a dot is found, so it can
        // keep digits from an earlier bind.
        if (videoItem.score != null && !TextUtils.equals("0.0", videoItem.score)) {
            String[] temps = videoItem.score.split("\\.");
            if (temps.length > 1) {
                score1.setText(temps[0] + ".");
                score2.setText(temps[1]);
            } else {
                score1.setText(videoItem.score);
            }
        } else {
            score1.setText("");
        }


    }

    @Override
    public TextView getFollowButton() {
        return followButton;
    }

    public void loadImages(BaseItem videoInfo) {
        ArrayList perTags = (ArrayList) videoInfo.related;
        if (perTags != null) {
            if (perTags.size() > 0) {
                HotTag tag = (HotTag) perTags.get(0);
                if (!TextUtils.isEmpty(tag.getParam()) && tag.getParam().contains("http://")) {
                    videoImageView.setTopLeftCoverSized(tag, 1);
                }
            }

            if (perTags.size() > 1) {
                HotTag tag = (HotTag) perTags.get(1);
                if (!TextUtils.isEmpty(tag.getText()) && !TextUtils.isEmpty(tag.getParam())
                        && tag.getParam().contains("http://")) {
                    videoImageView.setTopRightCoverSized(tag, 4);
                }
            }
        }

    }
}
