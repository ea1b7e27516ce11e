package com.tencent.qqlive.core.model;

/**
 * A recommendation entry of a channel list: a title and its description.
 */
public class ProfileItem extends BaseItem {

	@Override
	public String getTitle() {
		return title;
	}
}
