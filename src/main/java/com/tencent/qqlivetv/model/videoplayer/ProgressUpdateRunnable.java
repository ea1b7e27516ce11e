package com.tencent.qqlivetv.model.videoplayer;

/**
 * Runs once per second and updates the time, the seek bars and the speed.
 */
class ProgressUpdateRunnable
  implements Runnable
{
  final QQLiveVideoView videoView;
  
  ProgressUpdateRunnable(QQLiveVideoView videoView)
  {
    this.videoView = videoView;
  }
  
  public void run()
  {
    long position = this.videoView.mediaPlayer.GetCurrentPostion();
    this.videoView.playTimeText.setText(this.videoView.formatTime(position));
    this.videoView.positionSeekThumb(this.videoView.getScaledPosition(), this.videoView.timeSeekBar, false);
    if (this.videoView.playState == 2) {
      // The second seek bar follows the progress only while no seek is under way (playState 2).
      this.videoView.positionSeekThumb(this.videoView.getScaledPosition(), this.videoView.secondSeekBar, false);
    }
    this.videoView.timeSeekBar.setTag(Long.valueOf(position));
    String speed = this.videoView.getNetworkSpeed();
    if (this.videoView.loadingSpeedText != null) {
      this.videoView.loadingSpeedText.setText(speed);
    }
    if (this.videoView.viewListener != null) {
      this.videoView.viewListener.onVideoPerSecondRxBytes(speed);
    }
    // The repost is unconditional. Stopping the loop needs removeCallbacks on playbackTimerTask.
    this.videoView.getHandler().postDelayed(this.videoView.playbackTimerTask, 1000L);
  }
}
