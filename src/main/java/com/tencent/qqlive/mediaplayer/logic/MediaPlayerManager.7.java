package com.tencent.qqlive.mediaplayer.logic;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.util.SparseArray;
import com.tencent.httpproxy.IDownloadFacade;
import com.tencent.httpproxy.IPlayListener;
import com.tencent.httpproxy.ITimecostReport;
import com.tencent.qqlive.mediaplayer.api.TVK_IMediaPlayer;
import com.tencent.qqlive.mediaplayer.api.TVK_PlayerVideoInfo;
import com.tencent.qqlive.mediaplayer.player.IPlayerBase;
import com.tencent.qqlive.mediaplayer.player.PlayerBaseFactory;
import com.tencent.qqlive.mediaplayer.videoad.IVideoAdBase;
import com.tencent.qqlive.mediaplayer.view.IVideoViewBase;
import java.util.Timer;

import pi.Log;

@SuppressLint("HandlerLeak")
public class MediaPlayerManager implements TVK_IMediaPlayer, IPlayListener {

    private int mSysMediaPlayerSwitchTimes;

    // TCP 超时时间
    private int mTcpTimeoutMilliSec;
    private int mRetryTimes;

    private SparseArray<String> mMapPlayerDescID;

    // 界面管理
    private IVideoViewBase mVideoView;

    // 播放器
    private IPlayerBase mMediaPlayer;
    private int mMediaFormat; // 流媒体格式

    private boolean mIsUseSelfPlayer;
    private int mIsUseViewID;

    // 内部事件处理
    private EventHandler mEventHandler;

    private String mQQ;
    private Context mContext;

    // 观察者
    private TVK_IMediaPlayer.OnErrorListener mOnErrorListener;

    private Handler mInternalMsgHandler;
    private PlayerQualityReport mReport;

    /**
     * 状态记录
     */
    private boolean mIsOnlyAudio;
    private boolean mIsChargedVideo;

    // 上次的清晰度
    private String mLastPlaybackDef;
    private boolean mHasRedirectedFormat; // 是否已经重定向格式
    // 内部状态
    private boolean mIsSwitchPlayer;
    private PlayerMgrState mMgrStateBeforeSwitchPlayer;
    private IPlayerBase.PlayerState mPlayerStateBeforeSwithcPlayer; // 视频播放器引擎的播放状态

    private long mVideoDuration;

    private boolean mIsContinuePlay;
    private boolean mbUseSelfDownloadLib;

    private IVideoAdBase mVideoAdBase;
    // 定时器
    private Timer mTimer;

    private boolean mIsFailedLiveOrVodCGI; // 获取vod或live的cgi失败

    // 统计上报
    private int mStartPlayReport;
    private int mOnPrepareReport;
    private int mGetVinfoStartReport;
    private int mGetVinfoCompleteReport;
    private int mReportTypePlayStatus;
    private int mReportTypeGeturlResult;

    private boolean mIsNeedOpenPlayerOnCreated; // 是否需要在surface创建好之后执行打开播放器操作
    private boolean mIsPreparedDownload;
    private boolean mIsPreparedAd;

    private IDownloadFacade mDownloadFacade;

    private boolean mIfSwitchDefinition;
    private long mLastReceiveBytes;
    private boolean mIsPlaySuccess;
    private boolean mRealStartPlay;
    private int mCheckEqualTimesAfterRealPlay;
    private int mCurrentDownloadSize;
    private int mTotalFileSize;
    int mIsHotPlay;
    private int mPlayDWID; // 播放id
    private String mLastUrl;
    private TVK_PlayerVideoInfo mVideoInfo; // 播放信息
    private boolean mAdIsPreparedState;
    private boolean mAdIsDownloadDone;

    public enum VideoAdState {
        AD_STATE_NONE, // 未初始化
        AD_STATE_CGIING, // 正在请求CGI
        AD_STATE_PLAYING, // 正在播放
        AD_STATE_DONE, // 广告结束
    }

    /**
     * callOnErrorCB checks RUNNING and PREPARED in mMgrStateBeforeSwitchPlayer to decide whether a
     * failure happened during a player switch.
     */
    public enum PlayerMgrState {
        STATE_IDLE,
        STATE_CGIING,
        STATE_CGIED,
        STATE_PREPARING,
        STATE_PREPARED,
        STATE_RUNNING,
        STATE_STOPPED_CAN_CONTINUE,
    }

    private PlayerMgrState mMgrState;
    private VideoAdState mAdState;
    private boolean mIsNeedPlayAd;

    private boolean mIsStartBuffing;

    private int mLastCheckPosition;
    private int mCachePercent;
    private int mStartPosition;

    /**
     * Non-static inner class, so each instance holds a reference to its manager. The no-argument
     * form has error code 0 and null detail.
     */
    public class InternException extends RuntimeException {
        /**
         * 错误码
         */
        private int errCode = 0;
        /**
         * 详细错误信息
         */
        private String errDetail;

        public InternException() {
            this.errCode = 0;
            errDetail = null;
        }

        public InternException(int errcode, String errDetail) {
            this.errCode = errcode;
            this.errDetail = errDetail;
        }

        public int getErrCode() {
            return errCode;
        }

        public void setErrCode(int errCode) {
            this.errCode = errCode;
        }

        public String getErrDetail() {
            return errDetail;
        }

        public void setErrDetail(String errDetail) {
            this.errDetail = errDetail;
        }
    }

    /**
     * Acts only in STATE_CGIED; in any other state the call is logged and ignored. Failures go
     * through callOnErrorCB, which resets the manager to IDLE.
     */
    private void PlayLiveVideoWithCGIRet(TvRetCode ret) {
        if (mMgrState != PlayerMgrState.STATE_CGIED) {
            Log.printTag("MediaPlayerManager.java", 0, 40, "MediaPlayerMgr",
                    "PlayLiveVideoWithCGIRet, mMgrState: " + mMgrState);
            return;
        }
        if (ret == null) {
            Log.printTag("MediaPlayerManager.java", 0, 10, "MediaPlayerMgr", "PlayLiveVideoWithCGIRet, param is null");
            callOnErrorCB(123, 100, 0, 0, "");
            return;
        }

        // The state moves to PREPARING before the URL is fetched, so a second call for the same
        // result is ignored.
        mMgrState = MediaPlayerManager.PlayerMgrState.STATE_PREPARING;

        String strURL;

        strURL = LiveGetInfo.getLiveUrl(ret.getProgId(), mQQ, PlayerStrategy.getLiveStreamingFormat(mContext, mVideoInfo)
                == 2, mIsOnlyAudio, mContext);
        // mLastUrl is what openPlayerWithPosition reopens.
        mLastUrl = strURL;
        // mMediaFormat keeps the live format so a later reopen through openPlayerWithPosition uses
        // the same one.
        mMediaFormat = PlayerStrategy.getLiveStreamingFormat(mContext, mVideoInfo);

        if (TextUtils.isEmpty(strURL)) {
            Log.printTag("MediaPlayerManager.java", 0, 10, "MediaPlayerMgr", "PlayLiveVideoWithCGIRet, url is null");
            callOnErrorCB(123, 107, 0, 0, "");
            return;
        }

        try {
            int playerID = PlayerStrategy.selectPlayer(mContext, mVideoInfo, mLastPlaybackDef, PlayerStrategy.getLiveStreamingFormat(mContext, mVideoInfo));
            createPlayer(playerID);

            Log.printTag("MediaPlayerManager.java", 0, 40, "MediaPlayerMgr",
                    "PlayLiveVideoWithCGIRet, cgi return ok, url: " + mLastUrl);

            int vtype = mReport.getPlayMode();
            // Play start is reported only for a fresh play, not for continue play or a definition
            // switch.
            if (!mIsContinuePlay && !mIfSwitchDefinition) {
                mReport.startPlay(0, vtype);
            }

            // Live streams always open at position 0.
            mStartPosition = 0;

            // When the surface is not ready, opening is deferred through
            // mIsNeedOpenPlayerOnCreated, and the statistics timer is not started on this path.
            if (!mVideoView.isSurfaceReady(mMediaPlayer.getViewID())) {
                // 如果surface没有创建，等待创建完毕再打开
                mIsNeedOpenPlayerOnCreated = true;
                Log.printTag("MediaPlayerManager.java", 0, 20, "MediaPlayerMgr",
                        "PlayLiveVideoWithCGIRet, surface have not create, wait surface create");
            } else {
                mMediaPlayer.OpenPlayerByURL(strURL, 1,
                        PlayerStrategy.getLiveStreamingFormat(mContext, mVideoInfo), mStartPosition, mQQ, mIsOnlyAudio);
                startStatTimer();
            }
        } catch (InternException e) {
            Util.e("MediaPlayerMgr", e);
            Log.printTag("MediaPlayerManager.java", 0, 10, "MediaPlayerMgr",
                    "PlayLiveVideoWithCGIRet error: " + e.getErrDetail());
            callOnErrorCB(123, e.getErrCode(), 0, 0, "");
            return;
        } catch (Exception e) {
            Util.e("MediaPlayerMgr", e);
            Log.printTag("MediaPlayerManager.java", 0, 10, "MediaPlayerMgr",
                    "PlayLiveVideoWithCGIRet,open error: " + e.toString());
            callOnErrorCB(123, 102, 0, 0, "");
            return;
        }
    }

    // 设置下载耗时信息到播放器
    private void setDownloadTimeToPlayer(int PlayId) {
        // Runs only with the self-developed download library, a player and a facade; if there is
        // no timecost report for PlayId, nothing is set.
        if ((mbUseSelfDownloadLib) && (mMediaPlayer != null) && (mDownloadFacade != null)) {
            ITimecostReport report = mDownloadFacade.getTimecostReport(PlayId);
            if (report != null) {
                if (mMediaPlayer != null) {
                    mMediaPlayer.setExtraDownloadInfo(
                            report.getvinfo(), report.getkey(),
                            report.syncTime(),
                            report.getTS(0),
                            report.getM3U8(), 0);
                } else {
                    Log.printTag("MediaPlayerManager.java", 1569, 20, "MediaPlayerMgr", "mMediaPlayer is NULL");
                }
            }
        }
    }

    // 根据播放器类型创建播放器
    private void createPlayer(int playerDescID) throws Exception {
        // The event handler is created once and reused. It binds to the calling thread's looper,
        // or to the main looper when the thread has none.
        if (mEventHandler == null) {
            Looper looper = Looper.myLooper();
            if (looper != null) {
                mEventHandler = new EventHandler(looper);
            } else {
                Looper looper1 = Looper.getMainLooper();

                if (looper1 == null) {
                    Log.printTag("MediaPlayerManager.java", 0, 10, "MediaPlayerMgr",
                            "createPlayer, mEventHandler is NULL");
                    mEventHandler = null;
                    throw new InternException(104, "event handler is null");
                }
                // The calling thread has no looper here, so prepare() gives it one; the handler
                // itself is still bound to the main looper.
                Looper.prepare();
                mEventHandler = new EventHandler(looper1);
            }
        }

        // Player ID 1 selects the system player. Every other ID selects the self-developed player,
        // which needs getCpuArchitecture() of 6 or more and otherwise fails with code 106.
        if (1 == playerDescID) {
            mIsUseSelfPlayer = false;
            mMediaPlayer = PlayerBaseFactory.CreateSystemMediaPlayer(mContext, mEventHandler, mVideoView);
            mMediaPlayer.DealDisplaySurfaceView();

            // The TCP timeout is applied only when it is positive; zero retries is accepted.
            if (mTcpTimeoutMilliSec > 0 && mRetryTimes >= 0) {
                mMediaPlayer.setTcpTimeOut(mTcpTimeoutMilliSec, mRetryTimes);
            }
            mIsUseViewID = mMediaPlayer.getViewID();
        } else {
            if (VcSystemInfo.getCpuArchitecture() < 6) {
                Log.printTag("MediaPlayerManager.java", 0, 10, "MediaPlayerMgr",
                        "createPlayer fail, because device chip not support, chip: " + VcSystemInfo.getCpuArchitecture());
                throw new InternException(106, "device chip not support, chip: " + VcSystemInfo.getCpuArchitecture());
            }
            mIsUseSelfPlayer = true;
            mMediaPlayer = PlayerBaseFactory.CreateSelfDevelopedMediaPlayer(mContext, mEventHandler, mVideoView);
            mMediaPlayer.DealDisplaySurfaceView();

            if (mTcpTimeoutMilliSec > 0 && mRetryTimes >= 0) {
                mMediaPlayer.setTcpTimeOut(mTcpTimeoutMilliSec, mRetryTimes);
            }
            mIsUseViewID = mMediaPlayer.getViewID();
        }
        // Unknown player IDs are logged through key2Value instead of failing.
        Log.printTag("MediaPlayerManager.java", 0, 40, "MediaPlayerMgr",
                "To create: " + key2Value(mMapPlayerDescID, playerDescID) + " viewID: " + mIsUseViewID);
    }

    /**
     * Reopens mLastUrl with mMediaFormat. Play type 1 is passed as 1 and any other play type as 2.
     */
    private void openPlayerWithPosition(int playerDescID, int lastPostion) {
        try {
            mMgrState = MediaPlayerManager.PlayerMgrState.STATE_PREPARING;
            createPlayer(playerDescID);

            // surface没有准备好，等待创建完毕再打开
            if (!mVideoView.isSurfaceReady(mMediaPlayer.getViewID())) {
                mIsNeedOpenPlayerOnCreated = true;
                Log.printTag("MediaPlayerManager.java", 0, 20, "MediaPlayerMgr",
                        "onPlayInfoData, surface have not create, wait surface create");
            } else {
                mMediaPlayer.OpenPlayerByURL(mLastUrl, (mVideoInfo.getPlayType() == 1) ? 1
                        : 2, mMediaFormat, lastPostion, mQQ, mIsOnlyAudio);
            }
        } catch (InternException e) {
            Util.e("MediaPlayerMgr", e);
            Log.printTag("MediaPlayerManager.java", 0, 10, "MediaPlayerMgr",
                    "openPlayerWithPosition,open error: " + e.toString());
            // In this branch the detail code stays 0; the download session is still stopped and
            // its listener detached.
            int dwDetailErrorCode = 0;
            if (mbUseSelfDownloadLib && (mPlayDWID > 0)) {
                Log.printTag("MediaPlayerManager.java", 0, 40, "MediaPlayerMgr",
                        "FacadeFactory.getFacade().stopPlay(mPlayID=%d)", mPlayDWID);
                mDownloadFacade.stopPlay(mPlayDWID);
                mDownloadFacade.setPlayListener(null);
            }
            callOnErrorCB(123, e.getErrCode(), dwDetailErrorCode, 0, "");
            return;
        } catch (Exception e) {
            Util.e("MediaPlayerMgr", e);
            Log.printTag("MediaPlayerManager.java", 0, 10, "MediaPlayerMgr",
                    "openPlayerWithPosition,open error: " + e.toString());
            int dwDetailErrorCode = 0;
            if (mbUseSelfDownloadLib && (mPlayDWID > 0) && (mDownloadFacade != null)) {
                Log.printTag("MediaPlayerManager.java", 0, 40, "MediaPlayerMgr",
                        "FacadeFactory.getFacade().stopPlay(mPlayID=%d)", mPlayDWID);
                // The download error code is taken while the session is still open, before
                // stopPlay.
                dwDetailErrorCode = mDownloadFacade.getErrorCode(mPlayDWID);
                mDownloadFacade.stopPlay(mPlayDWID);
                mDownloadFacade.setPlayListener(null);
            }
            callOnErrorCB(123, 102, dwDetailErrorCode, 0, "");

            return;
        }
    }

    /**
     * Only format 6 with a download facade can be opened here; any other format fails with code
     * 100. When the surface is not ready, the method returns before building the URL, so mLastUrl
     * is unchanged.
     */
    private void openLocalVideoByOnline(int playerDescID, int startPositio) {
        try {
            mMgrState = MediaPlayerManager.PlayerMgrState.STATE_PREPARING;
            createPlayer(playerDescID);

            // surface没有准备好，等待创建完毕再打开
            if (!isSurfaceReady()) {
                mIsNeedOpenPlayerOnCreated = true;
                Log.printTag("MediaPlayerManager.java", 0, 10, "MediaPlayerMgr",
                        "openLocalVideoByOnline, surface have not create, wait surface create");
                return;
            } else { // surface already create
                if (mMediaFormat == 6 && mDownloadFacade != null) {

                    String playUrl = mDownloadFacade.buildPlayURLMP4(mPlayDWID, true);
                    // An empty built URL fails with code 107 after the download session is
                    // stopped.
                    if (TextUtils.isEmpty(playUrl)) {
                        Log.printTag("MediaPlayerManager.java", 0, 10, "MediaPlayerMgr",
                                "openLocalVideoByOnline, build url is null");
                        int dwDetailErrorCode = 0;
                        if (mbUseSelfDownloadLib && (mPlayDWID > 0)) {
                            Log.printTag("MediaPlayerManager.java", 0, 40, "MediaPlayerMgr",
                                    "FacadeFactory.getFacade().stopPlay(mPlayID=%d)", mPlayDWID);
                            dwDetailErrorCode = mDownloadFacade.getErrorCode(mPlayDWID);
                            mDownloadFacade.stopPlay(mPlayDWID);
                            mDownloadFacade.setPlayListener(null);
                        }
                        callOnErrorCB(123, 107, dwDetailErrorCode, 0, "");
                        return;
                    }
                    // This logs the previous URL; mLastUrl is replaced on the next line.
                    Log.printTag("MediaPlayerManager.java", 0, 20, "MediaPlayerMgr",
                            "openLocalVideoByOnline, mLastUrl: " + mLastUrl);
                    mLastUrl = playUrl;
                    mMediaPlayer.OpenPlayerByURL(mLastUrl, (mVideoInfo.getPlayType() == 1) ? 1
                            : 2, mMediaFormat, startPositio, mQQ, mIsOnlyAudio);
                } else {
                    Log.printTag("MediaPlayerManager.java", 0, 10, "MediaPlayerMgr",
                            "openLocalVideoByOnline, fmt error: " + mMediaFormat);
                    int dwDetailErrorCode = 0;
                    if (mbUseSelfDownloadLib && (mPlayDWID > 0)) {
                        Log.printTag("MediaPlayerManager.java", 0, 40, "MediaPlayerMgr",
                                "FacadeFactory.getFacade().stopPlay(mPlayID=%d)", mPlayDWID);
                        dwDetailErrorCode = mDownloadFacade.getErrorCode(mPlayDWID);
                        mDownloadFacade.stopPlay(mPlayDWID);
                        mDownloadFacade.setPlayListener(null);
                    }
                    callOnErrorCB(123, 100, dwDetailErrorCode, 0, "");
                    return;
                }
            }
        } catch (InternException e) {
            Util.e("MediaPlayerMgr", e);
            Log.printTag("MediaPlayerManager.java", 0, 10, "MediaPlayerMgr",
                    "openLocalVideoByOnline error: " + e.getErrDetail());
            int dwDetailErrorCode = 0;
            if (mbUseSelfDownloadLib && (mPlayDWID > 0)) {
                Log.printTag("MediaPlayerManager.java", 0, 40, "MediaPlayerMgr",
                        "FacadeFactory.getFacade().stopPlay(mPlayID=%d)", mPlayDWID);
                dwDetailErrorCode = mDownloadFacade.getErrorCode(mPlayDWID);
                mDownloadFacade.stopPlay(mPlayDWID);
                mDownloadFacade.setPlayListener(null);
            }
            callOnErrorCB(123, e.getErrCode(), dwDetailErrorCode, 0, "");
            return;
        } catch (Exception e) {
            Util.e("MediaPlayerMgr", e);
            Log.printTag("MediaPlayerManager.java", 0, 10, "MediaPlayerMgr",
                    "openLocalVideoByOnline,open error: " + e.toString());
            int dwDetailErrorCode = 0;
            if (mbUseSelfDownloadLib && (mPlayDWID > 0)) {
                Log.printTag("MediaPlayerManager.java", 0, 40, "MediaPlayerMgr",
                        "FacadeFactory.getFacade().stopPlay(mPlayID=%d)", mPlayDWID);
                dwDetailErrorCode = mDownloadFacade.getErrorCode(mPlayDWID);
                mDownloadFacade.stopPlay(mPlayDWID);
                mDownloadFacade.setPlayListener(null);
            }
            callOnErrorCB(123, 102, dwDetailErrorCode, 0, "");
            return;
        }
    }

    /**
     * Error codes are remapped before the listener sees them. 2011 to 2014 become 204 while
     * switching players away from a RUNNING or PREPARED state, and 201 otherwise. 202 and 203
     * become 200 only in that switching case. 2041 to 2044 always become 204. Any other code
     * passes through unchanged. For example, what=2012 with no switch in progress reaches the
     * listener as 201.
     */
    private void callOnErrorCB(final int model, final int what, final int dwErrorCode, final int extra, final String detailInfo) {
        if (mReport != null) {
            mReport.setPlayerErrorNo(what);
            mReport.setDownload_LastError(dwErrorCode);
            finishReport();
            resetReport();
        }

        Log.printTag("MediaPlayerManager.java", 0, 10, "MediaPlayerMgr",
                "callOnErrorCB = " + model + ",what = " + what + ",extra= " + extra);

        int what2 = what;
        if ((2011 == what) || (2012 == what) || (2013 == what) || (2014 == what)) {
            if (mIsSwitchPlayer && ((mMgrStateBeforeSwitchPlayer == PlayerMgrState.STATE_RUNNING) || (mMgrStateBeforeSwitchPlayer == PlayerMgrState.STATE_PREPARED))) {
                // 如果播放器正在切换播放器
                what2 = 204;
            } else {
                // 未在切换播放器
                what2 = 201;
            }
        }

        if ((202 == what) || (203 == what)) {
            if (mIsSwitchPlayer && ((mMgrStateBeforeSwitchPlayer == PlayerMgrState.STATE_RUNNING) || (mMgrStateBeforeSwitchPlayer == PlayerMgrState.STATE_PREPARED))) {
                what2 = 200;
            }
        }

        if ((2041 == what) || (2042 == what) || (2043 == what) || (2044 == what)) {
            what2 = 204;
        }

        // All state is cleared before the listener runs, so the manager is already IDLE and
        // mMediaPlayer is null when onError fires.
        reset();
        resetReport();
        mMediaPlayer = null;

        // 非主线程，通过内部Handler回调错误
        if (Looper.myLooper() != Looper.getMainLooper()) {

            Message msg = new Message();
            msg.what = 2; // 错误回调
            msg.arg1 = model;
            msg.arg2 = what2;
            msg.obj = detailInfo;
            mInternalMsgHandler.sendMessage(msg);
        } else { // 主线程直接回调
            if (mOnErrorListener != null) {
                mOnErrorListener.onError(this, model, what2, extra, detailInfo);
            }
        }

    }

    /**
     * Returns the manager to STATE_IDLE and the ad state to AD_STATE_NONE. mMediaPlayer,
     * mVideoInfo, mLastUrl and mQQ are left untouched.
     */
    private void reset() {
        // 内部状态
        mMgrState = MediaPlayerManager.PlayerMgrState.STATE_IDLE;
        mAdState = VideoAdState.AD_STATE_NONE;
        mMgrStateBeforeSwitchPlayer = PlayerMgrState.STATE_IDLE;
        mPlayerStateBeforeSwithcPlayer = IPlayerBase.PlayerState.IDLE;
        mIsSwitchPlayer = false;

        mbUseSelfDownloadLib = false;// 是否使用自研下载库

        mHasRedirectedFormat = false;
        mCachePercent = 0;
        mStartPosition = 0;

        mVideoDuration = 0;

        mIsChargedVideo = false;
        mLastPlaybackDef = "";
        mIsContinuePlay = false;

        mPlayDWID = 0;
        mIsFailedLiveOrVodCGI = false;

        // 统计上报相关
        mStartPlayReport = 0;
        mOnPrepareReport = 0;
        mGetVinfoStartReport = 0;
        mGetVinfoCompleteReport = 0;
        mReportTypePlayStatus = 0;
        // The URL result report type restarts at 1, not 0 like the other report fields.
        mReportTypeGeturlResult = 1;

        mAdIsPreparedState = false;
        mAdIsDownloadDone = false;
        mIsNeedPlayAd = false;
        mIsPreparedAd = false;

        mSysMediaPlayerSwitchTimes = 0;
        mIsPreparedDownload = false;

        if (mVideoAdBase != null) {
            mVideoAdBase.setVideoAdListener(null);
            mVideoAdBase = null;
        }

        // A cancelled Timer cannot be scheduled again, so the reference is dropped and the next
        // statistics timer needs a new Timer.
        if (mTimer != null) {
            mTimer.purge();
            mTimer.cancel();
            mTimer = null;
        }

        // These are the message codes cleared on reset. A new message type posted to mEventHandler
        // must be added here, or it can still be delivered after reset.
        if (mEventHandler != null) {
            mEventHandler.removeMessages(2);
            mEventHandler.removeMessages(0);
            mEventHandler.removeMessages(1);
            mEventHandler.removeMessages(3);
            mEventHandler.removeMessages(21);
            mEventHandler.removeMessages(22);
            mEventHandler.removeMessages(23);
            mEventHandler.removeMessages(80);
            mEventHandler.removeMessages(1000);
            mEventHandler.removeMessages(1001);
            mEventHandler.removeMessages(1002);
            mEventHandler.removeMessages(1003);
            mEventHandler.removeMessages(1004);
            mEventHandler.removeMessages(1005);
            mEventHandler.removeMessages(1006);
            mEventHandler.removeMessages(1007);
            mEventHandler.removeMessages(1008);
            mEventHandler.removeMessages(1009);
            mEventHandler.removeMessages(200);
            mEventHandler.removeMessages(201);
            mEventHandler.removeMessages(202);
            mEventHandler.removeMessages(203);
            mEventHandler.removeMessages(204);
            mEventHandler.removeMessages(2011);
            mEventHandler.removeMessages(2012);
            mEventHandler.removeMessages(2013);
            mEventHandler.removeMessages(2014);
            mEventHandler.removeMessages(2041);
            mEventHandler.removeMessages(2042);
            mEventHandler.removeMessages(2043);
            mEventHandler.removeMessages(2044);
        }
    }

    /**
     * Clears only per-play statistics; it is called after an error, and callOnErrorCB runs it a
     * second time when mReport exists.
     */
    private void resetReport() {
        mIfSwitchDefinition = false;

        mLastReceiveBytes = 0;
        mIsPlaySuccess = false;
        mRealStartPlay = false;
        mCheckEqualTimesAfterRealPlay = 0;
        mCurrentDownloadSize = 0;
        mTotalFileSize = 0;

        mIsStartBuffing = false;

        mLastCheckPosition = 0;
        mIsHotPlay = 0;
    }

    /**
     * indexOfKey tells an absent key apart from a stored value, so IDs with no name still print,
     * for example key 7 prints as "Unknown(id=7)". mapping must not be null.
     */
    private String key2Value(SparseArray<String> mapping, final int key) {
        int ret = mapping.indexOfKey(key);
        if (ret >= 0) {
            return mapping.get(key);
        } else {
            return "Unknown(id=" + key + ")";
        }
    }

}
