package com.tencent.qqlivetv.model.videoplayer;

class SlideOutRunnable
  implements Runnable
{
  final QQLiveVideoView videoView;
  
  SlideOutRunnable(QQLiveVideoView paramQQLiveVideoView)
  {
    this.videoView = paramQQLiveVideoView;
  }
  
  public void run()
  {
    // A margin of -(height - 1) moves all but one pixel row past the edge. For example, a height
    // of 80 gives a margin of -79.
    SlideAnimation.slideTopLeft(this.videoView.topPanel, -this.videoView.topPanel.getHeight() + 1, 0, false);
    SlideAnimation.slideBottom(this.videoView.bottomPanel, -this.videoView.bottomPanel.getHeight() + 1, false);
  }
}
