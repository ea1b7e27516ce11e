/*
 * Fades voiceLayout from opaque to transparent over 1.5 s, and FadeOutListener then hides it.
 */
package com.tencent.qqlivetv.model.videoplayer;

import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;

class FadeOutRunnable
  implements Runnable
{
  final QQLiveVideoView videoView;
  
  FadeOutRunnable(QQLiveVideoView videoView)
  {
    this.videoView = videoView;
  }
  
  public void run()
  {
    // Clearing stops any running animation so the new fade starts cleanly from full opacity.
    this.videoView.voiceLayout.clearAnimation();
    Animation fade = new AlphaAnimation(1.0F, 0.0F);
    fade.setDuration(1500L);
    fade.setAnimationListener(new FadeOutListener(this));
    this.videoView.voiceLayout.startAnimation(fade);
  }
}
