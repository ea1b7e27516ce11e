/*
 * Runs when preparation starts: it shows the preparing view (flag true unless menuState is 5),
 * resets infoCallback, posts playbackTimerTask on the view's handler and notifies
 * definitionListener.
 */
package com.tencent.qqlivetv.model.videoplayer;

import com.tencent.qqlive.mediaplayer.api.TVK_IMediaPlayer;

class PreparingListener
  implements TVK_IMediaPlayer.OnVideoPreparingListener
{
  final QQLiveVideoView videoView;
  
  PreparingListener(QQLiveVideoView videoView)
  {
    this.videoView = videoView;
  }
  
  public void onVideoPreparing(TVK_IMediaPlayer mediaPlayer)
  {
    this.videoView.showPreparing(this.videoView.menuState != 5);
    this.videoView.infoCallback.reset();
    this.videoView.getHandler().post(this.videoView.playbackTimerTask);
    if (this.videoView.definitionListener != null) {
      this.videoView.definitionListener.onVideoPreparing();
    }
  }
}
