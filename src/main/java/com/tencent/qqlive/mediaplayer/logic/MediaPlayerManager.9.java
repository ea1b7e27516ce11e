package com.tencent.qqlive.mediaplayer.logic;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.util.SparseArray;

import com.tencent.httpproxy.FacadeFactory;
import com.tencent.httpproxy.IDownloadFacade;
import com.tencent.httpproxy.IPlayListener;
import com.tencent.qqlive.mediaplayer.api.TVK_IMediaPlayer;
import com.tencent.qqlive.mediaplayer.player.IPlayerBase;
import com.tencent.qqlive.mediaplayer.player.PlayerImageCapture;

import pi.Log;

/**
 * 播放器业务逻辑中心。
 *
 * <pre>
 * 实现播放音、视频的业务逻辑流程。
 * </pre>
 */
@SuppressLint("HandlerLeak")
public class MediaPlayerManager implements TVK_IMediaPlayer
        , IPlayListener {

    int mIsHotPlay;

    private Context mContext = null;


    /* -------pointer------*/
    private IPlayerBase mMediaPlayer = null;
    private IDownloadFacade mDownloadFacade = null;

    private int mPlayDWID = 0;
    private String mLastUrl = null;

    /* -------State--------*/
    private PlayerMgrState mMgrState;// 播放器状态
    private boolean mIfSwitchDefinition = false;
    private boolean mIsSwitchPlayer = false;// 是否正在进行切换解码器操作
    private PlayerMgrState mMgrStateBeforeSwitchPlayer;// 切换解码器之前的状态
    private IPlayerBase.PlayerState mPlayerStateBeforeSwithcPlayer; // 切换解码器之前的播放器状态

    private boolean mIsSeeking = false; // mark that a seeking operation happens.

    /* -------Report-------*/
    private PlayerQualityReport mReport = null;
    private int mOnPrepareReport;
    private int mReportTypePlayStatus = 0;
    private int mReportSerialNo = 0;

    /* -------backup-------*/
    private int mSysMediaPlayerSwitchTimes = 0;

    /* -------listener------*/
    private OnCompletionListener mOnCompletionListener;
    private OnVideoPreparedListener mOnVideoPreparedListener;
    private OnSeekCompleteListener mOnSeekCompleteListener;
    private OnInfoListener mOnInfoListener;
    private OnCaptureImageListener mOnCaptureImageListener;

    private SparseArray<String> mMapPlayerCoreMsg;

    private boolean mbUseSelfDownloadLib = false;
    private boolean mIsContinuePlay = false;

    PlayerImageCapture.CaptureMediaImageListener capImageLis;

    @Override
    public int CaptureImageInTime(int width, int height, String path) throws IllegalStateException,
            IllegalArgumentException, IllegalAccessException {

        // The preconditions are checked in order: listener, then path, then running state. Each
        // one throws before any capture object is created.
        if (mOnCaptureImageListener == null) {
            Log.printTag("MediaPlayerManager.java", 0, 40, "MediaPlayerMgr",
                    "CaptureImageInTime, mOnCaptureImageListener is null");
            throw new IllegalArgumentException("listener is null");
        }
        if (TextUtils.isEmpty(path)) {
            Log.printTag("MediaPlayerManager.java", 0, 40, "MediaPlayerMgr",
                    "CaptureImageInTime, path is empty or null");
            throw new IllegalArgumentException("path is empty or null");
        }

        if (mMgrState != PlayerMgrState.STATE_RUNNING) {
            Log.printTag("MediaPlayerManager.java", 0, 40, "MediaPlayerMgr",
                    "CaptureImageInTime, mediaplayer is not running");
            throw new IllegalStateException("mediaplayer is not running");
        }

        Log.printTag("MediaPlayerManager.java", 0, 40, "MediaPlayerMgr",
                "CaptureImageInTime, width:" + width + " height:" + height + " path:" + path);
        PlayerImageCapture imageCap = new PlayerImageCapture();
        // The position is truncated to int, in the same unit GetCurrentPostion returns.
        int position = (int) this.GetCurrentPostion();

        // 小于0:失败
        int errId = imageCap.CaptureImageWithPosition(capImageLis, mLastUrl, position, width,
                height, path);

        // A negative result means the capture could not start. A non-negative result is returned
        // to the caller as is.
        if (errId < 0) {
            throw new IllegalAccessException("Create capture image class failed");
        }

        return errId;
    }

    private Handler mInternalMsgHandler = null;

    /**
     * Carries a numeric code and a detail text. The two-argument constructor does not pass the
     * detail to RuntimeException, so getMessage returns null and the detail must be read with
     * getErrDetail.
     */
    public class InternException extends RuntimeException {

        /**
         * Defaults are code 0 and no detail.
         */
        public InternException() {
            super();
            errCode = 0;
            errDetail = null;
        }

        public InternException(int code, String detail) {
            errCode = code;
            errDetail = detail;
        }

        private int errCode = 0;

        private String errDetail = null;

        public int getErrCode() {
            return errCode;
        }

        public void setErrCode(int code) {
            errCode = code;
        }

        public String getErrDetail() {
            return errDetail;
        }

        public void setErrDetail(String error) {
            errDetail = error;
        }
    }

    ExternVideoParams mExternVideoParams = null;

    @SuppressLint("HandlerLeak")
    private class EventHandler extends Handler {

        public EventHandler(Looper looper) {
            super(looper);
        }

        @Override
        public void handleMessage(Message msg) {
            // The message code is mapped to a readable name for the log only.
            Log.printTag("MediaPlayerManager.java", 0, 40, "MediaPlayerMgr",
                    "PlayerCore msg arrives: " + key2Value(mMapPlayerCoreMsg, msg.what));

            switch (msg.what) {
                // 准备完成
                case 2:
                    // A prepared message in any state other than PREPARING is logged and dropped.
                    if (mMgrState != PlayerMgrState.STATE_PREPARING) {
                        Log.printTag("MediaPlayerManager.java", 0, 10, "MediaPlayerMgr",
                                "onPrepared, state error: " + String.valueOf(mMgrState));
                        break;
                    }

                    // The state moves to PREPARED first; the switch branches below may raise it to
                    // RUNNING.
                    mMgrState = PlayerMgrState.STATE_PREPARED;

                    //切换解码器后准备完成
                    if (mIsSwitchPlayer) {
                        if (mMgrStateBeforeSwitchPlayer == PlayerMgrState.STATE_RUNNING) {
                            mSysMediaPlayerSwitchTimes = 0;
                            if (mOnInfoListener != null) {
                                mOnInfoListener.onInfo(MediaPlayerManager.this, 22, null);
                            }

                            // A player that was paused or paused while seeking before the switch
                            // is left prepared and is not restarted.
                            if (mPlayerStateBeforeSwithcPlayer == IPlayerBase.PlayerState.PAUSED
                                    || mPlayerStateBeforeSwithcPlayer == IPlayerBase.PlayerState.PAUSED_SEEKING) {
                                Log.printTag("MediaPlayerManager.java", 0, 40, "MediaPlayerMgr",
                                        "switch onPrepared, last state is pause");
                                mMgrState = PlayerMgrState.STATE_PREPARED;
                            } else {
                                Log.printTag("MediaPlayerManager.java", 0, 40, "MediaPlayerMgr",
                                        "switch onPrepared, last state is running");
                                try {
                                    if (mMediaPlayer != null) {
                                        Log.printTag("MediaPlayerManager.java", 0, 40,
                                                "MediaPlayerMgr",
                                                "PLAYER_PREPARED, switchpalyer");
                                        // The state becomes RUNNING before Start is called. If
                                        // Start throws, the exception is only logged and the state
                                        // stays RUNNING.
                                        mMgrState = PlayerMgrState.STATE_RUNNING;
                                        mMediaPlayer.Start();
                                    } else {
                                        Log.printTag("MediaPlayerManager.java", 0, 10,
                                                "MediaPlayerMgr",
                                                "PLAYER_PREPARED, switchpalyer, pointer is null");
                                    }
                                } catch (Exception e) {
                                    Log.printTag("MediaPlayerManager.java", 0, 20, "MediaPlayerMgr",
                                            "StartVideo, Exception happened: " + e.toString());
                                    Util.e("MediaPlayerMgr", e);
                                }

                            }
                        } else if (mMgrStateBeforeSwitchPlayer == PlayerMgrState.STATE_PREPARED) {
                            Log.printTag("MediaPlayerManager.java", 0, 40, "MediaPlayerMgr",
                                    "switch onPrepared, last state is prepared");
                        } else if (mMgrStateBeforeSwitchPlayer == PlayerMgrState.STATE_PREPARING) {
                            Log.printTag("MediaPlayerManager.java", 0, 40, "MediaPlayerMgr",
                                    "switch onPrepared, last state is preparing");

                            mReport.setNetworkSpeed(mNetworkSpeed.averBps); // 设置真正的网速
                            mReport.setDuration((int) GetDuration());
                            if (!mIsContinuePlay && !mIfSwitchDefinition) {
                                mReport.onPrepared();
                                Log.printTag("", 0, 10, "播放量上报", "正片缓冲就绪上报播放量");
                                mReport.reportVV(mContext, mLastUrl, 0, 10,
                                        mOnPrepareReport, mReportTypePlayStatus,
                                        mReportSerialNo, mExternVideoParams,
                                        mIsHotPlay);
                                mOnPrepareReport = 1;
                            }

                            if (mOnVideoPreparedListener != null) {
                                mOnVideoPreparedListener
                                        .onVideoPrepared(MediaPlayerManager.this);
                            }

                            /*** 进行下载时间的优化统计[s] ***/
                            setDownloadTimeToPlayer(mPlayDWID);
                            /*** 进行下载时间的优化统计[e] ***/

                        }

                        // After a switch, the report and the prepared listener run only when the
                        // switch began from PREPARING. A switch from RUNNING or PREPARED leaves
                        // them alone, since the caller was already told the video was prepared.
                        break;
                    }

                    mReport.setNetworkSpeed(mNetworkSpeed.averBps); // 设置真正的网速
                    mReport.setDuration((int) GetDuration());
                    // The view is reported only for a fresh play, not for continue-play or a
                    // definition switch. mOnPrepareReport becomes 1 after the first report and is
                    // passed on later calls.
                    if (!mIsContinuePlay && !mIfSwitchDefinition) {
                        mReport.onPrepared();
                        Log.printTag("", 0, 10, "播放量上报", "正片缓冲就绪上报播放量");
                        mReport.reportVV(mContext, mLastUrl, 0, 10,
                                mOnPrepareReport, mReportTypePlayStatus,
                                mReportSerialNo, mExternVideoParams, mIsHotPlay);
                        mOnPrepareReport = 1;
                    }

                    if (mOnVideoPreparedListener != null) {

                        mOnVideoPreparedListener.onVideoPrepared(MediaPlayerManager.this);
                    }

                    /*** 进行下载时间的优化统计[s] ***/
                    setDownloadTimeToPlayer(mPlayDWID);

                    break;
                // 播放完成
                case 0:
                    // Completion is ignored while idle or stopped-can-continue, so a late message
                    // cannot reset a manager that has already stopped.
                    if (mMgrState == PlayerMgrState.STATE_IDLE
                            || mMgrState == PlayerMgrState.STATE_STOPPED_CAN_CONTINUE) {
                        Log.printTag("MediaPlayerManager.java", 0, 10, "MediaPlayerMgr",
                                "IPlayerBase.PLAYER_COMPLETE, state error: "
                                        + String.valueOf(mMgrState));
                        break;
                    }

                    // A mPlayDWID of 0 means there is no download session. The session is stopped
                    // and its listener detached before the player reference is dropped.
                    if (mbUseSelfDownloadLib && mPlayDWID > 0) {
                        Log.printTag("MediaPlayerManager.java", 0, 40, "MediaPlayerMgr",
                                "FacadeFactory.getFacade().stopPlay(mPlayID=%d)",
                                mPlayDWID);
                        mDownloadFacade.stopPlay(mPlayDWID);
                        mDownloadFacade.setPlayListener(null);
                        mPlayDWID = 0;
                    }

                    // Order matters here: the report is finished and then reset before reset()
                    // runs, and the completion listener is called last, when the manager is
                    // already reset.
                    mMediaPlayer = null;
                    finishReport();
                    resetReport();
                    reset();
                    if (mOnCompletionListener != null) {
                        mOnCompletionListener.onCompletion(MediaPlayerManager.this);
                    }
                    break;
                // 拖动完成
                case 1:
                    // The seeking flag is cleared for every seek completion, even for local files
                    // whose notification is suppressed.
                    mIsSeeking = false;
                    if (mDownloadFacade != null && mDownloadFacade.isLocalVideo(mPlayDWID)) {
                        Log.printTag("MediaPlayerManager.java", 0, 40, "MediaPlayerMgr",
                                "Offline or Download-Completed files. No seeking notification...");
                        break;
                    }
                    if (mOnSeekCompleteListener != null) {
                        mOnSeekCompleteListener.onSeekComplete(MediaPlayerManager.this);
                    }
                    break;
                // Message 3 is accepted and ignored.
                case 3:
                    break;
                // 缓冲相关通知，本地文件不转发
                case 20:
                case 21:
                case 22:
                    // Buffering start, end and progress messages are not forwarded for offline or
                    // fully downloaded files.
                    if (mDownloadFacade != null && mDownloadFacade.isLocalVideo(mPlayDWID)) {
                        Log.printTag("MediaPlayerManager.java", 0, 40, "MediaPlayerMgr",
                                "Offline or Download-Completed files. No buffering...");
                        break;
                    }
                    if (mOnInfoListener != null) {
                        mOnInfoListener.onInfo(MediaPlayerManager.this, msg.what, null);
                    }
                    break;
                // 系统内核错误
                case 200:
                case 202:
                case 203:
                case 2011:
                case 2012:
                case 2013:
                case 2014:
                case 2041:
                case 2042:
                case 2043:
                case 2044:
                    if (mMgrState == PlayerMgrState.STATE_IDLE
                            || mMgrState == PlayerMgrState.STATE_STOPPED_CAN_CONTINUE
                            || mMgrState == PlayerMgrState.STATE_STOPPED_CAN_CONTINUE) {
                        Log.printTag("MediaPlayerManager.java", 0, 10, "MediaPlayerMgr",
                                "IPlayerBase.ERR, state error: " + String.valueOf(mMgrState));
                        break;
                    }

                    // 本地文件出错且在wifi下，改为在线播放
                    if (mDownloadFacade != null && mDownloadFacade.isLocalVideo(mPlayDWID)
                            && 1 == VcSystemInfo.getNetWorkType(mContext)) {
                        if (mReport != null) {
                            // The report is marked with this inner error before a failed local
                            // file is reopened online, so the fallback can be told apart from a
                            // fresh play.
                            mReport.setInner_error(9999);
                        }

                        openLocalVideoByOnline(mMediaPlayer.getPlayerDescriptionId(),
                                msg.arg1);
                        break;
                    }

                    // errorCode stays 0 unless the own download library holds a session. In that
                    // case it is read before stopPlay, while the session still exists.
                    int errorCode = 0;
                    if (mbUseSelfDownloadLib && mPlayDWID > 0 && mDownloadFacade != null) {
                        Log.printTag("MediaPlayerManager.java", 0, 40, "MediaPlayerMgr",
                                "FacadeFactory.getFacade().stopPlay(mPlayID=%d)",
                                mPlayDWID);
                        errorCode = mDownloadFacade.getErrorCode(mPlayDWID);
                        mDownloadFacade.stopPlay(mPlayDWID);
                        mDownloadFacade.setPlayListener(null);
                    }

                    // A key-related download error is reported as model 102 with the download
                    // code. Everything else is reported as model 122 with the core message code.
                    if (PlayerStrategy.isGetKeyErrCode(errorCode)) {
                        callOnErrorCB(102, errorCode, errorCode, 0, "");
                    } else {
                        callOnErrorCB(122, msg.what, errorCode, 0, "");
                    }

                    break;
                case 23:
                    /*** 进行下载时间的优化统计[s] ***/
                    setDownloadTimeToPlayer(mPlayDWID);
                    if (mOnInfoListener != null) {
                        mOnInfoListener.onInfo(MediaPlayerManager.this, msg.what, null);
                    }
                    break;


                // 播放内核错误，先尝试切换解码器重试
                case 1000:
                case 1001:
                case 1002:
                case 1003:
                case 1004:
                case 1005:
                case 1006:
                case 1007:
                case 1008:
                case 1009:
                    // This stays 0 unless a download session is stopped below, and it is passed as
                    // the download error code.
                    int offlineErrorCode = 0;
                    if (mDownloadFacade != null && mDownloadFacade.isLocalVideo(mPlayDWID)
                            && 1 == VcSystemInfo.getNetWorkType(mContext)) {
                        if (mReport != null) {
                            mReport.setInner_error(9999);
                        }
                        openLocalVideoByOnline(mMediaPlayer.getPlayerDescriptionId(),
                                msg.arg1);
                        break;
                    }

                    {

                        if (mReport != null) {
                            mReport.setInner_error(msg.what);
                        }

                        // At most two decoder switches are tried. The counter is reset to 0 only
                        // when a switch started from RUNNING reaches prepared, so a third core
                        // error in a row falls through to stopping the download and the error
                        // callback.
                        if (mSysMediaPlayerSwitchTimes < 2) {
                            Log.printTag("MediaPlayerManager.java", 0, 10, "MediaPlayerMgr",
                                    "SysMediaPlayerSwitchTimes System Error, retry: "
                                            + mSysMediaPlayerSwitchTimes);

                            // These flags must be set before the switch message is queued, because
                            // the prepared branch reads them to decide whether to resume, stay
                            // paused or report.
                            mIsSwitchPlayer = true;
                            mMgrStateBeforeSwitchPlayer = mMgrState;
                            // Only arg2 values below the STOPPED ordinal are used as an index into
                            // PlayerState.values(); anything at or above STOPPED is recorded as
                            // IDLE, so the restore logic never sees a stopped state.
                            if (msg.arg2 < IPlayerBase.PlayerState.STOPPED.ordinal()) {
                                mPlayerStateBeforeSwithcPlayer = IPlayerBase.PlayerState.values()[msg.arg2];
                            } else {
                                mPlayerStateBeforeSwithcPlayer = IPlayerBase.PlayerState.IDLE;
                            }

                            //配置切换解码器
                            Message msgSwitchPlayer = new Message();
                            msgSwitchPlayer.what = 1;
                            msgSwitchPlayer.arg1 = 1;

                            // The core's arg1 is forwarded unchanged as arg2 of the internal
                            // switch request.
                            msgSwitchPlayer.arg2 = msg.arg1;
                            mInternalMsgHandler.sendMessage(msgSwitchPlayer);

                            mSysMediaPlayerSwitchTimes++;
                            if (mOnInfoListener != null) {
                                mOnInfoListener.onInfo(MediaPlayerManager.this, 21, null);
                            }
                            // This break skips stopping the download session and the error
                            // callback, so the session stays open for the switched player.
                            break;
                        }
                    }

                    if (mbUseSelfDownloadLib && mPlayDWID > 0 && mDownloadFacade != null) {
                        Log.printTag("MediaPlayerManager.java", 0, 40, "MediaPlayerMgr",
                                "FacadeFactory.getFacade().stopPlay(mPlayID=%d)", mPlayDWID);
                        // The error code is read before stopPlay, and mPlayDWID is zeroed so later
                        // messages see no session.
                        offlineErrorCode = mDownloadFacade.getErrorCode(mPlayDWID);
                        mDownloadFacade.stopPlay(mPlayDWID);
                        mDownloadFacade.setPlayListener(null);
                        mPlayDWID = 0;
                    }
                    callOnErrorCB(122, msg.what, offlineErrorCode,
                            0, "");
                    break;

                default:
                    Log.printTag("MediaPlayerManager.java", 0, 20, "MediaPlayerMgr",
                            "MediaPlayerManager.handleMessage() " + "doesn't handle this msg!!");
                    break;
            }
        }
    }

    /**
     * Groups the model, player code, download code, extra value and detail of one error.
     */
    class ErrorInfo {
        int model;
        int erroCode;
        int dwErrorCode;
        int extra;
        String detailInfo;
    }

    public enum VideoAdState {
        AD_STATE_NONE, AD_STATE_CGIING, AD_STATE_PLAYING, AD_STATE_DONE,
    };

    public enum PlayerMgrState {
        STATE_IDLE, STATE_CGIING, STATE_CGIED, STATE_PREPARING, STATE_PREPARED, STATE_RUNNING, STATE_STOPPED_CAN_CONTINUE,
    }

    /**
     * averBps is the value handed to the quality report when the video is prepared.
     */
    class NetworkSpeed {
        int times;
        int averBps;// 平均网速
        int totalBps;
    }

    NetworkSpeed mNetworkSpeed;


    @Override
    public void pauseDownload() {
        // This calls a static facade method and does not touch this manager's own session.
        FacadeFactory.pauseDownloadOn3G();
    }

    @Override
    public void resumeDownload() {
        FacadeFactory.resumeDownloadOn3G();
    }

    @Override
    public void setOnCaptureImageListener(OnCaptureImageListener listener) {
        mOnCaptureImageListener = listener;

    }
}
