/*
 * Removes the activity's splashCover from rootLayout, reaching both through the
 * SplashAnimatorListener's task. Nothing is removed when rootLayout is null or the activity is
 * finishing.
 */
package com.tencent.qqlivehd.activity;

/**
 * 移除SplashCover
 */
class DelayedViewRemover implements Runnable 
{
	DelayedViewRemover(SplashAnimatorListener holder)
	{
		this.holder = holder;
	}
	
	@Override
	public void run()
	{
		if(holder.splashTask.activity.rootLayout != null && !holder.splashTask.activity.isFinishing())
		{
			holder.splashTask.activity.rootLayout.removeView(holder.splashTask.activity.splashCover);
		}
	}
	
	final SplashAnimatorListener holder;
}
