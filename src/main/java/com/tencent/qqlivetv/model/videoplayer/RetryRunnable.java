/*
 * Runs after BufferingMonitor's 15 s delay and reports a stall, which clears the monitor's
 * history.
 */
package com.tencent.qqlivetv.model.videoplayer;

class RetryRunnable
  implements Runnable
{
  final BufferingMonitor monitor;
  
  RetryRunnable(BufferingMonitor monitor)
  {
    this.monitor = monitor;
  }
  
  public void run()
  {
    this.monitor.clearAndReport();
  }
}
