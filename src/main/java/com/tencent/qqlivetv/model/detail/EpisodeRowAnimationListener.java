/*
 * Ends a paging animation of a SingleEpisodeChooser. When more than ten children are present, it
 * trims the chooser back to one page of ten, resets its width and side margins, and can focus an
 * episode label. It then clears the chooser's animating flag.
 */
package com.tencent.qqlivetv.model.detail;

import android.view.View;
import android.view.animation.Animation;
import android.widget.LinearLayout;

import com.tencent.qqlivehd.R;
import com.tencent.qqlivetv.widget.ColorTextView;

class EpisodeRowAnimationListener implements Animation.AnimationListener {
    final SingleEpisodeChooser chooser;
    /**
     * Width in pixels given to the chooser's new layout params after trimming.
     */
    final int width;
    /**
     * When true, focus moves to the episode text view of one child on the kept page.
     */
    final boolean focusChild;

    EpisodeRowAnimationListener(SingleEpisodeChooser chooser, int width, boolean focusChild) {
        this.chooser = chooser;
        this.width = width;
        this.focusChild = focusChild;
    }

    @Override
    public void onAnimationStart(Animation animation) {
    }

    @Override
    public void onAnimationRepeat(Animation animation) {
    }

    @Override
    public void onAnimationEnd(Animation animation) {
        // 当动画结束的时候移除多余的一页
        if (chooser.getChildCount() > 10) {
            int requestFocusIndex = 0;
            // Direction 1 drops the first ten children and focuses index 0. Any other direction
            // drops children 10 to 19 and focuses index 9, the last of the kept page, so that
            // branch needs at least 20 children.
            if (chooser.animDirection == 1) {
                chooser.removeViews(0, 10);
                requestFocusIndex = 0;
            } else {
                chooser.removeViews(10, 10);
                requestFocusIndex = 9;
            }
            View v = chooser;
            LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(width,
                    LinearLayout.LayoutParams.WRAP_CONTENT);
            lp.leftMargin = chooser.context.getResources()
                    .getDimensionPixelSize(R.dimen.detail_bottomView_title_padding_left43);
            lp.rightMargin = chooser.context.getResources()
                    .getDimensionPixelSize(R.dimen.detail_bottomView_title_padding_left43);

            View episodeText = null;
            // The chooser receives freshly built params, so any other params it had are replaced.
            v.setLayoutParams(lp);
            if (focusChild) {
                episodeText = chooser.getChildAt(requestFocusIndex)
                        .findViewById(R.id.detail_episode_textview);
                ((ColorTextView) episodeText).requestFocus();
            }

        }
        // Cleared whether or not any views were removed.
        chooser.animating = false;
    }
}
