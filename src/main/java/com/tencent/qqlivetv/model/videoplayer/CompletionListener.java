/*
 * On player completion, stops the player and then passes the current video's vid to
 * playbackListener, if one is set.
 */
package com.tencent.qqlivetv.model.videoplayer;

import com.tencent.qqlive.mediaplayer.api.TVK_IMediaPlayer;

class CompletionListener
  implements TVK_IMediaPlayer.OnCompletionListener
{
  final QQLiveVideoView videoView;
  
  CompletionListener(QQLiveVideoView videoView)
  {
    this.videoView = videoView;
  }
  
  public void onCompletion(TVK_IMediaPlayer mediaPlayer)
  {
    // The player is stopped before the listener runs.
    this.videoView.stopPlayer(false);
    if (this.videoView.playbackListener != null) {
      // videoInfo must be non-null whenever playbackListener is set.
      this.videoView.playbackListener.onCompletion(this.videoView.videoInfo.getVid());
    }
  }
}
