/*
 * Notified when a video is preparing, is prepared, or switches definition.
 */
package com.tencent.qqlivetv.model.videoplayer;

public abstract interface PreparationCallback
{
  public abstract void onVideoSwitchDefinition();
  
  public abstract void onVideoPrepared();
  
  public abstract void onVideoPreparing();
}
