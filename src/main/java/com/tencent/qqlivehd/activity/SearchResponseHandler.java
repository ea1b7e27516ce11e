/*
 * Handles a search request. loadingSearch decides whether results replace the shown history or are
 * appended to it. loadingMore is cleared on error and on a non-null result, but stays set when the
 * filter is null.
 */
package com.tencent.qqlivehd.activity;

import android.view.View;
import android.widget.Toast;

import com.tencent.qqlive.core.LoadCallback;
import com.tencent.qqlive.core.model.SearchFilter;
import com.tencent.qqlive.util.Logger;
import com.tencent.qqlivehd.R;

 class SearchResponseHandler extends LoadCallback
{
	
     
	SearchResponseHandler(SearchActivity activity)
	{
		this.activity = activity;
	}
	
	@Override
	public void onError(int errCode) {

		if(activity.loadingSearch)
		{
			 // An errCode of 0 skips the toast but still shows the empty state.
			 if(errCode != 0)
				{
					activity.showToast(activity.getResources().getString(R.string.msg_getdataerror), Toast.LENGTH_SHORT);
				}
			 activity.showEmptyState();
		}
		activity.loadingMore = false;

		Logger.logInfo("AppResponseHandler", "search video fail: " + errCode);
	}

	@Override
	public void onSuccess(Object obj, boolean isCache) {	
		handleFilter((SearchFilter)obj,isCache);
	}

	public void handleFilter(SearchFilter filter ,boolean fromCache)
	{	
		// A null filter only affects the screen when this was a fresh search, which shows the
		// empty state; a load-more keeps what is shown.
		if (filter == null)
		{
			activity.clearHistoryButton.setVisibility(View.INVISIBLE);
			if(activity.loadingSearch)
			{
				activity.showEmptyState();
			}
			return;
		}
		activity.searchActive = true;
		// filterValue becomes the total that SearchCountUpdateTask writes into the history title.
		activity.historyTotal = filter.filterValue;
		if (activity.loadingSearch)
		{

			activity.showHistory(filter);
		}
		else
		{
			activity.appendHistory(filter);
		}
		activity.runOnUiThread(new SearchCountUpdateTask(this));
		
		if(activity.loadingMore)
		{
			activity.loadingMore = false;
		}

	}
	final SearchActivity activity;
}
