package com.tencent.qqlivetv.model.videoplayer;

/**
 * Makes the hint view VISIBLE.
 */
class ShowViewRunnable
  implements Runnable
{
  final QQLiveVideoView videoView;
  
  ShowViewRunnable(QQLiveVideoView paramQQLiveVideoView)
  {
    this.videoView = paramQQLiveVideoView;
  }
  
  public void run()
  {
    this.videoView.voiceLayout.setVisibility(0);
  }
}
