/*
 * Plays ad videos inside a player view before the caller's own playback. loadAd builds an
 * AdRequest from the video info, user id and cookie and gives it to the ad SDK view. The SDK
 * answers through onReceiveAd or onFailed. Received ad items are packed into an XML clip list and
 * opened in a self-developed player from a Runnable on the event handler's thread. Player messages
 * reach EventHandler, which reports preparation, completion and errors to the VideoAdListener and
 * tells the SDK whether the ad finished or was skipped. Surface loss and recreation are handled by
 * CloseAdVideoBySurfaceDestroy and OnSurfaceCreate, and Reset is the shared end point that marks
 * the instance closed and drops the ad view, so loadAd must run again before another ad can play.
 */
package com.tencent.qqlive.mediaplayer.videoad;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.Configuration;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;

import com.tencent.ads.data.AdItem;
import com.tencent.ads.service.AdService;
import com.tencent.ads.service.AppAdConfig;
import com.tencent.ads.view.AdListener;
import com.tencent.ads.view.AdRequest;
import com.tencent.ads.view.AdView;
import com.tencent.ads.view.ErrorCode;
import com.tencent.qqlive.jni.VerifyTS;
import com.tencent.qqlive.mediaplayer.api.TVK_MediaPlayerConfig;
import com.tencent.qqlive.mediaplayer.api.TVK_PlayerVideoInfo;
import com.tencent.qqlive.mediaplayer.logic.PlayerStrategy;
import com.tencent.qqlive.mediaplayer.logic.Util;
import com.tencent.qqlive.mediaplayer.logic.VcSystemInfo;
import com.tencent.qqlive.mediaplayer.player.IPlayerBase;
import com.tencent.qqlive.mediaplayer.player.PlayerBaseFactory;
import com.tencent.qqlive.mediaplayer.view.IVideoViewBase;
import com.tencent.qqlive.mediaplayer.view.TVK_PlayerVideoView;
import com.tencent.qqlive.mediaplayer.view.TVK_PlayerVideoView_Scroll;
import com.tencent.stat.StatConfig;

import java.nio.ByteBuffer;
import java.nio.CharBuffer;
import java.nio.charset.Charset;

import pi.Log;

/**
 * Serves both as the player-side ad control and as the ad SDK's listener, so SDK callbacks land
 * here. Its fields are shared between the caller's thread, those callbacks and the Runnables
 * posted to mEventHandler.
 */
public class VideoAdImpl implements IVideoAdBase, AdListener {
	private static final String TAG = "MediaPlayerMgr";
	private static final boolean debug_version = false;
	private static final String FILE_NAME = "VideoAdImpl.java";
	
	private Context mContext = null;
	private TVK_PlayerVideoInfo mVideoInfo;
	private String mDefinition;
	private String mUin;
	private String mCookie;
	private int mAdType; //广告类型
	private boolean mIsVIPForHollyWood;
	
	private IVideoViewBase mDispView;
	private IPlayerBase mMediaPlayer;
	private AdView mAdView;  //广告sdk对象

	/**
	 * Receives the player's messages and runs every posted listener callback and doPlay Runnable
	 * on the looper chosen in the constructor.
	 */
	private EventHandler mEventHandler;

	/**
	 * Private and only ever assigned 0, so the first-ad check in PLAYER_PREPARED always passes.
	 */
	private int mCurrentAdIndex = 0;
	
	/**
	 * XML clip list built by PackUrl; doPlay opens it from position 0 and OnSurfaceCreate reopens
	 * it at mLastPlayPosition.
	 */
	private String mPlayUrl;
    private VideoAdListener mVideoAdListener;
    private boolean mIsPlaying = false;
    private boolean mIsClosed = false;
    /**
     * Captured only when the surface is destroyed while playing, then used as the start position
     * of the reopened player.
     */
    private long mLastPlayPosition;
    /**
     * True while playback is being restored after a surface was recreated; it makes
     * PLAYER_PREPARED report OnAdPrepared again, and startAd clears it.
     */
    private boolean mIsContinuePlaying = false;
    /**
     * Set when the player becomes prepared while a landing view covers it, so onLandingViewClosed
     * calls Start instead of Resume.
     */
    private boolean mIsContinuePlayWithMidPage = false;
    
    /**
     * Set once onReceiveAd accepts items; on surface loss it decides between saving a position and
     * fetching the ad again.
     */
    private boolean mIsGetUrlOk = false;
    /**
     * Set by doPlay when the surface is not ready yet; OnSurfaceCreate then repeats doPlay.
     */
    private boolean mIsNeedOpenPlayerOnCreated = false;
    private boolean mIsNeedContinuePlay = false;
    /**
     * Set when the surface died before any ad URL arrived, making OnSurfaceCreate rerun loadAd
     * with the stored arguments.
     */
    private boolean mIsNeedGetAdUrl = false;
    
    /**
     * Sum of the received items' durations, passed to OnReceivedAd and zeroed by Reset.
     */
    private int mAllDuration = 0;
	
	/**
	 * Prefers the calling thread's looper and falls back to the main looper. Player messages and
	 * posted callbacks therefore run on that thread. The ad view is created here and registered
	 * with this object as its listener.
	 */
	public VideoAdImpl(Context context, IVideoViewBase videoView) {
		mContext = context;	
		mDispView = videoView;
		// Looper.myLooper() is null on a thread that never prepared a looper, which is why the
		// main looper is tried next.
		Looper looper = Looper.myLooper();
		if (looper!= null) {
			mEventHandler = new EventHandler(looper);
		}
		else {
			looper = Looper.getMainLooper();
			if (looper != null) {
				mEventHandler = new EventHandler(looper);
			}
			else {
				Log.printTag(FILE_NAME, 0, 10, TAG, "VideoAdImpl, mEventHandler is NULL");
				mEventHandler = null;
			}
			
		}
		mAdView = new AdView(context);
		mAdView.setAdListener(this);
	}
	
	@Override
	public void loadAd(TVK_PlayerVideoInfo videoInfo,String definition, int adType, String uin, String cookie,boolean isVIPForHollyWood) {
		mVideoInfo = videoInfo;
		mDefinition = definition;
		mAdType = adType;
		mUin = uin;
		mCookie = cookie;
		mIsVIPForHollyWood = isVIPForHollyWood;

		//重置 一些播放状态
		mCurrentAdIndex = 0;
		mIsNeedOpenPlayerOnCreated = false;
		mIsNeedContinuePlay = false;
		mIsGetUrlOk = false;
		mIsNeedGetAdUrl = false;
		mIsContinuePlaying = false;
		// Clearing mIsClosed here is what lets doPlay run again after Reset or CloseAd marked the
		// instance closed.
		mIsClosed = false;

		String vid = videoInfo.getVid();
		String cid = videoInfo.getCid();
		Log.printTag(FILE_NAME, 0, 40, TAG, "loadAd, vid: "+vid +" cid: "+cid+" adType: "+adType);
		// Pushes the per-cid limits into the SDK's shared config before the request is built, so
		// the request is judged under this video's settings.
		setAdConfig(cid);
		
		// Stays empty when the cookie is empty or has no skey field; the request is still sent
		// with it.
		String skey = "";
		try {
			if (TextUtils.isEmpty(cookie)) {
			}
			else {
				// Takes the value of the field named exactly "skey", e.g. "uin=o1; skey=@ab; x=1"
				// gives "@ab".
				for (String field : cookie.split(";")) {
					field = field.trim();
					if (field.startsWith("skey=")) {
						skey = field.substring("skey=".length());
						break;
					}
				}
			}
		} catch (Exception e) {
			Util.e(TAG,e);
		}

		AdRequest adRequest = new AdRequest(vid, cid, adType);
		adRequest.setUin(uin);
		adRequest.setSkey(skey);
		adRequest.setFmt(definition);

		adRequest.setAppVersion(VcSystemInfo.getAppVersionName(mContext));
		adRequest.setTypeId(videoInfo.getTypeID());
		// Play type 1 only sets the live flag and leaves the play mode unset. Types 3 and 4 use
		// play mode 2. Any other type depends on the cid's ad config: mode 3 when ads are
		// disabled, otherwise 1, so a type-2 video with ads enabled gets mode 1.
		if (1 == videoInfo.getPlayType()) { // 直播
			adRequest.setLive(1);
		} else if (3 == videoInfo.getPlayType() || 4 == videoInfo.getPlayType()) {
			adRequest.setPlayMode(2);
		} else { 
			// 点播
			TVK_MediaPlayerConfig.AdConfig adConfig = PlayerStrategy.getAdConfig(videoInfo.getCid());
			if (!adConfig.isUse_ad()) { // 禁止使用广告
				adRequest.setPlayMode(3);
			} else {
				adRequest.setPlayMode(1);
			}
		}
		// An empty uin gives 0 even when the VIP flag is set. A VIP gets 2 only with a uin
		// present, and every other logged-in user gets 1.
		if (TextUtils.isEmpty(uin)) {
			adRequest.setPu(0); // 未登录用户
		} else if (mIsVIPForHollyWood) {
			adRequest.setPu(2); // VIP 用户
		} else {
			adRequest.setPu(1); // 普通用户
		}
        // Reset and CloseAd drop the ad view, so a fresh one is created and registered here;
        // otherwise a reload after them would have nothing to send the request through.
        if (mAdView == null) {
            mAdView = new AdView(mContext);
            mAdView.setAdListener(this);
        } 
		// The outcome comes back through the AdListener callbacks onReceiveAd or onFailed.
		mAdView.loadAd(adRequest);
		
	}
	
	//预热广告信息 获取广告视频地址
	@Override
	public void preLoadNextAd(TVK_PlayerVideoInfo videoInfo,String definition, int adType, String uin, String cookie,boolean isVIPForHollyWood) {
		
		String vid = videoInfo.getNextVid();
		String cid = videoInfo.getNextCid();
		if(TextUtils.isEmpty(vid))
		{
			Log.printTag(FILE_NAME, 0, 40, TAG, "preLoadNextAd, vid empty, need not load, vid: "+vid +" cid: "+cid);
			return;
		}
		
		Log.printTag(FILE_NAME, 0, 40, TAG, "preLoadNextAd, vid: "+vid +" cid: "+cid+" adType: "+adType);
		setAdConfig(cid);
		
		String skey = "";
		try {
			if (TextUtils.isEmpty(cookie)) {
			}
			else {
				for (String field : cookie.split(";")) {
					field = field.trim();
					if (field.startsWith("skey=")) {
						skey = field.substring("skey=".length());
						break;
					}
				}
			}
		} catch (Exception e) {
			Util.e(TAG,e);
		}

		AdRequest adRequest = new AdRequest(vid, cid, adType);
		adRequest.setUin(uin);
		adRequest.setSkey(skey);
		adRequest.setFmt(definition);

		adRequest.setAppVersion(VcSystemInfo.getAppVersionName(mContext));
		adRequest.setTypeId(videoInfo.getTypeID());
		
		String mid = StatConfig.getMid(mContext);
		adRequest.setMid(mid);
		
		// 播放模式
		if (1 == videoInfo.getPlayType()) { // 直播
			adRequest.setLive(1);
		} else if (3 == videoInfo.getPlayType() || 4 == videoInfo.getPlayType()) {
			adRequest.setPlayMode(2);
		} else { // 点播
			TVK_MediaPlayerConfig.AdConfig adConfig = PlayerStrategy.getAdConfig(videoInfo.getCid());
			if (!adConfig.isUse_ad()) { // 禁止使用广告
				adRequest.setPlayMode(3);
			} else {
				adRequest.setPlayMode(1);
			}
		}
		// 用户型
		if (TextUtils.isEmpty(uin)) {
			adRequest.setPu(0); // 未登录用户
		} else if (mIsVIPForHollyWood) {
			adRequest.setPu(2); // VIP 用户
		} else {
			adRequest.setPu(1); // 普通用户
		}
        
		AdService adservice = AdService.getInstance();
		adservice.preLoadAd(mContext, this,adRequest);
		
	}
	
	@Override
	 public void setVideoAdListener(VideoAdListener listener) {
		mVideoAdListener = listener;
	}
	
	@Override
	public void startAd() {
		Log.printTag(FILE_NAME, 0, 40, TAG, "startAd");
		if(mAdView == null || mMediaPlayer == null)
		{
			Log.printTag(FILE_NAME, 0, 10, TAG, "startAd, mAdView or mMediaPlayer is null");
			return;
		}
		if (mAdView.hasLandingView()) {
			Log.printTag(FILE_NAME, 0, 20, TAG, "startAd, have midPage, return");
			return;
		}
		if (mIsContinuePlaying)
		{
			mIsContinuePlaying = false;
		}
		
		// mIsPlaying gates pauseAd, resumeAd and the position capture in
		// CloseAdVideoBySurfaceDestroy.
		mIsPlaying = true;
		
		if (mMediaPlayer != null) {
			try {
				mMediaPlayer.Start();
			}
			catch (Exception e) {
				Util.e(TAG,e);
			}
		}
	}
	
	@Override
	public void CloseAd() {
		Log.printTag(FILE_NAME, 0, 40, TAG, "CloseVideo");
		mIsClosed = true;
		if (mAdView != null) {
			mAdView.informAdSkipped(AdView.SkipCause.USER_RETURN);
			mAdView.destroy();
		}

		if (mMediaPlayer == null) {
			Log.printTag(FILE_NAME, 0, 10, TAG, "CloseAd, mMediaPlayer is null");
			Reset();
		} else {
			try {
				mMediaPlayer.Stop();
				mMediaPlayer = null;
			} catch (Exception e) {
				Util.e(TAG,e);
			}
			
			Reset();
		}
	}

	@Override
	public void pauseAd() {
		if (!mIsPlaying || mMediaPlayer == null) {
			Log.printTag(FILE_NAME, 0, 20, TAG, "pauseAd, state error or mediaPlayer is null");
			return;
		}
		Log.printTag(FILE_NAME, 0, 40, TAG, "pauseAd");
		try {
			mMediaPlayer.Pause();
		}
		catch (Exception e) {
			Util.e(TAG,e);
		}
	}
	
	@Override
	public void resumeAd() {
		if (!mIsPlaying || mMediaPlayer == null) {
			Log.printTag(FILE_NAME, 0, 20, TAG, "resumeAd, state error or mediaPlayer is null");
			return;
		}
		Log.printTag(FILE_NAME, 0, 40, TAG, "resumeAd");
		if (mAdView == null || mAdView.hasLandingView()) {
			Log.printTag(FILE_NAME, 0, 20, TAG, "resumeAd, have midPage, return");
			return;
		}
		try {
			mMediaPlayer.Resume();
		}
		catch (Exception e) {
			Util.e(TAG,e);
		}
	}

	@Override
	public void CloseAdVideoBySurfaceDestroy() {
		Log.printTag(FILE_NAME, 0, 40, TAG, "CloseAdVideoBySurfaceDestroy");
		mIsNeedContinuePlay = true;
		if (!mIsGetUrlOk)
		{
			mIsNeedGetAdUrl = true;
		}
		else 
		{
			
        	try {
				if (mIsPlaying) { 
					mLastPlayPosition = mMediaPlayer.GetCurrentPostion();
					mIsPlaying = false;
				}
				Log.printTag(FILE_NAME, 0, 40, TAG, "CloseAdVideoBySurfaceDestroy， mLastPlayPosition: "+mLastPlayPosition);
				if(mMediaPlayer != null){
					mMediaPlayer.Stop();
					mMediaPlayer = null;
				}
			}
			catch (Exception e) {
				Util.e(TAG,e);
			}
        	
        	
		}
	}

	@Override
	public void OnSurfaceCreate() {
		
		if (mIsNeedOpenPlayerOnCreated)
		{
			Log.printTag(FILE_NAME, 0, 40, TAG, "OnSurfaceCreate, NeedOpenPlayerOnCreated, doplay");
			mIsNeedOpenPlayerOnCreated = false;
			doPlay();
		}
		else if (mIsNeedContinuePlay)
		{
			mIsNeedContinuePlay = false;
			if (mIsNeedGetAdUrl)
			{
				Log.printTag(FILE_NAME, 0, 40, TAG, "OnSurfaceCreate, ContinuePlay, need get url");
				loadAd(mVideoInfo, mDefinition, mAdType, mUin, mCookie,mIsVIPForHollyWood);
				// Must follow loadAd, because loadAd itself clears mIsContinuePlaying.
				mIsContinuePlaying = true;
			}
			else
			{
				Log.printTag(FILE_NAME, 0, 40, TAG, "OnSurfaceCreate, ContinuePlay, need continue play, startPosition: "+mLastPlayPosition);
				mIsContinuePlaying = true;
				
				// A new player is needed because CloseAdVideoBySurfaceDestroy stopped and dropped
				// the old one.
				mMediaPlayer = PlayerBaseFactory.CreateSelfDevelopedMediaPlayer(mContext,mEventHandler,mDispView);
				mMediaPlayer.DealDisplaySurfaceView();
				try {
					mMediaPlayer.OpenPlayerByURL(mPlayUrl, 2, 99, (int)mLastPlayPosition, "",false);
				} catch (Exception e) {
    				Util.e(TAG,e);
    				Log.printTag(FILE_NAME, 0, 40, TAG, "OnSurfaceCreate, ContinuePlay, exception happed "+e.toString()); 
    				// Reads the played duration and informs the SDK before Reset, since Reset
    				// drops the ad view; the listener then gets error 2012 with that duration.
    				int duration = 0;
					if(mAdView != null)
					{
						duration = mAdView.getAdPlayedDuration();
						mAdView.informAdSkipped(AdView.SkipCause.PLAY_FAILED);
					}
    				//出现异常 自己重置
					Reset();
					if(mVideoAdListener != null)
						mVideoAdListener.OnPlayAdError(2012,duration);
				}
		         
			}
			
		}
		else 
		{
			Log.printTag(FILE_NAME, 0, 40, TAG, "OnSurfaceCreate, ContinuePlay, do nothing");
		}
	}
	
	/**
	 * Rejects a result whose type differs from the request or whose item array is null, and also
	 * rejects it when the listener is missing or declines the ad. In both cases the SDK view is
	 * closed with a skip cause, the instance is reset, and OnAdCompletion(0) is posted so the
	 * caller can move on. Accepted items are summed, announced, packed and played.
	 */
	public void onReceiveAd(AdItem[] items, int adType) {//成功获取广告信息，回调将此回调出来
		
		if (mAdType != adType || items == null) {
			Log.printTag(FILE_NAME, 0, 10, TAG, "onReceiveAd, type is different from request type or array is null");
			// 将不播放广告（未获取到广告）转发给控制类
			if (mAdView != null) {
				mAdView.close();
				mAdView.informAdSkipped(AdView.SkipCause.OTHER_REASON);
			}
			Reset();
			// Posted through the handler so the listener runs on the handler's thread, like the
			// player callbacks.
			mEventHandler.post(new Runnable() {
				@Override
				public void run() {
					if(mVideoAdListener!=null){
						mVideoAdListener.OnAdCompletion(0);
					}
				}
			});
			return;
		}
		
		if (mVideoAdListener == null || !mVideoAdListener.IsNeedPlayAd()) {
			Log.printTag(FILE_NAME, 0, 10, TAG, "onReceiveAd, need not play ad, ");
			// 将不播放广告转发给控制类
			if (mAdView != null) {
				mAdView.close();
				mAdView.informAdSkipped(AdView.SkipCause.REQUEST_TIMEOUT);
			}
			Reset();
			mEventHandler.post(new Runnable() {
				@Override
				public void run() {
					if(mVideoAdListener!=null){
						mVideoAdListener.OnAdCompletion(0);
					}
				}
			});
			return; 
		}
		Log.printTag(FILE_NAME, 0, 40, TAG, "onReceiveAd, type: "+adType +", itmes: "+items.length);
	
		// Set before playback starts, so a surface lost from here on saves a position instead of
		// fetching the ad again.
		mIsGetUrlOk = true;
		//计算所有广告时长
		mAllDuration = 0;
		// Two items lasting 15 and 30 give an mAllDuration of 45.
		for (int i = 0; i < items.length; i++) {
			mAllDuration += items[i].getDuration();
		}
		
		mEventHandler.post(new Runnable() {
			@Override
			public void run() {
				if (mVideoAdListener != null)
				{
					mVideoAdListener.OnReceivedAd(mAllDuration,mAdType);
				}	
			}
		});
		
		// Only the two known view classes can host the SDK view; for any other view this is logged
		// and playback still proceeds.
		if (mAdView != null) {
			// 将广告sdk挂到播放视图上
            if (mDispView instanceof TVK_PlayerVideoView) {
                mAdView.attachTo((TVK_PlayerVideoView) mDispView);
            } else if (mDispView instanceof TVK_PlayerVideoView_Scroll) {
                mAdView.attachTo((TVK_PlayerVideoView_Scroll) mDispView);
            } else {
            	Log.printTag(FILE_NAME, 0, 10, TAG, "Dispview is error");
            }
            
            
		}
		// PackUrl must come first because the Runnable posted by doPlay reads mPlayUrl.
		PackUrl(items);
		doPlay();
	}
	
	
	/**
	 * Resets first, then posts OnGetAdError with the SDK's error code to the listener on the
	 * handler thread.
	 */
	public void onFailed(ErrorCode category) {
		int errcode = category.getCode();
		Log.printTag(FILE_NAME, 0, 10, TAG, "onFailed, errcode: "+errcode+" msg: "+category.getMsg());
		mIsPlaying = false;
		Reset();
		
		mEventHandler.post(new Runnable() {
			@Override
			public void run() {
				if(mVideoAdListener != null)
					mVideoAdListener.OnGetAdError(errcode);
			}
		});
	}
	
	/**
	 * A player prepared behind the landing view was never started, so it gets Start; otherwise the
	 * player paused in onLandingViewWillPresent gets Resume.
	 */
	public void onLandingViewClosed() {
		if (mMediaPlayer == null) {
			Log.printTag(FILE_NAME, 0, 20, TAG, "onLandingViewClosed, mediaPlayer is null");
			return;
		}
		try {
			if (mIsContinuePlayWithMidPage)
			{
				mIsContinuePlayWithMidPage = false;
				mMediaPlayer.Start();
			}
			else
			{
				mMediaPlayer.Resume();
			}
		}
		catch (Exception e) {
			Util.e(TAG,e);
		}
	}

	public void onLandingViewPresented() {
	}

	/**
	 * Tells the listener about the detail click first, then pauses the player while the landing
	 * view covers it.
	 */
	public void onLandingViewWillPresent() {
		if(mVideoAdListener != null)
			mVideoAdListener.OnClickDetail();
		
		if (mMediaPlayer != null) {
			try {
				mMediaPlayer.Pause();
			}
			catch (Exception e) {
				Util.e(TAG,e);
			}
		}
		else {
			Log.printTag(FILE_NAME, 0, 20, TAG, "onLandingViewWillPresent, mediaPlayer is null");
		}
	}

	/**
	 * In landscape this only asks the listener to leave full screen, and the ad keeps playing.
	 * Otherwise it stops and drops the player, closes the SDK view with a user-return skip,
	 * resets, and reports the played duration through OnReturnClick.
	 */
	public void onReturnClicked() {
		if(mContext.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE){
			Log.printTag(FILE_NAME, 0, 40, TAG, "onReturnClicked ORIENTATION_LANDSCAPE, exit fullscreen");
			if(mVideoAdListener != null)
				mVideoAdListener.OnExitFullScreenClick();
		}else{
			Log.printTag(FILE_NAME, 0, 40, TAG, "onReturnClicked, return");
			// Stays 0 when reading the played duration throws; the catch path still resets and
			// reports this value.
			int client_pos= 0;
			try {
				client_pos = mAdView.getAdPlayedDuration();
				mIsPlaying = false;
				if (mMediaPlayer != null) {
					mMediaPlayer.Stop();
				}
				mMediaPlayer = null;
				mAdView.close();
				mAdView.informAdSkipped(AdView.SkipCause.USER_RETURN);
				Reset();
				mVideoAdListener.OnReturnClick(client_pos);
			} catch (Exception e) {
				Reset();
				mVideoAdListener.OnReturnClick(client_pos);
				Util.e(TAG,e);
			}
		}
	}

	/**
	 * The played duration is read before the skip is reported. The finally block makes Reset and
	 * OnClickSkip run even when stopping the player throws.
	 */
	public void onSkipAdClicked() {
		Log.printTag(FILE_NAME, 0, 40, TAG, "onSkipAdClicked");
		if(mAdView == null){
			Log.printTag(FILE_NAME, 0, 10, TAG, "onSkipAdClicked adview is null");
			return;
		}
		int client_pos = mAdView.getAdPlayedDuration();
		mIsPlaying = false;
		mAdView.informAdSkipped(AdView.SkipCause.USER_SKIP);
		try {
			mMediaPlayer.Stop();
			mMediaPlayer = null;
		} catch (Exception e) {
			Util.e(TAG,e);
		}finally{
			Reset();
			if(mVideoAdListener != null)
				mVideoAdListener.OnClickSkip(client_pos);
		}
		
	}

	public void onFullScreenClicked() {
		Log.printTag(FILE_NAME, 0, 40, TAG, "onFullScreenClicked");
		if(mVideoAdListener != null)
			mVideoAdListener.OnFullScreenClick();
	}
	
	// 上报当前播放位置
	public int reportPlayPosition() {
		if (mMediaPlayer == null) {
			return 0;
		}
		return (int) mMediaPlayer.GetCurrentPostion();
	}

	/**
	 * Produces an XML document with a CLIPMP4 root, an ADURL flag of 1 and one CLIPINFO per item
	 * holding parseURL's output and a DURATION. A single 15-unit item gives DURATION 15000. An
	 * empty array yields an empty CLIPSINFO. The result is also stored in mPlayUrl for doPlay and
	 * OnSurfaceCreate.
	 */
	private String PackUrl(AdItem[] items) {
		String playUrl = new String();
		
		playUrl = playUrl +"<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n";
		playUrl = playUrl +"<CLIPMP4>\n";
		
		playUrl = playUrl +"<ADURL>1</ADURL>\n";
		playUrl = playUrl +"<CLIPSINFO>\n";
		
		for(int i=0; i< items.length; ++i){
			
			playUrl = playUrl +"<CLIPINFO>\n";
			
			playUrl = playUrl + parseURL(items[i].getVideoUrl());
			
			playUrl = playUrl +"<DURATION>";
			// Multiplication binds tighter than string concatenation, so the numeric product is
			// appended, not the duration followed by "1000".
			playUrl = playUrl + items[i].getDuration() *1000;
			playUrl = playUrl +"</DURATION>\n";
			
			playUrl = playUrl +"</CLIPINFO>\n";
		}
		playUrl = playUrl +"</CLIPSINFO>\n";
		playUrl = playUrl +"</CLIPMP4>\n";
		
		mPlayUrl = playUrl;
		return mPlayUrl;
	}

	/**
	 * Splits on '&': the first piece becomes the URL element and each later piece a CLIPPARAM. For
	 * example, "a.mp4?x=1&k=2&f=3" gives URL "a.mp4?x=1" and CLIPPARAMs "k=2" and "f=3".
	 */
	private String parseURL(String str) {
		String ret = new String();
		String[] pieces = str.split("&");
		
		if(pieces!=null){
			for (int i = 0; i < pieces.length; i++) {
				if(i==0){
					ret = ret + "<URL>";
					ret = ret + pieces[i];
					ret = ret + "</URL>\n";
				}else{
					ret = ret + "<CLIPPARAM>";
					ret = ret + pieces[i];
					ret = ret + "</CLIPPARAM>\n";
				}
			}
		}
		return ret;
	}

	/**
	 * Checks mIsClosed both before posting and inside the Runnable, because CloseAd or Reset can
	 * run in between. A player is created if missing. When the listener says the surface for its
	 * view id is not ready, the open is deferred to OnSurfaceCreate; otherwise mPlayUrl opens from
	 * position 0. Any exception ends in Reset and error 2012.
	 */
	private void doPlay() {
		if(mIsClosed)
		{
			Log.printTag(FILE_NAME, 0, 10, TAG, "doPlay, is closed");
			return;
		}
		mEventHandler.post(new Runnable() {
			@Override
			public void run() {
				if (mIsClosed)
				{
					Log.printTag(FILE_NAME, 0, 10, TAG, "doPlay, is closed");
					return;
				}
				
				try {
					if(mMediaPlayer == null){
						mMediaPlayer = PlayerBaseFactory.CreateSelfDevelopedMediaPlayer(mContext,mEventHandler,mDispView);  
						mMediaPlayer.DealDisplaySurfaceView();  
					}
					if (!mVideoAdListener.IsSurfaceReady(mMediaPlayer.getViewID())) {
						Log.printTag(FILE_NAME, 0, 20, TAG, "doPlay, surface not ready: ");
						mIsNeedOpenPlayerOnCreated = true;
					} else {
						  mMediaPlayer.OpenPlayerByURL(mPlayUrl, 2, 99, 0, "",false);
					}
					
				} catch (Exception e) {
    				Util.e(TAG,e);
    				Log.printTag(FILE_NAME, 0, 40, TAG, "doPlay, exception happed "+e.toString()); 
    				int duration = 0;
					if(mAdView != null)
					{
						duration = mAdView.getAdPlayedDuration();
						mAdView.informAdSkipped(AdView.SkipCause.PLAY_FAILED);
					}
    				//出现异常 自己重置
					Reset();
					if(mVideoAdListener != null)
						mVideoAdListener.OnPlayAdError(2012,duration);
				}
			}
		});
         
	}

	@SuppressLint("HandlerLeak")
	private class EventHandler extends Handler{
		public EventHandler(Looper looper) {
            super(looper);
        }
		
		@Override
        public void handleMessage(Message msg) {
			Log.printTag(FILE_NAME, 0, 40, TAG, "PlayerCore msg arrives: "+msg.what);
			switch (msg.what) {
				
				//播放完成
				case IPlayerBase.PLAYER_COMPLETE : {
					Log.printTag(FILE_NAME, 0, 40, TAG, "Ad PLAYER_COMPLETE arrives: "+msg.what);
					mIsPlaying = false;
					int duration = 0;
					if(mAdView != null)
					{
						duration = mAdView.getAdPlayedDuration();
						mAdView.informAdFinished();
					}
						
					Reset();
					if(mVideoAdListener != null)
						mVideoAdListener.OnAdCompletion(duration);
					break;
				}
				case IPlayerBase.PLAYER_SEEK_COMPLETED : {//seek 完成
					Log.printTag(FILE_NAME, 0, 40, TAG, "Ad PLAYER_SEEK_COMPLETED arrives: "+msg.what);
					break;
				}
				// Informs the SDK of preparation and reports OnAdPrepared for the first ad or a
				// restored one. If a landing view is up at that moment, mIsContinuePlayWithMidPage
				// makes its close start the player.
				case IPlayerBase.PLAYER_PREPARED : { //播放器准备好回调函数
					Log.printTag(FILE_NAME, 0, 40, TAG, "Ad PLAYER_PREPARED arrives: "+msg.what);
					
					if(mAdView == null)
					{
						Log.printTag(FILE_NAME, 0, 10, TAG, "Ad PLAYER_PREPARED  adView is NULL");
						return;
					}
					mAdView.informAdPrepared();
					if(mCurrentAdIndex == 0 || mIsContinuePlaying){
						
						if (mAdView.hasLandingView()) {
							mIsContinuePlayWithMidPage = true;
						}
						
						if (mVideoAdListener != null)
							mVideoAdListener.OnAdPrepared();

					}
					break;
				}
				case IPlayerBase.PLAYER_SIZE_CHANGE : {//视频尺寸改变消息
					Log.printTag(FILE_NAME, 0, 40, TAG, "Ad PLAYER_SIZE_CHANGE arrives: "+msg.what);
					
					break;
				}
				// Codes 20 to 23 are only logged.
				case 20 : {
					Log.printTag(FILE_NAME, 0, 40, TAG, "Ad Info arrives: "+msg.what);
					break;
				}
				case 21 : {
					Log.printTag(FILE_NAME, 0, 40, TAG, "Ad Info arrives: "+msg.what);
					
					break;
				}
				case 22 :
				case 23 :{
					Log.printTag(FILE_NAME, 0, 40, TAG, "Ad Info arrives: "+msg.what);
					break;
				}
				case IPlayerBase.PLAYER_INFO_NOMORE_DATA : {
					Log.printTag(FILE_NAME, 0, 40, TAG, "Ad PLAYER_INFO_NOMORE_DATA arrive");
					if(mVideoAdListener != null)
						mVideoAdListener.OnAdDownloadDone();
					break;
				}
				
				// All these codes end the ad. 2041 to 2044 are reported to the SDK as PLAY_STUCK
				// and the rest as PLAY_FAILED. The listener receives the raw code, so 2042 reaches
				// it as 2042 with the played duration.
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
				case 2044:  {
					Log.printTag(FILE_NAME, 0, 10, TAG, "Ad Err arrives: "+msg.what);
					int duration = 0;
					// Without an ad view there is no duration to read, so the error is reported
					// with 0 after a Reset.
					if(mAdView == null)
					{
						Log.printTag(FILE_NAME, 0, 10, TAG, "Ad Err arrives: "+msg.what+", adView is null");
						Reset();
						if(mVideoAdListener != null)
							mVideoAdListener.OnPlayAdError(msg.what,duration);
						return;
					}
					
					duration = mAdView.getAdPlayedDuration();
					mIsPlaying = false;
					if (2042 == msg.what 
							|| 2041 == msg.what 
							|| 2043 == msg.what 
							|| 2044 == msg.what) {
						mAdView.informAdSkipped(AdView.SkipCause.PLAY_STUCK);
					}else{
						mAdView.informAdSkipped(AdView.SkipCause.PLAY_FAILED);
					}
					Reset();
					
					if(mVideoAdListener != null)
						mVideoAdListener.OnPlayAdError(msg.what,duration);
					break;
				}
			
			}
			
		}
		
    }
	/**
	 * Marks the instance closed, which blocks doPlay, and drops the credentials. It also
	 * unregisters this object from the ad view and drops the view. It neither stops the player nor
	 * clears mPlayUrl or the surface flags, so callers stop the player themselves.
	 */
	private void Reset()
    {
		mIsClosed = true;
		mUin = null;
		mCookie = null;
    	if(mAdView != null){
    		mAdView.setAdListener(null);
    		mAdView = null;
    	}
 
    	mIsVIPForHollyWood = false;
        mIsPlaying = false; 
        mAllDuration = 0;
    }

	@Override
	public boolean IsAdMidPagePresent() {
		if (mAdView == null) {
			Log.printTag(FILE_NAME, 0, 20, TAG, "Ad IsAdMidPagePresent adview is null");
			return false;
		}
		
		return mAdView.hasLandingView();
	}

	@Override
	public void RemoveAdMidPage() {
		if (mAdView == null) {
			Log.printTag(FILE_NAME, 0, 20, TAG, "Ad RemoveAdMidPage adview is null");
			return;
		}
		if (mAdView.hasLandingView())
		{
			mAdView.closeLandingView();
			
			try {
				mMediaPlayer.Resume();
			}
			catch (Exception e) {
				Util.e(TAG,e);
			}
		}
	}

	@Override
	public boolean IsContinuePlaying() {
		return mIsContinuePlaying;
	}

	@Override
	public int getViewID() {
		if (mMediaPlayer == null){
			return IVideoViewBase.VIEW_ID_GLVIEW;
		}
		return mMediaPlayer.getViewID();
	}

	@Override
	public boolean isPauseState() {
		if (mMediaPlayer == null){
			return false;
		}
		return mMediaPlayer.isPauseing();
	}

	@Override
	public boolean isPlayState() {
		if (mMediaPlayer == null){
			return false;
		}
		return mMediaPlayer.isPlaying();
	}
	
	/**
	 * Copies the cid's strategy into the SDK's shared AppAdConfig singleton, so it affects every
	 * later request. A negative daily cap or per-video cap becomes -99: -1 gives -99, and 0 stays
	 * 0. A null URL list leaves the config's intercept list untouched.
	 */
	public void setAdConfig(String cid) {
		AppAdConfig config = AppAdConfig.getInstance();
		TVK_MediaPlayerConfig.AdConfig adConfig = PlayerStrategy.getAdConfig(cid);

		// 若为负数，则设置为-99
		if (adConfig.getAd_times_one_day() >= 0) { // 用户每天最大播放广告次数
			config.setMaxAdFrequencyPerDay(adConfig.getAd_times_one_day());
		} else {
			config.setMaxAdFrequencyPerDay(-99);
		}
		// 若为负数，则设置为-99
		if (adConfig.getNum_of_ad_for_one_video() >= 0) { // 单个视频播放过程中广告的最大数量
			config.setMaxAdAmount(adConfig.getNum_of_ad_for_one_video());
		} else {
			config.setMaxAdAmount(-99);
		}
		config.setMinAdInterval(adConfig.getMin_interval_ad());            //广告间相邻播放的最小间隔时间
		config.setMaxSameAdInterval(adConfig.getMin_interval_thesame_ad());//相同广告的的最短播放间隔时间
		config.setSkipAdThreshold(adConfig.getMin_videosize_for_skip_button());
		config.setIsShowAdDetailButton(adConfig.isIs_show_ad_detail());
		config.setAdDetailShowTime(adConfig.getShow_ad_detail_time());
		config.setOpenLandingPageWay(adConfig.getShow_ad_mode());//设置广告落地页打开方式
		config.setMinVideoDurationForAd(adConfig.getMin_videosize_for_play_ad());
		config.setSupportFullscreenClick(adConfig.isFull_screen_can_click());//设置是否支持全屏状态下点击广告
		config.setUseMma(adConfig.isIs_use_mma());//设置是否使用mma
		if (adConfig.getUrl_list() != null) { //对广告url的处理
			// A list type of 0 passes true with the list, and any other type passes false.
			config.setInterceptList(adConfig.getUrl_list(),
					adConfig.getUrl_list_type() == 0 ? true : false);
		}
		String log_format = "setAdConfig, "
			+"adTimes_per_day: "+adConfig.getAd_times_one_day() +"\n"
			+ " Num_of_ad_for_one_video: "+adConfig.getNum_of_ad_for_one_video()
			+ "\n Min_interval_ad: "+adConfig.getMin_interval_ad()  
			+ "\n Min_interval_thesame_ad: "+ adConfig.getMin_interval_thesame_ad() 
			+ "\n Min_videosize_for_skip_button: "+ adConfig.getMin_videosize_for_skip_button() 
			+ "\n Is_show_ad_detail: "+adConfig.isIs_show_ad_detail()
			+ "\n Show_ad_detail_time: "+adConfig.getShow_ad_detail_time()
			+ "\n Show_ad_mode: "+adConfig.getShow_ad_mode()
			+ "\n Min_videosize_for_play_ad: "+ adConfig.getMin_videosize_for_play_ad();
		
		Log.printTag(FILE_NAME, 0, 40, TAG, log_format);

	}
	
	
	/**
	 * The native call fills a 128-byte array. The whole buffer is then decoded as UTF-8, so any
	 * unused zero bytes after the key appear as NUL characters in the returned string.
	 */
	public String getCkey(int oip, int salt, int platform, String appVersion, String encVersion) {
		Charset mCharset = Charset.forName("UTF-8");
		ByteBuffer receiverBuff=ByteBuffer.allocate(128);
		VerifyTS.qqvideo_createClientAccessKey(salt, oip, platform, appVersion, encVersion, receiverBuff.array(), 128);
		CharBuffer charBuff = mCharset.decode(receiverBuff);
		return charBuff.toString();
	}
	/**
	 * Passes through the player level reported by VcSystemInfo.
	 */
	public int getDevice(){
		return VcSystemInfo.getPlayerLevel();
	}
	
	

}
