/*
 * Handles player errors by stopping the player and resetting the pause icon, then showing the
 * controls and closing the menu. The result is whatever the view's errorListener returns, or false
 * if none is set.
 */
package com.tencent.qqlivetv.model.videoplayer;

import com.tencent.qqlive.mediaplayer.api.TVK_IMediaPlayer;

class ErrorListener
  implements TVK_IMediaPlayer.OnErrorListener
{
  final QQLiveVideoView videoView;
  
  ErrorListener(QQLiveVideoView videoView)
  {
    this.videoView = videoView;
  }
  
  public boolean onError(TVK_IMediaPlayer mediaPlayer, int model, int what, int extra, String detailInfo)
  {
    // Only an error whose model and what are both 255 skips the stop and the icon update.
    if ((model != 255) || (what != 255))
    {
      this.videoView.stopPlayer(false);
      this.videoView.updatePauseIcon(false, mediaPlayer);
    }
    // For every error the controls slide in and an open menu closes.
    this.videoView.showControls(true);
    this.videoView.hideMenu(true);
    if (this.videoView.errorListener != null) {
      return this.videoView.errorListener.onError(model, what, extra, detailInfo);
    }
    return false;
  }
}
