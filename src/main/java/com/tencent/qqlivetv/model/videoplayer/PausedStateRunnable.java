package com.tencent.qqlivetv.model.videoplayer;

/**
 * Sets menuState to 3 when run on the handler.
 */
class PausedStateRunnable
  implements Runnable
{
  final QQLiveVideoView videoView;
  
  PausedStateRunnable(QQLiveVideoView videoView)
  {
    this.videoView = videoView;
  }
  
  public void run()
  {
    this.videoView.menuState = 3;
  }
}
