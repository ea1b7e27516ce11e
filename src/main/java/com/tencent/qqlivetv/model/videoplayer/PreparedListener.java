/*
 * Reacts to a prepared video. It notifies definitionListener and resumes play unless the player is
 * pausing. It then refreshes the pause icon, the total time and the progress range, and with no
 * seek under way it schedules the controls to hide.
 */
package com.tencent.qqlivetv.model.videoplayer;

import com.tencent.qqlive.mediaplayer.api.TVK_IMediaPlayer;

class PreparedListener
  implements TVK_IMediaPlayer.OnVideoPreparedListener
{
  final QQLiveVideoView videoView;
  
  PreparedListener(QQLiveVideoView videoView)
  {
    this.videoView = videoView;
  }
  
  public void onVideoPrepared(TVK_IMediaPlayer mediaPlayer)
  {
    if (this.videoView.definitionListener != null) {
      this.videoView.definitionListener.onVideoPrepared();
    }
    if (!this.videoView.mediaPlayer.isPauseing()) {
      this.videoView.resumePlay();
    }
    this.videoView.updatePauseIcon(this.videoView.menuState != 5, mediaPlayer);
    this.videoView.totalTimeText.setText(this.videoView.formatTime(mediaPlayer.GetDuration()));
    // The duration is divided by 1000 and capped at 10000; e.g. 7,200,000 gives 7200, and
    // 12,000,000 gives 12000, which is clamped to 10000.
    this.videoView.progressMax = mediaPlayer.GetDuration() / 1000L;
    if (this.videoView.progressMax > 10000L) {
      this.videoView.progressMax = 10000L;
    }
    // With no seek under way (playState 2) the controls hide after 3 s and an open menu closes.
    if (this.videoView.playState == 2)
    {
      this.videoView.scheduleHideController(true);
      this.videoView.hideMenu(true);
    }
  }
}
