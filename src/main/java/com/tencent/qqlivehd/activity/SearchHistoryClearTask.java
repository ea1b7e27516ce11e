/*
 * Resets the search screen to an empty history. It shows the empty-history view, zeroes
 * historyTotal, and shows recommendations only when exactly RECOMMEND_SIZE indexes are held. It
 * then binds a fresh adapter over the cleared items and restores the history title.
 */
package com.tencent.qqlivehd.activity;

import android.view.View;

import com.tencent.qqlivehd.R;
import com.tencent.qqlivetv.model.search.SearchHistoryAdapter;

import java.util.ArrayList;

class SearchHistoryClearTask implements Runnable
{
	SearchHistoryClearTask(SearchActivity activity)
	{
		this.activity = activity;
	}

	@Override
	public void run()
	{
		activity.historyEmptyText.setText(R.string.search_history_empty);
		activity.historyEmptyRoot.setVisibility(View.VISIBLE);
		// The list shows historyEmptyRoot by itself whenever its adapter has no rows.
		activity.historyList.setEmptyView(activity.historyEmptyRoot);

		activity.historyTotal = 0;

		if (activity.recommendIndexes.size() != SearchActivity.RECOMMEND_SIZE)
		{
			activity.recommendRoot.setVisibility(View.GONE);
		}
		else
		{
			activity.recommendRoot.setVisibility(View.VISIBLE);
		}

		if (activity.clearHistoryButton.getVisibility() != View.VISIBLE)
		{
			activity.clearHistoryButton.setVisibility(View.VISIBLE);
		}

		if (activity.historyItems != null)
		{
			activity.historyItems.clear();
			// The new adapter wraps a separate ArrayList built from the now-empty items, so later
			// changes to historyItems do not reach the list view.
			activity.historyAdapter = new SearchHistoryAdapter(activity,
					R.layout.item_search_history, 0, new ArrayList<String>(
							activity.historyItems));
			activity.historyList.setAdapter(activity.historyAdapter);
			activity.historyAdapter.notifyDataSetInvalidated();
		}
		activity.historyTitle
				.setText(activity.getString(R.string.search_history_title));
	}

	final SearchActivity activity;
}
