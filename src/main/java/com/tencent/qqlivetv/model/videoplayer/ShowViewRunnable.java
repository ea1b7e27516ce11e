/*
 * Makes voiceLayout visible again, reversing the hide that FadeOutListener applies after a fade.
 */
package com.tencent.qqlivetv.model.videoplayer;

import android.view.View;

class ShowViewRunnable
  implements Runnable
{
  final QQLiveVideoView videoView;
  
  ShowViewRunnable(QQLiveVideoView videoView)
  {
    this.videoView = videoView;
  }
  
  public void run()
  {
    this.videoView.voiceLayout.setVisibility(View.VISIBLE);
  }
}
