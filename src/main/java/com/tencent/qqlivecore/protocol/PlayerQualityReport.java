/*
 * Collects timing figures and counters for one playback session and passes them to a shared
 * Statistic object and its JNI report. Callers drive it through lifecycle events: fetching info,
 * fetching the URL (which creates the request and player ids), starting the load, start success or
 * failure, pairs of buffering start and finish calls (plain or after a drag), pauses, drags and
 * finally finishPlay. Per-event figures go straight to Statistic's Player_ and APP_ methods, and
 * most of them are sent only in VOD mode. Totals build up in fields until finishPlay writes them
 * into the JNI report by play mode. It then sends the report, or saves it to a file when there is
 * no network, and clears both the report and this object. Durations are wall-clock milliseconds
 * clamped to MAX_LOADING_TIME.
 */
package com.tencent.qqlivecore.protocol;

import android.text.TextUtils;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;

public class PlayerQualityReport {
	private static final String TAG = "PlayerQualityReport";
	
	/**
	 * 获取url的模式
	 */
	public static enum FetchUrlMode
	{	
		defaultUrl,		// 默认获取一个url
		/**
		 * switchKey and switchUrl select the switchKey* and switchUrl* statuses in startPlaySucess
		 * and finishBufferingAfterDrag; defaultUrl falls through to the plain success and failed
		 * statuses.
		 */
		switchKey,
		switchUrl,
	}
	
	// 其它方面的缓冲，都以30s为上限
	public final static long MAX_LOADING_TIME = 30000;
	private final static long BUFFERING_DURATION_THRESHOLD = 500;
	/**
	 * Gates the report sent in enterPlayer; as a constant true, that report is always sent.
	 */
	public final static boolean UDP_REPORT = true;
	/**
	 * Cap on again-loading reports per request id: the counters are incremented before the <
	 * check, so counts 1 to 9 are reported and the tenth and later bufferings are only totalled.
	 */
	public final static int MAX_BUFFERING_REPORT_NUM = 10;
	
	/**
	 * finishPlay forwards liveBlocking only when it is above zero, so LIVE_BLOCKING is sent and
	 * NO_BLOCKING is not.
	 */
	public final static int LIVE_BLOCKING = 1;
	public final static int NO_BLOCKING = 0;
	
	/**
	 * Sink for every report; the constructor reads the GUID from it, so it must not be null.
	 */
	private Statistic sta;
	/**
	 * Sum of all clamped buffering durations, including the first buffering after each drag; it is
	 * exposed through a getter and is not sent by finishPlay.
	 */
	private long totalBufferingDuration;
	private long totalBufferingDurationAfterDrag;
	/** 拖动后造成缓冲的总时长 */
	private long mStaTotalBufferingDurationBecauseDrag;
	/** 拖动后造成缓冲的总次数*/
	private int mStaTotalBufferingTimesBecauseDrag;
	
	/** 播放总缓冲时长 */
	private long mStaTotalBufferingDuration;
	
	/**
	 * Counts every finishBuffering and every post-drag buffering except the first one after each
	 * drag; finishPlay sends it as the total buffering times.
	 */
	private int totalBufferingNum;
	private int totalPausedNum;
	private int totalDragNum;
	// load到play的时间
	private long loadingUrlStartTime;
	private long fetchUrlStartTime;
	private long fetchUrlDuration;
	
	private long inactiveStartTime;
	private long inactiveDuration;
	
	/**
	 * Set when playback first succeeds; zero means playback never started, and finishPlay and
	 * getPlayingDuration then skip the elapsed-time computation.
	 */
	private long playingStartTime;
	private long playingDuration;
	
	/**
	 * Shared by the plain and the after-drag buffering pairs, so each finish call measures from
	 * the latest start of either kind.
	 */
	private long bufferingStartTime;
	private long bufferingEndTime;
	private long currentBufferingDuration;
	private long currentBufferingDurationAfterDrag;
	/**
	 * Per-request buffering counters; createRequestId zeroes both, so the MAX_BUFFERING_REPORT_NUM
	 * cap applies per request id.
	 */
	private int  bufferingAgainNum;
	private int bufferingAgainNumAfterDrag;
	/**
	 * Stays true from the first drag buffering until reset, and chooses which again-loading count
	 * bufferingComplete reports.
	 */
	private boolean hasDraged;
	
	/**
	 * Must be set before any method that switches on it, because switching on a null enum throws
	 * NullPointerException.
	 */
	private TencentVideo.PlayMode.Mode playmode;
	
	private String playUrl;
	private String pid;
	private String rid;
	
	private long maxSpeed;
	/**
	 * Copied from MediaUrl and logged in finishPlay as seconds; it is the base of the seek
	 * estimate in finishBufferingAfterDrag.
	 */
	private float mediaDuration;
	/**
	 * Denominator of the seek ratio in finishBufferingAfterDrag, set through
	 * setPlayerTotalDuration and compared against curPosition.
	 */
	private int	playerTotalDuration;
	
	private Episode episode;
	private MediaUrl mediaUrl;
	private int playerErrCode;
	private int videoFormat;
	private int cdnId;
	private int switchDefinitionNum;
	private int downloadedSize;
	
	private FetchUrlMode urlMode;
	private long startDataQuantity;
	/**
	 * First loading time, clamped to 0..MAX_LOADING_TIME by startPlaySucess;
	 * setFistLoadingDuration writes it without the clamp.
	 */
	private long fistLoadingDuration;
	/**
	 * Set by dragComplete and cleared after the first buffering that follows the drag finishes, so
	 * only that buffering counts as the seek's own loading.
	 */
	private boolean isDraged;
	private long getInfoDuration;
	private long getInfoStartTime;
	private int playUsingDlna;
	private int playerClspeed;
	private String guid;
	
	private String progId;
	private int	liveReconnectTimes;
	private int liveBlocking;
	private int httpErrNo;
	/**
	 * Non-zero CGI code stored by reportPlayUrl; it makes a failed finishFetchUrl report cgiError
	 * instead of httpError.
	 */
	private int fetchPlayUrlErrCode;
	private int progType;
	private int curPosition;
	/**
	 * Dash-joined history of definition switches built by switchDefinition, for example "1-2".
	 */
	private String strDefinitionFlag = "";
	private final int MSD_FLAG = 1;
	private final int HD_FLAG = 2;
	
	
	
	/**
	 * Takes the GUID from sta at construction; setGUID can replace it later, and it feeds both
	 * generated ids.
	 */
	public PlayerQualityReport(Statistic sta) {
		super();
		this.sta = sta; 
		this.guid = sta.getGUID();
		this.urlMode = FetchUrlMode.defaultUrl;
	}
	
	/**
	 * Clears the per-session counters, timers and flags, and is called at the end of finishPlay.
	 * It does not touch rid, episode, mediaUrl, cdnId, videoFormat, progId, httpErrNo,
	 * curPosition, isDraged, fetchUrlDuration or playmode, so these carry into the next session
	 * until they are set again.
	 */
	public void reset() {
		//reset StaReportNum
		mStaTotalBufferingDurationBecauseDrag = 0;
		mStaTotalBufferingTimesBecauseDrag = 0;
		mStaTotalBufferingDuration = 0;
		
		playUrl = null;
		pid = null;
		maxSpeed = 0;
		fetchUrlStartTime = 0;
		loadingUrlStartTime = 0;
		inactiveStartTime = 0;
		inactiveDuration = 0;
		playingStartTime = 0;
		playingDuration = 0;
		
		bufferingStartTime = 0;
		bufferingAgainNum = 0;
		bufferingAgainNumAfterDrag = 0;
		totalBufferingDuration = 0;
		totalBufferingDurationAfterDrag = 0;
		totalDragNum = 0;
		totalPausedNum = 0;
		
		hasDraged = false;
		
		totalBufferingNum = 0;
		
		urlMode = FetchUrlMode.defaultUrl; 
		
		startDataQuantity= 0;
		fistLoadingDuration = 0;
		getInfoDuration = 0;
		playUsingDlna = 0;
		playerErrCode = 0;
		getInfoStartTime = 0;
		strDefinitionFlag =  "";
		switchDefinitionNum = 0;
		downloadedSize = 0;
		playerClspeed = 0;
		maxSpeed = 0;
		fetchPlayUrlErrCode = 0;
		mediaDuration = 0;
		playerTotalDuration = 0;
		liveReconnectTimes = 0;
		liveBlocking = 0;
		progType = 0;
	}
	public void setGUID(String guid)
	{
		this.guid = guid;
	}
	
	public Episode getEpisode() {
		return episode;
	}
	public void setEpisode(Episode episode) {
		this.episode = episode;
	}

	public MediaUrl getMediaUrl() {
		return mediaUrl;
	}
	/**
	 * Copies the cdn id, program type, play URL, level and duration into this object and sta; a
	 * null argument clears only mediaUrl and leaves the copied values in place.
	 */
	public void setMediaUrl(MediaUrl mediaUrl) {
		this.mediaUrl = mediaUrl;
		if (mediaUrl != null) {
			cdnId = mediaUrl.getCdnId();
			setProgType(mediaUrl.getType());
			setPlayUrl(mediaUrl.getUrl());
			sta.playerLevel = mediaUrl.getLevel();
			mediaDuration = mediaUrl.getDuration();
		}
	}
	
	/**
	 * Writes the id both to the JNI report and to sta.playerUin, which createPlayerId appends to
	 * the player id seed.
	 */
	public void setQQ(String qq) {
		sta.getJniReport().setQQ(qq);
		sta.playerUin = qq;
	}
	
	public String getQQ() {
		// When no id has been set, it is reported as "0".
		return sta.playerUin == null ? "0" : sta.playerUin;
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
	 * Keeps the running maximum of positive samples and ignores zero or negative ones; finishPlay
	 * sends it only in LIVE mode.
	 */
	public void setMaxSpeed(long clspeed) {
		if (clspeed > 0 && clspeed > maxSpeed) {
			maxSpeed = clspeed;
		}
	}
	/**
	 * 上报播放的时候感知到的速度,点播时才写入统计
	 * @param clspeed
	 */
	public void setNetworkSpeed(long clspeed) {
		// The latest sample is always kept (cast to int) as the LIVE average speed for finishPlay,
		// but only positive VOD samples are copied to sta.
		playerClspeed = (int)clspeed;
		if (clspeed > 0 && playmode == TencentVideo.PlayMode.Mode.VOD) {
			sta.playerClspeed = clspeed;
		}
	}
	
	public void setPlayMode(TencentVideo.PlayMode.Mode mode) {
		this.playmode = mode;
	}
	
	public static String getCurrentDate() {
        // Millisecond precision gives ids made for the same vid within the same second different
        // seeds.
        SimpleDateFormat sDateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss SSS");
        return sDateFormat.format(new Date());
	}
	
	/**
	 * The seed is vid + timestamp + GUID + user id, and StringBuilder appends a null user id as
	 * the text "null". The id is the hex form of the seed's String.hashCode, so a negative hash
	 * gives eight hex digits; for example, -1 becomes "ffffffff".
	 */
	public void createPlayerId(String vid) {
		StringBuilder sb = new StringBuilder();
		sb.append(vid).append(getCurrentDate()).append(guid).append(sta.playerUin);
		pid = Integer.toHexString(sb.toString().hashCode());
	}
	
	/**
	 * Regenerates pid from the episode id and pushes it to the JNI report; with no episode set it
	 * does nothing and pid keeps its old value.
	 */
	private void updatePlayerId() {
		if (episode != null) {
			createPlayerId(episode.getId());
			sta.getJniReport().setPlayerId(pid);
		}
	}
	
	/**
	 * Uses the same scheme as the player id but without the user id, and also zeroes the
	 * again-loading counters so each request starts a fresh report cap.
	 */
	public void createRequestId(String vid) {
		StringBuilder sb = new StringBuilder();
		sb.append(vid).append(getCurrentDate()).append(guid);
		rid = Integer.toHexString(sb.toString().hashCode());
		resetBufferingTimes();
	}
	public void enterPlayer() {
		// Sends a report with the default command first and only then stamps the click time, so
		// the time travels with a later report, not this one.
		sta.getJniReport().setCommand(JniStatistic.CMD_DEFAULT);
		if (UDP_REPORT) {
			sta.getJniReport().report();
		}
		sta.getJniReport().setClickPlayButtonTime(System.currentTimeMillis());
	}
	
	/**
	 * 开始一次播放
	 */
	public void startLoadingUrl() {
		loadingUrlStartTime = System.currentTimeMillis();
		QQLiveLog.i(TAG, "loadingUrlStartTime:" + loadingUrlStartTime);
	}
	
	public void setPlayUrl(String url) {
		// Empty or null URLs are logged and ignored, so the previous URL stays in both this object
		// and sta.
		if (!TextUtils.isEmpty(url)) {
			this.playUrl = url;
			
			sta.playerVurl = url;
		}
		else {
			QQLiveLog.i(TAG, "url is empty,url=" + url);
		}
	}
	
	public String getPlayUrl() {
		return this.playUrl;
	}
	
	public void setPtime(long ptime)
	{
		sta.playerPtime = ptime;
	}
	
	
	/**
	 * 开始播放并成功
	 */
	public void startPlaySucess(long startBytes) {
		// The byte counter at play start becomes the base that setPlayDataQuantity subtracts from.
		startCalculateDataQuantity(startBytes);
		
		// Measured from startLoadingUrl; if that was never called, loadingUrlStartTime is 0, the
		// difference is the whole epoch time, and the clamp below turns it into MAX_LOADING_TIME.
		fistLoadingDuration = System.currentTimeMillis() - loadingUrlStartTime;
		QQLiveLog.i(TAG, "fistLoadingDuration:" + fistLoadingDuration);
		playingStartTime = System.currentTimeMillis();
		// Clamp example: 45000 ms becomes 30000, and a negative value from a clock change also
		// becomes 30000.
		if (fistLoadingDuration > MAX_LOADING_TIME || fistLoadingDuration < 0) {
			fistLoadingDuration = MAX_LOADING_TIME; 
		}
		// Only VOD sends reports here, and episode must be non-null because its id is read for
		// each report.
		switch (playmode) {
		case VOD:
			Statistic.FirstLoadingStatus flmode;
			// The status follows how the URL was obtained; for example, after
			// setFetchUrlMode(switchUrl), success is reported as switchUrlSuccess.
			switch (urlMode) {
			case switchKey:
				flmode = Statistic.FirstLoadingStatus.switchKeySuccess;
				break;
			case switchUrl:
				flmode = Statistic.FirstLoadingStatus.switchUrlSuccess;
				break;
			default:
				flmode = Statistic.FirstLoadingStatus.success;
				break;
			}
			sta.Player_FirstEpisodeFirstLoadingDuration(fistLoadingDuration, flmode,
					Statistic.RequestMode.range,
					mediaDuration, 
					mediaDuration, //real vid 
					episode.getId(),
					cdnId,
					rid,
					pid);
			sta.Player_FirstLoadingDuration(fistLoadingDuration,
					Statistic.LoadingAdsStatus.noAds, 
					episode.getId(),	
					cdnId,
					pid);
			
			sta.APP_PlaySuccess(fistLoadingDuration, playUrl, Statistic.VOD, episode.getId());
			break;
		case LIVE:
			break;
		case OFFLINE:
			break;
		default:
			break;
		}
	}
	
	/**
	 * 开始播放失败
	 */
	public void startPlayFailed() {
		// Loading time from startLoadingUrl until the failure; it is clamped the same way as on
		// success before the VOD report.
		long fiStartPlay = System.currentTimeMillis() - loadingUrlStartTime;
		switch (playmode) {
		case VOD:
			Statistic.FirstLoadingStatus flmode = Statistic.FirstLoadingStatus.failed;
			if (fiStartPlay > MAX_LOADING_TIME || fiStartPlay < 0) {
				fiStartPlay = MAX_LOADING_TIME;
			}
			sta.Player_FirstEpisodeFirstLoadingDuration(
					fiStartPlay,
					flmode,//first loading
					Statistic.RequestMode.range,  
					mediaDuration,  //video duration
					mediaDuration,  //real vid 特制的长度是否有效
					episode.getId(),
					cdnId,
					rid,
					pid);
			break;
		case LIVE:
			break;

		case OFFLINE:
			break;
		default:
			break;

		}
	}
	
	/**
	 * 开始缓冲
	 */
	public void startBuffering(int pot) {
		QQLiveLog.i(TAG, "开始缓冲时间点(startBuffering)=" + pot);
		// The position is stored for the seek estimate and passed to sta as ptime and to the JNI
		// report as the buffering position.
		setCurPosition(pot);	
		setPtime(pot);
		
		// The matching finish call subtracts this start time, so each start must be followed by
		// its finish before the next start.
		bufferingStartTime = System.currentTimeMillis();
		//P2P需要上报的缓冲的位置
		sta.getJniReport().setBufferingPosition(pot);
		//P2P需要上报的缓冲的开始时间
		sta.getJniReport().setBufferingStartTime(bufferingStartTime);
		switch (playmode) {
		case VOD:
			break;
		case LIVE:
			break;
		case OFFLINE:
			break;
		default:
			break;
		}
	}        
	
	
	/**
	 * 缓冲结束
	 */
	public void finishBuffering(int pot) {
		bufferingEndTime = System.currentTimeMillis();
		//P2P需要上报的缓冲的结束时间
		sta.getJniReport().setBufferingEndTime(bufferingEndTime);
		// The counters below go up before the clamp, so even a clamped or out-of-range interval
		// counts as one buffering.
		currentBufferingDuration = 
			bufferingEndTime - bufferingStartTime;
		totalBufferingNum++;
		bufferingAgainNum++;
		QQLiveLog.i(TAG, "缓冲耗时finishBuffering=" + currentBufferingDuration);
		// For example, a start at 10000 and an end at 11200 give 1200 ms, which is added to both
		// totals; a 40000 ms gap is cut to 30000.
		if (currentBufferingDuration > MAX_LOADING_TIME 
				|| currentBufferingDuration < 0) {
			currentBufferingDuration = MAX_LOADING_TIME;
		}
		totalBufferingDuration += currentBufferingDuration;
		// Each plain buffering goes into the JNI buffer list and into the total that finishPlay
		// subtracts from playing time.
		sta.getJniReport().addBufferInfo(pot, (int)currentBufferingDuration);
		mStaTotalBufferingDuration += currentBufferingDuration;
		
		switch (playmode) {
		case VOD:
			// With the increment above, counts 1 through 9 are reported; agmode is exceed30s
			// whenever the value equals the clamp, including an unclamped exact 30000.
			if (bufferingAgainNum < MAX_BUFFERING_REPORT_NUM) {
				Statistic.AgainLoadingStatus agmode = 
					(currentBufferingDuration == MAX_LOADING_TIME ?
							Statistic.AgainLoadingStatus.exceed30s
							: Statistic.AgainLoadingStatus.in30s);
				sta.Player_FirstEpisodeAgainLoadingDuration(
						currentBufferingDuration, 
						agmode,
						Statistic.RequestMode.range,
						mediaDuration, 
						mediaDuration,
						episode.getId(),
						cdnId,
						rid,
						pid);
			}
			break;
		case LIVE:
			break;
		case OFFLINE:
			break;
		default:
			break;
		}
	}
	
	/**
	 * 拖动后开始缓冲
	 */
	public void startBufferingAfterDrag(int pot) {
		setCurPosition(pot);
		setPtime(pot);
		sta.getJniReport().setBufferingPosition(pot);
				
		// Marks the session as having had a drag buffering; it stays true until reset.
		hasDraged = true;
		bufferingStartTime = System.currentTimeMillis();
		//P2P需要上报的缓冲的开始时间
		sta.getJniReport().setBufferingStartTime(bufferingStartTime);
		switch (playmode) {
		case VOD:
			if (!isDraged) {
			}
			break;
		case LIVE:
			break;
		case OFFLINE:
			break;
		default:
			break;
		}
	}        
	
	
	/**
	 * 拖动后缓冲结束
	 */
	public void finishBufferingAfterDrag(int pot) {
		bufferingEndTime = System.currentTimeMillis();
		//P2P需要上报的缓冲的结束时间
		sta.getJniReport().setBufferingEndTime(bufferingEndTime);
		// Measured from the latest bufferingStartTime, which startBufferingAfterDrag set.
		currentBufferingDurationAfterDrag =	bufferingEndTime - bufferingStartTime;
		QQLiveLog.i(TAG, "缓冲耗时finishBufferingAfterDrag=" 
				+ currentBufferingDurationAfterDrag + " isDraged="
				+ isDraged);
		if (currentBufferingDurationAfterDrag > MAX_LOADING_TIME 
				|| currentBufferingDurationAfterDrag < 0) {
			currentBufferingDurationAfterDrag = MAX_LOADING_TIME;
		}
		// Every post-drag buffering goes into both the drag total and the overall total; whether
		// it also counts toward the reported buffering totals depends on isDraged below.
		totalBufferingDurationAfterDrag += currentBufferingDurationAfterDrag;
		totalBufferingDuration += currentBufferingDurationAfterDrag;
		hasDraged = true;
		switch (playmode) {
		case VOD:
			// The first buffering after dragComplete is the seek itself: it feeds the drag
			// statistics and the first-loading-after-drag report, and then isDraged is cleared so
			// later bufferings take the else branch.
			if (isDraged) {
				// Only seeks that waited more than 800 ms count as drag stalls; for example, 650
				// ms is still reported below but is not added to the drag totals that finishPlay
				// sends.
				if(currentBufferingDurationAfterDrag > 800){
					mStaTotalBufferingDurationBecauseDrag += currentBufferingDurationAfterDrag;
					mStaTotalBufferingTimesBecauseDrag += 1;
					QQLiveLog.i("@@@-拖动后卡的耗时-@@@", "duration=" +currentBufferingDurationAfterDrag + 
							"ms,拖拽卡的总时长=" + mStaTotalBufferingDurationBecauseDrag +
							"ms,拖拽造成卡的次数=" + mStaTotalBufferingTimesBecauseDrag );
					
				}
				//P2P结束缓冲
				sta.getJniReport().setDragEndTime(System.currentTimeMillis());
				// A zero duration skips the report; negative values were already clamped to
				// MAX_LOADING_TIME above.
				if (currentBufferingDurationAfterDrag > 0) {//在报之前不能小于0
					Statistic.FirstLoadingStatus flmode;
					// Works as in startPlaySucess, except that a clamped duration maps to the
					// failed variant of each status.
					switch (urlMode) {
					case switchKey:
						flmode = currentBufferingDurationAfterDrag == MAX_LOADING_TIME  
					    ? Statistic.FirstLoadingStatus.switchKeyFailed 
					    : Statistic.FirstLoadingStatus.switchKeySuccess;
						break;
					case switchUrl:
						flmode =  currentBufferingDurationAfterDrag == MAX_LOADING_TIME  
					    ? Statistic.FirstLoadingStatus.switchUrlFailed 
					    : Statistic.FirstLoadingStatus.switchUrlSuccess;
						break;
					default:
						flmode = currentBufferingDurationAfterDrag == MAX_LOADING_TIME  ?
								Statistic.FirstLoadingStatus.failed 
								:Statistic.FirstLoadingStatus.success;
						break;
					}
					// 按当前播放位置在总时长中的比例估算拖动后请求的视频时长
					float seekVid;
					// Example: curPosition 600, playerTotalDuration 2400 and mediaDuration 1200
					// give a ratio of 0.25 and a seekVid of 300; results outside 0..mediaDuration
					// are replaced by mediaDuration.
					if(mediaDuration != 0)
					{
						float ration = (float)curPosition/(float)playerTotalDuration;
						seekVid = mediaDuration*ration;	
						if(seekVid > mediaDuration || seekVid < 0)
						{
							seekVid = mediaDuration;
						}

					}
					else{
						seekVid = mediaDuration;
					}
					sta.Player_FirstLoadingDurationAfterDrag(
							currentBufferingDurationAfterDrag,
							flmode,//first loading
							Statistic.RequestMode.range,  
							seekVid,  //video duration
							mediaDuration,  //real vid 特制的长度是否有效
							episode.getId(),
							cdnId,
							rid,
							pid);
				}
				isDraged = false;
			} else {
				// Later bufferings after a seek are handled like plain ones. They are counted,
				// listed and added to the total that trims playing time, with their own
				// per-request counter and the same 1-to-9 report cap.
				totalBufferingNum++;
				if(currentBufferingDurationAfterDrag == 0)
					QQLiveLog.i(TAG,"buffering duration exception");
		    	sta.getJniReport().addBufferInfo(pot, (int)currentBufferingDurationAfterDrag);
		    	mStaTotalBufferingDuration += currentBufferingDurationAfterDrag;
				bufferingAgainNumAfterDrag++;
				if (bufferingAgainNumAfterDrag < MAX_BUFFERING_REPORT_NUM) {
					Statistic.AgainLoadingStatus agmode = 
						(currentBufferingDurationAfterDrag == MAX_LOADING_TIME ?
								Statistic.AgainLoadingStatus.exceed30s
								: Statistic.AgainLoadingStatus.in30s);
					// Zero-length intervals are logged above and listed, but they are not
					// reported.
					if (currentBufferingDurationAfterDrag > 0) {
						sta.Player_againLoadingDurationAfterDrag(
								currentBufferingDurationAfterDrag, 
								agmode,
								Statistic.RequestMode.range,
								mediaDuration, 
								mediaDuration,
								episode.getId(),
								cdnId,
								rid,
								pid);
					}
				}
			}

			break;
		case LIVE:
			break;
		case OFFLINE:
			break;
		default:
			break;
		}
	}
	
	/**
	 * 获取url
	 */
	public void startFetchUrl(String vid) {
		// This overload also creates a new request id and resets the again-loading counters; the
		// no-argument one only restarts the timer.
		fetchUrlStartTime = System.currentTimeMillis();
		createRequestId(vid);
	}
	public void startFetchUrl() {
		fetchUrlStartTime = System.currentTimeMillis();
	}
	
	public void fetchUrlFailed() {
		// Reports httpError with the stored httpErrNo in every play mode, and the duration is sent
		// without the clamp that finishFetchUrl applies.
		fetchUrlDuration = System.currentTimeMillis() - fetchUrlStartTime; 
		sta.Player_GetUrlDuration(fetchUrlDuration, 
				Statistic.GetUrlStatus.httpError,
				httpErrNo, 
				rid,
				pid);
	}
	
	/**
	 * 获取URL后调用
	 * @param bSuccess
	 */
	public void finishFetchUrl(boolean bSuccess) {
		// Clamped to 0..MAX_LOADING_TIME; the value stays in fetchUrlDuration, which reset()
		// leaves alone, and finishPlay reads it.
		fetchUrlDuration = System.currentTimeMillis() - fetchUrlStartTime; 
		if (fetchUrlDuration < 0 || fetchUrlDuration > MAX_LOADING_TIME) {
			fetchUrlDuration = MAX_LOADING_TIME;
		}
		switch (playmode) {
		case VOD:
			if (bSuccess) {
				// A fresh player id is made before the reports so that both of them carry it.
				updatePlayerId();
				sta.Player_VideoPlayingTimes(Statistic.SelectMode.AUTO_MODE, 
						Statistic.UrlFrom.fromServer,
						episode.getId(),
						cdnId,
						"",
						pid);
				sta.Player_GetUrlDuration(fetchUrlDuration, 
						Statistic.GetUrlStatus.success,
						0,
						rid,
						pid);
			} else {
				sta.Player_VideoPlayingTimes(Statistic.SelectMode.AUTO_MODE,
						Statistic.UrlFrom.fromDefault,
						episode.getId(),
						cdnId,
						"",
						pid);
				// A CGI code stored by reportPlayUrl takes precedence over the HTTP error number.
				if (fetchPlayUrlErrCode != 0) {
					sta.Player_GetUrlDuration(fetchUrlDuration, 
						Statistic.GetUrlStatus.cgiError,
						fetchPlayUrlErrCode,
						rid,
						pid);
				} else {
					sta.Player_GetUrlDuration(fetchUrlDuration, 
							Statistic.GetUrlStatus.httpError,
							httpErrNo, 
							rid,
							pid);
				}
			}
			break;
		case LIVE:
			break;
		case OFFLINE:
			break;
		default:
			break;
		}
	}
	/**
	 * 停止播放，暂停时会调用
	 */
	public void onPause() {
		inactiveStartTime = System.currentTimeMillis();
	}
	
	public void onResume() {
		// A resume with no recorded pause leaves inactiveDuration unchanged; inactiveStartTime is
		// not cleared, so a second resume measures from the same pause.
		if (0 != inactiveStartTime) {
			inactiveDuration = System.currentTimeMillis() - inactiveStartTime;
		}
	}
	
	/**
	 * 当前一次播放过程结束时调用
	 */
	public void finishPlay(Statistic.PlayingStatus status, boolean hasNetwork) {
		QQLiveLog.i("@@@-统计值-@@@", "一次播放过程结束，播放模式=" + playmode);
		// Playing time excludes counted buffering: for example, 120000 ms since start with 15000
		// ms of buffering gives 105000. Buffering is not subtracted when it is not smaller than
		// the elapsed time, and with no start time the value stays zero.
		if (playingStartTime != 0) {
			playingDuration = System.currentTimeMillis() 
					- playingStartTime; 
			if(playingDuration > mStaTotalBufferingDuration)
			{
				playingDuration -= mStaTotalBufferingDuration;
			}
		}
		switch (playmode) {
		case VOD:
			if (playingDuration > 0) {
				QQLiveLog.i("@@@-统计值-@@@", "播放总时长=" + playingDuration + "ms");
				sta.getJniReport().setTotalPlayDuration(playingDuration);
			}
			if (episode!= null) {//APP上报
				sta.APP_PlayEnd(playingDuration, playUrl, Statistic.VOD, 
						episode.getId(), 
						bufferingAgainNum,
						totalPausedNum, 
						totalDragNum);
			}
			// This report takes whole seconds, so 105000 ms becomes 105.
			sta.Player_PlayingDuration(playingDuration / 1000,
					status,
					cdnId,
					pid);
			
				// From here the VOD branch fills the JNI report; most fields are written only when
				// positive or non-empty and are otherwise left unset.
				if (mStaTotalBufferingTimesBecauseDrag > 0) {
					QQLiveLog.i("@@@-统计值-@@@", "拖动次数=" + mStaTotalBufferingTimesBecauseDrag);
					sta.getJniReport().setTotalDragTimes(mStaTotalBufferingTimesBecauseDrag);
				}
				if (mStaTotalBufferingDurationBecauseDrag > 0) {
					QQLiveLog.i("@@@-统计值-@@@", "拖动造成卡的总时长=" + mStaTotalBufferingDurationBecauseDrag);
					sta.getJniReport().setTotalBufferingDurationAfterDrag(mStaTotalBufferingDurationBecauseDrag);
				}
				sta.getJniReport().setBufferingList();
				QQLiveLog.i("@@@-统计值-@@@", "观看模式=在线");
				sta.getJniReport().setPlayMode(JniReport.MODE_ONLINE);
				if (!TextUtils.isEmpty(playUrl)) {
					QQLiveLog.i("@@@-统计值-@@@", "播放地址 =" + playUrl);
					sta.getJniReport().setCurrentPlayUrl(playUrl);
				}
				if (null != episode && !TextUtils.isEmpty(episode.getId())) {
					QQLiveLog.i("@@@-统计值-@@@", "pid =" + episode.getId());
					// The report's player id is replaced with the episode id, overwriting the pid
					// that updatePlayerId pushed.
					sta.getJniReport().setPlayerId(episode.getId());
				}
				//总缓冲次数
				if(totalBufferingNum > 0)
				{
					QQLiveLog.i("@@@-统计值-@@@", "总缓冲次数 =" + totalBufferingNum);
					sta.getJniReport().setTotalBufferingTimes(totalBufferingNum);
				}
				//总缓冲时长
				if(mStaTotalBufferingDuration > 0)
				{
					QQLiveLog.i("@@@-统计值-@@@", "总缓冲时长 =" + mStaTotalBufferingDuration);
					sta.getJniReport().setTotalBufferingDuration(mStaTotalBufferingDuration);
				}
				//首次缓冲耗时
				if (fistLoadingDuration > 0) {
					QQLiveLog.i("@@@-统计值-@@@", "首次缓冲耗时 =" + fistLoadingDuration);
					sta.getJniReport().setFirstLoadingDuration(fistLoadingDuration);
				}
				//getinfo耗时
				if (getInfoDuration> 0) {
					QQLiveLog.i("@@@-统计值-@@@", "getinfo耗时 =" + getInfoDuration);
					sta.getJniReport().setFetchFomatUrlDuration(getInfoDuration);
				}
				if (fetchUrlDuration> 0) {
					QQLiveLog.i("@@@-统计值-@@@", "geturl耗时 =" + fetchUrlDuration);
					sta.getJniReport().setFetchPlayUrlDuration(fetchUrlDuration);
				}
				if (mediaDuration > 0) {
					QQLiveLog.i("@@@-统计值-@@@", "vid的物理时长 =" + mediaDuration + "秒");
					sta.getJniReport().setVideoDuration((int) mediaDuration);
					
				}
				if (videoFormat > 0) {
					QQLiveLog.i("@@@-统计值-@@@", "视频格式ID(区分多码率) =" + videoFormat);
					sta.getJniReport().setVideoFormat(videoFormat);
				}
				QQLiveLog.i("@@@-统计值-@@@", "是否是使用DLNA播放 =" + playUsingDlna);
				sta.getJniReport().setPlayedUsingDlna(playUsingDlna);
				//cdnId
				if (cdnId > 0) {
					QQLiveLog.i("@@@-统计值-@@@", "cdnId =" + cdnId);
					sta.getJniReport().setCdnId(cdnId);
				}
				//播放错误码
				if (playerErrCode != 0) {
					QQLiveLog.i("@@@-统计值-@@@", "播放错误码 =" + playerErrCode);
					sta.getJniReport().setLastPlayErrorNumber(playerErrCode);
				}
				//切码率标识
				if (!TextUtils.isEmpty(strDefinitionFlag)) {
					QQLiveLog.i("@@@-统计值-@@@", "definitionFlag =" + strDefinitionFlag);
					sta.getJniReport().setSwitchDefinitionFlag(strDefinitionFlag);
				}
				// 切码率次数
				if (switchDefinitionNum > 0) {
					QQLiveLog.i("@@@-统计值-@@@", "switchDefinitionNum =" + switchDefinitionNum);
					sta.getJniReport().setSwitchDefinitionNum(switchDefinitionNum);
				}
				//下载数据量
				if (downloadedSize > 0) {
					QQLiveLog.i("@@@-统计值-@@@", "该段视频下载的数据量 =" + downloadedSize);
					sta.getJniReport().setDownloadedSize(downloadedSize);
				}
				
				if (progType > 0) {
					QQLiveLog.i("@@@-统计值-@@@", "progType=" + progType);
					sta.getJniReport().setProgramType(progType);
				}
				break;
		case LIVE:
			// LIVE sends speeds, connection time, program id and the reconnect and blocking
			// values, then the APP end event keyed by progId; it does not write playing duration
			// into the JNI report.
			if (maxSpeed > 0) {
				QQLiveLog.i("@@@-统计值-@@@", "maxSpeed =" + maxSpeed);
			    sta.getJniReport().setLiveMaxSpeed((int)maxSpeed);
			}
			if (playerClspeed > 0) {
				QQLiveLog.i("@@@-统计值-@@@", "playerClspeed =" + playerClspeed);
				sta.getJniReport().setLiveAverSpeed(playerClspeed);
			}
			if (fistLoadingDuration > 0) {
				QQLiveLog.i("@@@-统计值-@@@", "首次缓冲耗时 =" + fistLoadingDuration);
				sta.getJniReport().setFirstLoadingDuration(fistLoadingDuration);
			}
			if (fetchUrlDuration> 0) {
				QQLiveLog.i("@@@-统计值-@@@", "连接服务器时间 =" + fetchUrlDuration);
				sta.getJniReport().setLiveCnnTime((int)fetchUrlDuration);
			}
			if (!TextUtils.isEmpty(progId)) {
				QQLiveLog.i("@@@-统计值-@@@", "programId =" + progId);
			    sta.getJniReport().setProgId(progId);
			}
			QQLiveLog.i("@@@-统计值-@@@", "无广告 ");
			sta.getJniReport().setLivePlayAd(0);
			if (this.liveReconnectTimes > 0) {
				QQLiveLog.i("@@@-统计值-@@@", "重连次数=" + liveReconnectTimes);
				sta.getJniReport().setLiveReCnnCount(liveReconnectTimes);
			}
			if (this.liveBlocking > 0) {
				QQLiveLog.i("@@@-统计值-@@@", "重连次数=" + liveBlocking);
				sta.getJniReport().setLivePlayBlocking(liveBlocking);
			}
			sta.APP_PlayEnd(playingDuration, playUrl, Statistic.LIVE, progId, bufferingAgainNum, totalPausedNum, totalDragNum);
			break;
		case OFFLINE:
			// OFFLINE sends only duration, drag count, media length, error code, mode, URL and
			// format, and it sends no APP event.
			if (playingDuration > 0) {
				QQLiveLog.i("@@@-统计值-@@@", "播放总时长=" + playingDuration + "ms");
				sta.getJniReport().setTotalPlayDuration(playingDuration);
			}
			if (totalDragNum > 0) {
				QQLiveLog.i("@@@-统计值-@@@", "totalDragNum" + totalDragNum);
				sta.getJniReport().setTotalDragTimes(totalDragNum);
			}
			if (mediaDuration > 0) {
				sta.getJniReport().setVideoDuration((int) mediaDuration);
			}
			if (playerErrCode != 0) {
				QQLiveLog.i("@@@-统计值-@@@", "错误码=" + playerErrCode);
				sta.getJniReport().setLastPlayErrorNumber(playerErrCode);
			}
			QQLiveLog.i("@@@-统计值-@@@", "观看模式=离线");
			sta.getJniReport().setPlayMode(JniReport.MODE_OFFLINE);
			if (!TextUtils.isEmpty(playUrl)) {
				QQLiveLog.i("@@@-统计值-@@@", "播放地址=" + playUrl);
				sta.getJniReport().setCurrentPlayUrl(playUrl);
			}
			if (videoFormat > 0) {
				QQLiveLog.i("@@@-统计值-@@@", "视频格式ID(区分多码率) =" + videoFormat);
				sta.getJniReport().setVideoFormat(videoFormat);
			}
		
		break;
		default:
		break;
		}

		QQLiveLog.i("@@@-统计值-@@@", "上报时是否有网络=" + hasNetwork);
		//p2p是否有网络：有网络传1，无网络传2
		sta.getJniReport().setHasNetwork(hasNetwork ? JniReport.NETWORK_AVAILABLE : JniReport.NETWORK_UNAVAILABLE);
		
		// The command is set after all the fields, so it overrides any command left by
		// reportPlayUrl or reportCgiException; OFFLINE uses the VOD command.
		if (playmode == TencentVideo.PlayMode.Mode.LIVE) {
			QQLiveLog.i("@@@-统计值-@@@", "上报命令字=9(直播)");
			sta.getJniReport().setCommand(JniStatistic.CMD_LIVE);
		} else {
			QQLiveLog.i("@@@-统计值-@@@", "上报命令字=8(点播)");
			sta.getJniReport().setCommand(JniStatistic.CMD_VOD);
		}
		
		// Without a network, the report is saved to a file named after the current millisecond
		// instead of being sent.
		if (hasNetwork) {
			sta.getJniReport().report();
		}
		else {
			//保存无网路时的点播统计信息
			long date = System.currentTimeMillis();
			String fileName = "/mnt/sdcard/QQLiveHD/statistic/" + date + ".sta";
			File f = new File(fileName);
			String fileAbPath = f.getAbsolutePath();
			sta.getJniReport().saveOfflinePlayStatistic(fileAbPath);
		}
		
		// The JNI report and then this object are cleared last, so finishPlay must be the final
		// call of a session, and getters read afterwards see reset values.
		sta.getJniReport().reset();
		
		//clear
		reset();
	}
	
	/**
	 * Reports how many again-loadings happened under the current request id, using the after-drag
	 * counter once any drag buffering has happened; it needs a non-null episode.
	 */
	public void bufferingComplete() {
		if (hasDraged) {
			sta.Player_SeekVideoAgainLoadingTimes(bufferingAgainNumAfterDrag,
					Statistic.RequestMode.range,
					mediaDuration, 
					mediaDuration,
					episode.getId(),
					cdnId,
					rid,
					pid);
		} else {
			sta.Player_FirstEpisodeAgainLoadingTimes(bufferingAgainNum, 
					Statistic.RequestMode.range,
					mediaDuration, 
					mediaDuration,
					episode.getId(),
					cdnId,
					rid,
					pid);
		}
		
	}
	
	/**
	 * Called only from createRequestId.
	 */
	private void resetBufferingTimes() {
		bufferingAgainNum	= 0;
		bufferingAgainNumAfterDrag = 0;
	}
	public long getHttpErrNo() {
		return httpErrNo;
	}
	
	public void setHttpErrNo(int errno) {
		this.httpErrNo = errno;
	}
	public void dragComplete() {
		// Counts the drag and sets isDraged, so the next finishBufferingAfterDrag is treated as
		// the seek's own loading.
		totalDragNum++;
		QQLiveLog.i("@@@-P2P统计-@@@", "拖动播放的次数=" + totalDragNum +"次");
			isDraged = true;
	}
	
	/*
	 * 播放暂停时调用
	 */
	public void pauseComplete() 
	{
		totalPausedNum++;
	}
	
	/**
	 * 结束时调用
	 * @param complete
	 */
	public void stopPlaying(int position, int complete)
	{
		// Sends the APP stop event for LIVE keyed by progId, or for VOD when an episode is set;
		// OFFLINE and other modes send nothing.
		if (playmode == TencentVideo.PlayMode.Mode.LIVE) {
			sta.APP_PlayStop(position, complete, playUrl, Statistic.LIVE, progId, bufferingAgainNum, totalPausedNum, totalDragNum);
		} else if (playmode == TencentVideo.PlayMode.Mode.VOD && episode != null){
			sta.APP_PlayStop(position, complete, playUrl, Statistic.VOD, episode.getId(), bufferingAgainNum, totalPausedNum, totalDragNum);
		}
	}
	
	public long getFistLoadingDuration() {
		return fistLoadingDuration;
	}
	public void setFistLoadingDuration(long fistLoadingDuration) {
		this.fistLoadingDuration = fistLoadingDuration;
	}
	
	public void setNetworkType(int ntype) {
		sta.getJniReport().setNetworkType(ntype);
	}
	
	public void	setSignalStrength(int signal) {
		sta.getJniReport().setSignalStrength(signal);
	}
	
	public void setPlayerErrorNo(int errno) {
		// Stored for finishPlay and also written to the JNI report at once.
		playerErrCode = errno;
		sta.getJniReport().setLastPlayErrorNumber(errno);
	}
	
	public FetchUrlMode getFetchUrlMode() {
		return urlMode;
	}
	
	public void	setFetchUrlMode(FetchUrlMode urlMode) {
		this.urlMode = urlMode;
	}
	
	public boolean isDraged() {
		return isDraged;
	}
	public long getCurrentBufferingDuration() {
		return currentBufferingDuration;
	}
	public void setCurrentBufferingDuration(long currentBufferingDuration) {
		this.currentBufferingDuration = currentBufferingDuration;
	}
	public long getCurrentBufferingDurationAfterDrag() {
		return currentBufferingDurationAfterDrag;
	}
	public void setCurrentBufferingDurationAfterDrag(
			long currentBufferingDurationAfterDrag) {
		this.currentBufferingDurationAfterDrag = currentBufferingDurationAfterDrag;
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
	public long getPlayingDuration() {
		// Returns the raw time elapsed since play start without subtracting buffering, unlike
		// finishPlay, and overwrites playingDuration along the way; it returns 0 before playback
		// starts.
		if (playingStartTime != 0) {
			playingDuration = System.currentTimeMillis() - playingStartTime;
			return playingDuration;
		}
		return 0;
	}
	
	public void reportCgiException(int module, int errno, String desc) {
		// Sends an immediate exception report outside the finishPlay flow, with the LIVE command
		// in LIVE mode and the VOD command otherwise.
		if(playmode == TencentVideo.PlayMode.Mode.LIVE){
			sta.getJniReport().setCommand(JniStatistic.CMD_LIVE);
		}else{
			sta.getJniReport().setCommand(JniStatistic.CMD_VOD);
		}
		
		sta.getJniReport().setExceptionModuleId(module);
		sta.getJniReport().setExceptionErrorNo(errno);
		sta.getJniReport().setExceptionDesc(desc);
		sta.getJniReport().report();
	}
	
	public void setLiveErrorNo(int errno) {
		sta.getJniReport().setLiveErrCode(errno);
	}
	
	public void startFetchInfo() {
		getInfoStartTime = System.currentTimeMillis();
	}
	
	public void endFetchInfo(boolean sucess, int cgiCode) {
		// Measured from startFetchInfo without the MAX_LOADING_TIME clamp; the same value goes to
		// sta and the JNI report here, and finishPlay sends it again when positive.
		getInfoDuration = System.currentTimeMillis() - getInfoStartTime;
		if (sucess) {
			sta.Player_GetInfoDuration(getInfoDuration, Statistic.GetUrlStatus.success, 0, "", pid);
		} else {
			sta.Player_GetInfoDuration(getInfoDuration, Statistic.GetUrlStatus.cgiError, cgiCode, "", pid);
		}
		sta.getJniReport().setFetchFomatUrlDuration(getInfoDuration);
	}
	
	/*
	 * 播放格式ID(区分多码率)
	 */
	public void setVideoFormat(int videoFormat) {
		// Written to this object, sta and the JNI report; finishPlay writes it again in VOD and
		// OFFLINE mode when positive.
		this.videoFormat = videoFormat;
		sta.playerFormat = this.videoFormat;
		sta.getJniReport().setVideoFormat(videoFormat);
	}
	public void setLiveConnectionCount(int count) {
		// Reconnect count that finishPlay sends in LIVE mode when it is above zero.
		this.liveReconnectTimes = count;
	}
	
	public int getCdnId() {
		return cdnId;
	}
	public void setCdnId(int cdnId) {
		this.cdnId = cdnId;
		sta.getJniReport().setCdnId(cdnId);
	}
	public void setProgType(int progType) {
		// Also copied to sta.playerType; finishPlay sends it only in VOD mode when positive.
		this.progType = progType;
		sta.playerType = progType;
	}
	
	public int getCurPosition() {
		return curPosition;
	}

	public void setCurPosition(int curPosition) {
		this.curPosition = curPosition;
	}

	public void setPlayerTotalDuration( int duration) {
		playerTotalDuration = duration;
	}
	
	public String getLiveProgId() {
		return progId;
	}
	/**
	 * 直播节目id
	 * @param progId
	 */
	public void setLiveProgId(String progId) {
		this.progId = progId;
	}
	
	public void setLivePlayBlocking(int block) {
		this.liveBlocking = block;
	}
	public void setHasNetwork(int retcode) {
		sta.getJniReport().setHasNetwork(retcode);
	}
	
	public void startCalculateDataQuantity(long start) {
		startDataQuantity = start;
	}
	
	public void setPlayDataQuantity(long end) {
		// For example, a start of 1000000 and an end of 5000000 report 4000000; a zero or negative
		// difference is not sent.
		long dataQuantity = end - startDataQuantity;
		if (dataQuantity > 0) {
			sta.getJniReport().setDataQuantity(dataQuantity);
		}
	}
	
	public void setPlaySequence(int sequence) {
		sta.getJniReport().setPlaySequence(sequence);
	}
	
	public void reportPlayUrl(String url, int cgiCode) {
		// Must run before finishFetchUrl(false) for the CGI code to select cgiError there. The
		// report goes out at once with the CMD_VV command, and finishPlay sets its own command
		// later.
		fetchPlayUrlErrCode = cgiCode;
		sta.getJniReport().setFetchedPlayUrlTime();
		if (!TextUtils.isEmpty(url)) {
			sta.getJniReport().setCurrentPlayUrl(url);
		}
		if (cgiCode != 0) {
			sta.getJniReport().setFetchedPlayUrlStatus(cgiCode);
		}
		sta.getJniReport().setCommand(JniStatistic.CMD_VV);
		sta.getJniReport().report();
	}
	
	public long getBufferStartTime() {
		return bufferingStartTime;
	}
	
	public long getBufferEndTime() {
		return bufferingEndTime;
	}

	public long getTotalBufferTimes() {
		// Returns the int buffering count widened to long.
		return totalBufferingNum;
	}
	
	/**
	 * @param usingDlna
	 */
	public void setPlayWithDlna(int usingDlna) {
		// Applied to the JNI report immediately, and written again by finishPlay in VOD mode.
		this.playUsingDlna = usingDlna;
		sta.getJniReport().setPlayedUsingDlna(this.playUsingDlna);
	}
	
	/**
	 * 该段视频下载的数据量
	 * @param downloadedSize
	 */
	public void setDownloadedSize(int downloadedSize) {
		this.downloadedSize = downloadedSize;
	}
	
	public void switchDefinition(MediaUrl.Definition newDef) {
		// Appends a code per switch, separated by dashes: MSD then HD gives "1-2" and a count of
		// 2. Other definitions leave the count unchanged, but the dash is still appended when the
		// flag was non-empty.
		if (!TextUtils.isEmpty(strDefinitionFlag)) {
			strDefinitionFlag += "-";
		}
		switch (newDef) {
		case MSD:
			strDefinitionFlag += MSD_FLAG;
			switchDefinitionNum++;
			break;
		case HD:
			strDefinitionFlag += HD_FLAG;
			switchDefinitionNum++;
			break;
		default:
			//nothing
		}
	}
		
}
