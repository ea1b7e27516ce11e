/*
 * Redraws the search history panel from SearchActivity.historyItems. It resets historyTotal and
 * the title, and shows recommendations only when exactly RECOMMEND_SIZE indexes are held. It then
 * either shows the empty view and empties the adapter, or binds a new adapter over the items.
 */
package com.tencent.qqlivehd.activity;

import android.view.View;

import com.tencent.qqlivehd.R;
import com.tencent.qqlivetv.model.search.SearchHistoryAdapter;

import java.util.ArrayList;

class SearchHistoryRefreshTask implements Runnable
{
	SearchHistoryRefreshTask(SearchActivity activity)
	{
		this.activity = activity;
	}

	@Override
	public void run()
	{
		activity.historyTotal = 0;

		if (activity.recommendIndexes.size() != SearchActivity.RECOMMEND_SIZE)
		{
			activity.recommendRoot.setVisibility(View.GONE);
		}
		else
		{
			activity.recommendRoot.setVisibility(View.VISIBLE);
		}

		activity.historyTitle
				.setText(activity.getString(R.string.search_history_title));

		if (activity.clearHistoryButton.getVisibility() != View.VISIBLE)
		{
			activity.clearHistoryButton.setVisibility(View.VISIBLE);
		}

		// historyItems is dereferenced here, before the null check below, so it has to be non-null
		// when this task runs.
		if (activity.historyItems.size() == 0)
		{
			activity.historyEmptyText.setText(R.string.search_history_empty);
			activity.historyEmptyRoot.setVisibility(View.VISIBLE);

			activity.historyList.setEmptyView(activity.historyEmptyRoot);
			if (activity.historyItems != null)
			{
				activity.historyItems.clear();
			}
			if (activity.historyAdapter != null)
			{
				activity.historyAdapter.clear();
				activity.historyAdapter.notifyDataSetInvalidated();
			}
		}
		else
		{

			// The adapter gets its own ArrayList built from historyItems. The activity is set
			// again as the row click handler before the adapter is attached.
			activity.historyAdapter = new SearchHistoryAdapter(activity, R.layout.item_search_history, 0,
					new ArrayList<String>(activity.historyItems));
			activity.historyList.setOnItemClickListener(activity);
			activity.historyList.setAdapter(activity.historyAdapter);
			activity.historyAdapter.notifyDataSetChanged();
		}
	}

	final SearchActivity activity;
}
