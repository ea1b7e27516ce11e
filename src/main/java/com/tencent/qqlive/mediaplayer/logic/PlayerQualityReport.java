/*
 * Collects playback quality statistics for one player session and sends them as custom key-value
 * events through StatServiceImpl. Callers set identifiers and media info, then drive the
 * lifecycle. startPlay and onPrepared time the first loading. startBuffering/finishBuffering and
 * their after-drag variants add up stall counts and durations. finishPlay builds a field map for
 * the current mode (on-demand, live or offline), merges the device-wide fields from
 * addGeneralPara, sends the event and calls reset. reportVV sends a separate view event whenever
 * it is called and clears nothing. The static market id and third-party app string are shared by
 * every instance.
 */
package com.tencent.qqlive.mediaplayer.logic;

import android.content.Context;
import android.os.Build;
import android.provider.Settings;
import android.text.TextUtils;

import com.tencent.httpproxy.FacadeFactory;
import com.tencent.omg.WDK.WDKConfig;
import com.tencent.omg.WDK.WDKService;
import com.tencent.qqlive.mediaplayer.api.TVK_IMediaPlayer;
import com.tencent.stat.StatServiceImpl;
import com.tencent.stat.StatSpecifyReportedInfo;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;
import java.util.Properties;

import pi.Log;

/**
 * Holds one session's counters in plain instance fields. finishPlay ends each session by calling
 * reset, so the same instance can track the next video. Identifiers that reset leaves alone, such
 * as episodeId, videoFormat, cdnId, dlType, playmode and playerType, carry over into later
 * reports.
 */
public class PlayerQualityReport {
	private static final String			TAG								= "PlayerQualityReport";
	/**
	 * Event names passed to trackCustomKVEvent: reportVV always sends BOSS_CMD_VV. finishPlay
	 * sends BOSS_CMD_LIVE for live play and BOSS_CMD_VOD for both online and offline on-demand
	 * play.
	 */
	public static final String			BOSS_CMD_VV						= "boss_cmd_vv";
	public static final String			BOSS_CMD_LIVE					= "boss_cmd_live";
	public static final String			BOSS_CMD_VOD					= "boss_cmd_vod";

	/**
	 * The KEY_ constants name report fields, but finishPlay and reportVV mostly write the same
	 * strings as literals. Changing a constant's value here therefore does not change those
	 * fields. Only the constants used directly follow it: getvinfo error code, play status, the ad
	 * fields, inner and download errors, and th3_app.
	 */
	public static final String			KEY_NETWORK_TYPE				= "net_type";

	public static final String			KEY_PLAYER_ERROR_CODE			= "err_code";
	public static final String			KEY_PLAYER_INNERERROR			= "player_inner_error";
	public static final String			KEY_PAY_STATUS					= "pay_status";					// 是否付费
	public static final String			KEY_FIRST_FRAME_OR_URL			= "report_type";

	public static final String			KEY_PLAYER_ID					= "vid";
	public static final String			KEY_PLAYER_TYPE					= "player_type";					// <1
																			// 系统播放器,2
																			// 自研播发器>

	public static final String			KEY_QQ							= "qq";
	public static final String			KEY_GUID						= "guid";
	public static final String			KEY_CPUNAME						= "cpu";
	public static final String			KEY_DEVTYPE						= "devtype";						// <2
																			// 移动客户端>

	public static final String			KEY_MARKET_ID					= "market_id";

	public static final String			KEY_APP_VERSION					= "app_ver";						// 播放器版本号
	public static final String			KEY_DOWNLIBVER					= "proxy_ver";					// 下载库版本号
	public static final String			KEY_DEVMODEL					= "dev_model";						// 机型
	public static final String			KEY_OS_VERSION					= "os_ver";						// 安卓版本
	public static final String			KEY_CDN_ID						= "cdnId";
	public static final String			KEY_HAS_SDCARD					= "sd_card";						// 是否有sdcard
	public static final String			KEY_MEDIA_SIZE					= "media_size";
	public static final String			KEY_VID_NUM						= "playno";						// 同播放id下的顺序编号
	public static final String			KEY_USING_DLNA					= "use_dlna";						// 是否dlna播放
	public static final String			KEY_DEFINITION_FLAG				= "def_switch_seq";				// 切换清晰度序列
	public static final String			KEY_SWITCH_DENITION_NUM			= "def_switch";					// 清晰度切换次数
	public static final String			KEY_DOWNLOADED_SIZIE			= "d_data_size";

	public static final String			KEY_VIDEO_FORMAT				= "vodf";							// 视频格式ID
	public static final String			KEY_VIDEO_DLTYPE				= "video_type";
	/**
	 * KEY_GETVINFO_ERRCODE and KEY_FETCH_PLAYURL_STATUSCODE hold the same string, so both name one
	 * field. finishPlay fills it from fetchPlayUrlStatusCode, while reportVV fills it from its
	 * statusCode argument.
	 */
	public static final String			KEY_GETVINFO_ERRCODE			= "getvinfo_errcode";
	public static final String			KEY_FETCH_PLAYURL_STATUSCODE	= "getvinfo_errcode";
	public static final String			KEY_PLAY_STATUS					= "play_status";
	public static final String			KEY_PLAY_URL					= "play_url";
	public static final String			KEY_PLAY_MODE					= "play_source";
	public static final String			KEY_DOWN_LASTERROR				= "down_last_error";

	public static final String			KEY_GETVKEY_DURATION			= "get_vkey_t";					// 连接服务器时间
	public static final String			KEY_GETVINFO_DURATION			= "get_vinfo_t";					// 连接vinfo耗时
	public static final String			KEY_FIRST_LOADING_DURATION		= "ptick";							// 从点击点播到开始播放,android播放器统计耗时
	public static final String			KEY_PLAY_DURATION				= "play";							// 播放总时长
	public static final String			KEY_MEDIA_DURATION				= "vtime";							// 视频时长

	public static final String			KEY_AVER_SPEED					= "down";
	public static final String			KEY_MAX_SPEED					= "max";

	public static final String			KEY_TOTAL_BUFFERING_NUM			= "block_count";					// 缓冲总次数
	public static final String			KEY_TOTAL_BUFFERING_DURATION	= "block_time";					// 缓冲总时长

	public static final String			KEY_BUFFERING_DETAILS			= "block_d";


	public static final String			KEY_TOTAL_BUFFERING_NUM_AFTER_DRAG			= "seek_count";
	public static final String			KEY_TOTAL_BUFFERING_DURATION_AFTER_DRAG		= "seek_time";

	public static final String			KEY_USEOMX						= "use_omx";
	public static final String			KEY_USEOMXSUCCESS				= "use_omx_ret";

	public static final String			KEY_CURRENT_PLAY_COVER_ID		= "ablum";

	public static final String			KEY_HAS_NETWORK					= "net_ok";						// 手机是否有可用网络
	public static final String			KEY_PROGRAM_TYPE				= "vod_type";						// 专辑类型
	public static final String			KEY_SKIP_START_END				= "skip";

	public static final String			KEY_LIVE_PROGID					= "prog";
	public static final String			KEY_LIVE_PLAY_AD				= "ad";
	public static final String			KEY_LIVE_BLOCKING				= "blocking";						// 直播中卡的次数

	public static final String			KEY_LIVE_RECONNECT_TIMES		= "recnn";							// 直播重连次数
	public static final String			KEY_DOWNUSEP2P					= "use_p2p";						// 是否用p2p下载
	public static final String			KEY_AD_TIME						= "ad_time";
	public static final String			KEY_AD_PLAY_TIME				= "ad_play_time";
	public static final String			KEY_AD_SKIP						= "skip_ad_flag";
	public static final String			KEY_AD_DETAIL					= "click_ad_detail_flag";
	public static final String			KEY_AD_COMPLETE					= "ad_play_step";
	public static final String			KEY_AD_CALL						= "adcall";
	public static final String			KEY_AD_REPORT_STATUS			= "ad_report_status";
	public static final String			KEY_APP_DURATION				= "app_duration";
	public static final String			KEY_BEHAVE_ACTION				= "behave_action";
	public static final String			KEY_APP_TYPE					= "biz_type_desc";

	public static final String			KEY_THRID_PARTY_APP_VERSION		= "th3_app";

	public static final String			KEY_WIFI_SIGNAL					= "net_strength";					// 信号强度
	public static final String			KEY_USING_PRELOAD				= "pre_load";

	/**
	 * Sent as app_ver in every report through addGeneralPara.
	 */
	public static final String			PLAYER_CORE_VERSION				= "V1.2.210.108.0085";

	/**
	 * Values callers pass to setPlayerType. The playerType field starts at SYSTEM_PLAYER, and
	 * setPlayerType adds 20 to its argument, so passing TENCENT_PLAYER stores 22.
	 */
	public static final int				SYSTEM_PLAYER					= 1;
	public static final int				TENCENT_PLAYER					= 2;

	public static final int				NO_BLOCKING						= 0;
	public static final int				LIVE_BLOCKING					= 1;

	public static final boolean			UDP_REPORT						= true;

	// 默认渠道ID.
	public static final int				DEFAULT_MARKET_ID				= -1;

	/**
	 * Candidate values for dlType. finishPlay's on-demand branch writes video_type only when
	 * dlType is positive, so DLTYPE_AD and DLTYPE_UNKNOW leave it out there. reportVV writes
	 * video_type for any value.
	 */
	public static final int				DLTYPE_AD						= -1;
	public static final int				DLTYPE_UNKNOW					= 0;
	public static final int				DLTYPE_MP4						= 1;
	public static final int				DLTYPE_P2P						= 2;
	public static final int				DLTYPE_HLS						= 3;
	public static final int				DLTYPE_OFFLINE					= 4;
	public static final int				DLTYPE_5minMP4					= 5;
	public static final int				DLTYPE_20minMP4					= 6;

	public static enum ReportDefinition {
		MSD, SD, HD, HD540P, SHD, BD
	}

	;

	/**
	 * Kept in urlMode. The constructor and reset both set defaultUrl, and only setFetchUrlMode
	 * changes it.
	 */
	public enum FetchUrlMode {
		defaultUrl, switchKey, switchUrl
	}

	public static class PlatformForPlayer {
		public static final int	IPAD_HTML5		= 0;
		public static final int	PC_FLASH		= 1;
		public static final int	ANDROID_PHONE_APP	= 2;
		public static final int	IPAD_APP		= 3;
		public static final int	IPHONE_APP	= 4;
		public static final int	ANDROID_PAD_APP	= 5;
		public static final int	QQLIVE_PC_CLIENT	= 6;
		public static final int	TV				= 9;
	}

	/**
	 * Candidate values for the report_type field. reportVV writes whatever reportType it receives
	 * without checking it against these.
	 */
	public static final int	REPORT_TYPE_GETVINFO_FAILED	= 1;
	public static final int	REPORT_TYPE_GETVINFO_SUCESS	= 2;
	public static final int	REPORT_TYPE_DEFAULT_URL		= 3;
	public static final int	REPORT_TYPE_OFFLINE		= 4;

	public static final int	REPORT_TYPE_STATUS_NORMAL_AUTOPLAY = 1;
	public static final int	REPORT_TYPE_STATUS_SMALLWINDOW_STARTPLAY = 2;
	public static final int	REPORT_TYPE_STATUS_SMALLWINDOW_NOTSTARTPLAY = 3;

	/**
	 * playmode values that select the finishPlay branch. Any other value leaves eventType null,
	 * but the common fields are still passed to trackCustomKVEvent.
	 */
	public static final int	MODE_VOD			= 1;
	public static final int	MODE_LIVE			= 2;
	public static final int MODE_OFFLINE = 3;

	public static final int	REPORT_VV_TYPE_AD_GETVINFO_START = 5;
	public static final int	REPORT_VV_TYPE_AD_GETVINFO_COMPLETE	= 7;
	public static final int	REPORT_VV_TYPE_NORMAL_GETVINFO_START = 6;
	public static final int	REPORT_VV_TYPE_NORMAL_GETVINFO_COMPLETE	= 8;
	public static final int	REPORT_VV_TYPE_AD_ONPREPARE	= 9;
	public static final int	REPORT_VV_TYPE_NORMAL_ONPREPARE = 10;
	public static final int	REPORT_VV_TYPE_AD_ONPREPARE_START_PLAY = 11;
	public static final int	REPORT_VV_TYPE_NORMAL_ONPREPARE_START_PLAY = 12;

	public static final int				NO_ERROR						= 0;

	/**
	 * Static, so one market id is shared by every instance and written as market_id into each
	 * report by addGeneralPara. It stays -1 until setMarketId is called.
	 */
	private static int					marketId						= DEFAULT_MARKET_ID;

	/**
	 * Static like marketId and written under th3_app in every report.
	 */
	private static String				th3_app							= "";

	/**
	 * Upper bound in milliseconds for first-loading time and for each single stall. A measured
	 * value above it, or below zero, is replaced by it, so one stall adds at most 30000 to any
	 * total.
	 */
	public static final int				TIME_30S						= 30000;
	public static final int				MAX_BUFFERING_REPORT_NUM		= 10;
	public static final long			MAX_LOADING_TIME				= TIME_30S;

	// 播放器类型，系统播放器/自研播放器
	private int							playerType						= SYSTEM_PLAYER;	
	/**
	 * Reported as video_type. Set through setDlType and not cleared by reset.
	 */
	private int							dlType							= 0;
	private boolean						useOmx							= false;
	/**
	 * useOmx and this field are reported as use_omx and use_omx_ret, each as 1 or 0. reset clears
	 * both.
	 */
	private boolean useOmxSuccessfully = false;
	
	private String						playUrl;
	private String						pid;
	private long						maxSpeed;
	/**
	 * Set by startPlay. onPrepared subtracts it to get the first loading time.
	 */
	private long						playStartTime;
	/**
	 * Set by startPlaySucess. getPlayingDuration measures from it and returns 0 while it is still
	 * 0.
	 */
	private long						playingStartTime;
	/**
	 * Reported as play when positive. Only setTotalPlayingDuration and accumulateLastDuration
	 * change it, apart from reset; no timer in this class feeds it.
	 */
	private long						totalPlayingDuration			= 0;
	/**
	 * One start stamp shared by normal and after-drag stalls. Both finish methods subtract it, so
	 * only the most recent start of either kind is measured.
	 */
	private long						bufferingStartTime;	
	private long						bufferingEndTime;
	/**
	 * Per-request stall counter. createRequestId zeroes it through resetBufferingTimes, while
	 * totalBufferingNum keeps counting for the whole session.
	 */
	private int						bufferingAgainNum;
	private int						bufferingAgainNumAfterDrag;
	/**
	 * Includes both normal and after-drag stalls. mStaTotalBufferingDuration, which becomes
	 * block_time, includes normal stalls only.
	 */
	private long						totalBufferingDuration;
	private long						totalBufferingDurationAfterDrag;
	private long						currentBufferingDuration;				// 该次缓冲耗时
	private long						currentBufferingDurationAfterDrag;		// 该次拖动缓冲耗时
	/**
	 * Counts finishBuffering calls only, not drag stalls, and is reported as block_count in the
	 * on-demand branch.
	 */
	private int						totalBufferingNum;
	private long						startDataQuantity;
	/**
	 * Time from startPlay to the first onPrepared, capped at TIME_30S. Zero means not yet
	 * measured. That lets onPrepared record it only once, and makes finishPlay leave out ptick.
	 */
	private long						fistLoadingDuration;

	/**
	 * Digits appended by setDefinition and switchDefinition, with '-' between different ones, e.g.
	 * "1-2". Sent as def_switch_seq when not empty.
	 */
	private String						strDefinitionFlag				= "";
	private int						switchDefinitionNum				= 0;

	// 是否拖动过
	private boolean						isDraged;
	private int						totalPausedNum;
	/**
	 * Incremented by dragComplete. The offline branch of finishPlay writes it when positive.
	 */
	private int						totalDragNum;
	/**
	 * Supplied by setFetchUrlDuration and kept across reset. Reported as get_vkey_t when positive,
	 * by the live branch of finishPlay and by reportVV.
	 */
	private long						fetchUrlDuration;

	/**
	 * Reported as get_vinfo_t in the on-demand branch, and only when positive.
	 */
	private long						getVInfoDuration;

	private int						payStatus;
	private String						rid;									// 播放请求ID
	/**
	 * Reported as qq only when non-null; getQQ returns "0" for null. reset sets it back to null,
	 * so setQQ must be called again for each session that should carry it.
	 */
	private String						uin;
	/**
	 * Starts as the Settings.System android_id value read in the constructor, and setGUID replaces
	 * it. It is part of the seed for both pid and rid.
	 */
	private String guid;
	/**
	 * The on-demand branch always reports err_code, even 0. Live and offline report it only when
	 * it is non-zero.
	 */
	private int						playerErrCode					= NO_ERROR;
	private int						fetchPlayUrlErrCode				= NO_ERROR;
	/**
	 * Written as getvinfo_errcode by each of the three mode branches of finishPlay, and left
	 * unchanged by reset.
	 */
	private int						fetchPlayUrlStatusCode;

	private FetchUrlMode				urlMode;

	/**
	 * One of MODE_VOD, MODE_LIVE or MODE_OFFLINE. It chooses which fields finishPlay sends and the
	 * play_source value in reportVV, and reset does not clear it.
	 */
	private int						playmode;
	private int						typeID;
	private int						networkType;
	private String						episodeId;

	private String						programId;
	private int						playUsingDlna;

	private boolean isComplete;
	
	private int						payCh;
	private float						mediaDuration;
	private int						videoFormat;
	private int						downloadedSize;
	/**
	 * Set by setDuration in milliseconds. The on-demand branch reports it divided by 1000 as
	 * vtime, e.g. 125500 becomes 125.
	 */
	private int						playerTotalDuration;
	/**
	 * Set by setLiveConnectionCount. The live branch reports recnn only when this is positive.
	 */
	private int						liveReconnectTimes;
	private int						cdnId;

	/**
	 * Not cleared by reset. Each finishPlay mode branch writes it as play_status, while reportVV
	 * uses its own playStatus argument instead.
	 */
	private int						playStatus;
	private int						liveBlocking;
	private int						progType;
	private int						mediaSize;
	private int						vidSeq;								// 同播放ID下的视频的顺序编号
	private String						currentPlayCoverId;
	private int						curPosition;
	/**
	 * Built once when the class loads and passed with every trackCustomKVEvent call, so every
	 * event carries the app key set in getMtaSpecifyReportedInfo.
	 */
	private static final StatSpecifyReportedInfo mtaSpecifyInfo = getMtaSpecifyReportedInfo();
	private static final String MTA_APPKEY = "YOUR_MTA_APP_KEY";
	private int						usePreLoad;
	// 是否需要跳过片头片尾
	private int						skipStartOrEnd;
	/**
	 * True between startSwitchDefinition and finishedSwitchDefinition. While set, an on-demand
	 * after-drag stall counts toward the seek statistics even without a drag, and that stall
	 * clears the flag.
	 */
	private boolean						mSwitchAction;
	/**
	 * Written as sd_card, 1 or 0, in the on-demand and offline branches. Kept across reset.
	 */
	private boolean						hasSdcard;
	
	// Global HD flag
	private final int					MSD_FLAG						= 1;
	/**
	 * MSD_FLAG and HD_FLAG are the single digits appended to strDefinitionFlag. isNewDefintion
	 * compares them as characters, which works because each is one decimal digit.
	 */
	private final int					HD_FLAG							= 2;
	/**
	 * Written as adcall by all three mode branches.
	 */
	private int						ad_IsNeedPlay					= 0;
	/**
	 * Written as ad_play_step only in the on-demand branch. reset restores 50 here rather than 0.
	 */
	private int						ad_PlayComplete					= 50;
	// 广告getvinfo错误码
	private int						ad_getUrlStatus					= 0;
	// 广告总时间
	private int						ad_duration						= 0;
	// 广告播放时间
	private int						ad_playDuration					= 0;
	private int						ad_isClickDetail				= 0;
	private int						ad_isClickSkip					= 0;
	// 点击停止广告
	private int						ad_isClickStop					= 0;
	// 播放器内部错误码
	private int						playerInnerError				= 0;
	private String cpuName;
	
	// 下载统计
	private int						download_PrepareTime			= 0;
	private int						download_FirstArrivalTime		= 0;
	private int						download_CGINetErrors			= 0;
	private int						download_CGIHTTPErrors			= 0;
	private int						download_CGIServerErrors		= 0;
	private int						download_CDNNetErrors			= 0;
	private int						download_CDNHTTPErrors			= 0;
	private int						download_CDNSPeed				= 0;
	/**
	 * Written as down_last_error by each mode branch of finishPlay.
	 */
	private int						download_LastError				= 0;

	
	public int getPlayStatus() {
		return playStatus;
	}

	public void setPlayStatus(int playStatus) {
		this.playStatus = playStatus;
	}
	
	public int getPayCh() {
		return payCh;
	}

	public void setPayCh(int payCh) {
		this.payCh = payCh;
	}

	public int getPayStatus() {
		return payStatus;
	}

	public void setPayStatus(int payStatus) {
		this.payStatus = payStatus;
	}

	/**
	 * Starts WDKService and then configures it: in both modes it sets the stored-event limit to
	 * 1024 and the send retries to 3. Debug mode enables debug output with send strategy 1.
	 * Otherwise debug is off, automatic exception capture is on and strategy 4 is used.
	 */
	public static void initMTAConfig(boolean isDebugMode) {
		WDKService.onCreate();
		WDKConfig.setMaxStoreEventCount(1024);
		WDKConfig.setMaxSendRetryCount(3);
		if (isDebugMode) {
			WDKConfig.setDebugEnable(isDebugMode);
			WDKConfig.setStatSendStrategy(1);
		} else {
			WDKConfig.setDebugEnable(false);
			WDKConfig.setAutoExceptionCaught(true);
			WDKConfig.setStatSendStrategy(4);
		}
	}

	/**
	 * Runs during the static initialization of mtaSpecifyInfo. MTA_APPKEY is a compile-time
	 * constant, so its value is already available even though its field is declared later.
	 */
	private static StatSpecifyReportedInfo getMtaSpecifyReportedInfo() {
		StatSpecifyReportedInfo info = new StatSpecifyReportedInfo();
		// 初始化MTA的AppKey
		info.setAppKey(MTA_APPKEY);
		return info;
	}

	/**
	 * Returns the session counters to their defaults and is called at the end of finishPlay. It
	 * leaves episodeId, rid, guid, videoFormat, cdnId, dlType, playmode, playerType, playStatus,
	 * hasSdcard, isDraged and mSwitchAction untouched. Set those again when the next video
	 * differs.
	 */
	public void reset() {
		mStaTotalBufferingDurationBecauseDrag = 0;
		mStaTotalBufferingTimesBecauseDrag = 0;
		mStaTotalBufferingDuration = 0;
		playUrl = null;
		pid = null;
		maxSpeed = 0;
		playStartTime = 0;
		playingStartTime = 0;
		totalPlayingDuration = 0;
		bufferingStartTime = 0;
		bufferingAgainNum = 0;
		bufferingAgainNumAfterDrag = 0;
		totalBufferingDuration = 0;
		totalBufferingDurationAfterDrag = 0;
		totalDragNum = 0;
		totalPausedNum = 0;
		totalBufferingNum = 0;
		// The URL mode goes back to defaultUrl, the same starting value the constructor sets.
		urlMode = FetchUrlMode.defaultUrl;
		startDataQuantity = 0;
		fistLoadingDuration = 0;
		playUsingDlna = 0;
		playerErrCode = 0;
		strDefinitionFlag = "";
		switchDefinitionNum = 0;
		downloadedSize = 0;
		playerClspeed = 0;
		maxSpeed = 0;
		fetchPlayUrlErrCode = 0;
		mediaDuration = 0.0f;
		playerTotalDuration = 0;
		liveReconnectTimes = 0;
		liveBlocking = 0;
		progType = 0;
		mediaSize = 0;
		skipStartOrEnd = 0;
		usePreLoad = 0;
		isComplete = false;
		getVInfoDuration = 0;
		playerInnerError = 0;
		download_PrepareTime = 0;
		download_FirstArrivalTime = 0;
		download_CGINetErrors = 0;
		download_CGIHTTPErrors = 0;
		download_CGIServerErrors = 0;
		download_CDNNetErrors = 0;
		download_CDNHTTPErrors = 0;
		download_CDNSPeed = 0;
		download_LastError = 0;
		ad_IsNeedPlay = 0;
		// Restores the ad step default of 50, matching the field initializer.
		ad_PlayComplete = 50;
		ad_getUrlStatus = 0;
		ad_duration = 0;
		ad_playDuration = 0;
		ad_isClickDetail = 0;
		ad_isClickSkip = 0;
		ad_isClickStop = 0;
		playerInnerError = 0;
		// qq disappears from later reports until setQQ is called again.
		uin = null;
		this.setUseOmx(false);
		this.useOmxSuccessfully = false;
	}

	public boolean isComplete() {
		return isComplete;
	}

	public void setComplete(boolean isComplete) {
		this.isComplete = isComplete;
	}

	/**
	 * Seeds guid from the Settings.System android_id entry, which can be null; setGUID may replace
	 * it later. playerType starts at SYSTEM_PLAYER until setPlayerType runs.
	 */
	public PlayerQualityReport(Context ctx) {
		guid = Settings.System.getString(ctx.getContentResolver(), "android_id");
		urlMode = FetchUrlMode.defaultUrl;
	}

	public void setGUID(String guid) {
		this.guid = guid;
	}

	/**
	 * Joins the episode id and the video format with a dot: episode e1 with format 10 gives
	 * "e1.10". A null episode id gives "null.10" through string concatenation.
	 */
	public String getTaskId() {
		return getEpisodeId() + "." + videoFormat;
	}

	public void setQQ(String qqid) {
		uin = qqid;
	}

	public String getQQ() {
		return uin == null ? "0" : uin;
	}

	public String getRid() {
		return rid;
	}

	public void setRid(String rid) {
		this.rid = rid;
	}

	public String getPid() {
		return pid;
	}

	public void setPid(String pid) {
		this.pid = pid;
	}

	/**
	 * Keeps a running maximum and ignores zero and negative samples: samples 300, 500 and 200
	 * leave 500. Only the live branch reports it, as max.
	 */
	public void setMaxSpeed(long clspeed) {
		if (clspeed > 0 && clspeed > maxSpeed) {
			maxSpeed = clspeed;
		}
	}

	/**
	 * Stores the latest sample, truncated to int; it is not a maximum or an average. The live
	 * branch reports it as down when positive.
	 */
	public void setNetworkSpeed(long clspeed) {
		playerClspeed = (int) clspeed;
	}

	public void setPlayMode(int mode) {
		playmode = mode;
	}

	public int getPlayMode() {
		return playmode;
	}

	private int playerClspeed;

	/**
	 * Formats the current time to the millisecond, so ids built moments apart differ. A new
	 * SimpleDateFormat per call means no formatter instance is shared between threads, since that
	 * class is not thread-safe.
	 */
	public static String getCurrentDate() {

		SimpleDateFormat sDateFormat = new SimpleDateFormat(
				"yyyy-MM-dd HH:mm:ss SSS");

		return sDateFormat.format(new Date());
	}

	/**
	 * Hashes the concatenation of episode id, timestamp, guid and uin with String.hashCode and
	 * stores it as hex. pid is therefore at most 8 hex characters, and a negative hash gives the
	 * two's-complement form, e.g. -1 gives "ffffffff". Null parts become the text null.
	 */
	public void createPlayerId(String episodeId) {
		String playerId = episodeId + getCurrentDate() + guid + uin;
		pid = Integer.toHexString(playerId.hashCode());
	}

	private void updatePlayerId() {
		createPlayerId(getEpisodeId());
	}

	/**
	 * Same scheme as createPlayerId but without uin, stored in rid. It also zeroes the per-request
	 * stall counters, so the count starts fresh for each request.
	 */
	public void createRequestId(String episodeId) {
		String requestId = episodeId + getCurrentDate() + guid;
		rid = Integer.toHexString(requestId.hashCode());
		resetBufferingTimes();

	}

	/**
	 * Stamps the start of loading for onPrepared. Without this call playStartTime is 0, the
	 * difference is far above TIME_30S, and ptick becomes 30000.
	 */
	public void startPlay(int type, int vtype) {
		playStartTime = System.currentTimeMillis();
		Log.printTag("", 0, 40, TAG, "loadingUrlStartTime:" + playStartTime);
	}

	/**
	 * Ignores null or empty input and keeps the previous URL, only logging it.
	 */
	public void setPlayUrl(String url) {
		if (!TextUtils.isEmpty(url)) {
			playUrl = url;
		} else {
			Log.printTag("", 0, 40, TAG, "url is empty,url=" + url);
		}
	}

	public String getPlayUrl() {
		return playUrl;
	}

	/**
	 * Raises mSwitchAction so the next on-demand after-drag stall counts toward the seek
	 * statistics.
	 */
	public void startSwitchDefinition() {
		mSwitchAction = true;
		long seekStartTime = System.currentTimeMillis();
	}

	/**
	 * Clears the switch flag whatever openComplete says.
	 */
	public void finishedSwitchDefinition(boolean openComplete) {
		mSwitchAction = false;
	}

	/**
	 * Records first-loading time once per session: later calls see a non-zero value and skip until
	 * reset. Example: started at 1000 and prepared at 4500 gives 3500. 45000, or a negative value
	 * from a clock change, becomes 30000.
	 */
	public void onPrepared() {
		if (fistLoadingDuration == 0) {
			fistLoadingDuration = System.currentTimeMillis() - playStartTime;
			Log.printTag("", 0, 30, TAG, "首次缓冲时长fistLoadingDuration=" + fistLoadingDuration);
			if (fistLoadingDuration > TIME_30S || fistLoadingDuration < 0) {
				fistLoadingDuration = TIME_30S;
			}
		}
	}

	/**
	 * Starts the playing-time clock that getPlayingDuration reads, and keeps the starting byte
	 * count.
	 */
	public void startPlaySucess(long startBytes, Context ctx) {
		startCalculateDataQuantity(startBytes);
		playingStartTime = System.currentTimeMillis();
	}

	public void startPlayFailed() {
		long startTime = System.currentTimeMillis();
		switch (playmode) {
			case MODE_VOD:
				break;
			case MODE_LIVE:
				break;
			default:
				break;
		}
	}

	public int getUsePreLoad() {
		return usePreLoad;
	}

	public void setUsePreLoad(int usePreLoad) {
		this.usePreLoad = usePreLoad;
	}

	public int getSkipStartOrEnd() {
		return skipStartOrEnd;
	}

	public void setSkipStartOrEnd(int skipStartOrEnd) {
		this.skipStartOrEnd = skipStartOrEnd;
	}

	/**
	 * Stamps the stall start and remembers the position. finishBuffering measures from this stamp.
	 */
	public void startBuffering(int position) {
		Log.printTag("", 0, 40, TAG, "开始缓冲时间点(startBuffering)=" + position);
		setCurPosition(position);
		bufferingStartTime = System.currentTimeMillis();
		Log.printTag("", 0, 30, TAG, "开始缓冲时间bufferingStartTime=" + bufferingStartTime);
	}

	/**
	 * Sum of normal stall durations only, each capped at TIME_30S. Reported as block_time in the
	 * on-demand branch and returned boxed as Long.
	 */
	private long mStaTotalBufferingDuration;
	public Long getmStaTotalBufferingDuration() {
		return mStaTotalBufferingDuration;
	}

	/**
	 * Measures one stall from bufferingStartTime, increments both the session and per-request
	 * counters, caps the duration at TIME_30S and adds it to both totals. Example: start 10000 and
	 * end 12500 gives 2500. Without a preceding startBuffering the start is 0 after reset, and the
	 * huge difference is capped to 30000.
	 */
	public void finishBuffering(int position, int playerCacheSize,
			int dowloadCacheSize, int totalVideoSize, int signalStrength) {
		bufferingEndTime = System.currentTimeMillis();
		currentBufferingDuration = bufferingEndTime - bufferingStartTime;
		Log.printTag("", 0, 30, TAG, "缓冲结束时间currentBufferingDuration=" + currentBufferingDuration);
		totalBufferingNum++;
		bufferingAgainNum++;

		Log.printTag("", 0, 30, TAG, "缓冲耗时finishBuffering=" + currentBufferingDuration);
		if (currentBufferingDuration > TIME_30S  || currentBufferingDuration < 0) {
			currentBufferingDuration = TIME_30S;
		}
		totalBufferingDuration += currentBufferingDuration;
		mStaTotalBufferingDuration += currentBufferingDuration;
	}

	/**
	 * Uses the same bufferingStartTime as startBuffering, so only one stall, normal or drag, can
	 * be timed at a time.
	 */
	public void startBufferingAfterDrag(int position) {
		setCurPosition(position);
		bufferingStartTime = System.currentTimeMillis();
		Log.printTag("", 0, 30, TAG, "拖动缓冲开始时间bufferingStartTime=" + bufferingStartTime);
	}

	/**
	 * Count of on-demand after-drag stalls over 800 ms that followed a drag or a definition
	 * switch. Reported as seek_count.
	 */
	private int mStaTotalBufferingTimesBecauseDrag;

	public int getmStaTotalBufferingTimesBecauseDrag() {
		return mStaTotalBufferingTimesBecauseDrag;
	}

	/**
	 * Summed capped durations of those same stalls, reported as seek_time in the on-demand branch.
	 */
	private long mStaTotalBufferingDurationBecauseDrag;
	public Long getmStaTotalBufferingDurationBecauseDrag() {
		return mStaTotalBufferingDurationBecauseDrag;
	}

	/**
	 * Measures a drag stall from bufferingStartTime, caps it at TIME_30S, and adds it to
	 * totalBufferingDurationAfterDrag and totalBufferingDuration, but not to block_time or
	 * block_count. In on-demand mode, after a drag or switch, a stall over 800 ms also goes into
	 * the seek stats, and then both flags clear. A 1200 ms stall counts; a 600 ms one does not,
	 * yet it still clears the flags.
	 */
	public void finishBufferingAfterDrag(int position, int playerCacheSize,
			int dowloadCacheSize, int totalVideoSize, int signalStrength) {
		bufferingEndTime = System.currentTimeMillis();
		Log.printTag("", 0, 30, "统计值", "拖动缓冲结束时间bufferingEndTime=" + bufferingEndTime);
		currentBufferingDurationAfterDrag = bufferingEndTime
				- bufferingStartTime;
		Log.printTag("", 0, 30, "统计值", "拖动缓冲耗时finishBufferingAfterDrag=" + currentBufferingDurationAfterDrag + " isDraged=" + isDraged);
		
		if (currentBufferingDurationAfterDrag > TIME_30S  || currentBufferingDurationAfterDrag < 0) {
			currentBufferingDurationAfterDrag = TIME_30S ;
		}
		totalBufferingDurationAfterDrag += currentBufferingDurationAfterDrag;
		totalBufferingDuration += currentBufferingDurationAfterDrag;

		// The flags clear only in the MODE_VOD case, so in live or offline mode isDraged stays
		// true after a drag.
		switch (playmode) {
			case MODE_VOD:
				if (isDraged || mSwitchAction) {
					// 只统计超过800ms的拖动缓冲
					if(currentBufferingDurationAfterDrag > 800) {
						mStaTotalBufferingDurationBecauseDrag += currentBufferingDurationAfterDrag;
						mStaTotalBufferingTimesBecauseDrag++;
						Log.printTag("", 0, 30, "@@@-统计值-@@@","duration="+currentBufferingDurationAfterDrag+
								"ms,拖拽卡的总时长="+mStaTotalBufferingDurationBecauseDrag+
								"ms,拖拽造成卡的次数="+mStaTotalBufferingTimesBecauseDrag);
					}
					isDraged = false;
					mSwitchAction = false;
				}
				break;
			case MODE_LIVE:
				break;
			default:
				break;
		}
	}

	public void onPause() {
		System.currentTimeMillis();
	}

	public void onResume() {
	}

	/**
	 * Replaces any amount already summed by accumulateLastDuration.
	 */
	public void setTotalPlayingDuration(int playingDuration) {
		totalPlayingDuration = playingDuration;
	}

	public long getTotalPlayingDuration() {
		return totalPlayingDuration;
	}

	/**
	 * Builds the session report, sends it and resets the session. Fields first go into a HashMap,
	 * which accepts nulls, then are copied into Properties after the general fields. Null keys or
	 * values are skipped there, because Properties, being a Hashtable, throws on null. In the
	 * on-demand branch most fields are written unconditionally, while live and offline mostly add
	 * a field only when it is positive or non-empty.
	 */
	public void finishPlay(Context ctx, boolean hasNetwork, boolean userStop) {
		HashMap<String, String> loggedKeysAndValuesAtLog = new HashMap<String, String>();
		String eventType = null;

		switch (playmode) {
			case MODE_VOD:
				eventType = BOSS_CMD_VOD;
				Log.printTag("", 0, 40, "@@@-统计值-@@@", "播放时长=" + totalPlayingDuration);
				// play is left out when no playing time was recorded.
				if (totalPlayingDuration > 0) {
					loggedKeysAndValuesAtLog.put("play", Integer.toString(((int) totalPlayingDuration)));
				}
				
				Log.printTag("", 0, 40, "@@@-统计值-@@@","拖动缓冲次数=" + mStaTotalBufferingTimesBecauseDrag);
				loggedKeysAndValuesAtLog.put("seek_count", Integer.toString(mStaTotalBufferingTimesBecauseDrag));
				
				Log.printTag("", 0, 40, "@@@-统计值-@@@", "拖动造成卡的总时长=" + mStaTotalBufferingDurationBecauseDrag);
				loggedKeysAndValuesAtLog.put("seek_time", Integer.toString((int)mStaTotalBufferingDurationBecauseDrag));

				Log.printTag("", 0, 40, "@@@-统计值-@@@", "观看模式=在线");
				loggedKeysAndValuesAtLog.put("play_source", Integer.toString(MODE_VOD));
				Log.printTag("", 0, 40, "@@@-统计值-@@@", "播放地址 =" + playUrl);
				// playUrl may be null here. Such an entry is dropped in the copy loop below, so
				// play_url is then absent.
				loggedKeysAndValuesAtLog.put("play_url", playUrl);

				if (!TextUtils.isEmpty(getEpisodeId())) {
					Log.printTag("", 0, 40, "@@@-统计值-@@@", "vid =" + getEpisodeId());
					loggedKeysAndValuesAtLog.put("vid", getEpisodeId());
				} else {
					Log.printTag("", 0, 40, "@@@-统计值-@@@", "pid =无此项数据");
				}

				Log.printTag("", 0, 40, "@@@-统计值-@@@", "总缓冲次数 =" + totalBufferingNum);
				loggedKeysAndValuesAtLog.put("block_count", Integer.toString(totalBufferingNum));

				// block_time uses mStaTotalBufferingDuration, so drag stalls that were added to
				// totalBufferingDuration are not included.
				Log.printTag("", 0, 40, "@@@-统计值-@@@", "总缓冲时长 =" + mStaTotalBufferingDuration);
				loggedKeysAndValuesAtLog.put("block_time", Integer.toString((int)mStaTotalBufferingDuration));

				if (fistLoadingDuration > 0) {
					Log.printTag("", 0, 40, "@@@-统计值-@@@",
							"首次缓冲耗时 =" + fistLoadingDuration);
					loggedKeysAndValuesAtLog.put("ptick", Integer.toString((int)fistLoadingDuration));
				} else {
					Log.printTag("", 0, 40, "@@@-统计值-@@@", "首次缓冲耗时  =无此项数据");
				}

				if (getVInfoDuration > 0) {
					Log.printTag("", 0, 40, "@@@-统计值-@@@",
							"getVinfo耗时 =" + getVInfoDuration);
					loggedKeysAndValuesAtLog.put("get_vinfo_t", Integer.toString((int)getVInfoDuration));
				} else {
					Log.printTag("", 0, 40, "@@@-统计值-@@@", "getVinfo耗时  =无此项数据");
				}

				if (playerTotalDuration > 0) {
					Log.printTag("", 0, 40, "@@@-统计值-@@@", "视频时长 =" + (playerTotalDuration / 1000)
							+ "秒");
					// Converts milliseconds to whole seconds by integer division: 125500 becomes
					// 125.
					loggedKeysAndValuesAtLog.put("vtime", Integer.toString(playerTotalDuration / 1000));
				} else {
					Log.printTag("", 0, 40, "@@@-统计值-@@@", "视频时长  =无此项数据");
				}

				if (videoFormat > 0) {
					Log.printTag("", 0, 40, "@@@-统计值-@@@",
							"视频格式ID(区分多码率) =" + videoFormat);
					loggedKeysAndValuesAtLog.put("vodf", Integer.toString(videoFormat));
				} else {
					Log.printTag("", 0, 40, "@@@-统计值-@@@",
							"视频格式ID(区分多码率)  =无此项数据");
				}

				if (dlType > 0) {
					Log.printTag("", 0, 40, "@@@-统计值-@@@", "视频格式(区分mp4和hls) =" + dlType);
					loggedKeysAndValuesAtLog.put("video_type", Integer.toString(dlType));
				} else {
					Log.printTag("", 0, 40, "@@@-统计值-@@@", "视频格式(区分mp4和hls)  =无此项数据");
				}

				Log.printTag("", 0, 40, "@@@-统计值-@@@", "是否是使用DLNA播放 =" + playUsingDlna);
				loggedKeysAndValuesAtLog.put("use_dlna", Integer.toString(playUsingDlna));

				if (cdnId > 0) {
					Log.printTag("", 0, 40, "@@@-统计值-@@@", "cdnId =" + cdnId);
					loggedKeysAndValuesAtLog.put("cdnId", Integer.toString(cdnId));
				} else {
					Log.printTag("", 0, 40, "@@@-统计值-@@@", "cdnId  =无此项数据");
				}

				Log.printTag("", 0, 40, "@@@-统计值-@@@", "播放错误码 =" + playerErrCode);
				loggedKeysAndValuesAtLog.put("err_code", Integer.toString(playerErrCode));

				// def_switch_seq is left out until setDefinition or switchDefinition has appended
				// a digit.
				if (!TextUtils.isEmpty(strDefinitionFlag)) {
					Log.printTag("", 0, 40, "@@@-统计值-@@@", "definitionFlag =" + strDefinitionFlag);
					loggedKeysAndValuesAtLog.put("def_switch_seq", strDefinitionFlag);
				} else {
					Log.printTag("", 0, 40, "@@@-统计值-@@@", "definitionFlag  =无此项数据");
				}

				if (switchDefinitionNum >= 0) {
					Log.printTag("", 0, 40, "@@@-统计值-@@@", "switchDefinitionNum =" + switchDefinitionNum);
					loggedKeysAndValuesAtLog.put("def_switch", Integer.toString(switchDefinitionNum));
				} else {
					Log.printTag("", 0, 40, "@@@-统计值-@@@", "switchDefinitionNum  =无此项数据");
				}
				
				// The check matters because setDownloadedSize accepts any int, and a negative size
				// leaves d_data_size out.
				if (downloadedSize >= 0) {
					Log.printTag("", 0, 40, "@@@-统计值-@@@", "该段视频下载的数据量 ="
							+ downloadedSize);
					loggedKeysAndValuesAtLog.put("d_data_size", Integer.toString(downloadedSize));
				} else {
					Log.printTag("", 0, 40, "@@@-统计值-@@@", "downloadedSize  =无此项数据");
				}
				
				if (progType > 0) {
					Log.printTag("", 0, 40, "@@@-统计值-@@@", "progType=" + progType);
					loggedKeysAndValuesAtLog.put("vod_type", Integer.toString(progType));
				} else {
					Log.printTag("", 0, 40, "@@@-统计值-@@@", "progType  =无此项数据");
				}

				Log.printTag("", 0, 40, "@@@-统计值-@@@", "mediaSize=" + mediaSize);
				loggedKeysAndValuesAtLog.put("media_size", Integer.toString(mediaSize));

				Log.printTag("", 0, 40, "@@@-统计值-@@@", "vidSeq=" + vidSeq);
				loggedKeysAndValuesAtLog.put("playno", Integer.toString(vidSeq));

				Log.printTag("", 0, 40, "@@@-统计值-@@@", "singalStrenth=" + singalStrenth);
				loggedKeysAndValuesAtLog.put("net_strength", Integer.toString(singalStrenth));

				Log.printTag("", 0, 40, "@@@-统计值-@@@", "networkType=" + networkType);
				loggedKeysAndValuesAtLog.put("net_type", Integer.toString(networkType));

				Log.printTag("", 0, 40, "@@@-统计值-@@@", "hasSdcard=" + (hasSdcard ? 1 : 0));
				loggedKeysAndValuesAtLog.put("sd_card", Integer.toString(hasSdcard ? 1 : 0));
				
				Log.printTag("", 0, 40, "@@@-统计值-@@@", "payStatus=" + payStatus);
				loggedKeysAndValuesAtLog.put("pay_status", Integer.toString(payStatus));
				
				Log.printTag("", 0, 40, "@@@-统计值-@@@", "skipStartOrEnd=" + skipStartOrEnd);
				loggedKeysAndValuesAtLog.put("skip",Integer.toString(skipStartOrEnd));

				Log.printTag("", 0, 40, "@@@-统计值-@@@", "usePreLoad=" + usePreLoad);
				loggedKeysAndValuesAtLog.put("pre_load", Integer.toString(usePreLoad));
				
				if (!TextUtils.isEmpty(currentPlayCoverId)) {
					Log.printTag("", 0, 40, "@@@-统计值-@@@", "专辑ID=" + currentPlayCoverId);
					loggedKeysAndValuesAtLog.put("ablum", currentPlayCoverId);
				} else {
					Log.printTag("", 0, 40, "@@@-统计值-@@@", "专辑ID  =无此项数据");
				}
				
				loggedKeysAndValuesAtLog.put(KEY_GETVINFO_ERRCODE, Integer.toString(fetchPlayUrlStatusCode));
				
				loggedKeysAndValuesAtLog.put(KEY_PLAY_STATUS, Integer.toString(playStatus));
				
				loggedKeysAndValuesAtLog.put(KEY_AD_CALL, Integer.toString(ad_IsNeedPlay));
				
				loggedKeysAndValuesAtLog.put(KEY_AD_COMPLETE, Integer.toString(ad_PlayComplete));
				
				loggedKeysAndValuesAtLog.put(KEY_AD_TIME, Integer.toString(ad_duration));
				
				loggedKeysAndValuesAtLog.put(KEY_AD_PLAY_TIME, Integer.toString(ad_playDuration));
				
				loggedKeysAndValuesAtLog.put(KEY_AD_SKIP, Integer.toString(ad_isClickSkip));
				
				loggedKeysAndValuesAtLog.put(KEY_AD_DETAIL, Integer.toString(ad_isClickDetail));
				
				loggedKeysAndValuesAtLog.put(KEY_PLAYER_INNERERROR, Integer.toString(playerInnerError));
				
				loggedKeysAndValuesAtLog.put(KEY_DOWN_LASTERROR, Integer.toString(download_LastError));
				break;
			case MODE_LIVE:
				// The live branch reports no play, seek or block totals. It sends speeds, first
				// loading, server connection time, program id and a fixed ad value of "0".
				eventType = BOSS_CMD_LIVE;

				if (maxSpeed > 0) {
					Log.printTag("", 0, 40, "@@@-统计值-@@@", "maxSpeed =" + maxSpeed);
					loggedKeysAndValuesAtLog.put("max", Integer.toString((int)maxSpeed));
				}

				if (playerClspeed > 0) {
					Log.printTag("", 0, 40, "@@@-统计值-@@@", "playerClspeed =" + playerClspeed);
					loggedKeysAndValuesAtLog.put("down", Integer.toString(playerClspeed));
				}

				if (fistLoadingDuration > 0) {
					Log.printTag("", 0, 40, "@@@-统计值-@@@", "首次缓冲耗时 =" + fistLoadingDuration);
					loggedKeysAndValuesAtLog.put("ptick", Integer.toString((int)fistLoadingDuration));
				}

				if (fetchUrlDuration > 0) {
					Log.printTag("", 0, 40, "@@@-统计值-@@@", "连接服务器时间 =" + fetchUrlDuration);
					loggedKeysAndValuesAtLog.put("get_vkey_t", Integer.toString((int)fetchUrlDuration));
				}

				if (!TextUtils.isEmpty(programId)) {
					Log.printTag("", 0, 40, "@@@-统计值-@@@", "programId =" + programId);
					loggedKeysAndValuesAtLog.put("prog", programId);
				}

				Log.printTag("", 0, 40, "@@@-统计值-@@@", "无广告 ");
				loggedKeysAndValuesAtLog.put("ad", "0");

				if (liveReconnectTimes > 0) {
					Log.printTag("", 0, 40, "@@@-统计值-@@@", "重连次数=" + liveReconnectTimes);
					loggedKeysAndValuesAtLog.put("recnn", Integer.toString(liveReconnectTimes));
				}

				if (liveBlocking > 0) {
					Log.printTag("", 0, 40, "@@@-统计值-@@@", "重连次数=" + liveBlocking);
					loggedKeysAndValuesAtLog.put("blocking", Integer.toString(liveBlocking));
				}

				if (playerErrCode != 0) {
					Log.printTag("", 0, 40, "@@@-统计值-@@@", "播放错误码 =" + playerErrCode);
					loggedKeysAndValuesAtLog.put("err_code", Integer.toString(playerErrCode));
				}
				
				if (cdnId > 0) {
					Log.printTag("", 0, 40, "@@@-统计值-@@@", "cdnId =" + cdnId);
					loggedKeysAndValuesAtLog.put("cdnId", Integer.toString(cdnId));
				} 
				
				loggedKeysAndValuesAtLog.put(KEY_GETVINFO_ERRCODE, Integer.toString(fetchPlayUrlStatusCode));
				
				loggedKeysAndValuesAtLog.put(KEY_PLAY_STATUS, Integer.toString(playStatus));
				
				loggedKeysAndValuesAtLog.put(KEY_AD_CALL, Integer.toString(ad_IsNeedPlay));
				
				loggedKeysAndValuesAtLog.put(KEY_AD_TIME, Integer.toString(ad_duration));
				
				loggedKeysAndValuesAtLog.put(KEY_AD_PLAY_TIME, Integer.toString(ad_playDuration));
				
				loggedKeysAndValuesAtLog.put(KEY_AD_SKIP, Integer.toString(ad_isClickSkip));
				
				loggedKeysAndValuesAtLog.put(KEY_AD_DETAIL, Integer.toString(ad_isClickDetail));
				
				loggedKeysAndValuesAtLog.put(KEY_PLAYER_INNERERROR, Integer.toString(playerInnerError));
				
				loggedKeysAndValuesAtLog.put(KEY_DOWN_LASTERROR, Integer.toString(download_LastError));
				break;
			case MODE_OFFLINE:
				// Offline reuses the on-demand event name and marks itself with play_source 2,
				// where the on-demand branch writes 1.
				eventType = BOSS_CMD_VOD;
				if (totalPlayingDuration > 0) {
					Log.printTag("", 0, 40, "@@@-统计值-@@@", "播放总时长=" + totalPlayingDuration + "ms");
					loggedKeysAndValuesAtLog.put("play", Integer.toString(((int) totalPlayingDuration)));
				}
				if (totalDragNum > 0) {
					Log.printTag("", 0, 40, "@@@-统计值-@@@", "totalDragNum=" + totalDragNum);
					//totalDragNum is dragging count.
					loggedKeysAndValuesAtLog.put("seek_time", Integer.toString(totalDragNum));
				}

				// The float is truncated toward zero here: 125.9 becomes 125.
				if (mediaDuration > 0) {
					loggedKeysAndValuesAtLog.put("vtime", Integer.toString((int) mediaDuration));
				}

				if (playerErrCode != 0) {
					Log.printTag("", 0, 40, "@@@-统计值-@@@", "错误码=" + playerErrCode);
					loggedKeysAndValuesAtLog.put("err_code", Integer.toString(playerErrCode));
				}

				Log.printTag("", 0, 40, "@@@-统计值-@@@", "观看模式=离线");
				loggedKeysAndValuesAtLog.put("play_source", Integer.toString(2));
				
				if(!TextUtils.isEmpty(playUrl)) {
					Log.printTag("", 0, 40, "@@@-统计值-@@@", "播放地址=" + playUrl);
					loggedKeysAndValuesAtLog.put("play_url", playUrl);
				}
				
				if (videoFormat > 0) {
					Log.printTag("", 0, 40, "@@@-统计值-@@@",
							"视频格式ID(区分多码率) =" + videoFormat);
					loggedKeysAndValuesAtLog.put("vodf", Integer.toString(videoFormat));
				}
				
				loggedKeysAndValuesAtLog.put("sd_card", Integer.toString(hasSdcard?1:0));
				
				loggedKeysAndValuesAtLog.put(KEY_GETVINFO_ERRCODE, Integer.toString(fetchPlayUrlStatusCode));
				
				loggedKeysAndValuesAtLog.put(KEY_PLAY_STATUS, Integer.toString(playStatus));
				
				loggedKeysAndValuesAtLog.put(KEY_AD_CALL, Integer.toString(ad_IsNeedPlay));
				
				loggedKeysAndValuesAtLog.put(KEY_AD_TIME, Integer.toString(ad_duration));
				
				loggedKeysAndValuesAtLog.put(KEY_AD_PLAY_TIME, Integer.toString(ad_playDuration));
				
				loggedKeysAndValuesAtLog.put(KEY_AD_SKIP, Integer.toString(ad_isClickSkip));
				
				loggedKeysAndValuesAtLog.put(KEY_AD_DETAIL, Integer.toString(ad_isClickDetail));
				
				loggedKeysAndValuesAtLog.put(KEY_PLAYER_INNERERROR, Integer.toString(playerInnerError));
			
				loggedKeysAndValuesAtLog.put(KEY_DOWN_LASTERROR, Integer.toString(download_LastError));
				
				break;
			default:
				break;
		}

		Log.printTag("", 0, 40, "@@@-统计值-@@@", "上报时是否有网络=" + hasNetwork);
		// Network availability is written as 1 for yes and 2 for no, not 1 or 0.
		loggedKeysAndValuesAtLog.put("net_ok", Integer.toString(hasNetwork?1:2));

		// Both branches write the same stored playerType; only the log text differs.
		if (playerType == TENCENT_PLAYER) {
			Log.printTag("", 0, 40, "@@@-统计值-@@@", "播放器类型=2(自研播放器)");
			loggedKeysAndValuesAtLog.put("player_type", Integer.toString(playerType));
		} else {
			Log.printTag("", 0, 40, "@@@-统计值-@@@", "播放器类型=1(系统播放器)");
			loggedKeysAndValuesAtLog.put("player_type", Integer.toString(playerType));
		}

		// Read from FacadeFactory.getMPreferP2P() when the report is built, not from this
		// session's fields.
		loggedKeysAndValuesAtLog.put("use_p2p", Integer.toString((FacadeFactory.getMPreferP2P() ? 1 : 0)));

		int flag = isUseOmx() ? 1 : 0;
		loggedKeysAndValuesAtLog.put("use_omx", Integer.toString(flag));

		flag = isUseOmxSuccessfully() ? 1 : 0;
		loggedKeysAndValuesAtLog.put("use_omx_ret", Integer.toString(flag));

		// cpuName stays null until setCpuName, and the copy loop below then drops cpu.
		loggedKeysAndValuesAtLog.put("cpu", getCpuName());
		Properties properties = new Properties();
		// General fields go in first, so a map entry with the same key would replace them.
		addGeneralPara(properties);

		Log.printTag("", 0, 30, TAG, "点播播放质量上报");
		for (Map.Entry<String, String> loggedKeysAndValues : loggedKeysAndValuesAtLog.entrySet()) {
			String key = loggedKeysAndValues.getKey();
			String val = loggedKeysAndValues.getValue();
			if(key == null || val == null) {
				continue;
			}
			Log.printTag("", 0, 30, TAG, "mta report:" + key + "=" + val);
			properties.put(key, val);
		}

		StatServiceImpl.trackCustomKVEvent(ctx, eventType, properties, mtaSpecifyInfo);
		reset();
	}

	/**
	 * Adds device-wide fields shared by finishPlay and reportVV: devtype fixed at 2, qq and guid
	 * only when non-null since Properties rejects nulls, the static market id and third-party
	 * string, the player core version, and the Android release and model from Build.
	 */
	private void addGeneralPara(Properties properties) {
		properties.put("devtype", Integer.toString(2));
		if (uin != null)
			properties.put("qq", uin);
		if (guid != null)
			properties.put("guid", guid);

		properties.put("market_id", getMarketId());	
		properties.put(KEY_THRID_PARTY_APP_VERSION, getThirdPartyAppNameAndVersion());
		properties.put("app_ver", PLAYER_CORE_VERSION);

		properties.put("os_ver", Build.VERSION.RELEASE);
		properties.put("dev_model", Build.MODEL);
	}

	/**
	 * Zeroes the per-request stall counters; createRequestId calls it.
	 */
	private void resetBufferingTimes() {
		bufferingAgainNum = 0;
		bufferingAgainNumAfterDrag = 0;
	}

	private int httpErrNo;

	public long getHttpErrNo() {
		return httpErrNo;
	}

	public void setHttpErrNo(int httpErrNo) {
		this.httpErrNo = httpErrNo;
	}

	/**
	 * Counts a drag and raises isDraged, so the next on-demand after-drag stall can count toward
	 * the seek stats.
	 */
	public void dragComplete() {
		totalDragNum++;
		Log.printTag("", 0, 40, "@@@-P2P统计-@@@", "拖动播放的次数=" + totalDragNum +"次");
		isDraged = true;
	}

	public void pauseComplete() {
		totalPausedNum++;
	}

	public void stopPlaying(int curPostion, int isFirstFrameCalc) {
	}

	public long getFistLoadingDuration() {
		return fistLoadingDuration;
	}

	public void setFistLoadingDuration(long fistLoadingDuration) {
		this.fistLoadingDuration = fistLoadingDuration;
	}

	public void setNetworkType(int networkType) {
		this.networkType = networkType;
	}

	private int	singalStrenth;

	public void setSignalStrength(int singal) {
		singalStrenth = singal;
	}

	public void setPlayerErrorNo(int error) {
		playerErrCode = error;
	}

	

	public int getPlayErrCode() {
		return playerErrCode;
	}

	public FetchUrlMode getFetchUrlMode() {
		return urlMode;
	}

	public void setFetchUrlMode(FetchUrlMode mode) {
		urlMode = mode;
	}

	/**
	 * True from dragComplete until an on-demand after-drag stall clears it.
	 */
	public boolean isDraged() {
		return isDraged;
	}

	public long getCurrentBufferingDuration() {
		return currentBufferingDuration;
	}

	public void setCurrentBufferingDuration(long bufferingDuration) {
		currentBufferingDuration = bufferingDuration;
	}

	public long getCurrentBufferingDurationAfterDrag() {
		return currentBufferingDurationAfterDrag;
	}

	public void setCurrentBufferingDurationAfterDrag(
			long bufferingDurationAfterDrag) {
		currentBufferingDurationAfterDrag = bufferingDurationAfterDrag;
	}

	public int getBufferingAgainNum() {
		return bufferingAgainNum;
	}

	public int getBufferingAgainNumAfterDrag() {
		return bufferingAgainNumAfterDrag;
	}

	public long getTotalBufferingDuration() {
		return totalBufferingDuration;
	}

	public void setTotalBufferingDuration(long totalBufferingDuration) {
		this.totalBufferingDuration = totalBufferingDuration;
	}

	public long getTotalBufferingDurationAfterDrag() {
		return totalBufferingDurationAfterDrag;
	}

	public void setTotalBufferingDurationAfterDrag(
			long totalBufferingDurationAfterDrag) {
		this.totalBufferingDurationAfterDrag = totalBufferingDurationAfterDrag;
	}

	public int getTotalPausedNum() {
		return totalPausedNum;
	}

	public void setTotalPausedNum(int totalPausedNum) {
		this.totalPausedNum = totalPausedNum;
	}

	public int getTotalDragNum() {
		return totalDragNum;
	}

	public void setTotalDragNum(int totalDragNum) {
		this.totalDragNum = totalDragNum;
	}

	public long getFetchUrlDuration() {
		return fetchUrlDuration;
	}

	public void setFetchUrlDuration(long fetchUrlDuration) {
		this.fetchUrlDuration = fetchUrlDuration;
	}

	/**
	 * Elapsed milliseconds since startPlaySucess, or 0 if playback never started or reset cleared
	 * the stamp. Pauses and stalls are not subtracted.
	 */
	public long getPlayingDuration() {
		if (playingStartTime != 0) {
			return System.currentTimeMillis() - playingStartTime;
		}
		return 0;
	}

	/**
	 * Adds one segment to the running total: 40000 and then 25000 give 65000.
	 */
	public void accumulateLastDuration(long totalPlayingDuration) {
		this.totalPlayingDuration += totalPlayingDuration;
	}
	
	/**
	 * Must come before finishGetVInfo, which turns this stamp into an elapsed time.
	 */
	public void startGetVinfo() {
		getVInfoDuration = System.currentTimeMillis();
	}

	/**
	 * Turns the start stamp into elapsed milliseconds and returns it. If startGetVinfo never ran,
	 * the field is 0 and stays 0, and finishPlay then leaves out get_vinfo_t.
	 */
	public long finishGetVInfo(int dnsDuration, int dnsErrCode, int connectDuration, int connectErrCode, int receiveDuration, int receiveErrCode) {
		// getVInfoDuration holds the start time until the request finishes
		if (getVInfoDuration > 0) {
			getVInfoDuration = System.currentTimeMillis() - getVInfoDuration;
		}
		return getVInfoDuration;
	}

	public void setVideoFormat(int videoFormat) {
		this.videoFormat = videoFormat;
	}

	public int getVideoFormat() {
		return videoFormat;
	}

	public void setLiveConnectionCount(int count) {
		liveReconnectTimes = count;
	}

	public int getCdnId() {
		return cdnId;
	}

	public void setCdnId(int cdnId) {
		this.cdnId = cdnId;
	}

	public void setProgType(int progType) {
		this.progType = progType;
	}

	public int getProgType() {
		return progType;
	}

	public int getCurPosition() {
		return curPosition;
	}

	public void setCurPosition(int curPosition) {
		this.curPosition = curPosition;
	}

	/**
	 * Expected in milliseconds, since the on-demand branch of finishPlay divides it by 1000 before
	 * reporting.
	 */
	public void setDuration(int duration) {
		playerTotalDuration = duration;
	}

	public void setMediaSize(int mediaSize) {
		this.mediaSize = mediaSize;
	}

	public String getLiveProgId() {
		return programId;
	}

	public void setLiveProgId(String programId) {
		this.programId = programId;
	}

	public void setLivePlayBlocking(int blocking) {
		liveBlocking = blocking;
	}

	public void startCalculateDataQuantity(long startDataQuantity) {
		this.startDataQuantity = startDataQuantity;
	}

	public void setPlayDataQuantity(long endDataQuantity) {

	}

	public void setPlaySequence(int vidSeq) {
		this.vidSeq = vidSeq;
	}

	/**
	 * Sends a view event built from the current fields plus the given statusCode, reportType,
	 * adReportStatus and playStatus. Unlike finishPlay it does not call reset, so calling it
	 * several times in a session leaves the counters intact. video_type is written even when
	 * dlType is zero or negative.
	 */
	public void reportVV(Context ctx, String InnerPlayUrl, int statusCode,int reportType, int adReportStatus, int playStatus, int serial, TVK_IMediaPlayer.ExternVideoParams param, int type) {
		HashMap<String, String> loggedKeysAndValuesAtLog = new HashMap<String, String>();
		loggedKeysAndValuesAtLog.put("video_type", Integer.toString(dlType));
		if (fetchUrlDuration > 0) {
			Log.printTag("", 0, 40, "@@@-统计值-@@@", "geturl耗时 =" + fetchUrlDuration);
			loggedKeysAndValuesAtLog.put("get_vkey_t", Integer.toString((int)fetchUrlDuration));
		}
		if (!TextUtils.isEmpty(playUrl)) {
			loggedKeysAndValuesAtLog.put("play_url", playUrl);
		}
		int mode;
		// play_source here maps on-demand to 1, offline to 2, live to 3, and any other mode to 1.
		// finishPlay writes 1 for on-demand, 2 for offline and none for live.
		switch (playmode) {
			case MODE_VOD:
				mode = 1;
				break;
			case MODE_LIVE:
				mode = 3; 
				break;
			case MODE_OFFLINE:
				mode = 2;
				break;
			default:
				mode = 1;
				break;
		}

		loggedKeysAndValuesAtLog.put("play_source", Integer.toString(mode));
		if (!TextUtils.isEmpty(getEpisodeId())) {
			loggedKeysAndValuesAtLog.put("vid", getEpisodeId());
		}
		if (cdnId > 0) {
			loggedKeysAndValuesAtLog.put("cdnId", Integer.toString(cdnId));
		}
		if (progType > 0) {
			loggedKeysAndValuesAtLog.put("vod_type", Integer.toString(progType));
		}
		if (!TextUtils.isEmpty(currentPlayCoverId)) {
			loggedKeysAndValuesAtLog.put("ablum", currentPlayCoverId);

		}

		loggedKeysAndValuesAtLog.put("report_type", Integer.toString(reportType));
		loggedKeysAndValuesAtLog.put("getvinfo_errcode", Integer.toString(statusCode));
		
		loggedKeysAndValuesAtLog.put("ad_report_status", Integer.toString(adReportStatus));
		
		// The playStatus argument shadows the field, so the caller's value, not the stored one,
		// becomes play_status.
		loggedKeysAndValuesAtLog.put("play_status", Integer.toString(playStatus));
		
		if (playerType == TENCENT_PLAYER) {
			Log.printTag(Util.FILE_NAME(), Util.LINE_NO(), 40, "@@@-统计值-@@@", "播放器类型=2(自研播放器)");
			loggedKeysAndValuesAtLog.put("player_type", Integer.toString(playerType));
		} else {
			Log.printTag(Util.FILE_NAME(), Util.LINE_NO(), 40, "@@@-统计值-@@@", "播放器类型=1(系统播放器)");
			loggedKeysAndValuesAtLog.put("player_type", Integer.toString(playerType));
		}

		Log.printTag(Util.FILE_NAME(), Util.LINE_NO(), 30, "PlayerQualityReport", "播放量上报");

		Properties properties = new Properties();
		addGeneralPara(properties);
		// Same null filter as finishPlay. The only value that can be null here is playUrl, and it
		// is added only when non-empty.
		for (Map.Entry<String, String> loggedKeysAndValues : loggedKeysAndValuesAtLog.entrySet()) {
			String key = loggedKeysAndValues.getKey();
			String val = loggedKeysAndValues.getValue();
			if(key == null || val == null) {
				continue;
			}
			Log.printTag("", 0, 40, "播放量上报(MTA)", key + "=" + val);
			properties.put(key, val);
		}
		StatServiceImpl.trackCustomKVEvent(ctx, BOSS_CMD_VV, properties, mtaSpecifyInfo);
	}

	public long getBufferStartTime() {
		return bufferingStartTime;
	}

	public long getBufferEndTime() {
		return bufferingEndTime;
	}

	/**
	 * Count of normal stalls widened to long; drag stalls are not included.
	 */
	public long getTotalBufferTimes() {
		return totalBufferingNum;
	}

	public void setPlayWithDlna(int using) {
		playUsingDlna = using;
	}

	public void setDownloadedSize(int size) {
		downloadedSize = size;
	}

	public int getDownloadSize() {
		return downloadedSize;
	}

	/**
	 * Reports whether value differs from the last digit of strDefinitionFlag; an empty flag counts
	 * as new. When it differs it also appends '-', so a true result must be followed by appending
	 * the digit. Example: flag "1" with value 2 gives "1-" and true; value 1 gives false and no
	 * change. Character.forDigit covers 0 to 9, matching the one-digit flags.
	 */
	private boolean isNewDefintion(int value) {
		boolean bRet = false;
		if (TextUtils.isEmpty(strDefinitionFlag)) {
			bRet = true;
		} else {
			try {
				char lastValue = strDefinitionFlag.charAt(strDefinitionFlag.length() - 1);

				if (lastValue != Character.forDigit(value, 10)) {
					strDefinitionFlag += "-";
					bRet = true;
				} else {
					bRet = false;
				}
			} catch (Exception ex) {
			}
		}
		return bRet;
	}

	/**
	 * Appends the starting definition with no separator and no change check. "msd", in any case,
	 * adds 1 without counting a switch, "mp4" adds 2 and counts one, and any other string is
	 * ignored.
	 */
	public void setDefinition(String definition) {
		if ("msd".equalsIgnoreCase(definition)) {
			strDefinitionFlag += MSD_FLAG;	
		} else if ("mp4".equalsIgnoreCase(definition)) {
			strDefinitionFlag += HD_FLAG;	  
			switchDefinitionNum++;
		}
	}

	/**
	 * Appends and counts only when the definition differs from the last one recorded. Example:
	 * flag "1" followed by switchDefinition("mp4") gives "1-2" and one more switch; a second "mp4"
	 * changes nothing.
	 */
	public void switchDefinition(String definition) {
		if ("msd".equalsIgnoreCase(definition)) {
			if (isNewDefintion(MSD_FLAG)) {
				strDefinitionFlag += MSD_FLAG;	
				switchDefinitionNum++;
			}
		} else if ("mp4".equalsIgnoreCase(definition)) {
			if (isNewDefintion(HD_FLAG)) {
				strDefinitionFlag += HD_FLAG;	  
				switchDefinitionNum++;
			}
		}
	}

	public String getDefinitionFlag() {
		return strDefinitionFlag;
	}

	public int getSwitchDefinitonNum() {
		return switchDefinitionNum;
	}

	public boolean hasSdcard() {
		return hasSdcard;
	}

	public void setHasSdcard(boolean hasSdcard) {
		this.hasSdcard = hasSdcard;
	}

	public void setCurrentPlayCoverId(String coverId) {
		currentPlayCoverId = coverId;
	}

	/**
	 * Stores the given type plus 20, so 2 becomes 22. That sum is what getPlayerType returns and
	 * what both reports send as player_type.
	 */
	public void setPlayerType(int type) {
		playerType = type;
		playerType += 20;
	}

	public int getPlayerType() {
		return playerType;
	}

	public void setDlType(int type) {
		dlType = type;
	}

	public int getDlType() {
		return dlType;
	}

	public void setFetchPlayUrlStatusCode(int fetchPlayUrlStatusCode) {
		this.fetchPlayUrlStatusCode = fetchPlayUrlStatusCode;
	}

	public int getFetchPlayUrlStatusCode() {
		return fetchPlayUrlStatusCode;
	}
	
	public int getAd_IsNeedPlay(){
		return ad_IsNeedPlay; 
	}
	
	public void setAd_IsNeedPlay(int ad_IsNeedPlay){
		this.ad_IsNeedPlay = ad_IsNeedPlay;
	}
	
	public int getAd_getUrlStatus(){
		return ad_getUrlStatus; 
	}
	
	public void setAd_getUrlStatus(int ad_getUrlStatus){
		this.ad_getUrlStatus = ad_getUrlStatus; 
	}

	public int getAd_duration(){
		return ad_duration; 
	}
	
	public void setAd_duration(int ad_duration){
		this.ad_duration = ad_duration; 
	}
	
	public int getAd_playDuration(){
		return ad_playDuration; 
	}

	public void setAd_playDuration(int ad_playDuration){
		this.ad_playDuration = ad_playDuration; 
	}
	
	public int getAd_isClickSkip(){
		return ad_isClickSkip;
	}
	
	public void setAd_isClickSkip(int ad_isClickSkip){
		this.ad_isClickSkip = ad_isClickSkip; 
	}
	
	public int getAd_isClickDetail(){
		return ad_isClickDetail;
	}
	
	public void setAd_isClickDetail(int ad_isClickDetail){
		this.ad_isClickDetail = ad_isClickDetail; 
	}
	
	public int getAd_isClickStop(){
		return ad_isClickStop;
	}
	
	public void setAd_isClickStop(int ad_isClickStop){
		this.ad_isClickStop = ad_isClickStop; 
	}
	
	public int getDownload_PrepareTime(){
		return download_PrepareTime;
	}
	
	public void setDownload_PrepareTime(int download_PrepareTime){
		this.download_PrepareTime = download_PrepareTime; 
	}
	
	public int getDownload_FirstArrivalTime(){
		return download_FirstArrivalTime;
	}
	
	public void setDownload_FirstArrivalTime(int download_FirstArrivalTime){
		this.download_FirstArrivalTime = download_FirstArrivalTime; 
	}
	
	public int getDownload_CGINetErrors(){
		return download_CGINetErrors;
	}
	
	public void setDownload_CGINetErrors(int download_CGINetErrors){
		this.download_CGINetErrors = download_CGINetErrors; 
	}
	
	public int getDownload_CGIServerErrors(){
		return download_CGIServerErrors;
	}
	
	public void setDownload_CGIServerErrors(int download_CGIServerErrors){
		this.download_CGIServerErrors = download_CGIServerErrors; 
	}
	
	public int getDownload_CGIHTTPErrors(){
		return download_CGIHTTPErrors;
	}
	
	public void setDownload_CGIHTTPErrors(int download_CGIHTTPErrors){
		this.download_CGIHTTPErrors = download_CGIHTTPErrors; 
	}

	public int getDownload_CDNNetErrors(){
		return download_CDNNetErrors;
	}
	
	public void setDownload_CDNNetErrors(int download_CDNNetErrors){
		this.download_CDNNetErrors = download_CDNNetErrors; 
	}
	
	public int getDownload_CDNHTTPErrors(){
		return download_CDNHTTPErrors;
	}
	
	public void setDownload_CDNHTTPErrors(int download_CDNHTTPErrors){
		this.download_CDNHTTPErrors = download_CDNHTTPErrors; 
	}
	
	public int getDownload_CDNSPeed(){
		return download_CDNSPeed;
	}
	
	public void setDownload_CDNSPeed(int download_CDNSPeed){
		this.download_CDNSPeed = download_CDNSPeed; 
	}

	public int getDownload_LastError(){
		return download_LastError;
	}
	
	public void setDownload_LastError(int download_LastError){
		this.download_LastError = download_LastError; 
	}
	
	public int getInner_error(){
		return playerInnerError;
	}
	
	public void setInner_error(int inner_error){
		playerInnerError = inner_error; 
	}

	public int getAd_PlayComplete(){
		return ad_PlayComplete;
	}
	
	public void setAd_PlayComplete(int ad_PlayComplete){
		this.ad_PlayComplete = ad_PlayComplete; 
	}

	public String getEpisodeId() {
		return episodeId;
	}

	/**
	 * Also regenerates pid from the new id, the current time, guid and uin. Set guid and the QQ id
	 * first if they should enter the hash.
	 */
	public void setEpisodeId(String episodeId) {
		this.episodeId = episodeId;
		updatePlayerId();
	}

	public int getTypeID() {
		return typeID;
	}

	public void setTypeID(int typeID) {
		this.typeID = typeID;
	}

	public boolean isUseOmx() {
		return useOmx;
	}

	public void setUseOmx(boolean useOmx) {
		this.useOmx = useOmx;
	}

	public boolean isUseOmxSuccessfully() {
		return useOmxSuccessfully;
	}

	public void setUseOmxSuccessfully(boolean useOmxSuccessfully) {
		this.useOmxSuccessfully = useOmxSuccessfully;
	}

	public String getCpuName() {
		return cpuName;
	}

	public void setCpuName(String cpuName) {
		this.cpuName = cpuName;
	}
	/**
	 * Static, so the change applies to the later reports of every instance.
	 */
	public static void setMarketId(int mid) {
		marketId = mid;
	}
	
	public static int getMarketId() {
		return marketId;
	}
	
	/**
	 * Static like marketId; addGeneralPara sends the value under th3_app.
	 */
	public static void setThirdPartyAppNameAndVersion(String app) {
		th3_app = app;
	}

	public static String getThirdPartyAppNameAndVersion() {
		return th3_app;
	}
}
