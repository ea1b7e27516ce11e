package com.tencent.qqlive.mediaplayer.logic;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.SparseArray;
import com.tencent.httpproxy.IDownloadFacade;
import com.tencent.httpproxy.IPlayListener;
import com.tencent.qqlive.mediaplayer.api.TVK_IMediaPlayer;
import com.tencent.qqlive.mediaplayer.api.TVK_PlayerVideoInfo;
import com.tencent.qqlive.mediaplayer.player.IPlayerBase;
import com.tencent.qqlive.mediaplayer.player.PlayerImageCapture;
import com.tencent.qqlive.mediaplayer.videoad.IVideoAdBase;
import com.tencent.qqlive.mediaplayer.view.IVideoViewBase;

import pi.Log;

/**
 * The anonymous Handlers keep a reference to this manager. The lint warning about that is
 * suppressed.
 */
@SuppressLint("HandlerLeak")
public class MediaPlayerManager implements TVK_IMediaPlayer,IPlayListener
{
	/**
	 * These message codes are the what values handled by mInternalMsgHandler. The same values are
	 * looked up in mMapInternalMsg for log text, so they must stay distinct.
	 */
	private final int INTERNAL_MSG_reFetchURL		= 0;
	private final int INTERNAL_MSG_SwitchPlayer	= 1;
	private final int INTERNAL_MSG_CallOnError	= 2;
	private final int SYS_MEDIAPLAYER_RETRY_MAX_TIMES = 2;//普通重试次数

	private Context mContext;
	
	/** 监听器 */
	private TVK_IMediaPlayer.OnAdExitFullScreenClickListener mAdExitFullScreenClickListener;
	private TVK_IMediaPlayer.OnAdFullScreenClickListener mOnAdFullScreenClickListener;
	private TVK_IMediaPlayer.OnAdPreparedListener mOnAdPreparedListener;
	private TVK_IMediaPlayer.OnAdReturnClickListener mOnAdReturnClickListener;
	private TVK_IMediaPlayer.OnCaptureImageListener mOnCaptureImageListener;
	private TVK_IMediaPlayer.OnErrorListener mOnErrorListener;
	
	/** 消息、播放器、请求类型的描述表 */
	private SparseArray<String> mMapInternalMsg;
	private SparseArray<String> mMapPlayerDescID;
	private SparseArray<String> mMapRequestType;
	
	/** Lib下载相关 */
	private IDownloadFacade mDownloadFacade = null;
	/**
	 * -1 means no download session is open. OnReturnClick stops a session only when the id is
	 * above 0.
	 */
	private int mPlayDWID = -1;
	private boolean mbUseSelfDownloadLib = false;
	
	/** 页面相关 */
	private IVideoViewBase mVideoView;
	/** 播放相关 */
	private TVK_PlayerVideoInfo mVideoInfo = null;
	TVK_IMediaPlayer.ExternVideoParams mExternVideoParams; //外部传入 vid ,def 等
	private int mMediaFormat = 0;
	private int mStartPosition = 0;	// 播放起始位置
	private int mReportSerialNo = 0;
	
	/** CGI相关 */
	private String mQQ = "";
	private String mLoginCookie = "";
	private boolean mIsVIPForHollyWood = false;
	private boolean mIsOnlyAudio = false;
	private boolean mIsChargedVideo = false;
	private String mLastPlaybackDef = "";
	private boolean mHasRedirectedFormat = false;
	private boolean mIsSwitchPlayer = false;
	private PlayerMgrState mMgrStateBeforeSwitchPlayer = PlayerMgrState.STATE_IDLE;
	private IPlayerBase.PlayerState mPlayerStateBeforeSwithcPlayer = IPlayerBase.PlayerState.IDLE;
	private int mLastCheckPosition = 0;
	private int mLastPlayingPosition = 0;
	private long mVideoDuration = 0;
	private boolean mIsStartBuffing = false;
	private boolean mIsContinuePlay = false;
	private boolean mIsSeeking = false;
	
	/** 播放量上报相关 */
	private int mStartPlayReport = 0;
	private int mOnPrepareReport = 0;
	private int mGetVinfoStartReport = 0;
	private int mGetVinfoCompleteReport = 0;
	private int mReportTypePlayStatus = 0;
	private int mReportTypeGeturlResult = 1;
	private boolean mIsNeedOpenPlayerOnCreated = false;
	private boolean mIsFailedLiveOrVodCGI = false;
	
	/** 广告相关 */
	private IVideoAdBase mVideoAdBase;
	private boolean mAdIsPreparedState = false;
	private boolean mAdIsDownloadDone = false;
	private boolean mIsNeedPlayAd = false;
	
	/**缓冲相关*/
	private boolean mIsPreparedDownload = false; //前置广告时下载己准备好的标志位
	private boolean mIsPreparedAd = false;      //前置广告播放标志位。
	
	/** 播放相关 */
	private int mSysMediaPlayerSwitchTimes = 0;
	private int mTcpTimeoutMilliSec = 0;	// mediaplayer重试时用的连接时间
	private int mRetryTimes		 = 0;	// mediaplayer重试次数
	private boolean mIsUseSelfPlayer = false;
	private int     mIsUseViewID = 0;
	private String mLastUrl = null;
	private int mCachePercent       = 0;
	private boolean mIfSwitchDefinition = false;  //是否切换了清晰度
	private long mLastReceiveBytes = 0;
	private boolean mIsPlaySuccess = false;

	/*检测是否真的开始播放*/
	private boolean mRealStartPlay = false;
	private int mCheckEqualTimesAfterRealPlay = 0;	 
	
	/*文件大小更新标志*/
	private int  mCurrentDownloadSize = 0;
	private int  mTotalFileSize       = 0;
	int mIsHotPlay;
	
	/** 广告事件监听 */
	private IVideoAdBase.VideoAdListener mAdListener = new IVideoAdBase.VideoAdListener() {

		public void OnReceivedAd(int duration, int type) {
			Log.printTag("", 0, 0xa, "播放量上报", "获取广告信息结束上报播放量");
			// mGetVinfoCompleteReport is 0 on the first report and set to 1 right after. The first
			// call passes 0 and any later call passes 1, so the receiver can tell the first report
			// from repeats.
			mReport.reportVV(mContext, null, 0, 0x7, mGetVinfoCompleteReport, mReportTypePlayStatus, mReportSerialNo,
					mExternVideoParams, mIsHotPlay);
			mGetVinfoCompleteReport = 1;
			mReport.setAd_duration(duration);
			Log.printTag("MediaPlayerManager.java", 0, 0x28, "MediaPlayerMgr", "OnReceivedAd, ");
			// Ad info has arrived, so the ad counts as playing until a completion, error, skip or
			// return callback sets it to done.
			mAdState = VideoAdState.AD_STATE_PLAYING;
		}

		public void OnAdCompletion(int playTime) {
			mReport.setAd_playDuration(playTime);
			mReport.setAd_PlayComplete(0x3c);
			Log.printTag("MediaPlayerManager.java", 0, 0x28, "MediaPlayerMgr", "OnAdCompletion ");
			mAdState = VideoAdState.AD_STATE_DONE;
			// Detach and drop the finished ad before PlayVideoAfterAd, so the feature starts
			// without an ad object attached. The other terminal ad callbacks follow the same
			// order.
			if (mVideoAdBase != null) {
				mVideoAdBase.setVideoAdListener(null);
				mVideoAdBase = null;
			}
			PlayVideoAfterAd();
		}

		public void OnGetAdError(int error) {
			Log.printTag("MediaPlayerManager.java", 0, 0xa, "MediaPlayerMgr", "OnGetAdError error: " + error);
			Log.printTag("", 0, 0xa, "播放量上报", "获取广告信息结束上报播放量");
			mReport.reportVV(mContext, null, error, 0x7, mGetVinfoCompleteReport, mReportTypePlayStatus,
					mReportSerialNo, mExternVideoParams, mIsHotPlay);
			mGetVinfoCompleteReport = 1;
			mAdState = VideoAdState.AD_STATE_DONE;
			if (mVideoAdBase != null) {
				mVideoAdBase.setVideoAdListener(null);
				mVideoAdBase = null;
			}
			PlayVideoAfterAd();
		}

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

		public boolean IsNeedPlayAd() {
			if (mDownloadFacade == null) {
				Log.printTag("MediaPlayerManager.java", 0, 0x28, "MediaPlayerMgr", "IsNeedPlayAd, state: "
						+ mMgrState);
				// An ad plays only while the video CGI is running or finished. Without a download
				// facade the local-video check cannot be made, so only the state is tested.
				return (mMgrState == PlayerMgrState.STATE_CGIING || mMgrState == PlayerMgrState.STATE_CGIED);
			}
			Log.printTag("MediaPlayerManager.java", 0, 0x28, "MediaPlayerMgr", "IsNeedPlayAd, state: "
					+ mMgrState + ", isLocalVideo: " + mDownloadFacade.isLocalVideo(mPlayDWID));

			return ((mMgrState == PlayerMgrState.STATE_CGIING || mMgrState == PlayerMgrState.STATE_CGIED) && 
					!mDownloadFacade.isLocalVideo(mPlayDWID));
		}

		public void OnAdPrepared() {
			Log.printTag("MediaPlayerManager.java", 0, 0x28, "MediaPlayerMgr", "OnAdPrepared ");
			Log.printTag("", 0, 0xa, "播放量上报", "广告缓冲就绪上报播放量");
			// mOnPrepareReport works the same way: 0 on the first ad-prepared report, 1
			// afterwards.
			mReport.reportVV(mContext, null, 0, 9, mOnPrepareReport, mReportTypePlayStatus, mReportSerialNo,
					mExternVideoParams,mIsHotPlay);
			mOnPrepareReport = 1;
			mAdIsPreparedState = true;
			if (mOnAdPreparedListener != null)
				mOnAdPreparedListener.onAdPrepared(MediaPlayerManager.this);
		}

		public void OnClickDetail() {
			mReport.setAd_isClickDetail(1);
		}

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

		public void OnReturnClick(int playTime) {
			mReport.setAd_isClickStop(1);
			mReport.setAd_playDuration(playTime);
			Log.printTag("MediaPlayerManager.java", 0, 0x28, "MediaPlayerMgr", "OnReturnClick ");
			mAdState = VideoAdState.AD_STATE_DONE;
			if (mVideoAdBase != null) {
				mVideoAdBase.setVideoAdListener(null);
				mVideoAdBase = null;
			}
			// The download session is stopped only for the self-managed library with a real id.
			// Setting mPlayDWID to -1 keeps it from being stopped twice.
			if (mbUseSelfDownloadLib && (mPlayDWID > 0) && (mDownloadFacade != null)) {
				Log.printTag("MediaPlayerManager.java", 0, 0x28, "MediaPlayerMgr", "OnReturnClick FacadeFactory.getFacade(FacadeFactory.NONP2P).stopPlay(mPlayID=%d)", mPlayDWID);
				mDownloadFacade.stopPlay(mPlayDWID);
				mDownloadFacade.setPlayListener(null);
				mPlayDWID = -1;
			}
			// Download is stopped and state is reset before the caller's listener runs, so the
			// listener sees an idle manager.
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

		public boolean IsSurfaceReady(int para) {
			return mVideoView.isSurfaceReady(para);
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
					// Download is prepared at most once. A second done-callback finds
					// mIsPreparedDownload set and does nothing. If the CGI is not finished yet,
					// nothing is prepared here.
					if (!mIsPreparedDownload) {
						// Format 5 is prepared as HLS. Every other format is prepared as MP4.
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
			Log.printTag("MediaPlayerManager.java", 0, 10, "MediaPlayerMgr", "onCaptureFailed, id:" + id + " errCode:" + errCode);
			if (mOnCaptureImageListener != null) {
				mOnCaptureImageListener.onCaptureImageFailed(MediaPlayerManager.this, id, errCode);
			}
		}
	};
	
	
	public static enum VideoAdState{
		AD_STATE_NONE ,
		AD_STATE_CGIING ,
		AD_STATE_PLAYING ,
		AD_STATE_DONE ;
	}
	
	public static enum PlayerMgrState{
		STATE_IDLE ,
		STATE_CGIING ,
		STATE_CGIED ,
		STATE_PREPARING ,
		STATE_PREPARED ,
		STATE_RUNNING ,
		STATE_STOPPED_CAN_CONTINUE ;
	}
	
	private VideoAdState mAdState = VideoAdState.AD_STATE_NONE ;
	private PlayerMgrState mMgrState = PlayerMgrState.STATE_IDLE;
	
	private EventHandler mEventHandler;
	private PlayerQualityReport mReport;
	private Handler mInternalMsgHandler;
	
	/*网速统计*/
	class NetworkSpeed{
		int times;      //采样的次数
		int averBps;    //采样的平均值
		int totalBps;   //采样的速度总和
	}
	
	NetworkSpeed mNetworkSpeed ; 

	 public MediaPlayerManager(Context context, IVideoViewBase dispView, String QQ,
		     String LoginCookie, boolean isVIPForHollywood)
	 {
	  mContext = context;
	  mVideoView = dispView;
	  mQQ = QQ;
	  mLoginCookie = LoginCookie;
	  mIsVIPForHollyWood = isVIPForHollywood;
	  
	  // SDK initialisation runs before initData and before the view is registered, so both see an
	  // initialised SDK.
	  PlayerSDKUtil.SDK_INIT(context, QQ);
	  
	  initData();
	  
	  // The view is optional here. Without one, no player is registered with a view.
	  if (mVideoView != null)
	  {
	   mVideoView.registerMediaPlayer(this);
	  }
	  // 更新事件消息处理Looper
	  Looper looper = Looper.myLooper();
	  if (null != looper) {
	   mEventHandler = new EventHandler(looper);
	  } else {
	   looper = Looper.getMainLooper();
	   if (null != looper) {
	    // Looper.prepare() gives this thread a looper, which the no-argument Handler created below
	    // needs. Without it that constructor throws on a thread that has none. mEventHandler
	    // itself is bound to the main looper in this branch.
	    Looper.prepare();
	    mEventHandler = new EventHandler(looper);
	   } else {
	    Log.printTag("MediaPlayerManager.java", 0, 10,
	      "MediaPlayerMgr", "MediaPlayerManager, mEventHandler is NULL");
	    mEventHandler = null;
	   }
	  }
	  
	  mReport = new PlayerQualityReport(mContext);
	  mNetworkSpeed = new NetworkSpeed();
	  // 本地消息处理Looper
	  mInternalMsgHandler = new Handler() {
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
	     // The old session is stopped before a new one is started, because startPlayEx_V4 replaces
	     // mPlayDWID. This path dereferences mDownloadFacade and mVideoInfo without checks, so
	     // both must be set before this message is sent.
	     mDownloadFacade.stopPlay(mPlayDWID);
	     int requestType = 1;
	     // Format 6 maps to request type 1 and format 5 to type 3. Any other format is logged and
	     // falls back to type 1.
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
	     // The CGI failure flag is cleared before the new request, so a failure from the previous
	     // request is not carried over.
	     mIsFailedLiveOrVodCGI = false;
	     mDownloadFacade.pushEvent(0x6);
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
	     // For this message arg1 is the player id and arg2 is the start position.
	     openPlayerWithPosition(msg.arg1, msg.arg2);
	     break;
	    case INTERNAL_MSG_CallOnError:
	     if (mOnErrorListener != null)
	     {
	      // For this message arg1 and arg2 are the two error codes and obj must be a String or
	      // null, otherwise the cast throws.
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
}
