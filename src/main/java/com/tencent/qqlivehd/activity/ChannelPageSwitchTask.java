/*
 * Jumps the activity's channel pager to the page in the public position field, without animation.
 * position starts at 0 and can be changed between runs.
 */
package com.tencent.qqlivehd.activity;

public class ChannelPageSwitchTask implements Runnable {

	final ChannelActivity activity;
	public int position;
	
	public ChannelPageSwitchTask(final ChannelActivity activity){
		this.activity = activity;
		this.position = 0;
	}
	
	@Override
	public void run() {
		activity.channelPager.setCurrentItem(position, false);
	}

}
