package com.tencent.qqlive.api;

import android.widget.MediaController;

/**
 * Remote playback contract. The RMP_ERROR_* codes below are the values passed as reason to
 * OnPlayerStateListener.onError.
 */
public interface IRemoteMediaPlayer {
	/**
	 * Codes start at 1, so no error code here is 0.
	 */
	public static final int RMP_ERROR_UNKNOWN = 0x1;
	public static final int RMP_ERROR_NO_ACK = 0x2;
	public static final int RMP_ERROR_TIMEOUT = 0x3;

	/** 远程播放器的状态 */
	public enum RemotePlayerState {
		/** 初始化状态 */
		INITIALIZING,
		/** 正在缓冲节目数据 */
		PREPARING,
		/** 节目已经准备好，可以播放了 */
		PREPARED,
		/** 正在播放 */
		PLAYING,
		/** 暂停播放 */
		PAUSED,
		/** 停止播放，退出节目，释放当前播放的节目资源 */
		STOP
	}

	/** 远程播放器的控制接口 */
	public interface RemoteMediaPlayerControl extends
			MediaController.MediaPlayerControl {
		/**
		 * 停止播放
		 */
		void stop();

		/**
		 * 返回远程播放器的当前状态
		 */
		RemotePlayerState getPlayerState();

		/**
		 * 设置静音
		 * 
		 * @param ismute
		 */
		void setMute(boolean ismute);

		/**
		 * 返回静音状态
		 * 
		 */
		boolean getMute();
	}

	/** 远程播放器的状态更新监听者 */
	public interface OnPlayerStateListener {
		/**
		 * 播放器的状态更新回调接口
		 * 
		 * @param player
		 *            远程播放器，可以由该播放器获取到的其他状态信息
		 * @param oldState
		 *            变化前的播放器状态
		 * @param newState
		 *            变化后的播放器状态
		 */
		void onPlayerStateChanged(RemoteMediaPlayerControl player, RemotePlayerState oldState, RemotePlayerState newState);

		/**
		 * 播放进度的更新回调接口
		 * 
		 * @param player
		 *            远程播放器，可以由该播放器获取到的其他状态信息
		 * @param percent
		 *            进度百分比
		 */
		void onProgressChanged(RemoteMediaPlayerControl player, int percent);

		/**
		 * 和远程播放设备的交互过程中发生错误回调
		 * 
		 * @param player
		 *            远程播放器
		 * @param reason
		 *            错误原因
		 */
		void onError(RemoteMediaPlayerControl player, int reason);
	}
}
