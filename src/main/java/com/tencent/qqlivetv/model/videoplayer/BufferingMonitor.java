package com.tencent.qqlivetv.model.videoplayer;

import com.tencent.qqlive.mediaplayer.api.TVK_IMediaPlayer;

import java.util.ArrayList;

/**
 * Watches player info events and reports a stall when events with code 21 are frequent or
 * unanswered.
 */
class BufferingMonitor
  implements TVK_IMediaPlayer.OnInfoListener
{
  final QQLiveVideoView videoView;
  private final int countLimit;
  private ArrayList eventTimes;
  private Runnable retryRunnable;
  private final long retryDelayMs;
  private final long windowMs;
  
  BufferingMonitor(QQLiveVideoView paramQQLiveVideoView)
  {
    this.videoView = paramQQLiveVideoView;
    this.countLimit = 3;
    this.retryDelayMs = 15000L;
    this.windowMs = 300000L;
    this.eventTimes = new ArrayList();
    this.retryRunnable = new RetryRunnable(this);
  }
  
  // Records the current event; reports a stall when an earlier kept event lies within the window and more than two are kept.
  private boolean checkFrequentEvents()
  {
    int i = this.eventTimes.size();
    long l = System.currentTimeMillis();
    boolean bool = false;
    for (int j = 0; j < i; j++)
    {
      // The comparison is strict, so an event exactly 300000 ms old does not count.
      if ((isWithinWindow(l, ((Long)this.eventTimes.get(j)).longValue(), 300000L)) && (i > 2))
      {
        bool = true;
        // Clearing here means the current event starts a fresh history after the trimming below.
        clearAndReport();
        break;
      }
    }
    // At most three timestamps remain after the add. For example, with three kept at 0, 60 and 120
    // s, a fourth at 200 s reports a stall.
    for (int k = this.eventTimes.size(); k >= 3; k--) {
      this.eventTimes.remove(0);
    }
    this.eventTimes.add(Long.valueOf(l));
    return bool;
  }
  
  private boolean isWithinWindow(long paramLong1, long paramLong2, long paramLong3)
  {
    paramLong1 -= paramLong2;
    boolean bool;
    if (paramLong1 < paramLong3) {
      bool = true;
    } else {
      bool = false;
    }
    return bool;
  }
  
  final void clearAndReport()
  {
    this.eventTimes.clear();
    // History is cleared even when no report is posted.
    if (!this.videoView.isLastMenuItem()) {
      this.videoView.getHandler().post(new StallReportRunnable(this));
    }
  }
  
  /**
   * Cancels any pending retry so an old timer cannot report against new playback.
   */
  public void reset()
  {
    this.eventTimes.clear();
    this.videoView.getHandler().removeCallbacks(this.retryRunnable);
  }
  
  public boolean onInfo(TVK_IMediaPlayer paramTVK_IMediaPlayer, int paramInt, Object paramObject)
  {
    switch (paramInt)
    {
    default: 
      break;
    case 22: 
      // A code 22 event cancels the pending retry.
      this.videoView.getHandler().removeCallbacks(this.retryRunnable);
      this.videoView.updatePauseIcon(this.videoView.menuState != 5, paramTVK_IMediaPlayer);
      break;
    case 21: 
      if (!checkFrequentEvents())
      {
        this.videoView.getHandler().removeCallbacks(this.retryRunnable);
        // Restarts the 15 s timer. If no code 22 event arrives first, RetryRunnable reports a
        // stall.
        this.videoView.getHandler().postDelayed(this.retryRunnable, 15000L);
      }
      this.videoView.showPreparing(this.videoView.menuState != 5);
      break;
    }
    // Always returns false.
    return false;
  }
}
