package com.tencent.qqlivetv.model.videoplayer;

import com.tencent.qqlive.mediaplayer.api.TVK_IMediaPlayer;

/**
 * Handles player errors and stall reports from StallReportRunnable.
 */
class ErrorListener
  implements TVK_IMediaPlayer.OnErrorListener
{
  final QQLiveVideoView videoView;
  
  ErrorListener(QQLiveVideoView paramQQLiveVideoView)
  {
    this.videoView = paramQQLiveVideoView;
  }
  
  public boolean onError(TVK_IMediaPlayer paramTVK_IMediaPlayer, int paramInt1, int paramInt2, int paramInt3, String paramString)
  {
    // Codes 255/255 come from a stall report. Those leave the playing state and the icon
    // untouched.
    if ((paramInt1 != 255) || (paramInt2 != 255))
    {
      this.videoView.stopPlayer(false);
      this.videoView.updatePauseIcon(false, paramTVK_IMediaPlayer);
    }
    // For every error the controls slide in and an open menu closes.
    this.videoView.showControls(true);
    this.videoView.hideMenu(true);
    if (this.videoView.errorListener != null) {
      // Without a callback, the error is reported as unhandled.
      return this.videoView.errorListener.onError(paramInt1, paramInt2, paramInt3, paramString);
    }
    return false;
  }
}
