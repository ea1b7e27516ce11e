package com.tencent.qqlive.mediaplayer.logic;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Handler;
import android.util.SparseArray;
import com.tencent.httpproxy.IDownloadFacade;
import com.tencent.httpproxy.IGetvinfoResult;
import com.tencent.httpproxy.IPlayListener;
import com.tencent.qqlive.mediaplayer.api.TVK_IMediaPlayer;
import com.tencent.qqlive.mediaplayer.api.TVK_MediaPlayerConfig;
import com.tencent.qqlive.mediaplayer.api.TVK_PlayerVideoInfo;
import com.tencent.qqlive.mediaplayer.player.IPlayerBase;
import com.tencent.qqlive.mediaplayer.videoad.IVideoAdBase;
import com.tencent.qqlive.mediaplayer.view.IVideoViewBase;
import java.util.ArrayList;

import pi.Log;

/**
 * Acts both as the player facade callers use and as the download library's listener, so its
 * results move the manager through PlayerMgrState while the ad runs in parallel under
 * VideoAdState.
 */
@SuppressLint("HandlerLeak")
public class MediaPlayerManager implements TVK_IMediaPlayer, IPlayListener {
    private TVK_IMediaPlayer.OnAdExitFullScreenClickListener mAdExitFullScreenClickListener;
    private ErrorInfo mErrorInfo;
    TVK_IMediaPlayer.ExternVideoParams mExternVideoParams;
    private SparseArray<String> mMapCGIErrCode;
    private SparseArray<String> mMapMediaFormat;
    private IPlayerBase mMediaPlayer;
    private TVK_IMediaPlayer.OnAdFullScreenClickListener mOnAdFullScreenClickListener;
    private TVK_IMediaPlayer.OnAdPreparedListener mOnAdPreparedListener;
    private TVK_IMediaPlayer.OnAdPreparingListener mOnAdPreparingListener;
    private TVK_IMediaPlayer.OnAdReturnClickListener mOnAdReturnClickListener;
    private TVK_IMediaPlayer.OnCompletionListener mOnCompletionListener;
    private TVK_IMediaPlayer.OnErrorListener mOnErrorListener;
    private TVK_IMediaPlayer.OnInfoListener mOnInfoListener;
    private TVK_IMediaPlayer.OnSeekCompleteListener mOnSeekCompleteListener;
    private TVK_IMediaPlayer.OnVideoDefinitionListener mOnVideoDefinitionListener;
    private TVK_IMediaPlayer.OnVideoPreparedListener mOnVideoPreparedListener;
    private TVK_IMediaPlayer.OnVideoPreparingListener mOnVideoPreparingListener;
    private long mStartTimeStmp;
    private IVideoAdBase mVideoAdBase;
    private IGetvinfoResult mVodGetVInfoRet;
    private IDownloadFacade mDownloadFacade;
    private int mPlayDWID;
    private boolean mbUseSelfDownloadLib;
    private TVK_PlayerVideoInfo mVideoInfo;
    private int mMediaFormat;
    private int mReportSerialNo;
    private boolean mHasRedirectedFormat;
    private boolean mIsSeeking;
    private int mGetVinfoCompleteReport;
    private int mReportTypePlayStatus;
    private int mReportTypeGeturlResult;
    private boolean mIsFailedLiveOrVodCGI;
    private boolean mAdIsPreparedState;
    private boolean mAdIsDownloadDone;
    private boolean mIsPreparedDownload;
    private int mIsUseViewID;
    private int mCachePercent;
    int mIsHotPlay;
    private VideoAdState mAdState;
    private PlayerMgrState mMgrState;
    private Context mContext;
    private IVideoViewBase mVideoView;
    private EventHandler mEventHandler;
    private PlayerQualityReport mReport;
    private Handler mInternalMsgHandler;

    public enum PlayerMgrState {
        STATE_IDLE,
        STATE_CGIING,
        STATE_CGIED,
        STATE_PREPARING,
        STATE_PREPARED,
        STATE_RUNNING,
        STATE_STOPPED_CAN_CONTINUE,
    }

    public enum VideoAdState {
        AD_STATE_NONE,
        AD_STATE_CGIING,
        AD_STATE_PLAYING,
        AD_STATE_DONE,
    }

    @Override
    public int getVideoHeight() {
        return (mMediaPlayer == null) ? 0 : mMediaPlayer.getVideoHeight();
    }

    @Override
    public boolean isPlaying() {
        boolean bIsPlaying = false;
        // While the ad is pending or playing, the ad decides. A prepared ad that has not started,
        // or a missing ad object, counts as not playing.
        if (mAdState == VideoAdState.AD_STATE_PLAYING
                || mAdState == VideoAdState.AD_STATE_CGIING) {
            if (mAdIsPreparedState || null == mVideoAdBase) {
                bIsPlaying = false;
            } else {
                bIsPlaying = mVideoAdBase.isPlayState();
            }
        } else if (mMgrState == PlayerMgrState.STATE_RUNNING) {
            bIsPlaying = false;
            // Any exception from the player, including a null player, is taken as not playing.
            try {
                bIsPlaying = mMediaPlayer.isPlaying();
            } catch (Exception exp) {
            }
        }
        return bIsPlaying;
    }

    @Override
    public boolean isPauseing() {
        boolean bIsPauseing = false;
        if (mAdState == VideoAdState.AD_STATE_PLAYING
                || mAdState == VideoAdState.AD_STATE_CGIING) {
            // A prepared ad that has not started counts as paused, the reverse of isPlaying.
            if (mAdIsPreparedState) {
                bIsPauseing = true;
            } else if (null != mVideoAdBase) {
                bIsPauseing = mVideoAdBase.isPauseState();
            }
        } else if (mMgrState == PlayerMgrState.STATE_RUNNING) {
            if (null != mMediaPlayer) {
                bIsPauseing = mMediaPlayer.isPauseing();
            }
        }
        return bIsPauseing;
    }

    @Override
    public boolean isSurfaceReady() {
        // The surface checked is the view id of whoever renders: the ad, the player, or
        // mIsUseViewID before a player exists.
        if (mAdState == VideoAdState.AD_STATE_PLAYING || mAdState == VideoAdState.AD_STATE_CGIING) {
            return mVideoView.isSurfaceReady(mVideoAdBase.getViewID());
        } else {
            if (null == mMediaPlayer) {
                return mVideoView.isSurfaceReady(mIsUseViewID);
            } else {
                return mVideoView.isSurfaceReady(mMediaPlayer.getViewID());
            }
        }
    }


    /**
     * 内部类, 用于保存Error信息
     */
    class ErrorInfo{
        String detailInfo;
        int dwErrorCode;
        int erroCode;
        int extra;
        int model;
    }

    /*
     * (non-Javadoc)
     * 
     * @see com.tencent.qqlive.mediaplayer.api.TVK_IMediaPlayer#IsAdMidPagePresent()
     */
    @Override
    public boolean IsAdMidPagePresent() {
        // The ad mid page can only be present while the ad is pending or playing and an ad object
        // exists.
        if (((mAdState != VideoAdState.AD_STATE_CGIING) && (mAdState != VideoAdState.AD_STATE_PLAYING))
                || (null == mVideoAdBase)) {
            return false;
        }
        return mVideoAdBase.IsAdMidPagePresent();
    }

    /*
     * (non-Javadoc)
     * 
     * @see com.tencent.qqlive.mediaplayer.api.TVK_IMediaPlayer#RemoveAdMidPagePresent()
     */
    @Override
    public void RemoveAdMidPagePresent() {
        if (((mAdState == VideoAdState.AD_STATE_CGIING) || (mAdState == VideoAdState.AD_STATE_PLAYING))
                && (null != mVideoAdBase)) {
            mVideoAdBase.RemoveAdMidPage();
        }
    }

    /*
     * (non-Javadoc)
     * 
     * @see
     * com.tencent.qqlive.mediaplayer.api.TVK_IMediaPlayer#getBufferPercent()
     */
    @Override
    public int getBufferPercent() {
        // Before the player is prepared, and for play type 1, no buffer is reported.
        if (mMgrState == PlayerMgrState.STATE_IDLE
                || mMgrState == PlayerMgrState.STATE_CGIING
                || mMgrState == PlayerMgrState.STATE_CGIED
                || mMgrState == PlayerMgrState.STATE_PREPARING
                || 1 == mVideoInfo.getPlayType()) {
            return 0;
        }
        if (mbUseSelfDownloadLib) {
            if (null != mDownloadFacade) {
                long current;
                long total;
                // Remote seeks report only 99 or 100 from the last computed value and 0 for
                // anything else, so a stale mid value is never shown.
                if (mIsSeeking && (! mDownloadFacade.isLocalVideo(mPlayDWID))) {
                    // while seeking a remote video, only an almost full cache is reported
                    if ((mCachePercent < 99) || (mCachePercent > 100)) {
                        return 0;
                    } else {
                        return mCachePercent;
                    }
                }
                current = mDownloadFacade.getCurrentOffset(mPlayDWID);
                total = mDownloadFacade.getTotalOffset(mPlayDWID);
                // A total of zero or less would divide by zero, so the cached percent is reset and
                // 0 returned.
                if (total <= 0) {
                    mCachePercent = 0;
                    Log.printTag("MediaPlayerManager.java", 0, 10, "MediaPlayerMgr",
                            "getBufferPercent, error, current: " + current + " total:" + total);
                    return 0;
                }
                // Computed in long before the cast, so large offsets do not overflow: 250 of 1000
                // bytes gives 25.
                mCachePercent = (int) (current * 100 / total);
                // An out-of-range value returns 0, but it stays in mCachePercent and so still
                // affects the seek check above.
                if ((mCachePercent < 0) || (mCachePercent > 100)) {
                    return 0;
                }
                return mCachePercent;
            }
        }
        return 0;
    }

    /** 相关监听器接口 **/

    @Override
    public void setOnAdPreparingListener(OnAdPreparingListener lis) {
        this.mOnAdPreparingListener = lis;
    }

    @Override
    public void setOnAdPreparedListener(OnAdPreparedListener lis) {
        this.mOnAdPreparedListener = lis;
    }

    @Override
    public void setOnVideoPreparingListener(OnVideoPreparingListener lis) {
        this.mOnVideoPreparingListener = lis;
    }

    @Override
    public void setOnVideoPreparedListener(OnVideoPreparedListener lis) {
        this.mOnVideoPreparedListener = lis;
    }

    @Override
    public void setOnCompletionListener(OnCompletionListener lis) {
        this.mOnCompletionListener = lis;
    }

    @Override
    public void setOnSeekCompleteListener(OnSeekCompleteListener lis) {
        this.mOnSeekCompleteListener = lis;
    }

    @Override
    public void setOnErrorListener(OnErrorListener lis) {
        this.mOnErrorListener = lis;
    }

    @Override
    public void setOnInfoListener(OnInfoListener lis) {
        this.mOnInfoListener = lis;
    }

    @Override
    public void setOnAdClickReturnListener(OnAdReturnClickListener lis) {
        mOnAdReturnClickListener = lis;
    }

    @Override
    public void setOnAdFullScreenClickListener(OnAdFullScreenClickListener lis) {
        mOnAdFullScreenClickListener = lis;
    }

    @Override
    public void setOnAdExitFullScreenClickListener(OnAdExitFullScreenClickListener lis) {
        mAdExitFullScreenClickListener = lis;
    }

    /** IPlayListener 接口回调 **/
    @Override
    public void onPlayProgress(long current, long total) {
    }

    // get VinfoRet CallBack
    @Override
    public void onPlayInfoData(int playId, final IGetvinfoResult data) {
        // Stored before the state and id checks, so a late or mismatched result still replaces the
        // one the delayed ad-wait task will later play.
        mVodGetVInfoRet = data;

        // Only a result that arrives while the info request is pending moves the state on; in any
        // other state the result is only logged.
        if (mMgrState != PlayerMgrState.STATE_CGIING) {
            Log.printTag("MediaPlayerManager.java", 0, 10, "MediaPlayerMgr",
                    "onPlayInfoData, state error: " + mMgrState + " playId: " + playId);
            return;
        }

        if (playId != mPlayDWID) {
            Log.printTag("MediaPlayerManager.java", 0, 10, "MediaPlayerMgr",
                    "onPlayInfoData, id not equal error, returnID: " + playId);
            return;
        }
        Log.printTag("MediaPlayerManager.java", 0, 40, "MediaPlayerMgr",
                "onPlayInfoData, adState: " + mAdState + " playId: " + playId);

        mMgrState = PlayerMgrState.STATE_CGIED;

        mReport.finishGetVInfo(0, 0, 0, 0, 0 ,0);
        Log.printTag("", 0, 10, "播放量上报", "获取正片信息结束上报播放量");
        mReport.reportVV(mContext, null, mReportTypeGeturlResult,
                8, mGetVinfoCompleteReport,
                mReportTypePlayStatus, mReportSerialNo, mExternVideoParams, mIsHotPlay);
        // After the first report this flag stays 1, so any later reportVV from this or the error
        // path is sent as not the first completion.
        mGetVinfoCompleteReport = 1;


        // A null result still counts as fetched: the result code becomes 3 and the format 6, while
        // a real result sets code 2.
        if (data == null) {
            mReportTypeGeturlResult = 3;
            mMediaFormat = 6;
            if (mOnVideoDefinitionListener != null) {
                TVK_IMediaPlayer.VideoDefinition curDefinition = new TVK_IMediaPlayer.VideoDefinition();
                curDefinition.setName("mp4");
                ArrayList<VideoDefinition> definitionnArrayLsit = new ArrayList<VideoDefinition>();
                VideoDefinition definition = new VideoDefinition();
                definition.setName("mp4");
                mOnVideoDefinitionListener.onVideoDefinition(this, curDefinition, definitionnArrayLsit);
            }
        } else {
            try {
                 if (mOnVideoDefinitionListener != null) {
                    TVK_IMediaPlayer.VideoDefinition curDefinition = getCurDefinition(data.getXml());
                    ArrayList<TVK_IMediaPlayer.VideoDefinition> definitionnArrayLsit = getDefnitionList(data.getXml());
                    mOnVideoDefinitionListener.onVideoDefinition(this, curDefinition, definitionnArrayLsit);
                 }
             } catch (Exception e) {
                 e.printStackTrace();
             }

            mReport.setProgType(data.getProgType());
            mReport.setPayCh(data.getPaych());
            mReport.setDuration(data.getDuration());
            mReport.setMediaSize((int) data.getFileSize());
            mReport.setVideoFormat(data.getVideoFormat());
            String strCDNID = data.getCDNID();
            int iCDNID = Util.optInt(strCDNID, 0);
            mReport.setCdnId(iCDNID);
            mReport.setPlayUrl(data.getPlayURL());
            mReportTypeGeturlResult = 2;

            int serverPrefer = PlayerStrategy.getServerPreferredFormat(data);
            int devicePrefer = PlayerStrategy.getDevicePreferredFormat(mContext, serverPrefer);

            Log.printTag("MediaPlayerManager.java", 0, 40, "MediaPlayerMgr",
                    "onPlayInfoData(playId=%d) format=(Svr=%s, Dev=%s)", 
                    mPlayDWID, key2Value(mMapMediaFormat, serverPrefer),
                    key2Value(mMapMediaFormat, devicePrefer));

            // The redirect happens at most once per play. mHasRedirectedFormat stops a second
            // result from sending message 0 again, and the early return means this result is never
            // played.
            if ((serverPrefer != devicePrefer)
                    && (! mHasRedirectedFormat)) {
                // 第一次, 不同才需要重新设置.
                Log.printTag("MediaPlayerManager.java", 0, 20, "MediaPlayerMgr",
                        "onPlayInfoData, Different preferred format!! " +
                        "reFetch the format:%s", key2Value(mMapMediaFormat, devicePrefer));
                mMediaFormat = devicePrefer;
                mInternalMsgHandler.sendEmptyMessage(0);
                mHasRedirectedFormat = true;
                return;
            }

            mMediaFormat = devicePrefer;
        }

        mReport.setFetchPlayUrlStatusCode(mReportTypeGeturlResult);
        long temp = System.currentTimeMillis() - mStartTimeStmp;
        // The ad request is still pending, so the video waits up to the ad timeout, counted from
        // mStartTimeStmp.
        if (mAdState == VideoAdState.AD_STATE_CGIING) {
            TVK_MediaPlayerConfig.AdConfig adLimitBean = PlayerStrategy.getAdConfig(mVideoInfo.getCid());
            int timeout = 0;
            // Timeout is the configured seconds times 1000, capped at 5000 ms: 3 gives 3000 ms, 8
            // gives 5000 ms.
            if (adLimitBean.getGet_ad_timeout() * 1000 > 5000) {
                timeout = 5000;
            } else {
                timeout = adLimitBean.getGet_ad_timeout() * 1000;
            }
            Log.printTag("MediaPlayerManager.java", 0, 40, "MediaPlayerMgr",
                    "onPlayInfoData, ad cgiing, timeout: " + timeout + ", use time: " + temp);

            // The delay is what is left of the timeout. With a 5000 ms timeout and 1200 ms already
            // used, the task runs after 3800 ms. If the time is already used up, the ad is marked
            // done and the video plays at once.
            if (temp < timeout) {
                Log.printTag("MediaPlayerManager.java", 0, 40, "MediaPlayerMgr",
                        "onPlayInfoData vod cgi reach，need wait:" + (timeout - temp));
                // Without a handler the wait cannot be scheduled, so error 123/100 is reported
                // instead of playing.
                if (mEventHandler == null) {
                    Log.printTag("MediaPlayerManager.java", 0, 40, "MediaPlayerMgr",
                            "onPlayInfoData , mEventHandler is null");
                    callOnErrorCB(123, 100,
                            0, 0, "");
                    return;
                }

                mEventHandler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        // Re-checked when the task runs, because the state may have moved on
                        // during the wait; the video starts only if nothing has started it yet. It
                        // plays mVodGetVInfoRet, the latest stored result, not the captured one.
                        if (mMgrState == PlayerMgrState.STATE_CGIED) {
                            if (VideoAdState.AD_STATE_CGIING == mAdState 
                                    || VideoAdState.AD_STATE_DONE == mAdState
                                            || VideoAdState.AD_STATE_NONE == mAdState) {
                                Log.printTag("MediaPlayerManager.java", 0, 40, "MediaPlayerMgr",
                                        "onPlayInfoData vod timeout, need play video");
                                if (null != mOnVideoPreparingListener) {
                                    mOnVideoPreparingListener.onVideoPreparing(MediaPlayerManager.this);
                                }
                                PlayVideoWithGetVInfoRet(mVodGetVInfoRet);
                            } else {
                                VideoAdState state = VideoAdState.AD_STATE_PLAYING;
                            }
                        }
                    }
                }, timeout - temp);
            } else {
                mAdState = VideoAdState.AD_STATE_DONE;
                PlayVideoWithGetVInfoRet(data);
            }
        } else if (mAdState == VideoAdState.AD_STATE_DONE || mAdState == VideoAdState.AD_STATE_NONE ) {
            if (null != mOnVideoPreparingListener) {
                mOnVideoPreparingListener.onVideoPreparing(MediaPlayerManager.this);
            }
            PlayVideoWithGetVInfoRet(data);
        } else {
            mVodGetVInfoRet = data;
            if (mAdIsDownloadDone) {
                Log.printTag("MediaPlayerManager.java", 0, 40, "MediaPlayerMgr",
                        "onPlayInfoData, start prepared download ,getvinfo cig too late"
                        + ", mIsPreparedDownload: " + mIsPreparedDownload);
                // The download is prepared at most once. Format 5 uses the HLS path and every
                // other format uses MP4.
                if (! mIsPreparedDownload) {
                    if (5 == mMediaFormat) {
                        mDownloadFacade.prepareHLS(playId);
                    } else {
                        mDownloadFacade.prepareMP4(playId);
                    }
                    mIsPreparedDownload = true;
               }
            }
        }
    }

    // getVinfoError Back
    @Override
    public void onPlayInfoError(int playId, int errorCode) {
        Log.printTag("", 0, 10, "播放量上报", "获取正片信息结束上报播放量");
        // The play count is reported before the id check, so even an error for another play id is
        // counted.
        mReport.reportVV(mContext, null, errorCode,
                8, mGetVinfoCompleteReport,
                mReportTypePlayStatus, mReportSerialNo, mExternVideoParams, mIsHotPlay);
        mGetVinfoCompleteReport = 1;
        int downlibErrCode = 0;
        IGetvinfoResult playerInfo = null;
        mReport.finishGetVInfo(0, 0, 0, 0, 0 ,0);
        Log.printTag("MediaPlayerManager.java", 0, 10, "MediaPlayerMgr",
                "onPlayInfoError (playId:" + playId + ", errorCode:" + key2Value(mMapCGIErrCode, errorCode) + ")");
        // A mismatched id is only logged; no error is raised or saved.
        if (playId != mPlayDWID) {
            Log.printTag("MediaPlayerManager.java", 0, 20, "MediaPlayerMgr",
                    "onPlayInfoError() downloadMgr handle differ!!"
                    + " mPlayID=" + mPlayDWID + ", playId=" + playId);
        } else {
            playerInfo = mDownloadFacade.getVideoInfo(playId);
            // The error code is read before stopPlay, and the listener is cleared after it. Both
            // happen only for the own download library and a positive id.
            if (mbUseSelfDownloadLib && playId > 0) {
                Log.printTag("MediaPlayerManager.java", 0, 40, "MediaPlayerMgr",
                        "FacadeFactory.getFacade().stopPlay(playId=%d)", playId);
                downlibErrCode = mDownloadFacade.getErrorCode(playId);
                mDownloadFacade.stopPlay(playId);
                mDownloadFacade.setPlayListener(null);
            }

            // 广告进行中时先保存错误信息, 否则直接回调
            boolean isAdActive = mAdState == VideoAdState.AD_STATE_CGIING
                    || mAdState == VideoAdState.AD_STATE_PLAYING;
            // While an ad is active the error is not raised. It is saved in a new mErrorInfo and
            // mIsFailedLiveOrVodCGI is set, so it can be reported once the ad ends.
            if (isAdActive) {
                mIsFailedLiveOrVodCGI = true;
                mErrorInfo = new ErrorInfo();
            }
            // Error 10006 is reported under model 101 with the download library's code, plus the
            // video info XML when there is one. Every other code is reported under model 230 with
            // the CGI code itself.
            if (10006 == errorCode) {
                if (null == playerInfo) {
                    if (isAdActive) {// 广告播放结束，播放主片时候的错误回调处理
                        mErrorInfo.model = 101;
                        mErrorInfo.erroCode = downlibErrCode;
                        mErrorInfo.dwErrorCode =  downlibErrCode;
                        mErrorInfo.extra = 0;
                        mErrorInfo.detailInfo =  "";
                    } else {
                        callOnErrorCB(101, downlibErrCode,
                                downlibErrCode, 0, "");
                    }
                } else {
                    if (isAdActive) {// 广告播放结束，播放主片时候的错误回调处理
                        mErrorInfo.model = 101;
                        mErrorInfo.erroCode = downlibErrCode;
                        mErrorInfo.dwErrorCode =  downlibErrCode;
                        mErrorInfo.extra = 0;
                        mErrorInfo.detailInfo =  playerInfo.getXml();
                    } else {
                        callOnErrorCB(101, downlibErrCode,
                                downlibErrCode, 0, playerInfo.getXml());
                    }
                }
            } else {
                if (isAdActive) {// 广告播放结束，播放主片时候的错误回调处理
                    mErrorInfo.model = 230;
                    mErrorInfo.erroCode = errorCode;
                    mErrorInfo.dwErrorCode =  downlibErrCode;
                    mErrorInfo.extra = 0;
                    mErrorInfo.detailInfo =  "";
                } else {
                    callOnErrorCB(230, errorCode, downlibErrCode,
                            0, "");
                }
            }
        }
    }

    // 目前只打印日志
    @Override
    public void onPlayError(int id) {
        Log.printTag("MediaPlayerManager.java", 0, 10, "MediaPlayerMgr", "onPlayError id:" + id);
    }

    /*
    * (non-Javadoc)
    * 
    * @see com.tencent.qqlive.mediaplayer.api.TVK_IMediaPlayer#getPlayerBufferLength()
    */
    @Override
    public long getPlayerBufferLength() {
        long bufferLen = 0;
        if (null != mMediaPlayer) {
            bufferLen = mMediaPlayer.getPlayerBufferLen();
        }
        return bufferLen;
    }

    /*
     * (non-Javadoc)
     * 
     * @see
     * com.tencent.qqlive.mediaplayer.api.TVK_IMediaPlayer#getCurrentPlayClipNo()
     */
    @Override
    public int getCurrentPlayClipNo() {
        int clipNo = 0;
        if (null != mMediaPlayer) {
            clipNo = mMediaPlayer.getPlayingSliceNO();
        }
        return clipNo;
    }
}
