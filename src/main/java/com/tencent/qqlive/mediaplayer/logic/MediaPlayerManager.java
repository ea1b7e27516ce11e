/*
 * Drives one video playback session. OpenMediaPlayer turns a vid into a play URL: live lookups run
 * through LiveGetInfo on a worker thread, and on-demand requests go through the download facade,
 * whose answers arrive as IPlayListener callbacks. A pre-roll ad may run first, and the film then
 * opens on a system or self-developed IPlayerBase once its surface exists. Progress is tracked by
 * mMgrState (IDLE, CGIING, CGIED, PREPARING, PREPARED, RUNNING, or STOPPED_CAN_CONTINUE after a
 * surface loss) and by mAdState, and most entry points return early when these do not match.
 * Player-core events come back to EventHandler, retries and off-thread errors go through
 * mInternalMsgHandler, and a 400 ms Timer feeds position and network samples into mReport. Errors
 * go to the caller through callOnErrorCB, which also resets the manager.
 */
package com.tencent.qqlive.mediaplayer.logic;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.util.SparseArray;
import com.tencent.httpproxy.FacadeFactory;
import com.tencent.httpproxy.IDownloadFacade;
import com.tencent.httpproxy.IGetvinfoResult;
import com.tencent.httpproxy.IPlayListener;
import com.tencent.httpproxy.IQualityReport;
import com.tencent.httpproxy.ITimecostReport;
import com.tencent.qqlive.mediaplayer.api.TVK_IMediaPlayer;
import com.tencent.qqlive.mediaplayer.api.TVK_MediaPlayerConfig;
import com.tencent.qqlive.mediaplayer.api.TVK_PlayerVideoInfo;
import com.tencent.qqlive.mediaplayer.player.IPlayerBase;
import com.tencent.qqlive.mediaplayer.player.PlayerBaseFactory;
import com.tencent.qqlive.mediaplayer.player.PlayerImageCapture;
import com.tencent.qqlive.mediaplayer.videoad.IVideoAdBase;
import com.tencent.qqlive.mediaplayer.videoad.VideoAdFactory;
import com.tencent.qqlive.mediaplayer.view.IVideoViewBase;
import com.tencent.qqlivecore.protocol.TvRetCode;

import java.io.StringReader;
import java.util.ArrayList;
import java.util.Timer;
import java.util.TimerTask;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.w3c.dom.Document;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xml.sax.InputSource;

import pi.Log;

/**
 * The handlers declared below are inner classes that reach into this manager's fields; the lint
 * warning about that is suppressed for the whole class.
 */
@SuppressLint("HandlerLeak")
public class MediaPlayerManager implements TVK_IMediaPlayer, IPlayListener {

	/**
	 * Upper bound, in bytes per second, for a speed sample to count in isValidSpeed: 8 * 1024 *
	 * 1024 = 8388608. A negative byte delta or a larger one is dropped, so a counter baseline of 0
	 * after resetReport does not distort the average.
	 */
	private static final long MAX_SPEED_SIZE = 8 * 1024 * 1024;
	/**
	 * Number of consecutive 400 ms checks with an unchanged position after real start, about 2.4
	 * s, before checkBuffing opens a buffering report.
	 */
	private static final int EQUAL_MAX_TIMES = 6;
	/**
	 * Period of the stat Timer in milliseconds. It is also the divisor that scales a byte delta to
	 * bytes per second in checkNetworkSpeed, and the time credited per moving check in
	 * checkBuffing.
	 */
	private static final int CHECK_BUFFING_TIME = 400;

	private static final String TAG = "MediaPlayerMgr";

	/**
	 * Speed accumulator created in the constructor. It is written in checkNetworkSpeed, which runs
	 * on the Timer thread, and its average is read again on PLAYER_PREPARED for the report.
	 */
	NetworkSpeed mNetworkSpeed;
	/**
	 * Cap on player recreations triggered by core errors 1000–1009. With 2, the first two such
	 * errors recreate the player and the third goes to callOnErrorCB. The counter returns to 0 in
	 * reset() and when a switched player prepares after having been RUNNING.
	 */
	private final int SYS_MEDIAPLAYER_RETRY_MAX_TIMES = 2;//普通重试次数
    private Context mContext = null;
	/**
	 * Display view queried by view id. Every open path asks it whether the player's surface
	 * exists, and defers the open to onSurfaceCreated when it does not.
	 */
	private IVideoViewBase mVideoView;
	/** 播放相关 */
	private TVK_PlayerVideoInfo mVideoInfo = null;
    /* -------pointer------*/
    private IPlayerBase mMediaPlayer = null;
	/**
	 * Last live station lookup result. It is written before the result is posted from the worker
	 * thread, and read by the posted runnables and by PlayVideoAfterAd after an ad ends.
	 */
	private TvRetCode mLiveCgiRet;
	/**
	 * Error arguments parked while an ad is active, together with mIsFailedLiveOrVodCGI.
	 * PlayVideoAfterAd replays them through callOnErrorCB when the ad finishes.
	 */
	private ErrorInfo mErrorInfo;
	/**
	 * Facade play id returned by startPlayEx_V4; -1 means none. The cleanup guards test > 0, so
	 * the completion paths that store 0 also end up with no id.
	 */
	private int mPlayDWID = -1;
	/**
	 * Cached duration in ms, where 0 means unknown and GetDuration asks the player again.
	 * OnSurfaceDestory fills it so the value survives the player being dropped.
	 */
	private long mVideoDuration = 0;
	// 记录PlayerManager的各种状态
	public enum PlayerMgrState {
		/**
		 * No session. Only this state and STATE_STOPPED_CAN_CONTINUE let the open methods begin a
		 * new one.
		 */
		STATE_IDLE,
		/**
		 * URL request in flight. processLivePlayer, onPlayInfoData and onLivePlayInfoData act only
		 * in this state.
		 */
		STATE_CGIING,
		/**
		 * URL info received but the player is not opened yet, usually because an ad is still
		 * running. PlayVideoWithGetVInfoRet, PlayLiveVideoWithCGIRet and PlayVideoAfterAd require
		 * this state.
		 */
		STATE_CGIED, 
		/**
		 * Player created and opening. EventHandler accepts PLAYER_PREPARED only in this state.
		 */
		STATE_PREPARING,
		/**
		 * Player prepared and waiting. Start() goes to StartVideo from here rather than to
		 * ResumeVideo.
		 */
		STATE_PREPARED,
		/**
		 * Set by StartVideo once mMediaPlayer.Start() returns. SeekTo and CaptureImageInTime
		 * refuse to work in any other state.
		 */
		STATE_RUNNING,
		/**
		 * Surface destroyed during a session. Position, duration and view id are kept, and
		 * onSurfaceCreated resumes through ContinueLastPlay.
		 */
		STATE_STOPPED_CAN_CONTINUE,
		
	}
	/**
	 * Position in ms saved in OnSurfaceDestory. ContinueLastPlay reopens from it, and
	 * GetCurrentPostion returns it while mIsContinuePlay is set.
	 */
	private int mLastPlayingPosition = 0;
	/**
	 * Position seen by the previous checkBuffing run. Comparing it with the current position
	 * detects both real start and stalls.
	 */
	private int mLastCheckPosition = 0;
	/**
	 * True between an opened and a closed buffering report, so that each stall is reported once.
	 */
	private boolean mIsStartBuffing = false;
	/**
	 * Set by SeekTo and cleared on PLAYER_SEEK_COMPLETED or when the seek call throws. While it is
	 * set, getBufferPercent reports only a nearly full cache for remote videos.
	 */
	private boolean mIsSeeking = false;
	/**
	 * True after ContinueLastPlay reopens the player. It stops StartVideo from sending a second
	 * play-start report and pins GetCurrentPostion to the saved position until StartVideo clears
	 * it.
	 */
	private boolean mIsContinuePlay = false;

	// 记录播放前广告的状态 
	public enum VideoAdState {
		AD_STATE_NONE,/* 无广告 */
		/**
		 * Handled together with AD_STATE_PLAYING by the surface, stop, query and error paths,
		 * which then treat the ad as active.
		 */
		AD_STATE_CGIING,
		AD_STATE_PLAYING,/* 广告正在播放 */
		AD_STATE_DONE,/* 广告播放完成 */
	}
	/**
	 * Main session state; see PlayerMgrState. Most public entry points check it before acting, and
	 * reset() returns it to STATE_IDLE.
	 */
	private PlayerMgrState mMgrState = PlayerMgrState.STATE_IDLE;
	/**
	 * Pre-roll ad state. AD_STATE_PLAYING routes Start, Pause and Resume to mVideoAdBase instead
	 * of the film player.
	 */
	private VideoAdState mAdState = VideoAdState.AD_STATE_NONE ;
	/**
	 * Streaming format id, named in mMapMediaFormat (5 VOD_HLS, 6 VOD_WholeMP4, 7 and 8 clipped
	 * MP4). It decides how PlayVideoWithGetVInfoRet builds the URL and which prepare call the
	 * facade receives.
	 */
	private int mMediaFormat = 0;
	// 回放点
	private int mStartPosition = 0;	// 播放起始位置
	/**
	 * Incremented on every OpenMediaPlayer call, including calls later rejected for bad input. It
	 * is passed to each reportVV call so the reports of one open share a number.
	 */
	private int mReportSerialNo = 0;
	/** CGI相关 */
	private String mQQ = "";
	/**
	 * Given to the download facade on each open and to the next-ad preload in checkBuffing.
	 */
	private String mLoginCookie = "";

	/**
	 * Stat Timer created by startStatTimer and cancelled and dropped in reset().
	 */
	private Timer mTimer;
	/**
	 * Wall-clock ms at which the URL request went out. The ad-wait logic subtracts it from the
	 * current time to learn how much of the ad timeout is left.
	 */
	private long mStartTimeStmp;
	/** Lib下载相关 */
	private IDownloadFacade mDownloadFacade = null;
	/**
	 * True for on-demand sessions that own a facade play id. It gates the stopPlay cleanup in most
	 * error paths and the buffer percentage. Live and plain-URL sessions set it false.
	 */
	private boolean mbUseSelfDownloadLib = false;

	private static final String FILE_NAME = "MediaPlayerManager.java";
	/**
	 * Forwarded to the next-ad preload in checkBuffing.
	 */
	private boolean mIsVIPForHollyWood = false;
	/**
	 * Audio-only flag from OpenMediaPlayer. It is passed to the live URL builder and to the player
	 * opens, except in OpenMediaPlayerByUrl, which passes false.
	 */
	private boolean mIsOnlyAudio = false;
	private boolean mIsChargedVideo = false;/** 是否为付费点播视频 */

	// 当前playbackDef
	private String mLastPlaybackDef = "";
	/**
	 * Allows one format refetch per session in onPlayInfoData. It is set when the server and
	 * device formats first differ and cleared in reset(), so a second mismatch in the same session
	 * is accepted as it is.
	 */
	private boolean mHasRedirectedFormat = false;

	// 切换PlayerType的状态
	private boolean mIsSwitchPlayer = false;
	/**
	 * Manager state captured when a core error 1000–1009 starts a player switch. PLAYER_PREPARED
	 * uses it to decide what to do with the new player, and callOnErrorCB uses it to remap error
	 * codes.
	 */
	private PlayerMgrState mMgrStateBeforeSwitchPlayer = PlayerMgrState.STATE_IDLE;
	/**
	 * Core player state at switch time, taken from msg.arg2. PAUSED or PAUSED_SEEKING keeps the
	 * new player prepared instead of starting it.
	 */
	private IPlayerBase.PlayerState mPlayerStateBeforeSwithcPlayer = IPlayerBase.PlayerState.IDLE;
	
	/**
	 * Divisor that turns bytes per second into KB per second for the speed total.
	 */
	private static final int KB = 1024;
    /**
     * Extra parameters from the three-argument OpenMediaPlayerByUrl, forwarded to every reportVV
     * call. reset() does not clear them, so they carry over into later sessions.
     */
    ExternVideoParams mExternVideoParams = null;
	// 广告点击回调
	private TVK_IMediaPlayer.OnAdFullScreenClickListener mOnAdFullScreenClickListener;
	private TVK_IMediaPlayer.OnAdReturnClickListener mOnAdReturnClickListener;
	private TVK_IMediaPlayer.OnAdExitFullScreenClickListener mAdExitFullScreenClickListener;

	// for capture image begin /////////////////////////////////////////////
	private OnCaptureImageListener mOnCaptureImageListener;
	/** 缩略图相关 */
	PlayerImageCapture.CaptureMediaImageListener capImageLis = new PlayerImageCapture.CaptureMediaImageListener() {
		/**
		 * 截屏成功回调函数，通知生成图片的相关信息
		 * 
		 * @param id
		 *            截屏id
		 * @param width
		 *            截屏文件宽
		 * @param height
		 *            截屏文件高
		 * @param path
		 *            图片路径
		 * @param position
		 *            截屏位置
		 */
		public void onCaptureSucceed(int id, int width, int height, String path, int position) {
			// The listener is read when the callback fires, so replacing it with
			// setOnCaptureImageListener redirects captures that are already running. The position
			// argument is not passed on.
			Log.printTag("MediaPlayerManager.java", 0, 40, "MediaPlayerMgr", "onCaptureSucceed, id: " + id + " width: " + width + " height: " + height);
			if (mOnCaptureImageListener != null) {
				mOnCaptureImageListener.onCaptureImageSucceed(MediaPlayerManager.this, id, width, height, path);
			}
		}

		/**
		 * 截屏失败回调函数，通知错误码
		 * 
		 * @param id
		 *            截屏id
		 * @param errCode
		 *            失败错误码
		 */
		public void onCaptureFailed(int id, int errCode) {
			// The failure is forwarded with the capture id and error code exactly as the capture
			// helper gave them.
			Log.printTag("MediaPlayerManager.java", 0, 10, "MediaPlayerMgr", "onCaptureFailed, id:" + id + " errCode:" + errCode);
			if (mOnCaptureImageListener != null) {
				mOnCaptureImageListener.onCaptureImageFailed(MediaPlayerManager.this, id, errCode);
			}
		}
	};
	// for capture image end /////////////////
	// OnVodControl的口令
	private IGetvinfoResult mVodGetVInfoRet;

	/************************* 播放器错误恢复相关 ***************************/


    private Handler mInternalMsgHandler = null;
	/**
	 * Message id for mInternalMsgHandler: stop the current facade play and request the URL again,
	 * using a request type derived from mMediaFormat.
	 */
	private final int INTERNAL_MSG_reFetchURL		= 0;
	/**
	 * Message id that recreates the player. arg1 carries the player description id and arg2 the
	 * start position in ms.
	 */
	private final int INTERNAL_MSG_SwitchPlayer	= 1;
	/**
	 * Message id used by callOnErrorCB when it runs off the main thread. arg1 carries the model,
	 * arg2 the remapped code and obj the detail string.
	 */
	private final int INTERNAL_MSG_CallOnError	= 2;

	/**
	 * Accumulator for valid speed samples. totalBps sums KB per second, times counts the samples,
	 * and averBps is their integer quotient.
	 */
	class NetworkSpeed {
		int totalBps; // 总的下载速度
		int times; // 总时间
		int averBps; // 平均下载速度
	}

	/**
	 * Arguments for a deferred callOnErrorCB call, filled while an ad is active: the model, the
	 * what code (erroCode), the download error code, extra and the detail string.
	 */
	class ErrorInfo {
		// 播放器处理的结果
		int erroCode;
		// 播放器类型
		int model;

		// onError()的第一个参数
		int dwErrorCode;

		// onError()的第二个参数
		int extra;

		// 错误支持信息
		String detailInfo;
	}
	/**
	 * Each report flag here is passed to reportVV as it stands and then set to 1. The report
	 * therefore sees 0 for the first event of its kind in a session and 1 for repeats, and reset()
	 * sets the flags back to 0.
	 */
	private int mGetVinfoStartReport = 0;
	private int mGetVinfoCompleteReport = 0;
	/** 播放量上报相关 */
	private int mStartPlayReport = 0;
	private int mOnPrepareReport = 0;
	/**
	 * Set to 1 or 2 from the play window type in StartVideo and sent with later reports. It stays
	 * 0 until StartVideo runs.
	 */
	private int mReportTypePlayStatus = 0;
	/**
	 * URL-fetch outcome code. It starts at 1, onPlayInfoData sets it to 3 when the data is null
	 * and to 2 when data arrives, and it goes with the play-start reports.
	 */
	private int mReportTypeGeturlResult = 1;

	private TVK_IMediaPlayer.OnCompletionListener mOnCompletionListener;
	private TVK_IMediaPlayer.OnErrorListener mOnErrorListener;
	private TVK_IMediaPlayer.OnSeekCompleteListener mOnSeekCompleteListener;
	private TVK_IMediaPlayer.OnInfoListener mOnInfoListener;
	private TVK_IMediaPlayer.OnVideoPreparingListener mOnVideoPreparingListener;
	private TVK_IMediaPlayer.OnVideoPreparedListener mOnVideoPreparedListener;
	private TVK_IMediaPlayer.OnVideoDefinitionListener mOnVideoDefinitionListener;
	private TVK_IMediaPlayer.OnAdPreparingListener mOnAdPreparingListener;
	private TVK_IMediaPlayer.OnAdPreparedListener mOnAdPreparedListener;
	/**
	 * When set, it may rewrite each facade-built play URL before the player opens it.
	 */
	private TVK_IMediaPlayer.OnFreeNewWorkFlowListener mOnFreeNewWorkFlowListener;

	// 广告监听，播放前，中，后
	private IVideoAdBase mVideoAdBase;
	/** 播放相关 */
	private int mSysMediaPlayerSwitchTimes = 0;
	/** 广告事件监听 */
	private IVideoAdBase.VideoAdListener mAdListener = new IVideoAdBase.VideoAdListener() {

		// Ad info arrived: the ad-info completion is reported with error 0 and the ad is marked as
		// playing. The film URL request keeps running, and its result is parked in onPlayInfoData
		// until the ad ends.
		public void OnReceivedAd(int duration, int type) {
			Log.printTag("", 0, 0xa, "播放量上报", "获取广告信息结束上报播放量");
			mReport.reportVV(mContext, null, 0, PlayerQualityReport.REPORT_VV_TYPE_AD_GETVINFO_COMPLETE, mGetVinfoCompleteReport, mReportTypePlayStatus, mReportSerialNo,
					mExternVideoParams, mIsHotPlay);
			// The flag is set after the report, so the first completion report of the session
			// carries 0.
			mGetVinfoCompleteReport = 1;
			mReport.setAd_duration(duration);
			Log.printTag("MediaPlayerManager.java", 0, 0x28, "MediaPlayerMgr", "OnReceivedAd, ");
			mAdState = VideoAdState.AD_STATE_PLAYING;
		}

		// The ad ended normally. The listener is detached and the ad object dropped before
		// PlayVideoAfterAd, so later callbacks from that ad no longer reach this manager.
		public void OnAdCompletion(int playTime) {
			mReport.setAd_playDuration(playTime);
			mReport.setAd_PlayComplete(0x3c);
			Log.printTag("MediaPlayerManager.java", 0, 0x28, "MediaPlayerMgr", "OnAdCompletion ");
			mAdState = VideoAdState.AD_STATE_DONE;
			if (mVideoAdBase != null) {
				mVideoAdBase.setVideoAdListener(null);
				mVideoAdBase = null;
			}
			// PlayVideoAfterAd replays a parked URL error or opens the film when the state is
			// STATE_CGIED. Otherwise onPlayInfoData opens the film later, because it now sees
			// AD_STATE_DONE.
			PlayVideoAfterAd();
		}

		// Ad request failed: the ad-info completion is reported with the error code, the ad is
		// ended as in OnAdCompletion, and playback moves on to the film.
		public void OnGetAdError(int error) {
			Log.printTag("MediaPlayerManager.java", 0, 0xa, "MediaPlayerMgr", "OnGetAdError error: " + error);
			Log.printTag("", 0, 0xa, "播放量上报", "获取广告信息结束上报播放量");
			mReport.reportVV(mContext, null, error, PlayerQualityReport.REPORT_VV_TYPE_AD_GETVINFO_COMPLETE, mGetVinfoCompleteReport, mReportTypePlayStatus,
					mReportSerialNo, mExternVideoParams, mIsHotPlay);
			mGetVinfoCompleteReport = 1;
			mAdState = VideoAdState.AD_STATE_DONE;
			if (mVideoAdBase != null) {
				mVideoAdBase.setVideoAdListener(null);
				mVideoAdBase = null;
			}
			PlayVideoAfterAd();
		}

		// Ad playback failed partway. The played time is still recorded, and the film follows
		// through PlayVideoAfterAd.
		public void OnPlayAdError(int error, int playTime) {
			mReport.setAd_playDuration(playTime);
			Log.printTag("MediaPlayerManager.java", 0, 0xa, "MediaPlayerMgr", "OnPlayAdError error: " + error);
			mAdState = VideoAdState.AD_STATE_DONE;
			if (mVideoAdBase != null) {
				mVideoAdBase.setVideoAdListener(null);
				mVideoAdBase = null;
			}
			PlayVideoAfterAd();
		}

		// Answers the ad object. An ad is wanted only while the film URL is being fetched or has
		// just been fetched, and, when a facade exists, only for videos it does not treat as
		// local.
		public boolean IsNeedPlayAd() {
			if (mDownloadFacade == null) {
				Log.printTag("MediaPlayerManager.java", 0, 0x28, "MediaPlayerMgr", "IsNeedPlayAd, state: "
						+ mMgrState);
				return (mMgrState == PlayerMgrState.STATE_CGIING || mMgrState == PlayerMgrState.STATE_CGIED);
			}
			Log.printTag("MediaPlayerManager.java", 0, 0x28, "MediaPlayerMgr", "IsNeedPlayAd, state: "
					+ mMgrState + ", isLocalVideo: " + mDownloadFacade.isLocalVideo(mPlayDWID));

			return ((mMgrState == PlayerMgrState.STATE_CGIING || mMgrState == PlayerMgrState.STATE_CGIED) && 
					!mDownloadFacade.isLocalVideo(mPlayDWID));
		}

		// mAdIsPreparedState makes Start() go through StartVideo, which starts the ad. Until then
		// isPlaying reports false and isPauseing reports true.
		public void OnAdPrepared() {
			Log.printTag("MediaPlayerManager.java", 0, 0x28, "MediaPlayerMgr", "OnAdPrepared ");
			Log.printTag("", 0, 0xa, "播放量上报", "广告缓冲就绪上报播放量");
			mReport.reportVV(mContext, null, 0, PlayerQualityReport.REPORT_VV_TYPE_AD_ONPREPARE, mOnPrepareReport, mReportTypePlayStatus, mReportSerialNo,
					mExternVideoParams,mIsHotPlay);
			mOnPrepareReport = 1;
			mAdIsPreparedState = true;
			if (mOnAdPreparedListener != null)
				mOnAdPreparedListener.onAdPrepared(MediaPlayerManager.this);
		}

		public void OnClickDetail() {
			mReport.setAd_isClickDetail(1);
		}

		// A skip counts as the end of the ad: the skip and the played time are recorded, and
		// playback goes on to the film.
		public void OnClickSkip(int playTime) {
			mReport.setAd_isClickSkip(1);
			mReport.setAd_playDuration(playTime);
			Log.printTag("MediaPlayerManager.java", 0, 0x28, "MediaPlayerMgr", "OnClickSkip ");
			mAdState = VideoAdState.AD_STATE_DONE;
			if (mVideoAdBase != null) {
				mVideoAdBase.setVideoAdListener(null);
				mVideoAdBase = null;
			}
			PlayVideoAfterAd();
		}

		// Returning during the ad abandons the whole session. The facade play stops, reset()
		// clears the state and the return listener is told. Unlike Stop, no finish report is sent.
		public void OnReturnClick(int playTime) {
			mReport.setAd_isClickStop(1);
			mReport.setAd_playDuration(playTime);
			Log.printTag("MediaPlayerManager.java", 0, 0x28, "MediaPlayerMgr", "OnReturnClick ");
			mAdState = VideoAdState.AD_STATE_DONE;
			if (mVideoAdBase != null) {
				mVideoAdBase.setVideoAdListener(null);
				mVideoAdBase = null;
			}
			if (mbUseSelfDownloadLib && (mPlayDWID > 0) && (mDownloadFacade != null)) {
				Log.printTag("MediaPlayerManager.java", 0, 0x28, "MediaPlayerMgr", "OnReturnClick FacadeFactory.getFacade(FacadeFactory.NONP2P).stopPlay(mPlayID=%d)", mPlayDWID);
				mDownloadFacade.stopPlay(mPlayDWID);
				mDownloadFacade.setPlayListener(null);
				mPlayDWID = -1;
			}
			reset();
			if (mOnAdReturnClickListener != null) {
				mOnAdReturnClickListener.onAdReturnClick(MediaPlayerManager.this);
			}
		}

		public void OnFullScreenClick() {
			Log.printTag("MediaPlayerManager.java", 0, 0x28, "MediaPlayerMgr", "OnFullScreenClick ");
			if (mOnAdFullScreenClickListener != null)
				mOnAdFullScreenClickListener.onAdFullScreenClick(MediaPlayerManager.this);
		}

		public void OnExitFullScreenClick() {
			Log.printTag("MediaPlayerManager.java", 0, 0x28, "MediaPlayerMgr", "OnExitFullScreenClick ");
			if (mAdExitFullScreenClickListener != null)
				mAdExitFullScreenClickListener.onAdExitFullScreenClick(MediaPlayerManager.this);
		}

		// Lets the ad object check its own surface through the shared view.
		public boolean IsSurfaceReady(int viewID) {
			return mVideoView.isSurfaceReady(viewID);
		}

		@Override
		public void OnAdDownloadDone() {
			Log.printTag("MediaPlayerManager.java", 0, 0x28, "MediaPlayerMgr", "OnAdDownloadDone, ");
			mAdIsDownloadDone = true;
			if (null == mDownloadFacade) {
				Log.printTag("MediaPlayerManager.java", 0, 0x14, "MediaPlayerMgr", "OnAdDownloadDone, download is null ,return");
			} else {
				if (mMgrState == PlayerMgrState.STATE_CGIED) {
					Log.printTag("MediaPlayerManager.java", 0, 0x28, "MediaPlayerMgr",
							"OnAdDownloadDone, start prepared download, mIsPreparedDownload: " + mIsPreparedDownload);
					if (!mIsPreparedDownload) {
						// Format 5 is VOD_HLS in mMapMediaFormat and gets the HLS prepare; every
						// other format gets the MP4 prepare.
						if (5 == mMediaFormat)
							mDownloadFacade.prepareHLS(mPlayDWID);
						else
							mDownloadFacade.prepareMP4(mPlayDWID);
						mIsPreparedDownload = true;
					}
				}
			}
		}
	};

	// 设置缓冲数据tcp超时
	private int mTcpTimeoutMilliSec = 0;	// mediaplayer重试时用的连接时间
	/**
	 * View id of the last created player, kept after the player is dropped so that isSurfaceReady
	 * and ContinueLastPlay can match the right surface.
	 */
	private int     mIsUseViewID = 0;
	/**
	 * True when the last created player was the self-developed kind. ContinueLastPlay recreates
	 * the same kind.
	 */
	private boolean mIsUseSelfPlayer = false;
	
	/**
	 * Id-to-name maps filled in initData and read only through key2Value to make log text.
	 */
	private SparseArray<String> mMapPlayerDescID;
	private SparseArray<String> mMapCGIErrCode;
	private SparseArray<String> mMapMediaFormat;
	private SparseArray<String> mMapRequestType;
	
	private SparseArray<String> mMapPlayerCoreMsg;
	private SparseArray<String> mMapInternalMsg;
	/**
	 * URL the player was last opened with. An empty value in STATE_STOPPED_CAN_CONTINUE makes
	 * ContinueLastPlay fetch the URL again.
	 */
	private String mLastUrl = null;
	/**
	 * Together with mTcpTimeoutMilliSec, applied to each new player in createPlayer when the
	 * timeout is positive and this value is not negative.
	 */
	private int mRetryTimes		 = 0;	// mediaplayer重试次数
	/**
	 * Last computed buffer percentage. During a remote seek, getBufferPercent returns it only when
	 * it is 99 or 100.
	 */
	private int mCachePercent       = 0;

	// 判断是否可以开始换flv,mp4
	private boolean mIfSwitchDefinition = false;  //是否切换了清晰度
	/**
	 * Device RX byte count at the previous speed sample. resetReport sets it to 0, so the first
	 * sample after a reset is measured from zero and is dropped by isValidSpeed whenever that
	 * exceeds 8 MiB.
	 */
	private long mLastReceiveBytes = 0;
	/**
	 * Set when the film's play-start report is sent. Stop sends finishReport only when it is set,
	 * and finishReport uses it to mark live playback as blocked or not.
	 */
	private boolean mIsPlaySuccess = false;
	/*检测是否真的开始播放*/
	private boolean mRealStartPlay = false;
	/**
	 * Count of consecutive checks with an unchanged position after real start, compared with
	 * EQUAL_MAX_TIMES.
	 */
	private int mCheckEqualTimesAfterRealPlay = 0;
	/*文件大小更新标志*/
	private int  mCurrentDownloadSize = 0;
	/**
	 * mCurrentDownloadSize and this field are passed to the buffering-finish reports. This class
	 * only ever sets them to 0.
	 */
	private int  mTotalFileSize       = 0;
	/**缓冲相关*/
	private boolean mIsPreparedDownload = false; //前置广告时下载己准备好的标志位
	/**
	 * Set once the next-video ad preload has been requested, so checkBuffing asks for it once per
	 * session.
	 */
	private boolean mIsPreparedAd = false;      //前置广告播放标志位。
	/**
	 * Result of PlayerStrategy.isNeedPlayAd. While it is true, OpenMediaPlayer does not send the
	 * video-preparing callback.
	 */
	private boolean mIsNeedPlayAd = false;
	/**
	 * 1 for a hot-point video, else 0. It is sent with every reportVV and cleared by resetReport.
	 */
	int mIsHotPlay;
	/**
	 * Set when a player was created before its surface existed. onSurfaceCreated then opens it
	 * with mLastUrl and clears the flag.
	 */
	private boolean mIsNeedOpenPlayerOnCreated = false;

	// 防止获取定义信息失败，导致无限重试错误
	private boolean mIsFailedLiveOrVodCGI = false;
	/**
	 * True between OnAdPrepared and the first Start(). It changes what Start, isPlaying and
	 * isPauseing do.
	 */
	private boolean mAdIsPreparedState = false;
	/**
	 * Set by OnAdDownloadDone so that onPlayInfoData knows it may prepare the film download right
	 * away.
	 */
	private boolean mAdIsDownloadDone = false;
	/**
	 * Handler given to each player core in createPlayer, so core events arrive in EventHandler on
	 * its looper. It is also used to post listener calls and the Timer's buffering check.
	 */
	private EventHandler mEventHandler;
    /* -------Report-------*/
    private PlayerQualityReport mReport = null;


 

	 /**
	  * Stores the view and credentials, fills the log maps, registers with the view, and binds
	  * both handlers to a looper before any session can start.
	  */
	 public MediaPlayerManager(Context context, IVideoViewBase dispView, String QQ,
		     String LoginCookie, boolean isVIPForHollywood)
	 {
	  mContext = context;
	  mVideoView = dispView;
	  mQQ = QQ;
	  mLoginCookie = LoginCookie;
	  mIsVIPForHollyWood = isVIPForHollywood;
	  
	  PlayerSDKUtil.SDK_INIT(context, QQ);
	  
	  initData();
	  
	  if (mVideoView != null)
	  {
	   mVideoView.registerMediaPlayer(this);
	  }
	  // 更新事件消息处理Looper
	  Looper looper = Looper.myLooper();
	  // Event handling follows the constructing thread: a thread with a looper receives the events
	  // there, and any other thread falls back to the main looper.
	  if (null != looper) {
	   mEventHandler = new EventHandler(looper);
	  } else {
	   looper = Looper.getMainLooper();
	   if (null != looper) {
	    // mEventHandler and mInternalMsgHandler are both bound to the main looper in this branch.
	    mEventHandler = new EventHandler(looper);
	   } else {
	    Log.printTag("MediaPlayerManager.java", 0, 10,
	      "MediaPlayerMgr", "MediaPlayerManager, mEventHandler is NULL");
	    // With no looper at all, mEventHandler stays null. createPlayer tries again later and
	    // throws InternException 104 if there is still none.
	    mEventHandler = null;
	   }
	  }
	  
	  mReport = new PlayerQualityReport(mContext);
	  mNetworkSpeed = new NetworkSpeed();
	  // 本地消息处理Looper
	  mInternalMsgHandler = new Handler(looper) {
	   public void handleMessage(Message msg) {
	    Log
	      .printTag("MediaPlayerManager.java", 0, 0x28,
	        "MediaPlayerMgr",
	        "Internal msg arrives: "
	          + key2Value(mMapInternalMsg, msg.what));
	    switch (msg.what) {
	    case INTERNAL_MSG_reFetchURL:
	     Log
	       .printTag(
	         "MediaPlayerManager.java",
	         0,
	         0x28,
	         "MediaPlayerMgr",
	         "FacadeFactory.getFacade().stopPlay(mPlayID=%d)",
	         mPlayDWID);
	     // The old play id is stopped before a new one is requested with the device-preferred
	     // format.
	     mDownloadFacade.stopPlay(mPlayDWID);
	     // mMediaFormat maps to a request type: 6 (VOD_WholeMP4) gives 1 (HTTP) and 5 (VOD_HLS)
	     // gives 3 (HLS). Any other format keeps 1 and is only logged.
	     int requestType = 1;
	     if (6 == mMediaFormat)
	      requestType = 1;
	     else if (5 == mMediaFormat)
	      requestType = 3;
	     else
	      Log.printTag("MediaPlayerManager.java", 0,
	        10, "MediaPlayerMgr", "Unknown download type:"
	          + requestType);
	     Log.printTag("MediaPlayerManager.java", 0,
	       0x28, "MediaPlayerMgr", "Send out request... | "
	         + "vid=" + mVideoInfo.getVid() + " | "
	         + "def="
	         + PlayerStrategy.getDefaultDefinition(mContext,
	           mLastPlaybackDef) + " | " + "type="
	         + key2Value(mMapRequestType, requestType));
	     mIsFailedLiveOrVodCGI = false;
	     mDownloadFacade.pushEvent(0x6);
	     // The new id replaces mPlayDWID, so onPlayInfoData accepts only the refetched result. The
	     // state stays STATE_CGIING, which onPlayInfoData set before sending this message.
	     mPlayDWID = mDownloadFacade.startPlayEx_V4(
	       requestType,									// 格式
	       mVideoInfo.getCid(), 							// cid
	       mVideoInfo.getVid(), 							// vid
	       PlayerStrategy.getDefaultDefinition(mContext, mLastPlaybackDef),	// 播放器配置的清晰度
	       mIsChargedVideo, 															// 付费影片还是普通影片
	       mVideoInfo.isDrm()															// DRM影片还是普通影片
	       );
	     break;
	    case INTERNAL_MSG_SwitchPlayer:
	     Log
	       .printTag(
	         "MediaPlayerManager.java",
	         0,
	         0x28,
	         "MediaPlayerMgr",
	         "Try to switchPlayer. Player:"
	           + key2Value(mMapPlayerDescID,
	             msg.arg1) + " | startPos:"
	           + msg.arg2);
	     // arg1 is the player kind and arg2 the position in ms reported by the failed core.
	     openPlayerWithPosition(msg.arg1, msg.arg2);
	     break;
	    case INTERNAL_MSG_CallOnError:
	     // The error reaches the listener here, on this handler's looper, when callOnErrorCB ran
	     // on another thread. extra is not carried and is passed as 0.
	     if (mOnErrorListener != null)
	     {
	      mOnErrorListener.onError(MediaPlayerManager.this,
	        msg.arg1, msg.arg2, 0, (String) msg.obj);
	     }
	     break;
	    default:
	     break;
	    }
	   }
	  };
	 }

	
	/**
	 * Unchecked exception carrying an error code and a detail text. createPlayer throws it, and
	 * the open paths pass its code to callOnErrorCB as the what value.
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
	
	@Override
	public void UpdatePlayerVideoView(IVideoViewBase videoView){
		mVideoView = videoView;
		mVideoView.registerMediaPlayer(this);
	}
	
	@Override
	public void OpenMediaPlayer(TVK_PlayerVideoInfo vinfo, String lastPlaybackDef, int startPositionMilsec, boolean isChargedVideo, boolean audioOnly) {
		mIsHotPlay = vinfo.isHotPointVideo() ? 1:0;
		mReportSerialNo++;
		// Invalid input is reported as model 123, code 101 through callOnErrorCB, which also
		// resets the manager even if a session was running.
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
		
        // An open while a session is active is dropped with only a log line and no error callback,
        // so the caller must Stop first.
        if(  mMgrState!=PlayerMgrState.STATE_IDLE && 
        	mMgrState!=PlayerMgrState.STATE_STOPPED_CAN_CONTINUE){
        	Log.printTag("MediaPlayerManager.java", 0, 10, "MediaPlayerMgr",
        		"OpenMediaPlayer, state error: "+mMgrState+" vid: "+vinfo.getVid()+" lastDef: "+lastPlaybackDef+
        		" startpos: "+startPositionMilsec+" name: "+vinfo.getVideoName());
        	return;
        }
        
        // Registering again makes this manager the view's current player.
        mVideoView.registerMediaPlayer(this);
        mAdState = VideoAdState.AD_STATE_NONE;
         
        mMgrState = PlayerMgrState.STATE_CGIING;
        // Negative start positions become 0; for example, -500 opens at 0.
        this.mStartPosition = startPositionMilsec>0?startPositionMilsec:0;
        this.mIsOnlyAudio = audioOnly;
        this.mVideoInfo = vinfo;
        this.mIsChargedVideo = isChargedVideo;
        this.mLastPlaybackDef = lastPlaybackDef;
        this.mIsNeedPlayAd = false;
		
        this.mAdIsPreparedState = false;
        this.mAdIsDownloadDone = false;
        this.mIsPreparedDownload = false;
        
        // Without a cid, the vid is used as the cid for the request. The cover id is reported
        // below only when the cid differs from the vid.
        if (TextUtils.isEmpty(this.mVideoInfo.getCid())) {
			mVideoInfo.setCid(mVideoInfo.getVid());
		}
        mDownloadFacade = FacadeFactory.getFacade(3);
        mDownloadFacade.setCookie(mLoginCookie);
        mDownloadFacade.setContext(mContext);
		Log.printTag("MediaPlayerManager.java", 0, 40, "MediaPlayerMgr", "OpenMediaPlayer, vid: "+vinfo.getVid()+" lastDef: "+lastPlaybackDef+" startpos: "+startPositionMilsec+" name: "+vinfo.getVideoName());
		
		//notify music service that we started playing so it pauses its playback
		Intent intent = new Intent("com.android.music.musicservicecommand");
		intent.putExtra("command", "pause");
		mContext.sendBroadcast(intent);
		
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
		// Play type 1 is reported as live, 2 as on-demand, and 3 or 4 as offline. Type 5 passes
		// validation but leaves the play mode unset here.
		if (1 == vinfo.getPlayType()) {
			mReport.setPlayMode(PlayerQualityReport.MODE_LIVE);
		} else if (2 == vinfo.getPlayType()) {
			mReport.setPlayMode(PlayerQualityReport.MODE_VOD);
		} else if(3 == vinfo.getPlayType() || 4 == vinfo.getPlayType()){
			mReport.setPlayMode(PlayerQualityReport.MODE_OFFLINE);
		}
		mReport.setTypeID(vinfo.getTypeID());
		if(!TextUtils.isEmpty(vinfo.getCid()) && !vinfo.getCid().equals(vinfo.getVid())){
			mReport.setCurrentPlayCoverId(vinfo.getCid());
		}
		mReport.setPayStatus(vinfo.getPayType());
		
		mIfSwitchDefinition = vinfo.getIfSwitchDefinition();
		// def is the definition actually requested, resolved from the caller's last definition.
		// The same value goes to the facade and to the report.
		String def = PlayerStrategy.getDefaultDefinition(mContext, lastPlaybackDef);
		// In a definition switch, the report measures a switch to def instead of recording a fresh
		// definition, and several later play-start reports are skipped.
		if(mIfSwitchDefinition){
			mReport.startSwitchDefinition();
			mReport.switchDefinition(def);
		}
		else
			mReport.setDefinition(def);
		
		//查询是否需要播放广告
		mIsNeedPlayAd = PlayerStrategy.isNeedPlayAd(vinfo);
			Log.printTag("MediaPlayerManager.java", 0, 40, "MediaPlayerMgr", "Need not play ad");
			
			// Start time for the ad-wait budget used by onPlayInfoData and onLivePlayInfoData.
			mStartTimeStmp = System.currentTimeMillis();
			final String vid = vinfo.getVid();
			// Play type 1 is live and uses no facade play id. The station lookup runs on a new
			// thread, and its result is posted back to mEventHandler.
			if(1==vinfo.getPlayType()){
				mbUseSelfDownloadLib = false;
				mVideoInfo.setPlayType(1);
				// For live playback, the no-ad check runs inside the runnable, when the runnable
				// executes on mEventHandler's looper.
				mEventHandler.post(new Runnable(){
					@Override
					public void run() {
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
				// Every play type other than 1, including 3, 4 and 5, is forced to 2 and fetched
				// through the facade.
				mbUseSelfDownloadLib = true;
				mVideoInfo.setPlayType(2);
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
				// The listener is set before startPlayEx_V4 so that the info or error callback for
				// the returned id reaches onPlayInfoData or onPlayInfoError.
				mDownloadFacade.setPlayListener(this); // 设定回调
				mDownloadFacade.pushEvent(6);
				// onPlayInfoData and onPlayInfoError compare their playId with this value and drop
				// results for any other id.
				mPlayDWID = mDownloadFacade.startPlayEx_V4(reqType, mVideoInfo.getCid(), vid, def, isChargedVideo,
						mVideoInfo.isDrm());

				Log.printTag("", 0, 10, "播放量上报", "获取正片信息开始上报播放量");
				mReport.reportVV(mContext, null, 0, PlayerQualityReport.REPORT_VV_TYPE_NORMAL_GETVINFO_START, mGetVinfoStartReport, mReportTypePlayStatus,
						mReportSerialNo, mExternVideoParams, mIsHotPlay);
				// The flag is set after the report, so the first start report of the session
				// carries 0.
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
		
		// Architecture values below 6 are rejected here with code 106 before any player is chosen.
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
		// The state moves from IDLE straight to PREPARING, because a plain URL has no CGI phase.
		mMgrState = PlayerMgrState.STATE_PREPARING; 
		this.mLastUrl = url;
		this.mLastPlaybackDef = "";//没有清晰度概念
		this.mStartPosition = startPositionMilsec;		
		
		Log.printTag("MediaPlayerManager.java", 0, 40, "MediaPlayerMgr",
				"OpenMediaPlayerByUrl, url: " + url + " startpos: " + startPositionMilsec);

		// notify music service that we started playing so it pauses its
		// playback
		Intent intent = new Intent("com.android.music.musicservicecommand");
		intent.putExtra("command", "pause");
		mContext.sendBroadcast(intent);
		
		// A fresh info object with play type 4 replaces the previous one, so per-vid data from an
		// earlier session is gone.
		mVideoInfo = new TVK_PlayerVideoInfo();
		mVideoInfo.setPlayType(4);
		mVideoInfo.setURL(url);
		mbUseSelfDownloadLib = false;
		mIfSwitchDefinition = false;
		try {
			// Format 0 (Format_Unknown) is given to the player choice because a bare URL carries
			// no format.
			int playerID = PlayerStrategy.selectPlayer(mContext,mVideoInfo,mLastPlaybackDef,0);
			this.createPlayer(playerID);				
			// Without a surface, the open waits for onSurfaceCreated, which uses mLastUrl and
			// mStartPosition as set above.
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
			// Creation failures carry their own code, for example 106 from createPlayer's
			// architecture check.
			callOnErrorCB(123, ex.getErrCode(),0, 0, "");
			return;
		}
		catch(Exception ex){
			Util.e("MediaPlayerMgr", ex);
			Log.printTag("MediaPlayerManager.java", 0, 10, "MediaPlayerMgr", "OpenMediaPlayerByUrl,open error: "+ex.toString());
			callOnErrorCB(123, 102, 0, 0, "");
			return;
		}
		// The preparing callback is posted only after an immediate open. A deferred open returned
		// earlier without it.
		mEventHandler.post(new Runnable(){
			public void run() {
				if(mOnVideoPreparingListener!=null){
					mOnVideoPreparingListener.onVideoPreparing(MediaPlayerManager.this);
				}
			}
		});
		// Starts the 400 ms stat sampling. On the deferred path, onSurfaceCreated starts it
		// instead.
		startStatTimer();
	}

	
	@Override
	public void OpenMediaPlayerByUrl(String url, int startPositionMilsec, TVK_IMediaPlayer.ExternVideoParams externVideoParams) {
		// Same as the two-argument form, except that externVideoParams are stored first and sent
		// with every later reportVV call. They are stored even when validation then fails.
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
		Intent intent = new Intent("com.android.music.musicservicecommand");
		intent.putExtra("command", "pause");
		mContext.sendBroadcast(intent);
		
		mVideoInfo = new TVK_PlayerVideoInfo();
		mVideoInfo.setPlayType(4);
		mVideoInfo.setURL(url);
		mbUseSelfDownloadLib = false;
		mIfSwitchDefinition = false;
		try {
			int playerID = PlayerStrategy.selectPlayer(mContext,mVideoInfo,mLastPlaybackDef,0);
			this.createPlayer(playerID);				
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
			return;
		}
		catch(Exception ex){
			Util.e("MediaPlayerMgr", ex);
			Log.printTag("MediaPlayerManager.java", 0, 10, "MediaPlayerMgr", "OpenMediaPlayerByUrl,open error: "+ex.toString());
			callOnErrorCB(123, 102, 0, 0, "");
			return;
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
	 * Routes a new surface to whatever is waiting for it: the ad while an ad is active,
	 * ContinueLastPlay after a surface loss, nothing while the URL is still being fetched, or the
	 * deferred open flagged by mIsNeedOpenPlayerOnCreated.
	 */
	public void onSurfaceCreated(int viewID){
		Log.printTag("MediaPlayerManager.java", 0, 40, "MediaPlayerMgr", "onSurfaceCreated, isSys:" + viewID
				+ ", mMgrState:" + mMgrState+", mAdState:" + mAdState);
		
		/** 广告播放中， */
		if (mAdState == VideoAdState.AD_STATE_PLAYING || mAdState==VideoAdState.AD_STATE_CGIING) {
			// Only the ad's own surface is handled during an ad. Any other surface is ignored,
			// including one the film player is waiting for.
			if(mVideoAdBase==null || viewID!=mVideoAdBase.getViewID()){
				Log.printTag("MediaPlayerManager.java", 0, 10, "MediaPlayerMgr", "onSurfaceCreated, state is error")	;	
				return;			
			}	
			if(mEventHandler==null){
				Log.printTag("MediaPlayerManager.java", 0, 40, "MediaPlayerMgr", "onSurfaceCreated , mEventHandler is null");
				callOnErrorCB(123, 100, 0, 0, "");
				return;
			}
			mIsSwitchPlayer = false;
			
			// The ad-preparing callback is posted to the handler, while the ad object is told
			// about its surface right away.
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

			ContinueLastPlay(viewID);//重新播放
			
		}
		
		else if(mMgrState==PlayerMgrState.STATE_CGIING || mMgrState==PlayerMgrState.STATE_CGIED){
			// While the URL is still being fetched there is nothing to open. The later open finds
			// isSurfaceReady true and opens immediately.
			Log.printTag("MediaPlayerManager.java", 0, 40, "MediaPlayerMgr", "onSurfaceCreated, cgiing ,return");	
			return;				
		}
		
		else if( mIsNeedOpenPlayerOnCreated){
			mIsSwitchPlayer = false;	
			if( mMediaPlayer==null ){
				Log.printTag("MediaPlayerManager.java", 0, 40, "MediaPlayerMgr", "onSurfaceCreated,mIsNeedOpenPlayerOnCreated, mMediaPlayer is null");	
				return;
			}
			// A surface with another view id belongs to a different player kind and is ignored.
			if( mMediaPlayer.getViewID()!=viewID ){
				Log.printTag("MediaPlayerManager.java", 0, 40, "MediaPlayerMgr", "onSurfaceCreated, but type different");	
				return;			
			}
			
			Log.printTag("MediaPlayerManager.java", 0, 40, "MediaPlayerMgr", "onSurfaceCreated, open MediaPlayer really, url:"+mLastUrl+
				"mMediaFormat : " +mMediaFormat + " mStartPosition:"+mStartPosition);							
			try{
				// The flag is cleared before opening, so a failed open is not retried on the next
				// surface.
				this.mIsNeedOpenPlayerOnCreated = false;					
				// Play type 1 maps to 1 and any other type to 2. Format and start position come
				// from the step that built the URL.
				mMediaPlayer.OpenPlayerByURL(
					mLastUrl, mVideoInfo.getPlayType()==1?1:2, mMediaFormat, mStartPosition, mQQ, mIsOnlyAudio);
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


    /**
     * On losing a surface, it either closes the ad when the surface is the ad's, or saves position
     * and duration, stops and drops the player, and enters STATE_STOPPED_CAN_CONTINUE so
     * onSurfaceCreated can resume.
     */
    public void OnSurfaceDestory(int viewID) {
        // Nothing needs saving when idle or already stopped.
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

        // The ad branch needs an active ad and a matching view id. A non-matching surface during
        // an active ad falls to the last else and is ignored.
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
                // Before PREPARED there is no usable player position, so the requested start
                // position is kept. In PREPARED the duration is readable but the start position is
                // still used. Later states read the live position.
                if (mMgrState == PlayerMgrState.STATE_CGIING
                        || mMgrState == PlayerMgrState.STATE_CGIED
                        || mMgrState == PlayerMgrState.STATE_PREPARING) {
                    mLastPlayingPosition = mStartPosition;
                    mVideoDuration = 0;
                } else if (mMgrState == PlayerMgrState.STATE_PREPARED) {
                    mLastPlayingPosition = mStartPosition;// 这个时候可能已经执行了sek操作
                    mVideoDuration = (int) mMediaPlayer.GetDuration();
                } else {
                    mLastPlayingPosition = (int) mMediaPlayer.GetCurrentPostion();
                    mVideoDuration = (int) mMediaPlayer.GetDuration();
                }

                // During the URL fetch no player exists. Clearing mLastUrl makes ContinueLastPlay
                // request the URL again.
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

                // A surface of another view id does not stop this player.
                if (mMediaPlayer.getViewID() != viewID) {
                    Log.printTag("MediaPlayerManager.java", 0, 40,
                            "MediaPlayerMgr",
                            "OnSurfaceDestory, type not equal,ignore");
                    return;
                }

                // The view id is saved so ContinueLastPlay resumes only on a surface of the same
                // kind.
                mIsUseViewID = mMediaPlayer.getViewID();
                mMgrState = PlayerMgrState.STATE_STOPPED_CAN_CONTINUE;// for
                // SurfaceDestory,continuePlay
                Log.printTag("MediaPlayerManager.java", 0, 40,
                        "MediaPlayerMgr",
                        "OnSurfaceDestory, lastPosition: " + mLastPlayingPosition);
                // Clearing mRealStartPlay makes checkBuffing wait for real progress again after
                // the resume.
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
     * Resumes after a surface loss. With no saved URL it repeats the URL fetch for live or
     * on-demand playback. Otherwise it recreates the same kind of player and reopens mLastUrl at
     * the saved position.
     */
    private void ContinueLastPlay(int viewID) {
        if (mMgrState != PlayerMgrState.STATE_STOPPED_CAN_CONTINUE) {
            Log.printTag("MediaPlayerManager.java", 0, 20,
                    "MediaPlayerMgr",
                    "ContinueLastPlay, state error: " + mMgrState);
            return;
        }

        // The preparing callback is called directly rather than posted, so it runs inside
        // onSurfaceCreated.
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

            // The old facade play id is stopped and mPlayDWID set to -1, so results for the old id
            // are ignored.
            if (mbUseSelfDownloadLib && mPlayDWID > 0) {
                Log.printTag("MediaPlayerManager.java", 0, 40,
                        "MediaPlayerMgr",
                        "FacadeFactory.getFacade().stopPlay(mPlayID=%d)", mPlayDWID);
                mDownloadFacade.stopPlay(mPlayDWID);
                mDownloadFacade.setPlayListener(null);
                mPlayDWID = -1;
            }

            mStartTimeStmp = System.currentTimeMillis();

            // Play type is reasserted as in OpenMediaPlayer: 1 stays live and anything else
            // becomes 2.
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
                // This refetch passes mLastPlaybackDef to the facade directly, while
                // OpenMediaPlayer passes the definition resolved by PlayerStrategy.
                int reqType = PlayerStrategy.getFirstTryFormatForVOD(); // 由vid向cdn请求得到点播视频的播放地址
                Log.printTag("MediaPlayerManager.java", 0, 40,
                        "MediaPlayerMgr",
                        "ContinueLastPlay, Send out request... | vid=" + mVideoInfo.getVid() + " | def="
                                + mLastPlaybackDef + " | type=" + key2Value(mMapRequestType, reqType));
                mIsFailedLiveOrVodCGI = false;
                mDownloadFacade.setPlayListener(this);
                mDownloadFacade.pushEvent(6);
                mPlayDWID = mDownloadFacade.startPlayEx_V4(reqType, mVideoInfo.getCid(), mVideoInfo.getVid(),
                        mLastPlaybackDef, mIsChargedVideo,
                        mVideoInfo.isDrm());
            }

            return;
        }

        try {
            // A surface of another view id does not resume playback. The session stays in
            // STATE_STOPPED_CAN_CONTINUE until the matching surface appears.
            if (mIsUseViewID != viewID) {
                Log.printTag("MediaPlayerManager.java", 0, 40,
                        "MediaPlayerMgr",
                        "ContinueLastPlay, surface type not equal,viewID: " + viewID);
                return;
            }

            // mIsContinuePlay stops a second play-start report and makes GetCurrentPostion return
            // the saved position until StartVideo clears it.
            mIsContinuePlay = true;
            mMgrState = PlayerMgrState.STATE_PREPARING;// set mgr state to
            // "preparing"

            Intent intent = new Intent("com.android.music.musicservicecommand");// 发送广播命令，使得音乐播暂停
            intent.putExtra("command", "pause");
            mContext.sendBroadcast(intent);

            // The player kind follows the last one created: self-developed when mIsUseSelfPlayer
            // is set, otherwise the system player.
            int playerDescID = IPlayerBase.PLAYER_DESC_ID_ANDROIDPLAYER;
            if (mIsUseSelfPlayer == true) {
                playerDescID = IPlayerBase.PLAYER_DESC_ID_FFMPEGPLAYER;
            }

            Log.printTag("MediaPlayerManager.java", 0, 40,
                    "MediaPlayerMgr",
                    "ContinueLastPlay, url: " + mLastUrl + " startpos: " + mLastPlayingPosition);
            createPlayer(playerDescID); // 创建播放器

            mMediaPlayer.OpenPlayerByURL(mLastUrl, (mVideoInfo.getPlayType() == 1)
                            ? 1 : 2, mMediaFormat,
                    mLastPlayingPosition, mQQ, mIsOnlyAudio); // 重新初始化播放器
            // mStartPosition is aligned with the reopened position, so another surface loss during
            // PREPARING keeps it.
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


    @Override
    public void Start() {
        // Goes to StartVideo for a first start, when the film or the ad is prepared, and to
        // ResumeVideo otherwise. mAdIsPreparedState is cleared first, so later calls resume.
        if ((PlayerMgrState.STATE_PREPARED == mMgrState) || mAdIsPreparedState) {
            mAdIsPreparedState = false;
            StartVideo();
        } else {
            ResumeVideo();
        }
    }

    @Override
    public void Pause() {
        // Pauses the ad while it plays, otherwise the film player. The report counts the pause
        // only when the player call did not throw.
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
        // Play window type 1 gives play status 2 and any other type gives 1. The value goes into
        // the play-start reports that follow.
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

            // Read before startAd, so the report decision depends on whether the ad was already
            // under way before this call.
            boolean isAdContinuePlay = mVideoAdBase.IsContinuePlaying();
            Log.printTag("MediaPlayerManager.java", 0, 40,
                    "MediaPlayerMgr",
                    "StartVideo ad");
            mVideoAdBase.startAd();
            // A definition switch ends the switch measurement instead of sending a new play-start
            // report.
            if (mIfSwitchDefinition) {
                mReport.finishedSwitchDefinition(true);
            } else if (!isAdContinuePlay) {
                mReport.setDlType(PlayerQualityReport.DLTYPE_AD);
                Log.printTag("", 0, 10,
                        "播放量上报",
                        "广告缓冲就绪开始播放上报播放量");
                mReport.reportVV(mContext,
                        mLastUrl,
                        mReportTypeGeturlResult,
                        PlayerQualityReport.REPORT_VV_TYPE_AD_ONPREPARE_START_PLAY,
                        mStartPlayReport,
                        mReportTypePlayStatus,
                        mReportSerialNo, mExternVideoParams, mIsHotPlay);
                mReport.startPlaySucess(0, mContext);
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
                // RUNNING is set only after Start has returned without throwing.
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
                            PlayerQualityReport.REPORT_VV_TYPE_NORMAL_ONPREPARE_START_PLAY,
                            mStartPlayReport,
                            mReportTypePlayStatus,
                            mReportSerialNo, mExternVideoParams, mIsHotPlay);
                    mReport.startPlaySucess(0, mContext);
                    // mIsPlaySuccess makes a later Stop send finishReport.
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
        // Resumes the ad while it plays, otherwise the film player. The report counts the resume
        // after the player call succeeds.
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

        // Stop while idle is ignored.
        if (mMgrState == PlayerMgrState.STATE_IDLE) {
            Log.printTag("MediaPlayerManager.java", 0, 10,
                    "MediaPlayerMgr",
                    "Stop, state error: " + mMgrState);
            return;
        }

        try {
            // 只有播放成功才进行这个上报。
            if (false == ifSwitchDefinition) {
                // The finish report is sent only for sessions whose play start was reported.
                if (mIsPlaySuccess) {
                    finishReport();
                }
            }

            // 切换清晰度之前，上报数据已经完成。
            if (false == ifSwitchDefinition) {
                // Report state is kept across a definition-switch stop and cleared for an ordinary
                // stop.
                resetReport();
            }

            if (mAdState == VideoAdState.AD_STATE_CGIING || mAdState == VideoAdState.AD_STATE_PLAYING) {
                // With an active ad but no ad object, the method returns here before reset(), so
                // the state stays as it was.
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

            // With no player, for example during the URL fetch or after a surface loss, only the
            // facade play is stopped before the reset.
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
        // Seeks are accepted only in STATE_RUNNING; calls in other states, PREPARED included, are
        // dropped.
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
            // mIsSeeking is set before the call and cleared on PLAYER_SEEK_COMPLETED or when the
            // call throws.
            mIsSeeking = true;
            mMediaPlayer.SeekTo(IPlayerBase.PLAYER_SEEK_MODE_TIMESTAMP, postionMilsec);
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
        // The duration is cached after the first non-zero read. While the player reports 0, it is
        // asked again on each call.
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

        // After a resume, the saved position is returned until StartVideo clears mIsContinuePlay,
        // so the caller sees the saved position while the reopened player prepares.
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


    @Override
    public int getVideoHeight() {
        return (mMediaPlayer == null) ? 0 : mMediaPlayer.getVideoHeight();
    }

    @Override
    public boolean isPlaying() {
        boolean bIsPlaying = false;
        // During an ad the ad object decides, but a prepared ad that has not been started counts
        // as not playing. Otherwise only STATE_RUNNING asks the player, and an exception from it
        // counts as not playing.
        if (mAdState == VideoAdState.AD_STATE_PLAYING
                || mAdState == VideoAdState.AD_STATE_CGIING) {
            if (mAdIsPreparedState || null == mVideoAdBase) {
                bIsPlaying = false;
            } else {
                bIsPlaying = mVideoAdBase.isPlayState();
            }
        } else if (mMgrState == PlayerMgrState.STATE_RUNNING) {
            bIsPlaying = false;
            try {
                bIsPlaying = mMediaPlayer.isPlaying();
            } catch (Exception exp) {
            }
        }
        return bIsPlaying;
    }

    @Override
    public boolean isPauseing() {
        // A prepared ad that is waiting for Start counts as paused.
        boolean bIsPauseing = false;
        if (mAdState == VideoAdState.AD_STATE_PLAYING
                || mAdState == VideoAdState.AD_STATE_CGIING) {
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
        // Checks the surface that matters: the ad's view id during an ad, the current player's
        // view id, or the saved mIsUseViewID when no player exists.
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

    /*
     * (non-Javadoc)
     * 
     * @see com.tencent.qqlive.mediaplayer.api.TVK_IMediaPlayer#IsAdMidPagePresent()
     */
    @Override
    public boolean IsAdMidPagePresent() {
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
        // No buffer figure is given before prepare or for live playback (play type 1). Only
        // facade-backed on-demand sessions get a value.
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
                if (mIsSeeking && (! mDownloadFacade.isLocalVideo(mPlayDWID))) {
                    // while seeking a remote video, only an almost full cache is reported
                    if ((mCachePercent < 99) || (mCachePercent > 100)) {
                        return 0;
                    } else {
                        return mCachePercent;
                    }
                }
                // Current and total are the facade's byte offsets for this play id.
                current = mDownloadFacade.getCurrentOffset(mPlayDWID);
                total = mDownloadFacade.getTotalOffset(mPlayDWID);
                // A total of zero or less means the size is unknown; the method reports 0 and
                // clears the cache.
                if (total <= 0) {
                    mCachePercent = 0;
                    Log.printTag("MediaPlayerManager.java", 0, 10, "MediaPlayerMgr",
                            "getBufferPercent, error, current: " + current + " total:" + total);
                    return 0;
                }
                // For example, 3,500,000 of 10,000,000 bytes gives 3,500,000 * 100 / 10,000,000 =
                // 35.
                mCachePercent = (int) (current * 100 / total);
                // Values outside 0..100 are reported as 0 but stay cached in mCachePercent.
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
        // Stored before the checks, so the delayed runnable and PlayVideoAfterAd see the newest
        // result even when this call is rejected.
        mVodGetVInfoRet = data;

        // Only a result arriving in STATE_CGIING for the current play id is handled; late or stale
        // results are dropped.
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

        // CGIED marks the URL info as received. The film is opened below, after the ad wait, or by
        // PlayVideoAfterAd.
        mMgrState = PlayerMgrState.STATE_CGIED;

        mReport.finishGetVInfo(0, 0, 0, 0, 0 ,0);
        Log.printTag("", 0, 10, "播放量上报", "获取正片信息结束上报播放量");
        mReport.reportVV(mContext, null, mReportTypeGeturlResult,
                PlayerQualityReport.REPORT_VV_TYPE_NORMAL_GETVINFO_COMPLETE, mGetVinfoCompleteReport,
                mReportTypePlayStatus, mReportSerialNo, mExternVideoParams, mIsHotPlay);
        mGetVinfoCompleteReport = 1;


        // A null result falls back to whole MP4 (format 6) and announces a single definition named
        // mp4.
        if (data == null) {
            mReportTypeGeturlResult = 3;
            mMediaFormat = 6;
            if (mOnVideoDefinitionListener != null) {
                TVK_IMediaPlayer.VideoDefinition curDefinition = new TVK_IMediaPlayer.VideoDefinition();
                curDefinition.setName("mp4");
                ArrayList<VideoDefinition> definitionnArrayLsit = new ArrayList<VideoDefinition>();
                VideoDefinition definition = new VideoDefinition();
                definition.setName("mp4");
                definitionnArrayLsit.add(definition);
                mOnVideoDefinitionListener.onVideoDefinition(this, curDefinition, definitionnArrayLsit);
            }
        } else {
            // Errors while parsing definitions are printed and ignored, so playback still goes
            // ahead.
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
            // The CDN id text is parsed as an integer with default 0.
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

            // The first time the device prefers a format other than the server's, the format is
            // switched and the URL fetched again through INTERNAL_MSG_reFetchURL. The state
            // returns to CGIING so the next result is accepted, and that result's completion
            // report carries 1 because the flag is already set.
            if ((serverPrefer != devicePrefer)
                    && (! mHasRedirectedFormat)) {
                // 第一次, 不同才需要重新设置.
                Log.printTag("MediaPlayerManager.java", 0, 20, "MediaPlayerMgr",
                        "onPlayInfoData, Different preferred format!! " +
                        "reFetch the format:%s", key2Value(mMapMediaFormat, devicePrefer));
                mMediaFormat = devicePrefer;
                mMgrState = PlayerMgrState.STATE_CGIING;
                mInternalMsgHandler.sendEmptyMessage(INTERNAL_MSG_reFetchURL);
                mHasRedirectedFormat = true;
                return;
            }

            mMediaFormat = devicePrefer;
        }

        mReport.setFetchPlayUrlStatusCode(mReportTypeGeturlResult);
        long elapsed = System.currentTimeMillis() - mStartTimeStmp;
        // While the ad is still being requested, the film waits for up to the ad timeout, counted
        // from mStartTimeStmp.
        if (mAdState == VideoAdState.AD_STATE_CGIING) {
            TVK_MediaPlayerConfig.AdConfig adLimitBean = PlayerStrategy.getAdConfig(mVideoInfo.getCid());
            int timeout = 0;
            // The timeout is the ad config's seconds times 1000, capped at
            // PlayerStrategy.GET_AD_MAX_TIMEOUT.
            if (adLimitBean.getGet_ad_timeout() * 1000 > PlayerStrategy.GET_AD_MAX_TIMEOUT) {
                timeout = PlayerStrategy.GET_AD_MAX_TIMEOUT;
            } else {
                timeout = adLimitBean.getGet_ad_timeout() * 1000;
            }
            Log.printTag("MediaPlayerManager.java", 0, 40, "MediaPlayerMgr",
                    "onPlayInfoData, ad cgiing, timeout: " + timeout + ", use time: " + elapsed);

            // For example, a timeout of 3000 ms with 1200 ms elapsed posts the check 1800 ms
            // later. If the ad is playing by then, the film waits for PlayVideoAfterAd.
            if (elapsed < timeout) {
                Log.printTag("MediaPlayerManager.java", 0, 40, "MediaPlayerMgr",
                        "onPlayInfoData vod cgi reach，need wait:" + (timeout - elapsed));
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
                        // The delayed check opens the film only if nothing else has opened it
                        // meanwhile (state still CGIED) and no ad is playing.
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
                }, timeout - elapsed);
            } else {
                // The ad timeout has already run out, so the ad is marked done and the film opens
                // now.
                mAdState = VideoAdState.AD_STATE_DONE;
                PlayVideoWithGetVInfoRet(data);
            }
        } else if (mAdState == VideoAdState.AD_STATE_DONE || mAdState == VideoAdState.AD_STATE_NONE ) {
            if (null != mOnVideoPreparingListener) {
                mOnVideoPreparingListener.onVideoPreparing(MediaPlayerManager.this);
            }
            PlayVideoWithGetVInfoRet(data);
        } else {
            // An ad is playing: the result waits for PlayVideoAfterAd. The film download is
            // prepared now if the ad download has already finished.
            mVodGetVInfoRet = data;
            if (mAdIsDownloadDone) {
                Log.printTag("MediaPlayerManager.java", 0, 40, "MediaPlayerMgr",
                        "onPlayInfoData, start prepared download ,getvinfo cig too late"
                        + ", mIsPreparedDownload: " + mIsPreparedDownload);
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
        // The completion report and finishGetVInfo run before the id check, so errors for stale
        // ids are reported too. Only an error for the current id stops the play and reaches the
        // caller.
        Log.printTag("", 0, 10, "播放量上报", "获取正片信息结束上报播放量");
        mReport.reportVV(mContext, null, errorCode,
                PlayerQualityReport.REPORT_VV_TYPE_NORMAL_GETVINFO_COMPLETE, mGetVinfoCompleteReport,
                mReportTypePlayStatus, mReportSerialNo, mExternVideoParams, mIsHotPlay);
        mGetVinfoCompleteReport = 1;
        int downlibErrCode = 0;
        IGetvinfoResult playerInfo = null;
        mReport.finishGetVInfo(0, 0, 0, 0, 0 ,0);
        Log.printTag("MediaPlayerManager.java", 0, 10, "MediaPlayerMgr",
                "onPlayInfoError (playId:" + playId + ", errorCode:" + key2Value(mMapCGIErrCode, errorCode) + ")");
        if (playId != mPlayDWID) {
            Log.printTag("MediaPlayerManager.java", 0, 20, "MediaPlayerMgr",
                    "onPlayInfoError() downloadMgr handle differ!!"
                    + " mPlayID=" + mPlayDWID + ", playId=" + playId);
        } else {
            // The video info and the download error code are read before stopPlay is called.
            playerInfo = mDownloadFacade.getVideoInfo(playId);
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
            // With an ad active, the error is parked in mErrorInfo and replayed by
            // PlayVideoAfterAd when the ad ends; otherwise it goes to callOnErrorCB now.
            if (isAdActive) {
                mIsFailedLiveOrVodCGI = true;
                mErrorInfo = new ErrorInfo();
            }
            // errorCode 10006 is reported with model 101, using the download error as the code,
            // plus the info XML when the facade has it. Other codes use model 230 with the CGI
            // error as the code.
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

    
    /**
     * process live play
     * @param vid
     */
    private void processLivePlayer(final String vid) {
        // Runs on the worker thread started by OpenMediaPlayer or ContinueLastPlay. All follow-up
        // work is posted to mEventHandler, so it runs on that handler's looper.
        if(mMgrState != PlayerMgrState.STATE_CGIING) {
            Log.printTag("MediaPlayerManager.java", 0, 10, "MediaPlayerMgr", "processLivePlayer, state error: " + mMgrState);
            return;
        }
        
        LiveGetInfo livegetInfo = new LiveGetInfo();
        try {
            // A null result and an exception are handled alike: model 123, code 103, parked while
            // an ad is active.
            TvRetCode ret = livegetInfo.getTvStationInfo(vid, "", mContext);
            
            if(null != ret) {
                // cgi return
                mLiveCgiRet = ret;
                // The result goes into the field first because the posted runnable reads it when
                // it runs.
                mEventHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        onLivePlayInfoData(mLiveCgiRet);
                    }
                });
            } else {
                Log.printTag("MediaPlayerManager.java", 0, 10, "MediaPlayerMgr", "processLivePlayer, getTvStationInfo error");
                mEventHandler.post(new Runnable() {
                    @Override
                    public void run() {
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
                });
            }
        } catch (Exception e) {
            Util.e("MediaPlayerMgr", e);
            Log.printTag("MediaPlayerManager.java", 0, 10, "MediaPlayerMgr", "processLivePlayer,cgi error: " + e.toString());
            mEventHandler.post(new Runnable() {
                @Override
                public void run() {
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
            });
        }
    }
    
    /**
     * on live player return
     * @param tvRet
     */
    private void onLivePlayInfoData(final TvRetCode tvRet) {
        // Applies the same ad-wait rules as onPlayInfoData to live playback. A non-zero return
        // code is an error with model 104 and that code; otherwise the live URL opens now or after
        // the rest of the ad timeout.
        if( mMgrState != PlayerMgrState.STATE_CGIING) {
            Log.printTag("MediaPlayerManager.java", 0, 10, "MediaPlayerMgr", "onLivePlayInfoData, state error: " + mMgrState);
            return ;
        }       
        
        mLiveCgiRet = tvRet;
        mMgrState = PlayerMgrState.STATE_CGIED;
        
        if(tvRet.getRetCode() == 0) {
            long elapsed = System.currentTimeMillis() - mStartTimeStmp;                            
            // elapsed is the time spent since mStartTimeStmp. It is measured before the ad wait is
            // decided, so the wait only covers the remainder.
            TVK_MediaPlayerConfig.AdConfig adConfig = PlayerStrategy.getAdConfig(mVideoInfo.getCid());
            
            // get timeout
            int timeout = PlayerStrategy.GET_AD_MAX_TIMEOUT;
            // The configured ad timeout is in seconds and is capped at 5000 ms. For example, 3
            // gives 3000 ms and 8 gives 5000 ms. With 0 the timeout is 0, elapsed < timeout is false,
            // and the video starts at once.
            if( adConfig.getGet_ad_timeout() * 1000 <= PlayerStrategy.GET_AD_MAX_TIMEOUT)
                timeout = adConfig.getGet_ad_timeout() * 1000;
            
            Log.printTag("MediaPlayerManager.java", 0, 40, "MediaPlayerMgr", "onLivePlayInfoData, ad cgiing, timeout: " + timeout + ", use time: " + elapsed);
            if(mAdState == VideoAdState.AD_STATE_CGIING){   //ad not cgi done
                // If the ad request is still running, the video waits only for what is left of the
                // timeout. For example, timeout 5000 and elapsed 1200 gives a delay of 3800 ms.
                if( elapsed < timeout ){
                    Log.printTag("MediaPlayerManager.java", 0, 40, "MediaPlayerMgr", "onLivePlayInfoData, live cgi reach\uff0cneed wait:"+ (timeout - elapsed));
                    if(mEventHandler == null){
                        Log.printTag("MediaPlayerManager.java", 0, 40, "MediaPlayerMgr", "onLivePlayInfoData , mEventHandler is null");
                        callOnErrorCB(123, 100, 0, 0, "");
                        
                    }else
                    {
                        // wait for the ad until the timeout
                        mEventHandler.postDelayed(new Runnable() {
                            @Override
                            public void run() {                             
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
                        }, (timeout - elapsed));
                    }   
                }
                else{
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
                // When an ad is playing neither branch runs, and PlayVideoAfterAd opens the live
                // stream once the ad ends.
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
            // Parked while an ad is active, as in the other error paths.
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
        // Opens the on-demand film from the URL info. It requires STATE_CGIED, moves to PREPARING,
        // builds the URL for the format, creates the player and opens it, or defers the open to
        // onSurfaceCreated when there is no surface.
        if( PlayerMgrState.STATE_CGIED != mMgrState) {
            Log.printTag("MediaPlayerManager.java", 0, 10, "MediaPlayerMgr", "PlayVideoWithGetVInfoRet, state Error, mMgrState: " + mMgrState);
            return;
        }       
        mMgrState = PlayerMgrState.STATE_PREPARING;
        
        if( data == null) { // make MP4 on local
            // The info callback with what 80 carries null here; the normal path below passes the
            // info XML instead.
            if(mOnInfoListener != null)
                mOnInfoListener.onInfo(this, 80, null);
            try {
                // select player
                int playerType = PlayerStrategy.selectPlayer(mContext, mVideoInfo, mLastPlaybackDef, 
                        6);
                // make mp4 url
                String url = mDownloadFacade.buildPlayURLMP4(mPlayDWID, false);
                // A listener can replace the URL. An empty replacement fails with code 107 just
                // below.
                if(mOnFreeNewWorkFlowListener != null){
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
                // The player type and the MP4 download type are reported only when the facade has
                // a timing report for this id.
                ITimecostReport report = mDownloadFacade.getTimecostReport(mPlayDWID);
                if(report != null) {
                    mReport.setPlayerType(playerType);
                    mReport.setDlType(PlayerQualityReport.DLTYPE_MP4);
                }
                // A play start is recorded unless switching definition or resuming. Type 1 marks a
                // start from a saved position, so an mStartPosition of 60000 gives 1.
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
                
                // Without a surface the open waits for onSurfaceCreated, which reopens with the
                // mLastUrl and mMediaFormat set above.
                if (!mVideoView.isSurfaceReady(mMediaPlayer.getViewID())) {
                    mIsNeedOpenPlayerOnCreated = true;
                    Log.printTag("MediaPlayerManager.java", 0, 20, "MediaPlayerMgr", "PlayVideoWithGetVInfoRet, surface have not create, wait surface create");
                } else {
                    mMediaPlayer.OpenPlayerByURL( url, 2, 
                            6, mStartPosition, mQQ, mIsOnlyAudio);
                    // Download timings are sent to the player right after the open call. They are
                    // sent again on PLAYER_PREPARED and when rendering starts.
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
    
        // The XML is handed to the info listener below.
        String xml = data.getXml();     
        mReport.setPlayerType(playerType);
        String url = "";
        // Formats 5 and 6 play through a local URL built by the facade, and formats 7 and 8 use
        // the clip XML from the result as the URL. Any other format leaves the URL empty and fails
        // with code 107.
        if(6 == mMediaFormat) { //local mp4
            mReport.setDlType(PlayerQualityReport.DLTYPE_MP4);
            url = mDownloadFacade.buildPlayURLMP4(mPlayDWID, false);
            if(mOnFreeNewWorkFlowListener != null){
                url = mOnFreeNewWorkFlowListener.onFreeNewWorkFlow(this, url);
            }
        }
        else if (5 == mMediaFormat) {  //m3u8
            mReport.setDlType(PlayerQualityReport.DLTYPE_HLS);
            url = mDownloadFacade.buildPlayURLHLS(mPlayDWID);
            if(mOnFreeNewWorkFlowListener != null){
                url = mOnFreeNewWorkFlowListener.onFreeNewWorkFlow(this, url);
            }
        }
        else if ( 7 == mMediaFormat) {
            mReport.setDlType(PlayerQualityReport.DLTYPE_5minMP4);  
            url = data.getClipMp4Xml(); 
        }
        else if(8 == mMediaFormat){
            mReport.setDlType(PlayerQualityReport.DLTYPE_20minMP4);
            url = data.getClipMp4Xml();
        }
        else {
            mReport.setDlType(PlayerQualityReport.DLTYPE_UNKNOW);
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
            // mLastUrl is saved before the player is created, so a deferred or continued open uses
            // this URL.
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
     * Opens the live stream. The URL is built from the program id, with the third argument true
     * when the live format is 2 (Live_HLS in mMapMediaFormat), and playback starts at position 0.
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

        mMgrState = MediaPlayerManager.PlayerMgrState.STATE_PREPARING;

        String strURL;

        strURL = LiveGetInfo.getLiveUrl(ret.getProgId(), mQQ, PlayerStrategy.getLiveStreamingFormat(mContext, mVideoInfo)
                == 2, mIsOnlyAudio, mContext);
        mLastUrl = strURL;
        // mMediaFormat holds the live format so that a deferred or continued open uses it.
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
            // A play start is recorded unless resuming or switching definition. Live starts are
            // always recorded as type 0.
            if (!mIsContinuePlay && !mIfSwitchDefinition) {
                mReport.startPlay(0, vtype);
            }

            mStartPosition = 0;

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
        // Timings are sent only for facade-backed sessions that have a player. Without a timing
        // report nothing is sent.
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
        // Recreates mEventHandler when it is null, on the calling thread's looper or the main
        // looper, and throws InternException 104 when neither exists.
        if (mEventHandler == null) {
            Looper looper = Looper.myLooper();
            if (looper != null) {
                mEventHandler = new EventHandler(looper);
            } else {
                Looper mainLooper = Looper.getMainLooper();

                if (mainLooper == null) {
                    Log.printTag("MediaPlayerManager.java", 0, 10, "MediaPlayerMgr",
                            "createPlayer, mEventHandler is NULL");
                    mEventHandler = null;
                    throw new InternException(104, "event handler is null");
                }
                // The calling thread has no looper here, so the handler is bound to the main looper.
                mEventHandler = new EventHandler(mainLooper);
            }
        }

        // PLAYER_DESC_ID_ANDROIDPLAYER gives the system player, and any other id gives the
        // self-developed one. The self-developed player needs architecture 6 or above and
        // otherwise fails with 106.
        if (IPlayerBase.PLAYER_DESC_ID_ANDROIDPLAYER == playerDescID) {
            mIsUseSelfPlayer = false;
            mMediaPlayer = PlayerBaseFactory.CreateSystemMediaPlayer(mContext, mEventHandler, mVideoView);
            mMediaPlayer.DealDisplaySurfaceView();

            // The TCP timeout from setTcpTimeOut is applied only when it is positive; a value of 0
            // skips the call.
            if (mTcpTimeoutMilliSec > 0 && mRetryTimes >= 0) {
                mMediaPlayer.setTcpTimeOut(mTcpTimeoutMilliSec, mRetryTimes);
            }
            // The new view id is saved for surface matching after the player is gone.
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
        Log.printTag("MediaPlayerManager.java", 0, 40, "MediaPlayerMgr",
                "To create: " + key2Value(mMapPlayerDescID, playerDescID) + " viewID: " + mIsUseViewID);
    }

    /**
     * Used for the player switch after a core error. It recreates the given kind of player and
     * reopens mLastUrl at the failed position, waiting for the surface if needed. The PREPARING
     * state lets the next PLAYER_PREPARED be accepted.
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
                dwDetailErrorCode = mDownloadFacade.getErrorCode(mPlayDWID);
                mDownloadFacade.stopPlay(mPlayDWID);
                mDownloadFacade.setPlayListener(null);
            }
            callOnErrorCB(123, 102, dwDetailErrorCode, 0, "");

            return;
        }
    }

    /**
     * Fallback when a local file fails while the network type is 1. It rebuilds the MP4 URL with
     * the second argument true and reopens it at the given position. Only format 6 can fall back;
     * any other format fails with code 100.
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
                // Only whole MP4 with a facade can be rebuilt for online play.
                if (mMediaFormat == 6 && mDownloadFacade != null) {

                    String playUrl = mDownloadFacade.buildPlayURLMP4(mPlayDWID, true);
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
     * Single error exit. It closes the report with the code, remaps some core codes, resets the
     * manager, drops the player, and notifies the error listener either directly on the main
     * thread or through mInternalMsgHandler on any other thread.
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
        // Codes 2011–2014 become 204 when a player switch was under way from RUNNING or PREPARED,
        // and 201 otherwise. Codes 202 and 203 become 200 under the same switch condition, and
        // 2041–2044 always become 204. The report keeps the original code.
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

        // reset() runs before the listener, so a listener that opens again finds STATE_IDLE.
        reset();
        resetReport();
        mMediaPlayer = null;

        // 非主线程，通过内部Handler回调错误
        if (Looper.myLooper() != Looper.getMainLooper()) {

            // Off the main thread the code travels as a message, and extra arrives at the listener
            // as 0.
            Message msg = new Message();
            msg.what = INTERNAL_MSG_CallOnError; // 错误回调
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
     * Returns the manager to STATE_IDLE and clears session flags, report flags and counters. It
     * does not stop the player or the facade play itself. It also cancels the stat Timer, detaches
     * any ad object and drops pending core messages.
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

        mPlayDWID = -1;
        mIsFailedLiveOrVodCGI = false;

        // 统计上报相关
        mStartPlayReport = 0;
        mOnPrepareReport = 0;
        mGetVinfoStartReport = 0;
        mGetVinfoCompleteReport = 0;
        mReportTypePlayStatus = 0;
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

        if (mTimer != null) {
            mTimer.purge();
            mTimer.cancel();
            mTimer = null;
        }

        // Pending player-core messages with these ids are removed, so events queued by the old
        // player are not acted on after the reset.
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
     * Clears per-play measurement state: real-start detection, stall counters, the speed baseline,
     * the hot flag and the definition-switch flag. Session state is left alone.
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
     * Looks up a log name. An unknown key gives "Unknown(id=N)"; for example, 9 in mMapMediaFormat
     * gives Unknown(id=9).
     */
    private String key2Value(SparseArray<String> mapping, final int key) {
        int ret = mapping.indexOfKey(key);
        if (ret >= 0) {
            return mapping.get(key);
        } else {
            return "Unknown(id=" + key + ")";
        }
    }


	/**
	 * Fills the id-to-name tables used for log text; no playback decision depends on them.
	 */
	private void initData() {
		mMapPlayerCoreMsg = new SparseArray<String>();
		mMapPlayerCoreMsg.put(0, "PLAYER_COMPLETE");
		mMapPlayerCoreMsg.put(1, "PLAYER_SEEK_COMPLETED");
		mMapPlayerCoreMsg.put(2, "PLAYER_PREPARED");
		mMapPlayerCoreMsg.put(3, "PLAYER_SIZE_CHANGE");
		mMapPlayerCoreMsg.put(1000, "PLAYER_SYSPLAYER_UNKNOW_ERROR");
		mMapPlayerCoreMsg.put(1001, "PLAYER_SYSPLAYER_PREPARE_TIMEOUT");
		mMapPlayerCoreMsg.put(1002, "PLAYER_SYSPLAYER_PREPARED_BUT_NODATA");
		mMapPlayerCoreMsg.put(1003, "PLAYER_SYSPLAYER_OPEN_ILLEGALSTATE_EXCEPTION");
		mMapPlayerCoreMsg.put(1004, "PLAYER_SYSPLAYER_OPEN_ILLEGALARGUMENT_EXCEPTION");
		mMapPlayerCoreMsg.put(1005, "PLAYER_SYSPLAYER_OPEN_SECURITY_EXCEPTION");
		mMapPlayerCoreMsg.put(1006, "PLAYER_SYSPLAYER_ERROR_MALFORMED");
		mMapPlayerCoreMsg.put(1007, "PLAYER_SYSPLAYER_ERROR_UNSUPPORTED");
		mMapPlayerCoreMsg.put(1008, "PLAYER_SYSPLAYER_ERROR_NOT_VALID_FOR_PROGRESSIVE_PLAYBACK");
		mMapPlayerCoreMsg.put(20, "PLAYER_INFO_UNKNOW");
		mMapPlayerCoreMsg.put(21, "PLAYER_INFO_START_BUFFERING");
		mMapPlayerCoreMsg.put(22, "PLAYER_INFO_ENDOF_BUFFERING");
		mMapPlayerCoreMsg.put(23, "PLAYER_INFO_START_RENDERING");
		mMapPlayerCoreMsg.put(200, "PLAYER_ERR_UNKNOW");
		mMapPlayerCoreMsg.put(204, "PLAYER_ERR_NETWORK_ERR");
		mMapPlayerCoreMsg.put(201, "PLAYER_ERR_OPEN_FAILED");
		mMapPlayerCoreMsg.put(202, "PLAYER_ERR_AVSRC_ERR");
		mMapPlayerCoreMsg.put(203, "PLAYER_ERR_UNSUPPORTED");
		mMapPlayerCoreMsg.put(2011, "PLAYER_ERR_SELFPLAYER_URL_ERROR");
		mMapPlayerCoreMsg.put(2012, "PLAYER_ERR_SELFPLAYER_OPEN_FAILED");
		mMapPlayerCoreMsg.put(2013, "PLAYER_ERR_SELFPLAYER_START_EXCE");
		mMapPlayerCoreMsg.put(2014, "PLAYER_ERR_SYSPLAYER_SVR_DIED");
		mMapPlayerCoreMsg.put(2041, "PLAYER_ERR_SELFPLAYER_NETWORK_ERR");
		mMapPlayerCoreMsg.put(2042, "PLAYER_ERR_SELFPLAYER_TIMEOUT");
		mMapPlayerCoreMsg.put(2043, "PLAYER_ERR_SYSPLAYER_NETWORK_ERR");
		mMapPlayerCoreMsg.put(2044, "PLAYER_ERR_SYSPLAYER_TIMEOUT");

		mMapInternalMsg = new SparseArray<String>();
		mMapInternalMsg.put(0, "INTERNAL_MSG_reFetchURL");
		mMapInternalMsg.put(1, "INTERNAL_MSG_SwitchPlayer");
		mMapInternalMsg.put(2, "INTERNAL_MSG_CallOnError");

		mMapMediaFormat = new SparseArray<String>();
		mMapMediaFormat.put(0, "Format_Unknown");
		mMapMediaFormat.put(1, "Live_FLV");
		mMapMediaFormat.put(2, "Live_HLS");
		mMapMediaFormat.put(5, "VOD_HLS");
		mMapMediaFormat.put(6, "VOD_WholeMP4");
		mMapMediaFormat.put(7, "VOD_5minMP4");
		mMapMediaFormat.put(8, "VOD_20minMP4");

		mMapPlayerDescID = new SparseArray<String>();
		mMapPlayerDescID.put(1, "AndroidMediaPlayer");
		mMapPlayerDescID.put(2, "FFmpegPlayer");

		mMapRequestType = new SparseArray<String>();
		mMapRequestType.put(0, "AUTO");
		mMapRequestType.put(1, "HTTP");
		mMapRequestType.put(3, "HLS");

		mMapCGIErrCode = new SparseArray<String>();
		mMapCGIErrCode.put(10001, "ERROR_NETWORK");
		mMapCGIErrCode.put(20001, "ERROR_STORAGE");
		mMapCGIErrCode.put(10002, "ERROR_OUT_OF_MEMORY");
		mMapCGIErrCode.put(20002, "ERROR_REC_NOT_FOUND");
		mMapCGIErrCode.put(10003, "ERROR_PLAYDATA_NOT_FOUND");
		mMapCGIErrCode.put(10007, "ERROR_INVALID_VIDEO_INFO");
		mMapCGIErrCode.put(20004, "ERROR_INVAL_URL");
		mMapCGIErrCode.put(20005, "ERROR_INVAL_IP");
		mMapCGIErrCode.put(10004, "ERROR_FORMAT_NOT_FOUND");
		mMapCGIErrCode.put(10005, "ERROR_HTTP_ERROR");
		mMapCGIErrCode.put(20006, "ERROR_INVAL_GETKEY");
		mMapCGIErrCode.put(30000, "ERROR_UNKNOWN");
	}

	@Override
	public String GetDownloadInfo() {
		// Returns the facade's state text for the current play id, or null when there is no play
		// id, no facade or no quality report.
		if (mPlayDWID != -1 && mDownloadFacade != null) {
			IQualityReport qualityReport = mDownloadFacade.getQualityReport(mPlayDWID);
			if (qualityReport != null) {
				return qualityReport.getStateInfo();
			}
		}
		return null;
	}

	@Override
	public String getCurrentSubText() {
		return mMediaPlayer == null ? "" : mMediaPlayer.getCurrentSubText();
	}

	@Override
	public void setOnVideoDefinitionListener(TVK_IMediaPlayer.OnVideoDefinitionListener lis) {
		mOnVideoDefinitionListener = lis;
	}

	//获取当前清晰度参数
	private VideoDefinition getCurDefinition(String xml) throws Exception {
		// Accepts XML, recognised by a <?xml prolog, or JSON. An empty string throws, which makes
		// onPlayInfoData skip the definition callback.
		if (TextUtils.isEmpty(xml)) {
			throw new Exception("param is null or empty");
		} else {
			VideoDefinition curDef = new VideoDefinition();
			if (xml.contains("<?xml")) {   //xml格式
				DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
				// 不处理DOCTYPE，避免外部实体被解析
				try {
					factory.setFeature("http://apache.org/xml/features/disallow-doctype-decl", true);
				} catch (ParserConfigurationException e) {
					// 解析器不支持该特性时按原方式解析
				}
				DocumentBuilder builder = factory.newDocumentBuilder();
				Document doc = builder.parse(new InputSource(new StringReader(xml)));

				// 得到 fi 节点的集合
				NodeList fi = doc.getElementsByTagName("fi");

				// Returns the name of the first fi element whose sl child is 1 and whose name is
				// not empty. If there is none, the returned definition has no name set.
				for (int temp = 0; temp < fi.getLength(); temp++) {
					Node item = fi.item(temp);
					String name = null;
					int sl = 0;

					// 得到 fi 节点下的所有子节点，
					NodeList fichilds = item.getChildNodes();

					// 循环遍历fi节点 下的的子节点id，br，sl等节点信息
					for (int i = 0; i < fichilds.getLength(); i++) {
						Node node = fichilds.item(i);

						if (node.getNodeName().equalsIgnoreCase("id")) {   // id节点

						} else if (node.getNodeName().equalsIgnoreCase("name")) {
							name = node.getTextContent();
						} else if (node.getNodeName().equalsIgnoreCase("br")) {

						} else if (node.getNodeName().equalsIgnoreCase("sl")) {  //sl 清晰度值
							// A non-numeric sl throws NumberFormatException, which ends the whole
							// parse.
							sl = Integer.parseInt(node.getTextContent());
						}

					}

					if (sl == 1) { //sl节点值为1代表当前要选择的清晰度
						if (!TextUtils.isEmpty(name)) {
							curDef.setName(name);
							return curDef;
						}
					}
				}
			} else {
				try {
					// In the JSON form, s must equal "o". The last fl.fi entry with sl 1 wins,
					// while the XML branch takes the first.
					JSONObject jsonVideo = new JSONObject(xml);
					String s = jsonVideo.getString("s");
					if ("o".equals(s)) {
						//获得清晰度列表的json
						JSONArray val = jsonVideo.getJSONObject("fl").getJSONArray("fi");
						for (int i = 0; i < val.length(); i++) {
							//sl为1 代表被选中的清晰度
							if (val.getJSONObject(i).optInt("sl") == 1) {
								curDef.setName(val.getJSONObject(i).getString("name"));
							}
						}
					}
				} catch (JSONException e) {
					throw e;
				}
			}
			return curDef;
		}
	}

	// 获取清晰度列表
	private ArrayList<VideoDefinition> getDefnitionList(String xml) throws Exception {
		// Lists every fi name in document order. In XML, an fi without a name child gives an entry
		// with a null name.
		if (TextUtils.isEmpty(xml)) {
			throw new Exception("param is null or empty");
		} else {
			ArrayList<VideoDefinition> list = new ArrayList<VideoDefinition>();
			if (xml.contains("<?xml")) {   // xml格式
				DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
				// 不处理DOCTYPE，避免外部实体被解析
				try {
					factory.setFeature("http://apache.org/xml/features/disallow-doctype-decl", true);
				} catch (ParserConfigurationException e) {
					// 解析器不支持该特性时按原方式解析
				}
				DocumentBuilder builder = factory.newDocumentBuilder();
				Document doc = builder.parse(new InputSource(new StringReader(xml)));

				// 得到 fi 节点的集合
				NodeList fi = doc.getElementsByTagName("fi");

				for (int temp = 0; temp < fi.getLength(); temp++) {
					Node item = fi.item(temp);
					String name = null;

					// 得到 fi 节点下的所有子节点，
					NodeList fichilds = item.getChildNodes();

					// 循环遍历fi节点 下的的子节点id，br，sl等节点信息
					for (int i = 0; i < fichilds.getLength(); i++) {
						Node node = fichilds.item(i);

						if (node.getNodeName().equalsIgnoreCase("id")) {   // id节点

						} else if (node.getNodeName().equalsIgnoreCase("name")) {
							name = node.getTextContent();
						} else if (node.getNodeName().equalsIgnoreCase("br")) {

						} else if (node.getNodeName().equalsIgnoreCase("sl")) {  // sl 清晰度值
						}
					}

					VideoDefinition curDef = new VideoDefinition();
					curDef.setName(name);
					list.add(curDef);
				}
			} else {
				try {
					JSONObject jsonVideo = new JSONObject(xml);
					String s = jsonVideo.getString("s");
					if ("o".equals(s)) {
						//获得清晰度列表的json
						JSONArray val = jsonVideo.getJSONObject("fl").getJSONArray("fi");
						for (int i = 0; i < val.length(); i++) {
							VideoDefinition curDef = new VideoDefinition();
							// getString throws when an entry has no name, which fails the whole
							// list.
							curDef.setName(val.getJSONObject(i).getString("name"));
							list.add(curDef);
						}
					}
				} catch (JSONException e) {
					throw e;
				}
			}
			return list;
		}
	}

	private void startStatTimer() {
		if (mTimer != null) {
			// Cancelling the previous Timer keeps one sampling loop per manager.
			mTimer.cancel();
		}
		mTimer = new Timer();
		// The first run is immediate, then every 400 ms on the Timer's own thread rather than the
		// caller's; the buffering check is handed to mEventHandler. Each call replaces the
		// previous Timer.
		mTimer.schedule(new TimerTask() {
			@Override
			public void run() {
				mEventHandler.post(new Runnable() {
					@Override
					public void run() {
						checkBuffing();
					}
				});
				checkNetworkSpeed();
			}
		}, 0, CHECK_BUFFING_TIME);
	}

	/**
	 * Speed is the RX byte delta over one period, scaled to a second. For example, 60,000 bytes in
	 * 400 ms gives 60000 * 1000 / 400 = 150,000 B/s, which adds 146 to the KB total.
	 */
	private void checkNetworkSpeed() {
		long curReceiveBytes = VcSystemInfo.getRxBytesFromNetwork(mContext);
		long curSpeed = (long)((curReceiveBytes - mLastReceiveBytes) * 1000.0 / CHECK_BUFFING_TIME);
		mLastReceiveBytes = curReceiveBytes;

		if (isValidSpeed(curSpeed)) {
			mReport.setMaxSpeed(curSpeed);

			mNetworkSpeed.times++;
			mNetworkSpeed.totalBps += curSpeed / KB;
			if (mNetworkSpeed.times > 0) {
				// The running total is kept in KB, and the average is that total divided by the
				// sample count. It
				// is pushed to the report only on every tenth valid sample, which is about every 4
				// s while samples stay valid.
				mNetworkSpeed.averBps = mNetworkSpeed.totalBps / mNetworkSpeed.times;
				if (mNetworkSpeed.times % 10 == 0) {
					mReport.setNetworkSpeed(mNetworkSpeed.averBps);
				}
			}
		}
	}
	/**
	 * Runs on mEventHandler every 400 ms while something is playing. It detects the real start,
	 * preloads the next ad near the end, and reports stalls when the position stops moving.
	 */
	private void checkBuffing() {
		if (isPlaying()) {
			final int curPosition = (int) GetCurrentPostion();
			// A real start needs two non-zero positions that differ and are less than 1000 ms
			// apart, such as 800 then 1200. A start from 0 does not count.
			if (curPosition != mLastCheckPosition && 0 != curPosition && 0 != mLastCheckPosition && (curPosition - mLastCheckPosition) < 1000 && !mRealStartPlay) {
				Log.printTag("MediaPlayerManager.java", 0, 40, "MediaPlayerMgr", "CheckWaitMediaData:RealStartPlay:mLastPosition = " + mLastCheckPosition + ",mCurPosition = " + curPosition);
				mRealStartPlay = true;
			}

			// The next-ad preload fires once when the remaining time minus the skipped ending is
			// within PlayerStrategy.NEXT_AD_PRELOAD_BEFORETIMES and a next vid exists. It reuses
			// mVideoAdBase or creates one.
			if (!mIsPreparedAd && (mVideoDuration - curPosition) - mVideoInfo.getVideoEnd_forSkip() <= PlayerStrategy.NEXT_AD_PRELOAD_BEFORETIMES && !TextUtils.isEmpty(mVideoInfo.getNextVid())){
				if (mVideoAdBase == null){
					mVideoAdBase = VideoAdFactory.CreateVideoAdBase(mContext, mVideoView);
				}

				mVideoAdBase.preLoadNextAd(mVideoInfo, mLastPlaybackDef, 1, mQQ, mLoginCookie, mIsVIPForHollyWood);
				mIsPreparedAd = true;
			}

			if (mRealStartPlay) {
				// Six equal positions in a row, about 2.4 s, open one buffering report. After a
				// drag or a definition switch, the after-drag variant is used with a new request
				// id.
				if (curPosition == mLastCheckPosition) {  // 没有播放
					mCheckEqualTimesAfterRealPlay++;
					if (mCheckEqualTimesAfterRealPlay >= EQUAL_MAX_TIMES && !mIsStartBuffing) {
						if (!mReport.isDraged() && !mIfSwitchDefinition) {
							Log.printTag("MediaPlayerManager.java", 0, 40, "MediaPlayerMgr", "startBuffering");
							mReport.startBuffering(curPosition);
						} else {
							mReport.createRequestId(mReport.getEpisodeId());
							mReport.startBufferingAfterDrag(curPosition);
							Log.printTag("MediaPlayerManager.java", 0, 40, "MediaPlayerMgr", "startBufferingAfterDrag");
						}
						mIsStartBuffing = true;
					}
				} else {
					// The first moving position closes the open buffering report. The after-drag
					// close also ends definition-switch mode.
					if (mIsStartBuffing) {
						if (!mReport.isDraged() && !mIfSwitchDefinition) {
							mReport.finishBuffering(curPosition, 0, mCurrentDownloadSize, mTotalFileSize, VcSystemInfo.getWifiNetStrength(mContext));
							Log.printTag("MediaPlayerManager.java", 0, 50, "MediaPlayerMgr", "finishBuffering");
						} else {
							mReport.finishBufferingAfterDrag(curPosition, 0, mCurrentDownloadSize, mTotalFileSize, VcSystemInfo.getWifiNetStrength(mContext));
							Log.printTag("MediaPlayerManager.java", 0, 50, "MediaPlayerMgr", "finishBufferingAfterDrag");
							mIfSwitchDefinition = false;
						}
						mIsStartBuffing = false;
					}
					// Each check with movement adds 400 ms of played time to the report.
					mReport.accumulateLastDuration(CHECK_BUFFING_TIME);
					mCheckEqualTimesAfterRealPlay = 0; // 重置为0
				}
			} else {
				mVideoInfo.getPlayType();
			}

			// Updated on every playing check, so both detections compare neighbouring samples.
			mLastCheckPosition = curPosition;
		}
	}

	private boolean isValidSpeed(long speed) {
		return speed >= 0 && speed < MAX_SPEED_SIZE;
	}

	/**
	 * Fills in the final network and download figures and sends the play-finish report. Live
	 * playback counts as blocked when no play start was reported.
	 */
	private void finishReport() {
		if (mReport != null) {
			mReport.setNetworkType(VcSystemInfo.getNetWorkType(mContext));
			mReport.setSignalStrength(VcSystemInfo.getWifiNetStrength(mContext));
			if (mReport.getPlayMode() == PlayerQualityReport.MODE_LIVE) {
				mReport.setLivePlayBlocking(mIsPlaySuccess ? 0 : 1);
			}

			if (mDownloadFacade != null) {
				int totalFileSize = (int)mDownloadFacade.getTotalOffset(mPlayDWID);
				int downloadSize = (int)mDownloadFacade.getCurrentOffset(mPlayDWID);
				mReport.setMediaSize(totalFileSize);
				mReport.setDownloadedSize(downloadSize);
			}
			mReport.finishPlay(mContext, VcSystemInfo.isNetworkAvailable(mContext), mIsPlaySuccess);
		}
	}

	/**
	 * Rejects only null info, an empty vid, or a play type outside 1..5.
	 */
	private boolean isValidForInParam(TVK_PlayerVideoInfo searchitem, String formatIn, int playtimeMs)
	{
		if (null == searchitem)
		{
			Log.printTag("MediaPlayerManager.java", 0, 10, "MediaPlayerMgr", "isValidForInParam ,videoInfo is null");
			return false;
		}

		if(TextUtils.isEmpty(searchitem.getVid()) || searchitem.getPlayType() < 1
				|| searchitem.getPlayType() > 5)
		{
			Log.printTag("MediaPlayerManager.java", 0, 10, "MediaPlayerMgr", "isValidForInParam ,videoInfo.getEpisode() is null or vid is empty or type wrong");
			return false;
		}

		return true;
	}



	/**
	 * Called whenever an ad ends. It replays a parked URL error, or opens the film or live stream
	 * if the URL info has arrived (STATE_CGIED). If the info has not arrived, onPlayInfoData or
	 * onLivePlayInfoData opens the video because the ad is now done.
	 */
	private void PlayVideoAfterAd() {
		// 如果CGI已经返回错误，广告播完只上报错误，不播放视频。
		if (mIsFailedLiveOrVodCGI)
		{
			Log.printTag("MediaPlayerManager.java", 0, 10, "MediaPlayerMgr", "PlayVideoAfterAd ,mIsFailedLiveOrVodCGI");
			mIsFailedLiveOrVodCGI = false;   // 复位

			callOnErrorCB(mErrorInfo.model, mErrorInfo.erroCode, mErrorInfo.dwErrorCode, mErrorInfo.extra, mErrorInfo.detailInfo);
		} else {
			Log.printTag("MediaPlayerManager.java", 0, 40, "MediaPlayerMgr", "PlayVideoAfterAd, mgrState: " + mMgrState);
			if (mMgrState == PlayerMgrState.STATE_CGIED) {
				if (mOnVideoPreparingListener != null) {
					mOnVideoPreparingListener.onVideoPreparing(this);
				}

				if (mVideoInfo.getPlayType() == 1) {
					PlayLiveVideoWithCGIRet(this.mLiveCgiRet);
				} else {
					PlayVideoWithGetVInfoRet(this.mVodGetVInfoRet);
				}
			} else {
				Log.printTag("MediaPlayerManager.java", 0, 10, "MediaPlayerMgr", "PlayVideoAfterAd, error state, mgrState: " + mMgrState);
			}
		}
	}

	@Override
	public void setOnFreeNewWorkFlowListener(OnFreeNewWorkFlowListener listener) {
		this.mOnFreeNewWorkFlowListener = listener;
	}

	/**
	 * Stored for the next createPlayer call; the current player keeps its settings.
	 */
	@Override
	public void setTcpTimeOut(int tcpTimeoutMilliSec, int retryTimes) {
		mTcpTimeoutMilliSec = tcpTimeoutMilliSec;
		mRetryTimes = retryTimes;
	}


    /**
     * Requires a listener, a path and STATE_RUNNING. It captures from mLastUrl at the current
     * position with a separate PlayerImageCapture and returns its id, while the result arrives
     * through capImageLis.
     */
    @Override
    public int CaptureImageInTime(int width, int height, String path) throws IllegalStateException,
            IllegalArgumentException, IllegalAccessException {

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
        int position = (int) this.GetCurrentPostion();

        // 小于0:失败
        int errId = imageCap.CaptureImageWithPosition(capImageLis, mLastUrl, position, width,
                height, path);

        // A negative id from the capture helper is turned into an IllegalAccessException.
        if (errId < 0) {
            throw new IllegalAccessException("Create capture image class failed");
        }

        return errId;
    }

    /**
     * Receives messages from the player it was passed to in createPlayer and moves the manager on
     * prepare, completion, seek, buffering info and errors.
     */
    @SuppressLint("HandlerLeak")
    private class EventHandler extends Handler {

        public EventHandler(Looper looper) {
            super(looper);
        }

        @Override
        public void handleMessage(Message msg) {
            Log.printTag("MediaPlayerManager.java", 0, 40, "MediaPlayerMgr",
                    "PlayerCore msg arrives: " + key2Value(mMapPlayerCoreMsg, msg.what));

            switch (msg.what) {
                // 准备完成
                case IPlayerBase.PLAYER_PREPARED:
                    // Prepare is accepted only while PREPARING, so a stale prepare from a replaced
                    // player is ignored.
                    if (mMgrState != PlayerMgrState.STATE_PREPARING) {
                        Log.printTag("MediaPlayerManager.java", 0, 10, "MediaPlayerMgr",
                                "onPrepared, state error: " + String.valueOf(mMgrState));
                        break;
                    }

                    mMgrState = PlayerMgrState.STATE_PREPARED;

                    //切换解码器后准备完成
                    if (mIsSwitchPlayer) {
                        // After a switch from RUNNING, the retry budget resets, end of buffering
                        // is announced with info 22, and the new player starts unless the old one
                        // was paused.
                        if (mMgrStateBeforeSwitchPlayer == PlayerMgrState.STATE_RUNNING) {
                            mSysMediaPlayerSwitchTimes = 0;
                            if (mOnInfoListener != null) {
                                mOnInfoListener.onInfo(MediaPlayerManager.this, 22, null);
                            }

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
                            // A switch from PREPARED stays PREPARED with no callback and waits for
                            // Start.
                            Log.printTag("MediaPlayerManager.java", 0, 40, "MediaPlayerMgr",
                                    "switch onPrepared, last state is prepared");
                        } else if (mMgrStateBeforeSwitchPlayer == PlayerMgrState.STATE_PREPARING) {
                            // A switch during PREPARING reports and calls back exactly as a normal
                            // first prepare does.
                            Log.printTag("MediaPlayerManager.java", 0, 40, "MediaPlayerMgr",
                                    "switch onPrepared, last state is preparing");

                            mReport.setNetworkSpeed(mNetworkSpeed.averBps); // 设置真正的网速
                            mReport.setDuration((int) GetDuration());
                            if (!mIsContinuePlay && !mIfSwitchDefinition) {
                                mReport.onPrepared();
                                Log.printTag("", 0, 10, "播放量上报", "正片缓冲就绪上报播放量");
                                mReport.reportVV(mContext, mLastUrl, 0, PlayerQualityReport.REPORT_VV_TYPE_NORMAL_ONPREPARE,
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

                        break;
                    }

                    // Normal prepare: the average speed and duration are reported, the prepare
                    // report is sent unless resuming or switching definition, and then the caller
                    // is notified and is expected to call Start.
                    mReport.setNetworkSpeed(mNetworkSpeed.averBps); // 设置真正的网速
                    mReport.setDuration((int) GetDuration());
                    if (!mIsContinuePlay && !mIfSwitchDefinition) {
                        mReport.onPrepared();
                        Log.printTag("", 0, 10, "播放量上报", "正片缓冲就绪上报播放量");
                        mReport.reportVV(mContext, mLastUrl, 0, PlayerQualityReport.REPORT_VV_TYPE_NORMAL_ONPREPARE,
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
                case IPlayerBase.PLAYER_COMPLETE:
                    // Completion stops the facade play, drops the player, finishes and resets the
                    // session, and then notifies the listener. mPlayDWID is set to 0 here and to
                    // -1 by reset().
                    if (mMgrState == PlayerMgrState.STATE_IDLE
                            || mMgrState == PlayerMgrState.STATE_STOPPED_CAN_CONTINUE) {
                        Log.printTag("MediaPlayerManager.java", 0, 10, "MediaPlayerMgr",
                                "IPlayerBase.PLAYER_COMPLETE, state error: "
                                        + String.valueOf(mMgrState));
                        break;
                    }

                    if (mbUseSelfDownloadLib && mPlayDWID > 0) {
                        Log.printTag("MediaPlayerManager.java", 0, 40, "MediaPlayerMgr",
                                "FacadeFactory.getFacade().stopPlay(mPlayID=%d)",
                                mPlayDWID);
                        mDownloadFacade.stopPlay(mPlayDWID);
                        mDownloadFacade.setPlayListener(null);
                        mPlayDWID = 0;
                    }

                    mMediaPlayer = null;
                    finishReport();
                    resetReport();
                    reset();
                    if (mOnCompletionListener != null) {
                        mOnCompletionListener.onCompletion(MediaPlayerManager.this);
                    }
                    break;
                // 拖动完成
                case IPlayerBase.PLAYER_SEEK_COMPLETED:
                    // Local or fully downloaded videos get no seek-complete callback.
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
                case IPlayerBase.PLAYER_SIZE_CHANGE:
                    break;
                // 缓冲相关通知，本地文件不转发
                case 20:
                // Buffering info 20–22 is forwarded only for remote videos.
                case 21:
                case 22:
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
                    // Errors that arrive after the session has ended are ignored.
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
                        // A local video that fails while the network type is 1 is retried online,
                        // with the same player kind, at the position in arg1.
                        if (mReport != null) {
                            mReport.setInner_error(IPlayerBase.PLAYER_OFFLINE_TO_ONLINE);
                        }

                        openLocalVideoByOnline(mMediaPlayer.getPlayerDescriptionId(),
                                msg.arg1);
                        break;
                    }

                    int errorCode = 0;
                    if (mbUseSelfDownloadLib && mPlayDWID > 0 && mDownloadFacade != null) {
                        Log.printTag("MediaPlayerManager.java", 0, 40, "MediaPlayerMgr",
                                "FacadeFactory.getFacade().stopPlay(mPlayID=%d)",
                                mPlayDWID);
                        errorCode = mDownloadFacade.getErrorCode(mPlayDWID);
                        mDownloadFacade.stopPlay(mPlayDWID);
                        mDownloadFacade.setPlayListener(null);
                    }

                    // A facade error code recognised by PlayerStrategy.isGetKeyErrCode is reported
                    // with model 102 and that code. Any other error is reported with model 122 and
                    // the core message id.
                    if (PlayerStrategy.isGetKeyErrCode(errorCode)) {
                        callOnErrorCB(102, errorCode, errorCode, 0, "");
                    } else {
                        callOnErrorCB(122, msg.what, errorCode, 0, "");
                    }

                    break;
                case 23:
                    /*** 进行下载时间的优化统计[s] ***/
                    setDownloadTimeToPlayer(mPlayDWID);
                    // Start of rendering (23) sends the download timings again and is forwarded to
                    // the info listener.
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
                    // Core errors 1000–1009 first fall back to online play for local files.
                    // Otherwise they recreate the player up to SYS_MEDIAPLAYER_RETRY_MAX_TIMES
                    // times, and after that fail with model 122.
                    int offlineErrorCode = 0;
                    if (mDownloadFacade != null && mDownloadFacade.isLocalVideo(mPlayDWID)
                            && 1 == VcSystemInfo.getNetWorkType(mContext)) {
                        if (mReport != null) {
                            mReport.setInner_error(IPlayerBase.PLAYER_OFFLINE_TO_ONLINE);
                        }
                        openLocalVideoByOnline(mMediaPlayer.getPlayerDescriptionId(),
                                msg.arg1);
                        break;
                    }

                    {

                        if (mReport != null) {
                            mReport.setInner_error(msg.what);
                        }

                        if (mSysMediaPlayerSwitchTimes < SYS_MEDIAPLAYER_RETRY_MAX_TIMES) {
                            Log.printTag("MediaPlayerManager.java", 0, 10, "MediaPlayerMgr",
                                    "SysMediaPlayerSwitchTimes System Error, retry: "
                                            + mSysMediaPlayerSwitchTimes);

                            mIsSwitchPlayer = true;
                            mMgrStateBeforeSwitchPlayer = mMgrState;
                            // arg2 is the ordinal of the core player state; values at or past
                            // STOPPED are recorded as IDLE.
                            if (msg.arg2 < IPlayerBase.PlayerState.STOPPED.ordinal()) {
                                mPlayerStateBeforeSwithcPlayer = IPlayerBase.PlayerState.values()[msg.arg2];
                            } else {
                                mPlayerStateBeforeSwithcPlayer = IPlayerBase.PlayerState.IDLE;
                            }

                            //配置切换解码器
                            Message msgSwitchPlayer = new Message();
                            msgSwitchPlayer.what = INTERNAL_MSG_SwitchPlayer;
                            // The retry always recreates PLAYER_DESC_ID_ANDROIDPLAYER, the system
                            // player, at the position from arg1.
                            msgSwitchPlayer.arg1 = IPlayerBase.PLAYER_DESC_ID_ANDROIDPLAYER;

                            msgSwitchPlayer.arg2 = msg.arg1;
                            mInternalMsgHandler.sendMessage(msgSwitchPlayer);

                            mSysMediaPlayerSwitchTimes++;
                            // Info 21 tells the caller buffering has started while the player is
                            // recreated. The first error brings the count to 1, the second to 2,
                            // and the third falls through to the error report.
                            if (mOnInfoListener != null) {
                                mOnInfoListener.onInfo(MediaPlayerManager.this, 21, null);
                            }
                            break;
                        }
                    }

                    if (mbUseSelfDownloadLib && mPlayDWID > 0 && mDownloadFacade != null) {
                        Log.printTag("MediaPlayerManager.java", 0, 40, "MediaPlayerMgr",
                                "FacadeFactory.getFacade().stopPlay(mPlayID=%d)", mPlayDWID);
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


    @Override
    public void pauseDownload() {
        // Calls a static FacadeFactory method; no play id of this manager is involved.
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
