/*
 * Static policy helpers decide which player core plays a video, which stream format to try,
 * whether a pre-roll ad plays, and how error codes are built. selectPlayer branches on the video's
 * play type and asks isFormatSupported per player, and both consult forceUseFFmpegPlayer.
 * canUseFFmpegPlayer gates player 2 on OpenGL ES 2.0 or higher and on the native core loading.
 * Nothing here is mutated: every call rereads the static settings in TVK_MediaPlayerConfig, so
 * results follow whatever that config holds at call time. isNeedPlayAd picks its settings through
 * getAdConfig, which falls back to the global ad config.
 */
package com.tencent.qqlive.mediaplayer.logic;

import android.annotation.SuppressLint;
import android.app.ActivityManager;
import android.content.Context;
import android.content.pm.ConfigurationInfo;
import android.os.Build;
import android.text.TextUtils;

import com.tencent.httpproxy.IGetvinfoResult;
import com.tencent.qqlive.mediaplayer.api.TVK_MediaPlayerConfig;
import com.tencent.qqlive.mediaplayer.api.TVK_PlayerVideoInfo;
import com.tencent.qqlive.mediaplayer.playernative.PlayerNative;

import pi.Log;

/**
 * SDK相关的各种全局策略定义
 * 
 */
public class PlayerStrategy
{

	private static final String FILE_NAME = "PlayerStrategy.java";
	private static final String LOG_TAG = "MediaPlayerMgr";
	
	public static final boolean IS_SDK_ONLY_USE_WHOLE_MP4 = false; //SDK只使用完整的MP4，不允许使用C核下载

	public static final int GET_AD_MAX_TIMEOUT = 5000; //获取广告的最大超时时间

	public static final boolean IS_TENCENT_EXTERN_CHANNEL = false; //本应用在外部渠道提供
	public static final boolean IS_USE_P2P_DOWNLOAD_LIB = false;
	public static final boolean TAG_USE_AD = false; // 是否使用广告
	public static final int NEXT_AD_PRELOAD_BEFORETIMES = 120000; //下一个广告预加载的时机，广告结束前再加载
	public static final boolean USE_DOWNLOAD_LIB = false;

	public static final boolean SDK_VERSION = true; //SDK版本标志

	//SDK相关参数配置
	public static final String QQLIVE_appKey = "YOUR_QQLIVE_APP_KEY";
	public static final String QQLIVE_TV_appKey = "YOUR_QQLIVE_TV_APP_KEY";
	public static final String QQMusic_appKey = "YOUR_QQMUSIC_APP_KEY";

	public static final String SDK_SDTFROM_QQLIVE = "v5000";
	public static final String SDK_SDTFROM_XIAOMIBOX = "v5031";
	public static final String SDK_SDTFROM_QQMUSIC = "v5070";
	public static final String SDK_SDTFROM_QQLIVE_TV = "v8000";

	public static final int SDK_PLATFORM_DEFAULT = 10603;
	public static final int SDK_PLATFORM_QQLIVE = 10303;
	public static final int SDK_PLATFORM_QQLIVE_TV = 10603;
	public static final int SDK_PLATFORM_XIAOMIBOX = 190603;
	public static final int SDK_PLATFORM_MUSIC = 180303;
	
	public static final String SDK_APPKEY_DEFAULT = QQLIVE_TV_appKey;
	public static final String SDK_SDTFORM_DEFAULT = SDK_SDTFROM_QQLIVE_TV;

	// 国产ROM优化参数
	public static final boolean IS_SDK_USE_HW_DEC = false;           //默认不支持硬件解码

	public static final boolean IS_ONLY_SUPPORT_ARMV7 = true;        //是否需要进行ARM版本指令集检测

	// 模型类型定义
	public static final int MODEL_TYPE_PLAYER = 100;
	public static final int MODEL_TYPE_DOWNLOAD = 200;

	/**
	 * 根据服务器视频格式与项目策略选择播放内核 
	 * @param definition 
	 * @param format 
	 * @return
	 */
	public static int selectPlayer(Context context, TVK_PlayerVideoInfo videoInfo, String definition, int format)
	{
		// Player 2 is the default: play type 1 keeps it, unknown play types keep it, and play type
		// 4 keeps it unless its URL holds ".mp4". Any 2 chosen here can still drop to 1 in the
		// final check.
		int usePlayerType = 2;

		if (1 == videoInfo.getPlayType()) {
			usePlayerType = 2;
		}
		else if (2 == videoInfo.getPlayType()) {
			// Small screens stay on player 1 for these definitions, matched case-insensitively,
			// before any format check runs.
			if (!isSupportHD(context) && definition != null && (definition .equalsIgnoreCase("mp4") || 
					definition.equalsIgnoreCase("hd") || definition.equalsIgnoreCase("hd540P") || definition.equalsIgnoreCase("shd") || definition.equalsIgnoreCase("fhd"))) {
				//smallscreen using default player
				Log.printTag(FILE_NAME, 0, 20, LOG_TAG, "screen too small to use ffmpegplayer");
				usePlayerType = 1;
			}
			else if (isFormatSupported(1, format)) {
				// Player 1 is tried before player 2. Format 6 goes to 1 unless the config forces
				// the own player, and then every format goes to 2. Format 7 fails player 1's check
				// and passes player 2's.
				usePlayerType = 1;
			}
			else if (isFormatSupported(2, format)) {
				usePlayerType = 2;
			}
			else {
				Log.printTag(FILE_NAME, 0, 20, LOG_TAG, "None players support mediaFormat:" + format);
			}
		}
		else if (4 == videoInfo.getPlayType()) {
			String filePath = videoInfo.getURL();
			// The ".mp4" match is case-sensitive and may sit anywhere in the URL. An empty URL
			// keeps player 2.
			if (!TextUtils.isEmpty(filePath) && filePath.contains(".mp4") && !forceUseFFmpegPlayer())
			{
				usePlayerType = 1;
			}
		} else {
			Log.printTag(FILE_NAME, 0, 20, LOG_TAG, "Unknown playbackType:" + videoInfo.getPlayType());
		}
		// Without the native player core (or OpenGL ES 2 to draw its frames) the system player plays.
		if (2 == usePlayerType && !canUseFFmpegPlayer(context)) {
			usePlayerType = 1;
		}

		return usePlayerType;
	}
	
	/**
	 * 根据直播格式配置，选择直播视频格式
	 * @return
	 */
	public static int getLiveStreamingFormat(Context context, TVK_PlayerVideoInfo videoInfo)
	{
		// Only play type 1 reads the live_fmt setting: "hls" in any case gives 2, any other value
		// gives 1. Every other play type returns 2.
		int liveStreamingFormat = 2;
		
		if (1 == videoInfo.getPlayType())
		{
			if (TVK_MediaPlayerConfig.PlayerConfig.getLive_fmt().equalsIgnoreCase("hls")) {
				liveStreamingFormat = 2;
			}
			else {
				liveStreamingFormat = 1;
			}
		}
		return liveStreamingFormat;
	}
	
	/**获取默认清晰度，直接使用上次播放的清晰度定义
	 * @param lastPlayDefinition - 上次播放的清晰度定义
	 * @return
	 */
	public static String getDefaultDefinition(Context context, String lastPlayDefinition)
	{
		return lastPlayDefinition;
	}
	
	/**
	 * 得到点播第一次尝试播放的格式
	 * @return
	 */
	@SuppressLint("DefaultLocale")
	public static int getFirstTryFormatForVOD()
	{
		// The result is always 3; the vod_fmt setting is read only so it can be logged.
		int firstTryFormat = 3;
		
		Log.printTag(FILE_NAME, 0, 40, LOG_TAG, "" + "Phone information: MODEL=" + android.os.Build.MODEL + " | MANUFACTURER=" + android.os.Build.MANUFACTURER + " | VERSION.RELEASE=" + android.os.Build.VERSION.RELEASE);

		String strValue;
		strValue = TVK_MediaPlayerConfig.PlayerConfig.getVod_fmt();
		Log.printTag(FILE_NAME, 0, 40, LOG_TAG, "player_config|vod_fmt=" + strValue);
		
		return firstTryFormat;
	}

	/**
	 * 根据服务器调度得到服务器偏好的格式
	 * @return
	 */
	public static int getServerPreferredFormat(IGetvinfoResult data)
	{
		// Maps download type 3 to 5, 1 to 6, 4 to 7 and 5 to 8. Any other download type gives 0.
		int retFormat = 0;
		if (3 == data.getDownloadType())
		{
			retFormat = 5;
		}
		else if (1 == data.getDownloadType())
		{
			retFormat = 6;
		}
		else if (4 == data.getDownloadType())
		{
			retFormat = 7;
		}
		else if (5 == data.getDownloadType())
		{
			retFormat = 8;
		}

		return retFormat;
	}
	
	/**
	 * 根据播放器能力与OpenGL版本得到平台偏好的格式
	 * @param format 
	 * @return
	 */
	public static int getDevicePreferredFormat(Context context, int format)
	{
		// The format passes through unchanged when player 1 supports it or player 2 is usable. For
		// example, format 7 on a device below GL ES 2.0 comes back as 6.
		int retFormat = format;
		
		//系统播放器不支持该格式且不能使用FFmpeg播放器时，退回到格式6
		if (!isFormatSupported(1, format) && !canUseFFmpegPlayer(context)) {
			retFormat = 6;
		}
		
		return retFormat;
	}

	/**
	 * 是否强制使用ffmpegplayer播放地址为http://***.mp4格式的直播视频
	 * @return
	 */
	private static boolean forceUseFFmpegPlayer()
	{
		// When true, isFormatSupported rejects player 1 for every format, and selectPlayer keeps
		// play-type-4 ".mp4" URLs on player 2.
		boolean bRet = TVK_MediaPlayerConfig.PlayerConfig.isVod_mp4_useOwnPlayer();

		if (bRet) {
			Log.printTag(FILE_NAME, 0, 40, LOG_TAG, "Enforced to use FFmpegPlayer!!");
		}
		return bRet;
	}
	
	/**
	 * Android的原生播放器是否支持HLS播放
	 * @return
	 */
	private static boolean canAndroidSupportHLS()
	{
		// API level 14 and up always answers true. Below that, it answers true only when the
		// config does not send HLS to the own player.
		return (Build.VERSION.SDK_INT >= 14 || !TVK_MediaPlayerConfig.PlayerConfig.isVod_hls_useOwnPlayer());
	}

	/**
	 * 是否能使用FFmpeg播放器
	 * 
	 * 默认限制：
	 * 1. OpenGL版本 >= 2.0
	 * @return
	 */
	private static boolean canUseFFmpegPlayer(Context context)
	{
		// Both checks run again on every call, each time querying ActivityManager and touching the
		// native core. The equality test still passes on ES 3.x devices, because getGLVersion caps
		// its result at GL_VERSION_2_0.
		return GL_VERSION_2_0 == getGLVersion(context) && isPlayerCoreLoaded();
	}

	private static boolean isPlayerCoreLoaded()
	{
		try {
			// Only UnsatisfiedLinkError is turned into false; any other throwable from
			// GetPlayerInstance propagates to the caller.
			PlayerNative.GetPlayerInstance();
			return true;
		} catch (UnsatisfiedLinkError e) {
			return false;
		}
	}

	/**
	 * Android Media框架能力与TVP定义的能力是否一致
	 * @param playerDescID
	 * @param mediaFormat
	 * @return
	 */
	private static boolean isFormatSupported(int playerDescID, int mediaFormat)
	{
		boolean bRet = false;

		// The force flag overrides the format: when set, only player ID 2 is accepted. Otherwise
		// player 1 takes format 6 always and format 5 only with canAndroidSupportHLS. Player 2
		// takes every format except 6, and any other player ID gets false.
		if (forceUseFFmpegPlayer()) {
			bRet = (2 == playerDescID);
		}
		else if (1 == playerDescID) {
			if ( (canAndroidSupportHLS() && mediaFormat == 5) || mediaFormat == 6) {
				bRet = true;
			}
		}
		else if (2 == playerDescID) {
			if ( mediaFormat != 6) {
				bRet = true;
			}
		}

		return bRet;
	}

	/**
	 * 是否是大屏设备（手机）
	 * @return
	 */
	private static boolean isLargeScreen(Context context)
	{
		//屏幕对角线像素数超过阈值即视为大屏
		final double LARGE_SCREEN_THRESHOLD = 980;

		boolean isLarge = false;
		// Example: 1280x720 gives sqrt(1638400 + 518400) ≈ 1468.6, which is large; 800x480 gives
		// sqrt(870400) ≈ 932.9, which is small. Orientation does not matter, since only the
		// diagonal is compared.
		int width = context.getResources().getDisplayMetrics().widthPixels;
		int height = context.getResources().getDisplayMetrics().heightPixels;
		double diagonal = Math.sqrt(width*width + height*height);
		if (diagonal > LARGE_SCREEN_THRESHOLD) {
			isLarge = true;
		}

		return isLarge;
	}
	
	/**是否支持超清
	 * @return
	 */
	private static boolean isSupportHD(Context context)
	{
		return isLargeScreen(context);
	}
	
	private static final int GL_VERSION_1_1 = 1;
	private static final int GL_VERSION_2_0 = 2;
	
	/**
	 * 获取OpenGL ES 版本，缺省为1.1
	 * @return
	 */
	private static int getGLVersion(Context context)
	{
		int version = GL_VERSION_1_1;
		
		ActivityManager am = (ActivityManager)context.getSystemService(Context.ACTIVITY_SERVICE);
	    ConfigurationInfo info = am.getDeviceConfigurationInfo();
	    // reqGlEsVersion keeps the major version in its upper 16 bits, so 0x20000 means 2.0. A
	    // null ConfigurationInfo leaves the 1.1 default.
	    if (info != null && info.reqGlEsVersion >= 0x20000) {
	        version = GL_VERSION_2_0; // Supports OpenGL ES 2.0 or above
	    }
	    
	    return version;
	}
	
	/**
	 * 生成详细错误码，格式如：3.a.model.errorCode，其中
	 * a - int 0-cgi返回，1-直播探测报错
	 * @param isCGIError - boolean 
	 * @param model
	 * @param errorCode - int cgi-bin获取时，服务器返回；插件直播探测时，底层返回
	 * @return
	 */
	public static String getErrorCode(boolean isCGIError, int model, int errorCode)
	{
		String errStr = "3.";
		errStr += (isCGIError ? "0." : "1.");
		errStr += model;
		errStr += ".";
		errStr += errorCode;
		return errStr;
	}

	/**
	 * 是否是获取key的错误码，cgi-bin或者底层插件的
	 * @param errCode
	 * @return
	 */
	public static boolean isGetKeyErrCode(int errCode)
	{
		boolean ret = false;
		// Membership in an explicit list of codes; any code not listed, including 0, gives false.
		if (-4 == errCode ||
			-6 == errCode ||
			-7 == errCode ||
			50 == errCode ||
			52 == errCode ||
			60 == errCode ||
			61 == errCode ||
			62 == errCode ||
			64 == errCode ||
			66 == errCode ||
			67 == errCode ||
			68 == errCode ||
			70 == errCode ||
			81 == errCode || 
			82 == errCode ||
			83 == errCode) {
			ret = true;
		}

		return ret;
	}
	
	/**
	 * 根据视频加载广告配置，判断当前视频是否要播放前置广告
	 * @param videoInfo
	 * @return
	 */
	public static boolean isNeedPlayAd(TVK_PlayerVideoInfo videoInfo)
	{
		//视频加载广告配置
		boolean isNeedPlayAd = false;
		// The per-cid settings are chosen before logging, so the log shows the config that
		// actually drives the decision.
		TVK_MediaPlayerConfig.AdConfig adConfig = getAdConfig(videoInfo.getCid());
		StringBuilder enableAdBuilder = 
				new StringBuilder().append("AdConfig, use_ad: ").
				append(adConfig.isUse_ad()).append("\n").
				append(" adTimes_per_day: ").append(adConfig.getAd_times_one_day()).append("\n").
				append(" Min_interval_ad: ").append(adConfig.getMin_interval_ad()).append("\n").
				append(" Min_interval_thesame_ad: ").append(adConfig.getMin_interval_thesame_ad()).append("\n").
				append(" Min_videosize_for_skip_button: ").append(adConfig.getMin_videosize_for_skip_button()).append("\n").
				append(" Is_show_ad_detail: ").append(adConfig.isIs_show_ad_detail()).append("\n").
				append(" Show_ad_detail_time: ").append(adConfig.getShow_ad_detail_time()).append("\n").
				append(" Show_ad_mode: ").append(adConfig.getShow_ad_mode()).append("\n").
				append(" Num_of_ad_for_one_video: ").append(adConfig.getNum_of_ad_for_one_video()).append("\n").
				append(" Get_ad_timeout: ").append(adConfig.getGet_ad_timeout()).append("\n").
				append(" Min_videosize_for_play_ad: ").append(adConfig.getMin_videosize_for_play_ad()).append("\n").
				append(" full_screen_can_click: ").append(adConfig.isFull_screen_can_click());
		
		String enableAdDesc = enableAdBuilder.toString();
		
		Log.printTag(FILE_NAME, 0, 40, LOG_TAG, enableAdDesc);
		Log.printTag(FILE_NAME, 0, 40, LOG_TAG, "isNeedPlayAd, playType = " + videoInfo.getPlayType() + ", switchDef: " + videoInfo.getIfSwitchDefinition());
		
		// Play types 1, 3 and 4 never get an ad. Any other play type gets one only when use_ad is
		// on and the call is not a definition switch.
		if (adConfig.isUse_ad()) {
			if (videoInfo.getPlayType() == 1 || 
					videoInfo.getPlayType() == 4 ||
					videoInfo.getPlayType() == 3) {
				isNeedPlayAd = false;
			} else {
				if (videoInfo.getIfSwitchDefinition()) { 
					//切换清晰度时，不需要看广告
					isNeedPlayAd = false;
				}
				else {
					isNeedPlayAd = true;
				}
			}
		}
		
		return isNeedPlayAd;
	}
	
	/**
	 * 根据cid获取视频加载广告配置
	 * @param cid
	 * @return
	 */
	public static TVK_MediaPlayerConfig.AdConfig getAdConfig(String cid)
	{
		TVK_MediaPlayerConfig.AdConfig adConfig = null;
		// An empty cid or a missing list goes straight to the global config. Otherwise the first
		// entry whose cid matches, ignoring case, wins, and no match falls back to the global
		// config.
		if ( TextUtils.isEmpty(cid)
				|| TVK_MediaPlayerConfig.AdPlayerConfig.singleConfigs == null) {             	
			adConfig = TVK_MediaPlayerConfig.AdPlayerConfig.globalConfig;
		} else {
			boolean found = false;
			for (int i = 0; i < TVK_MediaPlayerConfig.AdPlayerConfig.singleConfigs.size(); i++) {
				TVK_MediaPlayerConfig.AdConfig conf = TVK_MediaPlayerConfig.AdPlayerConfig.
						singleConfigs.get(i);
				if (cid.equalsIgnoreCase(conf.getCid())) {
					adConfig = conf;
					found = true;
					break;
				}
			}
			if (!found) {
				adConfig = TVK_MediaPlayerConfig.AdPlayerConfig.globalConfig;
			}
		}
		
		return adConfig;
	}
}
