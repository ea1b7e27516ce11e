/*
 * An interface shared by player back ends: set the display, open by URL, start, pause, resume,
 * stop, seek, and query state, size, duration and position. It also defines integer codes for
 * errors, events, seek modes and back-end ids. The control methods declare Exception, so callers
 * must handle failures.
 */
package com.tencent.qqlive.mediaplayer.player;

import android.view.SurfaceHolder;

public abstract interface IPlayerBase {

	public abstract void setExtraDownloadInfo(int arrId, int equipId, int suggestSpeed, int cacheTime, int clienttype, int filesize);
	
	//Player Error Define
    int PLAYER_SYSPLAYER_UNKNOW_ERROR = 1000;
    /**
     * Error codes for the system player lie in the range 1000 to 1009.
     */
    int PLAYER_SYSPLAYER_PREPARE_TIMEOUT = 1001;
    int PLAYER_SYSPLAYER_PREPARED_BUT_NODATA = 1002;
    int PLAYER_SYSPLAYER_OPEN_ILLEGALSTATE_EXCEPTION = 1003;
    int PLAYER_SYSPLAYER_OPEN_ILLEGALARGUMENT_EXCEPTION = 1004;

    int PLAYER_SYSPLAYER_OPEN_SECURITY_EXCEPTION = 1005;
    int PLAYER_SYSPLAYER_ERROR_MALFORMED = 1006;
    int PLAYER_SYSPLAYER_ERROR_UNSUPPORTED = 1007;
    int PLAYER_SYSPLAYER_ERROR_NOT_VALID_FOR_PROGRESSIVE_PLAYBACK = 1008;
    int PLAYER_SYSPLAYER_ERROR_NET_ERR = 1009;

    /**
     * Event codes are small values, apart from the 9999 and 0x18 entries below.
     */
    int PLAYER_COMPLETE = 0;
    int PLAYER_SEEK_COMPLETED = 1;
    int PLAYER_PREPARED = 2;
    int PLAYER_SIZE_CHANGE = 3;
    int PLAYER_OFFLINE_TO_ONLINE = 9999;
    int PLAYER_INFO_NOMORE_DATA = 0x18;

    /**
     * The seek-mode values are distinct powers of two.
     */
    int PLAYER_SEEK_MODE_FILEPOSITION = 1;
    int PLAYER_SEEK_MODE_TIMESTAMP = 2;
    int PLAYER_SEEK_MODE_PERCENT = 4;

    /**
     * Back-end ids of the kind returned by getPlayerDescriptionId.
     */
    int PLAYER_DESC_ID_ANDROIDPLAYER = 1;
    int PLAYER_DESC_ID_FFMPEGPLAYER = 2;

    /**
     * The two seeking states record whether playback was paused or started when the seek began.
     */
    enum PlayerState {
        IDLE, INITIALIZED, PREPARING, PREPARED, STARTED, PAUSED, PAUSED_SEEKING, STARTED_SEEKING, STOPPED,
    }

    public abstract void setDisplay(SurfaceHolder sh);

    public abstract void DealDisplaySurfaceView();

    public abstract boolean isPlaying();

    public abstract boolean isPauseing();

    public abstract boolean isUseHWDecodeSucceed();

    public abstract boolean isTryingHWDecode();

    public abstract long getPlayerBufferLen();

    public abstract int getVideoWidth();

    public abstract int getVideoHeight();

    public abstract long GetDuration();

    public abstract long GetCurrentPostion();

    public abstract int GetPlayedTime();

    public abstract void Start() throws Exception;

    public abstract void Pause() throws Exception;

    public abstract void Resume() throws Exception;

    public abstract void Stop() throws Exception;

    public abstract void OpenPlayerByURL(String url, int type, int playidx, int offset, String cookie, boolean bReConnect)
            throws Exception;

    public abstract void SeekTo(int nMode, int mSec) throws Exception;

    public abstract String getCurrentSubText();

    public abstract int getPlayingSliceNO();

    public abstract int getViewID();

    public abstract int getPlayerDescriptionId();

    public abstract void setTcpTimeOut(int nConnectTimeout, int nIOTimeout);
}
