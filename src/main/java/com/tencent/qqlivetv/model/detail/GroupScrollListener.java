/*
 * Keeps the owner's left and right arrows in step with how far the group row has scrolled, so each
 * arrow shows only when groups lie beyond that edge.
 */
package com.tencent.qqlivetv.model.detail;

import android.view.View;

import com.tencent.qqlivetv.widget.AbsHListView;
import com.tencent.qqlivetv.widget.OnScrollListener;

class GroupScrollListener implements OnScrollListener {
	
	final DetailBottomView owner;

	GroupScrollListener(DetailBottomView owner) {
		this.owner = owner;
	}

    @Override
    public void onScrollStateChanged(AbsHListView view, int scrollState) {
    }

    @Override
    public void onScroll (AbsHListView view, int firstVisibleItem,
            int visibleItemCount, int totalItemCount) {

        // The all-visible case comes first, so a short row shows no arrows. Example: 6 groups with
        // 4 visible from index 0 show only the right arrow; from index 2 the sum 2+4=6 reaches the
        // end and shows only the left arrow.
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
