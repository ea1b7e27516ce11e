/*
 * Collects statistics for each playback and for the app session, and passes them to a native
 * statistics layer (JniStatistic) for upload. Each setter stores its value in a Java field. While
 * the static JNI_REPORT_ENABLE switch is on, it also records the same key and value in mStaMap and
 * pushes them to the native side with setIntKV, setLongKV, setStringKV or setTime. A caller picks
 * a command with setCommand, fills in values, then calls report(). On a background thread,
 * report() uploads the native record, writes mStaMap to a log file through FileLog, clears the
 * collected values for most commands and reseeds the device and app values through
 * initStableParameter. Buffering stalls and user behaviour counts are gathered separately in
 * mBufferPositionMap and mBehaveMap, and each is turned into one string before a report.
 */
package com.tencent.qqlivecore.protocol;

import android.os.Build;
import android.text.TextUtils;

import java.io.IOException;
import java.io.Serializable;
import java.io.UnsupportedEncodingException;
import java.net.InetAddress;
import java.net.URLDecoder;
import java.net.UnknownHostException;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class JniReport implements Serializable {

	private static final long serialVersionUID = -4230208944569370501L;
	/**
	 * Static, so it switches every instance at once. When false, setters still update their Java
	 * fields, but nothing reaches mStaMap or the native layer, and report(), the host/IP lookups
	 * and the offline save and upload do nothing.
	 */
	private static boolean JNI_REPORT_ENABLE = true;// 为true时使用Jni统计
	/**
	 * Command for the next report(). setCommand changes it, and report() reads it both to name the
	 * log entry and to decide whether the collected values are kept afterwards.
	 */
	private short mStaCmd = JniStatistic.CMD_DEFAULT;
	/**
	 * Java-side copy of the keys and values pushed to the native layer, keyed by the same short
	 * constants, so report() can write what was sent to the log file. Entries survive reset() and
	 * are removed only by report() for commands other than CMD_VV and CMD_EXCEPTION. Values pushed
	 * only to the native side, such as those from setAppStartOrExit or setStackTrace, never appear
	 * here.
	 */
	private ConcurrentHashMap<Short, StaVal> mStaMap = new ConcurrentHashMap<Short, StaVal>();
	public static final String TAG = "JniReport";

	public static final String REPORT_SERVER_DEBUG = "203.0.113.10";
	public static final String REPORT_SERVER_RELESE = "report.service.example";
	/**
	 * Server handed to every native upload, both in report() and reportUnSuccedStatistic.
	 * setReportServer replaces it for all instances.
	 */
	public static String REPORT_SERVER = "report.service.example";

	public static final int PLAY_WITH_DLNA = 1; // 使用DLNA播放
	public static final int PLAY_WITHOUT_DLNA = 0; // 使用本地播放器播放

	private String staGuid;
	private String deviceId; // DeviceId，手机客户端为唯一手机设备号
	private int deviceType; // 设备类型
	private long launchTime; // 应用程序启动的时间戳
	private long clickPlayButtonTime; // 点击播放按钮的时间戳
	private long firstLoadingDuration; // 首次Loading时间
	private int cdnId; // cdnID
	private int programType; // 节目类型
	private int playSequence; // 时移的节目播放序号
	private String playerId; // 播放器Id
	private int videoFormat; // 视频类型
	private int videoDuration; // 视频总时长
	private String videoListServerIp; // 服务器IP
	private String videoDetailServerIp; // 视频详情服务器IP
	private String tvStationServerIp; // 电视台服务器IP
	private int totalBufferingTimes; // 卡顿次数
	private long totalBufferingDuration; // 总卡顿时长
	private long bufferingPosition; // 缓冲区位置

	/**
	 * Maps a stall position to its stall duration. addBufferInfo fills it and setBufferingList
	 * turns it into one string. It is touched only under the instance lock.
	 */
	private HashMap<Integer, Integer> mBufferPositionMap = new HashMap<Integer, Integer>();
	/**
	 * Cap on the number of distinct positions mBufferPositionMap can hold.
	 */
	public static final int MAX_BUFFER_NUM = 16;

	private int totalDragTimes; // 拖动次数
	private long totalBufferingDurationAfterDrag; // 拖动导致转菊花总时长
	private long dragStartTime; // 开始拖动的时间
	private long dragEndTime; // 拖动完毕的时间
	private long totalPlayDuration; // 总播放时长
	private int networkType; // 网络类型
	private int signalStrength; // 信号强度
	private int mcc;
	private int mnc;
	private int lastPlayErrorNo; // 最近一次播放错误码

	private long reqDurationOfVideoServer; // 请求视频列表服务器时延
	private long reqDurationOfVideoDetailServer; // 请求视频详情服务器时延
	private long reqDurationOfTvStationServer; // 请求电视台服务器时延

	private long playUrlDuration; // 获取playUrl时延
	private long videoInfoDuration; // 获取videoInfo时延

	private int exceptionModuleId; // 模块ID
	private int exceptionErrorNo; // 异常错误码
	private String exceptionUrl; // 异常URL

	private String currentPlayUrl; // 查询当次带宽的playurl参数

	private String exceptionDesc; // 异常描述
	private String appVer; // App version
	private String progId; // 节目ID
	private int liveErrCode; // 直播错误码
	private int liveAverSpeed; // 直播平均码流
	private int livePlayAd; // 直播是否包含广告
	private int liveMaxSpeed; // 直播码流最大值
	private int liveCnnTime; // 直播连接耗时
	private int liveReCnnCount; // 直播重试次数
	private int livePlayBlocking; // 直播卡顿标志
	private long drageReleaseTime;
	private String videoListServerHost; // 视频列表的服务器域名
	private String videoDetailServerHost; // 视频详情的服务器域名
	private String tvStationServerHost; // 电视台的服务器域名
	private String osVersion; // 用户操作系统版本号
	private String qq; // 用户qq号
	private long dataQuantity; // 数据流量
	private int moduleId; // 模块ID
	private long moduleReqDuration; // 模块请求时延
	private int playedUsingDlna; // 是否使用dlna播放
	private String moduleReqServerIp; // 模块请求IP
	private String moduleReqUrl; // 模块请求Url
	public static final String SERVER_VIDEO_LIST = "list.service.example";
	public static final String SERVER_VIDEO_DETAIL = "detail.service.example";
	public static final String SERVER_TV_STATION = "station.service.example";
	private int playMode; // 本地播放模式
	private int hasNetwork; // 用户是否有网络
	/**
	 * Incremented once per report() inside the lock, and used only in the log line.
	 */
	private int reportSequence = 0; // 上报包的序号
	/**
	 * Maps a behaviour id to a count. setBehaveAction builds it and reportBehaveStatistic drains
	 * it. It is public and accessed without the instance lock.
	 */
	public Map<Integer, Integer> mBehaveMap = new HashMap<Integer, Integer>();// 行为记录集合

	/**
	 * 统计行为定义,取值范围为100以上。
	 */
	public class BehaveId {
		/** 主页最新推荐*/
		public static final int RECOMMEND_NEWS = 100;
		/** 主页电视剧推荐*/
		public static final int RECOMMEND_TV = 101;
		/** 主页电影推荐*/
		public static final int RECOMMEND_MOVIE = 102;
		/** 主页综艺推荐*/
		public static final int RECOMMEND_VARIETY = 103;
		/** 主页动画推荐*/
		public static final int RECOMMEND_CARTOON = 104;
		/** 主页纪录片推荐*/
		public static final int RECOMMEND_DOCUMENTARY = 105;
		/** 主页体育推荐*/
		public static final int RECOMMEND_SPORTS = 106;
		/** 历史播放*/
		public static final int HISTORY_VIEW = 110;
		/** 导航页最新推荐*/
		public static final int NAVIGATION_RECOMMEND = 111;
		/** 导航页频道*/
		public static final int NAVIGATION_CHANNLE = 112;
		/** 导航页搜索*/
		public static final int NAVIGATION_SEARCH = 113;
		/** 导航页个人页面*/
		public static final int NAVIGATION_PERSONAL = 114;
		/** 详情页缓存*/
		public static final int DOWNLOAD_FROM_DETAILSPAGE = 120;
		/** 播放页缓存*/
		public static final int DOWNLOAD_FROM_PLAYER = 121;
		/** 微博分享*/
		public static final int WEIBO_SHARE = 130;
		/** 推送弹窗*/
		public static final int PUSH_MESSAGE = 140;
	}

	/** 该类是本地统计事件，主要是将变量映射为一个结构 */
	public class StaVal {
		/**
		 * Holds one statistic value for mStaMap. Each constructor fills exactly one of the three
		 * fields and leaves the others at 0 or null, so a reader must know from the map key which
		 * field carries the value.
		 */
		public StaVal(int val) {
			nVal = val;
		}

		public StaVal(long val) {
			lVal = val;
		}

		public StaVal(String val) {
			strVal = val;
		}

		public int nVal; // 数字代表的统计事件
		public long lVal;
		public String strVal; // 字符代表的统计事件
	}

	// 拨测设置
	public static void setReportServer(String server) {
		// Static and unsynchronized. Only uploads started after this call use the new server.
		REPORT_SERVER = server;
	}

	/**
	 * Below the cap, a repeated position replaces its earlier duration. Once 16 positions are
	 * stored, every later call is ignored, even one that would only update an existing position.
	 * The map is emptied only by report().
	 */
	public synchronized void addBufferInfo(int position, int duration) {
		if (mBufferPositionMap.size() < MAX_BUFFER_NUM) {
			QQLiveLog.i(TAG, "记录缓冲位置："+position+":"+duration);
			mBufferPositionMap.put(position, duration);
		}
	}

	// 根据获取参数值，需要从核心库的TencentVideo.java和统计数据中获取
	public void initStableParameter() {
		// Pushes values that stay fixed for the app session, so that every record carries them.
		// report() calls this again after clearing, so the next record starts with them. If
		// Statistic.getInstance() returns null, the device id, MCC/MNC, network type, resolution,
		// model, qq and device type are skipped, but the guid, channel, version, OS version and
		// launch-time keys are still set.
		Statistic sta = Statistic.getInstance();
		if (null != sta) {
			setDeviceId(sta.getGUID());
			setMcc(sta.getMCC());
			setMnc(sta.getMNC());
			setNetworkType(sta.getNetworkType());
			setDeviceResolution(sta.getResolution());
			setDeviceModel(Build.MODEL);// 设备型号
			// When no value exists, setQQ is not called at all, so the qq field keeps whatever it
			// held before instead of becoming "0".
			if (TencentVideo.getQQ() != null) {
				this.setQQ(TencentVideo.getQQ());
			}
			setDeviceType(sta.mPlayerPlatform);

		}
		// setStaGuid and setAppChannelId ignore empty strings, so an empty value here leaves any
		// earlier one in place.
		setStaGuid(TencentVideo.getStaGuid());
		setAppChannelId(TencentVideo.getMarketId());
		setAppVer(TencentVideo.getAppVer());
		setOsVersion(Build.VERSION.RELEASE);// 系统版本号
		// Passes the current field back to its own setter. The native side gets only the key
		// through setTime, so this marks the start-time key again without changing the stored
		// launch time.
		setLaunchTime(launchTime);
	}

	// 每一次开始播放新的视频都要重置参数
	public synchronized void reset() {
		// Zeroes only these Java fields for one playback. Entries already in mStaMap and in the
		// native layer stay until report() clears them. playerId, videoFormat, videoDuration, the
		// buffering start and end times and mBufferPositionMap are left untouched.
		firstLoadingDuration = 0;
		cdnId = 0;
		programType = 0;
		playSequence = 0;
		totalBufferingTimes = 0;
		totalBufferingDuration = 0;
		bufferingPosition = 0;

		totalDragTimes = 0;
		totalBufferingDurationAfterDrag = 0;
		dragStartTime = 0;
		dragEndTime = 0;
		totalPlayDuration = 0;
		// 0 is the same value as PLAY_WITHOUT_DLNA.
		playedUsingDlna = 0;
	}

	/**
	 * 设置是否使用Jni（C层）进行统计
	 * @param enable
	 */
	public static void setJniReportEnable(boolean enable) {
		// Affects every instance. A setter that has already passed its JNI_REPORT_ENABLE check
		// still finishes its push.
		JNI_REPORT_ENABLE = enable;
	}

	public synchronized String getCurrentPlayUrl() {
		return currentPlayUrl;
	}

	/**
	 * Returns the URL up to the vkey marker, not just the host part. For a local proxy URL, it
	 * first URL-decodes the whole string and keeps what follows "play?url=". An encoded
	 * "…/play?url=X%3Fvkey%3DK" therefore becomes "X?vkey=K" and then "X". A null input returns
	 * null.
	 */
	private static String fetchHost(String url) {
		if (null != url) {
			if (url.contains("http://127.0.0.1")) { // 本地代理地址，取出其中的播放地址
				try {
					// If decoding fails, the exception is printed and the undecoded string goes on
					// to the steps below.
					url = URLDecoder.decode(url, "utf-8");
				} catch (UnsupportedEncodingException e) {
					e.printStackTrace();
				}
				int preIndex = url.indexOf("play?url=");
				// Without the "play?url=" marker, the whole decoded proxy URL is kept.
				if (preIndex > 0) {
					url = url.substring(preIndex + "play?url=".length());
				}
			}

			// Looks for "?vkey=" first and otherwise for the first "vkey" anywhere. So
			// "A?x=1&vkey=K" is cut to "A?x=1&", and the separator stays on. A match at index 0,
			// or no match, leaves the string unchanged.
			int dot = url.indexOf("?vkey=");
			if (-1 == dot) {
				dot = url.indexOf("vkey");
			}
			if (dot > 0) {
				url = url.substring(0, dot);
			}
		}

		return url;
	}

	public synchronized void setCurrentPlayUrl(String currentPlayUrl) {
		// The field keeps the full URL for getCurrentPlayUrl. mStaMap and the native side receive
		// the form trimmed by fetchHost.
		this.currentPlayUrl = currentPlayUrl;
		if (JNI_REPORT_ENABLE) {
			String playUrl = fetchHost(currentPlayUrl);
			mStaMap.put(JniStatistic.enumReportTypeCurrentPlayUrl, new StaVal(playUrl));
			JniStatistic.setStringKV(JniStatistic.enumReportTypeCurrentPlayUrl, playUrl);
		}
	}

	public synchronized String getDeviceId() {
		return deviceId;
	}

	public synchronized void setDeviceId(String deviceId) {
		this.deviceId = deviceId;
		if (JNI_REPORT_ENABLE) {
			// A null id is only logged. It is still stored and pushed.
			if (deviceId == null) {
				QQLiveLog.i(TAG, "Device Id is null\n");
			}
			mStaMap.put(JniStatistic.enumReportTypeDeviceID, new StaVal(
					deviceId));
			JniStatistic.setStringKV(JniStatistic.enumReportTypeDeviceID,
					deviceId);
		}
	}

	public synchronized int getDeviceType() {
		return deviceType;
	}

	public synchronized void setDeviceType(int deviceType) {
		this.deviceType = deviceType;
		if (JNI_REPORT_ENABLE) {
			mStaMap.put(JniStatistic.enumReportTypeDeviceType,
					new StaVal(deviceType));
			JniStatistic.setIntKV(JniStatistic.enumReportTypeDeviceType, deviceType);
		}
	}

	public long getLaunchTime() {
		return launchTime;
	}

	public void setLaunchTime(long launchTime) {
		this.launchTime = launchTime;
		if (JNI_REPORT_ENABLE) {
			mStaMap.put(JniStatistic.enumReportTypeStartTime,
					new StaVal(launchTime));
			// setTime sends only the key. The launchTime argument is kept in the field and in
			// mStaMap (and so in the file log) but is not passed to the native layer.
			JniStatistic.setTime(JniStatistic.enumReportTypeStartTime);
		}
	}

	public synchronized long getClickPlayButtonTime() {
		return clickPlayButtonTime;
	}

	public synchronized void setClickPlayButtonTime(long clickPlayButtonTime) {
		// A click on play starts a new playback record, so the per-playback fields are zeroed
		// before the click time is stored. reset() needs the lock, which this method already
		// holds.
		reset();
		this.clickPlayButtonTime = clickPlayButtonTime;
		if (JNI_REPORT_ENABLE) {
			mStaMap.put(JniStatistic.enumReportTypeClickPlay,
					new StaVal(clickPlayButtonTime));
			// As with every setTime call here, the native layer gets only the key. The timestamp
			// argument shows up only in mStaMap.
			JniStatistic
					.setTime(JniStatistic.enumReportTypeClickPlay);
		}
	}

	public synchronized long getFirstLoadingDuration() {
		return firstLoadingDuration;
	}

	public synchronized void setFirstLoadingDuration(long firstLoadingDuration) {
		this.firstLoadingDuration = firstLoadingDuration;
		if (JNI_REPORT_ENABLE) {
			mStaMap.put(JniStatistic.enumReportTypeFirstPlay, new StaVal(
					firstLoadingDuration));
			JniStatistic.setLongKV(JniStatistic.enumReportTypeFirstPlay,
					firstLoadingDuration);
		}
	}

	public synchronized int getCdnId() {
		return cdnId;
	}

	public synchronized void setCdnId(int cdnId) {
		this.cdnId = cdnId;
		if (JNI_REPORT_ENABLE) {
			mStaMap.put(JniStatistic.enumReportTypeCdnId, new StaVal(cdnId));
			JniStatistic.setIntKV(JniStatistic.enumReportTypeCdnId, cdnId);
		}
	}

	public synchronized int getProgramType() {
		return programType;
	}

	public synchronized void setProgramType(int programType) {
		this.programType = programType;
		if (JNI_REPORT_ENABLE) {
			mStaMap.put(JniStatistic.enumReportTypeProgramType,
					new StaVal(programType));
			JniStatistic.setIntKV(JniStatistic.enumReportTypeProgramType, programType);
		}
	}

	public synchronized int getPlaySequence() {
		return playSequence;
	}

	public synchronized void setPlaySequence(int playSequence) {
		this.playSequence = playSequence;
		if (JNI_REPORT_ENABLE) {
			mStaMap.put(JniStatistic.enumReportTypePlayNum, new StaVal(
					playSequence));
			JniStatistic.setIntKV(JniStatistic.enumReportTypePlayNum, playSequence);
		}
	}

	public synchronized String getPlayerId() {
		return playerId;
	}

	public synchronized void setPlayerId(String playerId) {
		this.playerId = playerId;
		if (JNI_REPORT_ENABLE) {
			mStaMap.put(JniStatistic.enumReportTypePlayID, new StaVal(playerId));
			JniStatistic.setStringKV(JniStatistic.enumReportTypePlayID, playerId);
		}
	}

	public synchronized int getVideoFormat() {
		return videoFormat;
	}

	public synchronized void setVideoFormat(int videoFormat) {
		this.videoFormat = videoFormat;
		if (JNI_REPORT_ENABLE) {
			mStaMap.put(JniStatistic.enumReportTypeVideoFormat,
					new StaVal(videoFormat));
			JniStatistic.setIntKV(JniStatistic.enumReportTypeVideoFormat, videoFormat);
		}
	}

	public synchronized String getVideoListServerIp() {
		return videoListServerIp;
	}

	public synchronized void setVideoListServerIp(String videoListServerIp) {
		this.videoListServerIp = videoListServerIp;
		if (JNI_REPORT_ENABLE) {
			mStaMap.put(JniStatistic.enumReportTypeServer1_ip,
					new StaVal(videoListServerIp));
			JniStatistic.setStringKV(JniStatistic.enumReportTypeServer1_ip,
					videoListServerIp);
		}
	}

	public synchronized String getVideoDetailServerIp() {
		return videoDetailServerIp;
	}

	public synchronized void setVideoDetailServerIp(String videoDetailServerIp) {
		this.videoDetailServerIp = videoDetailServerIp;
		if (JNI_REPORT_ENABLE) {
			// Raw short key literal. mStaMap and the native call must use the same number, so that
			// the file log and the native record agree on the key.
			mStaMap.put((short) 51,
					new StaVal(videoDetailServerIp));
			JniStatistic.setStringKV((short) 51,
					videoDetailServerIp);
		}
	}

	public synchronized String getTvStationServerIp() {
		return tvStationServerIp;
	}

	public synchronized void setTvStationServerIp(String tvStationServerIp) {
		this.tvStationServerIp = tvStationServerIp;
		if (JNI_REPORT_ENABLE) {
			// Same raw-literal key pattern as setVideoDetailServerIp. The map key and the native
			// key must stay identical.
			mStaMap.put((short) 52,
					new StaVal(tvStationServerIp));
			JniStatistic.setStringKV(
					(short) 52,
					tvStationServerIp);
		}
	}

	public synchronized String getVideoListServerHost() {
		return videoListServerHost;
	}

	public synchronized void setVideoListServerHost(String videoListServerHost) {
		this.videoListServerHost = videoListServerHost;
		if (JNI_REPORT_ENABLE) {
			mStaMap.put(JniStatistic.enumReportTypeServer1_host,
					new StaVal(videoListServerHost));
			JniStatistic.setStringKV(
					JniStatistic.enumReportTypeServer1_host,
					videoListServerHost);
		}
	}

	public synchronized String getVideoDetailServerHost() {
		return videoDetailServerHost;
	}

	public synchronized void setVideoDetailServerHost(
			String videoDetailServerHost) {
		this.videoDetailServerHost = videoDetailServerHost;
		if (JNI_REPORT_ENABLE) {
			// Raw-literal key, distinct from the literal used for the detail server's IP.
			mStaMap.put((short) 81,
					new StaVal(videoDetailServerHost));
			JniStatistic.setStringKV(
					(short) 81,
					videoDetailServerHost);
		}
	}

	public synchronized String getTvStationServerHost() {
		return tvStationServerHost;
	}

	public synchronized void setTvStationServerHost(String tvStationServerHost) {
		this.tvStationServerHost = tvStationServerHost;
		if (JNI_REPORT_ENABLE) {
			// Raw-literal key, used in both the map and the native call.
			mStaMap.put((short) 82,
					new StaVal(tvStationServerHost));
			JniStatistic.setStringKV(
					(short) 82,
					tvStationServerHost);
		}
	}

	public synchronized int getTotalBufferingTimes() {
		return totalBufferingTimes;
	}

	public synchronized void setTotalBufferingTimes(int totalBufferingTimes) {
		this.totalBufferingTimes = totalBufferingTimes;
		if (JNI_REPORT_ENABLE) {
			mStaMap.put(JniStatistic.enumReportTypeBreak_Count,
					new StaVal(totalBufferingTimes));
			JniStatistic.setIntKV(JniStatistic.enumReportTypeBreak_Count,
					totalBufferingTimes);
		}
	}

	public synchronized long getTotalBufferingDuration() {
		return totalBufferingDuration;
	}

	public synchronized void setTotalBufferingDuration(
			long totalBufferingDuration) {
		this.totalBufferingDuration = totalBufferingDuration;
		if (JNI_REPORT_ENABLE) {
			mStaMap.put(JniStatistic.enumReportTypeBreak1_WaitTime,
					new StaVal(totalBufferingDuration));
			JniStatistic.setLongKV(
					JniStatistic.enumReportTypeBreak1_WaitTime,
					totalBufferingDuration);
		}
	}

	public synchronized long getBufferingPosition() {
		return bufferingPosition;
	}

	public synchronized void setBufferingPosition(long bufferingPosition) {
		this.bufferingPosition = bufferingPosition;
		if (JNI_REPORT_ENABLE) {
			mStaMap.put(JniStatistic.enumReportTypeBreak1_PlayPos,
					new StaVal(bufferingPosition));
			JniStatistic.setLongKV(JniStatistic.enumReportTypeBreak1_PlayPos,
					bufferingPosition);
		}
	}

	/**
	 * Joins entries as "[position,duration]" separated by commas. For example, {3000→500,
	 * 9000→1200} gives "[3000,500],[9000,1200]". The order follows HashMap iteration, not playback
	 * position. An empty map gives "". It is called only from setBufferingList, which holds the
	 * instance lock.
	 */
	private String converBufferInfo(){
		StringBuilder dataBfr = new StringBuilder();
		for (Integer key:mBufferPositionMap.keySet()) {
			if (dataBfr.length() != 0){
				dataBfr.append(',');
			}
			Integer value = mBufferPositionMap.get(key);
			dataBfr.append("[").append(key.toString()).append(",").append(value.toString()).append("]");
		}
		return dataBfr.toString();
	}

	/**
	 * Sends the whole stall list as one string key. Call it before report(), which empties
	 * mBufferPositionMap for most commands. With no stalls recorded, no new value is set, so any
	 * earlier buffering-list entry in mStaMap stays as it was.
	 */
	public synchronized void setBufferingList() {
		if (JNI_REPORT_ENABLE) {
			String strBufferInfo = converBufferInfo();
			if (!TextUtils.isEmpty(strBufferInfo)) {
				// The log line shows the exact string that will be pushed, in the same bracket
				// form built by converBufferInfo.
				QQLiveLog.i("@@@-统计值-@@@", "缓冲列表[卡的位置，卡的时长]=" + strBufferInfo);
				mStaMap.put(JniStatistic.enumReportTypeBufferingList, new StaVal(
						strBufferInfo));
				JniStatistic.setStringKV(JniStatistic.enumReportTypeBufferingList,
						strBufferInfo);
			}
		}
	}

	public synchronized int getTotalDragTimes() {
		return totalDragTimes;
	}

	public synchronized void setTotalDragTimes(int totalDragTimes) {
		this.totalDragTimes = totalDragTimes;
		if (JNI_REPORT_ENABLE) {
			mStaMap.put(JniStatistic.enumReportTypeDrag1_Count, new StaVal(
					totalDragTimes));
			JniStatistic.setIntKV(JniStatistic.enumReportTypeDrag1_Count,
					totalDragTimes);
		}
	}

	public synchronized long getTotalBufferingDurationAfterDrag() {
		return totalBufferingDurationAfterDrag;
	}

	public synchronized void setTotalBufferingDurationAfterDrag(
			long totalBufferingDurationAfterDrag) {
		this.totalBufferingDurationAfterDrag = totalBufferingDurationAfterDrag;
		if (JNI_REPORT_ENABLE) {
			mStaMap.put(
					JniStatistic.enumReportTypeDrag1_WaitTime,
					new StaVal(totalBufferingDurationAfterDrag));
			JniStatistic.setLongKV(
					JniStatistic.enumReportTypeDrag1_WaitTime,
					totalBufferingDurationAfterDrag);
		}
	}

	public synchronized long getDragStartTime() {
		return dragStartTime;
	}

	public synchronized void setDragStartTime(long dragStartTime) {
		this.dragStartTime = dragStartTime;
		if (JNI_REPORT_ENABLE) {
			mStaMap.put(JniStatistic.enumReportTypeDrag1_StartTime,
					new StaVal(dragStartTime));
			// Only the key reaches the native layer. The dragStartTime argument survives only in
			// the field and mStaMap.
			JniStatistic.setTime(JniStatistic.enumReportTypeDrag1_StartTime);
		}
	}

	public synchronized long getDragEndTime() {
		return dragEndTime;
	}

	public synchronized void setDragEndTime(long dragEndTime) {
		this.dragEndTime = dragEndTime;
		if (JNI_REPORT_ENABLE) {
			mStaMap.put(JniStatistic.enumReportTypeDrag1_EndTime, new StaVal(
					dragEndTime));
			// Same as the drag start: the argument is kept locally and the native side gets just
			// the key.
			JniStatistic.setTime(JniStatistic.enumReportTypeDrag1_EndTime);
		}
	}

	public synchronized long getTotalPlayDuration() {
		return totalPlayDuration;
	}

	public synchronized void setTotalPlayDuration(long totalPlayDuration) {
		this.totalPlayDuration = totalPlayDuration;
		if (JNI_REPORT_ENABLE) {
			mStaMap.put(JniStatistic.enumReportTypePlayEndDuration, new StaVal(
					totalPlayDuration));
			JniStatistic.setLongKV(JniStatistic.enumReportTypePlayEndDuration,
					totalPlayDuration);
		}
	}

	public synchronized int getNetworkType() {
		return networkType;
	}

	public synchronized void setNetworkType(int networkType) {
		this.networkType = networkType;
		if (JNI_REPORT_ENABLE) {
			mStaMap.put(JniStatistic.enumReportTypeNetType, new StaVal(networkType));
			JniStatistic.setIntKV(JniStatistic.enumReportTypeNetType, networkType);
		}
	}

	/**
	 * No Java field backs this value. It exists only in mStaMap and the native record.
	 */
	public synchronized void setDeviceResolution(String resolution) {
		if (JNI_REPORT_ENABLE) {
			mStaMap.put(JniStatistic.enumReportTypeDeviceResolution, new StaVal(
					resolution));
			JniStatistic
					.setStringKV(JniStatistic.enumReportTypeDeviceResolution, resolution);
		}
	}

	public synchronized int getSignalStrength() {
		return signalStrength;
	}

	public synchronized void setSignalStrength(int signalStrength) {
		this.signalStrength = signalStrength;
		if (JNI_REPORT_ENABLE) {
			mStaMap.put(JniStatistic.enumReportTypeNetStrength, new StaVal(
					signalStrength));
			JniStatistic.setIntKV(JniStatistic.enumReportTypeNetStrength,
					signalStrength);
		}
	}

	public int getMcc() {
		return mcc;
	}

	/**
	 * Not synchronized, unlike most setters. It writes to mStaMap and the native layer without
	 * waiting for a report() in progress; the same holds for the other unsynchronized setters.
	 */
	public void setMcc(int mcc) {
		this.mcc = mcc;
		if (JNI_REPORT_ENABLE) {
			mStaMap.put(JniStatistic.enumReportTypeNetMcc, new StaVal(mcc));
			JniStatistic.setIntKV(JniStatistic.enumReportTypeNetMcc, mcc);
		}
	}

	public int getMnc() {
		return mnc;
	}

	public void setMnc(int mnc) {
		this.mnc = mnc;
		if (JNI_REPORT_ENABLE) {
			mStaMap.put(JniStatistic.enumReportTypeNetMnc, new StaVal(mnc));
			JniStatistic.setIntKV(JniStatistic.enumReportTypeNetMnc, mnc);
		}

	}

	/**
	 * The error number is stored as the most recent one; each call overwrites the previous value,
	 * so only the last error reaches the record.
	 */
	public synchronized void setLastPlayErrorNumber(int errNo) {
		this.lastPlayErrorNo = errNo;
		if (JNI_REPORT_ENABLE) {
			mStaMap.put(JniStatistic.enumReportTypePlayError, new StaVal(
					errNo));
			JniStatistic.setIntKV(JniStatistic.enumReportTypePlayError, errNo);
		}
	}

	public synchronized int getLastPlayErrorNumber() {
		return lastPlayErrorNo;
	}

	public long getReqDurationOfVideoServer() {
		return reqDurationOfVideoServer;
	}

	public void setReqDurationOfVideoServer(long reqDurationOfVideoServer) {
		this.reqDurationOfVideoServer = reqDurationOfVideoServer;
		if (JNI_REPORT_ENABLE) {
			mStaMap.put(JniStatistic.enumReportTypeServer1_ReqDuration,
					new StaVal(reqDurationOfVideoServer));
			JniStatistic.setLongKV(
					JniStatistic.enumReportTypeServer1_ReqDuration,
					reqDurationOfVideoServer);
		}
	}

	public long getReqDurationOfVideoDetailServer() {
		return reqDurationOfVideoDetailServer;
	}

	public void setReqDurationOfVideoDetailServer(
			long reqDurationOfVideoDetailServer) {
		this.reqDurationOfVideoDetailServer = reqDurationOfVideoDetailServer;
		if (JNI_REPORT_ENABLE) {
			// Raw-literal key, shared by the map entry and the native long value.
			mStaMap.put((short) 111,
					new StaVal(reqDurationOfVideoDetailServer));
			JniStatistic.setLongKV(
					(short) 111,
					reqDurationOfVideoDetailServer);
		}
	}

	public long getReqDurationOfTvStationServer() {
		return reqDurationOfTvStationServer;
	}

	public void setReqDurationOfTvStationServer(
			long reqDurationOfTvStationServer) {
		this.reqDurationOfTvStationServer = reqDurationOfTvStationServer;
		if (JNI_REPORT_ENABLE) {
			// Raw-literal key, shared by the map entry and the native long value.
			mStaMap.put((short) 112,
					new StaVal(reqDurationOfTvStationServer));
			JniStatistic.setLongKV(
					(short) 112,
					reqDurationOfTvStationServer);
		}
	}

	public int getExceptionModuleId() {
		return exceptionModuleId;
	}

	public void setExceptionModuleId(int exceptionModuleId) {
		this.exceptionModuleId = exceptionModuleId;
		if (JNI_REPORT_ENABLE) {
			mStaMap.put(JniStatistic.enumReportExceptionModuleId, new StaVal(
					exceptionModuleId));
			JniStatistic.setIntKV(JniStatistic.enumReportExceptionModuleId,
					exceptionModuleId);
		}
	}

	public String getExceptionUrl() {
		return exceptionUrl;
	}

	public void setExceptionUrl(String exceptionUrl) {
		this.exceptionUrl = exceptionUrl;
		if (JNI_REPORT_ENABLE) {
			mStaMap.put(JniStatistic.enumReportExceptionUrl, new StaVal(
					exceptionUrl));
			JniStatistic.setStringKV(JniStatistic.enumReportExceptionUrl,
					exceptionUrl);
		}
	}

	public synchronized String getExceptionDesc() {
		return exceptionDesc;
	}

	public synchronized void setExceptionDesc(String exceptionDesc) {
		this.exceptionDesc = exceptionDesc;
		if (JNI_REPORT_ENABLE) {
			mStaMap.put(JniStatistic.enumReportExceptionDescription, new StaVal(
					exceptionDesc));
			JniStatistic.setStringKV(JniStatistic.enumReportExceptionDescription,
					exceptionDesc);
		}
	}

	public synchronized String getAppVer() {
		return appVer;
	}

	public synchronized void setAppVer(String appVer) {
		this.appVer = appVer;
		if (JNI_REPORT_ENABLE) {
			mStaMap.put(JniStatistic.enumReportAppVersion, new StaVal(
					appVer));
			JniStatistic.setStringKV(JniStatistic.enumReportAppVersion,
					appVer);
		}
	}

	public synchronized String getProgId() {
		return progId;
	}

	public synchronized void setProgId(String progId) {
		this.progId = progId;
		if (JNI_REPORT_ENABLE) {
			mStaMap.put(JniStatistic.enumLiveProgId, new StaVal(
					progId));
			JniStatistic.setStringKV(JniStatistic.enumLiveProgId,
					progId);
		}
	}

	public synchronized int getLiveErrCode() {
		return liveErrCode;
	}

	public synchronized void setLiveErrCode(int liveErrCode) {
		this.liveErrCode = liveErrCode;
		if (JNI_REPORT_ENABLE) {
			mStaMap.put(JniStatistic.enumLiveErrorCode,
					new StaVal(liveErrCode));
			JniStatistic.setIntKV(JniStatistic.enumLiveErrorCode,
					liveErrCode);
		}
	}

	public synchronized int getLiveAverSpeed() {
		return liveAverSpeed;
	}

	public synchronized void setLiveAverSpeed(int liveAverSpeed) {
		this.liveAverSpeed = liveAverSpeed;
		if (JNI_REPORT_ENABLE) {
			mStaMap.put(JniStatistic.enumLiveDownSpeed,
					new StaVal(liveAverSpeed));
			JniStatistic.setIntKV(JniStatistic.enumLiveDownSpeed,
					liveAverSpeed);
		}
	}

	public synchronized int getLivePlayAd() {
		return livePlayAd;
	}

	public synchronized void setLivePlayAd(int livePlayAd) {
		this.livePlayAd = livePlayAd;
		if (JNI_REPORT_ENABLE) {
			mStaMap.put(JniStatistic.enumLivePlayAd, new StaVal(
					livePlayAd));
			JniStatistic.setIntKV(JniStatistic.enumLivePlayAd, livePlayAd);
		}
	}

	public synchronized int getLiveMaxSpeed() {
		return liveMaxSpeed;
	}

	public synchronized void setLiveMaxSpeed(int liveMaxSpeed) {
		this.liveMaxSpeed = liveMaxSpeed;
		if (JNI_REPORT_ENABLE) {
			mStaMap.put(JniStatistic.enumLiveMaxSpeed,
					new StaVal(liveMaxSpeed));
			JniStatistic.setIntKV(JniStatistic.enumLiveMaxSpeed,
					liveMaxSpeed);
		}
	}

	public synchronized int getLiveCnnTime() {
		return liveCnnTime;
	}

	public synchronized void setLiveCnnTime(int liveCnnTime) {
		this.liveCnnTime = liveCnnTime;
		if (JNI_REPORT_ENABLE) {
			mStaMap.put(JniStatistic.enumLiveCnnTime,
					new StaVal(liveCnnTime));
			JniStatistic.setIntKV(JniStatistic.enumLiveCnnTime,
					liveCnnTime);
		}
	}

	public synchronized int getLiveReCnnCount() {
		return liveReCnnCount;
	}

	public synchronized void setLiveReCnnCount(int liveReCnnCount) {
		this.liveReCnnCount = liveReCnnCount;
		if (JNI_REPORT_ENABLE) {
			mStaMap.put(JniStatistic.enumLiveReCnnCount,
					new StaVal(liveReCnnCount));
			JniStatistic.setIntKV(
					JniStatistic.enumLiveReCnnCount,
					liveReCnnCount);
		}
	}

	public synchronized int getLivePlayBlocking() {
		return livePlayBlocking;
	}

	/**
	 * 记录直播视频卡顿情况
	 * @param livePlayBlocking 卡顿标志
	 */
	public synchronized void setLivePlayBlocking(int livePlayBlocking) {
		this.livePlayBlocking = livePlayBlocking;
		if (JNI_REPORT_ENABLE) {
			mStaMap.put(JniStatistic.enumLivePlayBlocking,
					new StaVal(livePlayBlocking));
			JniStatistic.setIntKV(JniStatistic.enumLivePlayBlocking,
					livePlayBlocking);
		}
	}

	/**
	 * Returns at once. The upload, log write and clearing run on a new thread for each call. The
	 * synchronized block stops the synchronized setters from changing values mid-report and keeps
	 * two report threads from interleaving. Call setCommand and the relevant setters before this.
	 */
	public void report() {
		if (JNI_REPORT_ENABLE) {
			new Thread(new Runnable() {
				@Override
				public void run() {
					synchronized (JniReport.this) {
						// Uploads the native record to REPORT_SERVER with the default port and
						// timeout. Its result is not checked here.
						JniStatistic.report(REPORT_SERVER,
								JniStatistic.DEFAULT_TCP_PORT, false, JniStatistic.DEFAULT_TCP_TIMEOUT);
						// reportSequence is incremented even when the upload fails, so it counts
						// report attempts made on this instance.
						QQLiveLog.i("@@@-专门统计上报-@@@", "sequence="
								+ reportSequence++ + ",command="
								+ FileLog.getStatisticType(mStaCmd));
						try {
							// The file log is built from mStaMap. Keys pushed only to the native
							// side are not in it. Any failure is logged and printed, and the
							// clearing below still runs.
							FileLog.write(mStaCmd, mStaMap);
						} catch (IOException e) {
							QQLiveLog.i(TAG,
									"write log file failed,error=" + e.toString());
							e.printStackTrace();
						} catch (Exception e) {
							QQLiveLog.i(TAG, "write log file failed,error="
									+ e.toString());
							e.printStackTrace();
						}
						// 命令13和7保留已记录的统计值
						if (mStaCmd != JniStatistic.CMD_VV
								&& mStaCmd != JniStatistic.CMD_EXCEPTION) {
							// For CMD_VV and CMD_EXCEPTION, both Java maps keep their values, so a
							// later file log still contains them. Every other command leaves both
							// maps empty for the next record.
							mStaMap.clear();
							mBufferPositionMap.clear();
						}

						// The native record is cleared for every command, including CMD_VV and
						// CMD_EXCEPTION. Values kept in mStaMap are not pushed to the native side
						// again.
						JniStatistic.clear();

					}
					// Runs after the lock is released, so a setter on another thread may run
					// between the clear and this reseed. It puts the session values back into
					// mStaMap and the native record for the next report.
					initStableParameter(); 
				}
			}).start();
		}
	}

	// 该方法是耗时方法
	public String getIpByName(String host) {
		// Blocking DNS lookup, so call it off the UI thread. It returns null when the host cannot
		// be resolved, and the callers below then store and push that null as the IP.
		String ret = null;
		try {
			InetAddress ip = InetAddress.getByName(host);
			ret = ip.getHostAddress();
		} catch (UnknownHostException e) {
			e.printStackTrace();
		}
		return ret;

	}

	/**
	 * Each of the three host-and-IP methods starts its own thread. The host is set at once and the
	 * IP only after the lookup returns, so a report() made in between can contain the host without
	 * its IP.
	 */
	public void setVideoListServerHostAndIp() {
		if (JNI_REPORT_ENABLE) {
			new Thread(new Runnable() {
				public void run() {
					// The host is pushed before the lookup, so it is recorded even when the lookup
					// fails.
					setVideoListServerHost(SERVER_VIDEO_LIST);
					setVideoListServerIp(getIpByName(SERVER_VIDEO_LIST));
				}
			}).start();
		}
	}

	public void setVideoDetailServerHostAndIp() {
		if (JNI_REPORT_ENABLE) {
			new Thread(new Runnable() {
				public void run() {
					setVideoDetailServerHost(SERVER_VIDEO_DETAIL);
					setVideoDetailServerIp(getIpByName(SERVER_VIDEO_DETAIL));
				}
			}).start();
		}
	}

	public void setTvStationServerHostAndIp() {
		if (JNI_REPORT_ENABLE) {
			new Thread(new Runnable() {
				public void run() {
					setTvStationServerHost(SERVER_TV_STATION);
					setTvStationServerIp(getIpByName(SERVER_TV_STATION));
				}
			}).start();
		}
	}

	public String getOsVersion() {
		return osVersion;
	}

	public void setOsVersion(String osVersion) {
		this.osVersion = osVersion;
		if (JNI_REPORT_ENABLE) {
			mStaMap.put(JniStatistic.enumReportTypeOsVersion, new StaVal(osVersion));
			JniStatistic.setStringKV(JniStatistic.enumReportTypeOsVersion, osVersion);
		}
	}

	public String getQQ() {
		return qq;
	}

	public void setQQ(String qq) {
		// Null or empty input becomes "0", so the record never holds a null or empty qq value.
		if (qq == null || "".equals(qq)) {
		    this.qq = "0";
		} else {
			this.qq = qq;
		}
		if (JNI_REPORT_ENABLE) {
			mStaMap.put(JniStatistic.enumReportTypeQQ, new StaVal(this.qq));
			JniStatistic.setStringKV(JniStatistic.enumReportTypeQQ, this.qq);
		} 
	}

	public long getDataQuantity() {
		return dataQuantity;
	}

	public void setDataQuantity(long dataQuantity) {
		this.dataQuantity = dataQuantity;
		if (JNI_REPORT_ENABLE) {
			mStaMap.put(JniStatistic.enumReportTypeDataQuantity, new StaVal(
					dataQuantity));
			JniStatistic.setLongKV(JniStatistic.enumReportTypeDataQuantity,
					dataQuantity);
		}
	}

	public int getModuleId() {
		return moduleId;
	}

	public void setModuleId(int moduleId) {
		this.moduleId = moduleId;
		if (JNI_REPORT_ENABLE) {
			mStaMap.put(JniStatistic.enumReportTypeModuleId, new StaVal(moduleId));
			JniStatistic.setIntKV(JniStatistic.enumReportTypeModuleId, moduleId);
		}
	}

	public long getModuleReqDuration() {
		return moduleReqDuration;
	}

	/**
	 * Ignores zero and negative durations and keeps the earlier value. The int is widened into the
	 * long field but pushed to the native layer as an int.
	 */
	public void setModuleReqDuration(int readDataDuration) {
		if (readDataDuration > 0) {
			this.moduleReqDuration = readDataDuration;
			if (JNI_REPORT_ENABLE) {
				mStaMap.put(JniStatistic.enumReportTypeModuleReqDuration,
						new StaVal(readDataDuration));
				JniStatistic.setIntKV(
						JniStatistic.enumReportTypeModuleReqDuration,
						readDataDuration);
			}
		}
	}

	public int getPlayedUsingDlna() {
		return playedUsingDlna;
	}

	public void setPlayedUsingDlna(int playedUsingDlna) {
		this.playedUsingDlna = playedUsingDlna;
		if (JNI_REPORT_ENABLE) {
			mStaMap.put(JniStatistic.enumReportTypePlayedUsingDlna, new StaVal(
					playedUsingDlna));
			JniStatistic.setIntKV(JniStatistic.enumReportTypePlayedUsingDlna,
					playedUsingDlna);
		}
	}

	/**
	 * report() uses whatever command was set last, both for the native record and for deciding
	 * whether the maps are kept. Set it before filling values and calling report().
	 */
	public void setCommand(short cmd) {
		this.mStaCmd = cmd;
		if (JNI_REPORT_ENABLE) {
			JniStatistic.setCommand(cmd);
		}

	}

	/**
	 * Not touched by reset(), so these keep their values across playbacks until set again.
	 */
	private long bufferingStartTime; // 转菊花起始时间，以毫秒计
	private long bufferingEndTime; // 转菊花结束时间，以毫秒计

	public long getBufferingStartTime() {
		return bufferingStartTime;
	}

	public void setBufferingStartTime(long bufferingStartTime) {
		this.bufferingStartTime = bufferingStartTime;
		if (JNI_REPORT_ENABLE) {
			mStaMap.put(JniStatistic.enumReportTypeBreak1_StartTime, new StaVal(
					bufferingStartTime));
			// Only the key goes to the native side. The argument survives in the field and
			// mStaMap.
			JniStatistic.setTime(JniStatistic.enumReportTypeBreak1_StartTime);
		}
	}

	public long getBufferingEndTime() {
		return bufferingEndTime;
	}

	public void setBufferingEndTime(long bufferingEndTime) {
		this.bufferingEndTime = bufferingEndTime;
		if (JNI_REPORT_ENABLE) {
			mStaMap.put(JniStatistic.enumReportTypeBreak1_EndTime,
					new StaVal(bufferingEndTime));
			JniStatistic.setTime(JniStatistic.enumReportTypeBreak1_EndTime);
		}
	}

	public long getVideoInfoDuration() {
		return videoInfoDuration;
	}

	/**
	 * Stores into videoInfoDuration, which getVideoInfoDuration returns. No other setter writes
	 * that field.
	 */
	public void setFetchFomatUrlDuration(long duration) {
		videoInfoDuration = duration;
		if (JNI_REPORT_ENABLE) {
			mStaMap.put(JniStatistic.enumReportTypeFetchFormatUrl, new StaVal(
					duration));
			JniStatistic.setLongKV(
					JniStatistic.enumReportTypeFetchFormatUrl, duration);
		}
	}

	public long getPlayUrlDuration() {
		return playUrlDuration;
	}

	/**
	 * Stores into playUrlDuration, which getPlayUrlDuration returns.
	 */
	public void setFetchPlayUrlDuration(long duration) {
		playUrlDuration = duration;
		if (JNI_REPORT_ENABLE) {
			mStaMap.put(JniStatistic.enumReportTypeFetchPlayUrl, new StaVal(
					duration));
			JniStatistic.setLongKV(JniStatistic.enumReportTypeFetchPlayUrl,
					duration);
		}
	}

	public String getModuleReqServerIp() {
		return moduleReqServerIp;
	}

	public void setModuleReqServerIp(String moduleReqServerIp) {
		this.moduleReqServerIp = moduleReqServerIp;
		if (JNI_REPORT_ENABLE) {
			mStaMap.put(JniStatistic.enumReportTypeModuleServerIp,
					new StaVal(moduleReqServerIp));
			JniStatistic.setStringKV(
					JniStatistic.enumReportTypeModuleServerIp,
					moduleReqServerIp);
		}
	}

	public String getModuleReqUrl() {
		return moduleReqUrl;
	}

	public void setModuleReqUrl(String moduleReqUrl) {
		this.moduleReqUrl = moduleReqUrl;
		if (JNI_REPORT_ENABLE) {
			mStaMap.put(JniStatistic.enumReportTypeModuleReqUrl,
					new StaVal(moduleReqUrl));
			JniStatistic.setStringKV(
					JniStatistic.enumReportTypeModuleReqUrl, moduleReqUrl);
		}
	}

	/**
	 * 记录拖动播放次数，需外部在拖动播放是调用。
	 */
	public void increaseDragTimes() {
		// Changes only the Java field, without the lock and without pushing anything. The count
		// reaches mStaMap and the native layer only when setTotalDragTimes is called with it.
		// reset() sets it back to 0.
		totalDragTimes++;
	}

	public int getExceptionErrorNo() {
		return exceptionErrorNo;
	}

	public void setExceptionErrorNo(int exceptionErrorNo) {
		this.exceptionErrorNo = exceptionErrorNo;
		if (JNI_REPORT_ENABLE) {
			mStaMap.put(JniStatistic.enumReportExceptioErrorNo, new StaVal(
					exceptionErrorNo));
			JniStatistic.setIntKV(JniStatistic.enumReportExceptioErrorNo,
					exceptionErrorNo);
		}
	}

	/**
	 * 统计清晰度切换标志
	 * @param definitionFlag
	 */
	public synchronized void setSwitchDefinitionFlag(String definitionFlag) {
		// No Java field backs this value. It lives only in mStaMap and the native record.
		if (JNI_REPORT_ENABLE) {
			mStaMap.put(JniStatistic.enumReportTypeSwitchDefinitionSequence,
					new StaVal(definitionFlag));
			JniStatistic.setStringKV(
					JniStatistic.enumReportTypeSwitchDefinitionSequence,
					definitionFlag);
		}
	}

	public synchronized void setSwitchDefinitionNum(int definitionNum) {
		if (JNI_REPORT_ENABLE) {
			mStaMap.put(JniStatistic.enumReportTypeSwitchDefinitionNum,
					new StaVal(definitionNum));
			JniStatistic.setIntKV(
					JniStatistic.enumReportTypeSwitchDefinitionNum,
					definitionNum);
		}
	}

	/**
	 * The size is sent as an int key and is not kept in any field, so there is no getter for it.
	 */
	public synchronized void setDownloadedSize(int size) {
		if (JNI_REPORT_ENABLE) {
			mStaMap.put(JniStatistic.enumReportTypeDownloadedData,
					new StaVal(size));
			JniStatistic.setIntKV(JniStatistic.enumReportTypeDownloadedData,
					size);
		}
	}

	public int getVideoDuration() {
		return videoDuration;
	}

	/**
	 * Not cleared by reset(), so the last duration set stays until the next call.
	 */
	public void setVideoDuration(int duration) {
		this.videoDuration = duration;
		if (JNI_REPORT_ENABLE) {
			mStaMap.put(JniStatistic.enumReportTypeVideoDuraion,
					new StaVal(duration));
			JniStatistic.setIntKV(JniStatistic.enumReportTypeVideoDuraion,
					duration);
		}
	}

	/**
	 * Called from initStableParameter with the platform model string. No Java field keeps it.
	 */
	public void setDeviceModel(String model) {
		if (JNI_REPORT_ENABLE) {
			mStaMap.put(JniStatistic.enumReportTypeDeviceModel, new StaVal(model));
			JniStatistic.setStringKV(JniStatistic.enumReportTypeDeviceModel, model);
		}
	}

	public int getPlayMode() {
		return playMode;
	}

	public void setPlayMode(int mode) {
		this.playMode = mode;
		if (JNI_REPORT_ENABLE) {
			// The mode int is forwarded unchanged. Nothing here checks it against MODE_ONLINE or
			// MODE_OFFLINE.
			mStaMap.put(JniStatistic.enumReportTypePlayVideoSource, new StaVal(mode));
			JniStatistic.setIntKV(JniStatistic.enumReportTypePlayVideoSource, mode);
		}
	}

	public int getHasNetwork() {
		return hasNetwork;
	}

	public void setHasNetwork(int hasnetwork) {
		this.hasNetwork = hasnetwork;
		if (JNI_REPORT_ENABLE) {
			// The int is forwarded unchanged. Nothing here checks it against NETWORK_AVAILABLE or
			// NETWORK_UNAVAILABLE.
			mStaMap.put(JniStatistic.enumReportTypeNetworkOKWhenClickPlay, new StaVal(hasnetwork));
			JniStatistic.setIntKV(JniStatistic.enumReportTypeNetworkOKWhenClickPlay, hasnetwork);
		}
	}


	public void saveOfflinePlayStatistic(String savePath) {
		if (JNI_REPORT_ENABLE) {
			// Hands the current native record to the native layer with a save path instead of
			// uploading it. It runs on the caller's thread, does not take the instance lock and
			// does not clear anything.
			JniStatistic.saveReportData(savePath);
		}
	}

	public void reportUnSuccedStatistic(String filePath) {
		if (JNI_REPORT_ENABLE) {
			// Runs on the caller's thread, unlike report(), and does not take the instance lock.
			// The native return code is only logged.
			int ret = JniStatistic.reportUnSuccedData(REPORT_SERVER,
				JniStatistic.DEFAULT_TCP_PORT, false, JniStatistic.DEFAULT_TCP_TIMEOUT, filePath);
			QQLiveLog.i(TAG, "report return " + ret);
		}
	}

	/**
	 * Plain int codes. Setters such as setAppStartOrExit pass whatever int they get straight to
	 * the native layer without checking it against these.
	 */
	public static final int APP_START = 1;
	public static final int APP_EXIT = 2;
	public static final int APP_ACTIVATE = 3;
	/** 应用程序从通知栏的推送消息启动 */
	public static final int APP_LAUNCHED_FROM_PUSH = 4;

	public static final int NETWORK_AVAILABLE = 1;
	public static final int NETWORK_UNAVAILABLE = 2;
	public static final int MODE_ONLINE = 1;
	public static final int MODE_OFFLINE = 2;

	public void setAppStartOrExit(int startOrExit) {
		if (JNI_REPORT_ENABLE) {
			// Pushed only to the native side and never to mStaMap, so it is absent from the file
			// log written by report().
			JniStatistic.setIntKV(JniStatistic.enumReportTypeAppStartOrExit,
					startOrExit);
		}
	}

	public void setFetchedPlayUrlTime() {
		if (JNI_REPORT_ENABLE) {
			// Native-only time key, not mirrored in mStaMap. The same holds for the status code
			// set below.
			JniStatistic.setTime(JniStatistic.enumReportTypeFetchedPlayUrlTime);
		}
	}

	public void setFetchedPlayUrlStatus(int errCode) {
		if (JNI_REPORT_ENABLE) {
			JniStatistic.setIntKV(
					JniStatistic.enumReportTypeFetchedPlayUrlStatusCode, errCode);
		}
	}

	public synchronized String getStaGuid() {
		return staGuid;
	}

	public synchronized void setStaGuid(String guid) {
		// An empty guid is ignored, so an earlier guid stays both in the field and in the record.
		if (! TextUtils.isEmpty(guid)) {
			this.staGuid = guid;
			if (JNI_REPORT_ENABLE) {
				mStaMap.put(JniStatistic.enumReportTypeGUID,
						new StaVal(guid));
				JniStatistic.setStringKV(JniStatistic.enumReportTypeGUID, guid);
			}
		}
	}

	/**
	 * 设置应用激活时长，统计时再提交统计上报
	 * 
	 * @param duration
	 */
	public synchronized void setAppActivateDuration(int duration) {
		if (JNI_REPORT_ENABLE) {
			mStaMap.put(JniStatistic.enumReportTypeAppActiveDuration, new StaVal(
					duration));
			JniStatistic.setIntKV(JniStatistic.enumReportTypeAppActiveDuration,
					duration);
		}
	}

	/**
	 * 设置应用渠道
	 * 
	 * @param channelId
	 */
	public synchronized void setAppChannelId(String channelId) {
		// An empty channel is ignored. No Java field keeps the value.
		if (!TextUtils.isEmpty(channelId)) {
			if (JNI_REPORT_ENABLE) {
				mStaMap.put(JniStatistic.enumReportTypeUserComeFrom, new StaVal(
						channelId));
				JniStatistic.setStringKV(JniStatistic.enumReportTypeUserComeFrom,
						channelId);
			}
		}
	}

	/**
	 * 设置请求连接时间。
	 * 
	 * @param duration
	 */
	public synchronized void setReqConnectionDuration(int duration) {
		// Zero or negative durations are ignored. No Java field keeps the value.
		if (duration > 0) {
			if (JNI_REPORT_ENABLE) {
				mStaMap.put(JniStatistic.enumReportTypeModuleReqConnectionDuration, new StaVal(
						duration));
				JniStatistic.setIntKV(JniStatistic.enumReportTypeModuleReqConnectionDuration,
						duration);
			}
		}
	}

	/**
	 * 设置行为统计
	 * 
	 * @param key
	 */
	public void setBehaveAction(int key){
		// Counts actions per id; the BehaveId constants use values from 100 up. The first call for
		// a key stores 1 and each later call adds 1, so three calls with 130 leave 130→3.
		if(mBehaveMap.containsKey(key)){
			int value = mBehaveMap.get(key) ;
			value++ ;
			mBehaveMap.put(key, value);
		}else{
			mBehaveMap.put(key, 1);
		}
	}

	/**
	 * 填充集合参数
	 */
	public synchronized void setBehaveList(String behaveList) {
		// An empty list is ignored. So reportBehaveStatistic with no recorded actions still sends
		// a report, but without a new behaviour value.
		if (!TextUtils.isEmpty(behaveList)) {
			if (JNI_REPORT_ENABLE) {
				mStaMap.put(JniStatistic.enumReportTypeUserBehavior,
						new StaVal(behaveList));
				JniStatistic.setStringKV(JniStatistic.enumReportTypeUserBehavior,
						behaveList);
			}
		}

	}

	/**
	 * 设置客户端堆栈统计
	 * 
	 * @param stack
	 */
	public synchronized void setStackTrace(String stack) {
		if (!TextUtils.isEmpty(stack)) {
			if (JNI_REPORT_ENABLE) {
				// Pushed only to the native side, not to mStaMap, so the stack text does not
				// appear in the file log.
				JniStatistic.setStringKV(JniStatistic.enumReportTypeCrashStackInfo, stack);
			}
		}
	}

	/**
	 * 设置释放时间，seekbar打开之后，每次seek有变化，就会刷新时间
	 */
	public synchronized void setDragRelease(long time) {
		// Any time is stored, but the native time key is marked only when the time is positive.
		this.drageReleaseTime = time;
	
		if (this.drageReleaseTime > 0 && JNI_REPORT_ENABLE) {
			JniStatistic.setTime(JniStatistic.enumReportTypeDragRelease);
		}
	}

	/**
	 * 行为统计上报，上报后内部变量清空，防止重复上报
	 * 
	 */
	public void reportBehaveStatistic() {
		// Builds "id_count" pairs joined by ':'. For example, {100→2, 130→1} gives "100_2:130_1",
		// in HashMap order. It then sets CMD_BEHAVE and calls report(). The string is already in
		// mStaMap and the native record before report's thread starts, so clearing mBehaveMap
		// right after does not change what is sent. The command stays CMD_BEHAVE until setCommand
		// is called again.
		StringBuilder dataBfr = new StringBuilder();
		for (Integer key:mBehaveMap.keySet()) {
			if (dataBfr.length() != 0){
				dataBfr.append(':');
			}
			Integer value = mBehaveMap.get(key);
			dataBfr.append(key.toString()).append("_").append(value.toString());
		}
		this.setBehaveList(dataBfr.toString());
		this.setCommand(JniStatistic.CMD_BEHAVE);
		this.report();
		mBehaveMap.clear(); // 防止循环上报
	}
}
