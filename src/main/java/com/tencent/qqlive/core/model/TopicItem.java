package com.tencent.qqlive.core.model;

/**
 * A link to another topic inside a topic's video list.
 */
public class TopicItem extends BaseItem {
	public String tid;

	/**
	 * type 2 marks a topic in the BaseItem type codes.
	 */
	public TopicItem() {
		type = 2;
	}

	@Override
	public String getTitle() {
		return title;
	}
}
