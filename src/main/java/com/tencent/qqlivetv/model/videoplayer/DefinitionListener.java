package com.tencent.qqlivetv.model.videoplayer;

import android.text.TextUtils;

import com.tencent.qqlive.mediaplayer.api.TVK_IMediaPlayer;
import com.tencent.qqlivetv.utils.AppPreferences;

import java.util.ArrayList;
import java.util.Set;

/**
 * Rebuilds menuKeys from the stored preference map, keeping only names the player also
 * reports.
 */
class DefinitionListener
  implements TVK_IMediaPlayer.OnVideoDefinitionListener
{
  final QQLiveVideoView videoView;
  
  DefinitionListener(QQLiveVideoView videoView)
  {
    this.videoView = videoView;
  }
  
  public void onVideoDefinition(TVK_IMediaPlayer mediaPlayer, TVK_IMediaPlayer.VideoDefinition currentDefinition, ArrayList definitions)
  {
    this.videoView.menuKeys.clear();
    this.videoView.menuNames = AppPreferences.getVideoDefinitions(this.videoView.context);
    // The keys follow the map's key order, not the player's order. A name listed twice by the
    // player is added twice.
    for (String name : (Set<String>)this.videoView.menuNames.keySet())
    {
      for (TVK_IMediaPlayer.VideoDefinition definition : (ArrayList<TVK_IMediaPlayer.VideoDefinition>)definitions)
      {
        if (TextUtils.equals(definition.getName(), name))
        {
          this.videoView.menuKeys.add(name);
          if (TextUtils.equals(name, currentDefinition.getName()))
          {
            // Both indices point at the player's current definition. If that name is missing, both
            // indices keep their old values.
            this.videoView.defaultMenuIndex = this.videoView.menuSelectedIndex = this.videoView.menuKeys.size() - 1;
          }
        }
      }
    }
    // Set even when the current definition is absent from menuKeys.
    this.videoView.definition = currentDefinition.getName();
  }
}
