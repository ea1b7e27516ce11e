/*
 * Receives the current network speed as formatted text.
 */
package com.tencent.qqlivetv.model.videoplayer;

public abstract interface RxBytesCallback
{
  public abstract void onVideoPerSecondRxBytes(String speed);
}
