/*
 * Slides topLayout and bottomLayout back to zero margins over 500 ms with overshoot, and keeps
 * both visible.
 */
package com.tencent.qqlivetv.model.videoplayer;

class SlideInRunnable
  implements Runnable
{
  final QQLiveVideoView videoView;
  
  SlideInRunnable(QQLiveVideoView videoView)
  {
    this.videoView = videoView;
  }
  
  public void run()
  {
    SlideAnimation.slideTopLeft(this.videoView.topLayout, 0, 0, true);
    SlideAnimation.slideBottom(this.videoView.bottomLayout, 0, true);
  }
}
