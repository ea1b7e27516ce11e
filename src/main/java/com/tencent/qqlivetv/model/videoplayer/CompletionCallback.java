/*
 * Receives the vid of a video whose playback has finished.
 */
package com.tencent.qqlivetv.model.videoplayer;

public abstract interface CompletionCallback
{
  public abstract void onCompletion(String vid);
}
