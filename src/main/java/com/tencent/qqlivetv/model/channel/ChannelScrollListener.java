package com.tencent.qqlivetv.model.channel;

import android.widget.AbsListView;

/**
 * Scroll callbacks with the same signatures as AbsListView.OnScrollListener.
 */
public interface ChannelScrollListener
{
	void onScrollStateChanged(AbsListView absListView, int scrollState);

	/**
	 * @param absListView
	 * @param firstVisibleItem 第一个可见的index
	 * @param visibleItemCount 可见的item数
	 * @param totalItemCount 总候选项个数
	 */
	void onScroll(AbsListView absListView, int firstVisibleItem,
			int visibleItemCount, int totalItemCount);
}
