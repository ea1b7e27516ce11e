package com.tencent.qqlivetv.model.videoplayer;

/**
 * Switches to the definition at menuSelectedIndex, which must be a valid index into
 * menuKeys.
 */
class DefinitionSwitchRunnable
  implements Runnable
{
  final QQLiveVideoView videoView;
  
  DefinitionSwitchRunnable(QQLiveVideoView videoView)
  {
    this.videoView = videoView;
  }
  
  public void run()
  {
    this.videoView.switchDefinition((String)this.videoView.menuKeys.get(this.videoView.menuSelectedIndex));
    // The current index changes only after switchDefinition returns.
    this.videoView.defaultMenuIndex = this.videoView.menuSelectedIndex;
  }
}
