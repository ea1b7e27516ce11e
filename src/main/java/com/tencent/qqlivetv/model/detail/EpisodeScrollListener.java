/*
 * Shows or hides the owner's left and right arrows to match how much of the episode title list is
 * scrolled out of view.
 */
package com.tencent.qqlivetv.model.detail;

import android.view.View;

import com.tencent.qqlivetv.widget.AbsHListView;
import com.tencent.qqlivetv.widget.OnScrollListener;

class EpisodeScrollListener implements OnScrollListener {
	
	final DetailBottomView owner;

	EpisodeScrollListener(DetailBottomView owner) {
		this.owner = owner;
	}

    @Override
    public void onScrollStateChanged(AbsHListView view, int scrollState) {
    }

    @Override
    public void onScroll(AbsHListView view, int firstVisibleItem,
            int visibleItemCount, int totalItemCount) {
        // The order of checks matters: when every item is visible both arrows hide, even at index
        // 0. At the start only the right arrow shows, at the end only the left, and otherwise
        // both. For example, 20 items with 8 visible from index 12 give 12+8=20, so only the left
        // arrow shows.
        if(visibleItemCount >= totalItemCount) {
        	owner.leftArrow.setVisibility(View.INVISIBLE);
        	owner.rightArrow.setVisibility(View.INVISIBLE);
        } else if (firstVisibleItem == 0) {
        	owner.leftArrow.setVisibility(View.INVISIBLE);
        	owner.rightArrow.setVisibility(View.VISIBLE);
        } else if (((firstVisibleItem + visibleItemCount) == totalItemCount) && (totalItemCount > 0)) {
        	owner.leftArrow.setVisibility(View.VISIBLE);
        	owner.rightArrow.setVisibility(View.INVISIBLE);               
        } else {
        	owner.leftArrow.setVisibility(View.VISIBLE);
        	owner.rightArrow.setVisibility(View.VISIBLE);
        }
    }
}
