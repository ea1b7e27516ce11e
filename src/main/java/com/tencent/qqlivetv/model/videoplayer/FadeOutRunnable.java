package com.tencent.qqlivetv.model.videoplayer;

import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;

/**
 * Fades the hint view from opaque to transparent over 1.5 s.
 */
class FadeOutRunnable
  implements Runnable
{
  final QQLiveVideoView videoView;
  
  FadeOutRunnable(QQLiveVideoView paramQQLiveVideoView)
  {
    this.videoView = paramQQLiveVideoView;
  }
  
  public void run()
  {
    // Cancels any running hint animation before the new fade starts.
    this.videoView.voiceLayout.clearAnimation();
    Animation localAlphaAnimation = new AlphaAnimation(1.0F, 0.0F);
    localAlphaAnimation.setDuration(1500L);
    localAlphaAnimation.setAnimationListener(new FadeOutListener(this));
    this.videoView.voiceLayout.startAnimation(localAlphaAnimation);
  }
}
