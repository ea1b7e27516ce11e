/*
 * Builds a detail page header from a VideoCollection, following the same flow as the movie header
 * but with detail_tv_header_view. The constructor decides once whether the series layout applies.
 * initViews caches the views, and bindData fills them. Here the subtitle shows updateTime through
 * bindSubTitle and is skipped for items at position 9. The series layout also repositions the
 * actor line.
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
import com.tencent.qqlivetv.widget.MarqueeTextView;
import com.tencent.qqlivetv.widget.VideoImageViewTag;

import java.util.ArrayList;

public class TvHeaderView extends DetailHeader {
    /**
     * Cover image with corner tags. It is hidden in the series layout and shows the badge icon
     * otherwise.
     */
    private VideoImageViewTag videoImageView;


    /**
     * 影片标题
     */
    private MarqueeTextView titleTextView;

    /**
     * 演员(主持人）
     */
    private TextView actorTextView;


    /**
     * 导演(地区）
     */
    private TextView directorTextView;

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
     * 子标题
     */
    private TextView subTitleTextView;


    /**
     * score1 and score2 show the score split at its dot. In the series layout both are moved
     * beside the title.
     */
    private TextView score1;

    private TextView score2;

    /**
     * Item given to the constructor. It only decides the layout; bindData uses its own argument.
     */
    private BaseItem videoModel = null;

    /**
     * True only when the constructor item is a ContentItem whose finished flag is set, and never
     * changed afterwards.
     */
    private boolean isSeriesLayout = false;

    /**
     * Later bindData calls with another item keep the layout chosen here.
     */
    public TvHeaderView(Context context, BaseItem videoItem) {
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
        // Valid only after initViews, which assigns videoImageView.
        return videoImageView.getVideoIcon();
    }

    @Override
    protected void initViews() {
        // rootView, inflater and context are inherited. The layout is inflated without a parent
        // and is not attached here.
        rootView = inflater.inflate(R.layout.detail_tv_header_view, null);
        videoImageView = (VideoImageViewTag) rootView.findViewById(R.id.img_withtag);
        titleTextView = (MarqueeTextView) rootView.findViewById(R.id.titleTextView);
        actorTextView = (TextView) rootView.findViewById(R.id.actorTextView);
        directorTextView = (TextView) rootView.findViewById(R.id.directorTextView);
        typeTextView = (TextView) rootView.findViewById(R.id.typeTextView);
        briefTextView = (TextView) rootView.findViewById(R.id.briefTextView);
        playButton = (TextView) rootView.findViewById(R.id.playButton);
        // The play button takes focus right after lookup, before any data is bound.
        playButton.requestFocus();
        followButton = (TextView) rootView.findViewById(R.id.followButton);
        subTitleTextView = (TextView) rootView.findViewById(R.id.subTitleTextView);
        score1 = (TextView) rootView.findViewById(R.id.score1);
        score2 = (TextView) rootView.findViewById(R.id.score2);
        titleTextView.startMarquee();
        // A repeat limit of -1 lets the TextView marquee run without end.
        titleTextView.setMarqueeRepeatLimit(-1);
    }

    /**
     * 绑定视频信息
     *
     * @param headerItem {@link VideoCollection}
     */
    @Override
    public void bindData(BaseItem headerItem) {


        // A null item leaves all views unchanged.
        if (headerItem == null) {
            return;
        }

        // Unlike the movie header, a non-VideoCollection item is neither logged nor returned from
        // here.
        VideoCollection videoItem = null;
        if (headerItem instanceof VideoCollection) {
            videoItem = (VideoCollection) headerItem;
        }

        // 已完结时采用另一种页面布局
        if (isSeriesLayout) {
            // The background and cover are removed before the text views get new params. These
            // params replace the XML ones, so only the rules added below apply.
            rootView.setBackgroundDrawable(null);
            videoImageView.setVisibility(View.GONE);

            RelativeLayout.LayoutParams briefLayoutParams = new RelativeLayout.LayoutParams(
                    context.getResources().getDimensionPixelSize(R.dimen.detail_header_sSeries_layout_width),
                    RelativeLayout.LayoutParams.WRAP_CONTENT);
            briefLayoutParams.addRule(RelativeLayout.BELOW, typeTextView.getId());
            briefLayoutParams.addRule(RelativeLayout.RIGHT_OF, R.id.brief);

            briefTextView.setLayoutParams(briefLayoutParams);

            // Only this header also moves the actor line: it gets the same width as the brief and
            // sits below the title, right of the actor label.
            RelativeLayout.LayoutParams actorLayoutParams = new RelativeLayout.LayoutParams(
                    context.getResources()
                            .getDimensionPixelSize(R.dimen.detail_header_sSeries_layout_width),
                    RelativeLayout.LayoutParams.WRAP_CONTENT);
            actorLayoutParams.addRule(RelativeLayout.BELOW, titleTextView.getId());
            actorLayoutParams.addRule(RelativeLayout.RIGHT_OF, R.id.actor);
            actorTextView.setLayoutParams(actorLayoutParams);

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
            // score2 follows score1, so the integer part and the decimal digits read as one
            // number.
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
            // Sets the badge icon at scale 2, then adds the related tags to the cover corners.
            videoImageView.setVideoIconScaled(videoItem.getBadge(), 2);
            loadImages(videoItem);
        }
        // 标题
        titleTextView.setText(videoItem.link);
        // 导演
        if (!TextUtils.isEmpty(videoItem.director)) {
            directorTextView.setText(videoItem.director);
        } else {
            directorTextView.setText(context.getResources().getString(R.string.text_no_info));
        }
        // 类型
        if (!TextUtils.isEmpty(videoItem.clos)) {
            typeTextView.setText(videoItem.clos);
        } else {
            typeTextView.setText(context.getResources().getString(R.string.text_no_info));
        }
        // 影视描述
        if (!TextUtils.isEmpty(videoItem.description)) {
            briefTextView.setText(videoItem.description);
        } else {
            briefTextView.setText(context.getResources().getString(R.string.text_no_info));
        }
        // 演员
        if (!TextUtils.isEmpty(videoItem.star)) {
            actorTextView.setText(videoItem.star);
        } else {
            actorTextView.setText(context.getResources().getString(R.string.text_no_info));
        }

        // A null score or exactly "0.0" clears score1 only. Otherwise the score splits at the
        // escaped dot: "8.5" gives "8." and "5". "9" has no dot and goes whole into score1. score2
        // is written only when a dot is found, so it can keep older digits.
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

        // position 为 9 时不显示子标题
        if (videoItem.getPosition() != 9) {
            // When this call is skipped, the subtitle view keeps whatever text and visibility it
            // already had.
            bindSubTitle(videoItem);
        }
    }

    @Override
    public TextView getFollowButton() {

        return followButton;
    }

    /**
     * Shows updateTime through the no_brackets format, and hides the view when it is empty.
     */
    private void bindSubTitle(VideoCollection videoItem) {
        try {
            if (!TextUtils.isEmpty(videoItem.updateTime)) {
                // Each call sets the visibility again, so a later bind with an empty updateTime
                // hides a line shown earlier.
                String text = context.getString(R.string.no_brackets, videoItem.updateTime);
                subTitleTextView.setText(text);
                subTitleTextView.setVisibility(View.VISIBLE);
            } else {
                subTitleTextView.setVisibility(View.GONE);
            }
        } catch (NumberFormatException e) {
        }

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
