/*
 * Saves play history with setPlayHistory(false), then reposts itself on the activity's handler, so
 * it repeats every 5000 ms once started.
 */
package com.tencent.qqlivehd.activity;

class PlayerProgressTask implements Runnable
{
	PlayerProgressTask(PlayerActivity activity)
	{
		this.activity = activity;
	}
	
	@Override
	public void run() 
	{
		activity.setPlayHistory(false);
		activity.handler.postDelayed(this, 5000L);
		
	}
	
	final PlayerActivity activity;

}
