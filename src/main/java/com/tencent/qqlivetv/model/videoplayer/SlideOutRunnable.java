/*
 * Slides both panels off their edges over 500 ms without overshoot, so both end invisible.
 */
package com.tencent.qqlivetv.model.videoplayer;

class SlideOutRunnable
  implements Runnable
{
  final QQLiveVideoView videoView;
  
  SlideOutRunnable(QQLiveVideoView videoView)
  {
    this.videoView = videoView;
  }
  
  public void run()
  {
    // The target is minus the height plus one; e.g. a height of 100 gives -99, leaving one pixel
    // inside the edge.
    SlideAnimation.slideTopLeft(this.videoView.topLayout, -this.videoView.topLayout.getHeight() + 1, 0, false);
    SlideAnimation.slideBottom(this.videoView.bottomLayout, -this.videoView.bottomLayout.getHeight() + 1, false);
  }
}
