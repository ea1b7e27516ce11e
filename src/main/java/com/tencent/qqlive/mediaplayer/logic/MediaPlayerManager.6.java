package com.tencent.qqlive.mediaplayer.logic;

import android.annotation.SuppressLint;
import android.content.Context;
import android.text.TextUtils;
import android.util.SparseArray;
import com.tencent.httpproxy.IDownloadFacade;
import com.tencent.httpproxy.IGetvinfoResult;
import com.tencent.httpproxy.IPlayListener;
import com.tencent.httpproxy.ITimecostReport;
import com.tencent.qqlive.mediaplayer.api.TVK_IMediaPlayer;
import com.tencent.qqlive.mediaplayer.api.TVK_MediaPlayerConfig;
import com.tencent.qqlive.mediaplayer.api.TVK_PlayerVideoInfo;
import com.tencent.qqlive.mediaplayer.player.IPlayerBase;
import com.tencent.qqlive.mediaplayer.view.IVideoViewBase;

import pi.Log;

@SuppressLint("HandlerLeak")
public class MediaPlayerManager implements TVK_IMediaPlayer, IPlayListener{
    /**
     * Error held back while an ad is loading or playing. The fields follow the argument order of
     * callOnErrorCB: model, code, detail code, extra, text.
     */
    class ErrorInfo {
        int model;
        int erroCode;
        int dwErrorCode;
        int extra;
        String detailInfo;
    }
    
    private VideoAdState    mAdState; 
    private PlayerMgrState  mMgrState;
    private SparseArray<String> mMapMediaFormat;
    private String              mLastPlaybackDef;
    private Context             mContext;
    private boolean             mIsNeedOpenPlayerOnCreated;
    private TVK_PlayerVideoInfo mVideoInfo; 
    private int                 mStartPosition; 
    private boolean             mIfSwitchDefinition;
    private boolean             mbUseSelfDownloadLib;
    private boolean             mIsContinuePlay;    
    private boolean             mIsFailedLiveOrVodCGI;
    private String              mLastUrl;
    private long                mStartTimeStmp;
    private TVK_IMediaPlayer.OnInfoListener                mOnInfoListener;
    private TVK_IMediaPlayer.OnVideoPreparingListener      mOnVideoPreparingListener;
    private TVK_IMediaPlayer.OnFreeNewWorkFlowListener     mOnFreeNewWorkFlowListener;
    private IPlayerBase         mMediaPlayer; 
    private IDownloadFacade     mDownloadFacade;
    private PlayerQualityReport mReport;
    private int                 mMediaFormat;
    private TvRetCode           mLiveCgiRet;
    private EventHandler        mEventHandler;
    private IVideoViewBase      mVideoView;
    private String              mQQ;
    private int                 mPlayDWID;
    private boolean             mIsOnlyAudio;
    private ErrorInfo           mErrorInfo;
    /**
     * Ad progress. The live and vod paths read it to decide whether the video may start now, must
     * wait for the ad, or must hold back an error.
     */
    public enum VideoAdState {
        AD_STATE_NONE,                      // no ad
        AD_STATE_CGIING,                    // ad cgiing 
        AD_STATE_PLAYING,                   // ad playing
        AD_STATE_DONE,                      // ad playing done
    };

    // Player manager State
    public enum PlayerMgrState {
        STATE_IDLE,            // Default state
        STATE_CGIING,          // cgiing
        STATE_CGIED,           // cgi done
        STATE_PREPARING,       // preparing
        STATE_PREPARED,        // prepared
        STATE_RUNNING,         // running
        STATE_STOPPED_CAN_CONTINUE,    // stopped, can continue
    }
    
    /**
     * process live play
     * @param vid
     */
    private void processLivePlayer(final String vid) {
        // Runs only during the CGI phase. A late call after a stop or a state change is ignored,
        // so it cannot start playback.
        if(mMgrState != PlayerMgrState.STATE_CGIING) {
            Log.printTag("MediaPlayerManager.java", 0, 10, "MediaPlayerMgr", "processLivePlayer, state error: " + mMgrState);
            return;
        }
        
        LiveGetInfo livegetInfo = new LiveGetInfo();
        try {
            // An empty second argument is passed here. A null result counts as failure, the same
            // as an exception.
            TvRetCode ret = livegetInfo.getTvStationInfo(vid, "", mContext);
            
            if(null != ret) {
                // cgi return
                mLiveCgiRet = ret;
                // The result is handed to the event handler, so onLivePlayInfoData and the player
                // start run on the handler's thread, not the caller's.
                mEventHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        onLivePlayInfoData(mLiveCgiRet);
                    }
                });
            } else {
                Log.printTag("MediaPlayerManager.java", 0, 10, "MediaPlayerMgr", "processLivePlayer, getTvStationInfo error");
                // While an ad is loading or playing, the failure is only recorded in mErrorInfo
                // with mIsFailedLiveOrVodCGI set, so the error callback does not cut into the ad.
                // Otherwise it is reported at once.
                if(mAdState == VideoAdState.AD_STATE_CGIING || mAdState == VideoAdState.AD_STATE_PLAYING){
                    mIsFailedLiveOrVodCGI = true;                                   
                    mErrorInfo = new ErrorInfo();
                    mErrorInfo.model = 123;
                    mErrorInfo.erroCode = 103;
                    mErrorInfo.dwErrorCode = 0;
                    mErrorInfo.extra = 0;
                    mErrorInfo.detailInfo = "";
                }else{
                    callOnErrorCB(123, 103, 0, 0, "");
                }
            }
        } catch (Exception e) {
            Util.e("MediaPlayerMgr", e);
            Log.printTag("MediaPlayerManager.java", 0, 10, "MediaPlayerMgr", "processLivePlayer,cgi error: " + e.toString());
            if(mAdState == VideoAdState.AD_STATE_CGIING || mAdState == VideoAdState.AD_STATE_PLAYING){
                mIsFailedLiveOrVodCGI = true;                                   
                mErrorInfo = new ErrorInfo();
                mErrorInfo.model = 123;
                mErrorInfo.erroCode = 103;
                mErrorInfo.dwErrorCode = 0;
                mErrorInfo.extra = 0;
                mErrorInfo.detailInfo = "";
            }else{
                callOnErrorCB(123, 103, 0, 0, "");
            }
        }
    }
    
    /**
     * on live player return
     * @param tvRet
     */
    private void onLivePlayInfoData(final TvRetCode tvRet) {
        if( mMgrState != PlayerMgrState.STATE_CGIING) {
            Log.printTag("MediaPlayerManager.java", 0, 10, "MediaPlayerMgr", "onLivePlayInfoData, state error: " + mMgrState);
            return ;
        }       
        
        mLiveCgiRet = tvRet;
        // Moving to CGIED here makes a second delivery of the same result return early at the
        // state check above.
        mMgrState = PlayerMgrState.STATE_CGIED;
        
        if(tvRet.getRetCode() == 0) {
            long temp = System.currentTimeMillis() - mStartTimeStmp;                            
            // temp is the time spent since mStartTimeStmp. It is measured before the ad wait is
            // decided, so the wait only covers the remainder.
            TVK_MediaPlayerConfig.AdConfig adConfig = PlayerStrategy.getAdConfig(mVideoInfo.getCid());
            
            // get timeout
            int timeout = 5000;
            // The configured ad timeout is in seconds and is capped at 5000 ms. For example, 3
            // gives 3000 ms and 8 gives 5000 ms. With 0 the timeout is 0, temp < timeout is false,
            // and the video starts at once.
            if( adConfig.getGet_ad_timeout() * 1000 <= 5000)
                timeout = adConfig.getGet_ad_timeout() * 1000;
            
            Log.printTag("MediaPlayerManager.java", 0, 40, "MediaPlayerMgr", "onLivePlayInfoData, ad cgiing, timeout: " + timeout + ", use time: " + temp);
            if(mAdState == VideoAdState.AD_STATE_CGIING){   //ad not cgi done
                // If the ad request is still running, the video waits only for what is left of the
                // timeout. For example, timeout 5000 and temp 1200 gives a delay of 3800 ms.
                if( temp < timeout ){
                    Log.printTag("MediaPlayerManager.java", 0, 40, "MediaPlayerMgr", "onLivePlayInfoData, live cgi reach\uff0cneed wait:"+ (timeout - temp));
                    if(mEventHandler == null){
                        Log.printTag("MediaPlayerManager.java", 0, 40, "MediaPlayerMgr", "onLivePlayInfoData , mEventHandler is null");
                        callOnErrorCB(123, 100, 0, 0, "");
                        
                    }else
                    {
                        // wait for the ad until the timeout
                        mEventHandler.postDelayed(new Runnable() {
                            @Override
                            public void run() {                             
                                // The state is checked again when the delay ends. If the manager
                                // left CGIED in the meantime, nothing starts. If the ad is playing
                                // by then, the video is not started here.
                                if(mMgrState == PlayerMgrState.STATE_CGIED &&
                                      ( (VideoAdState.AD_STATE_CGIING == mAdState) || (VideoAdState.AD_STATE_DONE == mAdState)
                                            || (VideoAdState.AD_STATE_NONE == mAdState)) ){

                                    Log.printTag("MediaPlayerManager.java", 0, 40, "MediaPlayerMgr", "onLivePlayInfoData live timeout, need play video");
                                    //start play
                                    if(mOnVideoPreparingListener != null){
                                        mOnVideoPreparingListener.onVideoPreparing(MediaPlayerManager.this);
                                    }
                                    PlayLiveVideoWithCGIRet(mLiveCgiRet);
                                }else if( VideoAdState.AD_STATE_PLAYING == mAdState ) {
                                    /* do not continue to play */
                                }
                            }
                        }, (timeout - temp));
                    }   
                }
                else{
                    // The ad ran out of time, so it is marked done and the video starts right
                    // away.
                    mAdState = VideoAdState.AD_STATE_DONE;  //set ad as done
                    mEventHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            //start play
                            if(mOnVideoPreparingListener != null){
                                mOnVideoPreparingListener.onVideoPreparing(MediaPlayerManager.this);
                            }
                            PlayLiveVideoWithCGIRet(mLiveCgiRet);
                        }
                    });                     
                }
            } else if( ( (VideoAdState.AD_STATE_DONE == mAdState)
                        || (VideoAdState.AD_STATE_NONE == mAdState)) ) {// ad play done
                mEventHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        //start play
                        if(mOnVideoPreparingListener != null){
                            mOnVideoPreparingListener.onVideoPreparing(MediaPlayerManager.this);
                        }
                        
                        PlayLiveVideoWithCGIRet(mLiveCgiRet);
                    }
                });
            }
        }else{
            Log.printTag("MediaPlayerManager.java", 0, 40, "MediaPlayerMgr", "onLivePlayInfoData live ret code error, retcode: " + tvRet.getRetCode() + " Info: " + TvRetCode.getRetInfo(tvRet.getRetCode()));           
            // A CGI return code other than 0 is reported under model 104 with the CGI code itself
            // as the error code. It is held back the same way while an ad is active.
            if(mAdState == VideoAdState.AD_STATE_CGIING || mAdState == VideoAdState.AD_STATE_PLAYING){
                mIsFailedLiveOrVodCGI = true;                                   
                mErrorInfo = new ErrorInfo();
                mErrorInfo.model = 104;
                mErrorInfo.erroCode = tvRet.getRetCode();
                mErrorInfo.dwErrorCode = 0;
                mErrorInfo.extra = 0;
                mErrorInfo.detailInfo = "";
            }else{
                callOnErrorCB(104, tvRet.getRetCode(), 0, 0, "");  
            }   
        }   
    }
    
    /**
     * play url
     */
    private void PlayVideoWithGetVInfoRet(IGetvinfoResult data) {
        // Playback may start only from CGIED. Switching to PREPARING before any work makes a
        // repeated call a no-op.
        if( PlayerMgrState.STATE_CGIED != mMgrState) {
            Log.printTag("MediaPlayerManager.java", 0, 10, "MediaPlayerMgr", "PlayVideoWithGetVInfoRet, state Error, mMgrState: " + mMgrState);
            return;
        }       
        mMgrState = PlayerMgrState.STATE_PREPARING;
        
        // With no getvinfo result, playback falls back to a local MP4 URL built by the download
        // facade, and format 6 is used throughout.
        if( data == null) { // make MP4 on local
            if(mOnInfoListener != null)
                mOnInfoListener.onInfo(this, 80, null);
            try {
                // select player
                int playerType = PlayerStrategy.selectPlayer(mContext, mVideoInfo, mLastPlaybackDef, 
                        6);
                // make mp4 url
                String url = mDownloadFacade.buildPlayURLMP4(mPlayDWID, false);
                if(mOnFreeNewWorkFlowListener != null){
                    // The listener may replace the URL, and its result is what gets played and
                    // checked for emptiness.
                    url = mOnFreeNewWorkFlowListener.onFreeNewWorkFlow(this, url);
                }
                
                Log.printTag("MediaPlayerManager.java", 0, 40, "MediaPlayerMgr", "PlayVideoWithGetVInfoRet,getvinfo fail, use mp4 url" + "\uff0cOpen PlayerCore finally... url="+url
                        +" | format="+ key2Value(mMapMediaFormat, 6)+" | startPos="+ mStartPosition);
                
                if (TextUtils.isEmpty(url)) {
                    Log.printTag("MediaPlayerManager.java", 0, 10, "MediaPlayerMgr", "PlayVideoWithGetVInfoRet data is null, build url is null");
                    
                    // stop currect play item
                    if ( mbUseSelfDownloadLib && (mPlayDWID > 0) ) {
                        Log.printTag("MediaPlayerManager.java", 0, 40, "MediaPlayerMgr", "FacadeFactory.getFacade().stopPlay(mPlayID=%d)", mPlayDWID);
                        mDownloadFacade.stopPlay(mPlayDWID);
                        mDownloadFacade.setPlayListener(null);
                    }
                    callOnErrorCB(123, 107, 0, 0, "");
                    return;
                }
                
                mLastUrl = url;
                mMediaFormat = 6;
                ITimecostReport report = mDownloadFacade.getTimecostReport(mPlayDWID);
                // The report's player and download type are set only when the facade returns a
                // timecost report for this play id.
                if(report != null) {
                    mReport.setPlayerType(playerType);
                    mReport.setDlType(1);
                }
                // A definition switch does not begin a new report session. Type 1 marks a start
                // from a saved position and 0 a start from the beginning. On this fallback path
                // continued play is skipped as well.
                if( !mIfSwitchDefinition) {
                    int type = 0;
                    if (mStartPosition > 0)
                        type = 1;
                    int vtype = mReport.getPlayMode();
                    if (!mIsContinuePlay)
                        mReport.startPlay(type, vtype);
                }

                // open player
                createPlayer(playerType);
                
                // The player needs its surface. If the surface is not ready yet, opening is
                // deferred by setting mIsNeedOpenPlayerOnCreated, and the timer and download time
                // are not started.
                if (!mVideoView.isSurfaceReady(mMediaPlayer.getViewID())) {
                    mIsNeedOpenPlayerOnCreated = true;
                    Log.printTag("MediaPlayerManager.java", 0, 20, "MediaPlayerMgr", "PlayVideoWithGetVInfoRet, surface have not create, wait surface create");
                } else {
                    mMediaPlayer.OpenPlayerByURL( url, 2, 
                            6, mStartPosition, mQQ, mIsOnlyAudio);
                    setDownloadTimeToPlayer(mPlayDWID);
                    startStatTimer();
                }
            } catch (InternException internException) {
                Util.e("MediaPlayerMgr", internException);
                Log.printTag("MediaPlayerManager.java", 0, 10, "MediaPlayerMgr", "PlayVideoWithGetVInfoRet,open error: " + internException.toString());
                
                // stop currect play item
                if ( mbUseSelfDownloadLib && (mPlayDWID > 0) ) {
                    Log.printTag("MediaPlayerManager.java", 0, 40, "MediaPlayerMgr", "FacadeFactory.getFacade().stopPlay(mPlayID=%d)", mPlayDWID);
                    mDownloadFacade.stopPlay(mPlayDWID);
                    mDownloadFacade.setPlayListener(null);
                }
                
                callOnErrorCB(123, internException.getErrCode(), 0, 0, "");
            } catch (Exception e) {
                Util.e("MediaPlayerMgr", e);
                Log.printTag("MediaPlayerManager.java", 0, 10, "MediaPlayerMgr", "PlayVideoWithGetVInfoRet,data is null error: " + e.toString());
                int detailErrCode = 0;
                // stop currect play item
                if ( mbUseSelfDownloadLib && (mPlayDWID > 0) ) {
                    Log.printTag("MediaPlayerManager.java", 0, 40, "MediaPlayerMgr", "FacadeFactory.getFacade().stopPlay(mPlayID=%d)", mPlayDWID);
                    detailErrCode = mDownloadFacade.getErrorCode(mPlayDWID);
                    mDownloadFacade.stopPlay(mPlayDWID);
                    mDownloadFacade.setPlayListener(null);
                }
                callOnErrorCB(123, 102, detailErrCode, 0, "");
            }
            return;
        }// end if 
        
        Log.printTag("MediaPlayerManager.java", 0, 40, "MediaPlayerMgr", "PlayVideoWithGetVInfoRet, The final streaming format: "+key2Value(mMapMediaFormat, mMediaFormat));
        //select player
        int playerType = PlayerStrategy.selectPlayer(mContext, mVideoInfo, mLastPlaybackDef, mMediaFormat);
    
        String xml = data.getXml();     
        mReport.setPlayerType(playerType);
        String url = "";
        // The format selects how the URL is obtained and which download type is reported. 6 maps
        // to 1, 5 to 3, 7 to 5, 8 to 6, and anything else to 0.
        if(6 == mMediaFormat) { //local mp4
            mReport.setDlType(1);
            url = mDownloadFacade.buildPlayURLMP4(mPlayDWID, false);
            if(mOnFreeNewWorkFlowListener != null){
                url = mOnFreeNewWorkFlowListener.onFreeNewWorkFlow(this, url);
            }
        }
        else if (5 == mMediaFormat) {  //m3u8
            mReport.setDlType(3);
            url = mDownloadFacade.buildPlayURLHLS(mPlayDWID);
            if(mOnFreeNewWorkFlowListener != null){
                url = mOnFreeNewWorkFlowListener.onFreeNewWorkFlow(this, url);
            }
        }
        else if ( 7 == mMediaFormat) {
            mReport.setDlType(5);  
            url = data.getClipMp4Xml(); 
        }
        else if(8 == mMediaFormat){
            mReport.setDlType(6);
            url = data.getClipMp4Xml();
        }
        else {
            // For an unknown format the URL stays empty, so the empty check below reports 123/107.
            mReport.setDlType(0);
            Log.printTag("MediaPlayerManager.java", 0, 10, "MediaPlayerMgr", "Unknown media type:"+mMediaFormat);
        }
        if (!mIfSwitchDefinition) {
            int type = 0;
            if (mStartPosition > 0)
                type = 1;
            int vtype = mReport.getPlayMode();
            mReport.startPlay(type, vtype);
        }
        // tell data to ui
        if(mOnInfoListener != null)
            mOnInfoListener.onInfo(this, 80, xml);

        try {
            Log.printTag("MediaPlayerManager.java", 0, 40, "MediaPlayerMgr", "PlayVideoWithGetVInfoRet, Open PlayerCore finally... url="+url
                    +" | format="+ key2Value(mMapMediaFormat, mMediaFormat)+" | startPos="+ mStartPosition);
            // The empty-URL handling matches the fallback path: stop the download task if one is
            // owned, then report 123/107.
            if( TextUtils.isEmpty(url)) {
                Log.printTag("MediaPlayerManager.java", 0, 10, "MediaPlayerMgr", "PlayVideoWithGetVInfoRet, url is null");
                // stop currect play item
                if ( mbUseSelfDownloadLib && (mPlayDWID > 0) ){
                    Log.printTag("MediaPlayerManager.java", 0, 40, "MediaPlayerMgr", "FacadeFactory.getFacade().stopPlay(mPlayID=%d)", mPlayDWID);
                    mDownloadFacade.stopPlay(mPlayDWID);
                    mDownloadFacade.setPlayListener(null);
                }
                callOnErrorCB(123, 107, 0, 0, "");
                return;
            }
            mLastUrl = url;
            createPlayer(playerType);

            if ( !mVideoView.isSurfaceReady(mMediaPlayer.getViewID())) {
                mIsNeedOpenPlayerOnCreated = true;
                Log.printTag("MediaPlayerManager.java", 0, 20, "MediaPlayerMgr", "PlayVideoWithGetVInfoRet, surface have not create, wait surface create");
            }
            else {
                mMediaPlayer.OpenPlayerByURL( url, 2, 
                        mMediaFormat, mStartPosition, mQQ, mIsOnlyAudio);
                setDownloadTimeToPlayer(mPlayDWID);
                startStatTimer();
            }
        } catch (InternException internException) {
            Util.e("MediaPlayerMgr", internException);
            Log.printTag("MediaPlayerManager.java", 0, 10, "MediaPlayerMgr", "PlayVideoWithGetVInfoRet,open error: " + internException.toString());
            // stop currect play item
            if ( mbUseSelfDownloadLib && (mPlayDWID > 0) ) {
                Log.printTag("MediaPlayerManager.java", 0, 40, "MediaPlayerMgr", "FacadeFactory.getFacade().stopPlay(mPlayID=%d)", mPlayDWID);
                mDownloadFacade.stopPlay(mPlayDWID);
                mDownloadFacade.setPlayListener(null);
            }
            callOnErrorCB(123, internException.getErrCode(), 0, 0, "");
        } catch (Exception e) {
            Util.e("MediaPlayerMgr", e);
            Log.printTag("MediaPlayerManager.java", 0, 10, "MediaPlayerMgr", "PlayVideoWithGetVInfoRet,open error: " + e.toString());
            callOnErrorCB(123, 
                        102, 0, 0, "");
        }
    }
    
    /**
     * Carries an error code, 0 by default, that the catch blocks above pass to callOnErrorCB as
     * the error code under model 123.
     */
    public class InternException extends RuntimeException{
        private int errCode = 0;
        private String errDetail;

        public InternException() {
            errCode = 0;
            errDetail = null;
        }

        public InternException(int code, String detail) {
            errCode = code;
            errDetail = detail;
        }
        
        public int getErrCode(){
            return errCode;
        }
        
        public void setErrCode(int code){
            errCode = code;
        }

        public String getErrDetail(){
            return errDetail;
        }

        public void setErrDetail(String detail){
            errDetail = detail;
        }

    }
    
}
