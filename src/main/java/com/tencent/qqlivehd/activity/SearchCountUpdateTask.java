/*
 * Posted to the UI thread by SearchResponseHandler after results arrive. It hides the
 * recommendation and empty-history areas, makes the clear button invisible, and sets the history
 * title to search_get_num filled with historyTotal.
 */
package com.tencent.qqlivehd.activity;

import android.view.View;

import com.tencent.qqlivehd.R;

class SearchCountUpdateTask implements Runnable
{
	SearchCountUpdateTask(SearchResponseHandler responseHandler)
	{
		this.responseHandler = responseHandler;
	}
	
	@Override
	public void run() 
	{
		responseHandler.activity.recommendRoot.setVisibility(View.GONE);
		responseHandler.activity.historyEmptyRoot.setVisibility(View.GONE);
		responseHandler.activity.clearHistoryButton.setVisibility(View.INVISIBLE);
		responseHandler.activity.historyTitle.setText(
				responseHandler.activity.getString(R.string.search_get_num, responseHandler.activity.historyTotal));
	}
	
	final SearchResponseHandler responseHandler;

}
