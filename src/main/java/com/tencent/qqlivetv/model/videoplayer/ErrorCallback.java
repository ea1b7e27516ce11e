/*
 * Receives a player error's codes and detail text and returns a boolean.
 */
package com.tencent.qqlivetv.model.videoplayer;

public abstract interface ErrorCallback
{
  public abstract boolean onError(int model, int what, int extra, String detailInfo);
}
