/*
 * Result of a page store position lookup: page-start flag, more-items flag and the page's extra
 * object.
 */
package com.tencent.qqlivetv.model.channel;

public class PositionInfo
{
	// 是否在一页的首个;例如 abcde, 则a 为isPageStart
	boolean isPageStart;
	boolean hasMore;
	Object extra;

	public PositionInfo(boolean isPageStart, Object extra, boolean hasMore)
	{
		this.isPageStart = isPageStart;
		this.hasMore = hasMore;
		this.extra = extra;
	}
}
