package com.tencent.qqlive.mediaplayer.logic;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Handler;
import android.util.SparseArray;
import com.tencent.httpproxy.IDownloadFacade;
import com.tencent.httpproxy.IGetvinfoResult;
import com.tencent.httpproxy.IPlayListener;
import com.tencent.qqlive.mediaplayer.api.TVK_IMediaPlayer;
import com.tencent.qqlive.mediaplayer.api.TVK_PlayerVideoInfo;
import com.tencent.qqlive.mediaplayer.player.IPlayerBase;
import com.tencent.qqlive.mediaplayer.player.PlayerImageCapture;
import com.tencent.qqlive.mediaplayer.videoad.IVideoAdBase;
import com.tencent.qqlive.mediaplayer.view.IVideoViewBase;
import java.util.Timer;

/**
 * Lint's HandlerLeak check is silenced for this class, which keeps Handler fields; an inner
 * Handler subclass holds this manager, so pending messages keep it reachable until they run.
 */
@SuppressLint("HandlerLeak")
public class MediaPlayerManager implements TVK_IMediaPlayer, IPlayListener {

	/**
	 * 8 * 1024 * 1024 = 8,388,608 bytes (8 MiB); the long type keeps byte comparisons against it
	 * in 64-bit arithmetic.
	 */
	private static final long MAX_SPEED_SIZE = 8 * 1024 * 1024;
	private static final int EQUAL_MAX_TIMES = 6;
	private static final int CHECK_BUFFING_TIME = 400;

	private static final String TAG = "MediaPlayerMgr";

	NetworkSpeed mNetworkSpeed;

	/**
	 * Blank final, so every constructor must assign it exactly once; it cannot change afterwards.
	 */
	private final int SYS_MEDIAPLAYER_RETRY_MAX_TIMES;

	private Context mContext;
	private IVideoViewBase mVideoView;
	private TVK_PlayerVideoInfo mVideoInfo;

	private IPlayerBase mMediaPlayer;
	private TvRetCode mLiveCgiRet;
	private ErrorInfo mErrorInfo;
	private int mPlayDWID;
	private long mVideoDuration;
	// 记录PlayerManager的各种状态
	public enum PlayerMgrState {
		STATE_IDLE,
		STATE_CGIING,
		STATE_CGIED, 
		STATE_PREPARING,
		STATE_PREPARED,
		STATE_RUNNING,
		STATE_STOPPED_CAN_CONTINUE,
		
	}
	private int mLastPlayingPosition;
	private int mLastCheckPosition;
	private boolean mIsStartBuffing;
	private boolean mIsSeeking;
	private boolean mIsContinuePlay;

	// 记录播放前广告的状态 
	public enum VideoAdState {
		AD_STATE_NONE,/* 无广告 */
		AD_STATE_CGIING,
		AD_STATE_PLAYING,/* 广告正在播放 */
		AD_STATE_DONE,/* 广告播放完成 */
	}

	private PlayerMgrState mMgrState;
	private VideoAdState mAdState;
	private int mMediaFormat;
	// 回放点
	private int mStartPosition;

	private int mReportSerialNo;
	private String mQQ;
	private String mLoginCookie;

	private Timer mTimer;
	private long mStartTimeStmp;

	private IDownloadFacade mDownloadFacade;
	private boolean mbUseSelfDownloadLib;

	private static final String FILE_NAME = "MediaPlayerManager.java";
	
	private boolean mIsVIPForHollyWood/* 用于记录当前是不是VIP点播 */;
	
	private boolean mIsOnlyAudio;// 是否是纯音频输出

	private boolean mIsChargedVideo;/** 是否为付费点播视频 */

	// 当前playbackDef
	private String mLastPlaybackDef;

	private boolean mHasRedirectedFormat;

	// 切换PlayerType的状态
	private boolean mIsSwitchPlayer;
	private PlayerMgrState mMgrStateBeforeSwitchPlayer;
	private IPlayerBase.PlayerState mPlayerStateBeforeSwithcPlayer;
	
	/**
	 * Bytes per kilobyte, e.g. 8192 bytes / KB = 8.
	 */
	private static final int KB = 1024;

	TVK_IMediaPlayer.ExternVideoParams mExternVideoParams;
	// 广告点击回调
	private TVK_IMediaPlayer.OnAdFullScreenClickListener mOnAdFullScreenClickListener;
	private TVK_IMediaPlayer.OnAdReturnClickListener mOnAdReturnClickListener;
	private TVK_IMediaPlayer.OnAdExitFullScreenClickListener mAdExitFullScreenClickListener;

	// for capture image begin /////////////////////////////////////////////
	private OnCaptureImageListener mOnCaptureImageListener;
	PlayerImageCapture.CaptureMediaImageListener capImageLis;
	// for capture image end /////////////////
	// OnVodControl的口令
	private IGetvinfoResult mVodGetVInfoRet;

	/************************* 播放器错误恢复相关 ***************************/


	private Handler mInternalMsgHandler;
	/**
	 * INTERNAL_MSG_reFetchURL, INTERNAL_MSG_SwitchPlayer and INTERNAL_MSG_CallOnError are blank
	 * finals, so every constructor must assign each exactly once before it returns.
	 */
	private final int INTERNAL_MSG_reFetchURL;
	private final int INTERNAL_MSG_SwitchPlayer;
	private final int INTERNAL_MSG_CallOnError;

	/**
	 * Non-static inner class, so each instance belongs to one MediaPlayerManager and can only be
	 * created through it.
	 */
	class NetworkSpeed {
		int totalBps; // 总的下载速度
		int times; // 总时间
		int averBps; // 平均下载速度
	}

	/**
	 * Non-static inner class, so each instance belongs to one MediaPlayerManager; the fields
	 * default to 0 and null until set.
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
	
	
	private int mGetVinfoStartReport;
	private int mGetVinfoCompleteReport;
	private int mStartPlayReport;
	private int mOnPrepareReport;
	private int mReportTypePlayStatus;
	private int mReportTypeGeturlResult;

	private TVK_IMediaPlayer.OnCompletionListener mOnCompletionListener;
	private TVK_IMediaPlayer.OnErrorListener mOnErrorListener;
	private TVK_IMediaPlayer.OnSeekCompleteListener mOnSeekCompleteListener;
	private TVK_IMediaPlayer.OnInfoListener mOnInfoListener;
	private TVK_IMediaPlayer.OnVideoPreparingListener mOnVideoPreparingListener;
	private TVK_IMediaPlayer.OnVideoPreparedListener mOnVideoPreparedListener;
	private TVK_IMediaPlayer.OnVideoDefinitionListener mOnVideoDefinitionListener;
	private TVK_IMediaPlayer.OnAdPreparingListener mOnAdPreparingListener;
	private TVK_IMediaPlayer.OnAdPreparedListener mOnAdPreparedListener;
	private TVK_IMediaPlayer.OnFreeNewWorkFlowListener mOnFreeNewWorkFlowListener;

	// 广告监听，播放前，中，后
	private IVideoAdBase mVideoAdBase;
	private int mSysMediaPlayerSwitchTimes;
	private IVideoAdBase.VideoAdListener mAdListener;

	// 设置缓冲数据tcp超时
	private int mTcpTimeoutMilliSec;

	private int mIsUseViewID;

	private boolean mIsUseSelfPlayer;//是否使用独立播放器
	
	/**
	 * SparseArray keys are plain ints, so no Integer boxing is needed; get() on a key never put
	 * returns null unless a default is passed.
	 */
	private SparseArray<String> mMapPlayerDescID;
	private SparseArray<String> mMapCGIErrCode;
	private SparseArray<String> mMapMediaFormat;
	private SparseArray<String> mMapRequestType;
	
	private SparseArray<String> mMapPlayerCoreMsg;
	private SparseArray<String> mMapInternalMsg;
	

	private String mLastUrl;

	private int mRetryTimes;

	private int mCachePercent;

	// 判断是否可以开始换flv,mp4
	private boolean mIfSwitchDefinition;
	private long mLastReceiveBytes;
	private boolean mIsPlaySuccess;


    private boolean mRealStartPlay;

	private int mCheckEqualTimesAfterRealPlay;
	private int mCurrentDownloadSize;
	private int mTotalFileSize;
	private boolean mIsPreparedDownload;
	private boolean mIsPreparedAd;


	private boolean mIsNeedPlayAd;
	int mIsHotPlay;
	private boolean mIsNeedOpenPlayerOnCreated;

	// 防止获取定义信息失败，导致无限重试错误
	private boolean mIsFailedLiveOrVodCGI;
	private boolean mAdIsPreparedState;
	private boolean mAdIsDownloadDone;
	private EventHandler mEventHandler;

	private PlayerQualityReport mReport;


}
