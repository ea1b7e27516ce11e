package com.tencent.qqlivetv.model.videoplayer;

/**
 * Sets menuState to 5. It restores visibility only when shouldRestore is true.
 */
class ReadyStateRunnable
  implements Runnable
{
  final QQLiveVideoView videoView;
  final boolean shouldRestore;
  
  ReadyStateRunnable(QQLiveVideoView videoView, boolean shouldRestore)
  {
    this.videoView = videoView;
    this.shouldRestore = shouldRestore;
  }
  
  public void run()
  {
    this.videoView.menuState = 5;
    if (this.shouldRestore) {
      this.videoView.restoreVisibility();
    }
  }
}
