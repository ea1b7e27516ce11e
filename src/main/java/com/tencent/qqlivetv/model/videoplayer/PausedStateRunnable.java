package com.tencent.qqlivetv.model.videoplayer;

/**
 * Sets menuState to 3 when run on the handler.
 */
class PausedStateRunnable
  implements Runnable
{
  final QQLiveVideoView videoView;
  
  PausedStateRunnable(QQLiveVideoView paramQQLiveVideoView)
  {
    this.videoView = paramQQLiveVideoView;
  }
  
  public void run()
  {
    this.videoView.menuState = 3;
  }
}
