/*
 * Describes control of playback on a remote renderer: RemoteMediaPlayerControl adds state, mute
 * and stop to Android's MediaController.MediaPlayerControl, and OnPlayerStateListener receives
 * progress, transitions between RemotePlayerState values, and error codes such as the RMP_ERROR
 * constants.
 */
package com.tencent.qqlivecore.player;

import android.widget.MediaController;

public interface IRemoteMediaPlayer {
	public enum RemotePlayerState {
		INITIALIZING , 
		PREPARING , 
		PREPARED , 
		PLAYING ,
		PAUSED ,
		STOP
	}
	
	public static final int RMP_ERROR_UNKNOWN = 1;
	public static final int RMP_ERROR_NO_ACK = 2;
	public static final int RMP_ERROR_TIMEOUT = 3;
	
	public interface RemoteMediaPlayerControl extends MediaController.MediaPlayerControl {
		public RemotePlayerState getPlayerState();
		public void setMute(boolean on);
		public boolean getMute();
		public void stop();
	}
	
	public interface OnPlayerStateListener {
		public void onProgressChanged(RemoteMediaPlayerControl renderer,
                int curProgress);

		public void onPlayerStateChanged(RemoteMediaPlayerControl renderer,
                RemotePlayerState oldState, RemotePlayerState newState);

		public void onError(RemoteMediaPlayerControl renderer,int errCode);
	}
}
