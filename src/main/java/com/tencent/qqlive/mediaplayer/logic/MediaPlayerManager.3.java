package com.tencent.qqlive.mediaplayer.logic;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.util.SparseArray;

import com.tencent.httpproxy.FacadeFactory;
import com.tencent.httpproxy.IDownloadFacade;
import com.tencent.httpproxy.IPlayListener;
import com.tencent.qqlive.mediaplayer.api.TVK_IMediaPlayer;
import com.tencent.qqlive.mediaplayer.api.TVK_PlayerVideoInfo;
import com.tencent.qqlive.mediaplayer.player.IPlayerBase;
import com.tencent.qqlive.mediaplayer.videoad.IVideoAdBase;
import com.tencent.qqlive.mediaplayer.view.IVideoViewBase;

import pi.Log;

@SuppressLint("HandlerLeak")
public class MediaPlayerManager implements TVK_IMediaPlayer, IPlayListener {
	TVK_IMediaPlayer.ExternVideoParams mExternVideoParams;
	private SparseArray<String> mMapRequestType;
	private TVK_IMediaPlayer.OnAdPreparingListener mOnAdPreparingListener;
	private TVK_IMediaPlayer.OnVideoPreparingListener mOnVideoPreparingListener;
	private int mMediaFormat;
	private int mReportSerialNo;
	private boolean mIsFailedLiveOrVodCGI;
	private boolean mIsNeedPlayAd;
	private PlayerQualityReport mReport;
	
	private Context mContext;
	private EventHandler mEventHandler;
	private boolean mAdIsPreparedState;
	private boolean mAdIsDownloadDone;
	private boolean mIfSwitchDefinition;
	
	private String mLastUrl;
	private boolean mIsNeedOpenPlayerOnCreated;
	private VideoAdState mAdState;
	
	private boolean mIsPreparedDownload;
	
	/**
	 * Ad state is kept apart from PlayerMgrState; while it is CGIING or PLAYING, surface events go
	 * to the ad.
	 */
	public enum VideoAdState{//广告播放状态管理
		AD_STATE_NONE,
		AD_STATE_CGIING,
		AD_STATE_PLAYING, //广告播放中或准备中
		AD_STATE_DONE  //广告完成加载中或播放完毕
	}
	
	private IPlayerBase mMediaPlayer;
	
	private long mStartTimeStmp;
	
	private int mStartPosition;
	private int mPlayDWID;
	private TVK_PlayerVideoInfo mVideoInfo;
	private boolean mIsChargedVideo;
	private boolean mIsOnlyAudio;
	private String mLastPlaybackDef;
	
	private boolean mIsSwitchPlayer;
	
	private String mLoginCookie;
	private int mGetVinfoStartReport;
	private int mReportTypePlayStatus;
	
	int mIsHotPlay;
	private String mQQ;
	
	private boolean mbUseSelfDownloadLib;
	private IDownloadFacade mDownloadFacade;
	
	/* 播放器内部状态。 */
	public enum PlayerMgrState{
	    STATE_IDLE,
	    STATE_CGIING,
	    STATE_CGIED,
	    STATE_PREPARING,
	    STATE_PREPARED,
	    STATE_RUNNING,
	    STATE_STOPPED_CAN_CONTINUE,
	}
	
	/**
	 * Carries an error code that the open paths pass as the second argument of the error callback,
	 * with 0 and null when built empty.
	 */
	public class InternException extends RuntimeException{
		private int errCode=0;
		private String errDetail;
		
		public InternException(){
			errCode=0;
			errDetail=null;
		}
		
		public InternException(int a_errCode, String a_errDetail){
			errCode=a_errCode;
			errDetail=a_errDetail;
		}
		
		public int getErrCode(){
			return this.errCode;
		}
		
		public void setErrCode(int errCode){
			this.errCode = errCode;
		}

		public String getErrDetail() {
			return errDetail;
		}

		public void setErrDetail(String errDetail) {
			this.errDetail = errDetail;
		}
	}

	private IVideoViewBase mVideoView;
	private IVideoAdBase mVideoAdBase;
	private PlayerMgrState mMgrState;
	
	@Override
	public void UpdatePlayerVideoView(IVideoViewBase videoView){
		mVideoView = videoView;
		mVideoView.registerMediaPlayer(this);
	}
	
	@Override
	public void OpenMediaPlayer(TVK_PlayerVideoInfo vinfo, String lastPlaybackDef, int startPositionMilsec, boolean isChargedVideo, boolean audioOnly) {
		mIsHotPlay = vinfo.isHotPointVideo() ? 1:0;
		// The serial number goes up on every call, even one rejected below, so the reports of two
		// opens never share a number.
		mReportSerialNo++;
		if(!isValidForInParam(vinfo, lastPlaybackDef, startPositionMilsec)){
			Log.printTag("MediaPlayerManager.java", 0, 10, "MediaPlayerMgr", "OpenMediaPlayer fail, because param is invalid!");
			callOnErrorCB(123, 101, 0, 0, "");
			return;
		}
		
		if(PlayerSDKUtil.isAuthorized() == false){
			Log.printTag("MediaPlayerManager.java", 0, 10, "MediaPlayerMgr", "OpenMediaPlayer fail, because unAuthorized or authorized failed!");
			callOnErrorCB(123, 105, 0, 0, "");
			return;
		}
		
        // Opening is accepted only from STATE_IDLE or STATE_STOPPED_CAN_CONTINUE; in any other
        // state the call is logged and dropped without an error callback.
        if(  mMgrState!=PlayerMgrState.STATE_IDLE && 
        	mMgrState!=PlayerMgrState.STATE_STOPPED_CAN_CONTINUE){
        	Log.printTag("MediaPlayerManager.java", 0, 10, "MediaPlayerMgr",
        		"OpenMediaPlayer, state error: "+mMgrState+" vid: "+vinfo.getVid()+" lastDef: "+lastPlaybackDef+
        		" startpos: "+startPositionMilsec+" name: "+vinfo.getVideoName());
        	return;
        }
        
        // mVideoView must already be set by UpdatePlayerVideoView, or this call throws.
        mVideoView.registerMediaPlayer(this);
        mAdState = VideoAdState.AD_STATE_NONE;
         
        mMgrState = PlayerMgrState.STATE_CGIING;
        // A negative start position is clamped to 0 here, so the CGI path always starts at 0 or
        // later.
        this.mStartPosition = startPositionMilsec>0?startPositionMilsec:0;
        this.mIsOnlyAudio = audioOnly;
        this.mVideoInfo = vinfo;
        this.mIsChargedVideo = isChargedVideo;
        this.mLastPlaybackDef = lastPlaybackDef;
        this.mIsNeedPlayAd = false;
		
        this.mAdIsPreparedState = false;
        this.mAdIsDownloadDone = false;
        this.mIsPreparedDownload = false;
        
        // An empty cid falls back to the vid, so the cover-id report below skips it because cid
        // then equals vid.
        if (TextUtils.isEmpty(this.mVideoInfo.getCid())) {
			mVideoInfo.setCid(mVideoInfo.getVid());
		}
        // A facade is fetched on every open, and its cookie and context are set before any request
        // goes out.
        mDownloadFacade = FacadeFactory.getFacade(3);
        mDownloadFacade.setCookie(mLoginCookie);
        mDownloadFacade.setContext(mContext);
		Log.printTag("MediaPlayerManager.java", 0, 40, "MediaPlayerMgr", "OpenMediaPlayer, vid: "+vinfo.getVid()+" lastDef: "+lastPlaybackDef+" startpos: "+startPositionMilsec+" name: "+vinfo.getVideoName());
		
		//notify music service that we started playing so it pauses its playback
		Intent i = new Intent("com.android.music.musicservicecommand");
		i.putExtra("command", "pause");
		mContext.sendBroadcast(i);
		
		mReport.setHasSdcard(Util.isExtStorageAvailable());
		mReport.setSkipStartOrEnd(vinfo.getSkipStartEnd());
		if(vinfo.isPlayUseDLNA()){
			mReport.setPlayWithDlna(1);
		}else{
			mReport.setPlayWithDlna(0);
		}
		mReport.setQQ(mQQ);
		mReport.setNetworkType(VcSystemInfo.getNetWorkType(mContext));
		mReport.setSignalStrength(VcSystemInfo.getWifiNetStrength(mContext));
		mReport.setEpisodeId(vinfo.getVid());		
		// Play type maps to report mode as 1 to 2, 2 to 1, and 3 or 4 to 3; any other type leaves
		// the play mode unset.
		if (1 == vinfo.getPlayType()) {
			mReport.setPlayMode(2);
		} else if (2 == vinfo.getPlayType()) {
			mReport.setPlayMode(1);
		} else if(3 == vinfo.getPlayType() || 4 == vinfo.getPlayType()){
			mReport.setPlayMode(3);
		}
		mReport.setTypeID(vinfo.getTypeID());
		if(!TextUtils.isEmpty(vinfo.getCid()) && !vinfo.getCid().equals(vinfo.getVid())){
			mReport.setCurrentPlayCoverId(vinfo.getCid());
		}
		mReport.setPayStatus(vinfo.getPayType());
		
		mIfSwitchDefinition = vinfo.getIfSwitchDefinition();
		String def = PlayerStrategy.getDefaultDefinition(mContext, lastPlaybackDef);
		// When switching definition, the report records the default definition through the switch
		// calls instead of setDefinition.
		if(mIfSwitchDefinition){
			mReport.startSwitchDefinition();
			mReport.switchDefinition(def);
		}
		else
			mReport.setDefinition(def);
		
		//查询是否需要播放广告
		PlayerStrategy.isNeedPlayAd(vinfo);
			Log.printTag("MediaPlayerManager.java", 0, 40, "MediaPlayerMgr", "Need not play ad");
			
			mStartTimeStmp = System.currentTimeMillis();
			final String vid = vinfo.getVid();
			// Play type 1 takes the live path on its own thread and does not use the download
			// library; every other type is forced to 2 and goes through the download facade.
			if(1==vinfo.getPlayType()){
				mbUseSelfDownloadLib = false;
				mVideoInfo.setPlayType(1);
				mEventHandler.post(new Runnable(){
					@Override
					public void run() {
						// mIsNeedPlayAd is read when the runnable runs on the handler, not when it
						// is posted.
						if(mIsNeedPlayAd == false){
							if(mOnVideoPreparingListener!=null){
								mOnVideoPreparingListener.onVideoPreparing(MediaPlayerManager.this);
							}
						}						
					}
				});
				
				new Thread(){
					public void run() {
						processLivePlayer(vid);
					};
				}.start();				
			} else {
				mbUseSelfDownloadLib = true;
				mVideoInfo.setPlayType(2);
				// Unlike the live branch, mIsNeedPlayAd is checked before posting, so the callback
				// is either queued or never queued.
				if(mIsNeedPlayAd == false){
					mEventHandler.post(new Runnable(){
						public void run() {
							if(mOnVideoPreparingListener!=null){
								mOnVideoPreparingListener.onVideoPreparing(MediaPlayerManager.this);
							}
						}
					});
				}
				
				/* 本地播放，到CGI获取正片播放地址。 */
				final int reqType = PlayerStrategy.getFirstTryFormatForVOD();
				mIsFailedLiveOrVodCGI = false;
				// The listener is set before startPlayEx_V4 so no callback from the request can
				// arrive with no listener.
				mDownloadFacade.setPlayListener(this); // 设定回调
				mDownloadFacade.pushEvent(6);
				mPlayDWID = mDownloadFacade.startPlayEx_V4(reqType, mVideoInfo.getCid(), vid, def, isChargedVideo,
						mVideoInfo.isDrm());

				Log.printTag("", 0, 10, "播放量上报", "获取正片信息开始上报播放量");
				mReport.reportVV(mContext, null, 0, 6, mGetVinfoStartReport, mReportTypePlayStatus,
						mReportSerialNo, mExternVideoParams, mIsHotPlay);
				// The first report sends the current value, and every later report sends 1.
				mGetVinfoStartReport = 1;
				mReport.startGetVinfo();						
				Log.printTag("MediaPlayerManager.java", 0, 40, "MediaPlayerMgr", "Send out request... | vid=" + vid
						+ " | def=" + def + " | type="+key2Value(mMapRequestType, reqType)+" playDWID = "+mPlayDWID);
			}
	}//OpenMediaPlayer

	@Override
	public void OpenMediaPlayerByUrl(String url, int startPositionMilsec) {			
		if(TextUtils.isEmpty(url)){
			Log.printTag("MediaPlayerManager.java", 0, 10, "MediaPlayerMgr", "OpenMediaPlayerByUrl fail, because param is invalid!");
			callOnErrorCB(123, 101, 0, 0, "");
			return;
		}
		
		if(PlayerSDKUtil.isAuthorized() == false){
			Log.printTag("MediaPlayerManager.java", 0, 10, "MediaPlayerMgr", "OpenMediaPlayerByUrl fail, because unAuthorized or authorized failed!");
			callOnErrorCB(123, 105, 0, 0, "");
			return;
		}
		
		if(VcSystemInfo.getCpuArchitecture() < 6){
			Log.printTag("MediaPlayerManager.java", 0, 10, "MediaPlayerMgr", "OpenMediaPlayerByUrl fail, because device chip not support, chip: "+VcSystemInfo.getCpuArchitecture());
			callOnErrorCB(123, 106, 0, 0, "");
			return;
		}
		
		if (mMgrState != PlayerMgrState.STATE_IDLE
				&& mMgrState != PlayerMgrState.STATE_STOPPED_CAN_CONTINUE) {
			Log.printTag("MediaPlayerManager.java", 0, 10, "MediaPlayerMgr",
					"OpenMediaPlayerByUrl, state error: " + mMgrState + " url: " + url + " startpos: "
							+ startPositionMilsec);
			return;
		}
		// The URL path skips the CGI states and goes straight to STATE_PREPARING.
		mMgrState = PlayerMgrState.STATE_PREPARING; 
		this.mLastUrl = url;
		this.mLastPlaybackDef = "";//没有清晰度概念
		this.mStartPosition = startPositionMilsec;		
		
		Log.printTag("MediaPlayerManager.java", 0, 40, "MediaPlayerMgr",
				"OpenMediaPlayerByUrl, url: " + url + " startpos: " + startPositionMilsec);

		// notify music service that we started playing so it pauses its
		// playback
		Intent i = new Intent("com.android.music.musicservicecommand");
		i.putExtra("command", "pause");
		mContext.sendBroadcast(i);
		
		mVideoInfo = new TVK_PlayerVideoInfo();
		mVideoInfo.setPlayType(4);
		mVideoInfo.setURL(url);
		mbUseSelfDownloadLib = false;
		mIfSwitchDefinition = false;
		try {
			int playerID = PlayerStrategy.selectPlayer(mContext,mVideoInfo,mLastPlaybackDef,0);
			this.createPlayer(playerID);				
			// If the surface is not ready, the open is deferred to onSurfaceCreated; this return
			// also skips the preparing callback and the stat timer below.
			if(!isSurfaceReady()){
				mIsNeedOpenPlayerOnCreated = true;
				Log.printTag("MediaPlayerManager.java", 0, 20, "MediaPlayerMgr", "OpenMediaPlayerByUrl, surface have not create, wait surface create");
				return;
			}
						
			mMediaPlayer.OpenPlayerByURL(url, 4, 0, startPositionMilsec, mQQ, false);
		}
		catch(InternException ex){
			Util.e("MediaPlayerMgr", ex);
			Log.printTag("MediaPlayerManager.java", 0, 10, "MediaPlayerMgr", "OpenMediaPlayerByUrl,open error: "+ex.toString());
			if(mbUseSelfDownloadLib && mPlayDWID>0){
				Log.printTag("MediaPlayerManager.java", 0, 40, "MediaPlayerMgr", "FacadeFactory.getFacade().stopPlay(mPlayID=%d)", mPlayDWID);
				mDownloadFacade.stopPlay(mPlayDWID);
				mDownloadFacade.setPlayListener(null);
			}
			callOnErrorCB(123, ex.getErrCode(),0, 0, "");
		}
		catch(Exception ex){
			Util.e("MediaPlayerMgr", ex);
			Log.printTag("MediaPlayerManager.java", 0, 10, "MediaPlayerMgr", "OpenMediaPlayerByUrl,open error: "+ex.toString());
			callOnErrorCB(123, 102, 0, 0, "");
		}
		mEventHandler.post(new Runnable(){
			public void run() {
				if(mOnVideoPreparingListener!=null){
					mOnVideoPreparingListener.onVideoPreparing(MediaPlayerManager.this);
				}
			}
		});
		startStatTimer();
	}

	
	@Override
	public void OpenMediaPlayerByUrl(String url, int startPositionMilsec, TVK_IMediaPlayer.ExternVideoParams externVideoParams) {
		mExternVideoParams = externVideoParams;
		if(TextUtils.isEmpty(url)){
			Log.printTag("MediaPlayerManager.java", 0, 10, "MediaPlayerMgr", "OpenMediaPlayerByUrl fail, because param is invalid!");
			callOnErrorCB(123, 101, 0, 0, "");
			return;
		}
		
		if(PlayerSDKUtil.isAuthorized() == false){
			Log.printTag("MediaPlayerManager.java", 0, 10, "MediaPlayerMgr", "OpenMediaPlayerByUrl fail, because unAuthorized or authorized failed!");
			callOnErrorCB(123, 105, 0, 0, "");
			return;
		}
		
		// Devices whose CPU architecture value is below 6 are rejected before any state changes.
		if(VcSystemInfo.getCpuArchitecture() < 6){
			Log.printTag("MediaPlayerManager.java", 0, 10, "MediaPlayerMgr", "OpenMediaPlayerByUrl fail, because device chip not support, chip: "+VcSystemInfo.getCpuArchitecture());
			callOnErrorCB(123, 106, 0, 0, "");
			return;
		}
		
		if (mMgrState != PlayerMgrState.STATE_IDLE
				&& mMgrState != PlayerMgrState.STATE_STOPPED_CAN_CONTINUE) {
			Log.printTag("MediaPlayerManager.java", 0, 10, "MediaPlayerMgr",
					"OpenMediaPlayerByUrl, state error: " + mMgrState + " url: " + url + " startpos: "
							+ startPositionMilsec);
			return;
		}
		mMgrState = PlayerMgrState.STATE_PREPARING; 
		this.mLastUrl = url;
		this.mLastPlaybackDef = "";//没有清晰度概念
		this.mStartPosition = startPositionMilsec;		
		
		Log.printTag("MediaPlayerManager.java", 0, 40, "MediaPlayerMgr",
				"OpenMediaPlayerByUrl, url: " + url + " startpos: " + startPositionMilsec);

		// notify music service that we started playing so it pauses its
		// playback
		Intent i = new Intent("com.android.music.musicservicecommand");
		i.putExtra("command", "pause");
		mContext.sendBroadcast(i);
		
		mVideoInfo = new TVK_PlayerVideoInfo();
		mVideoInfo.setPlayType(4);
		mVideoInfo.setURL(url);
		mbUseSelfDownloadLib = false;
		mIfSwitchDefinition = false;
		try {
			int playerID = PlayerStrategy.selectPlayer(mContext,mVideoInfo,mLastPlaybackDef,0);
			this.createPlayer(playerID);				
			// Deferred open: onSurfaceCreated will open mLastUrl with mStartPosition once a
			// surface whose view id matches the player exists.
			if(!isSurfaceReady()){
				mIsNeedOpenPlayerOnCreated = true;
				Log.printTag("MediaPlayerManager.java", 0, 20, "MediaPlayerMgr", "OpenMediaPlayerByUrl, surface have not create, wait surface create");
				return;
			}
						
			mMediaPlayer.OpenPlayerByURL(url, 4, 0, startPositionMilsec, mQQ, false);
		}
		catch(InternException ex){
			Util.e("MediaPlayerMgr", ex);
			Log.printTag("MediaPlayerManager.java", 0, 10, "MediaPlayerMgr", "OpenMediaPlayerByUrl,open error: "+ex.toString());
			if(mbUseSelfDownloadLib && mPlayDWID>0){
				Log.printTag("MediaPlayerManager.java", 0, 40, "MediaPlayerMgr", "FacadeFactory.getFacade().stopPlay(mPlayID=%d)", mPlayDWID);
				mDownloadFacade.stopPlay(mPlayDWID);
				mDownloadFacade.setPlayListener(null);
			}
			callOnErrorCB(123, ex.getErrCode(),0, 0, "");
		}
		catch(Exception ex){
			Util.e("MediaPlayerMgr", ex);
			Log.printTag("MediaPlayerManager.java", 0, 10, "MediaPlayerMgr", "OpenMediaPlayerByUrl,open error: "+ex.toString());
			callOnErrorCB(123, 102, 0, 0, "");
		}
		mEventHandler.post(new Runnable(){
			public void run() {
				if(mOnVideoPreparingListener!=null){
					mOnVideoPreparingListener.onVideoPreparing(MediaPlayerManager.this);
				}
			}
		});
		startStatTimer();
	}
	
	/**
	 * Routes a new surface by state. Ad states take priority, then a stopped play waiting to
	 * resume, then CGI in progress, then a deferred URL open.
	 */
	public void onSurfaceCreated(int isSys){
		Log.printTag("MediaPlayerManager.java", 0, 40, "MediaPlayerMgr", "onSurfaceCreated, isSys:" + isSys
				+ ", mMgrState:" + mMgrState+", mAdState:" + mAdState);
		
		/** 广告播放中， */
		if (mAdState == VideoAdState.AD_STATE_PLAYING || mAdState==VideoAdState.AD_STATE_CGIING) {
			// The surface is accepted for the ad only if it is the ad's own view type; a surface
			// for the other view is ignored.
			if(mVideoAdBase==null || isSys!=mVideoAdBase.getViewID()){
				Log.printTag("MediaPlayerManager.java", 0, 10, "MediaPlayerMgr", "onSurfaceCreated, state is error")	;	
				return;			
			}	
			// Without a handler the preparing callback cannot be posted, so this is reported as an
			// error instead.
			if(mEventHandler==null){
				Log.printTag("MediaPlayerManager.java", 0, 40, "MediaPlayerMgr", "onSurfaceCreated , mEventHandler is null");
				callOnErrorCB(123, 100, 0, 0, "");
				return;
			}
			mIsSwitchPlayer = false;
			
			mEventHandler.post(new Runnable(){
				public void run() {
					if(mOnAdPreparingListener!=null){
						mOnAdPreparingListener.onAdPreparing(MediaPlayerManager.this);
					}
				}
			});
			mVideoAdBase.OnSurfaceCreate();
		}
		
		//等待播放状态，重新播放
		else if (mMgrState == PlayerMgrState.STATE_STOPPED_CAN_CONTINUE) {

			// A play stopped in STATE_STOPPED_CAN_CONTINUE resumes on the new surface.
			ContinueLastPlay(isSys);//重新播放
			
		}
		
		else if(mMgrState==PlayerMgrState.STATE_CGIING || mMgrState==PlayerMgrState.STATE_CGIED){
			// While CGI is in progress the surface is not used here; the player is not opened from
			// this event.
			Log.printTag("MediaPlayerManager.java", 0, 40, "MediaPlayerMgr", "onSurfaceCreated, cgiing ,return");	
			return;				
		}
		
		else if( mIsNeedOpenPlayerOnCreated){
			mIsSwitchPlayer = false;	
			if( mMediaPlayer==null ){
				Log.printTag("MediaPlayerManager.java", 0, 40, "MediaPlayerMgr", "onSurfaceCreated,mIsNeedOpenPlayerOnCreated, mMediaPlayer is null");	
				return;
			}
			// The surface must match the view the player was created for; a mismatch waits for the
			// next surface event.
			if( mMediaPlayer.getViewID()!=isSys ){
				Log.printTag("MediaPlayerManager.java", 0, 40, "MediaPlayerMgr", "onSurfaceCreated, but type different");	
				return;			
			}
			
			Log.printTag("MediaPlayerManager.java", 0, 40, "MediaPlayerMgr", "onSurfaceCreated, open MediaPlayer really, url:"+mLastUrl+
				"mMediaFormat : " +mMediaFormat + " mStartPosition:"+mStartPosition);							
			try{
				// The flag is cleared before opening, so a failed open is not retried on the next
				// surface event.
				this.mIsNeedOpenPlayerOnCreated = false;					
				mMediaPlayer.OpenPlayerByURL(
					mLastUrl, mVideoInfo.getPlayType()==1?1:2, mMediaFormat, mStartPosition, mQQ, mIsOnlyAudio);
				// The stat timer starts only after the deferred open succeeds, matching the direct
				// open path that the deferral skipped.
				startStatTimer();
			}
			catch(Exception ex){
				Util.e("MediaPlayerMgr", ex);
				Log.printTag("MediaPlayerManager.java", 0, 10, "MediaPlayerMgr", "onSurfaceCreated error: "+ex.toString());
				if(mbUseSelfDownloadLib && mPlayDWID>0){
					if(mDownloadFacade !=null ){
						Log.printTag("MediaPlayerManager.java", 0, 40, "MediaPlayerMgr", "FacadeFactory.getFacade().stopPlay(mPlayID=%d)", mPlayDWID);
						mDownloadFacade.stopPlay(mPlayDWID);
						mDownloadFacade.setPlayListener(null);
					}
				}
				callOnErrorCB(123, 102, 0, 0, "");
			}
			return;
		}
		
				
	}//onSurfaceCreated
}
