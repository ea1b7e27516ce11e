/*
 * Feeds a list view from a ProgressiveVideos source and loads more items as the user scrolls. The
 * count and items come from the source. onScroll sets a flag once the last row is on screen, and
 * the next scroll-state change asks the source for more children and clears the flag. Swapping or
 * clearing the source calls notifyDataSetChanged so the list redraws.
 */
package com.tencent.qqlivecore.ui;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;

import com.tencent.qqlivecore.content.ProgressiveVideos;

public abstract class AsnyLoaderAdapter extends BaseAdapterEx implements AbsListView.OnScrollListener {
	private ProgressiveVideos mVideos;
    private boolean mRequestNextPageValiable;
    private final static String TAG = "AsnyLoaderAdapter";
	
	public AsnyLoaderAdapter(Activity context, ProgressiveVideos videos){
	    super(context);
		mVideos = videos;
	}

	public AsnyLoaderAdapter(Activity context, ProgressiveVideos videos, int requestNextPageLimit) {
		super(context);
		mVideos = videos;
	}

	@Override
	public int getCount() {
		return mVideos.getChildNum(mVideos);
	}

	@Override
	public Object getItem(int position) {
		return mVideos.getVideoInfo(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}
	
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		return null;
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
		// The last item is visible: request the next page once scrolling changes state
		if ((totalItemCount != 0) && ((firstVisibleItem + visibleItemCount) == totalItemCount)) {
		    // Example: with 20 rows, first visible 15 and 5 visible, 15 + 5 equals 20, so the flag
		    // is set. An empty list never sets it.
		    mRequestNextPageValiable = true;
		}
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
	    if(mRequestNextPageValiable && mVideos != null){
	    	mVideos.loadMoreChild();
		    mRequestNextPageValiable = false;
		}
	}

	public void setProgressiveVideos(ProgressiveVideos videos) {
		mVideos = videos;
		notifyDataSetChanged();
	}
	
	public void clearVideos() {
		if(mVideos == null){
			return;
		}
		// Clears and notifies only when the source holds children, which skips a needless redraw.
		if(mVideos.getChildNum(mVideos) > 0){
	    	mVideos.clearVideoInfo();
	    	notifyDataSetChanged();
		}
    }
}
