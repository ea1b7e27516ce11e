package com.tencent.qqlivetv.model.videoplayer;

import com.tencent.qqlive.mediaplayer.api.TVK_IMediaPlayer;

/**
 * Stops playing and reports the finished video's vid.
 */
class CompletionListener
  implements TVK_IMediaPlayer.OnCompletionListener
{
  final QQLiveVideoView videoView;
  
  CompletionListener(QQLiveVideoView paramQQLiveVideoView)
  {
    this.videoView = paramQQLiveVideoView;
  }
  
  public void onCompletion(TVK_IMediaPlayer paramTVK_IMediaPlayer)
  {
    this.videoView.setPlaying(false);
    if (this.videoView.completionCallback != null) {
      // videoInfo must be non-null whenever completionCallback is set.
      this.videoView.completionCallback.onCompletion(this.videoView.videoInfo.getVid());
    }
  }
}
