package com.tencent.qqlive.mediaplayer.logic;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.util.SparseArray;
import com.tencent.httpproxy.IDownloadFacade;
import com.tencent.httpproxy.IPlayListener;
import com.tencent.qqlive.mediaplayer.api.TVK_IMediaPlayer;
import com.tencent.qqlive.mediaplayer.api.TVK_PlayerVideoInfo;
import com.tencent.qqlive.mediaplayer.player.IPlayerBase;
import com.tencent.qqlive.mediaplayer.videoad.IVideoAdBase;

import pi.Log;

@SuppressLint("HandlerLeak")
public class MediaPlayerManager implements TVK_IMediaPlayer, IPlayListener {
    /**
     * Carries the error code that ContinueLastPlay forwards to callOnErrorCB. The default is code
     * 0 with no detail.
     */
    public class InternException extends RuntimeException {
        private int errCode = 0;
        private String errDetail = null;

        public InternException() {

        }

        public InternException(int errCode, String errDetail) {
            this.errCode = errCode;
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

    public enum PlayerMgrState {
        /**
         * STATE_STOPPED_CAN_CONTINUE is entered on surface loss and is the only state
         * ContinueLastPlay acts on.
         */
        STATE_IDLE, STATE_CGIING, STATE_CGIED, STATE_PREPARING, STATE_PREPARED, STATE_RUNNING, STATE_STOPPED_CAN_CONTINUE
    }

    public enum VideoAdState {
        AD_STATE_NONE, AD_STATE_CGIING, AD_STATE_PLAYING, AD_STATE_DONE
    }

    private IDownloadFacade mDownloadFacade;
    private Context mContext;
    private PlayerMgrState mMgrState;

    private String mQQ;
    private boolean mbUseSelfDownloadLib;
    private int mReportSerialNo;
    private boolean mAdIsPreparedState;
    private boolean mIsSwitchPlayer;
    private boolean mIsOnlyAudio;
    private TVK_PlayerVideoInfo mVideoInfo;
    private int mMediaFormat;
    private boolean mIsChargedVideo;
    private String mLastPlaybackDef; // Last definition, maybe it will change
    private boolean mIsSeeking;

    /**
     * Empty means no playback URL is known yet, and ContinueLastPlay will fetch it again.
     */
    private String mLastUrl;

    private boolean mIsUseSelfPlayer;
    private int mIsUseViewID;

    private int mStartPosition;
    private int mLastPlayingPosition;
    private boolean mIsContinuePlay;
    private IPlayerBase mMediaPlayer;
    private TVK_IMediaPlayer.OnVideoPreparingListener mOnVideoPreparingListener;


    private long mVideoDuration;
    /**
     * Download session ID. A value of 0 or less (set to -1 after stopping) means there is no
     * session to stop.
     */
    private int mPlayDWID;

    private IVideoAdBase mVideoAdBase;
    private VideoAdState mAdState;

    private long mStartTimeStmp;
    /**
     * 0 until the first play-count report of a playback, then 1.
     */
    private int mStartPlayReport;

    private int mReportTypeGeturlResult;

    private boolean mRealStartPlay;
    private boolean mIsFailedLiveOrVodCGI;
    private boolean mIfSwitchDefinition;
    private boolean mIsPlaySuccess;

    private PlayerQualityReport mReport;
    private int mReportTypePlayStatus;

    int mIsHotPlay;

    ExternVideoParams mExternVideoParams;
    private SparseArray<String> mMapRequestType;

    /**
     * Handles loss of a render surface. The player is stopped while the position is kept, so
     * ContinueLastPlay can reopen the same URL later. Nothing happens when idle or already
     * stopped-for-continue.
     */
    public void OnSurfaceDestory(int viewID) {
        if (mMgrState == PlayerMgrState.STATE_IDLE || mMgrState == PlayerMgrState.STATE_STOPPED_CAN_CONTINUE) {
            // already destroy
            Log.printTag("MediaPlayerManager.java", 0, 40,
                    "MediaPlayerMgr",
                    "OnSurfaceDestory, return,state error: " + mMgrState);
            return;
        }
        Log.printTag("MediaPlayerManager.java", 0, 40,
                "MediaPlayerMgr",
                "OnSurfaceDestory, viewID:" + viewID + ", State: " + mMgrState + ", mAdState: " + mAdState);

        // The ad owns this surface only while it is being fetched or played and its view ID
        // matches. In that case only the ad is closed, and the main player state is left
        // untouched.
        if ((mAdState == VideoAdState.AD_STATE_PLAYING || mAdState == VideoAdState.AD_STATE_CGIING)
                && mVideoAdBase != null
                && viewID == mVideoAdBase.getViewID()) // match the AD
        {
            if (mVideoAdBase == null) {
                Log.printTag("MediaPlayerManager.java", 0, 10,
                        "MediaPlayerMgr",
                        "OnSurfaceDestory, pointer is null");
                return;
            }

            mVideoAdBase.CloseAdVideoBySurfaceDestroy();

            return;
        } else if ((mAdState != VideoAdState.AD_STATE_PLAYING && mAdState != VideoAdState.AD_STATE_CGIING)
                || mVideoAdBase == null
                || viewID == mVideoAdBase.getViewID()) // neither AD nor surface mismatch
        {
            try {
                // Before the player is prepared it has no meaningful position, so the requested
                // start position is kept. Duration is zeroed so GetDuration queries it again after
                // reopening.
                if (mMgrState == PlayerMgrState.STATE_CGIING
                        || mMgrState == PlayerMgrState.STATE_CGIED
                        || mMgrState == PlayerMgrState.STATE_PREPARING) {
                    mLastPlayingPosition = mStartPosition;
                    mVideoDuration = 0;
                } else if (mMgrState == PlayerMgrState.STATE_PREPARED) {
                    // A seek may already have been applied by now, so mStartPosition is taken
                    // rather than the player's current position.
                    mLastPlayingPosition = mStartPosition;// 这个时候可能已经执行了sek操作
                    mVideoDuration = (int) mMediaPlayer.GetDuration();
                } else {
                    mLastPlayingPosition = (int) mMediaPlayer.GetCurrentPostion();
                    mVideoDuration = (int) mMediaPlayer.GetDuration();
                }

                // No URL has been obtained yet. Clearing mLastUrl makes ContinueLastPlay request
                // it again instead of reopening a stale one.
                if (mMgrState == PlayerMgrState.STATE_CGIING
                        || mMgrState == PlayerMgrState.STATE_CGIED) {
                    mLastUrl = "";
                    mMgrState = PlayerMgrState.STATE_STOPPED_CAN_CONTINUE;
                    return;
                }

                if (mMediaPlayer == null) {
                    Log.printTag("MediaPlayerManager.java", 0, 20,
                            "MediaPlayerMgr",
                            "OnSurfaceDestory,Pointer 'mMediaPlayer' is NullPointer!!");
                    return;
                }

                // A destroyed surface belonging to another view leaves this player running and the
                // state unchanged.
                if (mMediaPlayer.getViewID() != viewID) {
                    Log.printTag("MediaPlayerManager.java", 0, 40,
                            "MediaPlayerMgr",
                            "OnSurfaceDestory, type not equal,ignore");
                    return;
                }

                // ContinueLastPlay resumes only when called with this same view ID.
                mIsUseViewID = mMediaPlayer.getViewID();
                mMgrState = PlayerMgrState.STATE_STOPPED_CAN_CONTINUE;// for
                // SurfaceDestory,continuePlay
                Log.printTag("MediaPlayerManager.java", 0, 40,
                        "MediaPlayerMgr",
                        "OnSurfaceDestory, lastPosition: " + mLastPlayingPosition);
                mRealStartPlay = false;
                mMediaPlayer.Stop();
                mMediaPlayer = null;
            } catch (Exception e) {
                Log.printTag("MediaPlayerManager.java", 0, 20,
                        "MediaPlayerMgr",
                        "OnSurfaceDestory," + "stop mediaplayer, Exception happened: " + e.toString());
                Util.e("MediaPlayerMgr", e);
                return;
            }
        } else {
            Log.printTag("MediaPlayerManager.java", 0, 40,
                    "MediaPlayerMgr",
                    "OnSurfaceDestory, adState: " + mAdState + ", not selfSurface,return");
            return;
        }
    }

    /**
     * Resumes after a surface loss, and only from STATE_STOPPED_CAN_CONTINUE. With no saved URL,
     * the URL is fetched again. Otherwise a new player is created and opened at
     * mLastPlayingPosition.
     */
    private void ContinueLastPlay(int viewID) {
        if (mMgrState != PlayerMgrState.STATE_STOPPED_CAN_CONTINUE) {
            Log.printTag("MediaPlayerManager.java", 0, 20,
                    "MediaPlayerMgr",
                    "ContinueLastPlay, state error: " + mMgrState);
            return;
        }

        if (null != mOnVideoPreparingListener) {
            Log.printTag("MediaPlayerManager.java", 0, 40,
                    "MediaPlayerMgr",
                    "ContinueLastPlay, call onVideoPreparing");
            mOnVideoPreparingListener.onVideoPreparing(this);// send message to
            // caller
        }

        mIsSwitchPlayer = false;
        if (TextUtils.isEmpty(mLastUrl)) {
            Log.printTag("MediaPlayerManager.java", 0, 20,
                    "MediaPlayerMgr",
                    "ContinueLastPlay, url is null, try again cgi ");
            // set mgr state to "cgiing", and re-get the playback url
            mMgrState = PlayerMgrState.STATE_CGIING;

            // The previous download session is closed before a new one starts. Setting mPlayDWID
            // to -1 makes every later stopPlay guard (mPlayDWID > 0) skip it.
            if (mbUseSelfDownloadLib && mPlayDWID > 0) {
                Log.printTag("MediaPlayerManager.java", 0, 40,
                        "MediaPlayerMgr",
                        "FacadeFactory.getFacade().stopPlay(mPlayID=%d)", mPlayDWID);
                mDownloadFacade.stopPlay(mPlayDWID);
                mDownloadFacade.setPlayListener(null);
                mPlayDWID = -1;
            }

            mStartTimeStmp = System.currentTimeMillis();

            // Play type 1 takes the live path, which runs on its own thread. All other types are
            // forced to type 2 through the download library.
            if (1 == mVideoInfo.getPlayType()) {
                mbUseSelfDownloadLib = false;
                mVideoInfo.setPlayType(1);

                new Thread() {
                    @Override
                    public void run() {
                        processLivePlayer(mVideoInfo.getVid()); // 直播：根据VID得到播放地址
                    }
                }.start();
            } else {
                mbUseSelfDownloadLib = true;
                mVideoInfo.setPlayType(2);
                int reqType = PlayerStrategy.getFirstTryFormatForVOD(); // 由vid向cdn请求得到点播视频的播放地址
                Log.printTag("MediaPlayerManager.java", 0, 40,
                        "MediaPlayerMgr",
                        "ContinueLastPlay, Send out request... | vid=" + mVideoInfo.getVid() + " | def="
                                + mLastPlaybackDef + " | type=" + key2Value(mMapRequestType, reqType));
                mIsFailedLiveOrVodCGI = false;
                // The listener is registered before the session starts, and the returned ID is
                // what every stopPlay call later uses.
                mDownloadFacade.setPlayListener(this);
                mDownloadFacade.pushEvent(6);
                mPlayDWID = mDownloadFacade.startPlayEx_V4(reqType, mVideoInfo.getCid(), mVideoInfo.getVid(),
                        mLastPlaybackDef, mIsChargedVideo,
                        mVideoInfo.isDrm());
            }

            return;
        }

        try {
            if (mIsUseViewID != viewID) {
                Log.printTag("MediaPlayerManager.java", 0, 40,
                        "MediaPlayerMgr",
                        "ContinueLastPlay, surface type not equal,viewID: " + viewID);
                return;
            }

            // While set, GetCurrentPostion reports the saved position, and StartVideo skips the
            // play-count report, clearing the flag instead.
            mIsContinuePlay = true;
            mMgrState = PlayerMgrState.STATE_PREPARING;// set mgr state to
            // "preparing"

            Intent i = new Intent("com.android.music.musicservicecommand");// 发送广播命令，使得音乐播暂停
            // Asks the system music service to pause so both do not play sounds at once.
            i.putExtra("command", "pause");
            mContext.sendBroadcast(i);

            int playerDescID = 1;
            if (mIsUseSelfPlayer == true) {
                playerDescID = 2;
            }

            Log.printTag("MediaPlayerManager.java", 0, 40,
                    "MediaPlayerMgr",
                    "ContinueLastPlay, url: " + mLastUrl + " startpos: " + mLastPlayingPosition);
            createPlayer(playerDescID); // 创建播放器

            mMediaPlayer.OpenPlayerByURL(mLastUrl, (mVideoInfo.getPlayType() == 1)
                            ? 1 : 2, mMediaFormat,
                    mLastPlayingPosition, mQQ, mIsOnlyAudio); // 重新初始化播放器
            // If the surface is lost again while preparing, OnSurfaceDestory saves this position
            // rather than zero.
            mStartPosition = mLastPlayingPosition;
            startStatTimer();
        } catch (InternException internException) {
            Util.e("MediaPlayerMgr", internException);
            Log.printTag("MediaPlayerManager.java", 0, 10,
                    "MediaPlayerMgr",
                    "ContinueLastPlay error: " + internException.getErrDetail());

            if (mbUseSelfDownloadLib && mPlayDWID > 0) {
                Log.printTag("MediaPlayerManager.java", 0, 40,
                        "MediaPlayerMgr",
                        "FacadeFactory.getFacade().stopPlay(mPlayID=%d)", mPlayDWID);
                mDownloadFacade.stopPlay(mPlayDWID);
                mDownloadFacade.setPlayListener(null);
            }

            callOnErrorCB(123, internException.getErrCode(), 0, 0, "");
            return;
        } catch (Exception e) {
            Util.e("MediaPlayerMgr", e);
            Log.printTag("MediaPlayerManager.java", 0, 10,
                    "MediaPlayerMgr",
                    "ContinueLastPlay error: " + e.toString());

            if (mbUseSelfDownloadLib && mPlayDWID > 0) {
                Log.printTag("MediaPlayerManager.java", 0, 40,
                        "MediaPlayerMgr",
                        "FacadeFactory.getFacade().stopPlay(mPlayID=%d)", mPlayDWID);
                mDownloadFacade.stopPlay(mPlayDWID);
                mDownloadFacade.setPlayListener(null);
            }

            callOnErrorCB(123, 102, 0, 0, "");
            return;
        }
    }


    /**
     * A prepared main video, or a prepared ad, starts from the beginning. Anything else is treated
     * as a resume. The ad flag is cleared so a second Start resumes.
     */
    @Override
    public void Start() {
        if ((PlayerMgrState.STATE_PREPARED == mMgrState) || mAdIsPreparedState) {
            mAdIsPreparedState = false;
            StartVideo();
        } else {
            ResumeVideo();
        }
    }

    @Override
    public void Pause() {
        if (mAdState == VideoAdState.AD_STATE_PLAYING) {
            if (mVideoAdBase == null) {
                Log.printTag("MediaPlayerManager.java", 0, 10,
                        "MediaPlayerMgr",
                        "Pause, state is error");
                return;
            }

            mVideoAdBase.pauseAd();
        } else {
            try {
                if (mMediaPlayer == null) {
                    Log.printTag("MediaPlayerManager.java", 0, 20,
                            "MediaPlayerMgr",
                            "Pause, mMediaPlayer is null ");
                    return;
                }
                Log.printTag("MediaPlayerManager.java", 0, 40,
                        "MediaPlayerMgr",
                        "Pause");
                mMediaPlayer.Pause();
                mReport.onPause();
            } catch (Exception e) {
                Log.printTag("MediaPlayerManager.java", 0, 20,
                        "MediaPlayerMgr",
                        "Pause, Exception happened: " + e.toString());
                Util.e("MediaPlayerMgr", e);
            }
        }
    }

    /**
     * 开始视频播放，control 接口函数
     */
    public void StartVideo() {
        if (mVideoInfo.getPlayWindowType() == 1) {
            mReportTypePlayStatus = 2;
        } else {
            mReportTypePlayStatus = 1;
        }
        mReport.setPlayStatus(mReportTypePlayStatus);

        if (mAdState == VideoAdState.AD_STATE_PLAYING) {
            if (mVideoAdBase == null) {
                Log.printTag("MediaPlayerManager.java", 0, 10,
                        "MediaPlayerMgr",
                        "StartVideo, adbase is null");
                return;
            }

            // Read before startAd is called.
            boolean isAdContinuePlay = mVideoAdBase.IsContinuePlaying();
            Log.printTag("MediaPlayerManager.java", 0, 40,
                    "MediaPlayerMgr",
                    "StartVideo ad");
            mVideoAdBase.startAd();
            if (mIfSwitchDefinition) {
                mReport.finishedSwitchDefinition(true);
            } else if (!isAdContinuePlay) {
                mReport.setDlType(-1);
                Log.printTag("", 0, 10,
                        "播放量上报",
                        "广告缓冲就绪开始播放上报播放量");
                mReport.reportVV(mContext,
                        mLastUrl,
                        mReportTypeGeturlResult,
                        11,
                        mStartPlayReport,
                        mReportTypePlayStatus,
                        mReportSerialNo, mExternVideoParams, mIsHotPlay);
                mReport.startPlaySucess(0, mContext);
                // Marks that the play-count report for this playback has been sent.
                mStartPlayReport = 1;
            }
        } else {
            try {
                if (mMediaPlayer == null) {
                    Log.printTag("MediaPlayerManager.java", 0, 10,
                            "MediaPlayerMgr",
                            "StartVideo, mMediaPlayer is null");
                    return;
                }
                Log.printTag("MediaPlayerManager.java", 0, 40,
                        "MediaPlayerMgr",
                        "StartVideo");
                mMediaPlayer.Start();
                // SeekTo works only in STATE_RUNNING, which is entered here.
                mMgrState = PlayerMgrState.STATE_RUNNING;// set mgr state

                mReport.setUseOmx(mMediaPlayer.isTryingHWDecode());
                mReport.setUseOmxSuccessfully(mMediaPlayer.isUseHWDecodeSucceed());
                mReport.setCpuName(VcSystemInfo.getCPUName());

                if (mIfSwitchDefinition) {
                    mReport.finishedSwitchDefinition(true);
                } else if (!mIsContinuePlay) {
                    Log.printTag("", 0, 10,
                            "播放量上报",
                            "正片缓冲就绪开始播放上报播放量");
                    mReport.reportVV(mContext,
                            mLastUrl,
                            mReportTypeGeturlResult,
                            12,
                            mStartPlayReport,
                            mReportTypePlayStatus,
                            mReportSerialNo, mExternVideoParams, mIsHotPlay);
                    mReport.startPlaySucess(0, mContext);
                    // Stop sends finishReport only when this is set, so an ad-only playback never
                    // triggers it.
                    mIsPlaySuccess = true;
                    mStartPlayReport = 1;
                } else {
                    mIsContinuePlay = false;
                }
            } catch (IllegalStateException e) {
                Log.printTag("MediaPlayerManager.java", 0, 20,
                        "MediaPlayerMgr",
                        "StartVideo, IllegalStateException happened: " + e.toString());

                try {
                    mMediaPlayer.Stop();
                } catch (Exception e1) {
                    e1.printStackTrace();
                }

                callOnErrorCB(123, 100, 0, 0, "");
            } catch (Exception e) {
                Log.printTag("MediaPlayerManager.java", 0, 20,
                        "MediaPlayerMgr",
                        "StartVideo, Exception happened: " + e.toString());
                Util.e("MediaPlayerMgr", e);
            }
        }
    }

    /**
     * 继续视频播放，control 接口函数
     */
    public void ResumeVideo() {
        if (mAdState == VideoAdState.AD_STATE_PLAYING) {
            if (mVideoAdBase == null) {
                Log.printTag("MediaPlayerManager.java", 0, 10,
                        "MediaPlayerMgr",
                        "ResumeVideo, state is error");
                return;
            }

            Log.printTag("MediaPlayerManager.java", 0, 40,
                    "MediaPlayerMgr",
                    "ResumeVideo ad");
            mVideoAdBase.resumeAd();
        } else {
            try {
                if (mMediaPlayer == null) {
                    Log.printTag("MediaPlayerManager.java", 0, 20,
                            "MediaPlayerMgr",
                            "ResumeVideo, mMediaPlayer is null");
                    return;
                }
                Log.printTag("MediaPlayerManager.java", 0, 40,
                        "MediaPlayerMgr",
                        "ResumeVideo");
                mMediaPlayer.Resume();
                if (mReport != null) {
                    /** 统计点播暂停、重新开始次数 */
                    mReport.onResume();
                }
            } catch (Exception e) {
                Log.printTag("MediaPlayerManager.java", 0, 20,
                        "MediaPlayerMgr",
                        "ResumeVideo, Exception happened: " + e.toString());
                Util.e("MediaPlayerMgr", e);
            }
        }
    }

    /**
     *
     * @param ifSwitchDefinition
     *            ,true means switch differentia definition。
     */
    @Override
    public void Stop(boolean ifSwitchDefinition) {

        if (mMgrState == PlayerMgrState.STATE_IDLE) {
            Log.printTag("MediaPlayerManager.java", 0, 10,
                    "MediaPlayerMgr",
                    "Stop, state error: " + mMgrState);
            return;
        }

        try {
            // 只有播放成功才进行这个上报。
            if (false == ifSwitchDefinition) {
                if (mIsPlaySuccess) {
                    finishReport();
                }
            }

            // 切换清晰度之前，上报数据已经完成。
            if (false == ifSwitchDefinition) {
                resetReport();
            }

            // An ad that is still being fetched is closed as well as one that is playing.
            if (mAdState == VideoAdState.AD_STATE_CGIING || mAdState == VideoAdState.AD_STATE_PLAYING) {
                if (mVideoAdBase == null) {
                    Log.printTag("MediaPlayerManager.java", 0, 10,
                            "MediaPlayerMgr",
                            "Stop, state is error");
                    return;
                }

                Log.printTag("MediaPlayerManager.java", 0, 40,
                        "MediaPlayerMgr",
                        "Stop, stop ad");
                mVideoAdBase.CloseAd(); // 关闭广告
            }

            // Even without a player, a download session may exist and must be stopped before
            // reset.
            if (mMediaPlayer == null) {
                Log.printTag("MediaPlayerManager.java", 0, 20,
                        "MediaPlayerMgr",
                        "Stop, Pointer 'mMediaPlayer' is NullPointer!!");
                if (mbUseSelfDownloadLib && mPlayDWID > 0 && mDownloadFacade != null) {
                    Log.printTag("MediaPlayerManager.java", 0, 40,
                            "MediaPlayerMgr",
                            "FacadeFactory.getFacade().stopPlay(mPlayID=%d)", mPlayDWID);
                    mDownloadFacade.stopPlay(mPlayDWID);
                    mDownloadFacade.setPlayListener(null);
                    mPlayDWID = -1;
                }

                reset();
                return;
            }

            Log.printTag("MediaPlayerManager.java", 0, 40,
                    "MediaPlayerMgr",
                    "Stop");
            mMediaPlayer.Stop();
            // The player is dropped right after Stop, so Pause, Resume and GetCurrentPostion see
            // null and do nothing.
            mMediaPlayer = null; // set null after "Stop"
            if (mbUseSelfDownloadLib && mPlayDWID > 0 && mDownloadFacade != null) {
                Log.printTag("MediaPlayerManager.java", 0, 40,
                        "MediaPlayerMgr",
                        "FacadeFactory.getFacade().stopPlay(mPlayID=%d)", mPlayDWID);
                mDownloadFacade.stopPlay(mPlayDWID);
                mDownloadFacade.setPlayListener(null);
                mPlayDWID = -1;
            }

            reset();
        } catch (Exception e) {
            Log.printTag("MediaPlayerManager.java", 0, 20,
                    "MediaPlayerMgr",
                    "Stop, Exception happened: " + e.toString());
            Util.e("MediaPlayerMgr", e);
            reset();
            return;
        }
    }

    /**
     * 拖动，control 接口函数
     */
    @Override
    public void SeekTo(int postionMilsec) {
        // Seeks are accepted only in STATE_RUNNING, never while preparing or stopped.
        if (mMgrState != PlayerMgrState.STATE_RUNNING) {
            Log.printTag("MediaPlayerManager.java", 0, 10,
                    "MediaPlayerMgr",
                    "SeekTo, state error: " + mMgrState);
            return;
        }

        try {
            Log.printTag("MediaPlayerManager.java", 0, 40,
                    "MediaPlayerMgr",
                    "SeekTo, position: " + postionMilsec);
            // Set before the call and cleared if it throws.
            mIsSeeking = true;
            mMediaPlayer.SeekTo(postionMilsec, 2);
            mReport.dragComplete();
        } catch (Exception e) {
            mIsSeeking = false;
            Log.printTag("MediaPlayerManager.java", 0, 20,
                    "MediaPlayerMgr",
                    "SeekTo, Exception happened: " + e.toString());
            Util.e("MediaPlayerMgr", e);
        }
    }

    /**
     * 获取视频的总时长，control 接口函数
     */
    @Override
    public long GetDuration() {
        // Zero means unknown. The first non-zero value from the player is cached, and a zero
        // result is queried again on the next call.
        if ((mVideoDuration == 0) && (mMediaPlayer != null)) {
            mVideoDuration = mMediaPlayer.GetDuration();
        }

        return mVideoDuration;
    }

    /**
     * 获取视频当前播放的时间点，单位毫秒，control 接口函数
     */
    @Override
    public long GetCurrentPostion() {
        if (mMediaPlayer == null) {
            return 0;
        }

        // After a surface loss, this reports the saved position until StartVideo clears
        // mIsContinuePlay, instead of whatever the new player shows while preparing.
        if (mIsContinuePlay) {
            return mLastPlayingPosition;
        }

        return mMediaPlayer.GetCurrentPostion();
    }

    /*
     * (non-Javadoc)
     * @see com.tencent.qqlive.mediaplayer.api.TVK_IMediaPlayer#getVideoWidth()
     */
    @Override
    public int getVideoWidth() {
        return mMediaPlayer == null ? 0 : mMediaPlayer.getVideoWidth();
    }

}
