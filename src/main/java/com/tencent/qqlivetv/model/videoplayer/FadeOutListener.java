/*
 * Animation listener for the voiceLayout fade. When the fade ends it hides the layout, and it
 * ignores start and repeat.
 */
package com.tencent.qqlivetv.model.videoplayer;

import android.view.View;
import android.view.animation.Animation;

class FadeOutListener
  implements Animation.AnimationListener
{
  final FadeOutRunnable fadeOutRunnable;
  
  FadeOutListener(FadeOutRunnable fadeOutRunnable)
  {
    this.fadeOutRunnable = fadeOutRunnable;
  }
  
  public void onAnimationEnd(Animation animation)
  {
    // The fade sets no fill-after, so without this the layout would show at full opacity again.
    this.fadeOutRunnable.videoView.voiceLayout.setVisibility(View.INVISIBLE);
  }
  
  public void onAnimationRepeat(Animation animation) {}
  
  public void onAnimationStart(Animation animation) {}
}
