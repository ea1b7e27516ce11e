package com.tencent.qqlivehd.activity;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.view.View;

/**
 * When the fade ends the cover is hidden (so the tiles take clicks again) and removed from the
 * layout on the next turn of the looper.
 */
class SplashAnimatorListener extends AnimatorListenerAdapter
{
	SplashAnimatorListener(SplashAnimationTask splashTask)
	{
		this.splashTask = splashTask;
	}

	@Override
	public void onAnimationEnd(Animator animation)
	{
		splashTask.activity.splashCover.setVisibility(View.GONE);
		splashTask.activity.handler.post(new DelayedViewRemover(this));
	}

	final SplashAnimationTask splashTask;
}
