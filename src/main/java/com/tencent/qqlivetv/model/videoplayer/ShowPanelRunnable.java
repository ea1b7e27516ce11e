/*
 * Snaps topLayout and bottomLayout to zero margins at once, using zero-duration slides that leave
 * both visible.
 */
package com.tencent.qqlivetv.model.videoplayer;

class ShowPanelRunnable
  implements Runnable
{
  final QQLiveVideoView videoView;
  
  ShowPanelRunnable(QQLiveVideoView videoView)
  {
    this.videoView = videoView;
  }
  
  public void run()
  {
    SlideAnimation.slideTopLeftWithDuration(this.videoView.topLayout, 0, 0, true, 0);
    SlideAnimation.slideBottomWithDuration(this.videoView.bottomLayout, 0, true, 0);
  }
}
