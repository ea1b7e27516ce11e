/*
 * Collects device and app facts once, then sends usage, playback and error statistics by two
 * routes. The first route sets fields on a native report object and then calls its report method.
 * The second sends form-encoded HTTP POSTs built from string maps. One instance is created by
 * getInstance, which also starts a Looper thread whose Handler runs the HTTP posts one at a time.
 * APP_ methods merge a common map with event fields and post to one endpoint. Player_ methods turn
 * enums into numeric codes, fill a step map plus the public player fields, and post to another
 * endpoint.
 */
package com.tencent.qqlivecore.protocol;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import java.io.BufferedReader;
import java.io.DataOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Serializable;
import java.net.HttpURLConnection;
import java.net.InetAddress;
import java.net.URL;
import java.net.URLEncoder;
import java.net.UnknownHostException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Holds device facts gathered once in init and the mutable player fields. Each Player_ report
 * copies those fields when it is built, so callers set them before calling a Player_ method.
 */
public class Statistic implements Serializable {
	/**
	 * 数据统计辅助类
	 *
	 */
	public static final String TAG = "Statistic";

	/**
	 * Thirty seconds in milliseconds: 30 * 1000 = 30000.
	 */
	public final static int TIME_30S = 30 * 1000;

	/**
	 * 命令
	 */
	private final static String STAT_CMD_OPEN_STATISTIC = "1001";
	/**
	 * Each APP_ method sends exactly one of these codes as its cmd field, so changing a value
	 * changes the cmd that method sends.
	 */
	private final static String STAT_CMD_CLOSE_STATISTIC = "1002";
	private final static String STAT_CMD_START_PLAY = "1003";
	private final static String STAT_CMD_PLAY_SUCCESS = "1004";
	private final static String STAT_CMD_PLAY_END = "1005";
	private final static String STAT_CMD_PLAY_STOP = "1006";
	private final static String STAT_CMD_ONLINE = "1007";
	private final static String STAT_CMD_SEARCH = "1008";

	private final static String STAT_CMD_DOWNLOAD_START = "1009";
	private final static String STAT_CMD_DOWNLOAD_SUCCESS = "1010";
	private final static String STAT_CMD_LOAD_PAGE = "1011";
	private final static String STAT_CMD_PALYER_BUFFERED = "1012";
	private final static String STAT_CMD_VIDEO_PLAY_SERVER_ERR = "1013";
	private final static String STAT_CMD_VIDEO_GETURL = "1014";

	/**
	 * Public, unlike the other command codes, so it can be read outside this class.
	 */
	public final static String STAT_CMD_CRASH_REPORT = "1015";
	private final static String STAT_CMD_MULTIPLE_COMMAND_BATCH = "1016";
	private final static String STAT_CMD_UI_VISIABLE_DURATION = "1017";
	private final static String STAT_CMD_WINDOWS_CRASH = "1018";
	private final static String STAT_CMD_APP_SUSPEND = "1019";
	private final static String STAT_CMD_APP_ACTIVATE_DURATION = "1020";
	private final static String STAT_CMD_CLICK_CHANNEL = "1021";
	private final static String STAT_CMD_CLICK_VIDEO_ITEM = "1022";
	private final static String STAT_CMD_BUFFER_TIMES_IN_5MINITUTES = "1023";
	private final static String STAT_CMD_APP_UPGRADE_SUCCESS = "1024";
	private final static String STAT_CMD_QQLOGIN_MODE = "1025";
	private final static String STAT_CMD_WEIBO_SHARE_SUCCESS = "1026";
	private final static String STAT_CMD_DLNA_DEVICE_FOUND = "1027";

	private final static String STAT_CMD_PLAY_IN_DLNA_DEVICE = "1028";
	private final static String STAT_CMD_RESORT_VIDEO_LIST = "1029";
	private final static String STAT_CMD_SERVER_DATA_ERROR = "1030";

	/**
	 * Sent by APP_NativeCrashed together with the crash log path.
	 */
	private final static String STAT_CMD_NATIVE_CRASH_REPORT = "1031";
	/**
	 * 播放平台
	 */
	public static final int ANDROID_PHONE = 2;
	/**
	 * mPlayerPlatform holds one of these two values. It is chosen by matchPlatform, sent as
	 * platform in player reports, and pushed to the native reporter as device type.
	 */
	public static final int ANDROID_PAD = 5;

	/**
	 * Written only inside the synchronized getInstance overloads and quit.
	 */
	private static Statistic _instance = null;
	private Context mContext;
	/**
	 * Volatile because the Looper thread writes it while getInstance polls it from the creating
	 * thread. postHttpRequestThread starts a fresh thread per request whenever it is null.
	 */
	public volatile Handler mHandler = null;

	/**
	 * getMarketId matches each channel name here exactly and case-sensitively. One of them is a
	 * bare numeric string rather than a package-style name, and the lookup treats it the same way.
	 */
	public static final String CHANNEL_DEFAULT = "com.tencent.qqlive.official.site";
	public static final String CHANNEL_TENCENT_MARKET = "com.tencent.qqlive.tencent.market";
	public static final String CHANNEL_ANDROID_MARKET = "com.tencent.qqlive.android.market";
	public static final String CHANNEL_MOBILE_MARKET = "com.tencent.qqlive.mobile.market";
	public static final String CHANNEL_91_MARKET = "com.tencent.qqlive.91.market";
	public static final String CHANNEL_NDUO_MARKET = "com.tencent.qqlive.nduo.market";
	public static final String CHANNEL_ANZHUO_MARKET = "com.tencent.qqlive.anzhuo.market";
	public static final String CHANNEL_YOUYI_MARKET = "com.tencent.qqlive.youyi.market";
	public static final String CHANNLE_YINGYONGHUI_MARKET = "com.tencent.qqlive.yingyonghui.market";
	public static final String CHANNEL_JIFENG_MARKET = "com.tencent.qqlive.jifeng.market";
	public static final String CHANNEL_JINLI_MARKET = "com.tencent.qqlive.jinli.market";
	public static final String CHANNEL_ZHONGXING_MARKET = "com.tencent.qqlive.zhongxing.market";
	public static final String CHANNEL_QIXING_MANUFACTUER = "com.tencent.qqlive.qixing.manufacturer";
	public static final String CHANNEL_MALATA = "com.tencent.qqlive.malata";
	public static final String CHANNEL_WEIXIN = "com.tencent.qqlive.weixin";
	public static final String CHANNEL_MEIZU_MARKET = "com.tencent.qqlive.meizu.market";
	public static final String CHANNEL_OPPO_MARKET = "com.tencent.qqlive.oppo.market";
	public static final String CHANNEL_WANDOUJIA = "com.tencent.qqlive.wandoujia";
	public static final String CHANNEL_SAMSUNG = "70189";
	public static final String CHANNEL_ANZHI_MARKET = "com.tencent.qqlive.anzhi.market";
	public static final String CHANNEL_ZHIHUIYUN_MARKET = "com.tencent.qqlive.zhihuiyun.market";
	public static final String CHANNEL_SAMSUNG_CUSTOMIZE = "com.tencent.qqlive.samsng";
	public static final String CHANNEL_AMAZON_MARKET = "com.tencent.qqlive.amazon.market";
	public static final String CHANNEL_HUAN_TV = "com.huan.tv";

	private static final long serialVersionUID = 1L;

	/**
	 * Static so setOzPlatform can change it before any instance exists. getInstance(Context)
	 * builds with it, init overwrites it with the platform it received, and every
	 * createCommonParams call sends its current value as ostype.
	 */
	private static int mOzPlatform = TencentVideo.PlatformForOZ.ANDROID_PHONE;

	/**
	 * Read from the system android_id setting in init. It seeds playerCmid, the native reporter's
	 * device id, and the hash input of the create*Id methods.
	 */
	private String GUID;
	/**
	 * Copied from the resource Configuration in init; both stay 0 if that configuration is null.
	 */
	private int MNC, MCC;
	/**
	 * Stays null when no telephony service is present; postHttpRequest then sends an empty imei
	 * value.
	 */
	private String IMEI;
	private String mAndroidVersion;
	private String mResolution;
	/**
	 * Holds the string "1" or "0", taken from isJailBroken in init.
	 */
	private String mJailBroken;
	/**
	 * Cached NETWORK_* value, refreshed each time getNetworkType or addDefaultExtraParams runs.
	 */
	private int mNetworkType;
	/**
	 * Set to "1" when the log class reports debug mode at init, otherwise "0"; sent as the debug
	 * field.
	 */
	private String mDebugEnaled;

	private String mQQLiveVersion;
	private String mModel;
	
	/**
	 * Channel name stored by setAppId. createCommonParams sends it as appid, which goes out empty
	 * if setAppId was never called.
	 */
	private static String mAppId;

	/**
	 * 数据交换格式，默认是mp4
	 */
	public int playerFormat = MP4_FORMAT;
	/**
	 * In this class the player fields are read only by addDefaultExtraParams. A Player_ report
	 * therefore carries whatever values were last assigned, even ones set for an earlier playback.
	 */
	public int playerIdx;
	/**
	 * 数据交换方式 selectMode=1表示自动切换，否则是手动
	 */
	public int playerAutoformat = 1;
	public int playerIspac;
	/**
	 * 播放平台
	 */
	public int mPlayerPlatform = ANDROID_PHONE;
	public int playerNetwork;
	public String playerExid;
	public int playerLevel;
	public int playerRnum;
	public int playerCpay;

	public String playerUin;
	public String playerCmid;
	public int playerType;
	public String playerUrl;
	public String playerVurl;// the real url that player uses to load video
								// data
	public String playerVersion;
	/**
	 * Player_HistoryNetworkSpeed also overwrites this after building its own map, so the new speed
	 * shows up only in later reports.
	 */
	public long playerClspeed; 
	public long playerBufferSize;
	public long playerLoadwait;
	public long playerBufferwait;
	public long playerPtime;

	/**
	 * Player_VideoPlayingTimes maps these to URL_* codes 1 to 3. unkown falls to the default
	 * branch and becomes URL_UNKNOWN (0).
	 */
	public enum UrlFrom {
		unkown, fromServer, fromDefault, fromOffLine
	}

	/**
	 * Player_PlayingDuration sends finished as 1 and unFinished as 2. unknown and autoNextEpisode
	 * both reach the default branch and send 0.
	 */
	public enum PlayingStatus {
		unknown, finished, unFinished, autoNextEpisode;
	}

	/**
	 * Player_FirstLoadingDuration sends noAds as 1, loadingAdsFinished as 2, loadingAdsUnfinished
	 * as 3, and unknown as 0.
	 */
	public enum LoadingAdsStatus {
		unknown, noAds, loadingAdsFinished, loadingAdsUnfinished;
	}

	/**
	 * The loading reports encode this differently. Step 30 numbers the six values 0 to 5 in order,
	 * while steps 50 and 60 skip 2 and use 0, 1, 3, 4, 5, 6.
	 */
	public enum FirstLoadingStatus {
		success, failed, switchKeySuccess, switchKeyFailed, switchUrlSuccess, switchUrlFailed;
	}

	/**
	 * Steps 31 and 61 send in30s as 0 and exceed30s as 1.
	 */
	public enum AgainLoadingStatus {
		in30s, exceed30s;
	}

	/**
	 * Steps 1009 and 1011 send success as 1, httpError as 2, cgiError as 3, cgiException as 4, and
	 * unknown as 0.
	 */
	public enum GetUrlStatus {
		unknown, success, httpError, cgiError, cgiException;
	}

	/**
	 * Every loading report turns these into 0 to 3 in declaration order. A null mode throws
	 * NullPointerException at the switch, as switching on a null enum does.
	 */
	public enum RequestMode {
		totalFile, logicSectionFile, range, hls;
	}

	/**
	 * Step 110 sends these as 0 to 3 in declaration order.
	 */
	public enum DownloadState {
		success, mannual_stop, request_failed, verify_failed;
	}

	/**
	 * RANGE_MODE shares the value 1 with MOBILE_TERMINAL, so the number alone cannot tell them
	 * apart.
	 */
	public static class EpisodeNum {
		public static final int HTTP_MODE = 0;// http mode, PC
		public static final int MOBILE_TERMINAL = 1;// mobile terminal
		public static final int RANGE_MODE = 1;// range mode, same with mobile
												// terminal
		public static final int HLS_MODE = 2;// hls mode
	}

	/**
	 * AUTO_MODE equals the default of playerAutoformat, which is 1.
	 */
	public static class SelectMode {
		public static final int MANUAL_MODE = 0;// manual mode
		public static final int AUTO_MODE = 1;// auto change mode
	}

	/**
	 * VOD_HLS and MP4_FORMAT share the value 2. playerFormat defaults to MP4_FORMAT, so a report
	 * with no format set sends format=2.
	 */
	public static final int VOD = 0x0;
	public static final int LIVE = 0x1;
	public static final int VOD_HLS = 0x2;
	public static final int VOD_WEB = 0x3;// 网页
	public static final int MP4_FORMAT = 0x2;

	public static final int FROM_START_POSITION = 0x0;
	public static final int FROM_LAST_POSITION = 0x1;

	public static final int LAUNCH_NEW_APP = 0x0;
	public static final int LAUNCH_FROM_INACTIVATE = 0x1;
	public static final int LAUNCH_FROM_WEIBO = 0x2;

	/**
	 * Numeric channel ids returned by getMarketId. Most fall between 0x32 and 0x48 (50 to 72),
	 * while MARKET_HUAN_TV is 0x12d (301). MARKET_DEFAULT (0x33, 51) is also the result for
	 * unknown names.
	 */
	public static final int MARKET_DEFAULT = 0x33;
	public static final int MARKET_ANDROID = 0x32;
	public static final int MARKET_TENCENT = 0x34;
	public static final int MARKET_MOBILE = 0x3e;
	public static final int MARKET_91 = 0x3C;
	public static final int MARKET_JIFENG = 0x35;
	public static final int MARKET_ANZHUO = 0x36;
	public static final int MARKET_ANZHI = 0x37;
	public static final int MARKET_NDUO = 0x38;
	public static final int MARKET_YOUYI = 0x39;
	public static final int MARKET_YINGYONGHUI = 0x3a;
	public static final int MARKET_QIXING_MANUFACTUER = 0x3b;
	public static final int MARKET_WEIXIN = 0x3d;
	public static final int MARKET_MALATA = 0x3f;
	public static final int MARKET_SAMSUNG = 0x40;
	public static final int MARKET_WANDOUJIA = 0x41;
	public static final int MARKET_OPPO = 0x42;
	public static final int MARKET_HUAWEI = 0x43;
	public static final int MARKET_JINLI = 0x44;
	public static final int MARKET_MEIZU = 0x45;
	public static final int MARKET_ZHONGXING = 0x46;
	public static final int MARKET_SAMSUNG_CUSTOMIZE = 0x47;
	public static final int MARKET_AMAZON = 0x48;
	public static final int MARKET_HUAN_TV = 0x12d;

	/**
	 * Form key under which APP_NativeCrashed sends the crash file path.
	 */
	private static final String NATIVE_CRASH_LOG = "nativecrashlog";
	public static final String STAT_CRASH_REPORT_SERVER = "http://report.example/crash_report";
	/**
	 * Compares the name with each CHANNEL_ constant in turn and returns the paired MARKET_ id.
	 * Null, empty or unmatched names keep the default 0x33, which is 51. For example,
	 * CHANNEL_91_MARKET yields 0x3C (60), while the same string in upper case matches nothing and
	 * yields 51.
	 */
	public static int getMarketId(String marketName) {
		int id = MARKET_DEFAULT;

		if (!TextUtils.isEmpty(marketName)) {
			if (CHANNEL_DEFAULT.equals(marketName)) {
				id = MARKET_DEFAULT;
			} else if (CHANNEL_ANDROID_MARKET.equals(marketName)) {
				id = MARKET_ANDROID;
			} else if (CHANNEL_TENCENT_MARKET.equals(marketName)) {
				id = MARKET_TENCENT;
			} else if (CHANNEL_JIFENG_MARKET.equals(marketName)) {
				id = MARKET_JIFENG;
			} else if (CHANNEL_ANZHUO_MARKET.equals(marketName)) {
				id = MARKET_ANZHUO;
			} else if (CHANNEL_ANZHI_MARKET.equals(marketName)) {
				id = MARKET_ANZHI;
			} else if (CHANNEL_NDUO_MARKET.equals(marketName)) {
				id = MARKET_NDUO;
			} else if (CHANNEL_YOUYI_MARKET.equals(marketName)) {
				id = MARKET_YOUYI;
			} else if (CHANNLE_YINGYONGHUI_MARKET.equals(marketName)) {
				id = MARKET_YINGYONGHUI;
			} else if (CHANNEL_QIXING_MANUFACTUER.equals(marketName)) {
				id = MARKET_QIXING_MANUFACTUER;
			} else if (CHANNEL_91_MARKET.equals(marketName)) {
				id = MARKET_91;
			} else if (CHANNEL_WEIXIN.equals(marketName)) {
				id = MARKET_WEIXIN;
			} else if (CHANNEL_MOBILE_MARKET.equals(marketName)) {
				id = MARKET_MOBILE;
			} else if (CHANNEL_MALATA.equals(marketName)) {
				id = MARKET_MALATA;
			} else if (CHANNEL_SAMSUNG.equals(marketName)) {
				id = MARKET_SAMSUNG;
			} else if (CHANNEL_WANDOUJIA.equals(marketName)) {
				id = MARKET_WANDOUJIA;
			} else if (CHANNEL_OPPO_MARKET.equals(marketName)) {
				id = MARKET_OPPO;
			} else if (CHANNEL_ZHIHUIYUN_MARKET.equals(marketName)) {
				id = MARKET_HUAWEI;
			} else if (CHANNEL_JINLI_MARKET.equals(marketName)) {
				id = MARKET_JINLI;
			} else if (CHANNEL_MEIZU_MARKET.equals(marketName)) {
				id = MARKET_MEIZU;
			} else if (CHANNEL_ZHONGXING_MARKET.equals(marketName)) {
				id = MARKET_ZHONGXING;
			} else if (CHANNEL_SAMSUNG_CUSTOMIZE.equals(marketName)) {
				id = MARKET_SAMSUNG_CUSTOMIZE;
			} else if (CHANNEL_AMAZON_MARKET.equals(marketName)) {
				id = MARKET_AMAZON;
			} else if (CHANNEL_HUAN_TV.equals(marketName)) {
				id = MARKET_HUAN_TV;
			}
		}
		return id;
	}

	/**
	 * getNetWorkType returns these values. Any active network whose type name is not "wifi" counts
	 * as NETWORK_3G, whatever kind it is.
	 */
	public static final int NETWORK_NONE = 0;// no network
	public static final int NETWORK_WIFI = 1;// wifi network
	public static final int NETWORK_3G = 2;// 3G network

	/**
	 * Stays 0 until reportAppStart runs. reprotAppExit sets a duration only when its computed
	 * difference is positive.
	 */
	private long mAppStartTime = 0;

	static {
		// Loads the native library once, when the class loads. If the library is missing, the
		// native reporter's enable flag is set false instead of failing class initialisation, and
		// the HTTP route keeps working.
		try {
			System.loadLibrary("sta_jni");
		} catch (UnsatisfiedLinkError e) {
			JniReport.setJniReportEnable(false);
			QQLiveLog.i("statistic", "load library error"+e.toString());
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Created in the constructor before init, which pushes device id, OS version, MCC/MNC, network
	 * type and device type into it. The report* methods set fields on this single object and then
	 * call report().
	 */
	private JniReport mJniReport = null;

	/**
	 * The five module ids that isValidModule accepts.
	 */
	private static final int mModuleFilter[] = { TencentVideo.Module.FOCUS_BANNER, TencentVideo.Module.RECOMMEND_DATA, TencentVideo.Module.GET_VIDEO_DETAIL, TencentVideo.Module.CHANNEL_LIST, TencentVideo.Module.SEARCH_KEYWORD };

	public String getGUID() {
		return GUID;
	}

	public int getMCC() {
		return MCC;
	}

	public int getMNC() {
		return MNC;
	}

	/**
	 * Queries connectivity again on every call and caches the result. The other getters return
	 * values fixed in init.
	 */
	public int getNetworkType() {
		mNetworkType = getNetWorkType(mContext);

		return mNetworkType;
	}
	
	/**
	 * Static so it can run before getInstance(Context), which builds the instance with this value;
	 * init calls it again with its own argument.
	 */
	public static void setOzPlatform(int platform){
		mOzPlatform = platform;
	}

	public String getResolution() {
		return mResolution;
	}

	/**
	 * Runs once, from the constructor. mJniReport must already exist, because most steps also push
	 * their value into it. The method collects device facts into fields and builds a summary
	 * string of id, OS version, app version, model and resolution. It ends with matchPlatform.
	 */
	private void init(int ozPlatform) {
		this.GUID = Settings.System
				.getString(mContext.getContentResolver(), "android_id");

		// Overwrites the static platform, so from here on createCommonParams sends this instance's
		// platform as ostype.
		setOzPlatform(ozPlatform);
		playerCmid = GUID;
		mJniReport.setDeviceId(GUID);
		
		String strSys = "";

		strSys += "设备ID:" + GUID;
		
		// Only a missing telephony service is checked here; in that case IMEI stays null.
		TelephonyManager tm = (TelephonyManager) mContext
				.getSystemService(Context.TELEPHONY_SERVICE);
		if (tm != null) {
			this.IMEI = tm.getDeviceId();
		}
		this.mAndroidVersion = Build.VERSION.RELEASE;
		strSys += ";Android版本号:" + this.mAndroidVersion;
		mJniReport.setOsVersion(mAndroidVersion);
		Configuration mConfiguration = mContext.getResources()
				.getConfiguration();
		// If the configuration is null, the MCC and MNC fields keep 0 and the native reporter gets
		// neither value.
		if (mConfiguration != null) {
			this.MCC = mConfiguration.mcc;
			this.MNC = mConfiguration.mnc;
		
			mJniReport.setMcc(mConfiguration.mcc);
			mJniReport.setMnc(mConfiguration.mnc);
		}

		if (isJailBroken()) {
			this.mJailBroken = "1";
		} else {
			this.mJailBroken = "0";
		}

		// Only a snapshot; later reports query the network again rather than use this value.
		mNetworkType = getNetWorkType(mContext);
		mJniReport.setNetworkType(mNetworkType);

		if(QQLiveLog.isDebug()) {
			this.mDebugEnaled = "1";
		} else {
			this.mDebugEnaled = "0";
		}

		// Empty when the package lookup fails, and playerVersion inherits that empty value.
		this.mQQLiveVersion = getAppVersionName(mContext);
		strSys += ";APP版本号:" + this.mQQLiveVersion;
		playerVersion = mQQLiveVersion;


		this.mModel = android.os.Build.MODEL;
		strSys += ";设备型号:" + this.mModel;

		// Width then height in the current orientation; a 720 by 1280 portrait screen gives
		// "720*1280".
		this.mResolution = "" + mContext.getResources().getDisplayMetrics().widthPixels + "*"
				+ mContext.getResources().getDisplayMetrics().heightPixels;

		strSys += ";设备分辨率:" + this.mResolution;
		
		// Five label:value pairs joined by semicolons are handed to another class's setInfoList.
		TencentVideo.setInfoList(strSys);
		// Must come last, since it sets mPlayerPlatform and pushes it to the already created
		// native reporter.
		matchPlatform(ozPlatform);
	}

	/**
	 * Stores the channel name and also publishes its numeric market id as a decimal string, so an
	 * unknown name publishes "51".
	 */
	public static void setAppId(String appId) {
		mAppId = appId;
		TencentVideo.setMarketId(Integer.toString(getMarketId(appId)));
	}

	public static String getAppId() {
		return mAppId;
	}

	public JniReport getJniReport() {
		return mJniReport;
	}

	/**
	 * Fills the exception fields of the shared native report, then sets the command, and calls
	 * report() last. Unlike reportException, it sets no error number.
	 */
	public void reportCgiException(int cgiNo, String cgiUrl, String strCause) {
		getJniReport().setExceptionModuleId(cgiNo);
		getJniReport().setExceptionUrl(cgiUrl);
		getJniReport().setExceptionDesc(strCause);

		getJniReport().setCommand(JniStatistic.CMD_EXCEPTION);
		getJniReport().report();
	}

	/**
	 * Same sequence as reportCgiException, plus the page number stored as the exception error
	 * number.
	 */
	public void reportException(int cgiNo,int pageNo,String cgiUrl, String strCause) {
		getJniReport().setExceptionModuleId(cgiNo);
		getJniReport().setExceptionUrl(cgiUrl);
		getJniReport().setExceptionDesc(strCause);
		getJniReport().setExceptionErrorNo(pageNo);
		getJniReport().setCommand(JniStatistic.CMD_EXCEPTION);
		getJniReport().report();
	}

	/**
	 * Records the start time that reprotAppExit later subtracts, then sends a UV command marked
	 * APP_START after refreshing the stable parameters.
	 */
	public void reportAppStart() {
		mAppStartTime = System.currentTimeMillis();
		getJniReport().setLaunchTime(mAppStartTime);
		getJniReport().initStableParameter();
		getJniReport().setAppStartOrExit(JniReport.APP_START);
		getJniReport().setCommand(JniStatistic.CMD_UV);
		getJniReport().report();

	}

	public void reportBehaveStatistic() {

		getJniReport().reportBehaveStatistic();
	}

	public void setBehaveAction(int behaveKey) {
		getJniReport().setBehaveAction(behaveKey);
	}

	
	/**
	 * The duration is the milliseconds since reportAppStart, cast to int. For example, a start at
	 * 1000000 and an exit at 1600000 give 600000. A result of zero or less skips the setter.
	 */
	public void reprotAppExit() {
		getJniReport().initStableParameter();
		getJniReport().setAppStartOrExit(JniReport.APP_EXIT);
		int appActivateDuration = (int) (System.currentTimeMillis() - mAppStartTime);
		if(appActivateDuration > 0) {
			getJniReport().setAppActivateDuration(appActivateDuration);
		}
			
		getJniReport().setCommand(JniStatistic.CMD_UV);
		getJniReport().report();
	}

	/**
	 * Same UV command as reportAppStart, marked APP_ACTIVATE, and the start time is not touched.
	 */
	public void reportAppActivate() {
		getJniReport().initStableParameter();

		getJniReport().setAppStartOrExit(JniReport.APP_ACTIVATE);
		getJniReport().setCommand(JniStatistic.CMD_UV);
		getJniReport().report();
	}

	/**
	 * Same UV command, marked as a launch from a push message.
	 */
	public void reportAppLaunchedByPushMsg() {
		getJniReport().initStableParameter();

		getJniReport().setAppStartOrExit(JniReport.APP_LAUNCHED_FROM_PUSH);
		getJniReport().setCommand(JniStatistic.CMD_UV);
		getJniReport().report();
	}

	/**
	 * Linear search of mModuleFilter; it returns true only for one of its five ids.
	 */
	public boolean isValidModule(int moduleId) {
		boolean bRet = false;

		for (int i = 0; i < mModuleFilter.length; i++) {
			if (moduleId == mModuleFilter[i]) {
				bRet = true;
				break;
			}

		}

		return bRet;
	}

	/**
	 * @param cgiNo
	 * @param cgiUrl
	 * @param connect_t
	 * @param ptime
	 */
	public void reportDuration(int cgiNo, String cgiUrl, int connect_t,
			int ptime) {
		// changeDomainToIp does a DNS lookup on the calling thread before the report is sent. The
		// server IP field is empty when the host cannot be found.
		getJniReport().setModuleId(cgiNo);
		getJniReport().setReqConnectionDuration(connect_t);
		getJniReport().setModuleReqDuration(ptime);
		getJniReport().setModuleReqUrl(cgiUrl);
		getJniReport().setModuleReqServerIp(changeDomainToIp(cgiUrl));
		getJniReport().setCommand(JniStatistic.CMD_REQUEST_DURATION);
		getJniReport().report();
	}

	/**
	 * 将域名转换成ip
	 */
	public static String changeDomainToIp(String domain) {
		// Returns "" for null input, for no pattern match, or when the lookup fails.
		String strIp = "";

		if (domain != null) {
			Pattern p = Pattern.compile("[^//]*?\\.(com|cn|net|org|biz|info|cc|tv)", Pattern.CASE_INSENSITIVE);// 正则匹配过滤包含域名和www，com之类
			Matcher matcher = p.matcher(domain);
			if (matcher.find()) {
				String host = matcher.group();
				InetAddress inetIp;
				try {
					// getByName blocks until name resolution finishes or fails.
					inetIp = InetAddress.getByName(host);
					strIp = inetIp.getHostAddress();
				} catch (UnknownHostException e) {
					QQLiveLog.i(TAG, "Convert IP failed"+e.toString());
					e.printStackTrace();
				}// 通过域名取得IP到字符串
			}
		}
		return strIp;
	}

	private static final String CONTENT_TYPE = "Content-Type";
	private static final String CONTENT_TYPE_VALUE = "application/x-www-form-urlencoded";
	/**
	 * Used for both the connect timeout and the read timeout, so a stalled report can hold its
	 * thread for about 3 s in each phase.
	 */
	private static final int SOCKET_TIMEOUT = 3000;
	private static final int DEFAULT = 0;
	/**
	 * Player_VideoPlayingTimes sends these codes as val1 for each UrlFrom value.
	 */
	public static final int URL_UNKNOWN = 0;
	public static final int URL_FROM_SERVER = 1;
	public static final int URL_FROM_DEFAULT = 2;

	public static final int URL_FROM_OFFLINE = 3;

	/**
	 * 状态的字符串定义
	 */
	private static final String STATE_DISABLE = "0";
	private static final String STATE_ENABLE = "1";

	/**
	 * 统计域名
	 */
	private static final String STAT_HOST = "http://report.example/stat_start";
	/**
	 * APP_ methods post to STAT_HOST and Player_ methods post here. The two bodies come from
	 * different builders, so their field sets differ.
	 */
	private static final String STAT_PLAYER = "http://report.example/report/play";

	/**
	 * 统计字头的定义
	 * 
	 */
	private static final String TAG_IMEI = "imei";
	/**
	 * Form field names used by createCommonParams. TAG_WIFI carries the full NETWORK_* code (0, 1
	 * or 2), not a yes/no flag.
	 */
	private static final String TAG_OSTYPE = "ostype";
	private static final String TAG_MCC = "mcc";
	private static final String TAG_MNC = "mnc";
	private static final String TAG_JAILBROKEN = "jailbroken";
	private static final String TAG_WIFI = "wifi";
	private static final String TAG_DEBUG = "debug";
	private static final String TAG_VERSION = "version";
	private static final String TAG_OSVER = "osver";
	private static final String TAG_MODEL = "model";
	private static final String TAG_RESOLUTION = "resolution";
	private static final String TAG_CMD = "cmd";

	private static final String TAG_GUID = "guid";
	/**
	 * The ctime value is the getCurrentDate string. The player builder also writes a literal
	 * "ctime" key.
	 */
	private static final String TAG_CTIME = "ctime";
	private static final String TAG_DATE = "date";

	/** 取播放地址统计字头的定义 */
	private static final String TAG_VID = "vid";
	private static final String TAG_TYPE = "type";
	private static final String TAG_VT = "vt";
	private static final String TAG_BI = "bi";
	private static final String TAG_BT = "bt";
	private static final String TAG_VAL1 = "val1";
	private static final String TAG_VAL2 = "val2";

	/** 播放地址统计 */
	private static final String TAG_LOADTIME = "loadtime";

	/** 点击频道项统计 */
	private static final String TAG_MODULEID = "module_id";

	private static final String TAG_RID = "rid";
	private static final String TAG_COVERID = "cid";

	/** 业务逻辑数据错误 */
	private static final String TAG_DESC = "description";

	/**
	 * Fields of a step map. step names the report kind (4, 5, 6, 30, 31, 32, 50, 60, 61, 62, 70,
	 * 110, 1009 or 1011 in this class), and val, val1, val2, bi and bt hold that kind's values in
	 * fixed positions.
	 */
	private static final String TAG_VAL = "val";
	private static final String TAG_PID = "pid";
	private static final String TAG_STEP = "step";
	private static final String TAG_PTIME = "ptime";
	private static final String TAG_CPAY = "cpay";
	private static final String TAG_PLATFORM = "platform";
	private static final String TAG_NETWORK = "network";

	/************ 数据统计单例封装 ****************/
	public static synchronized Statistic getInstance(Context context) {
		// Only the first call builds the singleton, and it uses the static mOzPlatform as the
		// platform. A background thread then prepares its own Looper and assigns mHandler, which
		// the call waits for, so reports queue on that thread from the start.
		if (Statistic._instance == null) {
			Statistic._instance = new Statistic(context, mOzPlatform);
			(new Thread(new Runnable() {
				public void run() {
					Looper.prepare();

					// _instance was assigned before start(), and starting a thread makes earlier
					// writes visible to it, so this read sees the new object.
					_instance.mHandler = new Handler();
					Looper.loop();
				}
			})).start();

			// Polls every 50 ms while still holding the class lock, so the other synchronized
			// statics, such as getInstance() and quit, wait too.
			while (_instance.mHandler == null) {
				try {
					Thread.sleep(50);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
			}
		}

		return Statistic._instance;
	}

	/**
	 * 根据平台设置播放平台
	 * 
	 * @param platform
	 * */
	private void matchPlatform(int platform) {
		// Any platform other than these two leaves mPlayerPlatform at its current value,
		// ANDROID_PHONE by default, and that value is still pushed as the device type.
		switch (platform) {
		case TencentVideo.PlatformForOZ.ANDROID_PAD:

			mPlayerPlatform = ANDROID_PAD;

			break;
		case TencentVideo.PlatformForOZ.ANDROID_PHONE:

			mPlayerPlatform = ANDROID_PHONE;
			break;
		default:

		}

		mJniReport.setDeviceType(mPlayerPlatform);
		
	}

	/**
	 * The platform argument matters only when this call creates the instance; later calls return
	 * the existing one and ignore it.
	 */
	public static synchronized Statistic getInstance(Context context, int platform) {
		if (Statistic._instance == null) {
			Statistic._instance = new Statistic(context, platform);
			(new Thread(new Runnable() {
				public void run() {
					Looper.prepare();

					_instance.mHandler = new Handler();
					Looper.loop();
				}
			})).start();

			while (_instance.mHandler == null) {
				try {
					Thread.sleep(50);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
			}
		}

		return Statistic._instance;
	}

	/**
	 * Returns null before any creating call and after quit, so callers must check the result.
	 */
	public static synchronized Statistic getInstance() {
		return Statistic._instance;
	}

	/**
	 * Quitting the Looper drops queued reports that have not run yet. Clearing the singleton makes
	 * the next getInstance build a fresh one with a new handler thread.
	 */
	public static synchronized void quit() {
		if (_instance != null) {
			// mHandler is non-null here because creation waited until the Looper thread had
			// assigned it.
			_instance.mHandler.getLooper().quit();
			_instance = null;
		}
	}

	/**
	 * 构造方法
	 */
	private Statistic(Context context,int platform) {
		// mJniReport is created before init because init writes into it.
		this.mContext = context;		
		mJniReport = new JniReport();
		init(platform);
	}

	/**
	 * 生成统计请求的公共参数
	 * 
	 * @return
	 */
	private HashMap<String, String> createCommonParams() {
		// A new map per APP_ call, so callers can add keys without affecting other reports. The
		// wifi and ctime values are read at call time; the rest come from fields fixed in init.
		// Null values such as IMEI stay in the map and are posted as empty strings.
		HashMap<String, String> projectParams = new HashMap<String, String>();
		projectParams.put(TAG_GUID, GUID);
		projectParams.put(TAG_IMEI, IMEI);

		projectParams.put(TAG_OSTYPE, Integer.toString(mOzPlatform));
		projectParams.put(TAG_MCC, Integer.toString(MCC));
		projectParams.put(TAG_MNC, Integer.toString(MNC));

		projectParams.put(TAG_JAILBROKEN, mJailBroken);

		projectParams.put(TAG_WIFI,
				Integer.toString(getNetWorkType(this.mContext)));
		projectParams.put(TAG_DEBUG, mDebugEnaled);
		projectParams.put(TAG_CTIME, getCurrentDate());
		projectParams.put(TAG_VERSION, mQQLiveVersion);
		projectParams.put(TAG_OSVER, mAndroidVersion);
		projectParams.put(TAG_MODEL, mModel);
		projectParams.put(TAG_RESOLUTION, mResolution);
		projectParams.put("appid", mAppId);

		return projectParams;
	}

	/**
	 * Every APP_ method follows one pattern: common fields, its cmd code, event fields, then an
	 * asynchronous post to STAT_HOST. A key an APP_ method adds replaces any common key with the
	 * same name.
	 */
	public void APP_OpenStatistic(int launchType) {
		HashMap<String, String> params = createCommonParams();

		params.put(TAG_CMD, STAT_CMD_OPEN_STATISTIC);
		params.put(TAG_TYPE, Integer.toString(launchType));
		postHttpRequestThread(params, STAT_HOST);
	}

	/**
	 * 关闭应用
	 * 
	 * @param loadTime
	 *            关闭时应用启动时长
	 */
	public void APP_CloseStatistic(int loadTime) {
		HashMap<String, String> params = createCommonParams();

		params.put(TAG_CMD, STAT_CMD_CLOSE_STATISTIC);
		// The load time is sent as a decimal string under loadtime.
		params.put(TAG_LOADTIME, Integer.toString(loadTime));
		postHttpRequestThread(params, STAT_HOST);

	}

	/**
	 * 开始播放
	 * 
	 * @param url
	 *            播放地址
	 * @param vid
	 *            vid
	 * @param urlType
	 * @param vtype
	 *            视频类型
	 */
	public void APP_StartPlay(String url, String vid, int urlType, int vtype) {

		HashMap<String, String> params = createCommonParams();

		params.put(TAG_CMD, STAT_CMD_START_PLAY);
		// The url and vid values are posted as empty fields when null. urlType goes under type and
		// the video type under vtype.
		params.put("url", url);
		params.put(TAG_VID, vid);
		params.put(TAG_TYPE, Integer.toString(urlType));
		params.put("vtype", Integer.toString(vtype));
		postHttpRequestThread(params, STAT_HOST);
	}

	/**
	 * 播放成功
	 * 
	 * @param loadTime
	 * @param url
	 * @param vtype
	 * @param vid
	 */
	public void APP_PlaySuccess(long loadTime, String url, int vtype, String vid) {
		HashMap<String, String> params = createCommonParams();

		params.put(TAG_CMD, STAT_CMD_PLAY_SUCCESS);
		// The load time is a long here, sent under loadtime.
		params.put(TAG_LOADTIME, Long.toString(loadTime));
		params.put("url", url);
		params.put(TAG_VID, vid);
		params.put("vtype", Integer.toString(vtype));

		postHttpRequestThread(params, STAT_HOST);
	}

	/**
	 * 播放结束
	 * 
	 * @param url
	 * @param vid
	 * @param vtype
	 * @param loadTime
	 * @param buffer_t
	 * @param pause_t
	 * @param seek_t
	 */
	public void APP_PlayEnd(long loadTime, String url, int vtype, String vid,
			int buffer_t, int pause_t, int seek_t) {
		HashMap<String, String> params = createCommonParams();

		params.put(TAG_CMD, STAT_CMD_PLAY_END);
		params.put(TAG_LOADTIME, Long.toString(loadTime));
 
		params.put("url", url);
		params.put(TAG_VID, vid);
		params.put("vtype", Integer.toString(vtype));

		// The buffer, pause and seek counts go under buffer_t, pause_t and seek_t as decimal
		// strings.
		params.put("buffer_t", Integer.toString(buffer_t));
		params.put("pause_t", Integer.toString(pause_t));
		params.put("seek_t", Integer.toString(seek_t));

		postHttpRequestThread(params,STAT_HOST);
	}

	/**
	 * 停止播放
	 * 
	 * @param loadTime
	 * @param urlType
	 * @param url
	 * @param vtype
	 * @param vid
	 * @param buffer_t
	 * @param pause_t
	 * @param seek_t
	 */
	public void APP_PlayStop(int loadTime, int urlType, String url, int vtype,
			String vid, int buffer_t, int pause_t, int seek_t) {
		HashMap<String, String> params = createCommonParams();

		params.put(TAG_CMD, STAT_CMD_PLAY_STOP);
		params.put(TAG_LOADTIME, Integer.toString(loadTime));

		params.put("url", url);
		params.put(TAG_VID, vid);
		params.put("vtype", Integer.toString(vtype));

		// Same trio of counters as APP_PlayEnd, while the load time is an int.
		params.put("buffer_t", Integer.toString(buffer_t));
		params.put("pause_t", Integer.toString(pause_t));
		params.put("seek_t", Integer.toString(seek_t));

		postHttpRequestThread(params,STAT_HOST);
	}

	/**
	 * @param ptime
	 * @param url
	 * @param vid
	 */
	public void APP_Online(int ptime, String url, String vid) {
		HashMap<String, String> params = createCommonParams();

		params.put(TAG_CMD, STAT_CMD_ONLINE);
		params.put(TAG_TYPE, Integer.toString(ptime));
		params.put("url", url);
		params.put(TAG_VID, vid);
		postHttpRequestThread(params,STAT_HOST);
	}

	/**
	 * 搜索
	 * 
	 * @param type
	 *            1:输入 0: 热词
	 * @param vtype
	 * @param key
	 */
	public void APP_Search(int type, int vtype, String key) {
		HashMap<String, String> params = createCommonParams();

		params.put(TAG_CMD, STAT_CMD_SEARCH);
		params.put(TAG_TYPE, Integer.toString(type));
		params.put("vtype", Integer.toString(vtype));
		// The keyword goes into the map raw; postHttpRequest URL-encodes it as UTF-8, so a space
		// becomes '+'.
		params.put("keyword", key);

		postHttpRequestThread(params,STAT_HOST);
	}

	/**
	 * 下载开始
	 * 
	 * 下载开始统计
	 * 
	 * @param vid
	 * @param url
	 * @param vsize
	 */
	public void APP_DownloadStart(String url, String vid, int vsize) {
		HashMap<String, String> params = createCommonParams();

		params.put(TAG_CMD, STAT_CMD_DOWNLOAD_START);
		params.put("url", url);
		params.put(TAG_VID, vid);
		// The video size is sent as a decimal int under vsize.
		params.put("vsize", Integer.toString(vsize));

		postHttpRequestThread(params,STAT_HOST);
	}

	/**
	 * 下载成功
	 * 
	 * 下载成功统计
	 * 
	 * @param loading
	 * @param url
	 * @param vid
	 * @param vsize
	 */
	public void APP_DownloadSuccess(int loading, String url, String vid,
			int vsize) {
		HashMap<String, String> params = createCommonParams();

		params.put(TAG_CMD, STAT_CMD_DOWNLOAD_SUCCESS);
		// The loading argument is sent under loadtime.
		params.put(TAG_LOADTIME, Integer.toString(loading));
		params.put("url", url);
		params.put(TAG_VID, vid);
		params.put("vsize", Integer.toString(vsize));

		postHttpRequestThread(params,STAT_HOST);
	}

	/**
	 * 页面加载
	 * 
	 * 页面加载统计
	 * 
	 * @param page
	 *            页面名称
	 * @param loadTm
	 *            页面加载耗时
	 */
	public void APP_LoadPage(String page, long loadTm) {
		HashMap<String, String> params = createCommonParams();

		params.put(TAG_CMD, STAT_CMD_LOAD_PAGE);
		// The page name travels under the url key.
		params.put("url", page);
		params.put(TAG_LOADTIME, Long.toString(loadTm));

		postHttpRequestThread(params,STAT_HOST);
	}

	/**
	 * 
	 * 播放器缓冲统计
	 * 
	 * @param url
	 *            实际播放原始链接
	 * @param vid
	 * @param vtype
	 * @param loadTm
	 * @param pos
	 */
	public void APP_BufferStatistic(String url, String vid, int vtype,
			long loadTm, int pos) {
		HashMap<String, String> params = createCommonParams();

		params.put(TAG_CMD, STAT_CMD_PALYER_BUFFERED);
		params.put("url", url);
		params.put(TAG_VID, vid);
		params.put("vtype", Integer.toString(vtype));
		params.put(TAG_LOADTIME, Long.toString(loadTm));
		// The playback position is sent as pos.
		params.put("pos", Integer.toString(pos));

		postHttpRequestThread(params,STAT_HOST);
	}

	/**
	 * 播放器异常
	 * 
	 * 播放器异常统计
	 * 
	 * @param url
	 *            实际播放原始链接
	 * @param vid
	 * @param vtype
	 * @param error
	 *            错误
	 */
	public void APP_PlayError(String url, String vid, int vtype, int error) {
		HashMap<String, String> params = createCommonParams();

		params.put(TAG_CMD, STAT_CMD_VIDEO_PLAY_SERVER_ERR);
		params.put("url", url);
		params.put(TAG_VID, vid);
		params.put("vtype", Integer.toString(vtype));
		// The error number is sent under err.
		params.put("err", Integer.toString(error));

		postHttpRequestThread(params,STAT_HOST);
	}

	/**
	 * 
	 * 取播放地址
	 * 
	 * @param url
	 *            实际播放原始链接
	 * @param vid
	 * @param type
	 * @param loadtime
	 *            加载时间
	 * @param vtype
	 */
	public void APP_GetUrl(String url, String vid, int type, long loadtime,
			int vtype) {

		HashMap<String, String> params = createCommonParams();

		params.put(TAG_CMD, STAT_CMD_VIDEO_GETURL);
		params.put("url", url);
		params.put(TAG_VID, vid);
		params.put(TAG_TYPE, Integer.toString(type));
		// Carries both the URL kind under type and the fetch time under loadtime.
		params.put(TAG_LOADTIME, Long.toString(loadtime));
		params.put("vtype", Integer.toString(vtype));

		postHttpRequestThread(params,STAT_HOST);
	}

	public static String getCurrentDate() {
		// A new formatter per call, so no instance is shared across the reporting threads, since
		// SimpleDateFormat is not thread-safe. It uses the default time zone and always produces
		// 23 characters.
		SimpleDateFormat sDateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss SSS");

		return sDateFormat.format(new Date());
	}


	/**
	 * APP运行时的视觉停留
	 */
	public void APP_UiVisiableDuration(int duration) {

		HashMap<String, String> params = createCommonParams();
		params.put(TAG_CMD, STAT_CMD_UI_VISIABLE_DURATION);
		// The visible duration is sent under duration.
		params.put("duration", Integer.toString(duration));

		postHttpRequestThread(params, STAT_HOST);

	}

	public void APP_Suspend() {

		HashMap<String, String> params = createCommonParams();
		params.put(TAG_CMD, STAT_CMD_APP_SUSPEND);
		// Replaces the common resolution entry with the same field value.
		params.put("resolution", mResolution);

		postHttpRequestThread(params, STAT_HOST);

	}

	public void APP_ActivateDuration(int duration) {

		HashMap<String, String> params = createCommonParams();
		params.put(TAG_CMD, STAT_CMD_APP_ACTIVATE_DURATION);
		params.put("duration", Integer.toString(duration));

		postHttpRequestThread(params, STAT_HOST);

	}

	public void APP_ClickChannelItem(int moduleId) {

		HashMap<String, String> params = createCommonParams();
		params.put(TAG_CMD, STAT_CMD_CLICK_CHANNEL);
		// The module id is sent under module_id.
		params.put(TAG_MODULEID, Integer.toString(moduleId));

		postHttpRequestThread(params, STAT_HOST);

	}

	public void APP_ClickVideoItem(String coverId) {

		HashMap<String, String> params = createCommonParams();
		params.put(TAG_CMD, STAT_CMD_CLICK_VIDEO_ITEM);
		// The cover id is sent under cid.
		params.put(TAG_COVERID, coverId);

		postHttpRequestThread(params, STAT_HOST);

	}

	public void APP_BufferTimesIn5Minutes(int vType, String vid, int buffer_t) {

		HashMap<String, String> params = createCommonParams();

		params.put(TAG_CMD, STAT_CMD_BUFFER_TIMES_IN_5MINITUTES);
		params.put("vtype", Integer.toString(vType));
		params.put(TAG_VID, vid);
		// The buffer count is sent under buffer_t, with vtype and vid alongside.
		params.put("buffer_t", Integer.toString(buffer_t));

		postHttpRequestThread(params, STAT_HOST);
	}


	public void APP_UpgradeSuccess() {
		HashMap<String, String> params = createCommonParams();
		// Only the common fields plus the cmd code are sent.
		params.put(TAG_CMD, STAT_CMD_APP_UPGRADE_SUCCESS);

		postHttpRequestThread(params, STAT_HOST);

	}


	public void APP_QQLoginMode(String uin, int loginMode) {

		HashMap<String, String> params = createCommonParams();
		params.put(TAG_CMD, STAT_CMD_QQLOGIN_MODE);
		// The account number goes under uid here, while the player reports use the uin key.
		params.put("uid", uin);
		params.put("mode", Integer.toString(loginMode));

		postHttpRequestThread(params, STAT_HOST);

	}



	public void APP_ShareWeiboSuccess(String uin, int shareMode) {
		HashMap<String, String> params = createCommonParams();
		params.put(TAG_CMD, STAT_CMD_WEIBO_SHARE_SUCCESS);
		params.put("uid", uin);
		params.put("mode", Integer.toString(shareMode));

		postHttpRequestThread(params, STAT_HOST);

	}

	public void APP_DlnaDeviceFound(String dlnaDeviceName) {

		HashMap<String, String> params = createCommonParams();
		params.put(TAG_CMD, STAT_CMD_DLNA_DEVICE_FOUND);
		// The device name is sent under device_id.
		params.put("device_id", dlnaDeviceName);

		postHttpRequestThread(params, STAT_HOST);
	}


	public void APP_PlayInDlnaDevice(String vid) {
		HashMap<String, String> params = createCommonParams();
		params.put(TAG_CMD, STAT_CMD_PLAY_IN_DLNA_DEVICE);
		params.put(TAG_VID, vid);

		postHttpRequestThread(params, STAT_HOST);
	}

	public void APP_ReSortVideoList(int sortId) {

		HashMap<String, String> params = createCommonParams();

		params.put(TAG_CMD, STAT_CMD_RESORT_VIDEO_LIST);
		// The sort id is sent as sort_id.
		params.put("sort_id", Integer.toString(sortId));

		postHttpRequestThread(params, STAT_HOST);
	}
	
	
	public void APP_ServerDataError(String coverId,String vid,int moduleId,String desc) {
		HashMap<String, String> params = createCommonParams();

		params.put(TAG_CMD, STAT_CMD_SERVER_DATA_ERROR);
		params.put(TAG_COVERID, coverId);
		params.put(TAG_VID, vid);
		params.put(TAG_MODULEID, Integer.toString(moduleId));
		// Cover id, vid, module id and description are all sent; null strings become empty fields.
		params.put(TAG_DESC, desc);

		postHttpRequestThread(params, STAT_HOST);
		
	}
	
	
	public void APP_NativeCrashed(String path) {
		HashMap<String, String> params = createCommonParams();

		params.put(TAG_CMD, STAT_CMD_NATIVE_CRASH_REPORT);
		// Sends the path string only, not the file contents.
		params.put(NATIVE_CRASH_LOG, path);
		postHttpRequestThread(params, STAT_HOST);
	}


	/**
	 * 
	 * 生成请求ID
	 * 
	 * @param url
	 *            实际播放原始链接
	 */
	public String createRequestId(String url) {
		StringBuilder sb = new StringBuilder();
		// Hashes GUID plus url plus the timestamp with String.hashCode and prints the result as
		// unsigned hex of 1 to 8 digits. A hash of -1 gives "ffffffff" and a hash of 255 gives
		// "ff". Two calls in the same millisecond with the same url give the same id.
		sb.append(GUID).append(url).append(getCurrentDate());

		int requestId = (sb.toString()).hashCode();

		return Integer.toHexString(requestId);

	}

	public String createRequestId() {
		StringBuilder sb = new StringBuilder();
		// Same scheme without the url, so two calls in the same millisecond always collide.
		sb.append(GUID).append(getCurrentDate());

		int requestId = (sb.toString()).hashCode();

		return Integer.toHexString(requestId);

	}

	/**
	 * 
	 * 生成播放器ID
	 * 
	 * @param vid
	 * 
	 */
	public String createPlayerId(String vid) {
		StringBuilder sb = new StringBuilder();
		// Same hash scheme as createRequestId, keyed by vid instead of url.
		sb.append(GUID).append(vid).append(getCurrentDate());

		int playerId = (sb.toString()).hashCode();

		return Integer.toHexString(playerId);

	}

	public int getPlayerPlatform() {
		return mPlayerPlatform;
	}

	public void setPlayerPlatform(int platform) {
		// Changes only the field sent as platform in player reports; the native reporter keeps the
		// device type pushed at init.
		this.mPlayerPlatform = platform;
	}


	/**
	 * 获得当前网络信号强度，获取失败时，返回0；
	 *  
	 **/
	public static int getWifiSignalStrengthPercent(Context context)
	{

		// Returns 0 when Wi-Fi is off, when the manager is missing, or when any exception occurs.
		// A negative RSSI in dBm is scaled to 0..99 by calculateSignalLevel.
		int rtnVal = 0;
				
		try 	
		{
			WifiManager wm = (WifiManager)context.getSystemService(Context.WIFI_SERVICE);
			if(wm != null && wm.isWifiEnabled())
			{
				WifiInfo wifiInfo = wm.getConnectionInfo(); 		
		    	// A non-negative value is returned as is, without scaling.
		    	rtnVal = wifiInfo.getRssi();
				if(rtnVal < 0) 
					rtnVal = WifiManager.calculateSignalLevel(rtnVal, 100);				
			}
		} 
		catch (Exception e) {	
			e.printStackTrace();
		}
		
		return rtnVal;
	}
	
	
	
	private void addDefaultExtraParams(HashMap<String, String> params) {
		// Returns quietly on a null map.
		if (params == null)
			return;


		// QQ号
		params.put("uin", playerUin);
		// series of letters and numbers identifying the device
		params.put("cmid", playerCmid);
		// Adds the player-state fields to a step map; none of these keys collide with those set by
		// createRealTimeParams.
		params.put("type", Integer.toString(playerType));

		params.put("url", playerUrl);
		params.put("vurl", playerVurl);

		params.put("version", playerVersion);

		// 播放速度
		params.put("clspeed", Long.toString(playerClspeed));
		// buffer size , byte need
		params.put("buffersize", Long.toString(playerBufferSize));

		// url load time, ms need
		params.put("loadwait", Long.toString(playerLoadwait));
		// buffer cache loading time, ms need
		params.put("bufferwait", Long.toString(playerBufferwait));

		// data exchange formats
		params.put("format", Integer.toString(playerFormat));

		// episodes of selecting mode
		params.put("idx", Integer.toString(playerIdx));

		// the selecting mode
		params.put("autoformat", Integer.toString(playerAutoformat));

		// whether is ad
		params.put("ispac", Integer.toString(playerIspac));

		// event occurrence time, the format like this: yyyy-MM-dd HH:mm:ss SSS
		params.put("ctime", getCurrentDate());
		// playing time length
		params.put("ptime", Long.toString(playerPtime));
		params.put("cpay", Integer.toString(playerCpay));

		// device type
		params.put("platform", Integer.toString(mPlayerPlatform));

		// Also refreshes the cached mNetworkType as a side effect.
		mNetworkType = getNetWorkType(this.mContext);
		// network status. 1=wifi
		params.put("network", Integer.toString(mNetworkType));

		params.put("exid", playerExid);
		params.put("level", Integer.toString(playerLevel));
		params.put("rnum", Integer.toString(playerRnum));

		
		params.put("mcc", Integer.toString(MCC));
		params.put("mnc", Integer.toString(MNC));
		// Sends 0 when Wi-Fi is off or the query fails.
		params.put("sstrength", Integer.toString(getWifiSignalStrengthPercent(this.mContext)));

	}

	
	
	private HashMap<String, String> createRealTimeParams(int step, String val,
			String val1, String val2, String bi, String bt, String vid,
			String vt, String rid, String pid) {
		// Arguments are positional. Callers pass "" for unused slots, and those slots are still
		// sent as empty fields rather than left out.
		HashMap<String, String> params = new HashMap<String, String>();

		params.put(TAG_STEP, Integer.toString(step));
		params.put(TAG_VAL, val);
		params.put(TAG_VAL1, val1);
		params.put(TAG_VAL2, val2);

		params.put(TAG_BI, bi);
		params.put(TAG_BT, bt);
		params.put(TAG_VID, vid);
		params.put(TAG_VT, vt);
		params.put(TAG_RID, rid);
		params.put(TAG_PID, pid);

		addDefaultExtraParams(params);

		return params;
	}

	/* 4 */
	public void Player_VideoPlayingTimes(int selectMode, UrlFrom urlFrom, String vid, 
		int vt, String rid,	String pid) {
		// Step 4: val holds selectMode and val1 the URL code. For example, fromOffLine in auto
		// mode sends val=1 and val1=3.
		int urlType = 0;
		switch (urlFrom) {
		case fromServer:
			urlType = URL_FROM_SERVER;
			break;
		case fromDefault:
			urlType = URL_FROM_DEFAULT;
			break;
		case fromOffLine:
			urlType = URL_FROM_OFFLINE;
			break;
		default:
			urlType = URL_UNKNOWN;
			break;
		}
		HashMap<String, String> params = createRealTimeParams(4, Integer
				.toString(selectMode), Integer.toString(urlType), "", "", "", vid,
				Integer.toString(vt), rid, pid);
		postHttpRequestThread(params, STAT_PLAYER);
	}

	/* 5 */
	public void Player_PlayingDuration(long duration, PlayingStatus status,
			int vt, String pid) {
		// Step 5: duration in val and status code in val1, with no vid or rid.
		int src = 0;
		switch (status) {
		case finished:
			src = 1;
			break;
		case unFinished:
			src = 2;
			break;
		default:
			src = 0;
			break;
		}
		HashMap<String, String> params = createRealTimeParams(5, Long
				.toString(duration), Integer.toString(src), "", "", "", "",
				Integer.toString(vt), "", pid);
		postHttpRequestThread(params, STAT_PLAYER);
	}

	/* 6 */
	public void Player_FirstLoadingDuration(long duration,
			LoadingAdsStatus status, String vid, int vt, String pid) {
		// Step 6: duration in val and ads status in val1.
		int src = 0;
		switch (status) {
		case noAds:
			src = 1;
			break;
		case loadingAdsFinished:
			src = 2;
			break;
		case loadingAdsUnfinished:
			src = 3;
			break;
		default:
			src = 0;
			break;
		}
		HashMap<String, String> params = createRealTimeParams(6, Long
				.toString(duration), Integer.toString(src), "", "", "", vid,
				Integer.toString(vt), "", pid);
		postHttpRequestThread(params, STAT_PLAYER);
	}

	
	/* 70 */
	public void Player_HistoryNetworkSpeed(int networkSpeed, String vid, 
			int vt, String pid) {
		
		HashMap<String, String> params = createRealTimeParams(70, Integer
				.toString(networkSpeed), "", "", "", "", vid,
				Integer.toString(vt), "", pid);
		// Assigned after the map is built, so this report still carries the previous clspeed.
		playerClspeed = networkSpeed;
		postHttpRequestThread(params, STAT_PLAYER);
	}

	
	/* 1009 */
	public void Player_GetUrlDuration(long duration, GetUrlStatus status,
			int retCode, String rid, String pid) {
		// Step 1009 fixes vt to "0" and puts retCode in val2. For example, cgiError with retCode
		// -3 sends val1=3 and val2=-3.
		int src = 0;
		switch (status) {
		case success:
			src = 1;
			break;
		case httpError:
			src = 2;
			break;
		case cgiError:
			src = 3;
			break;
		case cgiException:
			src = 4;
			break;
		default:
			src = 0;
			break;
		}
		HashMap<String, String> params = createRealTimeParams(1009, Long
				.toString(duration), Integer.toString(src), Integer
				.toString(retCode), "", "", "", "0", rid, pid);
		postHttpRequestThread(params, STAT_PLAYER);
	}

	/* 30 */
	public void Player_FirstEpisodeFirstLoadingDuration(long duration,
			FirstLoadingStatus status, RequestMode mode, float videoLength,
			float bufferUnit, String vid, int vt, String rid, String pid) {
		// Step 30: status in val1 and mode in val2. For example, switchUrlFailed over hls sends
		// val1=5 and val2=3. Float.toString prints 12.5f as "12.5" and 100f as "100.0".
		int src = -1;
		switch (status) {
		case success:
			src = 0;
			break;
		case failed:
			src = 1;
			break;
		case switchKeySuccess:
			src = 2;
			break;
		case switchKeyFailed:
			src = 3;
			break;
		case switchUrlSuccess:
			src = 4;
			break;
		case switchUrlFailed:
			src = 5;
			break;
		default:
			src = -1;
			break;
		}
		int reqMode = -1;
		switch (mode) {
		case totalFile:
			reqMode = 0;
			break;
		case logicSectionFile:
			reqMode = 1;
			break;
		case range:
			reqMode = 2;
			break;
		case hls:
			reqMode = 3;
			break;
		default:
			reqMode = -1;
			break;
		}

		HashMap<String, String> params = createRealTimeParams(30, Long
				.toString(duration), Integer.toString(src), Integer
				.toString(reqMode), Float.toString(videoLength), Float
				.toString(bufferUnit), vid, Integer.toString(vt), rid, pid);
		postHttpRequestThread(params, STAT_PLAYER);
	}

	/* 50 */
	public void Player_NonFirstEpisodeFirstLoadingDuration(long duration,
			FirstLoadingStatus status, RequestMode pcMode, float videoLength,
			float bufferUnit, String vid, int vt, String rid, String pid) {
		// Step 50 skips 2. For example, switchKeySuccess sends 3 here but 2 in step 30.
		int src = -1;
		switch (status) {
		case success:
			src = 0;
			break;
		case failed:
			src = 1;
			break;
		case switchKeySuccess:
			src = 3;
			break;
		case switchKeyFailed:
			src = 4;
			break;
		case switchUrlSuccess:
			src = 5;
			break;
		case switchUrlFailed:
			src = 6;
			break;
		default:
			src = -1;
			break;
		}
		int playerMode = -1;
		switch (pcMode) {
		case totalFile:
			playerMode = 0;
			break;
		case logicSectionFile:
			playerMode = 1;
			break;
		case range:
			playerMode = 2;
			break;
		case hls:
			playerMode = 3;
			break;
		default:
			playerMode = -1;
			break;
		}

		HashMap<String, String> params = createRealTimeParams(50, Long
				.toString(duration), Integer.toString(src), Integer
				.toString(playerMode), Float.toString(videoLength), Float
				.toString(bufferUnit), vid, Integer.toString(vt), rid, pid);
		postHttpRequestThread(params, STAT_PLAYER);
	}

	/* 60 */
	public void Player_FirstLoadingDurationAfterDrag(long duration,
			FirstLoadingStatus status, RequestMode pcMode, float videoLength,
			float bufferUnit, String vid, int vt, String rid, String pid) {
		// Step 60 uses the same status and mode codes as step 50.
		int src = -1;
		switch (status) {
		case success:
			src = 0;
			break;
		case failed:
			src = 1;
			break;
		case switchKeySuccess:
			src = 3;
			break;
		case switchKeyFailed:
			src = 4;
			break;
		case switchUrlSuccess:
			src = 5;
			break;
		case switchUrlFailed:
			src = 6;
			break;
		default:
			src = -1;
			break;
		}
		int playerMode = -1;
		switch (pcMode) {
		case totalFile:
			playerMode = 0;
			break;
		case logicSectionFile:
			playerMode = 1;
			break;
		case range:
			playerMode = 2;
			break;
		case hls:
			playerMode = 3;
			break;
		default:
			playerMode = -1;
			break;
		}

		HashMap<String, String> params = createRealTimeParams(60, Long
				.toString(duration), Integer.toString(src), Integer
				.toString(playerMode), Float.toString(videoLength), Float
				.toString(bufferUnit), vid, Integer.toString(vt), rid, pid);
		postHttpRequestThread(params, STAT_PLAYER);
	}

	/* 31 */
	public void Player_FirstEpisodeAgainLoadingDuration(long duration,
			AgainLoadingStatus status, RequestMode pcMode, float videoLength,
			float bufferUnit, String vid, int vt, String rid, String pid) {
		// Step 31: the 30-second flag goes in val1 and the mode in val2.
		int src = -1;
		switch (status) {
		case in30s:
			src = 0;
			break;
		case exceed30s:
			src = 1;
			break;
		default:
			src = -1;
			break;
		}
		int playerMode = -1;
		switch (pcMode) {
		case totalFile:
			playerMode = 0;
			break;
		case logicSectionFile:
			playerMode = 1;
			break;
		case range:
			playerMode = 2;
			break;
		case hls:
			playerMode = 3;
			break;
		default:
			playerMode = -1;
			break;
		}

		HashMap<String, String> params = createRealTimeParams(31, Long
				.toString(duration), Integer.toString(src), Integer
				.toString(playerMode), Float.toString(videoLength), Float
				.toString(bufferUnit), vid, Integer.toString(vt), rid, pid);
		postHttpRequestThread(params, STAT_PLAYER);
	}

	/* 61 */
	public void Player_againLoadingDurationAfterDrag(long duration,
			AgainLoadingStatus status, RequestMode pcMode, float videoLength,
			float bufferUnit, String vid, int vt, String rid, String pid) {
		// Step 61 repeats the step 31 encoding.
		int src = -1;
		switch (status) {
		case in30s:
			src = 0;
			break;
		case exceed30s:
			src = 1;
			break;
		default:
			src = -1;
			break;
		}
		int playerMode = -1;
		switch (pcMode) {
		case totalFile:
			playerMode = 0;
			break;
		case logicSectionFile:
			playerMode = 1;
			break;
		case range:
			playerMode = 2;
			break;
		case hls:
			playerMode = 3;
			break;
		default:
			playerMode = -1;
			break;
		}

		HashMap<String, String> params = createRealTimeParams(61, Long
				.toString(duration), Integer.toString(src), Integer
				.toString(playerMode), Float.toString(videoLength), Float
				.toString(bufferUnit), vid, Integer.toString(vt), rid, pid);
		postHttpRequestThread(params, STAT_PLAYER);
	}

	/* 32 */
	public void Player_FirstEpisodeAgainLoadingTimes(int orderCount,
			RequestMode pcMode, float videoLength, float bufferUnit,
			String vid, int vt, String rid, String pid) {
		// Step 32: the count goes in val and val1 stays empty, so the mode still lands in val2 as
		// in the duration reports.
		int playerMode = -1;
		switch (pcMode) {
		case totalFile:
			playerMode = 0;
			break;
		case logicSectionFile:
			playerMode = 1;
			break;
		case range:
			playerMode = 2;
			break;
		case hls:
			playerMode = 3;
			break;
		default:
			playerMode = -1;
			break;
		}

		HashMap<String, String> params = createRealTimeParams(32, Integer
				.toString(orderCount), "", Integer.toString(playerMode), Float
				.toString(videoLength), Float.toString(bufferUnit), vid, Integer
				.toString(vt), rid, pid);
		postHttpRequestThread(params, STAT_PLAYER);
	}

	/* 62 */
	public void Player_SeekVideoAgainLoadingTimes(int orderCount,
			RequestMode pcMode, float videoLength, float bufferUnit,
			String vid, int vt, String rid, String pid) {
		// Step 62 repeats the step 32 layout.
		int playerMode = -1;
		switch (pcMode) {
		case totalFile:
			playerMode = 0;
			break;
		case logicSectionFile:
			playerMode = 1;
			break;
		case range:
			playerMode = 2;
			break;
		case hls:
			playerMode = 3;
			break;
		default:
			playerMode = -1;
			break;
		}

		HashMap<String, String> params = createRealTimeParams(62, Integer
				.toString(orderCount), "", Integer.toString(playerMode), Float
				.toString(videoLength), Float.toString(bufferUnit), vid, Integer
				.toString(vt), rid, pid);
		postHttpRequestThread(params, STAT_PLAYER);
	}

	/* 110 */
	public void Player_DownloadException(long duration,
			DownloadState downloadState, RequestMode pcMode,
			float videoLength, float bufferUnit, String vid, int vt,
			String rid, String pid) {
		// Step 110: the download result goes in val1 and the mode in val2.
		int download = -1;
		switch (downloadState) {
		case success:
			download = 0;
			break;
		case mannual_stop:
			download = 1;
			break;
		case request_failed:
			download = 2;
			break;
		case verify_failed:
			download = 3;
			break;
		default:
			download = -1;
			break;
		}
		int playerMode = -1;
		switch (pcMode) {
		case totalFile:
			playerMode = 0;
			break;
		case logicSectionFile:
			playerMode = 1;
			break;
		case range:
			playerMode = 2;
			break;
		case hls:
			playerMode = 3;
			break;
		default:
			playerMode = -1;
			break;
		}

		HashMap<String, String> params = createRealTimeParams(110, Long
				.toString(duration), Integer.toString(download), Integer
				.toString(playerMode), Float.toString(videoLength), Float
				.toString(bufferUnit), vid, Integer.toString(vt), rid, pid);
		postHttpRequestThread(params, STAT_PLAYER);
	}

	/* 1011 */
	public void Player_GetInfoDuration(long duration, GetUrlStatus status,
			int retCode, String rid, String pid) {
		// Step 1011 encodes exactly like step 1009.
		int src = 0;
		switch (status) {
		case success:
			src = 1;
			break;
		case httpError:
			src = 2;
			break;
		case cgiError:
			src = 3;
			break;
		case cgiException:
			src = 4;
			break;
		default:
			src = 0;
			break;
		}
		HashMap<String, String> params = createRealTimeParams(1011, Long
				.toString(duration), Integer.toString(src), Integer
				.toString(retCode), "", "", "", "0", rid, pid);
		postHttpRequestThread(params, STAT_PLAYER);
	}

	/**
	 * 异步上报：有消息线程时投递到该线程，否则新开线程
	 * 
	 * @param params
	 * @param host
	 */
	private void postHttpRequestThread(final HashMap<String, String> params,
			final String host) {

		// After quit the handler stays set but its Looper has stopped, so post returns false and
		// the report is not sent.
		if (mHandler == null) {
			(new Thread(new Runnable() {
				public void run() {
					postHttpRequest(params, host);
				}
			})).start();
		} else {
			// Posted reports run one at a time in posting order on the Looper thread, so a slow
			// server delays later reports by up to both timeouts.
			mHandler.post(new StatCmd(params, host));
		}

	};

	/**
	 * Keeps the map by reference; the map is read only when run() executes, so it must not be
	 * changed after posting.
	 */
	static class StatCmd implements Runnable {
		public final HashMap<String, String> mParams;

		public final String mHost;

		public StatCmd(HashMap<String, String> params, String host) {
			this.mParams = params;
			this.mHost = host;
		}

		public void run() {
			postHttpRequest(mParams, mHost);
		}
	}

	/* 将输入流转换成字符串 */
	public String convertStreamToString(InputStream is) {
		// Decodes with the default charset and adds a newline after each line, so "a\r\nb" becomes
		// "a\nb\n". The stream is closed in every case, and a read error returns what was read so
		// far.
		BufferedReader reader = new BufferedReader(new InputStreamReader(is));
		StringBuilder sb = new StringBuilder();

		try {
			String line = null;
			while ((line = reader.readLine()) != null) {
				sb.append(line + "\n");
			}
		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			try {
				is.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}

		return sb.toString();
	}

	/**
	 * 同步发送上报请求
	 * 
	 * @param params
	 * @param host
	 * @return
	 */
	public static boolean postHttpRequest(HashMap<String, String> params,
			String host) {
		// Synchronous: it runs on the caller's thread. Fields are joined with '&' in HashMap
		// iteration order, which is unspecified, so the field order can vary.
		URL url;
		HttpURLConnection poseRequest = null;
		BufferedReader rd = null;
		boolean isNeedPrint = false;
		try {
			url = new URL(host);

			poseRequest = (HttpURLConnection) url.openConnection();

			poseRequest.setDoOutput(true);
			poseRequest.setRequestMethod("POST");
			poseRequest.setRequestProperty(CONTENT_TYPE, CONTENT_TYPE_VALUE);

			poseRequest.setConnectTimeout(SOCKET_TIMEOUT);
			poseRequest.setReadTimeout(SOCKET_TIMEOUT);

			StringBuilder  dataBfr = new StringBuilder();
			Set<String> keys = params.keySet();

			for (String key: keys) {
				if (dataBfr.length() != 0) {
					dataBfr.append('&');
				}
				Object val = params.get(key);
				if (val == null) {
					// Null values become empty, so a null IMEI is sent as "imei=".
					val = "";
				}
				
				if (TAG_CMD.equals(key) || !TAG_STEP.equals(key)) {
				}
				
				// Key and value are both URL-encoded as UTF-8; for example, "a b&c" becomes
				// "a+b%26c".
				dataBfr.append(URLEncoder.encode(key.toString(), "UTF-8"))
						.append('=').append(
								URLEncoder.encode(val.toString(), "UTF-8"));
			}
			// The encoded text is pure ASCII, so any default charset yields the same bytes.
			poseRequest.getOutputStream().write(dataBfr.toString().getBytes());

			poseRequest.getOutputStream().flush();
			poseRequest.getOutputStream().close();

			// Reads the whole response but logs only its first 10 lines.
			int line = 0;
			rd = new BufferedReader(new InputStreamReader(poseRequest
					.getInputStream()));

			String sLine = "";

			while ((sLine = rd.readLine()) != null) {
				line++;
				if (line <= 10) {
					QQLiveLog.d(TAG, sLine);
				}
				
			}
		
			rd.close();
			
			// Returns true only after the response has been read to the end. An HTTP error status
			// makes getInputStream throw, so it falls to the catch and returns false.
			return true;// 上报成功就返回true

		} catch (Exception e) {
		} finally {
			// Closing an already closed reader has no effect, and disconnect runs on both success
			// and failure.
			try {
				if (rd != null) {
					rd.close();
				}
			} catch (IOException ex) {
				ex.printStackTrace();
			}

			if (poseRequest != null) {
				poseRequest.disconnect();
			}
		}

		return false;// 上报失败就返回false
	}

	/**
	 * Returns false in every case, so mJailBroken is always "0".
	 */
	public boolean isJailBroken() {
		return false;
	}

	public boolean runRootCommand(String command) {
		// Starts su, writes the command and an exit line, then waits. Returns false only when
		// starting, writing or waiting throws, because the command's exit code is never read.
		Process process = null;
		DataOutputStream os = null;
		try {
			process = Runtime.getRuntime().exec("su");
			os = new DataOutputStream(process.getOutputStream());
			os.writeBytes(command + "\n");
			os.writeBytes("exit\n");
			os.flush();
			process.waitFor();
		} catch (Exception e) {
			return false;
		} finally {
			try {
				if (os != null) {
					os.close();
				}
				process.destroy();
			} catch (Exception e) {
			}
		}
		return true;
	}

	/**
	 * Returns su's exit code, or -1 when su cannot start or the wait is interrupted.
	 */
	protected static int execRootCmdSilent(String command) {
		try {
			Process process = Runtime.getRuntime().exec("su");
			DataOutputStream os = new DataOutputStream(process.getOutputStream());
			String line = String.valueOf(command);
			os.writeBytes(line + "\n");
			os.flush();
			os.writeBytes("exit\n");
			os.flush();
			process.waitFor();
			int exitValue = process.exitValue();
			return exitValue;
		} catch (Exception e) {
			e.printStackTrace();
		}
		return -1;
	}

	protected static boolean haveRoot() {
		// True for any result other than -1, including exit codes 0 and 1; false only when
		// execRootCmdSilent caught an exception.
		int exitValue = execRootCmdSilent("echo test");
		if (exitValue != -1)
			return true;
		return false;
	}

	public static int getNetWorkType(Context context) {
		// Looks only at the active network. A type name equal to "wifi" ignoring case, such as
		// "WIFI", gives NETWORK_WIFI; any other name, such as "MOBILE", gives NETWORK_3G.
		ConnectivityManager cm = (ConnectivityManager) context
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo ni = cm.getActiveNetworkInfo();
		if (ni == null) {
			// 没网
			return NETWORK_NONE;
		}

		String netType = ni.getTypeName();
		if ("wifi".equalsIgnoreCase(netType)) {
			return NETWORK_WIFI;
		}
		return NETWORK_3G;
	}

	/**
	 * 获取应用版本名
	 * @param ctx
	 * @return
	 */
	public static String getAppVersionName(Context ctx) {
		// Returns "" when the package lookup fails; versionName itself can be null if the manifest
		// declares none.
		String tempVersion = "";
		try {
			PackageManager pm = ctx.getPackageManager();
			String pkgName = ctx.getPackageName();
			PackageInfo pkgInfo = pm.getPackageInfo(pkgName, 0);
			tempVersion = pkgInfo.versionName;
		} catch (PackageManager.NameNotFoundException nnfe) {
		}

		return tempVersion;
	}

	/**
	 * 获得可读的软件版本号 例如：2.0.0.1000 -> 2.0.0
	 * 
	 * @param dotVersion
	 * @return
	 */
	public static String getAppVersion(String dotVersion) {
		// Null or empty input gives "2.0.0". Exactly four dot-separated parts drop the last one,
		// so "2.1.1.1004" gives "2.1.1"; "3.0" and "1.2.3.4.5" come back unchanged.
		String tempVersion = "2.0.0";
		if (!TextUtils.isEmpty(dotVersion)) {
			String tempStrings[] = dotVersion.split(DOT);
			if (tempStrings != null && tempStrings.length == 4) {
				tempVersion = dotVersion.substring(0, dotVersion
						.lastIndexOf("."));
			} else {
				tempVersion = dotVersion;
			}
		}
		return tempVersion;
	}

	/**
	 * A regex because split takes a pattern; a bare "." would match every character and leave no
	 * parts.
	 */
	private static String DOT = "\\.";

	/**
	 * @param dotVersion :2.1.1.1004
	 * @return ：1004
	 */
	public static int getBuildNumber(String dotVersion) {
		// "2.1.1.1004" gives 1004. Any other part count gives 0, and a non-numeric fourth part
		// such as "2.1.1.beta" logs and gives 0.
		int ret = 0;
		if (!TextUtils.isEmpty(dotVersion)) {
			String tempStrings[] = dotVersion.split(DOT);
			if (tempStrings != null && tempStrings.length == 4) {
				try {
					ret = Integer.parseInt(tempStrings[3]);
				} catch (NumberFormatException nfe) {
					QQLiveLog.i(TAG, "failed parser builder");
				}
			}
		}

		return ret;
	}

	/**
	 * 获取apk内部的版本号
	 * @param ctx
	 * @return
	 */
	public static int getAppVersionCode(Context ctx) {
		// Returns 0 when the package lookup fails.
		int tempVersion = 0;
		try {
			PackageManager pm = ctx.getPackageManager();
			String pkgName = ctx.getPackageName();
			PackageInfo pkgInfo = pm.getPackageInfo(pkgName, 0);
			tempVersion = pkgInfo.versionCode;

		} catch (PackageManager.NameNotFoundException nnfe) {
		}

		return tempVersion;
	}

	/**
	 * 获取包名
	 * @param ctx
	 * @return
	 */
	public static String getAppId(Context ctx) {
		// Unlike the no-argument getAppId, this returns the package name, not the stored channel
		// name.
		return ctx.getPackageName();
	}

	
	/**
	 * 上报离线观看性能和体验统计
	 */ 
	public void reportOfflineStatistic() {
		// A fixed external-storage path. A call that finds the directory missing only creates it,
		// so files are sent on a later call.
		File dir = new File("/mnt/sdcard/QQLiveHD/statistic/");
		if(!dir.exists()) {
			dir.mkdirs();
		} else {
			File []staFiles = dir.listFiles();
			if(staFiles != null) {
				int count = staFiles.length;
				
				QQLiveLog.i(TAG, "上报离线观看的统计，总共=" + count);
				for(int i=0;i< count; i++) {
					//判断是否是文件
					if(staFiles[i].isFile()){
						// Hands each file's path to the native reporter, then pauses 1 s and
						// deletes the file without checking any result, so n files take about n
						// seconds. Subdirectories are skipped.
						getJniReport().reportUnSuccedStatistic(staFiles[i].getAbsolutePath());
						try {
							Thread.sleep(1000);
						} catch (InterruptedException e) {
							e.printStackTrace();
						}
						staFiles[i].delete();
					}
				}
			}
		}
	}
	
	
	/**
	 * 判断网络条件是否满足上报离线性能统计和上报性能和体验统计
	 * @param isNetWorkValidated 当前网络是否可用，包括有网和wifi网络
	 */
	public void checkLocalStatistic(boolean isNetWorkValidated) {
		// Runs the scan on a new thread because it sleeps a second per file; does nothing when the
		// flag is false.
		if(isNetWorkValidated) {
			(new Thread(new Runnable() {
				public void run() {
					reportOfflineStatistic();
				}
			})).start();
		}
	}
	
	/**
	 * 上报崩溃数据
	 * @param strStackTrace 堆栈的相关信息
	 */
	public void reportCrashData(String strStackTrace) {
		
		
		// Sets the stack trace, then the crash command, and sends through the shared native
		// report.
		getJniReport().setStackTrace(strStackTrace);
		getJniReport().setCommand(JniStatistic.CMD_CRASH);
		getJniReport().report();
		
	}

}
