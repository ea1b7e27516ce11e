package com.tencent.qqlive.core.model;

/**
 * A link to another topic inside a topic's video list.
 */
public class TopicItem extends BaseItem {
	public String tid;

	@Override
	public String getTitle() {
		return title;
	}
}
