package com.tencent.qqlivehd.activity;

import android.animation.ObjectAnimator;

/**
 * Fades the splash cover out once its duration is over.
 */
class SplashAnimationTask implements Runnable
{
	SplashAnimationTask(MainActivity activity)
	{
		this.activity = activity;
	}

	@Override
	public void run()
	{
		ObjectAnimator animator = ObjectAnimator.ofFloat(activity.splashCover, "alpha", 1f, 0f);
		animator.setDuration(500);
		animator.addListener(new SplashAnimatorListener(this));
		animator.start();
	}

	final MainActivity activity;
}
