/*
 * Updates the owner's left and right arrows from the programs list's scroll position, showing an
 * arrow only where programs remain hidden on that side.
 */
package com.tencent.qqlivetv.model.detail;

import android.view.View;

import com.tencent.qqlivetv.widget.AbsHListView;
import com.tencent.qqlivetv.widget.OnScrollListener;

class ProgramScrollListener implements OnScrollListener {
	
	final DetailBottomView owner;

	ProgramScrollListener(DetailBottomView owner) {
		this.owner = owner;
	}

    @Override
    public void onScrollStateChanged(AbsHListView view, int scrollState) {
    }

    @Override
    public void onScroll(AbsHListView view, int firstVisibleItem,
            int visibleItemCount, int totalItemCount) {
        // The checks run in order, and the end test also needs a non-empty list. Example: 10
        // programs with 5 visible from index 3 match neither the start nor the end (3+5=8), so
        // both arrows show.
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
