package com.tencent.qqlive.mediaplayer.playernative;

/** What the native player core hands back to the Java player: frames, sound, subtitles, events. */
public interface IPlayerNativeCallBack {
	void onVideoData(byte[] ydata, byte[] udata, byte[] vdata, int srcWidth, int srcHeight, int dstWidth, int dstHeight);

	void onExtraVideoData(byte[] ydata, byte[] udata, byte[] vdata, int srcWidth, int srcHeight, int dstWidth, int dstHeight);

	void onAudioData(byte[] audioData);

	void onSubtitleData(byte[] data, int size);

	void onEvent(int eventID, byte[] data, int param1, int param2);
}
