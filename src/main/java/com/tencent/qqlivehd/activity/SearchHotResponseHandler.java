/*
 * Handles the hot-search request that feeds the recommendation row. On error, it lowers searchType
 * and retries while searchType stays above zero. On success, it picks recommendation indexes from
 * the tokens and shows, binds or hides recommendRoot.
 */
package com.tencent.qqlivehd.activity;

import android.view.View;

import com.tencent.qqlive.core.LoadCallback;
import com.tencent.qqlive.core.model.SearchHotFilter;
import com.tencent.qqlive.util.Logger;

	class SearchHotResponseHandler extends LoadCallback{


		SearchHotResponseHandler(SearchActivity activity)
		{
			this.activity = activity;
		}
		
		@Override
		public void onError(int errCode) {
			Logger.logInfo("AppResponseHandler", "search hot video fail: " + errCode);
			// Example: with searchType 2, a failure lowers it to 1 and retries once; a second
			// failure lowers it to 0 and stops retrying.
			activity.searchType--;
			if(activity.searchType > 0)
			{
				activity.requestHotSearch();
			}
		}

		@Override
		public void onSuccess(Object obj, boolean isCache) {	
			handleHotFilter((SearchHotFilter)obj,isCache);
		}

		public void handleHotFilter(SearchHotFilter hotFilter ,boolean fromCache){
			
			// A null filter, null tokens or fewer tokens than RECOMMEND_SIZE cannot fill the row,
			// so it is hidden and no indexes are picked.
			if(hotFilter == null || hotFilter.tokens == null || (hotFilter.tokens.size() < SearchActivity.RECOMMEND_SIZE))
			{
				if(activity.recommendRoot.getVisibility() == View.VISIBLE)
				{
					activity.recommendRoot.setVisibility(View.GONE);
				}
				
				return;
			}
			
			
			activity.pickRecommendIndexes(hotFilter);
			
			if(activity.recommendRoot.getVisibility() != View.VISIBLE)
			{
				activity.recommendRoot.setVisibility(View.VISIBLE);
				
			}
			
			// When a search result is already on screen, the flag is consumed and recommendRoot is
			// hidden, though the items may still be bound below.
			if(activity.searchActive)
			{
				activity.searchActive = false;
				activity.recommendRoot.setVisibility(View.GONE);
			}
			
			// Binding needs exactly RECOMMEND_SIZE picked indexes; any other count hides the row.
			if(activity.recommendIndexes.size() == SearchActivity.RECOMMEND_SIZE)
			{
				activity.bindRecommendItems();
			}
			else
			{
				activity.recommendRoot.setVisibility(View.GONE);
			}
		}
		final SearchActivity activity;
	}
