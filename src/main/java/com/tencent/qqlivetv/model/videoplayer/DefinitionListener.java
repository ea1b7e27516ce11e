package com.tencent.qqlivetv.model.videoplayer;

import android.text.TextUtils;

import com.tencent.qqlive.mediaplayer.api.TVK_IMediaPlayer;
import com.tencent.qqlivetv.utils.AppPreferences;

import java.util.ArrayList;
import java.util.Set;

/**
 * Rebuilds definitionList from the stored preference map, keeping only names the player also
 * reports.
 */
class DefinitionListener
  implements TVK_IMediaPlayer.OnVideoDefinitionListener
{
  final QQLiveVideoView videoView;
  
  DefinitionListener(QQLiveVideoView paramQQLiveVideoView)
  {
    this.videoView = paramQQLiveVideoView;
  }
  
  public void onVideoDefinition(TVK_IMediaPlayer paramTVK_IMediaPlayer, TVK_IMediaPlayer.VideoDefinition paramVideoDefinition, ArrayList paramArrayList)
  {
    this.videoView.definitionList.clear();
    this.videoView.definitionMap = AppPreferences.getVideoDefinitions(this.videoView.context);
    // The list follows the map's key order, not the player's order. A name listed twice by the
    // player is added twice.
    for (String str : (Set<String>)this.videoView.definitionMap.keySet())
    {
      for (TVK_IMediaPlayer.VideoDefinition localVideoDefinition : (ArrayList<TVK_IMediaPlayer.VideoDefinition>)paramArrayList)
      {
        if (TextUtils.equals(localVideoDefinition.getName(), str))
        {
          this.videoView.definitionList.add(str);
          if (TextUtils.equals(str, paramVideoDefinition.getName()))
          {
            // Both indices point at the player's current definition. If that name is missing, both
            // indices keep their old values.
            this.videoView.currentDefinitionIndex = this.videoView.selectedDefinitionIndex = this.videoView.definitionList.size() - 1;
          }
        }
      }
    }
    // Set even when the current definition is absent from definitionList.
    this.videoView.currentDefinition = paramVideoDefinition.getName();
  }
}
