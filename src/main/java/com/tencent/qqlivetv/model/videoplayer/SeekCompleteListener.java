package com.tencent.qqlivetv.model.videoplayer;

import com.tencent.qqlive.mediaplayer.api.TVK_IMediaPlayer;

/**
 * Refreshes the pause icon after a seek. The flag is true unless menuState is 5.
 */
class SeekCompleteListener
  implements TVK_IMediaPlayer.OnSeekCompleteListener
{
  final QQLiveVideoView videoView;
  
  SeekCompleteListener(QQLiveVideoView videoView)
  {
    this.videoView = videoView;
  }
  
  public void onSeekComplete(TVK_IMediaPlayer mediaPlayer)
  {
    this.videoView.updatePauseIcon(this.videoView.menuState != 5, mediaPlayer);
  }
}
