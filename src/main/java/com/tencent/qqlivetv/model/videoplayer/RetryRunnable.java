package com.tencent.qqlivetv.model.videoplayer;

/**
 * Reports a stall when a code 21 event goes unanswered for 15 s.
 */
class RetryRunnable
  implements Runnable
{
  final BufferingMonitor monitor;
  
  RetryRunnable(BufferingMonitor paramBufferingMonitor)
  {
    this.monitor = paramBufferingMonitor;
  }
  
  public void run()
  {
    this.monitor.clearAndReport();
  }
}
