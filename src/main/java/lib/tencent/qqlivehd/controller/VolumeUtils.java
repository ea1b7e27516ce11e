/*
 * Reads and sets the music stream volume through AudioManager, with values from 0 to getMaxVolume;
 * each set plays a feedback sound because of FLAG_PLAY_SOUND.
 */
package lib.tencent.qqlivehd.controller;

import android.content.Context;
import android.media.AudioManager;

public class VolumeUtils {
	private AudioManager audioManager = null;
	private Context mContext = null;

	public VolumeUtils(Context context) {
		mContext = context;
		audioManager = (AudioManager) mContext.getSystemService(Context.AUDIO_SERVICE);
	}

	public int getVolume() {
		return audioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
	}
	public int getMaxVolume() {
		return audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
	}
	
	public void setVolume(int vol) {
		audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, vol, AudioManager.FLAG_PLAY_SOUND);
	}
}
