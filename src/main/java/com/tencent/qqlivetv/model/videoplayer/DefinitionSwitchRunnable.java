package com.tencent.qqlivetv.model.videoplayer;

/**
 * Switches to the definition at selectedDefinitionIndex, which must be a valid index into
 * definitionList.
 */
class DefinitionSwitchRunnable
  implements Runnable
{
  final QQLiveVideoView videoView;
  
  DefinitionSwitchRunnable(QQLiveVideoView paramQQLiveVideoView)
  {
    this.videoView = paramQQLiveVideoView;
  }
  
  public void run()
  {
    this.videoView.switchDefinition((String)this.videoView.definitionList.get(this.videoView.selectedDefinitionIndex));
    // The current index changes only after switchDefinition returns.
    this.videoView.currentDefinitionIndex = this.videoView.selectedDefinitionIndex;
  }
}
