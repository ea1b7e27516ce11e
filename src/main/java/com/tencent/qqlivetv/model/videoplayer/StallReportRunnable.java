/*
 * Reports a stall through the view's errorCallback, with model, what and extra all 255 and no
 * detail text.
 */
package com.tencent.qqlivetv.model.videoplayer;

class StallReportRunnable
  implements Runnable
{
  final BufferingMonitor monitor;
  
  StallReportRunnable(BufferingMonitor monitor)
  {
    this.monitor = monitor;
  }
  
  public void run()
  {
    this.monitor.videoView.errorCallback.onError(this.monitor.videoView.mediaPlayer, 255, 255, 255, null);
  }
}
