package com.tencent.qqlivetv.model.videoplayer;

/**
 * Runs once per second and updates the time, the seek bars and the speed.
 */
class ProgressUpdateRunnable
  implements Runnable
{
  final QQLiveVideoView videoView;
  
  ProgressUpdateRunnable(QQLiveVideoView paramQQLiveVideoView)
  {
    this.videoView = paramQQLiveVideoView;
  }
  
  public void run()
  {
    long l = this.videoView.mediaPlayer.GetCurrentPostion();
    this.videoView.currentTimeText.setText(this.videoView.formatTime(l));
    this.videoView.updateSeekBar(this.videoView.getCurrentProgress(), this.videoView.seekBar, false);
    if (this.videoView.displayMode == 2) {
      // The menu seek bar is updated only in displayMode 2.
      this.videoView.updateSeekBar(this.videoView.getCurrentProgress(), this.videoView.menuSeekBar, false);
    }
    this.videoView.seekBar.setTag(Long.valueOf(l));
    String str = this.videoView.getNetworkSpeed();
    if (this.videoView.speedText != null) {
      this.videoView.speedText.setText(str);
    }
    if (this.videoView.rxBytesCallback != null) {
      this.videoView.rxBytesCallback.onVideoPerSecondRxBytes(str);
    }
    // The repost is unconditional. Stopping the loop needs removeCallbacks on progressUpdater.
    this.videoView.getHandler().postDelayed(this.videoView.progressUpdater, 1000L);
  }
}
