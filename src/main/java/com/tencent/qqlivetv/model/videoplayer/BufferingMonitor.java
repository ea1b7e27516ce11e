/*
 * Watches player info events and reports stalls. A code-21 event is timestamped into a history of
 * at most three and, unless it triggers a report, restarts a 15 s timer. A code-22 event cancels
 * that timer. A report comes when the timer fires through RetryRunnable, or when a code-21 event
 * finds three kept times with one under 5 minutes old. Reporting clears the history and posts
 * StallReportRunnable.
 */
package com.tencent.qqlivetv.model.videoplayer;

import com.tencent.qqlive.mediaplayer.api.TVK_IMediaPlayer;

import java.util.ArrayList;

class BufferingMonitor
  implements TVK_IMediaPlayer.OnInfoListener
{
  final QQLiveVideoView videoView;
  private final int countLimit;
  private ArrayList eventTimes;
  private Runnable retryRunnable;
  private final long retryDelayMs;
  private final long windowMs;
  
  BufferingMonitor(QQLiveVideoView videoView)
  {
    this.videoView = videoView;
    this.countLimit = 3;
    this.retryDelayMs = 15000L;
    this.windowMs = 300000L;
    this.eventTimes = new ArrayList();
    this.retryRunnable = new RetryRunnable(this);
  }
  
  // Records the current event; reports a stall when an earlier kept event lies within the window and more than two are kept.
  private boolean checkFrequentEvents()
  {
    // count is read before the new time is added, and trimming keeps at most three, so count is 3
    // only from the fourth event on; e.g. events at 0, 60, 120 and 180 s report at 180 s.
    int count = this.eventTimes.size();
    long now = System.currentTimeMillis();
    boolean stallReported = false;
    for (int j = 0; j < count; j++)
    {
      if ((isWithinWindow(now, ((Long)this.eventTimes.get(j)).longValue(), this.windowMs)) && (count > 2))
      {
        stallReported = true;
        clearAndReport();
        break;
      }
    }
    for (int k = this.eventTimes.size(); k >= this.countLimit; k--) {
      this.eventTimes.remove(0);
    }
    this.eventTimes.add(Long.valueOf(now));
    return stallReported;
  }
  
  private boolean isWithinWindow(long now, long eventTime, long window)
  {
    // The comparison is strict: a gap of exactly 300000 ms falls outside the window.
    now -= eventTime;
    boolean within;
    if (now < window) {
      within = true;
    } else {
      within = false;
    }
    return within;
  }
  
  final void clearAndReport()
  {
    this.eventTimes.clear();
    if (!this.videoView.isLastMenuItem()) {
      this.videoView.getHandler().post(new StallReportRunnable(this));
    }
  }
  
  public void reset()
  {
    this.eventTimes.clear();
    this.videoView.getHandler().removeCallbacks(this.retryRunnable);
  }
  
  public boolean onInfo(TVK_IMediaPlayer mediaPlayer, int what, Object extra)
  {
    switch (what)
    {
    default: 
      break;
    case 22: 
      this.videoView.getHandler().removeCallbacks(this.retryRunnable);
      this.videoView.updatePauseIcon(this.videoView.menuState != 5, mediaPlayer);
      break;
    case 21: 
      if (!checkFrequentEvents())
      {
        // Removing before reposting keeps one pending retry and restarts its 15 s delay from the
        // latest event.
        this.videoView.getHandler().removeCallbacks(this.retryRunnable);
        this.videoView.getHandler().postDelayed(this.retryRunnable, this.retryDelayMs);
      }
      this.videoView.showPreparing(this.videoView.menuState != 5);
      break;
    }
    return false;
  }
}
